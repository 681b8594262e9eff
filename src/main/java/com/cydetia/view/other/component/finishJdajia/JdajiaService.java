/*
 * Injects bundled JavaScript assets into a WebView or XWalkView, then reports the outcome to a
 * Java callback and to the page. Each load method injects the main script first, adds the input
 * script only when the cached securityInputMode equals 1, and finally calls da.check in the page.
 * Script texts are read from assets once and cached in static fields.
 */
package com.cydetia.view.other.component.finishJdajia;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xwalk.core.XWalkView;

public class JdajiaService {

    private static JdajiaService singleton;

    public static JdajiaService getInstance() {
        if (singleton == null) {
            singleton = new JdajiaService();
        }
        return singleton;
    }

    /**
     * 执行回调
     * msg: ok  脚本注入成功
     * msg: error  脚本注入失败
     *
     * @param webView  WebView
     * @param callback 回调
     */
    public void loadJdajiaJS(Context context, WebView webView, JdajiaCallback callback) {

        // Starts as ok and switches to error only in the catch block; it is sent to the page on
        // either outcome.
        Map<String, String> result = new HashMap<>();
        result.put("msg", "ok");

        try {
            // Any exception in this block is caught, including one from callback.onSuccess, so
            // onFail can follow a partly injected page.
            webView.loadUrl("javascript:" + readCydetiaJJS(context));

            // With 0 as the default, the input script is added only when the stored mode equals 1;
            // its text comes from DefaultWebViewClient.readInputJS.
            if (CacheAppData.readInt(context, "securityInputMode", 0) == 1 ) {
                webView.loadUrl("javascript:" + DefaultWebViewClient.readInputJS(context));
            }

            callback.onSuccess("onSuccess");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("msg", "error");
            callback.onFail("onFail");
        }
        // Runs after both paths; the if(da) guard calls check only when da is truthy in the page.
        webView.loadUrl("javascript:if(da){da.check('" +
                JSONUtil.toJSON(result) + "')" +
                "}");
    }

    /**
     * Same flow as loadJdajiaJS, with each javascript: URL passed to XWalkView.load with null
     * content.
     */
    public void loadXWalkJdajiaJS(Context context, XWalkView xWalkView, JdajiaCallback callback) {

        Map<String, String> result = new HashMap<>();
        result.put("msg", "ok");

        try {
            xWalkView.load("javascript:" + readCydetiaJJS(context), null);

            if (CacheAppData.readInt(context, "securityInputMode", 0) == 1 ) {
                xWalkView.load("javascript:" + DefaultWebViewClient.readInputJS(context), null);
            }

            callback.onSuccess("onSuccess");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("msg", "error");
            callback.onFail("onFail");
        }
        xWalkView.load("javascript:if(da){da.check('" +
                JSONUtil.toJSON(result) + "')" +
                "}", null);
    }


    /**
     * Filled on first read, so later calls reuse the wrapped text without opening the asset again.
     */
    private static String cydetiaJSStr = null;

    private static String inputJSStr = null;

    /**
     * The asset text is placed between a statement creating a script element named newscript and
     * one appending newscript to document.body.
     */
    public static String readCydetiaJJS(Context context) throws IOException {

        if (cydetiaJSStr == null) {
            InputStream is = context.getResources().getAssets().open("js/jdajiaAndroid.js");
            int size = 1024;
            byte[] buf = new byte[size];
            int len;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Copies the stream in 1024-byte chunks until read signals end of stream.
            while ((len = is.read(buf)) > 0) {
                baos.write(buf, 0, len);
            }

            // Decodes with the platform default charset.
            String js = baos.toString();
            cydetiaJSStr = "var newscript = document.createElement(\"script\");";
            cydetiaJSStr += js;
            cydetiaJSStr += "document.body.appendChild(newscript);";
        }

        Log.e("JoshTestJS1", ":" + cydetiaJSStr);
        return cydetiaJSStr;
    }

    /**
     * Same caching and framing as readCydetiaJJS, with inputscript as the element variable.
     */
    public static String readInputJS(Context context) throws IOException {

        if (inputJSStr == null) {
            InputStream is = context.getResources().getAssets().open("js/jdajiaInput.js");
            int size = 1024;
            byte[] buf = new byte[size];
            int len;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((len = is.read(buf)) > 0) {
                baos.write(buf, 0, len);
            }

            String js = baos.toString();
            inputJSStr = "var inputscript = document.createElement(\"script\");";
            inputJSStr += js;
            inputJSStr += "document.body.appendChild(inputscript);";
        }

        return inputJSStr;
    }

}
