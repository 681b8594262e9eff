/*
 * Shows a paged list of group sign-in records for the cached community and keeps it in step with
 * broadcasts from the per-person screen. initData creates the list, the sign-in service, the
 * cached token and community ID, and the adapter, and registers a receiver for the "signgroup"
 * action. findView and setListener then bind the list view, hint view and listeners, and
 * processLogic starts the first load, so the views must be bound before setListener and
 * processLogic run. All fetching goes through loadData: type 1 replaces the list (first load,
 * pull-to-refresh, retry) and type 3 appends another page. The loader, the adapter and the
 * receiver all share the same list object, and the receiver is unregistered in onDestroy.
 */
package com.cydetia.view.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.adapter.GroupSignInStateAdapter;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.app.util.SignUtil;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class GroupSignInListFragment extends BaseFragment {

    // 当前页数
    private int curPage = 1;

    private MListView signin_lv;

    private HintView hintView;

    private SignInService service;

    /**
     * The adapter reads this same list object, so any change made here appears on screen only
     * after notifyDataSetChanged.
     */
    private List<MSignGroup> list;

    private GroupSignInStateAdapter adapter;

    private MessageReceiver messageReceiver;

    private String mAccessToken;

    private String mCommunityID;

    @Override
    protected void initData(Bundle savedInstanceState) {
        list = new ArrayList<MSignGroup>();
        service = ServiceFactory.getSignInService(mContext);
        mAccessToken = DJCacheUtil.readToken();
        mCommunityID = DJCacheUtil.readCommunityID();
        adapter = new GroupSignInStateAdapter(mContext, mAccessToken, mCommunityID, list);

        // 注册广播接收器
        messageReceiver = new MessageReceiver();
        IntentFilter mainFilter = new IntentFilter();
        // PersonSignInListActivity sends this action with a "type" extra of "group_refresh" or
        // "group_close", handled by MessageReceiver below.
        mainFilter.addAction("signgroup");
        mContext.registerReceiver(messageReceiver, mainFilter);
    }

    @Override
    protected void findView() {
        setTitle(R.string.title_signin_case);
        hintView = (HintView) findViewById(R.id.hint_view);
        signin_lv = (MListView) findViewById(R.id.signin_lv);
        signin_lv.setAdapter(adapter);
        hintView.setReloadListener(new ReloadListener() {

            @Override
            public void reloadData() {

                hintView.setState(3);
                // Going back to page 1 with type 1 makes a retry replace the rows rather than
                // append to them.
                curPage = 1;
                loadData(1, curPage);
            }
        });
    }

    @Override
    protected void setListener() {
        // 设置监听器
        signin_lv.setXListViewListener(new MListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                curPage = 1;
                // 获取刷新的数据
                loadData(1, curPage);
            }

            @Override
            public void onLoadMore() {
                // The increment comes first so the request carries the next page, e.g. after page
                // 2 it asks for page 3.
                curPage++;
                // 获取更多数据
                loadData(3, curPage);
            }
        });
    }

    @Override
    protected void onClickEvent(View view) {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_groupsignin_list;
    }

    @Override
    protected void processLogic() {
        // Load-more stays off until a successful response reports more pages than the one already
        // loaded.
        signin_lv.setPullLoadEnable(false);
        signin_lv.setRefreshTimeVisiable(false);
        hintView.setState(3);
        loadData(1, curPage);
    }

    private void loadData(final int type, final int curPage) {
        // 获取班级考勤列表
        service.getGroupSignInList(mCommunityID, null, curPage, new DefaultDataCallbackHandler<Void, Void, MPageObject<MSignGroup>>(errorHandler) {

            @Override
            public void onSuccess(MPageObject<MSignGroup> retContent) {
                if (null != retContent) {
                    int totalPage = retContent.getTotalPage();
                    List<MSignGroup> content = retContent.getContent();
                    if (null == content || content.size() == 0) {
                        // An empty page clears the rows only on a replace, so an empty load-more
                        // keeps what is already shown.
                        if (1 == type) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // 加载完毕
                        signin_lv.setPullLoadEnable(false);
                    } else {
                        if (1 == type) {
                            list.clear();
                            // When a fresh load outside MainActivity finds exactly one group, that
                            // group's person screen opens instead and the host is finished with no
                            // transition animation. The return skips the list and hint updates,
                            // since the screen is closing.
                            if (!(mActivity instanceof MainActivity) && content.size() == 1) {
                                Intent personIntent = new Intent(mContext, PersonSignInListActivity.class);
                                personIntent.putExtra("signGroup", content.get(0));
                                mContext.startActivity(personIntent);
                                mActivity.finish();
                                mActivity.overridePendingTransition(0, 0);
                                return;
                            }
                        }
                        list.addAll(content);
                        adapter.notifyDataSetChanged();
                        // Example: with totalPage 3, pages 1 and 2 leave load-more on and page 3
                        // turns it off.
                        if (GroupSignInListFragment.this.curPage >= totalPage) {
                            signin_lv.setPullLoadEnable(false);
                        } else {
                            signin_lv.setPullLoadEnable(true);
                        }
                    }
                }
                // Runs even when retContent is null, so the list view is shown again and the empty
                // hint is updated after any success.
                resetNullNotification(); 
                onLoad();
                super.onSuccess(retContent);
            }

            @Override
            public void onError(AppException e) {
                onLoad();
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again.
                if (3 == type) {
                    GroupSignInListFragment.this.curPage--;
                }
                signin_lv.setVisibility(View.INVISIBLE);
                hintView.setVisibility(View.VISIBLE);
                hintView.setState(2);
                super.onError(e);
            }
        });
    }

    private void onLoad() {
        signin_lv.stopRefresh();
        signin_lv.stopLoadMore();
    }

    @Override
    public String getPageID() {
        return null;
    }

    /**
     * Makes the list visible, then shows the hint with the empty-list text only when no rows are
     * left.
     */
    private void resetNullNotification() {
        signin_lv.setVisibility(View.VISIBLE);
        if (list.size() == 0) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setState(1);
            hintView.setBlankText(mContext.getResources().getString(R.string.prompt_group_signin));
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies group changes sent from the person screen to the shared list. The adapter and hint
     * are refreshed only when SignUtil returns true, and actions, types or groups that do not
     * match are ignored.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("signgroup".equals(intent.getAction())) {
                MSignGroup signGroup = (MSignGroup) intent.getSerializableExtra("signGroup");
                String type = intent.getStringExtra("type");
                if (null != signGroup) {
                    if ("group_refresh".equals(type)) {
                        if (SignUtil.refreshGroup(signGroup, list)) {
                            adapter.notifyDataSetChanged();
                            resetNullNotification(); 
                        }
                    } else if ("group_close".equals(type)) {
                        if (SignUtil.deleteGroup(signGroup, list)) {
                            adapter.notifyDataSetChanged();
                            resetNullNotification(); 
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // 注销广播接收器
        if (null != messageReceiver) {
            // Matches the registration made in initData; the null check covers a destroy that
            // happens before initData has run.
            mContext.unregisterReceiver(messageReceiver);
        }
        super.onDestroy();
    }
}
