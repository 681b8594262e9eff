/*
 * Shows a swipeable full-screen gallery of images passed in the launching intent, either as
 * attachment records or as plain URL strings, with a "current/total" counter. Each page is filled
 * from the image loader's disk cache when a copy exists, and is otherwise downloaded. The cached
 * file for a page is recorded in attachmentsUrl under the page index, and the save and open
 * buttons act only on pages that have such a file. Save copies the file into a DCIM folder named
 * after the package and asks the media scanner to index it. Open decodes a QR code off the main
 * thread and starts ImageMenuActivity for a result, which either opens the file in another app or
 * passes the decoded text to QR command handling.
 */
package com.cydetia.view.other.component.attach;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.command.MAction;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.component.qrcode.utils.QRCodeManager;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.RoundProgressBar;
import com.cydetia.view.other.widget.MViewPager;
import com.cydetia.view.other.widget.photoview.PhotoView;
import com.cydetia.view.other.widget.photoview.PhotoViewAttacher;
import com.drarenor.img.cloud.alibaba.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看大图页面
 */
public class ImageActivity extends CydetiaBaseActivity implements IProcessScanListener {
	/**
	 * Request code for ImageMenuActivity; onActivityResult reacts only to results that carry it.
	 */
	public static final int REQUEST_IMAGE_VIEW = 9;

	private MViewPager mViewPager;
	private View button_save;
	private TextView image_num;
	private View button_open;

	private List<MAttachment> mAttachments;// 集合，需要加载大图的地址
	/**
	 * Plain image URL strings, read only when the "pics" extra is absent.
	 */
	private List<String> urls;
	/**
	 * Maps a page index, as a decimal string, to the cached file shown on that page. It is filled
	 * in instantiateItem and again when a download completes, and read by onClickEvent. A page
	 * with no entry makes both save and open do nothing.
	 */
	private Map<String, File> attachmentsUrl = new HashMap<>();
	/**
	 * Stays 1 when neither list extra is present, so the pager still shows one placeholder page.
	 */
	private int imageSizes = 1; // 显示的图片数量
	private int mPosition;
	private String mCommunityID;
	private String from;
	/**
	 * When true, attachment file IDs are used directly as image URLs, and cached files are used in
	 * place instead of being copied out.
	 */
	private boolean isUrl = false;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_image);
		setSwipeBackEnable(false);
		Intent intent = getIntent();
		// Attachments take precedence: if both extras are given, the page count and every later
		// lookup use mAttachments.
		mAttachments = (List<MAttachment>) intent.getSerializableExtra("pics");
		urls = (List<String>) intent.getSerializableExtra("urls");
		if (null != mAttachments) {
			imageSizes = mAttachments.size();
		} else if (null != urls) {
			imageSizes = urls.size();
		}
		mPosition = intent.getIntExtra("position", 0);
		mCommunityID = DJCacheUtil.readCommunityID();
		from = this.getIntent().getStringExtra("from");
		isUrl = intent.getBooleanExtra("isUrl", false);
		// Registering here makes handleQrCode route decoded commands through this activity's
		// processScanResult.
		mApplication.setScanListener(this);
	}

	@Override
	protected void findView() {
		mViewPager = (MViewPager) this.findViewById(R.id.mViewPager);
		button_save = this.findViewById(R.id.button_save);
		image_num = (TextView) this.findViewById(R.id.image_num);
		image_num.setText("1/" + imageSizes);
		button_open = this.findViewById(R.id.button_open);
	}

	@Override
	protected void setListener() {
		button_save.setOnClickListener(this);
		button_open.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The page index is zero-based, so selecting index 2 of 5 shows "3/5".
				image_num.setText((arg0 + 1) + "/" + imageSizes);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	@Override
	public void onClickEvent(View v) {
		int id = v.getId();
		// Only the save and open buttons get past this point, and visitors who still need access
		// stop here.
		if (id == R.id.button_open || id == R.id.button_save) {
			if (VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
				return;
			}
		} else {
			return;
		}

		final int position = mViewPager.getCurrentItem();
		// Null until the current page's image has been found in, or written to, the disk cache.
		final File srcfile = attachmentsUrl.get("" + position);
		String fileName = null;
		if (null != mViewPager) {
			if (null != mAttachments) {
				// Without a "from" extra the attachment's own name is used, reduced to its last
				// segment. With one, the file ID plus ".jpg" is used.
				if (StringUtil.isBlank(from)) {
					fileName = attachmentFileName(mAttachments.get(position));
				} else {
					fileName = mAttachments.get(position).getFileID() + ".jpg";
				}
			} else if (null != urls) {
				// URL images are named by the URL string's hash code; a hash of -12345 gives
				// "-12345.jpg".
				fileName = String.valueOf(urls.get(position).hashCode()) + ".jpg";
			}
			if (fileName == null) {
				return;
			}
			// Target is DCIM/<package name> on shared storage; mkdir creates only that last folder
			// level.
			String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + getPackageName();
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
			final File saveDir = new File(filePath, fileName);
			if (srcfile != null) {
				// In URL mode the cached file is used in place and nothing is copied. Otherwise
				// the copy is made for both save and open.
				if (!isUrl) {
					FileUtil.copyFile(ImageActivity.this, srcfile, saveDir, fileName);
				}
				if (R.id.button_save == v.getId()) {
					// save
					DJToastUtil.showImageToast(mContext, getResources().getString(R.string.tips_saved), R.drawable.prompt_success, 3);
					// In URL mode the cache file is scanned and read; otherwise the copy in DCIM
					// is.
					Uri uri;
					if (isUrl) {
						uri = Uri.fromFile(srcfile);
					} else {
						uri = Uri.fromFile(saveDir);
					}
					// 发送广播通知更新图库
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

					InputStream stream;
					try {
						// Decodes the whole file into a bitmap, which ImageUtil stores in the
						// system picture collection as well. A missing file only logs the
						// exception.
						stream = getContentResolver().openInputStream(uri);
						Bitmap bitmap = BitmapFactory.decodeStream(stream, null, null);

						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						ImageUtil.saveImageToSystemPicture(mContext, bitmap);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(uri.getPath())));

				} else if (R.id.button_open == v.getId()) {
					// The progress dialog stays up until onPostExecute hides it.
					progressShow(getResources().getString(R.string.processing_loading));
					// open
					new AsyncTask<Void, Void, String>() {

						@Override
						protected String doInBackground(Void... params) {
							Bitmap bitmap = null;
							if (isUrl) {
								bitmap = ImageLoader.loadImageSync(FileUtil.urlFromPath(srcfile.getAbsolutePath()));
							} else {
								bitmap = ImageLoader.loadImageSync(FileUtil.urlFromPath(saveDir.getAbsolutePath()));
							}
							List<String> result = QRCodeManager.parseMultiQRCode(bitmap);
							String url = "";
							if (null != result && result.size() > 0) {
								url = result.get(0);
							} else {
								url = QRCodeManager.parseQRCode(mContext, bitmap);
							}
							if (bitmap != null)
								bitmap.recycle();
							return url;
						}

						@Override
						protected void onPostExecute(String url) {
							progressHide();
							// The menu opens even when nothing was decoded. The path passed
							// follows the same in-place or copy choice as above.
							startImageMenuIntent(mContext, url, isUrl ? srcfile.getAbsolutePath() : saveDir.getAbsolutePath());
						}

					}.execute();

				}
			}
		}
	}

	@Override
	protected void processLogic() {
		// The adapter is set after the views and listeners are in place, then the pager jumps to
		// the requested start page.
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(mPosition);
	}

	/**
	 * Inflates one page per image index. The page view is also its key object, so destroyItem
	 * simply removes it.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageSizes;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			final View view = View.inflate(mContext, R.layout.adapter_viewpager_pic, null);
			view.setId(position);
			final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
			final RoundProgressBar progressTV = (RoundProgressBar) view.findViewById(R.id.progressTV);
			File cache = null;
			String url = null;
			if (mAttachments != null) {
				if (isUrl) {
					url = mAttachments.get(position).getFileID();
				} else {
					// Three URL variants are built with size codes 2, 3 and 1 and looked up in the
					// disk cache in that order. The first cached one is shown at once, while url
					// decides what is downloaded.
					String bigUrl = UrlUtil.getImageUrl(mCommunityID, mAttachments.get(position), 2);
					String mediumUrl = UrlUtil.getImageUrl(mCommunityID, mAttachments.get(position), 3);
					String thumbnailUrl = UrlUtil.getImageUrl(mCommunityID, mAttachments.get(position), 1);
					cache = DiskCacheUtils.findInCache(bigUrl, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
					// When the big variant is not cached, it is downloaded only on Wi-Fi or when
					// the per-person SaveTrafficMode value reads 0. That value defaults to 1.
					if (cache == null) {
						cache = DiskCacheUtils.findInCache(mediumUrl, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
						// "省流量时,如果不是wifi,模糊处理"
						if (NetworkUtil.isWifi(mContext) || (0 == CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), 1))) {
							url = bigUrl;
						}
					}
					// Reached when neither big nor medium is cached. Off Wi-Fi with the mode
					// non-zero the medium variant is downloaded, otherwise the big one. With the
					// default of 1 on mobile data and the medium variant cached, url stays null
					// and the cached medium image is shown without any download.
					if (cache == null) {
						cache = DiskCacheUtils.findInCache(thumbnailUrl, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
						// "省流量时,如果不是wifi,模糊处理"
						if (!NetworkUtil.isWifi(mContext) && (0 != CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), 1))) {
							url = mediumUrl;
						} else {
							url = bigUrl;
						}
					}

				}
			} else if (urls != null) {
				// A cached plain URL is shown from disk and not downloaded again.
				cache = DiskCacheUtils.findInCache(urls.get(position), com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
				url = urls.get(position);
				if (cache != null) {
					url = null;
				}
			}

			// The placeholder stays visible while any download runs.
			if (cache == null) {
				// 默认显示图片
				photoView.setImageResource(R.drawable.pic_default);
			} else {
				// Recorded now so that save and open work without waiting for a download.
				attachmentsUrl.put(position + "", cache);
				// Loads the cached file synchronously on the main thread.
				Bitmap myBitmap = ImageLoader.loadImageSync(FileUtil.urlFromPath(cache.getAbsolutePath()));
				photoView.setImageBitmap(myBitmap);
			}
			// A null or empty url means there is nothing to download.
			if (StringUtil.isNotEmpty(url)) {
				ImageLoader.displayImage(url, photoView, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressTV.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason reason) {
						progressTV.setVisibility(View.GONE);
						photoView.setImageResource(R.drawable.pic_default);
						// Decode errors, missing files and connection failures get their own
						// messages. Any other cause, or a null reason, falls through to the
						// generic message.
						if (reason != null) {
							if (FailReason.FailType.DECODING_ERROR.equals(reason.getType())) {
								DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_no_support));
								return;
							} else if (reason.getCause() instanceof FileNotFoundException) {
								DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_download_no_exist));
								return;
							} else if (reason.getCause() instanceof ConnectException) {
								DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_network_waite));
								return;
							}
						}
						DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_wrong_waite));
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Replaces the page's entry with the downloaded file; a page that first
						// showed the cached medium image now records the big one.
						attachmentsUrl.put(position + "", DiskCacheUtils.findInCache(imageUri, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()));
						progressTV.setVisibility(View.GONE);
					}

				}, new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// Equal counts hide the ring, and a count past the total clamps it to 100.
						// Otherwise the percentage is rounded, so 512 of 2048 gives 25. With a
						// total of 0, any positive count takes the clamp branch.
						if (current == total) {
							progressTV.setVisibility(View.GONE);
						} else if (current > total) {
							progressTV.setProgress(100);
						} else {
							int prognum = Math.round(100.0f * current / total);
							progressTV.setProgress(prognum);
						}
					}
				});
			}

			// Tapping anywhere on an image closes the viewer with no transition animation.
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
					overridePendingTransition(0, 0);
				}
			});
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 通过返回按键退出该activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the viewer and repeats are ignored. Other keys return
		// false without reaching the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(0, 0);
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OPTION_1 opens the returned path in another app, and OPTION_2 passes the returned text
		// to QR handling. Other result codes do nothing here.
		if (requestCode == REQUEST_IMAGE_VIEW) {
			if (resultCode == ImageMenuActivity.OPTION_1) {
				String filepath = data.getStringExtra("filepath");
				boolean isOpened = IntentUtil.openFileByOtherApp(mContext, filepath);
				if (!isOpened) {
					DJToastUtil.showImageToast(mContext, getResources().getString(R.string.tips_open_fail), R.drawable.prompt_error, 3);
				}
				overridePendingTransition(R.anim.push_up_in, R.anim.hold);
			} else if (resultCode == ImageMenuActivity.OPTION_2) {
				String result = data.getStringExtra("url");
				handleQrCode(result);
			}
		}
	}

	/**
	 * Only the last path segment is kept, so a name holding separators cannot leave the target
	 * folder. Empty, "." or ".." falls back to the file ID. A null name also falls back to the file ID.
	 */
	private String attachmentFileName(MAttachment attachment) {
		String name = attachment.getFileName() != null ? attachment.getFileName() : attachment.getFileID() + ".jpg";
		if (name != null) {
			name = new File(name).getName();
			if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
				name = attachment.getFileID() + ".jpg";
			}
		}
		return name;
	}

	/**
	 * The menu hands these same extras back in its result, according to the option chosen.
	 */
	private void startImageMenuIntent(Context context, String url, String filepath) {
		Intent intent = new Intent(context, ImageMenuActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("filepath", filepath);
		startActivityForResult(intent, REQUEST_IMAGE_VIEW);
	}

	private void handleQrCode(String qrcode) {
		// A null result shows a failure toast. On success, the application's scan listener, which
		// is this activity after loadLayout, must accept the command; preset menus and actions
		// then open their screens. Failures map the fail type to a message, and unknown types get
		// the unsupported message.
		QRCodeManager.checkQRCodeType(this, qrcode, new QRCodeManager.QRCodeProcessResult() {

			@Override
			public void onCodeProcessResult(MReturnData<MCommand> returnValue) {

				if (returnValue == null) {
					ToastUtil.showMessage(mContext,
							mContext.getResources().getString(R.string.qrcode_processing_failed));
				} else {
					if (returnValue.isSuccess()) {
						MCommand command = returnValue.getContent();
						if (!mApplication.getScanListener()
								.processScanResult(command)) {
							ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_support_qrcode));
						} else if (MCommand.COMMAND_TYPE_PRESETMENU.equals(command.getCommandType())) {
							PresetMenu preset = ObjUtil.convertPresetMenuMiniToLocal(command.getPresetMenuMini());
							NormalUtils.doEnterActivity(mContext, preset);

						} else if (MCommand.COMMAND_TYPE_ACTION.equals(command.getCommandType())) {
							MAction action = command.getAction();
							NormalUtils.doEnterActivityByAction(ImageActivity.this, action);
						} else {
							ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_support_qrcode));
						}
					} else {
						if (MReturnData.COMMAND_QR_ERROR_NOT_SUPPORT.equals(returnValue.getFailType())) {
							ToastUtil.showMessage(mContext,
									mContext.getResources().getString(R.string.no_support_qrcode));
						} else if (MReturnData.COMMAND_QR_ERROR_PARAMTER_NOT_MATCH.equals(returnValue.getFailType())) {
							ToastUtil.showMessage(mContext,
									mContext.getResources().getString(R.string.qrcode_not_match));
						} else if (MReturnData.COMMAND_QR_ERROR_SERVICE_ERROR.equals(returnValue.getFailType())) {
							ToastUtil.showMessage(mContext,
									mContext.getResources().getString(R.string.qrcode_processing_failed));
						} else {
							ToastUtil.showMessage(mContext,
									mContext.getResources().getString(R.string.no_support_qrcode));
						}
					}
				}

			}
		});
	}

	@Override
	public boolean processScanResult(MCommand command) {
		// Accepts every preset menu and every action except the password-login action code. An
		// action-type command must carry a non-null action.
		if (MCommand.COMMAND_TYPE_PRESETMENU.equals(command.getCommandType())) {
			return true;
		} else if (MCommand.COMMAND_TYPE_ACTION.equals(command.getCommandType())
				&& !command.getAction()
				.getCode()
				.equals("action.uc.login.by.password")) {
			return true;
		}

		return false;
	}

	@Override
	public void setStatusTextColor(boolean lightColor) {
		// On one manufacturer's devices the dark status bar mode is turned off first. System UI
		// flags are cleared whatever lightColor is.
		if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
			setStatusBarDarkMode(false, this);
		}
		getWindow().getDecorView().setSystemUiVisibility(0);
	}

	/**
	 * Always reports true.
	 */
	public boolean getImage() {
		return true;
	}

	@Override
	public String getPageID() {
		// Fixed page identifier for this viewer.
		return "Picture";
	}
}
