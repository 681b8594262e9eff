/*
 * A serializable holder for an error returned by the server: a numeric code, a stack identifier
 * and a message.
 */
package com.cydetia.mobile.android.framework.Exception;

import java.io.Serializable;

/**
 * 服务端返回的错误信息
 */
public class MError implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed so that a missing code stays null instead of reading as 0.
     */
    private Integer errorCode;

    private String errorStack;

    private String errorMessage;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorStack() {
        return errorStack;
    }

    public void setErrorStack(String errorStack) {
        this.errorStack = errorStack;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
