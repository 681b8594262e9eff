/*
 * Posts a form record by hosting a web form in an MXWebView that runs on either an XWalkView or a
 * system WebView, chosen in settingWebView. Tapping send calls prepareForSend, which runs the
 * page's toSubmit() script. When the page reports a save through the "injs" bridge's saveFormFeed
 * with status "0", a web attachment that points at the saved record is added and the feed is sent.
 * The page can also ask for native text input through onInputFoucs or for a file through the
 * chrome clients. Both open another activity for a result, and onActivityResult passes the answer
 * back to the page. The send button is disabled while a page loads and enabled again when loading
 * finishes.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.view.app.widget.MXWebSettings;
import com.cydetia.view.app.widget.MXWebView;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.component.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.other.component.webview.manager.def.DefaultWebInJavaScript;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.ui.InputActivity;
import com.cydetia.view.other.component.webview.util.DefaultWebChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.component.webview.util.DefaultXwalkChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultXwalkViewClient;
import com.cydetia.view.other.util.DJToastUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * 发表填表记录
 */
public class NewFormActivity extends BaseNewActivity {
	private MXWebView form_wv;
	private File fileChoose;
	
	/**
	 * Pending file-chooser callback from the page; it is set in chooseFile and must be answered
	 * and cleared in onActivityResult.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Callback id from the last onInputFoucs call, sent back to the page with the text the user
	 * typed.
	 */
	private String jsCallbackId;
	/**
	 * Set to true when the first page load finishes and never reset; the web clients read it
	 * through isLoadFinished().
	 */
	private boolean isLoadFinished = false;
	private UploadFeedBean uploadFeedBean;
	private ProgressBar web_pb;
	private View web_error;

	@Override
	protected void loadLayout() {
		//加载布局文件
		setContentView(R.layout.activity_new);
		setSwipeBackEnable(false);
		super.loadLayout();
		// This bean, not the inherited mUploadFeedBean, is the one passed to send once the form is
		// saved.
		uploadFeedBean = (UploadFeedBean) getIntent().getSerializableExtra("uploadFeedBean");

	}

	@Override
	protected void findView() {
		super.findView();
		//查找界面控件
		form_wv = (MXWebView)findViewById(R.id.MXWebView);
		web_pb = (ProgressBar) findViewById(R.id.webProgressView);
		web_error = (View) findViewById(R.id.webErrorView);
	}

	@Override
	protected void processLogic() {
		super.processLogic();
		// Hides the normal post area and shows the form area, because this screen's body is the
		// web form.
		normal_rl.setVisibility(View.GONE);
		form_rl.setVisibility(View.VISIBLE);

		settingWebView();

		// The edit URL is built from the preset's content, so mTopicPreset must be set before
		// processLogic runs.
		form_wv.load(Configuration.getFormRecordEditUrl(mContext,mTopicPreset.getContent()), null);
	}

	@Override
	public void setupUploadText() {
		// Joins the commit label with the preset name, or with the generic form label when that
		// name is empty, so the feed text always names what was submitted.
		String textStr = getResources().getString(R.string.new_form_commit) + (StringUtil.isEmpty(mTopicPreset.gettName()) ? getResources().getString(R.string.new_form_form) : mTopicPreset.gettName());
		mUploadFeedBean.feed.setContent(textStr);
	}

	@Override
	protected void setupAttachment() {
		mUploadFeedBean.feed.setInfoType("11");
	}

	@Override
	public void prepareForSend() {
		// Without a network the script is not run and the user gets a toast instead.
		if(!NetUtil.hasNetwork(mContext)){
			DJToastUtil.showMessage(mContext, getResources().getString(R.string.new_form_check_net));
			return;
		}
		// Sending does not happen here: the page's toSubmit() saves the form and then calls
		// saveFormFeed, which does the actual send.
		form_wv.load("javascript:toSubmit()", null);
	}

	@Override
	public String getTagName() {
		return "Form";
	}
	
	private void hiddenZoomControls(WebSettings s){
		s.setDisplayZoomControls(false);
	}

	private void settingWebView() {
		MXWebSettings s = form_wv.getSettings();
		s.setSupportZoom(true); //设置可以支持缩放
		s.setBuiltInZoomControls(true); //设置出现缩放工具
		s.setJavaScriptEnabled(true); //设置可以使用JavaScript

		s.setUseWideViewPort(true); //设置webview推荐使用的窗口
		// Appends the app's user-agent text to the engine's default string so the page can
		// identify the client.
		s.setUserAgentString(s.getUserAgentString() + new WebViewUserAgent(mContext));

		// A non-null XWalkView means that engine is in use; otherwise the system WebView receives
		// the bridges and clients.
		if(null != form_wv.getxWalkView()){
			setXwalkView();
		}else{
			setWebView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String dataString = null;
		switch (requestCode) {
		// Request code 12 is the file-chooser result started from chooseFile in either chrome
		// client.
		case 12:
			if (mUploadMessage == null)
                return;
            Uri result = null;
            if (resultCode == RESULT_OK) {
                result = intent==null? null : intent.getData();
                // A camera capture usually returns no data, so the file made in createCameraIntent
                // is used instead.
                if (result == null && fileChoose != null){
                    result = Uri.fromFile(fileChoose);
                }
                if (result != null){
                	result = FileUtil.getPathURI(mContext, result);
                }
            }
            
            // Cancelling still sends null, so the page is not left waiting; both fields are then
            // cleared for the next pick.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
            fileChoose = null;
            break;
		// Request code 36865 is the InputActivity result started from onInputFoucs.
		case 36865:
			if (resultCode == RESULT_OK) {// 取消取不到data
				dataString = intent.getStringExtra("text");
				if (StringUtil.isNotEmpty(dataString)){
					// 转义反斜杠和单引号，避免破坏JS字符串
					this.form_wv.load("javascript:_backfill('"+jsCallbackId+"','"+dataString.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n")+"')", null);
				}
				
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(form_wv != null){
			if(form_wv.getxWalkView() != null){
				// Only XWalkView needs its timers and display resumed here; the system WebView
				// path has no resume step.
				form_wv.getxWalkView().resumeTimers();
				form_wv.getxWalkView().onShow();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(form_wv != null){
			if(form_wv.getxWalkView() != null){
				form_wv.getxWalkView().onNewIntent(intent);
			}
		}
	}

	@Override
	public boolean checkCondition() {
		
		// Always reports the post as ready; the page decides whether the form is complete.
		return true;
	}

	private void setXwalkView(){
		// The "injs" bridge methods run off the UI thread, so saveFormFeed posts its work to
		// mHandler before it touches views or sends.
		form_wv.getxWalkView().addJavascriptInterface(new DefaultInJavaScript(this){
			@JavascriptInterface
			public void saveFormFeed(final String status,final String formID, final String formRecordID, final String title) {
				NewFormActivity.this.mHandler.post(new Runnable() {

					public void run() {
						progressHide();
						//保存成功
						if ("0".equals(status)){
							MFeedWeb mFeedWeb = new MFeedWeb();
							mFeedWeb.setType(2);
							mFeedWeb.setTitle(title);

							// The attachment points at the saved record's display URL, built from
							// the form and record ids that the page returned.
							mFeedWeb.setUrl(Configuration.getFormRecordShowUrl(mActivity, formID, formRecordID));

							webList.add(mFeedWeb);

							send(uploadFeedBean);
						}
					}
				 });

			}
			@JavascriptInterface
			public void onInputFoucs(String callbackId,String type,String inputValue){
				// Stored so the result of request 36865 can be routed back to the field that asked
				// for input.
				jsCallbackId = callbackId;
				Intent it = new Intent(NewFormActivity.this.mContext, InputActivity.class);
				it.putExtra("type", type);
				it.putExtra("inputValue", inputValue);
				NewFormActivity.this.startActivityForResult(it, 36865);
			}
		},"injs");
		// Registers the "dj" bridge with its portal and setup methods overridden as no-ops.
		form_wv.getxWalkView().addJavascriptInterface(new DJJavascriptImpl(this,form_wv.getxWalkView()){
			public void requestPortalList(String id) {}
			@Override
			public void setupSupportMethod() {}
			public void showPortalDetail(String id) {}
		},
				"dj");
		final DefaultXwalkViewClient webviewClient = new DefaultXwalkViewClient(form_wv.getxWalkView(),"",false,new DefaultXwalkViewClient.IWebClientListener(){
			public void onOpenUrlWithNewTab(String url) {}
			public void windowGoBack() {}

			@Override
			public boolean isLoadFinished() {
				return isLoadFinished;
			}
		},web_error,mContext){
			@Override
			public void onLoadFinished(XWalkView view, String url) {
				isLoadFinished = true;
				// Sending is allowed only once the form page has finished loading, so toSubmit()
				// is not run on a half-loaded page.
				topbarView.setRightClickEnable(true);
				web_pb.setVisibility(View.GONE);
				super.onLoadFinished(view, url);
			}

			@Override
			public void onLoadStarted(XWalkView view, String url) {
				// A new load disables sending until onLoadFinished enables it again.
				topbarView.setRightClickEnable(false);
				super.onLoadStarted(view, url);
			}
		};
		form_wv.getxWalkView().setResourceClient(webviewClient);
		form_wv.getxWalkView().setUIClient(new DefaultXwalkChromeClient(form_wv.getxWalkView()){
			@Override
			public void onPageLoadStarted(XWalkView view, String url) {
				super.onPageLoadStarted(view, url);
				//页面开始加载时，禁止发送
				topbarView.setRightClickEnable(false);
				web_pb.setVisibility(View.VISIBLE);
				// Keeps the resource client informed of the load, because XWalkView reports start
				// and stop through the UI client.
				webviewClient.onPageStarted(url);
			}
			@Override
			public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
				super.onPageLoadStopped(view, url, status);
				// Only FINISHED enables sending again; after a cancelled or failed load the button
				// stays disabled and a toast is shown.
				if(status.equals(XWalkUIClient.LoadStatus.FINISHED)){
					//onpageFinished
					topbarView.setRightClickEnable(true);
					web_pb.setVisibility(View.GONE);
				}else if(status.equals(XWalkUIClient.LoadStatus.CANCELLED)){
					ToastUtil.showMessage(NewFormActivity.activity,"page load cancelled");
				}else if(status.equals(XWalkUIClient.LoadStatus.FAILED)){
					//loadurl failed
					ToastUtil.showMessage(NewFormActivity.activity,"page load failed");
				}
				// Runs whatever the status, so the resource client always sees the load end.
				webviewClient.onPageFinished();
			}

			@Override
			public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg);
			}

			@Override
			public void onReceivedTitle(XWalkView view, String title) {
				super.onReceivedTitle(view, title);
			}
			@Override
			public Intent createCameraIntent(){
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The target file is kept in fileChoose so that request 12 can fall back to it
				// when the camera returns no data.
				fileChoose = FileUtil.findOpenFile(FileUtil.createPictureName());
				Uri uri = null;
				// 判断版本是否在7.0以上
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					//使用FileProvider时的Uri要注意和buildGradle中对应
					uri = FileProvider.getUriForFile(NewFormActivity.this.mContext, NewFormActivity.this.mContext.getPackageName() + ".FileProvider", fileChoose);
					// 给目标应用一个临时授权
					cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					uri = Uri.fromFile(fileChoose);
				}
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						uri);
				return cameraIntent;
			}
			@Override
			public void chooseFile(ValueCallback<Uri> uploadMsg, Intent chooserIntent) {
				mUploadMessage = uploadMsg;
                // Request code 12 matches the file-chooser case in onActivityResult.
                NewFormActivity.this.startActivityForResult(chooserIntent, 12);
			}
		});
	}

	private void setWebView(){
		// Mirrors setXwalkView for the system WebView, using the android.webkit annotation so the
		// page can reach these bridge methods.
		form_wv.getWebView().addJavascriptInterface(new DefaultWebInJavaScript(this){
			@android.webkit.JavascriptInterface
			public void saveFormFeed(final String status,final String formID, final String formRecordID, final String title) {
				NewFormActivity.this.mHandler.post(new Runnable() {

					public void run() {
						progressHide();
						//保存成功
						if ("0".equals(status)){
							MFeedWeb mFeedWeb = new MFeedWeb();
							mFeedWeb.setType(2);
							mFeedWeb.setTitle(title);

							mFeedWeb.setUrl(Configuration.getFormRecordShowUrl(mActivity, formID, formRecordID));

							webList.add(mFeedWeb);

							send(uploadFeedBean);
						}
					}
				 });

			}
			@android.webkit.JavascriptInterface
			public void onInputFoucs(String callbackId,String type,String inputValue){
				jsCallbackId = callbackId;
				Intent it = new Intent(NewFormActivity.this.mContext, InputActivity.class);
				it.putExtra("type", type);
				it.putExtra("inputValue", inputValue);
				NewFormActivity.this.startActivityForResult(it, 36865);
			}
		},"injs");
		form_wv.getWebView().addJavascriptInterface(new DJJavascriptImplOriginal(this,form_wv.getWebView()){
			public void requestPortalList(String id) {}
			@Override
			public void setupSupportMethod() {}
			public void showPortalDetail(String id) {}
		},
				"dj");
		DefaultWebViewClient webViewClient = new DefaultWebViewClient(form_wv.getWebView(),"",false,new DefaultWebViewClient.IWebClientListener(){
			public void onOpenUrlWithNewTab(String url) {}
			public void windowGoBack() {}

			@Override
			public boolean isLoadFinished() {
				return isLoadFinished;
			}
		},web_error,mContext){
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				// Disables sending and shows progress until onPageFinished runs.
				topbarView.setRightClickEnable(false);
				web_pb.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				isLoadFinished = true;
				topbarView.setRightClickEnable(true);
				web_pb.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		};
		form_wv.getWebView().setWebViewClient(webViewClient);
		form_wv.getWebView().setWebChromeClient(new DefaultWebChromeClient(){

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public Intent createCameraIntent(){
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Same camera setup as the XWalkView client: fileChoose is the fallback for
				// request 12.
				fileChoose = FileUtil.findOpenFile(FileUtil.createPictureName());
				Uri uri = null;
				// 判断版本是否在7.0以上
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					//使用FileProvider时的Uri要注意和buildGradle中对应
					uri = FileProvider.getUriForFile(NewFormActivity.this.mContext, NewFormActivity.this.mContext.getPackageName() + ".FileProvider", fileChoose);
					// 给目标应用一个临时授权
					cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					uri = Uri.fromFile(fileChoose);
				}
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						uri);
				return cameraIntent;
			}

			@Override
			public void chooseFile(ValueCallback<Uri> uploadMsg, Intent chooserIntent) {
				mUploadMessage = uploadMsg;
				// The same request code 12 makes both engines share one result path in
				// onActivityResult.
				NewFormActivity.this.startActivityForResult(chooserIntent,12);
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg);
				super.openFileChooser(uploadMsg, acceptType, capture);
			}
		});

	}
}
