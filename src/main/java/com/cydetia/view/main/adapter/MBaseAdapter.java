/*
 * Base for list adapters. It keeps the context, the skin manager and, when the context is a
 * BaseActivity, the activity's error handler. Its progress helpers cast the context to
 * BaseActivity, so they throw ClassCastException with any other context. notifyDataSetChanged also
 * informs an optional IDataChanged listener after the normal observers.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.view.other.component.skin.SkinManager;

/**
 * 
 * BaseAdapter 公共Adapter抽出
 * 
 * 
 */
public abstract class MBaseAdapter extends BaseAdapter {

	protected Context mContext;

	/*
	 * 皮肤config设置信息
	 */
	protected SkinManager skinManager;
	
	/**
	 * Copied from BaseActivity's static field, so every adapter shares the same handler. It stays
	 * null when the context is not a BaseActivity.
	 */
	protected ITaskHandler errorHandler;

	public MBaseAdapter(Context context) {
		this.mContext = context;
		skinManager = SkinManager.getInstance(mContext);
		if(context instanceof BaseActivity){
			BaseActivity baseActivity=(BaseActivity) context;
			errorHandler=BaseActivity.errorHandler;
		}
	}

	/**
	 * 自定义下标栏显示
	 * 
	 * @param message
	 *            消息
	 */
	public void progressShow(String message) {
		((BaseActivity) mContext).progressShow(message);
	}

	/**
	 * 自定义下标栏显示
	 * 
	 * @param message
	 *            消息
	 */
	public void progressShow(String message, boolean once) {
		((BaseActivity) mContext).progressShow(message, once);
	}

	/**
	 * 自定义下标栏隐藏
	 */
	public void progressHide() {
		((BaseActivity) mContext).progressHide();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Runs after super, so list observers have already been told about the change when the
		// listener fires; a null listener is skipped.
		if (null != dataChanged) {
			dataChanged.onDataChanged();
		}
	}

	public static interface IDataChanged {
		public void onDataChanged();
	}

	/**
	 * Optional single listener; setting a new one replaces the previous one.
	 */
	protected IDataChanged dataChanged;

	public IDataChanged getDataChanged() {
		return dataChanged;
	}

	public void setDataChanged(IDataChanged dataChanged) {
		this.dataChanged = dataChanged;
	}
}
