/*
 * Signals that no network is available, as an AppException with code 8000 and that code's fixed
 * text; responseCode stays 0.
 */
package com.cydetia.mobile.android.framework.Exception;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

/**
 * 无可用网络
 */
public class NetWorkNoFoundException extends AppException {

    private static final long serialVersionUID = 1L;

    public NetWorkNoFoundException() {
        super(ErrorCode.e8000, ErrorCode.e8000.content());
    }
}
