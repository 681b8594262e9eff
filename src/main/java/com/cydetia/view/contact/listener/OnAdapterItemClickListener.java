/*
 * Callback an adapter calls with the data item of the row that was clicked.
 */
package com.cydetia.view.contact.listener;

/**
 * 适配器列表项点击回调
 *
 * @param <T> 列表项数据类型
 */
public interface OnAdapterItemClickListener<T> {

    void onAdapterItemClick(T item);
}
