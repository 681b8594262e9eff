/*
 * Holds the app theme as a map from string keys to color strings. Defaults are parsed once from a
 * bundled JSON resource and then overlaid with a per-person, per-community JSON file or with JSON
 * passed in directly. getInstance reloads the overlay when the cached community and person IDs
 * change, and resets to the defaults when either ID is blank. Both maps are static, and callers
 * read them through getColor, which converts the stored string using a fallback color.
 */
package com.cydetia.view.other.component.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJFileUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 主題引擎
 * 
 * 
 */
public class ThemeEngine {

	/**
	 * 当前用户账号
	 */
	public static String currentCommunityID;
	public static String currentPersonID;

	private static Context context = GlobalApplication.getContext();

	/**
	 * 预置默认的颜色属性
	 */
	public static Map<String, String> defaultColorPro = new HashMap<String, String>();

	/**
	 * The active theme: getColor and getProperties read it, and each load rebuilds it from
	 * defaultColorPro.
	 */
	public static Map<String, String> currentColorPro = new HashMap<String, String>();

	private static String themeFileName = "theme.properties";

	/**
	 * Declared after both maps, so they already exist when the constructor's init fills them.
	 */
	private static ThemeEngine instance = new ThemeEngine();

	private ThemeEngine() {
		init();
	}

	public static ThemeEngine getInstance() {

		// With no community or person, the defaults apply and the cached IDs are cleared, so the
		// next login forces a reload.
		if (StringUtil.isBlank(DJCacheUtil.readCommunityID())
				|| StringUtil.isBlank(DJCacheUtil.readPersonID())) {
			instance.currentColorPro.clear();
			instance.currentColorPro.putAll(instance.defaultColorPro);
			currentCommunityID = null;
			currentPersonID = null;
			return instance;
		}

		// The cached ID pair works as a key, so the file is reread only when it changes, for
		// example when the person switches while the community stays the same.
		if (DJCacheUtil.readCommunityID().equals(currentCommunityID)
				&& DJCacheUtil.readPersonID().equals(currentPersonID)) {
			// 如果当前账号和上次登录的账号一致，那么不需要重新查找加载主题色。
		} else {
			instance.loadThemeColorByFilePath();
			currentPersonID = DJCacheUtil.readPersonID();
			currentCommunityID = DJCacheUtil.readCommunityID();
		}
		return ThemeEngine.instance;
	}

	private final String propertyColorName = "/assets/defaultTheme.properties";
	
	private Gson gson = new Gson();

	/**
	 * Reads the classpath resource line by line, joining the lines with no separator, and parses
	 * the text as a JSON object of strings despite the .properties name. If an IOException occurs,
	 * the maps stay as they were.
	 */
	private void init() {
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		try {
			inputStreamReader = new InputStreamReader(
					ThemeEngine.class.getResourceAsStream(propertyColorName));
			reader = new BufferedReader(inputStreamReader);
			StringBuffer sb = new StringBuffer();
			String str = null;
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}

			// 解析默认主题属性
			defaultColorPro = gson.fromJson(sb.toString(), new TypeToken<Map<String, String>>() {}.getType());

			currentColorPro.clear();
			currentColorPro.putAll(defaultColorPro);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (reader != null) {
					reader.close();
				}
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * 读取文件，加载主题色
	 */
	public void loadThemeColorByFilePath() {
		// Resetting first means a missing or unparsable file leaves exactly the defaults.
		currentColorPro.clear();
		currentColorPro.putAll(defaultColorPro);

		if (StringUtil.isBlank(DJCacheUtil.readCommunityID())
				|| StringUtil.isBlank(DJCacheUtil.readPersonID())) {
			return;
		}

		// The path is the theme folder, then the personID, then the communityID, then
		// theme.properties.
		File pidFolder = FilePathUtil.getDir(
				DJFileUtil.getThemeResourceFolder(),
				DJCacheUtil.readPersonID());
		File communityFolder = FilePathUtil.getDir(pidFolder,
				DJCacheUtil.readCommunityID());
		File file = new File(communityFolder, themeFileName);
		if (file.exists()) {
			Map<String, String> map = new HashMap<String, String>();

			InputStreamReader inputStreamReader = null;
			BufferedReader reader = null;
			try {
				inputStreamReader = new InputStreamReader(
						new FileInputStream(file));
				reader = new BufferedReader(inputStreamReader);
				StringBuffer sb = new StringBuffer();
				String str = null;
				while ((str = reader.readLine()) != null) {
					sb.append(str);
				}

				map = gson.fromJson(sb.toString(),
						new TypeToken<Map<String, String>>() {
						}.getType());

				// This is reached only after a successful parse; a JsonParseException skips the
				// merge.
				combineTheme(map);
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					if (reader != null) {
						reader.close();
					}
					if (inputStreamReader != null) {
						inputStreamReader.close();
					}
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存json到文件中
	 * @param json
	 */
	private void saveFileByJson(String json) {
		File pidFolder = FilePathUtil.getDir(
				DJFileUtil.getThemeResourceFolder(),
				DJCacheUtil.readPersonID());
		File communityFolder = FilePathUtil.getDir(pidFolder,
				DJCacheUtil.readCommunityID());
		File file = new File(communityFolder, themeFileName);
		if (file.exists()) {
			file.delete();
		}
		FileUtil.saveStringToFile(json, file.getAbsolutePath());
	}

	/**
	 * 通过json数据应用主题
	 * @param json
	 */
	public void loadThemeColorByJson(String json) {
		if (StringUtil.isEmpty(json)) {
			return;
		}

		Map<String, String> map = new HashMap<String, String>();

		try {
			map = gson.fromJson(json.toString(),new TypeToken<Map<String, String>>() {}.getType());

			// The theme is applied before saving, and only if parsing succeeds, so bad JSON
			// neither changes the theme nor writes the file. The saved copy is what
			// loadThemeColorByFilePath reads when this account pair is loaded again.
			combineTheme(map);
			saveFileByJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 合并主题
	 * @param map
	 */
	private void combineTheme(Map<String, String> map) {
		// Values are set to null instead of removed, so every existing key survives; put on an
		// existing key does not change the key set during iteration. For example, {titleColor:a,
		// bg:b} merged with {titleColor:c} gives {titleColor:c, bg:null}.
		for (Map.Entry<String, String> e : currentColorPro.entrySet()) {
			currentColorPro.put(e.getKey(), null);
		}

		if (map != null) {
			for (String key : map.keySet()) {
				String themeColor = map.get(key);
				currentColorPro.put(key, themeColor);
			}
		}
	}

	/**
	 * 获取颜色属性
	 * 
	 * @param key
	 * @return
	 */
	public int getColor(String key) {
		// A missing key, or one set to null, gives the converter null, with white as the fallback.
		return ResourceUtils.toAndroidColor(currentColorPro.get(key), Color.WHITE);
	}
	
	/**
	 * color is a color resource id, resolved through the context before it is passed as the
	 * fallback.
	 */
	public int getColor(String key,int color){
		return ResourceUtils.toAndroidColor(
				currentColorPro.get(key), context.getResources().getColor(color));
	}

	/**
	 * 根據key獲取對應的值
	 * @param key
	 * @return
	 */
	public String getProperties(String key){
		// Returns the raw string, which is null when the key is absent or was set to null by
		// combineTheme.
		return currentColorPro.get(key);
	}
	
	public Drawable getPortalBgDrawable(String filePath) {
		return ImageUtil.openBigDrawableByPath(context, filePath);
	}
}
