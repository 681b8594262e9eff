/*
 * Lists the fixed error codes with their user-facing text. Code and text are exposed both as
 * public final fields and through accessors, and desc(int) maps any number back to its text.
 */
package com.cydetia.android.base.exception;

/**
 * 错误码
 */
public enum ErrorCode {

    /** 授权失效，需重新登录 */
    e1003(1003, "Your sign-in has expired, please sign in again"),
    /** 数据格式转换出错 */
    e2001(2001, "The data could not be converted"),
    /** 服务器无返回或未知错误 */
    e3000(3000, "The server had a problem, please try again later"),
    /** 网络连接出错 */
    e3006(3006, "The server is being upgraded, please try again later"),
    /** 无网络 */
    e8000(8000, "No network, please check the network settings"),
    /** 请求创建或执行出错 */
    e8001(8001, "The network request failed"),
    /** 返回数据解码或上传出错 */
    e8002(8002, "The data could not be read"),
    /** SQL执行出错 */
    e8015(8015, "A database statement failed"),
    /** 查询出错 */
    e8016(8016, "A database query failed"),
    /** 新增出错 */
    e8017(8017, "Adding to the database failed"),
    /** 删除出错 */
    e8018(8018, "Deleting from the database failed"),
    /** 修改出错 */
    e8019(8019, "Updating the database failed");

    /**
     * The number that desc(int) matches against and that AppException copies into its errorCode.
     */
    public final int code;

    public final String content;

    ErrorCode(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public int code() {
        return code;
    }

    public String content() {
        return content;
    }

    /**
     * 错误描述
     */
    public String desc() {
        return content;
    }

    /**
     * 按错误码取描述，未定义的错误码按服务器未知错误处理
     */
    public static String desc(int code) {
        // Scans values() in declaration order for a matching code. Any number not listed, such as
        // 0 or 404, falls back to the 3000 text, so callers never get null.
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode.content;
            }
        }
        return e3000.content;
    }
}
