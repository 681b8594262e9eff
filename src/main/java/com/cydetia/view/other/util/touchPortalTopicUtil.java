/*
 * Asks the topic service for the preset menu with the given ID in the cached current community.
 * The callback then opens that menu's screen, or shows the no_customer_exist message when the
 * result is null.
 */
package com.cydetia.view.other.util;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 打开指定ID的应用(预置菜单)
 */
public class touchPortalTopicUtil {

	public static void touchPortalTopicIn(String tagID, final Context context) {
		ServiceFactory.getTopicService(context).loadPresetMenuByID(DJCacheUtil.readCommunityID(), tagID,
				new DefaultDataCallbackHandler<Void, Void, PresetMenu>() {
					@Override
					public void onSuccess(PresetMenu result) {
						if (result != null) {
							NormalUtils.doEnterActivity(context, result);
						} else {
							DJToastUtil.showMessage(context,
									context.getResources().getString(R.string.no_customer_exist));
						}
						// The base handler's onSuccess still runs after the screen opens or the
						// message is shown.
						super.onSuccess(result);
					}
				});
	}
}
