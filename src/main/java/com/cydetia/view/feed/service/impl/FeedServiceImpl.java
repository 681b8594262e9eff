/*
 * Implements the feed service for one Android context: most methods wrap a single provider call in
 * an MAsyncTask, whose doBackground result is passed to the supplied callback handler. A local
 * cache has two parts. The first is per-feed JSON rows in the feed DB provider, keyed by feed ID
 * and community. The second is FeedRelation rows of type AllMessageType, whose seq order defines a
 * cached message list; insertAllMessageToDB and insertOneMessageToDB write it and
 * listAllMessageInDB reads it back. The praise calls send the change to the server and then patch
 * the cached copy. updateFeed, updateFeedCommentCount, removeFeed, find and the two *ToLocale
 * methods run on the caller's thread.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import com.cydetia.mobile.esn.model.topic.MRichTextMenuType;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.feed.dto.FeedRelation;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.feed.provider.FeedSearchProvider;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ObjUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedServiceImpl extends BaseService implements FeedService {
	/**
	 * Relation type that marks rows belonging to the cached message list; the insert methods write
	 * it and listAllMessageInDB queries by it, so all three must use the same value.
	 */
	public static final String AllMessageType = "allMessage";

	public FeedServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getFeed(final String feedID, final String communityID,
			DefaultDataCallbackHandler<Void, Void, MFeed> defaultDataCallbackHandler) {
		// The background step returns the feed, or null when neither source has it, and the
		// handler receives that value.
		new MAsyncTask<Void, Void, MFeed>(defaultDataCallbackHandler) {
			@Override
			protected MFeed doBackground(Void... params) {
				// Prefer the locally cached copy, fall back to the server
				MFeedDB feedDB = ProviderFactory.getFeedDBProvider(
						mContext).find(feedID, communityID);
				// A row whose JSON is empty counts as a cache miss and falls through to the HTTP
				// lookup rather than parsing an empty string.
				if (feedDB != null && !StringUtil.isEmpty(feedDB.getFeedJson())) {
					MFeed feed = JSONUtil.parseJSON(feedDB.getFeedJson(),
							MFeed.class);
					return feed;
				}
				MFeed feed = ProviderFactory.getFeedHttpProvider(mContext)
						.find(feedID, communityID);
				return feed;
			}
		}.execute();
	}

	/**
	 * 查找时间线动态信息
	 */
	@Override
	public void findTimelineFeed(final String typeID, final String communityID,
			final Integer page, final Integer count, final String sinceTime,
			final String maxTime, final String groupID,
			final String attentionCategoryID, final String tagID,
			final String tagName, final String topicPresetID,
			final String keywords, final String publishPersonID,
			DataCallbackHandler<Void, Void, MPageObject<MViewFeed>> callbackHandler) {

		new MAsyncTask<Void, Void, MPageObject<MViewFeed>>(callbackHandler) {

			protected MPageObject<MViewFeed> doBackground(Void... params) {
				MPageObject<MFeed> pageFeed = ProviderFactory.getFeedHttpProvider(mContext).findTimelineFeed(typeID, communityID, page, count, sinceTime, 
						maxTime, groupID, attentionCategoryID, tagID, tagName, topicPresetID, keywords, publishPersonID);
				
				// Unread bookkeeping runs only when the server returned a query time, so a null
				// page or a blank time leaves the unread state untouched.
				if (pageFeed != null && StringUtil.isNotEmpty(pageFeed.getQueryTime())) {
					TopicReceiveProvider topicReceiveProvider = ProviderFactory.getTopicReceiveProviderDB(mContext);
					// With no tag, the community-wide unread time moves to the query time. With a
					// tag, that tag's unread count is reset to 0 and stamped with the same time.
					if (StringUtil.isEmpty(tagID)) {
						topicReceiveProvider.updateUnreadTime(communityID, pageFeed.getQueryTime());
					} else {
						topicReceiveProvider.updateUnreadCount(communityID, tagID, 0, pageFeed.getQueryTime());
					}
				}

				// Stays null when the request failed or the page has no content, so the callback
				// must handle a null page.
				MPageObject<MViewFeed> viewFeedPage = null;
				if (pageFeed != null && pageFeed.getContent() != null) {
					// Only the content list is converted to view feeds. Config, query time, totals
					// and search info are copied over unchanged so paging still works on the
					// converted page.
					List<MViewFeed> viewFeeds = ObjUtil
							.convertFeedToViewFeed(pageFeed.getContent());
					viewFeedPage = new MPageObject<MViewFeed>();
					viewFeedPage.setContent(viewFeeds);
					viewFeedPage.setConfig(pageFeed.getConfig());
					viewFeedPage.setQueryTime(pageFeed.getQueryTime());

					viewFeedPage.setTotalNumber(pageFeed.getTotalNumber());
					viewFeedPage.setTotalPage(pageFeed.getTotalPage());
					viewFeedPage.setSearchInfo(pageFeed.getSearchInfo());
				}
				return viewFeedPage;
			};

		}.execute();
	}
	
	@Override
	public void listAllMessageInDB(final String communityID, DataCallbackHandler<Void, Void, List<MFeed>> callbackHandler) {
		// Rebuilds the cached message list from relation rows, loading each feed's JSON from the
		// feed store. The result is null when the relation lookup returns null, and an empty list
		// when it returns no rows.
		new MAsyncTask<Void, Void, List<MFeed>>(callbackHandler) {

			@Override
			protected List<MFeed> doBackground(Void... params) {
				
				FeedRelationProvider feedRelationProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
				FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
				
				List<FeedRelation> relationList = feedRelationProvider.findFeedByType(communityID, AllMessageType);
				
				List<MFeed> feedList = null;
				
				if (relationList != null) {
					feedList = new ArrayList<MFeed>();
					// Feeds come back in the order the relation provider returns them. A relation
					// whose feed row is missing or has empty JSON is deleted, so later reads do
					// not meet it again.
					for (FeedRelation r : relationList) {
						MFeedDB feedDB = feedDBProvider.find(r.getFeedID(), communityID);
						if(feedDB != null && StringUtil.isNotEmpty(feedDB.getFeedJson()))
						{
							MFeed feed = JSONUtil.parseJSON(feedDB.getFeedJson(), MFeed.class);
							feedList.add(feed);
						}
						else
						{
							feedRelationProvider.clearRelationByFeedID(communityID, r.getFeedID());
						}
					}

					// This runs once, after the whole loop, so that it does not act on the feed
					// store while relation rows are still being matched against it.
					feedDBProvider.clearRelation(communityID);

				}
				
				return feedList;
			}
		}.execute();
	}

	@Override
	public void insertAllMessageToDB(final String communityID, final List<MViewFeed> messageList, DataCallbackHandler<Void, Void, Boolean> callbackHandler) {
		
		// Stores a full message list: each message becomes one feed JSON row plus one relation row
		// whose seq is its list position. Returns true whenever it completes, including when
		// messageList is null and nothing is written.
		new MAsyncTask<Void, Void, Boolean>(callbackHandler) {

			@Override
			protected Boolean doBackground(Void... params) {
				
				if (messageList != null) {
					List<MFeed> messageMFeedList = ObjUtil.convertViewFeedToFeed(messageList);
					
					FeedRelationProvider feedRelationProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
					
					FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
					
					List<MFeedDB> feedDBList = new ArrayList<MFeedDB>();
					List<FeedRelation> relationList = new ArrayList<FeedRelation>();
					
					// Index i becomes the relation seq, so the first message gets seq 0 and the
					// third gets seq 2, which keeps the caller's order.
					for (int i = 0; i < messageMFeedList.size(); i++) {
						MFeed mFeed = messageMFeedList.get(i);
						
						// Any earlier row for this feed is removed before the new one is built.
						// The removal is keyed by the feed's own community ID, while the new row
						// and relation use the communityID argument.
						feedDBProvider.remove(mFeed.getFeedID(), mFeed.getCommunityID());
						
						MFeedDB feedDB = new MFeedDB();
						
						// Each row and relation is stamped with the person ID read from
						// DJCacheUtil at write time.
						feedDB.setUid(DJCacheUtil.readPersonID());
						feedDB.setCommunityID(communityID);
						feedDB.setFeedID(mFeed.getFeedID());
						
						String feedJson = JSONUtil.toJSON(mFeed);
						
						feedDB.setFeedJson(feedJson);
						
						feedDBList.add(feedDB);
						
						FeedRelation relation = new FeedRelation();
						
						relation.setcID(communityID);
						relation.setuID(DJCacheUtil.readPersonID());
						relation.setFeedID(mFeed.getFeedID());
						relation.setSeq(i);
						relation.setType(AllMessageType);
						
						relationList.add(relation);
					}
					
					// Rows and relations are collected during the loop and written in two batch
					// calls afterwards: first the feed rows, then the relation set for this
					// community and type.
					feedDBProvider.insertFeedList(communityID, feedDBList);
					
					feedRelationProvider.deleteAndSave(communityID, AllMessageType, relationList);
				}
				
				return true;
			}
		}.execute();
	}

	@Override
	public void insertOneMessageToDB(final String communityID, final MFeed feed, DataCallbackHandler<Void, Void, Boolean> callbackHandler) {
		// Single-feed version of insertAllMessageToDB: it removes any earlier row, stores the
		// feed's JSON and saves one relation with seq 0. A null feed writes nothing but still
		// returns true.
		new MAsyncTask<Void, Void, Boolean>(callbackHandler) {

			@Override
			protected Boolean doBackground(Void... params) {
				if (feed != null) {
					FeedRelationProvider feedRelationProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
					
					FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
					
						
						feedDBProvider.remove(feed.getFeedID(), feed.getCommunityID());
						
						MFeedDB feedDB = new MFeedDB();
						
						feedDB.setUid(DJCacheUtil.readPersonID());
						feedDB.setCommunityID(communityID);
						feedDB.setFeedID(feed.getFeedID());
						
						String feedJson = JSONUtil.toJSON(feed);
						
						feedDB.setFeedJson(feedJson);
						
						FeedRelation relation = new FeedRelation();
						
						relation.setcID(communityID);
						relation.setuID(DJCacheUtil.readPersonID());
						relation.setFeedID(feed.getFeedID());
						relation.setSeq(0);
						relation.setType(AllMessageType);
					
					// The feed row is written before its relation, the same order the batch insert
					// uses.
					feedDBProvider.insertOneFeed(communityID, feedDB);
					
					feedRelationProvider.SaveForOne(communityID, AllMessageType, relation);
				}
				
				return true;
			}
		}.execute();
	}

	@Override
	public void updateFeed(String communityID, MFeed mFeed) {
		MFeedDB feedDB = new MFeedDB();
		
		feedDB.setUid(DJCacheUtil.readPersonID());
		feedDB.setCommunityID(communityID);
		feedDB.setFeedID(mFeed.getFeedID());
		
		String feedJson = JSONUtil.toJSON(mFeed);
		
		feedDB.setFeedJson(feedJson);

		ProviderFactory.getFeedDBProvider(
				mContext).updateFeed(feedDB);
	}
	
	@Override
	public void updateFeedCommentCount(String communityID, String feedId,
			int countIncrement) {
		// Applies a signed change to the cached comment count, for example "5" with -1 becomes 4.
		// Nothing happens when there is no cached row or its JSON is blank.
		FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
		
		MFeedDB feedDB = feedDBProvider.find(feedId, communityID);
		
		if (feedDB != null && StringUtil.isNotBlank(feedDB.getFeedJson())) {
			MFeed mFeed = JSONUtil.parseJSON(feedDB.getFeedJson(), MFeed.class);
			
			// The stored count is parsed with NumberParser before countIncrement is added, and the
			// sum is written back into the feed.
			mFeed.setCommentsNum(NumberParser.parseInteger(mFeed.getCommentsNum()) + countIncrement);
			
			// The feed is serialized again and saved through the same row object, so the row keeps
			// its original keys.
			feedDB.setFeedJson(JSONUtil.toJSON(mFeed));
			
			feedDBProvider.updateFeed(feedDB);
		}
	}

	@Override
	public void removeFeed(String communityID, String feedID) {
		FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
		
		MFeedDB feedDB = new MFeedDB();
		
		feedDB.setUid(DJCacheUtil.readPersonID());
		feedDB.setCommunityID(communityID);
		feedDB.setFeedID(feedID);
		
		feedDBProvider.deleteFeed(feedDB);
		
		FeedRelationProvider feedRelationProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
		
		feedRelationProvider.clearRelationByFeedID(communityID, feedID);
	}

	@Override
	public void getSearchHistory(final String uid, final String communityID,
			DataCallbackHandler<Void, Void, List<FeedSearchModel>> dataCallbackHandler) {

		new MAsyncTask<Void, Void, List<FeedSearchModel>>(dataCallbackHandler) {


			@Override
			protected List<FeedSearchModel> doBackground(Void... params) {
				// Whatever list the search provider returns, including null, goes to the handler
				// unchanged.
				List<FeedSearchModel> list = ProviderFactory.getFeedSearchProvider(mContext).getSearchHistory(uid, communityID);
				return list;
			}
		}.execute();
	}

	@Override
	public void delAllHistory(final String uid, final String communityID,
			DataCallbackHandler<Void, Void, Void> dataCallbackHandler) {

		new MAsyncTask<Void, Void, Void>(dataCallbackHandler) {


			@Override
			protected Void doBackground(Void... params) {
					ProviderFactory.getFeedSearchProvider(mContext).delAllHistory(uid, communityID);
					return null;
			}
		}.execute();
	}

	@Override
	public void delOneHistory(final String _id,
			DataCallbackHandler<Void, Void, Void> dataCallbackHandler) {

		new MAsyncTask<Void, Void, Void>(dataCallbackHandler) {

			@Override
			protected Void doBackground(Void... params) {
				
				ProviderFactory.getFeedSearchProvider(mContext).delOneHistory(_id);
				return null;
			}
		}.execute();
	}
	
	@Override
	public void insertOneSearchRecord(final FeedSearchModel feedSearchModel, DataCallbackHandler<Void, Void, Void> dataCallbackHandler) {
			new MAsyncTask<Void, Void, Void>(dataCallbackHandler) {

			@Override
			protected Void doBackground(Void... params) {
				FeedSearchProvider feedSearchProvider = ProviderFactory.getFeedSearchProvider(mContext);
				// The lookup key is uid, community and search text. Repeating a search updates the
				// existing record instead of adding a duplicate.
				FeedSearchModel f = feedSearchProvider.getSearchHistoryByContent(feedSearchModel.getUid(), feedSearchModel.getCommunityID(), feedSearchModel.getSearchText());
				if (f != null) {
					// Increments the stored count by one, for example 2 becomes 3, and sets the
					// time to the current epoch milliseconds as a string.
					feedSearchProvider.updateSearchCountAndTime(
							f.get_id(), f.getCount()+1,System.currentTimeMillis()+"");
				}else {
					feedSearchProvider.insertOneSearchRecord(feedSearchModel);
				}
				
				return null;
			}
			
		}.execute();
		
	}
	

	@Override
	public void updateSearchCount(Integer _id, Integer count,
			DataCallbackHandler<Void, Void, Void> dataCallbackHandler) {

		new MAsyncTask<Void, Void, Void>(dataCallbackHandler) {


			@Override
			protected Void doBackground(Void... params) {
				
				return null;
			}
		}.execute();
	}


	@Override
	public void getSearchFeed(final Integer page, final Integer count,
			final String communityID, final String content,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> dataCallbackHandler) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(dataCallbackHandler) {
			
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				
				// Server full-text search, passed through unchanged. Unlike findTimelineFeed, no
				// conversion to view feeds and no unread bookkeeping takes place.
				MPageObject<MFeed> pageFeed = ProviderFactory.getFeedHttpProvider(mContext).getSearchFeed(page, count, communityID, content);
				return pageFeed;
			}
		}.execute();
	}


	@Override
	public void getGroupFeed(final String communityID, final String page,
			final String count, final String type, final String maxTime,
			final String groupID,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> dataCallbackHandler) {

		new MAsyncTask<Void, Void, MPageObject<MFeed>>(dataCallbackHandler) {

			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				// Group feed page from the server. Page and count are passed on as strings here,
				// unlike the Integer parameters of the timeline and topic queries.
				MPageObject<MFeed> pageFeed = ProviderFactory
						.getFeedHttpProvider(mContext).getGroupFeed(communityID,
								page, count, type, maxTime, groupID);
				return pageFeed;
			}
		}.execute();
	}
	

	/**
	 * 获取话题动态
	 */
	@Override
	public void getTopicFeed(final Integer page, final Integer count,
			final String groupID, final String topicID,
			final String topicName, final String type,
			final String communityID, final String maxTime,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> dataCallbackHandler) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(dataCallbackHandler) {

			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				// Topic feed page straight from the HTTP provider, with no local caching.
				return ProviderFactory.getFeedHttpProvider(mContext)
						.getTopicFeed(page, count, groupID, topicID, topicName,
								type, communityID, maxTime);
			}
		}.execute();
	}


	@Override
	public void getPraisePerson(final String feedID, final String communityID,
			final String page, final String count,
			DataCallbackHandler<Void, Void, MPageObject<MActionPerson>> dataCallbackHandler) {

		new MAsyncTask<Void, Void, MPageObject<MActionPerson>>(
				dataCallbackHandler) {

			@Override
			protected MPageObject<MActionPerson> doBackground(Void... params) {
				// Page of people who praised the feed, fetched from the server only.
				return ProviderFactory.getFeedHttpProvider(mContext)
						.getPraisePerson(feedID, communityID, page, count);
			}


		}.execute();
	}

	/**
	 * 获取分享的页面html
	 */
	@Override
	public void getSharePage(final String communityID, final String infoId,final int requestType,
			DataCallbackHandler<Void, Void, String> sharePageHandler) {

		new MAsyncTask<Void, Void, String>(sharePageHandler) {


			@Override
			protected String doBackground(Void... params) {



						// The handler receives the page body string from the HTTP provider;
						// requestType is passed on as given.
						return  ProviderFactory.getFeedHttpProvider( mContext).getSharePage(communityID, infoId,requestType);

			}


		}.execute();
	}

	@Override
	public void deleteFeed(final String feedID, final String communityID,
			DataCallbackHandler<Void, Void, MError> dataCallbackHandler) {

		new MAsyncTask<Void, Void, MError>(dataCallbackHandler) {

			@Override
			protected MError doBackground(Void... params) {
				// The handler receives the MError from the server delete. The local cache is not
				// changed here; removeFeed does that separately.
				return ProviderFactory.getFeedHttpProvider(mContext).deleteFeed(
						feedID, communityID);
			}
		}.execute();
	}

	@Override
	public void getUserFeed(final String personID, final String communityID,
			final Integer page, final Integer count, final String type,
			final String maxTime,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> dataCallbackHandler) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(dataCallbackHandler) {

			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				// A person's feeds, paged from the server without local caching.
				return ProviderFactory.getFeedHttpProvider(mContext)
						.getUserFeed(personID, communityID, page, count, type,
								maxTime);
			}
		}.execute();
	}

	@Override
	public void insertFeed(final String smsID, final boolean sendWeixin,
			final MFeed feed, final String communityID,
			final HashMap<String, String> atPersons,
			final HashMap<String, String> persons,
			final HashMap<String, String> groups,
			final HashMap<String, Map<String, String>> organizations,
			final HashMap<String, String> categories,
			final String topicPresetID, final Map<String, String> pics,
			final Integer sendNotice ,
			DataCallbackHandler<Void, Void, MReturnObject> dataCallbackHandler) {
		new MAsyncTask<Void, Void, MReturnObject>(dataCallbackHandler) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				// All recipient maps, pictures and flags go to the HTTP provider in one call, and
				// its MReturnObject goes back to the handler.
				return ProviderFactory.getFeedHttpProvider(mContext).insertFeed(
						smsID, sendWeixin, feed, communityID, atPersons, persons,
						groups, organizations, categories, topicPresetID, pics,sendNotice);
			}
		}.execute();
	}

	@Override
	public void insertPraise(final String feedID, final String communityID,
			DataCallbackHandler<Void, Void, Void> dataCallbackHandler) {

		new MAsyncTask<Void, Void, Void>(dataCallbackHandler) {
			@Override
			protected Void doBackground(Void... params) {
				// The server call comes first; the cached copy is patched afterwards, in the same
				// background task.
				ProviderFactory.getFeedHttpProvider( mContext)
						.insertPraise(feedID, communityID);
				insertPraiseToLocale(feedID,communityID);
				return null;
			}
		}.execute();
	}
	/**
	 * Mirrors a praise in the cached feed: it marks the praise as done, adds one to the count and
	 * puts the current person at the front of the praiser list. If the feed is not cached, nothing
	 * happens.
	 */
	public void  insertPraiseToLocale(final String feedID,final String communityid){
		MFeed feed=find(feedID,communityid);
		if(feed==null){
			return ;
		}
		// A cached feed with no praise block, or no praiser list, gets empty ones first, so the
		// updates below have something to write to.
		if(feed.getPraise()==null){
			feed.setPraise(new MFeedAction());
		}
		feed.getPraise().setOperated(true);
		feed.getPraise().setCount(feed.getPraise().getCount()+1);
		if(feed.getPraise().getPersonList()==null){
			feed.getPraise().setPersonList(new ArrayList<MActionPerson>());
		}
		MActionPerson actor=new MActionPerson();
		actor.setPersonID(DJCacheUtil.readPersonID());
		actor.setPersonName(DJCacheUtil.read("personName"));
		// Inserting at index 0 puts the newest praiser first, so [A, B] becomes [me, A, B].
		feed.getPraise().getPersonList().add(0,actor);
		// The patched feed is saved through the service obtained from ServiceFactory, which
		// rewrites the whole cached JSON.
		ServiceFactory.getFeedService(this.mContext).updateFeed(communityid, feed);
	}


	@Override
	public void deletePraise(final String feedID, final String communityID,
			DataCallbackHandler<Void, Void, Void> dataCallbackHandler) {
		new MAsyncTask<Void, Void, Void>(dataCallbackHandler) {
			@Override
			protected Void doBackground(Void... params) {
				// As with insertPraise, the server call runs first and the local undo follows in
				// the same task.
				ProviderFactory.getFeedHttpProvider(mContext).deletePraise(
						feedID, communityID);
				deletePraiseToLocale(feedID, communityID);
				return null;
			}
		}.execute();
	}
	/**
	 * Reverses insertPraiseToLocale on the cached copy: it clears the done flag, lowers the count
	 * and drops the current person from the praiser list.
	 */
	public void  deletePraiseToLocale(final String feedID,final String communityid){
		MFeed feed=find(feedID,communityid);
		if(feed==null){
			return ;
		}
		if(feed.getPraise()==null){
			feed.setPraise(new MFeedAction());
		}
		feed.getPraise().setOperated(false);
		// The count is floored at zero: 3 becomes 2, and 0 stays 0.
		feed.getPraise().setCount(feed.getPraise().getCount()-1>=0?feed.getPraise().getCount()-1:0);
		if(feed.getPraise().getPersonList()!=null){
			// Only the first entry matching the current person ID is removed. The break matters
			// because remove(i) shifts the later entries down.
			for(int i=0;i<feed.getPraise().getPersonList().size();i++){
				MActionPerson temp=(MActionPerson) feed.getPraise().getPersonList().get(i);
				if(temp!=null){
					if(DJCacheUtil.readPersonID().equals(temp.getPersonID())){
						feed.getPraise().getPersonList().remove(i);
						break;
					}
				}
			}
		}
		ServiceFactory.getFeedService(this.mContext).updateFeed(communityid, feed);

	}

	@Override
	public MFeed find(String feedID, String communityID) {

		// Synchronous cache read. It returns null when there is no row and otherwise parses the
		// stored JSON; the praise helpers use it to get the copy they modify.
		MFeedDB feedDB = ProviderFactory.getFeedDBProvider(
				mContext).find(feedID, communityID);
		if (feedDB != null) {
			MFeed feed = JSONUtil.parseJSON(feedDB.getFeedJson(),
					MFeed.class);
			return feed;
		}
		return null;
	}

	@Override
	public void search(final String communityID, final String content, final Integer page,
			final Integer count, final String tagName, 
			DataCallbackHandler<Void, Void, MPageObject<MSearchFeed>> dataCallbackHandler) {

		new MAsyncTask<Void, Void, MPageObject<MSearchFeed>>(dataCallbackHandler) {
            
	       
			@Override
			protected MPageObject<MSearchFeed> doBackground(Void... params) {
				// Search results come back as MSearchFeed pages, optionally narrowed by tagName,
				// and go to the handler unchanged.
				return ProviderFactory.getFeedHttpProvider(
						mContext).search(communityID, content, page, count,tagName);
			}
		}.execute();
	}

	@Override
	public void sendFeed(final UploadFeedBean bean,
			DataCallbackHandler<Void, Void, MReturnObject> dataCallbackHandler) {

		new MAsyncTask<Void, Void, MReturnObject>(dataCallbackHandler) {

			@Override
			protected MReturnObject doBackground(Void... params) {
				return null;
			}
		}.execute();
	}

	@Override
	public void getTheSMS(final String tagID, final String communityID,
			DataCallbackHandler<Void, Void, MPageObject<MFeedSms>> dataCallbackHandler) {

		new MAsyncTask<Void, Void, MPageObject<MFeedSms>>(dataCallbackHandler) {

			@Override
			protected MPageObject<MFeedSms> doBackground(Void... params) {
				// SMS page for a tag, fetched from the server.
				return ProviderFactory.getFeedHttpProvider( mContext )
						.getTheSMS(tagID,communityID);
			}
		}.execute();
	}

	@Override
	public void checkTheWechat(final String communityID,
			DataCallbackHandler<Void, Void, MReturnData<Boolean>> dataCallbackHandler) {
		new MAsyncTask<Void, Void, MReturnData<Boolean>>(dataCallbackHandler) {

			@Override
			protected MReturnData<Boolean> doBackground(Void... params) {
				// The handler receives the server's MReturnData with a Boolean payload.
				return ProviderFactory.getFeedHttpProvider(mContext).checkTheWechat(communityID);
			}
		}.execute();
	}

	@Override
	public void getSmsCount(final String communityID,
			DataCallbackHandler<Void, Void, MReturnData<Integer>> dataCallbackHandler) {
		new MAsyncTask<Void, Void, MReturnData<Integer>>(dataCallbackHandler) {

			@Override
			protected MReturnData<Integer> doBackground(Void... params) {
				// The handler receives the server's MReturnData with an Integer count payload.
				return ProviderFactory.getFeedHttpProvider(mContext).getSmsCount(communityID);
			}
		}.execute();
	}

	@Override
	public void shareDocument(final MFeed feed, final String communityID,
			final HashMap<String, String> atPersons,
			final HashMap<String, String> persons,
			final HashMap<String, String> groups,
			final HashMap<String, Map<String, String>> organizations,
			final Integer sendNotice ,
			DataCallbackHandler<Void, Void, MReturnObject> dataCallbackHandler) {
		new MAsyncTask<Void, Void, MReturnObject>(dataCallbackHandler) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				// Like insertFeed, but without the SMS, topic, category and picture arguments.
				return ProviderFactory.getFeedHttpProvider(mContext).shareDocument(
						feed, communityID, atPersons, persons,
						groups, organizations, sendNotice);
			}
		}.execute();
	}

	@Override
	public void findFeedTypeList(final String communityID, final Integer page, final Integer count, final String tagID,final String tagName,
			DataCallbackHandler<Void, Void, MPageObject<MRichTextMenuType>> dataCallbackHandler) {
		new MAsyncTask<Void, Void, MPageObject<MRichTextMenuType>>(dataCallbackHandler) {

			@Override
			protected MPageObject<MRichTextMenuType> doBackground(Void... params) {
				// Paged feed type menu for the community, optionally filtered by tag ID or tag
				// name.
				return ProviderFactory.getFeedHttpProvider(mContext).findFeedTypeList(
						communityID, page, count, tagID, tagName);
			}
		}.execute();
	}
}
