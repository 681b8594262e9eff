/*
 * Shows the loading background for a set time and then finishes, unless the skip button finishes
 * it sooner. processLogic posts one SKIP_DELAY message, and mHandler closes the screen when it
 * arrives.
 */
package com.cydetia.view.login.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;

public class IntroDelayShowActivity extends CydetiaBaseActivity {

	private ImageView iv_ad_view;
	private TrackBackGroundButton tbgb_skip;
	/**
	 * The message code of the timed close that processLogic posts and mHandler handles.
	 */
	private static final int SKIP_DELAY = 1;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_intro_delay_show);
		setSwipeBackEnable(false);
	}

	@Override
	protected void findView() {
		iv_ad_view = (ImageView) findViewById(R.id.iv_ad_view);
		tbgb_skip = (TrackBackGroundButton) findViewById(R.id.tbgb_skip);
	}

	@Override
	protected void processLogic() {
		iv_ad_view.setBackgroundResource(R.drawable.loading_bg);

		String delaySeconds = mContext.getResources().getString(
				R.string.intro_delay_seconds);

		// The delay comes from the intro_delay_seconds string resource in whole seconds, so "2"
		// gives 2000 ms. An empty value falls back to 3000 ms. A non-empty value must parse as an
		// integer.
		if (StringUtil.isNotEmpty(delaySeconds)) {
			mHandler.sendEmptyMessageDelayed(SKIP_DELAY,
					Integer.parseInt(delaySeconds) * 1000);
		} else {
			mHandler.sendEmptyMessageDelayed(SKIP_DELAY, 3000);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SKIP_DELAY:
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void setListener() {
		tbgb_skip.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		// 点击跳过按钮，结束当前页面
		case R.id.tbgb_skip:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public String getPageID() {
		return null;
	}

}
