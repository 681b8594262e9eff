/*
 * Styles views with fixed resource colors for the selected and unselected states, with
 * ThemeEngine's titleColor for a selected community tab, and with index-based lookups into skin
 * tables for themed panels. One shared instance resolves resource ids through the Context it was
 * first created with.
 */
package com.cydetia.view.other.component.skin;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.drarenor.img.cloud.alibaba.R;

public class SkinManager {

	private Context context;
	/**
	 * Created lazily on the first getInstance call and never replaced after that.
	 */
	private static SkinManager skinManager;
	
	private SkinManager(Context context){
		this.context = context;
	}
	
	/**
	 * The context argument is used only on the first call; later calls return the existing
	 * instance and ignore their argument.
	 */
	public static SkinManager getInstance(Context context){
		if(skinManager == null){
			skinManager = new SkinManager(context);
		}
		return skinManager;
	}
	
	/**
	 * The selected state asks ThemeEngine for the titleColor key and passes topbar_blue as its
	 * fallback color resource. The unselected state clears the background to transparent and uses
	 * gray text.
	 */
	public void setCommunity(TextView tv,boolean isOnClick){
		if(isOnClick){			
			tv.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			tv.setTextColor(getColorValue(R.color.color_white));
		}else{
			tv.setBackgroundResource(android.R.color.transparent);
			tv.setTextColor(getColorValue(R.color.color_666666));
		}
	}

	public void setMenu(TextView tv,boolean isOnClick){
		if(isOnClick){	
			tv.setTextColor(getColorValue(R.color.color_white));
		}else{
			tv.setTextColor(getColorValue(R.color.color_666666));
		}
	}
	
	/**
	 * 设置topbar的背景
	 * @param topbar
	 */
	public void setTopbarView(TopbarView topbar){
		topbar.setBackgroundResource(R.color.topbar_blue);
	}
	
	/**
	 * 设置topbar的背景
	 * @param topbar
	 * @param color
	 */
	public void setTopbarView(TopbarView topbar,int color){
		topbar.setBackgroundColor(color);
	}
	
	/**
	 * 设置topbar的背景
	 * @param topbar
	 */
	public void setTopbarView(View topbar){
		topbar.setBackgroundResource(R.color.topbar_blue);
	}
	
	/**
	 * Turns a color resource id into its ARGB int through the stored context, which is why every
	 * text-color setter here routes through it.
	 */
	public int getColorValue(int resId){
		int colorId = context.getResources().getColor(resId);
		return colorId;
	}
	
	public void setName(TextView name){
		name.setTextColor(getColorValue(R.color.topbar_blue));
	}
	
	/**
	 * resId goes to SendSkin.get, not to the resources, and the int it returns is set as the
	 * background color. setBoxTheme and setCircleTheme do the same with their own tables.
	 */
	public void setTheme(View view, int resId){
		view.setBackgroundColor(SendSkin.get(resId));
	}
	
	public void setBoxTheme(View view, int resId){
		view.setBackgroundColor(ReceiveSkinBox.get(resId));
	}
	
	public void setCircleTheme(View circle, int resId){
		circle.setBackgroundColor(SkinCircle.get(resId));
	}
	
	/**
	 * resId is a skin index from 0 to 2. For example, 1 gives bg_individualcenter_2 as the
	 * background and 0xFF8FE5CC as the circle color.
	 */
	public void setSpace(RelativeLayout container, CircleWithCirqueImageView circle, int resId){
		SpaceSkin skin = SpaceSkin.get(resId);
		container.setBackgroundResource(skin.getBackgroundRes());
		circle.setCircleColor(skin.getColor());
	}
	
	public void setCard(RelativeLayout container, CircleWithCirqueImageView circle, int resId){
		CardSkin skin = CardSkin.get(resId);
		container.setBackgroundResource(skin.getBackgroundRes());
		circle.setCircleColor(skin.getColor());
	}
	
	public void setOption(View bg,TextView name,boolean isOnClick){
		if(isOnClick){	
			bg.setBackgroundResource(R.color.topbar_blue);
			name.setTextColor(getColorValue(R.color.color_white));
		}else{
			bg.setBackgroundResource(android.R.color.transparent);
			name.setTextColor(getColorValue(R.color.color_666666));
		}
	}
	
	/**
	 * 更改topbarview的图标和右侧文本颜色
	 * @param topbar
	 * @param color
	 */
	public void setTopbarViewIconColor(TopbarView topbar,int color){
		topbar.setRightIcColor(color);
		topbar.setLeftIcColor(color);
		topbar.setRightTVColor(color);
	}
	
	/**
	 * 更改topbarview的标题颜色
	 * @param topbar
	 * @param color
	 */
	public void setTopbarViewTitleTextColor(TopbarView topbar,int color){
		topbar.setTitleTextColor(color);
		topbar.setNewTitleTextColor(color);
	}
	
	/**
	 * 设置topbar背景透明度
	 * @param topbar
	 * @param alpha
	 */
	public void setTopbarViewTitleAlpha(TopbarView topbar,int alpha){
		// Alpha runs from 0 (transparent) to 255 (opaque) and is applied to the topbar's current
		// background drawable.
		topbar.getBackground().setAlpha(alpha);//(0~255)透明度
	}
}
