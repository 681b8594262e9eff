/*
 * Topic page with a "by time" / "by type" label bar that swaps two child fragments,
 * SubThemeFragment and FeedTypeListFragment, inside fl_content. initData reads the "presetMenu"
 * argument for the title and decides whether the bar is shown. findView relies on that flag, then
 * the labels are wired to switchFragment, which keeps the children alive and toggles them with
 * hide/show.
 */
package com.cydetia.view.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.view.LabelView;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 话题应用的页面
 */

public class ThemeFragment extends BaseFragment {
	/**
	 * Child currently shown; switchFragment hides it before showing another.
	 */
	BaseFragment currentFragment;
	private LabelView label1;
	private LabelView label2;
	/**
	 * True only when the menu has a topic preset and openClassify equals 1.
	 */
	boolean isShowLabel_bar = false;
	private PresetMenu presetMenu;

	@Override
	protected int getContentView() {
		return R.layout.activity_theme;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		presetMenu = (PresetMenu) getArguments().getSerializable("presetMenu");
		if(presetMenu!=null)
			setTitle(presetMenu.getmName());
			if (presetMenu != null && presetMenu.getTopicPreset() != null
					&& presetMenu.getOpenClassify() == 1) {
				isShowLabel_bar = true;
			}

	}

	@Override
	protected void findView() {
		LinearLayout label_bar = (LinearLayout) findViewById(R.id.label_bar);
		if (isShowLabel_bar) {
			label_bar.setVisibility(View.VISIBLE);
		} else {
			label_bar.setVisibility(View.GONE);
		}
		label1 = (LabelView) findViewById(R.id.lv_label1);
		label1.setLabelText(mContext.getString(R.string.by_time));
		label2 = (LabelView) findViewById(R.id.lv_label2);
		label2.setLabelText(mContext.getString(R.string.by_type));
		label1.setTextAndLabelColor(ThemeEngine.getInstance().getColor(
				"titleColor", R.color.topbar_blue));
		label2.setTextAndLabelColor(ThemeEngine.getInstance().getColor(
				"titleColor", R.color.topbar_blue));
		// The time tab starts selected, matching the first switchFragment("time") in processLogic.
		label1.setTextSelectedState(true);
		label2.setTextSelectedState(false);
	}

	@Override
	protected void setListener() {
		label1.setOnOnLabelClickListener(new LabelView.OnLabelClickListener() {

			@Override
			public void OnLabelClick(View view) {
				label1.setTextSelectedState(true);
				label2.setTextSelectedState(false);
				switchFragment("time");
			}
		});

		label2.setOnOnLabelClickListener(new LabelView.OnLabelClickListener() {

			@Override
			public void OnLabelClick(View view) {
				label2.setTextSelectedState(true);
				label1.setTextSelectedState(false);
				switchFragment("type");
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {

	}

	@Override
	protected void processLogic() {
		switchFragment("time");
	}

	public void switchFragment(String fragmentTag) {
		// Children live in the child fragment manager and are found again by tag, so each is
		// created once.
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		Bundle extras = getArguments();
		BaseFragment fragment = (BaseFragment) fragmentManager
				.findFragmentByTag(fragmentTag);

		// The old child is hidden only when switching to a different one; re-selecting the current
		// tab leaves it visible.
		if (currentFragment != null && fragment != currentFragment) {
			transaction.hide(currentFragment);
		}

		if (fragment == null) {
			if ("time".equals(fragmentTag)) {

				fragment = new SubThemeFragment();
			} else if ("type".equals(fragmentTag)) {

				fragment = new FeedTypeListFragment();
			}
			// Each child gets this fragment's own arguments, including presetMenu.
			fragment.setArguments(extras);
			transaction.add(R.id.fl_content, fragment, fragmentTag);
		} else {
			// setArguments throws once a fragment's state is saved, so arguments are refreshed
			// only before that.
			if (!fragment.isStateSaved()) {
				fragment.setArguments(extras);
			}
			transaction.show(fragment);
		}

		transaction.commitAllowingStateLoss();
		// Example: "time" adds SubThemeFragment; "type" hides it and adds FeedTypeListFragment;
		// "time" again finds the first by tag, hides the second and shows the first.
		currentFragment = fragment;
	}

	@Override
	public String getPageID() {
		return null;
	}
}
