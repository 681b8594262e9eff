/*
 * Carries an app error as an unchecked exception holding a numeric error code, a user-facing
 * message, the server's error stack id and the HTTP status. Each constructor fills these from an
 * ErrorCode, a raw code or a wrapped cause. Where the message comes from ErrorCode.desc, unknown
 * codes fall back to the 3000 text. responseCode stays 0 unless a constructor sets it.
 */
package com.cydetia.android.base.exception;

/**
 * 应用异常（非受检）
 */
public class AppException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** 错误码 */
    private int errorCode;

    /** 错误描述 */
    private String errorMessage;

    /** 服务端异常标识（服务端返回的errorStack），客户端异常为null */
    private String exceptionId;

    /** http返回码，未收到响应时为0 */
    private int responseCode;

    public AppException(ErrorCode code, Throwable cause) {
        super(code.content(), cause);
        this.errorCode = code.code();
        this.errorMessage = code.content();
    }

    public AppException(ErrorCode code, String message) {
        super(message);
        this.errorCode = code.code();
        this.errorMessage = message;
    }

    /**
     * Uses the same number as both error code and HTTP response code; for example 404, which
     * ErrorCode does not list, gets the 3000 description.
     */
    public AppException(int code) {
        super(ErrorCode.desc(code));
        this.errorCode = code;
        this.responseCode = code;
        this.errorMessage = ErrorCode.desc(code);
    }

    public AppException(String message) {
        super(message);
        this.errorCode = ErrorCode.e3000.code();
        this.errorMessage = message;
    }

    /**
     * Copying every field of a wrapped AppException keeps its code and server id when it is
     * rethrown; any other cause becomes a generic 3000 error.
     */
    public AppException(Throwable cause) {
        super(cause);
        if (cause instanceof AppException) {
            AppException ae = (AppException) cause;
            this.errorCode = ae.errorCode;
            this.errorMessage = ae.errorMessage;
            this.exceptionId = ae.exceptionId;
            this.responseCode = ae.responseCode;
        } else {
            this.errorCode = ErrorCode.e3000.code();
            this.errorMessage = ErrorCode.e3000.content();
        }
    }

    public AppException(int responseCode, ErrorCode code, String message) {
        super(message);
        this.responseCode = responseCode;
        this.errorCode = code.code();
        this.errorMessage = message;
    }

    /**
     * 服务端返回的错误
     */
    public AppException(int responseCode, Integer code, String errorStack) {
        // The exception message joins the raw code and the stack, e.g. 1003 and abc give 1003:abc,
        // while errorMessage comes from the ErrorCode table, not from the server.
        super(code + ":" + errorStack);
        this.responseCode = responseCode;
        this.errorCode = code == null ? ErrorCode.e3000.code() : code;
        this.errorMessage = ErrorCode.desc(this.errorCode);
        this.exceptionId = errorStack;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getExceptionId() {
        return exceptionId;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
