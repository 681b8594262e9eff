/*
 * Process-wide crash hook. init records the previous default handler and installs the single
 * instance. Each uncaught exception is appended with its stack trace to log.txt in the DCIM folder
 * under the app's external files directory, then passed on.
 */
package com.cydetia.view.other.context;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.other.util.DateUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把异常写入日志文件，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while writing is only logged, including init never having been called or no
		// external storage, so the crash still reaches the previous handler.
		try {
			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));
			FileUtil.writeTxtToFile(DateUtil.getUTCDate() + "   crash    " + writer.toString(),
					mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath(), "log.txt");
		} catch (Exception e) {
			Log.e(TAG, "write crash log failed", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
