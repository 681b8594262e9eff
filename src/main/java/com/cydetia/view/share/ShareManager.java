/*
 * Filters the PlatForm enum into the list of share targets to show. Each constant must pass its
 * support flag, a per-platform resource switch and an optional allow-list of menu item names. The
 * result is also kept in a static field, which setPlatforms can overwrite.
 */
package com.cydetia.view.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareManager {
	public static Bitmap bitmap;
	private static List<PlatForm> platforms;
	
	/**
	 * Rebuilds the list on every call. A null visibleApps skips the allow-list checks, while an
	 * empty array hides types 1-4 and 6-8. Example: with visibleApps {"menuItem:share:qq"}, type 3
	 * stays if share_qq is not "N" and the type is supported, and type 1 is dropped. Types not
	 * listed below depend only on getIsSuppert.
	 */
	public static List<PlatForm> getPlatforms(Context context ,String[] visibleApps) {
			platforms = new ArrayList<PlatForm>();
			PlatForm[] arrays = PlatForm.values();
			for (PlatForm form : arrays) {
				boolean isShow = true;
				if(form.getType() == 1){
					// A resource value of exactly "N" hides the platform whatever visibleApps
					// holds; types 1 and 2 share this switch.
					if("N".equals(context.getResources().getString(R.string.share_weixin))){
						isShow = false;
					}else{
						if(visibleApps!=null && !Arrays.asList(visibleApps).contains("menuItem:share:appMessage")){
							isShow = false;
						}
					}
				}else if(form.getType() == 2){
					if("N".equals(context.getResources().getString(R.string.share_weixin))){
						isShow = false;
					}else{
						if(visibleApps!=null && !Arrays.asList(visibleApps).contains("menuItem:share:timeline")){
							isShow = false;
						}
					}
				}else if(form.getType() == 3){
					if("N".equals(context.getResources().getString(R.string.share_qq))){
						isShow = false;
					}else{
						if(visibleApps!=null && !Arrays.asList(visibleApps).contains("menuItem:share:qq")){
							isShow = false;
						}
					}
				}else if(form.getType() == 4){
					if("N".equals(context.getResources().getString(R.string.share_qq))){
						isShow = false;
					}else{
						if(visibleApps!=null && !Arrays.asList(visibleApps).contains("menuItem:share:QZone")){
							isShow = false;
						}
					}
				}else if(form.getType() == 6){
					if("N".equals(context.getResources().getString(R.string.share_sina))){
						isShow = false;
					}else{
						if(visibleApps!=null && !Arrays.asList(visibleApps).contains("menuItem:share:weiboApp")){
							isShow = false;
						}
					}
				}else if(form.getType() == 7){
					if(visibleApps!=null && !Arrays.asList(visibleApps).contains("menuItem:share:message")){
						isShow = false;
					}
				}else if(form.getType() == 8){
					if(visibleApps!=null && !Arrays.asList(visibleApps).contains("menuItem:share:email")){
						isShow = false;
					}
				}
				if (form.getIsSuppert() && isShow)
					platforms.add(form);
			}
		return platforms;
	}
	
	public static void setPlatforms(List<PlatForm> platforms) {
		ShareManager.platforms = platforms;
	}
	
}
