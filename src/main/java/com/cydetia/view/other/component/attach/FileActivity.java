/*
 * Shows one attachment passed in the intent, downloads it and lets the user open it in another app
 * or share it. loadLayout reads the category, the attachment and an optional short chain, and sets
 * up ShareUtils. processLogic relies on the views bound in findView; it fills in the name, size
 * and icon, then starts loadFile through FileDownloadManager. Once a local path is known, the open
 * button launches a chooser for it. The top-right menu opens the share panel, first fetching a
 * short chain from FileService when none was given. ShareUtils then calls back getShareMessage and
 * shareOperate, which build their links from that short chain.
 */
package com.cydetia.view.other.component.attach;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.FileService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.FileDownloadManager;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class FileActivity extends BaseTopActivity implements ShareUtils.IShare, StartActivityForResultDelegate {
    /**
     * Values of the CATEGORY extra; only FILE_TRANFORM shows the top-right menu and URL-decodes
     * the file name in processLogic.
     */
    public static final int FILE_DEFAULT = 0;
    public static final int FILE_TRANFORM = 1;

    private String mAccessToken;
    private MAttachment mAttachment;
    private String mCommunityID;
    /**
     * @see #FILE_DEFAULT
     * @see #FILE_TRANFORM
     */
    private int mCategory;

    private LinearLayout contentLL;
    private TrackBackGroundButton file_open;
    private View file_reload;
    private ProgressBar file_pb;
    /**
     * Marks the first progress callback, whose value becomes the bar's maximum instead of its
     * progress.
     */
    private boolean isFirst = true;
    private TextView file_name;
    private TextView file_size;
    private ImageView file_icon;

    private FileService fileService;
    private ShareUtils shareUtils;
    private String shortChain;
    /**
     * Read only when the intent supplies a short chain; passed to the tipoff page as the reported
     * message ID and type.
     */
    private String sourceID, sourceType;

    /**
     * Local path of the downloaded file; it stays null until loadFile has a result, and
     * onClickEvent opens nothing while it is null.
     */
    private String filePath;
    private String fileSizeStr;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_file);
        Intent intent = getIntent();
        // Defaults to FILE_DEFAULT when the extra is absent.
        mCategory = intent.getIntExtra("CATEGORY", FILE_DEFAULT);

        mAccessToken = DJCacheUtil.readToken();
        mCommunityID = DJCacheUtil.readCommunityID();

        mAttachment = (MAttachment) intent.getSerializableExtra("mAttachment");
        shortChain = intent.getStringExtra("shortChain");
        fileService = ServiceFactory.getFileService(mContext);
        shareUtils = new ShareUtils(FileActivity.this);
        shareUtils.setShareListenr(FileActivity.this);

        // With a short chain from the intent, tipoff and forward are enabled and the source ID and
        // type are read. Otherwise tipoff is disabled and forward is left untouched.
        if (StringUtil.isNotBlank(shortChain)) {
            shareUtils.isSupportTipoff = true;
            /** 分享转发   */
            shareUtils.isSupportForward = true;
            sourceID = getIntent().getStringExtra("sourceID");
            sourceType = getIntent().getStringExtra("sourceType");
        } else {
            shareUtils.isSupportTipoff = false;
        }
    }

    @Override
    protected void findView() {
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setRightIC(R.string.icon_operation_more);
        blankView.setBlankImageAndText(R.string.icon_clear, R.string.text_file_deleted);

        file_name = (TextView) findViewById(R.id.file_name);

        file_open = (TrackBackGroundButton) findViewById(R.id.file_open);
        // Hidden until loadFile yields a local path; its click listener is also attached only
        // then, not in setListener.
        file_open.setVisibility(View.GONE);

        contentLL = (LinearLayout) findViewById(R.id.contentLL);
        file_reload = findViewById(R.id.file_reload);
        file_reload.setVisibility(View.GONE);
        file_pb = (ProgressBar) findViewById(R.id.file_pb);

        file_icon = (ImageView) findViewById(R.id.file_icon);
        file_size = (TextView) findViewById(R.id.file_size);
    }

    @Override
    protected void setListener() {
        file_reload.setOnClickListener(this);
        topbarView.setLeftClickListener(this);
        topbarView.setRightClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            // Nothing happens if the path is null or the file no longer exists on disk.
            case R.id.file_open:
                if (filePath != null) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    File file = new File(filePath);
                    if (file.exists()) {
                        String type = FileUtil.getMIMEType(file);
                        Uri uri;
                        // android7.0以上版本uri改变
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName()
                                    + ".FileProvider", file);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        intent.setDataAndType(uri, type);
                        // Any exception while launching the chooser is logged and shown as the
                        // file-open-fail toast.
                        try {
                            startActivity(Intent.createChooser(intent, "Chooser Title"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            DJToastUtil.showImageToast(mContext, getResources().getString(R.string.file_open_fail), R.drawable.prompt_error, 0);
                        }
                    }
                }
                break;
            case R.id.file_reload:
                loadFile();
                break;
            case R.id.topbar_left:
                finish();
                break;
            case R.id.topbar_right:
                //访客提示
                if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {

                    if (StringUtil.isNotBlank(shortChain)) {
                        shareUtils.showShare(FileActivity.this, null);
                    } else {

                        // No short chain yet, so one is requested for this file and community. A
                        // progress dialog shows meanwhile, and onHandleFinal hides it.
                        progressShow(getResources().getString(R.string.processing_loading));
                        fileService.getFileShortChain(mAttachment.getFileID(), DJCacheUtil.readCommunityID(),
                                new DefaultDataCallbackHandler<Void, Void, MReturnObject>(errorHandler) {

                                    @Override
                                    public void onSuccess(MReturnObject result) {
                                        super.onSuccess(result);
                                        // The panel opens only on success with a non-empty
                                        // message, which is kept as the short chain for the
                                        // share URLs built later.
                                        if (result.isSuccess()) {

                                            if (!StringUtil.isEmpty(result.getMessage())) {
                                                shortChain = result.getMessage();
                                                shareUtils.showShare(FileActivity.this, null);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onHandleFinal() {
                                        super.onHandleFinal();
                                        progressHide();
                                    }

                                    @Override
                                    public void onError(AppException e) {
                                        super.onError(e);
                                    }
                                });
                    }
                }
                break;
        }
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        customViews.add(new CustomView(file_open, 0, ThemeEngine
                .getInstance().getColor("titleColor", R.color.topbar_blue)));
    }

    @Override
    protected void processLogic() {
        // Uses the attachment's stored size when present; otherwise the size is fetched with a
        // HEAD request on the attachment's file path.
        setupFileSizeTextView(mAttachment.getFilePath());

        // Other categories both hide the icon and disable its click, so the share flow cannot
        // start.
        if (FILE_TRANFORM == mCategory) {
            topbarView.setRightICVisibility(View.VISIBLE);
        } else {
            topbarView.setRightClickEnable(false);
            topbarView.setRightICVisibility(View.GONE);
        }

        String fileName = null;
        if (!StringUtil.isEmpty(mAttachment.getFileName())) {
            // For FILE_TRANFORM the name is URL-decoded as UTF-8 and written back to mAttachment,
            // so sharing and forwarding use the decoded form. For example, "a%20b.pdf" becomes "a
            // b.pdf". On a decoding failure the raw name is kept.
            if (FILE_TRANFORM == mCategory) {
                try {
                    fileName = URLDecoder.decode(mAttachment.getFileName(), "UTF-8");
                    mAttachment.setFileName(fileName);
                } catch (Exception e) {
                    fileName = mAttachment.getFileName();
                }
            } else {
                fileName = mAttachment.getFileName();
            }
        }

        // fileName stays null when the attachment name is empty.
        file_name.setText(fileName);
        topbarView.setTitle(fileName);

        loadFile();

        // The stored suffix is used first. Otherwise the text after the last dot of the name is
        // used, e.g. "report.v2.xlsx" gives "xlsx". An empty name, a name with no dot, or one
        // ending in a dot gets the unknown-file icon.
        if (StringUtil.isEmpty(mAttachment.getFileSuffix())) {
            if (StringUtil.isEmpty(fileName) || fileName.indexOf(".") == -1 || fileName.endsWith(".")) {
                file_icon.setImageResource(com.cydetia.mobile.framework.R.drawable.fr_unknown_160);
            } else {
                String extension = fileName.substring((fileName.lastIndexOf(".") + 1));
                FileUtil.fileView(mContext, file_icon, extension, "160");
            }
        } else {
            FileUtil.fileView(mContext, file_icon, mAttachment.getFileSuffix(), "160");
        }
    }

    private void loadFile() {
        // Resets the screen to the downloading state; the reload button also uses this after an
        // error.
        file_pb.setVisibility(View.VISIBLE);
        file_reload.setVisibility(View.GONE);
        file_pb.setProgress(0);
        // A non-null return is a path available at once, handled after this call. Otherwise the
        // path arrives later through onFileLoaded. Both routes set filePath and show the open
        // button.
        filePath = FileDownloadManager.loadFile(mContext, mAccessToken, mAttachment, mCommunityID, new FileDownloadManager.IFileCallback() {

            @Override
            public void onProgressUpdate(int progress) {
                // The first value sets the maximum. For example, a first call with 2048 followed
                // by one with 1024 shows the bar half full.
                if (isFirst) {
                    file_pb.setMax(progress);
                    isFirst = false;
                } else {
                    file_pb.setProgress(progress);
                }
            }

            @Override
            public void onFileLoaded(String filePath) {
                file_pb.setVisibility(View.GONE);
                file_reload.setVisibility(View.GONE);

                FileActivity.this.filePath = filePath;
                file_open.setVisibility(View.VISIBLE);
                file_open.setOnClickListener(FileActivity.this);
            }

            @Override
            public void onFileError(String errorMsg) {
                // A message equal to the file_deleted string switches to the blank "deleted" view
                // and hides the content. Any other error shows a toast and offers the reload
                // button.
                if (getResources().getString(R.string.file_deleted).equals(errorMsg)) {
                    blankView.setVisibility(View.VISIBLE);
                    file_open.setVisibility(View.GONE);
                    contentLL.setVisibility(View.GONE);
                } else {
                    showErrorToast(errorMsg);
                    file_pb.setVisibility(View.GONE);
                    file_reload.setVisibility(View.VISIBLE);
                }
            }
        });

        if (filePath != null) {
            file_pb.setVisibility(View.GONE);
            file_reload.setVisibility(View.GONE);

            file_open.setVisibility(View.VISIBLE);
            file_open.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        // Lets ShareUtils see every result before the base class handles it.
        shareUtils.onActivityResult(requestCode, resultCode, arg2); // 回调
        super.onActivityResult(requestCode, resultCode, arg2);
    }

    @Override
    public void getShareMessage(ShareUtils shareUtils, int id) {
        String shareContent;
        // The link is the configured short-chain prefix plus shortChain. On the menu path the
        // share panel opens only after shortChain is non-blank.
        String url = Configuration.getWebShortChain(mContext) + shortChain;
        if (StringUtil.isEmpty(url)) {
            return;
        }
        shareContent = getResources().getString(R.string.file_share);

        // The title defaults to the generic file_share string and is replaced by the file name
        // when one exists.
        if (mAttachment != null && !StringUtil.isEmpty(mAttachment.getFileName())) {
            shareContent = mAttachment.getFileName();
        }


        // The share thumbnail is the size-160 icon for the attachment's suffix, decoded into a
        // bitmap.
        int bm = FileUtil.getIconID(mContext, mAttachment.getFileSuffix(), "160");
        Bitmap res = BitmapFactory.decodeResource(getResources(), bm);

        ShareMessage message = new ShareMessage();
        message.setTitle(shareContent);
        message.setUrl(url);
        message.setDescription(Configuration.getWebHost(mContext));
        message.setWxType("file");
        shareUtils.shareMessage(res, message);
    }

    @Override
    public void getShareMessageForWeb(ShareUtils shareUtils, int id, JSShowOptMenuParam param) {
    }

    @Override
    public void shareOperate(int operate) {
        // Operate 2 opens the tipoff web page with the source ID and type from the intent. Operate
        // 4 opens NewActivity with a type-3 transform card carrying the name, the web host and the
        // short-chain link. Other values are ignored.
        switch (operate) {
            case 2:
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("category", 14);
                intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_gototipoff));
                intent.putExtra("title", getResources().getString(R.string.btn_tipoff));

                TipoffParam p = new TipoffParam();
                p.setTipoffedMsgID(sourceID);
                p.setTipoffedMsgType(sourceType);
                intent.putExtra("tipoff", p);
                startActivity(intent);
                break;
            case 4:
                Intent intent1 = new Intent(mContext, NewActivity.class);
                TransformCard transformCard = new TransformCard();
                transformCard.setType(3);
                transformCard.setTitle(mAttachment.getFileName());
                transformCard.setDesc(Configuration.getWebHost(mContext));
                transformCard.setData(Configuration.getWebShortChain(mContext) + shortChain);
                intent1.putExtra("from", 7);
                intent1.putExtra("transformCard", transformCard);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * url is used only when the attachment has no size.
     */
    private void setupFileSizeTextView(final String url) {
        if (mAttachment.getFileSize() != null) {
            String fileSizeStr = FileUtil.FormetFileSize(mAttachment.getFileSize());

            file_size.setText(getResources().getString(R.string.file_size) + fileSizeStr);
        } else {
            // The HEAD request runs on a background thread, and the text is posted back with
            // runOnUiThread, since views may only be touched on the UI thread. Network errors are
            // only logged, leaving the size text unset.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                        con.setRequestMethod("HEAD");
                        con.connect();
                        // getContentLength returns -1 when the server sends no length, and
                        // fileSizeString turns that into "1KB".
                        int fileLength = con.getContentLength();
                        fileSizeStr = fileSizeString(fileLength);

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                file_size.setText(getResources().getString(R.string.file_size) + fileSizeStr);
                            }
                        });

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Both divisions are integer divisions done before widening to double, so the values are whole
     * numbers. For example, 3,000,000 bytes gives tmp 2929 and tmp2 2, so "2.0MB". 1,500,000 bytes
     * gives tmp2 1, which is not above 1, so "1464.0KB". Anything under 1024 bytes gives "1KB".
     */
    private String fileSizeString(int length) {
        int KB_UNIT = 1024;

        double tmp = length / KB_UNIT;
        double tmp2 = length / KB_UNIT / KB_UNIT;
        String fileSizeStr;

        if (tmp2 > 1) {
            fileSizeStr = String.valueOf(tmp2) + "MB";
        } else if (tmp < 1) {
            fileSizeStr = "1KB";
        } else {
            fileSizeStr = String.valueOf(tmp) + "KB";
        }

        return fileSizeStr;
    }

    private void reStartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public String getPageID() {
        return "Attachment";
    }

}
