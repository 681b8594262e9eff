/*
 * Turns each group, membership and organization call of GroupProvider into one HTTP request made
 * through the inherited BaseHttpProvider helpers. Every method copies its arguments into a fresh
 * parameter map and resolves the endpoint URL from Configuration using the inherited mContext. It
 * then calls requestGet or requestPost. Read methods take the response body as a JSON string and
 * build a model object from it with JSONUtil, passing a Gson TypeToken when the target is a
 * generic page such as MPageObject of groups, members or messages. Join, quit and approval methods
 * post their parameters and return nothing. No fields are declared here, so calls share no state
 * beyond what the superclass keeps.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.mobile.esn.model.organization.MAllorgs;
import com.cydetia.mobile.esn.model.organization.MUserRoleResponse;
import com.cydetia.mobile.esn.model.organization.MUserRolesCategoryResponse;
import com.cydetia.view.contact.provider.GroupProvider;
import com.cydetia.view.main.util.Configuration;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 群组信息提供者（Http）
 */
public class GroupProviderHttpImpl extends BaseHttpProvider implements GroupProvider {

    /**
     * The context goes to BaseHttpProvider; the methods below pass the inherited mContext to
     * Configuration when building each endpoint URL.
     */
    public GroupProviderHttpImpl(Context context) {
        super(context);
    }

    @Override
    public MGroup find(String communityID, String groupID) throws AppException {
        // GET parameters are all strings, so this map is typed String to String, unlike the
        // Object-valued maps built for the POST calls below.
        Map<String, String> params = new HashMap<String, String>();
        params.put("communityID", communityID);
        params.put("groupID", groupID);
        // The group detail URL comes from a dedicated Configuration getter, whereas join, quit and
        // check build theirs with getMobileUrl and a string resource.
        String result = super.requestGet(Configuration.getGroupShow(mContext), params);
        // JSONUtil maps the raw response text onto a single MGroup; no status check happens here,
        // so the caller gets whatever the parse produces.
        MGroup group = JSONUtil.parseJSON(result, MGroup.class);
        return group;
    }

    @Override
    public void joinGroup(String communityID, String groupID, String groupType) throws AppException {
        // Posted parameters go in a String-to-Object map, the map type passed to requestPost here,
        // even though all three values are strings.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        params.put("groupID", groupID);
        params.put("groupType", groupType);
        // The path comes from the string resource group_join via getMobileUrl; the response body
        // is never read, so the caller receives no result object.
        super.requestPost(Configuration.getMobileUrl(mContext, R.string.group_join), params);
    }

    @Override
    public void quitGroup(String communityID, String groupID, String groupType) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        params.put("groupID", groupID);
        params.put("groupType", groupType);
        // Mirrors joinGroup with the same three parameters; only the resource key group_quit
        // differs.
        super.requestPost(Configuration.getMobileUrl(mContext, R.string.group_quit), params);
    }

    @Override
    public MReturnObject checkGroup(String communityID, String groupIDs) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("communityID", communityID);
        // groupIDs is sent as a single value exactly as given; nothing here splits or validates
        // it.
        params.put("groupIDs", groupIDs);
        String result = super.requestGet(Configuration.getMobileUrl(mContext, R.string.group_check), params);
        MReturnObject groupReturn = JSONUtil.parseJSON(result, MReturnObject.class);
        return groupReturn;
    }

    @Override
    public MGroup getUserGroups(String groupID, String communityID) throws AppException {
        // This overload takes groupID before communityID, the reverse of find, and returns one
        // MGroup from the getUserGroups endpoint rather than a page.
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupID", groupID);
        params.put("communityID", communityID);
        String result = super.requestGet(Configuration.getUserGroups(mContext), params);
        MGroup group = JSONUtil.parseJSON(result, MGroup.class);
        return group;
    }

    @Override
    public MPageObject<MGroupPerson> getGroupMembers(Integer page, Integer count, String groupID, String communityID) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        // Concatenating with an empty string turns the Integer into its decimal text, e.g. page 2
        // becomes "2"; a null page is not rejected and is sent as the text "null".
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("groupID", groupID);
        params.put("communityID", communityID);
        String result = super.requestGet(Configuration.getGroupMembers(mContext), params);
        // The anonymous TypeToken subclass keeps the generic argument MGroupPerson at runtime, so
        // Gson builds the page's items as MGroupPerson objects instead of generic maps.
        MPageObject<MGroupPerson> pageGroupPersons = JSONUtil.parseJSON(result, new TypeToken<MPageObject<MGroupPerson>>(){}.getType());
        return pageGroupPersons;
    }

    @Override
    public MPageObject<MGroup> getUserGroups(Integer page, Integer count, String communityID) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("communityID", communityID);
        // Paged overload without a person ID: it uses the getAllUserGroups endpoint for the given
        // community.
        String result = super.requestGet(Configuration.getAllUserGroups(mContext), params);
        MPageObject<MGroup> pageGroups = JSONUtil.parseJSON(result, new TypeToken<MPageObject<MGroup>>(){}.getType());
        return pageGroups;
    }

    @Override
    public MPageObject<MGroup> searchGroup(Integer page, Integer count, String term, String communityID) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("term", term);
        params.put("communityID", communityID);
        // Search shares the paging keys and result type of the group listings; only the term
        // parameter and the searchGroup endpoint differ.
        String result = super.requestGet(Configuration.searchGroup(mContext), params);
        MPageObject<MGroup> pageGroups = JSONUtil.parseJSON(result, new TypeToken<MPageObject<MGroup>>(){}.getType());
        return pageGroups;
    }


    @Override
    public MPageObject<MGroupMessage> getGroupMessage(Integer page, Integer count,String groupID, String communityID) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("groupID", groupID);
        params.put("communityID", communityID);
        // Messages come back as a page of MGroupMessage, selected by the same page, count, groupID
        // and communityID keys used for the member list.
        String result = super.requestGet(Configuration.getGroupMessage(mContext), params);
        MPageObject<MGroupMessage> pageGroupMessage = JSONUtil.parseJSON(result, new TypeToken<MPageObject<MGroupMessage>>(){}.getType());
        return pageGroupMessage;
    }

    @Override
    public void joinApproveGroup(String communityID, String groupID, String personID, String result, String inviteNotificationID) throws AppException {
        // result and inviteNotificationID are forwarded unchanged; nothing here checks their
        // values.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        params.put("groupID", groupID);
        params.put("personID", personID);
        params.put("result", result);
        params.put("inviteNotificationID", inviteNotificationID);
        super.requestPost(Configuration.joinApproveGroup(mContext), params);
    }

    @Override
    public void quitApproveGroup(String communityID, String groupID, String personID, String result, String inviteNotificationID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        params.put("groupID", groupID);
        params.put("personID", personID);
        params.put("result", result);
        params.put("inviteNotificationID", inviteNotificationID);
        // Takes the same five parameters as joinApproveGroup; only the quitApproveGroup endpoint
        // differs.
        super.requestPost(Configuration.quitApproveGroup(mContext), params);
    }

    @Override
    public MPageObject<MGroupAndMembers> getRecommendGroups(String communityID) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("communityID", communityID);
        // Recommendations send only the community, with no page or count parameters.
        String result = super.requestGet(Configuration.getRecommendGroups(mContext), params);
        MPageObject<MGroupAndMembers> pageGroupAndMembers = JSONUtil.parseJSON(result, new TypeToken<MPageObject<MGroupAndMembers>>(){}.getType());
        return pageGroupAndMembers;
    }

    @Override
    public MPageObject<MGroup> getUserGroups(Integer page, Integer count, String personID, String communityID) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("personID", personID);
        params.put("communityID", communityID);
        // Adding personID switches this overload to the getAssignUserGroups endpoint, while the
        // three-argument overload uses getAllUserGroups.
        String result = super.requestGet(Configuration.getAssignUserGroups(mContext), params);
        MPageObject<MGroup> pageGroups = JSONUtil.parseJSON(result, new TypeToken<MPageObject<MGroup>>(){}.getType());
        return pageGroups;
    }

    @Override
    public MPageObject<MGroupPerson> searchMembersFormGroup(Integer page, Integer count, String groupID, String communityID, String content) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("groupID", groupID);
        params.put("communityID", communityID);
        // The search text goes under the key content, not term as in searchGroup, so the two
        // searches do not share a parameter name.
        params.put("content", content);
        String result = super.requestGet(Configuration.searchMembersFormGroup(mContext), params);
        MPageObject<MGroupPerson> pageGroupPersons = JSONUtil.parseJSON(result, new TypeToken<MPageObject<MGroupPerson>>(){}.getType());
        return pageGroupPersons;
    }

    @Override
    public MAllorgs getConnectOrgs(String level, String orgID, String personID, String communityID, String orgAspectId) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("level", level);
        params.put("orgID", orgID);
        params.put("personID", personID);
        params.put("communityID", communityID);
        params.put("orgAspectId", orgAspectId);
        String result = super.requestGet(Configuration.getAssignConnectOrgs(mContext), params);
        // A TypeToken of a non-generic class resolves to the same type as MAllorgs.class, so
        // parsing works as in the class-based calls above.
        MAllorgs allorgs = JSONUtil.parseJSON(result, new TypeToken<MAllorgs>(){}.getType());
        return allorgs;
    }

    @Override
    public MAllorgs getNormOrgs(String level, String orgID, String personID, String communityID, String orgAspectId) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("level", level);
        params.put("orgID", orgID);
        params.put("personID", personID);
        params.put("communityID", communityID);
        params.put("orgAspectId", orgAspectId);
        // Sends the same parameters as getConnectOrgs; the two differ only in endpoint,
        // getAssignNormOrgs here.
        String result = super.requestGet(Configuration.getAssignNormOrgs(mContext), params);
        MAllorgs allorgs = JSONUtil.parseJSON(result, new TypeToken<MAllorgs>(){}.getType());
        return allorgs;
    }

    /**
     * 组织职务
     */
    @Override
    public MUserRoleResponse getRoleCategoryList(String categoryID, String personID) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("categoryID", categoryID);
        params.put("personID", personID);
        // Both role lookups send personID; this one also sends categoryID and parses the reply
        // into MUserRoleResponse.
        String result = super.requestGet(Configuration.getRoleCategoryListUrl(mContext), params);
        MUserRoleResponse response = JSONUtil.parseJSON(result, new TypeToken<MUserRoleResponse>(){}.getType());
        return response;
    }

    @Override
    public MUserRolesCategoryResponse getRoleCategory(String personID) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("personID", personID);
        // personID alone goes to the role category endpoint, and the reply is parsed into
        // MUserRolesCategoryResponse.
        String result = super.requestGet(Configuration.getRoleCategoryUrl(mContext), params);
        MUserRolesCategoryResponse response = JSONUtil.parseJSON(result, new TypeToken<MUserRolesCategoryResponse>(){}.getType());
        return response;
    }

}
