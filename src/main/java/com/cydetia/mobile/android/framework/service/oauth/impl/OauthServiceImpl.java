/*
 * Runs OAuth provider calls in asynchronous tasks and hands each result to the caller's handler.
 * Each task looks up the provider and the auth host from the context when it runs, not when it is
 * created. Password login and refresh both save the returned access token through
 * AccessTokenKeeper before returning it. The open-token exchange saves nothing.
 */
package com.cydetia.mobile.android.framework.service.oauth.impl;

import android.content.Context;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;

public class OauthServiceImpl extends BaseService implements OauthService {

    public OauthServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void oauth(final String userName, final String password, DataCallbackHandler<Void, Void, AccessToken> handler) {
        new MAsyncTask<Void, Void, AccessToken>(handler) {
            @Override
            protected AccessToken doBackground(Void... params) {
                AccessToken token = BaseProviderFactory.getOauthProvider(mContext)
                        .tokenAccessToken(userName, password, null, BaseConfiguration.getAuthHost(mContext));
                // The token is saved before the method returns, so it is already stored by the
                // time the result can reach the handler.
                AccessTokenKeeper.keep(token);
                return token;
            }
        }.execute();
    }

    @Override
    public void oauth(final String token, final String personID, final String clientID,
            DataCallbackHandler<Void, Void, OpenToken> handler) {
        new MAsyncTask<Void, Void, OpenToken>(handler) {
            @Override
            protected OpenToken doBackground(Void... params) {
                // The open token is returned without being stored, so callers that need it later
                // must keep it themselves.
                return BaseProviderFactory.getOauthProvider(mContext)
                        .oauth(token, personID, clientID, BaseConfiguration.getAuthHost(mContext));
            }
        }.execute();
    }

    @Override
    public void refresh(final String mRefreshToken, DataCallbackHandler<Void, Void, AccessToken> handler) {
        new MAsyncTask<Void, Void, AccessToken>(handler) {
            @Override
            protected AccessToken doBackground(Void... params) {
                // The refresh token comes from the caller, not from AccessTokenKeeper. The new
                // token is saved the same way as after a password login.
                AccessToken token = BaseProviderFactory.getOauthProvider(mContext)
                        .refresh(mRefreshToken, BaseConfiguration.getAuthHost(mContext));
                AccessTokenKeeper.keep(token);
                return token;
            }
        }.execute();
    }

}
