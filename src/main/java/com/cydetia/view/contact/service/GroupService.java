/*
 * Declares callback-based group operations: share checks, organisation trees, recommended and user
 * groups, search, membership changes, messages, member lists and role categories. Every method
 * returns void and reports through a DataCallbackHandler whose last type argument is the result
 * type. Join and quit calls carry Void there, so their handlers receive no payload. Paging is
 * always by a page number and an amount.
 */
package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.mobile.esn.model.organization.MAllorgs;
import com.cydetia.mobile.esn.model.organization.MUserRoleResponse;
import com.cydetia.mobile.esn.model.organization.MUserRolesCategoryResponse;

public interface GroupService {
    /**********************消息分享**********************/
    void checkGroup(String accessToken, String groupID, DataCallbackHandler<Void, Void, MReturnObject> callbackHandler) ;
    
    /**
     * 不考虑可见范围
     * @param companyId
     * @param orgId
     * @param type
     * @param keyword
     */
    void getNormOrgs(String companyId, String orgId, String type, String keyword, String communityID, DataCallbackHandler<Void, Void, MAllorgs> callbackHandler) ;

    /**
     * 考虑可见范围
     * @param companyId
     * @param orgId
     * @param type
     * @param keyword
     */
    void getConnectOrgs(String companyId, String orgId, String type,String keyword, String communityID, DataCallbackHandler<Void, Void, MAllorgs> callbackHandler) ;
    
    /**********************消息分享**********************/
    void getRecommendGroups(String communityID, DataCallbackHandler<Void, Void, MPageObject<MGroupAndMembers>> callbackHandler) ;
    
    /**
     * Three overloads share this name. Two deliver a page of MGroup, with or without a
     * communityID. The one taking groupID delivers a single MGroup.
     */
    void getUserGroups(Integer page, Integer amount,String accessToken, String communityID, DataCallbackHandler<Void, Void, MPageObject<MGroup>> callbackHandler) ;
    
    void getUserGroups(Integer page, Integer amount,String accessToken, DataCallbackHandler<Void, Void, MPageObject<MGroup>> callbackHandler) ;
    
    /**
     * Despite the shared name, this form looks up one group by groupID within a community and
     * needs no token.
     */
    void getUserGroups(String groupID, String communityID, DataCallbackHandler<Void, Void, MGroup> callbackHandler) ;
    
    /**********************圈子相关**********************/
    void searchMembersFormGroup(Integer page, Integer amount, String term,
			String groupID, String communityID, DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>> callbackHandler) ;
    
    /**
     * Pages by page and amount with a search term, like searchMembersFormGroup, but without a
     * groupID.
     */
    void searchGroup(Integer page, Integer amount, String term,
			String communityID, DataCallbackHandler<Void, Void, MPageObject<MGroup>> callbackHandler) ;

    /***********************加入审批模式的群*******************************/
    void joinApproveGroup(String groupID, String accessToken, String communityID, String approvalContent, String approvedPerson, DataCallbackHandler<Void, Void, Void> callbackHandler) ;

    /**
     * Mirrors joinApproveGroup, with applyRemark and groupAdministrator in the places of
     * approvalContent and approvedPerson.
     */
    void quitApproveGroup(String groupID, String accessToken, String communityID, String applyRemark, String groupAdministrator, DataCallbackHandler<Void, Void, Void> callbackHandler) ;

    /**
     * Delivers pages of MGroupMessage for one group within one community.
     */
    void getGroupMessage(Integer page, Integer amount,
			String groupID, String communityID, DataCallbackHandler<Void, Void, MPageObject<MGroupMessage>> callbackHandler) ;
    
    /**
     * Same arguments as getGroupMessage, but the items are MGroupPerson.
     */
    void getGroupMembers(Integer page, Integer amount,
			String groupID, String communityID, DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>> callbackHandler) ;
    
    /**
     * The only method here whose handler uses String rather than Void as its second type argument.
     */
    void getGroup(String groupID, String communityID, DataCallbackHandler<Void, String, MGroup> callbackHandler) ;
    
    /**
     * Unlike joinApproveGroup, no approval text or approver is passed.
     */
    void joinGroup(String groupID, String accessToken, String communityID, DataCallbackHandler<Void, Void, Void> callbackHandler) ;
    
    void quitGroup(String groupID, String accessToken, String communityID, DataCallbackHandler<Void, Void, Void> callbackHandler) ;
    
    void getRoleCategory(String accessToken, DataCallbackHandler<Void, Void, MUserRolesCategoryResponse> callbackHandler) ;

    /**
     * Takes a roleCategoryID alongside the token, while getRoleCategory takes only the token.
     */
    void getRoleCategoryList(String roleCategoryID, String accessToken, DataCallbackHandler<Void, Void, MUserRoleResponse> callbackHandler) ;
}
