package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.listener.impl.SimpleDownloadListener;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MRichTextTemplate;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.main.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Portal data loads. Every method returns void and delivers its result only through the handler it
 * is given. The InCache variants take fewer parameters than their network counterparts, so they
 * are not drop-in replacements.
 */
public interface PortalService {

	/**
	 * 加载首页数据
	 * @param communityID
	 * @param reset：true则代表清除缓存重新加载
	 * @return
	 */
	public void loadHomePage(String communityID, boolean reset, String appName, DataCallbackHandler<Void, Integer, Response<String>> handler);
	
	/**
	 * 加载首页未读已读数
	 * @param communityID
	 * @return
	 */
	public void loadHomeUnread(String communityID, DataCallbackHandler<Void, Void, MHomeUnReadObject> handler);
	
	 /**
     * 加载Portal列表
     * 
     * @param targetAppID
     * @param communityID
     * @param handler
     */
	public void loadPortalFeed(String targetAppID,String communityID,String resource3,Integer feedStatus,String type,String createdOn,DataCallbackHandler<Void, Void,List<PortalFeed>> handler);
	
	/**
     * 加载Portal缓存
     * 
     * @param communityID
     * @param handler
     */
	public void  loadPortalFeedInCache(String targetAppID,String communityID,String resource3,String feedStatus,DataCallbackHandler<Void, Void,List<PortalFeed>> handler);
	
	
	
	
    /**
     * 加载Portal分组资源
     * 
     * @param handler
     */
	public void loadAllPortalGroup(String menuID,Integer portalID,String notify,DataCallbackHandler<Void, Void,List<MGroup>> handler);
    
    /**
     * 加载Portal分组资源缓存
     * 
     * @param handler
     */
	public void loadAllGroupInCache(String menuID,String portalID,DataCallbackHandler<Void, Void, List<MGroup>> handler);

	/**
	 * 加载Portal分组资源
	 * 
	 * @param handler
	 */
	public void loadPortalGroup(String communityID, Integer portalID, String notify,DataCallbackHandler<Void, Void,List<MPortalGroup>> handler);

	/**
	 * 加载Portal分组资源缓存
	 * 
	 * @param handler
	 */
	public void loadPortalGroupInCache(String communityId,String menuId,DataCallbackHandler<Void, Void, List<MPortalGroup>> handler);
	/**
	 * 加载商品资源
	 * 
	 * @param handler
	 */
	public void loadPortalProduct(String communityID, String menuID, String resource3, String feedStatus, String type, String createdOn, DataCallbackHandler<Void, Void, List<MPortalProduct>> handler);

	/**
	 * 加载商品缓存
	 * 
	 * @param handler
	 */
	public void loadPortalProductInCache(String communityID, String menuID, DataCallbackHandler<Void, Void, List<MPortalProduct>> handler);
	
	/**
     * 加载Portal列表分组资源
     * 
     * @param targetAppID
     * @param communityID
     * @param notify
     * @param handler
     */
	public void loadPortalList(String targetAppID,String communityID,String resource3,String notify,String feedStatus,String type,DataCallbackHandler<Void, Void,List<Map<String,Object>>> handler);
	
	/**
     * 加载PortalList缓存
     * 
     * @param targetAppID
     * @param communityID
     * @param handler
     */
	public void loadPortalListInCache(String targetAppID,String communityID,String feedStatus,DataCallbackHandler<Void, Void,List<Map<String,Object>>> handler);
	
	
    /**
     * 加载Portal详细内容资源
     * 
     * @param handler
     */
	public void loadFeed(String portalID,String menuID,String communityID,Integer actionType,String feedStatus,String createdOn,DataCallbackHandler<Void, Void,List<MFeed>> handler);
    
    /**
     * 加载Portal详细内容资源缓存
     * 
     * @param handler
     */
	public void loadFeedInCache(String menuID,String portalID,String type,String feedStatus,DataCallbackHandler<Void, Void, List<MFeed>> handler);
	
    /**
     * 
     * @Description: 获取内容树信息
     * @param @param personID
     * @param @param communityID
     * @param @param handler
     * @return void
     */
	public void getAllRichType(String personID,String communityID,DataCallbackHandler<Void, Void,String> handler);
	
    /**
     * Fetches the middleware token for one community. The token arrives as a raw, untyped Map in
     * the handler's result.
     */
    public void getDigiMiddlewareToken(String communityID,DataCallbackHandler<Void, Void,Map> handler);
    
    /**
     * featureArray and valueArray are raw Lists. The signature does not tie their lengths or
     * element order together, so the caller must keep them aligned.
     */
    public void addPageStatisticsLog(List featureArray, List valueArray,DataCallbackHandler<Void, Void, Void> handler);
    
    /**
     * Lists the rich-text templates for a community. The result is a typed list of
     * MRichTextTemplate.
     */
    public void listRichTextTemplate(String communityID,DataCallbackHandler<Void, Void,List<MRichTextTemplate>> handler);
    
    /**
     * The mPresetCommon list is raw, and the handler result is Void. Completion is the only signal
     * the caller gets.
     */
    public void addTopicPresetCommon(List mPresetCommon,DataCallbackHandler<Void, Void, Void> handler);
    
    /**
     * The parameter Map is untyped. The handler receives a String result.
     */
    public void feedbackSubmit(Map parameter,DataCallbackHandler<Void, Void, String> handler);
    
    /**
     * Records one event for a community. eventSource and eventType are free-form strings, and the
     * handler receives no value.
     */
    public void statistics(String eventSource,String eventType,String communityID,DataCallbackHandler<Void, Void, Void> handler);
    
    /**
     * imgW and imgH are raw ArrayLists, presumably in step with each other per image. Progress can
     * flow through both the listener and the handler's Integer progress type.
     */
    public void downloadofflinefile(String serverURL, String targetPath,String imageName,ArrayList imgW, ArrayList imgH,SimpleDownloadListener listener,DataCallbackHandler<Void, Integer, Response<String>> handler);
    
	/**
	 * 
	 * @Description: 转发
	 * @param @param srcFeedID
	 * @param @param communityID
	 * @param @param description
	 * @param @param isEditable
	 * @param @param handler
	 * @return void
	 */
	public void forward(String srcFeedID,String communityID,String description,boolean isEditable,DataCallbackHandler<Void, Void, Void> handler);
	
	/**
	 * 
	 * @Description: 统计分享
	 * @param @param type
	 * @param @param sharePersonID
	 * @param @param handler
	 * @return void
	 */
	public void recordShare(String type,String sharePersonID,DataCallbackHandler<Void, Void, Void> handler);
}
