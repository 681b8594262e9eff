/*
 * Serializable type with no fields of its own; MCDNUploadToken holds one as its gateway.
 */
package com.cydetia.mobile.esn.model.cdn;

import java.io.Serializable;

/**
 * cdn网关
 */
public class MCDNGateway implements Serializable {

	private static final long serialVersionUID = 1L;
}
