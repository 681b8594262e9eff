/*
 * Singleton wrapper around AMapLocationClient that creates a fresh client on each startLocation,
 * converts AMap results into MNativeLocation and keeps the last successful longitude and latitude
 * in static strings. Only one listener is active: a new start replaces it and stops the previous
 * client. In one-shot mode the client is stopped after the first result. A failure to create the
 * client is reported to the listener with error code -1 rather than thrown.
 */
package com.cydetia.mobile.android.framework.service;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.MNativeLocation;
import com.cydetia.mobile.android.tools.log.Logger;

/**
 * 定位服务(高德定位), 保存最近一次成功定位的经纬度
 */
public class LocationService {

	private static final String TAG = LocationService.class.getSimpleName();

	/**
	 * 定位客户端创建失败时返回的错误码
	 */
	private static final int ERROR_CLIENT = -1;

	private static LocationService instance;

	/**
	 * Static and written only when the error code is 0, so a failed fix leaves the previous
	 * coordinates in place.
	 */
	private static String longitude = "";

	private static String latitude = "";

	private AMapLocationClient mLocationClient;

	private DJLocationListener mListener;

	/**
	 * 定位结果监听
	 */
	public interface DJLocationListener {
		void onLocationChanged(MNativeLocation location);
	}

	private LocationService() {
	}

	public static synchronized LocationService getInstance() {
		if (instance == null) {
			instance = new LocationService();
		}
		return instance;
	}

	/**
	 * 最近一次成功定位的经度, 未定位时为空串
	 */
	public static String getLongitude() {
		return longitude;
	}

	/**
	 * 最近一次成功定位的纬度, 未定位时为空串
	 */
	public static String getLatitude() {
		return latitude;
	}

	/**
	 * 开始定位
	 * 
	 * @param once true:只定位一次; false:连续定位
	 */
	public void startLocation(boolean once) {
		startLocation(once, null);
	}

	/**
	 * 开始定位, 结果通过listener回调(主线程)
	 * 
	 * @param once true:只定位一次; false:连续定位
	 * @param listener
	 */
	public synchronized void startLocation(final boolean once, DJLocationListener listener) {
		this.mListener = listener;
		// Stops and drops any running client so that a previous client does not keep running
		// alongside the new one.
		stopLocation();
		try {
			// Uses the application from DJUtil rather than a caller's Context, so the client does
			// not hold an Activity.
			mLocationClient = new AMapLocationClient(DJUtil.application());
		} catch (Exception e) {
			Logger.E(TAG, e);
			mLocationClient = null;
			MNativeLocation location = new MNativeLocation();
			location.setErrorCode(ERROR_CLIENT);
			notifyListener(location);
			return;
		}
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setNeedAddress(true);
		option.setOnceLocation(once);
		mLocationClient.setLocationOption(option);
		mLocationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				// Null results are ignored, and the listener is not called for them.
				if (aMapLocation == null) {
					return;
				}
				MNativeLocation location = new MNativeLocation();
				location.setErrorCode(aMapLocation.getErrorCode());
				// AMap reports success as error code 0; only then are coordinates and address read
				// and cached.
				if (aMapLocation.getErrorCode() == 0) {
					longitude = String.valueOf(aMapLocation.getLongitude());
					latitude = String.valueOf(aMapLocation.getLatitude());
					location.setLng(longitude);
					location.setLat(latitude);
					location.setCityName(aMapLocation.getCity());
					location.setPoiName(aMapLocation.getPoiName());
					location.setAddr(aMapLocation.getAddress());
				} else {
					Logger.E(TAG, "定位失败: " + aMapLocation.getErrorCode() + " " + aMapLocation.getErrorInfo());
				}
				// Stopping before notifying lets a listener that calls startLocation again get a
				// fresh client. Notifying first would have that new client stopped here.
				if (once) {
					stopLocation();
				}
				notifyListener(location);
			}
		});
		mLocationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	private synchronized void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient = null;
		}
	}

	private void notifyListener(MNativeLocation location) {
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
	}
}
