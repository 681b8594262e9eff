package com.cydetia.view.other.component.multimage.listener;

/**
 * 图片选中状态变化回调
 */
public interface OnImageSelectedListener {

    /**
     * @param path       图片路径
     * @param isSelected 是否选中
     */
    void onImageSeleted(String path, boolean isSelected);
}
