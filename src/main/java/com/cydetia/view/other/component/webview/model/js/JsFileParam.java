/*
 * Describes a file from the page: ID, name, path and size. The size stays a string, so no parsing
 * or unit is imposed here.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数
 */
public class JsFileParam extends JSParam {
	private String fileID;
	private String fileName;
	private String filePath;
	private String fileSize;

	public String getFileID() {
		return fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileSize() {
		return fileSize;
	}
}
