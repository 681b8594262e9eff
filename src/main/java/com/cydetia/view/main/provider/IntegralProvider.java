package com.cydetia.view.main.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;

import java.util.Map;

/**
 * 积分 (member integral) provider.
 */
public interface IntegralProvider {

	/**
	 * The integrals of the members of a community, by person ID.
	 */
	public Map<String, MMemberIntegral> getMemberIntegral(String personID, String communityID) throws AppException;

}
