/*
 * Declares the feed operations offered to the UI layer: publishing and sharing feeds, paging feed
 * lists, praise, SMS counts, messages kept in a local database, search with its history, and
 * related lookups. All methods except find return void and deliver their outcome through a
 * DataCallbackHandler. The third type argument of that handler is the result type, such as
 * MPageObject<MFeed> for a page of feeds or Void when no data comes back. removeFeed, updateFeed
 * and updateFeedCommentCount take no callback at all.
 */
package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import com.cydetia.mobile.esn.model.topic.MRichTextMenuType;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.UploadFeedBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface FeedService {
    
    /**
     * The only method that returns its result directly instead of through a callback, so the
     * caller receives the MFeed as the return value.
     */
    MFeed find(String feedID, String communityID);
    
    /**
     * images, files and at are string-to-string maps, while documentMap nests a string map under
     * each key; visibleScope is a boxed Integer rather than an int.
     */
    void shareDocument(MFeed mViewFeed, String communityID, HashMap<String, String> images, HashMap<String, String> files,
            HashMap<String, String> at, HashMap<String, Map<String, String>> documentMap, Integer visibleScope,
            DataCallbackHandler<Void, Void, MReturnObject> callback);
    
    void getTopicFeed(Integer page, Integer count, String topicID, String groupID, String content, String startTime, String endTime,
            String publisherID, DataCallbackHandler<Void, Void, MPageObject<MFeed>> callback);
    
    /**
     * Takes two visibility inputs, visibleScopeMap and the Integer visibleScope, beside the at,
     * image, file, document and tag maps; the result comes back as an MReturnObject through
     * callback.
     */
    void insertFeed(String publishPersonID, boolean subscribe, MFeed mViewFeed, String content,
            HashMap<String, String> atMap,
            HashMap<String, String> imgList, HashMap<String, String> fileMap,
            HashMap<String, Map<String, String>> documentMap,
            HashMap<String, String> tagList, String groupID, Map<String, String> visibleScopeMap,
            Integer visibleScope, DataCallbackHandler<Void, Void, MReturnObject> callback);
    
    /**
     * 删除动态
     * 
     * @param feedID
     * @param communityID
     * @param callback
     */
    void deleteFeed(String feedID, String communityID, DataCallbackHandler<Void, Void, MError> callback);
    
    /**
     * Here the paging arguments listLoadFrom and pageCount are Strings, whereas findTimelineFeed
     * and getUserFeed take them as Integers.
     */
    void getGroupFeed(String sectionId, String groupID, String feedTagID, String searchText, String listLoadFrom, String pageCount,
            DataCallbackHandler<Void, Void, MPageObject<MFeed>> feedResultCallback);
    
    void sendFeed(UploadFeedBean uploadFeedBean, DataCallbackHandler<Void, Void, MReturnObject> callback);
    
    /**
     * Unlike the other feed list queries, this one yields pages of MViewFeed rather than MFeed.
     */
    void findTimelineFeed(String sectionId, String userID, Integer listloadFrom, Integer pageCount, String feedTagName,
            String queryType, String sortType, String queryKey, String stId, String edId, String groupId,
            String topicId, String feedTypeId, DataCallbackHandler<Void, Void, MPageObject<MViewFeed>> callback);
    
    void getUserFeed(String communityID, String loginID, Integer listLoadFrom, Integer pageCount, String feedTagID,
            String queryKey, DataCallbackHandler<Void, Void, MPageObject<MFeed>> callback);
    
    /**
     * Stores MViewFeed items, while listAllMessageInDB returns a List of MFeed for a userID.
     */
    void insertAllMessageToDB(String userID, List<MViewFeed> mMessageList, DataCallbackHandler<Void, Void, Boolean> callback);
    
    void listAllMessageInDB(String userID, DataCallbackHandler<Void, Void, List<MFeed>> callback);
    
    void insertOneMessageToDB(String userID, MFeed mMessage, DataCallbackHandler<Void, Void, Boolean> callback);
    
    void insertPraise(String userID, String feedID, DataCallbackHandler<Void, Void, Void> callback);
    
    /**
     * removeFeed and updateFeed take no callback, so this interface gives their callers no result
     * or error signal.
     */
    void removeFeed(String userID, String feedID);
    
    void updateFeed(String userID, MFeed mFeed);
    
    void getPraisePerson(String query, String userID, String feedID, String who,
            DataCallbackHandler<Void, Void, MPageObject<MActionPerson>> callback);
    
    void getSmsCount(String userID, DataCallbackHandler<Void, Void, MReturnData<Integer>> callback);
    
    void deletePraise(String userID, String feedID, DataCallbackHandler<Void, Void, Void> callback);
    
    void getSharePage(String communityID, String userID, int source, DataCallbackHandler<Void, Void, String> callback);
    
    void getTheSMS(String communityID, String userID, DataCallbackHandler<Void, Void, MPageObject<MFeedSms>> callback);
    
    /**
     * This is the only method that requires the concrete DefaultDataCallbackHandler instead of the
     * DataCallbackHandler interface used elsewhere.
     */
    void getFeed(String userID, String feedID, DefaultDataCallbackHandler<Void, Void, MFeed> callBack);
    
    void insertOneSearchRecord(FeedSearchModel mSearchModel, DataCallbackHandler<Void, Void, Void> callback);
    
    void delAllHistory(String userID, String communityID, DataCallbackHandler<Void, Void, Void> callback);
    
    void search(String query, String communityID, Integer listLoadFrom, Integer pageCount,
            String keyword, DataCallbackHandler<Void, Void, MPageObject<MSearchFeed>> callback);

    void findFeedTypeList(String communityID, Integer listLoadFrom, Integer pageCount, String fromId,
                         String toId, DataCallbackHandler<Void, Void, MPageObject<MRichTextMenuType>> callback);

    /**
     * Returns the stored FeedSearchModel entries of the kind insertOneSearchRecord accepts.
     */
    void getSearchHistory(String communityID, String userID, DataCallbackHandler<Void, Void, List<FeedSearchModel>> callback);

    /**
     * History entries are addressed here by an Integer id, while delOneHistory takes a String fid.
     */
    void updateSearchCount(Integer id, Integer searchCount,DataCallbackHandler<Void, Void, Void> callback);

    void getSearchFeed(Integer listloadfrom, Integer pagecount, String searchType, String method, DataCallbackHandler<Void, Void, MPageObject<MFeed>> callback);

    /**
     * Another callback-free call, like removeFeed and updateFeed.
     */
    void updateFeedCommentCount(String userId, String currentTopicId, int i);

    void delOneHistory(String fid, DataCallbackHandler<Void, Void, Void> deleteCallback);

    /**
     * The answer arrives wrapped as MReturnData<Boolean>, the same wrapper getSmsCount uses with
     * an Integer.
     */
    void checkTheWechat(String communityID, DataCallbackHandler<Void, Void, MReturnData<Boolean>> callback);
}
