/*
 * Bottom tab bar built on the custom FragmentTabHost. setupTabItem turns a list of TabModel menus
 * into tabs; each tab's tag and its indicator view's tag are the menu's mID, and the menu is
 * stored in the tab's argument Bundle under "presetMenu". A tab change goes through onTabChanged.
 * For a content tab it switches to the tab's fragment, refreshes the title and restyles every
 * indicator. For an action menu such as phone or sign-in, it performs the action and returns to
 * the previous tab. onTouch screens taps first, so re-taps and blocked tabs are consumed before
 * they become a tab change. mCurrentTag is the selection state shared by the styling, refresh and
 * badge code.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.media.R;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.topic.MBottomButtonStyle;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.SigninActivity;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.model.TabModel;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.main.util.PresetMenuCacheUtil;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.bottomnavigationnumber.BottomnNvigationNumber;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.view.FragmentTabHost;
import com.cydetia.view.other.widget.IconView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Map;

public class MyFragmentTabHost extends FragmentTabHost implements IRefreshView,View.OnTouchListener
{
	private Context mContext;
	/**
	 * Tag (menu mID) of the tab whose fragment is showing. It is null until the first content tab
	 * is selected, and it is left unchanged when an action tab is tapped.
	 */
	private String mCurrentTag;
	private OnTabListener tabListener;
	/**
	 * Background alpha from 0 to 255, derived from the theme opacity in setupTabItem and reapplied
	 * in setupTabIconColor when the topic-preset tab is current.
	 */
	private int alpha;

	public MyFragmentTabHost(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	    mContext = context;
	}



	@Override
	public void onTabChanged(String tabId)
	{
        TabInfo tabInfo = findTabInfoByTag(tabId);
        PresetMenu presetMenu = tabInfo.getPresetMenu();
	    // Only tabs whose menu code maps to a fragment class switch content. Every other tab acts
	    // as a button and is handled in the else branch.
	    if(presetMenu != null && tabId != null && FragmentIndex.getFragmentClass(presetMenu.getCode()) != null)
	    {
	    	// p is the menu copy stored by setupTabItem. It is replaced by the cached menu for the
	    	// current community when the cache has one.
	    	PresetMenu p = (PresetMenu)tabInfo.getArgs().getSerializable("presetMenu");
	    	if(p != null){
				try {
					presetMenu = PresetMenuCacheUtil.loadPresetMenuByID(DJCacheUtil.readCommunityID(), p.getmID());

				} catch (Exception e) {
					// Any exception while reading the cache falls back to the stored copy.
					presetMenu = p;
				}
		    	if(presetMenu != null) {
					// The refreshed menu takes over the stored copy's button style, bottom-menu
					// flag and merge message. It is then written back, so later changes of this
					// tab read the merged menu.
					presetMenu.setButtonStyle(p.getButtonStyle());
					presetMenu.setAppBottomMenu(p.getAppBottomMenu());
					presetMenu.setAppmergeMsg(p.getAppmergeMsg());
					tabInfo.getArgs().putSerializable("presetMenu", presetMenu);
				}
	    	}
			if (tabListener != null)
			{
				// The listener receives the previous tag before mCurrentTag is updated. On the
				// very first change the old tag is null.
				tabListener.onTabChanged(mCurrentTag, tabId);
			}
			this.mCurrentTag = tabId;
			// 画面刷新
			refreshView();
			// Badge counts are fetched only for menus whose bottom-menu flag contains "true" and
			// whose code is one of the two page codes below.
			if(StringUtil.isNotEmpty(p.getAppBottomMenu())){
				if(p.getAppBottomMenu().contains("true")){
					if(p.getCode().equals("sm.menu.listcomponent")){
						BottomnNvigationNumber.getHomeBottomListNumber(mContext,p);
					}else if(p.getCode().equals("sm.menu.customMainPage")){
						BottomnNvigationNumber.getHomeBottomCustomNumber(mContext, p);
					}

				}
			}
			// The superclass performs the actual fragment swap, after the title and indicator
			// styling have been updated for the new tag.
			super.onTabChanged(tabId);
	    }
	    else
	    {
	    	if(presetMenu != null){
				// The cached lookup may return null, in which case the tab's own menu is used.
				PresetMenu p = PresetMenuCacheUtil.loadPresetMenuByID(DJCacheUtil.readCommunityID(), presetMenu.getmID());		    	
				if(p == null){
					p = presetMenu;
				}
				// A "phone" menu dials the number held in its content, and the sign-on menu opens
				// SigninActivity with the menu as an extra.
				if("phone".equals(p.getCode()))
				{
					IntentUtil.telToSomeOne(mContext,p.getContent());
				}else if("sm.menu.signon".equals(p.getCode())){
					Intent intent = new Intent(mContext, SigninActivity.class);
					intent.putExtra("presetMenu", p);
					mContext.startActivity(intent);
				}
	    	}
	    	// Re-selecting the previous tag keeps the highlight and the fragment on the last
	    	// content tab, because the tapped tab has no fragment to show.
	    	setCurrentTabByTag(mCurrentTag);
	    }
	}


	/**
	 * 画面刷新
	 */
	@Override
	public void refreshView() {
		// Looks up the fragment registered under the current tag. The title is set only when the
		// config returns one for that tag.
		BaseFragment baseFragment = (BaseFragment)mFragmentManager.findFragmentByTag(mCurrentTag);
	    if(baseFragment != null){
	    	String title = ConfigManager.getTitle(mContext, mCurrentTag);
	    	if(title != null){
	    		baseFragment.setTitle(title);
	    	}
	    }
        // Recolors every indicator so the highlight follows the new mCurrentTag.
        setupTabIconColor();
	}
	public void setupTabIconColor(){
		// Resets the shared background to opaque. The configured alpha is put back only while the
		// topic-preset tab is current.
		getBackground().setAlpha(255);

		TabWidget tabWidget = getTabWidget();
		ConfigManager.readBottoms(mContext);
		for (int i = 0; i < tabWidget.getTabCount(); i++)
		{
			if(mTabs.size() > i){
				// Only setAlpha is guarded by this condition, and setButtonStyle runs for each
				// indexed tab. Widget children and mTabs are matched by index, which relies on
				// addTab appending both in the same order.
				if(mTabs.get(i).getPresetMenu()!=null&&"header.bottomMenu.topicPreset".equalsIgnoreCase(mTabs.get(i).getPresetMenu().getCode())&&mCurrentTag.equalsIgnoreCase(mTabs.get(i).getPresetMenu().getmID()))
				getBackground().setAlpha(alpha);
				setButtonStyle(mTabs.get(i).getPresetMenu(), getTabWidget().getChildAt(i));
			}
		}
	}

	/**
	 * Styles one indicator view. Text colors come from the menu's button style when it has one,
	 * and otherwise from theme and resource colors. The tab counts as selected when mCurrentTag
	 * equals the menu's mID.
	 */
	private void setButtonStyle(MPresetMenuMini presetMenu,View view){
		if(presetMenu != null && view != null){
			MBottomButtonStyle bottomButtonStyle = presetMenu.getButtonStyle();
			TextView textView = (TextView)view.findViewById(R.id.title);
			RelativeLayout rl = (RelativeLayout)view.findViewById(com.drarenor.img.cloud.alibaba.R.id.rl_tab_bg);
			IconView iconView = (IconView)view.findViewById(R.id.icon);
			if(StringUtil.isNotEmpty(presetMenu.getmName())){
				textView.setText(presetMenu.getmName());
			}
			if (bottomButtonStyle != null) {
				// "imgText" menus load a remote image into the icon. Other menus show a glyph
				// string, taken from the style's iconImage if set and otherwise from the menu's
				// icon resource name.
				if("imgText".equals(presetMenu.getApplyStyle())){
					String iconImgID = presetMenu.getIconImgID();
					setViewImage(getTopicIcon(presetMenu.getIcon()),iconView,iconImgID);
				}else{
					if(bottomButtonStyle.getIconImage() != null) {
						iconView.setText(bottomButtonStyle.getIconImage());
					} else {
						iconView.setText(getTopicIcon(presetMenu.getIcon()));
					}
				}
				if(mCurrentTag != null && mCurrentTag.equals(presetMenu.getmID())){
					// Selected colors come from bgColor and iconColor, and unselected colors from
					// the normal variants. topbar_blue is passed as the fallback color resource.
					rl.setBackgroundColor(ResourceUtils.toAndroidColor(bottomButtonStyle.getBgColor(), com.drarenor.img.cloud.alibaba.R.color.topbar_blue));
					iconView.setTextColor(ResourceUtils.toAndroidColor(bottomButtonStyle.getIconColor(),com.drarenor.img.cloud.alibaba.R.color.topbar_blue));
					textView.setTextColor(ResourceUtils.toAndroidColor(bottomButtonStyle.getIconColor(),com.drarenor.img.cloud.alibaba.R.color.topbar_blue));
				}else{
					rl.setBackgroundColor(ResourceUtils.toAndroidColor(bottomButtonStyle.getNormalBgColor(), com.drarenor.img.cloud.alibaba.R.color.topbar_blue));
					iconView.setTextColor(ResourceUtils.toAndroidColor(bottomButtonStyle.getNormalIconColor(),com.drarenor.img.cloud.alibaba.R.color.topbar_blue));
					textView.setTextColor(ResourceUtils.toAndroidColor(bottomButtonStyle.getNormalIconColor(),com.drarenor.img.cloud.alibaba.R.color.topbar_blue));
				}
			}else{
				// Without a button style, an "imgText" menu keeps its inflated icon unchanged,
				// while other menus get their resource glyph.
				if(!"imgText".equals(presetMenu.getApplyStyle())){
					iconView.setText(getTopicIcon(presetMenu.getIcon()));
				}
				rl.setBackgroundResource(com.drarenor.img.cloud.alibaba.R.color.tab_bg);
				if(mCurrentTag != null && mCurrentTag.equals(presetMenu.getmID())){
					iconView.setTextColor(ThemeEngine.getInstance().getColor("titleColor",com.drarenor.img.cloud.alibaba.R.color.topbar_blue));
					textView.setTextColor(ThemeEngine.getInstance().getColor("titleColor",com.drarenor.img.cloud.alibaba.R.color.topbar_blue));
				}else{
					iconView.setTextColor(getResources().getColor(com.drarenor.img.cloud.alibaba.R.color.tab_icon_normal));
					textView.setTextColor(getResources().getColor(com.drarenor.img.cloud.alibaba.R.color.tab_icon_normal));
				}
			}
		}
	}

	/**
	 * 还原标签集合
	 *
	 * @param tabs 配置菜单集合
	 */
	public void setupTabItem(List<TabModel> tabs) {
		// Removes previous tabs so repeated setup calls rebuild the bar from scratch.
		clearAllTabs();
		String transparency = ThemeEngine.getInstance().getProperties("bottomTitleBackGroundOpacity");
		// The opacity property is parsed with a default of 1.0. For example, "0.5" gives 255 × 0.5
		// = 127.5, truncated to 127, and a missing value gives 255.
		double dalpha = NumberParser.parseDoubleString(transparency, 1.0);
		alpha = (int) (255 * dalpha);
		setBackgroundColor(ThemeEngine.getInstance().getColor("bottomBackgroundColor",com.drarenor.img.cloud.alibaba.R.color.color_00000000));
		getBackground().setAlpha(alpha);
		if(tabs.size() > 0){
			setVisibility(View.VISIBLE);
			for (final TabModel tabModel : tabs) {
				final MPresetMenuMini presetMenu = tabModel.getMenu();
				// An empty mID is replaced with a generated UUID, because the mID becomes the tab
				// tag, the view tag and the key later compared against mCurrentTag.
				if (StringUtil.isEmpty(presetMenu.getmID())) {
					presetMenu.setmID(UUIDUtil.getUUID());
				}
				TabSpec tabSpec = newTabSpec(presetMenu.getmID());
				View view = LayoutInflater.from(mContext).inflate(com.drarenor.img.cloud.alibaba.R.layout.view_tabhost, null);
				//添加控制样式
				setButtonStyle(presetMenu, view);
				view.setTag(presetMenu.getmID());
				tabSpec.setIndicator(view);
				// The placeholder view satisfies TabHost; the visible content is the fragment of
				// tabModel.getTabClazz().
				tabSpec.setContent(new TabContentFactory()
				{
					@Override
					public View createTabContent(String tag)
					{
						return new View(mContext);
					}
				});
				view.setOnTouchListener(this);
				// onTabChanged reads the menu back from this Bundle under the same "presetMenu"
				// key.
				Bundle args = new Bundle();
				args.putSerializable("presetMenu", presetMenu);
				addTab(tabSpec, tabModel.getTabClazz(), args);
			}
		}else{
			// An empty list hides the whole bar.
			setVisibility(View.GONE);
		}
		for (int i = 0; i < tabs.size(); i ++){
			String setFirstScreen = tabs.get(i).getMenu().getSetFirstScreen();
			if(StringUtil.isNotEmpty(setFirstScreen)){
				// Any tab flagged "1" is selected, and its code is cached under "FirstScreen".
				// When several tabs are flagged, the last one wins.
				if(setFirstScreen.equals("1")){
					setCurrentTab(i);
					CacheAppData.keep(mContext, "FirstScreen", tabs.get(i).getMenu().getCode());
				}
			}
			if(StringUtil.isNotEmpty(tabs.get(i).getMenu().getAppBottomMenu())){
				if(tabs.get(i).getMenu().getAppBottomMenu().contains("true")){
					if(tabs.get(i).getMenu().getCode().equals("sm.menu.listcomponent")){
						BottomnNvigationNumber.getHomeBottomListNumber(mContext,tabs.get(i).getMenu());
					}else if(tabs.get(i).getMenu().getCode().equals("sm.menu.customMainPage")){
						BottomnNvigationNumber.getHomeBottomCustomNumber(mContext,tabs.get(i).getMenu());
					}
				}
			}
		}
	}
	public void setTabListener(OnTabListener tabListener)
	{
		this.tabListener = tabListener;
	}

	public interface OnTabListener
	{
		void onTabChanged(String oldTab, String newTab);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on ACTION_DOWN. Returning true there consumes the gesture so the tab widget
		// never changes tab, while returning false lets the normal tab change happen.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(v.getTag() != null) {
				PresetMenu presetMenu = findTabInfoByTag(v.getTag().toString()).getPresetMenu();
				// A tap on the current tab only notifies the listener, with equal old and new
				// tags.
				if (v.getTag().equals(mCurrentTag)) {
					if (tabListener != null) {
						tabListener.onTabChanged(mCurrentTag, mCurrentTag);
					}
					return true;
				}
				// 无访问权限时拦截点击
				if (presetMenu != null && !VisitorCommunityUtil.checkPresetMenuAccessControl(mContext, presetMenu)) {
					// Consuming the touch leaves the current tab selected.
					return true;
				}
			}
		}
		return false;
	}

	/**
     * 消息提示角标接口
     */
	/* 根据预设菜单编码设置角标*/
	public void setNotificationCount(String count, String code) {
		// Indicators are matched when their tag equals the menu's code or its mID; setupTabItem
		// tags them with the mID.
		PresetMenu tab = findTabByCode(code);
		if(tab == null){
			return;
		}
		for (int i = 0; i < getTabWidget().getTabCount(); i++) {
			View childAt = getTabWidget().getChildTabViewAt(i);
			if ((childAt.getTag() != null && String.valueOf(childAt.getTag()).equals(tab.getCode()))|| String.valueOf(childAt.getTag()).equals(tab.getmID())) {
				TextView iv = (TextView) childAt.findViewById(com.drarenor.img.cloud.alibaba.R.id.unread_notification_new);
				ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
				if(StringUtil.isNotBlank(count) && !count.equals("0")){
					iv.setText(count);
					iv.setVisibility(View.VISIBLE);
					// The badge size scales with screen width. At a width of 1080, height is 43.
					// One or two characters give a 51×51 round badge. Three or more characters
					// give a wider 64×51 badge using the larger background.
					int height = (int) (MainActivity.screenwidth * 0.04);
					if (count.length() ==1 ||count.length() ==2) {
						iv.setBackgroundResource(com.drarenor.img.cloud.alibaba.R.drawable.redpoint);
						layoutParams.width = (int) (height * 1.2);
						layoutParams.height = (int) (height * 1.2);
						iv.setLayoutParams(layoutParams);
					} else {
						iv.setBackgroundResource(com.drarenor.img.cloud.alibaba.R.drawable.bg_num_99);
						layoutParams.height = (int) (height * 1.1);
						layoutParams.width = (int) (height * 1.5);
						iv.setLayoutParams(layoutParams);
					}
				}else{
					// A null, blank or "0" count removes the badge from the layout.
					iv.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setNotificationCount_point(String count) {
		// Toggles only the visibility of the dot on the tab whose code is header.bottomMenu.workQ;
		// no count text or size is set.
		PresetMenu tab = findTabByCode("header.bottomMenu.workQ");
		if(tab == null){
			return;
		}
		for (int i = 0; i < getTabWidget().getTabCount(); i++) {
			View childAt = getTabWidget().getChildTabViewAt(i);
			String tag = String.valueOf(childAt.getTag());
			TextView iv = (TextView) childAt.findViewById(com.drarenor.img.cloud.alibaba.R.id.unread_notification_new);

			if ((childAt.getTag() != null && String.valueOf(childAt.getTag()).equals(tab.getCode()))|| String.valueOf(childAt.getTag()).equals(tab.getmID())) {
				if(StringUtil.isNotEmpty(count) && !count.equals("0")){
					iv.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE hides the dot but keeps its space, unlike the GONE used for
					// numbered badges.
					iv.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/* 设置推送提示角标*/
	public void setNotificationPoint(Map<String,String> pointMap){
		String tabTag;
		for (int i = 0; i < getTabWidget().getTabCount(); i++) {
			View childAt = getTabWidget().getChildTabViewAt(i);
			TextView iv = (TextView) childAt.findViewById(com.drarenor.img.cloud.alibaba.R.id.unread_notification_new);
			Log.e("",childAt.getTag().toString());
			tabTag=childAt.getTag().toString();
			// The topic-preset tab is looked up in the map under the cached portal ID instead of
			// its own tag.
			if(tabTag.equals("header_bottomMenu_topicPreset")){
				tabTag=	DJCacheUtil.read("portalID");
			}
			// A tab with no entry or an empty value in pointMap keeps its current badge state.
			if(StringUtil.isNotEmpty(pointMap.get(tabTag))){
				if(pointMap.get(tabTag).equals("0")){
					// "0" shows the dot outright, "1" shows it only when stored notifications are
					// unread, and any other value hides it.
					iv.setVisibility(View.VISIBLE);
				}else if(pointMap.get(tabTag).equals("1")){
					NotificationDao dao=new NotificationDao(mContext);
					Integer countAll = -1;
					String communityID = DJCacheUtil.readCommunityID();
					// Counts unread notifications for the current community, with empty strings
					// passed for both filters.
					Integer unReadCount = dao.findUnReadCountBySourceType(communityID, "",
							"");
					if (unReadCount > 0) {
						iv.setVisibility(View.VISIBLE);
					} else
						iv.setVisibility(View.INVISIBLE);
				}else{
					iv.setVisibility(View.INVISIBLE);
				}
			}

		}
	}

	/**
	 * Works in two steps: first it finds the first TabInfo whose menu code matches, then it finds
	 * the indicator view tagged with that menu's mID. It returns null for an empty code or when
	 * either step finds nothing.
	 */
	public View getTabByCode(String code) {
		if (StringUtil.isEmpty(code)) {
			return null;
		}

		MPresetMenuMini presetMenu = null;

		for (TabInfo ti : mTabs) {
			if (ti != null && ti.getPresetMenu() != null) {
				if (code.equals(ti.getPresetMenu().getCode())) {
					presetMenu = ti.getPresetMenu();
					break;
				}
			}
		}

		if (presetMenu == null) {
			return null;
		}

		for (int i = 0; i < getTabWidget().getTabCount(); i++) {
			View tabView = getTabWidget().getChildTabViewAt(i);
			if (tabView.getTag() != null && tabView.getTag().equals(presetMenu.getmID())) {
				return tabView;
			}

		}
		return null;
	}

	/**
	 * Returns the first tab menu whose content equals the argument, or null. The content must be
	 * non-null, because equals is called on it.
	 */
	private PresetMenu findTabByContent(String content) {
		TabInfo tabInfo = findTabInfoByContent(content);
		if (tabInfo != null) {
			return tabInfo.getPresetMenu();
		}
		return null;
	}

	private TabInfo findTabInfoByContent(String content) {
		TabInfo tabInfo = null;
		for (TabInfo ti : mTabs) {
			if (ti != null && ti.getPresetMenu() != null) {
				if (content.equals(ti.getPresetMenu().getContent())) {
					tabInfo = ti;
					break;
				}
			}
		}
		return tabInfo;
	}

	private PresetMenu findTabByCode(String code) {
		TabInfo tabInfo = findTabInfoByCode(code);
		if (tabInfo != null) {
			return tabInfo.getPresetMenu();
		}
		return null;
	}

	/**
	 * Returns the first TabInfo whose menu code matches, skipping entries without a menu. The code
	 * must be non-null.
	 */
	private TabInfo findTabInfoByCode(String code) {
		TabInfo tabInfo = null;
		for (TabInfo ti : mTabs) {
			if (ti != null && ti.getPresetMenu() != null) {
				if (code.equals(ti.getPresetMenu().getCode())) {
					tabInfo = ti;
					break;
				}
			}
		}
		return tabInfo;
	}

	/**
	 * Returns the first TabInfo with the given tag, or null when none matches.
	 */
	private TabInfo findTabInfoByTag(String tag) {
		TabInfo tabInfo = null;
		for (TabInfo ti : mTabs) {
			if (ti != null) {
				if (ti.getTag().equals(tag)) {
					tabInfo = ti;
					break;
				}
			}
		}
		return tabInfo;
	}

	/**
	 * Selection by code goes through the menu's mID, because tabs are registered under mIDs.
	 * Unknown codes are ignored.
	 */
	public void setCurrentTabByCode(String code) {
		PresetMenu tab = findTabByCode(code);
		if (tab != null && tab.getmID() != null) {
			setCurrentTabByTag(tab.getmID());
		}
	}

	/**
	 * 获取预设菜单ICON
	 */
	public Integer getTopicIcon(String icon) {
		// getIdentifier returns 0 when no string resource has that name. A zero, a blank name or
		// an exception all yield the default topic icon string.
		Integer iconID = 0;
		try {
			if (StringUtil.isNotBlank(icon)) {
				Resources localResources = mContext.getResources();
				iconID = Integer.valueOf(localResources.getIdentifier(icon,
						"string", mContext.getPackageName()));
			}
		} catch (Exception e) {
			Logger.E(getClass().getSimpleName(), "获取应用ICON出错", e);
		}

		if (iconID == 0) {
			return com.drarenor.img.cloud.alibaba.R.string.icon_topic_default;
		} else {
			return iconID;
		}
	}

	/**
	 * 设置预设内按钮图片
	 */
	private void setViewImage(Integer default_icon,final IconView icon,String iconImgID){
		// Loads the icon image for the current community asynchronously. On success the glyph text
		// is cleared and the bitmap becomes the view background. On failure the view is left as it
		// was.
		String communityID = DJCacheUtil.readCommunityID();
		ImageLoader.loadImage(UrlUtil.getPictureDownloadUrl(communityID, iconImgID, "1"), new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					icon.setText(null);
					Drawable drawable =  new BitmapDrawable(null, loadedImage);
					icon.setBackground(drawable);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
			}

		});
	}

	/**
	 * 设置角标
	 */
	public void setNotificationCountByPresetMenu(String count, PresetMenu tab) {
		// Same badge logic as setNotificationCount, but it takes the menu directly instead of
		// looking it up by code. A null menu does nothing.
		if(tab == null){
			return;
		}
		for (int i = 0; i < getTabWidget().getTabCount(); i++) {
			View childAt = getTabWidget().getChildTabViewAt(i);
			if ((childAt.getTag() != null && String.valueOf(childAt.getTag()).equals(tab.getCode()))|| String.valueOf(childAt.getTag()).equals(tab.getmID())) {
				TextView iv = (TextView) childAt.findViewById(com.drarenor.img.cloud.alibaba.R.id.unread_notification_new);
				ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
				if(StringUtil.isNotBlank(count) && !count.equals("0")){
					iv.setText(count);
					iv.setVisibility(View.VISIBLE);
					int height = (int) (MainActivity.screenwidth * 0.04);
					if (count.length() ==1 ||count.length() ==2) {
						iv.setBackgroundResource(com.drarenor.img.cloud.alibaba.R.drawable.redpoint);
						layoutParams.width = (int) (height * 1.2);
						layoutParams.height = (int) (height * 1.2);
						iv.setLayoutParams(layoutParams);
					} else {
						iv.setBackgroundResource(com.drarenor.img.cloud.alibaba.R.drawable.bg_num_99);
						layoutParams.height = (int) (height * 1.1);
						layoutParams.width = (int) (height * 1.5);
						iv.setLayoutParams(layoutParams);
					}
				}else{
					iv.setVisibility(View.GONE);
				}
			}
		}
	}
}
