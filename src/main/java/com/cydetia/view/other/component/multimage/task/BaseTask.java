/*
 * Base for one-shot AsyncTask jobs that report a Boolean success, error text and a result object
 * to an OnTaskResultListener after the background work ends. Subclasses fill error and result in
 * doInBackground, and cancel() sets interrupt so the callback is dropped.
 */
package com.cydetia.view.other.component.multimage.task;

import android.os.AsyncTask;

import com.cydetia.view.other.component.multimage.listener.OnTaskResultListener;

public abstract class BaseTask extends AsyncTask<Void, Void, Boolean> {

    // 错误信息
    protected String error = "";
    // 是否中断任务
    protected boolean interrupt = false;
    // 结果
    protected Object result = null;
    // 结果回调
    protected OnTaskResultListener resultListener = null;

    @Override
    protected void onPostExecute(final Boolean success) {
        // Once cancel() has set interrupt, the listener is not told anything.
        if (interrupt) {
            return;
        }
        // result callback
        if (null != resultListener) {
            resultListener.onResult(success, error, result);
        }

    }

    /**
     * 取消任务，并将interrupt标记为中断任务
     */
    public void cancel() {
        super.cancel(true);
        interrupt = true;
    }

    /**
     * 结果回调
     * 
     * @param listener
     *            结果回调
     */
    public void setOnResultListener(OnTaskResultListener listener) {
        resultListener = listener;
    }
}
