/*
 * Buffers MLog entries in one static queue shared by all threads. Producers call add, and a
 * consumer calls get to drain everything collected so far as one batch.
 */
package com.cydetia.mobile.android.tools.log;

import com.cydetia.mobile.android.framework.model.mLog.MLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 待写入日志文件的统计日志队列
 */
public class MLogQueue {

    private static final LinkedList<MLog> queue = new LinkedList<MLog>();

    public static synchronized void add(MLog mLog) {
        queue.add(mLog);
    }

    /**
     * 取出并清空队列中的全部日志
     */
    public static synchronized List<MLog> get() {
        // The snapshot and the clear happen under the same class lock, so no entry added
        // concurrently is lost or returned twice. An empty queue yields an empty list, never null.
        List<MLog> logs = new ArrayList<MLog>(queue);
        queue.clear();
        return logs;
    }
}
