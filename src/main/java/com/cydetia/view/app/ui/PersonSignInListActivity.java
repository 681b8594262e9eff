/*
 * Shows the members of one group as rows of up to four, with a circle showing the group's sign-in
 * rate. loadLayout takes the group from the "signGroup" extra and builds the list and adapter.
 * processLogic draws the rate from that extra and loads page 1 of members. Refresh and retry also
 * call loadGroupInfo, which fetches the group again by ID. If the group is gone it broadcasts
 * "group_close" and clears signGroup; otherwise it broadcasts "group_refresh" with the new data
 * and redraws the rate. loadData fetches PAGE_COUNT members per page and packs them into rows
 * through buildList.
 */
package com.cydetia.view.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.adapter.PersonSignInStateAdapter;
import com.cydetia.view.app.model.MPersonSignInState;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.app.widget.CirclePercentView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class PersonSignInListActivity extends BaseTopActivity {

    /**
     * Members requested per page; 48 members fill 12 rows of four.
     */
    private int PAGE_COUNT = 48;

    // 当前页数
    private int curPage = 1;

    private MSignGroup signGroup;

    /**
     * Read once in loadLayout and kept after signGroup is cleared, so later loads still ask for
     * the same group.
     */
    private String groupID;

    private MListView signin_lv;

    private HintView hintView;

    private RelativeLayout top_bar;

    private SignInService service;

    private CirclePercentView sign_percent;

    private List<MPersonSignInState> list;

    private PersonSignInStateAdapter adapter;

    private String mAccessToken;

    private String mCommunityID;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_person_signin);
        service = ServiceFactory.getSignInService(mContext);
        mAccessToken = DJCacheUtil.readToken();
        mCommunityID = DJCacheUtil.readCommunityID();
        // The "signGroup" extra must be present, because its ID is read on the next line.
        signGroup = (MSignGroup) getIntent().getSerializableExtra("signGroup");
        groupID = signGroup.getgID();
        list = new ArrayList<MPersonSignInState>();
        adapter = new PersonSignInStateAdapter(mContext, mAccessToken, mCommunityID, list);
    }

    @Override
    protected void findView() {
        topbarView.setLeftImage(R.drawable.button_back);
        if (null != signGroup && !StringUtil.isBlank(signGroup.getgName())) {
            topbarView.setTitle(signGroup.getgName());
        } else {
            topbarView.setTitle(R.string.title_groups);
        }
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        sign_percent = (CirclePercentView) findViewById(R.id.sign_percent);
        signin_lv = (MListView) findViewById(R.id.signin_lv);
        signin_lv.setAdapter(adapter);
        hintView = (HintView) findViewById(R.id.hint_view);
        hintView.setReloadListener(new ReloadListener() {

            @Override
            public void reloadData() {
                hintView.setState(3);
                curPage = 1;
                // Retry fetches the group again as well as the members, whereas the first load in
                // processLogic uses the group from the extra.
                loadGroupInfo();
                loadData(1, curPage);
            }
        });
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        customViews.add(new CustomView(top_bar, 0, ThemeEngine.getInstance().getColor("titleColor",
                R.color.topbar_blue)));
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        // 设置监听器
        signin_lv.setXListViewListener(new MListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                curPage = 1;
                // 获取刷新的签到数据
                loadGroupInfo();
                loadData(1, curPage);
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last one requested, e.g. page 2 after the first
                // load.
                curPage++;
                // 获取更多签到数据
                loadData(3, curPage);
            }
        });
    }

    @Override
    protected void onClickEvent(View view) {
        if (view.getId() == R.id.topbar_left) {
            finish();
        }
    }

    @Override
    protected void processLogic() {
        signin_lv.setPullLoadEnable(false);
        signin_lv.setRefreshTimeVisiable(false);
        // 设置签到率
        setSignPercent();
        // 获取班级考勤列表
        loadData(1, curPage);
    }

    @Override
    public String getPageID() {
        return null;
    }

    private void setSignPercent() {
        // Passes the group's member count and signed count, e.g. 30 members with 24 signed gives
        // setProgress(30, 24, ...).
        if (null != signGroup && null != signGroup.getPersonNum() && null != signGroup.getSignNum()) {
            sign_percent.setProgress(signGroup.getPersonNum().intValue(), signGroup.getSignNum().intValue(), Constants.CIRCLE_PERCENT_DYNAMIC);
        } else {
            // A null signGroup or a null person count shows 0 people; a null sign count falls back to 0.
            int personNum = (null != signGroup && null != signGroup.getPersonNum()) ? signGroup.getPersonNum().intValue() : 0;
            sign_percent.setProgress(personNum, 0, Constants.CIRCLE_PERCENT_DYNAMIC);
        }
    }

    private void loadGroupInfo() {
        // 获取班级信息
        service.getGroupSignInList(mCommunityID, groupID, 1, new DefaultDataCallbackHandler<Void, Void, MPageObject<MSignGroup>>(errorHandler) {

            @Override
            public void onSuccess(MPageObject<MSignGroup> retContent) {
                signin_lv.setVisibility(View.VISIBLE);
                if (null != retContent) {
                    List<MSignGroup> content = retContent.getContent();
                    // An empty result means the group's sign-in has ended, so the group list is
                    // told to remove it.
                    if (null == content || content.size() == 0) {
                        Intent intent = new Intent();
                        intent.setAction("signgroup");
                        intent.putExtra("signGroup", signGroup);
                        intent.putExtra("type", "group_close");
                        // Limiting the broadcast to this package lets GroupSignInListFragment's
                        // receiver get it.
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);
                        // 班级考勤结束
                        signGroup = null;
                        sign_percent.setProgress(0, 0, Constants.CIRCLE_PERCENT_DYNAMIC);
                        resetNullNotification();   
                    } else {
                        // The fresh group replaces the copy from the extra, so setSignPercent
                        // below uses the latest counts.
                        signGroup = content.get(0);
                        if (null != signGroup) {
                            Intent intent = new Intent();
                            intent.setAction("signgroup");
                            intent.putExtra("type", "group_refresh");
                            intent.putExtra("signGroup", signGroup);
                            intent.setPackage(mContext.getPackageName());
                            mContext.sendBroadcast(intent);
                        }
                        // 设置签到率
                        setSignPercent();
                    }
                }
                super.onSuccess(retContent);
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
            }
        });
    }

    /**
     * Type 1 replaces the rows and type 3 appends them. The curPage parameter, not the field,
     * decides whether more pages remain.
     */
    private void loadData(final int type, final int curPage) {
        // 获取班级考勤列表
        service.getPersonSignInList(groupID, mCommunityID, curPage, PAGE_COUNT, new DefaultDataCallbackHandler<Void, Void, MPageObject<MDateMood>>(
                errorHandler) {

            @Override
            public void onSuccess(MPageObject<MDateMood> retContent) {
                signin_lv.setVisibility(View.VISIBLE);
                // The clear happens before the response is checked, so a refresh with a null
                // response leaves the list empty.
                if (1 == type) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                if (null != retContent) {
                    List<MDateMood> content = retContent.getContent();
                    if (null != content && content.size() != 0) {
                        // Each page is packed into rows on its own, so a page whose size is not a
                        // multiple of four ends in a short row.
                        list.addAll(buildList(content));
                        adapter.notifyDataSetChanged();
                        // 总页数
                        int page = retContent.getTotalPage().intValue();
                        if (curPage >= page) {
                            signin_lv.setPullLoadEnable(false);
                        } else {
                            signin_lv.setPullLoadEnable(true);
                        }
                    } else {
                        // 加载完毕
                        signin_lv.setPullLoadEnable(false);
                    }
                }
                resetNullNotification(); 
                onLoad();
                super.onSuccess(retContent);
            }

            @Override
            public void onError(AppException e) {
                onLoad();
                // On failure the list is hidden and the hint shows its error state.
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

    /**
     * Unlike the fragment's version, this does not make the list visible, because callers already
     * do. The group-closed text is set only once signGroup has been cleared.
     */
    private void resetNullNotification() {
        if (list.size() == 0) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setState(1);
            if (null == signGroup) {
                hintView.setBlankText(getResources().getString(R.string.tips_group_closed));
            }
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    // 每行最多四个人
    private List<MPersonSignInState> buildList(List<MDateMood> personList) {
        List<MPersonSignInState> list = new ArrayList<MPersonSignInState>();
        // An empty or null input gives an empty list of rows.
        if (null == personList || personList.size() == 0) {
            return list;
        }
        int len = personList.size();        
        int num = 0;
        // Rounds up: 8 members give 2 rows and 10 give 3.
        if (len % 4 == 0) {
            num = len / 4;
        } else {
            num = len / 4 + 1;
        }
        for (int i = 0; i < num; i++) {
            MPersonSignInState signState = new MPersonSignInState();
            // The row is added before it is filled, so a row left short by a break below is still
            // returned.
            list.add(signState);
            int j = i * 4;
            signState.addPersonMood(personList.get(j));
            // Every row except the last takes exactly four members. The last row takes what is
            // left; e.g. with 10 members, row 3 starts at j = 8, adds members 8 and 9, and breaks
            // at j + 2 = 10.
            if (i < num - 1) {
                signState.addPersonMood(personList.get(j + 1));
                signState.addPersonMood(personList.get(j + 2));
                signState.addPersonMood(personList.get(j + 3));
            } else {
                if (j + 1 >= len) {
                    break;
                } else {
                    signState.addPersonMood(personList.get(j + 1));
                }
                if (j + 2 >= len) {
                    break;
                } else {
                    signState.addPersonMood(personList.get(j + 2));
                }
                if (j + 3 >= len) {
                    break;
                } else {
                    signState.addPersonMood(personList.get(j + 3));
                }
            }
        }
        return list;
    }
}
