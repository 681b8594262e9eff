/*
 * Shows a community's invite QR code, lets the user save it to the photo album, and shares an
 * invite through WeChat. loadLayout reads the cached token, person ID, community ID and name.
 * findView binds the views and starts the QR download, so it relies on mCommunityID already being
 * set. Taps on the image are routed by downState. The share button opens the ShareUtils panel,
 * which calls back into getShareMessage, and activity results are passed to the same ShareUtils
 * instance.
 */
package com.cydetia.view.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.drarenor.img.cloud.alibaba.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请同事-二维码扫描式邀请
 * 
 */
public class QRCodeInviteActivity extends BaseTopActivity implements ShareUtils.IShare, StartActivityForResultDelegate {
    /** 加载中 */
    public static final int DOWN_ING = 1;
    /** 加载失败 */
    public static final int DOWN_FAIL = 0;
    /** 加载完毕 */
    public static final int DOWN_SUCCESS = 2;

    private TextView community_scan;
    private ImageView qrcode_bg;
    private TextView qrcode_text;
    private TextView click_load;
    private GifView loading_gif;
    private TrackBackGroundButton dimension_share;

    private String mCommunityID;
    private String mCommunityName;
    private String mAccessToken;
    private String mUserID;

    private ShareUtils shareUtils;

    /**
     * Starts at DOWN_FAIL. initQrcodeBg sets it to DOWN_ING, and the loader callbacks set
     * DOWN_SUCCESS or DOWN_FAIL. While it is DOWN_ING, taps on qrcode_bg do nothing, so a second
     * download is never started during a running one.
     */
    private int downState = DOWN_FAIL;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_invite_qrcode);

        // These cached values are read once. The token and community name go into the WeChat share
        // request, and the community ID builds both the QR image URL and the shared link.
        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID();
        mCommunityName = DJCacheUtil.read("communityName");
        mCommunityID = DJCacheUtil.readCommunityID();
        mCommunityName = DJCacheUtil.read("communityName");

        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(mContext.getResources().getString(R.string.title_qr_invite));

        shareUtils = new ShareUtils(this);
        shareUtils.setShareListenr(this);
        shareUtils.isSupportTipoff = false;

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void findView() {
        qrcode_bg = (ImageView) findViewById(R.id.qrcode_bg);
        community_scan = (TextView) findViewById(R.id.community_scan);
        qrcode_text = (TextView) findViewById(R.id.qrcode_text);
        click_load = (TextView) findViewById(R.id.click_load);
        loading_gif = (GifView) findViewById(R.id.qrcode_loading);
        loading_gif.setGifImage(R.drawable.qrcode_loading);
        // The download starts only after qrcode_bg, click_load and loading_gif are bound, because
        // initQrcodeBg toggles their visibility at once.
        initQrcodeBg();
        dimension_share = (TrackBackGroundButton) findViewById(R.id.dimension_share);
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        // Tints the share button and the QR caption with the theme's titleColor, falling back to
        // topbar_blue.
        customViews.add(new CustomView(dimension_share, 0, ThemeEngine.getInstance().getColor(
                "titleColor", R.color.topbar_blue)));
        customViews.add(new CustomView(qrcode_text, 1, ThemeEngine.getInstance().getColor(
                "titleColor", R.color.topbar_blue)));
    }

    @Override
    protected void setListener() {
        // Every listener here is this activity, so clicks arrive in onClickEvent and are routed by
        // view ID.
        topbarView.setLeftClickListener(this);
        qrcode_bg.setOnClickListener(this);
        dimension_share.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
        case R.id.topbar_left:
            this.finish();
            break;

        case R.id.qrcode_bg:
            // After a successful load, a tap offers to save the image. After a failure, a tap
            // retries the download. During a load, the tap is ignored.
            if (DOWN_SUCCESS == downState) {
                showDialog(mContext);
            } else if (DOWN_FAIL == downState) {
                initQrcodeBg();
            }
            break;


            
        case R.id.dimension_share:
            // Sharing goes ahead only when getMISEXP equals ExpStateNo. In every other state the
            // prompt_nologin hint is shown and the method returns before the share panel opens.
            if(Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)){
                DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
                return;
            }
            shareUtils.showShare(QRCodeInviteActivity.this, null);
            break;

        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to shareUtils first so that share flows started through
        // StartActivityForResultDelegate can handle their own request codes.
        shareUtils.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取二维码图片
     */
    private void initQrcodeBg() {
        // The image and the retry text are hidden and the loading GIF is shown. downState is set
        // before the request so that no tap can reach the success or failure branch meanwhile.
        qrcode_bg.setVisibility(View.GONE);
        click_load.setVisibility(View.GONE);
        loading_gif.setVisibility(View.VISIBLE);
        downState = DOWN_ING;
        // On success the bitmap replaces the placeholder and the state becomes DOWN_SUCCESS. On
        // failure the default picture and the click_load hint are shown with DOWN_FAIL, so the
        // next tap calls this method again.
        ImageLoader.loadImageCacheInMemory(UrlUtil.getQrcodeUrl(mCommunityID), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                downState = DOWN_SUCCESS;
                qrcode_bg.setImageBitmap(bitmap);
                qrcode_bg.setVisibility(View.VISIBLE);
                loading_gif.setVisibility(View.GONE);
                super.onLoadingComplete(imageUri, view, bitmap);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                downState = DOWN_FAIL;
                qrcode_bg.setVisibility(View.VISIBLE);
                loading_gif.setVisibility(View.GONE);
                click_load.setVisibility(View.VISIBLE);
                qrcode_bg.setImageResource(R.drawable.qrcode_picture_default);
                super.onLoadingFailed(imageUri, view, failReason);
            }

        });
        // The caption is set right away from the cache, whatever the outcome of the download.
        community_scan.setText(DJCacheUtil.read("communityName"));

    }

    @Override
    public void shareOperate(int operateType) {

    }

    /**
     * 显示对话框
     */
    private void showDialog(final Context context) {
        // The dialog has a single entry, so index 0 is the only choice that acts.
        final List<String> items = new ArrayList<String>();
        items.add(mContext.getResources().getString(R.string.text_save_to_album));
        showAlert(mContext, mContext.getResources().getString(R.string.btn_operation), items, new DialogUtil.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(int paramInt) {
                if (paramInt == 0) {
                    // Saves whatever drawable qrcode_bg shows, as a bitmap titled with the
                    // community ID plus "qr.jpg" and described by the ID. For ID "42" the title is
                    // "42qr.jpg". Then a media scan of the DCIM directory path is requested. The
                    // success toast is shown without checking the result of insertImage.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            ImageUtil.drawableToBitmap(qrcode_bg.getDrawable()), mCommunityID + "qr.jpg", mCommunityID);
                    MediaScannerConnection.scanFile(context, new String[] { Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).getPath() }, null, null);
                    ToastUtil.showMessage(mContext, R.string.text_save_success);
                }
            }
        }, null);

    }

    @Override
    public void getShareMessage(final ShareUtils _shareUtils, int shareType) {
        // The progress dialog stays up until ShareManager calls either onPrepare or onError, and
        // both hide it.
        progressShow(mContext.getResources().getString(R.string.processing_waiting), true);
        new ShareManager().shareWeixin(mContext, mAccessToken, mCommunityID, mCommunityName,
                new ShareManager.OnShareListener() {
                    @Override
                    public void onPrepare(String kind, String title, String description, Bitmap bitmap, String link) {
                        progressHide();
                        ShareMessage message = new ShareMessage();
                        message.setTitle(title);
                        message.setDescription(description);
                        // The shared link always points at the WeChat QR page with the community
                        // ID as the cID query, for example getWeixinQrcodePath() + "?cID=42". The
                        // link passed to the listener is used only as the image URL, and the
                        // prepared bitmap is handed to shareMessage.
                        message.setUrl(UrlUtil.getWeixinQrcodePath() + "?cID=" + mCommunityID);
                        message.setImageUrl(link);
                        message.setWxType("qrcode");
                        _shareUtils.shareMessage(bitmap, message);
                    }

                    @Override
                    public void onError(int code, String description) {
                        progressHide();
                        DJToastUtil.showMessage(mContext, description);
                    }
                });
    }

    @Override
    public String getPageID() {
        // This fixed page ID is returned for the invite screen.
        return "Invite";
    }

    @Override
    public void getShareMessageForWeb(ShareUtils paramShareUtils, int paramInt, JSShowOptMenuParam jsparams) {

    }
}
