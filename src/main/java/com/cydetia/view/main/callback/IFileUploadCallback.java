package com.cydetia.view.main.callback;

import com.cydetia.view.main.model.UploadFileList;
import com.cydetia.view.other.model.FileBean;

/**
 * Result of a file list upload; every call carries the list that was uploaded and whether the
 * files belong to a feed (dynamic) upload.
 */
public interface IFileUploadCallback {

	/** All files are uploaded. */
	public void onSuccess(UploadFileList<FileBean> list, boolean isDynamicFile);

	/** The server refused a file; errorInfo is an MError or an Exception. */
	public void onUploadError(UploadFileList<FileBean> list, Object errorInfo, boolean isDynamicFile);

	/** No network when the upload started. */
	public void onNoNetwork(UploadFileList<FileBean> list, String message, boolean isDynamicFile);

	/** A local file could not be read. */
	public void onLocaleError(UploadFileList<FileBean> list, String errorInfo, boolean isDynamicFile);

}
