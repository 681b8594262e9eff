/*
 * Enums for the active camera facing and flash mode, shared by CameraActivity and CameraUtil.
 */
package com.cydetia.view.other.component.customizecamera;

public class Consts {
	
	// 攝像頭類型
	public enum CameraType {
		// 前置攝像頭
		CAMERA_FRONT,
		// 後置攝像頭
		CAMERA_BACK
	}
		
	// 閃光燈類型
	public enum FlashMode {
		FLASH_ON,
		FLASH_OFF,
		FLASH_AUTO;
	}

}
