/*
 * Lets the user draw over a photo and then save, hand back or share the result. onCreate loads the
 * image file named in the launching intent, turns it upright and rescales it to about 480000
 * pixels, keeping it in static fields shown by an image view, while a PaletteView on top collects
 * strokes in its own static buffer bitmap. The done and share controls merge that buffer onto the
 * photo when it exists, compress the result to a JPEG file of about 500 KB at most, and then
 * broadcast its path, send an updated image list to ImageBrowseActivity, or open a share chooser.
 * Stroke width and colour live on PaletteView's static paint, and onDestroy clears its static
 * drawing state.
 */
package com.cydetia.view.screenshot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cydetia.view.other.component.multimage.ui.ImageBrowseActivity;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own click listener, as the PaletteView callback for undo state, and as the Handler
 * callback for save result messages.
 */
public class DrawActivity extends Activity implements View.OnClickListener, PaletteView.Callback, Handler.Callback {

	private Button bt_done;

	private LinearLayout topbar_left, topbar_right;
	private IconView iv_done;
	public static ViewGroup rl;
	/**
	 * Photo after rotation and rescaling, and the background that mergeBitmap draws strokes onto;
	 * being static it outlives this instance, and compressImage recycles it when it is saved
	 * without strokes.
	 */
	public static Bitmap mybitmap;
	public static ImageView myImage;
	private int haveSelectedCount;
	private String title;
	/**
	 * Read from the intent extra "type" with default 1; 1 makes done broadcast the saved path, any
	 * other value sends an edited list back to the browser.
	 */
	private int type;

	private LinearLayout ll_tool;
	private ImageView iv_size, iv_color;
	private ColorPickerDialog dialog;
	// 缩放后图片的目标像素数
	private static final int StandardPixel = 480000;

	private PaletteView mPaletteView;
	private View mUndoView;

	public static Bitmap rotatebitmap;
	public static Bitmap gBitmap;
	public static File file;

	private static final int MSG_SAVE_SUCCESS = 1;
	private static final int MSG_SAVE_FAILED = 2;
	private ProgressDialog mSaveProgressDlg;

	private Handler mHandler;

	public static Bitmap image;

	/**
	 * 图片数据
	 */
	public static final String EXTRA_IMAGES = "extra_images";

	private ArrayList<String> mDatas = new ArrayList<String>();
	/**
	 * Position in mDatas whose entry is replaced by the edited file when done is pressed with a
	 * type other than 1.
	 */
	private int mPageIndex;
	public static final String EXTRA_TITLE = "extra_title";

	private int isedit = 0;

	private ImageView toprightIV;

	private int editImageType;// 1.singel 2.mutiple

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_draw);
		mPaletteView = new PaletteView(this);
		mPaletteView = (PaletteView) findViewById(R.id.palette);
		// Registers this activity so onUndoRedoStatusChanged keeps the undo button in step with
		// the palette.
		mPaletteView.setCallback(this);

		mUndoView = findViewById(R.id.undo);
		mUndoView.setOnClickListener(this);
		// Stays disabled until the palette reports something to undo.
		mUndoView.setEnabled(false);

		mHandler = new Handler(this);
		/**
		 * 返回按钮
		 */
		topbar_left = (LinearLayout) findViewById(R.id.topbar_left);
		topbar_left.setOnClickListener(this);

		rl = (RelativeLayout) findViewById(R.id.rl);

		/**
		 * 分享按钮
		 */
		topbar_right = (LinearLayout) findViewById(R.id.topbar_right);
		topbar_right.setOnClickListener(this);

		/**
		 * 完成按钮
		 */
		iv_done = (IconView) findViewById(R.id.iv_done);
		iv_done.setOnClickListener(this);

		toprightIV = (ImageView) findViewById(R.id.toprightIV);

		// The launching intent must carry extras, including a Serializable File under "file"; int
		// keys that are absent read as 0.
		Bundle bundle = getIntent().getExtras();

		editImageType = bundle.getInt("editImageType");
		
		// Single-image editing (editImageType 1) shows the done icon and hides and disables the
		// share control.
		if (editImageType == 1) {

			iv_done.setVisibility(View.VISIBLE);
			toprightIV.setVisibility(View.GONE);
			topbar_right.setEnabled(false);
		}

		mPageIndex = bundle.getInt("mPageIndex");

		Intent data = getIntent();
		if (data.hasExtra(EXTRA_IMAGES)) {
			mDatas = data.getStringArrayListExtra(EXTRA_IMAGES);
		}
		haveSelectedCount = data.getIntExtra("haveSelectedCount", 0);

		title = getIntent().getStringExtra(EXTRA_TITLE);
		type = getIntent().getIntExtra("type", 1);

		myImage = (ImageView) findViewById(R.id.imageView);
		file = (File) bundle.getSerializable("file");

		// When the file is absent, mybitmap and gBitmap keep whatever the static fields already
		// hold, and that is what the image view shows.
		if (file.exists()) {
			Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());

			String imagePath = file.getPath();// 图片的路径
			float degree = ImageUtil.readPictureDegree(imagePath);// 将图片的信息转成旋转的角度

			Bitmap bitmap = ImageUtil.createBitmap2(imagePath, b.getWidth(),
					b.getHeight());

			// rotateToDegrees turns the decoded bitmap by the angle read from the file so it
			// displays upright.
			mybitmap = ImageUtil.rotateToDegrees(bitmap, degree);

			int scaleWidth = mybitmap.getWidth();
			int scaleHeight = mybitmap.getHeight();

			// 缩放比例
			float mScaleX = (float) StandardPixel / (scaleWidth * scaleHeight);
			// The area ratio s = 480000 / (width * height) is applied to both sides, and the
			// square roots below turn it back into a per-side factor, so the result has about
			// 480000 pixels. For 1200 x 1600: s = 0.25, w = 300, h = 400, both factors are
			// sqrt(0.25) = 0.5, giving 600 x 800. Smaller images grow the same way: 600 x 400
			// gives s = 2 and a factor near 1.414.
			float mScaleY = mScaleX;
			// 新的宽高
			int w = Math.round(scaleWidth * mScaleX);
			int h = Math.round(scaleHeight * mScaleY);
			Matrix matrix = new Matrix();
			// 缩放图片动作
			matrix.postScale((float) Math.sqrt((float)w / scaleWidth), (float) Math.sqrt((float)h / scaleHeight)); // 长和宽放大缩小的比例

			byte[] bit = null;

			// The byte array serves as a success flag: it is set only after createBitmap returns,
			// so if scaling throws it stays null and the activity closes.
			try {
				mybitmap = Bitmap.createBitmap(mybitmap, 0, 0, scaleWidth,
						scaleHeight, matrix, true);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				bit = baos.toByteArray();

				baos.flush();
				baos.close();

			} catch (Exception e) {
			}

			if (bit == null) {

				finish();
				return;

			} else {

				// From here gBitmap and mybitmap refer to the same scaled bitmap.
				gBitmap = mybitmap;
			}

		}

		myImage.setImageBitmap(gBitmap);

		ll_tool = (LinearLayout) findViewById(R.id.tool);
		ll_tool.setBackgroundColor(Color.rgb(235, 235, 235));

		// 画笔
		iv_size = (ImageView) findViewById(R.id.iv_size);
		iv_size.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the brush icon as selected and the colour icon as not.
				iv_size.setImageDrawable(getResources().getDrawable(
						R.drawable.paint_selected));
				iv_color.setImageDrawable(getResources().getDrawable(
						R.drawable.color));

				// The title shows the stroke width divided by 5, and the chosen entry is
				// multiplied by 5 when stored, so picking "3" sets a width of 15 and the next
				// title ends in 3. Each array entry must parse as an integer.
				int w = (int) (PaletteView.mPaint.getStrokeWidth() / 5);

				AlertDialog.Builder ad = new AlertDialog.Builder(
						DrawActivity.this);
				ad.setTitle(getResources().getString(R.string.paint_size) + w)
						.setItems(R.array.items_irdc_dialog,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										String[] items = getResources()
												.getStringArray(
														R.array.items_irdc_dialog);
										int width = Integer
												.parseInt(items[which]);
										PaletteView.mPaint.setStrokeWidth(width * 5);
									}
								}).show();

			}
		});

		// 颜色
		iv_color = (ImageView) findViewById(R.id.iv_color);
		iv_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_size.setImageDrawable(getResources().getDrawable(
						R.drawable.paint));
				iv_color.setImageDrawable(getResources().getDrawable(
						R.drawable.color_selected));
				// The picker sets the colour on PaletteView's static paint, so it applies to every
				// later stroke until changed again.
				dialog = new ColorPickerDialog(DrawActivity.this,
						getResources().getString(com.qiniu.android.R.string.app_name),
						new ColorPickerDialog.OnColorChangedListener() {
							@Override
							public void colorChanged(int color) {
								PaletteView.mPaint.setColor(color);
							}
						});
				dialog.show();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending save messages so none reaches handleMessage after the activity is gone.
		mHandler.removeMessages(MSG_SAVE_FAILED);
		mHandler.removeMessages(MSG_SAVE_SUCCESS);
		// The drawing list and buffer are static on PaletteView; clearing them and setting the
		// buffer to null lets the done and share paths treat a null buffer as nothing drawn on the
		// next launch.
		if (PaletteView.mDrawingList != null) {
			PaletteView.mDrawingList.clear();
			if (PaletteView.mBufferBitmap != null) {
				PaletteView.mBufferBitmap.eraseColor(Color.TRANSPARENT);

			}
		}
		PaletteView.mBufferBitmap = null;
		finish();
	}

	/**
	 * Must run before any save message arrives, since handleMessage dismisses mSaveProgressDlg
	 * without a null check; the dialog cannot be cancelled, so it stays until dismissed.
	 */
	private void initSaveProgressDlg() {
		mSaveProgressDlg = new ProgressDialog(this);
		mSaveProgressDlg.setMessage("正在保存,请稍候...");
		mSaveProgressDlg.setCancelable(false);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both save outcomes dismiss the progress dialog and show a toast, and every message is
		// reported as handled.
		switch (msg.what) {
		case MSG_SAVE_FAILED:
			mSaveProgressDlg.dismiss();
			Toast.makeText(DrawActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			break;
		case MSG_SAVE_SUCCESS:
			mSaveProgressDlg.dismiss();
			Toast.makeText(DrawActivity.this, "画板已保存", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Asks the media scanner to index the file at filePath so the media store picks it up.
	 */
	private static void scanFile(Context context, String filePath) {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(filePath));
		scanIntent.setData(uri);
		context.sendBroadcast(scanIntent);
	}

	/**
	 * Writes bmp as JPEG at the given quality into the public Pictures directory, named by the
	 * current time in milliseconds, and returns the absolute path. It returns null for a null
	 * bitmap, a missing directory or a write error, and once opened the stream is closed in every
	 * case.
	 */
	private static String saveImage(Bitmap bmp, int quality) {

		if (bmp == null) {
			return null;
		}

		File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (appDir == null) {
			return null;
		}

		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	public void onUndoRedoStatusChanged() {
		// Called by PaletteView when its history changes; the undo button is enabled only while
		// canUndo is true.
		mUndoView.setEnabled(mPaletteView.canUndo());

		 }

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.undo:
				mPaletteView.undo();
				break;
			case R.id.iv_done:
				
				// Type 1 saves the image and broadcasts its path with action "new_photo"; a null
				// buffer means nothing was drawn, so the photo is saved as is. A failed save
				// breaks out before finish, so the editor stays open.
				if (type == 1) {

					if (PaletteView.mBufferBitmap == null) {
						File myfile = compressImage(mybitmap);
						if (myfile == null) {
							Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
							break;
						}
						String imagePath = myfile.getPath();
						Intent bcIntent = new Intent( );  
						bcIntent.setAction("new_photo");  
						bcIntent.putExtra("photo_path", imagePath);
						sendBroadcast(bcIntent);
						
					} else {
						
						Bitmap outbmp = mergeBitmap(mybitmap, PaletteView.mBufferBitmap);
						
						File myfile = compressImage(outbmp);
						if (myfile == null) {
							Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
							break;
						}
						String imagePath = myfile.getPath();
						Intent bcIntent = new Intent( );  
						bcIntent.setAction("new_photo");  
						bcIntent.putExtra("photo_path", imagePath);
						sendBroadcast(bcIntent);
					}

				} else {
					// Other types rebuild the image list with the edited file at mPageIndex: for
					// mDatas [a, b, c] and mPageIndex 1 the list becomes [a, edited, c]. The
					// browser is then reopened at index 0.
					Bitmap outbmp = PaletteView.mBufferBitmap == null ? mybitmap
							: mergeBitmap(mybitmap, PaletteView.mBufferBitmap);
					File myfile = compressImage(outbmp);
					if (myfile == null) {
						Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
						break;
					}
					String imagePath = myfile.getPath();
					
					 ArrayList<String> imgs = new ArrayList<String>();
					 for(int i=0;i<mDatas.size();i++){
						 if (i == mPageIndex) {
							 imgs.add(i, imagePath);
						} else {

							imgs.add(i, mDatas.get(i));
						}
					 }
					 
					backToPriview(imgs, 0, title);
				}

				finish();
				
				break;

			case R.id.topbar_right:
				
				// Sharing takes the same merge-then-compress route as done, and openotherapps
				// finishes the activity once the chooser starts.
				if (PaletteView.mBufferBitmap == null) {
					
					// 画板未绘制时直接分享原图
					File file = compressImage(mybitmap);
					if (file == null) {
						Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
						break;
					}
					openotherapps(file);
					
				} else {
					
					Bitmap bmp = mergeBitmap(mybitmap, PaletteView.mBufferBitmap);
					
					File file = compressImage(bmp);
					if (file == null) {
						Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
						break;
					}
					openotherapps(file);
				}

				break;

			case R.id.topbar_left:

				finish();
				break;

			default:
				break;
			}
		}

	/**
	 * Returns the output file, or null when it could not be written.
	 */
	public static File compressImage(Bitmap bmp) {

		// Starts at quality 100 and lowers it by 10 until the size in whole kilobytes, by integer
		// division, is at most 500: 512999 bytes counts as 500 and stops, 513024 counts as 501 and
		// is encoded again at the next lower quality.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// 质量压缩方法，这里压缩到500K以内
		int options = 100;
		int limit=500;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > limit) {

		baos.reset();   //重置baos即清空baos

		options -=10;

		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		int length = baos.toByteArray().length;

		}
		// 图片名称 时间戳
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// The name is the current time to the second, and the file goes to the external storage
		// root.
		String filename = sDateFormat.format(new Date(System.currentTimeMillis()));

		File outFile = new File(Environment.getExternalStorageDirectory(),
				filename + ".png");
		try {
			// On an open or write failure the message is logged and null is returned.
			FileOutputStream fos = new FileOutputStream(outFile);
			try {
				fos.write(baos.toByteArray());
				fos.flush();
				fos.close();
			} catch (IOException e) {
				Log.e("PullToRefreshLayout", e.getMessage());
				e.printStackTrace();
				return null;
			}
		} catch (FileNotFoundException e) {
			Log.e("PullToRefreshLayout", e.getMessage());
			e.printStackTrace();
			return null;
		}

		// Once saved, the caller's bitmap is recycled here, so it must not be drawn or compressed
		// again after this call. A failed save keeps it, as the screen stays open and shows it.
		recycleBitmap(bmp);

		return outFile;
	}

	/**
	 * Accepts any number of bitmaps and skips null and already recycled ones, so calling it twice
	 * on the same bitmap does nothing the second time.
	 */
	public static void recycleBitmap(Bitmap... bitmaps) {
		if (bitmaps == null) {
			return;
		}
		for (Bitmap bm : bitmaps) {
			if (null != bm && !bm.isRecycled()) {
				bm.recycle();
			}
		}
	}

	// 打开，三方应用
	public void openotherapps(File file) {
		// From API 24 the file is shared through a FileProvider content URI with the authority
		// packageName + ".FileProvider" and read permission granted to the receiver; older
		// versions pass a plain file URI.
		int SDK_INT = Build.VERSION.SDK_INT;
		String imagePath = file.getPath();

		Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);// 设置分享行为

		Uri uri = null;
		if (SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(DrawActivity.this,
					getPackageName() + ".FileProvider", file);
			share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		} else {
			uri = Uri.fromFile(file);
		}

		share_intent.setType("image/jpeg");// 设置分享内容的类型
		share_intent.putExtra(Intent.EXTRA_STREAM, uri);
		// 创建分享的Dialog
		share_intent = Intent.createChooser(share_intent, "分享");
		startActivity(share_intent);

		// The editor closes right after starting the chooser.
		finish();

	}

	// 拼接Bitmap
	public Bitmap mergeBitmap(Bitmap backBitmap, Bitmap contentBitmap) {
		// Returns null, after logging both arguments, when either bitmap is missing or recycled.
		if (backBitmap == null || backBitmap.isRecycled() || contentBitmap == null
				|| contentBitmap.isRecycled()) {
			Log.e("PullToRefreshLayout",
					"backBitmap=" + backBitmap + ";frontBitmap=" + contentBitmap);
			return null;
		}

		// Works on a mutable ARGB_8888 copy so the background stays unchanged; the content is
		// stretched to the background's full size, so a 1080 x 1500 stroke buffer over a 600 x 800
		// photo is drawn at 600 x 800.
		Bitmap bitmap = backBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);

		Rect baseRect = new Rect(0, 0, backBitmap.getWidth(),
				backBitmap.getHeight());

		Rect contentRect = new Rect(0, 0, contentBitmap.getWidth(),
				contentBitmap.getHeight());
		canvas.drawBitmap(contentBitmap, contentRect, baseRect, null);

		return bitmap;
	}

	/**
	 * 缩放Bitmap图片
	 */
	public Bitmap setImgSize(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth(); // 获取资源位图的宽
		int height = bitmap.getHeight(); // 获取资源位图的高
		Matrix matrix = new Matrix();
		// Each axis gets its own factor, so the aspect ratio can change: 200 x 100 to 400 x 50
		// uses 2 and 0.5.
		float scaleWidht = ((float) newWidth / width);
		float scaleHeight = ((float) newHeight / height);

		matrix.postScale(scaleWidht, scaleHeight); // 长和宽放大缩小的比例
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return resizeBitmap;
	}

	private static Bitmap big(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// Enlarges both sides by 1.5, so 100 x 80 becomes 150 x 120.
		matrix.postScale(1.5f, 1.5f); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	/**
	 * 获取宽度 即：int measuredWidth
	 */
	public int getViewWidth(View view) {
		// Measures the view with FILL_PARENT passed as both measure values and returns the
		// measured width that results.
		view.measure(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		int width = view.getMeasuredWidth();

		return width;
	}

	// 返回图片预览
	private void backToPriview(ArrayList<String> items, int index,
			String dialogtitle) {
		// Marks the result as edited; the browser gets the same list as both its images and its
		// selected images, plus the selection count, title and edit type from this screen's
		// intent.
		isedit = 1;

		Intent i = new Intent(DrawActivity.this, ImageBrowseActivity.class);
		i.putExtra(EXTRA_IMAGES, items);
		i.putExtra("haveSelectedCount", haveSelectedCount);
		i.putExtra("extra_selected_images", items);
		i.putExtra("extra_index", index);
		i.putExtra(EXTRA_TITLE, dialogtitle);
		i.putExtra("editImageType", editImageType);
		i.putExtra("isedit", isedit);
		DrawActivity.this.startActivity(i);
	}

}
