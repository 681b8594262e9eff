/*
 * Runs a fixed start-up sequence and leaves the hand-off to subclasses through beforeProcess and
 * afterProcess. processLogic calls beforeProcess, builds the UpdateManager, then asks the synch
 * service for basic data to check the server host. When SynchBasicKeeper already holds data, the
 * database check starts at once and host errors are ignored. Otherwise the database check waits
 * for a successful host reply, and failures are retried through a 5-second delayed handler message
 * and then an exit-or-retry dialog. A passing database check leads to checkUpgrade and then
 * updateManager.checkAppUpdate, and afterProcess runs only from the UpdateManager's onFinish
 * callback.
 */
package com.cydetia.mobile.android.framework.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.framework.R;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 初始化工作的抽象类
 */
public abstract class InitActivity extends BaseActivity {
    /**
     * Log tag built from the fully qualified class name.
     */
    private static String TAG = InitActivity.class.getName();
    /**
     * Assigned in processLogic before any host or database check is started, so it is already set
     * when checkUpgrade reaches it.
     */
    private UpdateManager updateManager;

    /**
     * Left empty, so no content view is set here; the start-up work is all in processLogic.
     */
    @Override
    protected void loadLayout() {
    }

    @Override
    protected void processLogic() {

        // Runs before any network, database or file work is started.
        beforeProcess();

        // 初始化版本更新检测
        updateManager = new UpdateManager(new UpdateManager.OnOperateListener() {
            @Override
            public void onInstall() {
                mBaseApplication.exitApp();
            }

            @Override
            public void onFinish() {
                afterProcess();
            }
        }, true);

        // Read once here; the delayed retry in the handler reads it again because it may have
        // changed by then.
        boolean hostExist = SynchBasicKeeper.exist(mContext);
        checkServerHost(hostExist, false);

        // With data already kept, the database check runs without waiting for the host reply;
        // without it, onSuccess below starts the check instead.
        if (hostExist)
            checkDBVersion();
    }

    /**
     * 初始化流程执行之前
     */
    protected abstract void beforeProcess();

    /**
     * 初始化流程执行之后
     */
    protected abstract void afterProcess();

    /**
     * 校验服务器Host
     */
    private void checkServerHost(final boolean hostExist, final boolean twice) {
        // The anonymous handler overrides onSuccess and onError and still calls the super
        // versions, so the default handling in DefaultDataCallbackHandler also runs.
        BaseServiceFactory.getSynchService(mContext).basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {

            @Override
            public void onSuccess(MBasicTransInfo t) {
                Logger.E(TAG, "======================================================================网络服务检测成功");

                // When data was already kept, processLogic or the handler has already started
                // checkDBVersion, so this guard keeps it from starting twice.
                if (!hostExist)
                    checkDBVersion();

                super.onSuccess(t);
            }

            @Override
            public void onError(AppException e) {
                // Errors are acted on only when no data is kept; with kept data start-up carries
                // on and the error only reaches the default handler.
                if (!hostExist) {
                    if (!twice) {
                        // First failure: message 1 is posted 5000 ms later, and the handler
                        // repeats the check with twice set to true.
                        handler.sendEmptyMessageDelayed(1, 5000);
                    } else {
                        // Second failure: a non-cancelable alert. Quit exits the app, and "try
                        // again" restarts with twice false, so a further failure waits another 5
                        // seconds before this alert comes back.
                        DialogUtil.showAlert(mContext,
                                mContext.getString(R.string.init_error),
                                mContext.getString(R.string.quit),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mBaseApplication.exitApp();
                                    }
                                },
                                mContext.getString(R.string.try_again),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        checkServerHost(hostExist, false);
                                    }
                                }, false);
                    }
                }

                super.onError(e);
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it is tied to that
     * thread's looper. Messages other than 1 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                boolean hostExist = SynchBasicKeeper.exist(mContext);
                checkServerHost(hostExist, true);

                if (hostExist)
                    checkDBVersion();
            }
        };
    };

    /**
     * 检测本地数据库
     */
    private void checkDBVersion() {
        // doBackground returns true only if every step passes; onPostExecute then chooses between
        // moving on and the reset prompt.
        new MAsyncTask<Void, Void, Boolean>(null) {
            @Override
            protected Boolean doBackground(Void... arg0) {
                try {
                    // Opening the write connection comes before the count check, so a database
                    // that cannot be opened also ends in false through the catch below.
                    DBHelper.getWriteConn(mContext);
                    // The expected count is read from a string resource looked up by name in the
                    // app's own package. A missing resource makes getString throw and a
                    // non-numeric value makes parseInt throw; both are caught and give false.
                    Integer tableCount = Integer.parseInt(mContext.getString(mContext.getResources().getIdentifier("app_db_table_count", "string", mContext.getPackageName())));
                    // Example: a resource value of "12" with Database.size() of 11 reports
                    // "数据库表数目不匹配11<>12" to Bugly and returns false.
                    if (tableCount.compareTo(Database.size()) != 0) {
                        CrashReport.postCatchedException(new Throwable("数据库表数目不匹配" + Database.size() + "<>" + tableCount));
                        return false;
                    }
                } catch (Exception e) {
                    Logger.E(TAG, "======================================================================检测数据库", e);
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                if (status) {
                    Logger.E(TAG, "======================================================================数据库检测成功");
                    checkUpgrade();
                    return;
                }

                // Exit quits the app. Confirm deletes the database and runs the whole check again,
                // so the prompt returns until the check passes or the user exits.
                showConfirmPrompt("启动异常",
                        "是否清除本地数据再继续使用",
                        "退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                                mBaseApplication.exitApp();
                            }
                        }, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Logger.E(TAG, "======================================================================重置数据库");
                                DBHelper.deleteDatabase(mContext);
                                checkDBVersion();
                            }
                        });
            }
        }.execute();
    }

    /**
     * 检测应用升级信息
     */
    private void checkUpgrade() {
        // Creates the app folders and starts MLogger in the background; any exception gives false.
        new MAsyncTask<Void, Void, Boolean>(null) {
            @Override
            protected Boolean doBackground(Void... arg0) {
                try {
                    FileUtil.initAppFolder();
                    MLogger.begin(mContext);
                } catch (Exception e) {
                    Logger.E(getClass().getSimpleName(), e);
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                if (!status) {
                    // Only one button is shown, because the negative name and listener are null;
                    // both remaining paths end the app.
                    showConfirmPrompt("启动异常", "由于您手机的存储出异常了，导致应用退出！", null, null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            mBaseApplication.exitApp();
                        }
                    });
                    return;
                }

                Logger.E(TAG, "======================================================================环境初始化检测成功");
                // Start-up continues only through the listener set in processLogic: onInstall
                // exits the app and onFinish calls afterProcess.
                updateManager.checkAppUpdate(mContext, false);
            }
        }.execute();
    }
}
