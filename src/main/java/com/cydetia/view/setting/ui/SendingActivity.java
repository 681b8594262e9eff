/*
 * Lists the current user's queued uploads for the current community and lets a failed one be
 * edited, resent or deleted. UploadDao is the store, and mUploadList is the list handed to
 * UploadAdapter; each change to it is followed by notifyDataSetChanged. The list is refilled from
 * the DAO on start, on a "message" broadcast and after an editor returns RESULT_OK.
 * setNullNotification switches between the blank view and the clear button as the list empties or
 * fills.
 */
package com.cydetia.view.setting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.setting.adapter.UploadAdapter;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SendingActivity extends BaseTopActivity {

	private ListView sending_lv;

	/**
	 * Read once in loadLayout; together they scope every findAllUploadByUid query and the delete
	 * after an edit result.
	 */
	private String mUserID;
	private String mCommunityID;
	private List<UploadBean> mUploadList;
	private UploadAdapter mUploadAdapter;
	private UploadDao uploadDao;
	private MessageReceiver messageReceiver;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_sending);
		uploadDao = new UploadDao(mContext);
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		mUploadList = new ArrayList<UploadBean>();
		mUploadAdapter = new UploadAdapter(mContext, mUploadList);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(getResources().getString(R.string.btn_clear));
		// An optional "show_title" extra replaces the default queue title; a missing or empty one
		// falls back to it.
		String show_title = getIntent().getStringExtra("show_title");
		if (StringUtil.isNotEmpty(show_title)) {
			topbarView.setTitle(show_title);
		} else {
			topbarView.setTitle(getResources().getString(R.string.sending_msg_queue));
		}

		blankView.setBlankImageAndText(R.string.icon_feed_empty, R.string.no_failed_message);
		sending_lv = (ListView) findViewById(R.id.sending_lv);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);

		sending_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only entries with messageStatus 2 open the action dialog; taps on entries with
				// any other status do nothing.
				UploadBean uploadBean = (UploadBean) parent.getItemAtPosition(position);
				// 发送失败的条目
				if (uploadBean.messageStatus == 2) {
					showDialog(uploadBean);
				}
			}
		});

		/**
		 * 注册广播
		 */

		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("message");
		// Registered on mContext and unregistered in onDestroy, so "message" broadcasts refresh
		// the list only while this screen exists.
		mContext.registerReceiver(messageReceiver, filter);

	}

	private void showDialog(final UploadBean uploadBean) {
		List<DialogUtil.ListItem> listItems = new ArrayList<DialogUtil.ListItem>();
		final Gson gson = new Gson();
		listItems.add(new DialogUtil.ListItem(Integer.valueOf(0), getResources()
				.getString(R.string.btn_edit)));
		listItems.add(new DialogUtil.ListItem(Integer.valueOf(1), getResources()
				.getString(R.string.sending_resend)));
		listItems.add(new DialogUtil.ListItem(Integer.valueOf(2), getResources()
				.getString(R.string.btn_delete)));

		// Feed uploads (messageType "0") whose feed infoType is "11" or "13" lose the edit entry.
		// remove(0) is the int overload, so it drops the item at index 0, which is edit.
		// messageJson is parsed here and again in the handler.
		if ("0".equals(uploadBean.messageType)) {
			UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
			if ("11".equals(uploadFeedBean.feed.getInfoType())
					|| "13".equals(uploadFeedBean.feed.getInfoType())) {
				listItems.remove(0);
			}
		}

		DialogUtil.showListAlert(mContext, getResources().getString(R.string.alert_title_propmpt),
				listItems, getResources().getString(R.string.btn_cancel),
				new DialogUtil.OnDialogItemClickListener() {
					@Override
					public void onDialogItemClick(int which) {
						switch (which) {
						case 0:
							// Edit reopens the matching editor with the parsed bean. Types "0" and
							// "2" go to NewActivity, with "2" also marked fromWeb, and type "1"
							// goes to CommentActivity. The request code equals the type, which is
							// what onActivityResult accepts; any other type does nothing.
							if ("0".equals(uploadBean.messageType)) {
								// 动态
								UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson,
										UploadFeedBean.class);
								Intent intent = new Intent(mContext, NewActivity.class);
								intent.putExtra("messageType", 0);
								intent.putExtra("uploadFeedBean", uploadFeedBean);
								intent.putExtra("from", 6);
								startActivityForResult(intent, 0);
							} else if ("1".equals(uploadBean.messageType)) {
								// 评论
								Intent intent = new Intent(mContext, CommentActivity.class);
								UploadCommentBean uploadCommentBean = gson.fromJson(uploadBean.messageJson,
										UploadCommentBean.class);
								intent.putExtra("CATEGORY", 2);
								intent.putExtra("messageType", 1);
								intent.putExtra("uploadCommentBean", uploadCommentBean);
								startActivityForResult(intent, 1);
							} else if ("2".equals(uploadBean.messageType)) {
								UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson,
										UploadFeedBean.class);
								Intent intent = new Intent(mContext, NewActivity.class);
								intent.putExtra("messageType", 2);
								intent.putExtra("uploadFeedBean", uploadFeedBean);
								intent.putExtra("from", 6);
								intent.putExtra("fromWeb", true);
								startActivityForResult(intent, 2);
							}
							break;

						// Resend hands the parsed bean and its type to UploadService, then drops
						// the entry from the list and the DAO. With no break it falls into the
						// delete case, whose empty check shows the blank view once nothing is
						// left.
						case 1:
							Gson mGson = new Gson();
							Intent mIntent = new Intent(mContext, UploadService.class);
							if ("0".equals(uploadBean.messageType)) {
								UploadFeedBean uploadFeedBean = mGson.fromJson(uploadBean.messageJson,
										UploadFeedBean.class);
								mIntent.putExtra("messageType", 0);
								mIntent.putExtra("uploadFeedBean", uploadFeedBean);
							} else if ("1".equals(uploadBean.messageType)) {
								UploadCommentBean uploadCommentBean = mGson.fromJson(uploadBean.messageJson,
										UploadCommentBean.class);
								mIntent.putExtra("messageType", 1);
								mIntent.putExtra("uploadCommentBean", uploadCommentBean);
							} else if ("2".equals(uploadBean.messageType)) {
								UploadFeedBean uploadFeedBean = mGson.fromJson(uploadBean.messageJson,
										UploadFeedBean.class);
								mIntent.putExtra("messageType", 2);
								mIntent.putExtra("uploadFeedBean", uploadFeedBean);
							}

							startService(mIntent);

							// 将当前这条数据删除
							mUploadList.remove(uploadBean);
							mUploadAdapter.notifyDataSetChanged();
							uploadDao.deleteOneUpload(uploadBean.userID, uploadBean.messageID,
									uploadBean.communityID);

							// 继续执行删除分支
						case 2:
							// 将当前这条数据删除
							mUploadList.remove(uploadBean);
							// Delete removes the entry from the list and from the DAO, using the
							// bean's own user, message and community IDs.
							mUploadAdapter.notifyDataSetChanged();
							uploadDao.deleteOneUpload(uploadBean.userID, uploadBean.messageID,
									uploadBean.communityID);
							if (mUploadList == null || mUploadList.size() == 0) {
								setNullNotification(true);
							}
							break;
						default:
							break;
						}
					}
				}, null);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topRightTV:
			// Clear asks for confirmation first; cancel only dismisses the dialog.
			showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt),
					getResources().getString(R.string.prompt_sending_clear),
					getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// Clears the uploads of mUserID in the listed community only. The list
							// is emptied only if none of them remain in the DAO afterwards.
							List<UploadBean> mClearList = uploadDao.findAllUploadByUid(mUserID, mCommunityID);
							if (mClearList != null) {
								for (UploadBean bean : mClearList) {
									uploadDao.deleteOneUpload(bean.userID, bean.messageID, bean.communityID);
								}
							}
							// Worked case: with three uploads whose deletes all succeed, the
							// re-query finds none and the success toast shows. If any remain, the
							// failure toast shows and the list on screen is left untouched.
							List<UploadBean> mRestList = uploadDao.findAllUploadByUid(mUserID, mCommunityID);
							if (mRestList == null || mRestList.size() == 0) {
								DJToastUtil.showCrouton(SendingActivity.this, getResources().getString(
										R.string.sending_clear_success));
								mUploadList.clear();
								mUploadAdapter.notifyDataSetChanged();
								setNullNotification(true);								
							} else {
								DJToastUtil.showCrouton(SendingActivity.this,
										getResources().getString(R.string.sending_clear_failed));
							}
						}
					});
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {

		// Fills the list from the DAO before the adapter is attached; a null or empty result shows
		// the blank view and hides the clear button.
		List<UploadBean> mTempUploadList = uploadDao.findAllUploadByUid(mUserID, mCommunityID);

		if (mTempUploadList == null || mTempUploadList.size() == 0) {
			setNullNotification(true);
		} else {
			setNullNotification(false);
			mUploadList.addAll(mTempUploadList);
		}
		sending_lv.setAdapter(mUploadAdapter);
	}

	/**
	 * 设置没有内容通知
	 * 
	 * @param isSet
	 */
	private void setNullNotification(boolean isSet) {
		// True shows the blank view and hides the clear button; false does the opposite, so
		// clearing is offered only while entries are listed.
		if (isSet) {
			blankView.setVisibility(View.VISIBLE);
			topbarView.setRightTVVisibility(View.GONE);
		} else {
			blankView.setVisibility(View.GONE);
			topbarView.setRightTVVisibility(View.VISIBLE);
		}
	}

	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each "message" broadcast empties the list and refills it from the DAO, so the screen
			// then reflects the store rather than earlier local changes.
			if ("message".equals(intent.getAction())) {
				mUploadList.clear();
				List<UploadBean> mTempUploadList = uploadDao.findAllUploadByUid(mUserID, mCommunityID);
				if (mTempUploadList == null || mTempUploadList.size() == 0) {
					setNullNotification(true);
				} else {
					setNullNotification(false);
					mUploadList.addAll(mTempUploadList);
				}
				mUploadAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onDestroy() {
		// Setting the field to null after unregistering makes this guard skip any repeat call.
		if (messageReceiver != null) {
			mContext.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only request codes 0, 1 and 2 from the edit branch when they return RESULT_OK.
		// data is read without a null check and must carry "messageID", the upload to delete
		// before the list is refilled; a null DAO result shows the blank view.
		if ((requestCode == 0 || requestCode == 1 || requestCode == 2)
				&& RESULT_OK == resultCode) {
			String messageID = data.getStringExtra("messageID");
			uploadDao.deleteOneUpload(mUserID, messageID, mCommunityID);
			List<UploadBean> mDaoModels = uploadDao.findAllUploadByUid(mUserID, mCommunityID);
			if (mDaoModels != null) {
				setNullNotification(false);
				mUploadList.clear();
				mUploadList.addAll(mDaoModels);
				mUploadAdapter.notifyDataSetChanged();
			} else {
				setNullNotification(true);
			}
		}
	}

	public void cancelListViewClick() {
		// Disables the whole ListView, so item taps stop until addListViewClick enables it again.
		sending_lv.setEnabled(false);
	}

	public void addListViewClick() {
		sending_lv.setEnabled(true);
	}

	@Override
	public String getPageID() {
		return "SendList";
	}
}
