package com.cydetia.android.base.exception;

/**
 * 错误码
 */
public enum ErrorCode {

    /** 授权失效，需重新登录 */
    e1003(1003, "登录已失效，请重新登录"),
    /** 数据格式转换出错 */
    e2001(2001, "数据格式转换出错"),
    /** 服务器无返回或未知错误 */
    e3000(3000, "服务器异常，请稍后再试"),
    /** 网络连接出错 */
    e3006(3006, "服务器正在升级维护，请稍后再试"),
    /** 无网络 */
    e8000(8000, "网络不可用，请检查网络设置"),
    /** 请求创建或执行出错 */
    e8001(8001, "网络请求出错"),
    /** 返回数据解码或上传出错 */
    e8002(8002, "数据读取出错"),
    /** SQL执行出错 */
    e8015(8015, "数据库执行出错"),
    /** 查询出错 */
    e8016(8016, "数据库查询出错"),
    /** 新增出错 */
    e8017(8017, "数据库新增出错"),
    /** 删除出错 */
    e8018(8018, "数据库删除出错"),
    /** 修改出错 */
    e8019(8019, "数据库修改出错");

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
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode.content;
            }
        }
        return e3000.content;
    }
}
