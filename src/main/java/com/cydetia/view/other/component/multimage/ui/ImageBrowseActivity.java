/*
 * Full-screen pager over image paths from the Intent, where the user can mark, unmark, delete,
 * edit or send images. loadLayout reads the extras, builds an ImagePagerAdapter and keeps
 * mPageIndex, the choose button and the "title (n/total)" caption in step with swipes. The
 * selection lives in the static mSelectedDatas, so every instance shares it. Sending compresses
 * the selection through MultImageUtils and returns paths and file Uris, while "attach" callers get
 * paths only. Back saves the selection through Util, except for "attach".
 */
package com.cydetia.view.other.component.multimage.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.cydetia.view.screenshot.DrawActivity;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class ImageBrowseActivity extends CydetiaBaseActivity {
	public static final String EXTRA_IMAGES = "extra_images";
	public static final String EXTRA_SELECTED_IMAGES = "extra_selected_images";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_INDEX = "extra_index";
	/**
	 * Paths shown by the pager. loadLayout replaces it with the list from the Intent, and tv_edit
	 * passes it on to DrawActivity.
	 */
	private ArrayList mDatas = new ArrayList();
	private int mPageIndex = 0;
	// 图片适配器
	private ImagePagerAdapter mImageAdapter = null;
	// 图片控件
	private ViewPager mViewPager = null;
	private TextView tvTitle;
	private Context mContext;
	private TrackBackGroundButton btnSend;
	private RelativeLayout topbar;
	private Button cbChoose;
	private TextView tvPreview;
	private String title;
	private TextView tv_edit; // 编辑图片按钮
	/**
	 * Static, so it outlives this screen. loadLayout overwrites it on each launch with
	 * EXTRA_SELECTED_IMAGES, or with an empty list.
	 */
	public static ArrayList<String> mSelectedDatas = new ArrayList<>(); // 已经选择过的图片
	public static int isedit = 0; // 为1时返回前弹出确认框
	private View rl_top;
	public static ArrayList<Uri> uris = new ArrayList<Uri>(); // 最终需要返回的image Uri.
	private static boolean useImageUri = false;
	private LinearLayout llReturn;
	private int editImageType; // 编辑图片的类型，为1时显示编辑按钮
	private View rl_bottom;

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected void findView() {
	}

	private int haveSelectedCount; // 已经选取了的图片数量
	/**
	 * Selection cap read from "allImageCount", 9 when absent. The choose button refuses to add
	 * past it.
	 */
	int allImageCount; // 可以容忍的选取总数

	/**
	 * Looks up views, so it must run after setContentView in loadLayout. Targets registered with
	 * this are handled in onClickEvent.
	 */
	private void initViews() {
		mContext = this;
		mViewPager = (ViewPager) findViewById(R.id.image_vp);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnSend = (TrackBackGroundButton) findViewById(R.id.btn_send);
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		cbChoose = (Button) findViewById(R.id.cb_choose);
		tvPreview = (TextView) findViewById(R.id.tv_preview);
		tv_edit = (TextView) findViewById(R.id.tv_edit); // 编辑图片
		tv_edit.setOnClickListener(this);
		cbChoose.setVisibility(View.INVISIBLE);
		rl_top = findViewById(R.id.rl_top);
		rl_bottom = findViewById(R.id.rl_bottom);
		llReturn = (LinearLayout) findViewById(R.id.ll_return);
		tvdelete = (TextView) findViewById(R.id.tv_delete);
		tvdelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 删除当前照片
				 */
				int index = mViewPager.getCurrentItem();
				// Removes by pager position from mSelectedDatas, not mDatas, and then shows
				// mSelectedDatas in a new adapter. A list emptied this way leaves the screen
				// through onBackPressed.
				mSelectedDatas.remove(index);
				if (mSelectedDatas.isEmpty()) {
					onBackPressed();
				} else {
					mImageAdapter = new ImagePagerAdapter(mSelectedDatas, useImageUri);
					mViewPager.setAdapter(mImageAdapter);
				}
			}
		});
		llReturn.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		mViewPager.setOnClickListener(this);
		cbChoose.setOnClickListener(new View.OnClickListener() { // 选择, 取消
			@Override
			public void onClick(View view) {
				String data = (String) mImageAdapter.getItem(mViewPager.getCurrentItem());
				if (!cbChoose.isSelected()) {
					tvPreview.setText("已選");
					// Adds only below the cap. With allImageCount 9 and 9 already chosen, the
					// toast names the limit and the button stays unselected. contains keeps
					// duplicates out.
					if (mSelectedDatas.size() < allImageCount) {
						cbChoose.setSelected(true);
						if (!mSelectedDatas.contains(data)) {
							mSelectedDatas.add(data);
						}
					} else {
						String s = mContext.getString(R.string.tips_overtop_pic_count, "" + allImageCount);
						Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
					}
				} else {
					cbChoose.setSelected(false);
					mSelectedDatas.remove(data);
					tvPreview.setText("選取");
				}
			}
		});
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// Registers the top bar and the send button with the colour ThemeEngine gives for
		// "titleColor", with R.color.topbar_blue as its second argument.
		customViews.add(new CustomView(topbar, 0, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
		customViews.add(new CustomView(btnSend, 0, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// 完成
			if (!"attach".equals(from)) {
				if (mSelectedDatas == null || mSelectedDatas.size() == 0) {
					ToastUtil.showMessage(mContext, getResources().getString(R.string.tips_no_choose_pic));
					return;
				}
				if (mSelectedDatas != null) {
					progressShow(getResources().getString(R.string.processing_image_manage), false);
					MultImageUtils.compressImage(mSelectedDatas, new MultImageUtils.CompressListener() {
						@Override
						public void onCompressFinish(ArrayList<String> outFiles) {
							progressHide();
							Intent data = new Intent();
							data.putStringArrayListExtra("image_paths", mSelectedDatas);
							// The static list holds this send's files only, not an earlier send's.
							uris.clear();
							for (int i = 0; i < outFiles.size(); i++) {
								String value = "file://" + outFiles.get(i);
								uris.add(Uri.parse(value));// 压缩完成后生成的临时文件
							}
							data.putExtra(Intent.EXTRA_RETURN_RESULT, uris);
							setResult(RESULT_OK, data);
							finish();
						}
					});
				}
			} else {
				// "attach" callers get the selected paths directly, without compression.
				Intent data = new Intent();
				data.putStringArrayListExtra("image_paths", mSelectedDatas);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case R.id.image_vp:
			// Tapping the image toggles both bars together. If either bar is visible, both are
			// hidden: top shown and bottom gone hides both. Both are shown only when both are
			// gone.
			boolean isVisibility = rl_top.getVisibility() == View.VISIBLE || rl_bottom.getVisibility() == View.VISIBLE;
			rl_top.setVisibility(isVisibility ? View.GONE : View.VISIBLE);
			rl_bottom.setVisibility(isVisibility ? View.GONE : View.VISIBLE);
			break;
		case R.id.ll_return:
			// When "isedit" was 1, leaving asks for confirmation first. Both buttons write true
			// into the dialog's mShowing field through canCloseDialog.
			if (isedit == 1) {
				new AlertDialog.Builder(ImageBrowseActivity.this)
						.setTitle(R.string.exitalert)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								canCloseDialog(dialog, true);
								onBackPressed();
							}
						}).setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								canCloseDialog(dialog, true);
							}
						}).show();
			} else {
				onBackPressed();
			}
			break;
		case R.id.tv_edit:
			Intent intentdraw = new Intent();
			// Opens DrawActivity on the current page's file, passing the browsing state (index,
			// edit type, selected count, title and the whole list) with type 2, then finishes this
			// screen.
			file = new File((String) mDatas.get(mPageIndex));
			intentdraw.putExtra("file", file);
			intentdraw.putExtra("mPageIndex", mPageIndex);
			intentdraw.putExtra("editImageType", editImageType);
			intentdraw.putExtra("type", 2);
			intentdraw.putExtra("haveSelectedCount", haveSelectedCount);
			intentdraw.putExtra(EXTRA_TITLE, title);
			intentdraw.putExtra(EXTRA_IMAGES, mDatas);
			intentdraw.setClass(mContext, DrawActivity.class);
			mContext.startActivity(intentdraw);
			finish();
			break;
		case R.id.tv_delete:
			mViewPager.removeView(mImageAdapter.instantiateItem(mViewPager, 0));

			break;
		default:
			break;
		}
	}

	@Override
	public void setTitleBarPadding() {
		// mContext is set in initViews, so before that the check fails and nothing changes. The
		// top bar is padded by the status bar height and grows by that height minus 10: a height
		// of 100 with a 60 bar becomes 150.
		if (mContext instanceof BaseActivity) {
			BaseActivity act = (BaseActivity) mContext;
			int sbar = act.getStatusBarHeight();
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
			topbar.setPadding(0, sbar, 0, 0); // 状态栏高度
			ViewGroup.LayoutParams params = topbar.getLayoutParams();
			if (params != null) {
				params.height = params.height + sbar - 10; // 标题栏的高度取决于状态栏的高度
			}
		}
	}

	@Override
	protected void loadLayout() {
		// Layout and views come first, because the later tv_edit and pager calls need them.
		setContentView(R.layout.activity_image_browse);
		initViews();
		Intent intent = getIntent();
		haveSelectedCount = intent.getIntExtra("haveSelectedCount", 0);
		allImageCount = intent.getIntExtra("allImageCount", 9);
		// Pages come from EXTRA_IMAGES, or from the selected list when only that is given.
		if (intent.hasExtra(EXTRA_IMAGES)) {
			mDatas = intent.getStringArrayListExtra(EXTRA_IMAGES);
		} else {
			mDatas = intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
		}
		useImageUri = intent.getBooleanExtra("use_image_uri", false);
		isedit = intent.getIntExtra("isedit", 0);
		// The default is the field's current value, 0 on a fresh activity, so the edit button is
		// made visible only when the caller sends 1.
		editImageType = intent.getIntExtra("editImageType", editImageType);
		if (editImageType == 1) {
			tv_edit.setVisibility(View.VISIBLE);
		}
		from = intent.getStringExtra("from");

		mSelectedDatas = intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
		if (mSelectedDatas == null) {
			mSelectedDatas = new ArrayList<String>();
		}
		mPageIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);

		mImageAdapter = new ImagePagerAdapter(mDatas, useImageUri);
		mViewPager.setAdapter(mImageAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mPageIndex = position;
				// 滚动图片时表头文件做相应的改变 表头文件随着viewpager的滑动而变化
				mViewPager.setCurrentItem(mPageIndex);
				// The choose button shows whether the new page's path is in the selection.
				boolean isSelected = mSelectedDatas.contains(mImageAdapter.getItem(position));
				cbChoose.setSelected(isSelected);
				if (!TextUtils.isEmpty(title)) {
					tvTitle.setText(title + " (" + (mPageIndex + 1) + "/" + mDatas.size() + ")");
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mViewPager.setCurrentItem(mPageIndex);
		// The title is read after setCurrentItem, so any onPageSelected fired by that call has no
		// title yet. The caption is set here instead: "Album" at index 2 of 5 images gives "Album
		// (3/5)".
		title = getIntent().getStringExtra(EXTRA_TITLE);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title + " (" + (mPageIndex + 1) + "/" + mDatas.size() + ")");
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onBackPressed() {
		// Saves the selection through Util unless the caller was "attach". Result code 1 equals
		// RESULT_FIRST_USER, which differs from the RESULT_OK that send uses.
		if (mSelectedDatas != null && "attach".equals(from) == false) {
			Util.saveSelectedImags(this, mSelectedDatas);
		}
		setResult(1);
		super.onBackPressed();
	}

	/**
	 * Writes the boolean through reflection into the "mShowing" field declared in the superclass
	 * of the dialog's class. Any failure is only printed.
	 */
	private void canCloseDialog(DialogInterface dialog, boolean bool) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, bool);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TextView tvdelete;
	/**
	 * Caller tag from the "from" extra. "attach" selects the uncompressed result and skips saving
	 * on back.
	 */
	String from;
	private File file;

	@Override
	protected void onResume() {
		super.onResume();
	}
}
