package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.command.MAction;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.community.MCommunityConfig;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.mobile.esn.model.community.MCommunityTag;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

import java.util.List;

/**
 * Remote operations on communities. Every method may block on the network and reports failures as
 * AppException instead of returning a partial result.
 */
public interface CommunityProvider {

  MCommunity find(String id) throws AppException;

  List<MCommunity> list() throws AppException;
  
  MCommunityConfig myCommunity() throws AppException;
  
  /**
   * The page and count arguments are boxed, so a caller may pass null. The HTTP implementation
   * puts them into the request map as they are.
   */
  MPageObject<MCommunity> outer(Integer page,Integer count,String companyId) throws AppException;
  
  MReturnObject canAdd(String id) throws AppException;
  
  MCommunityInfo join(String id) throws AppException;
  
  /**
   * The action, when present, carries a JSON content string. Its extra keys are merged into the
   * join request, except the keys that name the community or group.
   */
  MCommunityInfo join(String id, String groupId, MAction action) throws AppException;
  
  /**
   * 
   * 
   * 接口描述：加入Community接口
   * 
   * 接口名称：joinCommunity
   * 
   * 使用范围：
   * 	公有
   * 
   * 输入参数:
   * 	communityID             被加入的community ID
   * 	communityName           communityName
   * 
   * 输出参数:
   * 	cID                     communityID
   * 	gID                     communityDefaultGroupID
   * 	cName                   communityName
   * 
   * @param id
   * @param name
   * @return
   * @throws AppException
   */
  List<MCommunity> join2(String id, String name) throws AppException;
  
  /**
   * The orgID argument is optional. When it is blank, the implementation leaves it out of the
   * request so the listing is not filtered by organization.
   */
  MPageObject<MContactPerson> getAllContact(String id, int page, int count, String orgID)throws AppException;
  
  MReturnObject quitCommunity(String id) throws AppException;
  
  MPageObject<MCommunityTag> getCommunityCategoryList(int page, int count)throws AppException;
  
  MPageObject<MCommunity> getTagCommunityList(Integer page,Integer count,String tagId)throws AppException;
  
  MPageObject<MCommunity> getSearchCommunityList(Integer page,Integer count,String cName,String companyId) throws AppException;
  
  MCommunityComplate getCommunityComplate(String communityId)throws AppException;
  
  /**
   * 按地理位置查询community列表
   * 
   * 接口名称：listCommunityInLocation
   * 
   * 使用范围：
   * 	公有
   * @param cityId
   * @param page
   * @param count
   * @param companyId
   * @param locationId
   * @return
   * @throws AppException
   */
  MPageObject<MCommunity> listCommunityInLocation(String cityId, Integer page,
      Integer count, String companyId, String locationId) throws AppException;
  
  /**
   * 查询组织（地理位置）
   * 
   * 接口名称：listLocationInCompany
   * 
   * 使用范围：
   * 	公有
   * 
   * 输入参数:
   * 	companyID             公司ID
   * 
   * @param companyId
   * @return
   * @throws AppException
   */
  List<MCommunityLocationGrade> listLocationInCompany(String companyId) throws AppException;
  
  /**
   * 查询key下所有的联系人
   * 接口名称：listAllContacts
   * @return
   * @throws AppException
   */
  MPageObject<MContactPerson> listAllContacts(int page,int count,String communityID) throws AppException;
  
  /**
   * 
   * 接口名称：isCompanyOpenRecharge
   * 
   * @return
   * @throws AppException
   */
  Boolean isCompanyOpenRecharge(String companyID) throws AppException;
}
