/*
 * Holds the link settings of one menu entry: whether its link needs restructuring, the parameter
 * to use, and the API address to call.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

public class MMenuLinkConfig implements Serializable {
	
	private Boolean needRestructure;

	private String restructureParam;

	private String restructureApiURL;

	/**
	 * The value is a boxed Boolean, so when it was never set it reads as null rather than false.
	 * Unboxing it directly then throws.
	 */
	public Boolean getNeedRestructure() {
		return needRestructure;
	}

	public void setNeedRestructure(Boolean needRestructure) {
		this.needRestructure = needRestructure;
	}

	public String getRestructureParam() {
		return restructureParam;
	}

	public void setRestructureParam(String restructureParam) {
		this.restructureParam = restructureParam;
	}

	public String getRestructureApiURL() {
		return restructureApiURL;
	}

	public void setRestructureApiURL(String restructureApiURL) {
		this.restructureApiURL = restructureApiURL;
	}
	
	
}
