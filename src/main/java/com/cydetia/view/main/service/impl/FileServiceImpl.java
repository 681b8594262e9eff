/*
 * Fetches a file's short chain without blocking the caller. getFileShortChain wraps the file
 * provider's lookup in an MAsyncTask: doBackground runs the lookup, and its MReturnObject goes to
 * the caller's handler.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.FileService;

public class FileServiceImpl extends BaseService implements FileService {

	public FileServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getFileShortChain(final String fileID, final String communityID, DataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				// The anonymous task captures the final parameters; mContext is inherited from
				// BaseService.
				return ProviderFactory.getFileProvider(mContext).getShortChain(fileID, communityID);
			}
		}.execute();
	}

}
