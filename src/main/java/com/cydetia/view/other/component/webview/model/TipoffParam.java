/*
 * Carries the reported message's ID and type, both as strings. It is Serializable so it can travel
 * in the "tipoff" extra, and the fragment appends both values to the report page URL.
 */
package com.cydetia.view.other.component.webview.model;

import java.io.Serializable;

/**
 * 举报页的参数：被举报的消息及其类型(1 信息, 2 文件…)，随 intent 的 tipoff 传给网页
 */
public class TipoffParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tipoffedMsgID;
	private String tipoffedMsgType;

	public String getTipoffedMsgID() {
		return tipoffedMsgID;
	}

	public void setTipoffedMsgID(String tipoffedMsgID) {
		this.tipoffedMsgID = tipoffedMsgID;
	}

	public String getTipoffedMsgType() {
		return tipoffedMsgType;
	}

	public void setTipoffedMsgType(String tipoffedMsgType) {
		this.tipoffedMsgType = tipoffedMsgType;
	}
}
