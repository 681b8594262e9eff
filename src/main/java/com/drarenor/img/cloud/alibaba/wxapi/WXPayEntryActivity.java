/*
 * Receives payment results from the WeChat SDK and forwards them to the static wxPayListener.
 * onCreate and onNewIntent both hand the incoming intent to handleIntent, which calls onResp.
 * onResp reports cancel, success or failure and then finishes the activity.
 */
package com.drarenor.img.cloud.alibaba.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.pay.util.IWXPayListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends CydetiaBaseActivity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI api;
    /**
     * Static so payment code can register it before the SDK launches this activity; while it is
     * null, results are dropped.
     */
    public static IWXPayListener wxPayListener = null;

    @Override // com.cydetia.view.main.base.CydetiaBaseActivity
    protected void setListener() {
    }

    @Override // com.cydetia.view.main.base.CydetiaBaseActivity
    protected void onClickEvent(View view) {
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
        this.api = WXAPIFactory.createWXAPI(this, Configuration.getWeChat(this.mContext), false);
        this.api.handleIntent(getIntent(), this);
        setCanLog(false);
    }

    @Override // android.app.Activity
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the new intent, and handleIntent runs again
        // because onCreate is not called when an existing instance is reused.
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onReq(BaseReq baseReq) {
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onResp(BaseResp baseResp) {
        if (baseResp != null) {
            // Only responses whose type is 5 are cast to PayResp and reported; any other type
            // skips straight to finish.
            if (baseResp.getType() == 5) {
                PayResp payResp = (PayResp) baseResp;
                // Code -2 calls onCancle, 0 calls onSuccess, and any other code, such as -1, calls
                // onFail with the response's errStr.
                switch (baseResp.errCode) {
                    case -2:
                        if (wxPayListener != null) {
                            wxPayListener.onCancle();
                            break;
                        }
                        break;
                    case 0:
                        if (wxPayListener != null) {
                            wxPayListener.onSuccess();
                            break;
                        }
                        break;
                    default:
                        if (wxPayListener != null) {
                            wxPayListener.onFail(payResp.errStr);
                            break;
                        }
                        break;
                }
            }
        }
        // Runs for every response, including null or non-payment ones, so the activity always
        // closes after a callback.
        finish();
    }
}
