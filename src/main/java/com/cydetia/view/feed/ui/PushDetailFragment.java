/*
 * Shows the detail of a pushed feed item as a rich web page, with a native bottom bar for
 * commenting, favoriting and praising. `initData` registers a broadcast receiver, and `findView`
 * binds the views. `processLogic` then takes the feed from the launching intent, or fetches it by
 * ID, fills the bottom bar, configures the web view and loads the detail URL. The page and the
 * native side talk through the `injs` and `dj` JavaScript interfaces one way and `javascript:`
 * URLs the other way. Each local change appends a type string to `broadcastTypeList`, which
 * `onDestroy` sends out through `exit()` together with the feed.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.view.app.widget.MWebView;
import com.cydetia.view.app.widget.MXWebView;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.component.webview.manager.def.DefaultWebInJavaScript;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.WebViewCydeTiaParam;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.model.js.JSFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.ui.BaseXwalkFragment;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.webview.util.DefaultWebChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.drarenor.img.cloud.alibaba.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Title: PushDetailFragment
 * <p>
 * Description:推送信息详情
 * </p>
 * 
 */
public class PushDetailFragment extends BaseXwalkFragment implements  ShareUtils.IShare {

	public static String TAG = PushDetailFragment.class.getSimpleName();
	
	private FeedService feedService;
	
	/**
	 * The feed being shown. It comes either from the intent or from the asynchronous `getFeed`
	 * call, so it can be null for a while or for good, and every handler checks it before use.
	 */
	private MFeed mFeed;
	
	private String mFeedID;
	
	/**
	 * Used both to build the detail URL and to reject JavaScript requests whose `JSFeedParam`
	 * names a different community.
	 */
	private String communityID;
	
	/**
	 * Collects the kinds of change made on this screen, such as `feed_favorite`, `feed_praise` or
	 * `feed_delete`. It is a list, so praising twice adds `feed_praise` twice. It is only
	 * broadcast from `exit()`, and only when it is not empty.
	 */
	private List<String> broadcastTypeList = new ArrayList<String>();
	
	private View bottom,push_content,web_error;//底部布局
	private MWebView web_wv;
	private ProgressBar web_pb;
	/**
	 * Set to true on the first `onPageFinished` and never reset. It is reported to
	 * `DefaultWebViewClient` through `IWebClientListener.isLoadFinished()`.
	 */
	private boolean isLoadFinished = false;
	private TextView bottom_comment_text;
	private IconView bottom_fav_icon,bottom_praise_icon;//收藏,赞
	
	/**
	 * The detail URL built in `processLogic`. It is passed to `DefaultWebViewClient` and used as
	 * the forwarded card's data; while it is empty, forwarding is refused.
	 */
	private String webUrl;
	private String webTitle;
	/**
	 * Written from page script through `injs.getWebDesc` after each page finishes loading; an
	 * empty string when the page has no description meta tag.
	 */
	private String webDesc;
	
	//全屏播放所用变量
	private View mCustomView;//自定义View
	/**
	 * Non-null exactly while a full-screen custom view from the page is attached to `rootView`;
	 * `onShowCustomView` and `onHideCustomView` use this to detect the state.
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback;//回调  
	private ViewGroup rootView;
	
	private CommentReceiver commentReceiver;
	
	@Override
	protected int getContentView() {
		return R.layout.activity_push_detail;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		// `initData` runs before `processLogic`, so `feedService` is ready for the delete and
		// praise calls made later.
		feedService = ServiceFactory.getFeedService(mContext);
		
		// The receiver listens for `comment`, `feed` and `web_allow_share` for the whole life of
		// the fragment and is unregistered in `onDestroy`. From API 33 (`TIRAMISU`) on it is
		// registered as not exported, so only broadcasts from this app reach it.
		commentReceiver = new CommentReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("comment");
		filter.addAction("feed");
		filter.addAction("web_allow_share");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(commentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(commentReceiver, filter);
		}
	}

	@Override
	protected void findView() {
		bottom = findViewById(com.qiniu.android.R.id.bottom);
		push_content = findViewById(R.id.push_content);
		
		web_wv = (MWebView) findViewById(R.id.MWebView);
		// The error view is looked up inside `push_content` rather than the whole layout; it is
		// later handed to `DefaultWebViewClient`.
		web_error = (View) push_content.findViewById(R.id.webErrorView);
		// Returning true consumes every touch, so while the error overlay is shown, taps do not
		// fall through to the web view underneath.
		web_error.setOnTouchListener(new View.OnTouchListener(){
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		
		web_pb = (ProgressBar) findViewById(R.id.webProgressView);
		// The web view stays invisible and the progress bar carries the load until
		// `onPageFinished` makes it visible.
		web_wv.setVisibility(View.INVISIBLE);
		
		//获取底部布局控件
		bottom_comment_text = (TextView)findViewById(R.id.bottom_comment_text);
		bottom_fav_icon = (IconView)findViewById(R.id.bottom_fav_icon);
		bottom_praise_icon =  (IconView)findViewById(R.id.bottom_praise_icon);
		
		// The window's decor view; full-screen video views are added here so they cover the whole
		// window, bottom bar included.
		rootView =(ViewGroup)mActivity.getWindow().getDecorView();
	}

	@Override
	protected void setListener() {
		// Only the comment text gets a listener here. The favorite and praise icons get theirs in
		// `setupFeed` and `setPraise` once a feed is known, so until then tapping them does
		// nothing.
		bottom_comment_text.setOnClickListener(this);
	}
	
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		// 评论
		case R.id.bottom_comment_text:
			// Visitors who still need access are stopped before anything else;
			// `isVisitorNeedAccess` decides that.
			if (VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
				return;
			}
			if (mFeed == null) {
				return;
			}
			
			Intent intent = new Intent(mContext,CommentActivity.class);
			intent.putExtra("CATEGORY", 0);
			intent.putExtra("mFeed", mFeed);
			mContext.startActivity(intent);
			break;
		// 收藏
		case R.id.bottom_fav_icon:
			if (VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
				return;
			}
			if (mFeed == null) {
				return;
			}
			FavoriteService favoriteService = ServiceFactory.getFavoriteService(mContext);
			// A `collStatus` of 1 means already favorited, so the tap cancels. Null or any other
			// value means the tap adds a favorite.
			if(mFeed.getCollStatus() != null && 1 == mFeed.getCollStatus()) {// 取消收藏
				progressShow(mContext.getResources().getString(R.string.push_detail_unfavorite), true);
				// The `Integer` result is stored as the new collection count.
				favoriteService.cancel(mFeed.getFeedID(), "1", DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, Integer>(){
					public void onSuccess(Integer result) {
						mFeed.setCollStatus(0);
						mFeed.setCollectionNum(result);
						bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_666666));
						// The opposite entry is removed so the broadcast reflects the latest
						// state. Favorite then cancel gives [feed_favorite] and then
						// [feed_favorite_cancel]. `remove` drops only the first match.
						broadcastTypeList.add("feed_favorite_cancel");
						broadcastTypeList.remove("feed_favorite");
						ServiceFactory.getFeedService(mContext).updateFeed(DJCacheUtil.readCommunityID(), mFeed);
						super.onSuccess(result);
					};
					
					public void onError(com.cydetia.android.base.exception.AppException e) {
						showShortToast(mContext.getResources().getString(R.string.push_detail_unfavorite_failed));
						super.onError(e);
					};
					
					// The progress dialog opened above is closed only here, not in `onSuccess` or
					// `onError`.
					public void onHandleFinal() {
						progressHide();
						super.onHandleFinal();
					};
				});
			}
			else {// 收藏
				progressShow(mContext.getResources().getString(R.string.processing_collecting), true);
				MLogger.onEvent(mContext, "FeedCollect", "FeedDetail");
				// Mirror of the cancel branch: sets `collStatus` to 1, paints the icon orange and
				// leaves `feed_favorite` as the recorded change.
				favoriteService.add(mFeed.getFeedID(), "1", DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, Integer>(){
					public void onSuccess(Integer result) {
						mFeed.setCollStatus(1);
						mFeed.setCollectionNum(result);
						bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_ff8833));
						broadcastTypeList.remove("feed_favorite_cancel");
						broadcastTypeList.add("feed_favorite");
						ServiceFactory.getFeedService(mContext).updateFeed(DJCacheUtil.readCommunityID(), mFeed);
						super.onSuccess(result);
					};
					
					public void onError(com.cydetia.android.base.exception.AppException e) {
						showShortToast(mContext.getResources().getString(R.string.push_detail_favorite_failed));
						super.onError(e);
					};
					
					public void onHandleFinal() {
						progressHide();
						super.onHandleFinal();
					};
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		Intent intent = mActivity.getIntent();
		// When the caller passed the whole feed, the bottom bar can be filled at once without a
		// network call.
		mFeed = (MFeed) intent.getSerializableExtra("mFeed");
		
		// 通过feedID从数据库查询后，再显示详情
		if (mFeed != null) {
			mFeedID = mFeed.getFeedID();
			communityID = mFeed.getCommunityID();
			
			//公号内消息不出现收藏、赞
			String showReadName = mFeed.getShowReadName();
			// Applied only on this branch. A feed fetched through `getFeed` never hides the
			// favorite and praise icons.
			if((showReadName != null) && (showReadName.equals("0"))){
				bottom_fav_icon.setVisibility(View.GONE);
				bottom_praise_icon.setVisibility(View.GONE);
			}
			
			setupFeed();
		}
		else {
			// Fallback when only an ID was passed. The community comes from the cache, and the
			// feed is fetched asynchronously while the page loads in parallel.
			mFeedID = intent.getStringExtra("feedID");
			communityID = DJCacheUtil.readCommunityID();
			getFeed();
		}
		
		// Needs `mFeedID` and `communityID` from either branch. `settingWebView` must run before
		// `loadUrl` so the clients and JavaScript interfaces are in place for the first page.
		webUrl = Configuration.getRichFeedDetailUrl(mContext, mFeedID, communityID);
		settingWebView();
		web_wv.loadUrl(webUrl, null);
	}

	/**
	 * Only `onSuccess` is handled. If the fetch fails, `mFeed` stays null and the bottom bar is
	 * left untouched. The retry listener on the error view calls this again.
	 */
	public void getFeed() {
		ServiceFactory.getFeedService(mContext).getFeed(mFeedID, communityID, new DefaultDataCallbackHandler<Void, Void, MFeed>() {
			@Override
			public void onSuccess(MFeed result) {
				mFeed = result;
				setupFeed();
			}
		});
	}
	
	private void setupFeed() {
		// A null feed, including a null fetch result, hides the whole bottom bar.
		if (mFeed == null) {
			if (bottom != null) {
				bottom.setVisibility(View.GONE);
			}
			return;
		}
		
		// 是否能评论
		if (mFeed.isCanComment()) {
			bottom_comment_text.setText(mContext.getResources().getString(R.string.hint_input_tocomment));
			bottom_comment_text.setEnabled(true);
		}
		else {
			bottom_comment_text.setText(mContext.getResources().getString(R.string.hint_input_cannot));
			bottom_comment_text.setEnabled(false);
		}
		if (bottom != null) {
			bottom.setVisibility(View.VISIBLE);
		}
		// The comment listener is attached again even when commenting is disabled; a disabled view
		// receives no clicks.
		bottom_comment_text.setOnClickListener(this);
		bottom_fav_icon.setOnClickListener(this);
		
		// Orange marks a favorited feed and grey an unfavorited one, matching the colors set after
		// the add and cancel calls.
		if (mFeed.getCollStatus() != null && mFeed.getCollStatus() == 1) {
			bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_ff8833));
		}
		else {
			bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_666666));
		}
		
		setPraise(mFeed);
	}
	
	/* 隐藏缩放控件 */
	private void hiddenZoomControls(WebSettings settings) {
		settings.setDisplayZoomControls(false);
	}
	
	/**
	 * 设置WebView
	 */
	private void settingWebView(){
		WebSettings webSettings = web_wv.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		
		webSettings.setUseWideViewPort(true);
		// The app's own user-agent text is appended to the default one so the page can recognise
		// it is running inside the app.
		webSettings.setUserAgentString(webSettings.getUserAgentString()+new WebViewUserAgent(mContext));
		web_wv.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are handed to whatever app handles `ACTION_VIEW` for the URL. `goBack`
				// then takes the web view back from the navigation that triggered the download.
				Uri uri = Uri.parse(url);     
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);     
		        startActivity(intent);      
		        web_wv.goBack();
			}
		});

		//设置WebViewClient、WebChromeClient、JavascriptInterface
		setWebView();
	}
	
	/**
	 * Does nothing when the feed has no praise data, so the icon keeps its layout color and gets
	 * no listener. Each call installs a fresh `POnClickListener` bound to the given feed.
	 */
	private void setPraise(MFeed mFeed) {
		final MFeedAction feedPraise = mFeed.getPraise();
		if (feedPraise != null) {
			
			bottom_praise_icon.setOnClickListener(new POnClickListener(mFeed));
			
			if (feedPraise.isOperated()) {
				bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_fc667f));
			}
			else {
				bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_666666));
			}
		}
	}
	
	//退出detail抛出广播给信息流
	public void exit(){
		// Sent once on destroy so the feed list can apply all changes together. The broadcast is
		// limited to this app's package and carries the feed in its current local state.
		if(!broadcastTypeList.isEmpty()){
			Intent intent = new Intent();
			intent.setAction("feed");
			intent.putExtra("type", (Serializable) broadcastTypeList);
			intent.putExtra("feed", mFeed);
			
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}
	}
	
	@Override
	public void getShareMessage(final ShareUtils shareUtils, int type) {
		progressShow(mContext.getString(R.string.processing_loading), false);
		
		// The share URL and image come from `shareWeixin`. The title and description are taken
		// from the feed's text when present, and the `title` and `description` passed to
		// `onPrepare` are not used.
		new ShareManager().shareWeixin(mContext, DJCacheUtil.readToken(), DJCacheUtil.readCommunityID(), mFeed, new ShareManager.OnShareListener() { // 获取URL
			
			@Override
			public void onPrepare(String url, String title, String description, Bitmap shareBitmap, String imageURL) {
				progressHide();
				ShareMessage message = new ShareMessage();
				if(mFeed!=null&&mFeed.getText()!=null){
					message.setTitle(mFeed.getText().getTitle());
					message.setDescription(mFeed.getText().getSummary());
				}
				message.setUrl(url);
				message.setImageUrl(imageURL);
				shareUtils.shareMessage(shareBitmap, message);
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				progressHide();
				DJToastUtil.showMessage(mContext, errorMessage);
			}
		});
	}
	
	@Override
	public void shareOperate(int operation) {
		switch (operation) {
		
		case 3: // 删除
			// Delete is allowed only when `getMISEXP` returns `ExpStateNo`; any other state shows
			// the no-login hint.
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
				return;
			}

			showConfirmPrompt(mContext.getResources().getString(R.string.alert_title_propmpt), mContext.getResources().getString(R.string.prompt_push_detail), mContext.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, mContext.getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The feed may still be null if the fetch never succeeded, so nothing is
					// deleted then.
					if (mFeed == null) {
						return;
					}
					
					progressShow(mContext.getResources().getString(R.string.processing_deleting), false);
					feedService.deleteFeed(mFeed.getFeedID(), DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, MError>(errorHandler) {

						@Override
						public void onSuccess(MError result) {
							super.onSuccess(result);
							progressHide();
							// 广播删除
							ServiceFactory.getFeedService(mContext).removeFeed(DJCacheUtil.readCommunityID(), mFeed.getFeedID());
							broadcastTypeList.clear();
							broadcastTypeList.add("feed_delete");						
							mActivity.finish();
						}

						@Override
						public void onError(AppException e) {
							super.onError(e);
							progressHide();
							showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
						}

					});
				}
			});
			break;
		case 6: // 刷新
			// Reloads the page currently shown, which may differ from `webUrl` after in-page
			// navigation; does nothing when the URL is blank.
			String url = web_wv.getUrl();
			if (!StringUtil.isBlank(url))
				web_wv.loadUrl(url,null);
			break;
		case 4: // 转发
			if (StringUtil.isEmpty(webUrl)) {
				return;
			}
			MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedFWD");
			// Forwarding builds a type 3 `TransformCard` whose data is the detail URL and opens
			// `NewActivity` with `from` set to 7. Title and summary are filled only when the feed
			// has text.
			Intent forwardIntent = new Intent(mContext, NewActivity.class);
			TransformCard transformCard = new TransformCard();
			transformCard.setType(3);
			if(mFeed!=null&&mFeed.getText()!=null){
				transformCard.setTitle(mFeed.getText().getTitle());
				transformCard.setDesc(mFeed.getText().getSummary());
			}
			transformCard.setData(webUrl);
			forwardIntent.putExtra("from", 7);
			forwardIntent.putExtra("transformCard", transformCard);
			startActivity(forwardIntent);
			break;
		case 2: // 举报
			if (mFeed == null) {
				ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.push_detail_deleted));
				return;
			}
			// Reporting opens the report web page in `WebActivity` with category 14, passing the
			// feed ID and message type "1" in a `TipoffParam`.
			Intent intentWeb = new Intent(mContext, WebActivity.class);
			intentWeb.putExtra("category", 14);
			String tipoffUrl = Configuration.getWebUrl(mContext,R.string.url_gototipoff);
			intentWeb.putExtra("web_url", tipoffUrl);
			intentWeb.putExtra("title", mContext.getResources().getString(R.string.btn_tipoff));
			TipoffParam tipoffParam = new TipoffParam();
			tipoffParam.setTipoffedMsgID(mFeed.getFeedID());
			tipoffParam.setTipoffedMsgType("1");
			intentWeb.putExtra("tipoff", tipoffParam);
			startActivity(intentWeb);
			break;
		default:
			break;
		}
	}
	
	private void setWebView(){
		// The `injs` bridge is called by the scripts injected in `onPageFinished`. WebView calls
		// `@JavascriptInterface` methods on a background thread, not the UI thread.
		web_wv.addJavascriptInterface(new DefaultWebInJavaScript(mActivity){
			@JavascriptInterface
			@Override
			public void getWebDesc(String website_desc) {
				webDesc = website_desc;
			}
		
			@JavascriptInterface
			@Override
			public void getWebParam(String param) {
				
				// Only a `DetailActivity` host has share utilities to store the parameter; any
				// other host ignores it.
				if (!(mActivity instanceof DetailActivity)) return;
				
				if (StringUtil.isNotEmpty(param)) {
					// The page's JSON parameter is parsed into a `WebViewCydeTiaParam` and stored
					// on the host's share utilities. Empty input clears it, which is also what the
					// injected script sends when the element is missing.
					WebViewCydeTiaParam webCydetiaParam = JSONUtil.parseJSON(param, WebViewCydeTiaParam.class);
					((DetailActivity) mActivity).getShareUtils().webParam = webCydetiaParam;
				} else {
					((DetailActivity) mActivity).getShareUtils().webParam = null;
				}
			}
		}, "injs");//JS映射，名称为injs

		//JS映射，名称为dj
		web_wv.addJavascriptInterface(new DJJavascriptImplOriginal(mActivity, web_wv) {
			
			@JavascriptInterface
			public void showReadListIn(final JSFeedParam feedParam) {
				
				// Requests from the page are honoured only when they name the same community as
				// this screen, and the read list also needs a loaded feed.
				if (!communityID.equals(feedParam.getCommunityID())) return;
				
				if (mFeed != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, FeedReadActionActivity.class);
					intent.putExtra("feed", mFeed);
					PushDetailFragment.this.startActivity(intent);
				}
			}

			@JavascriptInterface
			public void showPraiseListIn(final JSFeedParam feedParam) {
				
				if (feedParam == null || !communityID.equals(feedParam.getCommunityID())) return;
				
				if (feedParam != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, PraisePersonListActivity.class);
					// The feed ID comes from the page. The person list and praise count are added
					// only when the local feed has praise data.
					intent.putExtra("feedID", feedParam.getFeedID());
					if(mFeed != null && mFeed.getPraise() != null) {
						intent.putExtra("personList", (Serializable) mFeed.getPraise().getPersonList());
						intent.putExtra("praiseCount", mFeed.getPraise().getCount());
					}
					PushDetailFragment.this.startActivity(intent);
				}
			}

			@JavascriptInterface
			public void showCommentListIn(final JSFeedParam feedParam) {
				
				if (!communityID.equals(feedParam.getCommunityID())) return;
				
				if (mFeed != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, CommentListActivity.class);
					intent.putExtra("mFeed", mFeed);
					PushDetailFragment.this.startActivity(intent);
				}
			}
			
			@Override
			public void setupSupportMethod() {
				Set<String> methods = new HashSet<String>();
				methods.add("showCommentList");
				methods.add("showPraiseList");
				methods.add("showReadList");
				addSupportMethods(methods);
			}
			
		}, "dj");
		
		// `webUrl` must already be set because it is handed to the client here; the error view is
		// passed so the client can show it on load failure.
		DefaultWebViewClient webViewClient = new DefaultWebViewClient(web_wv, webUrl, true, new DefaultWebViewClient.IWebClientListener() {
			
			@Override
			public void windowGoBack() {
			}
			
			@Override
			public boolean isLoadFinished() {
				return isLoadFinished;
			}
			
			@Override
			public void onOpenUrlWithNewTab(String url) {
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("web_url", url);
				startActivity(intent);
			}
		}, web_error, mContext) {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				web_pb.setVisibility(View.VISIBLE);

				// The previous page's share parameter is dropped as soon as a new page starts, so
				// a page without one does not inherit the old value.
				if (mActivity instanceof DetailActivity) {
					((DetailActivity) mActivity).getShareUtils().webParam = null;
				}
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				/**
				 * 起始界面加载页面
				 */
				web_wv.setVisibility(View.VISIBLE);
				// Marks the first completed load. The two injected scripts then read the page's
				// description meta tag and a named element's text, falling back to an empty string
				// on any script error.
				web_pb.setVisibility(View.GONE);
				isLoadFinished = true;
				
				// 获取描述
				web_wv.loadUrl("javascript:try{window.injs.getWebDesc(document.getElementsByName('description')[0].content);}"
						+ "catch(e){window.injs.getWebDesc('');}", null);
				web_wv.loadUrl("javascript:try{window.injs.getWebParam(document.getElementsByName('cydetiaAppParamJson')[0].text);}"
						+ "catch(e){window.injs.getWebParam('');}", null);
				
				super.onPageFinished(view, url);
			}
		};
		web_wv.setWebViewClient(webViewClient);
		webViewClient.setRetryClickListener(new DefaultWebViewClient.IRetryClickListener() {
			
			@Override
			public void onRetryClicked() {
				// Retry re-fetches only the feed data through `getFeed`.
				getFeed();
			}
		});

		web_wv.setWebChromeClient(new DefaultWebChromeClient() {
			
			@Override
			public void chooseFile(ValueCallback<Uri> callback, Intent acceptType) {
				
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Records the page title as it arrives.
				webTitle = title;
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
				// A second show request while one custom view is already up is refused by hiding
				// the new one at once.
				if (mCustomView != null) {// 全屏时向下按
					callback.onCustomViewHidden();
					return;
				}
				web_wv.setVisibility(View.GONE);
				// Full-screen playback lets the sensor choose orientation. The video view goes
				// onto the decor view with a dark background, and the callback is kept for
				// `onHideCustomView`.
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);// 自由模式
				
				rootView.addView(view);
				mCustomView = view;
				mCustomView.setBackgroundResource(android.R.color.background_dark);
				mCustomViewCallback = callback;
				
				// 隐藏虚拟按键
				View decorView = getActivity().getWindow().getDecorView();  
				// Sticky immersive mode hides both status and navigation bars; they reappear
				// briefly on a swipe and hide again.
				int uiOptions =    
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  
						| View.SYSTEM_UI_FLAG_FULLSCREEN; 
				decorView.setSystemUiVisibility(uiOptions);
			}
			
			@Override
			public void onHideCustomView() {
				// Reverses `onShowCustomView` in order. It locks to portrait, detaches the view
				// and clears `mCustomView` so a later show is accepted. It then notifies the saved
				// callback, shows the web view again and keeps only `LAYOUT_FULLSCREEN` among the
				// UI flags.
				if (mCustomView == null) {// 不是全屏播放状态
					return;
				}
				
				// Hide the custom view.
				mCustomView.setVisibility(View.GONE);
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏模式
				rootView.removeView(mCustomView);
				mCustomView = null;
				mCustomViewCallback.onCustomViewHidden();
				web_wv.setVisibility(View.VISIBLE);
				
				// 显示虚拟按键
				View decorView = getActivity().getWindow().getDecorView();  
				int uiOptions =   
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
			}
		});
	}
	
	/**
	 * Keeps the page in step with changes made on other screens: comment refreshes, comment
	 * deletions and share data supplied by a web page.
	 */
	private class CommentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("comment".equals(action)) {
				//发布评论成功后刷新
				String type = intent.getStringExtra("type");
				// After a comment is sent from `CommentActivity` or elsewhere, the page's own
				// `web.refreshComment` function reloads the comment area.
				if("message_send_success".equals(type)){
					web_wv.loadUrl("javascript:web.refreshComment();",null);
				}
			} else if ("feed".equals(action)) {
				// Only a `comment_delete` entry triggers a refresh. The `feed_praise` broadcasts
				// sent by this fragment's own praise rollback are ignored here.
				List<String> types = (List<String>) intent.getSerializableExtra("type");
				if(types != null && types.contains("comment_delete")){
					//删除评论
					web_wv.loadUrl("javascript:web.refreshComment();",null);
				}
			}
			
			// Overwrites the feed text's title, summary and cover picture ID with values from the
			// `share_param` JSON. `getShareMessage` and forwarding later read that title and
			// summary. Nothing happens without a feed or feed text.
			if("web_allow_share".equals(intent.getAction()) && mFeed != null && mFeed.getText() != null){
				Map<String, Object> map =  (Map<String, Object>) JSONUtil.parseJSON(intent.getStringExtra("share_param"), Map.class);
				mFeed.getText().setTitle((String)map.get("title"));
				mFeed.getText().setSummary((String)map.get("summary"));
				mFeed.getText().setCoverPicID((String)map.get("image"));
			}
		}
	}
	
	@Override
	public String getPageID() {
		return "FeedDetail";
	}
	
	@Override
	public String getTagName() {
		return "Rich";
	}

	/**
	 * Toggles praise optimistically. Local state and the icon change at once, then the server call
	 * runs, and on failure the change is undone and broadcast.
	 */
	class POnClickListener implements View.OnClickListener {
		
		private MFeed feed;
		
		public POnClickListener(MFeed mFeed) {
			this.feed = mFeed;
		}
		
		@Override
		public void onClick(View v) {
			if (VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
				return;
			}
			
			if(null == feed.getPraise()){
				DJToastUtil.showMessage(mContext,mContext.getResources().getString(R.string.push_detail_no_praise));
				return;
			}
			
			// Example: not yet praised with a count of 5 becomes praised with a count of 6 and the
			// current user at index 0 of the person list. Tapping again returns it to 5 and
			// removes that user's entry.
			final boolean isPraise = !feed.getPraise().isOperated();
			final int oldCount = feed.getPraise().getCount();
			feed.getPraise().setOperated(isPraise);
			feed.getPraise().setCount((isPraise ? oldCount + 1 : oldCount - 1));
			if (isPraise) {
				MActionPerson mActionPerson = new MActionPerson();
				mActionPerson.setPersonID(DJCacheUtil.readPersonID());
				mActionPerson.setPersonName(DJCacheUtil.read("personName"));
				if (feed.getPraise().getPersonList() == null) {
					feed.getPraise().setPersonList(new ArrayList<MActionPerson>());
				}
				feed.getPraise().getPersonList().add(0, mActionPerson);
			}
			else {
				// Un-praising removes only the first entry whose person ID matches the cached
				// current user.
				if (feed.getPraise().getPersonList() != null) {
					for (int i = 0; i < feed.getPraise().getPersonList().size(); i++) {
						MActionPerson mActionPerson = feed.getPraise().getPersonList().get(i);
						if (mActionPerson != null && DJCacheUtil.readPersonID().equals(mActionPerson.getPersonID())) {
							feed.getPraise().getPersonList().remove(i);
							break;
						}
					}
				}
			}
			// Recorded on every tap, whatever the later server result, so `exit()` always tells
			// the list the praise changed.
			broadcastTypeList.add("feed_praise");
			// Re-renders the icon and replaces the listener with one bound to the same feed.
			setPraise(feed);
			if(isPraise){
				MLogger.onEvent(mContext, "FeedPraise", "FeedDetail");
				feedService.insertPraise(feed.getFeedID(), DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, Void>() {
					@Override
					public void onSuccess(Void result) {
						super.onSuccess(result);
						// On success, the page is told about the +1 change through its
						// `web.feedPraise` function so its own count matches.
						web_wv.loadUrl("javascript:web.feedPraise(1);",null);
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
						// Rollback removes index 0, the entry inserted just above, restores the
						// count and flag, and broadcasts the reverted feed right away.
						feed.getPraise().setCount(feed.getPraise().getCount() - 1);
						feed.getPraise().setOperated(false);
						feed.getPraise().getPersonList().remove(0);
						Intent intent = new Intent();
						intent.setAction("feed");
						List<String> types = new ArrayList<String>();
						types.add("feed_praise");
						intent.putExtra("type", (Serializable)types);
						intent.putExtra("feed", feed);
						intent.setPackage(mContext.getPackageName());
						mContext.sendBroadcast(intent);
						setPraise(feed);
						DJToastUtil.showMessage(mContext,mContext.getResources().getString(R.string.push_detail_praise_failed));
					}
				});
			}
			else {
				feedService.deletePraise(feed.getFeedID(), DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, Void>() {
					@Override
					public void onSuccess(Void result) {
						super.onSuccess(result);
						// On success, the page is told about the -1 change through its
						// `web.feedPraise` function.
						web_wv.loadUrl("javascript:web.feedPraise(-1);",null);
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
						// Rollback of an un-praise puts the current user back at the head of the
						// list and restores the count and flag, then broadcasts the reverted feed
						// like the praise branch does.
						feed.getPraise().setCount(feed.getPraise().getCount() + 1);
						feed.getPraise().setOperated(true);
						MActionPerson mActionPerson = new MActionPerson();
						mActionPerson.setPersonID(DJCacheUtil.readPersonID());
						mActionPerson.setPersonName(DJCacheUtil.read("personName"));
						if (feed.getPraise().getPersonList() == null) {
							feed.getPraise().setPersonList(new ArrayList<MActionPerson>());
						}
						feed.getPraise().getPersonList().add(0,mActionPerson);
						Intent intent = new Intent();
						intent.setAction("feed");
						List<String> types = new ArrayList<String>();
						types.add("feed_praise");
						intent.putExtra("type", (Serializable)types);
						intent.putExtra("feed", feed);
						intent.setPackage(mContext.getPackageName());
						mContext.sendBroadcast(intent);
						setPraise(feed);
						DJToastUtil.showMessage(mContext,mContext.getResources().getString(R.string.push_detail_praise_failed));
					}
				});
			}
		}
	}
	
	/**
	 * 销毁WebView
	 */
	private void destroyWebView(MXWebView webView) {
		// Stops loading and blanks the page before clearing history and destroying the view. Any
		// exception is printed and swallowed, so `onDestroy` still goes on to `exit()` and
		// `super.onDestroy()`.
		try {
			webView.stopLoading();
			webView.clearFormData();
			webView.clearAnimation();
			webView.clearDisappearingChildren();
			webView.load("about:blank", null);
			webView.clearHistory();
			webView.destroyDrawingCache();

			webView.removeAllViews();
			webView.onDestroy();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 销毁WebView
	 */
	private void destroyWebView(WebView webView) {
		try {
			// Shorter teardown for a plain `WebView`: stop loading, then destroy; errors are
			// printed and ignored.
			webView.stopLoading();
			webView.destroy();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		
		// The receiver is unregistered first and the field nulled, so the `feed` broadcast sent by
		// `exit()` below no longer reaches this fragment.
		if (commentReceiver != null) {
			mContext.unregisterReceiver(commentReceiver);
			commentReceiver = null;
		}
		
		// The web view is torn down before `exit()` sends the accumulated changes and before the
		// base class cleans up.
		destroyWebView(web_wv);	
		exit();
		super.onDestroy();
	}
	
	@Override
	public void getShareMessageForWeb(ShareUtils shareUtils, int type, JSShowOptMenuParam param) {
	}
}
