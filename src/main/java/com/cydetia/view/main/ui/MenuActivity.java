/*
 * A pop-up menu activity that reports the user's choice to its caller as a result code and then
 * closes. Tapping option 1, 2 or 3 sets the result to OPTION_1, OPTION_2 or OPTION_3 before
 * finishing. Tapping outside, or pressing BACK or MENU, finishes without setting a result. Every
 * exit uses the same hold animation for both the enter and exit transitions.
 */
package com.cydetia.view.main.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.drarenor.img.cloud.alibaba.R;

/**
 * Menu菜单项
 */
public class MenuActivity extends CydetiaBaseActivity implements AdapterView.OnItemClickListener {

	public static final int		OPTION_1		= 1;
	public static final int		OPTION_2		= 2;
	public static final int		OPTION_3		= 3;
	/**
	 * Finishing without setResult leaves Android's default RESULT_CANCELED, which is 0, equal to
	 * this constant. Callers must compare against these fields, not RESULT_OK.
	 */
	public static final Integer	CANCEL_VALUE	= 0;

	private RelativeLayout		outside;
	private LinearLayout		option_1;
	private LinearLayout		option_2;
	private LinearLayout		option_3;

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.view_menu);
		setCanLog(false);
		// Swipe-back is off, so the menu closes only through its own taps and keys.
		setSwipeBackEnable(false);
	}

	@Override
	protected void findView() {
		outside = (RelativeLayout) findViewById(R.id.outside);
		option_1 = (LinearLayout) findViewById(R.id.option_1);
		// Option 1 is hidden when Configuration says community switching can't be shown. It still
		// gets a click listener below, but a GONE view can't be tapped.
		if (!Configuration.isCanShowSwitchCommunity(mContext)) {
			option_1.setVisibility(View.GONE);
		}
		option_2 = (LinearLayout) findViewById(R.id.option_2);
		option_3 = (LinearLayout) findViewById(R.id.option_3);
	}

	@Override
	protected void setListener() {
		// Passing this compiles only because the base activity is a View.OnClickListener. The
		// outside area gets its own listener instead.
		option_1.setOnClickListener(this);
		option_2.setOnClickListener(this);
		option_3.setOnClickListener(this);
		outside.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			}
		});
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.option_1:
			setResult(OPTION_1);
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			break;
		case R.id.option_2:
			setResult(OPTION_2);
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			break;
		case R.id.option_3:
			setResult(OPTION_3);
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		// MENU and BACK both close the menu and return true, so super.onKeyDown never sees them;
		// every other key falls through.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
