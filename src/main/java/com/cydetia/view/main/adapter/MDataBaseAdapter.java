/*
 * Generic base for list adapters backed by a List. Count, item and id come from the list, and each
 * row is built by the subclass's typed getView, which receives the item already looked up.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * List adapter over a data list; subclasses bind one row from its item.
 */
public abstract class MDataBaseAdapter<T> extends MBaseAdapter {

	protected List<T> mDataList;

	public MDataBaseAdapter(Context context, List<T> dataList) {
		super(context);
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the adapter can be built before any data arrives.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public T getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(getItem(position), position, convertView, parent);
	}

	public abstract View getView(T data, int position, View convertView, ViewGroup parent);

}
