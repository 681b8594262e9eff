/*
 * Shows a single-choice picker of roles grouped by category and returns the picked role to the
 * caller. During setup the view gets an empty list. getRoleCategory then fetches the current
 * person's role categories, turns them into tab labels and loads the roles of the first one. Each
 * later tab change reloads roles for that tab's tag. Both requests go through mOrganizationList,
 * which is refilled in place only when a non-empty role list arrives. Checking a scope converts it
 * back to a role, serializes it to JSON under "result" and finishes with result code 5.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.organization.MUserRole;
import com.cydetia.mobile.esn.model.organization.MUserRoleResponse;
import com.cydetia.mobile.esn.model.organization.MUserRolesCategory;
import com.cydetia.mobile.esn.model.organization.MUserRolesCategoryResponse;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.util.ScopeConvertor;
import com.cydetia.view.feed.view.OrgSelectView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleOptionActivity extends BaseTopActivity {

    private TopicPreset    mTopicPreset;

    private OrgSelectView  organizationScopeSelectView;        // 组织结构-可点击选择
    /**
     * The same instance is handed to the view in findView and later cleared and refilled, never
     * reassigned, so the view keeps seeing the current roles.
     */
    private List<ScopeModel>      mOrganizationList;                  // 功能组织结构
    private GroupService   mGroupService;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_scope_option);

        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(mContext.getResources().getString(R.string.role_option));

        mTopicPreset = (TopicPreset) getIntent().getSerializableExtra("topicPreset");

        mGroupService = ServiceFactory.getGroupService(mContext);
    }

    @Override
    protected void findView() {
        organizationScopeSelectView = (OrgSelectView) findViewById(R.id.organizationScopeSelectView);
        organizationScopeSelectView.setPullLoadEnable(false);
        organizationScopeSelectView.setPullRefreshEnable(false);
        // Single-choice role mode with the selection field and label row hidden, because a check
        // ends the screen at once in onScopeChecked.
        organizationScopeSelectView.setSupportMulti(false);
        organizationScopeSelectView.isRole = true;
        organizationScopeSelectView.hideSelect = true;

        organizationScopeSelectView.getSelected_et().setVisibility(View.GONE);
        organizationScopeSelectView.getHs_org_label().setVisibility(View.GONE);

        // 组织数据默认为空
        mOrganizationList = new ArrayList<ScopeModel>();
        // Starts empty; rows appear only after getRoleCategoryList succeeds.
        organizationScopeSelectView.setData(null, mOrganizationList, false, 3);
        
        // Called after the view is configured, because the callbacks write labels and rows
        // straight into organizationScopeSelectView.
        getRoleCategory();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);

        organizationScopeSelectView.setOnScopeCheckedListener(new OrgSelectView.OnScopeCheckedListener() {
            @Override
            public void onScopeChecked(ScopeModel scope) {
                if (scope == null) {
                    return;
                }

                Intent intent = new Intent();
                // The scope is converted back into a role model and sent as a JSON string, not as
                // a serializable object.
                intent.putExtra("result", JSONUtil.toJSON(ScopeConvertor.scopeToRole(scope)));
                // The back button also returns code 5, but with no "result" extra, so that extra
                // is what marks a real pick.
                setResult(5, intent);
                finish();
            }

            @Override
            public void onTabChange(String tag) {
                // Tabs are disabled while roles load and re-enabled in getRoleCategoryList's
                // onHandleFinal, whether the request succeeds or fails.
                organizationScopeSelectView.setTop1LabelEnable(false);
                getRoleCategoryList(tag);
            }

            @Override
            public void onLabelChange(ScopeModel scope, String labelId) {
            }
        });
    }

    @Override
    protected void onClickEvent(View v) {
        if (v.getId() == R.id.topbar_left) {
            setResult(5, new Intent());
            finish();
        }
    }

    @Override
    public String getPageID() {
        return null;
    }

    /**
     * 根据策略类别获得所有岗位列表
     * */
    private void getRoleCategoryList(String categoryID) {
        // Fetches the roles of categoryID for the cached person ID. A null response or an empty
        // list leaves the previous tab's rows on screen. Otherwise the shared list is replaced,
        // one converted scope per role, and the view is refreshed.
        mGroupService.getRoleCategoryList(categoryID, DJCacheUtil.readPersonID(), new DataCallbackHandler<Void, Void, MUserRoleResponse>() {
            @Override
            public void onSuccess(MUserRoleResponse response) {
                super.onSuccess(response);
                if (response != null) {
                    List<MUserRole> mUserRoleList = response.getContent();
                    if (mUserRoleList != null && mUserRoleList.size() > 0) {
                        mOrganizationList.clear();
                        for (MUserRole mUserRole : mUserRoleList) {
                            mOrganizationList.add(ScopeConvertor.roleToScope(mUserRole));
                        }
                        organizationScopeSelectView.setOrgNormList(mOrganizationList);
                        organizationScopeSelectView.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                // Failures only show a toast; the current rows stay.
                showErrorToast(mContext.getResources().getString(R.string.tips_get_failed));
            }

            @Override
            public void onHandleFinal() {
                // Runs after success or error, so tabs are re-enabled and the view's loading state
                // is ended in both cases.
                organizationScopeSelectView.setTop1LabelEnable(true);
                organizationScopeSelectView.onLoad();
                super.onHandleFinal();
            }
        });
    }

    /**
     * 根据当前人员ID得到岗位类别列表
     * */
    private void getRoleCategory() {
        // Each category becomes a label map with "name" for display and "tag" holding the category
        // ID, which onTabChange later passes back as its tag.
        mGroupService.getRoleCategory(DJCacheUtil.readPersonID(), new DataCallbackHandler<Void, Void, MUserRolesCategoryResponse>() {
            @Override
            public void onSuccess(MUserRolesCategoryResponse response) {
                super.onSuccess(response);
                if (response != null) {
                    List<MUserRolesCategory> mUserRoleList = response.getContent();
                    ArrayList<Map<String, String>> labelList = new ArrayList<Map<String, String>>();

                    if (mUserRoleList != null) {
                        for (int i = 0; i < mUserRoleList.size(); i++) {
                            Map<String, String> label = new HashMap<String, String>();
                            label.put("name", mUserRoleList.get(i).getRoleCategoryName());
                            label.put("tag", mUserRoleList.get(i).getRoleCategoryID());
                            labelList.add(label);
                        }

                        // Set even when the list is empty, but only if the content is non-null.
                        organizationScopeSelectView.setTopLabelList(labelList);
                        
                        if(labelList.size()>0){
                            // Loads the first tab automatically. For example, categories A (ID
                            // "a1") and B (ID "b2") give two labels and a role request for "a1".
                            getRoleCategoryList( labelList.get(0).get("tag") );
                        }
                    }

                }
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                showErrorToast(mContext.getResources().getString(R.string.tips_get_failed));
            }

            @Override
            public void onHandleFinal() {
                // Same cleanup as the role request, run after success or error.
                organizationScopeSelectView.setTop1LabelEnable(true);
                organizationScopeSelectView.onLoad();

                super.onHandleFinal();
            }
        });

    }

}
