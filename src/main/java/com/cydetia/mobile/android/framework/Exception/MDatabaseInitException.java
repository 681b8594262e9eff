/*
 * An unchecked exception for failures while creating, upgrading or reading the database schema,
 * optionally keeping the underlying cause.
 */
package com.cydetia.mobile.android.framework.Exception;

/**
 * 数据库初始化（建表、升级、读取结构）出错
 */
public class MDatabaseInitException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MDatabaseInitException(String message) {
        super(message);
    }

    public MDatabaseInitException(String message, Throwable cause) {
        super(message, cause);
    }
}
