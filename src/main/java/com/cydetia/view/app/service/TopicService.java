/*
 * Declares the topic and preset-menu operations, most of them scoped by a community ID.
 * loadPresetMenuInDBByID and updatePresetMenu work synchronously: one returns a PresetMenu and the
 * other may throw AppException. Every other method returns nothing and reports its result through
 * a DataCallbackHandler whose third type argument is the result type. publish and receive each
 * have two forms, one that yields a list and one that takes or yields a single preset.
 */
package com.cydetia.view.app.service;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;

import java.util.List;
import java.util.Map;

public interface TopicService {

	/**
	 * 加载专题数据
	 * @param communityID
	 * @param handler
	 */
	public void loadTopicConfig(String communityID, DataCallbackHandler<Void, Void, MPresetMenuConfig> handler);
	
	/**
	 * 获取预设列表
	 */
	public void loadPresetMenuByID(String communityID,String menuID, DataCallbackHandler<Void, Void, PresetMenu> handler);
	
	/**
	 * 获取预设列表
	 */
	public PresetMenu loadPresetMenuInDBByID(String communityID,String menuID);
	
	
	/**
	 * 获取预设列表
	 */
	public void loadPresetMenuInServerByID(String communityID,String menuID,DataCallbackHandler<Void, Void, PresetMenu> handler);
	
	/**
	 * There is no handler here, so a failed update reaches the caller only as an AppException that
	 * the caller must handle.
	 */
	public void updatePresetMenu(String communityID,PresetMenu presetMenu) throws AppException;
	
	public void search(String communityID, String name, String text, DataCallbackHandler<Void, Void, List<MTopic>> handler);
	
	public void hot(String communityID, String type, Integer count, DataCallbackHandler<Void, Void, List<MTopic>> handler);
	/**
	 * 接收的topicpreset
	 * @param communityID
	 * @param topicID
	 * @param handler
	 */
	public void receive(String communityID,String topicID,DataCallbackHandler<Void, Void, PresetMenu> handler);
	/**
	 * 下载的topicpreset
	 * @param communityID
	 * @param handler
	 */
	public void receive(String communityID,DataCallbackHandler<Void, Void, List<PresetMenu>> handler);
	/**
	 * 分享的topicpreset
	 * @param handler
	 */
	public void publish(DataCallbackHandler<Void, Void, List<TopicPreset>> handler);
	
	/**
	 * Delivers the provider's full TopicPreset list for the given community.
	 */
	public void getTopicPresetAll(String communityID, DataCallbackHandler<Void, Void, List<TopicPreset>> handler);
	
	/**
	 * Single-preset overload of publish, which delivers one TopicPreset instead of the list that
	 * the no-argument form gives.
	 */
	public void publish(String topicPresetID, DataCallbackHandler<Void, Void, TopicPreset> handler);
	
	
	/**
	 * Takes url, notify and locale besides the community and person IDs, and yields an untyped
	 * Map.
	 */
	public void getRestructure(String url,String notify,String locale,String communityID,String personID, DataCallbackHandler<Void, Void,Map> handler);
	
	/**
	 * Yields the preset info as a plain String.
	 */
	public void getTopicPresetInfo(String url,String topicPresetID,String portalRowID,DataCallbackHandler<Void, Void,String> handler);
}
