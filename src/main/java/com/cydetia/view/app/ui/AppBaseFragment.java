/*
 * Runs a portal home screen as a fragment: a native title bar with search, scan and a community
 * menu sits over an embedded WebView page. The page calls native code through a JavaScript
 * interface registered as "dj". Each call either starts an activity or loads data from the portal,
 * topic, group or feed services, from cache or network. Every asynchronous answer becomes a
 * JSReturnParam sent to handler with what 9, which loads its string form into the WebView so the
 * page's callback id gets the result. Broadcasts link the page to the rest of the app:
 * "notification" refreshes the unread badge, "topic" pushes home unread counts into the page,
 * "refreshData" asks the page to reload, and one-shot "comment" receivers report a sent comment,
 * with every receiver registered here unregistered in onDestroy.
 */
package com.cydetia.view.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.onActivityForResult.OnActivityForResultUtils;
import com.cydetia.mobile.android.framework.component.onActivityForResult.SimpleOnActivityForResultCallback;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.PortalAllGroupProvider;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.app.view.NotifyErrorView;
import com.cydetia.view.app.view.NotifyProgressView;
import com.cydetia.view.app.widget.PullToRefreshLayout;
import com.cydetia.view.app.widget.PullableWebView;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.contact.ui.GroupSearchActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.model.js.JSAddCommentParam;
import com.cydetia.view.other.component.webview.model.js.JSCreateFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPicDownloadParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalAllGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalProductParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalTopicParam;
import com.cydetia.view.other.component.webview.model.js.JSProductParam;
import com.cydetia.view.other.component.webview.model.js.JSRequestJoinParam;
import com.cydetia.view.other.component.webview.model.js.JSReturnParam;
import com.cydetia.view.other.component.webview.model.js.JSShowPortalDetailParam;
import com.cydetia.view.other.component.webview.model.js.JSShowPortalErrorParam;
import com.cydetia.view.other.component.webview.model.js.JSShowPortalListParam;
import com.cydetia.view.other.component.webview.model.js.JSTabFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSTopicParam;
import com.cydetia.view.other.component.webview.model.js.PromptParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.webview.util.DefaultWebChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.touchPortalTopicUtil;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Also acts as the scan listener: the scan button registers this instance with the application,
 * and processScanResult filters the commands that come back.
 */
public class AppBaseFragment extends BaseFragment implements IProcessScanListener{
	//处理频繁加载出错问题
	private static final int SHOW_ERROR = 1;
	/**
	 * Handler code that hides notifyProgressView. The same handler treats SHOW_ERROR (1) as a
	 * request to show the error overlay, and 9 as a JavaScript reply for the page.
	 */
	protected static final int PROCESS_GONE = 10;
	/**
	 * Set in initData; every JS request for portal groups, lists, feeds or products goes through
	 * this one instance, so it is null until initData has run.
	 */
	protected PortalService portalService;
	//接口内返回参数
	public static int RESPONSE_CODE_READ_CACHE = 1;
	public static int RESPONSE_CODE_NEED_UPDATE = 2;
	public static int RESPONSE_CODE_IS_NEW = 3;
	public static int RESPONSE_CODE_FAILED = 4;
	public static int RESPONSE_CODE_TO_VISITOR = 101;//去体验
	public static int RESPONSE_CODE_TO_MEMBER = 110;//去成员身份
	public static HashMap<String, String> LinkConfig = new HashMap<String, String>();
	/**
	 * Read from DJCacheUtil once in initData. Many interface methods call
	 * DJCacheUtil.readCommunityID() afresh instead, so the two can differ if the cached community
	 * changes while this fragment lives.
	 */
	protected String mCommunityID;
	protected String mCommunityName;
	protected String mUserID;
	
	protected RelativeLayout rl_app_bg;
	protected RelativeLayout topbarView;
	protected ImageView iv_title;
	protected IconView icon_search;
	protected IconView icon_scan;
	protected View button_menu;
	private TextView icon_switch;
	protected View scan;
	protected View ll_search;
	
	protected TextView errortv;
	
	protected View notification_unread;
	protected PullableWebView appView;
	protected TextView community_name2;
	protected View notifyView;
	protected NotifyProgressView notifyProgressView;
	protected NotifyErrorView notifyErrorView;
	protected PullToRefreshLayout pullToRefreshLayout;
	
	protected TextView tv_qrcode;
	
	/**
	 * Registered in setListener for the notification, topic and refreshData actions. onDestroy
	 * unregisters it and sets it to null, so it is unregistered at most once.
	 */
	private MessageReceiver messageReceiver;

	/**
	 * 记录动态注册的广播接收器
	 */
	private List<BroadcastReceiver> broadcastReceivers = null;

	/**
	 * Feeds most recently handed to the page by requestFeedIn, already cleaned by
	 * getReplaceContent. A page 1 request clears it and later pages append. showFeedDetailIn and
	 * addCommentIn search it by feed id before asking the feed service.
	 */
	private List<MFeed> webFeedList = new ArrayList<MFeed>();

	@Override
	protected int getContentView() {
		return R.layout.fragment_app;
	}

    @Override
    public String getPageID() {
        return "AppHome";
    }
    
	@SuppressLint("HandlerLeak")
	@Override
	protected void initData(Bundle savedInstanceState) {
		// findView's community lookup and the JS feed requests read mCommunityID, so it stays null
		// until this line runs.
		mCommunityID = DJCacheUtil.readCommunityID();
		mCommunityName = DJCacheUtil.read("communityName");
		mUserID = DJCacheUtil.readPersonID();
		portalService = ServiceFactory.getPortalService(mContext);
	}
	@Override
	protected void findView() {
		rl_app_bg = (RelativeLayout) findViewById(R.id.rl_app_bg);
		topbarView = (RelativeLayout) findViewById(R.id.topbarView);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		button_menu = (View) findViewById(R.id.button_menu);
		icon_switch = (TextView) findViewById(R.id.icon_switch);
		icon_search =  (IconView) findViewById(R.id.icon_search);
		icon_scan = (IconView) findViewById(R.id.icon_scan);
		errortv = (TextView) findViewById(R.id.errortv);
		// The custom switch icon text replaces the layout's text only when that string resource is
		// non-empty. Later checks can overwrite it, so the last matching rule wins: experience
		// mode sets the go-back icon, and the fixed company key sets the share-list icon.
		if(StringUtil.isNotEmpty(mContext.getResources().getString(R.string.icon_custom_switch))){
			icon_switch.setText(mContext.getResources().getString(R.string.icon_custom_switch));
		}
		scan = findViewById(R.id.scan);
		// A hidden scan button is INVISIBLE and keeps its space in the title bar, while a disabled
		// search below is GONE and gives up its space.
		if(Configuration.isSupport(mContext, R.string.canshowscan_switch)){
			scan.setVisibility(View.VISIBLE);
        }else{
        	scan.setVisibility(View.INVISIBLE);
        }
		ll_search = findViewById(R.id.ll_search);
		if(!Configuration.isSupport(mContext, R.string.canshowsearch_switch)){
			ll_search.setVisibility(View.GONE);
		}
		if(Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)){
			icon_switch.setText(R.string.icon_goback);
		}
		//当前用户是否是自己的社区，可以管理
		if(!Configuration.isCanShowSwitchCommunity(mContext)){
			// When switching community isn't allowed, the menu is hidden unless the switch setting
			// is exactly "M". With "M", the first visible fragment's string form is checked; a
			// null fragment gives "null", which passes. If it doesn't contain AppSubFragment, a
			// logged-in user's communities are fetched.
			if(!(mContext.getString(R.string.canshowswitchcommunity_switch).equals("M"))){
				button_menu.setVisibility(View.INVISIBLE);
			}else if(!String.valueOf(getVisibleFragment()).contains("AppSubFragment")){
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(StringUtil.isNotEmpty(DJCacheUtil.readToken())){
							ServiceFactory.getCommunityService(mContext).getCommunityMsg(DJCacheUtil.readPersonID(), mCommunityID, new DataCallbackHandler<Void, Void, List<KeyValue<MCommunity,Integer>>>(){
								@Override
								public void onSuccess(List<KeyValue<MCommunity, Integer>> list) {
									// The menu is shown only for two or more communities. With one
									// community the menu keeps the visibility the layout gave it.
									if(list.size() > 1){
										button_menu.setVisibility(View.VISIBLE);
									}
									
									super.onSuccess(list);
								}
							});
						}
					}
				});
			}
		}
		// Compares against one fixed company key. onClickEvent uses the same check to send the
		// menu button to a web category list.
		if(getString(R.string.company_key).equals("6816471952741844684")){
			icon_switch.setText(R.string.icon_fenxiangliebiao);
		}
		notification_unread = findViewById(R.id.unread_message);
		appView =  (PullableWebView)findViewById(R.id.appView);
		// Runs after appView is assigned, because it configures that instance and installs its
		// clients and the "dj" interface.
		settingWebView();
		community_name2 = (TextView) findViewById(R.id.community_name2);
		notifyView = findViewById(R.id.notifyView);
		notifyProgressView = (NotifyProgressView)findViewById(R.id.notifyProgressView);
		notifyErrorView = (NotifyErrorView)findViewById(R.id.notifyErrorView);
		pullToRefreshLayout =  (PullToRefreshLayout) findViewById(R.id.refresh_view); 
	}
	
	/**
	 * 初始化需要管理状态的view
	 */
	@Override
	protected void addCutomeViews() {
		// notifyProgressView joins the base class's custom views before super runs.
		addCustomViews(notifyProgressView);
		super.addCutomeViews();
	}
	
	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		// Title bar background and the text colors of the community name and the three icons come
		// from the theme's titleBackGroundColor and themeTitleColor, with topbar_blue and white as
		// fallbacks.
		topbarView.setBackgroundColor(ThemeEngine.getInstance()
				.getColor("titleBackGroundColor", R.color.topbar_blue));
		community_name2.setTextColor(ThemeEngine.getInstance().getColor(
				"themeTitleColor", R.color.color_white));
		icon_switch.setTextColor(ThemeEngine.getInstance().getColor(
				"themeTitleColor", R.color.color_white));
		icon_search.setTextColor(ThemeEngine.getInstance().getColor(
				"themeTitleColor", R.color.color_white));
		icon_scan.setTextColor(ThemeEngine.getInstance().getColor(
				"themeTitleColor", R.color.color_white));
	}


	//-----------------------监听器-----------------------
	
	/**
	 * 设置监听器
	 */
	@Override
	protected void setListener() {
		ll_search.setOnClickListener(this);
		button_menu.setOnClickListener(this);
		// The receiver is registered on mContext, and onDestroy must unregister it there.
		// MessageReceiver.onReceive splits the three actions.
		messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("notification");
        filter.addAction("topic");
        filter.addAction("refreshData");
        mContext.registerReceiver(messageReceiver, filter); 
        scan.setOnClickListener(this);
        
	}
	
	/**
	 * 监听点击事件入口（控件的具体监听事件将会由该方法实现，所有控件的监听都会在此执行）
	 */
	@Override
	public void onClickEvent(View v) {
		// Every click registered in setListener ends up here, dispatched on the view id.
		switch (v.getId()) {
		case R.id.ll_search:
			IntentUtil.openIntent(mContext, GlobalSearchActivity.class);
			break;
		case R.id.button_menu:
			// For the fixed company key the menu opens a web category list with category 21. The
			// token and community id are appended straight onto the configured URL with no
			// separator, so that URL has to end in ? or & already.
			if(getString(R.string.company_key).equals("6816471952741844684")){//特定站点做特殊处理
				String Url = Configuration.getCategoryListUrl(mContext);
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("category", 21);
				intent.putExtra("web_url", Url+"accessToken="+DJCacheUtil.readToken()+"&companyID="+DJCacheUtil.readCommunityID());
				startActivity(intent);
			}else{
				// With no token, the community category screen opens with noLogin 2. With a token
				// but no community, outside experience mode, it opens with noLogin 3.
				if(StringUtil.isEmpty(DJCacheUtil.readToken())){
					Intent intent = new Intent(mContext,CommunityCategoryActivity.class);
					intent.putExtra("noLogin", 2);
					startActivity(intent);
				}else{
					if(!DJCacheUtil.readBoolean(mContext, "hasCommunity", false) && Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)){//提示去添加站点或体验流程
						Intent intent = new Intent(mContext,CommunityCategoryActivity.class);
						intent.putExtra("noLogin", 3);
						startActivity(intent);
					}else{
						// In experience mode, the formal state clears the experienced cache,
						// resets the state to ExpStateNo, returns to the main activity, then opens
						// the community picker and template list 16. Any other experience state
						// opens only template list 17.
						if(Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)){
							if(Configuration.ExpState.ExpStateFormal == Configuration.getMISEXP(mContext)){//体验流程后
								DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeExperienced);
								Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
								mApplication.exitToMainActivity(mContext);
								Intent i = new Intent(mContext, MCommunityActivity.class);
	                            startActivityForResult(i, 0);
								IntentUtil.openTemplateList(mContext, 16);
							}else{//点击应用模板
								IntentUtil.openTemplateList(mContext, 17);
							}
						}else{
							// Outside experience mode the community picker opens for result with a
							// slide-up transition.
							Intent i = new Intent(mContext, MCommunityActivity.class);
			                startActivityForResult(i, 0);
			                mActivity.overridePendingTransition(R.anim.push_up_in,
									R.anim.hold);
						}
					}
				}
			}
			break;
		case R.id.scan:
			// Only non-experience users can scan; everyone else gets the no-login hint. The
			// fragment becomes the application's scan listener right after the scanner is
			// launched, so processScanResult receives the decoded command.
			if(Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)){
				startActivityForResult(new Intent(mContext, QrcodeScanActivity.class), 0);
				mApplication.setScanListener(this);
				mActivity.overridePendingTransition(R.anim.push_up_in,
						R.anim.hold);
			}else{
				DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void processLogic() {
		// No badge work without a cached community id, because setNotificationUnRead compares map
		// keys against it.
		if (StringUtil.isNotEmpty(mCommunityID)) {
			setNotificationUnRead(mCommunityID);
		}
	}
	
    /**
     * Sums the current user's unread notification counts across other communities and shows the
     * badge when the sum is positive. Empty keys, the given community's key, the key "20000" and
     * null counts are skipped. For example, {A:3, current:5, 20000:2, B:null} gives 3 and shows
     * the badge; unread items only in the current community give 0 and hide it. In experience mode
     * the badge is left as it is. mCommunityId must not be null.
     */
    public void setNotificationUnRead(String mCommunityId) {
    	if(Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)){
		    NotificationDao notificactionDao = new NotificationDao(mContext);  
	        HashMap<String, Integer> unReadMap = notificactionDao.findAllNotificationUnreadByUid(mUserID); 
	        int newCountTmp = 0;
			if (unReadMap != null) {
				for (Map.Entry<String, Integer> entry : unReadMap.entrySet()) {
					if (StringUtil.isEmpty(entry.getKey()) || mCommunityId.equals(entry.getKey()) || 
							"20000".equals(entry.getKey()) || entry.getValue() == null) {
						continue;
					}
					newCountTmp += entry.getValue(); 
				}
			}
	        int newCount = newCountTmp;
	        if (null != notification_unread) {
                if (newCount > 0) {
                	notification_unread.setVisibility(View.VISIBLE);
                } else {
                	notification_unread.setVisibility(View.GONE);
                }
            }
    	}
    }
	
	//---------------------------------------------------------js实现-----------------------------------------------------------------------
	private void settingWebView(){
		// A zero color plus alpha 0 on the background drawable make the WebView transparent, so
		// whatever lies behind it in the layout shows through.
		appView.setBackgroundColor(0);
		appView.getBackground().setAlpha(0);
		WebSettings webSettings = appView.getSettings();
		webSettings.setSupportMultipleWindows(false);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// setDisplayZoomControls exists from Honeycomb on, hence the guard. Pinch zoom stays on
		// while the on-screen zoom buttons are hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			hiddenZoomControls(webSettings);
		}
		// Settings
		webSettings.setAllowFileAccess(true);
		// From Jelly Bean on, pages loaded from file URLs may not read other files or reach other
		// origins; general file and content access stays allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
		}
		webSettings.setAllowContentAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setBlockNetworkImage(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		// LOAD_NO_CACHE sends every page load to the network. DOM storage is turned off just
		// below, while the database is turned on.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSaveFormData(false);
		//HTML5 API
		webSettings.setDomStorageEnabled(false);
		webSettings.setGeolocationEnabled(true);//定位
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDatabaseEnabled(true);
		//设置标识
		String userAgentString = webSettings.getUserAgentString() + new WebViewUserAgent(mContext);
		webSettings.setUserAgentString(userAgentString);
		appView.setWebViewClient(new DefaultWebViewClient(appView,null, true,null,null,mContext){
			@Override
			public void onPageFinished(WebView view, String url) {
				// A finished load hides any error overlay left from an earlier failure. A
				// SHOW_ERROR already scheduled by showPortalErrorIn can still show it again a
				// second later.
				if(notifyView.getVisibility() == View.VISIBLE) {
					notifyView.setVisibility(View.INVISIBLE);
					errortv.setVisibility(View.INVISIBLE);
				}
				// This fragment's own MessageReceiver catches this broadcast, fetches the home
				// unread counts and pushes them into the page that just loaded.
				Intent intent = new Intent();
				intent.setAction("topic");
				intent.putExtra("type", "topic_unread");
				mContext.sendBroadcast(intent);
				// With the portal transition animation on and a MainActivity host, the host's
				// loading animation is dismissed. The status bar then takes the theme title color
				// in every case.
				if(Configuration.isSupport(mContext, R.string.PortalTransitionAnimation)){
					if(getActivity() instanceof MainActivity){
						BaseActivity.setStatusBar(ThemeEngine.currentColorPro.get("titleBackGroundColor"));
						((MainActivity)getActivity()).hideLoadingAnimation();
					}
				}
				BaseActivity.setStatusBar(ThemeEngine.currentColorPro.get("titleBackGroundColor"));
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Load errors get the same animation and status-bar handling as a finished page,
				// so the loading animation is dismissed on failure too.
				if(Configuration.isSupport(mContext, R.string.PortalTransitionAnimation)){
					if(getActivity() instanceof MainActivity){
						BaseActivity.setStatusBar(ThemeEngine.currentColorPro.get("titleBackGroundColor"));
						((MainActivity)getActivity()).hideLoadingAnimation();
					}
				}
				BaseActivity.setStatusBar(ThemeEngine.currentColorPro.get("titleBackGroundColor"));
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			
		});
		appView.setWebChromeClient(new DefaultWebChromeClient() {
			
			@Override
			public void chooseFile(ValueCallback<Uri> uploadFile, Intent acceptType) {
			}
			
		});
		// Every JS-callable method below answers by sending a JSReturnParam with what 9 to
		// handler, and handler loads it into appView. Success carries the filled param; failure
		// carries the param or a picID map. Both keep the page's callback id.
		appView.addJavascriptInterface(new DJJavascriptImplOriginal(mActivity, appView){
			/**
			 * 以分类形式获取已加入或未加入的站点信息
			 */
			@Override
			public void requestPortalGroupIn(final JSPortalGroupParam portalParam) {
				// isCache chooses between the service's cached copy, which takes only a count, and
				// a paged network load; both send the same reply shape. super runs as soon as the
				// load has started, before any reply arrives.
				if(portalParam.isCache()){
					portalService.loadPortalGroupInCache(DJCacheUtil.readCommunityID(), portalParam.getCount(), new DefaultDataCallbackHandler<Void, Void, List<MPortalGroup>>() {
						@Override
						public void onSuccess(List<MPortalGroup> mPortalGroups) {
							Logger.E("success", "requestPortalGroupIn");
							Message msg = new Message();
							msg.what = 9;
							portalParam.setData(mPortalGroups);
							msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onSuccess(mPortalGroups);
						}
						
						@Override
						public void onError(AppException e) {
							Message msg = new Message();
							msg.what = 9;
							msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onError(e);
						}
					});
				}else{
					portalService.loadPortalGroup(DJCacheUtil.readCommunityID(), portalParam.getPage(), portalParam.getCount(), new DefaultDataCallbackHandler<Void, Void, List<MPortalGroup>>() {
						@Override
						public void onSuccess(List<MPortalGroup> mPortalGroups) {
							Logger.E("success", "requestPortalGroupIn");
							Message msg = new Message();
							msg.what = 9;
							portalParam.setData(mPortalGroups);
							msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onSuccess(mPortalGroups);
						}
						
						@Override
						public void onError(AppException e) {
							Message msg = new Message();
							msg.what = 9;
							msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onError(e);
						}
					});
				}

				super.requestPortalGroupIn(portalParam);
			}
			
			/**
			 * 添加站点
			 */
			@Override
			public void requestAllGroupIn(final JSPortalAllGroupParam portalParam) {
				if(portalParam.isCache()){
					portalService.loadAllGroupInCache(DJCacheUtil.readCommunityID(), portalParam.getCount(), new DefaultDataCallbackHandler<Void, Void, List<MGroup>>() {
						@Override
						public void onSuccess(List<MGroup> mGroupList) {
							Message msg = new Message();
							msg.what = 9;
							if(mGroupList != null){
								Logger.E("success", "requestAllGroupIn");
								// Page 1 returns the raw MGroup list. Page 0 converts each group
								// to an MPortalGroup, mapping gID to groupID, gName to groupName,
								// logo to groupLogo and desc to content. Any other page returns
								// the raw list, so page 0 with two groups sends two MPortalGroup
								// objects. A null list leaves data unset on this cache path.
								if(portalParam.getPage() == 1){
									portalParam.setData(mGroupList);
								}else if(portalParam.getPage() == 0){
										List<MPortalGroup> mPortalGroups = new ArrayList<MPortalGroup>();
										for(MGroup group : mGroupList){
											MPortalGroup mPortalGroup = new MPortalGroup();
											mPortalGroup.setGroupID(group.getgID());
											mPortalGroup.setGroupName(group.getgName());
											mPortalGroup.setGroupLogo(group.getLogo());
											mPortalGroup.setContent(group.getDesc());
											mPortalGroups.add(mPortalGroup);
										}
										portalParam.setData(mPortalGroups);
								}else{
										portalParam.setData(mGroupList);
								}
							}
							msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onSuccess(mGroupList);
						}
						
						@Override
						public void onError(AppException e) {
							Message msg = new Message();
							msg.what = 9;
							msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onError(e);
						}
					});
				}else{
					portalService.loadAllPortalGroup(DJCacheUtil.readCommunityID(), portalParam.getPage(), portalParam.getCount(), new DefaultDataCallbackHandler<Void, Void, List<MGroup>>(){
						@Override
						public void onSuccess(List<MGroup> mGroupList) {
							Message msg = new Message();
							msg.what = 9;
							// Same page mapping as the cache path. Here a null list is replaced by
							// an empty list, so the page always receives a data field.
							if(mGroupList != null){
								Logger.E("success", "requestAllGroupIn");
								if(portalParam.getPage() == 1){
									portalParam.setData(mGroupList);
								}else if(portalParam.getPage() == 0){
									List<MPortalGroup> mPortalGroups = new ArrayList<MPortalGroup>();
									for(MGroup group : mGroupList){
										MPortalGroup mPortalGroup = new MPortalGroup();
										mPortalGroup.setGroupID(group.getgID());
										mPortalGroup.setGroupName(group.getgName());
										mPortalGroup.setGroupLogo(group.getLogo());
										mPortalGroup.setContent(group.getDesc());
										mPortalGroups.add(mPortalGroup);
									}
									portalParam.setData(mPortalGroups);
								}else{
									portalParam.setData(mGroupList);
								}
							}else{
								portalParam.setData(new ArrayList<MGroup>());
							}
							msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onSuccess(mGroupList);
						}
						
						@Override
						public void onError(AppException e) {
							Message msg = new Message();
							msg.what = 9;
							msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onError(e);
						}
					});
				}
				super.requestAllGroupIn(portalParam);
			}
			
			/**
			 * 门户列表
			 */
			@Override
			public void requestPortalListIn(final JSShowPortalListParam portalListParam) {
				// The cached list needs only count and tag id. The network path also sends a page
				// number and the current longitude and latitude.
				if(portalListParam.isCache()){
					portalService.loadPortalListInCache(portalListParam.getCount()+"", DJCacheUtil.readCommunityID(),portalListParam.getTagID(), new DefaultDataCallbackHandler<Void, Void, List<Map<String,Object>>>(){
						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(List<Map<String,Object>> datas) {
							Logger.E("success", "requestPortalListInCache");
							Message msg = new Message();
							msg.what = 9;
							portalListParam.setData((List<Map<String,Object>>)datas);
							msg.obj = JSReturnParam.success(portalListParam.getCallbackId(), portalListParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onSuccess(datas);
						}
						@Override
						public void onError(AppException e) {
							Message msg = new Message();
							msg.what = 9;
							msg.obj = JSReturnParam.fail(portalListParam.getCallbackId(), portalListParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onError(e);
						}
					});
				}else{
					// A network request with no tag id returns at once: no service call, no reply
					// to the page and no call to super.
					if(StringUtil.isEmpty(portalListParam.getTagID())) return;
					int page = 1;
					// A page the page didn't supply defaults to 1, and both numbers go to the
					// service as strings.
					if(portalListParam.getPage() == null){
						page = 1;
					}else{
						page = portalListParam.getPage();
					}
					portalService.loadPortalList(page+"", portalListParam.getCount()+"",DJCacheUtil.readCommunityID(), portalListParam.getTagID(), LocationService.getLongitude(), LocationService.getLatitude(),  new DefaultDataCallbackHandler<Void, Void, List<Map<String,Object>>>(){
						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(List<Map<String,Object>> datas) {
							Logger.E("success", "requestPortalListIn");
							Message msg = new Message();
							msg.what = 9;
							portalListParam.setData((List<Map<String,Object>>)datas);
							msg.obj = JSReturnParam.success(portalListParam.getCallbackId(), portalListParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onSuccess(datas);
						}
						@Override
						public void onError(AppException e) {
							Message msg = new Message();
							msg.what = 9;
							msg.obj = JSReturnParam.fail(portalListParam.getCallbackId(), portalListParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onError(e);
						}
					});
				}
				super.requestPortalListIn(portalListParam);
			}

		/**
		 * 获取门户动态列表
		 */
		@Override
		public void requestPortalFeedIn(final JSPortalFeedParam portalParam) {
			// Feeds from either source go through replaceAllstr, which edits the PortalFeed
			// objects in place, before they are attached to the reply. The network path always
			// asks for page 1.
			if(portalParam.isCache()){
				portalService.loadPortalFeedInCache(mCommunityID, portalParam.getTagID(), portalParam.getTagName(), portalParam.getCount(), new DefaultDataCallbackHandler<Void,Void,List<PortalFeed>>() {
					
					@Override
					public void onSuccess(List<PortalFeed> datas) {
						replaceAllstr(datas);
						Logger.E("success", "requestPortalFeedIn");
						Message msg = new Message();
						msg.what = 9;
						portalParam.setData(datas);
						msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
						AppBaseFragment.this.handler.sendMessage(msg);
						super.onSuccess(datas);
					}
					
					@Override
					public void onError(AppException e) {
						Message msg = new Message();
						msg.what = 9;
						msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
						AppBaseFragment.this.handler.sendMessage(msg);
						super.onError(e);
					}
				});
			}else{
				portalService.loadPortalFeed(mCommunityID, portalParam.getTagID(), portalParam.getTagName(), 1, portalParam.getCount(), null, new DefaultDataCallbackHandler<Void,Void,List<PortalFeed>>() {
					@Override
					public void onSuccess(List<PortalFeed> datas) {
						Logger.E("success", "requestPortalFeedIn");
						replaceAllstr(datas);
						Message msg = new Message();
						msg.what = 9;
						portalParam.setData(datas);
						msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
						AppBaseFragment.this.handler.sendMessage(msg);
						super.onSuccess(datas);
					}
					
					@Override
					public void onError(AppException e) {
						Message msg = new Message();
						msg.what = 9;
						msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
						AppBaseFragment.this.handler.sendMessage(msg);
						super.onError(e);
					}
				});
			}
			super.requestPortalFeedIn(portalParam);
		}
		
		/**
			 * 获取商品列表(最新)
			 */
			@Override
            public void requestPortalProductIn(final JSPortalProductParam portalParam) {
				// Cache and network follow the same reply pattern. The network call sends the page
				// as a string, together with the current location.
				if(portalParam.isCache()){
					portalService.loadPortalProductInCache(DJCacheUtil.readCommunityID(), portalParam.getCount(), new DataCallbackHandler<Void, Void, List<MPortalProduct>>(){
						@Override
						public void onSuccess(List<MPortalProduct> mPortalProducts) {
							Message msg = new Message();
							msg.what = 9;
							portalParam.setData(mPortalProducts);
							msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onSuccess(mPortalProducts);
						}
						@Override
						public void onError(AppException e) {
							Message msg = new Message();
							msg.what = 9;
							msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onError(e);
						}
					});
				}else{
					portalService.loadPortalProduct(portalParam.getPage()+"", portalParam.getCount(), DJCacheUtil.readCommunityID(), portalParam.getTagID(), LocationService.getLongitude(), LocationService.getLatitude(), new DataCallbackHandler<Void, Void, List<MPortalProduct>>(){
						@Override
						public void onSuccess(List<MPortalProduct> mPortalProducts) {
							Message msg = new Message();
							msg.what = 9;
							portalParam.setData(mPortalProducts);
							msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onSuccess(mPortalProducts);
						}
						@Override
						public void onError(AppException e) {
							Message msg = new Message();
							msg.what = 9;
							msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onError(e);
						}
					});
				}
			}
			/**
			 * 跳转商品详情(最新)
			 */
			@Override
			public void showProductIn(final JSProductParam productParam) {
				// Posted to handler so the visitor check and the activity start run on the
				// handler's thread. A visitor who must log in gets no product page. The URL
				// carries the product id, community id and access token as query parameters.
				AppBaseFragment.this.handler.post(new Runnable() {
					@Override
					public void run() {
						if(VisitorCommunityUtil.isVisitorNeedLogin(mContext)){
							return;
						}
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("category", 15);
						intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.product_path) +"?productId="+productParam.getProductID()+"&companyID="+DJCacheUtil.readCommunityID()+"&access_token="+DJCacheUtil.readToken());
						mContext.startActivity(intent);
					}
				});
				
			}
			/**
			 * 使用话题
			 */
			@Override
			public void touchPortalTopicIn(JSTopicParam param) {
				touchPortalTopicUtil.touchPortalTopicIn(param.getTagID(), mContext);
			}
			/**
			 * 话题列表(最新)
			 */
			@Override
			public void requestPortalTopicIn(final JSPortalTopicParam param) {
				// Hot topics for the fragment's community; the two nulls go straight to the topic
				// service.
				ServiceFactory.getTopicService(mContext).hot(mCommunityID, null, null, new DefaultDataCallbackHandler<Void, Void, List<MTopic>>() {
					@Override
					public void onSuccess(List<MTopic> topics) {
						Message msg = new Message();
						msg.what = 9;
						param.setData(topics);
						msg.obj = JSReturnParam.success(param.getCallbackId(), param);
						AppBaseFragment.this.handler.sendMessage(msg);
						super.onSuccess(topics);
					}

					@Override
					public void onError(AppException e) {
						Message msg = new Message();
						msg.what = 9;
						msg.obj = JSReturnParam.fail(param.getCallbackId(), param);
						AppBaseFragment.this.handler.sendMessage(msg);
						super.onError(e);
					}
				});
				super.requestPortalTopicIn(param);
			}
			/**
			 * 根据id获取图片
			 */
			@Override
			public void getPicIn(final JSPicDownloadParam paramObj) {
				// A blank picID fails at once with a map holding just that id.
				if(StringUtil.isBlank(paramObj.getPicID())){
					Message msg = new Message();
					msg.what = 9;
					Map<String,Object> map = new HashMap<String, Object>();
					map.put("picID", paramObj.getPicID());
					msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), map);
					AppBaseFragment.this.handler.sendMessage(msg);
					return;
				}
				
				String photoUrl;
				// Type "1" builds a person avatar URL and "2" a group avatar URL in the current
				// community. Type "3" builds the community avatar URL and ignores picID. Any other
				// type is an ordinary picture.
				if("1".equals(paramObj.getType())){
					photoUrl = UrlUtil.getPersonAvatarUrl(paramObj.getPicID(), paramObj.getSize());
				}else if("2".equals(paramObj.getType())){
					photoUrl = UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(),paramObj.getPicID(),paramObj.getSize());
				}else if("3".equals(paramObj.getType())){
					photoUrl = UrlUtil.getCommunityAvatarUrl(DJCacheUtil.readCommunityID(), paramObj.getSize());
				}else{
					String picID = paramObj.getPicID();
					//模板封面使用本地图片
					if(picID.startsWith("template_cover_")) {
						Message msg = new Message();
						msg.what = 9;
						Map<String,Object> map = new HashMap<String, Object>();
						map.put("picID", picID);
						map.put("url", "file://" + ImageUtil.getLocalCover(mContext, "2").getAbsolutePath());
						msg.obj = JSReturnParam.success(paramObj.getCallbackId(), map);
						AppBaseFragment.this.handler.sendMessage(msg);
						return;
					}
					// A CDN address, when given, is used as is; otherwise a download URL is built
					// from the community, picID and size.
					if(StringUtil.isBlank(paramObj.getCdnAddr())){
						photoUrl = UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), paramObj.getPicID(),paramObj.getSize());
					}else{
						photoUrl = paramObj.getCdnAddr();
					}
				}
				com.cydetia.mobile.android.framework.component.imageloader.ImageLoader.loadImage(photoUrl, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
						if(file != null && file.exists()){
							Message msg = new Message();
							msg.what = 9;
							Map<String,Object> map = new HashMap<String, Object>();
							map.put("picID", paramObj.getPicID());
							// Except for type "0", a ?t= query with the current time in
							// milliseconds is appended, so each reply for the same file carries a
							// different URL.
							if("0".equalsIgnoreCase(paramObj.getType())) {//serviceImg不拼接时间戳
								map.put("url", "file://" + file.getAbsolutePath());
							}else {
								map.put("url", "file://" + file.getAbsolutePath()+"?t="+new Date().getTime());
							}
							msg.obj = JSReturnParam.success(paramObj.getCallbackId(), map);
							AppBaseFragment.this.handler.sendMessage(msg);
						}
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Message msg = new Message();
						msg.what = 9;
						Map<String,Object> map = new HashMap<String, Object>();
						map.put("picID", paramObj.getPicID());
						msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), map);
						AppBaseFragment.this.handler.sendMessage(msg);
						super.onLoadingFailed(imageUri, view, failReason);
					}
				});
				// super runs right after the image load starts, before the listener replies.
				super.getPicIn(paramObj);
			}
		@Override
		public void createFeedIn(final JSCreateFeedParam paramObj) {
			// Posted to handler. A visitor without access returns early, and so does a call with
			// no tag id. Otherwise the preset menu for the tag is loaded.
			AppBaseFragment.this.handler.post(new Runnable() {
				
				@Override
				public void run() {
					if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
						return;
					}
					if (paramObj != null && StringUtil.isNotEmpty(paramObj.getTagID())) {
						//tagID
						ServiceFactory.getTopicService(mContext).loadPresetMenuByID(mCommunityID, paramObj.getTagID(), new DefaultDataCallbackHandler<Void,Void, PresetMenu>(){
							@Override
							public void onSuccess(PresetMenu data) {
								// A menu with a topic preset opens the new-content screen for the
								// converted preset. A null menu shows the no-customer toast. A
								// menu without a preset does nothing.
								if(data != null){
									if(data.getTopicPreset() != null){
										IntentUtil.openNewIntent(mContext,ObjUtil.convertMTopicPresetToLocal(data.getTopicPreset()));
									}
								}else{
									DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_customer_exist));
								}
								super.onSuccess(data);
							}
						});
					}
				}
			});
		}
			/**
			 * 错误回调
			 */
			@SuppressLint("ShowToast")
			@Override
			public void showPortalErrorIn(JSShowPortalErrorParam param) {
				if(param != null){
					// Each error schedules SHOW_ERROR one second later, which shows the error
					// overlay with the text Code:907, and toasts the error, code and file joined
					// by "; ". A page finishing in between doesn't cancel the scheduled message.
					AppBaseFragment.this.handler.sendEmptyMessageDelayed(SHOW_ERROR, 1000);
					ToastUtil.showMessage(mContext,param.getError() +"; "+ param.getCode()+ "; "+  param.getFile());
				}
				super.showPortalErrorIn(param);
			}
			
			/**
			 * 跳转该类型首页
			 */
			@Override
			public void showPortalDetailIn(JSShowPortalDetailParam param) {
				String tagID = param.getTagID();
				if(StringUtil.isNotEmpty(tagID)){
					// The preset menu comes from the local database for the current community. A
					// status of 0 means it isn't shown: the user gets a toast and super is
					// skipped.
					PresetMenu presetMenu = ProviderFactory.getTopicReceiveProviderDB(mContext).loadPresetMenuByID(DJCacheUtil.readCommunityID(), tagID);
					if(presetMenu.getStatus() != null && presetMenu.getStatus() == 0){
						ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.new_ac_content_display_no));
						return;
					}
					Map<String, String> obj = param.getObject();
					if(obj != null){
						Intent intent = new Intent(mContext,WebActivity.class);
						// The works-show menu code opens WebActivity with category -1, every other
						// code with 21. Configuration.getShowUrl builds the URL from the menu code
						// and the page's object map. With no map, a toast is shown instead.
						if("worksshow.menu.worksShow".equals(presetMenu.getCode())) {
							intent.putExtra("category", -1);
						}else {
							intent.putExtra("category", 21);
						}
						String showUrl = Configuration.getShowUrl(mContext, presetMenu.getCode(), obj);
						intent.putExtra("web_url",showUrl);
						Logger.D("djsq", showUrl);
						intent.putExtra("title", presetMenu.getmName());
						intent.putExtra("tagName", presetMenu.getmName());
						intent.putExtra("sourceID",presetMenu.getmID());
						intent.putExtra("sourceType", "10");
						mContext.startActivity(intent);
					}else{
						DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_customer_exist));
					}
				}
				super.showPortalDetailIn(param);
			}
			
			/**
			 * 支持的js方法名，可用于内嵌页面判断app是否支持指定js方法
			 */
			@Override
			public void setupSupportMethod() {
				// Handed to addSupportMethods so the embedded page can ask which methods this app
				// implements before it calls them.
				Set<String> supportMethods = new HashSet<String>();
				supportMethods.add("createFeed");
				supportMethods.add("getPic");
				supportMethods.add("requestPortalFeed");
				supportMethods.add("requestPortalGroup");
				supportMethods.add("requestFeed");
				supportMethods.add("showPortalError");
				supportMethods.add("requestAllGroup");
				supportMethods.add("showGroup");
				supportMethods.add("requestPortalTopic");
				supportMethods.add("showGroupList");
				supportMethods.add("requestJoinGroup");
				supportMethods.add("showProduct");
				supportMethods.add("showGroupSearch");
				supportMethods.add("showFeedDetail");
				supportMethods.add("requestPortalList");
				addSupportMethods(supportMethods);
			}
			
			/**
			 * 跳转站点主页
			 */
			@Override
			public void showGroupIn(final JSGroupParam paramObj) {
				Intent intent = new Intent();
				intent.setClass(mContext, GroupActivity.class);
				intent.putExtra("groupID", paramObj.getGroupID());
				intent.putExtra("groupName", paramObj.getGroupName());
				// Opens the group page for result with request code 16664. The page is answered
				// only when that screen returns result code 4098; any other result leaves the
				// callback id without a reply.
				OnActivityForResultUtils.startActivityForResult(mContext, 16664, intent, new SimpleOnActivityForResultCallback() {
					@Override
					public void success(Integer resultCode, Intent data) {
						if(resultCode == 4098){
							Message msg = AppBaseFragment.this.handler.obtainMessage(9);
							msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
							AppBaseFragment.this.handler.sendMessage(msg);
						}
					}
				});
			}
			
			/**
			 * 请求加入站点
			 */
			@Override
			public void requestJoinGroupIn(final JSRequestJoinParam paramObj) {
				// With no token, the page is answered with success carrying the unchanged param,
				// and the login screen opens for the current community with visited set. A
				// non-zero cached status gets the same success reply and shows the add dialog
				// instead. Both paths return before super.
				if(DJCacheUtil.readToken() == null){
					Message msg = new Message();
					msg.what = 9;
					msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
					AppBaseFragment.this.handler.sendMessage(msg);
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("communityID", DJCacheUtil.readCommunityID());
					intent.putExtra("communityName", DJCacheUtil.read("communityName"));
					intent.putExtra("visited", true);
					mContext.startActivity(intent);
					return;
				}else if(DJCacheUtil.readStatusInt(mContext) != 0){
					Message msg = new Message();
					msg.what = 9;
					msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
					AppBaseFragment.this.handler.sendMessage(msg);
					VisitorCommunityUtil.showAddDialog(mContext, (GlobalApplication)(mContext.getApplicationContext()));
					return;
				}else{
					// Join type 26 from the page sends "1" (free join). Anything else, null
					// included, sends "2" (needs approval).
					String joinType = "2";//加入需审批
					if(paramObj.getJoinType() != null && paramObj.getJoinType() == 26){
						joinType = "1";//自由加入
					}
					ServiceFactory.getGroupService(mContext).joinGroup(DJCacheUtil.readCommunityID(), paramObj.getGroupID(), joinType, new DefaultDataCallbackHandler<Void, Void, Void>() {
						@Override
						public void onSuccess(Void data) {
							Message msg = new Message();
							final Map<String,Object> map = new HashMap<String, Object>();
							map.put("groupID", paramObj.getGroupID());
							map.put("groupType", paramObj.getGroupType());
							// After a successful join, the cached group list for the community is
							// rewritten. The matching group gets userStatus 1009 if its joinType
							// is 25, or 1008 if it is 26, and every group is saved back together.
							// The reply map holds groupID, groupType and, when known, joinType and
							// userStatus.
							PortalAllGroupProvider allGroupProvider = ProviderFactory.getPortalAllGroupProvider(mContext);
							MGroup mGroup = new MGroup();
							mGroup.setcID(DJCacheUtil.readCommunityID());
							List<MGroup> mGroups = allGroupProvider.list(mGroup);
							
							List<String> ids = new ArrayList<String>();
							if(mGroups != null){
								List<MGroup> dbGroups = new ArrayList<MGroup>();
								for(MGroup group : mGroups){
									//遍历数据库的站点集合，找到数据库与参数中群组id匹配的站点
									if(group.getgID().equals(paramObj.getGroupID())){
										//若数据库群组类型为需要审批
										if(Integer.valueOf(25).equals(group.getJoinType())){
											//更新为待审批状态
											group.setUserStatus(1009);
											map.put("joinType", 25);
											map.put("userStatus", 1009);
										//若数据库群组类型为自由加入
										}else if(Integer.valueOf(26).equals(group.getJoinType())){
											//更新为正常状态
											group.setUserStatus(1008);
											map.put("joinType", 26);
											map.put("userStatus", 1008);
										}
									}
									ids.add(group.getgID());
									dbGroups.add(group);
								}
								allGroupProvider.saveGroup(mGroup, dbGroups);
							}
							//若之前不存在群组id，按参数中的群组类型返回状态
							if(!ids.contains(paramObj.getGroupID())){
								//需要审批的群组，返回待审批状态
								if(Integer.valueOf(25).equals(paramObj.getJoinType())){
									map.put("joinType", 25);
									map.put("userStatus", 1009);
								}else if(Integer.valueOf(26).equals(paramObj.getJoinType())){
									map.put("joinType", 26);
									map.put("userStatus", 1008);
								}
							}
							msg.what = 9;
							msg.obj = JSReturnParam.success(paramObj.getCallbackId(), map);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onSuccess(data);
						}
						
						@Override
						public void onError(AppException e) {
							Message msg = new Message();
							msg.what = 9;
							msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
							AppBaseFragment.this.handler.sendMessage(msg);
							super.onError(e);
						}
					});
				}
				super.requestJoinGroupIn(paramObj);
			}
			
			/**
			 * 站点搜索
			 */
			@Override
			public void showGroupSearchIn() {
				// Search checks visitor access before posting, while showGroupListIn checks inside
				// its posted runnable. Either way, a visitor without access opens nothing.
				if (VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
					return;
				}
				AppBaseFragment.this.handler.post(new Runnable() {
					
					@Override
					public void run() {
						IntentUtil.openIntent(mContext, GroupSearchActivity.class);
					}
				});
			}
			
			
			 @Override
			public void showGroupListIn() {
				AppBaseFragment.this.handler.post(new Runnable() {
					@Override
					public void run() {
						if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)) return;
						IntentUtil.openIntent(mContext,"sm.menu.group" );
					}
				});
			}
			@Override
			public void showFeedDetailIn(JSFeedParam param) {
				// The detail page opens first. Marking the feed read comes after, inside a try, so
				// a lookup or read failure is only printed and never undoes the navigation.
				if(param != null){
					//跳转feed详情
					Intent intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("feedID",param.getFeedID());
					mContext.startActivity(intent);
					
					try {
						//标记该动态为已读
						MFeed currentFeed = null;
						if(webFeedList != null){
							for(MFeed feed : webFeedList){
								 if(feed != null && param.getFeedID().equals(feed.getFeedID())){
									 currentFeed = feed;
									 break;
								 }
							}
						}
						// Falls back to the feed service when the feed didn't arrive through
						// requestFeedIn.
						if(currentFeed == null){
							currentFeed = ServiceFactory.getFeedService(mContext).find(param.getFeedID(), DJCacheUtil.readCommunityID());
						}
						BaseFeedOnClickListener.readFeed(currentFeed, mContext);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void requestFeedIn(final JSTabFeedParam paramObj) {
				if(paramObj != null){
					if(paramObj.isCache()){
						portalService.loadFeedInCache(mCommunityID, paramObj.getTagID(), paramObj.getTagName(), paramObj.getCount(), new DefaultDataCallbackHandler<Void,Void,List<MFeed>>() {
							
							@Override
							public void onSuccess(List<MFeed> datas) {
								// getReplaceContent edits the MFeed objects in place, so datas
								// sent to the page below is cleaned as well. Page 1 replaces
								// webFeedList and other pages append: page 1 with 10 feeds, then
								// page 2 with 10, leaves 20. A null page neither clears nor skips
								// the append.
								List<MFeed> currentDatas = getReplaceContent(datas);//防止后台新增字符导致解析异常
								if(Integer.valueOf(1).equals(paramObj.getPage())){
									webFeedList.clear();
								}
								if(currentDatas != null){
									webFeedList.addAll(currentDatas);
								}
								Message msg = new Message();
								msg.what = 9;
								paramObj.setData(datas);
								msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
								AppBaseFragment.this.handler.sendMessage(msg);
								super.onSuccess(datas);
							}
							
							@Override
							public void onError(AppException e) {
								Message msg = new Message();
								msg.what = 9;
								msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
								AppBaseFragment.this.handler.sendMessage(msg);
								super.onError(e);
							}
						});
					}else{
						// Same bookkeeping as the cache path. The network load also passes the
						// page number and maxTime through to the service.
						portalService.loadFeed(mCommunityID, paramObj.getTagID(), paramObj.getTagName(), paramObj.getPage(), paramObj.getCount(), paramObj.getMaxTime(), new DefaultDataCallbackHandler<Void,Void,List<MFeed>>() {
							
							@Override
							public void onSuccess(List<MFeed> datas) {
								List<MFeed> currentDatas = getReplaceContent(datas);//防止后台新增字符导致解析异常
								if(Integer.valueOf(1).equals(paramObj.getPage())){
									webFeedList.clear();
								}
								if(currentDatas != null){
									webFeedList.addAll(currentDatas);
								}
								Logger.E("success", "requestFeedIn");
								Message msg = new Message();
								msg.what = 9;
								paramObj.setData(datas);
								msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
								AppBaseFragment.this.handler.sendMessage(msg);
								super.onSuccess(datas);
							}
							
							@Override
							public void onError(AppException e) {
								Message msg = new Message();
								msg.what = 9;
								msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
								AppBaseFragment.this.handler.sendMessage(msg);
								super.onError(e);
							}
						});
					}
					
				}
			}
			
			@Override
			public void addCommentIn(final JSAddCommentParam paramObj) {
				// Visitors without access return before any lookup. The feed is searched in
				// webFeedList first, then through the feed service.
				if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
					return;
				}
				if (paramObj != null && StringUtil.isNotEmpty(paramObj.getFeedID())) {
					MFeed currentFeed = null;
					if(webFeedList != null){
						for(MFeed feed : webFeedList){
							 if(feed != null&&paramObj.getFeedID().equals(feed.getFeedID())){
								 currentFeed = feed;
								 break;
							 }
						}
					}
					if(currentFeed == null){
						currentFeed = ServiceFactory.getFeedService(mContext).find(paramObj.getFeedID(), DJCacheUtil.readCommunityID());
					}
					final MFeed feed = currentFeed;
					// If the feed can't be found locally or through the service, nothing happens
					// and the page gets no reply.
					if(feed != null){
						//回复评论
						if(StringUtil.isNotEmpty(paramObj.getCommentID())){
							ServiceFactory.getCommentService(mContext).getComment(DJCacheUtil.readCommunityID(), paramObj.getFeedID(), paramObj.getCommentID(), new DefaultDataCallbackHandler<Void, Void, MComment>(BaseActivity.errorHandler){
								@Override
								public void onSuccess(MComment mComment) {
									if(mComment != null){
										//跳转评论详情页（可实现回复）
										Intent intent = new Intent(mContext, CommentActivity.class);
										intent.putExtra("CATEGORY", 1);
										intent.putExtra("mFeed", feed);
										intent.putExtra("comment", mComment);
										mContext.startActivity(intent);
									}
									super.onSuccess(mComment);
								}
							});
							return;
						}else{
							// Without a comment id, a one-shot receiver for the "comment" action
							// is registered before the comment screen opens in CATEGORY 0. The
							// first such broadcast unregisters it whatever its type, and only type
							// message_send_success answers the page with success. Receivers still
							// waiting are listed in broadcastReceivers, so onDestroy can
							// unregister them.
							BroadcastReceiver receiver = new BroadcastReceiver() {
								@Override
								public void onReceive(Context context, Intent intent) {
									String type = intent.getStringExtra("type");
									if("message_send_success".equals(type)){
										Message msg = new Message();
										msg.what = 9;
										msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
										AppBaseFragment.this.handler.sendMessage(msg);
									}
									getBroadcastReceivers().remove(this);
									mContext.unregisterReceiver(this);
								}
							};
							getBroadcastReceivers().add(receiver);
							mContext.registerReceiver(receiver, new IntentFilter("comment"));
							//跳转评论页
							Intent intent = new Intent(mContext, CommentActivity.class);
							intent.putExtra("CATEGORY", 0);
							intent.putExtra("mFeed", feed);
							mContext.startActivity(intent);
						}
					}
				}
				
			}
			
			/**
			 * feed刷新
			 */
			@Override
			public void showPromptIn(PromptParam param) {
				// Only msg "flush" matters here: type 98 turns pull-to-refresh off on appView, 99
				// turns it on, and other types change nothing.
				if(param.getMsg().equals("flush")){
					if(param.getType() == 98){
						appView.setCanPull(false);
					}else if(param.getType() == 99){
						appView.setCanPull(true);
					}
				}
				super.showPromptIn(param);
			}
			
			
		}, "dj");
		
	}
	
	/**
	 * The annotation only marks the API level; the caller in settingWebView checks the SDK version
	 * before calling.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hiddenZoomControls(WebSettings settings){
		settings.setDisplayZoomControls(false);
    }
	/**
	 * Cleans each feed's content and its rich text title and summary in place, and returns the
	 * same feed objects in a new list, which is empty for null or empty input. Each field loses
	 * every pair of backslashes, then newline, carriage return, tab, backspace and NUL each become
	 * a space. For example, a summary x\\y, then a newline, then "z" becomes xy \"z\".
	 */
	private List<MFeed> getReplaceContent(List<MFeed> list){
		List<MFeed> onList = new ArrayList<MFeed>();
		//防止feed内容有特殊字符导致解析异常
		if(list != null&&list.size() > 0){
			for(MFeed feed : list){
				String content = feed.getContent();
				if(StringUtil.isNotEmpty(content)){
					// Pair removal runs only when the text holds two backslashes in a row. A lone
					// backslash survives, because the pattern matches exactly two.
					if(content.indexOf("\\\\")!=-1){
						try{
							content = content.replaceAll("\\\\\\\\", "");
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					content = content.replaceAll("\n", " ");
					content = content.replaceAll("\r", " ");
					content = content.replaceAll("\t", " ");
					content =content.replaceAll("\b", " ");
					content = content.replaceAll("\0", " "); // 无字符
					feed.setContent(content);
				}
				if(feed.getText() != null){
					MFeedRichText richText = feed.getText();
					if(StringUtil.isNotEmpty(richText.getTitle())){
						String title = richText.getTitle();
						if(title.indexOf("\\\\")!=-1){
							try{
								title = title.replaceAll("\\\\\\\\", "");
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						title = title.replaceAll("\n", " ");
						title = title.replaceAll("\r", " ");
						title = title.replaceAll("\t", " ");
						title =title.replaceAll("\b", " ");
						title = title.replaceAll("\0", " "); // 无字符
						richText.setTitle(title);
					}
					if(StringUtil.isNotEmpty(richText.getSummary())){
						String summary = richText.getSummary();
						if(summary.indexOf("\\\\")!=-1){
							try{
								summary = summary.replaceAll("\\\\\\\\", "");
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						summary = summary.replaceAll("\n", " ");
						summary = summary.replaceAll("\r", " ");
						summary =summary.replaceAll("\t", " ");
						summary =summary.replaceAll("\b", " ");
						summary = summary.replaceAll("\0", " "); // 无字符
						// Only the summary escapes double quotes, as backslash-quote. Title and
						// content keep them as they are.
						summary =summary.replaceAll("\"", "\\\\\"");
						richText.setSummary(summary);
					}
					feed.setText(richText);
				}
				onList.add(feed);
			}
		}
		return onList;
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the pending comment receivers and the message receiver before super, while
		// mContext is still in use.
		clearBroadcastReceivers();
		if (messageReceiver != null) {
			mContext.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 清空注册的广播
	 */
	private void clearBroadcastReceivers() {
		// Unregisters every comment receiver still waiting, then drops the list.
		// getBroadcastReceivers creates a fresh one if addCommentIn runs again.
		if (broadcastReceivers != null && broadcastReceivers.size() > 0) {
			for (BroadcastReceiver broadcastReceiver : broadcastReceivers) {
				mContext.unregisterReceiver(broadcastReceiver);
			}
			broadcastReceivers.clear();
			broadcastReceivers = null;
		}
	}

	/**
	 * 获取广播接收器列表
	 */
	private List<BroadcastReceiver> getBroadcastReceivers() {
		// Created lazily, because most sessions never register a comment receiver.
		if (broadcastReceivers == null) {
			broadcastReceivers = new ArrayList<BroadcastReceiver>();
		}
		return broadcastReceivers;
	}

	/**
	 * Created with the fragment, so it runs messages on the looper of the thread that built it.
	 * Every service callback and posted runnable in the JS interface goes through it.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_ERROR:
				notifyView.setVisibility(View.VISIBLE);
				errortv.setVisibility(View.VISIBLE);
				errortv.setText("Code:907");
				notifyProgressView.setVisibility(View.INVISIBLE);
				notifyErrorView.setVisibility(View.VISIBLE);
				break;
			case 9:
				// The reply's string form goes to loadUrl, so the page runs it as a URL load. Null
				// or empty replies are dropped.
				JSReturnParam message = (JSReturnParam) msg.obj;
				if(null != message && !message.isEmpty()) {
					String js = message.toString();
					appView.loadUrl(js);
				}
				break;
			case PROCESS_GONE:
				notifyProgressView.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		};
	};
	
	@Override
	public boolean processScanResult(MCommand command) {
		if(MCommand.COMMAND_TYPE_PRESETMENU.equals(command.getCommandType())) {
			return true;
		}else if(MCommand.COMMAND_TYPE_ACTION.equals(command.getCommandType())) {
			if(command.getAction().getCode().equals("action.uc.login.by.password")) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Cleans the content, personName and title of each PortalFeed in place and returns the same
	 * list; null feeds and blank fields are skipped. Double quotes become U+201C; newline,
	 * carriage return, tab, backspace, NUL and U+001F become spaces; then every backslash is
	 * removed. For example, say "hi", a tab, then now becomes say “hi“ now.
	 */
	private List<PortalFeed>replaceAllstr(List<PortalFeed> list){
		if(list != null&&list.size() >0 ){
			for(int i = 0;i<list.size();i++){
				PortalFeed portalFeed = list.get(i);
				if(portalFeed!=null) {
					if(StringUtil.isNotBlank(portalFeed.getContent())) {
						portalFeed.setContent(portalFeed.getContent().replaceAll("\"", "\u201c").replaceAll("\\\"", "\u201c").replaceAll("\n", " ").replaceAll("\r", " ").replaceAll("\t", " ").replaceAll("\b", " ").
								replaceAll("\0", " ").replaceAll("\u001f", " ").replaceAll("\\u001f", " ")
								.replaceAll("\\\\\\\\", "").replaceAll("\\\\", ""));
					}
					if(StringUtil.isNotBlank(portalFeed.getPersonName())) {
						portalFeed.setPersonName(portalFeed.getPersonName().replaceAll("\"", "\u201c").replaceAll("\\\"", "\u201c").replaceAll("\n", " ").replaceAll("\r", " ").replaceAll("\t", " ").replaceAll("\b", " ").
								replaceAll("\0", " ").replaceAll("\u001f", " ").replaceAll("\\u001f", " ")
								.replaceAll("\\\\\\\\", "").replaceAll("\\\\", ""));
					}
					if(StringUtil.isNotBlank(portalFeed.getTitle())) {
						portalFeed.setTitle(portalFeed.getTitle().replaceAll("\"", "\u201c").replaceAll("\\\"", "\u201c").replaceAll("\n", " ").replaceAll("\r", " ").replaceAll("\t", " ").replaceAll("\b", " ").
								replaceAll("\0", " ").replaceAll("\u001f", " ").replaceAll("\\u001f", " ")
								.replaceAll("\\\\\\\\", "").replaceAll("\\\\", ""));
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * 动态设置适配沉浸式状态条的头部布局内部padding
	 */       
	@Override
	public void setTitleBarPadding(){
		// Only when the context is a BaseActivity. The top padding becomes the status bar height,
		// and the bar grows by that height minus 10. For example, a bar 150 units high under a
		// 72-unit status bar becomes 212 high with 72 of top padding. Each call adds the amount
		// again.
		if(mContext instanceof BaseActivity) {
			int statusBarHeight = ((BaseActivity)mContext).getStatusBarHeight();
			topbarView.setPadding(0, statusBarHeight, 0, 0);
			ViewGroup.LayoutParams params = topbarView.getLayoutParams();
			if(params != null) {
				params.height += statusBarHeight - 10;
			}
		}
	}
	
	/*------------------ 检测接收站点未读消息的广播接收器 ------------------*/
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The three registered actions are checked one after another. Only one can match,
			// because a broadcast carries a single action.
			String action = intent.getAction();
			if ("refreshData".equals(action)) {
				// The page's refreshData() runs only when the broadcast carries a
				// NotificationPoint_Info extra.
				if(intent.getSerializableExtra("NotificationPoint_Info") != null){
					appView.loadUrl("javascript:web.refreshData();");
				}
			}
			// Recomputes the badge only when a community id is cached, matching the guard in
			// processLogic.
			if ("notification".equals(action) && StringUtil.isNotEmpty(mCommunityID)) {
				setNotificationUnRead(mCommunityID);
			}else if("topic".equals(action) && "topic_unread".equals(intent.getStringExtra("type"))){
				// The fragment's own onPageFinished sends this broadcast. The home unread object
				// is passed to the page's web.writeNew as JSON inside single quotes.
				PortalService portalService = ServiceFactory.getPortalService(mContext);
				portalService.loadHomeUnread(mCommunityID, new DefaultDataCallbackHandler<Void,Void,MHomeUnReadObject>(errorHandler){
					@Override
					public void onSuccess(MHomeUnReadObject datas) {
						if(datas != null){
							appView.loadUrl("javascript:web.writeNew('" +JSONUtil.toJSON(datas)+"')");
						}
						super.onSuccess(datas);
					}
				});
			}
		}
	}

    /**
     * Returns the first visible fragment in the support fragment manager's list, or null if none
     * is visible. getActivity() is dereferenced, so the fragment must be attached when this is
     * called.
     */
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for(Fragment fragment : fragments){
            if(fragment != null && fragment.isVisible()){
                return fragment;
            }
        }
        return null;
    }
}
