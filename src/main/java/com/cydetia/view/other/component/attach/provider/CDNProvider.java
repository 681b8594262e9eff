package com.cydetia.view.other.component.attach.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.cdn.MCDNUploadToken;
import com.cydetia.mobile.esn.model.common.MReturnData;

/**
 * CDN(七牛)上传凭证
 */
public interface CDNProvider {

	/**
	 * @param privacy 是否私有空间
	 */
	public MReturnData<MCDNUploadToken> getUploadToken(Boolean privacy) throws AppException;
}
