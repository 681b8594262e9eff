/*
 * Implements the four sign-in operations of SignInService with one shared pattern. Each method
 * builds an MAsyncTask around its DefaultDataCallbackHandler, and doBackground forwards the
 * arguments unchanged to the sign-in provider from ProviderFactory. The provider's object is
 * returned as the task result. Three calls fetch paged MPageObject results: personal history, a
 * group list and a person's dated list. addSignIn posts text and voice and yields an
 * MReturnObject.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.main.provider.ProviderFactory;

public class SignInServiceImpl extends BaseService implements SignInService {

	public SignInServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getSignInHistory(final String communityID,final String personID,final String page, DefaultDataCallbackHandler<Void, Void, MPageObject<MPersonMood>> handler) {
		// The parameters are declared final so that the anonymous task can read them inside
		// doBackground.
		new MAsyncTask<Void, Void, MPageObject<MPersonMood>>(handler) {

			@Override
			protected MPageObject<MPersonMood> doBackground(Void... voids) {
				MPageObject<MPersonMood> result = ProviderFactory.getSignInProvider(mContext).getSignInHistory(communityID, personID, page);
				return result;
			}

		}.execute();
	}

	@Override
	public void addSignIn(final String communityID,final String personID,final String text,final String voice, DefaultDataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler) {

			@Override
			protected MReturnObject doBackground(Void... voids) {
				// text and voice are passed as given, so whatever the provider accepts for an
				// empty sign-in also holds here.
				MReturnObject result = ProviderFactory.getSignInProvider(mContext).addSignIn(communityID, personID, text,voice);
				return result;
			}

		}.execute();
	}

	@Override
	public void getGroupSignInList(final String communityID, final String groupId, final int position,DefaultDataCallbackHandler<Void, Void, MPageObject<MSignGroup>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MSignGroup>>(handler) {

			@Override
			protected MPageObject<MSignGroup> doBackground(Void... voids) {
				MPageObject<MSignGroup> result = ProviderFactory.getSignInProvider(mContext).getGroupSignInList(communityID, groupId, position);
				return result;
			}

		}.execute();
	}

	@Override
	public void getPersonSignInList(final String communityID, final String personID, final int count, final int page,DefaultDataCallbackHandler<Void, Void, MPageObject<MDateMood>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MDateMood>>(handler) {

			@Override
			protected MPageObject<MDateMood> doBackground(Void... voids) {
				MPageObject<MDateMood> result = ProviderFactory.getSignInProvider(mContext).getPersonSignInList(communityID, personID, count,page);
				return result;
			}

		}.execute();
	}
}
