/*
 * Implements the login screen: it builds the layout from configuration switches, restores
 * credentials from the intent or the cache, and funnels every login attempt through processLogin.
 * processLogin either registers by phone and SMS code (when login_switch is 1) or calls toLogin,
 * whose success handler caches credentials and routes to community selection, the main screen or
 * doEnterCommunity, which joins a community and reacts to its fail tag or status. WeChat login
 * starts in wx_login/wxLogin, and the SDK result comes back through onBinded, which either
 * exchanges the code with the WeChat OAuth endpoints itself (wx_new) or asks the app's service,
 * then re-enters processLogin. InputHandler, shared by the keyboard resize listener and two
 * countdowns, drives layout changes, the SMS-code timer and the WeChat timeout. The broadcast
 * receiver is registered in processLogic and released in onDestroy, and loadLayout must run before
 * findView because findView reads the Transitions flag it sets.
 */
package com.cydetia.view.login.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.ServerBean;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.googlemap.BlankFragment;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.FeedbackPageUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.ResizeLayout;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements IWXBindListener so the WeChat auth result reaches onBinded or onCancel, and
 * IProcessScanListener so QR scans are checked by processScanResult.
 */
public class LoginActivity extends BaseTopActivity implements IWXBindListener, IProcessScanListener {

	/**
	 * Value of Message.what for keyboard resize events; it shares mHandler with the two countdown
	 * codes, so it must stay distinct from 101 and 102.
	 */
	private final int MSG_RESIZE = 1;

	/**
	 * Carried in Message.arg1, not what, so equal to MSG_RESIZE without a clash; means the layout
	 * grew, taken as the keyboard closing.
	 */
	private final int BIGGER = 1;

	/**
	 * arg1 value meaning the layout shrank, taken as the keyboard opening.
	 */
	private final int SMALLER = 2;

	/**
	 * Message code for the one-second SMS-code countdown ticks driven by count.
	 */
	private final static int VCODE_COUNT_DOWN = 101;

	/**
	 * Message code for the one-second WeChat timeout ticks driven by wxcount.
	 */
	private final static int WXLOGIN_COUNT_DOWN = 102;

	private View nosubmit;

	private ResizeLayout resize_layout;

	private TextView tv_feedback;

	private TextView tv_forgetpassword;

	private EditText user_name;

	private EditText user_TenantId;

	private EditText user_password;

	private View login;

	private View bt_wxlogin;

	private RelativeLayout logo_small;

	private RelativeLayout logo_big;

	private RelativeLayout input_rl;

	private View scan_submit;

	private View register_line;

	private TextView register;

	private TextView tv_cloud_register;

	private TextView tv_server;

	private TextView tv_server_register;

	private ImageView text_clear;

	private ImageView text_idclear;

	private ImageView text_view;

	private TextView tv_common_user;

	private TextView tv_subAccount;

	private TrackBackGroundButton vcode_view;

	private TextView forget;

	private TextView forget2;

	private RelativeLayout bottom;

	private View wx_login_line;

	private RelativeLayout wx_login;

	private View line;

	/**
	 * Created when the activity is constructed, so it is bound to the main looper and its
	 * handleMessage may touch views directly.
	 */
	private InputHandler mHandler = new InputHandler();

	private InputMethodManager inputManager;

	/**
	 * Last typed username, password and tenant ID; the wx_new branch of onBinded reuses them when
	 * it calls processLogin.
	 */
	private String userName;

	private String userPassword;

	private String userTenantId;

	/**
	 * From the autoLogin extra; with a prefilled username and password it makes processLogic press
	 * login by itself.
	 */
	private boolean autoLogin;

	/**
	 * Prefill values taken from the intent, or for username and tenant from the cache when the
	 * intent has no username.
	 */
	private String mUsername;

	private String mPassword;

	private String mTenantId;

	/**
	 * Community ID from the intent; when set, processLogin prefers it over the cached
	 * enterCommunityID.
	 */
	private String mCommunityID;

	/**
	 * From the needAdd extra; decides whether a finished community join exits to the main activity
	 * or just finishes this page.
	 */
	private boolean needAdd;

	private String mCommunityName;

	/**
	 * From the from extra, default -1; value 2 enables auto-login and forwards the share bundle to
	 * the next screen.
	 */
	private int mFrom;

	/**
	 * Cached mobile.enter.type, default 0; 0 hides the top bar and allows the nosubmit and scan
	 * entries.
	 */
	private int enterType;

	/**
	 * Seconds left on the SMS-code button; set to 60 on each request and decremented by
	 * InputHandler.
	 */
	private int count;

	/**
	 * Ticks since the WeChat request; reaching 20 triggers the failure dialog.
	 */
	private int wxcount;

	/**
	 * From the visited extra; when true, an account without a community skips the community
	 * category page.
	 */
	private boolean visited;

	private boolean isPasswordView = false;

	/**
	 * Set when a WeChat request is sent so onStart can hide the waiting progress after the user
	 * returns.
	 */
	private boolean isWXLoginIng = false;

	/**
	 * Parsed from the login_switch resource; 1 switches the page to phone plus SMS code, anything
	 * else keeps password login.
	 */
	private int login_switch = 0;

	/**
	 * State string of the last WeChat request; onCancel clears it and the service branch of
	 * onBinded ignores codes while it is empty.
	 */
	private String wxLoginParam;

	private IWXAPI wx_api;

	private MyReceiver receiver;

	private LinearLayout ll_login;

	private LinearLayout ll_loginType;

	private FrameLayout fl_logintype;

	private View view_tenantidline;

	private View view_subAccountline;

	private View view_common_userline;

	private RelativeLayout reten;

	private RelativeLayout rl_Transitions;

	/**
	 * Logo height in pixels worked out from screen width and the logo's aspect ratio.
	 */
	private float mShouldHeight;

	/**
	 * Boxed flag set in loadLayout and unboxed in findView, so loadLayout has to run first or
	 * findView fails on null.
	 */
	private Boolean Transitions;

	/**
	 * Set only by the newer WeChat button; once true it selects the direct OAuth path in onBinded
	 * and stops toLogin from showing progress or the generic error for the rest of the activity's
	 * life.
	 */
	private boolean wx_new = false;
	/**
	 * loginType extra; when present, onResume uses it to pick the tab instead of the cached
	 * loginType.
	 */
	private String loginType_exit;
	/**
	 * When true, processLogin logs in without any community ID.
	 */
	private boolean fromChoose;

	/**
	 * Server picker icon; findView hides it but still gives it a click listener, and
	 * setTitleBarPadding moves it below the status bar.
	 */
	private IconView mSelect_serverIp;//选择服务器

	/**
	 * Picks the old or new layout, reads the intent extras, binds the header views, shows optional
	 * links per configuration switches, and copies the chosen server into mobile.host.
	 */
	@Override
	protected void loadLayout() {
		// The OldLoginPage_DJ switch also controls logo handling in findView and InputHandler, so
		// all three must agree.
		if (Configuration.isSupport(mContext, R.string.OldLoginPage_DJ)) {
			setContentView(R.layout.activity_login_old); //老的登录页面	
		} else {
			setContentView(R.layout.activity_login);
		}
		this.setSwipeBackEnable(false);
		mFrom = getIntent().getIntExtra("from", -1);
		autoLogin = getIntent().getBooleanExtra("autoLogin", false);
		loginType_exit = getIntent().getStringExtra("loginType");
		// Read here rather than in processLogic because findView and InputHandler depend on it.
		enterType = CacheAppData.readInt(mContext, "mobile.enter.type", 0);
		fromChoose = getIntent().getBooleanExtra("fromChoose", false);
		topbarView.setTitle(mContext.getResources().getString(R.string.btn_login));
		topbarView.setLeftImage(R.drawable.button_back);
		user_TenantId = (EditText) findViewById(R.id.user_TenantId);
		reten = (RelativeLayout) findViewById(R.id.reten);
		line = findViewById(R.id.line);
		tv_server = (TextView) findViewById(R.id.tv_server);
		tv_server_register = (TextView) findViewById(R.id.tv_server_register);
		rl_Transitions = (RelativeLayout) findViewById(R.id.rl_Transitions);
		tv_common_user = (TextView) findViewById(R.id.tv_common_user);
		tv_subAccount = (TextView) findViewById(R.id.tv_subAccount);
		view_tenantidline = (View) findViewById(R.id.view_tenantidline);
		view_common_userline = (View) findViewById(R.id.view_common_userline);
		view_subAccountline = (View) findViewById(R.id.view_subAccountline);
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		ll_loginType = (LinearLayout) findViewById(R.id.ll_loginType);
		fl_logintype = (FrameLayout) findViewById(R.id.fl_logintype);
		tv_cloud_register = (TextView) findViewById(R.id.tv_cloud_register);
		// Tabs for account and sub-account login appear only with the logintype switch; onResume
		// then selects one.
		if(Configuration.isSupport(mContext, R.string.logintype)){
			ll_loginType.setVisibility(View.VISIBLE);
			fl_logintype.setVisibility(View.VISIBLE);
		}
		Transitions = getIntent().getBooleanExtra("Transitions", false);

		if (Configuration.isSupport(mContext, R.string.cloud_register)) {
			tv_server_register.setVisibility(View.VISIBLE);
		}
		// enterType 0 means the page is the app's entry point, so there is no top bar to go back
		// through.
		if (enterType == 0) {
			topbarView.setVisibility(View.GONE);
		}
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		if (Configuration.isSupport(mContext, R.string.feedback_switch)) {
			tv_feedback.setVisibility(View.VISIBLE);
			tv_feedback.setOnClickListener(this);
		}
		tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
		if (Configuration.isSupport(mContext, R.string.forgetpassword_switch)) {
			tv_forgetpassword.setVisibility(View.VISIBLE);
			tv_forgetpassword.setOnClickListener(this);
		}

		if (Configuration.isSupport(mContext, R.string.cloud_register_switch)) {
			tv_cloud_register.setVisibility(View.VISIBLE);
			tv_cloud_register.setOnClickListener(this);
		}
		// The cached ip value is a JSON list of servers; each checked entry writes mobile.host, so
		// with several checked the last one wins.
		String server = CacheAppData.read(this, "ip");
		if (!StringUtil.isEmpty(server)) {
			ArrayList<ServerBean> temp = FeedUtil.gson.fromJson(server, new TypeToken<ArrayList<ServerBean>>() {
			}.getType());
			for (int i = 0; i < temp.size(); i++) {
				ServerBean gb = temp.get(i);
				if (gb.getChecked()) {
					if (StringUtil.isEmpty(gb.getPort()))
						CacheAppData.keep(this, "mobile.host", gb.getIp());
					else
						CacheAppData.keep(this, "mobile.host", gb.getIp() + ":" + gb.getPort());
				}
			}
		}

	}

	/**
	 * Binds the form views and hides entries according to switches and enterType; in the new
	 * layout it also sizes the big logo after the first layout pass.
	 */
	@Override
	protected void findView() {
		resize_layout = (ResizeLayout) findViewById(R.id.resize_layout);
		user_name = (EditText) findViewById(R.id.user_name);
		user_password = (EditText) findViewById(R.id.user_password);
		login = (View) findViewById(R.id.login);
		bt_wxlogin = (View) findViewById(R.id.bt_wxlogin);
		if (Configuration.isSupport(mContext, R.string.isWXLogin_new)) {
			bt_wxlogin.setVisibility(View.VISIBLE);
		}
		logo_small = (RelativeLayout) findViewById(R.id.activity_login_logo_small);
		logo_big = (RelativeLayout) findViewById(R.id.activity_login_logo_big);
		input_rl = (RelativeLayout) findViewById(R.id.input_rl);
		nosubmit = (View) findViewById(R.id.nosubmit);
		scan_submit = (View) findViewById(R.id.scan_submit);

		// Outside the entry-point mode the scan entry goes, a v_null spacer shows, and the trial
		// entry stays only with the tiyan switch.
		if (enterType != 0) {
			if (!Configuration.isCustomizationSupport(mContext, R.string.tiyan_switch)) {
				nosubmit.setVisibility(View.GONE);
			}
			scan_submit.setVisibility(View.GONE);
			findViewById(R.id.v_null).setVisibility(View.VISIBLE);
		}
		register_line = (View) findViewById(R.id.register_line);
		register = (TextView) findViewById(R.id.register);
		forget = (TextView) findViewById(R.id.forget);
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		forget2 = (TextView) findViewById(R.id.forget2);
		wx_login_line = (View) findViewById(R.id.wx_login_line);
		wx_login = (RelativeLayout) findViewById(R.id.wx_login);
		text_clear = (ImageView) findViewById(R.id.text_clear);// 清除
		text_idclear = (ImageView) findViewById(R.id.text_idclear);// 公司ID清除
		text_view = (ImageView) findViewById(R.id.text_view);// 密码显示
		vcode_view = (TrackBackGroundButton) findViewById(R.id.vcode_view);
		inputManager = (InputMethodManager) user_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// These three switches decide which of register, forget-password and WeChat entries and
		// their separator lines stay visible.
		boolean register_switch = Configuration.isCustomizationSupport(mContext, R.string.register_switch);
		boolean isWXLogin = Configuration.isWXLoginSupport(mContext, R.string.regWeixin_switch);
		boolean showForget = Configuration.isSupport(mContext, R.string.modipassword_switch);

		// With the Transitions extra the whole form is replaced by the transition view.
		if (Transitions) {
			resize_layout.setVisibility(View.GONE);
			rl_Transitions.setVisibility(View.VISIBLE);
		}

		if (!isWXLogin) {
			wx_login.setVisibility(View.GONE);
			wx_login_line.setVisibility(View.GONE);
		}
		if (!register_switch) {
			register.setVisibility(View.GONE);
			register_line.setVisibility(View.GONE);
		}
		if (!showForget) {
			forget.setVisibility(View.GONE);
			forget2.setVisibility(View.GONE);
			// The register separator also goes when forget-password is off, because it sits
			// between those two links.
			register_line.setVisibility(View.GONE);
		}
		// The WeChat separator is only needed when at least one of register or forget-password is
		// shown.
		if (!register_switch && !showForget) {
			wx_login_line.setVisibility(View.GONE);
		}

		if (!Configuration.isQRLoginSupport(mContext, R.string.qrcode_login_switch) || enterType != 0) {
			scan_submit.setVisibility(View.GONE);
		}
		if (Configuration.isCustomization(mContext) && !Configuration.isCustomizationSupport(mContext, R.string.tiyan_switch)) {
			nosubmit.setVisibility(View.GONE);
		}
		mSelect_serverIp = (IconView) findViewById(R.id.select_serverIp);
		mSelect_serverIp.setVisibility(View.GONE);
		mSelect_serverIp.setTextColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.color_00ace6));

		if (Configuration.isSupport(mContext, R.string.OldLoginPage_DJ)) {//老的登录页面
			((ImageView) findViewById(R.id.log_big_iv)).setImageResource(R.drawable.login_logo_small);
		} else {
			// Runs once: the listener removes itself first, then sizes the logo only after the
			// view has been laid out.
			logo_big.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if (logo_big.getViewTreeObserver().isAlive()) {
						logo_big.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}

					int mScreenWidth = ScreenUtil.getScreenWidth(mContext);
					int mScreenHeight = ScreenUtil.getScreenHeight(mContext);

					// inJustDecodeBounds fills outWidth and outHeight without allocating the
					// bitmap.
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					android.content.res.Configuration config = getResources().getConfiguration();
					if (config.locale.toString().contains(Locale.SIMPLIFIED_CHINESE.toString())) {//当前简体中文
					} else if (config.locale.toString().contains(Locale.ENGLISH.toString())) {//当前英文
					}
					BitmapFactory.decodeResource(mContext.getResources(), R.drawable.login_logo_big, options);
					int width = options.outWidth;
					int height = options.outHeight;
					// Falls back to 1.6 when the height is 0 so the division below stays defined.
					float imageWidthByHeight = 1.6f;
					if (height != 0) {
						imageWidthByHeight = (float) width / height;
					}
					// Height keeps the image's aspect at full screen width; e.g. an 800x500 image
					// gives ratio 1.6, and a 1080-pixel screen gives a 675-pixel logo.
					mShouldHeight = mScreenWidth / imageWidthByHeight;
					logo_big.getLayoutParams().height = (int) mShouldHeight;
					options.inJustDecodeBounds = false;
				}
			});
		}
	}

	/**
	 * Wires the keyboard resize listener, routes every clickable view to onClickEvent, and swaps
	 * the clear and show-password icons to match the focused field.
	 */
	@Override
	protected void setListener() {

		// A shrink always posts SMALLER; a growth posts BIGGER only when larger than the
		// softkey_valve dimension, so small layout jitters are ignored.
		resize_layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				// Example: oldh 1800 and h 1000 post SMALLER once, since the negative difference
				// cannot pass the second check; going back to 1800 gives +800, which posts BIGGER
				// if the valve is smaller.
				if (h < oldh) {
					change = SMALLER;
					Message msg = new Message();
					msg.what = MSG_RESIZE;
					msg.arg1 = change;
					mHandler.sendMessage(msg);
				}
				float ratio = h - oldh;
				float min = LoginActivity.this.getResources().getDimension(R.dimen.softkey_valve);
				if (ratio > min) {
					Message msg = new Message();
					msg.what = MSG_RESIZE;
					msg.arg1 = change;
					mHandler.sendMessage(msg);
				}
			}
		});
		topbarView.setLeftClickListener(this);
		login.setOnClickListener(this);
		bt_wxlogin.setOnClickListener(this);// 微信登陆按钮
		register.setOnClickListener(this);
		forget.setOnClickListener(this);
		forget2.setOnClickListener(this);
		wx_login.setOnClickListener(this);// 微信帐号登陆
		nosubmit.setOnClickListener(this);
		scan_submit.setOnClickListener(this);
		resize_layout.setOnClickListener(this);
		text_clear.setOnClickListener(this);
		text_view.setOnClickListener(this);
		text_idclear.setOnClickListener(this);
		tv_server.setOnClickListener(this);
		tv_server_register.setOnClickListener(this);
		tv_common_user.setOnClickListener(this);
		tv_subAccount.setOnClickListener(this);
		// Runs on focus gain and loss alike, since hasFocus is not read, so the clear icon follows
		// whichever field last changed focus.
		user_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				text_idclear.setVisibility(View.GONE);
				text_clear.setVisibility(View.VISIBLE);
				login.setBackgroundColor(mContext.getResources().getColor(R.color.color_00ace6));
			}
		});

		user_TenantId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				text_clear.setVisibility(View.GONE);
				text_idclear.setVisibility(View.VISIBLE);
				login.setBackgroundColor(mContext.getResources().getColor(R.color.color_00ace6));
			}
		});

		user_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				text_clear.setVisibility(View.GONE);
				text_idclear.setVisibility(View.GONE);
				text_view.setVisibility(View.VISIBLE);
				login.setBackgroundColor(mContext.getResources().getColor(R.color.color_00ace6));
			}
		});
		mSelect_serverIp.setOnClickListener(this);
	}

	/**
	 * Central click dispatcher; processLogic, onActivityResult and onResume also call it with
	 * looked-up views to simulate taps on login and on the tabs.
	 */
	@Override
	public void onClickEvent(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.topbar_left:
				finish();
				break;
			// Opens the registration page with request code 1; onActivityResult can take
			// credentials back from it and log in.
			case R.id.register:
				intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("category", 1);
				intent.putExtra("title", getResources().getString(R.string.btn_reg_new));
				String customID_reg = Configuration.getCustomID(mContext);
				// A configured customID is added as a query parameter so the page knows the build
				// it serves.
				if (StringUtil.isBlank(customID_reg)) {
					intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.register));
				} else {
					intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.register) + "?customID=" + customID_reg);
				}
				startActivityForResult(intent, 1);
				break;
			case R.id.nosubmit:
				//进入服务
				IntentUtil.openTemplateList(mContext, 17);
				break;
			// Both forget links go to the same page on the configured web host; without a host
			// only a toast shows.
			case R.id.forget:
			case R.id.forget2:
				String customID_for = Configuration.getCustomID(mContext);
				String forget_url = Configuration.getWebHost(mContext);
				if (StringUtil.isNotEmpty(forget_url)) {
					if (StringUtil.isBlank(customID_for)) {
						IntentUtil.openWeb(mContext, forget_url + mContext.getResources().getString(R.string.ForgetPasswordURL_DJ));
					} else {
						IntentUtil.openWeb(mContext, forget_url + mContext.getResources().getString(R.string.ForgetPasswordURL_DJ) + "?customID=" + customID_for);
					}
				} else {
					DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.server_webHost_null));
				}
				break;
			// Password login: checks the fields and the network, caches what was typed, then hands
			// off to processLogin.
			case R.id.login:
				mApplication.initPush();
				// Blocks double taps; every early return below re-enables it, and the login
				// callbacks re-enable it when the request ends.
				login.setClickable(false);
				if (StringUtil.isNotEmpty(user_TenantId.getText().toString())) {
					userTenantId = user_TenantId.getText().toString();
				} else {
					userTenantId = "";
				}

				// In sub-account mode the tenant ID is required before anything else is checked.
				if (StringUtil.isNotEmpty(CacheAppData.read(mContext, "loginType")) && CacheAppData.read(mContext, "loginType").equals("subAccount")
						&& StringUtil.isEmpty(userTenantId)) {
					DJToastUtil.showMessage(mContext, getResources().getString(R.string.login_tenantid_not_null));
					login.setClickable(true);
					return;
				}

				userName = user_name.getText().toString();
				// Typed credentials are cached before validation, so even a rejected attempt
				// overwrites the cached values.
				CacheAppData.keep(this, "userName", userName);
				userPassword = user_password.getText().toString();
				CacheAppData.keep(this, "userPassword", userPassword);
				// Public cloud deployments need the tenant ID on top of username and password;
				// private ones only the two.
				Boolean isPublicCloud = CacheAppData.readBoolean(this, "deployOnPublicCloud", false);
				if (isPublicCloud) {//公有云登录
					if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(userPassword) || StringUtil.isEmpty(userTenantId)) {
						DJToastUtil.showMessage(mContext, getResources().getString(R.string.login_not_null));
						login.setClickable(true);
						return;
					}
				} else {//私有云登录
					if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(userPassword)) {
						DJToastUtil.showMessage(mContext, getResources().getString(R.string.login_not_null));
						login.setClickable(true);
						return;
					}
				}
				if (!NetUtil.hasNetwork(mContext)) {
					DJToastUtil.showMessage(mContext, getResources().getString(R.string.login_check_net));
					login.setClickable(true);
					return;
				}

				// In either branch, account mode clears the tenant ID so only sub-account logins
				// send one.
				if (StringUtil.isEmpty(loginType_exit)) {
					final String loginType = CacheAppData.read(mContext, "loginType");
					if (StringUtil.isNotEmpty(loginType) && loginType.equals("account")) {//普通用户
						userTenantId = "";
					}
				} else {//这里是二级登录直接跳转到登录页
					final String loginType = CacheAppData.read(mContext, "loginType");
					if (StringUtil.isNotEmpty(loginType) && loginType.equals("account")) {//普通用户
						userTenantId = "";
					}
				}
				processLogin(userName, userPassword, userTenantId, "", false);
				break;
			case R.id.wx_login:
			case R.id.bt_wxlogin:
				// Only the newer button sets wx_new, which makes onBinded use the direct OAuth
				// exchange.
				if (bt_wxlogin == v) {
					wx_new = true;
				}
				wx_login();
				break;
			case R.id.text_clear:
				user_name.setText("");
				break;
			case R.id.text_idclear:
				user_TenantId.setText("");
				break;
			// Toggles password visibility and the icon, then moves the cursor back to the end of
			// the text.
			case R.id.text_view:
				isPasswordView = !isPasswordView;
				if (isPasswordView) {
					user_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					text_view.setImageResource(R.drawable.text_pressed);
				} else {
					user_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					text_view.setImageResource(R.drawable.text_normal);
				}
				Editable etable = user_password.getEditableText();
				Selection.setSelection(etable, etable.length());
				break;
			// Sends an SMS code: the phone must be exactly 11 digits, e.g. a 10-digit or
			// letter-containing entry only shows a hint.
			case R.id.vcode_view:
				userName = user_name.getText().toString();
				userPassword = user_password.getText().toString();
				userTenantId = user_TenantId.getText().toString();
				if (StringUtil.isEmpty(userName) || userName.length() != 11 || !TextUtils.isDigitsOnly(userName)) {
					DJToastUtil.showMessage(mContext, getResources().getString(R.string.hint_input_phone));
					return;
				}
				// The first message runs at once and drops count to 59, so the visible countdown
				// starts at 59.
				count = 60;
				mHandler.sendEmptyMessage(VCODE_COUNT_DOWN);
				sendVcode();
				break;
			// Registers this activity as scan listener before opening the scanner; results come
			// back under request code 2001.
			case R.id.scan_submit:
				intent = new Intent(this, QrcodeScanActivity.class);
				mApplication.setScanListener(this);
				startActivityForResult(intent, 2001);
				break;
			// Opens the bundled server chooser page in the app's cached language; category 26
			// tells WebActivity which page mode to use.
			case R.id.tv_server://选择服务器
				intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("web_url",
						"file:///android_asset/" + "OtherWebView/serviceChose.html" + "?locale=" + CacheAppData.read(mContext, "language"));
				intent.putExtra("category", 26);
				startActivity(intent);
				overridePendingTransition(R.anim.next_in_anim, R.anim.next_out_anim);
				break;
			// Builds the register URL from the checked server as ip:port; with no cached list
			// nothing happens, and with several checked the last one is used.
			case R.id.tv_server_register:
				String server = CacheAppData.read(this, "ip");
				ArrayList<ServerBean> gbList = FeedUtil.gson.fromJson(server, new TypeToken<ArrayList<ServerBean>>() {
				}.getType());
				if (gbList == null) {
					break;
				}
				String serverIp = null;
				for (ServerBean gb : gbList) {
					if (gb.getChecked()) {
						serverIp = gb.getIp() + ":" + gb.getPort();
					}
				}
				intent = new Intent();
				intent.setClass(this, WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("web_url", serverIp + "/register/register.html");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.tv_feedback:
				FeedbackPageUtil.goFeedbackPage(this, false);
				break;
			// The forgot-password page is served by the current mobile.host and gets the locale
			// and this app's package name.
			case R.id.tv_forgetpassword:
				String loginurl = CacheAppData.read(this, "mobile.host");
				String locale = CacheAppData.read(mContext, "language");
				String url = loginurl + "/html/forgetPassword.html?" + "locale=" + locale + "&appName=" + mContext.getPackageName();
				intent = new Intent(activity, WebActivity.class);
				intent.putExtra("web_url", url);
				startActivity(intent);
				break;
			case R.id.tv_cloud_register:
				String serverIp1 = Configuration.getMobileHost(DJUtil.application());
				intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("web_url", serverIp1 + "/register/register.html");
				startActivity(intent);
				break;
			// Switches to plain account mode: hides the tenant row, shrinks the form to 100dp, and
			// caches loginType account for the login checks.
			case R.id.tv_common_user:
				tv_common_user.setTextColor(activity.getResources().getColor(R.color.color_00ace6));// 给已选中的用户名字高亮
				tv_subAccount.setTextColor(activity.getResources().getColor(R.color.color_DFDFDF));// 将未选中的用户名字置灰色

				reten.setVisibility(View.GONE);
				view_tenantidline.setVisibility(View.GONE);
				view_common_userline.setVisibility(View.VISIBLE);
				view_subAccountline.setVisibility(View.GONE);
				tv_forgetpassword.setVisibility(View.VISIBLE);

				ViewGroup.LayoutParams params = ll_login.getLayoutParams();
				int x = Math.round(BlankFragment.convertDpToPixel(100, mContext));
				params.height = x;
				ll_login.setLayoutParams(params);

				CacheAppData.keep(mContext, "loginType", "account");

				break;
			// Switches to sub-account mode: shows the tenant row, grows the form to 125dp, hides
			// forgot-password, and caches loginType subAccount, which makes the tenant ID
			// mandatory.
			case R.id.tv_subAccount:
				tv_subAccount.setTextColor(activity.getResources().getColor(R.color.color_00ace6));// 给已选中的用户名字高亮
				tv_common_user.setTextColor(activity.getResources().getColor(R.color.color_DFDFDF));// 将未选中的用户名字置灰色

				reten.setVisibility(View.VISIBLE);
				view_tenantidline.setVisibility(View.VISIBLE);
				view_subAccountline.setVisibility(View.VISIBLE);
				view_common_userline.setVisibility(View.GONE);
				tv_forgetpassword.setVisibility(View.GONE);

				ViewGroup.LayoutParams params1 = ll_login.getLayoutParams();
				int z = Math.round(BlankFragment.convertDpToPixel(125, mContext));
				params1.height = z;
				ll_login.setLayoutParams(params1);

				CacheAppData.keep(mContext, "loginType", "subAccount");

				break;
			// Tapping the background closes the soft keyboard, which in turn triggers the BIGGER
			// resize path.
			case R.id.resize_layout:
				inputManager.hideSoftInputFromWindow(user_name.getWindowToken(), 2);
				break;
			default:
				break;
		}
	}

	/**
	 * Creates the WeChat API, fills the form from the intent or cache, may auto-login, applies the
	 * login mode, and registers the wx_web receiver.
	 */
	@Override
	protected void processLogic() {
		wx_api = WXAPIFactory.createWXAPI(this, Configuration.getWeChat(mContext));
		Intent intent = getIntent();
		mUsername = intent.getStringExtra("Username");
		mTenantId = intent.getStringExtra("Tenantid");

		// The cache is used only when the intent gives no username, and the tenant ID is taken
		// from the same source.
		if (StringUtil.isEmpty(mUsername)) {
			mUsername = CacheAppData.read(mContext, "Username");
			mTenantId = CacheAppData.read(mContext, "Tenantid");
		}
		mPassword = intent.getStringExtra("Password");
		mCommunityID = intent.getStringExtra("communityID");
		needAdd = intent.getBooleanExtra("needAdd", false);
		mCommunityName = intent.getStringExtra("communityName");
		visited = intent.getBooleanExtra("visited", false);
		if (!StringUtil.isEmpty(mUsername)) {
			user_name.setText(mUsername);
			user_TenantId.setText(mTenantId);
		}
		if (!StringUtil.isEmpty(mPassword)) {
			user_password.setText(mPassword);
		}
		// Auto-login runs only with both a username and a password, from share entry (from 2) or
		// the autoLogin extra.
		if ((mFrom == 2 || autoLogin) && (!StringUtil.isEmpty(mUsername) && !StringUtil.isEmpty(mPassword))) {
			onClickEvent(findViewById(R.id.login));
		}
		// A non-numeric value is caught silently, leaving login_switch 0 and skipping loginSwitch,
		// so the layout's own hints remain.
		String temp = getString(R.string.login_switch);
		if (temp != null) {
			try {
				login_switch = Integer.parseInt(temp);
				loginSwitch(login_switch);
			} catch (Exception e) {
			}
		}

		// Paired with unregisterReceiver in onDestroy; RECEIVER_NOT_EXPORTED limits it to
		// broadcasts sent inside the app.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("wx_web");
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Registration (1) and scan (2001) results share one path; 1001 is the community data form
	 * started by doEnterCommunity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
			case 2001:
				// Result 1 or 2002 with a username fills the form; only when a password also comes
				// back is login pressed.
				if (1 == resultCode || 2002 == resultCode) {
					if (data != null) {
						String tenantid = data.getStringExtra("tenantid");
						String usename = data.getStringExtra("username");
						String password = data.getStringExtra("password");
						if (!StringUtil.isEmpty(usename)) {
							user_TenantId.setText(tenantid);
							user_name.setText(usename);
							if (!StringUtil.isEmpty(password)) {
								user_password.setText(password);
								onClickEvent(findViewById(R.id.login));
							}
						}
					}
				}
				break;
			case 1001:
				// Result 1002 leaves to the main activity; result 1001 returns the community,
				// whose join is then retried without needAdd.
				if (1002 == resultCode) {
					mApplication.exitToMainActivity(mContext);
				} else if (1001 == resultCode) {
					MCommunity communitys = (MCommunity) data.getSerializableExtra("community");
					if (communitys != null && StringUtil.isNotEmpty(communitys.getcID())) {
						doEnterCommunity(communitys.getcID(), communitys, false);
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Chooses the login flow: SMS-code registration when login_switch is 1 and the call is not a
	 * WeChat login, otherwise a direct login.
	 */
	private void processLogin(String user, String pw, String userTenantId, String openID, boolean isWXLogin) {

		if (login_switch == 1 && !isWXLogin) {
			// The phone number and code register or verify the user; on success the content is
			// used as the password for the follow-up login.
			ServiceFactory.getLoginService(mContext).regByVcode(user, pw, new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>(errorHandler) {
				@Override
				public boolean onPreExecute() {
					progressShow(getResources().getString(R.string.processing_logining), false);
					return super.onPreExecute();
				}

				@Override
				public void onSuccess(MReturnData<String> data) {
					super.onSuccess(data);
					if (data.isSuccess()) {
						// 注册成功，用返回的密码自动登录
						toLogin(user + "_vCode", data.getContent(), DJCacheUtil.readCommunityID(), userTenantId, "", isWXLogin, true);
					} else {
						// Fail type -1 and -2 have dedicated messages; any other fail type gets
						// the generic failure text.
						if (data.getFailType() == -1) {
							ToastUtil.showMessage(mContext, getResources().getString(R.string.login_vcode_failed_errorCode));
						} else if (data.getFailType() == -2) {
							ToastUtil.showMessage(mContext, getResources().getString(R.string.login_vcode_failed_invaliduser));
						} else {
							ToastUtil.showMessage(mContext, getResources().getString(R.string.prompt_failure));
						}
					}
				}

				@Override
				public void onHandleFinal() {
					login.setClickable(true);
					super.onHandleFinal();
				}
			});
		} else {
			// The intent's community wins over the cached enterCommunityID; with fromChoose no
			// community is sent and the openID is dropped.
			String communityId = CacheAppData.read(mContext, "enterCommunityID");
			if (!fromChoose) {
				toLogin(user, pw, StringUtil.isEmpty(mCommunityID) ? communityId : mCommunityID, userTenantId, openID, isWXLogin, false);
			} else {
				toLogin(user, pw, null, userTenantId, "", isWXLogin, false);
			}
		}
	}

	/**
	 * Runs the login request; on success it caches credentials and routes by whether the account
	 * is activated and has a community, and on error it maps known error codes to messages.
	 */
	private void toLogin(final String user, final String pw, String communityId, String userTenantId, String openID, final boolean isWXLogin, final boolean isVCodeLogin) {
		// Resets the experience state before the request, and again on error or an unactivated
		// account.
		Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
		ServiceFactory.getLoginService(mContext).login(user, pw, communityId, userTenantId, openID, new DefaultDataCallbackHandler<Void, Void, MPersonCard>(errorHandler) {

			@Override
			public boolean onPreExecute() {
				// WeChat logins from the newer button run without the progress dialog.
				if (!wx_new) {
					progressShow(getResources().getString(R.string.processing_logining), false);
				}
				return super.onPreExecute();
			}

			@Override
			public void onSuccess(MPersonCard card) {
				super.onSuccess(card);

				// 增加IM集成 判断是否激活IM
				if (Configuration.isSupport(mContext, R.string.im_switch)) {
					String imtoken = DJCacheUtil.readToken();
					if (!StringUtil.isEmpty(imtoken)) {
					}
				}

				if (!isWXLogin) {
					// Suffix removal means a code login of 13800000000_vCode caches 13800000000 as
					// the username.
					CacheAppData.keep(mContext, "Username", user.replaceAll("_vCode", ""));
					CacheAppData.keep(mContext, "Tenantid", userTenantId.replaceAll("_vCode", ""));
					// Only password logins cache the password, so a code login leaves the previous
					// cached password in place.
					if (!isVCodeLogin) {
						CacheAppData.keep(mContext, "Password", pw);
					}
				}

				// hasCommunity follows whether the card carries a community ID; with no card it is
				// left unchanged.
				if (card != null && StringUtil.isEmpty(card.getcID())) {
					DJCacheUtil.keepBoolean(mContext, "hasCommunity", false);
				} else if (card != null && StringUtil.isNotEmpty(card.getcID())) {
					DJCacheUtil.keepBoolean(mContext, "hasCommunity", true);
				}

				// The account counts as activated only with a person ID and a non-null name;
				// otherwise the e3000 message shows.
				if (card != null && !StringUtil.isEmpty(card.getpID()) && card.getpName() != null) {//帐号已激活
					// No community on the card and no pending join: unless visited is set, the
					// user is sent to pick a community category.
					if (StringUtil.isEmpty(card.getcID()) && !needAdd) {
						if (!visited) {
							Intent intent = new Intent();
							intent.setClass(mContext, CommunityCategoryActivity.class);
							intent.putExtra("from", mFrom);
							intent.putExtra("category", 1);
							if (mFrom == 2) {
								SystemShareUtil.transShareBundle(intent, getIntent());
							}
							int mobileEnterType = CacheAppData.readInt(mContext, "mobile.enter.type", -1);
							// With enter type 1 the category intent is returned as result 13057
							// and this page closes instead of starting the page itself.
							if (mobileEnterType == 1) {
								setResult(13057, intent);
								finish();
							} else {
								startActivity(intent);
							}
							return;
						}
					} else {
						// Stores the community ID and name that came with the intent, not the ID
						// argument.
						if (StringUtil.isNotEmpty(communityId)) {
							DJCacheUtil.keepCommunityID(mCommunityID);
							DJCacheUtil.keep("communityName", mCommunityName);
						}
					}
					// Without a community ID the user goes to the main screen, or for share entry
					// (from 2) to the community screen with the share bundle.
					if (StringUtil.isEmpty(communityId)) {
						Intent intent = new Intent();
						intent.setClass(mContext, MainActivity.class);

						// 分享模块的处理
						if (mFrom == 2) {
							intent.setClass(mContext, MCommunityActivity.class);
							if (mFrom == 2) {
								SystemShareUtil.transShareBundle(intent, getIntent());
							} else {
								intent.putExtra("from", 5);
							}
						}
						startActivity(intent);
						finish();
					} else {
						// With a community ID it is cached and joined; needAdd decides where
						// doEnterCommunity goes afterwards.
						DJCacheUtil.keepCommunityID(communityId);
						if (needAdd) {
							doEnterCommunity(communityId, null, true);
						} else {
							doEnterCommunity(communityId, null, false);
						}
					}
				} else {//帐号未激活
					Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
					DJToastUtil.showMessage(mContext, ErrorCode.e3000.desc());
				}
				login.setClickable(true);
			}

			@Override
			public void onError(AppException exception) {
				Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);

				// 登陆失败重置色值
				login.setBackgroundColor(mContext.getResources().getColor(R.color.color_b3e6f8));
				progressHide();
				// 9001 shows the cached deviceInfo text in a dialog, 500 a server-update notice,
				// and e3006 and e3000 their own toasts.
				if (exception.getErrorCode() == 9001) {
					String mess = DJCacheUtil.read("deviceInfo");
					DialogUtil.showAlert(mContext, mContext.getString(R.string.alert_title_propmpt), mess, null, null,
							mContext.getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, false);
				} else if (exception.getErrorCode() == 500) {
					DJToastUtil.showMessage(mContext, mContext.getString(R.string.serverUpdate));
				} else if (exception.getErrorCode() == ErrorCode.e3006.code) {
					DJToastUtil.showMessage(mContext, mContext.getString(R.string.text_no_network_login));
				} else if (exception.getErrorCode() == ErrorCode.e3000.code) {//登陆用户未激活
					DJToastUtil.showMessage(mContext, mContext.getString(R.string.text_no_network_login) + "(code:3000)");
				} else if (!wx_new) {
					super.onError(exception);
				}
				login.setClickable(true);
			}

			// Runs after success or error, so the progress dialog is always closed here too.
			@Override
			public void onHandleFinal() {
				super.onHandleFinal();
				progressHide();
			}
		});
	}

	/**
	 * Joins the cached person to a community and decides the next screen from the returned fail
	 * tag or the community status.
	 */
	private void doEnterCommunity(final String communityID, final MCommunity communitys, final boolean needAdd) {
		ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(), communityID,
				new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler) {
					@Override
					public boolean onPreExecute() {
						progressShow(getResources().getString(R.string.processing_loading), false);
						return super.onPreExecute();
					}

					@Override
					public void onSuccess(MCommunityInfo managers) {
						super.onSuccess(managers);
						if (managers != null) {
							final MCommunity community = managers.getCommunity();
							Intent intent = new Intent();
							// Comparing through Integer.valueOf(1).equals works even when the fail
							// tag is null, which simple unboxing would not.
							if (Integer.valueOf(1).equals(managers.getFailTag())) {
								// Fail tag 1 shows the text_join_full notice; confirming caches
								// the community ID, name and short chain before leaving.
								showConfirmPrompt(null, mContext.getResources().getString(R.string.text_join_full), null, null, mContext.getResources()
										.getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										DJCacheUtil.keepCommunityID(community.getcID());
										DJCacheUtil.keep("communityName", community.getcName());
										DJCacheUtil.keep("communityShortChain", community.getShortChain());

										if (needAdd) {
											mApplication.exitToMainActivity(mContext);
										} else {
											finish();
										}
									}
								});
							} else if (Integer.valueOf(6).equals(managers.getFailTag())) {
								if (community.getIsFilledCol() != null) {
									// The filled-column flag is cached under the community ID plus
									// filledcol, e.g. c42filledcol for community c42.
									DJCacheUtil.keepInt(mContext, community.getcID() + "filledcol", community.getIsFilledCol());
								}
								intent.setClass(mContext, WebActivity.class);
								intent.putExtra("category", 22);
								intent.putExtra("canSkip", false); // 设置填写数据页面是否可以跳过
								intent.putExtra("web_url", Utils.getAddClectFormUrl(mContext, community));
								intent.putExtra("community", community);
								intent.putExtra("title", community.getcName());
								startActivityForResult(intent, 1001);
							} else if (community != null && community.getStatus() != null) {
								// Status 0 counts as joined: hasCommunity is set if needed and
								// status 0 cached, then needAdd leaves to the main activity,
								// otherwise result 16642 closes this page.
								if (community.getStatus() == 0) {
									if (!DJCacheUtil.readBoolean(mContext, "hasCommunity", false)) {
										DJCacheUtil.keepBoolean(mContext, "hasCommunity", true);
									}
									DJCacheUtil.keepStatusInt(mContext, 0);
									if (needAdd) {
										mApplication.exitToMainActivity(mContext);
									} else {
										setResult(16642);
										finish();
									}
								} else {
									// Any other status shows the pending-review prompt; confirming
									// caches the community just as the fail tag 1 path does.
									showConfirmPrompt(mContext.getResources().getString(R.string.processing_join_auditing),
											mContext.getResources().getString(R.string.qrcode_by_audit), null, null, mContext.getResources()
													.getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													DJCacheUtil.keepCommunityID(community.getcID());
													DJCacheUtil.keep("communityName", community.getcName());
													DJCacheUtil.keep("communityShortChain", community.getShortChain());
													if (needAdd) {
														mApplication.exitToMainActivity(mContext);
													} else {
														finish();
													}
												}
											});
								}
							}
						}
					}

					@Override
					public void onError(AppException exception) {
						super.onError(exception);
					}
				});
	}

	/**
	 * Checks that WeChat is installed, then starts the WeChat request at once when no username is
	 * cached or a WeChat login already happened.
	 */
	private void wx_login() {
		if (!wx_api.isWXAppInstalled()) {
			DJToastUtil.showMessage(mContext, getResources().getString(R.string.login_nonsupport_wechat));
			return;
		}
		boolean isWXLoginEd = CacheAppData.readBoolean(mContext, "wxLogined", false);
		mUsername = CacheAppData.read(mContext, "Username");
		mTenantId = CacheAppData.read(mContext, "Tenantid");
		if (StringUtil.isEmpty(mUsername) || isWXLoginEd) {
			wxLogin();
		} else {
			// A cached username from a password login leads to a confirmation first; choosing
			// WeChat sets wxLogined so the prompt is skipped next time.
			DialogUtil.showAlert(mContext, getResources().getString(R.string.prompt_login_wechat), getResources().getString(R.string.login_return_login), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, getResources().getString(R.string.btn_login_wechat), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					wxLogin();
					CacheAppData.keepBoolean(mContext, "wxLogined", true);
					dialog.dismiss();
				}
			}, true);
		}
	}

	/**
	 * Sends the WeChat auth request and starts the timeout; the answer arrives through onBinded or
	 * onCancel via the app's listener list.
	 */
	private void wxLogin() {
		isWXLoginIng = true;
		mApplication.getWxListeners().add(this);
		progressShow(getResources().getString(R.string.processing_waiting), false);
		// Resetting to 0 restarts the 20-tick timeout, which also lets the retry button in
		// InputHandler start over.
		wxcount = 0;
		mHandler.sendEmptyMessage(WXLOGIN_COUNT_DOWN);
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "login";
		// The state is remembered so onBinded's service path can tell a live request from one that
		// onCancel has cleared.
		wxLoginParam = req.state;
		wx_api.sendReq(req);
	};

	/**
	 * With the select-server-first switch, opens the server chooser whenever no server list is
	 * cached, and clears a pending WeChat progress on return.
	 */
	@Override
	protected void onStart() {
		if (Configuration.isCustomizationSupport(mContext, R.string.key_enter_selectServerPage_first)) {
			String server = CacheAppData.read(this, "ip");
			if (server == null) {
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("web_url",
						"file:///android_asset/" + "OtherWebView/serviceChose.html" + "?locale=" + CacheAppData.read(mContext, "language"));
				intent.putExtra("category", 26);
				startActivity(intent);
			}
			if (isWXLoginIng) {
				progressHide();
				isWXLoginIng = false;
			}
		}
		super.onStart();
	}

	/**
	 * Stops the WeChat timeout when the page is hidden, e.g. while the WeChat app is in front, so
	 * the failure dialog only counts visible time.
	 */
	@Override
	protected void onStop() {
		mHandler.removeMessages(WXLOGIN_COUNT_DOWN);
		super.onStop();
	};

	@Override
	protected void onDestroy() {
		// Releases the receiver registered in processLogic.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Inner handler for keyboard layout changes and the two one-second countdowns; every message
	 * is handled on the main thread.
	 */
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_RESIZE:
					// Keyboard hidden: the old layout shows the big logo again, the bottom bar
					// returns, and the inline forget link is hidden.
					if (msg.arg1 == BIGGER) {
						if (Configuration.isSupport(mContext, R.string.OldLoginPage_DJ)) {
							logo_small.setVisibility(View.GONE);
							logo_big.setVisibility(View.VISIBLE);
						}
						if (enterType == 0)
							nosubmit.setVisibility(View.VISIBLE);
						bottom.setVisibility(View.VISIBLE);
						if (Configuration.isSupport(mContext, R.string.modipassword_switch)) {
							forget.setVisibility(View.GONE);
						}
					} else {
						if (Configuration.isSupport(mContext, R.string.OldLoginPage_DJ)) {
							logo_big.setVisibility(View.GONE);
							logo_small.setVisibility(View.VISIBLE);
						}
						if (enterType == 0)
							nosubmit.setVisibility(View.GONE);
						bottom.setVisibility(View.GONE);
						if (Configuration.isSupport(mContext, R.string.modipassword_switch)) {
							forget.setVisibility(View.VISIBLE);
						}
					}
					// Customized builds or non-entry modes hide the trial entry without the tiyan
					// switch, overriding either branch above.
					if (Configuration.isCustomization(mContext) || enterType != 0) {
						if (!Configuration.isCustomizationSupport(mContext, R.string.tiyan_switch)) {
							nosubmit.setVisibility(View.GONE);
						}
					}
					break;
				case VCODE_COUNT_DOWN:
					vcode_view.setEnabled(false);
					// Counting from 60 with the first tick immediate, the label reaches 0 about 59
					// seconds later and the button is re-enabled.
					count--;
					if (count <= 0) {
						vcode_view.setEnabled(true);
						vcode_view.getRightText().setText(mContext.getResources().getString(R.string.login_vcode));
						// Also drops any queued tick so a second request cannot leave two chains
						// running.
						mHandler.removeMessages(VCODE_COUNT_DOWN);
					} else {
						vcode_view.getRightText().setText(count + mContext.getResources().getString(R.string.login_vcode_count));
						mHandler.sendEmptyMessageDelayed(VCODE_COUNT_DOWN, 1000);
					}
					break;
				case WXLOGIN_COUNT_DOWN:
					wxcount++;
					// The first tick is immediate, so the failure dialog shows about 19 seconds
					// after the request unless onStop removed the ticks.
					if (wxcount >= 20) {
						mHandler.removeMessages(WXLOGIN_COUNT_DOWN);
						progressHide();
						DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.login_wechat_failed), null, null, mContext.getResources().getString(
								R.string.btn_try_again), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								wxLogin();
							}
						}, true);
					} else {
						mHandler.sendEmptyMessageDelayed(WXLOGIN_COUNT_DOWN, 1000);
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Opens the URL carried in the wx_web extra in a WebActivity; broadcasts without that extra
	 * are ignored.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (StringUtil.isNotEmpty(intent.getStringExtra("wx_web"))) {
				String url = intent.getStringExtra("wx_web");
				Intent intent1 = new Intent();
				intent1.setClass(mContext, WebActivity.class);
				intent1.putExtra("web_url", url);
				startActivity(intent1);
				overridePendingTransition(R.anim.push_up_in, R.anim.hold);
			}
		}
	}

	/**
	 * Receives the WeChat auth code; wx_new exchanges it on a background thread, otherwise the
	 * app's service turns it into a username and password.
	 */
	@Override
	public void onBinded(final String code) {
		if (wx_new) {
			new AsyncTask<Void, Void, StringBuffer>() {

				@Override
				protected StringBuffer doInBackground(Void... params) {
					StringBuffer buffer = new StringBuffer();
					// Trades the code for an access token and openid, using the configured app ID
					// and secret; the raw response is cached as Wechat_access_token.
					String httpsUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Configuration.getWeChat(mContext) + "&secret="
							+ Configuration.getWeChatSecret(mContext) + "&code=" + code + "&grant_type=authorization_code";
					HttpURLConnection urlConn = null;
					try {
						URL url = new URL(httpsUrl);
						urlConn = (HttpURLConnection) url.openConnection();
						urlConn.setRequestMethod("GET");
						urlConn.getResponseCode();
						InputStream inputStream = urlConn.getInputStream();

						// Stream to buffer
						InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
						BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

						String str = null;
						while ((str = bufferedReader.readLine()) != null) {
							buffer.append(str);
						}
						bufferedReader.close();
						DJCacheUtil.keep("Wechat_access_token", String.valueOf(buffer));
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (urlConn != null) {
							urlConn.disconnect();
						}
					}
					// The token response is parsed into a map so its access_token and openid can
					// build the user-info request.
					Map<String, String> allClass = JSONUtil.parseJSON(String.valueOf(buffer), Map.class);
					httpsUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + allClass.get("access_token") + "&openid=" + allClass.get("openid");
					try {
						URL url = new URL(httpsUrl);
						urlConn = (HttpURLConnection) url.openConnection();
						urlConn.setRequestMethod("GET");
						urlConn.getResponseCode();
						InputStream inputStream = urlConn.getInputStream();

						// Stream to buffer
						InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
						BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

						String str = null;
						StringBuffer buffer1 = new StringBuffer();
						while ((str = bufferedReader.readLine()) != null) {
							buffer1.append(str);
						}
						bufferedReader.close();
						DJCacheUtil.keep("Wechat_userinfo", String.valueOf(buffer1));
						// Caches the openid together with the current server host so the binding
						// is tied to that server.
						DJCacheUtil.keep("wx_check", allClass.get("openid") + "_" + CacheAppData.read(mContext, "mobile.host"));//将openid和当前服务器IP存入缓存
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (urlConn != null) {
							urlConn.disconnect();
						}
					}

					// Returns the token response, not the user info, because onPostExecute only
					// needs its openid.
					return buffer;
				}

				@Override
				protected void onPostExecute(StringBuffer result) {
					Map<String, String> allClass = JSONUtil.parseJSON(String.valueOf(result), Map.class);
					// Re-runs the login with the last typed credentials plus the openid as the
					// WeChat identifier.
					processLogin(userName, userPassword, userTenantId, String.valueOf(allClass.get("openid")), false);
					super.onPostExecute(result);
				}
			}.execute();

		} else {
			// Codes that arrive after onCancel cleared wxLoginParam are ignored.
			if (StringUtil.isNotEmpty(code) && StringUtil.isNotEmpty(wxLoginParam)) {
				ServiceFactory.getWXLoginInfoService(mContext).getWXLoginInfo(code, new DefaultDataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>>(errorHandler) {
					@Override
					public boolean onPreExecute() {
						// isDestroyed exists from API 17; the progress is shown only while the
						// activity is still alive.
						if (Build.VERSION.SDK_INT >= 17) {
							if (!activity.isDestroyed()) {
								ProgressLoading.progressShow(mContext, getResources().getString(R.string.processing_logining), false);
							}
						}
						return super.onPreExecute();
					}

					@Override
					public void onSuccess(MReturnWXUser<WXUserInfo> data) {
						super.onSuccess(data);
						if (data.isSuccess()) {
							WXUserInfo info = data.getContent();
							if (info != null) {
								// The service supplies a username and password for the WeChat
								// user, which then go through the normal login flow.
								processLogin(info.getUsername(), info.getPassword(), "", "", false);
							}
							// Marked as a WeChat login once the service reports success, even if
							// no user info came back.
							CacheAppData.keepBoolean(mContext, "wxLogined", true);
						} else {
							ToastUtil.showMessage(mContext, getResources().getString(R.string.login_wechat_failed));
						}
					}
				});
			}
		}
	}

	/**
	 * Called when the user cancels in WeChat; hides progress and clears the request state.
	 */
	@Override
	public void onCancel() {
		progressHide();
		wxLoginParam = "";
	}

	/**
	 * Value 1 sets the phone and SMS-code form with the code button; any other value restores the
	 * username and password form.
	 */
	protected void loginSwitch(int switch_value) {
		switch (switch_value) {
			case 1:
				vcode_view.setVisibility(View.VISIBLE);
				vcode_view.setOnClickListener(this);
				user_name.setHint(getString(R.string.hint_input_phone));
				user_password.setHint(getString(R.string.hint_input_vcode));
				// The code is shown as plain text instead of masked.
				user_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				break;
			default:
				vcode_view.setVisibility(View.GONE);
				vcode_view.setOnClickListener(null);
				if (Configuration.onlyShowPhoneHint(mContext, R.string.OnlyShowPhoneHint_DJ)) {
					user_name.setHint(getString(R.string.hint_input_username_dj));
				} else {
					user_name.setHint(getString(R.string.hint_input_username));
				}
				user_password.setHint(getString(R.string.hint_input_password));
				user_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
		}
	}

	/**
	 * Requests an SMS code for userName, captured in onClickEvent; a failed reply or error undoes
	 * the countdown started before the call.
	 */
	protected void sendVcode() {
		ServiceFactory.getLoginService(mContext).sendVcode(userName, new DefaultDataCallbackHandler<Void, Void, MReturnData<Boolean>>(errorHandler) {
			@Override
			public void onSuccess(MReturnData<Boolean> data) {
				if (!data.isSuccess()) {
					vcode_view.setEnabled(true);
					vcode_view.getRightText().setText(mContext.getResources().getString(R.string.login_vcode));
					// Removing queued ticks stops the countdown from overwriting the restored
					// label.
					mHandler.removeMessages(VCODE_COUNT_DOWN);
					ToastUtil.showMessage(mContext, getResources().getString(R.string.prompt_failure));
				}
				super.onSuccess(data);
			}

			@Override
			public void onError(AppException exception) {
				vcode_view.setEnabled(true);
				vcode_view.getRightText().setText(mContext.getResources().getString(R.string.login_vcode));
				mHandler.removeMessages(VCODE_COUNT_DOWN);
				super.onError(exception);
			}
		});
	}

	/**
	 * Accepts only an action command whose code is action.uc.login.by.password; anything else is
	 * left for other listeners.
	 */
	@Override
	public boolean processScanResult(MCommand command) {
		if (MCommand.COMMAND_TYPE_ACTION.equals(command.getCommandType()) && "action.uc.login.by.password".equals(command.getAction().getCode())) {
			return true;
		}
		return false;
	}

	/**
	 * When canBack is false every key, not only Back, is consumed and ignored.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (canBack()) {
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}

	/**
	 * Looks at the top task only; exactly two activities blocks back, and any other count or a
	 * null list allows it.
	 */
	private boolean canBack() {
		boolean result = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> appProcesses = am.getRunningTasks(1);
		if (appProcesses != null) {
			ActivityManager.RunningTaskInfo taskInfo = appProcesses.get(0);
			if (taskInfo.numActivities == 2) {
				result = false;
			} else {
				result = true;
			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Adds the status bar height as top margin so the server icon sits below the transparent
	 * status bar that setStatusBar sets up.
	 */
	@Override
	public void setTitleBarPadding() {
		LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) mSelect_serverIp.getLayoutParams();
		if (lllp != null) {
			lllp.topMargin = getStatusBarHeight();
		}
	}

	/**
	 * Reselects the tab on each resume by simulating its click: the intent's loginType wins, then
	 * the cached one, and any value other than account means sub-account.
	 */
	@Override
	protected void onResume() {
		String login_type = CacheAppData.read(mContext, "loginType");
		if (StringUtil.isNotEmpty(loginType_exit)) {
			if (loginType_exit.equals("account"))
				onClickEvent(findViewById(R.id.tv_common_user));
			else
				onClickEvent(findViewById(R.id.tv_subAccount));

		} else {
			if (StringUtil.isNotEmpty(login_type))
				if (login_type.equals("account"))
					onClickEvent(findViewById(R.id.tv_common_user));
				else
					onClickEvent(findViewById(R.id.tv_subAccount));
		}

		super.onResume();
	}

	/**
	 * On Android M and up makes the status bar transparent and draws behind it, with dark icons
	 * only above M.
	 */
	@Override
	public void setStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
		setTitleBarPadding();
		//N 及以上去除状态栏的半透明遮罩
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
				Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
				field.setAccessible(true);
				field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Fixed page identifier reported to the base activity.
	 */
	@Override
	public String getPageID() {
		return "Login";
	}
}
