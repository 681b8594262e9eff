/*
 * Shows the groups the user has joined as a paged list, with up to three recommended groups in a
 * pager above it. initData reads the token, person and community from the cache and binds both
 * adapters to lists owned here, so later fetches only change those lists and notify. processLogic
 * fetches the recommendations and the first page of joined groups, and registers a receiver that
 * patches the joined list when a "group" broadcast reports a quit, join or update. Paging, errors
 * and the empty case drive the hint view and the list's pull-to-load flag. The receiver is
 * unregistered in onDestroy.
 */
package com.cydetia.view.contact.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.view.contact.adapter.GroupListAdapter;
import com.cydetia.view.contact.adapter.GroupRecommendAdapter;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class MyGroupFragment extends BaseFragment {

    private GroupService groupService;
    private GroupListAdapter mGroupSpaceAdapter;
    private GroupRecommendAdapter mGroupRecommendAdapter;

    private List<MGroup> mGroupList;
    private List<MGroupAndMembers> mGroupAndMembers;
    /**
     * Full recommended list, while mGroupAndMembers holds only the first three shown in the pager;
     * both go to the recommend adapter.
     */
    private ArrayList<MGroupAndMembers> mAllGroupAndMembers;

    private HintView hintView;
    private MUListView group_lv;
    private ViewPager recommend_group_vp;
    private RelativeLayout recommend_rl;

    // 缓存的数据
    private String mAccessToken, mCommunityID, mUserID;

    /**
     * Totals from the latest joined-groups page, used to decide whether more pages exist.
     */
    private Long totalNumber;
    private Integer totalPage;

    //数据页码
    private int curPage;

    private MessageReceiver messageReceiver;

    @Override
    protected int getContentView() {
        return R.layout.activity_group_list;
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        groupService = ServiceFactory.getGroupService(mContext);

        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();

        mGroupList = new ArrayList<MGroup>();
        // The adapter keeps this list reference, so the fetch and the receiver change mGroupList
        // in place and then notify.
        mGroupSpaceAdapter = new GroupListAdapter(mContext, mAccessToken, mCommunityID, mGroupList);

        mGroupAndMembers = new ArrayList<MGroupAndMembers>();
        mAllGroupAndMembers = new ArrayList<MGroupAndMembers>();
        mGroupRecommendAdapter = new GroupRecommendAdapter(mContext, mAccessToken, mCommunityID, mGroupAndMembers, mAllGroupAndMembers);
    }

    @Override
    protected void findView() {
        setTitle(R.string.title_group);
        setRightIC(R.string.icon_search);

        recommend_rl = (RelativeLayout) findViewById(R.id.recommend_rl);
        recommend_group_vp = (ViewPager) findViewById(R.id.recommend_group_vp);
        group_lv = (MUListView) findViewById(R.id.group_lv);
        hintView  = (HintView) findViewById(R.id.hint_view);
        hintView.setReloadListener(new ReloadListener() {
            @Override
            public void reloadData() {
                // Puts the hint into state 3, then reruns both fetches from page 1.
                hintView.setState(3);
                loadGroupInfo();
            }
        });
    }

    @Override
    protected void setListener() {
        setRightClickListener(this);

        group_lv.setXListViewListener(new MUListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // The field is advanced before the call. After page 1, a pull requests page 2 with
                // 20 per page and action 3, so results are appended.
                loadLvGroupData(mAccessToken, ++curPage, 20, mUserID, mCommunityID, 3);
            }
        });

        group_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MGroup group = (MGroup) parent.getItemAtPosition(position);
                Intent intent = new Intent(mContext, GroupActivity.class);
                intent.putExtra("group", group);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.topbar_right:
                Intent intent = new Intent(mContext, GroupSearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void processLogic() {
        progressShow(mContext.getResources().getString(R.string.processing_loading), false);

        // Pull-to-load stays off until a page reports more pages to come.
        group_lv.setPullLoadEnable(false);
        group_lv.setAdapter(mGroupSpaceAdapter);
        loadGroupInfo();

        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("group");
        // Registered as not exported, so only broadcasts from inside this app reach the receiver.
        ContextCompat.registerReceiver(mContext, messageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /* 加载群信息 */
    private void loadGroupInfo() {
        // 加载推荐的群
        groupService.getRecommendGroups(mCommunityID,
                new DataCallbackHandler<Void, Void, MPageObject<MGroupAndMembers>>(errorHandler) {
                    @Override
                    public void onSuccess(MPageObject<MGroupAndMembers> mQRecommendGroups) {
                        super.onSuccess(mQRecommendGroups);
                        // A null page or null content hides the whole recommended section.
                        if (null != mQRecommendGroups && null != mQRecommendGroups.getContent()) {
                            recommend_rl.setVisibility(View.VISIBLE);

                            List<MGroupAndMembers> allGroup = mQRecommendGroups.getContent();
                            mAllGroupAndMembers.clear();
                            mAllGroupAndMembers.addAll(allGroup);

                            // 推荐的群最多显示前3项
                            mGroupAndMembers.clear();
                            // For example, with 5 recommended groups the pager shows the first 3
                            // while all 5 stay in mAllGroupAndMembers.
                            for (int i = 0; i < allGroup.size() && i < 3; i++) {
                                mGroupAndMembers.add(allGroup.get(i));
                            }

                            recommend_group_vp.setAdapter(mGroupRecommendAdapter);
                            mGroupRecommendAdapter.notifyDataSetChanged();
                        } else {
                            recommend_rl.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(AppException exception) {
                        super.onError(exception);
                    }
                });

        // 加载我加入的群
        curPage = 1;
        // Reload also passes through here, so the page resets to 1 and action 1 replaces the list
        // instead of appending.
        loadLvGroupData(mAccessToken, curPage, 20, mUserID, mCommunityID, 1);
    }

    private void onLoad() {
        group_lv.stopLoadMore();
    }

    // 加载我加入的群的信息
    private void loadLvGroupData(String mAccessToken, int curPage,
                                 int maxPageSize, String userID, String communityID,
                                 final int action) {

        groupService.getUserGroups(curPage, maxPageSize, userID, communityID,
                new DataCallbackHandler<Void, Void, MPageObject<MGroup>>(errorHandler) {

                    @Override
                    public void onSuccess(MPageObject<MGroup> mGroups) {
                        super.onSuccess(mGroups);

                        // 主体部分可见
                        group_lv.setVisibility(View.VISIBLE);
                        // Any response ends the loading dialog and the pending load-more.
                        progressHide();
                        onLoad();

                        if (null != mGroups) {

                            totalNumber = mGroups.getTotalNumber();
                            totalPage = mGroups.getTotalPage();
                            // With totalPage 3, page 3 turns pull-to-load off and page 4 returns
                            // without touching the list. The check reads the field, not the
                            // parameter.
                            if (MyGroupFragment.this.curPage > totalPage) {
                                resetNullNotification();
                                group_lv.setPullLoadEnable(false);
                                return;
                            } else if (MyGroupFragment.this.curPage == totalPage) {
                                group_lv.setPullLoadEnable(false);
                            } else {
                                group_lv.setPullLoadEnable(true);
                            }

                            // 如果不是加载更多
                            if (action != 3) {
                                // Any action other than 3 (load-more) clears the old entries
                                // first, so a reload does not duplicate rows.
                                mGroupList.clear();
                            }
                            mGroupList.addAll(mGroups.getContent());

                            if (mGroupList.size() > 0) {
                                // With 5 groups, the title becomes the group title followed by "
                                // (5)"; an empty list shows the plain title.
                                setTitle(String.format("%s (%d)", mContext.getResources().getString(R.string.title_group),
                                        mGroupList.size()));
                            } else {
                                setTitle(R.string.title_group);
                            }

                            mGroupSpaceAdapter.notifyDataSetChanged();
                        }

                        // 列表为空时显示空提示
                        resetNullNotification();
                    }

                    @Override
                    public void onError(AppException exception) {
                        super.onError(exception);
                        progressHide();
                        onLoad();
                        // A failed joined-groups fetch hides both sections and shows hint state 2;
                        // the hint's reload runs loadGroupInfo again.
                        resetWebError();
                    }
                }
        );
    }

    // 重置没有数据的提示
    private void resetNullNotification() {
        // State 1 is shown whenever the joined list is null or empty, and the hint is hidden
        // otherwise.
        if (mGroupList == null || mGroupList.size() == 0) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setState(1);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }


    // 重置web_error提示
    private void resetWebError() {
        //底下列表初始化是加载不成功的
        recommend_rl.setVisibility(View.INVISIBLE);
        group_lv.setVisibility(View.INVISIBLE);

        hintView.setVisibility(View.VISIBLE);
        hintView.setState(2);
    }

    // 广播接收者
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("group".equals(action)) {
                // Both the group and the type extras are required; otherwise only the empty hint
                // is re-evaluated.
                MGroup mGroup = (MGroup) intent.getSerializableExtra("group");
                String type = intent.getStringExtra("type");
                if (type != null && mGroup != null) {
                    if ("group_quit".equals(type)) {
                        // A quit removes the group by ID and redraws only if something was
                        // removed.
                        if (FeedUtil.deleteGroup(mGroup.getgID(), mGroupList)) {
                            mGroupSpaceAdapter.notifyDataSetChanged();
                        }
                    } else if ("group_join".equals(type)) {
                        // A join updates the group if it is already listed, otherwise inserts it
                        // at the top; the list is redrawn either way.
                        if (!FeedUtil.refreshGroup(mGroup, mGroupList)) {
                            mGroupList.add(0, mGroup);
                        }
                        mGroupSpaceAdapter.notifyDataSetChanged();
                    } else {
                        // Any other type only updates a group already in the list.
                        if (FeedUtil.refreshGroup(mGroup, mGroupList)) {
                            mGroupSpaceAdapter.notifyDataSetChanged();
                        }
                    }
                }
                resetNullNotification();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (messageReceiver != null) {
            // Unregistered on the same context it was registered with, and cleared so a second
            // destroy skips this.
            mContext.unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public String getPageID() {
        return "PersonalGroupList";
    }
}
