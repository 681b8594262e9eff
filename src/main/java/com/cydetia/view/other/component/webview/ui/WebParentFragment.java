/*
 * Shows a menu or tab as a web page. processLogic turns the serialized menu in the arguments into
 * the url, title and source keys that the page fragment reads, then places a WebPrimaryFragment in
 * the content area. This fragment is that child's AttachDelegate, so the child's requests to show
 * or enable the top-right button land on this top bar. Back and refresh calls are forwarded to the
 * child.
 */
package com.cydetia.view.other.component.webview.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 以网页打开的菜单/底部标签页：顶栏显示菜单名，内容为 WebPrimaryFragment(地址 = 菜单内容)
 */
public class WebParentFragment extends BaseFragment implements AttachDelegate {

	private View top_bar;
	private TextView titleTV;
	private TextView topRightTV;
	private WebPrimaryFragment webFragment;

	@Override
	protected int getContentView() {
		return R.layout.fragment_common_parent;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void findView() {
		top_bar = findViewById(R.id.top_bar);
		titleTV = (TextView) findViewById(R.id.topTitleTV);
		topRightTV = (TextView) findViewById(R.id.topRightTV);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View view) {
	}

	@Override
	protected void processLogic() {
		// Without arguments a new empty Bundle is used, so the child still gets a non-null Bundle;
		// with arguments, the same Bundle object is filled in and passed on.
		Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
		PresetMenu presetMenu = (PresetMenu) arguments.getSerializable("presetMenu");
		if (presetMenu != null) {
			titleTV.setText(presetMenu.getmName());
			arguments.putString("web_url", presetMenu.getContent());
			arguments.putString("title", presetMenu.getmName());
			arguments.putString("tagName", presetMenu.getmName());
			arguments.putString("sourceID", presetMenu.getmID());
			arguments.putString("sourceType", "10");
		}
		// A new child is created on every processLogic call and replace swaps out any earlier one,
		// so webFragment always points at the child committed last.
		webFragment = new WebPrimaryFragment(this);
		webFragment.setArguments(arguments);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.contentFL, webFragment);
		ft.commit();
	}

	public void refreshWeb() {
		if (webFragment != null) {
			webFragment.reload();
		}
	}

	@Override
	public boolean goBack() {
		// canGoBack is checked first, so false is returned when the page has no history and the
		// caller handles the back key itself.
		return webFragment != null && webFragment.getWebView() != null && webFragment.getWebView().canGoBack()
				&& webFragment.goBack();
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		top_bar.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
		titleTV.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
		topRightTV.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
	}

	@Override
	public String getTagName() {
		// Null until processLogic has created the child.
		return webFragment == null ? null : webFragment.getTagName();
	}

	@Override
	public String getPageID() {
		return "Web";
	}

	@Override
	public void setAttachRightVisiable(int visiable) {
		topRightTV.setVisibility(visiable);
	}

	@Override
	public void setAttachRightEnable(boolean enable) {
		topRightTV.setEnabled(enable);
	}
}
