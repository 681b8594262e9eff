/*
 * A FrameLayout that holds exactly one web engine, chosen at construction: the platform WebView
 * when GlobalApplication.isSharedMode is set, otherwise an XWalkView. Each public method checks
 * isXWalk and forwards to the engine present; the other engine field stays null. Settings come
 * back wrapped in an MXWebSettings whose flag matches the engine. Download callbacks from both
 * engines are adapted to the one MXDownloadListener interface.
 */
package com.cydetia.view.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cydetia.view.other.context.GlobalApplication;

import org.xwalk.core.XWalkDownloadListener;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkView;

public class MXWebView extends FrameLayout
{
	/**
	 * Set once in initUI; true means only xWalkView is non-null, false means only webView.
	 */
	private boolean isXWalk = false;
	private WebView webView;
	private XWalkView xWalkView;
	
	/**
	 * Passed to the engine constructor and to the XWalk download listener.
	 */
	private Context mContext;

	
	
	/**
	 * Null when the platform WebView is in use.
	 */
	public XWalkView getxWalkView()
	{
		return xWalkView;
	}

	
	

	/**
	 * Null when XWalk is in use.
	 */
	public WebView getWebView()
	{
		return webView;
	}




	public MXWebView(Context context)
	{
		super(context);
		this.mContext = context;
		initUI();
	}

	public MXWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		initUI();
	}

	public MXWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		initUI();
	}
	
	/**
	 * Runs from every constructor and reads isSharedMode only then, so later changes to that flag
	 * don't switch the engine of an existing view.
	 */
	private void initUI()
	{
		// 共享模式下使用系统 WebView，否则使用 XWalkView
		isXWalk = true;
		if(GlobalApplication.isSharedMode)
		{
			isXWalk = false;
		}
		if(isXWalk)
		{
			xWalkView = new XWalkView(this.mContext);
			this.addView(xWalkView);
		}else{
			webView = new WebView(this.mContext);
			this.addView(webView);
		}
	}
	
	
	/**
	 * Builds a new wrapper on each call, whose flag matches this view's engine; setters made
	 * through it act on the engine's own settings object.
	 */
	public MXWebSettings getSettings()
	{
		MXWebSettings settings = null;
		if(isXWalk)
		{
			XWalkSettings xWebSettings = xWalkView.getSettings();
			settings = new MXWebSettings(true,xWebSettings);
		}else{
			WebSettings webSettings = webView.getSettings();
			settings = new MXWebSettings(false,webSettings);
		}
		return settings;
	}
	


	
	/**
	 * shareCookie goes only to XWalk's load; the platform path loads the url alone.
	 */
	public void load(String url,String shareCookie)
	{
		if(isXWalk)
		{
			xWalkView.load(url,shareCookie);
		}else{
			webView.loadUrl(url);
		}
	}
	
	
	public void clearCache(boolean clearDiskFiles){
		if(isXWalk){
			xWalkView.clearCache(clearDiskFiles);
		}else{
			webView.clearCache(clearDiskFiles);
		}
	}
	
	public String getUrl(){
		if(isXWalk){		
			return xWalkView.getUrl();
		}else{
			return webView.getUrl();
		}
	}
	
	
	public void stopLoading(){
		if(isXWalk){
			xWalkView.stopLoading();
		}else{
			webView.stopLoading();
		}
	}
	
	
	public void clearFormData(){
		if(isXWalk){
			xWalkView.clearFormData();
		}else{
			webView.clearFormData();
		}
	}
	
	public void clearAnimation(){
		if(isXWalk){
			xWalkView.clearAnimation();
		}else{
			webView.clearAnimation();
		}
	}
	
	public void clearDisappearingChildren(){
		if(isXWalk){
			xWalkView.clearDisappearingChildren();
		}else{
			webView.clearDisappearingChildren();
		}
	}
	
	/**
	 * Under XWalk, history is cleared through the navigation history object, and only when one
	 * exists.
	 */
	public void clearHistory(){
		if(isXWalk){
			if(xWalkView.getNavigationHistory() != null)
			{
				xWalkView.getNavigationHistory().clear();
			}
		}else{
			webView.clearHistory();
		}
	}
	
	public void destroyDrawingCache(){
		if(isXWalk){
			xWalkView.destroyDrawingCache();
		}else{
			webView.destroyDrawingCache();
		}
	}
	
	/**
	 * Overrides ViewGroup.removeAllViews to clear the engine's children instead, so the engine
	 * stays attached to this layout.
	 */
	public void removeAllViews(){
		if(isXWalk){
			xWalkView.removeAllViews();
		}else{
			webView.removeAllViews();
		}
	}
	
	
	/**
	 * Should be the last call made; the engine is destroyed afterwards.
	 */
	public void onDestroy(){
		if(isXWalk){
			xWalkView.onDestroy();
		}else{
			webView.destroy();
		}
	}
	
	/**
	 * Under XWalk, it steps back one entry only when history exists and can go back.
	 */
	public void goBack(){
		if(isXWalk){
			if(xWalkView.getNavigationHistory() != null && xWalkView.getNavigationHistory().canGoBack())
			{
				xWalkView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
			}
		}else{
			webView.goBack();
		}
	}
	
	/**
	 * Wraps the caller's listener in each engine's own listener type, passing all five download
	 * values through unchanged.
	 */
	public void setDownloadListener(final MXDownloadListener listener){
		if(isXWalk){
			xWalkView.setDownloadListener(new XWalkDownloadListener(mContext) {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition,
						String mimetype, long contentLength) {
					listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
				}
			});
		}else{
			webView.setDownloadListener(new DownloadListener() {
			    public void onDownloadStart(String url, String userAgent,
			                                String contentDisposition, String mimetype,
			                                long contentLength) {
			    	listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
			    }
			});
		}
	}
	
	/**
	 * One callback shape shared by both engines' download events.
	 */
	public interface MXDownloadListener {
	    void onDownloadStart(String url, String userAgent,
	            String contentDisposition, String mimetype,
	            long contentLength);
	}
	
	
}
