/*
 * Mutable pair of boxed counters for one request: the request count and the network usage. Both
 * stay null until set, so callers must handle null before adding to them.
 */
package com.cydetia.mobile.android.framework.model.mLog;

/**
 * 某一请求的累计次数与流量
 */
public class RequestInfo {

	private Integer requestTime;

	private Integer networkUsed;

	public Integer getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(Integer requestTime) {
		this.requestTime = requestTime;
	}

	public Integer getNetworkUsed() {
		return networkUsed;
	}

	public void setNetworkUsed(Integer networkUsed) {
		this.networkUsed = networkUsed;
	}
}
