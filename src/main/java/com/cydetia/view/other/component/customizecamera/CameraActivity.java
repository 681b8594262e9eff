/*
 * Full-screen custom camera screen: it opens the back or front camera through CameraUtil, shows it
 * in a CameraPreview inside the surfacelayout view, and wires buttons for capture, camera
 * switching and flash choice. A captured JPEG goes to a timestamped file whose path is broadcast
 * with action "camera_status", while the back key broadcasts the same action with a "back" extra.
 * mCamera and cameraPreview are shared lifecycle state: onPause releases and nulls both, onResume
 * rebuilds them through initCamera and re-adds the preview, and restartCameraPreview swaps cameras
 * in place while keeping the existing surface.
 */
package com.cydetia.view.other.component.customizecamera;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cydetia.view.other.component.customizecamera.Consts.CameraType;
import com.cydetia.view.other.component.customizecamera.Consts.FlashMode;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends AppCompatActivity {

	/**
	 * Null before initCamera, after onPause, when no camera feature is reported, or when
	 * getCameraInstance failed to open one.
	 */
	private Camera mCamera;
	private CameraPreview cameraPreview;
	private LinearLayout frameLayout;
	/**
	 * Kept so onResume can attach the same autofocus listener to a rebuilt preview.
	 */
	private View.OnTouchListener focusOnTouch;
	private ImageView btn_capture, btn_change_camera, btn_change_flash;
	private Context context;
	public String imageFilePath;

	// 攝像頭類型
	private CameraType cameraType = CameraType.CAMERA_BACK;
	// 閃光燈設置
	private FlashMode flashMode = FlashMode.FLASH_OFF;

	/**
	 * Writes the JPEG bytes unchanged, then broadcasts the path; on IOException no broadcast is
	 * sent, but the activity finishes in both cases.
	 */
	private PictureCallback takePicture = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// 写入到SD卡 保存照片
			try {
				File imageFile = CameraUtil.getOutputImageFile();
				imageFilePath = imageFile.getAbsolutePath();
				FileOutputStream fos = new FileOutputStream(imageFile);
				fos.write(data);
				fos.close();
				Intent intent = new Intent();
				intent.setAction("camera_status");
				intent.putExtra("photo_path", imageFilePath);
				sendBroadcast(intent);
				finish();
			} catch (IOException e) {
				e.printStackTrace();
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 设置当前布局
		setContentView(R.layout.activity_customizecamera);

		// Stored for the dialog builder and CameraUtil calls made later from listeners.
		context = this;
		// 攝像頭初始化
		initCamera();

		// 新增觸摸對焦
		cameraPreview.setOnTouchListener(focusOnTouch = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch starts one autofocus pass whose result is only logged; returning
				// false leaves the event unconsumed.
				mCamera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						if (success) {
							System.out.println("success");
						} else {
							System.out.println("failed");
						}
					}
				});
				return false;
			}
		});

		// 預覽視窗
		frameLayout = (LinearLayout) findViewById(R.id.surfacelayout);
		// The listener is set before the preview is added, so the first preview shown already
		// handles touch focus.
		frameLayout.addView(cameraPreview);

		// 拍照按鈕
		btn_capture = (ImageView) findViewById(R.id.btn_capture);
		btn_capture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Null shutter and raw callbacks mean only the JPEG data reaches takePicture.
				mCamera.takePicture(null, null, takePicture);
			}
		});

		// 攝像頭鏡頭轉換
		btn_change_camera = (ImageView) findViewById(R.id.btn_change_camera);
		btn_change_camera.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				cameraType = (cameraType == CameraType.CAMERA_BACK) ? CameraType.CAMERA_FRONT
						: CameraType.CAMERA_BACK;
				restartCameraPreview();

				// The flash button is hidden for the front camera, matching
				// setFlashModeInBackCamera, which ignores front-camera requests.
				if (cameraType == CameraType.CAMERA_FRONT) {
					btn_change_flash.setVisibility(View.GONE);
				} else {
					btn_change_flash.setVisibility(View.VISIBLE);
				}
			}
		});

		// 閃光燈設置
		btn_change_flash = (ImageView) findViewById(R.id.btn_change_flash);
		btn_change_flash.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("選擇閃光燈");
				String[] items = { "關", "開", "自動" };
				builder.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped index in items: 0 off, 1 on, 2 auto; any other index
						// keeps the current mode.
						switch (which) {
						case 0:
							flashMode = FlashMode.FLASH_OFF;
							break;
						case 1:
							flashMode = FlashMode.FLASH_ON;
							break;
						case 2:
							flashMode = FlashMode.FLASH_AUTO;
							break;
						default:
							break;
						}

						// The chosen mode is applied at once when a camera is open; otherwise it
						// is only stored.
						if (mCamera != null) {
							CameraUtil.setFlashModeInBackCamera(mCamera,
									cameraType, flashMode);
						}
						System.out.println("click button" + which);
					}
				});
				builder.show();
			}
		});

	}

	// 攝像頭初始化
	private void initCamera() {
		if (!CameraUtil.checkCameraHardware(context)) {
			return;
		}
		// Each branch opens the camera that findFacingCameraId reports for the current type and
		// applies that facing's rotation settings.
		switch (cameraType) {
		case CAMERA_BACK:
			mCamera = CameraUtil.getCameraInstance(CameraUtil
					.findFacingCameraId(cameraType));
			CameraUtil.setBackCameraParameters(mCamera);
			break;
		case CAMERA_FRONT:
			mCamera = CameraUtil.getCameraInstance(CameraUtil
					.findFacingCameraId(cameraType));
			CameraUtil.setFrontCameraParameters(mCamera);
			break;
		}
		// The preview is built around whatever camera was opened, so a rebuilt camera always gets
		// a fresh preview.
		cameraPreview = new CameraPreview(context, mCamera);
	}

	/**
	 * 重新启动摄像头预览,切换摄像头的时候会用
	 */
	private void restartCameraPreview() {
		// Assumes mCamera is open; onResume opens a new one after onPause has released it.
		mCamera.stopPreview();
		// The old camera is released before the other facing is opened, so the next open does not
		// find a camera still held by this activity.
		mCamera.release();
		mCamera = null;
		mCamera = CameraUtil.getCameraInstance(CameraUtil
				.findFacingCameraId(cameraType));

		// 重新绑定SurfaceHolder
		if (cameraPreview != null) {
			// The surface of the existing preview is reused for the new camera rather than
			// building a new CameraPreview.
			SurfaceHolder newHolder = cameraPreview.getSurfaceHolder();
			if (newHolder != null) {
				try {
					mCamera.setPreviewDisplay(newHolder);
					System.out.println("set holder success");
				} catch (IOException exception) {

				}
			}
		}
		// 按情况设置参数
		if (cameraType == CameraType.CAMERA_BACK)
			CameraUtil.setBackCameraParameters(mCamera);
		else
			CameraUtil.setFrontCameraParameters(mCamera);

		// 重新启动预览
		mCamera.startPreview();
		System.out.println("click the change");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause releases the camera and sets mCamera to null, so a new camera and preview are
		// opened here after a pause.
		if (mCamera == null) {
			initCamera();
			// Both must exist: initCamera returns early without building a preview when no camera
			// feature is reported.
			if (cameraPreview != null && frameLayout != null) {
				cameraPreview.setOnTouchListener(focusOnTouch);
				// Clearing the layout first removes the preview that belonged to the released
				// camera before the new one is added.
				frameLayout.removeAllViews();
				frameLayout.addView(cameraPreview);
			}
		}
		System.out.println("onResume");

	}

	@Override
	protected void onPause() {
		System.out.println("onPause");
		super.onPause();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			// Dropping the preview after a release means initCamera must build a new one, which
			// onResume adds to the layout again.
			cameraPreview = null;
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println("onDestroy");

		if (mCamera != null) {
			// onPause clears mCamera after releasing it, so only a camera still open is released
			// here.
			mCamera.release();
			cameraPreview = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// The "back" broadcast is sent before finishing so listeners learn no photo path is
		// coming.
		back();

		this.finish();
		super.onBackPressed();
	}

	private void back() {
		Intent intent = new Intent();
		intent.setAction("camera_status");
		intent.putExtra("back", "back success");
		sendBroadcast(intent);
	}

}
