/*
 * Fetches basic data and upgrade information from the sync provider in asynchronous tasks and
 * hands each result to the caller's handler. basic also stores the fetched info in
 * SynchBasicKeeper together with the time of the sync. upgrade passes the caller's map straight to
 * the provider and stores nothing.
 */
package com.cydetia.mobile.android.framework.service.synch.Impl;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.synch.SynchService;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import java.util.Date;
import java.util.Map;

public class SynchServiceImpl extends BaseService implements SynchService {

    public SynchServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void basic(DataCallbackHandler<Void, Void, MBasicTransInfo> handler) {
        new MAsyncTask<Void, Void, MBasicTransInfo>(handler) {
            @Override
            protected MBasicTransInfo doBackground(Void... params) {
                SynchProvider provider = BaseProviderFactory.getSynchProvider(mContext);
                // The time is taken before the fetch, so the stored sync time marks when the
                // request started. If the fetch takes three seconds, the stored time is three
                // seconds earlier than its completion.
                Long synchTime = new Date().getTime();
                MBasicTransInfo info = provider.findBasicInfo();
                // Info and time are saved before the return, so they are in place when the handler
                // receives the result.
                SynchBasicKeeper.keep(mContext, info, synchTime);
                return info;
            }
        }.execute();
    }

    @Override
    public void upgrade(Map param, DataCallbackHandler<Void, Void, UpdateBean> handler) {
        new MAsyncTask<Void, Void, UpdateBean>(handler) {
            @Override
            protected UpdateBean doBackground(Void... params) {
                SynchProvider provider = BaseProviderFactory.getSynchProvider(mContext);
                // The map is forwarded as given, with no copy or check, and the result is not
                // cached.
                UpdateBean info = provider.upgrade(param);
                return info;
            }
        }.execute();
    }

}
