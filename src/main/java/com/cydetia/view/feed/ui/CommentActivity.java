/*
 * Builds and submits a comment on a feed item, a reply to an existing comment, or a comment
 * restored from an upload queue so it can be edited again. loadLayout seeds an UploadCommentBean
 * with the cached person and community IDs. findView wires the text box and AttachView, and
 * processLogic fills the bean's MComment according to the CATEGORY extra before building the
 * AttachView. Publishing in onClickEvent copies text, mentions, files, location and visibility
 * into the bean, finishes the screen and hands the bean to UploadService with messageType 1.
 */
package com.cydetia.view.feed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.view.AttachView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 创建评论和回复的页面
 */
public class CommentActivity extends BaseTopActivity {
	public final static int REQUEST_COMMENT = 18;
	/**
	 * Values of the CATEGORY intent extra; processLogic picks its branch from them and
	 * onClickEvent checks COMMENT_QUEUE to decide whether to return a result.
	 */
	public final static int COMMENT_FEED = 0; //评论动态
	public final static int COMMENT_COMMENT = 1; //回复评论
	public final static int COMMENT_QUEUE = 2; //向队列中添加评论
	private RelativeLayout edit_comment_rl, bottom_rl;
	private EditText comment_et;
	private InputMethodManager inputManager;
	private int category;// 操作类型
	/**
	 * Bean that is filled in step by step and finally sent to UploadService; its comment field
	 * must be non-null by the end of processLogic because later steps call setters on it.
	 */
	private UploadCommentBean mUploadCommentBean;
	private UploadCommentBean mQueueCommentBean;
	/**
	 * commentID of the restored queue bean, returned to the caller as the messageID extra so it
	 * can tell which queued item was re-sent.
	 */
	private String queueMessageId = null;
	private AttachView attachView = null;
	private View view_location;
	/**
	 * Collects operation names at most once each; onClickEvent adds "comment_insert" only if it is
	 * not already present.
	 */
	private List<String> broadcastTypeList = new ArrayList<String>();

	/*
	 * 加载布局部分
	 * 
	 */
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_comment);
		setCanLog(false);
		// 接收传递的参数
		category = getIntent().getIntExtra("CATEGORY", CommentActivity.COMMENT_FEED);
		mUploadCommentBean = new UploadCommentBean();
		mUploadCommentBean.userID = DJCacheUtil.readPersonID();
		mUploadCommentBean.communityID = DJCacheUtil.readCommunityID();
		// The bean's from field is always set to 0 here, and resetUploadCommentBean sets it to 0
		// again for restored beans.
		mUploadCommentBean.from = 0;
	}

	/*******************************************************************************
	 * 注释：定义控件部分
	 *******************************************************************************/
	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.btn_recommend);
		topbarView.setRightTV(getResources().getString(R.string.btn_publish));
		edit_comment_rl = (RelativeLayout) findViewById(R.id.edit_comment_rl); // 除去bottombar以外的部分（控件容器）
		comment_et = (EditText) findViewById(R.id.comment_et);
		// Only on API level 16 and above is the text box switched to a software layer.
		if (Build.VERSION.SDK_INT >= 16) {
			comment_et.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		inputManager = (InputMethodManager) comment_et.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE); // 键盘的显示
		bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
		attachView = (AttachView) findViewById(R.id.view_attach);
		// AttachView needs the activity, likely for launching pickers whose results come back
		// through onActivityResult below.
		attachView.setActivity(CommentActivity.this);
		view_location = findViewById(R.id.view_location);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
	}

	/*******************************************************************************
	 * 注释：事件监听器部分
	 *******************************************************************************/
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			exit();
			break;
		case R.id.topbar_right:
			// 点击发帖，对字符串进行处理
			String comment_string = comment_et.getEditableText().toString();
			// Base face list; entries of the localized list are mapped onto it by index.
			List<String> faceString = Expression.getFaceList();
			List<String> faceList = null;
			// 集合扫描，对字符串进行过滤处理
			if (mContext.getResources().getConfiguration().locale.getCountry().equals("CN")) {
				faceList = Expression.getFaceList();
			} else if (mContext.getResources().getConfiguration().locale.getCountry().equals("TW")) {
				faceList = Expression.getFaceList_tw();
			} else {
				faceList = Expression.getFaceList_en();
			}
			// Each localized face token found in the text is replaced by the base token at the
			// same index, e.g. if the English list holds a token at index 3, every occurrence
			// becomes the base list's index-3 token; with a CN locale both lists are the same so
			// the text is unchanged.
			for (int i = 0; i < faceList.size(); i++) {
				if (comment_string.contains(faceList.get(i))) {
					comment_string = comment_string.replace(faceList.get(i), faceString.get(i));
				}
			}
			// Empty text is allowed only when there is at least one attachment or a location;
			// otherwise a toast is shown and nothing is sent.
			if (StringUtil.isEmpty(comment_string)) {
				if (attachView.getAttachList().isEmpty() && attachView.getLocation() == null) {
					ToastUtil.showMessage(mContext, getResources().getString(R.string.tips_no_empty));
					return;
				}
			}
			// 将此次评论的操作添加到集合中
			if (!broadcastTypeList.contains("comment_insert")) {
				broadcastTypeList.add("comment_insert");
			}
			// 隐藏掉输入框
			hideAddComment();
			// A fresh ID is generated on every publish, overwriting the one set in processLogic.
			mUploadCommentBean.commentID = UUIDUtil.LongUUID(); // 唯一标示
			// 在service服务中生成评论
			if (attachView.getAtPersonMap() != null && attachView.getAtPersonMap().size() > 0) {
				// Mentions are copied into a new map of person ID to name, so clearing the
				// AttachView's map in resetView does not empty the bean's copy.
				mUploadCommentBean.atPersons = new HashMap<String, String>();
				for (Map.Entry<String, MContactPerson> entry : attachView.getAtPersonMap().entrySet()) {
					mUploadCommentBean.atPersons.put(entry.getKey(), entry.getValue().getpName());
				}
			} else {
				mUploadCommentBean.atPersons = null;
			}
			if (attachView.getAttachList() != null) {
				// A new list is filled so that resetView clearing the AttachView's list afterwards
				// leaves the bean's files intact.
				mUploadCommentBean.fileList = new ArrayList<>();
				mUploadCommentBean.fileList.addAll(attachView.getAttachList());
			}
			if (mUploadCommentBean.comment == null) {
				mUploadCommentBean.comment = new MComment();
			}
			if (attachView.getLocation() != null) {
				List<MLocation> lbs = new ArrayList<MLocation>();
				lbs.add(attachView.getLocation());
				mUploadCommentBean.comment.setLbs(lbs);
			} else {
				mUploadCommentBean.comment.setLbs(null);
			}
			// Hiding is stored as null for a public comment and 1 otherwise.
			mUploadCommentBean.comment.setMessageHiding(attachView.isPublic() ? null : Integer.valueOf(1));
			mUploadCommentBean.comment.setMessage(comment_string);
			// Only a queued comment returns RESULT_OK with the original ID; setResult must come
			// before finish for the caller to receive it.
			if (category == COMMENT_QUEUE) {
				Intent intent = new Intent();
				intent.putExtra("messageID", queueMessageId);
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
			// 开启服务
			Intent intent = new Intent(mContext, UploadService.class);
			intent.putExtra("messageType", 1);
			intent.putExtra("uploadCommentBean", mUploadCommentBean);
			startService(intent);

			MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedComment");
			// Clears mentions, attachments and text after sending, which also makes exit see an
			// empty box.
			resetView();
			break;
		default:
			// Any other clicked view shows the bottom bar.
			bottom_rl.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void hideAddComment() {
		edit_comment_rl.setVisibility(View.GONE);
		// The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
		inputManager.hideSoftInputFromWindow(comment_et.getWindowToken(), 2);
	}
	
	private void resetView(){
		attachView.getAtPersonMap().clear();
		attachView.getAttachList().clear();
		comment_et.setText("");
	}

	/*******************************************************************************
	 * 注释：逻辑处理部分
	 *******************************************************************************/
	@Override
	protected void processLogic() {
		// Each branch creates or restores the bean's MComment; the common setters after the chain
		// then stamp the current user, community and object type on it.
		if (COMMENT_FEED == category) {
			// 生成评论
			MFeed feed = (MFeed) getIntent().getSerializableExtra("mFeed");
			mUploadCommentBean.commentID = UUIDUtil.LongUUID(); // 唯一标示
			mUploadCommentBean.comment = new MComment();
			MFeedAuth auth = feed.getAuthor();
			if (auth != null) {
				mUploadCommentBean.comment.setPersonID(auth.getAuthID());
			}
			mUploadCommentBean.comment.setObjID(feed.getFeedID());
			// For infoType "5" with subType "0" a summary of the content is used, for "13" the
			// text title, and otherwise the rendered spannable content as plain text.
			if ("5".equals(feed.getInfoType()) && "0".equals(feed.getSubType())) {
				mUploadCommentBean.comment.setObjMessage(SpannableUtil.getSummary(feed.getContent()));
				mUploadCommentBean.comment.setCtoMessage(SpannableUtil.getSummary(feed.getContent()));
			} else if ("13".equals(feed.getInfoType())) {
				if (null != feed.getText()) {
					mUploadCommentBean.comment.setObjMessage(feed.getText().getTitle());
					mUploadCommentBean.comment.setCtoMessage(feed.getText().getTitle());
				}
			} else {
				mUploadCommentBean.comment.setObjMessage(SpannableUtil.getSpannableString(
						mContext, feed, feed.getContent(), feed.getFeedID(), null, false)
						.toString());
				mUploadCommentBean.comment.setCtoMessage(SpannableUtil.getSpannableString(
						mContext, feed, feed.getContent(), feed.getFeedID(), null, false)
						.toString());
			}
			if (auth != null) {
				mUploadCommentBean.comment.setToAuthorId(auth.getAuthID());
				mUploadCommentBean.comment.setToAuthorName(auth.getAuthName());
			}
			// Reply type 0 marks a comment on the feed itself; the reply branch sets 1.
			mUploadCommentBean.comment.setReplyType(0);
		} else if (COMMENT_COMMENT == category) {
			MFeed feed = (MFeed) getIntent().getSerializableExtra("mFeed");
			MComment comment = (MComment) getIntent().getSerializableExtra("comment");
			// The hint reads the recommend label, a space, the replied-to author's name and a
			// colon.
			comment_et.setHint(getResources().getString(R.string.btn_recommend) + " " + comment.getAuthorName() + ":");
			// 生成回复
			mUploadCommentBean.commentID = UUIDUtil.LongUUID(); // 唯一标示
			mUploadCommentBean.comment = new MComment();
			MFeedAuth auth = feed.getAuthor();
			if (auth != null) {
				mUploadCommentBean.comment.setPersonID(auth.getAuthID());
			}
			mUploadCommentBean.comment.setObjID(feed.getFeedID());
			// In a reply the quoted message is the replied-to comment's text, while the object
			// message stays the feed's content.
			mUploadCommentBean.comment.setCtoMessage(SpannableUtil.getSpannableString(mContext,
					feed, comment.getMessage(), null, false).toString());
			if ("5".equals(feed.getInfoType()) && "0".equals(feed.getSubType())) {
				mUploadCommentBean.comment.setObjMessage(SpannableUtil.getSummary(feed.getContent()));
			} else if ("13".equals(feed.getInfoType())) {
				if (null != feed.getText()) {
					mUploadCommentBean.comment.setObjMessage(feed.getText().getTitle());
				}
			} else {
				mUploadCommentBean.comment.setObjMessage(SpannableUtil.getSpannableString(
						mContext, feed, feed.getContent(), feed.getFeedID(), null, false)
						.toString());
			}
			
			mUploadCommentBean.comment.setToAuthorId(comment.getAuthorID());
			mUploadCommentBean.comment.setToAuthorName(comment.getAuthorName());
			mUploadCommentBean.comment.setReplyType(1);
			// The replied-to comment's hiding flag is carried over to the reply.
			mUploadCommentBean.comment.setCtomessageHiding(comment.getMessageHiding());
		} else if (COMMENT_QUEUE == category) {
			mQueueCommentBean = (UploadCommentBean) getIntent().getSerializableExtra("uploadCommentBean");
			// 恢复队列中的评论
			if (mQueueCommentBean != null) {
				resetUploadCommentBean(mQueueCommentBean);
				if (mQueueCommentBean != null) {
					MComment comment = mQueueCommentBean.comment;
					if (!StringUtil.isEmpty(comment.getMessage())) {
						// Restores the queued text into the box so the user can edit it before
						// publishing again.
						comment_et.setText(comment.getMessage());
					}
				}
				// The queued MComment itself is reused, keeping its object and reply fields, and
				// is then overwritten by the common setters below.
				mUploadCommentBean.comment = mQueueCommentBean.comment;
			}
		}
		mUploadCommentBean.comment.setAuthorID(DJCacheUtil.readPersonID());
		mUploadCommentBean.comment.setAuthorName(DJCacheUtil.read("personName"));
		mUploadCommentBean.comment.setCommunityID(DJCacheUtil.readCommunityID());
		mUploadCommentBean.comment.setObjType("feed"); // 默认是动态评论
		// Built last so the AttachView starts with any files, mentions and location that
		// resetUploadCommentBean already pushed into it.
		attachView.setEditType(1).setEditText(comment_et).setLocationView(view_location).buildView();
	}

	private void resetUploadCommentBean(UploadCommentBean bean) {
		// The queue bean's commentID is kept only for the result; onClickEvent gives the resent
		// bean a new ID.
		queueMessageId = bean.commentID;
		mUploadCommentBean.userID = bean.userID;
		mUploadCommentBean.communityID = bean.communityID;
		mUploadCommentBean.atPersons = bean.atPersons;
		attachView.addAttachList(bean.fileList);
		mUploadCommentBean.from = 0;
		attachView.addAtPerson(getContactByMap(bean.atPersons));
		// Only the first stored location is restored, and only if the list has at least one entry.
		if (bean.comment != null && bean.comment.getLbs() != null && bean.comment.getLbs().size() > 0) {
			attachView.setLocation(bean.comment.getLbs().get(0));
		}
	}
	
	/**
	 * Turns an ID-to-name map into ID-to-MContactPerson entries carrying just ID and name; a null
	 * map yields an empty map.
	 */
	private HashMap<String, MContactPerson> getContactByMap(Map<String, String> map){
		HashMap<String, MContactPerson> hashMap = new HashMap<String, MContactPerson>();
		if(map != null){
			Set<String> ids = map.keySet();
			for (String id : ids) {
				MContactPerson person = new MContactPerson();
				person.setpID(id);
				person.setpName(map.get(id));

				hashMap.put(id, person);
			}
		}
		return hashMap;
	}

	/***************************************************************************
	 * 注释：onkeydown监听部分
	 ***************************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through exit and consumed by returning true, so the confirm prompt can
		// stop the activity from closing.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		// Only the typed text is checked, so a draft with attachments but no text closes without
		// asking.
		if (StringUtil.isEmpty(comment_et.getEditableText().toString())) {
			finish();
		} else {
			showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt),
					getResources().getString(R.string.prompt_new_edit),
					getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming discards the draft by finishing; cancelling just closes
							// the dialog and keeps the screen open.
							dialog.dismiss();
							CommentActivity.this.finish();
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the AttachView first so picked files or locations reach it before the base
		// class handles the result.
		attachView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		attachView.onResume();
		super.onResume();
	}

	@Override
	public String getPageID() {
		return null;
	}

}
