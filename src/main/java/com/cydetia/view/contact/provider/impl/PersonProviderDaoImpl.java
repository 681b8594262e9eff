/*
 * Serves PersonProvider contact lookups from a local database table through the inherited
 * BaseDBProvider query helper. findContactPerson selects rows of the table by three values: the
 * person ID read from DJCacheUtil, the community and the target person. It converts the first
 * matching row map into an MContactPerson with JSONUtil. The table and column names are held in
 * private constants, so the lookup keys are spelled in one place.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.mobile.esn.model.personInfo.MPersonPlatform;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.seeyon.esn.entity.mainpage.MobileMainPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联系人信息提供者（数据库方式）
 */
public class PersonProviderDaoImpl extends BaseDBProvider implements PersonProvider {

	/**
	 * The table and the three column names are handed to query by name, so they have to match the
	 * local schema exactly.
	 */
	private static final String TABLE = "cydetia_address";// 联系人地址表
	private static final String COLUMN_CID = "communityID";
	private static final String COLUMN_PID = "pID";
	private static final String COLUMN_UID = "uid";

	public PersonProviderDaoImpl(Context context) {
		super(context);
	}
	@Override
	public MContactPerson findContactPerson(String personID, String communityID)  throws AppException{

		// The column order uid, communityID, pID matches the order of the values passed to query
		// below: the cached person ID, the community, then the target person.
		List<String> columns = new ArrayList<String>();
		columns.add(COLUMN_UID);
		columns.add(COLUMN_CID);
		columns.add(COLUMN_PID);

		// DJCacheUtil.readPersonID() supplies the uid value, so the result depends on which person
		// ID is cached at call time; the two trailing null arguments are passed straight to query.
		List<Map<String,Object>> maps = super.query(TABLE, columns, new String[]{DJCacheUtil.readPersonID(),communityID,personID}, null, null);

		// A null or empty result yields null for "no stored contact"; when several rows match,
		// only the first is used.
		if(maps != null && maps.size() > 0){
			// mapToBean copies the row's column values onto a new MContactPerson.
			return JSONUtil.mapToBean(maps.get(0), MContactPerson.class);
		}
        return null;
    }

	@Override
	public List<MPersonAccount> accounts() throws AppException {
		return null;
	}

	@Override
	public MReturnData<Integer> addFriend(String targetPersonID, String tag, String targetCommunityID) {
		return null;
	}

	@Override
	public MReturnData<Object> addToBlackList(String communityID, String personID) {
		return null;
	}

	@Override
	public MReturnData<Integer> checkInBlackList(String communityID, String personID) {
		return null;
	}

	@Override
	public MPersonCard current(String personID) throws AppException {
		return null;
	}

	@Override
	public MReturnData<String> dealApplyFriend(String personID, String groupID, String personRelateID) {
		return null;
	}

	@Override
	public void deleteFriend(String communityID, String liaisonID) {

	}

	@Override
	public void deleteInBlack(String communityID, String personID) {

	}

	@Override
	public Map device(String personID, String token, String osType, String clientType, String modifyToken) throws AppException {
		return null;
	}

    @Override
    public MPersonComplete find(String communityID, String personID) throws AppException {

        return null;
    }

	@Override
	public MPersonBasic findBasic(String personID) throws AppException {
		return null;
	}

	@Override
	public MPersonCommon findCommon(String personID, String accountID) throws AppException {
		return null;
	}

	@Override
	public MPageObject<MPersonPlatform> getAllPersonInCommunity(Integer page, Integer count, String communityID) {
		return null;
	}

	@Override
	public MReturnData<Boolean> getIMChatCheck(String messageId, String communityID) {
		return null;
	}

    @Override
    public MobileMainPage getPersonalSource(String personID) {
        return null;
    }

    @Override
	public Map getUserCustomizationList(String personID, String actionType) throws AppException {
		return null;
	}

	@Override
	public Map getUserUseTopicpreset(String personID, String actionType) throws AppException {
		return null;
	}

	@Override
	public Map homeBottomCustomNumber(String personID, String version, String moduleType) throws AppException {
		return null;
	}

	@Override
	public Map homeBottomListNumber(String personID, String accountID, String actionType) throws AppException {
		return null;
	}

	@Override
	public MPageObject<MContactPerson> list(Integer page, Integer count, String communityID, String personID) throws AppException {
		return null;
	}

	@Override
	public MPageObject<MContactPerson> listBlack(Integer page, Integer count, String communityID) {
		return null;
	}

	@Override
	public String pushReturnLocation(String communityID, String pushToken) throws AppException {
		return null;
	}

	@Override
	public MPageObject<MContactPerson> search(String communityID, String action, Integer page, Integer count) throws AppException {
		return null;
	}
}
