/*
 * Holds the cache keys, supplier type names, retry delay and Handler message codes shared by the
 * push classes; the JPush name is the default supplier.
 */
package com.cydetia.view.other.component.push;

public class MPushConstant {
    public static final String PUSH_SUPPLIER_TYPE = "PUSH_SUPPLIER_TYPE";
    public static final String PUSH_SUPPLIER_XIAOMI = "mipush";
    public static final String PUSH_SUPPLIER_UMENG = "umeng";
    public static final String PUSH_SUPPLIER_BAIDU = "bdpush";
    public static final String PUSH_SUPPLIER_GETUI = "getui";
    public static final String PUSH_SUPPLIER_JIGUANG = "jpush";

    public static final String PUSH_USER_TOKEN = "PUSH_USER_TOKEN";

    public static final String PUSH_SUPPLIER_DEFAULT = PUSH_SUPPLIER_JIGUANG;

    public static final String KEEP_USER_ALIAS = "PUSH_USER_ALIAS";   // 记录pushservice是否向极光报过别名
    /**
     * Milliseconds; MPushMessageUtil passes it to sendMessageDelayed for token upload retries.
     */
    public static final int PUSH_DELAYED_TIME = 30000; // 上传token失败时重新上传的间隔时间：30s

    public static final int MSG_PUSH_INIT = 10000001;  // 初始化极光服务
    public static final int MSG_PUSH_ALIAS = 10000002;  // 设置极光推送别名
    public static final int MSG_PUSH_TOKEN = 10000003;  // 将推送token发送给我方服务器

}
