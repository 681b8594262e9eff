/*
 * Shows a paged list of feeds for one topic, chosen by the topic, group and title passed in the
 * intent, with pull-to-refresh and load-more. Every request goes through loadLvFeedData. Its
 * callback updates the shared mTopicList, the paging state curPage and lastTime, and the load-more
 * switch. It then shows the list, the empty hint or the error hint. A broadcast receiver
 * registered in processLogic patches rows already shown when a feed is edited, deleted or
 * commented on, and onDestroy unregisters it.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends BaseTopActivity {

	private HintView hintView;

	private FeedService feedService;

	private List<MViewFeed> mTopicList;

	private FeedAdapter mTopicAdapter;

	private MListView topic_lv;

	private MessageReceiver messageReceiver;

	private ImageView feed_buttn_top;
	private String mTopicID;
	private String mCommunityID;
	private String mTopicTitle;
	private String mGroupID;
	private String mAccessToken;
	/**
	 * One-based page of the latest request; load-more raises it before asking, refresh resets it
	 * to 1.
	 */
	private int curPage;
	/**
	 * Query time taken from the latest replacing response and sent back with every load-more
	 * request for later pages.
	 */
	private String lastTime;

	/**
	 * Both are set from each successful response; only totalPage is read, to decide whether
	 * load-more stays enabled.
	 */
	private Integer totalPage;
	private Long totalNumber;

	@Override
	public String getTagName() {
		return mTopicTitle;
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_topic);

		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();

		Intent intent = getIntent();
		mTopicID = intent.getStringExtra("topicID");
		mTopicTitle = intent.getStringExtra("topicTitle");
		mGroupID = intent.getStringExtra("groupID");

		mTopicList = new ArrayList<MViewFeed>();
		feedService = ServiceFactory.getFeedService(mContext);
		mTopicAdapter = new FeedAdapter(mApplication, mContext, mTopicList, BaseFeedView.FEED_VIEW_TOPIC);
		curPage = 1;
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightImage(R.drawable.button_new);
		topbarView.setTitle(mTopicTitle);
		feed_buttn_top = (ImageView) findViewById(R.id.feed_buttn_top);
		topic_lv = (MListView) findViewById(R.id.topic_lv);
		topic_lv.setRefreshTimeVisiable(false);
		topic_lv.setPullLoadEnable(false);
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				hintView.setState(3);
				// Retry reuses curPage, which a failed load-more has already advanced. For
				// example, if page 3 failed, this asks for page 3 again with lastTime and action 3
				// so it appends. A failed first load asks for page 1 with an empty lastTime and
				// action 1.
				loadLvFeedData(mAccessToken, curPage, 20, mTopicID, "1",
						mCommunityID, mGroupID, curPage > 1 ? lastTime : "", curPage > 1 ? 3 : 1);
			}
		});
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
		feed_buttn_top.setOnClickListener(this);

		topic_lv.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A null lastTime and action 2 make the callback replace all rows and take a fresh
				// query time.
				curPage = 1;
				loadLvFeedData(mAccessToken, curPage, 20, mTopicID, "1",
						mCommunityID, mGroupID, null, 2);
			}

			@Override
			public void onLoadMore() {
				// curPage is not rolled back on error, which is how the hint view's retry knows it
				// was a load-more.
				loadLvFeedData(mAccessToken, ++curPage, 20, mTopicID, "1",
						mCommunityID, mGroupID, lastTime, 3);
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.feed_buttn_top:
			// Jumps to the first row and hides the button; the scroll listener shows it again once
			// scrolling stops far enough down.
			topic_lv.setSelection(0);
			feed_buttn_top.setVisibility(View.GONE);
			break;
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			// The compose screen opens only when the visitor check does not block the current
			// user.
			if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
				IntentUtil.insertTopic(mContext, mTopicTitle);
			}
			break;
		}
	}

	@Override
	protected void processLogic() {
		topic_lv.setAdapter(mTopicAdapter);
		// The refresh header is shown first so that onLoad in the callback has an indicator to
		// stop.
		topic_lv.startListViewRefresh();
		loadLvFeedData(mAccessToken, curPage, 20, mTopicID, "1", mCommunityID,
				mGroupID, "", 1);

		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("comment");
		// Listens for the "feed" and "comment" broadcasts that MessageReceiver handles;
		// unregistered in onDestroy.
		mContext.registerReceiver(messageReceiver, filter);

		topic_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// The back-to-top button appears only after scrolling stops with row 8 or a
					// later row at the top.
					if (topic_lv.getFirstVisiblePosition() >= 8) {
						feed_buttn_top.setVisibility(View.VISIBLE);
					} else {
						feed_buttn_top.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public String getPageID() {
		return "TopicFeedList";
	}

	/**
	 * The action value says why the load runs: 1 is the initial load or a retry of page 1, 2 is
	 * pull-to-refresh, 3 is load-more. Only 3 keeps the existing rows.
	 */
	private void loadLvFeedData(String accessToken, int page, int pageSize, String topicID, String type,
			String comunityID, String groupID, String lastTime, final int action) {
		// A title stored as "#travel#" is searched as "travel"; a title without both marks is sent
		// unchanged.
		String topicName = mTopicTitle;
		if (mTopicTitle.startsWith("#") && mTopicTitle.endsWith("#")) {
			topicName = mTopicTitle.substring(1, topicName.length() - 1);
		}

		feedService.getTopicFeed(page, pageSize, groupID, topicID, topicName, type, comunityID, lastTime,
				new DataCallbackHandler<Void, Void, MPageObject<MFeed>>() {
					@Override
					public void onSuccess(MPageObject<MFeed> pageFeeds) {
						super.onSuccess(pageFeeds);
						onLoad();
						if (pageFeeds != null) {
							totalNumber = pageFeeds.getTotalNumber();
							totalPage = pageFeeds.getTotalPage();

							// A load-more past the end, e.g. page 3 when totalPage is 2, turns
							// load-more off and leaves the rows as they are.
							if (curPage > totalPage) {
								topic_lv.setPullLoadEnable(false);
								resetNullNotification();
								return;
							}
							if (curPage == totalPage) {
								topic_lv.setPullLoadEnable(false);
							} else {
								topic_lv.setPullLoadEnable(true);
							}

							// action 3 is load-more: append instead of replacing
							if (action != 3) {
								// A replacing load drops the old rows, records the new query time
								// for later pages, and stops the shared player so no media from
								// removed rows keeps playing.
								mTopicList.clear();
								TopicActivity.this.lastTime = pageFeeds.getQueryTime();
								DJPlayer.player().stop();
							}
							mTopicList.addAll(ObjUtil.convertFeedToViewFeed(pageFeeds.getContent()));
							mTopicAdapter.notifyDataSetChanged();
						}
						// Runs even for a null response, so the list and hints are updated on
						// every success.
						resetNullNotification();
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
						onLoad();
						// Any failure hides the list, including rows loaded earlier, and shows the
						// hint in its error state.
						resetWebError();
					}
				});
	}

	private void resetWebError() {
		topic_lv.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(2);
	}

	private void resetNullNotification() {
		topic_lv.setVisibility(View.VISIBLE);
		// An empty list keeps the list view visible but shows the hint in its empty state over it.
		if (mTopicList.size() == 0) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(1);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	private void onLoad() {
		// Both indicators are stopped because the callback does not track which gesture started
		// the load.
		topic_lv.stopRefresh();
		topic_lv.stopLoadMore();
	}

	/**
	 * Handles two broadcasts. "feed" carries an MFeed and a list of type strings: "feed_delete"
	 * removes the row, and any other type replaces the matching row. "comment" with
	 * "message_send_success" raises the comment count of the row with that feedID. The adapter is
	 * notified only when the FeedUtil helper reports a change.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("feed".equals(action)) {
				MFeed mFeed = (MFeed) intent.getSerializableExtra("feed");
				List<String> mType = (List<String>) intent.getSerializableExtra("type");
				if (mType != null && mFeed != null) {
					if (mType.contains("feed_delete")) {
						boolean delete = FeedUtil.deleteFeed(mFeed.getFeedID(), mTopicList);
						if (delete) {
							mTopicAdapter.notifyDataSetChanged();
							// A deletion may empty the list, so the empty hint is rechecked.
							resetNullNotification();
						}
					} else {
						boolean refresh = FeedUtil.refreshFeed(mFeed, mTopicList);
						if (refresh) {
							mTopicAdapter.notifyDataSetChanged();
						}
					}
				}
			} else if ("comment".equals(action)) {
				String mType = intent.getStringExtra("type");
				if ("message_send_success".equals(mType)) {
					String mFeedId = intent.getStringExtra("feedID");
					boolean increase = FeedUtil.addFeedCommentNum(mFeedId, mTopicList);
					if (increase) {
						mTopicAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 加载反注册
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			// Clearing the field makes a later call skip unregistering.
			messageReceiver = null;
		}
		super.onDestroy();
	}
}
