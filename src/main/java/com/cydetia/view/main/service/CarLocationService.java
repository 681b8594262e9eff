/*
 * Records a car's route from a location service that runs with a notification. Each start loads
 * the saved point list for the current person, takes sampling thresholds from the intent or the
 * cache, and starts continuous AMap location at the chosen interval. LocationListener receives
 * each fix and drops it when the implied or reported speed exceeds the speed limit. A fix farther
 * than the distance threshold from the last kept point is appended; selectData then prunes
 * clustered points, and the whole list is rewritten to CacheAppData. mList, mLatLngLast and
 * mTimeLast are the state shared by setup, listener and cleanup. Each fix is also reported to the
 * Wi-Fi auto-close delegate.
 */
package com.cydetia.view.main.service;

import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.main.util.CarUtils;
import com.cydetia.view.main.util.PowerManagerUtil;
import com.cydetia.view.main.util.WifiAutoCloseDelegate;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.context.GlobalApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarLocationService extends NotiService {
	/**
	 * Created once and reused; startCarLocation stops a running client before applying new
	 * options.
	 */
	private AMapLocationClient mLocationClient;
	private AMapLocationClientOption mLocationOption;
	private LocationListener mLocationListener = new LocationListener();
	
	private LatLng mLatLngLast;
	/**
	 * Time in ms of the last kept point, used as the base for the implied-speed check. It is set
	 * in initData and whenever a point passes the distance threshold.
	 */
	private long mTimeLast = 0;
	/**
	 * The thresholds are kept as strings and parsed with Integer.parseInt on every fix, so a
	 * non-numeric value from the intent or cache throws NumberFormatException in the listener. The
	 * distance is compared in metres and the speed in metres per second.
	 */
	private String mDistanceInterval = "50";//汽车行驶到这个距离时采集
	private String mCarSpeed = "50";//采集时的车速 如果车速大于这个 就抛弃掉这个点
	/**
	 * Seconds between fixes, multiplied by 1000 for setInterval: "5" gives 5000 ms.
	 */
	private String mTimeInterval = "5";
		
	/**
	 * Kept points, each a map of lat, lon, addr and timesTamp. It is null after stopLocation until
	 * initData runs again.
	 */
	private List<Map> mList = null;
	
	//wifi自动关闭
	private IWifiAutoCloseDelegate mWifiAutoCloseDelegate = new WifiAutoCloseDelegate();
	private boolean mIsWifiCloseable = true;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		//wifi自动关闭
		mWifiAutoCloseDelegate.initOnServiceStarted(getApplicationContext());
		
		// initData must run before startCarLocation, because the location interval comes from the
		// mTimeInterval it sets.
		initData(intent);
		
		startCarLocation();
		// With START_STICKY the service can be restarted with a null intent. initData then falls
		// back to the 50/50 defaults instead of the cached thresholds.
		return START_STICKY;
	}

	private void initData(Intent intent) {
		if (mContext == null) {
			mContext = getApplicationContext();
		}
		// Saved data has the form {personID: [points], errorCode: n} under a key that includes the
		// person ID, and only that person's list is taken.
		String json = CacheAppData.read(mContext, "saveDrivingCarData" + DJCacheUtil.readPersonID());
		if(StringUtil.isNotEmpty(json)){
			Map map = JSONUtil.parseJSON(json, Map.class);
			mList = ((Map<String, List<Map>>)map).get(DJCacheUtil.readPersonID());
		}
		if(mList == null) {
			mList = new ArrayList<Map>();
		} else if ( mList.size() > 0) {
			Map lastMap = mList.get(mList.size() -1);
			if((Double)lastMap.get("lat") > 0 || (Double)lastMap.get("lon") > 0) {
				mLatLngLast = new LatLng((Double)lastMap.get("lat"), (Double)lastMap.get("lon"));
			}
		}
		// The speed timer starts at load time, not at the saved point's timestamp.
		mTimeLast = System.currentTimeMillis();
		
		if (intent != null) {
			String distanceIntervalT = intent.getStringExtra("distanceInterval");
			String carSpeedT = intent.getStringExtra("carSpeed");
			String timeIntervalT = intent.getStringExtra("timeInterval");
			
			// Each non-blank intent value is written to DJCacheUtil; a blank one falls back to the
			// cached value. Only a non-blank result replaces the field, so an intent without
			// carSpeed but a cached "40" gives mCarSpeed "40".
			if (StringUtil.isNotBlank(distanceIntervalT)) {
				DJCacheUtil.keep("distanceInterval", distanceIntervalT);
			} else {
				distanceIntervalT = DJCacheUtil.read("distanceInterval");
			}
			if (StringUtil.isNotBlank(carSpeedT)) {
				DJCacheUtil.keep("carSpeed", carSpeedT);
			} else {
				carSpeedT = DJCacheUtil.read("carSpeed");
			}
			if (StringUtil.isNotBlank(timeIntervalT)) {
				DJCacheUtil.keep("timeInterval", timeIntervalT);
			} else {
				timeIntervalT = DJCacheUtil.read("timeInterval");
			}
			if (StringUtil.isNotBlank(timeIntervalT)) {
				mTimeInterval = timeIntervalT;
			}
			if (StringUtil.isNotBlank(distanceIntervalT)) {
				mDistanceInterval = distanceIntervalT;
			}
			
			if (StringUtil.isNotBlank(carSpeedT)) {
				mCarSpeed = carSpeedT;
			}
		} else {
			// mTimeInterval is left unchanged on this path.
			mDistanceInterval = "50";//汽车行驶到这个距离时采集
			mCarSpeed = "50";
		}
	}

	/**
	 * 开始车辆定位 (前台定位service)
	 */
	public void startCarLocation() {
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(DJUtil.application());
		}else{
			// Stopping first lets a repeated onStartCommand apply a fresh option set to the
			// running client.
			mLocationClient.stopLocation();
		}
        mLocationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度模式
        mLocationOption.setGpsFirst(true);//GPS模式优先
        mLocationOption.setNeedAddress(true);//需要逆向地址编码
        mLocationOption.setOnceLocation(false);//连续定位
        mLocationOption.setLocationCacheEnable(false); //不使用缓存定位的结果
        if (StringUtil.isBlank(mTimeInterval)) {
        	mTimeInterval ="5";
		}
        mLocationOption.setInterval(Integer.parseInt(mTimeInterval)*1000);//时间间隔  秒
        mLocationClient.setLocationOption(mLocationOption);
        // NOTI_ID comes from NotiService, and the notification is built by CarUtils.
        mLocationClient.enableBackgroundLocation(NOTI_ID, CarUtils.buildNotification(getBaseContext()));
        Logger.D(CarLocationService.class.getSimpleName(), "开始定位了...");
        mLocationClient.startLocation();
	}
	
	@Override
	public void destroy() {
		unApplyNotiKeepMech();
		stopLocation();
		
		if (mCloseReceiver != null) {
			unregisterReceiver(mCloseReceiver);
			mCloseReceiver = null;
		}
		stopSelf();
	}
	
	/**
	 * 停止车辆定位
	 */
	public void stopLocation() {
		if (mLocationClient!=null) {
			// Background mode is turned off before location stops.
			mLocationClient.disableBackgroundLocation(true);
			mLocationClient.stopLocation();
		}
		
		// With mList null, the next successful fix calls initData(null), which reloads the list
		// from cache with the default thresholds. mContext must be the GlobalApplication instance
		// for the cast below.
		mList = null;
		((GlobalApplication) mContext).setCarLocationIntent(null);
	}
	
	public class LocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Only fixes with error code 0 are recorded; other fixes go straight to the Wi-Fi
			// reporting below.
			if(null != amapLocation && amapLocation.getErrorCode() == 0){
				// Rebuilds state lost after stopLocation or a restart before the fix is used.
				if (mContext == null || mList == null || StringUtil.isEmpty(mDistanceInterval) || StringUtil.isEmpty(mCarSpeed)) initData(null);
				
				
				LatLng latLngT = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
				
				// The first fix, or any fix on an empty list, is saved without speed or distance
				// checks. mTimeLast is not updated on this path.
				if(mLatLngLast == null || mList.size() < 1){
					mLatLngLast = latLngT;
					Map map = new HashMap();
					Map mapT = new HashMap();
					mapT.put("lon", mLatLngLast.longitude);
					mapT.put("lat", mLatLngLast.latitude);
					mapT.put("addr", amapLocation.getAddress());
					mapT.put("timesTamp", System.currentTimeMillis());
					mList.add(mapT);
					
					map.put(DJCacheUtil.readPersonID(), mList);
					map.put("errorCode", amapLocation.getErrorCode());
					CacheAppData.keep(mContext, "saveDrivingCarData" + DJCacheUtil.readPersonID(), JSONUtil.toJSON(map));
					return;
				}
				float distance = AMapUtils.calculateLineDistance(mLatLngLast, latLngT);
				int distance2 = (int) distance;
				long timesT = System.currentTimeMillis() - mTimeLast;
				
				if (timesT > 0) {
					// Implied speed is distance over whole elapsed seconds: 600 m after 20 000 ms
					// gives 600 / 20 = 30 m/s, which is kept under a limit of 50.
					float speed = distance / (timesT/1000); 
					if(speed >  Integer.parseInt(mCarSpeed)){ // 如果当前车速大于一次记录的车速就不记录了
						return;
					}
				}
				
				// The speed reported with the fix is checked against the same limit.
				if (amapLocation.getSpeed()  > Integer.parseInt(mCarSpeed)) { // 如果当前车速大于一次记录的车速就不记录了
					return;
				}
				
				// The truncated distance must be strictly greater than the threshold: with a
				// threshold of 50, 50.9 m becomes 50 and is not saved.
				if (distance2 > Integer.parseInt(mDistanceInterval)) {
					mLatLngLast = latLngT;
					Map map = new HashMap();
					Map mapT = new HashMap();
					mapT.put("lon", mLatLngLast.longitude);
					mapT.put("lat", mLatLngLast.latitude);
					mapT.put("addr", amapLocation.getAddress());
					mapT.put("timesTamp", System.currentTimeMillis());
					// Only kept points reset the timer, so implied speed is always measured from
					// the last kept point.
					mTimeLast = System.currentTimeMillis();
					
					mList.add(mapT);
					
					// selectData may remove the point just added, along with earlier ones, before
					// the list is saved.
					selectData();
					
					map.put(DJCacheUtil.readPersonID(), mList);
					map.put("errorCode", amapLocation.getErrorCode());
					CacheAppData.keep(mContext, "saveDrivingCarData" + DJCacheUtil.readPersonID(), JSONUtil.toJSON(map));
				} 
				Logger.D(CarLocationService.class.getSimpleName(), "后台定位中..." + JSONUtil.toJSON(latLngT));
			} // GPS定位成功后监听
			
			//自动关闭Wifi需要判断关闭条件 在定位成功或失败后 需要build异常结果
			if (amapLocation == null) {
				return;
			}
			if(amapLocation.getErrorCode() == 0) {
				mWifiAutoCloseDelegate.onLocateSuccess(getApplicationContext(), 
						PowerManagerUtil.getInstance().isScreenOn(getApplicationContext()), 
						NetUtil.isMobileAva(getApplicationContext()));
			} else {
				Logger.D(CarLocationService.class.getSimpleName(), "后台定位中...定位失败错误码：" + amapLocation.getErrorCode());
				mWifiAutoCloseDelegate.onLocateFail(getApplicationContext(),
						amapLocation.getErrorCode(),
						PowerManagerUtil.getInstance().isScreenOn(getApplicationContext()), 
						NetUtil.isWifiCon(getApplicationContext()));
			}
		} // 定位回调后监听
	}
	/**
	 * 清理数据 
	 */
	public void selectData() {
		
	    // Any exception, such as a failed cast, is swallowed and leaves the list trimmed as far as
	    // it got.
	    try {
		//取出最后几个点
			if (mList.size() >= 3) {
				Map map3 = mList.get(mList.size()-1);
				Map map2 = mList.get(mList.size()-2);
				Map map1 = mList.get(mList.size()-3);
				
				float distance1 = getDistance(map3, map2);
				float distance = getDistance(map3, map1);
				float distance2 = getDistance(map2, map1);
				if (distance < 0) {
					return;
				}
				if (distance < 5) {//小于5米 直接去掉
					mList.remove(mList.size()-1);
					mList.remove(mList.size()-1);
					return;
				}
			}
		// With A, B, C, D (D newest), the last three points are removed when D is within 5 m of B
		// or A. They are also removed when C–B and D–C both exceed 50 m, and D is nearer to B than
		// to C, and D–A exceeds both D–B and B–A.
		if (mList.size() >= 4) {
			Map map4 = mList.get(mList.size()-1);
			Map map3 = mList.get(mList.size()-2);
			Map map2 = mList.get(mList.size()-3);
			Map map1 = mList.get(mList.size()-4);
			
			float distance4ABC = getDistance(map4, map3);
			float distance4ABD = getDistance(map4, map2);
			float distance4ABE = getDistance(map4, map1);
			float distance3ABC = getDistance(map3, map2);
			float distance3ABD = getDistance(map3, map1);
			float distance2ABC = getDistance(map2, map1);
			if (distance4ABD < 0 || distance4ABE < 0) {
				return;
			}
			if (distance4ABD < 5 || distance4ABE < 5) {//小于5米 直接去掉
					mList.remove(mList.size()-1);
					mList.remove(mList.size()-1);
					mList.remove(mList.size()-1);
					return;
			} else if (distance4ABC > distance4ABD && distance4ABE > distance4ABD && distance4ABE > distance2ABC 
					&& distance3ABC > 50 && distance4ABC > 50) {
				mList.remove(mList.size()-1);
				mList.remove(mList.size()-1);
				mList.remove(mList.size()-1);
				return;
			}
		} 
		// With five points, the newest one lying within 5 m of the third-, fourth- or fifth-last
		// point removes the last four.
		if (mList.size() >= 5 ) {
			Map map5 = mList.get(mList.size()-1);
			Map map4 = mList.get(mList.size()-2);
			Map map3 = mList.get(mList.size()-3);
			Map map2 = mList.get(mList.size()-4);
			Map map1 = mList.get(mList.size()-5);
			
			float distance5ABC = getDistance(map5, map4);
			float distance5ABD = getDistance(map5, map3);
			float distance5ABE = getDistance(map5, map2);
			float distance5ABF = getDistance(map5, map1);
			if (distance5ABD < 0 || distance5ABE < 0 || distance5ABF < 0) {
				return;
			}
			
			if (distance5ABD < 5 || distance5ABE < 5 || distance5ABF < 5) {//小于5米 直接去掉
					mList.remove(mList.size()-1);
					mList.remove(mList.size()-1);
					mList.remove(mList.size()-1);
					mList.remove(mList.size()-1);
			}
		}
        } catch(Exception e) {
            
        }
	}
	
	/**
	 * Returns straight-line metres between the two points. It returns -1 when either map is null
	 * or a coordinate is missing or not a Double, because the failed unboxing or cast is caught.
	 */
	public float getDistance(Map map1 ,Map map2) {
		try {
			if (map2 == null || map1 == null) {
				return -1;
			}
			double lat2 = (Double) map2.get("lat");
			double lon2 = (Double) map2.get("lon");
			double lat1 = (Double) map1.get("lat");
			double lon1 = (Double) map1.get("lon");
			return AMapUtils.calculateLineDistance(new LatLng(lat2, lon2), new LatLng(lat1, lon1));
		} catch (Exception e) {
			return -1;
		}

	}
	
}
