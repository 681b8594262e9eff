/*
 * A developer settings screen with one toggle that stores the H5 debug mode under "h5debugmode" in
 * CacheAppData, as "1" or "0". processLogic reads the stored value into the switch and the select
 * field, and each tap flips both and writes the new value at once.
 */
package com.cydetia.view.setting.ui;

import android.view.View;
import android.widget.ImageView;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.main.base.BaseTopActivity;
import com.drarenor.img.cloud.alibaba.R;

public class DeveloperOptionsActivity extends BaseTopActivity {
	private ImageView h5debug_switch_iv;
	private boolean select;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_developeroptions);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.menu_setting);
	}

	@Override
	protected void findView() {
		h5debug_switch_iv = (ImageView) findViewById(R.id.h5debug_switch_iv);
	}

	@Override
	protected void setListener() {
		setRightClickListener(this);
		topbarView.setLeftClickListener(this);
		h5debug_switch_iv.setOnClickListener(this);
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
	}

	@Override
	protected void processLogic() {
			// A missing key and any value other than "1" both show the switch off.
			if (CacheAppData.read(mContext, "h5debugmode") == null) {
				h5debug_switch_iv.setSelected(false);
				select = false;
			} else if (CacheAppData.read(mContext, "h5debugmode").equals("1")) {
				h5debug_switch_iv.setSelected(true);
				select = true;
			} else {
				h5debug_switch_iv.setSelected(false);
				select = false;
			}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.h5debug_switch_iv:
				// select mirrors the switch state, so a tap writes the opposite value without
				// reading the cache again.
				if (select == true) {
					h5debug_switch_iv.setSelected(false);
					select = false;
					CacheAppData.keep(mContext, "h5debugmode", "0");
				} else {
					h5debug_switch_iv.setSelected(true);
					select = true;
					CacheAppData.keep(mContext, "h5debugmode", "1");
				}
				break;
			case R.id.topbar_left:
				finish();
				break;
		}
	}

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


}
