/*
 * Declares the callback-based person operations used by the contact views: profile lookups,
 * listing and search, blacklist and friend management, community members, chat checks and
 * home-page templates. Most methods take the arguments of the PersonProvider method of the same
 * name, plus a DataCallbackHandler whose third type argument is the type that provider method
 * returns. Every method returns void. Some declare AppException for failures raised before the
 * callback is involved.
 */
package com.cydetia.view.contact.service;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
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
 * Two methods do not line up with the provider one-to-one. current takes no access token, although
 * the provider's current needs one, and findAccounts corresponds to the provider's accounts.
 */
public interface PersonService {

    /**
     * 获取用户基本信息
     *
     * @param personID      用户ID
     * @param communityID
     */
    void find(String personID, String communityID, DataCallbackHandler<Void, Void, MPersonComplete> callbackHandler);
    /**
     * Takes no communityID, like the provider's findBasic, which sends only personID.
     */
    void findBasic(String personID, DataCallbackHandler<Void, Void, MPersonBasic> callbackHandler);
    void findContactPerson(String personID, String communityID, DataCallbackHandler<Void, Void, MContactPerson> callbackHandler);
    /**
     * Same arguments as find, delivering the lighter MPersonCommon.
     */
    void findCommon(String personID, String communityID, DataCallbackHandler<Void, Void, MPersonCommon> callbackHandler);
    /*获取current人信息*/
    void current(DataCallbackHandler<Void, Void, MPersonCard> callbackHandler) throws AppException;
    /*列表所有的人*/
    void list(Integer page, Integer amount, String orgID ,String communityID, DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> callbackHandler);

    /**
     * 获取当前用户所有账号列表
     */
    void findAccounts(DataCallbackHandler<Void, Void, List<MPersonAccount>> callbackHandler);

    /**
     * The amount here corresponds to the count key that the provider's search sends.
     */
    void search(String communityID, String term, Integer page,
    		Integer amount, DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> callbackHandler);
    

    /**
     * 添加到黑名单（REST）
     *
     * @param communityID
     * @param toPersonID
     */
    void addToBlackList(String communityID, String toPersonID, DataCallbackHandler<Void, Void, MReturnData<Object>> callbackHandler) throws AppException;

    /**
     * 查看用户是否在黑名单中
     *
     * @param communityID
     * @param toPersonID
     */
    void checkInBlackList(String communityID, String toPersonID, DataCallbackHandler<Void, Void, MReturnData<Integer>> callbackHandler) throws AppException ;

    /**
     * 将用户从黑名单中删除
     *
     * @param communityID
     * @param toPersonID
     */    
    void deleteInBlack(String communityID, String toPersonID, DataCallbackHandler<Void, Void, Void> callbackHandler) throws AppException;

    /**
     * 获取用户黑名单列表
     *
     * @param page
     * @param amount
     * @param communityID
     */
    void listBlack(Integer page, Integer amount, String communityID, DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> callbackHandler) throws AppException;

    /**
     * 申请添加为好友
     *
     * @param communityID
     * @param toPersonID
     * @param applyContent
     */
    void addFriend(String communityID, String toPersonID, String applyContent, DataCallbackHandler<Void, Void, MReturnData<Integer>> callbackHandler) throws AppException;

    /**
     * 删除好友
     *
     * @param communityID
     * @param toPersonID
     */
    void deleteFriend(String communityID, String toPersonID, DataCallbackHandler<Void, Void, Void> callbackHandler) throws AppException;

    /**
     * The handler receives MReturnData<String>, the same wrapper the provider's dealApplyFriend
     * parses.
     */
    void dealApplyFriend(String inviteNotificationID, String communityID, String dealResult, DataCallbackHandler<Void, Void, MReturnData<String>> callbackHandler) throws AppException;

    /**
     * 获取圈子中所有用户信息
     *
     * @param page
     * @param amount
     * @param communityID
     */
    void getAllPersonInCommunity(Integer page, Integer amount, String communityID, 
    		DataCallbackHandler<Void, Void, MPageObject<MPersonPlatform>> callbackHandler) throws AppException;

    /**
     * The handler gets the whole MReturnData wrapper, not the bare Boolean.
     */
    void getIMChatCheck(String toPersonID, String communityID, DataCallbackHandler<Void, Void, MReturnData<Boolean>> callbackHandler) throws AppException;

    /**
     * The matching provider call also writes the raw response to a local file before parsing it
     * into MobileMainPage.
     */
    void getPersonalSource(String communityID, DataCallbackHandler<Void, Void, MobileMainPage> callbackHandler) throws AppException;
    
    
	/**********************获取用户使用模板信息**********************/
	void getUserUseTopicpreset(String companyID, String personID, DataCallbackHandler<Void, Void, Map> callbackHandler);
	
	/**********************获取用户定制模板信息**********************/
	void getUserCustomizationList(String companyID, String personID, DataCallbackHandler<Void, Void, Map> callbackHandler);

}
