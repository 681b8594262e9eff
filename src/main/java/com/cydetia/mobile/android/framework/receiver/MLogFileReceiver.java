/*
 * onReceive hands off to MLogger.toCache, while addLog appends a batch of MLog entries, one JSON
 * line each, to the session file named by MLogFile inside the log folder. A static lock serialises
 * writers within the process so that lines from concurrent batches do not interleave. Nothing is
 * written before MLogFile.LogStart has stored a name.
 */
package com.cydetia.mobile.android.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.model.mLog.MLog;
import com.cydetia.mobile.android.framework.model.mLog.MLogFile;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * 统计日志写文件: 收到广播(com.cydetia.mobile.android.log)后把队列中的日志追加到当前会话的日志文件, 每行一条JSON
 */
public class MLogFileReceiver extends BroadcastReceiver {

	private static final String TAG = MLogFileReceiver.class.getSimpleName();

	private static final Object lock = new Object();

	@Override
	public void onReceive(Context context, Intent intent) {
		MLogger.toCache(context);
	}

	/**
	 * 追加日志到当前日志文件; 没有进行中的日志会话时不写
	 */
	public static void addLog(Context context, List<MLog> logs) {
		String logName = MLogFile.readLogName(context);
		if (logName == null) {
			return;
		}
		synchronized (lock) {
			File folder = FileUtil.getLogFolder();
			if (!folder.exists()) {
				folder.mkdirs();
			}
			Writer writer = null;
			try {
				// Append mode adds every batch to the same session file, and UTF-8 fixes the
				// encoding regardless of the device default.
				writer = new OutputStreamWriter(new FileOutputStream(new File(folder, logName), true), "UTF-8");
				for (MLog log : logs) {
					writer.write(JSONUtil.toJSON(log));
					writer.write("\n");
				}
				writer.flush();
			} catch (IOException e) {
				// Write errors are only logged; the batch is not retried and the caller is not
				// told.
				Logger.E(TAG, e);
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
}
