/*
 * Shows one blog post. loadPage fetches the post by blog ID and community ID through the blog
 * service, then fills in the header: author, tag, time, avatar, level crown and visibility scope.
 * It then sets the title and loads the post's page into a Crosswalk web view. The fetched MBlog is
 * kept in mBlog and reused by the share and forward/report handlers. The top-bar share button only
 * gets its click listener after a successful non-null fetch. A failed fetch shows a notice whose
 * reload button calls loadPage again.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.blog.MBlog;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.view.FeedHeaderView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.impl.MemberIntegralDao;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.webview.util.DefaultXwalkViewClient;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * 博客详细内容
 * 
 */
public class BlogDetailActivity extends BaseTopActivity implements ShareUtils.IShare, StartActivityForResultDelegate {
	private RelativeLayout blog_detail;// 博客详细
	private ProgressBar web_pb;// 进度
	private XWalkView web_wv;// 显示博客的WebView控件
	/**
	 * Set to true by the resource client's onLoadFinished and read back by DefaultXwalkViewClient
	 * through the listener's isLoadFinished.
	 */
	private boolean isLoadFinished = false; // 是否加载结束.
	private RelativeLayout notification_rl;// 提示博客
	private TextView notification_tv;// 提示博客tv
	private View button_reload;// 刷新按钮

	private FeedHeaderView publishView;// 头像以及时间等工具条

	/**
	 * Read once from the cache in loadLayout and used only when share content is built in
	 * getShareMessage.
	 */
	private String mAccessToken;

	private MBlog mBlog;// 博客信息

	/**
	 * Taken from the "mBlogID" intent extra. It is used for the fetch, as the sourceID of pages
	 * opened in a new tab, and as the reported message ID.
	 */
	private String mBlogID;// 博客id

	private Intent mIntent;// mIntent对象

	private ShareUtils shareUtils;// 分享工具类

	private String mCommunityID;// 社区ID

	/**
	 * Taken from the "feedID" extra and used only when opening the list of people a post is
	 * limited to.
	 */
	private String mFeedID;// 动态标识

	@Override
	protected void loadLayout() {
		// Reads the token and community ID from the cache and both IDs from the launching intent.
		// A missing extra leaves the ID null, and that null is passed on to getBlog unchanged.
		setContentView(R.layout.activity_blog_detail);
		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();

		mIntent = getIntent();
		mBlogID = mIntent.getStringExtra("mBlogID");
		mFeedID = mIntent.getStringExtra("feedID");

		// shareUtils must exist before findView runs, because findView sets its flags.
		shareUtils = new ShareUtils(this);
		shareUtils.setShareListenr(this);
	}

	@Override
	protected void findView() {
		// Forwarding is on and reporting is off by default. onSuccess turns reporting on only when
		// the post's author is someone other than the current user.
		shareUtils.isSupportForward = true;
		shareUtils.isSupportTipoff = false;

		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_blog);
		topbarView.setRightIC(R.string.icon_operation_more);

		notification_rl = (RelativeLayout) findViewById(R.id.notification_rl);
		notification_tv = (TextView) findViewById(R.id.notification_tv);
		button_reload = findViewById(R.id.button_reload);

		blog_detail = (RelativeLayout) findViewById(R.id.blog_detail);
		publishView = (FeedHeaderView) findViewById(R.id.publishView);

		web_wv = (XWalkView) findViewById(R.id.webView);
		web_pb = (ProgressBar) findViewById(R.id.webProgressView);
	}

	/**
	 * Sets zoom and wide-viewport options, attaches a resource client and a UI client plus the
	 * "dj" JavaScript bridge, then starts loading url. onSuccess calls it each time a fetch
	 * returns a non-empty blog URL.
	 */
	public void settingWebView(String url) {
		XWalkSettings webSettings = web_wv.getSettings();

		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件
		webSettings.setUseWideViewPort(true);

		if (Build.VERSION.SDK_INT >= 16) {
		}

		if (Build.VERSION.SDK_INT <= 18) {
		}

		// Starts the page at 50 percent scale; the wide viewport and zoom controls above let the
		// user enlarge it.
		web_wv.setInitialScale(50);

		// The listener lets the client ask whether loading has finished, and hands over links that
		// must open in a new tab.
		final DefaultXwalkViewClient webviewClient = new DefaultXwalkViewClient(web_wv, url, true,
				new DefaultXwalkViewClient.IWebClientListener() {

					@Override
					public boolean isLoadFinished() {
						return isLoadFinished;
					}

					@Override
					public void onOpenUrlWithNewTab(String url) {
						// New-tab links open in WebActivity, tagged with this blog's ID and source
						// type "3". The report action below uses the same type string.
						Intent intent = new Intent();
						intent.setClass(mContext, WebActivity.class);
						intent.putExtra("web_url", url);
						intent.putExtra("sourceID", mBlogID);
						intent.putExtra("sourceType", "3");
						mContext.startActivity(intent);
					}

					@Override
					public void windowGoBack() {
					}
				}, null, mContext) {
			@Override
			public void onLoadStarted(XWalkView view, String url) {
				super.onLoadStarted(view, url);
			}

			@Override
			public void onLoadFinished(XWalkView view, String url) {
				// The flag is set before calling super, so anything the parent does in this call
				// that queries isLoadFinished already sees true.
				isLoadFinished = true;
				super.onLoadFinished(view, url);
			}

			@Override
			public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
				// Hides the progress bar on a load error. The page-stop handler below hides it
				// only for a FINISHED status.
				web_pb.setVisibility(View.GONE);
				super.onReceivedLoadError(view, errorCode, description, failingUrl);
			}
		};
		web_wv.setResourceClient(webviewClient);

		// Forwards page start and stop events to webviewClient, and shows or hides the progress
		// bar around them.
		web_wv.setUIClient(new XWalkUIClient(web_wv) {
			@Override
			public void onPageLoadStarted(XWalkView view, String url) {
				super.onPageLoadStarted(view, url);
				web_pb.setVisibility(android.view.View.VISIBLE);
				webviewClient.onPageStarted(url);
			}

			@Override
			public void onPageLoadStopped(XWalkView view, String url, XWalkUIClient.LoadStatus status) {
				super.onPageLoadStopped(view, url, status);
				// Any status other than FINISHED leaves the bar visible, but webviewClient is
				// still told the page has finished.
				if (status.equals(XWalkUIClient.LoadStatus.FINISHED)) {
					web_pb.setVisibility(android.view.View.GONE);
				}
				webviewClient.onPageFinished();
			}

		});

		// Exposes BasicDJJavascript to page scripts as "dj". It is added before load so the page
		// can reach it from the start.
		web_wv.addJavascriptInterface(new BasicDJJavascript(this, web_wv), "dj");
		web_wv.load(url, null);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		button_reload.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_right:
			// The share panel is blocked with a toast unless the experience state is ExpStateNo.
			// It is then blocked again if the visitor check asks for access.
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
				return;
			}

			if (VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
				return;
			}

			shareUtils.showShare(this, null);
			break;
		case R.id.topbar_left:
			this.finish();
			break;
		case R.id.button_reload:
			// 如果遇到异常，重新加载页面。
			loadPage();
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Starts the first fetch; the reload button later repeats it.
		loadPage();
	}

	private void loadPage() {
		// While fetching, only the progress bar is visible: the notice and the content area are
		// both hidden.
		web_pb.setVisibility(View.VISIBLE);
		notification_rl.setVisibility(View.GONE);
		blog_detail.setVisibility(View.GONE);

		// The callback wraps errorHandler, and both overrides call super before updating this
		// screen.
		ServiceFactory.getBlogService(mContext).getBlog(mBlogID, mCommunityID, new DataCallbackHandler<Void, Void, MBlog>(errorHandler) {

			@Override
			public void onSuccess(MBlog result) {
				super.onSuccess(result);
				web_pb.setVisibility(View.GONE);

				// A null result is treated as no permission: the notice shows that message and the
				// reload button is hidden. onError, by contrast, shows the button.
				if (result != null) {
					blog_detail.setVisibility(View.VISIBLE);
					mBlog = result;
					// 填充发表者姓名
					if (!StringUtil.isEmpty(mBlog.getPersonName())) {
						publishView.getPublishAuthor().setText(mBlog.getPersonName());
					}

					// 填充标签
					if (!StringUtil.isBlank(mBlog.getTagNames())) {
						publishView.getTagName().setTrackColor(
								ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
						publishView.getTagName().setTextColor(
								ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
						publishView.getTagName().setText(mBlog.getTagNames());
						publishView.getTagName().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("tagName", mBlog.getTagNames());
								IntentUtil.openIntent(mContext, intent, "shareInfo");
							}
						});
					} else {
						publishView.getTagName().setVisibility(View.GONE);
					}

					// 填充发表时间
					if (!StringUtil.isEmpty(mBlog.getPublishTime())) {
						// The publish time is formatted against the current date by
						// DateUtil.getDateFot.
						publishView.getPublishTime().setText(DateUtil.getDateFot(new Date(), mBlog.getPublishTime()));
					}

					// 填充头像
					if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
						publishView.getUserHead().setImageResource(R.drawable.user_head_def_xlt);
					} else if (getString(R.string.company_key).equals("6816471952741844684")) {
						publishView.getUserHead().setImageResource(R.drawable.user_head_def_jth);
					} else {
						publishView.getUserHead().setImageResource(R.drawable.user_head_def);
					}

					// Level, report permission, avatar click and avatar image all need the
					// author's ID, so a post without one keeps the placeholder and no click
					// handler.
					if (!StringUtil.isEmpty(mBlog.getPersonID())) {
						// 用户等级
						if (Configuration.getAppCode(mContext, R.string.app_code).equals("024")) {
							MemberIntegralDao memberIntegralDao = new MemberIntegralDao(mContext);
							if (memberIntegralDao.findMemberByPid(DJCacheUtil.readPersonID(), mBlog.getPersonID()) != null) {
								MMemberIntegral memberIntegral = memberIntegralDao.findMemberByPid(
										DJCacheUtil.readPersonID(), mBlog.getPersonID());
								if (memberIntegral.getLevel() != 0) {
									publishView.getUserLevel().setVisibility(View.VISIBLE);
									publishView.getUserLevel().setBackgroundResource(
											Utils.getCrownDrawble(memberIntegral.getLevel()));
								}
							}
						}
						// 是否是自己
						if (!mBlog.getPersonID().equals(DJCacheUtil.readPersonID())) {
							shareUtils.isSupportTipoff = true;
						}

						publishView.getUserHead().setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
									return;
								}

								Intent intent = new Intent(mContext, PersonActivity.class);
								intent.putExtra("personID", mBlog.getPersonID());
								mContext.startActivity(intent);
							}
						});
						// The avatar URL is built from the author ID, with "1" as the second
						// argument.
						ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mBlog.getPersonID(), "1"),
								publishView.getUserHead());
					}

					// 填充显示范围
					if (StringUtil.isEmpty(mBlog.getRangeType())) {
						publishView.getScopeLL().setVisibility(View.GONE);
					} else {
						publishView.getScopeLL().setVisibility(View.VISIBLE);

						if ("1".equals(mBlog.getRangeType())) {
							publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_persons));
							publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_persons));
							publishView.getScopeIV().setText(R.string.icon_limit);

							// Both lists are split on ";". For example, IDs "a;b;c" give the label
							// "3" followed by blog_person. The row becomes clickable only when
							// both strings are non-empty.
							if (!StringUtil.isEmpty(mBlog.getToPersonIDs()) && !StringUtil.isEmpty(mBlog.getToPersonNames())) {
								final String personIds[] = mBlog.getToPersonIDs().split(";");
								final String personNames[] = mBlog.getToPersonNames().split(";");
								publishView.getScopeName().setText(
										personIds.length + getResources().getString(R.string.blog_person));
								publishView.getScopeLL().setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// If there are fewer names than IDs, the extra IDs get an
										// empty name. IDs "a;b;c" with names "A;B" give the pairs
										// (a,A), (b,B) and (c,"").
										List<KeyValue<String, String>> datas = new ArrayList<KeyValue<String, String>>();
										for (int i = 0; i < personIds.length; i++) {
											KeyValue<String, String> table = new KeyValue<String, String>();
											table.key = personIds[i];
											if (i < personNames.length) {
												table.value = personNames[i];
											} else {
												table.value = "";
											}
											datas.add(table);
										}
										IntentUtil.openPersonList(mContext, mFeedID, false, datas);
									}
								});
							}
						} else if ("2".equals(mBlog.getRangeType())) {
							publishView.getScopeName().setText(mBlog.getToGroupName());
							publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_group));
							publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_group));
							publishView.getScopeIV().setText(R.string.icon_group);

							publishView.getScopeLL().setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									IntentUtil.openFeedGroup(mContext, mBlog.getToGroupID());
								}
							});
						} else {
							publishView.getScopeName().setText(
									getResources().getString(R.string.blog_public));
							publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_public));
							publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_public));
							publishView.getScopeIV().setText(R.string.icon_public);

							// A public scope clears any earlier click handler, so the row does
							// nothing when tapped.
							publishView.getScopeLL().setOnClickListener(null);
						}
					}

					// 标题
					if (StringUtil.isEmpty(mBlog.getTitle())) {
						// Falls back to the generic blog title when the post has none.
						topbarView.setTitle(getResources().getString(R.string.blog_blog));
					} else {
						topbarView.setTitle(mBlog.getTitle());
					}

					// With an empty URL the web view is never loaded, and only the header is
					// shown.
					if (!StringUtil.isEmpty(mBlog.getBlogUrl())) {
						settingWebView(mBlog.getBlogUrl());
					}

					// The share button becomes clickable only here, so getShareMessage and
					// shareOperate can only be reached from it after mBlog is set.
					topbarView.setRightClickListener(BlogDetailActivity.this);

				} else {
					notification_rl.setVisibility(View.VISIBLE);
					notification_tv
							.setText(getResources().getString(R.string.blog_no_permission));
					button_reload.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(AppException exception) {
				super.onError(exception);
				web_pb.setVisibility(View.GONE);
				notification_rl.setVisibility(View.VISIBLE);
				notification_tv.setText(getResources().getString(R.string.blog_refresh));
				button_reload.setVisibility(View.VISIBLE);
				blog_detail.setVisibility(View.GONE);

				showErrorToast(getResources().getString(R.string.blog_update));
			}
		});
	}

	@Override
	public String getPageID() {
		return "BlogDetail";
	}

	@Override
	public void getShareMessageForWeb(ShareUtils shareUtils, int platformType, JSShowOptMenuParam shareParam) {

	}

	@Override
	public void getShareMessage(final ShareUtils shareUtils, final int platformType) {
		// The progress dialog shown here is hidden first by both ShareManager callbacks, on
		// success and on error.
		progressShow(getResources().getString(R.string.processing_loading), false);
		ShareManager shareManager = new ShareManager();
		shareManager.shareWeixin(mContext, mAccessToken, mCommunityID, mBlog, new ShareManager.OnShareListener() {

			@Override
			public void onPrepare(String wxUrl, String shareTitle, String shareContent, Bitmap icon,
					String imageUrl) {
				progressHide();
				ShareMessage shareMessage = new ShareMessage();

				// Platform type 2 uses the share content as its title, while other platforms use
				// shareTitle. The description is always the content.
				if (platformType == 2) {
					shareMessage.setTitle(shareContent);
				} else {
					shareMessage.setTitle(shareTitle);
				}
				shareMessage.setDescription(shareContent);
				shareMessage.setUrl(wxUrl);
				shareMessage.setImageUrl(imageUrl);
				shareMessage.setWxType("feed");
				shareUtils.shareMessage(icon, shareMessage);
			}

			@Override
			public void onError(int errorCode, String message) {
				progressHide();
				DJToastUtil.showMessage(mContext, message);
			}

		});
	}

	/**
	 * 分享面板中转发、举报操作的处理
	 * 
	 * @param viewFlag
	 *            操作类型（4 转发，2 举报）
	 */
	@Override
	public void shareOperate(int viewFlag) {
		// Both actions need the fetched post.
		if (mBlog == null) {
			return;
		}

		switch (viewFlag) {
		// Forward opens NewActivity with from=7 and a type-2 TransformCard. The card carries the
		// tag names as pic, the author name as title, the post title as desc and the blog ID as
		// data.
		case 4: {
			Intent intent = new Intent(mContext, NewActivity.class);

			TransformCard transformCard = new TransformCard();
			transformCard.setType(2);
			transformCard.setPic(mBlog.getTagNames());
			transformCard.setTitle(mBlog.getPersonName());
			transformCard.setDesc(mBlog.getTitle());
			transformCard.setData(mBlog.getBlogID());

			intent.putExtra("from", 7);
			intent.putExtra("transformCard", transformCard);
			startActivity(intent);
		}
			break;
		// Report opens the tipoff web page in WebActivity with category 14. A TipoffParam names
		// this blog's ID with message type "3".
		case 2: {
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("category", 14);
			intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_gototipoff));
			intent.putExtra("title", getResources().getString(R.string.btn_tipoff));
			TipoffParam tipoffParam = new TipoffParam();
			tipoffParam.setTipoffedMsgID(mBlogID);
			tipoffParam.setTipoffedMsgType("3");
			intent.putExtra("tipoff", tipoffParam);
			startActivity(intent);
		}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// shareUtils sees the result before the base activity handles it.
		shareUtils.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}
}
