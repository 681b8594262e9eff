/*
 * bottomNavigationNumber walks MainActivity's tabs and, for each tab with badges on, starts a
 * background count request chosen by the menu code. On success NumberHandler sums the returned
 * values and either updates the tab's badge directly or stores the sum for the message tab.
 * Control runs from the tab host to the provider to the handler, then back to the tab host or to
 * the cache plus a broadcast. MainActivity.mTabHost is shared state, read at both ends.
 */
package com.cydetia.view.other.bottomnavigationnumber;

import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.view.FragmentTabHost;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部菜单角标：开启了底部角标(appBottomMenu)的列表组件/定制首页菜单，向服务器取各项个数，合计后
 * 显示在该菜单的标签上；合并到消息的菜单(appmergeMsg)则把合计存入缓存 badgeNumber(菜单ID->个数)，
 * 由"notification"广播刷新到消息标签的角标中。
 */
public class BottomnNvigationNumber {

	private static final String LIST_COMPONENT = "sm.menu.listcomponent";
	private static final String CUSTOM_MAIN_PAGE = "sm.menu.customMainPage";

	/**
	 * 刷新当前底部所有开启角标的菜单
	 */
	public static void bottomNavigationNumber(Context context) {
		// Without a tab host there is nothing to label.
		if (MainActivity.mTabHost == null) {
			return;
		}
		for (FragmentTabHost.TabInfo tabInfo : MainActivity.mTabHost.getTabInfos()) {
			PresetMenu presetMenu = tabInfo.getPresetMenu();
			// contains is a substring test, so any value that holds the text true turns badges on.
			if (presetMenu == null || StringUtil.isEmpty(presetMenu.getAppBottomMenu())
					|| !presetMenu.getAppBottomMenu().contains("true")) {
				continue;
			}
			// Menus with any other code are skipped, even when their badges are on.
			if (LIST_COMPONENT.equals(presetMenu.getCode())) {
				getHomeBottomListNumber(context, presetMenu);
			} else if (CUSTOM_MAIN_PAGE.equals(presetMenu.getCode())) {
				getHomeBottomCustomNumber(context, presetMenu);
			}
		}
	}

	/**
	 * 首页底部列表个数
	 */
	public static void getHomeBottomListNumber(final Context context, final PresetMenu presetMenu) {
		// The handler keeps the menu so that the sum reaches the right tab. Language and token are
		// read in the background when the task runs.
		new MAsyncTask<Void, Void, Map>(new NumberHandler(context, presetMenu)) {
			@Override
			protected Map doBackground(Void... params) {
				return ProviderFactory.homeBottomListNumber(context).homeBottomListNumber(presetMenu.getmID(),
						CacheAppData.read(context, "language"), DJCacheUtil.readToken());
			}
		}.execute();
	}

	/**
	 * 首页底部定制个数
	 */
	public static void getHomeBottomCustomNumber(final Context context, final PresetMenu presetMenu) {
		new MAsyncTask<Void, Void, Map>(new NumberHandler(context, presetMenu)) {
			@Override
			protected Map doBackground(Void... params) {
				return ProviderFactory.homeBottomListNumber(context).homeBottomCustomNumber(presetMenu.getmID(),
						CacheAppData.read(context, "language"), DJCacheUtil.readToken());
			}
		}.execute();
	}

	/**
	 * 返回的各项个数合计后显示
	 */
	private static class NumberHandler extends DataCallbackHandler<Void, Void, Map> {

		private Context context;
		private PresetMenu presetMenu;

		NumberHandler(Context context, PresetMenu presetMenu) {
			this.context = context;
			this.presetMenu = presetMenu;
		}

		@Override
		public void onSuccess(Map result) {
			super.onSuccess(result);
			// A null result leaves every badge as it was.
			if (result == null) {
				return;
			}
			int number = 0;
			for (Object value : result.values()) {
				if (value != null) {
					try {
						// Each value goes through text and double, so numbers and numeric strings
						// both count. For example, {a: "3", b: 2.0, c: "x"} sums to 5, with the
						// non-number skipped. The cast cuts fractions, so 1.7 adds 1.
						number += (int) Double.parseDouble(value.toString());
					} catch (NumberFormatException e) {
						// 非个数的项不计
					}
				}
			}
			if (StringUtil.isNotEmpty(presetMenu.getAppmergeMsg()) && presetMenu.getAppmergeMsg().contains("true")) {
				// Existing entries are merged first, so other merged menus keep their counts and
				// only this menu's entry is replaced.
				Map<String, Object> badgeNumber = new HashMap<String, Object>();
				String json = DJCacheUtil.read("badgeNumber");
				if (StringUtil.isNotEmpty(json)) {
					badgeNumber.putAll(JSONUtil.parseJSON(json, Map.class));
				}
				badgeNumber.put(presetMenu.getmID(), String.valueOf(number));
				DJCacheUtil.keep("badgeNumber", JSONUtil.toJSON(badgeNumber));
				context.sendBroadcast(new Intent("notification"));
			} else if (MainActivity.mTabHost != null) {
				MainActivity.mTabHost.setNotificationCountByPresetMenu(String.valueOf(number), presetMenu);
			}
		}
	}
}
