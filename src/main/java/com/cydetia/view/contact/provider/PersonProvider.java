/*
 * Declares the person and contact operations the contact views call. Paged lookups return
 * MPageObject, and single-person lookups come at several detail levels (MContactPerson,
 * MPersonComplete, MPersonCommon, MPersonBasic, MPersonCard). Account, home-page and device calls
 * hand back untyped Maps, while friend and blacklist actions wrap their outcome in MReturnData.
 * Every method declares AppException, so callers handle each failure through that one checked
 * type.
 */
package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.mobile.esn.model.personInfo.MPersonPlatform;
import com.seeyon.esn.entity.mainpage.MobileMainPage;

import java.util.List;
import java.util.Map;

/**
 * Any class implementing this interface must provide every method below, so adding a method here
 * means adding it to each implementation.
 */
public interface PersonProvider {

  /**
   * 接口描述：获取联系人列表
   * 
   * 使用范围： 公有
   * 
   * @throws AppException
   * @throws
   */
  MPageObject<MContactPerson> list(Integer page, Integer count, String cId, String k)
      throws AppException;

  /**
   * Takes the same page, count and community id as list but yields MPersonPlatform items rather
   * than MContactPerson, so callers cannot reuse list's item handling.
   */
  MPageObject<MPersonPlatform> getAllPersonInCommunity(Integer page, Integer count, String cId)
      throws AppException;
  
  /**
   * Same page, count and community id shape as list, with no keyword argument.
   */
  MPageObject<MContactPerson> listBlack(Integer page,Integer count,String cId) throws AppException;

  /**
   * Unlike the other paged queries, the two strings come first and page and count last, so
   * positional arguments must follow this order.
   */
  MPageObject<MContactPerson> search(String k, String f, Integer page, Integer count)
      throws AppException;

  /**
   * 接口描述：获取个人基本信息
   * 
   * 接口名称：getPersonList
   * 
   * 使用范围： 公有
   * 
   * 备注：
   * 
   * @throws AppException
   * @throws
   */
  MContactPerson findContactPerson(String cId, String pId) throws AppException;

  /**
   * Takes the same two ids as findContactPerson but returns the MPersonComplete model instead.
   */
  MPersonComplete find(String cId, String pId) throws AppException;

  /**
   * Same ids again, returning the MPersonCommon model.
   */
  MPersonCommon findCommon(String cId, String pId) throws AppException;

  /**
   * Takes only the person id, with no community id, and returns MPersonBasic.
   */
  MPersonBasic findBasic(String pId) throws AppException;

  /**
   * 接口描述：查询个人信息
   * 
   * 接口名称：getMemberCard
   * 
   * 使用范围： 公有
   * 
   * 备注：
   * 
   * @throws AppException
   * @throws
   */
  MPersonCard current(String uId) throws AppException;

  /**
   * 接口描述：获取个人拥有的账号
   * 
   * 接口名称：getAllPersonAccount
   * 
   * 使用范围： 公有
   * 
   * 备注：
   * 
   * @throws AppException
   * @throws
   */
  List<MPersonAccount> accounts() throws AppException;

  /**
   * 接口描述：第三方手机回传接口
   * 
   * 接口名称：returnLocation
   * 
   * 使用范围：公有
   * 
   * 备注：
   * 
   * @throws AppException
   * @throws
   */
  String pushReturnLocation(String p, String c) throws AppException;

  /**
   * 接口描述：查询用户添加过得插件列表--List
   * 
   * 接口名称：getUserPlugIns
   * 
   * 使用范围：公有
   * 
   * 备注：
   * 
   * @throws AppException
   * @throws
   */
  Map getUserCustomizationList(String u, String k) throws AppException;

  /**
   * Same parameter shape as getUserCustomizationList and likewise returns a raw Map, so callers
   * must cast each value they read.
   */
  Map getUserUseTopicpreset(String u, String k) throws AppException;

  /**
   * 接口描述：首页底部列表个数更新
   * 
   * 接口名称：homeBottomListNumber
   * 
   * 使用范围：公有
   * 
   * 备注：
   * 
   * @throws AppException
   * @throws
   */
  Map homeBottomListNumber(String u, String p, String k) throws AppException;

  /**
   * 接口描述：首页底部定制个数更新
   * 
   * 接口名称：homeBottomCustomNumber
   * 
   * 使用范围：公有
   * 
   * 备注：
   * 
   * @throws AppException
   * @throws
   */
  Map homeBottomCustomNumber(String u, String p, String k) throws AppException;

  /**
   * 接口描述：用户设备注册
   * 
   * 接口名称：device
   * 
   * 使用范围：公有
   * 
   * 备注：
   * 
   * @throws AppException
   * @throws
   */
  Map device(String u, String s, String d, String em, String p) throws AppException;
  
  
  /**
   * 接口名称：获取个性化数据
   * @param uId
   * @return
   * @throws AppException
   * @throws
   */
  MobileMainPage getPersonalSource(String uId) throws AppException;
  
  /**
   * The outcome comes back as MReturnData carrying a String payload.
   */
  MReturnData<String>  dealApplyFriend(String pId,String p,String m) throws AppException;
  
  /**
   * Returns nothing, so a failure can surface only as an AppException.
   */
  void  deleteFriend(String userId,String pId) throws AppException;
  
  /**
   * The outcome comes back as MReturnData carrying an Integer payload.
   */
  MReturnData<Integer> addFriend(String pId,String p,String r) throws AppException;
  
  /**
   * The MReturnData payload here is an untyped Object.
   */
  MReturnData<Object> addToBlackList(String pId,String p) throws AppException;
  
  /**
   * Takes the same two arguments as addToBlackList and returns an Integer payload.
   */
  MReturnData<Integer> checkInBlackList(String pId,String p) throws AppException;
  
  /**
   * Takes a sender and a receiver person id and returns a Boolean wrapped in MReturnData.
   */
  MReturnData<Boolean> getIMChatCheck(String frompID,String toPID) throws AppException;
  
  /**
   * Like deleteFriend, it returns nothing, so the only failure signal is AppException.
   */
  void deleteInBlack(String pId,String p) throws AppException;
  
}
