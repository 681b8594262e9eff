/*
 * One multipart form part: field name, file name, content source and MIME type, exposed only
 * through getters.
 */
package com.cydetia.view.other.model;

import java.io.File;

/**
 * 表单上传的文件
 */
public class FormFile {
	private String formName;
	private String filename;
	private File file;
	private String uriPath;
	private byte[] data;
	/**
	 * Kept when the constructor receives a null contentType.
	 */
	private String contentType = "application/octet-stream";

	public FormFile(String formName, String filename, File file, String contentType) {
		this.formName = formName;
		this.filename = filename;
		this.file = file;
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	/**
	 * Delegates so the contentType default is handled in one place, then adds the URI path.
	 */
	public FormFile(String formName, String filename, File file, String uriPath, String contentType) {
		this(formName, filename, file, contentType);
		this.uriPath = uriPath;
	}

	public String getFormName() {
		return formName;
	}

	public String getFilename() {
		return filename;
	}

	public File getFile() {
		return file;
	}

	public String getUriPath() {
		return uriPath;
	}

	public byte[] getData() {
		return data;
	}

	public String getContentType() {
		return contentType;
	}
}
