/*
 * ArrayList that also carries a CDN upload token beside its elements; the token is null until set
 * and plays no part in list equality.
 */
package com.cydetia.view.main.model;

import com.cydetia.mobile.esn.model.cdn.MCDNUploadToken;

import java.util.ArrayList;

public class UploadFileList<T> extends ArrayList<T> {
	
	private MCDNUploadToken cdnUploadToken;
	
	public UploadFileList(int initialCapacity) {
		super(initialCapacity);
	}
	
	public UploadFileList() {
		super();
	}
	
	public MCDNUploadToken getCdnUploadToken() {
		return cdnUploadToken;
	}

	public void setCdnUploadToken(MCDNUploadToken cdnUploadToken) {
		this.cdnUploadToken = cdnUploadToken;
	}
	
}
