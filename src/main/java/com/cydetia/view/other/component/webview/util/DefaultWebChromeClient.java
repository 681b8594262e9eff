/*
 * Answers a system WebView page's file request. It builds a chooser for any openable file, offers
 * a camera shot as an extra choice, and hands the chooser with the page's callback to the host's
 * chooseFile.
 */
package com.cydetia.view.other.component.webview.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 系统 WebView 的页面 UI 客户端：页面要选文件时给出“拍照或选文件”的选择器，由宿主 chooseFile 启动并在结果里回给页面
 */
public abstract class DefaultWebChromeClient extends WebChromeClient {

	/**
	 * 宿主启动选择器(startActivityForResult)并在返回时 uploadFile.onReceiveValue(结果或 null)
	 */
	public abstract void chooseFile(ValueCallback<Uri> uploadFile, Intent chooserIntent);

	/**
	 * 选择器里的拍照入口；宿主可覆写以指定照片保存位置
	 */
	public Intent createCameraIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		chooseFile(uploadMsg, fileChooser(createCameraIntent()));
	}

	/**
	 * “拍照或选文件”的选择器(Crosswalk 页面的 DefaultXwalkChromeClient 也用)
	 */
	static Intent fileChooser(Intent cameraIntent) {
		Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentIntent.setType("*/*");
		// The content picker is the chooser's main list, and the camera intent is offered beside
		// it through EXTRA_INITIAL_INTENTS.
		Intent chooser = Intent.createChooser(contentIntent, null);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { cameraIntent });
		return chooser;
	}

	/**
	 * The accept type and capture hint are ignored; every request gets the same chooser.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		openFileChooser(uploadMsg);
	}

	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		// Adapts the single-Uri callback to the array that this call expects, and a null result
		// becomes a null array. Returning true means the host's chooseFile must always call back.
		openFileChooser(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
			}
		});
		return true;
	}
}
