/*
 * Callback that receives the location picked on a map.
 */
package com.cydetia.view.feed.callback;

import com.cydetia.mobile.esn.model.feed.MLocation;

/**
 * 地图上选中了一个位置
 */
public interface IMapChoosedCallBack {

	void onChoosed(MLocation location);
}
