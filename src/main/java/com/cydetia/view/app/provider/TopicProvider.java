package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.portal.MHomeResource;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;

import java.util.List;
import java.util.Map;

/**
 * Title: 话题<br>
 */
public interface TopicProvider
{
	/**
	 * Title: 话题<br>
	 * Description: 获取话题树<br>
	 * 
	 * @param presetMenuId 菜单ID
	 * @return
	 * @throws AppException
	 */
	public Map getRestructure(String communityID, String presetMenuId, String parentId, String topicTypeId, String tagId)
			throws AppException;

	/**
	 * Title: 话题<br>
	 * Description: 获取已经发布列表<br>
	 * 
	 * @return
	 * @throws AppException
	 */
	public List<TopicPreset> publish() throws AppException;

	/**
	 * Title: 话题<br>
	 * Description: 删除话题<br>
	 * 
	 * @param topicPreset
	 */
	public TopicPreset publish(String topicPreset) throws AppException;

	/**
	 * Title: 话题<br>
	 * Description: 搜索<br>
	 * 
	 * @return
	 * @throws AppException
	 */
	public List<MTopic> search(String communityID, String keyword) throws AppException;

	/**
	 * Title: 话题<br>
	 * Description: 热点话题<br>
	 * 
	 * @return
	 * @throws AppException
	 */
	public List<MTopic> hot(String communityID, Integer listCount) throws AppException;

	/**
	 * Title: 话题<br>
	 * Description: 接收<br>
	 * 
	 * @return
	 * @throws AppException
	 */
	public List<MPresetMenuMini> receive() throws AppException;

	/**
	 * Title: 话题<br>
	 * Description: 根据ID加载对应话题的接收菜单信息<br>
	 * 
	 * @param presetMenuId
	 * @return
	 * @throws AppException
	 */
	public PresetMenu loadPresetMenuByID(String communityID, String presetMenuId) throws AppException;

	/**
	 * Title: 话题<br>
	 * Description: 接收<br>
	 * 
	 * @param topicPresetId
	 * @return
	 * @throws AppException
	 */
	public PresetMenu receive(String communityID, String topicPresetId) throws AppException;

	/**
	 * Title: 获取话题<br>
	 * Description: 接收话题的数量、名称、是否新<br>
	 * 
	 * @param communityID 公司ID
	 * 
	 * @return
	 * @throws AppException
	 */
	public MPresetMenuConfig getReceiveTopicPresetConfig(String communityID) throws AppException;

	/**
	 * Title: 应用超市<br>
	 * Description: 可选产品列表<br>
	 * 
	 * @param communityID 公司Id
	 * @param display appstore显示样式, android
	 * @param os
	 * @param latitude 纬度
	 * @param longitude 经度
	 * 
	 * @return
	 * @throws AppException
	 */
	public MPageObject<MPortalProduct> getPortalProduct(String communityID, String display, String os, String latitude,
			String longitude, String tenantId) throws AppException;

	/**
	 * Pages through portal entries; the filters and currentPage are passed as strings.
	 */
	public MPageObject<Map<String, Object>> getPortalList(String communityID, String name, String groupID, String tag,
			String currentPage, String status) throws AppException;

	/**
	 * Pages through all groups of a community; the meaning of flag is left to the server.
	 */
	public MPageObject<MGroup> getPortalAllGroup(String communityID, Integer page, Integer flag) throws AppException;

	/**
	 * Title: 获取应用中心可加入的公司公共组<br>
	 * Description: 获取应用中心可加入的公司公共组<br>
	 * 
	 * @param communityID 公司Id
	 * 
	 * @return MPortalGroup集合
	 * @throws AppException
	 */
	public List<MPortalGroup> getPortalGroup(String communityID, Integer page, Integer count) throws AppException;

	/**
	 * Title: 获取APP未读状态<br>
	 * Description: 获取APP未读状态<br>
	 * 
	 * @param communityID 社区编号
	 * @param homeUnReadObject 未读状态对象
	 * @return
	 * @throws AppException
	 */
	public MHomeUnReadObject getUnReadFeedCount(String communityID, MHomeUnReadObject homeUnReadObject)
			throws AppException;

	/**
	 * Title: 应用超市产品列表供应商主题模板接口<br>
	 * Description: 应用超市产品列表供应商主题模板接口<br>
	 * 
	 * @param communityID 社区ID
	 * @param operatingSystem	操作系统
	 * @param appCode	appCode
	 * @param screenDensity	屏幕密度
	 * 
	 * @return
	 * @throws AppException
	 */
	public MHomeResource getHomeTemplate(String communityID, Integer operatingSystem, String appCode,
			String screenDensity) throws AppException;

	/**
	 * 获取公司所有的模板
	 * 
	 * @param communityID
	 * @return
	 * @throws AppException
	 */
	public List<TopicPreset> getTopicPresetAll(String communityID) throws AppException;
	
	/**
	 * 根据templateId获取模板
	 * @param templateId
	 * @param personID
	 * @param communityID
	 * @return
	 * @throws AppException
	 */
	public String getTopicPresetInfo(String templateId,String personID,String communityID) throws AppException;
}
