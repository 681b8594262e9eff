/*
 * Exposes the person, friend, blacklist and personal-settings operations of PersonService as
 * asynchronous calls. Each public method builds an anonymous MAsyncTask around the caller's
 * DataCallbackHandler, makes one provider call in doBackground and starts the task with execute().
 * Every method except findContactPerson gets its provider from ProviderFactory.getPersonProvider;
 * findContactPerson uses ProviderFactory.getLocalPersonProvider. No method returns a value: the
 * provider's result becomes the task result, typed to match the handler. The class holds no fields
 * of its own, and current additionally reads a cached token through DJCacheUtil when its task
 * runs.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.mobile.esn.model.personInfo.MPersonPlatform;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.seeyon.esn.entity.mainpage.MobileMainPage;

import java.util.List;
import java.util.Map;

/**
 * Instances depend only on the Context passed to BaseService; each task reads the inherited
 * mContext.
 */
public class PersonServiceImpl extends BaseService implements PersonService {

	/**
	 * The context is handed directly to BaseService, and the task bodies use mContext instead.
	 */
	public PersonServiceImpl(Context context) {
		super(context);
	}

	/**
	 * Only this method goes through getLocalPersonProvider, so changing that provider affects
	 * contact lookups here and none of the other calls in this class.
	 */
	@Override
	public void findContactPerson(final String personID, final String communityID, DataCallbackHandler<Void, Void, MContactPerson> handler) {
		new MAsyncTask<Void, Void, MContactPerson>(handler) {

			@Override
			protected MContactPerson doBackground(Void... params) {
				// The qualified PersonServiceImpl.this.mContext explicitly reads the enclosing
				// service's field from inside the anonymous task.
				return ProviderFactory.getLocalPersonProvider(com.cydetia.view.contact.service.impl.PersonServiceImpl.this.mContext).findContactPerson(personID, communityID);
			}
		}.execute();
	}

	/**
	 * find, findCommon and findBasic each call a different provider method and yield
	 * MPersonComplete, MPersonCommon and MPersonBasic respectively.
	 */
	@Override
	public void find(final String personID, final String communityID, DataCallbackHandler<Void, Void, MPersonComplete> handler) {
		new MAsyncTask<Void, Void, MPersonComplete>(handler) {

			@Override
			protected MPersonComplete doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(com.cydetia.view.contact.service.impl.PersonServiceImpl.this.mContext).find(personID, communityID);
			}
		}.execute();
	}

	@Override
	public void findCommon(final String personID, final String communityID, DataCallbackHandler<Void, Void, MPersonCommon> handler) {
		new MAsyncTask<Void, Void, MPersonCommon>(handler) {

			@Override
			protected MPersonCommon doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).findCommon(personID, communityID);
			}
		}.execute();
	}

	/**
	 * findBasic is the only one of the three lookups that takes no communityID.
	 */
	@Override
	public void findBasic(final String personID, DataCallbackHandler<Void, Void, MPersonBasic> handler) {
		new MAsyncTask<Void, Void, MPersonBasic>(handler) {

			@Override
			protected MPersonBasic doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).findBasic(personID);
			}
		}.execute();
	}

	/**
	 * The signature declares AppException, so callers must catch or declare it. The token is read
	 * by DJCacheUtil.readToken() inside doBackground, so the provider gets the value cached when
	 * the task runs, not when current is called.
	 */
	@Override
	public void current(DataCallbackHandler<Void, Void, MPersonCard> handler) throws AppException {
		new MAsyncTask<Void, Void, MPersonCard>(handler) {

			@Override
			protected MPersonCard doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).current(DJCacheUtil.readToken());
			}
		}.execute();
	}

	/**
	 * page and count come first, followed by orgID and communityID, all forwarded to the provider
	 * in that order.
	 */
	@Override
	public void list(final Integer page, final Integer count, final String orgID, final String communityID, DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MContactPerson>>(handler) {
			@Override
			protected MPageObject<MContactPerson> doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).list(page, count, orgID, communityID);
			}
		}.execute();
	}

	/**
	 * This takes no identifiers. The provider method is accounts(), and its result is a plain List
	 * rather than a page object.
	 */
	@Override
	public void findAccounts(DataCallbackHandler<Void, Void, List<MPersonAccount>> handler) {
		new MAsyncTask<Void, Void, List<MPersonAccount>>(handler){
			@Override
			protected List<MPersonAccount> doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).accounts();
			}
			
		}.execute();
	}

	/**
	 * The argument order is communityID, term, page, count, unlike most paged calls here, which
	 * begin with page and count. The provider receives them in this same order.
	 */
	@Override
	public void search(final String communityID, final String term, final Integer page, final Integer count,
			DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MContactPerson>>(handler){
			@Override
			protected MPageObject<MContactPerson> doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).search(communityID, term, page, count);
			}
			
		}.execute();
	}

	/**
	 * addToBlackList, checkInBlackList and deleteInBlack all name the target by communityID and
	 * toPersonID. The first passes back MReturnData<Object>, the second MReturnData<Integer>, and
	 * deleteInBlack passes back nothing.
	 */
	@Override
	public void addToBlackList(final String communityID, final String toPersonID,
			DataCallbackHandler<Void, Void, MReturnData<Object>> handler) {
		new MAsyncTask<Void, Void, MReturnData<Object>>(handler){
			@Override
			protected MReturnData<Object> doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).addToBlackList(communityID, toPersonID);
			}
		}.execute();
	}

	@Override
	public void checkInBlackList(final String communityID, final String toPersonID,
			DataCallbackHandler<Void, Void, MReturnData<Integer>> handler) {
		new MAsyncTask<Void, Void, MReturnData<Integer>>(handler){
			@Override
			protected MReturnData<Integer> doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).checkInBlackList(communityID, toPersonID);
			}
		}.execute();
	}

	@Override
	public void deleteInBlack(final String communityID, final String toPersonID, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				// The provider call is the whole effect here; the task then returns null because
				// its result type is Void.
				ProviderFactory.getPersonProvider(mContext).deleteInBlack(communityID, toPersonID);
				return null;
			}
		}.execute();
	}

	/**
	 * This is a paged blacklist listing with page and count ahead of communityID; the entries are
	 * typed as MContactPerson, like the contact list.
	 */
	@Override
	public void listBlack(final Integer page, final Integer count, final String communityID,
			DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MContactPerson>>(handler){
			@Override
			protected MPageObject<MContactPerson> doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).listBlack(page, count, communityID);
			}
		}.execute();
	}

	/**
	 * applayContent is forwarded unchanged as the third provider argument, and the reply comes
	 * back as MReturnData<Integer>.
	 */
	@Override
	public void addFriend(final String communityID, final String toPersonID, final String applayContent,
			DataCallbackHandler<Void, Void, MReturnData<Integer>> handler) {
		new MAsyncTask<Void, Void, MReturnData<Integer>>(handler) {
			@Override
			protected MReturnData<Integer> doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).addFriend(communityID, toPersonID,applayContent);
			}
		}.execute();
	}

	/**
	 * As with deleteInBlack, only the provider call's effect matters, and the handler receives no
	 * value.
	 */
	@Override
	public void deleteFriend(final String communityID, final String toPersonID, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getPersonProvider(mContext).deleteFriend(communityID, toPersonID);
				return null;
			}
		}.execute();
		
	}

	/**
	 * inviteNotificationID comes first here, unlike the other friend calls, which start with
	 * communityID. dealResult is passed through as a String, with no checking here.
	 */
	@Override
	public void dealApplyFriend(final String inviteNotificationID, final String communityID, final String dealResult,
			DataCallbackHandler<Void, Void, MReturnData<String>> handler) {
		
		new MAsyncTask<Void, Void, MReturnData<String>>(handler){

			@Override
			protected MReturnData<String> doBackground(Void... params) {
				 return ProviderFactory.getPersonProvider(mContext).dealApplyFriend(inviteNotificationID, communityID, dealResult);
			}
			
		}.execute();
		
	}

	/**
	 * This is a paged listing typed to MPersonPlatform, with page and count ahead of communityID.
	 */
	@Override
	public void getAllPersonInCommunity(final Integer page, final Integer count, final String communityID,
			DataCallbackHandler<Void, Void, MPageObject<MPersonPlatform>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MPersonPlatform>>(handler) {
			@Override
			protected MPageObject<MPersonPlatform> doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).getAllPersonInCommunity(page, count, communityID);
			}
		}.execute();
	}

	/**
	 * toPersonID precedes communityID here, the opposite of the friend and blacklist calls; the
	 * answer arrives wrapped as MReturnData<Boolean>.
	 */
	@Override
	public void getIMChatCheck(final String toPersonID, final String communityID, DataCallbackHandler<Void, Void, MReturnData<Boolean>> handler) {
		
		new MAsyncTask<Void, Void, MReturnData<Boolean>>(handler){

			@Override
			protected MReturnData<Boolean> doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).getIMChatCheck(toPersonID, communityID);
			}
		}.execute();
	}

	/**
	 * Only communityID is sent, and the result type MobileMainPage comes from a different model
	 * package than the other results here.
	 */
	@Override
	public void getPersonalSource(final String communityID, DataCallbackHandler<Void, Void, MobileMainPage> handler) {
		new MAsyncTask<Void, Void, MobileMainPage>(handler){
			@Override
			protected MobileMainPage doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).getPersonalSource(communityID);
			}
		}.execute();
	}

	
	/**
	 * 获取应用中心选中状态
	 * @param companyID
	 * @param personID
	 * @param handler
	 */
	@Override
	public void getUserCustomizationList(final String companyID, final String personID, DataCallbackHandler<Void, Void, Map> handler) {
		
		// The raw Map type carries no key or value types, so code reading the handler's result
		// must cast entries itself. The provider's map becomes the task result.
		new MAsyncTask<Void, Void, Map>(handler){

			@Override
			protected Map doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).getUserCustomizationList(companyID, personID);
			}
			
		}.execute();
		
	}
	
	@Override
	public void getUserUseTopicpreset(final String companyID, final String personID, DataCallbackHandler<Void, Void, Map> handler) {

		// This has the same shape and raw Map result as getUserCustomizationList, with the same
		// two String arguments in the same order, but calls a different provider method.
		new MAsyncTask<Void, Void, Map>(handler){

			@Override
			protected Map doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).getUserUseTopicpreset(companyID, personID);
			}
			
		}.execute();
		
	}
}
