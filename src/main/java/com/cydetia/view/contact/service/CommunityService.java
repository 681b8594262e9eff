/*
 * Declares the asynchronous contract for community screens. Every operation returns void and
 * delivers its outcome through a DataCallbackHandler whose third type argument is the result type.
 * The banner comments group the methods by the screen that uses them. Most list operations hand
 * back an MPageObject page of MCommunity.
 */
package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.command.MAction;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.other.model.KeyValue;

import java.util.List;

public interface CommunityService {
    /**
     * ***********communityDetail
     */
    void getCommunityComplate(String communityID,
                              DataCallbackHandler<Void,Void, MCommunityComplate> callbackHandler);

    /**
     * ***************joinCommunity
     */
    void joinCommunity(String type,String personId,DataCallbackHandler<Void,Void, MCommunityInfo> callbackHandler);
    /**
     * This overload adds a communityID and an MAction. The shorter form takes only the type and a
     * person ID; both deliver MCommunityInfo.
     */
    void joinCommunity(String type,String communityID,String personId,
                       MAction action, DataCallbackHandler<Void,Void, MCommunityInfo> callbackHandler);
    /**
     * Hands back an MReturnObject, not the community, so the handler receives only the server's
     * reply.
     */
    void quitCommunity(String communityID, DataCallbackHandler<Void,Void,MReturnObject> callbackHandler);
    /**
     * ***************addCommunityWelcome
     */
    void canAddCommunity(String companyID,
                         DataCallbackHandler<Void,Void,MReturnObject> callbackHandler);

    /**
     * ***************AccessCommunity
     */
    void isCompanyOpenRecharge(String companyID,DataCallbackHandler<Void,Void,Boolean> callbackHandler);
    /**
     * The result is a single MCommunity rather than the MCommunityInfo that joinCommunity returns.
     */
    void accessCommunity(String type,String communityID,DataCallbackHandler<Void,Void,MCommunity> callbackHandler);

    /**
     * ***************CommunityFragment
     */
    void getOuterCommunityList(Integer type, Integer number, String tagID, DataCallbackHandler<Void,Void,MPageObject<MCommunity>> callbackHandler);
    /**
     * Takes the same arguments and delivers the same page type as getOuterCommunityList.
     */
    void getTagCommunityList(Integer type, Integer number, String tagID, DataCallbackHandler<Void,Void,MPageObject<MCommunity>> callbackHandler);
    /**
     * Takes no tagID and delivers a plain List of CommunityCategoryView, not a page.
     */
    void getCommunityCategory(Integer type, Integer number, DataCallbackHandler<Void,Void, List<CommunityCategoryView>> callbackHandler);
    void getSearchCommunity(Integer type, Integer number, String communityID, String searchType, DataCallbackHandler<Void,Void,MPageObject<MCommunity>> callbackHandler);
    /**
     * Pages by page and count, unlike the type and number pairs used by the calls above.
     */
    void listCommunityInLocation(String companyID, Integer page, Integer count, String locationID, String term, DataCallbackHandler<Void,Void,MPageObject<MCommunity>> callbackHandler);
    /**
     * Delivers an unpaged List of MCommunityLocationGrade for one company.
     */
    void listLocationInCompany(String companyID, DataCallbackHandler<Void,Void, List<MCommunityLocationGrade>> callbackHandler);

    /**
     * ***************GroupFragment
     */
    void getAllUsers(String tagID, String searchType, DataCallbackHandler<Void,String, List<MContactPerson>> callbackHandler);
    /**
     * getAllUsers, getOrgContact and getUserFromLocalElseNet share one signature. Their handlers
     * use String, not Void, as the second type argument.
     */
    void getOrgContact(String tagID, String searchType, DataCallbackHandler<Void,String, List<MContactPerson>> callbackHandler);
    /**
     * 从本地的联系人列表中获取用户，没有就从服务器获取
     *
     * @param tagID
     * @param searchType
     */
    void getUserFromLocalElseNet(String tagID, String searchType, DataCallbackHandler<Void,String, List<MContactPerson>> callbackHandler);
    /**
     * 消息还有群组信息
     */
    void getCommunityMsg(String companyID, String type, DataCallbackHandler<Void,Void, List<KeyValue<MCommunity, Integer>>> callbackHandler);

    /**
     * page and count are primitive int here, so callers cannot pass null as they can with the
     * Integer parameters elsewhere.
     */
    void listAllContacts(int page, int count, String communityID, DataCallbackHandler<Void,Void, MPageObject<MContactPerson>> callbackHandler);
}
