/*
 * Base activity that wires shared services, broadcast handling and title-bar helpers into every
 * screen. onCreate gathers the application, inflater, cache and skin manager, and registers a
 * theme receiver that stays registered until onDestroy. onResume and onPause register and remove a
 * second receiver for login and message broadcasts. onStart and onStop keep a counter shared
 * across activities in cached storage, so the last stop can start push setup. Theme broadcasts
 * flow through refreshTheme into refreshCustomViews, which repaints the views that subclasses
 * registered with addCustomViews.
 */
package com.cydetia.view.main.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.SkinManager;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.drarenor.img.cloud.alibaba.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CydetiaBaseActivity extends BaseActivity {

	protected final String TAG = getClass().getSimpleName();
	protected CacheAppData cacheApp;
	protected SkinManager skinManager;

	protected GlobalApplication mApplication;

	/**
	 * Null unless a subclass assigns it, as the top-frame subclass does in setContentView. Every
	 * title-bar helper below checks it first.
	 */
	protected TopbarView topbarView;
	public Map<String, Object> cacheMap;

	protected ThemeReceiver themeReceiver;
	private CommonReceiver authReceiver;

	/**
	 * Holds only IRefreshView or CustomView entries added through addCustomViews. It is walked on
	 * every theme refresh and emptied in onDestroy.
	 */
	protected List<Object> customViews = new ArrayList<Object>();

	public int curStatus;

	/**
	 * Set when a kicked-offline broadcast arrives. It makes onPause log the user out if the screen
	 * is left before the dialog button is pressed.
	 */
	private boolean kickFlag = false;

	protected LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are assigned before super.onCreate, so they are already set when the base
		// class's creation work runs.
		mApplication = (GlobalApplication) getApplication();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cacheApp = CacheAppData.getInstance(this);
		skinManager = SkinManager.getInstance(this);
		super.onCreate(savedInstanceState);

		themeReceiver = new ThemeReceiver();
		IntentFilter itf = new IntentFilter();
		itf.addAction("theme");
		registerReceiver(themeReceiver, itf);

		// 读取社区状态
		curStatus = DJCacheUtil.readStatusInt(mContext);

	}

	@Override
	protected void onStart() {
		// 开始记录打开的Activity数
		int activeActivity = CacheAppData.readInt(mContext, "activeActivity", 0);
		activeActivity = activeActivity + 1;
		CacheAppData.keepInt(mContext, "activeActivity", activeActivity);
		if (canLog) {
			MLogger.onStart(mContext, getPageID());
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (canLog) {
			MLogger.onStop(mContext, DJCacheUtil.readCommunityID(), getPageID(), getTagName(), getExtended());
		}
		// 开始记录打开的Activity数
		int activeActivity = CacheAppData.readInt(mContext, "activeActivity", 0);
		activeActivity = activeActivity - 1;
		// This branch runs once no started activity remains. For example, starts of A and B give
		// 2, A stopping gives 1, and B stopping gives 0. Push setup then runs only if a token is
		// cached and the state is ExpStateNo. Values at or below zero also enter the branch.
		if (activeActivity <= 0) {
			String token = DJCacheUtil.readToken();
			if (!StringUtil.isEmpty(token)) {
				if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
					MPushMessageUtil.initPush(mContext);
				}
			}
		}
		CacheAppData.keepInt(mContext, "activeActivity", activeActivity);
		super.onStop();
	}

	@Override
	protected void onResume() {
		// context等Object有约定，如果在onResume生命周期中注册，必须在onPause中销毁
		// 注册登陆广播通知
		if (authReceiver == null) {
			// Because of the null check, a resume that was not preceded by a pause never registers
			// the receiver twice. onPause is the matching place where it is dropped.
			authReceiver = new CommonReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("authorized");
			filter.addAction("message");
			registerReceiver(authReceiver, filter);
		}

		super.onResume();
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		// Runs after the base refresh, so views registered by subclasses are repainted on each
		// theme change.
		refreshCustomViews();
	}

	@Override
	protected void onPause() {
		// 销毁登陆广播通知
		if (authReceiver != null) {
			unregisterReceiver(authReceiver);
			authReceiver = null;
		}
		// 进行登出操作
		if (kickFlag) {
			// The flag is cleared first, so logout happens only once per kick, even if the
			// activity pauses again.
			kickFlag = !kickFlag;
			NormalUtils.doLogout(mContext, mApplication, true);
		}
		super.onPause();
	}

	/**
	 * 全局刷新方法
	 */
	protected void refreshCustomViews() {
		if (!customViews.isEmpty()) {
			for (Iterator<Object> iterator = customViews.iterator(); iterator.hasNext();) {
				Object obj = (Object) iterator.next();
				// IRefreshView entries repaint themselves. CustomView entries are handled by their
				// type code, and any other type code is ignored.
				if (obj instanceof IRefreshView) {
					// 全局刷新
					IRefreshView iRefreshView = (IRefreshView) obj;
					// 获得自定义的Views并刷新
					iRefreshView.refreshView();
				} else if (obj instanceof CustomView) {
					// skin标签
					CustomView customView = (CustomView) obj;
					int tag = customView.getType();
					switch (tag) {
					case 1: // text color
						TextView view = (TextView) customView.getCustomView();
						// getValue is used directly as the color for type 1.
						view.setTextColor(customView.getValue());
						break;
					case 99: // list adapter refresh
						ListView listView = (ListView) customView.getCustomView();
						// When a list has header or footer views, its adapter is a wrapper, so the
						// inner adapter is unwrapped before it is notified. Without headers, the
						// adapter must be an MBaseAdapter or the cast fails.
						if (listView.getAdapter() instanceof HeaderViewListAdapter) {
							BaseAdapter baseAdapter = (BaseAdapter) (((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter());
							baseAdapter.notifyDataSetChanged();
						} else {
							MBaseAdapter mBaseAdapter = (MBaseAdapter) (listView.getAdapter());
							mBaseAdapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The theme receiver is removed here rather than in onPause, because theme changes must
		// reach screens that are not in the foreground.
		if (themeReceiver != null) {
			unregisterReceiver(themeReceiver);
		}
		if (!customViews.isEmpty()) {
			customViews.clear();
		}
	}

	public void showErrorToast(String errMsg) {
		if (errMsg != null) {
			DJToastUtil.showImageToast(mContext, errMsg, R.drawable.prompt_error, 0);
		}
	}

	public void showShortToast(String mgs) {
		if (mgs != null) {
			DJToastUtil.showMessage(mContext, mgs);
		}
	}

	public void showConfirmPrompt(String title, String msg, DialogInterface.OnClickListener submitListener, String cancelText, DialogInterface.OnClickListener cancelListener) {
		// Passes null as the submit text. The button wording for that case is decided inside
		// DialogUtil.
		showConfirmPrompt(null, title, msg, submitListener, cancelText, cancelListener);
	}

	@Override
	public void showConfirmPrompt(String submmitText, String title, String msg, DialogInterface.OnClickListener submitListener, String cancelText,
			DialogInterface.OnClickListener cancelListener) {
		// Only one dialog is kept at a time: a new prompt is dropped while the last one is still
		// showing.
		if (alertDialog != null && alertDialog.isShowing()) {
			return;
		}
		// No dialog is attached to an activity that is already finishing.
		if (!this.isFinishing()) {
			alertDialog = DialogUtil.showAlert(mContext, submmitText, title, msg, submitListener, cancelText, cancelListener, false);
		}
	}

	public void showAlert(Context context, String title, List<String> arrays, DialogUtil.OnDialogItemClickListener listItemListener, DialogInterface.OnCancelListener cancel) {
		if (alertDialog != null && alertDialog.isShowing()) {
			return;
		}
		// The list dialog always uses the cancel string for its button, and it uses mContext
		// rather than the context parameter.
		alertDialog = DialogUtil.showAlert(mContext, title, arrays, getResources().getString(R.string.btn_cancel), listItemListener, cancel);
	}

	protected class CommonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A message broadcast shows its msg extra, and only when it is not empty. An
			// authorized broadcast is routed by its type extra, and unknown types are ignored.
			if ("message".equals(intent.getAction())) {
				String msg = intent.getStringExtra("msg");
				if (!StringUtil.isEmpty(msg)) {
					DJToastUtil.showCrouton(CydetiaBaseActivity.this, msg);
				}
			} else if ("authorized".equals(intent.getAction())) {
				if ("authorized_invalid".equals(intent.getStringExtra("type"))) {
					receiverAuth();
				} else if ("kicked_offline".equals(intent.getStringExtra("type"))) {
					receiverKicked();
				}
			}
		}
	}

	@Override
	public void receiverAuth() {
		// Logout runs from the listener passed as the last argument.
		showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), getResources().getString(R.string.prompt_relogin), null, null,
				getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// When the cached community ID matches this fixed value, a caught
						// exception is reported to the crash reporter before logging out.
						if("695616997026708246142794".equals(DJCacheUtil.readCommunityID())){
							CrashReport.postCatchedException(new Throwable("token过期了导致退出登录了"));
						}
						NormalUtils.doLogout(mContext, mApplication, true);
					}
				});
	}

	public void receiverKicked() {
		// 下线
		kickFlag = true;
		// 显示提示框，告知kick信息
		Date date = new Date();
		// The current time, in year-month-day hour:minute:second form, is placed between the two
		// kicked-message strings.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String kickstr = format.format(date);
		showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), getResources().getString(R.string.tips_kicked_front) + kickstr
				+ getResources().getString(R.string.tips_kicked_end), null, null, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The flag is cleared so that the pause after this button press does not log out a
				// second time.
				kickFlag = false;
				// 操作登出
				NormalUtils.doLogout(mContext, mApplication, true);
			}
		});
	}

	/**
	 * Null is ignored, so the refresh loop never meets a null entry.
	 */
	public void addCustomViews(IRefreshView iRefreshView) {
		if (iRefreshView != null) {
			customViews.add(iRefreshView);
		}
	}

	public void addCustomViews(CustomView customView) {
		if (customView != null) {
			customViews.add(customView);
		}
	}

	/**
	 * Every title-bar helper below quietly does nothing when topbarView was never assigned, so
	 * screens without a title bar can call them safely.
	 */
	public void setLeftView(View leftView) {
		if (topbarView == null) {
			return;
		}
		topbarView.setLeftView(leftView);
	}

	/**
	 * 设置有标题bar的页面的左边返回按钮点击事件
	 * 
	 * @param listener
	 */
	public void setLeftClickListener(View.OnClickListener listener) {
		if (topbarView == null) {
			return;
		}
		topbarView.setLeftClickListener(listener);
	}

	/**
	 * 设置有标题bar的页面的中间按钮点击事件
	 * 
	 * @param listener
	 */
	public void setCenterClickListener(View.OnClickListener listener) {
		if (topbarView == null) {
			return;
		}
		topbarView.setCenterClickListener(listener);
	}

	public void setRightView(View rightView) {
		if (topbarView == null) {
			return;
		}
		topbarView.setRightView(rightView);
	}

	/**
	 * 设置有标题bar的页面的右边返回按钮点击事件
	 * 
	 * @param listener
	 */
	public void setRightClickListener(View.OnClickListener listener) {
		if (topbarView == null) {
			return;
		}
		topbarView.setRightClickListener(listener);
	}

	public void setLeftImage(final int res) {
		if (topbarView == null) {
			return;
		}
		topbarView.setLeftImage(res);
	}

	public void setLeftImageVisibility(int visibility) {
		if (topbarView == null) {
			return;
		}
		topbarView.setLeftImageVisibility(visibility);
	}

	public void setRightImage(final int res) {

		if (topbarView == null) {
			return;
		}
		topbarView.setRightImage(res);
	}

	public void setRightImageVisibility(int visibility) {
		if (topbarView == null) {
			return;
		}
		topbarView.setRightImageVisibility(visibility);
	}

	public void setRightClickEnable(boolean enabled) {
		if (topbarView == null) {
			return;
		}
		topbarView.setRightClickEnable(enabled);
	}

	public void setRightTV(final String text) {
		if (topbarView == null) {
			return;
		}
		topbarView.setRightTV(text);
	}

	public void setRightTV(final int text) {
		if (topbarView == null) {
			return;
		}
		topbarView.setRightTV(text);
	}

	public void setRightIC(final int res) {
		if (topbarView == null) {
			return;
		}
		topbarView.setRightIC(res);
	}

	public void setLeftIC(final int res) {
		if (topbarView == null) {
			return;
		}
		topbarView.setLeftIC(res);
	}

	public void setLeftICVisibility(final int visibility) {
		if (topbarView == null) {
			return;
		}
		topbarView.setLeftICVisibility(visibility);
	}

	public void setRightEnable(boolean enabled) {
		if (topbarView == null) {
			return;
		}
		topbarView.setRightEnable(enabled);
	}

	public void setRightICVisibility(final int visibility) {
		if (topbarView == null) {
			return;
		}
		topbarView.setRightICVisibility(visibility);
	}

	public void setRightTVVisibility(final int visibility) {
		if (topbarView == null) {
			return;
		}
		topbarView.setRightTVVisibility(visibility);
	}

	public void setRightTVClickListener(View.OnClickListener clickListener) {
		if (topbarView == null) {
			return;
		}
		topbarView.setRightTVClickListener(clickListener);
	}

	@Override
	public void setTitle(int titleId) {
		// This overrides the activity title, so for this class a title id only changes the title
		// bar, and only when one exists.
		if (topbarView == null) {
			return;
		}
		topbarView.setTitle(titleId);
	}

	public void setTitle(String title) {
		if (topbarView == null) {
			return;
		}
		topbarView.setTitle(title);
	}

	public TopbarView getTopbarView() {
		return topbarView;
	}

	public void setTopbarVisibility(int visibility) {
		if (topbarView != null) {
			topbarView.setVisibility(visibility);
		}
	}

	private class ThemeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("theme".equals(intent.getAction())) {
				// In subclasses such as the top-frame activity, this also recolors the title bar
				// before the registered views are refreshed.
				refreshTheme();
			}
		}
	}

}
