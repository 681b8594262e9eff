/*
 * Static helpers with no shared state apart from constants. They cover two-digit number text, the
 * month for a calendar page and a crown icon per level. They also build community form links,
 * replace a community's stored menus, check for an installed app and open the battery-optimization
 * settings.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.Calendar;
import java.util.List;

/**
 * 杂项工具
 */
public class Utils {

	/** 签到日历的当前月所在页 */
	private static final int CURRENT_MONTH_PAGE = 500;

	/**
	 * Index 0 holds the level-1 crown.
	 */
	private static final int[] CROWNS = { R.drawable.crown_level_1, R.drawable.crown_level_2,
			R.drawable.crown_level_3, R.drawable.crown_level_4, R.drawable.crown_level_5 };

	/**
	 * 一位数前补0
	 */
	public static String LeftPad_Tow_Zero(int number) {
		// Only one-digit numbers are padded: 7 gives "07", and 12 stays "12".
		return number < 10 ? "0" + number : String.valueOf(number);
	}

	/**
	 * 日历页对应月份的1号
	 */
	public static Calendar getSelectCalendar(int page) {
		Calendar calendar = Calendar.getInstance();
		// Moving to the 1st before adding months keeps the day fixed. Page 500 is this month and
		// page 498 is the 1st of two months back. The time of day stays as now.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, page - CURRENT_MONTH_PAGE);
		return calendar;
	}

	/**
	 * 会员等级的皇冠图
	 */
	public static int getCrownDrawble(int level) {
		// Levels are clamped to 1..5 before the 0-based lookup. A level of 0 or less gives the
		// level-1 crown, and 9 gives the level-5 crown.
		int index = Math.max(1, Math.min(level, CROWNS.length)) - 1;
		return CROWNS[index];
	}

	/**
	 * 当前站点的信息收集表单
	 */
	public static String getClectFormUrl(Context context, MCommunity community) {
		return Configuration.getClectFormUrl(context, community.getColInfoFormID());
	}

	/**
	 * 加入站点时填写的信息收集表单(站点尚未是当前站点)
	 */
	public static String getAddClectFormUrl(Context context, MCommunity community) {
		// Reads the cached token on each call. The token, the community ID and the community's
		// info-form ID all go into the query string.
		return Configuration.getWebUrl(context, R.string.form_collect_show) + "?access_token="
				+ DJCacheUtil.readToken() + "&companyID=" + community.getcID() + "&formID="
				+ community.getColInfoFormID();
	}

	/**
	 * 把服务端的菜单存入本地库，替换该站点原有的菜单
	 */
	public static void insertPresetMenusToDB(Context context, List<MPresetMenuMini> list, String communityID) {
		// A null list leaves the stored menus untouched. An empty list is still passed to
		// deleteAndSave.
		if (list == null) {
			return;
		}
		ProviderFactory.getTopicReceiveProviderDB(context).deleteAndSave(communityID,
				ObjUtil.convertPresetMenuMiniToLocal(list));
	}

	/**
	 * 是否安装了该应用
	 */
	public static boolean isAvilible(Context context, String packageName) {
		// Scans every installed package for an exact name match and returns false when none
		// matches.
		List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : infos) {
			if (info.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 申请加入电池优化白名单
	 */
	public static void joinWhiteList(Context context) {
		// The battery-optimization settings exist from API 23 on; older systems get nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		Intent intent;
		// If the app is already exempt, this opens the general list of exemptions; otherwise it
		// asks directly for this package.
		if (pm.isIgnoringBatteryOptimizations(context.getPackageName())) {
			intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
		} else {
			intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
		}
		// This flag is needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
