/*
 * Static helpers over the android.hardware.Camera API used by CameraActivity: a hardware check,
 * opening a camera by id, finding ids by facing, building the output JPEG path, and setting
 * rotation and flash parameters. They keep no state; callers pass the Camera in, and
 * getCameraInstance returns null instead of throwing when an open fails.
 */
package com.cydetia.view.other.component.customizecamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.other.component.customizecamera.Consts.CameraType;
import com.cydetia.view.other.component.customizecamera.Consts.FlashMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUtil {

	/**
	 * Check if this device has a camera
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean checkCameraHardware(Context context) {
		// True when either a back or a front camera feature is reported.
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)
				|| context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA_FRONT)) {
			// The device has a camera
			return true;
		} else {
			// No camera on this device
			return false;
		}
	}

	/**
	 * A safe way to open the Camera
	 * 
	 * @param cameraId
	 * @return Camera
	 */
	public static Camera getCameraInstance(int cameraId) {
		Camera c = null;
		try {
			// Camera.open throws a RuntimeException when the camera is in use or absent; it is
			// caught here, so the result stays null.
			c = Camera.open(cameraId);
		} catch (Exception exception) {
			// Camera is not available (in use or does not exist)
			exception.printStackTrace();
		}
		return c;
	}

	/**
	 * 查找指定类型的摄像头,并返回它的ID
	 * 
	 * @param cameraType
	 * @return
	 */
	public static int findFacingCameraId(CameraType cameraType) {
		Camera.CameraInfo cameraInfo;
		// Search for the front and back facing cameras
		int number_camera = Camera.getNumberOfCameras();
		int camera_front = -1;
		int camera_back = -1;
		// Later matches overwrite earlier ones, so the highest index of each facing wins; for ids
		// 0 back, 1 front, 2 back the back result is 2. A facing with no camera returns -1.
		for (int i = 0; i < number_camera; i++) {
			cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				camera_front = i;
			}
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				camera_back = i;
			}
		}

		if (cameraType.equals(CameraType.CAMERA_BACK)) {
			return camera_back;
		} else {
			return camera_front;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static File getOutputImageFile() {
		File mediaStorageDir = FileUtil.findUploadPicture("").getAbsoluteFile(); // the app's upload/picture folder

		if (!mediaStorageDir.exists()) {
			// mkdir creates only the last folder level, and a failure is only logged, so the path
			// is still returned.
			if (!mediaStorageDir.mkdir()) {
				System.out.println("創建文件夾失敗");
			}
		}
		// yyyyMMdd_HHmmss names files to the second, so two captures within the same second map to
		// the same file name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
		System.out.println(mediaFile.getAbsolutePath());

		return mediaFile;
	}

	/**
	 * 设置后置照相机参数
	 * 
	 * @param mCamera
	 */
	public static void setBackCameraParameters(Camera mCamera) {
		Camera.Parameters parameters = mCamera.getParameters();
		// setRotation tags the saved JPEG as rotated 90 degrees, while setDisplayOrientation turns
		// the on-screen preview by 90 degrees.
		parameters.setRotation(90);
		mCamera.setParameters(parameters);
		mCamera.setDisplayOrientation(90);
	}

	/**
	 * 设置前置照相机参数
	 * 
	 * @param mCamera
	 */
	public static void setFrontCameraParameters(Camera mCamera) {
		Camera.Parameters parameters = mCamera.getParameters();
		// The front camera tags its JPEG with 270 rather than 90, while the preview orientation
		// stays 90.
		parameters.setRotation(270);
		mCamera.setParameters(parameters);
		mCamera.setDisplayOrientation(90);

	}

	/**
	 * 设置闪光灯模式
	 * 
	 * @param cameraType
	 *            攝像頭
	 */
	public static void setFlashModeInBackCamera(Camera camera,
			CameraType cameraType, FlashMode flashMode) {

		// 當前是前置攝像頭,返回
		if (cameraType == CameraType.CAMERA_FRONT)
			return;

		// Current parameters are read first so only the flash mode changes; Camera.setParameters
		// throws a RuntimeException if the device rejects a value.
		android.hardware.Camera.Parameters mParameters = camera.getParameters();
		// 閃燈模型
		switch (flashMode) {
		case FLASH_ON:
			mParameters
					.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_ON);
			break;
		case FLASH_OFF:
			mParameters
					.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
			break;
		case FLASH_AUTO:
			mParameters
					.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_AUTO);
			break;
		}
		camera.setParameters(mParameters);
	}
}
