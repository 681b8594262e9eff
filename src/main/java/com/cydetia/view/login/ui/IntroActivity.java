/*
 * Runs the guide pages. processLogic passes the "background" and "image" string arrays from the
 * intent to IntroView, and both the view's finish callback and the back key call exit. exit either
 * opens IntroVideoActivity or just closes, with the transition animation turned off in both cases.
 */
package com.cydetia.view.login.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cydetia.view.login.view.IntroView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.ResourceUtils;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 引导页面
 * 
 */
public class IntroActivity extends CydetiaBaseActivity {

	private IntroView introView;

	private String[] backGroundStr;
	private String[] imageViewStr;


	@Override
	protected void loadLayout() {

		setContentView(R.layout.activity_intro);
		setCanLog(false);
		setSwipeBackEnable(false);
	}

	@Override
	protected void findView() {
		introView = (IntroView) findViewById(R.id.intro_view);
	}

	@Override
	protected void setListener() {

		introView.setOnClickFinishListener(new IntroView.OnFinishListener() {

			@Override
			public void onFinish(IntroView introView) {
				exit();
			}
		});

	}

	@Override
	protected void processLogic() {
		backGroundStr = getIntent().getStringArrayExtra("background");
		imageViewStr = getIntent().getStringArrayExtra("image");

		introView.setBackGroundAndImage(backGroundStr, imageViewStr);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed and treated the same as finishing the guide.
		case KeyEvent.KEYCODE_BACK:
			exit();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The video screen follows only when the lookup of "media" under "raw" gives a non-zero
	 * resource id and the intro order setting equals "GuideThanVideo". Otherwise the guide simply
	 * closes.
	 */
	private void exit() {
		if (ResourceUtils.getResourceID(mContext, "media", "raw", Integer.valueOf(0)).intValue() != 0
				&& Configuration.getIntroSort(mContext).equals("GuideThanVideo")) {
			startActivity(new Intent(mContext, IntroVideoActivity.class));
			overridePendingTransition(0, 0);
			finish();
		} else {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	
	@Override
	public void onClickEvent(View v) {
		
	}

	@Override
	public String getPageID() {
		return null;
	}

}
