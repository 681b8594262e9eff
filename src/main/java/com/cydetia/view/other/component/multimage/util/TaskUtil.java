/*
 * Starts an AsyncTask on the shared thread pool, so it runs alongside other tasks instead of
 * queueing behind them.
 */
package com.cydetia.view.other.component.multimage.util;

import android.os.AsyncTask;

/**
 * 后台任务执行工具
 */
public class TaskUtil {

    /**
     * 在线程池中并行执行任务，不被其他串行任务阻塞
     */
    public static void execute(AsyncTask<Void, ?, ?> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
