/*
 * Runs community, contact and membership requests in the background, each as an MAsyncTask built
 * around the caller's DataCallbackHandler, and keeps local tables and caches in step with what the
 * server returns. Each async method gets its provider from ProviderFactory inside doBackground,
 * calls one or more provider methods, and for contacts and community lists writes the result
 * through AddressDao or CommunityDao. getUserFromLocalElseNet and the async getCommunityMsg pass
 * locally stored data to post() before they make the network call. compareOldAndNew and
 * deleteCommunityAvatar compare stored and fresh records by ID and delete cached avatar and QR
 * code files whose logo changed. Cache keys and local rows are tied to the person ID from
 * DJCacheUtil, so that ID must be set before these calls.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.tools.log.Logger;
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
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.contact.provider.impl.AddressDao;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.CommunityDao;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CommunityServiceImpl extends BaseService implements CommunityService {

	public CommunityServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void getAllUsers(final String communityID, final String orgID,
			DataCallbackHandler<Void, String, List<MContactPerson>> callback) {

		// Fetches every contact page by page, publishing progress, then checks the fresh list
		// against the stored one and writes it locally.
		new MAsyncTask<Void, String, List<MContactPerson>>(callback) {

			@Override
			protected List<MContactPerson> doBackground(Void... params) {

				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);

				List<MContactPerson> contacts = new ArrayList<MContactPerson>();

				// totalNumber starts at 0, so if the first page comes back null the loop stops
				// after one request: page becomes 2 and (2 - 1) * 1000 >= 0.
				long totalNumber = 0;
				int page = 1;
				int pageSize = 1000;
				boolean loop = true;
				String personId = DJCacheUtil.readPersonID();
				do {
					MPageObject<MContactPerson> pageObject = communityHttpProvider
							.getAllContact(communityID, page, pageSize, orgID);
					if (pageObject != null && pageObject.getContent() != null) {
						totalNumber = pageObject.getTotalNumber();
						List<MContactPerson> page_contacts = pageObject
								.getContent();

						contacts.addAll(page_contacts);
						// The progress text is the loaded count over the server total, for example
						// "1000/2500" after the first page.
						publishProgress(contacts.size() + "/" + totalNumber);
					}
					page++;
					// Worked example with a total of 2500: after page 1 the check is 1000 >= 2500,
					// after page 2 it is 2000 >= 2500, and after page 3 it is 3000 >= 2500, which
					// ends the loop after three requests. A null page keeps the previous total, so
					// the loop still moves on to the next page.
					if ((page - 1) * pageSize >= totalNumber) {
						loop = false;
					}

				} while (loop);
				AddressDao dao = new AddressDao(mContext);
				// The comparison runs only when the server returned contacts. It removes changed
				// avatars and refreshes the cached personName.
				if (contacts.size() != 0) {
					List<MContactPerson> oldcontacts = dao
							.findAllPersonByUid(personId,communityID);
					compareOldAndNew(oldcontacts, contacts);
				}
				// This runs even when the fetched list is empty.
				dao.insertToPerson(personId,communityID, contacts);

				return contacts;
			}
		}.execute();
	}
	/**
	 * 从本地获取通讯录else网络重新获取
	 *******************************
	 */
	@Override
	public void getUserFromLocalElseNet(final String communityID, final String orgID,
			DataCallbackHandler<Void, String, List<MContactPerson>> callback) {

		new MAsyncTask<Void, String, List<MContactPerson>>(callback) {

			@Override
			protected List<MContactPerson> doBackground(Void... params) {

				String personId = DJCacheUtil.readPersonID();
				AddressDao dao = new AddressDao(mContext);
				List<MContactPerson> oldcontacts = null;
				oldcontacts= dao
						.findAllPersonByUid(personId,communityID);
				// When stored contacts exist they are posted at once, and the server is asked only
				// if the last update is old enough.
				if (oldcontacts!=null&&oldcontacts.size()>0) {
					//从本地获取数据并且判断是否需要每隔8H更新通讯录
					post(oldcontacts);
					// The key joins the person ID with DJCacheUtil.readCommunityID(), not with the
					// communityID argument. It is the key written after a successful refresh
					// further down.
					String updateTime = DJCacheUtil.read(personId+""+DJCacheUtil.readCommunityID()+"ContactUpdateTime","");	
					// 28800000 ms is 8 h (8 * 3600 * 1000). Within that interval no request is
					// made.
					if(!TimeUtil.useNetRequest(updateTime,28800000L)){
						Logger.E(getClass().getSimpleName(), "通讯录不需要更新");
						// The final result is null here. The stored list has already gone out
						// through post().
						return null;
					}else{
						Logger.E(getClass().getSimpleName(), "通讯录需要更新");
					}
				}	
				
				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);

				List<MContactPerson> contacts = new ArrayList<MContactPerson>();

				long totalNumber = 0;
				int page = 1;
				int pageSize = 1000;
				boolean loop = true;
				// Same paging rule as getAllUsers: requests continue until (page - 1) * 1000
				// reaches the last known total.
				do {
					MPageObject<MContactPerson> pageObject = communityHttpProvider
							.getAllContact(communityID, page, pageSize, orgID);
					if (pageObject != null && pageObject.getContent() != null) {
						totalNumber = pageObject.getTotalNumber();
						List<MContactPerson> page_contacts = pageObject
								.getContent();

						contacts.addAll(page_contacts);
						publishProgress(contacts.size() + "/" + totalNumber);
					}
					page++;
					if ((page - 1) * pageSize >= totalNumber) {
						loop = false;
					}

				} while (loop);
				
				// With no stored contacts, oldcontacts is null and the comparison does nothing.
				compareOldAndNew(oldcontacts, contacts);
				dao.insertToPerson(personId,communityID, contacts);
				//data lastTime
				DJCacheUtil.keep(DJCacheUtil.readPersonID()+""+DJCacheUtil.readCommunityID()+"ContactUpdateTime", DateUtil.getDateYMDHMS(new Date()));
				// The fresh list is returned only when nothing was stored before. Otherwise the
				// result is null and the refreshed data is reached through the local store.
				if (oldcontacts == null || oldcontacts.size() == 0) {
					return contacts;
				}
				return null;
			}
		}.execute();
	}


	@Override
	public void getOrgContact(final String communityID, final String orgID,
			DataCallbackHandler<Void, String, List<MContactPerson>> callback) {

		// Unlike getAllUsers, this writes nothing locally and publishes no progress.
		new MAsyncTask<Void, String, List<MContactPerson>>(callback) {

			@Override
			protected List<MContactPerson> doBackground(Void... params) {

				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);

				int page = 1;
				int pageSize = 1000;
				MPageObject<MContactPerson> pageObject = communityHttpProvider
						.getAllContact(communityID, page, pageSize, orgID);
				// Only the first page of up to 1000 is fetched. A null page object gives null.
				return pageObject == null ? null : pageObject.getContent();
			}
		}.execute();
	}

	/**
	 * 比较返回的联系人联系人之中是否有头像变化
	 */
	public void compareOldAndNew(List<MContactPerson> oldcontacts,
			List<MContactPerson> contacts) {
		// Either list being null skips all work. Each fresh contact is matched against the stored
		// list by pID, so the cost grows with the product of the two sizes.
		if (oldcontacts != null && contacts != null) {
			// 取得最新的通讯录返回值遍历，如果发现符合当前人的记录，就更新缓存
			for (MContactPerson mContactPerson : contacts) {
				// Every fresh contact needs a non-null pID, or equals throws NullPointerException.
				if(mContactPerson.getpID().equals(DJCacheUtil.readPersonID())){
					// The cached personName follows the server record of the current person.
					DJCacheUtil.keep("personName", mContactPerson.getpName());
				}
				// 遍历老缓存，如果我们要缓存的信息的ID跟最新的相同
				// 就比较头像是否是同一地址，不同则更新头像
				for (MContactPerson contactPerson : oldcontacts) {
					if (mContactPerson.getpID().equals(contactPerson.getpID())) {
						// 旧头像存在且与新头像不一致，就删除旧头像
						if (contactPerson.getLogo() != null && !contactPerson.getLogo().equals(mContactPerson.getLogo())) {
							AvatarUtil.deleteUserAvatar(mContext,contactPerson.getpID());
							Configuration.isSupport(mContext, R.string.im_switch);
						}
						// Only the first stored record with the same pID is checked.
						break;
					}
				}
			}
		}
	}

  
	@Override
	public void getCommunityMsg(final String userId,final String curCommunityID,
			DataCallbackHandler<Void, Void, List<KeyValue<MCommunity , Integer>>> callback) {

		new MAsyncTask<Void, Void, List<KeyValue<MCommunity , Integer>>>(callback) {

			@Override
			protected List<KeyValue<MCommunity, Integer>> doBackground(Void... params) {
				// Local communities for userId are read first, so the callback can get counts
				// before the network answers.
				CommunityDao dao = new CommunityDao(mContext);
				List<MCommunity> oldcommunitys = dao.findCommunityByUid(userId);

				NotificationDao notificationDao = new NotificationDao(mContext);

				HashMap<String,Integer> unReadMap = new HashMap<String,Integer>();
				List<KeyValue<MCommunity , Integer>> dbMsg = null;
				
				// Unread counts are looked up per stored community. The built list is posted only
				// when the local query returned a list.
				if (oldcommunitys != null) {
					for (MCommunity item : oldcommunitys) {
						Integer unReadCount = notificationDao.findUnReadCount(item.getcID());
						unReadMap.put(item.getcID(), unReadCount);
					}
					
					dbMsg = getCommunityMsg(curCommunityID,oldcommunitys,unReadMap);
					post(dbMsg);
				}

				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);
				MCommunityConfig myCommunity = communityHttpProvider
						.myCommunity();
				// When the server gives no config or no list, the result is null and only the
				// posted local data reached the callback.
				if (myCommunity != null && myCommunity.getcList() != null) {					
					//读取当前企业是否开启模版
					DJCacheUtil.keepBoolean(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "useTemplate"), myCommunity.isUseTemplate());
					// The local table is updated before counts are rebuilt for the fresh list.
					dao.insertToCommunity(userId,myCommunity.getcList());
					
					List<MCommunity> communitys = myCommunity.getcList();
					HashMap<String,Integer> unReadMap2 = new HashMap<String,Integer>();
					for (MCommunity community : communitys) {
						Integer unReadCount = notificationDao.findUnReadCount(community.getcID());
						unReadMap2.put(community.getcID(), unReadCount);
					}
					
					List<KeyValue<MCommunity, Integer>> communityMsg = getCommunityMsg(curCommunityID, myCommunity.getcList(),unReadMap2);
					//比较返回的两个对象里面的Logo是否一致，用于判断是否需要删除原先某一群组的头像
					deleteCommunityAvatar(dbMsg,communityMsg);
					return communityMsg;
				}

				return null;
			}
		}.execute();
	}

	/**
	 * Deletes the cached avatar and QR code of each community whose new logo is non-blank and
	 * differs from the stored logo with the same cID. Any exception, such as a null cID, is caught
	 * and printed, which stops the remaining checks.
	 */
	private void deleteCommunityAvatar(List<KeyValue<MCommunity, Integer>> oldList,List<KeyValue<MCommunity, Integer>> newList) {
		try {
			if(oldList != null && oldList.size() != 0){
				if(newList != null && newList.size() != 0){
					for (int i = 0; i < newList.size(); i++) {
						MCommunity nglist = newList.get(i).key;
						
						for (int j = 0; j < oldList.size(); j++) {
							MCommunity oglist = oldList.get(j).key;
							
							//最新url不是空，且群组id相同，且url不同，判断通过
							if(StringUtil.isNotBlank(nglist.getLogo()) && nglist.getcID().equals(oglist.getcID()) && !nglist.getLogo().equals(oglist.getLogo())){
								AvatarUtil.deleteCommunityAvatar(mContext, oglist.getcID());
								AvatarUtil.deleteCommunityQrCode(mContext, oglist.getcID());
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	// 返回扣除了已读消息条数的群组消息---抽离的方法
	public List<KeyValue<MCommunity, Integer>> getCommunityMsg(String curCommunityID,List<MCommunity> oldcommunitys,HashMap<String,Integer> hashUnReadCount) {
		
		// Builds one entry per community, in input order, with its unread count. oldcommunitys
		// must not be null.
		List<KeyValue<MCommunity, Integer>> kList = new ArrayList<KeyValue<MCommunity, Integer>>();
		Integer globalUnreadCount = null;
		if(hashUnReadCount != null){
			// The count stored under key "20000" is added only to the current community's entry.
			globalUnreadCount = hashUnReadCount.get("20000");
		}
		for (int i = 0; i < oldcommunitys.size(); i++) {
			MCommunity json = oldcommunitys.get(i);

			Integer unreadCmount = null;
			if(hashUnReadCount != null){
				unreadCmount = hashUnReadCount.get(json.getcID());
			}
			KeyValue<MCommunity, Integer> kv = new KeyValue<MCommunity, Integer>();
			kv.key = json;
			//哪个是当前群组，哪个就加上所有群的未读消息
			if(!StringUtil.isBlank(curCommunityID) && curCommunityID.equals(json.getcID())){
				kv.value = (unreadCmount==null?0:unreadCmount) + (globalUnreadCount== null? 0: globalUnreadCount);
			}else{
				kv.value = (unreadCmount==null?0:unreadCmount);
			}
			kList.add(kv);
		}
		return kList;
	}

	@Override
	public void joinCommunity(final String userId,final String communityID,
			DataCallbackHandler<Void, Void, MCommunityInfo> callback) {
		new MAsyncTask<Void, Void, MCommunityInfo>(callback) {

			@Override
			protected MCommunityInfo doBackground(Void... params) {
				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);
				MCommunityInfo communityInfo = communityHttpProvider
						.join(communityID);
				// Integer.valueOf(1).equals avoids unboxing a null fail tag. Data is stored only
				// when the tag is 1 and a community is present.
				if (communityInfo!=null && Integer.valueOf(1).equals(communityInfo.getFailTag())
						&& communityInfo.getCommunity() != null) {
					MCommunity community = communityInfo.getCommunity();
					// Only status 0 is written locally. The info is returned whatever the status.
					if (community.getStatus() != null
							&& community.getStatus() == 0) {

						new CommunityDao(mContext).insertToCommunity(userId,community);
					}
				} 

				return communityInfo;
			}
		}.execute();
	}
	
	@Override
	public void joinCommunity(final String userId,final String communityID, final String groupID, final MAction paramAction,
			DataCallbackHandler<Void, Void, MCommunityInfo> callback) {
		// Same flow as the two-argument join, with groupID and the action passed to the provider.
		new MAsyncTask<Void, Void, MCommunityInfo>(callback) {

			@Override
			protected MCommunityInfo doBackground(Void... params) {
				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);
				MCommunityInfo communityInfo = communityHttpProvider
						.join(communityID, groupID, paramAction);
				// Same storing rule as above: fail tag 1, a community present and status 0.
				if (communityInfo!=null && Integer.valueOf(1).equals(communityInfo.getFailTag())
						&& communityInfo.getCommunity() != null) {
					MCommunity community = communityInfo.getCommunity();
					if (community.getStatus() != null
							&& community.getStatus() == 0) {

						new CommunityDao(mContext).insertToCommunity(userId,community);
					}
				} 

				return communityInfo;
			}
		}.execute();
	}
	@Override
	public void accessCommunity(final String userId,final String communityID,
			DataCallbackHandler<Void, Void, MCommunity> callback) {
		new MAsyncTask<Void, Void, MCommunity>(callback) {
			@Override
			protected MCommunity doBackground(Void... params) {
				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);
				MCommunity community = communityHttpProvider.find(communityID);
				// A null community from find() is returned as is. Only status 0 is stored locally.
				if (community != null && community.getStatus() != null && community.getStatus() == 0) {
					CommunityDao dao = new CommunityDao(mContext);
					dao.insertToCommunity(userId,community);
				}
				return community;
			}
		}.execute();
	}
	@Override
	public void quitCommunity(final String communityID,
			DataCallbackHandler<Void, Void, MReturnObject> callback) {
		new MAsyncTask<Void, Void, MReturnObject>(callback) {
			
			@Override
			protected MReturnObject doBackground(Void... params) {
				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);
				// The server status is returned unchanged.
				MReturnObject status = communityHttpProvider.quitCommunity(communityID);
				CommunityDao communityDao = new CommunityDao(mContext);
				// The local row is removed whatever the server returned, using the cached person
				// ID rather than an argument.
				communityDao.deleteCommunityByID(DJCacheUtil.readPersonID(),communityID);
                return status;
			}
			
		}.execute();
	}
	@Override
	public void canAddCommunity(final String communityID,
			DataCallbackHandler<Void, Void, MReturnObject> callback) {
		new MAsyncTask<Void, Void, MReturnObject>(callback) {
			
			@Override
			protected MReturnObject doBackground(Void... params) {
				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);
				// Passed straight through. Nothing is stored.
				MReturnObject canAdd = communityHttpProvider.canAdd(communityID);
				return canAdd;
			}
			
		}.execute();
	}

	@Override
	public void getCommunityCategory(final Integer page, final Integer count,
			DataCallbackHandler<Void, Void, List<CommunityCategoryView>> callback) {
		new MAsyncTask<Void, Void, List<CommunityCategoryView>>(callback) {

			@Override
			protected List<CommunityCategoryView> doBackground(Void... params) {
				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);
				MPageObject<MCommunityTag> communityCategoryList = communityHttpProvider.getCommunityCategoryList(
						page, count);
				// The raw tag page is turned into two-per-row views.
				return buildCategoryView(communityCategoryList);
			}
		}.execute();
	}

	private List<CommunityCategoryView> buildCategoryView(
			MPageObject<MCommunityTag> communityCategoryList) {
		// A null page, null content or empty content gives null, not an empty list.
		if (communityCategoryList == null || communityCategoryList.getContent() == null || communityCategoryList.getContent().size() == 0) {
			return null;
		}
		List<MCommunityTag> tagList = communityCategoryList.getContent();
		List<CommunityCategoryView> categoryList = new ArrayList<>();
		// mod is the row count, size / 2 rounded up.
		int mod=tagList.size()%2==0?tagList.size()/2:tagList.size()/2+1;
		for (int i = 0; i < mod; i++) {
			CommunityCategoryView categoryView = new CommunityCategoryView();
			categoryView.setLeftView(tagList.get(i*2));
			// Example with 5 tags: 3 rows hold (0,1), (2,3) and (4). In the last row i * 2 + 1
			// equals 5, so it has no right view.
			if (i*2+1!=tagList.size()) {
				categoryView.setRightView(tagList.get(i*2+1));
			}
			categoryList.add(categoryView);
		}
		return categoryList;
	}

	@Override
	public void getSearchCommunity(final Integer page, final Integer count,
			final String term, final String companyId,
			DataCallbackHandler<Void, Void, MPageObject<MCommunity>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MCommunity>>(callback) {

			@Override
			protected MPageObject<MCommunity> doBackground(Void... params) {
				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);
				// The search page is returned as the provider gave it.
				MPageObject<MCommunity> mPageObject = communityHttpProvider.getSearchCommunityList(page,
						count, term, companyId);
				return mPageObject;
			}
		}.execute(); 
	}

	@Override
	public void getOuterCommunityList(final Integer page, final Integer count,
			final String companyId,
			DataCallbackHandler<Void, Void, MPageObject<MCommunity>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MCommunity>>(callback) {

			@Override
			protected MPageObject<MCommunity> doBackground(Void... params) {
				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);
				// Passed straight through with page, count and company ID.
				MPageObject<MCommunity> mPageObject = communityHttpProvider.outer(page,
						count, companyId);
				return mPageObject;
			}
		}.execute(); 
	}

	@Override
	public void getTagCommunityList(final Integer page, final Integer count,
			final String tagId,
			DataCallbackHandler<Void, Void, MPageObject<MCommunity>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MCommunity>>(callback) {

			@Override
			protected MPageObject<MCommunity> doBackground(Void... params) {
				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);
				// Passed straight through. Nothing is cached.
				MPageObject<MCommunity> mPageObject = communityHttpProvider.getTagCommunityList(page, count, tagId);
				return mPageObject;
			}
		}.execute(); 		
	}

	@Override
	public void getCommunityComplate(final String communityID,
			DataCallbackHandler<Void, Void, MCommunityComplate> callback) {
		new MAsyncTask<Void, Void, MCommunityComplate>(callback) {

			@Override
			protected MCommunityComplate doBackground(Void... params) {
				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);
				
				
				MCommunityComplate communityComplate = communityHttpProvider.getCommunityComplate(communityID);
				
				if(communityComplate != null){
					// getButtom() must not be null when a result exists. Every item is cast to
					// MPresetMenuMini and needs a non-null code.
					for(int i =0;i<communityComplate.getButtom().size();i++){
						if(((MPresetMenuMini) communityComplate.getButtom().get(i)).getCode().contains("header.bottomMenu.workQ")){
							String string = String.valueOf(((MPresetMenuMini) communityComplate.getButtom().get(i)).getMsgCornerType());
							// When several items match, the last match decides the stored
							// MsgCornerType.
							CacheAppData.keep(mContext, "MsgCornerType", string);
						}
					}
				}
				
				if(communityComplate != null){
					//群组不为空,去缓存读取旧的logo,判断是否一致
					if(communityComplate.getCommunity() != null){
						String string = null;
						
						// The old logo is read from the saved config before keepConfig below
						// overwrites it. That order is what makes the comparison work.
						MCommunityComplate config = ConfigManager.readConfig(mContext);
						if(config != null && config.getCommunity() != null){
								string = config.getCommunity().getLogo();
						}
						
						// A blank saved logo means nothing is deleted. A changed logo drops both
						// the cached avatar and the QR code.
						if(StringUtil.isNotBlank(string) && !string.equals(communityComplate.getCommunity().getLogo())){
							AvatarUtil.deleteCommunityAvatar(mContext, communityID);
							AvatarUtil.deleteCommunityQrCode(mContext, communityID);
						}
					}
					// Any non-null result replaces the saved config, even when it has no
					// community.
					ConfigManager.keepConfig(mContext, communityComplate);
				}
				return communityComplate;
			}
		}.execute(); 		
	}

	@Override
	public void listCommunityInLocation(final String cityID,
			final Integer page, final Integer count,
			final String companyID, final String locationID,
			DataCallbackHandler<Void, Void, MPageObject<MCommunity>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MCommunity>>(callback) {

			@Override
			protected MPageObject<MCommunity> doBackground(Void... params) {
				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);
				
				
				// Returned as the provider gave it.
				MPageObject<MCommunity> object = communityHttpProvider.listCommunityInLocation(cityID, page, count, companyID,locationID);

				return object;
			}
		}.execute(); 		
	}

	@Override
	public void listLocationInCompany(final String companyID,
			DataCallbackHandler<Void, Void, List<MCommunityLocationGrade>> callback) {
		new MAsyncTask<Void, Void, List<MCommunityLocationGrade>>(callback) {

			@Override
			protected List<MCommunityLocationGrade> doBackground(Void... params) {
				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);
				
				
				// The location list is returned without local storage.
				List<MCommunityLocationGrade> locationlist = communityHttpProvider.listLocationInCompany(companyID);

				return locationlist;
			}
		}.execute(); 
	}
	
	//新通讯录http请求
	@Override
	public void listAllContacts(final int page, final int count, final String companyID,
			DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MContactPerson>>(callback) {

			@Override
			protected MPageObject<MContactPerson> doBackground(Void... params) {
				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);
									
				// One page of contacts. Unlike getAllUsers, there is no looping and no local
				// write.
				MPageObject<MContactPerson> contactResult = communityHttpProvider.listAllContacts(page, count, companyID);

				return contactResult;
			}
		}.execute(); 
	}

	@Override
	public void isCompanyOpenRecharge(final String companyId,
			DataCallbackHandler<Void, Void, Boolean> callback) {
		new MAsyncTask<Void, Void, Boolean>(callback) {

			@Override
			protected Boolean doBackground(Void... params) {
				CommunityProvider communityHttpProvider = ProviderFactory
						.getCommunityHttpProvider(mContext);
									
				// The Boolean is returned as is, so the callback may see null.
				Boolean isOpen =communityHttpProvider.isCompanyOpenRecharge(companyId);

				return isOpen;
			}
		}.execute();
	}	
	
}
