/*
 * Resolves icon names to resource IDs through Resources.getIdentifier in the app's own package,
 * falling back to a default ID, and parses color strings into Android color ints. All icon helpers
 * funnel into getResourceID with type "string".
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.graphics.Color;

import com.cydetia.android.base.util.StringUtil;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 资源文件工具类
 * 
 */
public class ResourceUtils {

	/**
	 * 博客的缺省图标
	 * 
	 * @param context
	 * @param icon
	 * @return
	 */
	public static Integer getBlogIcon(Context context, String icon) {
		// Falls back to R.string.common_iconLeft26_news when icon is empty or not found.
		return getResourceID(context, icon, "string",
				R.string.common_iconLeft26_news);
	}

	/**
	 * 话题的缺省的图标
	 * 
	 * @param context
	 * @param icon
	 * @return
	 */
	public static Integer getIconCode(Context context, String icon) {
		return getResourceID(context, icon, "string",
				R.string.icon_topic_default);
	}

	/**
	 * 话题的缺省的图标
	 * 
	 * @param context
	 * @param icon
	 * @return
	 */
	public static Integer getIconCode(Context context, String icon, Integer defaultIcon) {
		return getResourceID(context, icon, "string", defaultIcon);
	}

	/**
	 * 根据icon的名称获得资源ID
	 * 
	 * @param context
	 * @param icon
	 * @return
	 */
	public static Integer getResourceID(Context context, String icon,
			String type, Integer def) {
		String packageName = context.getPackageName();
		// getIdentifier returns 0 for an unknown name, and 0 is also kept when icon is empty or
		// the lookup throws, so each of these cases returns def.
		Integer id = 0;
		if (!StringUtil.isEmpty(icon)) {
			try {
				id = context.getResources().getIdentifier(icon, type,
						packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (id == 0) {
			return def;
		} else {
			return id;
		}
	}

	/**
	 * 根据icon的名称获得资源ID
	 * 
	 * @param context
	 * @param icon
	 * @return
	 */
	public static Integer getResourceID(Context context, String icon,
			String type) {
		// With def 0, an unresolved name returns 0.
		return getResourceID(context, icon, type, 0);
	}

	public static int toAndroidColor(String color, int def) {
		if (StringUtil.isNotBlank(color)) {
			// Strings not starting with rgb go to Color.parseColor; a parse failure is printed and
			// def is returned.
			if (!color.startsWith("rgb")) {
				try {
					return Color.parseColor(color);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Spaces are removed so components split cleanly, e.g. "rgba(255, 0, 0, 0.5)"
					// becomes "rgba(255,0,0,0.5)", and the text between the parentheses splits
					// into four parts.
					color = color.trim().replaceAll(" ", "");
					int begin = color.indexOf("(") + 1, end = color
							.indexOf(")");
					if (begin != -1 && end != -1) {
						String[] rgb = color.substring(begin, end).split(",");
						if (rgb.length == 4) {
							// The fourth part, a 0 to 1 fraction, is scaled to 0 to 255 by
							// truncation, e.g. 0.5 gives (int) 127.5 = 127; each component goes to
							// NumberParser together with the value 1d or 255.
							int alpha = (int) (NumberParser.parseDoubleString(
									rgb[3], 1d) * 255);
							int red = NumberParser.parseString(rgb[0], 255);
							int green = NumberParser.parseString(rgb[1], 255);
							int blue = NumberParser.parseString(rgb[2], 255);
							return Color.argb(alpha, red, green, blue);
						} else if (rgb.length == 3) {
							int red = NumberParser.parseString(rgb[0], 255);
							int green = NumberParser.parseString(rgb[1], 255);
							int blue = NumberParser.parseString(rgb[2], 255);
							// Three components get full opacity 255; any other count falls through
							// to def.
							return Color.argb(255, red, green, blue);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return def;
	}
}
