/*
 * Lists the image folders found on external storage and returns the pictures the user picks to the
 * caller. loadLayout reads haveSelectedCount, max and editImageType from the launching intent,
 * builds the views, then starts an ImageLoadTask whose result fills a ListView with ImageGroup
 * entries. Tapping a folder opens ImageListActivity with that folder's paths. The send button
 * compresses the selection from Util.getSeletedImages and returns it both as plain paths and as
 * file Uris. Selection state lives outside this activity, in Util and in static fields of
 * ImageBrowseActivity, which onBackPressed and onActivityResult read.
 */
package com.cydetia.view.other.component.multimage.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.component.multimage.adapter.ImageGroupAdapter;
import com.cydetia.view.other.component.multimage.listener.OnTaskResultListener;
import com.cydetia.view.other.component.multimage.model.ImageGroup;
import com.cydetia.view.other.component.multimage.task.ImageLoadTask;
import com.cydetia.view.other.component.multimage.util.MultImageUtils;
import com.cydetia.view.other.component.multimage.util.SDcardUtil;
import com.cydetia.view.other.component.multimage.util.TaskUtil;
import com.cydetia.view.other.component.multimage.util.Util;
import com.cydetia.view.other.component.multimage.widget.LoadingLayout;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;

/**
 * 
 * 列出外部存储上的图片<br/>
 * 
 */
public class ImageFolerActivity extends CydetiaBaseActivity  implements AdapterView.OnItemClickListener {

    /**
     * Key under which the send button puts the compressed path list into the result intent.
     */
    public static final String IMAGE_PATHS = "image_paths"; // 所有图片的路径集合
    /**
     * Used for both the folder-list and the preview launches; onActivityResult switches on
     * resultCode only, so both results take the same branches.
     */
    public static final int REQUEST_CODE = 0x02;
    /**
     * Static, and overwritten in loadLayout on every launch, so it holds the max of the most
     * recently opened instance.
     */
    public static int MAX = 9;
    /**
     * Default limit used when the launching intent has no "max" extra.
     */
    public static final int IMAGE_COUNT = 9;

    public static final int ONE_IMAGE_CODE = 3;
    private View mContainer = null;
    private int isedit = 0;
    
	private LinearLayout llReturn;
	private TextView tvCancel;
    private TrackBackGroundButton btnSend = null;
    private LoadingLayout mLoadingLayout = null;
    private ListView mGroupImagesLv = null;
    private ImageGroupAdapter mGroupAdapter = null;
    private ImageLoadTask mLoadTask = null;
    //topbar
    private RelativeLayout topbar;
    //预览
    private TextView tvPreview;
    /**
     * 已经选择图片来源，为 1 时隐藏预览按钮
     * @see #haveSelectedCount
     */
    private int editImageType;
    /**
     * 已经选择的图片数
     */
    private int haveSelectedCount;
    /**
     * 从外界传递进来的最大值
     */
    private int max = IMAGE_COUNT;

	@Override
    protected void loadLayout() {
		// The extras must be read before initView, because initView hides the preview button based
		// on editImageType and showImageCount prints max; absent extras keep 0, IMAGE_COUNT and 0.
		haveSelectedCount = getIntent().getIntExtra("haveSelectedCount", 0);
		max = getIntent().getIntExtra("max", max);
		MAX = max;
		editImageType = getIntent().getIntExtra("editImageType", editImageType);
		setContentView(R.layout.activity_image_folder);
        initView();
        // loadImages must run after initView, because it drives mLoadingLayout, which initView
        // assigns.
        loadImages();
    }

    @Override
    protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
		case R.id.tv_cancel:
		    onBackPressed();
		    break;
		case R.id.btn_send:
		    ArrayList<String> seletedImages = Util.getSeletedImages(this);
		    // With nothing selected only a toast is shown, and the activity stays open with no
		    // result set.
		    if (seletedImages == null || seletedImages.size() == 0) {
		    	ToastUtil.showMessage(mContext, getResources().getString(R.string.tips_no_choose_pic));
		    }else{
		    	//压缩
		    	progressShow(getResources().getString(R.string.processing_image_manage),false);
                MultImageUtils.compressImage(seletedImages, new MultImageUtils.CompressListener() {
                    @Override
                    public void onCompressFinish(ArrayList<String> paths) {
                        // On completion the progress dialog is hidden, the result is built from
                        // the returned paths (not the uncompressed ones), and the screen closes.
                        progressHide();
                        Intent data = new Intent();
                        data.putStringArrayListExtra(IMAGE_PATHS, paths);
                        ArrayList<Uri> listUri = new ArrayList<Uri>();
                        for(int i=0;i<paths.size();i++){
                        	Uri uri = Uri.parse("file://" + paths.get(i));
                        	listUri.add(uri);
                        }
                        // The same pictures also go out as a raw ArrayList of Uri; the -1 passed
                        // to setResult equals RESULT_OK.
                        data.putExtra("android.intent.extra.RETURN_RESULT",(ArrayList)listUri);
                        setResult(-1, data);
                        finish();
                    }
                });
		    }
		    break;
		case R.id.tv_preview:
		    ArrayList<String> selectedImages = Util.getSeletedImages(this);
		    if (selectedImages.size() > 0) {
		        // Preview starts at the first selected picture, with the selection serving as both
		        // the browsed list and the selected list.
		        startToPriview(selectedImages, 0, getString(R.string.title_local_picture));
		    }
		    break;
		}
	}
    
    @Override
  	public void setTitleBarPadding() {
  		if (mContext instanceof BaseActivity) {
  			// The top bar is pushed below the status bar, and its height grows by the padding
  			// minus 10; e.g. a height of 100 with a status bar of 60 becomes 150.
  			int padding = ((BaseActivity)mContext).getStatusBarHeight();
  			RelativeLayout topbar = (RelativeLayout)findViewById(R.id.topbar);
  			
  			topbar.setPadding(0, padding, 0, 0);
  			ViewGroup.LayoutParams params = topbar.getLayoutParams();
  			if (params != null) {
  				params.height = params.height + padding - 10;
			}
  		}
  	}

    private void initView() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mGroupImagesLv = (ListView) findViewById(R.id.images_lv);
        btnSend = (TrackBackGroundButton) findViewById(R.id.btn_send);
        tvPreview = (TextView) findViewById(R.id.tv_preview);
        // Type 1 hides the preview button entirely.
        if (editImageType == 1) {
        	tvPreview.setVisibility(View.GONE);
        }
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        topbar = (RelativeLayout)findViewById(R.id.topbar);
        
        showImageCount();
        tvCancel.setOnClickListener(this);
        llReturn.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        tvPreview.setText(R.string.btn_preview);
    }
    
    // 显示已选择图片数量
    private void showImageCount() {
        int seletedImagesSize = Util.getSeletedImages(this).size();
        // The send label counts earlier picks plus the current ones against max; e.g. 2 current, 3
        // earlier and max 9 show "5/9", while preview shows only the 2 current.
        int toldCount = seletedImagesSize + haveSelectedCount;
        if (toldCount > 0) {
            btnSend.getLeftText().setText(getString(R.string.btn_send_pic_1, toldCount
                    + "/" + max));
            tvPreview.setText(getString(R.string.btn_preview_1, seletedImagesSize+""));
        } else {
            btnSend.getLeftText().setText(R.string.btn_send_pic);
            tvPreview.setText(R.string.btn_preview);
        }

    }

    private void loadImages() {
        mLoadingLayout.showLoading(true);
        // 检查存储卡是否存在
        if (!SDcardUtil.hasExternalStorage()) {
            mLoadingLayout.showEmpty(getString(R.string.donot_has_sdcard));
            return;
        }

        // A second call while a load is running returns early, so only one query runs at a time.
        if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            // 正在运行，不需要在次执行查询操作
            return;
        }
        mLoadTask = new ImageLoadTask(this, new OnTaskResultListener() {

            @Override
            public void onResult(boolean isSuccess, String errorInfoString, Object t) {
                mLoadingLayout.showLoading(false);

                // Any failure, null result or non-list result ends in the failed state; the cast
                // to ImageGroup list is unchecked.
                if (isSuccess && t != null && t instanceof ArrayList<?>) {
                    setImageAdapter((ArrayList<ImageGroup>) t);

                } else {
                    mLoadingLayout.showFailed(getString(R.string.loaded_fail));
                }
            }
        });
        TaskUtil.execute(mLoadTask);
    }

    private void setImageAdapter(ArrayList<ImageGroup> mImageGroups) {
        // An empty list shows the empty view but still falls through, so an empty adapter is
        // installed.
        if (mImageGroups == null || mImageGroups.size() == 0) {
            mLoadingLayout.showEmpty(getString(R.string.no_images));
        }
        mGroupAdapter = new ImageGroupAdapter(this, mImageGroups, mGroupImagesLv);
        mGroupImagesLv.setAdapter(mGroupAdapter);
        mGroupImagesLv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position with no group is ignored.
        ImageGroup imageGroup = mGroupAdapter.getItem(position);
        if (imageGroup == null) {
            return;
        }

        ArrayList<String> paths = imageGroup.getImages();
        Intent data = new Intent(this, ImageListActivity.class);
        data.putExtra("editImageType", editImageType);
        data.putExtra("extra_title", imageGroup.getDirName());
        // The list screen gets the same count context (earlier picks and max) so it can apply the
        // same limit.
        data.putExtra("haveSelectedCount", haveSelectedCount);
        data.putExtra("max", max);
        data.putStringArrayListExtra("extra_images", paths);

        startActivityForResult(data, REQUEST_CODE);
    }
    @Override
    public void onBackPressed() {
        // The static flag set by the preview screen decides whether backing out reports RESULT_OK
        // or RESULT_CANCELED; neither case attaches data.
        if (ImageBrowseActivity.isedit == 1) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, so results from ImageListActivity and ImageBrowseActivity
        // are handled alike.
        switch (resultCode) {
            case RESULT_OK:
                if (ImageBrowseActivity.isedit == 1) {
                    Intent intent = new Intent();
                    // After an edit, the Uris come from ImageBrowseActivity's static field rather
                    // than from the returned intent.
                    intent.putExtra("android.intent.extra.RETURN_RESULT",ImageBrowseActivity.uris);
                    setResult(RESULT_OK,intent);
                } else {
                    // Otherwise the child's result intent is passed up unchanged.
                    setResult(RESULT_OK, data);

                }
                finish();
                break;
            case RESULT_CANCELED:
                // A cancelled child closes this screen too, through onBackPressed and its isedit
                // check.
                onBackPressed();
                break;
            // Custom result code 1 means the child only changed the selection, so the labels are
            // recomputed with the same formula as showImageCount.
            case 1:
                // 刷新已选择图片数量
                int seletedImagesSize = Util.getSeletedImages(this).size();
                if (seletedImagesSize > 0) {
                    btnSend.getLeftText().setText(getString(R.string.btn_send_pic_1, haveSelectedCount + seletedImagesSize
                            + "/" + max));
                    tvPreview.setText(getString(R.string.btn_preview_1, seletedImagesSize+""));
                } else {
                    btnSend.getLeftText().setText(R.string.btn_send_pic);
                    tvPreview.setText(R.string.btn_preview);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // 清空选择图片
        Util.clearSelectedImages(this);
        // The selection is cleared before the superclass teardown, so the next launch starts with
        // no picks.
        super.onDestroy();
    }

    private void startToPriview(ArrayList<String> paths, int index, String title) {
        Intent data = new Intent(this, ImageBrowseActivity.class);
        data.putExtra("extra_images", paths);
        // The same list object is put under both keys.
        data.putExtra("extra_selected_images", paths);
        data.putExtra("extra_index", index);
        data.putExtra("extra_title", title);
        startActivityForResult(data, REQUEST_CODE);
    }

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// topbar
        customViews.add(new CustomView(topbar, 0,
                ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
        customViews.add(new CustomView(btnSend, 0,
                ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
	}
	/**
	 * These hooks are left empty; all view setup happens in loadLayout and initView.
	 */
	@Override
	protected void findView() {
	}
	@Override
	protected void setListener() {
	}
	@Override
	protected void processLogic() {
	}
	@Override
	public String getPageID() {
		// This page reports no page ID.
		return null;
	}

}
