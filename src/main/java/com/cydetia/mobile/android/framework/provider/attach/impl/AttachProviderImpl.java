/*
 * Uploads one statistics log file to the log host from BaseConfiguration as a multipart part named
 * file, typed text/plain, along with a fileName parameter.
 */
package com.cydetia.mobile.android.framework.provider.attach.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.attach.UploadFile;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.attach.AttachProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AttachProviderImpl extends BaseHttpProvider implements AttachProvider {

	public AttachProviderImpl(Context context) {
		super(context);
	}

	/**
	 * 以multipart表单(字段file)POST到 mobile.log.host; 服务器返回2xx即为成功
	 */
	@Override
	public boolean uploadLog(File file) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fileName", file.getName());
		uploadFile(BaseConfiguration.getLogHost(mContext), params, new UploadFile("file", file, "text/plain"));
		// This method never returns false. It returns true whenever uploadFile returns without
		// throwing, so callers detect failure only through the exception.
		return true;
	}
}
