/*
 * Shows one folder's images in a grid for multi-selection, taking the title, image paths, limit,
 * prior selection count and edit type from the starting intent. The adapter holds the selection;
 * each change is saved through Util and refreshes the send and preview labels. Sending compresses
 * the chosen images and returns their paths as RESULT_OK, cancel returns RESULT_CANCELED, and back
 * saves the selection and returns result code 1. Preview screens report back by result code:
 * RESULT_OK is passed up, 1 reloads the grid and 3 changes one image's selection.
 */
package com.cydetia.view.other.component.multimage.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.component.multimage.adapter.ImageListAdapter;
import com.cydetia.view.other.component.multimage.listener.OnImageSelectedListener;
import com.cydetia.view.other.component.multimage.util.MultImageUtils;
import com.cydetia.view.other.component.multimage.util.Util;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;

/**
 * 一个文件夹中的图片宫格，可多选、单张预览、预览已选、发送
 */
public class ImageListActivity extends CydetiaBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent keys the caller uses for the grid's title and its list of image paths; the other
     * extras use plain string keys that the sender must match exactly.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_IMAGES = "extra_images";

    private RelativeLayout topbar;
    private LinearLayout llReturn;
    private TextView tvTitle;
    private TextView tvCancel;
    private GridView mImagesGv;
    private TrackBackGroundButton btnSend;
    private TextView tvPreview;

    private ImageListAdapter mImageAdapter;
    private ArrayList<String> mImages = new ArrayList<String>();
    private String title;
    /**
     * 已经选择图片来源，传给预览界面
     */
    private int editImageType;
    /**
     * 打开选择器之前已经选择的图片数
     */
    private int haveSelectedCount;
    /**
     * Default limit, replaced by the "max" extra when present; it is shown as the denominator on
     * the send button and handed on to the single-image preview.
     */
    private int max = ImageFolerActivity.IMAGE_COUNT;

    @Override
    protected void loadLayout() {
        Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_TITLE);
        ArrayList<String> images = intent.getStringArrayListExtra(EXTRA_IMAGES);
        // A missing list keeps the empty field, so the adapter is never built on null.
        if (images != null) {
            mImages = images;
        }
        haveSelectedCount = intent.getIntExtra("haveSelectedCount", 0);
        max = intent.getIntExtra("max", max);
        editImageType = intent.getIntExtra("editImageType", 0);
        setContentView(R.layout.activity_image_list);
    }

    @Override
    protected void findView() {
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        mImagesGv = (GridView) findViewById(R.id.images_gv);
        btnSend = (TrackBackGroundButton) findViewById(R.id.btn_send);
        tvPreview = (TextView) findViewById(R.id.tv_preview);
        // An empty or missing title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    protected void setListener() {
        llReturn.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        mImagesGv.setOnItemClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The adapter gets the grid itself and the count of images chosen before this screen
        // opened, besides the folder's paths.
        mImageAdapter = new ImageListAdapter(this, mImages, mImagesGv, haveSelectedCount);
        mImageAdapter.setImageSelectedListener(new OnImageSelectedListener() {
            @Override
            public void onImageSeleted(String path, boolean isSelected) {
                // 选择变化立即保存，文件夹界面与预览界面读取同一份
                Util.saveSelectedImags(ImageListActivity.this, mImageAdapter.getSelectedImgs());
                showImageCount();
            }
        });
        mImagesGv.setAdapter(mImageAdapter);
        // Sets the labels once before any selection change, so the prior count shows straight
        // away.
        showImageCount();
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        // The top bar and send button follow the theme's title color, falling back to the blue
        // resource.
        customViews.add(new CustomView(topbar, 0,
                ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
        customViews.add(new CustomView(btnSend, 0,
                ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                onBackPressed();
                break;
            case R.id.tv_cancel:
                // 取消整个选择，文件夹界面收到后一并关闭
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_send:
                // An empty selection only shows a toast; otherwise a progress dialog covers
                // compression, and the callback returns the compressed paths rather than the
                // originals.
                ArrayList<String> seletedImages = mImageAdapter.getSelectedImgs();
                if (seletedImages.size() == 0) {
                    ToastUtil.showMessage(mContext, getResources().getString(R.string.tips_no_choose_pic));
                } else {
                    progressShow(getResources().getString(R.string.processing_image_manage), false);
                    MultImageUtils.compressImage(seletedImages, new MultImageUtils.CompressListener() {
                        @Override
                        public void onCompressFinish(ArrayList<String> paths) {
                            progressHide();
                            Intent data = new Intent();
                            data.putStringArrayListExtra(ImageFolerActivity.IMAGE_PATHS, paths);
                            ArrayList<Uri> listUri = new ArrayList<Uri>();
                            for (int i = 0; i < paths.size(); i++) {
                                listUri.add(Uri.parse("file://" + paths.get(i)));
                            }
                            data.putExtra(Intent.EXTRA_RETURN_RESULT, listUri);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
                }
                break;
            case R.id.tv_preview:
                // The same selection is passed as both the browsing list and the selected list,
                // starting at index 0, so the preview shows only chosen images.
                ArrayList<String> selectedImages = mImageAdapter.getSelectedImgs();
                if (selectedImages.size() > 0) {
                    Intent data = new Intent(this, ImageBrowseActivity.class);
                    data.putExtra(ImageBrowseActivity.EXTRA_IMAGES, new ArrayList<String>(selectedImages));
                    data.putExtra(ImageBrowseActivity.EXTRA_SELECTED_IMAGES, new ArrayList<String>(selectedImages));
                    data.putExtra(ImageBrowseActivity.EXTRA_INDEX, 0);
                    data.putExtra(ImageBrowseActivity.EXTRA_TITLE, getString(R.string.title_local_picture));
                    data.putExtra("editImageType", editImageType);
                    data.putExtra("haveSelectedCount", haveSelectedCount);
                    startActivityForResult(data, ImageFolerActivity.REQUEST_CODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 单张大图预览，预览界面的选择按钮以结果码 3 返回
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The full folder list and the tapped position are sent; the position also travels as
        // "imgposition", which the preview hands back with result code 3.
        Intent data = new Intent(this, OneImageBrowseActivity.class);
        data.putExtra(OneImageBrowseActivity.EXTRA_IMAGES, mImages);
        data.putExtra(OneImageBrowseActivity.EXTRA_SELECTED_IMAGES, new ArrayList<String>(mImageAdapter.getSelectedImgs()));
        data.putExtra(OneImageBrowseActivity.EXTRA_INDEX, position);
        data.putExtra(OneImageBrowseActivity.EXTRA_TITLE, title);
        data.putExtra("list", new ArrayList<String>(mImageAdapter.getSelectedImgs()));
        data.putExtra("imgposition", position);
        data.putExtra("haveSelectedCount", haveSelectedCount);
        data.putExtra("max", max);
        startActivityForResult(data, ImageFolerActivity.ONE_IMAGE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by result code only; the request code is not checked.
        switch (resultCode) {
            case RESULT_OK:
                // 预览界面已发送，结果交给文件夹界面
                setResult(RESULT_OK, data);
                finish();
                break;
            case 1:
                // 预览界面返回，已选图片可能已改变
                mImageAdapter.refreshListAdapter(this, new ArrayList<String>(mImages));
                showImageCount();
                break;
            case 3:
                // Without data there is no path or state to apply, so the result is ignored.
                if (data != null) {
                    String path = data.getStringExtra("imagePath");
                    boolean status = data.getBooleanExtra("status", false);
                    int position = data.getIntExtra("imgposition", 0);
                    // The grid position is turned into a child index among visible rows: position
                    // 25 with row 20 first visible gives child 5.
                    mImageAdapter.setItemSelected(path, status, mImagesGv,
                            position - mImagesGv.getFirstVisiblePosition());
                    mImageAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Saving before leaving lets the folder screen read the latest selection when it handles
        // result code 1.
        Util.saveSelectedImags(this, mImageAdapter.getSelectedImgs());
        // 结果码 1 通知文件夹界面刷新已选数量
        setResult(1);
        super.onBackPressed();
    }

    // 显示已选择图片数量
    private void showImageCount() {
        // The send label counts images chosen here plus those chosen before, while the preview
        // label counts only those here: 2 here, 3 before and max 9 show "5/9" and "2"; with none
        // at all the plain labels return.
        int seletedImagesSize = mImageAdapter.getSelectedImgs().size();
        int toldCount = seletedImagesSize + haveSelectedCount;
        if (toldCount > 0) {
            btnSend.getLeftText().setText(getString(R.string.btn_send_pic_1, toldCount + "/" + max));
            tvPreview.setText(getString(R.string.btn_preview_1, seletedImagesSize + ""));
        } else {
            btnSend.getLeftText().setText(R.string.btn_send_pic);
            tvPreview.setText(R.string.btn_preview);
        }
    }

    @Override
    public String getPageID() {
        // Returns null as this screen's page id.
        return null;
    }
}
