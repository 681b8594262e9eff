/*
 * Wraps the community endpoints of the server behind CommunityProvider. Each method builds a
 * parameter map, takes the endpoint from Configuration, sends it with BaseHttpProvider's
 * requestGet or requestPost, and parses the returned body with JSONUtil into the model type. The
 * join, join2 and quitCommunity calls use POST and the rest use GET. The local variable url is
 * reused to hold the response body once the request returns.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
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
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.main.util.Configuration;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Needs a Context both for the base provider and for Configuration and resource lookups via
 * mContext.
 */
public class CommunityProviderHttpImpl extends BaseHttpProvider implements CommunityProvider {

  public CommunityProviderHttpImpl(Context context) {
    super(context);

  }

  /**
   * Parses with the plain class because MCommunity is not generic; the methods with generic
   * results use a TypeToken instead.
   */
  @Override
  public MCommunity find(String cId) throws AppException {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("communityID", cId);

    String url = Configuration.getCommunityShow(mContext);
    // From here on url holds the response JSON, not the endpoint address.
    url = requestGet(url, params);

    return JSONUtil.parseJSON(url, MCommunity.class);
  }

  @Override
  public List<MCommunity> list() throws AppException {

    String url = Configuration.getCommunityList(mContext);
    // Sends no parameters at all.
    url = requestGet(url);
    // The anonymous TypeToken subclass keeps the List element type that erasure would otherwise
    // drop, so Gson can build MCommunity items.
    Type type = new TypeToken<List<MCommunity>>() {}.getType();
    return JSONUtil.parseJSON(url, type);
  }

  @Override
  public MCommunityConfig myCommunity() throws AppException {

    Map<String, Object> params = new HashMap<String, Object>();

    // The community_switch resource picks one scoping key: "3" sends industryID, "2" sends
    // templateID and "1" sends companyID. For example, "2" yields the map {templateID: value of
    // template_key}. Any other value sends the request with no parameters.
    if ("3".equals(mContext.getString(R.string.community_switch))) {
      params.put("industryID", mContext.getString(R.string.industry_key));
    } else if ("2".equals(mContext.getString(R.string.community_switch))) {
      params.put("templateID", mContext.getString(R.string.template_key));
    } else if ("1".equals(mContext.getString(R.string.community_switch))) {
      params.put("companyID", mContext.getString(R.string.company_key));
    }

    String url = Configuration.getMyCommunity(mContext);
    url = requestGet(url, params);
    Type type = new TypeToken<MCommunityConfig>() {}.getType();
    return JSONUtil.parseJSON(url, type);
  }

  @Override
  public MPageObject<MCommunity> outer(Integer page, Integer count, String companyId)
      throws AppException {

    Map<String, Object> params = new HashMap<String, Object>();
    // page and count go in as Integer objects here, whereas getAllContact,
    // getCommunityCategoryList and others convert them to strings first.
    params.put("page", page);
    params.put("count", count);
    params.put("companyID", companyId);

    String url = Configuration.getOuterCommunityList(mContext);
    url = requestGet(url, params);
    Type type = new TypeToken<MPageObject<MCommunity>>() {}.getType();
    return JSONUtil.parseJSON(url, type);

  }

  @Override
  public MReturnObject canAdd(String cId) throws AppException {
    Map<String, Object> params = new HashMap<String, Object>();
    // Only the community id is sent; the server's verdict comes back as MReturnObject.
    params.put("communityID", cId);
    String url = Configuration.getCanAddCommunity(mContext);
    url = requestGet(url, params);
    Type type = new TypeToken<MReturnObject>() {}.getType();
    return JSONUtil.parseJSON(url, type);

  }

  @Override
  public MCommunityInfo join(String cId) throws AppException {

    // Sends only communityID; the three-argument overload below posts to the same endpoint with
    // extra fields.
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("communityID", cId);

    String url = Configuration.getJoinCommunity(mContext);

    url = requestPost(url, params);

    Type type = new TypeToken<MCommunityInfo>() {}.getType();
    return JSONUtil.parseJSON(url, type);
  }

  @Override
  public MCommunityInfo join(String cID, String gID, MAction action) throws AppException {

    Map<String, Object> params = new HashMap<String, Object>();
    params.put("communityID", cID);
    params.put("groupID", gID);
    // With a null action or empty content, only communityID and groupID are posted.
    if (action != null) {
      String content = action.getContent();
      if (StringUtil.isNotEmpty(content)) {
        // 将content中的其余参数一并加入请求

        Type type = new TypeToken<Map<String, String>>() {}.getType();
        // The content is expected to be a JSON object whose values are strings; each entry becomes
        // an extra request parameter.
        Map<String, String> paramsMap = JSONUtil.parseJSON(content, type);
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
          // Keys that name the community, group or community name are skipped, so content cannot
          // replace the ids passed in. For example, content {"cID":"x","a":"1"} adds only a=1.
          if (!entry.getKey().equals("communityID") && !entry.getKey().equals("groupID")
              && !entry.getKey().equals("cID") && !entry.getKey().equals("gID")
              && !entry.getKey().equals("cName")) {
            params.put(entry.getKey(), entry.getValue());
          }
        }
      }
    }

    String url = Configuration.getJoinCommunity(mContext);

    url = requestPost(url, params);

    Type type = new TypeToken<MCommunityInfo>() {}.getType();
    return JSONUtil.parseJSON(url, type);
  }

  @Override
  public List<MCommunity> join2(String id, String name) throws AppException {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("communityID", id);
    params.put("communityName", name);

    // Uses a separate endpoint from join and parses the body as a list of communities rather than
    // MCommunityInfo.
    String url = Configuration.getJoinCommunity2(mContext);

    url = requestPost(url, params);

    Type type = new TypeToken<List<MCommunity>>() {}.getType();
    return JSONUtil.parseJSON(url, type);
  }

  @Override
  public MPageObject<MContactPerson> getAllContact(String id, int page, int count, String orgID)
      throws AppException {

    Map<String, Object> params = new HashMap<String, Object>();
    params.put("communityID", id);
    // page and count are sent as strings here.
    params.put("page", page + "");
    params.put("count", count + "");
    // orgID is sent only when it is not blank; otherwise the key is left out of the request.
    if (StringUtil.isNotBlank(orgID)) {
      params.put("orgID", orgID);
    }

    String url = Configuration.getPersonList(mContext);
    url = requestGet(url, params);
    Type type = new TypeToken<MPageObject<MContactPerson>>() {}.getType();
    return JSONUtil.parseJSON(url, type);

  }

  @Override
  public MReturnObject quitCommunity(String id) throws AppException {

    Map<String, Object> params = new HashMap<String, Object>();
    params.put("communityID", id);

    String url = Configuration.getQuitCommunity(mContext);
    // Leaving a community is sent as a POST, like joining.
    url = requestPost(url, params);
    Type type = new TypeToken<MReturnObject>() {}.getType();
    return JSONUtil.parseJSON(url, type);

  }

  @Override
  public MPageObject<MCommunityTag> getCommunityCategoryList(int page, int count)
      throws AppException {
    Map<String, Object> params = new HashMap<String, Object>();
    // Takes no filter, only paging, with page and count converted to strings.
    params.put("page", page + "");
    params.put("count", count + "");
    String url = Configuration.getCommunityCategory(mContext);
    url = requestGet(url, params);
    Type type = new TypeToken<MPageObject<MCommunityTag>>() {}.getType();
    return JSONUtil.parseJSON(url, type);
  }

  @Override
  public MPageObject<MCommunity> getTagCommunityList(Integer page, Integer count, String tagId)
      throws AppException {
    Map<String, Object> params = new HashMap<String, Object>();
    // Here page and count are passed as Integer objects, not strings.
    params.put("tagID", tagId);
    params.put("page", page);
    params.put("count", count);
    String url = Configuration.getCategoryCommunityList(mContext);
    url = requestGet(url, params);
    Type type = new TypeToken<MPageObject<MCommunity>>() {}.getType();
    return JSONUtil.parseJSON(url, type);
  }

  @Override
  public MPageObject<MCommunity> getSearchCommunityList(Integer page, Integer count, String cName,
      String companyId) throws AppException {
    Map<String, Object> params = new HashMap<String, Object>();
    // cName and companyID are always put in the map, even when null.
    params.put("cName", cName);
    params.put("companyID", companyId);
    params.put("page", page + "");
    params.put("count", count + "");
    String url = Configuration.getSearchCommunityList(mContext);
    url = requestGet(url, params);
    Type type = new TypeToken<MPageObject<MCommunity>>() {}.getType();
    return JSONUtil.parseJSON(url, type);
  }

  @Override
  public MCommunityComplate getCommunityComplate(String communityId) throws AppException {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("communityID", communityId);
    String url = Configuration.getCommunityComplate(mContext);
    url = requestGet(url, params);
    // Parsed with the plain class, as MCommunityComplate is not generic.
    return JSONUtil.parseJSON(url, MCommunityComplate.class);
  }

  @Override
  public MPageObject<MCommunity> listCommunityInLocation(String cityId, Integer page,
      Integer count, String companyId, String locationId) throws AppException {
    Map<String, Object> params = new HashMap<String, Object>();
    // All five arguments are sent as they are, with no blank check on any of them.
    params.put("cityID", cityId);
    params.put("page", page);
    params.put("count", count);
    params.put("companyID", companyId);
    params.put("locationID", locationId);
    String url = Configuration.listCommunityInLocation(mContext);
    url = requestGet(url, params);
    Type type = new TypeToken<MPageObject<MCommunity>>() {}.getType();
    return JSONUtil.parseJSON(url, type);
  }

  @Override
  public List<MCommunityLocationGrade> listLocationInCompany(String companyId) throws AppException {

    Map<String, Object> params = new HashMap<String, Object>();
    // The result is a plain list, not a paged object.
    params.put("companyID", companyId);

    String url = Configuration.listLocationInCompany(mContext);
    url = requestGet(url, params);
    Type type = new TypeToken<List<MCommunityLocationGrade>>() {}.getType();
    return JSONUtil.parseJSON(url, type);
  }

  @Override
  public MPageObject<MContactPerson> listAllContacts(int page, int count, String communityID)
      throws AppException {
    Map<String, Object> params = new HashMap<String, Object>();
    // Converts page and count to strings before sending them with the community id.
    params.put("page", page + "");
    params.put("count", count + "");
    params.put("communityID", communityID);

    String url = Configuration.listAllContacts(mContext);
    url = requestGet(url, params);
    Type type = new TypeToken<MPageObject<MContactPerson>>() {}.getType();
    return JSONUtil.parseJSON(url, type);
  }

  @Override
  public Boolean isCompanyOpenRecharge(String companyID) throws AppException {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("companyID", companyID);
    String url = Configuration.isCompanyOpenRecharge(mContext);
    url = requestGet(url, params);
    // The response body must be a JSON boolean literal for this parse to yield a Boolean.
    return JSONUtil.parseJSON(url, Boolean.class);
  }

}
