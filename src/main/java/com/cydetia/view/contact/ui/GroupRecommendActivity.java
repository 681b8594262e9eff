/*
 * Shows the groups recommended for the cached community and opens a group's detail screen when a
 * row is tapped. loadLayout must run before processLogic, because it creates the list and the
 * adapter that processLogic attaches and then fills. The request callback appends into the same
 * list object the adapter was built on, so a single notifyDataSetChanged redraws the rows.
 */
package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.view.contact.adapter.GroupSearchAdapter;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class GroupRecommendActivity extends BaseTopActivity implements AdapterView.OnItemClickListener {

    private String mUserID;
    private String mCommunityID;
    private List<MGroup> mGroupList;
    private GroupService groupService;

    private MUListView group_lv;
    private GroupSearchAdapter mGroupSearchAdapter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_group_recommend);
        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();

        mGroupList = new ArrayList<>();
        groupService = ServiceFactory.getGroupService(mContext);

        // The adapter wraps mGroupList itself, so the list must be changed in place and never
        // replaced by a new list.
        mGroupSearchAdapter = new GroupSearchAdapter(mContext, mCommunityID, mGroupList, errorHandler);
    }

    @Override
    protected void findView() {
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.title_group_recommend);

        group_lv = (MUListView) findViewById(R.id.group_lv);
        // Paging stays off because the recommendations come from one request with no page number,
        // so there is never a further page to pull.
        group_lv.setPullLoadEnable(false);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        group_lv.setOnItemClickListener(this);
    }

    @Override
    public void onClickEvent(View view) {
        int viewId = view.getId();
        if (viewId == R.id.topbar_left) {
            finish();
        }
    }

    @Override
    protected void processLogic() {
        group_lv.setAdapter(mGroupSearchAdapter);
        groupService.getRecommendGroups(mCommunityID,
                new DataCallbackHandler<Void, Void, MPageObject<MGroupAndMembers>>(errorHandler) {
                    @Override
                    public void onSuccess(MPageObject<MGroupAndMembers> object) {
                        super.onSuccess(object);
                        // A null content leaves the list empty and skips the redraw. Each
                        // MGroupAndMembers is reduced to its MGroup, so the members are dropped
                        // and the adapter holds the same type as on the search screen.
                        if (object.getContent() != null) {
                            List<MGroupAndMembers> result = object.getContent();
                            for (int i = 0; i < result.size(); i++) {
                                mGroupList.add(result.get(i).getGroup());
                            }
                            mGroupSearchAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(AppException e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's MGroup is passed whole as the "group" extra, which GroupActivity reads
        // to show that group.
        MGroup mGroup = (MGroup) parent.getItemAtPosition(position);
        Intent intent = new Intent(mContext, GroupActivity.class);
        intent.putExtra("group", mGroup);
        startActivity(intent);
    }

    @Override
    public String getPageID() {
        return "GroupDetail";
    }
}
