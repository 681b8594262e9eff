/*
 * Shows a paged list of comments on one feed, fetched through CommentService, lets the user copy
 * or delete a comment, and sends one "feed" broadcast summing up the changes when the screen is
 * destroyed. loadLayout reads the cached token, user and community IDs and the optional "mFeed"
 * extra, and builds mCommentList; it must run before findView, which wraps that same list in the
 * adapter. Page 1 is loaded once processLogic runs, and again on reload or when a "comment"
 * broadcast reports a sent message. Pulling up loads the next page and appends it. Deletions and
 * comment-count changes are recorded in broadcastTypeList and sent by exit().
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.ClipboardManager;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.CommentAdapter;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.SoundManager;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseTopActivity {
	private List<MComment> mCommentList;
	private CommentAdapter commentAdapter;
	private CommentService commentService;
	/**
	 * One-based page index. It is raised before a load-more request and lowered again if that
	 * request fails.
	 */
	private int curPage = 1;
	/**
	 * Null until the first successful response, then holds the server's page count, which decides
	 * whether pull-to-load stays enabled.
	 */
	private Integer totalPage;
	private String feedID;
	private MFeed mFeed;
	private View bottom_rl;
	private View bottom_comment_text;
	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;
	private MUListView commentListview;
	private HintView hint_view;
	private SoundManager mSoundManager;
	private CommentReceiver commentReceiver;
	/**
	 * Holds each change type at most once: "comment_delete" and/or "comment_insert".
	 */
	private List<String> broadcastTypeList = new ArrayList<String>();		//广播消息类型列表
	/**
	 * 接收评论发送成功的广播
	 */
	private class CommentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a "comment" action whose type extra is "message_send_success" triggers a
			// reload; "feedrange" is registered but ignored here. Action 2 restarts at page 1 and
			// replaces the list.
			if ("comment".equals(intent.getAction()) && "message_send_success".equals(intent.getStringExtra("type"))) {
				curPage = 1;
				if (null != mFeed) {
					loadLvCommentData(mAccessToken, mCommunityID, curPage, 20,mFeed.getFeedID(), "1", 2);
				} else {
					loadLvCommentData(mAccessToken, mCommunityID, curPage, 20,feedID, "1", 2);
				}
			}
		}

	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_comment_list);

		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		// The extra may be absent; mFeed is then null, feedID stays null and every load runs with
		// a null feed ID.
		mFeed = (MFeed) getIntent().getSerializableExtra("mFeed");
		if (null != mFeed) {
			feedID = mFeed.getFeedID();
		}
		mCommentList = new ArrayList<MComment>();

		commentService = ServiceFactory.getCommentService(mContext);

		// Registers the receiver once; onDestroy unregisters it and clears the field.
		if (null == commentReceiver) {
			commentReceiver = new CommentReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("comment");
			filter.addAction("feedrange");
			registerReceiver(commentReceiver, filter);
		}
		mSoundManager = new SoundManager(mContext);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.btn_recommend);
		bottom_rl = findViewById(R.id.bottom_rl);
		bottom_comment_text = findViewById(R.id.bottom_comment_text);
		hint_view = (HintView)findViewById(R.id.hint_view);
		commentListview = (MUListView) findViewById(R.id.mulistview);
		// processLogic turns this off again until the first response decides whether more pages
		// exist.
		commentListview.setPullLoadEnable(true);
		commentAdapter = new CommentAdapter(mContext, mCommentList, mAccessToken, mUserID, mCommunityID);
		commentListview.setAdapter(commentAdapter);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		bottom_comment_text.setOnClickListener(this);
		hint_view.setReloadListener(new ReloadListener() {
			
			@Override
			public void reloadData() {
				// Shows the same hint state set before every request, then reloads from page 1
				// with action 1 so the list is replaced.
				hint_view.setState(3);
				curPage = 1;
				loadLvCommentData(mAccessToken, mCommunityID, curPage,20,
						feedID, "1", 1);
			}
		});
		commentListview.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// Refreshes feedID from the feed so load-more queries the same feed as the first
				// load.
				if (null != mFeed && !StringUtil.isEmpty(mFeed.getFeedID())) {
					feedID = mFeed.getFeedID();
				}
				// Example: after pages 1 and 2 are loaded, curPage becomes 3; if that request
				// fails, onError sets it back to 2, so the next pull asks for page 3 again.
				curPage++;
				loadLvCommentData(mAccessToken, mCommunityID, curPage,
						20, feedID, "1",
						3);
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.bottom_comment_text:
			// Only opens the composer when the visitor check lets the user through; CATEGORY 0
			// starts a comment on the feed itself.
			if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) { //是否是游客
				Intent intent = new Intent(mContext, CommentActivity.class);
				intent.putExtra("CATEGORY", 0);
				intent.putExtra("mFeed", mFeed);
				startActivity(intent);
			}
			break;
		default:
			// Any other clicked view makes the bottom comment bar visible again.
			bottom_rl.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void processLogic() {
		commentAdapter.setCommentListener(new CommentAdapter.CommentListener() {
			/**
			 * 长按评论
			 */
			@Override
			public void longClickComment(MComment comment) {
				if (comment == null) {
					return;
				}
				showDialog(comment);
			}
			/**
			 * 点击评论
			 */
			@Override
			public void clickComment(MComment comment) {
				if (comment == null){
					return;
				}
				if (null != mFeed) {
					Intent intent = new Intent(mContext, CommentActivity.class);
					intent.putExtra("CATEGORY", 1);
					intent.putExtra("mFeed", mFeed);
					intent.putExtra("comment",comment);
					startActivity(intent);
				}
			}
		});
		// Pull-to-load stays off until the first page reports totalPage.
		commentListview.setPullLoadEnable(false);
		loadLvCommentData(mAccessToken, mCommunityID, curPage,20, feedID, "1", 1);

		// For feeds of info type "13" that forbid commenting, the bottom comment bar is hidden.
		if (null != mFeed && "13".equals(mFeed.getInfoType()) && !mFeed.isCanComment()) {
			bottom_rl.setVisibility(View.GONE);
		}

	}

	private void onLoad() {
		commentListview.stopLoadMore();
	}

	@Override
	protected void onStart() {
		// Paired with unregisterListener in onStop, so the listener is active only while the
		// screen is started.
		mSoundManager.registerListener();
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stops shared playback when the screen is no longer visible.
		DJPlayer.player().stop();
		mSoundManager.unregisterListener();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (null != commentReceiver) {
			unregisterReceiver(commentReceiver);
			commentReceiver = null;
		}
        // Runs before super.onDestroy so the broadcast carries mFeed with its updated comment
        // count.
        exit();
		super.onDestroy();
	}

	/**
	 * 弹出复制和删除对话框
	 */
	private void showDialog(final MComment comment) {
		List<String> lstItem = new ArrayList<String>();
		lstItem.add(getResources().getString(R.string.btn_copy));
		//如果评论是自己的
		if ((comment != null) && mUserID.equals(comment.getAuthorID())) {
			lstItem.add(getResources().getString(R.string.btn_delete));
		//如果是自己的 Feed
		} else if (mFeed != null && mFeed.getAuthor() != null
				&& mUserID.equals(mFeed.getAuthor().getAuthID())) {
			lstItem.add(getResources().getString(R.string.btn_delete));
		}
		showAlert(mContext, getResources().getString(R.string.btn_operation),
				lstItem, new DialogUtil.OnDialogItemClickListener() {

					@Override
					public void onDialogItemClick(int which) {
						switch (which) {
						//复制
						case 0:
							final ClipboardManager cmbManager = (ClipboardManager) mContext
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cmbManager.setText(SpannableUtil.getText(comment
									.getMessage()));
							break;
						//删除
						case 1:
							// When the experience state is anything other than ExpStateNo, a
							// not-logged-in toast is shown and nothing is deleted.
							if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
								DJToastUtil.showHintToast(mContext,getResources().getString(R.string.prompt_nologin));
							} else {
								showConfirmPrompt(
										getResources().getString(R.string.alert_title_propmpt),
										getResources().getString(R.string.prompt_delete_reply),
										getResources().getString(R.string.btn_cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
												dialog.dismiss();
											}
										},
										getResources().getString(R.string.btn_submit),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												hint_view.setState(3);
												commentService.deleteComment(comment.getCommentID(),comment.getObjID(),Constants.C_iCommentSourceType_Feed,mCommunityID,
														new DataCallbackHandler<Void, Void, Void>(
																BaseActivity.errorHandler) {
													@Override
													public void onSuccess(Void t) {
														super.onSuccess(t);
														// Removes the first list entry equal to the deleted
														// comment, then shows the empty hint if nothing is
														// left.
														mCommentList.remove(comment);
														resetNullView(mCommentList == null || mCommentList.size() == 0);
														commentAdapter.notifyDataSetChanged();
														if (null != mFeed) {
															ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mFeed);
															// Example: a feed count of 5 becomes 4; a null count
															// becomes 0.
															int commentCount = mFeed.getCommentsNum() != null ? mFeed.getCommentsNum() - 1 : 0;
															mFeed.setCommentsNum(commentCount);
														}
														// Marks that a deletion happened, so exit() tells
														// listeners once, however many comments were
														// removed.
														if(!broadcastTypeList.contains("comment_delete")){
															broadcastTypeList.add("comment_delete");
														}
													}

													@Override
													public void onError(AppException e) {
														super.onError(e);
														onLoad();
														showErrorToast(getResources().getString(R.string.tips_get_failed));
													}
												});
											}
										});
							}
							break;
						default:
							break;
						}
					}

				}, null);
	}

	/**
	 * action 1 is the first load or reload, 2 a reload after a comment was sent, and 3 a
	 * load-more. Only action 3 appends; the others clear the list first. Page and size are sent as
	 * strings.
	 */
	private void loadLvCommentData(String accessToken, String communityID,int curPage, int pageSize, String feedID, String systemType,final int action) {
		
		hint_view.setState(3);
		
		commentService.getComments(communityID, curPage + "", pageSize + "",feedID, systemType,
				new DataCallbackHandler<Void, Void, MPageObject<MComment>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MComment> mCommentPageObj) {
						super.onSuccess(mCommentPageObj);
						Long commentCount = null;
						if(mCommentPageObj != null){
							commentCount = mCommentPageObj.getTotalNumber();
							totalPage = mCommentPageObj.getTotalPage();
							// Example with totalPage 3: curPage 4 disables loading and returns
							// without changing the list; curPage 3 disables loading and adds the
							// page; curPage 2 keeps loading enabled.
							if(CommentListActivity.this.curPage>totalPage){
								commentListview.setPullLoadEnable(false);
								resetNullView(mCommentList == null || mCommentList.size() == 0);
								return ;
							}else if (CommentListActivity.this.curPage == totalPage) {
								commentListview.setPullLoadEnable(false);
							} else {
								commentListview.setPullLoadEnable(true);
							}
							if(action!= 3){
								mCommentList.clear();
							}
							mCommentList.addAll(mCommentPageObj.getContent());
							resetNullView(mCommentList == null || mCommentList.size() == 0);
							commentAdapter.notifyDataSetChanged();
						}
						// Syncs the feed's count with the server total. Example: the feed says 4
						// and the server says 6, so the feed is set to 6, saved via updateFeed and
						// "comment_insert" is recorded. A null response with a non-null feed count
						// sets the count to 0.
						if (null != mFeed) {
							Integer feedCommentCount = mFeed.getCommentsNum();
							if ((feedCommentCount == null && commentCount != null)
									|| (feedCommentCount != null && commentCount == null)
									|| (commentCount != null && feedCommentCount != null && feedCommentCount != commentCount.intValue())) {
									mFeed.setCommentsNum(commentCount == null ? 0: commentCount.intValue());
									ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mFeed);
									if(!broadcastTypeList.contains("comment_insert")){
										broadcastTypeList.add("comment_insert");
									}
							}
						}
						// Ends the load-more indicator and rechecks the empty hint, including the
						// path where the response object was null.
						onLoad();
						resetNullView(mCommentList == null || mCommentList.size() == 0);
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
						onLoad();
						// Undoes the early increment from onLoadMore so the failed page can be
						// requested again.
						if (action == 3) {
							CommentListActivity.this.curPage--;
						}
						hint_view.setState(2);
					}
				});

	}
	/**
	 * 
	 * 发送广播
	 */
    public void exit(){
        // Sends nothing when no change was recorded. The list goes out as the "type" extra with
        // the current feed, and setPackage limits delivery to this app's package.
        if(!broadcastTypeList.isEmpty()){
        	Intent intent = new Intent();
            intent.setAction("feed");
            intent.putExtra("type", (Serializable) broadcastTypeList);
            intent.putExtra("feed", mFeed);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }
	@Override
	public String getPageID() {
		// No page ID is reported for this screen.
		return null;
	}
	/**
	 * 重置空View状态
	 *
	 */
	private void resetNullView(boolean isShow) {
		// An empty list shows the hint view in state 1; otherwise the hint view is hidden.
		if (isShow) {
			hint_view.setVisibility(View.VISIBLE);
			hint_view.setState(1);
		} else {
			hint_view.setVisibility(View.GONE);
		}
	}
}
