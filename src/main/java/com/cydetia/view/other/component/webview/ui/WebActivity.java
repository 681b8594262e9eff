/*
 * Hosts one web page in one of two fragment types and drives the title bar around it. Intent
 * extras read in loadLayout and findView (category, prohibitGoBack, canSkip, status,
 * responsible-person data) decide which bar controls show, and findView reads the web_url set in
 * loadLayout, so loadLayout must run first. processLogic creates either WebFragment or
 * WebPrimaryFragment, and only one of the two fields is non-null. Clicks, the back key, results
 * and reloads are forwarded to that fragment. A receiver registered in onCreate and unregistered
 * in onDestroy lets the page turn on sharing or install a custom right button that calls
 * JavaScript.
 */
package com.cydetia.view.other.component.webview.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.other.bottomnavigationnumber.BottomnNvigationNumber;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.util.AndroidBug5497WorkaroundUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.screenshot.ScreenShotActivity;
import com.cydetia.view.share.ui.ShareUtils;
import com.drarenor.img.cloud.alibaba.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 网页入口
 */
public class WebActivity extends CydetiaBaseActivity implements AttachDelegate {

	private RelativeLayout top_bar;
	private IconView topLeftIC;
	private TextView goback_tv;
	private TextView close_tv;
	private TextView topTitleTV;
	private TextView topRightTV;
	/**
	 * Static, so each WebActivity that runs findView overwrites it, and it then refers to the view
	 * of the most recently set-up instance.
	 */
	public static TextView iv_more;
	public static TextView iv_refresh;
	private RelativeLayout topbar_left;
	public static LinearLayout topbar_right;
	private LinearLayout topbar_center;
	public static TextView menu_more;
	/**
	 * Copied from webPrimaryFragment one second after findView. Null means the refresh icon is
	 * shown; non-null means menu_more is shown instead.
	 */
	public JSONArray ButtonsMap;
	private WebFragment webFragment;
	private WebPrimaryFragment webPrimaryFragment;
	/**
	 * Time of the last back press that showed the exit toast, in milliseconds. It starts at zero,
	 * so the first press always shows the toast.
	 */
	private long exitTime;
	/**
	 * Taken from the "category" extra, with -1 when absent. loadLayout forces it to 21 for URLs in
	 * the refresh list. Values 15, 21, 22, 23, 24 and 26 each select different bar behaviour
	 * below.
	 */
	private int category;
	private boolean prohibitGoBack;
	private boolean modifyGoBackKey;
	/**
	 * Static and read with contains() in findView and processLogic, so the launching intent is
	 * expected to carry a "web_url" extra.
	 */
	public static String web_url;
	/**
	 * The share_* fields are filled from the share JSON on each share tap. String.valueOf turns a
	 * missing key into the text "null".
	 */
	public static String share_title;
	public static String share_summary;
	public static String share_image;
	public static String share_url;
	// 添加返回修改密码页
	private boolean changePassword;
	/**
	 * When non-empty, the left icon shows the close glyph, and a left tap also logs the user out.
	 */
	private String status;
	
	private IconView del_icon;
	private RelativeLayout rl_Responsible;
	//负责人
    public static String responsiblePerson;
    //负责人电话
    public static String responsiblePersonTel;
    //技术部
    public static String technicalDepartment;
    
    private TextView tv_provider;
    
    private ShareUtils shareUtils;
    /**
     * Assigned by the background download thread started in the share click. showShare is called
     * without waiting for that thread.
     */
    public static Bitmap weixinBmp ;

	/**
	 * While true, onKeyDown returns false for the back key before any other handling. CloseKeyDown
	 * and OpenKeyDown toggle it.
	 */
	private boolean closekeydown = false;

	public static Button bt_screenshot;

	private WebReceiver webReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the navigation bar only on API 22 devices where checkHasNavigationBar finds a
		// difference between real and usable display size.
		if(checkHasNavigationBar(activity) && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		webReceiver = new WebReceiver();// 创建BroadcastReceiver
		IntentFilter intentFilter = new IntentFilter();// 创建IntentFilter对象
		intentFilter.addAction("web_allow_share");
		intentFilter.addAction("web_custom_topRightButton");
		// Not exported, so this receiver only gets the two actions when they are broadcast from
		// within the app.
		ContextCompat.registerReceiver(this, webReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		// Hides the responsible-person banner five seconds after creation, unless the user already
		// closed it with del_icon.
		handler.postDelayed(runnable, 5 * 1000);
	}

	/**
	 * Created in a field initializer during construction on the main thread, so the runnable
	 * posted in onCreate runs on the UI thread.
	 */
	private Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		// 延迟5秒后隐藏负责人提示
		@Override
		public void run() {
			try {
				rl_Responsible.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			
			}
		}
	};

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_pullweb);
		setSwipeBackEnable(false);
		Intent intent = getIntent();
		category = intent.getIntExtra("category", -1);
		prohibitGoBack = intent.getBooleanExtra("prohibitGoBack", false);
		modifyGoBackKey = intent.getBooleanExtra("modifyGoBackKey", false);
		changePassword = intent.getBooleanExtra("changePassword", false);
		status = intent.getStringExtra("status");
		web_url = intent.getStringExtra("web_url");
		// Any refresh_url_array entry found inside web_url forces category 21. For example, a URL
		// containing one listed entry gets the refreshable layout even if the extra said 22. The
		// loop does not stop at the first match, but the result is the same.
		if(StringUtil.isNotEmpty(web_url)) {
			boolean b = false;
			List<String> list = Arrays.asList(getResources().getStringArray(  
					R.array.refresh_url_array)); 
			if (list != null && !list.isEmpty()) {
				for (String url : list) {
					if(web_url.contains(url)) {
						b = true;
					}
				}
			}
			if(b) {
				category = 21; //修改为可刷新的布局
			}
		}
		mCommunity = (MCommunity) intent.getSerializableExtra("community");
		
		// The keyboard-resize workaround is applied only above API 21.
		if(Build.VERSION.SDK_INT > 21) {
			AndroidBug5497WorkaroundUtil.assistActivity(this);
		}
	}

	private MCommunity mCommunity;

	@Override
	protected void findView() {
		top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		topLeftIC = (IconView) findViewById(R.id.topLeftIC);
		goback_tv = (TextView) findViewById(R.id.goback_tv);
		close_tv = (TextView) findViewById(R.id.close_tv);
		topTitleTV = (TextView) findViewById(R.id.topTitleTV);
		topRightTV = (TextView) findViewById(R.id.topRightTV);
		iv_more = (TextView) findViewById(R.id.iv_more);
		iv_refresh = (TextView) findViewById(R.id.iv_refresh);
		menu_more = (TextView) findViewById(R.id.menu_more);
		topbar_right = (LinearLayout) findViewById(R.id.topbar_right);
		topbar_left = (RelativeLayout) findViewById(R.id.topbar_left);
		topbar_center = (LinearLayout) findViewById(R.id.topbar_center);
		del_icon = (IconView) findViewById(R.id.del_icon);
		tv_provider = (TextView) findViewById(R.id.tv_provider);
		rl_Responsible = (RelativeLayout) findViewById(R.id.rl_Responsible);
		// Raises the banner above its RelativeLayout siblings so it draws over the web content.
		rl_Responsible.bringToFront();
		Intent intent = getIntent();
		responsiblePerson = intent.getStringExtra("responsiblePerson");
		responsiblePersonTel = intent.getStringExtra("responsiblePersonTel");
		technicalDepartment = intent.getStringExtra("technicalDepartment");
		
		// The banner shows only when the "responsiblePerson" extra is present. The English text is
		// built inline for "en_US", and any other language wraps the department between two string
		// resources.
		if (responsiblePerson != null) {
			rl_Responsible.setVisibility(View.VISIBLE);
			if(CacheAppData.read(mContext, "language").equals("en_US")) {
				tv_provider.setText("This application is provided by "+technicalDepartment);
			} else {
				tv_provider.setText(mContext.getResources().getString(R.string.webview_provider1) + technicalDepartment
						+ mContext.getResources().getString(R.string.webview_provider2));
			}
		}
        
		// Runs one second after findView to choose between the refresh icon and menu_more. On the
		// WebFragment path webPrimaryFragment is null, so nothing changes.
		iv_refresh.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (webPrimaryFragment == null) {
					return;
				}
				ButtonsMap = webPrimaryFragment.ButtonsMap;
				if(ButtonsMap == null) {
					iv_refresh.setVisibility(View.VISIBLE);
					menu_more.setVisibility(View.GONE);
				} else {
					iv_refresh.setVisibility(View.GONE);
					menu_more.setVisibility(View.VISIBLE);
				}
			}
		}, 1000);
        
		if (StringUtil.isNotEmpty(status)) {
			topLeftIC.setText(mContext.getResources().getString(R.string.icon_del));
		}
		bt_screenshot = (Button) findViewById(R.id.bt_ok);
		bt_screenshot.setBackgroundColor(Color.rgb(235, 235, 235));
		// 截图按钮
		if(web_url.contains("FRremark=true") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			bt_screenshot.setVisibility(View.VISIBLE);
		}
		bt_screenshot.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,ScreenShotActivity.class);
					startActivity(i);
				}});

		// Category 22 turns the left icon into a close glyph and hides goback_tv. With canSkip it
		// also shows a Skip label on the right in place of iv_more.
		if (category == 22) {// 主页如果要跳过
			boolean canSkip = getIntent().getBooleanExtra("canSkip", false);
			if (canSkip) {
				topRightTV.setVisibility(View.VISIBLE);
				iv_more.setVisibility(View.GONE);
				topRightTV.setText(getResources().getString(R.string.btn_skip));
				goback_tv.setVisibility(View.GONE);
				topLeftIC.setText(getResources().getString(R.string.icon_del));
			} else {
				goback_tv.setVisibility(View.GONE);
				topLeftIC.setText(getResources().getString(R.string.icon_del));
			}
		} else if(category == 21 || category == 23 || category == 15) {
			iv_more.setVisibility(View.GONE);
			iv_refresh.setVisibility(View.VISIBLE);
		}
		// Runs after the category branches, so prohibitGoBack hides both left controls whatever
		// category set up.
		if (prohibitGoBack) {
			goback_tv.setVisibility(View.GONE);
			topLeftIC.setVisibility(View.GONE);
		}
		// Runs once: the listener removes itself, then gives topbar_center equal left and right
		// margins from the wider side so the title stays centred. For example, with left 120 px,
		// right 80 px and dip2px(3) giving 9, both margins become 129.
		topbar_left.getViewTreeObserver()
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (topbar_left.getViewTreeObserver().isAlive()) {
							topbar_left.getViewTreeObserver()
									.removeOnPreDrawListener(this);
						}
						int left_width = topbar_left.getMeasuredWidth();
						int right_width = topbar_right.getMeasuredWidth();
						int margin = left_width > right_width ? left_width
								+ PhoneUtil.dip2px(mContext, 3)
								: right_width + PhoneUtil.dip2px(mContext, 3);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topbar_center
								.getLayoutParams();
						params.setMargins(margin, 0, margin, 0);
						topbar_center.setLayoutParams(params);
						// Returning true lets the current frame draw with the old margins; the new
						// ones apply on the next layout.
						return true;
					}
				});
	}

	@Override
	protected void setListener() {
		topLeftIC.setOnClickListener(this);
		goback_tv.setOnClickListener(this);
		topbar_right.setOnClickListener(this);
		close_tv.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		menu_more.setOnClickListener(this);
		del_icon.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		
		case R.id.topLeftIC:
		case R.id.goback_tv:
			// Left tap in category 22 without canSkip only sets result 1002. Category 24 sets
			// 16898 and finishes. Other categories reveal close_tv so the user can leave after
			// navigating back. The fragment goBack below still runs in every case.
			if (category == 22 && !getIntent().getBooleanExtra("canSkip", false)) {
				setResult(1002);
			} else {
				if (24 == category) {
					setResult(16898);
					finish();
				} else {
					close_tv.setVisibility(View.VISIBLE);
				}
			}
			// Records in the cache that the password-change page was left through the back
			// control.
			if (changePassword) {
				DJCacheUtil.keepBoolean(mContext, "changePasswordIsSkip", true);
			}
			
			if(webFragment != null) {
				webFragment.goBack();
			}
			if(webPrimaryFragment != null) {
				webPrimaryFragment.goBack();
				
				//为从选择企业页返回的刷新待办页面
				if(StringUtil.isNotEmpty(DJCacheUtil.readCommunityID())) {
					BottomnNvigationNumber.bottomNavigationNumber(mContext);
				}
				
			}
			// A non-empty status makes the left tap also log out, after the fragment has been sent
			// back.
			if(StringUtil.isNotEmpty(status)) {
				NormalUtils.doLogout(mContext, (GlobalApplication) getApplication(), false);
			}
			break;
		case R.id.topbar_right:// right的两个事件
			// The right area has two roles. Category 22 with canSkip returns result 1001,
			// attaching the community when one was passed in. Category 21 reloads the page. Other
			// categories ignore the tap.
			if (category == 22) {
				boolean canSkip = getIntent().getBooleanExtra("canSkip", false);
				if (canSkip) {
					Intent intent = new Intent();
					if(mCommunity != null) {
						intent.putExtra("community", mCommunity);
					}
					setResult(1001,intent);
					finish();
				}
			} else if (category == 21) {// 刷新
				if(webFragment != null) {
					webFragment.reload();
				}
				if(webPrimaryFragment != null) {
					webPrimaryFragment.reload();
				}
			}
			break;
		case R.id.close_tv:
			finish();
			break;
		case R.id.iv_refresh:
			if(webFragment != null) {
				webFragment.reload();
			}
			if(webPrimaryFragment != null) {
				webPrimaryFragment.reload();
			}
			// Disables the refresh icon for two seconds so repeated taps do not start overlapping
			// reloads.
			iv_refresh.setEnabled(false);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					iv_refresh.setEnabled(true);
				}
			}, 2000);
			break;
		case R.id.del_icon:
			rl_Responsible.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Status bar colour comes from the current theme's "titleBackGroundColor" entry.
		setStatusBar(ThemeEngine.currentColorPro.get("titleBackGroundColor"));
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		// Shared mode or a URL carrying "useWebViewOpenPage=1" selects WebPrimaryFragment; only
		// that fragment supplies ButtonsMap.
		if(GlobalApplication.isSharedMode || web_url.contains("useWebViewOpenPage=1")) { //共享入口或者加载外部网页
			webPrimaryFragment = new WebPrimaryFragment(this);
			transaction.replace(R.id.contentFL, webPrimaryFragment);
		} else {
			webFragment = new WebFragment(this);
			transaction.replace(R.id.contentFL, webFragment);
		}
        // Commits asynchronously, so the fragment field is set before the fragment itself is
        // attached.
        transaction.commit();
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		// Reapplies title colours after the base theme refresh, so the base class does not leave
		// its own colours on these views.
		setThemeICAndTextColor();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true) unless closekeydown or modifyGoBackKey applies; those
		// paths return false without calling super. modifyGoBackKey turns back into the
		// double-press exit.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
            if (closekeydown) {
            	return false;
            }            
			if (modifyGoBackKey) {
				exit();
				return false;
			} else {
				if(webFragment != null) {
					if(webFragment.isFullScreen()){//网页全屏播放后点击返回,退出全屏
						webFragment.quitFullScreen();
					}else{//正常返回
						// goBack2 is used here, while the left icon calls goBack on the same
						// fragment.
						webFragment.goBack2();
					}
				}
				if(webPrimaryFragment != null) {
					webPrimaryFragment.goBack();
				}
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public String getPageID() {
		return "Web";
	}

	@Override
	public String getTagName() {
		if(webFragment != null) {
			return webFragment.getTagName();
		}
		if(webPrimaryFragment != null) {
			return webPrimaryFragment.getTagName();
		}
		// Empty until processLogic has created a fragment.
		return "";
	}

	@Override
	public void setAttachRightEnable(boolean enable) {
		topbar_right.setEnabled(enable);
	}

	@Override
	public void setAttachRightVisiable(int visiable) {
		topbar_right.setVisibility(visiable);

	}

	@Override
	public void setTitle(String title) {
		topTitleTV.setText(title);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(webFragment != null) {
			webFragment.onActivityResult(requestCode, resultCode, data);
		}
		if(webPrimaryFragment != null) {
			webPrimaryFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	public View getTopBar() {
		return top_bar;
	}

	public void refreshWeb() {
		if(webFragment != null) {
			webFragment.reload();
		}
		if(webPrimaryFragment != null) {
			webPrimaryFragment.reload();
		}
	}

	public void hideTopLeftIC() {
		topLeftIC.setVisibility(View.INVISIBLE);
	}

	public void showTopLeftIC() {
		// Posts to the UI thread, so it can be called from other threads. hideTopLeftIC does not
		// post and must be called on the UI thread.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				topLeftIC.setVisibility(View.VISIBLE);
			}
		});
	}
	public void CloseKeyDown() {
		closekeydown = true;
	}
	public void OpenKeyDown() {
		closekeydown = false;
	}
	/**
	 * 退出应用
	 */
	public void exit() {
		// Double-press exit. A press at t=0 shows the toast and stores 0. A second press at 1500
		// ms exits the app. A press at 2500 ms instead shows the toast again and restarts the
		// window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			DJToastUtil.showMessage(GlobalApplication.getContext(),
					getResources().getString(R.string.tips_exit_again));
			exitTime = System.currentTimeMillis();
		} else {
			((GlobalApplication) GlobalApplication.getContext()).exitApp(null);
		}
	}

	@Override
	 public void setTitleBarPadding() {
		// Moves the bar content below the status bar and grows a fixed bar height by statusHeight
		// - 10 px. Nothing happens when mContext is not a BaseActivity.
		if (mContext instanceof BaseActivity) {
			int statusHeight = ((BaseActivity)mContext).getStatusBarHeight();
			top_bar.setPadding(0, statusHeight, 0, 0);
			ViewGroup.LayoutParams layoutParams = top_bar.getLayoutParams();
			if (layoutParams!=null){
				layoutParams.height = layoutParams.height + statusHeight-10;
			}
		}
	 }
	/**
	 * Every title text uses "themeTitleColor" with white as fallback, and the bar uses
	 * "titleBackGroundColor" with topbar_blue as fallback.
	 */
	private void setThemeICAndTextColor() {
		topLeftIC.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor",R.color.color_white));
		goback_tv.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor",R.color.color_white));
		close_tv.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor",R.color.color_white));
		topTitleTV.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor",R.color.color_white));
		topRightTV.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor",R.color.color_white));
		iv_more.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor",R.color.color_white));
		iv_refresh.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor",R.color.color_white));
		top_bar.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor",R.color.topbar_blue));
	}

	@Override
	protected void onStart() {
		// Category 26 switches to a white bar with dark text, dark status-bar icons and layout
		// under the status bar, and hides the right controls. This is done before super.onStart.
		if(26 == category) {
			top_bar.setBackgroundColor(getResources().getColor(R.color.color_white));
			topTitleTV.setTextColor(getResources().getColor(R.color.color_33312E));
			topLeftIC.setTextColor(getResources().getColor(R.color.color_33312E));
			goback_tv.setTextColor(getResources().getColor(R.color.color_33312E));
			topbar_right.setVisibility(View.GONE);
			iv_refresh.setVisibility(View.GONE);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		super.onStart();
	}
	
	public WebPrimaryFragment getWebPrimaryFragment() {
		return webPrimaryFragment;
	}

	/**
	 * Compares the real display size with the size available to the app, and any gap in either
	 * dimension counts as a navigation bar. For example, real 1080x2340 against usable 1080x2214
	 * gives true. Below API 17 the real metrics stay zero, the gaps are negative and the result is
	 * false.
	 */
	public static boolean checkHasNavigationBar(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealMetrics(displayMetrics);
		}
		int totalHeight = displayMetrics.heightPixels;
		int totalWidth = displayMetrics.widthPixels;
		DisplayMetrics displayMetrics1 = new DisplayMetrics();
		display.getMetrics(displayMetrics1);
		int contentHeight = displayMetrics1.heightPixels;
		int contentWidth = displayMetrics1.widthPixels;
		if ((totalWidth - contentWidth > 0) || (totalHeight - contentHeight > 0)) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so every created activity unregisters its receiver
		// once.
		if(webReceiver != null) {
			unregisterReceiver(webReceiver);//动态注册的广播接收器一定要记得在在Activity执行onDestory（）时 取消广播接收器注册
		}
	}

	private class WebReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 处理网页分享和自定义右上角按钮的广播
			if("web_allow_share".equals(intent.getAction())) {
				final String shareParam = intent.getStringExtra("share_param");
				// Only a non-blank share_param replaces the refresh icon with iv_more. The
				// listener captures this param, and a later broadcast replaces the listener.
				if (StringUtil.isNotBlank(shareParam) ) {
					iv_refresh.setVisibility(View.GONE);
					iv_more.setVisibility(View.VISIBLE);
					iv_more.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(shareUtils == null) {
								shareUtils = new ShareUtils(WebActivity.this);
							}
							// The JSON is parsed again on each tap, so the share fields always
							// reflect the last received param.
							Map json_map = (Map) JSONUtil.parseJSON(shareParam, Map.class);
							share_title = String.valueOf(json_map.get("title"));
							share_summary = String.valueOf(json_map.get("summary"));
							share_image  = String.valueOf(json_map.get("image"));
							share_url = String.valueOf(json_map.get("url"));
							// Downloads share_image off the main thread. On IOException the error
							// is only logged and weixinBmp keeps its previous value.
							new Thread(new Runnable() {

								@Override
								public void run() {
									URL aURL;
									URLConnection conn;
									try {
										aURL = new URL(share_image );
										conn = aURL.openConnection();
										conn.connect();
										InputStream is = conn.getInputStream();
										weixinBmp = BitmapFactory.decodeStream(is);
									} catch (IOException e) {
										e.printStackTrace();

									}
								}
							}).start();
							shareUtils.showShare(WebActivity.this, null);
						}
					});
				}
			} else if("web_custom_topRightButton".equals(intent.getAction())) {
				// The name, JavaScript function and colour all come from the broadcast extras.
				setTopRightButton(intent.getStringExtra("name"), intent.getStringExtra("func"), intent.getStringExtra("color"));
			}
		}
	}
	
	/**
	 * Hides every other right-side control and shows topRightTV. Colour names "black" and "blue"
	 * map to resources; blank or any other value gives white.
	 */
	private void setTopRightButton(String name, final String functionName, String colorButton) {
		topbar_right.setVisibility(View.VISIBLE);
		iv_more.setVisibility(View.GONE);
		iv_refresh.setVisibility(View.GONE);
		menu_more.setVisibility(View.GONE);
		topRightTV.setVisibility(View.VISIBLE);
		
		//改变右上角按钮颜色
		if(StringUtil.isBlank(colorButton)) {
			colorButton = "white";
		}
		switch (colorButton) {
		case "black":
			topRightTV.setTextColor(getResources().getColor(com.cydetia.mobile.framework.R.color.fr_black));
			break;
		case "blue":
			topRightTV.setTextColor(getResources().getColor(R.color.color_038EFF));
			break;
		default:
			topRightTV.setTextColor(getResources().getColor(R.color.color_white));
			break;
		}
		topRightTV.setText(name);
		// The button calls a global JavaScript function by name with no arguments, in whichever
		// web fragment the page is shown.
		if(StringUtil.isNotBlank(functionName)) {
			topRightTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(webFragment != null) {
						webFragment.getWebView().loadUrl("javascript:"+functionName+"();");
					}
					if(webPrimaryFragment != null) {
						webPrimaryFragment.getWebView().loadUrl("javascript:"+functionName+"();");
					}
				}
			});
		}
	}
}
