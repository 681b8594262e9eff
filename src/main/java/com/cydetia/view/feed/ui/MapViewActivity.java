/*
 * Shows one place, passed in as a serialized MLocation, as a marker on an AMap map, with a custom
 * info window that can start navigation. loadLayout reads the intent extras into lat, lng,
 * location and needNav before findView builds the map, so the camera is centred on that point.
 * processLogic then adds the marker and opens its window. The device's own position is only looked
 * up after the my-location view is tapped: the map then calls activate, which starts a location
 * client. onPause calls deactivate, which stops that client and discards it.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.util.IntentUtil;
import com.drarenor.img.cloud.alibaba.R;

public class MapViewActivity extends BaseTopActivity implements LocationSource,
		AMapLocationListener, AMap.InfoWindowAdapter {
	private MapView mapView;
	private AMap aMap;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Stay 0.0 when no location extra arrives or parsing fails, so the map is then centred at
	 * latitude 0, longitude 0.
	 */
	private double lat = 0.000,lng = 0.000;
	private OnLocationChangedListener mListener;
	private View my_location;
	private MLocation location;
	private boolean needNav;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mapView is only assigned in findView, so it must already be non-null when this runs; the
		// map view needs the saved state passed on here.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_map_view);

		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(getResources().getString(
				R.string.title_location_info));
		// Defaults to true, so the navigation button is shown unless the caller passes
		// needNav=false.
		needNav = getIntent().getBooleanExtra("needNav",true);
		location = (MLocation)getIntent().getSerializableExtra("location");
		if (location!=null){
			try {
				// Both values share one try block; if the latitude parses but the longitude does
				// not, lat keeps its value while lng stays 0.0.
				lat=Double.parseDouble(location.getLat());
				lng=Double.parseDouble(location.getLon());
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void findView() {
		mapView = findViewById(R.id.mapView);
		my_location = findViewById(R.id.my_location);
		init();
	}

	private void init() {
		// The null check makes repeated calls keep the first map rather than setting it up again.
		if (aMap == null) {
			aMap = mapView.getMap();
			//设置地图缩放级别
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
			setUpMap();
			
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);// 是否显示缩放按钮
		aMap.getUiSettings().setLogoPosition(2);
		// With my-location off, the map does not ask this LocationSource for fixes until the
		// my-location view turns it on.
		aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
		
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));//设置中心点
		
		aMap.setInfoWindowAdapter(this);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		my_location.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;

		case R.id.my_location:
			// Turning my-location on makes the map call activate; the built-in button stays hidden
			// because the custom my_location view replaces it.
			if (!aMap.isMyLocationEnabled()) {
				aMap.setMyLocationEnabled(true);
				aMap.getUiSettings().setMyLocationButtonEnabled(false);
			}
			break;
		// The button_nav click arrives from the info window button, whose listener is set in
		// render.
		case R.id.button_nav:
			try {
				// Builds a geo URI such as geo:30.1,120.2?q=Name; if startActivity throws because
				// no app handles it, the catch opens a web map page instead.
				Uri uri = Uri.parse("geo:"+location.getLat()+","+location.getLon()+"?q="+location.getName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {//未安装高德地图时使用
				IntentUtil.openWeb(mContext,"http://mo.amap.com/?q="+location.getLat()+","+location.getLon()+"&name="+location.getName()+"&dev=0");
			}
			break;
		}

	}

	@Override
	protected void processLogic() {
		LatLng center = new LatLng(lat,lng);
		
		Marker marker = aMap.addMarker(new MarkerOptions()
		.position(center)
		.title(location.getName())
		.snippet(location.getAddr())
		.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_location))
		.draggable(true));
		// Opens the info window straight away, which makes the map call getInfoWindow for this
		// marker.
		marker.showInfoWindow();
	}

	@Override
	public String getPageID() {
		return "MapView";
	}
	
	@Override
	public String getTagName() {
		return super.getTagName();
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stopping location here means the next activate, after my-location is enabled again,
		// builds a fresh client.
		deactivate();
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// Reuses the running client when activate is called again, so only one client is ever
		// started at a time.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setInterval(-1);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
			// 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
			// 在定位结束后，在合适的生命周期调用onDestroy()方法
			// 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		// Clearing the reference lets activate create a new client the next time.
		mlocationClient = null;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (mListener != null && aMapLocation != null) {
			// Only fixes with error code 0 reach the map's listener; other fixes are dropped
			// without notice.
			if (aMapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
			}
		}
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Each call inflates a new view that serves as the whole info window, so getInfoContents
		// below is never relied on.
		View infoWindow = getLayoutInflater().inflate(
				R.layout.view_marker_info, null);
		render(marker, infoWindow);
		return infoWindow;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
	
	public void render(Marker marker, View view) {
		Button btn_nav = view.findViewById(R.id.button_nav);
		// Removes the button from the layout when the caller asked for no navigation.
		if (!needNav) btn_nav.setVisibility(View.GONE);
		TextView tv_locat_title = view.findViewById(R.id.location_title);
		TextView tv_locat_detail = view.findViewById(R.id.location_detail);
		tv_locat_title.setText(marker.getTitle());
		tv_locat_detail.setText(marker.getSnippet());
		btn_nav.setOnClickListener(this);
		// Only an exactly empty address hides the detail line; any other address value leaves it
		// visible.
		if ("".equals(location.getAddr())){
			tv_locat_detail.setVisibility(View.GONE);
		}
	}
}
