/*
 * Hosts the community screen, switching between a feed list and a plaza list held as child
 * fragments under the contentFL container. Taps on the two top buttons flip isPlaza and call
 * chgPlazaOrFeedDisplay, which hides one child, shows the other and restyles the buttons. setTitle
 * uses the community config to show either the two-button switch or a plain title. Page-view
 * logging begins in onStartFragment and ends in onStop for whichever tab is showing, and the theme
 * colors feed the button drawables built in setSwitchButtonColor.
 */
package com.cydetia.view.feed.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

/**
 * @Introduction 社区
 *
 */
public class DynamicFragment extends BaseFragment  
{
	private RelativeLayout top_bar;
	private RelativeLayout topbar_left;
	private LinearLayout plazaOn;
	private TextView topTitleTV;
	private IconView topLeftIC;

	private Button allfeed_button;
	private Button hotfeed_button;
	private String IsFeedOrPlazaKey;
	/**
	 * Created lazily or recovered by tag in chgPlazaOrFeedDisplay; onForceRefresh expects the
	 * visible one to exist.
	 */
	private FeedFragment feedFragment;
	private PlazaFragment plazaFragment;
    private boolean isPlaza = false;
	
	private String mUserID, mCommunityID;
	

	public DynamicFragment() {
		super();
	}

	@Override
	protected void initData(Bundle bundle) {
		
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		// The key is scoped per user and community; for example, person "u1" in community "c1"
		// gives "u1_c1_IsFeedOrPlaza".
		IsFeedOrPlazaKey = String.format("%s_%s_IsFeedOrPlaza", mUserID, mCommunityID);
	}

	@Override
	protected int getContentView() {
		setCanLog(false);
		return R.layout.fragment_dynamic;
	}

	@Override
	protected void findView() {
		setTopbarVisibility(View.GONE);
		top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		topTitleTV = (TextView) findViewById(R.id.topTitleTV);
		plazaOn = findViewById(R.id.plazaOn);
		topbar_left = findViewById(R.id.topbar_left);
		allfeed_button =  findViewById(R.id.allfeed);
		hotfeed_button =  findViewById(R.id.hotfeed);
		topLeftIC = findViewById(R.id.topLeftIC);
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
	}

	@Override
	protected void setListener() {
		allfeed_button.setOnClickListener(this);
		hotfeed_button.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.allfeed:
				// The choice is stored before the no-change check, so tapping the tab that is
				// already selected still writes it.
				DJCacheUtil.keep(IsFeedOrPlazaKey, "feed");
				if (!isPlaza) {
					return;
				}
				MLogger.onPageEnd(mContext, "Plaza");
				MLogger.onPageBegin(mContext, "AllFeedList");
				isPlaza = false;
				chgPlazaOrFeedDisplay();
				break;
			case R.id.hotfeed:
				DJCacheUtil.keep(IsFeedOrPlazaKey, "plaza");
				if (isPlaza) {
					return;
				}
				isPlaza = true;
				chgPlazaOrFeedDisplay();
				break;
			case R.id.topbar_left:
				mActivity.finish();
				break;
		}
	}
	@Override
	protected void processLogic() {
		// An argument "from" of "portal" shows the left top bar area and lets it finish the host
		// activity.
		if("portal".equals(getArguments().getString("from")))
		{
			topbar_left.setVisibility(View.VISIBLE);
			topbar_left.setOnClickListener(this);
		}

		setTitle(mContext.getResources().getString(R.string.menu_dynamic));
        chgPlazaOrFeedDisplay();
	}
	
	@Override
	public void onForceRefresh() {
		// Refreshes only the visible child, then the base behaviour.
		if(isPlaza){
			plazaFragment.onForceRefresh();
		}else {
			feedFragment.onForceRefresh();
		}
		super.onForceRefresh();
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();

		top_bar.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
		topTitleTV.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
		topLeftIC.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
		setSwitchButtonColor();

	}

	@Override
	public void setTitle(String title) {

		// An empty title returns early and leaves both the title view and the switch as they were.
		if (StringUtil.isEmpty(title)) {
			return ;
		}


		Integer plazaNum =null;
		MCommunityComplate mCommunityComplate= ConfigManager.readConfig(mContext);
		if (mCommunityComplate!=null && mCommunityComplate.getConfig() !=null  )
		{
			plazaNum =mCommunityComplate.getConfig().getPlaza();
		}

		// Only a plaza config value of exactly 1 shows the switch in place of the title; null or
		// any other value shows the title text.
		if(plazaNum != null && 1 == plazaNum )
		{
			plazaOn.setVisibility(View.VISIBLE);
			topTitleTV.setVisibility(View.GONE);

		}
		else {
			topTitleTV.setVisibility(View.VISIBLE);
			plazaOn.setVisibility(View.GONE);
			topTitleTV.setText(title);
		}
	}
    public void chgPlazaOrFeedDisplay() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Looks up children by tag first, so fragments the manager restored are reused instead of
        // being added a second time.
        if (null == feedFragment) {
            feedFragment = (FeedFragment) fragmentManager.findFragmentByTag("feed");
        }
        if (null == plazaFragment) {
            plazaFragment = (PlazaFragment) fragmentManager.findFragmentByTag("plaza");
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isPlaza) {
			chgTopButtonStyle(hotfeed_button, allfeed_button);
            if (null != feedFragment) {
                transaction.hide(feedFragment);
            }
            if (null == plazaFragment) {
                plazaFragment = new PlazaFragment();
                transaction.add(R.id.contentFL, plazaFragment, "plaza");
            }
            transaction.show(this.plazaFragment);
        } else {
			chgTopButtonStyle(allfeed_button, hotfeed_button);
            if (null != plazaFragment) {
                transaction.hide(plazaFragment);
            }
            if (null == feedFragment) {
                feedFragment = new FeedFragment();
                transaction.add(R.id.contentFL, feedFragment, "feed");
            }
            transaction.show(this.feedFragment);
        }
        transaction.commitAllowingStateLoss();
    }

	/**
	 * The selected state picks the transparent drawable from setSwitchButtonColor, so the selected
	 * button shows the container's themeTitleColor with titleBackGroundColor text. The unselected
	 * button has those two colours inverted.
	 */
	public void chgTopButtonStyle(Button checkedButton, Button disCheckedButton) {
		checkedButton.setSelected(true);
		checkedButton.setTextColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
		disCheckedButton.setSelected(false);
		disCheckedButton.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
	}

	@Override
	public void onStartFragment() {
		chgPlazaOrFeedDisplay();
		setTitle(mContext.getResources().getString(R.string.menu_dynamic));
		if (isPlaza) {
			MLogger.onPageBegin(mContext, "Plaza");
		} else {
			MLogger.onPageBegin(mContext, "AllFeedList");
		}
		
        super.onStartFragment();
	}

    @Override
    public void onStop() {
        if (isPlaza) {
            MLogger.onPageEnd(mContext, "Plaza");
        } else {
            MLogger.onPageEnd(mContext, "AllFeedList");
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        // Stops any media playing through the shared DJPlayer when the fragment leaves the
        // foreground.
        DJPlayer.player().stop();
        super.onPause();
    }
    
    @Override
    public String getPageID() {
        return null;
    }
	@Override
	public void setTitleBarPadding() {
		// Only a BaseActivity host supplies the status bar height.
		if(mContext instanceof  BaseActivity)
		{
			int statusBarHeight = ((BaseActivity) mContext).getStatusBarHeight();
			top_bar.setPadding(0, statusBarHeight , 0, 0);
			ViewGroup.LayoutParams params = top_bar.getLayoutParams();
			if(params != null)
			{
				// For example, a status bar of 60 px gives a top padding of 60 and makes the bar
				// 50 px taller.
				params.height += statusBarHeight -10 ;
			}
		}
	}

	private void setSwitchButtonColor(){

		//切换栏容器的背景
		GradientDrawable solidTitle = new GradientDrawable();
		solidTitle.setShape(GradientDrawable.RECTANGLE);
		solidTitle.setColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
		// The switch container gets a fully rounded 18 dp background in themeTitleColor.
		solidTitle.setCornerRadius(PhoneUtil.dip2px(mContext,(float)18));
		plazaOn.setBackground(solidTitle);

		StateListDrawable hotfeedStateListDrawable = new StateListDrawable();
		GradientDrawable hotfeedSelected = new GradientDrawable();
		hotfeedSelected.setShape(GradientDrawable.RECTANGLE);
		hotfeedSelected.setColor(Color.TRANSPARENT);
		// The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
		// bottom-left corners, so the plaza button is rounded only on its right side.
		hotfeedSelected.setCornerRadii(new float[]{0,0,PhoneUtil.dip2px(mContext,15.0F),
				PhoneUtil.dip2px(mContext,15.0F), PhoneUtil.dip2px(mContext,15.0F),
				PhoneUtil.dip2px(mContext,15.0F), 0, 0});

		GradientDrawable hotfeed = new GradientDrawable();
		hotfeed.setShape(GradientDrawable.RECTANGLE);
		hotfeed.setColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.color_white));
		hotfeed.setCornerRadii(new float[]{0,0,PhoneUtil.dip2px(mContext,15.0F),
				PhoneUtil.dip2px(mContext,15.0F), PhoneUtil.dip2px(mContext,15.0F),
				PhoneUtil.dip2px(mContext,15.0F), 0, 0});

		// StateListDrawable uses the first matching entry, so the selected state must come before
		// the empty set, which matches every state.
		hotfeedStateListDrawable.addState(new int[]{android.R.attr.state_selected},hotfeedSelected);
		hotfeedStateListDrawable.addState(new int[]{},hotfeed);
		hotfeed_button.setBackground(hotfeedStateListDrawable);

		StateListDrawable allfeedStateListDrawable = new StateListDrawable();
		GradientDrawable allfeedSelected = new GradientDrawable();
		allfeedSelected.setShape(GradientDrawable.RECTANGLE);
		allfeedSelected.setColor(Color.TRANSPARENT);
		// Mirrors the plaza button, rounding only the left corners so the two buttons join into
		// one pill.
		allfeedSelected.setCornerRadii(new float[]{PhoneUtil.dip2px(mContext,15.0F),PhoneUtil.dip2px(mContext,15.0F), 0,
				0, 0,
				0, PhoneUtil.dip2px(mContext,15.0F), PhoneUtil.dip2px(mContext,15.0F)});

		GradientDrawable allfeed = new GradientDrawable();
		allfeed.setShape(GradientDrawable.RECTANGLE);
		allfeed.setColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.color_white));
		allfeed.setCornerRadii(new float[]{PhoneUtil.dip2px(mContext,15.0F),PhoneUtil.dip2px(mContext,15.0F), 0,
				0, 0,
				0, PhoneUtil.dip2px(mContext,15.0F), PhoneUtil.dip2px(mContext,15.0F)});

		allfeedStateListDrawable.addState(new int[]{android.R.attr.state_selected},allfeedSelected);
		allfeedStateListDrawable.addState(new int[]{},allfeed);
		allfeed_button.setBackground(allfeedStateListDrawable);
	}
}
