/*
 * Declares the file operations a provider implements: two downloadFile overloads returning a File,
 * getShortChain returning an MReturnObject, and uploadFileToCDN reporting through a
 * CDNUploadListener; every method may throw AppException.
 */
package com.cydetia.view.main.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.listener.CDNUploadListener;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.esn.model.common.MReturnObject;

import java.io.File;
import java.util.ArrayList;

public interface FileProvider {

    File downloadFile(String downloadPath, String fileName, String fileType) throws AppException;

    /**
     * Unlike the three-argument overload, this one also takes raw ArrayList params and headers and
     * an IDownloadListener.
     */
    File downloadFile(String zipName, String downloadPath, String savePath, ArrayList params,
                      ArrayList headers, IDownloadListener listener) throws
            AppException;

    MReturnObject getShortChain(String uid, String downloadPath) throws AppException;

    void uploadFileToCDN(String pagePath, String jsonDir, String fileType,CDNUploadListener listener) throws AppException;

}
