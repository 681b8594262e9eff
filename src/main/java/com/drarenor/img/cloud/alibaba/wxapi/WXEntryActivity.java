/*
 * Receives callbacks from the WeChat SDK after a login, card-package selection or share started
 * elsewhere, and routes each outcome to a listener held outside the activity. onCreate builds the
 * SDK API with the configured app id and hands the launching intent to handleIntent, which calls
 * onResp. onResp picks a listener by the response's class and error code, then finishes. The
 * layout hooks are all empty, so the activity exists only for this hand-off.
 */
package com.drarenor.img.cloud.alibaba.wxapi;

import android.os.Bundle;
import android.view.View;

import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.util.IWXInvoiceListener;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.share.platform.WXShare;
import com.drarenor.img.cloud.alibaba.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class WXEntryActivity extends CydetiaBaseActivity implements IWXAPIEventHandler {
    /**
     * Static so the code that opens the card chooser can register a listener before this activity
     * exists; onResp uses it for every ChooseCardFromWXCardPackage response.
     */
    public static IWXInvoiceListener wxInvoiceListener;
    private IWXAPI api;

    @Override // com.cydetia.view.main.base.CydetiaBaseActivity
    protected void setListener() {
    }

    @Override // com.cydetia.view.main.base.CydetiaBaseActivity
    public void onClickEvent(View view) {
    }

    @Override // com.cydetia.view.main.base.CydetiaBaseActivity
    protected void loadLayout() {
    }

    @Override // com.cydetia.view.main.base.CydetiaBaseActivity
    protected void findView() {
    }

    @Override // com.cydetia.view.main.base.CydetiaBaseActivity
    public String getPageID() {
        return null;
    }

    @Override // com.cydetia.view.main.base.CydetiaBaseActivity
    protected void processLogic() {
    }

    @Override // com.cydetia.view.main.base.CydetiaBaseActivity, android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The third argument, false, turns off the SDK's signature check for this API instance.
        this.api = WXAPIFactory.createWXAPI(this, Configuration.getWeChat(this.mContext), false);
        // handleIntent must run after api is created; it reads the extras sent with the launching
        // intent and dispatches to onReq or onResp on this object.
        this.api.handleIntent(getIntent(), this);
        setCanLog(false);
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onReq(BaseReq baseReq) {
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onResp(BaseResp baseResp) {
        if (baseResp != null) {
            // The error code selects the outcome: 0 is success, -2 is cancel, and -4 or any other
            // code is failure. Within each case the response class picks the receiver, and share
            // results reach WXShare.shareListener only when it is set.
            switch (baseResp.errCode) {
                case -4:
                    // Login failures of every code end in wxFail, so bind listeners see onCancel
                    // rather than an error message.
                    if (baseResp instanceof SendAuth.Resp) {
                        wxFail();
                        break;
                    } else if (baseResp instanceof ChooseCardFromWXCardPackage.Resp) {
                        wxInvoiceListener.onFail(getResources().getString(R.string.wx_entry_refused));
                        break;
                    } else if (WXShare.shareListener != null) {
                        WXShare.shareListener.onFail(getResources().getString(R.string.wx_entry_refused));
                        break;
                    }
                    break;
                case -2:
                    if (baseResp instanceof SendAuth.Resp) {
                        wxFail();
                        break;
                    } else if (baseResp instanceof ChooseCardFromWXCardPackage.Resp) {
                        wxInvoiceListener.onCancle();
                        break;
                    } else if (WXShare.shareListener != null) {
                        WXShare.shareListener.onCancle();
                        break;
                    }
                    break;
                case 0:
                    if (baseResp instanceof SendAuth.Resp) {
                        // The authorization code from a successful login goes to every registered
                        // bind listener, and the list is cleared afterwards so the next login
                        // starts with no leftover listeners.
                        String str = ((SendAuth.Resp) baseResp).code;
                        List<IWXBindListener> wxListeners = this.mApplication.getWxListeners();
                        if (wxListeners != null) {
                            for (int i = 0; i < wxListeners.size(); i++) {
                                wxListeners.get(i).onBinded(str);
                            }
                            wxListeners.clear();
                            finish();
                            break;
                        }
                    } else if (baseResp instanceof ChooseCardFromWXCardPackage.Resp) {
                        // The cardItemList from the response is passed unchanged to the invoice
                        // listener.
                        wxInvoiceListener.onSuccess(((ChooseCardFromWXCardPackage.Resp) baseResp).cardItemList);
                        break;
                    } else if (WXShare.shareListener != null) {
                        WXShare.shareListener.onSuccess();
                        break;
                    }
                    break;
                default:
                    if (baseResp instanceof SendAuth.Resp) {
                        wxFail();
                        break;
                    } else if (baseResp instanceof ChooseCardFromWXCardPackage.Resp) {
                        wxInvoiceListener.onFail(getResources().getString(R.string.wx_entry_refused));
                        break;
                    } else if (WXShare.shareListener != null) {
                        WXShare.shareListener.onFail(getResources().getString(R.string.wx_entry_refused));
                        break;
                    }
                    break;
            }
        }
        // Runs after every response, a null one included, so the activity closes once the callback
        // has been routed.
        finish();
    }

    /**
     * Tells each registered bind listener that the login ended without a code, then clears the
     * list so those listeners are not called again.
     */
    private void wxFail() {
        List<IWXBindListener> wxListeners = this.mApplication.getWxListeners();
        if (wxListeners != null) {
            for (int i = 0; i < wxListeners.size(); i++) {
                wxListeners.get(i).onCancel();
            }
            wxListeners.clear();
        }
    }
}
