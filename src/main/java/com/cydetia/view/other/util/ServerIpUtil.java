/*
 * Switches the app to another server address, checks that the server answers, and builds the
 * default server list from a bundled properties file and resource arrays. checkServerHost rewrites
 * the cached "ip" list, stores the new host and calls the basic synch service. The callback posts
 * what 2 (after 500 ms) or what 1 (after 3 s) to the static handler. On success with synch data
 * present, control goes on through checkDBVersion, then checkUpgrade, then
 * UpdateManager.checkAppUpdate, whose listener clears caches and logs out, exits or finishes. All
 * shared state is in static fields that checkServerHost writes and the handler and callbacks read
 * later, so a second call before the first ends replaces them.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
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
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.model.js.JSReturnParam;
import com.cydetia.view.other.context.GlobalApplication;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class ServerIpUtil {

	/**
	 * Static state set by checkServerHost and read later by the handler, the UpdateManager
	 * listener and the retry button, which re-runs the check with the same arguments.
	 */
	private static ArrayList<ServerBean> serverBeanList;
	private static ServerBean server;
	private static BaseActivity mBaseActivity;
	private static UpdateManager updateManager;
	private static Boolean isUpdate;
	private static String mCallbackId;
	private static Handler mJsHandler;
	private static String host;
	/**
	 * Never reassigned in the shown code, so the customization flag alone decides between logout
	 * and exit or finish.
	 */
	private static boolean autoLogin = true;
	/**
	 * Host and synch URL stored before the switch, written back by the failure branch of handler.
	 */
	private static String prevHost;
	private static String prevSynchBasic;

	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failure: the stored host and synch URL are rolled back before the quit and try-again
			// alert opens.
			case 1:
				CacheAppData.keep(mBaseActivity, "mobile.host", prevHost);
				CacheAppData.keep(mBaseActivity, "mobile.synch.basic", prevSynchBasic);
				mBaseActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ProgressLoading.progressHide();
					}
				});
				DialogUtil.showAlert(mBaseActivity, mBaseActivity.getString(R.string.ip_error),
						mBaseActivity.getString(R.string.quit), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								JSReturnParam res = JSReturnParam.fail(mCallbackId, "");
								// what 9 to the calling page bridge's handler, which answers the page
								Message msg = mJsHandler.obtainMessage(9);
								msg.obj = res;
								mJsHandler.sendMessage(msg);
								ToastUtil.showMessage(mBaseActivity,
										mBaseActivity.getString(R.string.Server_Address_Not_Correct) + host);
							}

						}, mBaseActivity.getString(R.string.try_again), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The retry re-reads the cached "ip" list, which a failed check
								// never saved, so the same change is applied again to the old
								// list.
								checkServerHost(mBaseActivity, server, mCallbackId, isUpdate, mJsHandler);
							}

						}, false);
				break;
			// Success: only progress and a toast; the cache was already saved in onSuccess.
			case 2:
				mBaseActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ProgressLoading.progressHide();
					}
				});
				ToastUtil.showMessage(mBaseActivity,
						mBaseActivity.getString(R.string.ip_set_ok) + host);
				mBaseActivity.overridePendingTransition(R.anim.pre_in_anim, R.anim.pre_out_anim);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Switches the app to another server and checks that it responds. When isUpadate is true, the
	 * cached entry marked checked takes the address, port and description of server. Otherwise the
	 * entry equal to server becomes the only checked one. A null isUpadate throws on unboxing, and
	 * a missing "ip" cache makes the loop fail. A failed check answers the page through jsHandler (what 9).
	 */
	public static void checkServerHost(final BaseActivity activity, ServerBean server, String callbackId,
			Boolean isUpadate, Handler jsHandler) {
		mBaseActivity = activity;
		mJsHandler = jsHandler;
		ServerIpUtil.server = server;
		ServerIpUtil.isUpdate = isUpadate;
		mCallbackId = callbackId;
		mBaseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressLoading.progressShow(activity, activity.getResources().getString(
						R.string.checking), false);
			}
		});
		// The cached list is edited in place here and saved back only when the synch call
		// succeeds.
		serverBeanList = (ArrayList<ServerBean>) JSONUtil.parseJSON(CacheAppData.read(activity, "ip"),
				new TypeToken<ArrayList<ServerBean>>() {
				}.getType());	
		// Every entry marked checked gets the address, port and description of server. host is set
		// only when such an entry exists; otherwise it keeps its value from an earlier call.
		if (isUpadate) {
			for (ServerBean b : serverBeanList) {
				if (b.getChecked()) {
					if (StringUtil.isEmpty(server.getPort())) {
						host = server.getIp();
					} else {
						host = server.getIp() + ":" + server.getPort();
					}
					b.setIp(server.getIp());
					b.setPort(server.getPort());
					b.setDes(server.getDes());
				}
			}
		} else {
			// Each entry is unchecked first, so after the loop only entries equal to server stay
			// checked.
			for (ServerBean b : serverBeanList) {
				b.setChecked(false);
				if (b.equals(server)) {
					if (StringUtil.isEmpty(server.getPort())) {
						host = server.getIp();
					} else {
						host = server.getIp() + ":" + server.getPort();
					}
					b.setChecked(true);
				}
			}
		}
		// The new host is stored before the check, so the synch call below already goes to it; if
		// the check fails the previous stored values are put back.
		prevHost = CacheAppData.read(activity, "mobile.host");
		prevSynchBasic = CacheAppData.read(activity, "mobile.synch.basic");
		CacheAppData.keep(activity, "mobile.host", host);
		CacheAppData.keep(activity, "mobile.synch.basic", host + "/web/basic/synch");
		// checkUpgrade reads this field later, so it must be set before the synch call.
		updateManager = new UpdateManager(new UpdateManager.OnOperateListener() {

			@Override
			public void onInstall() {
				// After an install, cached images, the asset image folder and the download folder
				// are deleted. Then the user is either logged out, when the customization flag and
				// autoLogin are both set, or the whole app exits.
				ImageLoader.clearCache();
				FileUtil.deleteFile(DJFileUtil.getAssetImageFolder());
				FileUtil.deleteFile(FileUtil.getDownloadFolder());
				if(Configuration.isCustomizationSupport(activity, R.string.CanSwitchAddressAutoLogin_DJ)&&autoLogin){
					NormalUtils.doLogout(activity, (GlobalApplication) activity.getApplicationContext(), false);
				}
				else{
					((BaseApplication) activity.getApplication()).exitApp();
				}
			}

			@Override
			public void onFinish() {
				// Same choice as onInstall, but the fallback only finishes the current activity.
				if(Configuration.isCustomizationSupport(activity, R.string.CanSwitchAddressAutoLogin_DJ)&&autoLogin){
					NormalUtils.doLogout(activity, (GlobalApplication) activity.getApplicationContext(), autoLogin,
							autoLogin, false);
				}else{
				activity.finish();
				}
			}

		}, true);
		BaseServiceFactory.getSynchService(activity).basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {
			@Override
			public void onSuccess(MBasicTransInfo result) {
				handler.sendEmptyMessageDelayed(2, 500);
				// The database and update checks run only when basic synch data has been kept.
				if (SynchBasicKeeper.exist(activity)) {
					checkDBVersion(activity);
				}
				// The edited list is persisted only here, so a failed check leaves the "ip" cache
				// as it was.
				String json = JSONUtil.toJSON(serverBeanList);
				CacheAppData.keep(activity, "ip", json);
				CacheAppData.keepBoolean(activity, "deployOnPublicCloud", false);
				super.onSuccess(result);
			}

			@Override
			public void onError(AppException e) {
				// The 3 s delay holds back the rollback and alert; the host stays switched until
				// then.
				handler.sendEmptyMessageDelayed(1, 3000);
				super.onError(e);
			}

		});
	}

	/**
	 * Makes sure the local database has the number of tables given by the string resource
	 * "app_db_table_count". On a mismatch or any error the database is deleted and the update
	 * check goes on.
	 */
	private static void checkDBVersion(final BaseActivity activity) {
		// Runs off the UI thread; onPostExecute then continues on the activity side.
		new MAsyncTask<Void, Void, Boolean>(null) {
			@Override
			protected Boolean doBackground(Void... params) {
				try {
					DBHelper.getWriteConn(activity);
					// A missing resource or a non-numeric value throws into the catch below, which
					// counts as a mismatch.
					Integer count = Integer.parseInt(activity.getString(activity.getResources()
							.getIdentifier("app_db_table_count", "string", activity.getPackageName())));
					// For example, a resource value of "12" with 11 tables gives false and a Bugly
					// report.
					if (count.compareTo(Database.size()) != 0) {
						Throwable tb = new Throwable("数据库表数目不匹配" + Database.size() + "<>" + count);
						CrashReport.postCatchedException(tb);
						return false;
					}
				} catch (Exception e) {
					return false;
				}
				return true;
			}

			// Both outcomes go on to checkUpgrade; only the failure path deletes the database
			// first.
			protected void onPostExecute(Boolean result) {
				if (result) {
					checkUpgrade(activity);
				} else {
					DBHelper.deleteDatabase(activity);
					checkUpgrade(activity);
				}
			}
		}.execute();
	}

	/**
	 * Prepares the app folder and logger in the background. On success it asks updateManager,
	 * built in checkServerHost, for an app update. On any exception the user sees a prompt whose
	 * only button exits the app.
	 */
	private static void checkUpgrade(final BaseActivity activity) {
		new MAsyncTask<Void, Void, Boolean>(null) {
			@Override
			protected Boolean doBackground(Void... params) {
				try {
					FileUtil.initAppFolder();
					MLogger.begin(activity);
				} catch (Exception e) {
					Logger.E(this.getClass().getSimpleName(), e);
					return false;
				}
				return true;
			}

			protected void onPostExecute(Boolean result) {
				if (result) {
					updateManager.checkAppUpdate(activity, false);
				} else {
					activity.showConfirmPrompt("启动异常", "由于您手机的存储出异常了，导致应用退出！", null, null, "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									((BaseApplication) activity.getApplication()).exitApp();
								}
							});
				}
			}
		}.execute();
	}

	/**
	 * The returned list starts with one checked entry from "mobile.host" in the bundled
	 * configfile.properties, described by ip_default_name. One unchecked entry follows for each
	 * select_serverIp value, with the description at the same index in each locale array. Every
	 * entry is flagged as a system server.
	 */
	public static ArrayList<ServerBean> getDefaultServerslist(Context context) {
		ArrayList<ServerBean> serverBeans = new ArrayList<ServerBean>();
		InputStream in = null;
		Properties props = new Properties();
		try {
			// If the Dalvik runtime class is absent, the exception is only printed and props stays
			// empty.
			Class.forName("dalvik.system.VMRuntime");
			in = SplashActivity.class.getResourceAsStream("/assets/configfile.properties");
			props.load(new InputStreamReader(in, "utf-8"));
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		String ip = "";
		String des = context.getResources().getString(R.string.ip_default_name);
		// A blank description becomes the empty string.
		if (StringUtil.isBlank(des)) {
			des = "";
		}
		String port = "";
		String configIp = props.getProperty("mobile.host");
		String[] splitHost = configIp.split("\\/\\/");
		String serverIpPort = splitHost[1];
		if (serverIpPort.contains(":")) {
			String[] ipAddress = serverIpPort.split(":");
			ip = splitHost[0] + "//" + ipAddress[0];
			port = ipAddress[1];
		} else {
			// Without a colon after the scheme the port stays an empty string.
			ip = splitHost[0] + "//" + serverIpPort;
		}
		ServerBean serverDefaultBean = new ServerBean();
		serverDefaultBean.setChecked(true);
		serverDefaultBean.setPort(port);
		serverDefaultBean.setIp(ip);
		serverDefaultBean.setDes(des);
		serverDefaultBean.setIsSystem(true);
		serverBeans.add(serverDefaultBean);
		String ipStr[] = context.getResources().getStringArray(R.array.select_serverIp);
		String desCN[] = context.getResources().getStringArray(R.array.select_serverDes_zh_CN);
		String desTW[] = context.getResources().getStringArray(R.array.select_serverDes_zh_TW);
		String desEN[] = context.getResources().getStringArray(R.array.select_serverDes_en_US);
		List<String> ipList = Arrays.asList(ipStr);
		List<String> desListCN = Arrays.asList(desCN);
		List<String> desListTW = Arrays.asList(desTW);
		List<String> desListEN = Arrays.asList(desEN);
		// Each description array needs at least as many elements as select_serverIp, since index i
		// is read from all three.
		for (int i = 0; i < ipList.size(); i++) {
			String serverIp = "";
			String serverPort = "";
			String arrayIp = ipList.get(i);
			// Each array value is split the same way as "mobile.host" above, so it too needs "//".
			String[] ipPort = arrayIp.split("\\/\\/");
			String arrayIpPort = ipPort[1];
			if (arrayIpPort.contains(":")) {
				String[] arrayIpaddress = arrayIpPort.split(":");
				serverIp = ipPort[0] + "//" + arrayIpaddress[0];
				serverPort = arrayIpaddress[1];
			} else {
				serverIp = ipPort[0] + "//" + arrayIpPort;
			}
			ServerBean nomalServerBean = new ServerBean();
			nomalServerBean.setChecked(false);
			nomalServerBean.setPort(serverPort);
			nomalServerBean.setIp(serverIp);
			nomalServerBean.setDesCN(desListCN.get(i));
			nomalServerBean.setDesTW(desListTW.get(i));
			nomalServerBean.setDesEN(desListEN.get(i));
			nomalServerBean.setIsSystem(true);
			serverBeans.add(nomalServerBean);
		}
		return serverBeans;
	}
}
