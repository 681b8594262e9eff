/*
 * Plays a bundled intro video full screen, then either opens the intro guide or just closes. When
 * the player is prepared, the view is sized to the video, playback starts, and mHandler is
 * scheduled to reveal the skip controls after a delay read from a string resource. Until that
 * message arrives, neither the next button nor the swipe listener is active. After it arrives, a
 * button tap, a leftward swipe or the end of the video all go through startIntroActivity.
 */
package com.cydetia.view.login.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.login.view.CustomVideoView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 
 * 引导视频介绍页
 * 
 */
public class IntroVideoActivity extends CydetiaBaseActivity  implements View.OnTouchListener{
	
	private CustomVideoView videoview;
	private RelativeLayout rl_whole;
	private TrackBackGroundButton intro_next;
	private static final int VIEDEO_JUMP=1;
	private int startX;
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==VIEDEO_JUMP){
				intro_next.setVisibility(View.VISIBLE);
				rl_whole.setOnTouchListener(IntroVideoActivity.this);
			}

		};
	};
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_intro_video);
		setSwipeBackEnable(false);
	}
	@Override
	protected void findView() {
		intro_next=(TrackBackGroundButton) findViewById(R.id.intro_next);
		videoview=(CustomVideoView) findViewById(R.id.videoview);
		rl_whole=(RelativeLayout) findViewById(R.id.rl_whole);
	}

	@Override
	protected void processLogic() {
		// A zero id means no raw resource named media was found, and the video URI is then never
		// set.
		int id = ResourceUtils.getResourceID(mContext, "media", "raw", 0); 
		if(id != 0){
			videoview.setVideoURI(Uri.parse("android.resource://" + getPackageName() +"/"+id));
		}
		/**
		 * listen the videoview prepared status
		 */
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				int width = mp.getVideoWidth();
				int height = mp.getVideoHeight();
				videoview.setMeasure(width,height);
				videoview.requestLayout();
				videoview.start();
				// The delay is in seconds, so a value of "5" posts the message after 5000 ms. An
				// empty value shows the skip controls at once.
				String time = mContext.getResources().getString(R.string.intro_video_timing);
				if(StringUtil.isNotEmpty(time)){
					int timing = Integer.parseInt(time);
					mHandler.sendEmptyMessageDelayed(VIEDEO_JUMP, timing*1000);
				}else{
					mHandler.sendEmptyMessage(VIEDEO_JUMP);
				}
			}
		});
		
		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				startIntroActivity();
				
			}
		});
	}

	@Override
	protected void setListener() {
		intro_next.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for every event consumes ACTION_DOWN, which is what lets this view go on
		// to receive the matching ACTION_UP.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float endX = event.getX();
			// 从左往右，当startX < endX
			float offsetX = startX - endX;
			// 手动划到左边，跳到下一页
			if (offsetX > 300) {
				startIntroActivity();
			}

			break;
		}
		return true;
	}
	@Override
	protected void onClickEvent(View v) {
		if(v.getId() == R.id.intro_next) {
			startIntroActivity();
		}
	}

	private void startIntroActivity() {
		// With the intro order GuideThanVideo this screen only closes. Otherwise IntroActivity is
		// started with two string arrays, and this activity finishes so that Back does not return
		// to the video.
		if(Configuration.getIntroSort(mContext).equals("GuideThanVideo")) {
			this.finish();
		} else {
			Intent intent = new Intent(mContext, IntroActivity.class);
			String[] background = mContext.getResources().getStringArray(R.drawable.icon);
			String[] image = mContext.getResources().getStringArray(R.array.intro_logo);
			intent.putExtra("background", background);
			intent.putExtra("image", image);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			this.finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 回退键消费掉
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For Back, false is returned without calling super, so the base class never handles
			// that key here.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public String getPageID() {
		return null;
	}

}
