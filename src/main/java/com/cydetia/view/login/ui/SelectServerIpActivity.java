/*
 * Activity that keeps a list of server addresses, lets the user add entries by form or QR scan,
 * and checks the chosen server before continuing. The list is stored as JSON of ServerBean under
 * cache key "ip". Index 0 always holds the system entry built from "mobile.host" in the bundled
 * configfile.properties, and user entries follow it. Confirming a server writes
 * "mobile.synch.basic" and calls the basic sync service. On success a chain runs checkDBVersion,
 * then checkUpgrade, then UpdateManager.checkAppUpdate; on failure the handler offers to retry.
 * checkUpgrade reads updateManager, so checkHost must run first.
 */
package com.cydetia.view.login.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.model.ServerBean;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.component.qrcode.ui.IpQrcodeScanActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJFileUtil;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 选择服务器
 */
public class SelectServerIpActivity extends CydetiaBaseActivity {
    /**
     * The last confirmation dialog; showConfirmPrompt uses it to avoid stacking a second dialog
     * while one is showing.
     */
    protected Dialog alertDialog;

    /**
     * These two panels act as the screen's mode: add mode is mLl_add_ip VISIBLE with mLl_select_ip
     * GONE, and list mode is the reverse. The click handlers test this pair before switching.
     */
    private LinearLayout mLl_add_ip;
    private LinearLayout mLl_select_ip;

    private IconView mTopLeftIC;
    private TextView mTopRightTV;
    private TextView mTopTitleTV;
    private TopbarView mTopbarView;

    private ListView mLv_service_list;
    private ServiceListAdapter mServiceListAdapter;
    private Context mContext;
    private Button bt_add_server;

    private EditText mEt_server_ip;
    private EditText mEt_port;
    private EditText mEt_remark;
    private Button mBt_add_server_ip;
    private Button mBt_add;

    private BaseApplication mApplication;
    /**
     * Backs the adapter. It is refilled in place with clear/addAll so the adapter keeps the same
     * reference; it is only reassigned in initData, before the adapter exists.
     */
    private ArrayList<ServerBean> mArrayList;

    // 选中的服务器
    private String selectedServer;

    /**
     * Classpath path of the properties file that updateIpServer reads to get the current
     * "mobile.host".
     */
    private String propertyName = "/assets/configfile.properties";

    /**
     * Captured by checkHost before the probe; only when true does a successful probe go on to
     * checkDBVersion.
     */
    private boolean mHostExist;

    /**
     * Created in checkHost and used by checkUpgrade; its listener decides between logout, finish
     * and exiting the app.
     */
    private UpdateManager updateManager;
    /**
     * Read from the launching intent (false when absent). Together with the
     * CanSwitchAddressAutoLogin_DJ customization it selects logout over finish or exit.
     */
    private boolean autoLogin;

    /**
     * Static, so it is shared across instances; assigned in findView.
     */
    public static SwipeRefreshLayout mSrl_server;
    /**
     * Registered in processLogic and unregistered in onDestroy.
     */
    private MyReceiver receiver;
    private ArrayList<ServerBean> test;

    /**
     * Sets the layout, caches the application and context for the callbacks below, and disables
     * swipe-back so the back icon is the only way out of this screen.
     */
    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_selectserverip);
        mApplication = (BaseApplication) getApplication();
        mContext = this;
        setSwipeBackEnable(false);
    }

    /**
     * Binds the views, then calls initUI and initData. initData creates the adapter and sets it on
     * mLv_service_list, so the list view must be bound before that call.
     */
    @Override
    protected void findView() {
        mLl_add_ip = findViewById(R.id.ll_add_ip);
        mLl_select_ip = findViewById(R.id.ll_select_ip);
        mTopTitleTV = findViewById(R.id.topTitleTV);
        mTopRightTV = findViewById(R.id.topRightTV);
        mTopLeftIC = findViewById(R.id.topLeftIC);
        mTopbarView = findViewById(R.id.topbarView);
        mLv_service_list = findViewById(R.id.lv_service_list);
        mLv_service_list.setDivider(null);
        mSrl_server = (SwipeRefreshLayout) findViewById(R.id.srl_server);
        mEt_server_ip = findViewById(R.id.et_server_ip);
        mEt_port = findViewById(R.id.et_port);
        mEt_remark = findViewById(R.id.et_remark);
        mBt_add = findViewById(R.id.bt_add);
        autoLogin = getIntent().getBooleanExtra("autoLogin", false);

        bt_add_server = findViewById(R.id.bt_add_server);
        initUI();
        initData();
    }

    /**
     * Pull-to-refresh does not reload the cache. After 1000 ms it only redraws the adapter's
     * current data and stops the spinner.
     */
    @Override
    protected void setListener() {
        mTopRightTV.setOnClickListener(this);
        mTopLeftIC.setOnClickListener(this);
        bt_add_server.setOnClickListener(this);
        mBt_add.setOnClickListener(this);
        mSrl_server.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSrl_server.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mServiceListAdapter.notifyDataSetChanged();
                        mSrl_server.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    /**
     * The receiver gets QR results that IpQrcodeScanActivity broadcasts with action "qrcode_ip".
     * RECEIVER_NOT_EXPORTED keeps other apps from delivering that action.
     */
    @Override
    protected void processLogic() {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("qrcode_ip");
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        NormalUtils.sendH5StatisticsLogToServer(mContext);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.bt_add_server_ip:
                for (ServerBean serverBean : mArrayList) {
                    if (serverBean.getChecked()) {
                        if (StringUtil.isEmpty(serverBean.getPort())) {
                            selectedServer = serverBean.getIp();
                        } else {
                            selectedServer = serverBean.getIp() + ":" + serverBean.getPort();
                        }
                    }
                }
                // Both top buttons are disabled while the probe runs. Handler message 2 and the
                // retry button re-enable both; the quit button re-enables only mTopRightTV.
                mTopRightTV.setClickable(false);
                mTopLeftIC.setClickable(false);
                checkHost();
                break;
            // Opens the scanner; its result comes back as a "qrcode_ip" broadcast handled by
            // MyReceiver, not through onActivityResult.
            case R.id.bt_add_server:
                Intent intent = new Intent();
                intent.setClass(this, IpQrcodeScanActivity.class);
                startActivity(intent);

                break;
            case R.id.bt_add:
                String currentServerIp = mEt_server_ip.getText().toString().trim();
                if (StringUtil.isBlank(currentServerIp)) {
                    showToastMsg(getResources().getString(R.string.ip_please_add));
                    break;
                }

                if ((!currentServerIp.toLowerCase().contains("http://"))
                        && (!currentServerIp.toLowerCase().contains("https://"))) {
                    currentServerIp = "http://" + currentServerIp;
                }
                if (currentServerIp.toLowerCase().contains("http://")) {
                    currentServerIp = "http://" + currentServerIp.substring(7);
                }
                if (currentServerIp.toLowerCase().contains("https://")) {
                    currentServerIp = "https://" + currentServerIp.substring(8);
                }
                String currentServerPort = mEt_port.getText().toString().trim();
                String currentServerRemark = mEt_remark.getText().toString().trim();
                // A blank port is stored as "". A port above 65536 only shows a toast and the
                // entry is still saved. A non-numeric port makes Integer.parseInt throw
                // NumberFormatException.
                if (StringUtil.isBlank(currentServerPort)) {
                    currentServerPort = "";
                } else {
                    if (Integer.parseInt(currentServerPort) > 65536) {
                        showToastMsg(getResources().getString(R.string.ip_port_over));
                    }
                }
                // A blank remark stops the add. A remark longer than 15 characters only warns, and
                // it is still saved.
                if (StringUtil.isBlank(currentServerRemark)) {
                    showToastMsg(getResources().getString(R.string.ip_des));
                    break;
                } else {
                    if (currentServerRemark.length() > 15) {
                        showToastMsg(getResources().getString(R.string.ip_des_limit));
                    }
                }
                ServerBean serverBean = new ServerBean();
                serverBean.setChecked(false);
                serverBean.setIp(currentServerIp);
                serverBean.setPort(currentServerPort);
                serverBean.setDes(currentServerRemark);
                // Appends to the list read back from the cache rather than to mArrayList, then
                // copies the result into mArrayList and writes it back, so the cache and the
                // adapter stay in the same order.
                ArrayList<ServerBean> arrayList = JSONUtil.parseJSON(CacheAppData.read(this, "ip"),
                        new TypeToken<ArrayList<ServerBean>>() {
                        }.getType());
                arrayList.add(serverBean);
                mArrayList.clear();
                mArrayList.addAll(arrayList);
                mServiceListAdapter.notifyDataSetChanged();
                CacheAppData.keep(this, "ip", JSONUtil.toJSON(arrayList));
                mEt_server_ip.setText("");
                mEt_port.setText("");
                mEt_remark.setText("");
                // Return to list mode only when the add form was showing.
                if (mLl_add_ip.getVisibility() == View.VISIBLE && mLl_select_ip.getVisibility() == View.GONE) {
                    mLl_add_ip.setVisibility(View.GONE);
                    mLl_select_ip.setVisibility(View.VISIBLE);
                    mTopTitleTV.setVisibility(View.VISIBLE);
                    mTopTitleTV.setText(getResources().getString(R.string.ip_select));
                    mTopRightTV.setVisibility(View.VISIBLE);
                    mBt_add.setVisibility(View.GONE);
                }
                break;
            // In list mode this leaves the activity. In add mode it returns to the list. The two
            // checks cannot both match, because finish() does not change the visibilities.
            case R.id.topLeftIC:
                if (mLl_add_ip.getVisibility() == View.GONE && mLl_select_ip.getVisibility() == View.VISIBLE) {
                    this.finish();
                    this.overridePendingTransition(R.anim.pre_in_anim, R.anim.pre_out_anim);
                }
                if (mLl_add_ip.getVisibility() == View.VISIBLE && mLl_select_ip.getVisibility() == View.GONE) {
                    mLl_add_ip.setVisibility(View.GONE);
                    mLl_select_ip.setVisibility(View.VISIBLE);
                    mTopRightTV.setVisibility(View.VISIBLE);
                    mBt_add.setVisibility(View.GONE);
                    mTopTitleTV.setText(getResources().getString(R.string.ip_select));
                }
                break;
            // Only switches from list mode into add mode; in add mode this label is GONE.
            case R.id.topRightTV:
                if (mLl_add_ip.getVisibility() == View.GONE && mLl_select_ip.getVisibility() == View.VISIBLE) {
                    mLl_add_ip.setVisibility(View.VISIBLE);
                    mLl_select_ip.setVisibility(View.GONE);
                    mTopRightTV.setVisibility(View.GONE);
                    mBt_add.setVisibility(View.VISIBLE);
                    mTopTitleTV.setText(getResources().getString(R.string.ip_add));
                }
                break;
        }
    }

    /**
     * The right label starts INVISIBLE, so it keeps its space but cannot be seen. Only the add and
     * back actions later make it VISIBLE.
     */
    private void initUI() {
        mTopTitleTV.setText(getResources().getString(R.string.ip_select));
        mTopTitleTV.setTextSize(18);
        mTopTitleTV.setVisibility(View.VISIBLE);
        mTopLeftIC.setVisibility(View.VISIBLE);
        mTopLeftIC.setBackgroundResource(R.drawable.button_back);
        mTopRightTV.setVisibility(View.INVISIBLE);
        mTopRightTV.setText(getResources().getString(R.string.ip_add));
        mTopRightTV.setTextSize(18);
        mTopbarView.setBackgroundResource(R.color.color_00ace6);
    }

    /**
     * Merges the cache with the bundled default. System entries are removed from the cached list,
     * and their checked state is copied onto equal fresh defaults. The defaults are then put in
     * front. Example: cache [sysA unchecked, userB checked] becomes systemList [sysA] and
     * mArrayList [userB]. The default D starts checked, and if D equals sysA it becomes unchecked,
     * giving [D, userB]. With an empty cache the defaults alone become the list.
     */
    private void initData() {
        String ipCacheStr = CacheAppData.read(this, "ip");
        ArrayList<ServerBean> defaultServerslist = getDefaultServerslist();
        if (StringUtil.isNotBlank(ipCacheStr)) {
            ArrayList<ServerBean> systemList = new ArrayList<>();
            mArrayList = JSONUtil.parseJSON(ipCacheStr, new TypeToken<ArrayList<ServerBean>>() {
            }.getType());
            Iterator<ServerBean> iterator = mArrayList.iterator();
            while (iterator.hasNext()) {
                ServerBean next = iterator.next();
                if (next.getIsSystem()) {
                    systemList.add(next);
                    iterator.remove();
                }
            }

            for (ServerBean local : defaultServerslist) {
                for (ServerBean remote : systemList) {
                    if (local.equals(remote)) {
                        local.setChecked(remote.getChecked());
                    }
                }
            }

            mArrayList.addAll(0, defaultServerslist);
        } else {
            mArrayList = defaultServerslist;
        }
        // Persists the merged list before updateIpServer, which may rewrite index 0 and save
        // again.
        CacheAppData.keep(this, "ip", JSONUtil.toJSON(mArrayList));
        updateIpServer();
        mServiceListAdapter = new ServiceListAdapter(this, mArrayList);
        mLv_service_list.setAdapter(mServiceListAdapter);
    }

    private ArrayList<ServerBean> getDefaultServerslist() {
        ArrayList<ServerBean> defaultServers = new ArrayList<>();
        Properties p = new Properties();
        InputStream is = null;
        try {
            // Class.forName throws ClassNotFoundException on a runtime without this class, which
            // skips loading the stream.
            Class.forName("dalvik.system.VMRuntime");
            is = SplashActivity.class.getResourceAsStream("/assets/configfile.properties");
            p.load(new InputStreamReader(is, "utf-8"));
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // A blank resource string is stored as an empty description.
        String des = getResources().getString(R.string.ip_default_name);
        des = StringUtil.isBlank(des) ? "" : des;
        String host = p.getProperty("mobile.host");
        String[] split = host.split("\\/\\/");
        String hostAndPort = split[1];
        String ip = "";
        String port = "";
        if (hostAndPort.contains(":")) {
            String[] split2 = hostAndPort.split(":");
            ip = split[0] + "//" + split2[0];
            port = split2[1];
        } else {
            ip = split[0] + "//" + hostAndPort;
        }
        ServerBean serverBean = new ServerBean();
        // The default entry starts checked and is flagged as system, so initData can recognise it
        // in the cache later.
        serverBean.setChecked(true);
        serverBean.setPort(port);
        serverBean.setIp(ip);
        serverBean.setDes(des);
        serverBean.setIsSystem(true);
        defaultServers.add(serverBean);

        return defaultServers;
    }

    /**
     * Reloads the cache and leaves at most one entry checked. index counts checked entries seen so
     * far. Before the first one, an entry matching cached "mobile.host" as "ip:port" or as ip
     * alone is forced checked. After that, every later entry is unchecked. Example: [A, B matching
     * host, C checked] ends with only B checked. The ip-only test is needed because an empty port
     * makes "ip:" differ from the stored host.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<ServerBean> arrayList = JSONUtil.parseJSON(CacheAppData.read(this, "ip"),
                new TypeToken<ArrayList<ServerBean>>() {
                }.getType());
        int index = 0;
        for (ServerBean serverBean : arrayList) {
            if (index == 0) {
                if ((serverBean.getIp() + ":" + serverBean.getPort())
                        .equals(CacheAppData.read(this, "mobile.host")) || serverBean.getIp()
                        .equals(CacheAppData.read(this, "mobile.host"))) {
                    serverBean.setChecked(true);
                }
            }
            if (index == 1) {
                serverBean.setChecked(false);
            }
            if (serverBean.getChecked()) {
                index++;
            }
        }
        mArrayList.clear();
        mArrayList.addAll(arrayList);
        CacheAppData.keep(SelectServerIpActivity.this, "ip", JSONUtil.toJSON(arrayList));
        mServiceListAdapter.notifyDataSetChanged();
    }

    /**
     * Applies an edit (result 1: replace the entry at position with an unchecked copy) or a delete
     * (result 2: remove position), and only writes the cache. mArrayList is refreshed by onResume,
     * which the platform calls after onActivityResult. Other result codes save the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<ServerBean> arrayList = JSONUtil.parseJSON(CacheAppData.read(this, "ip"),
                new TypeToken<ArrayList<ServerBean>>() {
                }.getType());
        if (resultCode == 1) {
            Bundle extras = data.getExtras();
            String ip = extras.getString("ip");
            String port = extras.getString("port");
            String des = extras.getString("des");
            int position = extras.getInt("position");
            ServerBean serverBean = new ServerBean();
            serverBean.setChecked(false);
            serverBean.setIp(ip);
            serverBean.setPort(port);
            serverBean.setDes(des);
            arrayList.set(position, serverBean);
        }
        if (resultCode == 2) {
            Bundle extras = data.getExtras();
            int position = extras.getInt("position");
            arrayList.remove(position);
        }
        CacheAppData.keep(this, "ip", JSONUtil.toJSON(arrayList));
    }

    @Override
    public String getPageID() {
        return null;
    }

    private void showToastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Re-reads "mobile.host" through Properties.load(InputStream), which decodes ISO-8859-1. When
     * it differs from index 0's "ip:port", index 0 is rebuilt from it and saved. If cached
     * "mobile.host" pointed at the old index 0, the cache is moved to the new host first. With an
     * empty port, "ip:" never equals the property, so the branch runs and rewrites the same
     * values. initData guarantees index 0 exists.
     */
    private void updateIpServer() {
        Properties p = new Properties();
        try {
            Class.forName("dalvik.system.VMRuntime");
            p.load(BaseConfiguration.class.getResourceAsStream(propertyName));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String host = p.getProperty("mobile.host");
        if (!host.equals(mArrayList.get(0).getIp() + ":" + mArrayList.get(0).getPort())) {
            if ((mArrayList.get(0).getIp() + ":" + mArrayList.get(0).getPort()).equals(CacheAppData.read(this, "mobile.host"))) {
                CacheAppData.keep(this, "mobile.host", host);
            }
            String[] split = host.split("\\/\\/");
            String hostAndPort = split[1];
            String ip = "";
            String port = "";
            if (hostAndPort.contains(":")) {
                String[] split2 = hostAndPort.split(":");
                ip = split[0] + "//" + split2[0];
                port = split2[1];
            } else {
                ip = split[0] + "//" + hostAndPort;
            }
            mArrayList.get(0).setIp(ip);
            mArrayList.get(0).setPort(port);

            CacheAppData.keep(this, "ip", JSONUtil.toJSON(mArrayList));
        }
    }

    public void checkHost() {
        if (ServiceListAdapter.ss != null) {
            selectedServer = ServiceListAdapter.ss;
        }
        updateManager = new UpdateManager(new UpdateManager.OnOperateListener() {
            @Override
            public void onFinish() {
                if (Configuration.isCustomizationSupport(mContext, R.string.CanSwitchAddressAutoLogin_DJ) && autoLogin) {
                    NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), autoLogin,
                            autoLogin, false);
                } else {
                    finish();
                }
            }

            @Override
            public void onInstall() {
                ImageLoader.clearCache();
                FileUtil.deleteFile(DJFileUtil.getAssetImageFolder());
                FileUtil.deleteFile(FileUtil.getDownloadFolder());
                if (Configuration.isCustomizationSupport(mContext, R.string.CanSwitchAddressAutoLogin_DJ) && autoLogin) {
                    NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
                } else {
                    mApplication.exitApp();
                }
            }
        }, true);

        CacheAppData.keep(mContext, "mobile.synch.basic", selectedServer + "/web/basic/synch");
        mHostExist = SynchBasicKeeper.exist(this);
        checkServerHost();
    }

    /**
     * 检测服务器地址
     */
    private void checkServerHost() {
        // Both callers write "mobile.synch.basic" just before calling this. Success posts message
        // 2 after 500 ms and, if mHostExist, starts the DB check in parallel. It then saves
        // mArrayList and stores deployOnPublicCloud as false whatever the result says. Failure
        // posts message 1 after 3000 ms.
        ProgressLoading.progressShow(mContext, getResources().getString(R.string.checking), false);
        BaseServiceFactory.getSynchService(this).basic(
                new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {
                    @Override
                    public void onSuccess(MBasicTransInfo result) {
                        Logger.E(TAG, "======================================================================网络服务检测成功");
                        handler.sendEmptyMessageDelayed(2, 500);
                        if (mHostExist) {
                            // 完成服务器地址检测
                            checkDBVersion();
                        }
                        String toJSON = JSONUtil.toJSON(mArrayList);
                        result.getDeployOnPublicCloud();
                        CacheAppData.keep(mContext, "ip", toJSON);
                        CacheAppData.keepBoolean(mContext, "deployOnPublicCloud", false);
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(AppException exception) {
                        handler.sendEmptyMessageDelayed(1, 3000);
                        super.onError(exception);
                    }
                });
    }

    /**
     * In the background it opens the write connection and compares the string resource
     * "app_db_table_count" with Database.size(). For example, "12" against 11 reports a mismatch
     * to the crash reporter and yields false, and any exception also yields false. On true the
     * chain continues to checkUpgrade. On false the user can exit, or delete the database and run
     * this check again, looping until the counts match or the app exits.
     */
    private void checkDBVersion() {
        new MAsyncTask<Void, Void, Boolean>(null) {

            @Override
            protected Boolean doBackground(Void... arg0) {
                try {
                    // 验证数据库表是否正确
                    DBHelper.getWriteConn(mContext);
                    // The resource is looked up by name at runtime, so a missing or non-numeric
                    // value throws and falls into the catch as false.
                    Integer currentTableCount = Integer.parseInt(mContext.getString(mContext.getResources()
                            .getIdentifier("app_db_table_count", "string", mContext.getPackageName())));
                    if (currentTableCount.compareTo(Database.size()) != 0) {
                        CrashReport.postCatchedException(new Throwable("数据库表数目不匹配"
                                + Database.size() + "<>" + currentTableCount));
                        return false;
                    }
                } catch (Exception e) {
                    Logger.E(TAG, "======================================================================检测数据库", e);
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    Logger.E(TAG, "======================================================================数据库检测成功");
                    // 完成数据库升级检测,继续其他检测,如app更新
                    checkUpgrade();
                } else {
                    showConfirmPrompt("启动异常", "是否清除本地数据再继续使用", "退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mApplication.exitApp();
                        }
                    }, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Logger.E(TAG, "======================================================================重置数据库");
                            DBHelper.deleteDatabase(mContext);
                            checkDBVersion();
                        }
                    });

                }
            }
        }.execute();
    }

    /**
     * Prepares the app folders and the logger off the main thread. Failure offers only an exit
     * button. Success hands off to updateManager, whose listener in checkHost decides how the
     * screen ends.
     */
    private void checkUpgrade() {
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
            protected void onPostExecute(Boolean result) {
                if (!result) {
                    showConfirmPrompt("启动异常", "由于您手机的存储出异常了，导致应用退出！", null, null,
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mApplication.exitApp();
                                }
                            });
                } else {
                    // 完成环境初始化条件验证
                    Logger.E(TAG, "======================================================================环境初始化检测成功");
                    updateManager.checkAppUpdate(mContext, false);
                }
            }
        }.execute();
    }

    /**
     * Shows at most one dialog at a time; a call made while one is showing is dropped. The title
     * always comes from the alert_title_propmpt resource, whatever title is passed. The platform
     * leaves out a button whose text is null, which is how checkUpgrade shows only "确定".
     */
    @Override
    public void showConfirmPrompt(String title, String msg, String negativeButtonText,
                                  DialogInterface.OnClickListener negativeListener, String positiveButtonText,
                                  DialogInterface.OnClickListener positiveListener) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        alertDialog = new AlertDialog.Builder(mContext).setTitle(//
                getResources().getString(R.string.alert_title_propmpt)).setMessage(msg)//
                .setNegativeButton(negativeButtonText, negativeListener)//
                .setPositiveButton(positiveButtonText, positiveListener)//
                .show();
    }

    /**
     * Adds an entry from a scanned map using the same scheme handling as the add form. The remark
     * is chosen by cached "language": zh_TW, en_US or zh_CN select the matching name key. Any
     * other value leaves the remark null, which shows the ip_des toast. Unlike the form, a blank
     * IP or remark and an out-of-range port only show toasts, and the entry is still appended,
     * saved and shown.
     */
    public void addip(Map<String, Object> bundle) {
        String currentServerIp = (String) bundle.get("currentServerIp");
        if (StringUtil.isBlank(currentServerIp)) {
            showToastMsg(getResources().getString(R.string.ip_please_add));
        }

        if ((!currentServerIp.toLowerCase().contains("http://")) && (!currentServerIp.toLowerCase().contains("https://"))) {
            currentServerIp = "http://" + currentServerIp;
        }
        if (currentServerIp.toLowerCase().contains("http://")) {
            currentServerIp = "http://" + currentServerIp.substring(7);
        }
        if (currentServerIp.toLowerCase().contains("https://")) {
            currentServerIp = "https://" + currentServerIp.substring(8);
        }
        String currentServerPort = (String) bundle.get("currentServerPort");
        String cacheLanguage = CacheAppData.read(this, "language");
        String currentServerRemark = null;
        if (cacheLanguage.equals("zh_TW")) {
            currentServerRemark = (String) bundle.get("currentServerNameTW");
        } else if (cacheLanguage.equals("en_US")) {
            currentServerRemark = (String) bundle.get("currentServerNameEN");
        } else if (cacheLanguage.equals("zh_CN")) {
            currentServerRemark = (String) bundle.get("currentServerNameCN");
        }
        if (StringUtil.isBlank(currentServerPort)) {
            currentServerPort = "";
        } else {
            if (Integer.parseInt(currentServerPort) > 65536) {
                showToastMsg(getResources().getString(R.string.ip_port_over));
            }
        }
        if (StringUtil.isBlank(currentServerRemark)) {
            showToastMsg(getResources().getString(R.string.ip_des));
        } else {
            if (currentServerRemark.length() > 15) {
                showToastMsg(getResources().getString(R.string.ip_des_limit));
            }
        }
        ArrayList<ServerBean> arrayList = JSONUtil.parseJSON(CacheAppData.read(this, "ip"),
                new TypeToken<ArrayList<ServerBean>>() {
                }.getType());
        ServerBean serverBean = new ServerBean();
        serverBean.setChecked(false);
        serverBean.setIp(currentServerIp);
        serverBean.setPort(currentServerPort);
        serverBean.setDes(currentServerRemark);
        arrayList.add(serverBean);
        mArrayList.clear();
        mArrayList.addAll(arrayList);
        mServiceListAdapter.notifyDataSetChanged();
        CacheAppData.keep(this, "ip", JSONUtil.toJSON(arrayList));
        mEt_server_ip.setText("");
        mEt_port.setText("");
        mEt_remark.setText("");
        if (mLl_add_ip.getVisibility() == View.VISIBLE && mLl_select_ip.getVisibility() == View.GONE) {
            mLl_add_ip.setVisibility(View.GONE);
            mLl_select_ip.setVisibility(View.VISIBLE);
            mTopTitleTV.setVisibility(View.VISIBLE);
            mTopTitleTV.setText(getResources().getString(R.string.ip_select));
            mTopRightTV.setVisibility(View.VISIBLE);
            mBt_add.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the scanner's map and rejects duplicates before delegating to addip.
     */
    private class MyReceiver extends BroadcastReceiver {

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtil.isNotEmpty(intent.getSerializableExtra("qrcode_ip").toString())) {
                Map<String, Object> bundle = (Map<String, Object>) intent.getSerializableExtra("qrcode_ip");
                ArrayList<ServerBean> arrayList = JSONUtil.parseJSON(CacheAppData.read(mContext, "ip"), new TypeToken<ArrayList<ServerBean>>() {
                }.getType());
                String currentServerIp = (String) bundle.get("currentServerIp");
                String currentServerPort = (String) bundle.get("currentServerPort");

                if (currentServerIp.indexOf("http") == -1) {
                    currentServerIp = "http://" + currentServerIp + ":" + currentServerPort;
                } else {
                    currentServerIp = currentServerIp + ":" + currentServerPort;
                }

                boolean ipExistFlg = false;
                for (int i = 0; i < arrayList.size(); i++) {
                    if (currentServerIp.equals(arrayList.get(i).getIp() + ":" + arrayList.get(i).getPort())) {
                        ToastUtil.showMessage(mContext, R.string.ipexist_toast);
                        ipExistFlg = true;
                        // The loop breaks only inside the add-mode branch. In list mode it keeps
                        // scanning, and each further match shows the toast again.
                        if (mLl_add_ip.getVisibility() == View.VISIBLE && mLl_select_ip.getVisibility() == View.GONE) {
                            mLl_add_ip.setVisibility(View.GONE);
                            mLl_select_ip.setVisibility(View.VISIBLE);
                            mTopTitleTV.setVisibility(View.VISIBLE);
                            mTopTitleTV.setText(getResources().getString(R.string.ip_select));
                            mTopRightTV.setVisibility(View.VISIBLE);
                            mBt_add.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
                // addip re-reads the raw map values, so the candidate key built above is used only
                // for the duplicate test.
                if (!ipExistFlg) {
                    addip(bundle);
                }
            }
        }
    }

    /**
     * Pairs with the registration in processLogic; a receiver that is not registered would make
     * unregisterReceiver throw.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Created while the activity is constructed, so it runs on that thread's looper, the main
     * thread. Message 1 is a failed probe: the quit button keeps the screen, and the retry button
     * rebuilds the sync URL from cached "mobile.host" rather than from selectedServer before
     * probing again. Message 2 is a successful probe: it hides the progress, re-enables the
     * buttons and reports the server. It does not finish the activity; the update listener decides
     * that.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ProgressLoading.progressHide();
                    DialogUtil.showAlert(mContext, mContext.getString(R.string.ip_error),
                            mContext.getString(R.string.quit), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    selectedServer = ServiceListAdapter.ss;
                                    mTopRightTV.setClickable(true);
                                    dialog.dismiss();
                                    ToastUtil.showMessage(mContext, mContext.getString(R.string.Server_Address_Not_Correct)
                                            + selectedServer);
                                }
                            }, mContext.getString(R.string.try_again), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mTopRightTV.setClickable(true);
                                    mTopLeftIC.setClickable(true);
                                    String host = CacheAppData.read(mContext, "mobile.host");
                                    CacheAppData.keep(mContext, "mobile.synch.basic",
                                            host + "/web/basic/synch");
                                    dialog.dismiss();
                                    checkServerHost();
                                }
                            }, false);
                    break;
                case 2:
                    ProgressLoading.progressHide();
                    mTopRightTV.setClickable(true);
                    mTopLeftIC.setClickable(true);
                    selectedServer = ServiceListAdapter.ss;
                    ToastUtil.showMessage(mContext, mContext.getString(R.string.ip_set_ok) + selectedServer);
                    SelectServerIpActivity.this.overridePendingTransition(R.anim.pre_in_anim, R.anim.pre_out_anim);
                    break;
                default:
                    break;
            }
        }
    };
}
