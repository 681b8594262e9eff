/*
 * Pairs an upload token string with its MCDNGateway. Both are exposed through getters only, with
 * no setters.
 */
package com.cydetia.mobile.esn.model.cdn;

import java.io.Serializable;

/**
 * cdn上传凭证
 */
public class MCDNUploadToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String token; // 上传token
	private MCDNGateway cdnGateway; // cdn网关

	public String getToken() {
		return token;
	}

	public MCDNGateway getCdnGateway() {
		return cdnGateway;
	}
}
