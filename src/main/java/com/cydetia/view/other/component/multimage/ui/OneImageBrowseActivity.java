/*
 * Shows a list of image paths from the launching intent in a swipeable pager, starting at a given
 * index, with a title counter and a choose button. loadLayout does all setup: it inflates the
 * layout, finds the views through initViews, reads the extras, attaches the adapter and page
 * listener, and wires the choose button. The choose button finishes with result code 3, carrying
 * the toggled status, the image path, the passed position and list. Back returns result code 1
 * after saving the selection. Send returns the selected paths, plus file URIs of those still on
 * disk.
 */
package com.cydetia.view.other.component.multimage.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.component.multimage.adapter.ImagePagerAdapter;
import com.cydetia.view.other.component.multimage.util.MultImageUtils;
import com.cydetia.view.other.component.multimage.util.Util;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;

public class OneImageBrowseActivity extends CydetiaBaseActivity {

    private TextView tvTitle;// title
    private ViewPager mViewPager;
    private Button cbChoose;

    /**
     * Paths shown by the pager, in page order; replaced in loadLayout by the intent's image list
     * or, failing that, its selected list.
     */
    private ArrayList<String> mDatas = new ArrayList<String>();
    // 被选中的Datas
    private ArrayList<String> mSelectedDatas = new ArrayList<String>();
    /**
     * Zero-based page being shown; the title counter displays it plus one.
     */
    private int mPageIndex = 0;
    private Context mContext;
    private ImagePagerAdapter mImageAdapter = null;
    private TextView tvCancel; // cancel
    private TextView tvPreview; // preview
    private TrackBackGroundButton btnSend; // send
    private View rl_top; // title bar
    private View rl_bottom; // bottom bar
    /**
     * input data keys
     */
    public static final String EXTRA_IMAGES = "extra_images";
    public static final String EXTRA_SELECTED_IMAGES = "extra_selected_images";
    public static final String EXTRA_INDEX = "extra_index";
    /**
     * title key
     */
    public static final String EXTRA_TITLE = "extra_title";
    String from;
    private String title;
    private int max;
    int allImageCount;
    private RelativeLayout topbar;
    private LinearLayout llReturn;

    private int haveSelectedCount;//已经在预览界面选中的

    /**
     * Must run after setContentView, since every lookup here needs the inflated layout; loadLayout
     * calls it right after inflating.
     */
    private void initViews() {
        mContext = this;
        mViewPager = (ViewPager) findViewById(R.id.image_vp);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        cbChoose = (Button) findViewById(R.id.cb_choose);
        tvPreview = (TextView) findViewById(R.id.tv_preview);
        rl_top = findViewById(R.id.rl_top);
        rl_bottom = findViewById(R.id.rl_bottom);

        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        // Return and pager taps go to onClickEvent through this activity's shared click handling.
        llReturn.setOnClickListener(this);
        mViewPager.setOnClickListener(this);
    }


    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        // Both views are tinted through ThemeEngine's "titleColor" lookup, which falls back to
        // R.color.topbar_blue.
        customViews.add(new CustomView(topbar, 0, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
        customViews.add(new CustomView(btnSend, 0, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
    }

    @Override
    public void onBackPressed() {
        // The selection is persisted through Util unless the caller passed from = "attach"; in
        // that mode the preview leaves the stored selection alone.
        if (mSelectedDatas != null) {
            if (!"attach".equals(from)) {
                Util.saveSelectedImags(this, mSelectedDatas);
            }
        }
        setResult(1);
        super.onBackPressed();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_image_browse_one);
        initViews();
        //数据
        Intent intent = getIntent();
        // Missing extras fall back to 0 and 9.
        haveSelectedCount = intent.getIntExtra("haveSelectedCount", 0);
        allImageCount = intent.getIntExtra("allImageCount", 9);
        // The field's current value, 0 on a fresh activity, is the default when "max" is absent.
        max = intent.getIntExtra("max", max);
        // The full image list wins when present; otherwise the pager pages through the selected
        // images alone.
        if (intent.hasExtra(EXTRA_IMAGES)) {
            mDatas = intent.getStringArrayListExtra(EXTRA_IMAGES);
        } else {
            mDatas = intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
        }
        from = intent.getStringExtra("from");
        mSelectedDatas = intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
        // The intent may lack EXTRA_SELECTED_IMAGES. An empty list keeps contains() and the send
        // size check from dereferencing null; it is set before the start page is selected, as
        // that selection already reads it.
        if (mSelectedDatas == null) {
            mSelectedDatas = new ArrayList<String>();
        }
        mPageIndex = intent.getIntExtra(EXTRA_INDEX, 0);

        //ViewPager
        mImageAdapter = new ImagePagerAdapter(mDatas, false);
        mViewPager.setAdapter(mImageAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // onPageSelected reads mSelectedDatas and title. The page change listener is
                // registered before title is assigned.
                mPageIndex = position;
                // Keeps the index, the choose-button state and the title counter in step with the
                // page the user swiped to.
                mViewPager.setCurrentItem(mPageIndex);

                boolean contains = mSelectedDatas.contains(mImageAdapter.getItem(position));
                cbChoose.setSelected(contains);
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title + " (" + (mPageIndex + 1) + "/" + mDatas.size() + ")");
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
        // Opens the pager at the requested index, for example index 2 of 5 images, so the title
        // becomes "title (3/5)".
        mViewPager.setCurrentItem(mPageIndex);
        //title
        title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title + " (" + (mPageIndex + 1) + "/" + mDatas.size() + ")");
        }


        Bundle bundle = getIntent().getExtras();
        // Both values come back unchanged in the choose result, so the caller can match the reply
        // to its own list and position.
        final ArrayList<String> list = bundle.getStringArrayList("list");
        final int imgPosition = bundle.getInt("imgposition");


        // Path of the page shown at load time; it is captured once and used by the click handler
        // below.
        final String path = (String) mImageAdapter.getItem(mViewPager.getCurrentItem());


        // The button text starts as selected when the caller's "list" already holds this path, and
        // the click handler reads that text back to decide the toggle.
        if (list.contains(path)) {
            cbChoose.setText(getResources().getString(R.string.btn_selected));
        } else {
            cbChoose.setText(getResources().getString(R.string.btn_selecte));
        }


        // toggle selection and return the result
        cbChoose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String buttonText = (String) cbChoose.getText();
                String selectedText = getResources().getString(R.string.btn_selected);
                // When the button reads as selected, a click deselects and returns status false;
                // otherwise it returns status true. In both cases the activity finishes at once
                // with result code 3.
                if (buttonText.equals(selectedText)) {
                    cbChoose.setText(getResources().getString(R.string.btn_selecte));
                    Intent intent = new Intent();
                    intent.putExtra("status", false);
                    intent.putExtra("imagePath", path);
                    intent.putExtra("imgposition", imgPosition);
                    intent.putExtra("list", list);

                    setResult(3, intent);
                    finish();

                } else {
                    cbChoose.setText(getResources().getString(R.string.btn_selected));
                    Intent intent = new Intent();
                    intent.putExtra("status", true);
                    intent.putExtra("imagePath", path);
                    intent.putExtra("imgposition", imgPosition);
                    intent.putExtra("list", list);
                    setResult(3, intent);
                    finish();

                }
            }
        });
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) { // send
            // Outside "attach" mode, an empty selection only shows a toast. Otherwise a progress
            // dialog is shown while MultImageUtils keeps the paths whose files exist.
            if (!"attach".equals(from)) {
                if (mSelectedDatas == null || mSelectedDatas.size() == 0) {
                    ToastUtil.showMessage(mContext, getResources().getString(R.string.tips_no_choose_pic));
                    return;
                }
                if (mSelectedDatas != null) {
                    progressShow(getResources().getString(R.string.processing_image_manage),false);
                    MultImageUtils.compressImage(mSelectedDatas, new MultImageUtils.CompressListener() {
                        @Override
                        public void onCompressFinish(ArrayList<String> paths) {
                            progressHide();
                            final Intent intent = new Intent();
                            intent.putStringArrayListExtra("image_paths", mSelectedDatas);
                            ArrayList<Uri> uris = new ArrayList<>();

                            for (int i = 0; i < paths.size(); i++) {
                                uris.add(Uri.parse("file://" + paths.get(i)));
                            }
                            intent.putExtra("android.intent.extra.RETURN_RESULT", uris);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            } else {
                // In "attach" mode the selection is returned as is, with no file check and no
                // URIs.
                final Intent intent = new Intent();
                intent.putStringArrayListExtra("image_paths", mSelectedDatas);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (id == R.id.image_vp) {
            // A tap on the pager hides both bars if either is showing, and shows both only when
            // both are hidden.
            boolean isShow = rl_top.getVisibility() == View.VISIBLE || rl_bottom.getVisibility() == View.VISIBLE;
            rl_top.setVisibility(isShow ? View.GONE : View.VISIBLE);
            rl_bottom.setVisibility(isShow ? View.GONE : View.VISIBLE);
        } else if (id == R.id.tv_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.ll_return) {
            onBackPressed();
        }
    }

    /**
     * 设置topbar视图的paddingtop以及height，以适应状态栏高度
     */
    @Override
    public void setTitleBarPadding() {
        // mContext is set in initViews; before that it is null, the instanceof check fails and
        // nothing changes.
        if (mContext instanceof BaseActivity) {
            int statusHeight = ((BaseActivity) mContext).getStatusBarHeight();
            RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.topbar);
            topLayout.setPadding(0, statusHeight, 0, 0);
            ViewGroup.LayoutParams topLayoutParams = topLayout.getLayoutParams();
            if (topLayoutParams != null) {
                // Grows the stored height by the status bar height less 10, so a 100 px bar with a
                // 24 px status bar becomes 114 px.
                topLayoutParams.height = topLayoutParams.height + statusHeight - 10;
            }


        }
    }

    @Override
    public String getPageID() {
        return null;
    }
}
