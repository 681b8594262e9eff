/*
 * Records log entries and uploads saved log files. add puts an entry into the shared MLogQueue and
 * then sends a broadcast limited to this app's package, and the string overload builds an MLog
 * from a type and a value map before taking the same path. upload runs as an asynchronous task
 * that lists the log folder, sends each eligible file through the attach provider and deletes each
 * file whose upload reports success.
 */
package com.cydetia.mobile.android.framework.service.mLog.impl;

import android.content.Context;
import android.content.Intent;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.mLog.MLog;
import com.cydetia.mobile.android.framework.model.mLog.MLogFile;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.mLog.MLogService;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogQueue;

import java.io.File;
import java.util.Map;

public class MLogServiceImpl extends BaseService implements MLogService {

    public MLogServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void add(MLog mLog) {
        // The entry is queued before the broadcast because the intent carries no data, so whatever
        // handles it can only find the entry in the queue.
        MLogQueue.add(mLog);
        Intent intent = new Intent();
        intent.setAction("com.cydetia.mobile.android.log");
        // the app's own receiver (MLogFileReceiver, manifest): an implicit broadcast would not reach it
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    @Override
    public void add(String type, Map<String, Object> value) {
        MLog mLog = new MLog();
        mLog.setType(type);
        mLog.setValue(value);
        this.add(mLog);
    }

    @Override
    public void upload() {
        // No handler is passed, so the outcome shows up only in the log lines below.
        new MAsyncTask<Void, Void, Void>(null) {
            @Override
            protected Void doBackground(Void... params) {
                File folder = FileUtil.getLogFolder();
                File[] files = folder.listFiles();
                if (files.length > 0) {
                    int sendLogCount = 0;
                    // The count is checked before each file, so uploading stops once more than ten
                    // have succeeded, which allows up to eleven per run. Files that fail or are
                    // skipped do not count.
                    for (int i = 0; i < files.length && sendLogCount <= 10; i++) {
                        // The current log file name is re-read on every pass; that file is skipped
                        // because it may still be written to, unless its session has ended (init
                        // calls upload before it starts the next session).
                        String logFileName = MLogFile.readLogName(mContext);
                        if (MLogFile.isEnd(mContext) || !files[i].getName().equals(logFileName)) {
                            try {
                                boolean isSuccess = BaseProviderFactory.getAttachProvider(mContext).uploadLog(files[i]);
                                if (isSuccess) {
                                    // A file is removed only after a successful upload. A failed
                                    // file stays in the folder and is tried again on a later call.
                                    files[i].delete();
                                    sendLogCount++;
                                }
                            } catch (Exception e) {
                                Logger.E("MLogServiceImpl", e);
                            }
                        }
                    }
                    // Reports successes against all files listed, skipped ones included; for
                    // example, "3/5" means three of five uploaded.
                    Logger.E("MLogServiceImpl", "共有" + sendLogCount + "/" + files.length + "个日志文件上传成功！");
                }
                return null;
            }
        }.execute();
    }
}
