/*
 * Talks to the feed endpoints over HTTP: each working method fills a parameter map, sends it with
 * the inherited requestGet or requestPost to a URL from Configuration, and parses the JSON reply
 * with JSONUtil into MFeed pages, MReturnObject, MError or similar wrappers. Timeline, search,
 * group, topic, user and praise-list queries are GET requests carrying page and count, while
 * posting, sharing, praising and deleting use POST. Several list queries send one fixed type list,
 * "1,3,5,11,13", as a single comma-separated value. The class keeps no state of its own beyond the
 * inherited context.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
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
import com.cydetia.view.feed.provider.FeedProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedProviderHttpImpl extends BaseHttpProvider implements FeedProvider {

    public FeedProviderHttpImpl(Context context) {
        super(context);
    }

    /**
     * A class literal is enough here because MFeed is not generic, unlike the page wrappers parsed
     * elsewhere with TypeToken.
     */
    @Override
    public MFeed find(String feedID, String communityID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("feedID", feedID);
        params.put("communityID", communityID);

        return JSONUtil.parseJSON(requestGet(Configuration.getFeedShow(mContext), params),
                MFeed.class);
    }


    @Override
    public MPageObject<MFeed> findTimelineFeed(String richTypeId, String communityId, Integer page, Integer count, String sinceTime, String maxTime,
                                               String groupId, String smsId, String tagId, String tagName, String publishPresentId, String keywords, String publishPersonId)
            throws AppException {
        // Only the fixed type list, page and count are sent on every call; each other filter is
        // added only when StringUtil finds it non-empty, so a blank filter is omitted rather than
        // sent as an empty value.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "1,3,5,11,13");
        if (StringUtil.isNotEmpty(communityId))
            params.put("communityID", communityId);

        // page and count are stringified by concatenation, so a null Integer is sent as the text
        // "null" rather than being left out.
        params.put("page", page + "");
        params.put("count", count + "");
        if (StringUtil.isNotEmpty(publishPersonId)) {
            params.put("publishPersonID", publishPersonId);
        }
        if (StringUtil.isNotEmpty(keywords)) {
            params.put("keywords", keywords);
        }
        // The publishPresentId argument sits where the interface declares topicPresetId and is
        // sent under the key topicPresetID.
        if (StringUtil.isNotEmpty(publishPresentId)) {
            params.put("topicPresetID", publishPresentId);
        }
        if (StringUtil.isNotEmpty(sinceTime))
            params.put("sinceTime", sinceTime);

        if (StringUtil.isNotEmpty(maxTime))
            params.put("maxTime", maxTime);

        if (StringUtil.isNotEmpty(groupId))
            params.put("groupID", groupId);

        // smsId is sent under the key attentionCategoryID, not under a key of its own name.
        if (StringUtil.isNotEmpty(smsId))
            params.put("attentionCategoryID", smsId);

        // tagID takes precedence over tagName: tagName is sent only when tagId is empty, so at
        // most one of them is in the request. For example tagId "" with tagName "news" sends
        // tagName=news and no tagID.
        if (StringUtil.isNotEmpty(tagId)) {
            params.put("tagID", tagId);
        } else if (StringUtil.isNotEmpty(tagName)) {
            params.put("tagName", tagName);
        }
        if (StringUtil.isNotEmpty(richTypeId))
            params.put("richTypeID", richTypeId);

        return JSONUtil.parseJSON(requestGet(Configuration.getHomeTimeline(mContext), params),
                new TypeToken<MPageObject<MFeed>>() {
                }.getType());
    }

    @Override
    public MPageObject<MFeed> getSearchFeed(Integer page, Integer count, String communityID, String keyword) throws AppException {
        // Every parameter is put unconditionally, so a null keyword or communityID goes into the
        // map as null and its encoding is left to requestGet; String.valueOf turns a null page or
        // count into "null".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        params.put("content", keyword);
        params.put("type", "1,3,5,11,13");


        return JSONUtil.parseJSON(requestGet(Configuration.getSearchFeed(mContext), params),
                new TypeToken<MPageObject<MFeed>>() {
                }.getType());
    }

    @Override
    public MPageObject<MFeed> getGroupFeed(String communityId, String page, String count, String type, String maxTime, String groupId) throws AppException {
        // All six arguments are already strings and are put unconditionally, unlike
        // findTimelineFeed, which drops empty filters.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityId);
        params.put("page", page);
        params.put("count", count);
        params.put("type", type);
        params.put("maxTime", maxTime);
        params.put("groupID", groupId);

        return JSONUtil.parseJSON(requestGet(Configuration.getGroupFeed(mContext), params),
                new TypeToken<MPageObject<MFeed>>() {
                }.getType());
    }

    @Override
    public MPageObject<MFeed> getTopicFeed(Integer page, Integer count, String LargeScaleTopicid, String topicId, String topicName, String type, String communityID, String maxTime)
            throws AppException {

        // topicID and topicName are both sent on every call, and neither is dropped when empty.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("topicID", topicId);
        params.put("topicName", topicName);
        params.put("type", type);
        params.put("communityID", communityID);
        params.put("maxTime", maxTime);

        return JSONUtil.parseJSON(requestGet(Configuration.getTopicFeed(mContext), params),
                new TypeToken<MPageObject<MFeed>>() {
                }.getType());
    }

    @Override
    public MPageObject<MActionPerson> getPraisePerson(String feedId, String communityId, String page, String count) throws AppException {
        // page is put as given, while count goes through concatenation, which leaves a string
        // unchanged except that null becomes "null".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("feedID", feedId);
        params.put("communityID", communityId);
        params.put("page", page);
        params.put("count", count + "");

        return JSONUtil.parseJSON(requestGet(Configuration.getPraisePerson(mContext), params),
                new TypeToken<MPageObject<MActionPerson>>() {
                }.getType());
    }


    @Override
    public String getSharePage(String communityID, String feedID, int type) throws AppException {
        // type picks both the ID key and the endpoint: type 1 sends feedID to the share-feed URL,
        // and any other value sends the same ID as blogID to the share-blog URL. For example type
        // 2 with ID "x" posts blogID=x. A null ID omits the key but the request is still posted.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        if (feedID != null) {
            if (type == 1) {
                params.put("feedID", feedID);
            } else {
                params.put("blogID", feedID);
            }
        }

        // The raw response string is returned as is, without JSON parsing.
        if (type == 1) {
            return requestPost(Configuration.getShareFeed(mContext), params);
        } else {
            return requestPost(Configuration.getShareBlog(mContext), params);
        }
    }

    @Override
    public MError deleteFeed(String feedID, String communityID) throws AppException {
        // The POST reply is parsed into MError and handed back to the caller instead of being
        // ignored.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("feedID", feedID);
        params.put("communityID", communityID);

        return JSONUtil.parseJSON(requestPost(Configuration.deleteFeed(mContext), params),
                new TypeToken<MError>() {
                }.getType());

    }

    @Override
    public MPageObject<MFeed> getUserFeed(String userId, String communityId, Integer page, Integer count, String type, String maxTime) throws AppException {
        // userId is sent under the key personID; type and maxTime are put even when null.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("personID", userId);
        params.put("communityID", communityId);
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("type", type);
        params.put("maxTime", maxTime);

        return JSONUtil.parseJSON(requestGet(Configuration.getUserFeed(mContext), params),
                new TypeToken<MPageObject<MFeed>>() {
                }.getType());

    }

    @Override
    public MReturnObject insertFeed(String smsId, boolean sendWeixin, MFeed mFeed, String communityId, HashMap<String, String> atPersons, HashMap<String, String> persons,
                                    HashMap<String, String> groups, HashMap<String, Map<String, String>> organizations, HashMap<String, String> categories
            , String topicPresentId, Map<String, String> pics, Integer sendNotice) throws AppException {
        // The feed and all its audience maps are wrapped in one MFeedUpload sent under feedUpload,
        // with communityID beside it. Null audience maps are skipped, leaving the upload's own
        // defaults, while sendNotice, pics, smsId and the send flag are set even when null.
        Map<String, Object> params = new HashMap<>();
        //动态上传
        params.put("communityID", communityId);
        MFeedUpload upload = new MFeedUpload();

        if (atPersons != null)
            upload.setAtPersons(atPersons);

        if (persons != null)
            upload.setPersons(persons);

        upload.setSendNotice(sendNotice);
        upload.setPics(pics);

        if (groups != null)
            upload.setGroups(groups);

        if (organizations != null)
            upload.setOrganizations(organizations);

        // The categories argument occupies the position the interface names partyTags and fills
        // the upload's categories.
        if (categories != null)
            upload.setCategories(categories);

        // topicPresentId is skipped only when null; an empty string is still set on the upload.
        if (topicPresentId != null)
            upload.setTopicPresetID(topicPresentId);

        if (mFeed != null)
            upload.setmFeed(mFeed);

        upload.setSmsID(smsId);

        upload.setSendWeixin(sendWeixin);

        params.put("feedUpload", upload);

        return JSONUtil.parseJSON(requestPost(Configuration.insertFeed(mContext), params),
                new TypeToken<MReturnObject>() {
                }.getType());

    }

    @Override
    public void insertPraise(String feedId, String communityId) throws AppException {
        // insertPraise and deletePraise send the same feedID and communityID pair to different
        // endpoints, and both ignore any reply body.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("feedID", feedId);
        params.put("communityID", communityId);
        requestPost(Configuration.insertPraise(mContext), params);
    }

    @Override
    public void deletePraise(String feedId, String communityId) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("feedID", feedId);
        params.put("communityID", communityId);
        requestPost(Configuration.deletePraise(mContext), params);
    }

    @Override
    public MFeed listByID(List<String> feedIDs, String communityID) throws AppException {
        return null;
    }

    @Override
    public void remove(String sourceID, String entityID) throws AppException {

    }

    @Override
    public MPageObject<MSearchFeed> search(String communityId, String content, Integer page,
                                           Integer count, String tagId) throws AppException {
        // sinceTime and maxTime are always put as null, and the endpoint comes from a
        // Configuration lookup that takes no context, unlike most endpoints in this class.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityId);
        params.put("content", content);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        params.put("sinceTime", null);
        params.put("maxTime", null);
        params.put("type", "1,3,5,11,13");
        params.put("tagName", tagId);

        return JSONUtil.parseJSON(requestGet(Configuration.getFeedSearch(), params),
                new TypeToken<MPageObject<MSearchFeed>>() {
                }.getType());
    }

    @Override
    public MPageObject<MFeedSms> getTheSMS(String tagId, String communityId) throws AppException {
        // Both IDs are put unconditionally, and the reply is parsed as a page of MFeedSms items.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tagID", tagId);
        params.put("communityID", communityId);

        return JSONUtil.parseJSON(requestGet(Configuration.getTheSMS(), params),
                new TypeToken<MPageObject<MFeedSms>>() {
                }.getType());
    }

    @Override
    public MReturnData<Boolean> checkTheWechat(String communityId) throws AppException {
        // A single-parameter GET whose reply is parsed as an MReturnData wrapping a Boolean.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityId);

        return JSONUtil.parseJSON(requestGet(Configuration.checkTheWechat(), params),
                new TypeToken<MReturnData<Boolean>>() {
                }.getType());
    }

    @Override
    public MReturnData<Integer> getSmsCount(String communityId) throws AppException {
        // The same single-parameter GET pattern as the check above, parsed into an MReturnData
        // wrapping an Integer.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityId);

        return JSONUtil.parseJSON(requestGet(Configuration.getSmsCount(), params),
                new TypeToken<MReturnData<Integer>>() {
                }.getType());
    }

    @Override
    public MReturnObject shareDocument(MFeed mFeed, String communityId, HashMap<String, String> atPersons, HashMap<String, String> persons,
                                       HashMap<String, String> groups, HashMap<String, Map<String, String>> organizations, Integer sendNotice) throws AppException {
        // Builds the MFeedUpload the same way insertFeed does but without pics, categories, topic
        // preset, smsId or the send flag, then posts it to a separate share endpoint from
        // Configuration.
        Map<String, Object> params = new HashMap<>();
        //动态上传
        params.put("communityID", communityId);
        MFeedUpload upload = new MFeedUpload();

        if (atPersons != null)
            upload.setAtPersons(atPersons);

        if (persons != null)
            upload.setPersons(persons);

        upload.setSendNotice(sendNotice);

        if (groups != null)
            upload.setGroups(groups);

        if (organizations != null)
            upload.setOrganizations(organizations);

        if (mFeed != null)
            upload.setmFeed(mFeed);

        params.put("feedUpload", upload);
        String url = Configuration.getDingJieShareDocumentUrl(mContext);
        return JSONUtil.parseJSON(requestPost(url, params),
                new TypeToken<MReturnObject>() {
                }.getType());
    }


    @Override
    public MPageObject<MRichTextMenuType> findFeedTypeList(String communityId, Integer page, Integer count, String menuId,String tagId)
            throws AppException {
        // Follows the same optional-parameter pattern as findTimelineFeed: the fixed type list,
        // page and count are always sent, communityID only when non-empty, and menuID wins, so the
        // tag value is sent only when menuId is empty.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "1,3,5,11,13");
        if (StringUtil.isNotEmpty(communityId))
            params.put("communityID", communityId);

        params.put("page", page + "");
        params.put("count", count + "");
        if (StringUtil.isNotEmpty(menuId)) {
            params.put("menuID", menuId);
        }
        else
            if (StringUtil.isNotEmpty(tagId)) {
            params.put("tagName", tagId);
        }
        return JSONUtil.parseJSON(requestGet(Configuration.getRichTextTypes(mContext), params),
                new TypeToken<MPageObject<MRichTextMenuType>>() {
                }.getType());
    }

    @Override
    public List<MFeed> list(Integer page, Integer count, String type, String communityID, String groupID, String tagID, String topicID, String publishPersonID, String maxTime) throws AppException {
        return null;
    }


    @Override
    public MPageObject<MFeed> listByTopic(Integer page, Integer count, String communityID, String topicID, String topicPresetID, String type, String tagID, String maxTime) throws AppException {
        return null;
    }

    @Override
    public MPageObject<MFeed> listByGroup(Integer page, Integer count, String communityID, String group, String type, String maxTime) throws AppException {
        return null;
    }

    @Override
    public MReturnObject create(MFeedUpload feedUpload, String communityID) throws AppException {
        return null;
    }

    @Override
    public MPageObject<MFeed> listByPerson(Integer page, Integer count, String communityID, String userID, String type, String maxTime) throws AppException {
        return null;
    }
}
