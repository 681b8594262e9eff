/*
 * Sends file requests through the HTTP helpers inherited from BaseHttpProvider. One GET fetches a
 * short link for a file in a community and parses the JSON reply into MReturnObject. Two
 * downloadFile overloads hand off to requestFile, and the shorter one passes null for the
 * parameter list and both listeners. The context given to the constructor goes to the base class,
 * which holds it as mContext; Configuration uses it to resolve the endpoint address.
 */
package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.FileProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FileProviderImpl extends BaseHttpProvider implements FileProvider {

	public FileProviderImpl(Context context) {
		super(context);
	}

	/**
	 * 获得文件下载链接
	 * 
	 * @param fileID
	 * @param communityID
	 * @return
	 * @throws AppException 
	 */
	@Override
	public MReturnObject getShortChain(String fileID, String communityID) throws AppException {
		// fileID and communityID go into the request map as given, with no check on either value.
		Map<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("fileID", fileID);
		headMap.put("communityID", communityID);
		
		String result = requestGet(Configuration.getFileShortChain(mContext), headMap);
		// The anonymous TypeToken subclass captures the target type so JSONUtil.parseJSON can map
		// the reply onto MReturnObject, and the result is cast back to that type.
		Type type = new TypeToken<MReturnObject> () {}.getType();
		return (MReturnObject) JSONUtil.parseJSON(result, type);
		
	}

	/**
	 * 获得文件
	 * @param url
	 * @param filePath
	 * @param fileName
	 * @param nameValueList 
	 * @param listListener 
	 * @param dListeners 
	 * @return
	 * @throws AppException 
	 */
	@Override
	public File downloadFile(String url, String filePath, String fileName, ArrayList nameValueList, ArrayList listListener, IDownloadListener dListeners) throws AppException {
		 // Hands the caller's extra parameter list, listener list and download listener straight
		 // to requestFile; an AppException from it propagates unchanged.
		 File file = requestFile(url, filePath, fileName, nameValueList, listListener, dListeners); 
		 return file;
	}
	
	@Override
	public File downloadFile(String url, String filePath, String fileName) throws AppException {
		// Same download, but with no extra parameters or listeners: all three are passed as null.
		File file = requestFile(url, filePath, fileName, null, null, null);
		return file;
	}
	
	

}
