/*
 * Holds the signed-in user's tokens, expiry, person id and iam code in a private SharedPreferences
 * file, behind a singleton built from DJUtil's application. keepToken writes all five values in
 * one commit. readAccessToken rebuilds an AccessToken from them, with defaults for anything
 * missing. removeToken deletes the same five keys, so these three methods must list the same keys.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

/**
 * 用户级缓存（SharedPreferences），保存当前登录用户的授权信息
 */
public class CacheUserData {

    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String EXPIRES_TIME = "expiresTime";
    private static final String PERSON_ID = "personID";
    private static final String IAM_CODE = "iamCode";

    private static CacheUserData instance;

    private SharedPreferences sp;

    private CacheUserData(Context context) {
        sp = context.getSharedPreferences(BaseConstant.CACHE_USER_DATA, Context.MODE_PRIVATE);
    }

    public static synchronized CacheUserData getInstance() {
        if (instance == null) {
            // DJUtil.init must have run before the first call, because the instance is built from
            // the stored application.
            instance = new CacheUserData(DJUtil.application());
        }
        return instance;
    }

    public void keepToken(AccessToken accessToken) {
        // One editor and one commit store all five values together, so a reader never sees a new
        // access token beside an old refresh token.
        sp.edit().putString(ACCESS_TOKEN, accessToken.getAccess_token())
                .putString(REFRESH_TOKEN, accessToken.getRefresh_token())
                .putLong(EXPIRES_TIME, accessToken.getExpiresTime())
                .putString(PERSON_ID, accessToken.getPersonID())
                .putInt(IAM_CODE, accessToken.getIamCode())
                .commit();
    }

    /**
     * 未保存过授权信息时，返回的令牌为空、过期时刻为 -1
     */
    public AccessToken readAccessToken() {
        AccessToken accessToken = new AccessToken();
        accessToken.setAccess_token(sp.getString(ACCESS_TOKEN, null));
        accessToken.setRefresh_token(sp.getString(REFRESH_TOKEN, null));
        accessToken.setExpiresTime(sp.getLong(EXPIRES_TIME, -1));
        accessToken.setPersonID(sp.getString(PERSON_ID, null));
        accessToken.setIamCode(sp.getInt(IAM_CODE, 0));
        return accessToken;
    }

    public String readToken() {
        return sp.getString(ACCESS_TOKEN, null);
    }

    public String readPersonID() {
        return sp.getString(PERSON_ID, null);
    }

    public void removeToken() {
        // Removes only these user keys; anything else in the file stays.
        sp.edit().remove(ACCESS_TOKEN).remove(REFRESH_TOKEN).remove(EXPIRES_TIME).remove(PERSON_ID).remove(IAM_CODE)
                .commit();
    }
}
