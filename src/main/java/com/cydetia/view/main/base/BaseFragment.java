/*
 * Base for the app's fragments. It fixes the lifecycle order and sends toasts, dialogs, progress
 * and title-bar calls to the host activity. onCreate caches the host, which must be a
 * CydetiaBaseActivity. onCreateView inflates getContentView, and onViewCreated then registers a
 * "theme" broadcast receiver and runs the subclass hooks in a fixed order, ending with a theme
 * refresh. Views registered through addCustomViews are recoloured on every "theme" broadcast.
 * Clicks are debounced per view id before onClickEvent is called, and page begin and end are
 * logged in onStart and onStop unless setCanLog(false) is called.
 */
package com.cydetia.view.main.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.SkinManager;
import com.cydetia.view.other.context.GlobalApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.chromium.base.ApplicationStatus;

/**
 * Fragment基类
 * 
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected ITaskHandler errorHandler;
	protected AttachDelegate attachDelegate;
	protected View mView;
	protected Context mContext;
	protected CydetiaBaseActivity mActivity;
	protected int curStatus;
	protected GlobalApplication mApplication;
	/**
	 * Holds IRefreshView and CustomView items, the only two kinds refreshTheme acts on.
	 */
	protected List<Object> customViews = new ArrayList<Object>();
	/**
	 * Time of the last accepted click. It is not updated when a click is suppressed.
	 */
	protected long lastClick;
	protected View lastClickView;
	/**
	 * Defaults to true, so page logging is on unless a subclass turns it off before onStart.
	 */
	private boolean canLog = true;
	protected ThemeReceiver themeReceiver;
	/** The skin manager. */
	protected SkinManager skinManager;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws if the fragment is attached to any other kind of activity. Every
		// mActivity null check below therefore only matters before onCreate has run.
		mActivity = (CydetiaBaseActivity) getActivity();
		ApplicationStatus.informActivityStarted(mActivity);
		mContext = mActivity;
		mApplication = (GlobalApplication) mActivity.getApplication();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(getContentView(), container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Set-up happens here rather than in onCreateView, so the inflated mView already exists
		// when the subclass hooks call findViewById.
		skinManager = SkinManager.getInstance(mContext);

		errorHandler = CydetiaBaseActivity.errorHandler;


		// If the view is recreated in the same fragment, the earlier receiver is unregistered
		// first so that only one stays registered.
		if (themeReceiver != null) {
			mActivity.unregisterReceiver(themeReceiver);
		}
		themeReceiver = new ThemeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("theme");
		mActivity.registerReceiver(themeReceiver, filter);


		// Runs before curStatus is read, so the init hooks still see its earlier value (0 on the
		// first pass).
		initView(savedInstanceState);
		curStatus = DJCacheUtil.readStatusInt(mContext);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Subclass hooks run in this order: initData, findView, title-bar padding (API 23 and up
	 * only), setListener, processLogic, addCutomeViews, then refreshTheme. Views added in
	 * addCutomeViews therefore get their colours on the first pass.
	 */
	private void initView(Bundle savedInstanceState) {
		initData(savedInstanceState);
		findView();
		if (Build.VERSION.SDK_INT >= 23) {
			setTitleBarPadding();
		}
		setListener();
		processLogic();
		addCutomeViews();
		refreshTheme();
	}

	@Override
	public void onClick(View v) {
		// Duplicate taps within the window are dropped before they reach the subclass.
		if (isFastClick(v)) {
			return;
		}
		onClickEvent(v);
	}

	protected boolean isFastClick(View v) {
		// Views are matched by id, not identity, so two views sharing an id count as one. Example:
		// taps on the same id at 0, 600 and 1100 ms: the tap at 0 is accepted, 600 is dropped (600
		// ≤ 1000), and 1100 is accepted because the window still runs from 0.
		if (lastClickView != null && lastClickView.getId() == v.getId() && (System.currentTimeMillis() - lastClick) <= 1000L) {
			return true;
		} else {
			lastClickView = v;
			lastClick = System.currentTimeMillis();
			return false;
		}
	}

	protected void refreshTheme() {
		// Nothing to do until views have been registered through addCustomViews.
		if(customViews.isEmpty())
			return;
		for (Object object_ : customViews) {
			if (object_ instanceof IRefreshView) {
				((IRefreshView) object_).refreshView();

			} else if (object_ instanceof CustomView) {
				CustomView customView_ = (CustomView) object_;
				// The type picks the action: 0 sets the view's background to the stored value, 1
				// casts the view to TextView and sets its text colour, and 99 casts it to ListView
				// and redraws its adapter. Other types are ignored.
				switch (customView_.getType()) {
					case 0:// 刷新背景颜色
						View view_ = customView_.getCustomView();
						view_.setBackgroundColor(customView_.getValue());
						break;
					case 1:
						TextView tv_ = (TextView) customView_.getCustomView();
						tv_.setTextColor(customView_.getValue());
						break;
					case 99:
						ListView listView_ = (ListView) customView_.getCustomView();
						// A list with header or footer views wraps its adapter, so the inner
						// BaseAdapter is the one told to refresh.
						if (listView_.getAdapter() instanceof HeaderViewListAdapter) {
							BaseAdapter wrappedAdapter_ = (BaseAdapter) ((HeaderViewListAdapter) listView_.getAdapter()).getWrappedAdapter();
							wrappedAdapter_.notifyDataSetChanged();
						} else {
							// Without a wrapper, the adapter must be an MBaseAdapter, because it
							// is cast directly.
							MBaseAdapter adapter_ = (MBaseAdapter) listView_.getAdapter();
							adapter_.notifyDataSetChanged();
						}
						break;
					default:
						break;
				}
			}
		}
	}

	protected void showToast(String content) {
		// A null message is ignored rather than passed to the activity.
		if(content != null){
			mActivity.showShortToast(content);
		}
	}

	public void showImageToast(String content) {
		if(content != null){
			mActivity.showErrorToast(content);
		}
	}

	protected void showConfirmPrompt(String title, String content,
			String positiveButtonName,
			DialogInterface.OnClickListener onPositiveButtonClickListener,
			String negativeButtonName,
			DialogInterface.OnClickListener onNegativeButtonClickListener) {
		if (mActivity != null) {
			mActivity.showConfirmPrompt(title, content, positiveButtonName,
					onPositiveButtonClickListener, negativeButtonName,
					onNegativeButtonClickListener);
		}
	}

	/**
	 * 显示进度对话框
	 *
	 * @param msg
	 * @param cancelable
	 */
	protected void showProgressLoading(String msg, boolean cancelable) {
		if (mActivity != null) {
			mActivity.progressShow(msg, cancelable);
		}
	}

	public void showAlert(final Context context, final String id,
						  final List<String> dialogItems, final DialogUtil.OnDialogItemClickListener callback,
						  final DialogInterface.OnCancelListener cancelListener) {
		if (mActivity != null) {
			mActivity.showAlert(context, id, dialogItems, callback, cancelListener);
		}
	}

	/**
	 * 关闭进度条
	 */
	protected void hideProgressLoading() {
		if (mActivity != null) {
			mActivity.progressHide();
		}
	}


	@Override
	public void onDestroy() {
		// Closes any progress dialog this fragment opened before the fragment goes away.
		hideProgressLoading();

		// Balances the registration in onViewCreated.
		if (themeReceiver != null) {
			mActivity.unregisterReceiver(themeReceiver);
		}

		super.onDestroy();
	}



	/**
	 * 点击事件回调
	 * 
	 * @param view
	 *            the view
	 */
	protected abstract void onClickEvent(View view);

	/**
	 * 设置控件监听
	 */
	protected abstract void setListener();

	protected abstract void findView();

	protected abstract void processLogic();

	protected abstract void initData(Bundle savedInstanceState);

	protected abstract int getContentView();

	/**
	 * Optional hook for subclasses to register views with addCustomViews before the first theme
	 * refresh.
	 */
	protected void addCutomeViews() {

	}

	public void setCanLog(boolean canLog){
		this.canLog = canLog;
	}

	@Override
	public void onStart() {
		// Begin and end logging are both gated by the same flag, so turning it off between onStart
		// and onStop leaves a begin with no end.
		if(canLog){
			MLogger.onPageBegin(mContext, getPageID());
		}

		super.onStart();
	}


	@Override
	public void onStop() {
		if(canLog){
			// The end event also carries the cached community id and the subclass's tag name and
			// extras, both null unless overridden.
			MLogger.onPageEnd(mContext, DJCacheUtil.readCommunityID(), getPageID(), getTagName(), getExtended());
		}
		super.onStop();
	}

	public Map<String, Object> getExtended(){
		return null;
	}

	public String getTagName(){
		return null;
	}

	public abstract String getPageID();

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Find view.
	 *
	 * @param id the id
	 * @return the view
	 */
	public <T extends View> T findViewById(int id) {
		// Only valid after onCreateView, since mView is null before then.
		return mView.findViewById(id);
	}

	/**
	 * 显示短提示语
	 *
	 * @param content
	 *            提示语的内容
	 */
	public void showShortToast(String content) {
		// Unlike showToast, this checks neither the activity nor the content for null.
		mActivity.showShortToast(content);
	}

	/**
	 * 显示进度对话框
	 *
	 * @param msg
	 */
	public void progressShow(String msg) {
		// The one-argument form makes the dialog cancelable.
		progressShow(msg, true);
	}

	/**
	 * 显示进度对话框
	 *
	 * @param msg
	 */
	public void progressShow(String msg, boolean canCancel) {
		mActivity.progressShow(msg, canCancel);
	}

	/**
	 * 关闭进度对话框
	 */
	public void progressHide() {
		mActivity.progressHide();
	}

	// 换肤相关
	public void addCustomViews(IRefreshView view) {
		// Null views are not added, so refreshTheme never meets null entries.
		if (view != null)
			customViews.add(view);
	}

	public void addCustomViews(CustomView view) {
		if (view != null)
			customViews.add(view);
	}

	public void setLeftView(View view) {
		// Title-bar setters are silently ignored until onCreate has set mActivity.
		if (mActivity == null) {
			return;
		}
		mActivity.setLeftView(view);
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		if (mActivity == null) {
			return;
		}
		mActivity.setLeftClickListener(listener);
	}

	public void setCenterClickListener(View.OnClickListener listener) {
		if (mActivity == null) {
			return;
		}
		mActivity.setCenterClickListener(listener);
	}

	public void setRightView(View view) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightView(view);
	}

	public void setRightClickListener(View.OnClickListener listener) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightClickListener(listener);
	}

	public void setLeftImage(int resId) {
		if (mActivity == null) {
			return;
		}
		mActivity.setLeftImage(resId);
	}

	public void setLeftImageVisibility(int visibility) {
		if (mActivity == null) {
			return;
		}
		mActivity.setLeftImageVisibility(visibility);
	}

	public void setRightImage(int resId) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightImage(resId);
	}

	public void setRightImageVisibility(int visibility) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightImageVisibility(visibility);
	}

	public void setRightClickEnable(boolean clickable) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightClickEnable(clickable);
	}

	public void setRightTV(String resId) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightTV(resId);
	}

	public void setRightTV(int resId) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightTV(resId);
	}

	public void setRightIC(int resId) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightIC(resId);
	}

	public void setLeftIC(int resId) {
		if (mActivity == null) {
			return;
		}
		mActivity.setLeftIC(resId);
	}

	public void setLeftICVisibility(int visibility) {
		if (mActivity == null) {
			return;
		}
		mActivity.setLeftICVisibility(visibility);
	}

	public void setAttachRightEnable(boolean enable) {
		if (mActivity == null) {
			return;
		}
		// Maps to the activity's setRightEnable, despite the different name.
		mActivity.setRightEnable(enable);
	}

	public void setRightICVisibility(int visibility) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightICVisibility(visibility);
	}

	public void setRightTVVisibility(int visibility) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightTVVisibility(visibility);
	}

	public void setRightTVClickListener(View.OnClickListener listener) {
		if (mActivity == null) {
			return;
		}
		mActivity.setRightTVClickListener(listener);
	}

	public void setTitle(int resId) {
		if (mActivity == null) {
			return;
		}
		mActivity.setTitle(resId);
	}

	public void setTitle(String title) {
		if (mActivity == null) {
			return;
		}
		mActivity.setTitle(title);
	}

	public void setTopbarVisibility(int visibility) {
		if (mActivity != null) {
			mActivity.setTopbarVisibility(visibility);
		}
	}

	/**
	 * Empty by default. It is called only on API 23 and later, during initView.
	 */
	public void setTitleBarPadding() {

	}

	public AttachDelegate getAttachDelegate() {
		return this.attachDelegate;
	}

	public void setAttachDelegate(AttachDelegate delegate_) {
		this.attachDelegate = delegate_;
	}

	public void onStartFragment(){

	}

	public void onStopFragment(){

	}

	/**
	 * Go back.
	 *
	 * @return true, if successful
	 */
	public boolean goBack() {
		// Returning false means the fragment did not handle back.
		return false;
	}

	public void onForceRefresh() {

	}

	public void switchCommunity() {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false means the key was not consumed.
		return false;
	}

	private class ThemeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the "theme" action triggers a refresh, even though the filter is registered for
			// that action alone.
			if ("theme".equals(action)) {
				refreshTheme();
			}
		}
	}



}
