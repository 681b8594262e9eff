package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.mobile.esn.model.organization.MAllorgs;
import com.cydetia.mobile.esn.model.organization.MUserRoleResponse;
import com.cydetia.mobile.esn.model.organization.MUserRolesCategoryResponse;

/**
 * Remote operations on groups, group members, roles and organizations. All failures are reported
 * as AppException.
 */
public interface GroupProvider {
  
  MGroup find(String id, String communityID) throws AppException;
  
  MPageObject<MGroupPerson> searchMembersFormGroup(Integer page,Integer count,String groupId,String keyword,String communityId) throws AppException;
  
  MPageObject<MGroupPerson> getGroupMembers(Integer page,Integer count,String gID,String keyword) throws AppException;
  
  /**
   * The three getUserGroups overloads differ in their arguments. The first is paged by user only,
   * the second is paged and scoped to a community, and the third returns the single group matching
   * a group id and user id.
   */
  MPageObject<MGroup> getUserGroups(Integer page,Integer count,String uID) throws AppException;
  MPageObject<MGroup> getUserGroups(Integer page,Integer count,String cID,String uID) throws AppException;
  MGroup getUserGroups(String gID,String uID) throws AppException;
  
  MPageObject<MGroupAndMembers> getRecommendGroups(String cID) throws AppException;
  
  /**
   * 
   * 
   * 接口描述：查询group聊天信息
   * 
   * 接口名称：getGroupMessage
   * 
   * 使用范围：公有接口
   * 
   * 输入参数： gID         groupID
   * 输出参数： 
   *         EQ1群名称
   *         EQ2简介
   * 
   * @param page
   * @param count
   * @param gID
   * @param keyword
   * @return
   * @throws AppException
   */
  MPageObject<MGroupMessage> getGroupMessage(Integer page,Integer count,String gID,String keyword) throws AppException;
  
  /**
   * These methods return nothing, so a failed join shows up only as AppException. Callers that
   * need a result must check membership themselves.
   */
  public void joinGroup(String uID, String cID, String gID) throws AppException;

  public void quitGroup(String uID, String cID, String gID) throws AppException;
  
  /**根据公司id查询用户角色分类列表
   * 
   * 接口名称：getRoleCategory
   * @param companyId
   * @return
   * @throws AppException
   */
  public MUserRolesCategoryResponse getRoleCategory(String companyId) throws AppException;
  
  /**根据公司ID，类别id查询角色列表
   * 接口名称：getRoleCategoryList
   * @param companyId
   * @param categoryId
   * @return
   * @throws AppException
   */
  public MUserRoleResponse getRoleCategoryList(String companyId,String categoryId) throws AppException;
  
  /**获取联接组织
   * 接口名称：getConnectOrgs
   * @param companyId
   * @param userID
   * @param flag
   * @param orgID
   * @param orgName
   * @return
   * @throws AppException
   */
  public MAllorgs getConnectOrgs(String companyId,String userID,String flag,String orgID,String orgName) throws AppException;
  /**获取普通组织
   * 接口名称：getNormOrgs
   * @param companyId
   * @param userID
   * @param flag
   * @param orgID
   * @param orgName
   * @return
   * @throws AppException
   */
  public MAllorgs getNormOrgs(String companyId,String userID,String flag,String orgID,String orgName) throws AppException;
  
  /**
   * 审批加入公有群组
   * @param uID
   * @param cID
   * @param gID
   * @param memberID
   * @param joinRoleID
   * @throws AppException
   */
  public void joinApproveGroup(String uID, String cID, String gID,String memberID,String joinRoleID) throws AppException;
  /**
   * This is the counterpart of joinApproveGroup and takes the same argument order. The last
   * argument is the role id used to approve the quit instead of the join.
   */
  public void quitApproveGroup(String uID, String cID, String gID,String memberID,String quitRoleID) throws AppException;

  /**
   * Group搜索，包括私有以及公有Group
   * 
   * 接口名称：searchGroup
   * 
   * 使用范围：
   *             公有
   * 
   * 输入参数： 
   *   keyword        搜索关键词
   * 
   * 输出参数： 
   *   groupID	        Group ID
   *   logo    		    Group头像URL
   *   groupName		    Group名字
   *   isSecret  		 Group是否私有（private、公开)
   *   abstract		    群简介 
   *
   * @param page
   * @param count
   * @param keyword
   * @param groupType
   * @return
   * @throws AppException
   */
  public MPageObject<MGroup> searchGroup(Integer page,Integer count,String keyword,String groupType)throws AppException;
  
  /**
   * The group id comes first and the community id second, which is the reverse of the order in
   * find.
   */
  public MReturnObject checkGroup(String gID,String cID) throws AppException;
  


}
