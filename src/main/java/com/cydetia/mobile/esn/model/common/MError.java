/*
 * Reuses the framework's error type in this package and adds no fields. The fully qualified name
 * is needed because both classes are named MError.
 */
package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * 服务端返回的错误信息（与框架的错误信息相同）
 */
public class MError extends com.cydetia.mobile.android.framework.Exception.MError implements Serializable {

	private static final long serialVersionUID = 1L;
}
