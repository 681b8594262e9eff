/*
 * Serves local content to web views for http and https requests on localhost. PathHandler builds
 * one handler and registers it for both schemes through registerUriForScheme and register. Those
 * calls add it to the shared static uriMatcher, so that field must be assigned before PathHandler
 * runs. The handler maps each request path to a content URL, a /_app_file_ path or a file under
 * the cached offline directory. It uses isInside to refuse paths that resolve outside their base,
 * and returns an open stream or null.
 */
package com.cydetia.view.other.component.offline;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.other.component.webview.ui.BaseWebFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class OfflineUtil {

    public static UriMatcher uriMatcher;

    public static void PathHandler() {
        // 注册离线文件的文件路径
        BaseWebFragment.PathHandler handler = new BaseWebFragment.PathHandler() {

            @Override
            public InputStream handle(Uri uri, Context context) {
                String path = uri.getPath();
                try {
                    InputStream stream;
                    // Content paths skip the directory check and go straight to openContentUrl.
                    if (path.startsWith("/_app_content_")) {
                        // /_app_content_ 路径按内容地址打开
                        stream = BaseWebFragment.protocolHandler.openContentUrl(uri);
                    } else {
                        if (path.startsWith("/_app_file_")) {
                            // /_app_file_ 路径不做处理
                            if (!isInside("/_app_file_", path)) {
                                return null;
                            }
                        } else {
                            //否则需要补充离线文件目录
                            String offlineDir = CacheAppData.read(context, "offline_localOfflineFilePath");
                            // uri.getPath() keeps its leading slash, so an offline dir "/data/off"
                            // and path "/a.html" give "/data/off/a.html".
                            path = offlineDir + uri.getPath();
                            if (!isInside(String.valueOf(offlineDir), path)) {
                                return null;
                            }
                        }
                        stream = BaseWebFragment.protocolHandler.openFile(path);
                    }
                    return stream;
                } catch (IOException e) {
                    Log.e("UpdateSdk", "Unable to open asset URL: " + uri);
                    return null;
                }
            }
        };
        registerUriForScheme("http", handler, "localhost");
        registerUriForScheme("https", handler, "localhost");
    }

    /**
     * Compares canonical forms, which resolve "..", so "/data/off/../x" no longer starts with the
     * base. The separator is appended before the prefix test, so base "/data/off" accepts
     * "/data/off/x" but rejects "/data/offline/x"; the base itself passes through the equals
     * check.
     */
    private static boolean isInside(String base, String path) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return target.equals(basePath) || target.startsWith(prefix);
    }

    private static void registerUriForScheme(String scheme, BaseWebFragment.PathHandler handler, String host) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(scheme);
        uriBuilder.authority(host);
        uriBuilder.path("");
        Uri uriPrefix = uriBuilder.build();

        // Match any files.
        register(Uri.withAppendedPath(uriPrefix, "/"), handler);
        register(Uri.withAppendedPath(uriPrefix, "**"), handler);
    }

    /**
     * Attach a handler to interceptor. Intercepted request will call specified handler and handle returned inputStream as response.
     *
     * @param uri url to be intercepted.
     *
     * @param handler specified to handle intercepted url.
     */
    @SuppressWarnings("deprecation")
    public static void register(Uri uri, BaseWebFragment.PathHandler handler) {
        // Splits the URI back into scheme, authority and path, so the same handler is stored under
        // each pattern.
        uriMatcher.addURI(uri.getScheme(), uri.getAuthority(), uri.getPath(), handler);
    }
}
