/*
 * Puts the platform WebSettings and XWalkSettings behind one settings API. The isXWalk flag, fixed
 * at construction, decides which object a forwarded call goes to. Only the field matching the
 * constructor used is filled in, so the flag passed must agree with the settings type. If it
 * doesn't, forwarding calls reach the null field.
 */
package com.cydetia.view.app.widget;

import android.webkit.WebSettings;

import org.xwalk.core.XWalkSettings;

public class MXWebSettings {
	/**
	 * Decides the target of every forwarded call; must match which constructor filled which field.
	 */
	private boolean isXWalk = false;
	private WebSettings webSettings;
	private XWalkSettings settings;
	
	/**
	 * Leaves the XWalk settings field null. The Boolean is unboxed, so a null flag throws
	 * NullPointerException.
	 */
	public MXWebSettings(Boolean isXWalk,WebSettings settings) {
		this.isXWalk = isXWalk;
		this.webSettings = settings;
	}
	
	/**
	 * Leaves the platform settings field null.
	 */
	public  MXWebSettings(Boolean isXWalk,XWalkSettings settings) {
		this.isXWalk = isXWalk;
		this.settings = settings;
	}
	
	public enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING
    }
	
	public void setDefaultFontSize(int size){
	}
	
	public void setDefaultFixedFontSize(int size){
	}
	
	
	public void setLayoutAlgorithm(XWalkSettings.LayoutAlgorithm algorithm){
	}
	
	

	/**
	 * Sent to the engine chosen by isXWalk, as are the zoom, user-agent and built-in-zoom calls
	 * below.
	 */
	public void setUseWideViewPort(boolean use){
		if(isXWalk){
			settings.setUseWideViewPort(use);
		}else{
			webSettings.setUseWideViewPort(use);
		}
	}
	
	
	
	public void setSupportZoom(boolean support){
		if(isXWalk){
			settings.setSupportZoom(support);
		}else{
			webSettings.setSupportZoom(support);
		}
	}
	
	public void setTextZoom(int textZoom){
	}

	
	public void setInitialPageScale(float percent){
	}

	

	/**
	 * Applied only to the platform WebView; under XWalk the call has no effect here.
	 */
	public void setJavaScriptEnabled(boolean flag){
		if(!isXWalk){
			webSettings.setJavaScriptEnabled(flag);
		}
	}
	
	

	public void setUserAgentString(String ua){
		if(isXWalk){
			settings.setUserAgentString(ua);
		}else{
			webSettings.setUserAgentString(ua);
		}
	}
	
	public String getUserAgentString(){
		if(isXWalk){
			return settings.getUserAgentString();
		}else{
			return webSettings.getUserAgentString();
		}
	}
	
	public boolean getBuiltInZoomControls(){
		if(isXWalk){
			return settings.getBuiltInZoomControls();
		}else{
			return webSettings.getBuiltInZoomControls();
		}
	}
	
	public void setBuiltInZoomControls(boolean enabled){
		if(isXWalk){
			settings.setBuiltInZoomControls(enabled);
		}else{
			webSettings.setBuiltInZoomControls(enabled);
		}
	}
	
	public void setAcceptLanguages(String acceptLang){
	}
	
	public String getAcceptLanguages(){
		if(isXWalk){
			return null;
		}else{
			return null;
		}
	}

	
	public void setSupportQuirksMode(boolean support){
	}
	
	public boolean getSupportQuirksMode(){
		if(isXWalk){
			return false;
		}else{
			return false;
		}
	}
	
	
	/**
	 * Applied only to XWalk; calls are ignored for the platform WebView.
	 */
	public void setSupportSpatialNavigation(boolean support){
		if(isXWalk){
			settings.setSupportSpatialNavigation(support);
		}
	}
	
	public boolean supportZoom(){
		if(isXWalk){
			return false;
		}else{
			return false;
		}
	}
	
	public boolean getUseWideViewPort(){
		if(isXWalk){		
			return true;
		}else{
			return true;
		}
	}
	
	public boolean getSupportSpatialNavigation(){
		if(isXWalk){		
			return false;
		}else{
			return false;
		}
	}
	
	public int getTextZoom(){
		if(isXWalk){		
			return 0;
		}else{
			return 0;
		}
	}
	
	public int getDefaultFontSize(){
		if(isXWalk){		
			return 0;
		}else{
			return 0;
		}
	}
	
	public int getDefaultFixedFontSize(){
		if(isXWalk){		
			return 0;
		}else{
			return 0;
		}
	}
	
	public XWalkSettings.LayoutAlgorithm getLayoutAlgorithm(){
		if(isXWalk){		
			return null;
		}else{
			return null;
		}
	}
	
	/**
	 * XWalk only; returns false for the platform WebView.
	 */
	public boolean supportsMultiTouchZoomForTest(){
		if(isXWalk){
			return settings.supportsMultiTouchZoomForTest();
		}
		return false;
	}
}
