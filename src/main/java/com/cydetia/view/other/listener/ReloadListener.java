package com.cydetia.view.other.listener;

/**
 * 提示页的重新加载(点"重新加载"时回调)；页面覆盖 reloadData 重新请求数据，可调用 super.reloadData()
 */
public abstract class ReloadListener {

	/**
	 * 重新加载；基类不持有页面数据，这里没有要做的
	 */
	public void reloadData() {
	}
}
