/*
 * Wraps the notification endpoints. Each method builds a map of request values, sends it with the
 * inherited requestGet or requestPost to an address from Configuration, and usually parses the
 * JSON reply with a Gson TypeToken. getAllNotifications also stores the raw reply and the
 * community ID in CacheAppData under fixed keys, so the last counts can be read back elsewhere.
 * The three paged lists take the same parameters (isHistory, communityID, page, count) and differ
 * only in endpoint and element type. getNotificationPoint skips Gson and copies each top-level key
 * of the reply into a plain map.
 */
package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.main.provider.NotificationHttpProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHttpProviderImpl extends BaseHttpProvider implements NotificationHttpProvider {

	public NotificationHttpProviderImpl(Context context) {
		super(context);
	}

	/**
	 * 获取全部消息数量
	 * 
	 * @param communityID
	 * @return
	 * @throws AppException
	 */
	@Override
	public MNotificationAll getAllNotifications(String communityID) throws AppException {
		Map<String, Object> paramValues = new HashMap<String, Object>();
		paramValues.put("communityID", communityID);

		// Unlike the other methods, this uses the longer requestGet overload; its two null
		// arguments and the 30 are interpreted by BaseHttpProvider.
		String jsonData = requestGet(Configuration.MNotificationAll(mContext), paramValues, null, null, 30);
		// Both cache writes happen before parsing, so the raw reply and its community ID are
		// stored together even if parseJSON later fails.
		CacheAppData.keep(mContext, "MyMNotificationAll", jsonData);
		CacheAppData.keep(mContext, "MyMNotificationAll_cID", communityID);
		Type type = new TypeToken<MNotificationAll>() {
		}.getType();
		return (MNotificationAll) JSONUtil.parseJSON(jsonData, type);
	}

	/**
	 * 获取@我的消息
	 * 
	 * @param isHistory
	 *            （0、最新通知 1、历史通知）
	 * @param communityID
	 * @param page
	 * @param count
	 * @return
	 * @throws AppException
	 */
	@Override
	public MPageObject<MNotification> getAtMeNotifications(Integer isHistory, String communityID, Integer page, Integer count) throws AppException {
		Map<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("isHistory", isHistory);
		headMap.put("communityID", communityID);
		// page and count are sent as strings via concatenation, so a null Integer becomes the text
		// "null" instead of throwing. isHistory stays an Integer.
		headMap.put("page", page + "");
		headMap.put("count", count + "");

		String result = requestGet(Configuration.getAtMeNotifications(mContext), headMap);
		Type type = new TypeToken<MPageObject<MNotification>>() {
		}.getType();
		// The unchecked cast relies on the TypeToken naming MPageObject<MNotification>, so Gson
		// builds the list elements with the right class.
		return (MPageObject<MNotification>) JSONUtil.parseJSON(result, type);
	}

	/**
	 * 获取人事通知的分页列表
	 * 
	 * @param isHistory
	 *            （0、最新通知 1、历史通知）
	 * @param communityID
	 * @param page
	 * @param count
	 * @return
	 * @throws AppException
	 */
	@Override
	public MPageObject<MInviteNotification> getOperationNotifications(Integer isHistory, String communityID, Integer page, Integer count) throws AppException {
		Map<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("isHistory", isHistory);
		headMap.put("communityID", communityID);
		headMap.put("page", page + "");
		headMap.put("count", count + "");

		// Same request shape as getAtMeNotifications, but aimed at the operation endpoint and
		// parsed into invite notifications.
		String result = requestGet(Configuration.getOperationNotifications(mContext), headMap);
		Type type = new TypeToken<MPageObject<MInviteNotification>>() {
		}.getType();
		return (MPageObject<MInviteNotification>) JSONUtil.parseJSON(result, type);

	}

	/**
	 * 获取系统通知的分页列表
	 * 
	 * @param isHistory
	 *            （0、最新通知 1、历史通知）
	 * @param communityID
	 * @param page
	 * @param count
	 * @return
	 * @throws AppException
	 */
	@Override
	public MPageObject<MNotification> getSystemNotifications(Integer isHistory, String communityID, Integer page, Integer count) throws AppException {
		Map<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("isHistory", isHistory);
		headMap.put("communityID", communityID);
		headMap.put("page", page + "");
		headMap.put("count", count + "");

		// Same shape again; only the endpoint differs from getAtMeNotifications.
		String result = requestGet(Configuration.getSystemNotifications(mContext), headMap);
		Type type = new TypeToken<MPageObject<MNotification>>() {
		}.getType();
		return (MPageObject<MNotification>) JSONUtil.parseJSON(result, type);
	}

	@Override
	public void handleInviteNotification(String inviteNotificationID, String result, Integer type, String communityID) throws AppException {
		Map<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("inviteNotificationID", inviteNotificationID);
		headMap.put("result", result);
		// type is stringified the same way as page and count. This is a POST, and its reply is
		// dropped without being read.
		headMap.put("type", type + "");
		headMap.put("communityID", communityID);
		requestPost(Configuration.handleInviteNotification(mContext), headMap);
	}
	
	/**
	 * 获取消息点信息
	 */
	@Override
	public Map getNotificationPoint(String mobilemainpageids, String communityID, String accessToken) {
		Map<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("mobilemainpageids", mobilemainpageids);
		headMap.put("communityID", communityID);
		// The access token travels as the access_token value next to the page IDs and the
		// community ID.
		headMap.put("access_token", accessToken);
		
		String result = requestGet(Configuration.getNotificationPoint(mContext), headMap);
		Object obj = null;
		
		JSONObject jsonObject = null;
		// Text that is not a JSON object makes the constructor throw. The exception is only
		// printed, which leaves jsonObject null.
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 返回内容无法解析时返回空结果
		if (jsonObject == null) {
			// Callers get an empty map rather than null when the reply can't be parsed.
			return new HashMap<String, Object>();
		}
		// keys() yields only top-level names. Nested objects and arrays are stored as JSONObject
		// or JSONArray values and are not converted into maps.
		Iterator<String> iterator = jsonObject.keys();  
		Map<String, Object> resultMap = new HashMap<String, Object>();
		while (iterator.hasNext()) {  
			String key = iterator.next(); 
			try {
				obj = jsonObject.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			resultMap.put(key, obj);
		}
		return resultMap;
	}

}
