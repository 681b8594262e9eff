/*
 * Scan screen variant that accepts only server addresses. Each decode goes through parseServer,
 * which turns either a JSON server description or an http/https URL into a ServerBean; any other
 * text shows an error and scanning resumes. A recognised server is appended to the JSON list kept
 * under the "ip" cache key, unless one with the same ip and port is already there, and the screen
 * then closes either way.
 */
package com.cydetia.view.other.component.qrcode.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.login.model.ServerBean;
import com.cydetia.view.other.component.qrcode.decoding.CaptureActivityHandler;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 扫描服务器地址二维码，识别出的地址加入服务器列表（缓存 "ip"），返回服务器选择界面后显示。
 * 二维码内容为服务器 JSON（ip、port、des），或地址 scheme://host[:port]
 */
public class IpQrcodeScanActivity extends QrcodeScanActivity {

    @Override
    protected void findView() {
        super.findView();
        // Only the title differs from the base scan screen.
        topbarView.setTitle(R.string.ip_add);
    }

    @Override
    public void handleDecode(String text, Bitmap barcode) {
        // A decode counts as user activity, so the idle timer restarts.
        inactivityTimer.onActivity();
        if (barcode != null) {
            // The preview bitmap is not used here; recycling frees its pixels at once.
            barcode.recycle();
        }
        ServerBean serverBean = parseServer(text);
        if (serverBean == null) {
            ToastUtil.showMessage(mContext, getResources().getString(R.string.ip_error));
            // 不是服务器地址，继续扫描
            if (getHandler() != null) {
                ((CaptureActivityHandler) getHandler()).restartPreviewAndDecode();
            }
            return;
        }
        ArrayList<ServerBean> arrayList = null;
        // The cache holds the whole server list as one JSON array; a blank value, or a parse that
        // yields null, starts a new list.
        String ipCache = CacheAppData.read(this, "ip");
        if (StringUtil.isNotBlank(ipCache)) {
            arrayList = JSONUtil.parseJSON(ipCache, new TypeToken<ArrayList<ServerBean>>() {
            }.getType());
        }
        if (arrayList == null) {
            arrayList = new ArrayList<ServerBean>();
        }
        boolean exist = false;
        for (ServerBean bean : arrayList) {
            // Duplicates are matched on ip plus port. The stored port goes through filterNull so
            // it compares the same way as the new bean's port, which parseServer also passed
            // through filterNull. Description and flags play no part in the match.
            if (serverBean.getIp().equals(bean.getIp()) && serverBean.getPort().equals(StringUtil.filterNull(bean.getPort()))) {
                exist = true;
            }
        }
        // Only a new server rewrites the cache; the screen finishes in both cases.
        if (!exist) {
            arrayList.add(serverBean);
            CacheAppData.keep(this, "ip", JSONUtil.toJSON(arrayList));
        }
        finish();
    }

    /**
     * 解析二维码中的服务器，不是服务器地址时返回 null
     */
    private ServerBean parseServer(String text) {
        if (StringUtil.isBlank(text)) {
            return null;
        }
        // Trimming lets a leading brace or scheme be found even when the code has spaces around
        // its text.
        text = text.trim();
        ServerBean serverBean = null;
        // A leading brace selects the JSON form. Any parse exception is treated the same as a
        // missing ip.
        if (text.startsWith("{")) {
            try {
                serverBean = JSONUtil.parseJSON(text, ServerBean.class);
            } catch (Exception e) {
                serverBean = null;
            }
            if (serverBean == null || StringUtil.isBlank(serverBean.getIp())) {
                return null;
            }
            // 与手动添加一致，没有协议时按 http
            String ipLower = serverBean.getIp().toLowerCase();
            if (!ipLower.startsWith("http://") && !ipLower.startsWith("https://")) {
                serverBean.setIp("http://" + serverBean.getIp());
            }
        } else {
            // Text that is not JSON must be an http or https URL with a host. Plain text and other
            // schemes return null.
            String lower = text.toLowerCase();
            if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
                return null;
            }
            Uri uri = Uri.parse(text);
            if (StringUtil.isBlank(uri.getHost())) {
                return null;
            }
            serverBean = new ServerBean();
            serverBean.setIp(uri.getScheme().toLowerCase() + "://" + uri.getHost());
            serverBean.setPort(uri.getPort() > 0 ? String.valueOf(uri.getPort()) : "");
            serverBean.setDes(uri.getHost());
        }
        serverBean.setPort(StringUtil.filterNull(serverBean.getPort()));
        // The description falls back to the ip when the JSON gave none.
        if (StringUtil.isBlank(serverBean.getDes())) {
            serverBean.setDes(serverBean.getIp());
        }
        // A scanned server enters the list unselected and not built in, so the bridge's
        // deleteServer will allow removing it later.
        serverBean.setChecked(false);
        serverBean.setIsSystem(false);
        return serverBean;
    }
}
