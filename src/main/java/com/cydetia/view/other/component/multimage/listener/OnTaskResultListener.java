package com.cydetia.view.other.component.multimage.listener;

/**
 * 后台任务结果回调
 */
public interface OnTaskResultListener {

    /**
     * @param isSuccess       是否成功
     * @param errorInfoString 错误信息
     * @param t               结果
     */
    void onResult(boolean isSuccess, String errorInfoString, Object t);
}
