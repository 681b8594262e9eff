/*
 * Static helpers that save, load and clear the access token through the CacheUserData singleton,
 * and judge whether a token is usable or due for refresh. check and canRefresh reject the same
 * tokens: an empty access or refresh string, an expiry of -1, or an expiry already reached.
 * canRefresh then splits the remaining tokens at ten days before expiry. The Context overloads
 * ignore their argument and test the token returned by read().
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

public class AccessTokenKeeper{
    
    public static void keep(AccessToken accessToken){
        CacheUserData.getInstance().keepToken(accessToken);
    }
    
    public static AccessToken read(){
        return CacheUserData.getInstance().readAccessToken();
    }
    
    public static void remove(){
        CacheUserData.getInstance().removeToken();
    }
    
    public static boolean check(Context context){
        return check(read());
    }
    
    
    /**
     * accessToken must be non-null because its getters are called directly. Expiry is compared
     * with System.currentTimeMillis(), so it is an epoch time in milliseconds, and an expiry equal
     * to now already counts as expired.
     */
    public static boolean check(AccessToken accessToken){
        if (StringUtil.isEmpty(accessToken.getAccess_token()) || StringUtil.isEmpty(accessToken.getRefresh_token()) || accessToken.getExpiresTime() == -1
                || accessToken.getExpiresTime() <= System.currentTimeMillis()){
            return false;
        }
        return true;
    }
    
    public static int canRefresh(Context context){
        return canRefresh(read());
    }
    
    /**
     * 判断是否可以进行刷新,条件：当前过期时间大于当前时间
     * 
     * @return int <0 ：不允许刷新；==0： 需要刷新授权key ；>0：暂时无需刷新授权key
     */
    public static int canRefresh(AccessToken accessToken){
        if (StringUtil.isEmpty(accessToken.getAccess_token()) || StringUtil.isEmpty(accessToken.getRefresh_token()) || System.currentTimeMillis() >= accessToken.getExpiresTime()
                || accessToken.getExpiresTime() == -1){
            return -1;
        }
        // 1000*60*60*24*10 is 864,000,000 ms (ten days) and fits in an int. An expiry five days
        // ahead falls inside the window and returns 0, while one twenty days ahead returns 1.
        if (System.currentTimeMillis() > accessToken.getExpiresTime() - 1000 * 60 * 60 * 24 * 10){
            return 0;
        }
        return 1;
    }

}
