/*
 * Drives an app upgrade. checkAppUpdate runs UpdateUtil.checkUpdateInMain in the background,
 * stores the maintenance window, then either shows an upgrade dialog or ends with onFinish.
 * Choosing to upgrade downloads the package into the update folder under a progress dialog, opens
 * the system installer and ends with onInstall. The running flag, shared through the
 * getUpdateManager singleton, blocks another check until finish or install clears it. Every path
 * out must reach one of those two, or later checks are silently ignored.
 */
package com.cydetia.mobile.android.framework.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.listener.impl.SimpleDownloadListener;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.framework.R;

import java.io.File;

/**
 * 应用升级: 检测新版本(UpdateUtil.checkUpdateInMain), 弹框显示升级信息, 下载安装包并调起安装
 */
public class UpdateManager {

	private static final String APK_NAME = "update.apk";

	private static UpdateManager updateManager;

	private OnOperateListener listener;

	/**
	 * 是否在应用启动流程中检测: 启动时强制升级不能跳过
	 */
	private boolean isStartup;

	/**
	 * 正在检测或下载中, 期间不重复检测
	 */
	private boolean running = false;

	/**
	 * 升级操作监听
	 */
	public interface OnOperateListener {
		/**
		 * 安装包已下载并调起安装
		 */
		void onInstall();

		/**
		 * 无需升级或用户暂不升级, 检测流程结束
		 */
		void onFinish();
	}

	public UpdateManager(OnOperateListener listener, boolean isStartup) {
		this.listener = listener;
		this.isStartup = isStartup;
	}

	/**
	 * 获取共用的升级管理(避免重复检测)
	 */
	public static synchronized UpdateManager getUpdateManager(OnOperateListener listener, boolean isStartup) {
		if (updateManager == null) {
			updateManager = new UpdateManager(listener, isStartup);
		} else {
			// The existing instance keeps its running state but takes the latest listener and
			// isStartup, so a check already in progress reports to the new listener.
			updateManager.listener = listener;
			updateManager.isStartup = isStartup;
		}
		return updateManager;
	}

	/**
	 * 检测应用升级
	 * 
	 * @param context
	 * @param showTip 是否显示检测进度及"已是最新版本"等提示
	 */
	public void checkAppUpdate(final Context context, final boolean showTip) {
		// While a check or download is in progress, this call returns at once with no callback to
		// the listener.
		if (running) {
			return;
		}
		running = true;
		if (showTip) {
			ProgressLoading.progressShow(context, context.getString(R.string.update_checking), false);
		}
		new MAsyncTask<Void, Void, UpdateBean>(null) {
			@Override
			protected UpdateBean doBackground(Void... params) {
				return UpdateUtil.checkUpdateInMain(context);
			}

			@Override
			protected void onPostExecute(UpdateBean bean) {
				if (showTip) {
					ProgressLoading.progressHide();
				}
				if (bean != null) {
					// 保存服务升级维护时段
					UpdateUtil.keepUpdate(context, bean);
				}
				// The dialog needs success, a newer version and a non-blank url. For example,
				// isUpdate true with an empty url falls through to the up-to-date message.
				if (bean != null && bean.errorCode == 0 && bean.isUpdate && StringUtil.isNotBlank(bean.url)) {
					showUpdateDialog(context, bean);
					return;
				}
				if (showTip) {
					// Only a null bean counts as a failed check; any non-null bean, even one with
					// a non-zero errorCode, shows the latest-version message.
					ToastUtil.showMessage(context, context.getString(bean == null ? R.string.update_check_failed : R.string.update_latest));
				}
				finish();
			}
		}.execute();
	}

	/**
	 * 显示升级信息
	 */
	private void showUpdateDialog(final Context context, final UpdateBean bean) {
		// 启动时强制升级: 只能升级
		boolean force = bean.isForce && isStartup;
		// Outside the startup flow even a forced update gets the later button text, so isForce
		// alone never prevents skipping.
		DialogUtil.showAlert(context,
				context.getString(R.string.update_found, StringUtil.filterNull(bean.version)),
				bean.content,
				force ? null : context.getString(R.string.update_later),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				},
				context.getString(R.string.update_now),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						download(context, bean.url);
					}
				}, false);
	}

	/**
	 * 下载安装包, 完成后调起安装
	 */
	@SuppressWarnings("deprecation")
	private void download(final Context context, final String url) {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(context.getString(R.string.update_downloading));
		// Not cancelable, so the user cannot leave the download; the dialog closes only in
		// onPostExecute.
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
		progressDialog.show();

		new MAsyncTask<Void, Integer, File>(null) {
			@Override
			protected File doBackground(Void... params) {
				File folder = FileUtil.getUpdateFolder();
				File old = new File(folder, APK_NAME);
				// Deletes a package left by an earlier attempt, so a failed download cannot leave
				// an old file that passes the exists check in onPostExecute.
				if (old.exists()) {
					old.delete();
				}
				// An empty anonymous subclass is created only to call requestFile.
				return new BaseHttpProvider(context) {
				}.requestFile(url, folder.getAbsolutePath(), APK_NAME, null, null, new SimpleDownloadListener() {
					@Override
					public void downloadProgress(int size, int totalSize) throws InterruptedException {
						// The superclass check aborts on a thread interrupt before any progress is
						// published.
						super.downloadProgress(size, totalSize);
						if (totalSize > 0) {
							// Long math avoids int overflow: 5,000,000 of 20,000,000 bytes gives
							// 500,000,000 / 20,000,000 = 25%. An unknown total (-1) publishes
							// nothing.
							publishProgress((int) (size * 100L / totalSize));
						}
					}
				});
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				progressDialog.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(File file) {
				progressDialog.dismiss();
				// A null result or a missing file counts as failure and ends the flow through
				// finish.
				if (file == null || !file.exists()) {
					ToastUtil.showMessage(context, context.getString(R.string.update_download_failed));
					finish();
					return;
				}
				install(context, file);
			}
		}.execute();
	}

	/**
	 * 调起系统安装界面
	 */
	private void install(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		// From Android N, file URIs passed to other apps are rejected, so a FileProvider content
		// URI with a read grant is used. Its authority is the package name plus ".FileProvider"
		// and must match the declared provider.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
		// running is cleared once the installer opens, not when installation completes.
		running = false;
		if (listener != null) {
			listener.onInstall();
		}
	}

	/**
	 * Common end for every outcome except install: clears running so the next check can start,
	 * then calls onFinish.
	 */
	private void finish() {
		running = false;
		if (listener != null) {
			listener.onFinish();
		}
	}
}
