/*
 * Shows a group's space: a header with the group's avatar, name, owner and creation date, above a
 * single list whose adapter is swapped among four tabs (members, feed, announcements and group
 * info). loadGroup fetches the group on every resume and refresh and fills the header. Depending
 * on the user's status, it then either opens the feed tab and loads its first page or limits the
 * page to the members and info tabs. loadLvGroupData pages the members, feed and announcement tabs
 * 20 items at a time; curPage, mCategory and the list's pull-to-load flag are shared by all tabs,
 * and action 1 marks a first page while 3 marks a load-more. Two copies of the tab bar, one list
 * header and one floating overlay, are kept selected in step, and an inner broadcast receiver
 * keeps the feed list in line with deletions, edits and new comments.
 */
package com.cydetia.view.contact.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.app.ui.GroupMembersOnlineSearchActivity;
import com.cydetia.view.contact.adapter.GroupInfoAdapter;
import com.cydetia.view.contact.adapter.GroupMessageAdapter;
import com.cydetia.view.contact.adapter.GroupUserAdapter;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.view.TabItemView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.cydetia.view.other.widget.MListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends BaseTopActivity {
	/**
	 * Created and registered in processLogic; onDestroy unregisters it and sets it to null so the
	 * unregister happens only once.
	 */
	private MessageReceiver messageReceiver;// 通知消息广播接收器
	/**
	 * Query time from the latest first-page feed response (action 1). onLoadMore passes it as the
	 * feed query time, while first-page loads pass an empty string; it stays null until a first
	 * feed page arrives.
	 */
	private String lastTime = null;
	/**
	 * Starts as the intent's "group" extra, which may be null, and is replaced by each non-null
	 * loadGroup result; several click paths call getgID on it directly.
	 */
	private MGroup mGroup; // 群组信息
	/**
	 * Only loadGroup adds to it, clearing it first, so it holds at most the one loaded group as
	 * the info tab's row.
	 */
	private ArrayList<MGroup> mGroupInfoList; // 群组信息
	private ArrayList<MGroupPerson> mMembersList; // 群组成员
	private ArrayList<MGroupMessage> mGroupMessageList; // 群组公告
	private List<MViewFeed> mFeedList; // 群组动态
	private RelativeLayout group_rl;// 群头像和信息
	private CircleWithCirqueImageView group_userhead;// 头像
	private TextView group_username;// 群名称
	private TextView group_master;// 群主名称
	private TextView group_created;// 群创建时间
	/**
	 * Floating copy of the tab bar in the activity layout, shown by the scroll listener once the
	 * list's own header tab bar has scrolled away.
	 */
	private View that_nav_view;// 悬浮导航栏
	private TabItemView that_nav_members_ll, that_nav_share_ll, that_nav_public_ll, that_nav_info_ll;// 群成员、群分享、群公告、群信息
	private TabItemView head_nav_members_ll, head_nav_share_ll, head_nav_public_ll, head_nav_info_ll;// 群成员、群分享、群公告、群信息
	private String mGroupID; // 群ID
	/**
	 * curPage is shared by every tab and recomputed from the cached list size on each tab switch;
	 * mCategory picks the service call in loadLvGroupData and lets stale callbacks be recognised.
	 */
	private int curPage, mCategory; // 当前页数，成员（0）、动态（1）、公告（2）或信息（3）
	private MListView group_lv; // 群列表信息
	private GroupUserAdapter mMembersAdapter; // 群成员适配器
	private GroupMessageAdapter mGroupMessageAdapter; // 群通知公告适配器
	private FeedAdapter mFeedAdapter; // 群动态适配器
	private GroupInfoAdapter mInfoAdapter; // 群信息适配器

	private String mAccessToken;// 用户登录凭证	
	/**
	 * Both are overwritten by whichever tab's page arrives last; totalPage is compared with
	 * curPage to decide whether pull-to-load stays on.
	 */
	private Long totalNumber; // 数据总数
	private Integer totalPage; // 数据总页数
	private View mHeadMessage; // 群头像和信息
	private View mHeadNav; // 群成员等控制菜单
	private LinearLayout mNoCommentView;//无评论数据
	private String mUserID, mCommunityID;// 用户标识、社区标识

	private GroupService	groupService;
	private FeedService feedService;
	/** 搜索群成员布局**/
	private View headView;
	private RelativeLayout searchRL;//搜索入口
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_group);
		// initData builds the four lists and their adapters here; none of the lists is reassigned
		// afterwards, only cleared and appended in place.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		mGroup = (MGroup) intent.getSerializableExtra("group");
		mGroupID = (String) intent.getSerializableExtra("groupID");
		// The page opens on page 1 of the feed tab (category 1).
		curPage = 1;
		mCategory = 1;
		// The token, person ID and community ID are read from the cache once and handed to the
		// adapters and service calls.
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		groupService = ServiceFactory.getGroupService(mContext);
		feedService = ServiceFactory.getFeedService(mContext);

		mMembersList = new ArrayList<MGroupPerson>();
		mFeedList = new ArrayList<MViewFeed>();
		mGroupMessageList = new ArrayList<MGroupMessage>();
		mGroupInfoList = new ArrayList<MGroup>();
		mMembersAdapter = new GroupUserAdapter(mContext, mAccessToken, mUserID, mCommunityID, mMembersList);
		mGroupMessageAdapter = new GroupMessageAdapter(mContext, mAccessToken, mCommunityID, mGroupMessageList);
		// The info adapter also reports a broadcast type that onDestroy reads to notify other
		// screens.
		mInfoAdapter = new GroupInfoAdapter(this, mCommunityID, mGroupInfoList, errorHandler);
		mFeedAdapter = new FeedAdapter(mApplication, mContext, mFeedList, BaseFeedView.FEED_VIEW_GROUP);

	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightIC(ResourceUtils.getIconCode(mContext, "icon_feed_create"));
		// The create button stays hidden until loadGroup sees user status 1009 or 1010 or
		// showAllMessage(true) is called.
		topbarView.setRightICVisibility(View.GONE);
		topbarView.setTitle(R.string.title_group_space);

		group_lv = (MListView) findViewById(R.id.group_lv);
		// Load-more stays off until a page response shows that further pages exist.
		group_lv.setPullLoadEnable(false);
		group_lv.setRefreshTimeVisiable(false);

		that_nav_view = findViewById(R.id.that_nav_view);
		that_nav_members_ll = (TabItemView) findViewById(R.id.group_members_ll);
		that_nav_share_ll = (TabItemView) findViewById(R.id.group_nav_share_ll);
		that_nav_public_ll = (TabItemView) findViewById(R.id.group_nav_public_ll);
		that_nav_info_ll = (TabItemView) findViewById(R.id.group_nav_info_ll);
	}
	/**
	 * Tracks whether the floating tab bar is shown, so onScroll changes its visibility only when
	 * the threshold is crossed.
	 */
	private boolean isThatVisable;
	/**
	 * 添加群成员页的搜索入口
	 */
	public void initSearchHeader(){
		// Inflated without a parent; switchCategory later adds it as a list header.
		headView = View.inflate(mContext, R.layout.header_all_group,null);
		searchRL = (RelativeLayout) headView.findViewById(R.id.searchRL);
		TextView tv_search_range = (TextView) headView.findViewById(R.id.tv_search_range);
		tv_search_range.setText(mContext.getResources().getString(R.string.hint_search_group_member));
		// Taps reach the searchRL case of onClickEvent, which opens the member search for the
		// current group.
		searchRL.setOnClickListener(this);
	}
	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);

		that_nav_members_ll.setOnClickListener(this);
		that_nav_share_ll.setOnClickListener(this);
		that_nav_public_ll.setOnClickListener(this);
		that_nav_info_ll.setOnClickListener(this);
		group_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// With a threshold of 2, the overlay appears when row index 2 or later is at the
				// top and hides again at index 0 or 1. INVISIBLE keeps its layout space.
				if (!isThatVisable && firstVisibleItem >= 2) {
					that_nav_view.setVisibility(View.VISIBLE);
					isThatVisable = true;
				} else if (isThatVisable && firstVisibleItem < 2) {
					that_nav_view.setVisibility(View.INVISIBLE);
					isThatVisable = false;
				}
			}
		});

		group_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh returns to page 1 of the feed tab and empties every tab's cache, so
				// each tab fetches from page 1 again when it is next opened with an empty list.
				curPage = 1;
				mCategory = 1;

				mMembersList.clear();
				mFeedList.clear();
				mGroupMessageList.clear();
				mGroupInfoList.clear();

				mMembersAdapter.notifyDataSetChanged();
				mGroupMessageAdapter.notifyDataSetChanged();
				mInfoAdapter.notifyDataSetChanged();
				mFeedAdapter.notifyDataSetChanged();

				// Only the tab selection and placeholder text change here; loadGroup sets the feed
				// adapter and loads its first page when the user's status allows it.
				switchCategory(R.id.group_nav_share_ll);

				group_lv.setPullLoadEnable(false);
				// A previously loaded group's ID takes priority over the intent's groupID extra.
				if (mGroup != null) {
					loadGroup(mGroup.getgID());
				} else {
					loadGroup(mGroupID);
				}
				// The avatar is reset to the default image and, after
				// AvatarUtil.deleteGroupAvatar, requested again from the group's avatar URL.
				group_userhead.setImageResource(R.drawable.group_head_def_big);
				if (mGroup != null && !StringUtil.isEmpty(mGroup.getgID())) {
					AvatarUtil.deleteGroupAvatar(mContext, mGroup.getgID());
					ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mCommunityID, mGroup.getgID(), "2"), group_userhead);
				}

			}

			@Override
			public void onLoadMore() {
				// curPage is pre-incremented; on failure loadLvGroupData decrements it again if
				// the tab has not changed, so the next pull asks for the same page. The type
				// filter and lastTime are used only by the feed call, and action 3 lets the "no
				// more data" toast appear.
				loadLvGroupData(mCategory, mAccessToken, ++curPage, 20, "1,3,5,11,13", mGroup.getgID(), mCommunityID, lastTime, 3);
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.searchRL://进入成员搜索页面
			Intent intent = new Intent(mContext,GroupMembersOnlineSearchActivity.class);
			// Needs mGroup to be set, so the search only works after the intent extra or loadGroup
			// supplied a group.
			intent.putExtra("mGroupID", mGroup.getgID());
			startActivity(intent);
			break;
		case R.id.topbar_left:
			// Result code 4098 is returned to the caller, the same as for the back key.
			setResult(4098);
			finish();
			break;
		case R.id.topbar_right:
			// This listener is attached only when the user's status allows the share tabs, so the
			// case is reachable only then.
			IntentUtil.atGroup(mContext, mGroup);
			break;
		case R.id.group_members_ll:
			// Tapping the already selected tab does nothing, so the list and paging state are not
			// reset.
			if (mCategory == 0) {
				return;
			}
			mCategory = 0;
			group_lv.setAdapter(mMembersAdapter);
			// Cached rows are reused. Pull-to-load is enabled only when the count is a whole
			// multiple of 20 (40 members turns it on, 35 turns it off), and curPage becomes
			// size/20+1, so 35 gives 2.
			if (mMembersList != null && mMembersList.size() > 0) {
				if (mMembersList.size() % 20 == 0) {
					group_lv.setPullLoadEnable(true);
				} else {
					group_lv.setPullLoadEnable(false);
				}
				curPage = (mMembersList.size() / 20) + 1;
			} else {
				curPage = 1;
				group_lv.setPullLoadEnable(false);
				// With nothing cached, page 1 is fetched as a first load (action 1); the type and
				// time arguments are ignored for members.
				loadLvGroupData(mCategory, mAccessToken, curPage, 20, "", mGroup.getgID(), mCommunityID, "", 1);
			}

			switchCategory(v.getId());
			break;
		case R.id.group_nav_share_ll:
			if (mCategory == 1) {
				return;
			}
			mCategory = 1;
			group_lv.setAdapter(mFeedAdapter);
			if (mFeedList != null && mFeedList.size() > 0) {
				if (mFeedList.size() % 20 == 0) {
					group_lv.setPullLoadEnable(true);
				} else {
					group_lv.setPullLoadEnable(false);
				}
				curPage = (mFeedList.size() / 20) + 1;
			} else {
				curPage = 1;
				group_lv.setPullLoadEnable(false);
				// First feed load with the type filter and an empty query time; action 1 makes the
				// callback clear the feed list before appending.
				loadLvGroupData(mCategory, mAccessToken, curPage, 20, "1,3,5,11,13", mGroup.getgID(), mCommunityID, "", 1);
			}

			switchCategory(v.getId());
			break;
		case R.id.group_nav_public_ll:
			if (mCategory == 2) {
				return;
			}
			mCategory = 2;
			group_lv.setAdapter(mGroupMessageAdapter);
			if (mGroupMessageList != null && mGroupMessageList.size() > 0) {
				if (mGroupMessageList.size() % 20 == 0) {
					group_lv.setPullLoadEnable(true);
				} else {
					group_lv.setPullLoadEnable(false);
				}
				curPage = (mGroupMessageList.size() / 20) + 1;
			} else {
				curPage = 1;
				group_lv.setPullLoadEnable(false);
				// Announcements take no type or time argument; action 1 only controls the toast
				// here, because this callback never clears its list.
				loadLvGroupData(mCategory, mAccessToken, curPage, 20, "", mGroup.getgID(), mCommunityID, "", 1);
			}

			switchCategory(v.getId());
			break;
		case R.id.group_nav_info_ll:
			if (mCategory == 3) {
				return;
			}
			mCategory = 3;
			group_lv.setAdapter(mInfoAdapter);
			// The info tab never pages and sends no request; its single row comes from loadGroup.
			group_lv.setPullLoadEnable(false);
			if (mGroupInfoList != null && mGroupInfoList.size() > 0) {
				// For the single cached group this gives 0/20+1 = 1.
				curPage = (mGroupInfoList.size() / 20) + 1;
			}
			switchCategory(v.getId());
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// initHead creates group_userhead, the name and date views and the header tab bar that
		// loadGroup and onRefresh write to.
		initHead();
		group_lv.setPullLoadEnable(false);
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("comment");
		// From API level 33 the overload with a flag is used, and RECEIVER_NOT_EXPORTED keeps the
		// receiver from being reached by other apps' broadcasts.
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(messageReceiver, filter);
		}
	}

	/**
	 * 加载群信息
	 */
	private void loadGroup(final String groupID) {
		groupService.getUserGroups(groupID, mCommunityID, new DataCallbackHandler<Void, Void, MGroup>() {

			@Override
			public void onSuccess(MGroup mgroup) {
				super.onSuccess(mgroup);
				// A null result leaves the screen unchanged, but onLoad still stops the pull
				// indicators.
				if (mgroup != null) {
					mGroup = mgroup;
					if (mGroup.getStatus() != null && mGroup.getStatus().intValue() == 32) {
						// 群已关闭，确认后退出页面
						DialogUtil.showAlert(mContext, getResources().getString(R.string.alert_title_propmpt),
								getResources().getString(R.string.text_group_closed), getResources().getString(R.string.btn_submit),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}, null, null, false);
						// The return skips the header update, the tab setup and onLoad.
						return;
					}

					// The info tab's row is replaced with the freshly loaded group.
					mGroupInfoList.clear();
					mGroupInfoList.add(mGroup);
					if (!StringUtil.isEmpty(mGroup.getgName())) {
						group_username.setText(mGroup.getgName());
					}
					if (!StringUtil.isEmpty(mGroup.getOwnerName())) {
						group_master.setText(getResources().getString(R.string.group_master) + mGroup.getOwnerName());
					}
					if (!StringUtil.isEmpty(mGroup.getCreateTime())) {
						// Only the part of the creation time before the first space is shown, so a
						// value of date then time shows just the date.
						group_created.setText(getResources().getString(R.string.group_creation_time) + mGroup.getCreateTime().split(" ")[0]);
					}
					group_userhead.setImageResource(R.drawable.group_head_def_big);
					if (!StringUtil.isEmpty(mGroup.getgID())) {
						AvatarUtil.deleteGroupAvatar(mContext, mGroup.getgID());
						ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mCommunityID, mGroup.getgID(), "2"), group_userhead);
					}
					if (mGroup.getPersonNum() != null) {
						// The member count is appended in brackets, giving a title such as the
						// members label followed by "(12)", in both tab bars.
						head_nav_members_ll.setTitle(mContext.getResources().getString(R.string.title_group_members) + "(" + mGroup.getPersonNum() + ")");
						that_nav_members_ll.setTitle(mContext.getResources().getString(R.string.title_group_members) + "(" + mGroup.getPersonNum() + ")");
						head_nav_members_ll.getDetailView().setVisibility(View.GONE);
						that_nav_members_ll.getDetailView().setVisibility(View.GONE);
					}
					// Runs on every successful load, including the load on each resume. With
					// status 1009 or 1010 the share and announcement tabs and the create button
					// are shown and the feed tab restarts at page 1; otherwise only members and
					// info remain and the info tab is shown.
					if (mGroup.getUserStatus() != null
							&& (mGroup.getUserStatus().intValue() == 1009 || mGroup.getUserStatus().intValue() == 1010)) {

						that_nav_share_ll.setVisibility(View.VISIBLE);
						that_nav_public_ll.setVisibility(View.VISIBLE);
						head_nav_share_ll.setVisibility(View.VISIBLE);
						head_nav_public_ll.setVisibility(View.VISIBLE);
						topbarView.setRightICVisibility(View.VISIBLE);
						topbarView.setRightClickListener(GroupActivity.this);
						switchCategory(R.id.group_nav_share_ll);
						mCategory = 1;
						curPage = 1;
						group_lv.setAdapter(mFeedAdapter);
						// Action 1 makes the feed callback clear mFeedList before adding, so
						// repeated resumes do not duplicate feeds.
						loadLvGroupData(mCategory, mAccessToken, curPage, 20, "1,3,5,11,13", mGroup.getgID(), mCommunityID, "", 1);
					} else {
						that_nav_share_ll.setVisibility(View.GONE);
						that_nav_public_ll.setVisibility(View.GONE);
						head_nav_share_ll.setVisibility(View.GONE);
						head_nav_public_ll.setVisibility(View.GONE);
						topbarView.setRightICVisibility(View.GONE);
						switchCategory(R.id.group_nav_info_ll);
						mCategory = 3;
						// No request is needed here because the info adapter already holds the
						// group added above.
						group_lv.setAdapter(mInfoAdapter);
					}

				}
				onLoad();
			}

			@Override
			public void onError(AppException e) {
				super.onError(e);
				// On failure the header keeps its previous values; the toast is shown and the pull
				// indicators stop.
				showErrorToast(getResources().getString(R.string.tips_get_failed));
				onLoad();
			}
		});

	}

	/**
	 * 加载群列表数据
	 * 
	 * @param category
	 * @param accessToken
	 * @param mCurPage
	 * @param mPageSize
	 * @param type
	 * @param groupID
	 * @param queryTimeStr
	 */
	private void loadLvGroupData(final int category, final String accessToken, final int mCurPage, final int mPageSize, final String type, final String groupID, final String communityID,
			final String queryTimeStr, final int action) {
		// Only categories 0 to 2 send requests; the info tab (3) has no paged data.
		switch (category) {
		case 0:
			// 获取群成员
			groupService.getGroupMembers(mCurPage, mPageSize, groupID, communityID, new DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>>() {

				@Override
				public void onSuccess(MPageObject<MGroupPerson> item) {
					super.onSuccess(item);
					if (item != null) {
						totalNumber = item.getTotalNumber();
						totalPage = item.getTotalPage();

						// Compares the shared curPage field, not the mCurPage argument. With
						// totalPage 3, page 2 turns load-more on, page 3 turns it off, and page 4
						// turns it off and, on a load-more, shows the "no more data" toast.
						if (curPage > totalPage) {
							if (action == 3) {
								showShortToast(getResources().getString(R.string.text_no_more_data));
							}
							group_lv.setPullLoadEnable(false);
						} else {
							if (curPage == totalPage) {
								group_lv.setPullLoadEnable(false);
							} else {
								group_lv.setPullLoadEnable(true);
							}
						}

						// A null content list skips the append but still refreshes the adapter and
						// stops the indicators.
						List<MGroupPerson> items = item.getContent();
						if (items != null) {
							mMembersList.addAll(items);
						}
						mMembersAdapter.notifyDataSetChanged();
						onLoad();
						
						//展示已获得的数据
						resetNullNotification(mMembersList);
					}
				}

				@Override
				public void onError(AppException e) {
					super.onError(e);
					// Undoes onLoadMore's pre-increment only for a load-more on the tab that is
					// still selected.
					if (action == 3 && mCategory == category) {
						curPage--;
					}
					onLoad();
					showErrorToast(getResources().getString(R.string.tips_get_failed));
				}
			});
			break;
		case 1:
			feedService.getGroupFeed(communityID, "" + mCurPage, "" + mPageSize, type, queryTimeStr, groupID, new DataCallbackHandler<Void, Void, MPageObject<MFeed>>() {

				@Override
				public void onSuccess(MPageObject<MFeed> item) {
					super.onSuccess(item);
					// A reply that arrives after the user switched away from the feed tab is
					// dropped.
					if (mCategory != 1) {
						return;
					}
					if (item != null) {
						totalNumber = item.getTotalNumber();
						totalPage = item.getTotalPage();

						if (curPage > totalPage) {
							group_lv.setPullLoadEnable(false);
							if (action == 3) {
								showShortToast(getResources().getString(R.string.text_no_more_data));
							}
						} else {
							if (curPage == totalPage) {
								group_lv.setPullLoadEnable(false);
							} else {
								group_lv.setPullLoadEnable(true);
							}
						}
						
						// A first page replaces the list and a load-more page is appended.
						if(action == 1){
							mFeedList.clear();
						}
						mFeedList.addAll((List<MViewFeed>) ObjUtil.convertFeedToViewFeed(item.getContent()));
						mFeedAdapter.notifyDataSetChanged();
						//展示已获得的数据
						resetNullNotification(mFeedList);
						onLoad();

						if (action == 1) {
							// After a first page, the query time is kept for later load-more calls
							// and a "topic" broadcast with type "topic_unread" is sent.
							lastTime = item.getQueryTime();
							Intent mIntent = new Intent();
							mIntent.setAction("topic");
							mIntent.putExtra("type", "topic_unread");
							mContext.sendBroadcast(mIntent);
							
							// Both summary fields default to empty. The text depends on the newest
							// feed's view type: Default and NB use SpannableUtil's text of the
							// content, BB uses the title parsed from the JSON content, and P uses
							// the rich-text title.
							String feedContent = "";
							String authName = "";

							if (mFeedList != null && mFeedList.size() > 0 && mFeedList.get(0).getFeed() != null) {
								MFeed mFeed = mFeedList.get(0).getFeed();
								if (mFeed.getAuthor() != null && mFeed.getAuthor().getAuthName() != null) {
									authName = mFeed.getAuthor().getAuthName();
								}
								ViewType mViewType = FeedViewUtils.viewTypeWithFeed(mFeed);
								if (mViewType == ViewType.ViewTypeDefault || mViewType == ViewType.ViewTypeNB) {
									feedContent = SpannableUtil.getText(mFeed.getContent(), true);
								} else if (mViewType == ViewType.ViewTypeBB) {
									FeedContent fContent = JSONUtil.parseJSON(mFeed.getContent(), FeedContent.class);
									if (!StringUtil.isEmpty(fContent.title)) {
										feedContent = fContent.title;
									}
								} else if (mViewType == ViewType.ViewTypeP) {
									MFeedRichText mFeedRichText = mFeed.getText();
									if (mFeedRichText != null && !StringUtil.isEmpty(mFeedRichText.getTitle())) {
										feedContent = mFeedRichText.getTitle();
									}
								}
							}
							// Stores the newest feed's author and text for this group through the
							// portal group provider, with the cached community ID and lastTime.
							ProviderFactory.getPortalGroupProvider(mContext).updateGroup(DJCacheUtil.readCommunityID(), mGroup.getgID(), lastTime, 0, authName, feedContent);
						}
					}
				}

				@Override
				public void onError(AppException e) {
					super.onError(e);
					if (action == 3 && mCategory == category) {
						curPage--;
					}
					onLoad();
					showErrorToast(getResources().getString(R.string.tips_get_failed));
				}
			});
			break;
		case 2:
			groupService.getGroupMessage(mCurPage, mPageSize, groupID, communityID, new DataCallbackHandler<Void, Void, MPageObject<MGroupMessage>>() {

				@Override
				public void onSuccess(MPageObject<MGroupMessage> item) {
					super.onSuccess(item);
					if (mCategory != 2) {
						return;
					}
					if (item != null) {
						totalNumber = item.getTotalNumber();
						totalPage = item.getTotalPage();

						// Beyond the last page the received announcements are not appended; the
						// list keeps what it already had.
						if (curPage > totalPage) {
							onLoad();
							group_lv.setPullLoadEnable(false);
							if (action == 3) {
								showShortToast(getResources().getString(R.string.text_no_more_data));
							}
							//展示已获得的数据
							resetNullNotification(mGroupMessageList);
						} else {
							if (curPage == totalPage) {
								group_lv.setPullLoadEnable(false);
							} else {
								group_lv.setPullLoadEnable(true);
							}

							// Within range the page is appended; this callback never clears the
							// list, so first loads rely on the list having been emptied
							// beforehand.
							mGroupMessageList.addAll(item.getContent());
							mGroupMessageAdapter.notifyDataSetChanged();
							//展示已获得的数据
							resetNullNotification(mGroupMessageList);
							onLoad();
						}
					}
				}

				@Override
				public void onError(AppException e) {
					super.onError(e);
					if (action == 3 && mCategory == category) {
						curPage--;
					}
					onLoad();
					showErrorToast(getResources().getString(R.string.tips_get_failed));
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Called on every completed request path so that neither pull indicator keeps spinning.
	 */
	private void onLoad() {
		group_lv.stopLoadMore();
		group_lv.stopRefresh();
	}

	/**
	 * 设置头视图
	 */
	private void initHead() {
		// Both headers are inflated without a parent and added to the list below.
		mHeadMessage = View.inflate(mContext, R.layout.view_group_head_message, null);
		group_rl = (RelativeLayout) mHeadMessage.findViewById(R.id.group_rl);
		group_userhead = (CircleWithCirqueImageView) mHeadMessage.findViewById(R.id.group_userhead);
		group_username = (TextView) mHeadMessage.findViewById(R.id.group_username);
		group_master = (TextView) mHeadMessage.findViewById(R.id.group_master);
		group_created = (TextView) mHeadMessage.findViewById(R.id.group_created);

		mHeadNav = View.inflate(mContext, R.layout.view_group_nav, null);
		head_nav_members_ll = (TabItemView) mHeadNav.findViewById(R.id.group_members_ll);
		head_nav_share_ll = (TabItemView) mHeadNav.findViewById(R.id.group_nav_share_ll);
		head_nav_public_ll = (TabItemView) mHeadNav.findViewById(R.id.group_nav_public_ll);
		head_nav_info_ll = (TabItemView) mHeadNav.findViewById(R.id.group_nav_info_ll);

		head_nav_members_ll.setOnClickListener(this);
		head_nav_share_ll.setOnClickListener(this);
		head_nav_public_ll.setOnClickListener(this);
		head_nav_info_ll.setOnClickListener(this);

		// Header order is group details, tab bar, then the blank placeholder; switchCategory puts
		// the search header in front of the placeholder for the members tab.
		group_lv.addHeaderView(mHeadMessage);
		group_lv.addHeaderView(mHeadNav);
		// 产生一个空白视图并防止点击事件的穿透，当位屏蔽评论、点赞数据时显示
			mNoCommentView = (LinearLayout) View.inflate(mContext, R.layout.view_listview_head, null);//产生一个空白视图
			// The placeholder starts hidden; setPadding is in pixels, so it adds 50 px above and
			// below.
			blankView = new BlankView(mContext);
			blankView.setVisibility(View.GONE);
			blankView.setPadding(0, 50, 0, 50);
			mNoCommentView.addView(blankView);
			group_lv.addHeaderView(mNoCommentView);
			mNoCommentView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			
			//初始化成员搜索
			this.initSearchHeader();
	}

	/**
	 * 导航切换
	 * 
	 * @param id
	 */
	private void switchCategory(int id) {
		
		// For the members tab the search header is added, and the placeholder is removed and added
		// again so it stays below the search header; any other tab removes the search header.
		if(headView != null){
			if(id == R.id.group_members_ll){
				group_lv.addHeaderView(headView);
				group_lv.removeHeaderView(mNoCommentView);
				group_lv.addHeaderView(mNoCommentView);
			}else{
				group_lv.removeHeaderView(headView);
			}
		}
		
		// The header tab bar and the floating tab bar are kept in the same selection state.
		head_nav_members_ll.setSelected(id == R.id.group_members_ll);
		that_nav_members_ll.setSelected(id == R.id.group_members_ll);
		head_nav_share_ll.setSelected(id == R.id.group_nav_share_ll);
		that_nav_share_ll.setSelected(id == R.id.group_nav_share_ll);
		head_nav_public_ll.setSelected(id == R.id.group_nav_public_ll);
		that_nav_public_ll.setSelected(id == R.id.group_nav_public_ll);
		head_nav_info_ll.setSelected(id == R.id.group_nav_info_ll);
		that_nav_info_ll.setSelected(id == R.id.group_nav_info_ll);

		
		// The placeholder is hidden on every switch and gets the empty-state icon and text of the
		// new tab.
		blankView.setVisibility(View.GONE);
		switch (id) {
		case R.id.group_members_ll:
			blankView.setBlankImageAndText(R.string.icon_person, R.string.no_person);
			break;
		case R.id.group_nav_share_ll:
			blankView.setBlankImageAndText(R.string.icon_feed_empty, R.string.no_message);
			break;
		case R.id.group_nav_public_ll:
			blankView.setBlankImageAndText(R.string.common_iconLeft26_onlineClass, R.string.no_public);
			break;
		case R.id.group_nav_info_ll:
			blankView.setBlankImageAndText(R.string.icon_feed_empty, R.string.no_group_info);
			break;
		default:
			break;
		}
	}

	@Override
	protected void refreshTheme() {
		// The skin variant comes from the group ID parsed as a number modulo 3, so an ID of 125
		// picks variant 2. The intent's groupID is used while no group is loaded.
		this.skinManager.setSpace(group_rl, group_userhead, (int) (NumberParser.parserLongString(mGroup != null ? mGroup.getgID() : mGroupID) % 3));
		super.refreshTheme();
	}

	/**
	 * Hiding the tabs here also removes the top bar's right click listener, while loadGroup's hide
	 * path only hides the icon.
	 */
	public void showAllMessage(boolean isShow) {
		if (isShow) {
			that_nav_share_ll.setVisibility(View.VISIBLE);
			that_nav_public_ll.setVisibility(View.VISIBLE);
			head_nav_share_ll.setVisibility(View.VISIBLE);
			head_nav_public_ll.setVisibility(View.VISIBLE);
			topbarView.setRightICVisibility(View.VISIBLE);
			topbarView.setRightClickListener(this);
		} else {
			that_nav_share_ll.setVisibility(View.GONE);
			that_nav_public_ll.setVisibility(View.GONE);
			head_nav_share_ll.setVisibility(View.GONE);
			head_nav_public_ll.setVisibility(View.GONE);
			topbarView.setRightICVisibility(View.GONE);
			topbarView.setRightClickListener(null);
		}
	}

	/**
	 * Runs against the activity's fields, so feed changes made on other screens are reflected in
	 * this list.
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("feed".equals(action)) {
				MFeed mFeed = (MFeed) intent.getSerializableExtra("feed");
				@SuppressWarnings("unchecked")
				List<String> type = (List<String>) intent.getSerializableExtra("type");
				// Broadcasts missing either the feed or the type list are ignored.
				if (type == null || mFeed == null) {
					return;
				}
				// A type list containing "feed_delete" removes the feed; any other "feed"
				// broadcast updates a matching feed in place through FeedUtil.refreshFeed.
				if (type.contains("feed_delete")) {
					if (FeedUtil.deleteFeed(mFeed.getFeedID(), mFeedList)) {
						mFeedAdapter.notifyDataSetChanged();
						//展示已获得的数据
						resetNullNotification(mFeedList);
						// Rebuilds the summary from the new first feed, using the same rules as
						// the first-page load, and passes null where the load passes 0.
						String feedContent = "";
						String authName = "";
						if (mFeedList != null && mFeedList.size() > 0 && mFeedList.get(0).getFeed() != null) {
							MFeed nFeed = mFeedList.get(0).getFeed();
							if (nFeed.getAuthor() != null && nFeed.getAuthor().getAuthName() != null) {
								authName = nFeed.getAuthor().getAuthName();
							}
							ViewType mViewType = FeedViewUtils.viewTypeWithFeed(nFeed);
							if (mViewType == ViewType.ViewTypeDefault || mViewType == ViewType.ViewTypeNB) {
								feedContent = SpannableUtil.getText(nFeed.getContent(), true);
							} else if (mViewType == ViewType.ViewTypeBB) {
								FeedContent fContent = JSONUtil.parseJSON(nFeed.getContent(), FeedContent.class);
								if (!StringUtil.isEmpty(fContent.title)) {
									feedContent = fContent.title;
								}
							} else if (mViewType == ViewType.ViewTypeP) {
								MFeedRichText mFeedRichText = nFeed.getText();
								if (mFeedRichText != null && !StringUtil.isEmpty(mFeedRichText.getTitle())) {
									feedContent = mFeedRichText.getTitle();
								}
							}
						}
						ProviderFactory.getPortalGroupProvider(mContext).updateGroup(DJCacheUtil.readCommunityID(), mGroup.getgID(), lastTime, null, authName, feedContent);
					}
				} else {
					if (FeedUtil.refreshFeed(mFeed, mFeedList)) {
						mFeedAdapter.notifyDataSetChanged();
					}

				}
			} else if ("comment".equals(action)) {
				String type = intent.getStringExtra("type");
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");
					// Bumps the comment count of the feed with this ID when a comment was sent;
					// the adapter is refreshed only when FeedUtil reports a change.
					if (FeedUtil.addFeedCommentNum(feedID, mFeedList)) {
						mFeedAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		// A non-null type from the info adapter triggers a "group" broadcast carrying the current
		// group; setPackage limits delivery to this app.
		String typeGroup = mInfoAdapter.getBroadcastType();
		if (typeGroup != null) { // 通知显示群列表信息
			Intent mIntent = new Intent();
			mIntent.setAction("group");
			mIntent.putExtra("type", typeGroup);
			mIntent.putExtra("group", mGroup);
			mIntent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(mIntent);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result 4098 and finishes, then the key event is still passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(4098);
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Reloads the group on every resume, which refreshes the header and, when the status
		// allows it, resets the page to the feed tab.
		if (mGroup != null) {
			loadGroup(mGroup.getgID());
		} else {
			loadGroup(mGroupID);
		}
		// The info adapter is refreshed right away, before the reload completes.
		mInfoAdapter.notifyDataSetChanged();
	}

	@Override
	public String getPageID() {
		// Fixed identifier of this page.
		return "GroupDetail";
	}

}
