/*
 * A static fragment that inflates the not-supported layout and sets the prompt title. Every other
 * hook is empty, and getPageID returns null.
 */
package com.cydetia.view.main.ui;

import android.os.Bundle;
import android.view.View;

import com.cydetia.view.main.base.BaseFragment;
import com.drarenor.img.cloud.alibaba.R;

public class NotSupportFragment extends BaseFragment {
	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_notsupport;
	}

	@Override
	protected void findView() {
		setTitle(R.string.alert_title_propmpt);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClickEvent(View v) {
	}
}
