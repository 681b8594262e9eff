/*
 * Serializable type with no fields of its own besides the version ID.
 */
package com.cydetia.mobile.esn.model.cdn;

import java.io.Serializable;

/**
 * 动态的cdn资源
 */
public class MCDNFile implements Serializable {

	private static final long serialVersionUID = 1L;
}
