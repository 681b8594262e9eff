/*
 * Compresses a picked video off the main thread, uploads the result as a base64 form field, and
 * reports the outcome back to a WebView page. doInBackground reads one frame to pick the target
 * orientation and returns the compressed file's path. onPostExecute then starts a plain thread
 * that reads that file, calls HttpRequest.formUpload, and routes the outcome through an anonymous
 * FileUploadCallback. Final results go to mHandler as message code 9 carrying a JSReturnParam for
 * mCallBack, while upload progress is pushed straight into the page as JavaScript.
 */
package com.cydetia.view.other.videocompress;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.view.other.component.net.FileUploadManager;
import com.cydetia.view.other.component.webview.model.js.JSReturnParam;
import com.cydetia.view.other.component.webview.util.HttpRequest;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okio.BufferedSource;
import okio.Okio;

@SuppressWarnings("deprecation")
public class VideoCompressAsyncTask extends AsyncTask<String, String, String> {

    /**
     * Accepts only dotted JavaScript identifier paths, so "app.onProgress" passes while "alert(1)"
     * or an empty string fails; onProgressUpdate checks mProgressCallBack against it before
     * splicing the name into a javascript: URL.
     */
    private static final Pattern CALLBACK_NAME_PATTERN =
            Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    Context mContext;
    String mFilePath;
    Handler mHandler;
    String mUploadUrl;
    WebView mWebView;
    Uri mUri;
    int mResolutionType;
    String mCallBack;

    String mProgressCallBack;

    /**
     * Only stores its arguments; execute must then be given the source path and the destination
     * argument for SiliCompressor, in that order.
     */
    public VideoCompressAsyncTask(Context context,String uploadUrl,String callBack,String progressCallBack,Handler handler,WebView webView,int resolutionType,Uri uri) {
        mContext = context;
        mUploadUrl = uploadUrl;
        mCallBack = callBack;
        mProgressCallBack = progressCallBack;
        mHandler = handler;
        mWebView = webView;
        mResolutionType = resolutionType;
        mUri = uri;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... paths) {
        Log.e("Marlow","CompressStart");

        String filePath = null;
        mFilePath = paths[0];

        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        // The orientation frame comes from mUri, while compression reads paths[0], so both should
        // name the same video.
        mRetriever.setDataSource(mContext, mUri);
        Bitmap bitmap = mRetriever.getFrameAtTime();

        int compressWidth = 640;
        int compressHeight = 480;
        boolean compressSuccess;
        // A null frame is treated like a landscape one, and a square frame takes the other branch,
        // because only width greater than height is excluded.
        if (bitmap == null || bitmap.getWidth() >bitmap.getHeight() )
        {
            compressSuccess = false;
        }else {
            compressSuccess = true;
        }

        // Any type other than 0, 1 or 2 leaves the 640 by 480 defaults in place.
        switch (mResolutionType){
            case 0:
                compressWidth = 640;
                compressHeight = 480;
                break;
            case 1:
                compressWidth = 1280;
                compressHeight = 720;
                break;
            case 2:
                compressWidth = 960;
                compressHeight = 720;
                break;
        }

        try {
            // Portrait frames get the target dimensions swapped
            if (compressSuccess){
                // Example: type 1 with a 1080 by 1920 frame gives compressSuccess true, so 720 is
                // passed before 1280.
                filePath = SiliCompressor.with(mContext).compressVideo(paths[0], paths[1],compressHeight,compressWidth,1000000);
            }else {
                filePath = SiliCompressor.with(mContext).compressVideo(paths[0], paths[1],compressWidth,compressHeight,1000000);
            }

        } catch (URISyntaxException e) {
            // When compression throws, filePath stays null and onPostExecute receives null, so
            // opening the file later throws and the exception reaches onFiailure.
            e.printStackTrace();
        }
        return filePath;
    }

    @Override
    protected void onPostExecute(String compressedFilePath) {
        super.onPostExecute(compressedFilePath);
        Log.i("Silicompressor", "Path: " + compressedFilePath);
        Log.e("Marlow","CompressEnd");

        Map<String, Object> textMap = new HashMap<String, Object>();
        textMap.put("path", compressedFilePath);

        Calendar cal = Calendar.getInstance();
        // Names the upload after the current local time, giving a fourteen-digit timestamp
        // followed by .mp4.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStr = sdf.format(cal.getTime());

        Map<String, String> fileMap = new HashMap<String, String>();
        fileMap.put("fileName", dateStr+".mp4");
        fileMap.put("contentType", "video/mp4");

        // onPostExecute runs on the main thread, so the blocking file read and the upload run on a
        // new thread instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUploadManager.FileUploadCallback callback = new FileUploadManager.FileUploadCallback() {
                    // Only the failure path fills this map; onSuccess builds its own map from the
                    // parsed response.
                    Map<String, Object> resultMap = new HashMap<String, Object>();;
                    JSReturnParam jsReturnParam;
                    @Override
                    public void onSuccess(final String result) {
                        new File(compressedFilePath).delete();
                        Map<String, Object> resultMap = JSONUtil.parseJSON(result, Map.class);
                        jsReturnParam = JSReturnParam.success(mCallBack, resultMap);
                        // A handler message is delivered on the handler's own thread, so the page
                        // is answered there rather than from the upload thread.
                        Message msg = mHandler.obtainMessage(9);
                        msg.obj = jsReturnParam;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFiailure(final String result) {
                        if (compressedFilePath != null) {
                            new File(compressedFilePath).delete();
                        }
                        resultMap.put("reason", result);
                        jsReturnParam = JSReturnParam.fail(mCallBack, resultMap);
                        Message msg = mHandler.obtainMessage(9);
                        msg.obj = jsReturnParam;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onProgressUpdate(final float progress) {
                        if (!isValidCallbackName(mProgressCallBack)) {
                            return;
                        }
                        // WebView methods must be called on its UI thread, hence the post;
                        // progress is printed as a float literal, e.g.
                        // javascript:app.onProgress(0.5).
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                String url = "javascript:"
                                        + mProgressCallBack + "("
                                        + progress + ")";
                                mWebView.loadUrl(url);
                            }
                        });
                    }
                };
                // HttpRequest.formUpload takes the file as base64 and its name and type from options.data.file
                try (BufferedSource source = Okio.buffer(Okio.source(new File(compressedFilePath)))) {
                    // The whole compressed file is read into memory and base64-encoded before
                    // upload, and the source is closed when the try block ends.
                    Map<String, Object> file = new HashMap<String, Object>();
                    file.put("mimeType", fileMap.get("contentType"));
                    file.put("fileName", fileMap.get("fileName"));
                    Map<String, Object> options = new HashMap<String, Object>();
                    options.put("headers", new HashMap<String, String>());
                    options.put("data", Collections.singletonMap("file", file));
                    callback.onSuccess(HttpRequest.formUpload(mUploadUrl, null,
                            Collections.singletonMap("file", Base64.encodeToString(source.readByteArray(), Base64.DEFAULT)), options, mContext));
                } catch (Exception e) {
                    // Any exception, including one from a null path, a failed read or a failed
                    // upload, is reported through onFiailure, which deletes the file when a path
                    // exists.
                    callback.onFiailure(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    private static boolean isValidCallbackName(String name) {
        return name != null && CALLBACK_NAME_PATTERN.matcher(name).matches();
    }

}
