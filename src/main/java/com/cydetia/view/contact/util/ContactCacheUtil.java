/*
 * Reads a contact's member level from the local member-integral store, scoped to the person
 * currently logged in.
 */
package com.cydetia.view.contact.util;

import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.view.main.provider.impl.MemberIntegralDao;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;

/**
 * 通讯录用到的本地缓存数据
 */
public class ContactCacheUtil {

	/**
	 * 当前用户缓存的某人员的会员等级；没有记录时返回null
	 */
	public static Integer loadIntegralByPersonID(String personID) {
		// The lookup passes the cached current person ID along with the target ID, so the result
		// depends on who is logged in.
		MMemberIntegral memberIntegral = new MemberIntegralDao(GlobalApplication.getContext())
				.findMemberByPid(DJCacheUtil.readPersonID(), personID);
		return memberIntegral == null ? null : memberIntegral.getLevel();
	}
}
