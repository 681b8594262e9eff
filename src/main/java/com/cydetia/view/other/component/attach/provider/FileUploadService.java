/*
 * Uploads the files in an UploadFileList that have no fileID yet, either all to the server's
 * file_upload URL or, in the CDN variant, type-1 files to the CDN and the rest to the server. A
 * worker thread sends the files one at a time and reports each outcome as a Message whose what
 * code (0 no network, 1 success, 2 server error, 3 local error) a Handler turns into an
 * IFileUploadCallback call. The fields fileNum, currentUploadFilePosition and isSuccess are shared
 * between both public methods and are reset at the start of each call, so they describe only the
 * most recent run. A success writes the new fileID back into the FileBean.
 */
package com.cydetia.view.other.component.attach.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.listener.CDNUploadListener;
import com.cydetia.mobile.esn.model.cdn.MCDNUploadToken;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.view.main.callback.IFileUploadCallback;
import com.cydetia.view.main.model.UploadFileList;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.exception.FileErrorException;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.model.FormFile;
import com.cydetia.view.other.util.ImageUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FileUploadService {
    private Context mContext;
    /**
     * Reset to true at the start of each upload. Once false, the rest of that run skips every
     * file.
     */
    private boolean isSuccess = true;
    private String requestUrl;
    /**
     * Number of files the current run must upload before onSuccess fires; set by countPending at
     * the start of each public upload method.
     */
    private int fileNum = 0;
    /**
     * Reset at the start of each upload, so the completion check counts successes of that run.
     */
    private int currentUploadFilePosition = 0;

    public FileUploadService(Context context) {
        this.mContext = context;
        requestUrl = UrlUtil.getRequestUrl(mContext, R.string.file_upload);
    }

    /**
     * Counts the files whose fileID is blank; for example, three files of which one already has a
     * fileID give 2.
     */
    private int countPending(UploadFileList<FileBean> files) {
        int count = 0;
        for (int i = 0; i < files.size(); i++) {
            if (StringUtil.isBlank(files.get(i).fileID)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 上传文件
     * @param communityID
     * @param topicID 话题ID
     * @param from 文件来源
     */
    public void uploadFile(String topicID, final String communityID, final int from, final UploadFileList<FileBean> files, final IFileUploadCallback callback) {
        // The completion target is the number of files that do not have a fileID yet.
        fileNum = countPending(files);
        currentUploadFilePosition = 0;
        isSuccess = true;
        // The Handler is bound to the calling thread's Looper, so the public methods must be
        // called on a thread that has one, such as the main thread. Every callback then runs on
        // that thread, and currentUploadFilePosition is changed only there.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // 无网络
                        callback.onNoNetwork(files, mContext.getResources().getString(
                                        R.string.please_check_net), true);

                        break;
                    case 1:
                        // 上传成功
                        currentUploadFilePosition++;
                        // With three pending files onSuccess fires on the third success message.
                        // If no file is pending, the worker sends nothing and no callback runs at
                        // all.
                        if (currentUploadFilePosition == fileNum) {
                            callback.onSuccess(files, true);
                        }
                        break;
                    case 2:
                        // 服务器异常
                        callback.onUploadError(files, msg.obj, true);
                        break;

                    case 3:
                        // 本地异常
                        callback.onLocaleError(
                                files,
                                mContext.getResources().getString(
                                        R.string.net_exception_please_wait),
                                true);
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // Files are uploaded one after another on this thread. The loop checks isSuccess before
        // each file, so after a failure no further file is tried, and files that already carry a
        // fileID are skipped.
        Thread upload = new Thread() {
            public void run() {
                for (int i = 0; isSuccess && i < files.size(); i++) {
                    FileBean vo = files.get(i);
                    if (!StringUtil.isNotBlank(vo.fileID)) {
                        if (NetUtil.hasNetwork(mContext)) {
                            uploadFile(vo, from, communityID, handler);
                        } else {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = null;
                            handler.sendMessage(msg);
                            // Clearing isSuccess ends the loop, so the no-network callback is sent
                            // once rather than once for each remaining file.
                            isSuccess = false;
                        }
                    }
                }
            }
        };
        upload.start();
    }

    /**
     * Sends one file synchronously as a multipart form together with from, communityID and the
     * cached access token. On success it stores the server's fileID in vo and sends message 1. On
     * any exception it sends 2 or 3 and clears isSuccess, which stops the calling loop.
     */
    private void uploadFile(FileBean vo, int from, String communityID, Handler handler) {
        try {
            String sdcardPath = vo.filePath;

            //本地存储路径为空时，路径从uri里面取
            if (StringUtil.isBlank(sdcardPath)) {
                Uri uri = Uri.parse(vo.uriPath);
                sdcardPath = ImageUtil.getFilePathFromUri(mContext, uri);
            }
            File file = new File(sdcardPath);
            FormFile formfile = null;
            // When a uriPath exists it is handed to FormFile alongside the resolved File.
            if (StringUtil.isNotBlank(vo.uriPath)) {
                formfile = new FormFile("file", file.getName(), file,
                        vo.uriPath, null);
            } else {
                formfile = new FormFile("file", file.getName(), file, null);
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("from", from + "");
            params.put("communityID", communityID);
            params.put("access_token", DJCacheUtil.readToken());

            Message msg = new Message();

            String content = NetUtil.uploadFile(requestUrl, params,
                    formfile, mContext);
            // A response without "fileID" makes getString throw a JSONException, which is reported
            // as message 3 like every exception other than FileErrorException.
            JSONObject jsonObject = new JSONObject(content);
            String fileID = jsonObject.getString("fileID");
            vo.fileID = fileID;
            vo.isSuccess = true;
            msg.what = 1;
            handler.sendMessage(msg);
        } catch (Exception ex) {
            if (ex instanceof FileErrorException) {
                // 上传出错
                Message msg = new Message();
                MError errorVO = ((FileErrorException) ex).getErrorVo();
                msg.what = 2;
                msg.obj = errorVO;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);

            }
            // Set only after the message is queued; the worker loop reads it before moving on to
            // the next file.
            isSuccess = false;
            ex.printStackTrace();
        }
    }

    /**
     * 上传文件到CDN
     * @param communityID
     * @param from
     * @param callback
     */
    public void uploadFileToCDN(final String communityID, final int from, final UploadFileList<FileBean> files, final IFileUploadCallback callback) {
        // Uses the same counters, Handler codes and callbacks as uploadFile; only the way type-1
        // files are sent differs.
        fileNum = countPending(files);
        currentUploadFilePosition = 0;
        isSuccess = true;
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // 无网络
                        callback.onNoNetwork(files, mContext.getResources().getString(R.string.please_check_net), true);

                        break;
                    case 1:
                        // 上传成功
                        currentUploadFilePosition++;
                        if (currentUploadFilePosition == fileNum) {
                            callback.onSuccess(files, true);
                        }
                        break;
                    case 2:
                        // 服务器异常
                        callback.onUploadError(files, msg.obj, true);
                        break;

                    case 3:
                        // 本地异常
                        callback.onLocaleError(
                                files,
                                mContext.getResources().getString(
                                        R.string.net_exception_please_wait),
                                true);
                        break;
                }
                super.handleMessage(msg);
            }
        };

        Thread upload = new Thread() {
            public void run() {
                //获取CDN Token
                MCDNUploadToken cdnToken = null;
                try {
                    // The token is fetched once per run and also stored on the list. If the fetch
                    // throws, the exception is only printed and cdnToken stays null.
                    cdnToken = (MCDNUploadToken) ProviderFactory.getCDNProvider(mContext)
                            .getUploadToken(true).getContent();
                    files.setCdnUploadToken(cdnToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without a usable token no file is tried at all, and message 3 reports a local
                // error.
                if (cdnToken != null && !StringUtil.isEmpty(cdnToken.getToken())) {
                    for (int i = 0; isSuccess && i < files.size(); i++) {
                        final FileBean vo = files.get(i);
                        if (!StringUtil.isNotBlank(vo.fileID)) {
                            if (NetUtil.hasNetwork(mContext)) {
                                if (vo.fileType.intValue() != 1) {
                                    //类型不为1的文件直接走服务器
                                    uploadFile(vo, from, communityID, handler);
                                } else {
                                    String cdnPath = vo.filePath;
                                    //本地存储路径为空时，路径从uri里面取
                                    if (StringUtil.isBlank(cdnPath)) {
                                        // If the uri cannot be resolved the exception is only
                                        // printed, and the still-blank path is passed to the CDN
                                        // upload.
                                        try {
                                            cdnPath = ImageUtil.getFilePathFromUri(mContext, Uri.parse(vo.uriPath));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The result arrives through the listener rather than a return
                                    // value. On success the CDN's "hash" becomes the fileID and
                                    // its "key" is kept, and the file is then counted like a
                                    // server success.
                                    ProviderFactory.getFileProvider(mContext).uploadFileToCDN(communityID, cdnToken.getToken(), cdnPath, new CDNUploadListener() {
                                        @Override
                                        public void onSuccess(Map<String, String> params) {
                                            vo.fileID = params.get("hash");
                                            vo.key = params.get("key");

                                            Message msg = new Message();
                                            vo.isSuccess = true;
                                            msg.what = 1;
                                            handler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onError() {
                                            Message msg = new Message();
                                            msg.what = 2;
                                            // This clears isSuccess only from the moment the
                                            // listener runs. Files the loop has already passed by
                                            // then are not affected.
                                            isSuccess = false;
                                            handler.sendMessage(msg);
                                        }
                                    });
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);
                                isSuccess = false;
                            }
                        }
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                    isSuccess = false;
                }
            }
        };
        upload.start();
    }
}
