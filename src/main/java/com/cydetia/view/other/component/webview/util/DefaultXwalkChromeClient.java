/*
 * Crosswalk counterpart of the system file chooser handling, reusing the chooser intent from
 * DefaultWebChromeClient; the accept type and capture hint are ignored.
 */
package com.cydetia.view.other.component.webview.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * Crosswalk 页面的 UI 客户端：页面要选文件时给出“拍照或选文件”的选择器，由宿主 chooseFile 启动并在结果里回给页面
 */
public class DefaultXwalkChromeClient extends XWalkUIClient {

	public DefaultXwalkChromeClient(XWalkView view) {
		super(view);
	}

	/**
	 * 宿主启动选择器并在返回时回调 uploadFile；未覆写时不选文件
	 */
	public void chooseFile(ValueCallback<Uri> uploadFile, Intent chooserIntent) {
		// Answering null at once gives the page an empty pick, so its request is still completed;
		// subclasses override this to show the chooser.
		uploadFile.onReceiveValue(null);
	}

	public Intent createCameraIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		chooseFile(uploadMsg, DefaultWebChromeClient.fileChooser(createCameraIntent()));
	}

	@Override
	public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		openFileChooser(uploadFile);
	}
}
