/*
 * Implements TopicService on top of the topic provider for server calls, the topic receive DB
 * provider for stored preset menus, a JSON map in CacheAppData for received menus, and the
 * restructure provider. Most asynchronous methods wrap one provider call in an MAsyncTask built
 * with the caller's handler, and doBackground's return value becomes the handler's result.
 * receive(communityID) and loadTopicConfig deliver null and leave their data in the cache and in
 * the DB through Utils.insertPresetMenusToDB. updatePresetMenu and loadPresetMenuInDBByID run on
 * the calling thread.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicServiceImpl extends BaseService implements TopicService {

	public TopicServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void publish(DataCallbackHandler<Void, Void, List<TopicPreset>> handler) {
		new MAsyncTask<Void, Void, List<TopicPreset>>(handler) {

			@Override
			protected List<TopicPreset> doBackground(Void... voids) {
				
				// This no-argument overload fetches the whole list of shared presets, while the ID
				// overload below fetches only one.
				return ProviderFactory.getTopicProvider(mContext).publish();
			}

		}.execute();

	}
	@Override
	public void publish(final String topicPresetID, DataCallbackHandler<Void, Void, TopicPreset> handler) {
		new MAsyncTask<Void, Void, TopicPreset>(handler) {

			@Override
			protected TopicPreset doBackground(Void... voids) {
				
				return ProviderFactory.getTopicProvider(mContext).publish(topicPresetID);
			}

		}.execute();
	}


	@Override
	public void receive(final String communityID,DataCallbackHandler<Void, Void, List<PresetMenu>> handler) {
		new MAsyncTask<Void, Void, List<PresetMenu>>(handler) {

			@Override
			protected List<PresetMenu> doBackground(Void... voids) {
				// Each fresh server menu is keyed by getmID in receiveMap, so when an ID repeats
				// only the last entry for it is kept.
				List<MPresetMenuMini> possesedlist = ProviderFactory.getTopicProvider(mContext).receive();
		         Map<String,Object> receiveMap = new HashMap<String, Object>();
					
					for(int i =0 ;i < possesedlist.size(); i++){
						
						receiveMap.put(possesedlist.get(i).getmID(), possesedlist.get(i));
					}
					
				Gson  gson = new Gson();
				String json = gson.toJson(receiveMap, new TypeToken<HashMap<String, Object>>() {
			        }.getType());
				// The cache key joins the community and the current person: community c1 and
				// person p9 give receive_c1_p9, so each user keeps a separate map of received
				// menus.
				String cachTopic= CacheAppData.read(mContext, "receive_" + communityID + "_" + DJCacheUtil.readPersonID());
			     
				if(StringUtil.isNotEmpty(cachTopic)){
					
					// The cached JSON is parsed with PresetMenu values and the fresh entries are
					// put over it. For example, cached {A, B} plus received {B', C} is stored as
					// {A, B', C}, so IDs missing from the server reply stay in the cache.
					Map<String, Object> cachMap = gson.fromJson(CacheAppData.read(mContext, "receive_" + communityID + "_" + DJCacheUtil.readPersonID()), new TypeToken<Map<String, PresetMenu>>(){}.getType());
			        cachMap.putAll(receiveMap);
					
					String updateReceiveMenuJson = new Gson().toJson(cachMap,new TypeToken<HashMap<String, Object>>() {
				        }.getType());
					
					 CacheAppData.keep(mContext, "receive_" + communityID + "_" + DJCacheUtil.readPersonID(), updateReceiveMenuJson);
					
				}else{
					
					// When the cache read returns an empty string, the fresh map's JSON is stored
					// as it is.
					CacheAppData.keep(mContext, "receive_" + communityID + "_" + DJCacheUtil.readPersonID(), json);
				}
		       
				// The DB insert runs after caching and uses the provider's list, not the merged
				// map, and the handler then receives null.
				Utils.insertPresetMenusToDB(mContext, possesedlist, communityID);
				return null;
			}
		}.execute();
	}

	@Override
	public void getTopicPresetAll(final String communityID,DataCallbackHandler<Void, Void, List<TopicPreset>> handler) {
		new MAsyncTask<Void, Void, List<TopicPreset>>(handler) {

			@Override
			protected List<TopicPreset>doBackground(Void... voids) {
				
				List<TopicPreset> topicPresetS = ProviderFactory.getTopicProvider(mContext).getTopicPresetAll(communityID);
				return topicPresetS;
			}

		}.execute();
	}
	@Override
	public void getRestructure(final String url,final String notify,final String locale,final String communityID,final String personID,DataCallbackHandler<Void, Void, Map> handler) {
		new MAsyncTask<Void, Void, Map>(handler) {

			@Override
			protected Map doBackground(Void... voids) {
				
				// The provider comes from ProviderFactory.getRestructure instead of the topic
				// provider, and its Map<String,Object> is delivered as a raw Map.
				Map<String,Object> topicPresetS = ProviderFactory.getRestructure(mContext).getRestructure(url,notify,locale,communityID,personID);
				return topicPresetS;
			}

		}.execute();
	
	}


	@Override
	public void receive(final String communityID,final String menuID,
			DataCallbackHandler<Void, Void, PresetMenu> handler) {
		new MAsyncTask<Void, Void, PresetMenu>(handler) {

			@Override
			protected PresetMenu doBackground(Void... voids) {
				// Fetches one menu from the topic provider and hands it to the handler without
				// writing it to the cache or the DB.
				PresetMenu menu = ProviderFactory.getTopicProvider(mContext).receive(communityID,menuID);
				return menu;
			}

		}.execute();
	}

	@Override
	public void hot(final String communityID,final String name,final Integer count,DataCallbackHandler<Void, Void, List<MTopic>> handler) {
		new MAsyncTask<Void, Void, List<MTopic>>(handler) {

			@Override
			protected List<MTopic> doBackground(Void... voids) {
				List<MTopic> topic = ProviderFactory.getTopicProvider(mContext).hot(name,count);
				return topic;
			}

		}.execute();
	}

	
	@Override
	public void search(final String communityID,final String name,final String text, DataCallbackHandler<Void, Void, List<MTopic>> handler) {
		new MAsyncTask<Void, Void, List<MTopic>>(handler) {

			@Override
			protected List<MTopic> doBackground(Void... voids) {
				List<MTopic> topic = ProviderFactory.getTopicProvider(mContext).search(name,text);
				return topic;
			}

		}.execute();
	}
	
	@Override
	public void updatePresetMenu(final String communityID,final PresetMenu presetMenu) throws AppException {
			// Runs on the calling thread, so an AppException from the DB update reaches the caller
			// instead of a handler.
			ProviderFactory.getTopicReceiveProviderDB(mContext).update(communityID, presetMenu);

	}
	@Override
	public void loadPresetMenuInServerByID(final String communityID,final String menuID,DataCallbackHandler<Void, Void, PresetMenu> handler) {
		new MAsyncTask<Void, Void, PresetMenu>(handler) {

			@Override
			protected PresetMenu doBackground(Void... voids) {
					// Server only: the DB is not consulted and the fetched menu is not stored.
					PresetMenu presetMenu = ProviderFactory.getTopicProvider(mContext).loadPresetMenuByID(communityID,menuID);
					return presetMenu;
			}

		}.execute();
	
	}
	
	@Override
	public PresetMenu loadPresetMenuInDBByID(final String communityID,final String menuID) {
			// Performs the same DB lookup that loadPresetMenuByID tries first, but synchronously
			// and with no server fallback.
			PresetMenu presetMenu = ProviderFactory.getTopicReceiveProviderDB(mContext).loadPresetMenuByID(communityID, menuID);
			return presetMenu;
	}
	

	@Override
	public void loadPresetMenuByID(final String communityID,final String menuID, DataCallbackHandler<Void, Void, PresetMenu> handler) {
		new MAsyncTask<Void, Void, PresetMenu>(handler) {

			@Override
			protected PresetMenu doBackground(Void... voids) {
					PresetMenu presetMenu = ProviderFactory.getTopicReceiveProviderDB(mContext).loadPresetMenuByID(communityID, menuID);
					
					// Only a DB miss (null) triggers the server request, and a server result is
					// returned without being saved to the DB.
					if(presetMenu==null) {
						
						presetMenu = ProviderFactory.getTopicProvider(mContext).loadPresetMenuByID(communityID,menuID);
					}
					return presetMenu;
			}

		}.execute();
	
	}
	

	@Override
	public void loadTopicConfig(final String communityID,final DataCallbackHandler<Void, Void, MPresetMenuConfig> handler) {
		new MAsyncTask<Void, Void, MPresetMenuConfig>(handler) {

			@Override
			protected MPresetMenuConfig doBackground(Void... voids) {
					// 加载本地预设菜单
					List<PresetMenu> list = ProviderFactory.getTopicReceiveProviderDB(mContext).list(communityID);

					// When the server gives no config, the handler gets null and neither the logo
					// check nor the DB insert runs.
					MPresetMenuConfig config = ProviderFactory.getTopicProvider(mContext).getReceiveTopicPresetConfig(communityID);
					if (config == null) {
							return null;
					}
					
					// Starts empty, so that when getConfig() is null the blank check below skips
					// the avatar deletion. Otherwise it is the logo stored with the last change.
					String oldLogo = "";
					if(config.getConfig()!=null) {
						
						oldLogo = DJCacheUtil.read("communityLogo");
					}
					
					// Clears the cached community avatar and QR code, and stores the new logo,
					// only when a stored logo differs from the config's.
					if(StringUtil.isNotBlank(oldLogo) && !oldLogo.equals(config.getConfig().getcLogo())) {
						
						// Example: a stored logo of a.png and a config logo of b.png delete both
						// cached images and keep b.png, while a blank stored logo leaves the cache
						// alone and stores nothing.
						AvatarUtil.deleteCommunityAvatar(mContext, communityID);
						AvatarUtil.deleteCommunityQrCode(mContext, communityID);
						DJCacheUtil.keep("communityLogo", config.getConfig().getcLogo());
					}
					
					// Stores the config's preset menus for the community, and as in receive the
					// handler's result is null.
					Utils.insertPresetMenusToDB(mContext, config.getContent(), communityID);
					return null;
			}

		}.execute();
	}
	@Override
	public void getTopicPresetInfo(final String url,final String topicPresetID,final String portalRowID,DataCallbackHandler<Void, Void, String> handler) {
		new MAsyncTask<Void, Void, String>(handler) {

			@Override
			protected String doBackground(Void... voids) {
				
				// The provider's String is passed on without parsing.
				String info = ProviderFactory.getTopicProvider(mContext).getTopicPresetInfo(url,topicPresetID,portalRowID);
				return info;
			}

		}.execute();

	
	}
	

}
