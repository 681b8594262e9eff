/*
 * Read-only serializable wrapper holding one MPersonBasic; it serves as the person part of
 * MPersonComplete.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 人员平台信息
 */
public class MPersonPlatform implements Serializable {

	private static final long serialVersionUID = 1L;

	private MPersonBasic personBasic; // 基本信息

	public MPersonBasic getPersonBasic() {
		return personBasic;
	}
}
