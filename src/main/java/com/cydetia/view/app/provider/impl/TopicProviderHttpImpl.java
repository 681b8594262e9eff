/*
 * Fetches topic, preset-menu and portal data over HTTP. Each method fills a parameter map, sends
 * it with the inherited requestGet (or requestPost for the unread count) to an endpoint URL that
 * Configuration resolves from the inherited mContext, and turns the JSON reply into model objects
 * through JSONUtil. Several methods take the community ID from the DJCacheUtil cache rather than
 * from their arguments, so that cache must hold a community before they are called.
 * getHomeTemplate also reads a cached header URL and can write a portal ID back into the same
 * cache, and getTopicPresetInfo alone returns the reply unparsed.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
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
import com.cydetia.view.app.provider.TopicProvider;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.utils.Log;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Topic Provider implements based on http protocol.
 * <p/>
 * File : TopicProviderHttpImpl.java
 */
public class TopicProviderHttpImpl extends BaseHttpProvider implements TopicProvider {

    /**
     * The context goes to the base provider; the methods below pass the inherited mContext to
     * Configuration to resolve each endpoint URL.
     */
    public TopicProviderHttpImpl(Context context) {
        super(context);
    }

    @Override
    public List<TopicPreset> publish() throws AppException {
        // The community comes from the DJCacheUtil cache, not from the caller, so this lists
        // presets for the community currently stored there.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", DJCacheUtil.readCommunityID());

        String json = super.requestGet(Configuration.getTopicPublish(mContext), params);

        // The anonymous TypeToken subclass keeps the generic type List<TopicPreset> available at
        // runtime for parseJSON, which List.class alone cannot express.
        Type type = new TypeToken<List<TopicPreset>>() {}.getType();

        return JSONUtil.parseJSON(json, type);
    }

    @Override
    public TopicPreset publish(String topicPresetID) throws AppException {
        // Uses the same cached community as the list call, plus the preset ID; the reply is a
        // single object, so a plain Class is enough instead of a TypeToken.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("topicPresetID", topicPresetID);
        params.put("communityID", DJCacheUtil.readCommunityID());

        String json = super.requestGet(Configuration.getTopicPublishShow(mContext), params);

        return JSONUtil.parseJSON(json, TopicPreset.class);
    }

    @Override
    public List<MPresetMenuMini> receive() throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", DJCacheUtil.readCommunityID());

        String json = super.requestGet(Configuration.getTopicReceive(mContext), params);

        Type type = new TypeToken<List<MPresetMenuMini>>() {}.getType();

        return JSONUtil.parseJSON(json, type);
    }

    @Override
    public Map getRestructure(String orderUrl, String restructureParam, String locale, String userID, String communityID)
            throws AppException {
        // The caller's values are renamed on the way out: orderUrl is sent as url and userID as
        // personID. Unlike most methods here, the community is an argument rather than the cached
        // one.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("url", orderUrl);
        params.put("restructureParam", restructureParam);
        params.put("locale", locale);
        params.put("personID", userID);
        params.put("communityID", communityID);

        String json = super.requestGet(Configuration.getRestructure(mContext), params);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only top-level keys are copied. JSONObject.get returns nested values as org.json
        // JSONObject or JSONArray, so for {"a":1,"b":{"c":2}} the map holds a→1 and b→a
        // JSONObject, not a nested Map.
        Iterator<String> keys = jsonObject.keys();

        Map<String, Object> maps = new HashMap<String, Object>();
        // A failed read keeps the previously read value
        Object obj = null;
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                obj = jsonObject.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            maps.put(key, obj);

        }
        return maps;
    }

    @Override
    public PresetMenu receive(String communityID, String mID) throws AppException {
        // mID is sent as menuID. This is the only call here that uses the five-argument requestGet
        // overload.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("menuID", mID);
        params.put("communityID", communityID);
        String json = super.requestGet(Configuration.getTopicReceiveShow(mContext), params, null, null, 30);

        return JSONUtil.parseJSON(json, PresetMenu.class);
    }

    @Override
    public MPresetMenuConfig getReceiveTopicPresetConfig(String communityID) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);

        String json = super.requestGet(Configuration.getTopicPresetConfig(mContext), params);

        Type type = new TypeToken<MPresetMenuConfig>() {}.getType();

        return JSONUtil.parseJSON(json, type);
    }

    @Override
    public List<MTopic> hot(String groupID, Integer count) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", DJCacheUtil.readCommunityID());

        // count and groupID are optional: a null argument leaves its key out of the request
        // instead of sending a null value, so hot(null, null) sends only communityID.
        if (count != null) {
            params.put("count", count);
        }

        if (groupID != null) {
            params.put("groupID", groupID);
        }

        String json = super.requestGet(Configuration.getTopicHot(mContext), params);

        Type type = new TypeToken<List<MTopic>>() {}.getType();

        return JSONUtil.parseJSON(json, type);
    }

    @Override
    public List<MTopic> search(String groupID, String term) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", DJCacheUtil.readCommunityID());
        // term is always put, even when null, while groupID is sent only when present.
        params.put("term", term);

        if (groupID != null) {
            params.put("groupID", groupID);
        }

        String json = super.requestGet(Configuration.getTopicSearch(mContext), params);

        Type type = new TypeToken<List<MTopic>>() {}.getType();

        return JSONUtil.parseJSON(json, type);
    }

    @Override
    public MHomeResource getHomeTemplate(String communityId, Integer sourceVersion, String htmlId, String portalId)
            throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityId);

        String json = null;
        String url = Configuration.getPortalHomeTemplate(mContext);
        // A non-empty cached headerUrl switches to the alternate template endpoint and sends that
        // URL as htmlURL. In that branch sourceVersion, htmlId and portalId are not sent.
        String headerUrl = DJCacheUtil.read("headerUrl");

        if (StringUtil.isNotEmpty(headerUrl)) {
            params.put("htmlURL", headerUrl);
            url = Configuration.getPortalHomeTemplatePaiGong(mContext);
        }
        else {
            // Without a cached header URL, the template is identified by version, HTML ID and
            // portal ID.
            params.put("sourceVersion", sourceVersion);
            params.put("htmlID", htmlId);
            params.put("portalID", portalId);
        }

        json = super.requestGet(url, params);

        // The reply is parsed twice: here as a raw JSONObject only to read portalID, then below
        // into MHomeResource. If the key is absent, getString throws, the exception is printed,
        // and tempPortId stays null.
        String tempPortId = null;
        try {
            JSONObject object = new JSONObject(json);
            tempPortId = object.getString("portalID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server's portal ID is cached only when the caller passed an empty portalId, so a
        // caller-given ID leaves the cache untouched. When the caller passed none and the reply
        // had no portalID, null is what gets kept.
        if (!StringUtil.isNotEmpty(portalId)) {
            DJCacheUtil.keep("portalID", tempPortId);
        }
        Log.e("notification_staus_portalID", tempPortId);

        Type type = new TypeToken<MHomeResource>() {}.getType();

        return JSONUtil.parseJSON(json, type);
    }

    @Override
    public List<MPortalGroup> getPortalGroup(String communityId, Integer page, Integer pageSize) throws AppException {
        // page and pageSize are forwarded as given, including null.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityId);
        params.put("page", page);
        params.put("pageSize", pageSize);

        String json = super.requestGet(Configuration.getPortalHomeGroup(mContext), params);

        Type type = new TypeToken<List<MPortalGroup>>() {
        }.getType();

        return JSONUtil.parseJSON(json, type);
    }

    @Override
    public MPageObject<MGroup> getPortalAllGroup(String communityId, Integer page, Integer count) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Here the page size is sent under the key count, and the reply is a paged wrapper rather
        // than a bare list.
        params.put("communityID", communityId);
        params.put("page", page);
        params.put("count", count);

        String json = super.requestGet(Configuration.getPortalAllGroup(mContext), params);

        Type type = new TypeToken<MPageObject<MGroup>>() {
        }.getType();

        return JSONUtil.parseJSON(json, type);
    }

    @Override
    public MPageObject<MPortalProduct> getPortalProduct(String page, String size, String communityId,
            String companyMenuId, String lon, String lat)
            throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        // size is sent as count. The coordinates are optional and are added only when not blank,
        // so an empty lon or lat is left out.
        params.put("count", size);
        params.put("communityID", communityId);
        params.put("companyMenuID", companyMenuId);
        if (StringUtil.isBlank(lon) == false)
            params.put("lon", lon);
        if (StringUtil.isBlank(lat) == false)
            params.put("lat", lat);

        String json = super.requestGet(Configuration.getPortalHomeProduct(mContext), params);

        Type type = new TypeToken<MPageObject<MPortalProduct>>() {
        }.getType();

        return JSONUtil.parseJSON(json, type);
    }

    @Override
    public PresetMenu loadPresetMenuByID(String communityID, String myID) throws AppException {
        // myID is sent as menuID to the preset-receive endpoint, with the default request options
        // rather than the overload used by receive(communityID, mID).
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("communityID", communityID);
        params.put("menuID", myID);

        String json = super.requestGet(Configuration.getTopicPresetReceive(mContext), params);

        Type type = new TypeToken<PresetMenu>() {
        }.getType();

        return JSONUtil.parseJSON(json, type);
    }

    @Override
    public MHomeUnReadObject getUnReadFeedCount(String communityID, MHomeUnReadObject source)
            throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // This is the only POST in this provider. The whole source object is placed in the
        // parameters, and the reply is parsed into the same MHomeUnReadObject type.
        params.put("communityID", communityID);
        params.put("source", source);

        String json = super.requestPost(Configuration.getPortalHomeUnread(mContext), params);

        Type type = new TypeToken<MHomeUnReadObject>() {
        }.getType();

        return JSONUtil.parseJSON(json, type);
    }

    @Override
    public List<TopicPreset> getTopicPresetAll(String communityID) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Lists all topic presets for the given community, whereas publish() uses the cached
        // community.
        params.put("communityID", communityID);

        String json = super.requestGet(Configuration.getTopicPresetList(mContext), params);

        Type type = new TypeToken<List<TopicPreset>>() {}.getType();

        return JSONUtil.parseJSON(json, type);
    }

    @Override
    public MPageObject<Map<String, Object>> getPortalList(String page, String count, String communityID,
            String tagID, String lon, String lat)
            throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Handles the coordinates the same way as getPortalProduct and filters by tagID. Each item
        // in the page stays a generic key-value map rather than a typed model.
        params.put("page", page);
        params.put("count", count);
        params.put("communityID", communityID);
        params.put("tagID", tagID);
        if (StringUtil.isBlank(lon) == false)
            params.put("lon", lon);
        if (StringUtil.isBlank(lat) == false)
            params.put("lat", lat);

        String json = super.requestGet(Configuration.getPortalList(mContext), params);

        Type type = new TypeToken<MPageObject<Map<String, ?>>>() {
        }.getType();

        return JSONUtil.parseJSON(json, type);
    }

    @Override
    public String getTopicPresetInfo(String urlKey, String paramsKey, String value) throws AppException {
        // urlKey is used directly as the request URL, not resolved through Configuration.
        // paramsKey is sent as topicPresetID and value as portalRowID, and the locale comes from
        // the app data cache under language. The raw reply string is returned for the caller to
        // parse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("topicPresetID", paramsKey);
        params.put("portalRowID", value);
        params.put("locale", CacheAppData.read(mContext, "language"));

        String json = super.requestGet(urlKey, params);

        return json;
    }
}
