/*
 * Read-only serializable bundle of a person's MPersonBasic profile, the MPersonDynam counts and a
 * flag for a bound phone account.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 人员常用信息
 */
public class MPersonCommon implements Serializable {

	private static final long serialVersionUID = 1L;

	private MPersonBasic basic; // 基本信息
	private MPersonDynam count; // 统计
	/**
	 * Defaults to false.
	 */
	private boolean hasPhoneAccount; // 是否绑定手机帐号

	public MPersonBasic getBasic() {
		return basic;
	}

	public MPersonDynam getCount() {
		return count;
	}

	public boolean isHasPhoneAccount() {
		return hasPhoneAccount;
	}
}
