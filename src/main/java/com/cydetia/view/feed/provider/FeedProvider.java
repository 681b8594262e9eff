package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.feed.MFeedUpload;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import com.cydetia.mobile.esn.model.topic.MRichTextMenuType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class used to define how to get data from the server.
 *
 */
public interface FeedProvider {

    /**
     * 创建留言
     */
    MReturnObject create(MFeedUpload upload, String communityID)
            throws AppException;

    /**
     * Get a list of feed base on type
     *
     * @param page            the start page
     * @param count           the number will be return
     * @param type            the feed type
     * @param groupID         not null if get from group
     * @param tagID           not null if get from tag
     * @param topicID         not null if get by topic
     * @param publishPersonID not null if get by person
     */
    List<MFeed> list(Integer page, Integer count, String type, String communityID, String groupID, String tagID, String topicID, String publishPersonID, String maxTime)
            throws AppException;

    /**
     * Get a list of topic type feed base on type
     *
     * @param page    the start page
     * @param count   the number will be return
     * @param topicID not null if get by topic
     */
    MPageObject<MFeed> listByTopic(Integer page, Integer count, String communityID, String topicID, String topicPresetID, String type, String tagID, String maxTime)
            throws AppException;

    /**
     * Get a list of person type feed base on type
     *
     * @param page   the start page
     * @param count  the number will be return
     * @param userID not null if get by person
     */
    MPageObject<MFeed> listByPerson(Integer page, Integer count, String communityID, String userID, String type, String maxTime)
            throws AppException;

    /**
     * Get a list of group type feed base on type
     *
     * @param page  the start page
     * @param count the number will be return
     * @param type  the feed type
     * @param group not null if get from group
     */
    MPageObject<MFeed> listByGroup(Integer page, Integer count, String communityID, String group, String type, String maxTime)
            throws AppException;

    /**
     * Returns a single MFeed for a list of IDs, scoped to the given community.
     */
    MFeed listByID(List<String> feedIDs, String communityID)
            throws AppException;

    /**
     * get feed base on it's unique id.
     *
     * @param feedID the unique id of feed.
     * @return the needed object.
     * @throws AppException -AppException
     */
    MFeed find(String feedID, String communityID)
            throws AppException;

    /**
     * delete feed base on feedID
     */
    void remove(String feedID, String communityID)
            throws AppException;

    /**
     * 获取首页列表
     *
     * @param page           页数
     * @param count          记录数
     */
    MPageObject<MFeed> findTimelineFeed(String richTypeId, String communityId, Integer page, Integer count, String sinceTime, String maxTime,
                                        String groupId, String smsId, String tagId, String tagName, String topicPresetId, String keywords, String publishPersonId) throws AppException;

    /**
     * 根据群组id获取动态列表
     * communityID
     * page
     * count
     * type
     * maxTime
     * groupID
     */
    MPageObject<MFeed> getGroupFeed(String communityId, String page, String count, String type, String maxTime, String groupId) throws AppException;

    /**
     * 搜索动态列表
     * communityID
     * page
     * count
     * keyword
     */
    MPageObject<MFeed> getSearchFeed(Integer page, Integer count, String communityID, String keyword) throws AppException;

    /**
     * 根据话题entityId,entityName类型获取动态列表
     */
    MPageObject<MFeed> getTopicFeed(Integer page, Integer count, String topicPreviousId, String topicId, String topicName, String type, String communityId, String maxTime)
            throws AppException;

    /**
     * 根据用户entityId获取动态列表
     */
    MPageObject<MFeed> getUserFeed(String userId, String communityId, Integer page, Integer count, String type, String maxTime) throws AppException;

    /**
     * 发表动态
     *
     * @throws AppException
     */
    MReturnObject insertFeed(String smsId, boolean sendWeixin, MFeed mFeed, String communityId, HashMap<String, String> atPersons,
                             HashMap<String, String> persons, HashMap<String, String> groups, HashMap<String, Map<String, String>> organizations
            , HashMap<String, String> partyTags, String topicPresentId, Map<String, String> pics, Integer sendNotice)
            throws AppException;

    /**
     * 点赞
     */
    void insertPraise(String feedId, String communityId) throws AppException;

    /**
     * 取消点赞
     */
    void deletePraise(String feedId, String communityId) throws AppException;

    /**
     * 根据feedID获得点赞人列表
     */
    MPageObject<MActionPerson> getPraisePerson(String feedId, String communityId, String page, String count) throws AppException;


    /**
     * Returns the raw response body as-is; it is not parsed. A type of 1 selects the feed share
     * endpoint and sends the ID as "feedID". Any other value selects the blog endpoint and sends
     * it as "blogID".
     */
    String getSharePage(String communityID, String feedId, int type) throws AppException;

    /**
     * 删除动态
     */
    MError deleteFeed(String feedID, String communityID) throws AppException;

    /**
     * Keyword search that returns MSearchFeed rows instead of MFeed. The page and count values are
     * sent as their string form, so null goes out as "null".
     */
    MPageObject<MSearchFeed> search(String communityId, String content, Integer page,
                                    Integer count, String tagId) throws AppException;

    /**
     * Fetches the MFeedSms entries for a tag within a community.
     */
    MPageObject<MFeedSms> getTheSMS(String tagId, String communityId) throws AppException;

    /**
     * Asks the server for a Boolean flag for the community, wrapped in MReturnData.
     */
    MReturnData<Boolean> checkTheWechat(String communityId) throws AppException;

    /**
     * Asks the server for an Integer count for the community, wrapped in MReturnData.
     */
    MReturnData<Integer> getSmsCount(String communityId) throws AppException;

    /**
     * Builds the same MFeedUpload as insertFeed, but without pics, categories, topic preset, SMS
     * ID or the Weixin flag. It posts to a separate share-document URL.
     */
    MReturnObject shareDocument(MFeed mFeed, String communityId, HashMap<String, String> atPersons, HashMap<String, String> persons,
                                HashMap<String, String> groups, HashMap<String, Map<String, String>> organizations, Integer sendNotice) throws AppException;

    /**
     * Lists rich-text menu types. When menuId is non-empty it is used and tagId is ignored.
     */
    MPageObject<MRichTextMenuType> findFeedTypeList(String communityId, Integer page, Integer count, String menuId, String tagId) throws AppException;

}
