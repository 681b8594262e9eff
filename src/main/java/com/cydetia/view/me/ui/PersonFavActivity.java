/*
 * Lists the signed-in user's favorited feeds in a pull-to-refresh list, 20 per page.
 * onRefreshActivity requests page 1 with action 1, which replaces the list. Load-more advances
 * curPage and requests with action 3, which appends, and rolls curPage back on error. Each reply
 * compares curPage with the server's totalPage to switch pull-to-load on or off. A receiver for
 * "feed" and "comment" broadcasts, registered in processLogic and unregistered in onDestroy,
 * removes, inserts or updates entries in mFavFeedList and raises comment counts without
 * refetching.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.widget.MListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人收藏的收藏列表
 */
public class PersonFavActivity extends BaseTopActivity {
	private String mUserID;
	private String mAccessToken;
	private String mCommunityID;
	
	private Integer curPage;
	private Integer totalPage;
	private Long totalNumber;
	private String lastTime;
	

	private FavoriteService favouriteService;
	private MessageReceiver messageReceiver;
	private boolean isTopVisable = true;
	// 上部列表控件
	private MListView person_lv;
	// 收藏列表的数据源
	private ArrayList<MViewFeed> mFavFeedList;
	// 收藏列表的适配器
	private FeedAdapter mFavFeedAdapter;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_person_fav);
		initData();
	}

	/**
	 * @Description: 个人数据、社区ID、AccessToken的获取以及适配器Adapter的初始化
	 */
	private void initData() {
		curPage = 1;
		favouriteService = ServiceFactory.getFavoriteService(mContext);
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();

		mFavFeedList = new ArrayList<MViewFeed>();
		// Feed适配器
		mFavFeedAdapter = new FeedAdapter(mApplication, mContext,
				mFavFeedList, BaseFeedView.FEED_VIEW_PERSON_FAV);
	}

	/**
	 * 初始化各个控件。
	 */
	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		// 展现界面的标题
		String showTitle = getIntent().getStringExtra("show_title");
		// A non-empty "show_title" extra replaces the default favorites title.
		if (StringUtil.isNotEmpty(showTitle)) {
			topbarView.setTitle(showTitle);

		} else {
			topbarView.setTitle(R.string.title_favorite);
		}
		person_lv = (MListView) findViewById(R.id.person_lv);
		person_lv.setRefreshTimeVisiable(false);
		person_lv.setPullLoadEnable(false);
		person_lv.setAdapter(mFavFeedAdapter);
	}

	/**
	 * 设置各控件的监听。
	 */
	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		/**
		 * 网络失败的监听
		 */
		button_try_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefreshActivity();
			}
		});
		person_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// curPage is raised before the request, and onError lowers it again for action 3,
				// so a failed page can be retried.
				curPage += 1;
				loadLvFriendData(mAccessToken, curPage,
						20,
						"1,3,5,11,13", mUserID,
						mCommunityID, lastTime, 3);
			}

			@Override
			public void onRefresh() {
				onRefreshActivity();
			}
		});

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		}
	}

	@Override
	protected void processLogic() {
		// The refresh indicator is shown before the first page is requested.
		person_lv.startListViewRefresh();
		onRefreshActivity();
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("feed");
		intentFilter.addAction("comment");
		mContext.registerReceiver(messageReceiver, intentFilter);
	}

	/**
	 * @Description: 具体的请求数据的过程
	 */
	public void onRefreshActivity() {
		curPage = 1;
		loadLvFriendData(mAccessToken, curPage,
				20,
				"1,3,5,11,13", mUserID,
				mCommunityID, "", 1);
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
	}

	/**
	 * @Description: 加载收藏列表的数据
	 * @param pAccessToken
	 *            判别用户身份的令牌
	 * @param pPageIndex
	 *            页码
	 * @param pPageSize
	 *            每页的数据量大小
	 * @param pCategory
	 *            种类设置，标示着不同的业务逻辑
	 * @param pPersonId
	 *            用户的ID
	 * @param pCommunityID
	 *            社区ID
	 * @param pLastTime
	 *            最后一次时间
	 * @param pAction
	 *            标识列表更新的方式，刷新还是逐页
	 */
	private void loadLvFriendData(final String pAccessToken,
			final int pPageIndex, final int pPageSize,
		final String pCategory, final String pPersonId,
			final String pCommunityID, String pLastTime, final int pAction) {
		// The page index and page size are sent to the service as strings.
		favouriteService.getFavoriteFeeds(pCommunityID, pPageIndex + "",
				pPageSize + "", pCategory,
				new DataCallbackHandler<Void, Void, MPageObject<MFeed>>() {
					@Override
					public void onSuccess(MPageObject<MFeed> m) {
						super.onSuccess(m);
						web_error.setVisibility(View.GONE);
						person_lv.setVisibility(View.VISIBLE);
						onLoad();
						if (m != null) {
							totalNumber = m.getTotalNumber();
							totalPage = m.getTotalPage();
							// A total of zero clears the list, so items that are no longer
							// favorites disappear.
							if (0 == totalNumber) {
								mFavFeedList.clear();
							}
							// This compares the field curPage, not pPageIndex. With totalPage 3:
							// curPage 4 adds nothing and returns; curPage 3 adds and disables
							// load-more; curPage 2 adds and enables it.
							if (curPage > totalPage) {
								resetNullNotification(mFavFeedList);
								// 已加载完全部
								person_lv.setPullLoadEnable(false);
								return;
							} else if (curPage.intValue() == totalPage.intValue()) {
								person_lv.setPullLoadEnable(false);
							} else {
								person_lv.setPullLoadEnable(true);
							}
							// A refresh replaces the list, while action 3 appends the converted
							// feeds.
							if (1 == pAction) {
								mFavFeedList.clear();
							}
							mFavFeedList.addAll(ObjUtil.convertFeedToViewFeed(m
									.getContent()));
							mFavFeedAdapter.notifyDataSetChanged();
						}
						// The empty-state check also runs when the reply is null.
						resetNullNotification(mFavFeedList);
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
						onLoad();
						if (3 == pAction) {
							// A failed load-more puts curPage back to the last page that loaded,
							// so a failed page 3 sets it to 2.
							curPage = pPageIndex - 1;
						}
						showShortToast(getResources().getString(
								R.string.tips_get_failed));
					}
				});
	}

	/**
	 * 加载完成后，停止加载
	 */
	private void onLoad() {
		person_lv.stopRefresh();
		person_lv.stopLoadMore();
	}

	@Override
	public void onDestroy() {
		if (null != messageReceiver) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "Collect";
	}

	/**
	 * 接收动态与评论变更的广播
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("feed".equals(action)) {
				MFeed feed = (MFeed) intent.getSerializableExtra("feed");
				List<String> types = (List<String>) intent
						.getSerializableExtra("type");
				if (types != null && feed != null) {
					// A delete and a favorite cancel both remove the feed by ID. A new favorite is
					// inserted at the top only when refreshFeed finds no existing entry. Other
					// types update a matching entry in place.
					if (types.contains("feed_delete")) {
						if(FeedUtil.deleteFeed(feed.getFeedID(), mFavFeedList)){
							mFavFeedAdapter.notifyDataSetChanged();
						}
					} else if (types.contains("feed_favorite_cancel")) {
						if(FeedUtil.deleteFeed(feed.getFeedID(), mFavFeedList)){
							mFavFeedAdapter.notifyDataSetChanged();
						}
					} else if (types.contains("feed_favorite")) {
						if(!FeedUtil.refreshFeed(feed, mFavFeedList)){
							MViewFeed tempFeed = new MViewFeed();
							tempFeed.setFeed(feed);
							mFavFeedList.add(0, tempFeed);
							mFavFeedAdapter.notifyDataSetChanged();
						}
					}else{
						// 刷新列表
						if(FeedUtil.refreshFeed(feed, mFavFeedList)){
							mFavFeedAdapter.notifyDataSetChanged();
						}		
					}
					// The empty-state check runs after every handled feed change.
					resetNullNotification(mFavFeedList);
				}
			} else if ("comment".equals(action)) {
				String type = intent.getStringExtra("type");
				// Only a successful comment send raises the comment count of the matching feed.
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");
					// 刷新列表
					if(FeedUtil.addFeedCommentNum(feedID, mFavFeedList)){
						mFavFeedAdapter.notifyDataSetChanged();
					}					
				}
			}
		}
	}
}
