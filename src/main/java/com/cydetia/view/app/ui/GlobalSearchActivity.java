/*
 * Runs a global search screen that shows the user's saved search history as tappable chips and
 * runs searches inside an H5 page loaded into a web view, using either the Crosswalk XWalkView or
 * the system WebView. A typed keyword or a tapped history chip is searched at once if the page has
 * finished loading; otherwise isNeedSearch is set and a progress dialog is shown, and the
 * page-finished callback replays the search with searchKey and isNeedInsert. History is read,
 * saved and deleted through GlobalSearchAsync tasks against a local database provider, and their
 * results flow through onPostExecute into buildNameList. Load or SSL errors switch to a
 * network-error hint whose reload action either reloads the page or reruns the last search.
 */
package com.cydetia.view.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.app.model.GlobalSearch;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.impl.GlobalSearchDBProviderImpl;
import com.cydetia.view.app.widget.MXWebSettings;
import com.cydetia.view.app.widget.MXWebView;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.model.js.JSFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSProductParam;
import com.cydetia.view.other.component.webview.model.js.JSTopicParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.view.WarpLinearLayout;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class GlobalSearchActivity extends CydetiaBaseActivity {
    /**
     * Filled in findView from the display metrics and used only in buildNameList to cap chip
     * width, e.g. 1080 px wide at density 3.0 gives a maximum of 1080 - 60 = 1020 px.
     */
    private int deviceWidth;
    private float density = 0f;

    private TextView searchCancelTV;
    private IconView searchClearContentIV;
    private IconView global_scanInput;
    private EditText searchContentET;
    private LinearLayout searchHistoryView;
    private WarpLinearLayout warpLinearLayout;
    private MXWebView webView;
    private InputMethodManager inputManager;
    /**
     * Last requested keyword, kept so a deferred search or a network-error retry can run it again.
     */
    private String searchKey = null;
    /**
     * Set when a search is requested before the page has finished loading, so the page-finished
     * callback knows to replay it.
     */
    private boolean isNeedSearch = false;
    /**
     * True only after a finish callback that came with no earlier load error; searches run
     * directly only when this is true.
     */
    private boolean isPageFinished = false;
    /**
     * Set by the error callbacks and cleared only by the retry in showNetError, so an error during
     * a load keeps isPageFinished false.
     */
    private boolean isPageFailed = false;
    /**
     * Whether a replayed search should also save history: true for typed searches, false for
     * history-chip taps.
     */
    private boolean isNeedInsert = false;
    private HintView hintView;

    /**
     * Cached script text built once by readCydetiaJJS and injected on every page load.
     */
    private String cydetiaJSStr;

    /**
     * Entries shown as chips, at most the first 10 of globalSearchListAll; it may be a subList
     * view of that list, so changes to one show in the other.
     */
    private List<GlobalSearch> globalSearchList;
    /**
     * Full history from the last list result, in reversed order; the delete task removes each of
     * these entries from the database.
     */
    private List<GlobalSearch> globalSearchListAll;
    private GlobalSearchDBProviderImpl globalSearchDBProvider;
    /**
     * Task type codes passed to executeAsyncTask and switched on in
     * GlobalSearchAsync.doInBackground.
     */
    private static final int GLOBAL_SEARCH_INSERT = 1; // 保存
    private static final int GLOBAL_SEARCH_LIST = 2; // 查询list
    private static final int GLOBAL_SEARCH_DELETE = 3; // 删除
    /**
     * Text captured when the editor action fires; startSearch reads it.
     */
    private String term;

    @Override
    protected void onClickEvent(View v) {
        // Dispatches clicks from the views registered in setListener by their ids.
        switch (v.getId()) {
            case R.id.global_searchCancelTV: // 取消
                finish();
                break;
            case R.id.global_searchClearContentIV: // 清除内容
                // The clear icon has two roles, set by afterTextChanged: with text present it
                // clears the box, empties the chip list and reloads history from the database.
                if (!StringUtil.isEmpty(searchContentET.getText().toString().toString())) {// 判断内容不为空

                    // 如果清除时发现清除按钮是清除
                    searchContentET.getText().clear();
                    // The in-memory list is emptied before the list task refreshes it from the
                    // database.
                    globalSearchList.clear();
                    // 执行数据请求
                    executeAsyncTask(GLOBAL_SEARCH_LIST);
                } else {
                    // With an empty box, the only effect is hiding the keyboard, and only when the
                    // record-audio permission check returns true.
                    if (PermissionUtil.verifyRecordAudioPermission(this)) {
                        inputManager.hideSoftInputFromWindow(searchContentET.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }

                break;
            case R.id.ll_global_clear:// 清除历史记录
                executeAsyncTask(GLOBAL_SEARCH_DELETE);
                break;
            case R.id.global_scanInput: // 扫一扫
                // Request code 4 is the one onActivityResult matches to read the scanned text
                // back.
                Intent intent = new Intent(mContext, QrcodeScanActivity.class);
                intent.putExtra("needReturn", "directReturn");
                intent.putExtra("no_invite", true);
                startActivityForResult(intent, 4);
                break;
        }
    }

    @Override
    protected void findView() {
        warpLinearLayout = (WarpLinearLayout) findViewById(R.id.warpContent);
        searchCancelTV = (TextView) findViewById(R.id.global_searchCancelTV);
        searchClearContentIV = (IconView) findViewById(R.id.global_searchClearContentIV);
        global_scanInput = (IconView) findViewById(R.id.global_scanInput);
        searchContentET = (EditText) findViewById(R.id.global_searchContentET);
        // Kept for showing and hiding the soft keyboard elsewhere in the activity.
        inputManager = (InputMethodManager) searchContentET.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        hintView = (HintView) findViewById(R.id.global_hintView);
        searchHistoryView = (LinearLayout) findViewById(R.id.ll_global_search_history);
        webView = (MXWebView) findViewById(R.id.global_webView);
        // Screen width and density are read once here and feed the chip maximum width in
        // buildNameList.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        deviceWidth = metrics.widthPixels;
        density = metrics.density;

        // After a 300 ms delay, toggles the keyboard open only when the launching intent carries
        // isInput set to true.
        searchContentET.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getIntent().getBooleanExtra("isInput", false))
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_search_global);
        setSwipeBackEnable(false);
    }

    @Override
    public void setStatusBar() {
        // Below API 23 the status bar is left as the base activity sets it; from 23 on it is drawn
        // opaque in color_edeef2.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_edeef2));
            setStatusTextColor(true);
        }
    }

    @Override
    protected void setListener() {
        searchCancelTV.setOnClickListener(this);
        searchClearContentIV.setOnClickListener(this);
        searchContentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME search action, an unspecified action, or an action id equal to
                // KEYCODE_SEARCH; any other action returns false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == KeyEvent.KEYCODE_SEARCH) {
                    term = searchContentET.getEditableText().toString();
                    startSearch();
                    return true;
                }
                return false;
            }
        });
        searchContentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon stays visible in both branches; only its glyph changes, which
                // decides which branch of the click handler runs.
                if (StringUtil.isEmpty(s.toString())) {
                    searchClearContentIV.setVisibility(View.VISIBLE);
                    searchClearContentIV.setText(R.string.common_iconLeft26_meetingArrange);
                } else {
                    searchClearContentIV.setVisibility(View.VISIBLE);
                    searchClearContentIV.setText(R.string.icon_stroke_close);
                }
            }
        });

        searchContentET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each time the box gains focus, history is reloaded from the database and the
                // chips are rebuilt.
                if (hasFocus) {
                    executeAsyncTask(GLOBAL_SEARCH_LIST);
                }
            }
        });

        findViewById(R.id.ll_global_clear).setOnClickListener(this);
        global_scanInput.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The async tasks read through this provider, and hintView must already be assigned by
        // findView for the next call.
        globalSearchDBProvider = new GlobalSearchDBProviderImpl(this);
        hintView.setBlankIconAndText(R.string.icon_search,
                mContext.getResources().getString(R.string.global_search_empty));
        loadWebViewSettings();
    }

    /**
     * Shown while a search waits for the page; hidden when the finish callback replays the search
     * or when an error callback fires.
     */
    private void showProgressDialog(boolean isShow) {
        if (isShow) {
            ProgressLoading.progressShow(this, getString(R.string.processing_loading), true);
        } else {
            ProgressLoading.progressHide();
        }
    }

    /**
     * Runs only with a network connection: it hides the hint, keyboard and history, shows the web
     * view and calls the page's constructSearchEnter function; with no network it shows the error
     * view instead.
     */
    private void searchByKeyWord(String keyword, boolean isInsert) {
        if (NetUtil.hasNetwork(GlobalSearchActivity.this)) {
            hintView.hide();
            inputManager.hideSoftInputFromWindow(searchContentET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            searchHistoryView.setVisibility(View.GONE);
            webView.clearCache(false);
            webView.setVisibility(View.VISIBLE);
            // 转义关键字，避免破坏 JS 字符串
            String escapedKeyword = keyword == null ? null : keyword.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            webView.load("javascript:constructSearchEnter('" + escapedKeyword + "')", null);
            // The insert task stores the current text of the search box, not the keyword argument.
            if (isInsert) {
                // 异步保存历史记录
                executeAsyncTask(GLOBAL_SEARCH_INSERT);
            }
        } else {
            showNetError();
        }
    }

    /**
     * 初始化webview设置
     */
    private void loadWebViewSettings() {
        // Sets zoom, wide viewport and JavaScript, then installs load callbacks and a JS bridge
        // named dj on whichever engine MXWebView provides, and finally loads the search page so
        // the callbacks and bridge are in place before the first load.
        MXWebSettings webSettings = webView.getSettings();

        // 设置与Js交互的权限
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);

        // 自定义UA
        webSettings.setUserAgentString(webSettings.getUserAgentString() + new WebViewUserAgent(mContext));

        XWalkView xWalkView = webView.getxWalkView();

        if (xWalkView != null) {
            xWalkView.setResourceClient(new XWalkResourceClient(webView.getxWalkView()) {
                @Override
                public void onLoadStarted(XWalkView view, String url) {
                    super.onLoadStarted(view, url);

                }

                @Override
                public void onLoadFinished(XWalkView view, String url) {
                    super.onLoadFinished(view, url);
                    // After each load, the helper script is injected and da.check is called with
                    // msg "ok", or "error" if reading the script threw.
                    Map<String, String> resultObj = new HashMap<String, String>();
                    resultObj.put("msg", "ok");
                    try {
                        // The Crosswalk path injects the script as is, while the system WebView
                        // path wraps it in if(da){...}.
                        webView.load("javascript:" + readCydetiaJJS(mContext), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultObj.put("msg", "error");
                    }
                    webView.load("javascript:if(da){da.check('" + JSONUtil.toJSON(resultObj) + "')}", null);
                    // If an error callback ran during this load, isPageFailed is still true, so
                    // the page stays unfinished and no pending search runs.
                    isPageFinished = !isPageFailed;
                    if (isPageFinished && isNeedSearch) {
                        searchByKeyWord(searchKey, isNeedInsert);
                        showProgressDialog(false);
                    }
                    super.onLoadFinished(view, url);
                }

                @Override
                public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedLoadError(view, errorCode, description, failingUrl);
                    // All of the load and SSL error callbacks mark the page failed, show the
                    // network-error view and hide any progress dialog.
                    isPageFailed = true;
                    showNetError();
                    showProgressDialog(false);
                }

                @Override
                public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
                    super.onReceivedSslError(view, callback, error);
                    isPageFailed = true;
                    showNetError();
                    showProgressDialog(false);
                }
            });

            // Bridge exposed to page scripts as dj; its overrides open a feed detail, a product
            // page or a topic menu from JS calls.
            xWalkView.addJavascriptInterface(new DJJavascriptImpl(this, webView.getxWalkView()) {
                @Override
                public void setupSupportMethod() {
                    Set<String> supports = new HashSet<String>();
                    // Only showFeedDetail is added to the set passed to addSupportMethods.
                    supports.add("showFeedDetail");

                    addSupportMethods(supports);
                }

                @Override
                public void showFeedDetailIn(JSFeedParam js) {
                    // A null feed parameter is ignored, so no activity starts.
                    if (js != null) {
                        Intent intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("feedID", js.getFeedID());
                        mContext.startActivity(intent);
                    }
                }

                @Override
                public void showProductIn(JSProductParam productParam) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    // Opens WebActivity with category 21 and a product URL made of the configured
                    // product path plus productId, the cached community id and the cached token.
                    intent.putExtra("category", 21);

                    intent.putExtra("web_url",
                            Configuration.getWebUrl(mContext, R.string.product_path) + "?productId="
                                    + productParam.getProductID() + "&companyID=" + DJCacheUtil.readCommunityID()
                                    + "&access_token=" + DJCacheUtil.readToken());
                    mContext.startActivity(intent);
                }

                @Override
                public void touchPortalTopicIn(JSTopicParam js) {
                    // 加载 menu
                    ServiceFactory.getTopicService(mContext).loadPresetMenuByID(DJCacheUtil.readCommunityID(),
                            js.getTagID(), new DefaultDataCallbackHandler<Void, Void, PresetMenu>() {
                                @Override
                                public void onSuccess(PresetMenu result) {
                                    if (result != null) {
                                        NormalUtils.doEnterActivity(mContext, result);
                                    } else {
                                        DJToastUtil.showMessage(mContext, mContext.getResources().getString(
                                                R.string.no_customer_exist));
                                    }
                                    super.onSuccess(result);
                                }
                            });

                    super.touchPortalTopicIn(js);
                }
            }, "dj");

        } else {

            // Without a Crosswalk view, the same callbacks and bridge are set up on the system
            // WebView.
            WebView systemWebView = webView.getWebView();

            systemWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Map<String, String> resultObj = new HashMap<String, String>();
                    resultObj.put("msg", "ok");
                    try {
                        // Unlike the Crosswalk path, the injected script here runs only when da
                        // exists.
                        webView.load("javascript:if(da){" + readCydetiaJJS(mContext) + "}", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultObj.put("msg", "error");
                    }
                    webView.load("javascript:if(da){da.check('" + JSONUtil.toJSON(resultObj) + "')}", null);
                    // Same finish rule as the Crosswalk callback: a pending search is replayed
                    // only if no error was reported during the load.
                    isPageFinished = !isPageFailed;
                    if (isPageFinished && isNeedSearch) {
                        searchByKeyWord(searchKey, isNeedInsert);
                        showProgressDialog(false);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    isPageFailed = true;
                    showNetError();
                    showProgressDialog(false);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    isPageFailed = true;
                    showNetError();
                    showProgressDialog(false);
                }

            });
            // Mirrors the Crosswalk bridge above, built for the system WebView and registered
            // under the same name dj.
            systemWebView.addJavascriptInterface(new DJJavascriptImplOriginal(this, webView.getWebView()) {
                @Override
                public void setupSupportMethod() {
                    Set<String> supports = new HashSet<String>();
                    supports.add("showFeedDetail");

                    addSupportMethods(supports);
                }

                @Override
                public void showFeedDetailIn(JSFeedParam js) {
                    if (js != null) {
                        Intent intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("feedID", js.getFeedID());
                        mContext.startActivity(intent);
                    }
                }

                @Override
                public void showProductIn(JSProductParam productParam) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("category", 21);

                    intent.putExtra("web_url",
                            Configuration.getWebUrl(mContext, R.string.product_path) + "?productId="
                                    + productParam.getProductID() + "&companyID=" + DJCacheUtil.readCommunityID()
                                    + "&access_token=" + DJCacheUtil.readToken());
                    mContext.startActivity(intent);
                }

                @Override
                public void touchPortalTopicIn(JSTopicParam js) {
                    // 加载 menu
                    ServiceFactory.getTopicService(mContext).loadPresetMenuByID(DJCacheUtil.readCommunityID(),
                            js.getTagID(), new DefaultDataCallbackHandler<Void, Void, PresetMenu>() {
                                @Override
                                public void onSuccess(PresetMenu result) {
                                    if (result != null) {
                                        NormalUtils.doEnterActivity(mContext, result);
                                    } else {
                                        DJToastUtil.showMessage(mContext, mContext.getResources().getString(
                                                R.string.no_customer_exist));
                                    }
                                    super.onSuccess(result);
                                }
                            });

                    super.touchPortalTopicIn(js);
                }

            }, "dj");
        }

        // 加载H5
        webView.load(searchPageUrl(), null);
    }

    /**
     * Joins the configured web host and the global_search path, then appends companyID, personID
     * and locale from the cached ids and the cached language value.
     */
    private String searchPageUrl() {
        String url = Configuration.getWebHost(this) + getString(R.string.global_search);
        url += "?companyID=" + DJCacheUtil.readCommunityID() + "&personID=" + DJCacheUtil.readPersonID() + "&locale="
                + CacheAppData.read(mContext, "language");
        return url;
    }

    /**
     * Reads the asset in 1 KB chunks until read returns no more bytes, then builds text that
     * creates a script element, contains the asset source, and appends the element to the document
     * body. An IOException reaches the callers, which report msg "error" to da.check.
     */
    private String readCydetiaJJS(Context context) throws IOException {
        // The asset is read and wrapped once, then reused from cydetiaJSStr on every later page
        // load.
        if (null == cydetiaJSStr) {
            AssetManager am = context.getResources().getAssets();
            InputStream inputStream = am.open("js/jdajiaAndroid.js");
            int len = -1;
            byte[] buf = new byte[1024];
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            while ((len = inputStream.read(buf)) > 0) {
                outStream.write(buf, 0, len);
            }
            StringBuilder resultBuilder = new StringBuilder("");
            resultBuilder.append("var newscript = document.createElement(\"script\");");
            resultBuilder.append(outStream.toString());
            resultBuilder.append("document.body.appendChild(newscript);");

            cydetiaJSStr = resultBuilder.toString();
        }

        return cydetiaJSStr;
    }

    /**
     * Shows the empty hint when there is no history; otherwise it rebuilds every chip from
     * scratch, because the earlier views are removed first and repeated calls would otherwise
     * duplicate them.
     */
    private void buildNameList() {
        int length = globalSearchList.size();
        if (length <= 0) {
            hintView.setVisibility(View.VISIBLE);
            hintView.showEmptyMessage();
            webView.setVisibility(View.GONE);
            searchHistoryView.setVisibility(View.GONE);
        } else {
            warpLinearLayout.removeAllViews();
            hintView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            searchHistoryView.setVisibility(View.VISIBLE);
            for (int i = 0; i < length; i++) {
                final GlobalSearch globalSearch = globalSearchList.get(i);
                TextView tl = new TextView(this);
                // Each chip is one line with its middle ellipsized, padded by 10 px on every side
                // and set to 15 dip text.
                tl.setMaxWidth(deviceWidth - (int) (20 * density));
                tl.setSingleLine(true);
                tl.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tl.setText(globalSearch.getsName());
                tl.setPadding(10, 10, 10, 10);
                tl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);// 设置字体大小
                tl.setBackgroundResource(R.drawable.bg_track_gray_globalsearch);
                warpLinearLayout.addView(tl);
                // A chip tap searches its name without saving history, or defers the search with a
                // progress dialog if the page is not ready. Filling the box also switches the
                // clear icon to its close glyph.
                tl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击历史条目进行检索，不做历史轨迹的保存
                        searchKey = globalSearch.getsName();
                        isNeedInsert = false;
                        if (isPageFinished) {
                            searchByKeyWord(globalSearch.getsName(), false);
                        } else {
                            isNeedSearch = true;
                            showProgressDialog(true);
                        }
                        searchContentET.setText(globalSearch.getsName());

                    }
                });

            }
        }
    }

    /**
     * Shows the network-error hint and hides both the web view and the history, then attaches a
     * retry listener.
     */
    private void showNetError() {
        hintView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        searchHistoryView.setVisibility(View.GONE);
        hintView.showNetError();
        // The retry uses the current flags: an unfinished page is reloaded, otherwise the last
        // keyword is searched again with the saved insert flag.
        hintView.setReloadListener(new ReloadListener() {
            @Override
            public void reloadData() {
                super.reloadData();
                // If the page never finished loading, retry loads it again; a pending search is
                // replayed once it finishes.
                if (!isPageFinished) {
                    isPageFailed = false;
                    hintView.hide();
                    webView.setVisibility(View.VISIBLE);
                    webView.load(searchPageUrl(), null);
                    return;
                }
                searchByKeyWord(searchKey, isNeedInsert);
            }
        });
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        customViews.add(new CustomView(searchCancelTV, 1, ThemeEngine.getInstance().getColor(
                "titleColor", R.color.topbar_blue)));
    }

    /**
     * Creates a new task for each call; the handler's overrides only delegate to the base handler.
     * The task type must be set before execute because doInBackground switches on it.
     */
    private void executeAsyncTask(int taskType) {

        GlobalSearchAsync globalSearchAsync = new GlobalSearchAsync(new DataCallbackHandler<Integer, Void, Object>() {
            @Override
            public boolean onPreExecute() {
                return super.onPreExecute();
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
            }
        });
        globalSearchAsync.setTaskType(taskType);
        globalSearchAsync.execute();

    }

    /**
     * Inner class, so its background work reads and writes the activity's lists, provider and
     * search box directly.
     */
    class GlobalSearchAsync extends MAsyncTask<Integer, Void, Object> {
        private int taskType;
        private DataCallbackHandler handler;

        public GlobalSearchAsync(DataCallbackHandler<Integer, Void, Object> dataCallbackHandler) {
            super(dataCallbackHandler);
            handler = dataCallbackHandler;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }

        @Override
        protected Object doInBackground(Integer... args) {

            // Every task starts from a record holding the cached person and community ids; the
            // insert case also sets the name.
            GlobalSearch globalSearch = new GlobalSearch();
            globalSearch.setUid(DJCacheUtil.readPersonID());
            globalSearch.setcID(DJCacheUtil.readCommunityID());
            switch (taskType) {
                case GLOBAL_SEARCH_INSERT:
                    globalSearch.setsName(searchContentET.getText().toString());
                    // The find with the name set acts as an existence check; save runs only when
                    // it returns null or an empty list.
                    List<GlobalSearch> searchList = globalSearchDBProvider.find(globalSearch);
                    if (null == searchList || searchList.size() == 0) {
                        globalSearchDBProvider.save(globalSearch);
                    }
                    break;
                case GLOBAL_SEARCH_LIST:
                    // The list case queries with just the person and community ids set.
                    return globalSearchDBProvider.find(globalSearch);
                case GLOBAL_SEARCH_DELETE:
                    // Deletes each entry from the last list result, then empties and returns the
                    // chip list, so onPostExecute stores the empty list and buildNameList shows
                    // the empty hint.
                    if (globalSearchListAll != null && globalSearchListAll.size() > 0) {
                        for (GlobalSearch id : globalSearchListAll) {
                            globalSearchDBProvider.delete(id);
                        }

                    }
                    globalSearchList.clear();
                    return globalSearchList;
                default:

                    break;
            }
            // Insert and unknown types return the base result; onPostExecute acts only on List
            // results, so the chips are not rebuilt after a save.
            return super.doInBackground(args);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            // The list is reversed in place, then cut to the first 10: e.g. 15 returned rows are
            // reversed and subList(0, 10) shows the last ten rows the provider returned, in
            // reverse order.
            if (result != null && result instanceof List<?>) {
                globalSearchListAll = (List<GlobalSearch>) result;
                int listLength = globalSearchListAll.size();
                if (listLength > 0) {
                    Collections.reverse(globalSearchListAll);
                    if (listLength > 10) {
                        globalSearchList = globalSearchListAll.subList(0, 10);
                    } else {
                        globalSearchList = globalSearchListAll;
                    }
                } else {
                    globalSearchList = new ArrayList<GlobalSearch>();
                }
                buildNameList();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void setError(AppException ae) {
            super.setError(ae);
            handler.onError(ae);
        }

        @Override
        protected Object doBackground(Integer... arg0) {
            return null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4 && data != null) {
            if (StringUtil.isNotEmpty(data.getStringExtra("text"))) {
                searchContentET.setText(data.getStringExtra("text"));
                searchContentET.requestFocus();
                searchContentET.setSelection(searchContentET.getText().length());
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * searchKey and isNeedInsert are set before the blank check, so a later retry uses them. For
     * example, "  " trims to empty and shows a toast, while "abc" is searched and saved at once,
     * or deferred until the page finishes.
     */
    private void startSearch() {

        searchKey = term;
        isNeedInsert = true;
        if (StringUtil.isNotEmpty(term.trim())) {
            if (isPageFinished) {
                searchByKeyWord(term, true);
            } else {
                isNeedSearch = true;
                showProgressDialog(true);
            }

        } else {
            ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.text));
        }
    }

    @Override
    public String getPageID() {
        return null;
    }

}
