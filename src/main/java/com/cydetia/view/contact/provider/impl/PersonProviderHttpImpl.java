/*
 * Most methods turn their arguments into a String-to-Object parameter map, send it with the
 * inherited requestGet or requestPost to a URL from Configuration, and parse the JSON reply with
 * JSONUtil into a model object. Where the model is generic, a Gson TypeToken supplies the full
 * type. The inherited mContext is the shared state: it resolves every URL and is used for cache
 * reads, string resources and file paths. Two methods go further: getPersonalSource also saves the
 * raw reply to a file, and device can AES-encrypt the credentials before sending them.
 * findContactPerson makes no request at all, and the two delete calls discard the reply.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.im.util.AESUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.mobile.esn.model.personInfo.MPersonPlatform;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.multimage.util.FileUtil;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;
import com.seeyon.esn.entity.mainpage.MobileMainPage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PersonProvider over HTTP and holds no state of its own beyond what BaseHttpProvider
 * supplies.
 */
public class PersonProviderHttpImpl extends BaseHttpProvider implements
		PersonProvider {

	/**
	 * The context passed here becomes mContext, which the request methods below use to build URLs
	 * and to read cache and resources.
	 */
	public PersonProviderHttpImpl(Context context) {
		super(context);
	}

    @Override
    public MPersonComplete find(String personID, String communityID) throws AppException {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("personID", personID);
        paramMap.put("communityID", communityID);
        // Full profile lookup by GET with both IDs; findCommon and findBasic follow the same
        // pattern against other URLs, and findBasic sends only personID.
        String result = requestGet(Configuration.getPersonShow(mContext), paramMap);
        return JSONUtil.parseJSON(result, MPersonComplete.class);
    }

    @Override
    public MPersonCommon findCommon(String personID, String communityID) throws AppException {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("personID", personID);
        paramMap.put("communityID", communityID);
        String result = requestGet(Configuration.getPersonCommon(mContext), paramMap);
        return JSONUtil.parseJSON(result, MPersonCommon.class);
    }

    @Override
    public MPersonBasic findBasic(String personID) throws AppException {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("personID", personID);
        String result = requestGet(Configuration.getPersonBasic(mContext), paramMap);
        return JSONUtil.parseJSON(result, MPersonBasic.class);
    }

    @Override
    public MContactPerson findContactPerson(String personID, String communityID) throws AppException {
        // Makes no request and returns null for every input, so callers receive no contact data
        // from this implementation.
        return null;
    }

    @Override
    public MPersonCard current(String access_token) throws AppException {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The token goes in as an ordinary request parameter named "access_token", alongside any
        // values the base request method adds itself.
        paramMap.put("access_token", access_token);
        String result = requestGet(Configuration.getPersonCurrent(mContext), paramMap);

        return JSONUtil.parseJSON(result, MPersonCard.class);
    }

    @Override
    public MPageObject<MContactPerson> list(Integer page, Integer count,
                                                            String orgID, String communityID) throws AppException {
        // Page and count are passed through unchanged as Integer values, so null arguments are put
        // into the map as null.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("page", page);
        paramMap.put("count", count);
        paramMap.put("orgID", orgID);
        paramMap.put("communityID", communityID);
        String result = requestGet(Configuration.getPersonList(mContext), paramMap);
        // An anonymous TypeToken subclass keeps the generic argument MContactPerson, which a plain
        // class literal would lose to erasure; without it Gson could not build MContactPerson
        // elements inside the page.
        Type listType = new TypeToken<MPageObject<MContactPerson>>() {}.getType();

        MPageObject<MContactPerson> mPersonList = JSONUtil.parseJSON(result, listType);

        return mPersonList;
    }

    @Override
    public List<MPersonAccount> accounts() throws AppException {
        // Sends an empty parameter map, so the endpoint is selected by its URL alone.
        HashMap<String, Object> params = new HashMap<String, Object>();
        String result = requestGet(Configuration.getPersonAccount(mContext), params);
        Type listType = new TypeToken<List<MPersonAccount>>() {
        }.getType();
        List<MPersonAccount> list = JSONUtil.parseJSON(result, listType);
        return list;
    }

    @Override
    public MPageObject<MContactPerson> search(String communityID, String term,
                                              Integer page, Integer amount) throws AppException {

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("communityID", communityID);
        paramMap.put("term", term);
        paramMap.put("page", page);
        // The amount argument is sent under the key "count", the same key that list and listBlack
        // use for page size.
        paramMap.put("count", amount);

        String result = requestGet(Configuration.getSearchPerson(mContext), paramMap);

        Type listType = new TypeToken<MPageObject<MContactPerson>>() {}.getType();
        MPageObject<MContactPerson> mPageObject = JSONUtil.parseJSON(result, listType);
        return mPageObject;
    }


    @Override
    public MReturnData<Object> addToBlackList(String communityID, String toPersonID) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("communityID", communityID);
        paramMap.put("toPersonID", toPersonID);

        String getUrl = Configuration.addToBlackList(mContext);

        // Sent as POST, unlike checkInBlackList and listBlack, which read over GET.
        String result = requestPost(getUrl, paramMap);

        Type listType = new TypeToken<MReturnData<Object>>() {}.getType();
        // The reply is wrapped in MReturnData with an Object payload, so callers inspect the
        // wrapper rather than a typed value.
        MReturnData<Object> object = JSONUtil.parseJSON(result, listType);

        return object;

    }

    @Override
    public MReturnData<Integer> checkInBlackList(String communityID, String toPersonID) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("communityID", communityID);
        paramMap.put("toPersonID", toPersonID);

        String getUrl = Configuration.checkBlackList(mContext);

        String result = requestGet(getUrl, paramMap);

        Type listType = new TypeToken<MReturnData<Integer>>() {}.getType();
        // The Integer payload comes straight from the JSON reply; this method does not interpret
        // it.
        MReturnData<Integer> object = JSONUtil.parseJSON(result, listType);
        return object;
    }

    @Override
    public void deleteInBlack(String communityID, String toPersonID) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("communityID", communityID);
        paramMap.put("toPersonID", toPersonID);

        String getUrl = Configuration.deleteInBlackList(mContext);

        // The reply body is ignored, so the method returns nothing about the server's outcome;
        // deleteFriend behaves the same way.
        requestPost(getUrl, paramMap);
    }

    @Override
    public MPageObject<MContactPerson> listBlack(Integer page, Integer count, String communityID) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("page", page);
        paramMap.put("count", count);
        paramMap.put("communityID", communityID);

        String getUrl = Configuration.listBlackList(mContext);

        String result = requestGet(getUrl, paramMap);

        Type listType = new TypeToken<MPageObject<MContactPerson>>() {}.getType();
        MPageObject<MContactPerson> mPageObject = JSONUtil.parseJSON(result, listType);
        return mPageObject;
    }

    @Override
    public MReturnData<Integer> addFriend(String communityID, String toPersonID,
                                          String applyContent) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("communityID", communityID);
        paramMap.put("toPersonID", toPersonID);
        // The applyContent argument travels under the parameter key "applayContent", spelled
        // exactly as written here.
        paramMap.put("applayContent", applyContent);

        String getUrl = Configuration.addFriend(mContext);

        String result = requestPost(getUrl, paramMap);

        Type listType = new TypeToken<MReturnData<Integer>>() {}.getType();
        MReturnData<Integer> object = JSONUtil.parseJSON(result, listType);
        return object;
    }

    @Override
    public void deleteFriend(String communityID, String toPersonID) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("communityID", communityID);
        paramMap.put("toPersonID", toPersonID);

        String getUrl = Configuration.deleteFriend(mContext);

        requestPost(getUrl, paramMap);
    }

    @Override
    public MReturnData<String> dealApplyFriend(String inviteNotificationID, String communityID,
                                               String dealResult) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("communityID", communityID);
        paramMap.put("inviteNotificationID", inviteNotificationID);
        // dealResult is forwarded as a raw string, and any checking of its value is left to the
        // server.
        paramMap.put("dealResult", dealResult);

        String getUrl = Configuration.dealApplyFriend(mContext);

        String result = requestPost(getUrl, paramMap);

        Type listType = new TypeToken<MReturnData<String>>() {}.getType();
        MReturnData<String> object = JSONUtil.parseJSON(result, listType);
        return object;
    }

    @Override
    public MPageObject<MPersonPlatform> getAllPersonInCommunity(Integer page, Integer count,
                                                                String communityID) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("page", page);
        paramMap.put("count", count);
        paramMap.put("communityID", communityID);

        String getUrl = Configuration.getAllPersonInCommunity(mContext);

        // Same page, count and community parameters as listBlack, but the reply is parsed into
        // MPersonPlatform items.
        String result = requestGet(getUrl, paramMap);

        Type listType = new TypeToken<MPageObject<MPersonPlatform>>() {}.getType();
        MPageObject<MPersonPlatform> object = JSONUtil.parseJSON(result, listType);
        return object;
    }

    @Override
    public MReturnData<Boolean> getIMChatCheck(String toPersonID, String communityID) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("toPersonID", toPersonID);
        paramMap.put("communityID", communityID);

        String getUrl = Configuration.getIMChatCheck(mContext);

        String result = requestGet(getUrl, paramMap);

        Type listType = new TypeToken<MReturnData<Boolean>>() {}.getType();
        // The Boolean inside MReturnData is taken from the reply as is; no default is applied
        // here.
        MReturnData<Boolean> object = JSONUtil.parseJSON(result, listType);
        return object;
    }

    @Override
    public MobileMainPage getPersonalSource(String communityID) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("communityID", communityID);


        // The reply is fetched first, so the directory and file work below runs only once
        // requestGet has returned.
        String result = requestGet(Configuration.getPersonalSource(mContext), paramMap);

        // mkdir creates only the final path element, so each of these three directories can be
        // made only when its parent already exists.
        File customDir = new File(Configuration.getPersonalSourceCusDirPath(mContext));
		if (!customDir.exists()) {
			customDir.mkdir();
		}

        File pre = new File(Configuration.getPersonalSourcePreDirPath(mContext));
        if (!pre.exists()) {
            pre.mkdir();
        }

		File day = new File(Configuration.getPersonalSourceDirPath(mContext));
		if (!day.exists()) {
			day.mkdir();
		}

		// Any existing file is deleted and recreated, so the saved copy holds just the latest
		// reply.
		File sourcefile = new File(Configuration.getPersonalSourceFilePath(mContext));
		if (sourcefile.exists()) {
			sourcefile.delete();
		}
		// An IOException from createNewFile is printed and swallowed, and the write below is still
		// attempted.
		try {
			sourcefile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The raw JSON is written before parsing, so it is saved even if the parse that follows
		// fails.
		FileUtil.writeToFile(sourcefile, result);

        Type listType = new TypeToken<MobileMainPage>() {}.getType();

        // The same string that went to disk is parsed into the MobileMainPage returned to the
        // caller.
        MobileMainPage page  = JSONUtil.parseJSON(result, listType);

        return page;
    }

    @Override
    public Map device(String username, String password, String tenantId,
    		String openid, String loginType) throws AppException {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The cached flag defaults to false, so credentials are sent unencrypted unless
        // "key.login.aes" has been stored as true.
        boolean enableAES = CacheAppData.readBoolean(mContext, "key.login.aes", false);
        if (enableAES) {
            try {
                // Both values are encrypted with one key taken from a string resource. If the
                // second encryption throws, the username stays encrypted while the password goes
                // out as given, because the exception is only printed.
                String AESKey = mContext.getResources().getString(R.string.key_login_AES);
                username = AESUtil.encrypt(AESKey, username);
                password = AESUtil.encrypt(AESKey, password);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // tenantId, openid and loginType are never encrypted and are sent as passed in, even when
        // null.
        paramMap.put("username", username);
        paramMap.put("password", password);
        paramMap.put("tenantId", tenantId);
        paramMap.put("openid", openid);
        paramMap.put("loginType", loginType);
        String result = requestPost(Configuration.getPersonDevice(mContext), paramMap);
        // Parsed into a raw Map, so callers must know the reply's key names and cast the values
        // themselves.
        return JSONUtil.parseJSON(result, Map.class);
    }
    
    @Override
    public Map getUserUseTopicpreset(String companyID, String personID)
            throws AppException {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyID", companyID);
        paramMap.put("personID", personID);

        // The cached "userName" is read twice; when it is absent, an empty string is sent, so the
        // userID parameter is always present. getUserCustomizationList repeats this rule.
        if(CacheAppData.read(mContext,"userName")!=null ){
            paramMap.put("userID", CacheAppData.read(mContext,"userName"));
        }else {
            paramMap.put("userID", "");
        }

        String result = requestPost(Configuration.getpersonUseTopicpreset(mContext), paramMap);
        return JSONUtil.parseJSON(result, Map.class);
    }
    
    @Override
    public Map getUserCustomizationList(String companyID, String personID)
            throws AppException {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyID", companyID);
        paramMap.put("personID", personID);

        if(CacheAppData.read(mContext,"userName")!=null ){
            paramMap.put("userID", CacheAppData.read(mContext,"userName"));
        }else {
            paramMap.put("userID", "");
        }

        // The same companyID, personID and userID triple as getUserUseTopicpreset, posted to a
        // different URL.
        String result = requestPost(Configuration.getUserCustomizationList(mContext), paramMap);
        return JSONUtil.parseJSON(result, Map.class);
    }
    
	@Override
	public String pushReturnLocation(String communityID,
			String notificationSourceType) throws AppException {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("communityID", communityID);
        paramMap.put("notificationSourceType", notificationSourceType);
        String result = requestGet(Configuration.pushReturnLocation(mContext), paramMap);
        // The reply is decoded in two steps. The outer object becomes a Map, then the
        // "pushReturnLocation" value is turned into text with String.valueOf and parsed again as
        // JSON into a String. If the key is missing, String.valueOf yields the four-letter text
        // "null", which is what the second parse receives.
        Map<String, Object> params = JSONUtil.parseJSON(result, Map.class);
        result = String.valueOf(params.get("pushReturnLocation"));
        return JSONUtil.parseJSON(result, String.class);
	}
	@Override
	public Map homeBottomListNumber(String mid, String locale, String access_token)
			throws AppException {
      // This method and homeBottomCustomNumber send identical mid, locale and access_token
      // parameters by GET and differ only in the URL they call.
      Map<String, Object> paramMap = new HashMap<String, Object>();
      paramMap.put("mid", mid);
      paramMap.put("locale", locale);
      paramMap.put("access_token", access_token);
      String result = requestGet(Configuration.homeBottomListNumber(mContext), paramMap);
      return JSONUtil.parseJSON(result, Map.class);
	}
	@Override
	public Map homeBottomCustomNumber(String mid, String locale,
			String access_token) throws AppException {
	      // The reply is returned as an untyped Map, just as in homeBottomListNumber.
	      Map<String, Object> paramMap = new HashMap<String, Object>();
	      paramMap.put("mid", mid);
	      paramMap.put("locale", locale);
	      paramMap.put("access_token", access_token);
	      String result = requestGet(Configuration.homeBottomCustomNumber(mContext), paramMap);
	      return JSONUtil.parseJSON(result, Map.class);
	}
}
