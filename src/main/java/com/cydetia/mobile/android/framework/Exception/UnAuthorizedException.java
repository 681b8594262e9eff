/*
 * Signals an expired sign-in as an AppException with code 1003 and its text, keeping the HTTP
 * status passed in as responseCode.
 */
package com.cydetia.mobile.android.framework.Exception;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

/**
 * 授权失效（服务端错误码1003）
 */
public class UnAuthorizedException extends AppException {

    private static final long serialVersionUID = 1L;

    public UnAuthorizedException(int status) {
        super(status, ErrorCode.e1003, ErrorCode.e1003.content());
    }
}
