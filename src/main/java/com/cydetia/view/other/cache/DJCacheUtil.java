/*
 * Wraps two SharedPreferences files, one for normal mode and one for experience mode, behind a
 * static handle that resetCache points at the file for the current mode. Every read and keep goes
 * through sp(), which chooses the file lazily on first use. After the mode changes, resetCache
 * must run again, or reads and writes keep going to the old file. Some keys are built from the
 * kept community and person IDs, so their values follow whoever is kept at call time. Writes use
 * commit, so they are on disk before the method returns.
 */
package com.cydetia.view.other.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.context.GlobalApplication;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 视图层缓存：SharedPreferences 保存，正式与体验模式各用一个文件
 */
public class DJCacheUtil {

	public enum ClearType {
		/** 正式与体验的缓存都清除 */
		ClearTypeAll,
		/** 只清除当前模式的缓存 */
		ClearTypeCurrent,
		/** 只清除体验模式的缓存 */
		ClearTypeExperienced
	}

	private static final String CACHE_NAME = "dj_cache";
	private static final String CACHE_NAME_EXP = "dj_cache_exp";
	private static final String KEY_PERSON_ID = "personID";
	private static final String KEY_COMMUNITY_ID = "communityID";
	private static final String KEY_HEADER = "personHeader";
	/** The person's status in a community (0 member, 1 visitor), kept per community and person. */
	private static final String KEY_STATUS = "CStatus_";
	private static final String KEY_LOCATION = "location";

	/**
	 * Null until init, resetCache or the first sp() call. It is not reassigned when the experience
	 * state changes by itself.
	 */
	private static SharedPreferences sp;

	public static void init() {
		resetCache();
	}

	/**
	 * 体验状态切换后重新选择缓存文件
	 */
	public static void resetCache() {
		sp = preferences(isExperienced() ? CACHE_NAME_EXP : CACHE_NAME);
	}

	private static Context context() {
		return GlobalApplication.getContext();
	}

	private static SharedPreferences preferences(String name) {
		return context().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static boolean isExperienced() {
		// Any state other than ExpStateNo counts as experience mode.
		return Configuration.getMISEXP(context()) != Configuration.ExpState.ExpStateNo;
	}

	private static SharedPreferences sp() {
		if (sp == null) {
			resetCache();
		}
		return sp;
	}

	/**
	 * ClearTypeExperienced clears only the experience file and keeps the token. ClearTypeCurrent
	 * clears the active file and drops the token only in normal mode. Any other value, including
	 * ClearTypeAll and null, clears both files and the token.
	 */
	public static void clear(ClearType type) {
		if (type == ClearType.ClearTypeExperienced) {
			preferences(CACHE_NAME_EXP).edit().clear().commit();
			return;
		}
		if (type == ClearType.ClearTypeCurrent) {
			sp().edit().clear().commit();
			// The mode is asked afresh here, so it reflects the current state, which can differ
			// from the file sp holds if resetCache has not run.
			if (!isExperienced()) {
				AccessTokenKeeper.remove();
			}
			return;
		}
		preferences(CACHE_NAME).edit().clear().commit();
		preferences(CACHE_NAME_EXP).edit().clear().commit();
		AccessTokenKeeper.remove();
	}

	/**
	 * null when nothing is kept under the key (callers test != null, e.g. the push token guard).
	 */
	public static String read(String key) {
		return read(key, null);
	}

	public static String read(String key, String defValue) {
		return sp().getString(key, defValue);
	}

	public static void keep(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	/**
	 * 对象转成 JSON 保存
	 */
	public static void Gsonkeep(String key, Object value) {
		keep(key, JSONUtil.toJSON(value));
	}

	public static void remove(String key) {
		sp().edit().remove(key).commit();
	}

	/**
	 * Booleans and ints share the active file with the strings; reading a key that was kept with
	 * another type throws ClassCastException.
	 */
	public static boolean readBoolean(Context context, String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public static void keepBoolean(Context context, String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	public static int readInt(Context context, String key, int defValue) {
		return sp().getInt(key, defValue);
	}

	public static void keepInt(Context context, String key, int value) {
		sp().edit().putInt(key, value).commit();
	}

	public static String readToken() {
		return CacheUserData.getInstance().readToken();
	}

	/**
	 * 保存授权信息；登录后的用户以授权信息中的为准，去掉游客身份
	 */
	public static void keepToken(Context context, AccessToken accessToken) {
		AccessTokenKeeper.keep(accessToken);
		// Removing the kept person ID makes readPersonID fall back to CacheUserData.
		remove(KEY_PERSON_ID);
	}

	public static String readPersonID() {
		String personID = read(KEY_PERSON_ID, null);
		// An empty string counts as missing, the same as null.
		if (StringUtil.isEmpty(personID)) {
			personID = CacheUserData.getInstance().readPersonID();
		}
		return personID;
	}

	public static void keepPersonID(Context context, String personID) {
		keep(KEY_PERSON_ID, personID);
	}

	public static String readCommunityID() {
		return read(KEY_COMMUNITY_ID);
	}

	public static void keepCommunityID(String communityID) {
		keep(KEY_COMMUNITY_ID, communityID);
	}

	/** The "me" page's header style; the standard card until that page has loaded its layout. */
	public static String readHeader() {
		return read(KEY_HEADER, "PERSONAL_SPACE_CARD_STANDARD");
	}

	public static void keepHeader(String header) {
		keep(KEY_HEADER, header);
	}

	public static int readStatusInt(Context context) {
		// The key joins the prefix, community and person with no separator: community c1 and
		// person p9 give CStatus_c1p9. The default is 0 when nothing is kept.
		return readInt(context, KEY_STATUS + readCommunityID() + readPersonID(), 0);
	}

	public static void keepStatusInt(Context context, int status) {
		keepInt(context, KEY_STATUS + readCommunityID() + readPersonID(), status);
	}

	public static MLocation readLocation(Context context) {
		String json = read(KEY_LOCATION);
		// Empty or absent JSON means no kept location.
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		return JSONUtil.parseJSON(json, MLocation.class);
	}

	public static void keepLocation(Context context, MLocation location) {
		keep(KEY_LOCATION, JSONUtil.toJSON(location));
	}

	public static List<Integer> readPersonRoles(String personID, String communityID) {
		// The key puts the community first, as in personRoles_c1_p9, even though the parameters
		// list the person first.
		String json = read("personRoles_" + communityID + "_" + personID);
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		// The TypeToken carries the generic list type, so the elements come back as Integer.
		return JSONUtil.parseJSON(json, new TypeToken<List<Integer>>() {
		}.getType());
	}

	public static void keepPersonRoles(String personID, String communityID, List<Integer> roles) {
		keep("personRoles_" + communityID + "_" + personID, JSONUtil.toJSON(roles));
	}
}
