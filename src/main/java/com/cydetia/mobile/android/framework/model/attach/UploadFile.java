/*
 * An immutable description of one file to upload: the form field name it goes under, the file
 * itself and its content type.
 */
package com.cydetia.mobile.android.framework.model.attach;

import java.io.File;

/**
 * 上传文件：表单字段名、文件及其类型
 */
public class UploadFile {

	private String formName;

	private File file;

	private String contentType;

	public UploadFile(String formName, File file, String contentType) {
		this.formName = formName;
		this.file = file;
		this.contentType = contentType;
	}

	public String getFormName() {
		return formName;
	}

	public File getFile() {
		return file;
	}

	public String getContentType() {
		return contentType;
	}
}
