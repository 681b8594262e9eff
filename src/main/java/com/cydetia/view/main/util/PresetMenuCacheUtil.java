/*
 * Looks up a preset menu in order: the memory cache, then the topic-receive database, then the
 * bottom menus kept by ConfigManager. A menu found in either store is cached under communityID_mID
 * until clear runs.
 */
package com.cydetia.view.main.util;

import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.util.ObjUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cache of preset menus read from the local database, keyed by community and menu ID.
 * MainActivity clears it whenever it rebuilds the tabs, so a switch of company starts empty.
 */
public class PresetMenuCacheUtil {

	/**
	 * A plain HashMap, guarded by the class lock because both methods are static synchronized.
	 */
	private static final Map<String, PresetMenu> CACHE = new HashMap<String, PresetMenu>();

	/**
	 * Returns the cached menu, or reads it from the database (else from the kept bottom menus) and
	 * keeps it; null when neither has such a menu (a miss is not cached).
	 */
	public static synchronized PresetMenu loadPresetMenuByID(String communityID, String mID) {
		// For example, community c1 and menu m5 give the key c1_m5; a null part becomes the text
		// null.
		String key = communityID + "_" + mID;
		PresetMenu presetMenu = CACHE.get(key);
		if (presetMenu == null) {
			presetMenu = ProviderFactory.getTopicReceiveProviderDB(DJUtil.application()).loadPresetMenuByID(communityID, mID);
			// The bottom menus are read only when the database has no such menu.
			List<MPresetMenuMini> bottoms = presetMenu == null ? ConfigManager.readBottoms(DJUtil.application()) : null;
			if (bottoms != null) {
				for (MPresetMenuMini bottom : bottoms) {
					// The loop does not stop at a match, so when several bottoms share the mID the
					// last one wins.
					if (bottom.getmID() != null && bottom.getmID().equals(mID)) {
						presetMenu = ObjUtil.convertPresetMenuMiniToLocal(bottom);
					}
				}
			}
			// Misses are not cached, so every later call for the same key queries the database
			// again.
			if (presetMenu != null) {
				CACHE.put(key, presetMenu);
			}
		}
		return presetMenu;
	}

	public static synchronized void clear() {
		CACHE.clear();
	}

}
