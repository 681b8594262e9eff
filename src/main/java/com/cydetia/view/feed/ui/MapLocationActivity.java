/*
 * Lets the user pick a location on an AMap map and returns it to the caller as the "location"
 * extra. If the caller passes a "location" extra, a marker is placed there and locationChosen is
 * set. Otherwise each successful fix from the location client builds a new MLocation, caches it,
 * moves the marker and updates the description text. Registering this activity as the map's
 * LocationSource makes the map drive activate()/deactivate(), and onPause also calls deactivate()
 * to stop the client. The modify button opens MapSelectActivity with request code 28; its result
 * replaces location and blocks later fixes from overwriting it.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.amap.api.maps.model.MyLocationStyle;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.NumberParser;
import com.drarenor.img.cloud.alibaba.R;

import java.util.Date;

/**
 * <p>
 * 高德地图
 */
public class MapLocationActivity extends BaseTopActivity implements LocationSource, AMapLocationListener {

    private MapView mapView;
    private AMap aMap; // 地图控制器对象
    private MLocation location;
    /**
     * When true, fixes from the location client only refresh the blue dot and the cached city;
     * they never replace location.
     */
    private boolean locationChosen; // 地址由外部传入或经修正选定
    private Button button_confirm; // 确认选址按钮
    private TopicPreset topicPreset;
    private Button bt_lbsModify; //地址修正按钮
    private TextView tv_lbs_des; //地址描述

    private LocationSource.OnLocationChangedListener mListener;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private View my_location;
    /**
     * Holds at most one marker; onLocationChanged destroys the previous one before adding a new
     * one.
     */
    private Marker currentMarker; // 当前中心点标识
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

    /**
     * 方法必须重写：保持mapView的生命周期
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is read right after super.onCreate, so findView must already have assigned it or
        // this throws NullPointerException.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_map_location);
        topbarView.setLeftImage(R.drawable.button_close);
        topbarView.setTitle(getResources().getString(R.string.title_location));
        location = (MLocation) this.getIntent().getSerializableExtra("location");
        // A passed-in location counts as already chosen, so live fixes will not overwrite it.
        locationChosen = location != null;
        topicPreset = (TopicPreset) this.getIntent().getSerializableExtra("topicPreset");
    }

    @Override
    protected void findView() {
        mapView = (MapView) findViewById(R.id.mapView);
        button_confirm = (Button) findViewById(R.id.button_confirm);
        my_location = findViewById(R.id.my_location);
        tv_lbs_des = (TextView) findViewById(R.id.tv_lbs_des);
        bt_lbsModify = (Button) findViewById(R.id.bt_lbsModify);
        GradientDrawable gradientDrawableLb = (GradientDrawable) bt_lbsModify.getBackground();
        // The cast assumes the button background is a GradientDrawable; the fill is tinted with
        // the theme title colour, falling back to color_fe8932.
        gradientDrawableLb.setColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.color_fe8932));
        GradientDrawable gradientDrawable = (GradientDrawable) button_confirm.getBackground();
        gradientDrawable.setColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.color_fe8932));
        // Runs after the views are found because setUpMap writes to tv_lbs_des.
        init();
        // The modify button is made visible only when a preset exists and enables site trimming.
        if (topicPreset != null && topicPreset.getOpenSiteTrimming()) {
            bt_lbsModify.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check makes map setup run once even if init is called again.
        if (aMap == null) {
            aMap = mapView.getMap();
            if (location != null) {
                // Lat and lon are stored as strings; a non-numeric value makes parseDouble throw
                // NumberFormatException.
                LatLng latLng = new LatLng(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLon()));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20));
            } else {
                // Without a location only the zoom is set; setUpMap centres the map on the cached
                // fix if there is one.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(20));
            }
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));// 设置小蓝点的图标
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);

        // Together with setLocationSource(this), this makes the map call activate() on this
        // activity, which starts the location client.
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // 设置定位监听
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);//设置默认缩放按钮是否显示
        aMap.getUiSettings().setLogoPosition(2);// 设置logo显示位置

        if (location != null) {
            aMap.setMyLocationEnabled(true);
            LatLng markerLocation = new LatLng(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLon()));
            // 显示当前锚点
            currentMarker = aMap.addMarker(new MarkerOptions().position(markerLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location)).draggable(true));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(markerLocation));
            currentMarker.showInfoWindow();
            tv_lbs_des.setText(location.getName() + location.getAddr());
        } else {
            // 显示蓝色的定位点
            aMap.setMyLocationEnabled(true);
            // 地图中心为获取缓存中的位置信息
            MLocation mLocation = DJCacheUtil.readLocation(mContext);
            if (mLocation != null) {
                LatLng mlocationLatLng = new LatLng(NumberParser.parseDouble(mLocation.getLat()), NumberParser.parseDouble(mLocation.getLon()));
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(mlocationLatLng));
            }
        }
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        button_confirm.setOnClickListener(this);
        my_location.setOnClickListener(this);
        bt_lbsModify.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    /**
     * 点击事件
     */
    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                MapLocationActivity.this.finish();
                break;
            // Closes with RESULT_OK but attaches no location.
            case R.id.topbar_right:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.button_confirm: // 确认选址
                // location stays null until a first successful fix or a pick from
                // MapSelectActivity, so confirming before that only shows a toast.
                if (location == null) {
                    ToastUtil.showMessage(mContext, getResources().getString(R.string.processing_locating));
                    return;
                }
                // The launching intent is reused as the result carrier, so the caller gets back
                // its own extras plus the current location.
                Intent intent = getIntent();
                intent.putExtra("location", location);
                setResult(RESULT_OK, intent); //通过RESULT_OK将结果通知给调用者
                finish();
                break;
            case R.id.my_location: // 定位当前位置

                // getMyLocation is null before the first fix; in that case my-location is
                // re-enabled so locating carries on.
                if (null != aMap.getMyLocation()) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude())));
                } else {
                    aMap.setMyLocationEnabled(true);
                    aMap.getUiSettings().setMyLocationButtonEnabled(false);
                }

                break;
            case R.id.bt_lbsModify:  // 跳转至选址列表页面
                Intent searchIntent = new Intent();
                searchIntent.setClass(mContext, MapSelectActivity.class);
                if (location != null) {
                    searchIntent.putExtra("location", location);
                }
                if (topicPreset != null) {
                    searchIntent.putExtra("topicPreset", topicPreset);
                }
                searchIntent.putExtra("title", getResources().getString(R.string.lbsModify));
                // Request code 28 is the value onActivityResult checks for.
                startActivityForResult(searchIntent, 28);
                break;
        }
    }



    /**
     * 方法必须重写：保持mapView的生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写：保持mapView的生命周期
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopping here releases the client while paused; because deactivate nulls
        // mlocationClient, a later activate() builds a fresh one.
        deactivate();
    }

    /**
     * 方法必须重写：保存地图状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写：保持mapView的生命周期
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // A client is created only when none exists, so repeated activate() calls never start a
        // second client.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位时间间隔
            mLocationOption.setInterval(5);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位，停止时在deactivate()中调用stopLocation()和onDestroy()
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged drop any fix that arrives after stopping.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 marks a successful fix; failed fixes are ignored without feedback.
        if (mListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统蓝色小圆点
                // The city is still cached in this branch so MapSearchActivity can use it as its
                // search region.
                if (locationChosen) {
                    DJCacheUtil.keep("currentCity", amapLocation.getCity());
                    return;
                }
                // 解析地址位置
                location = new MLocation();
                // The source value "1" and the fixed flag mark this MLocation as coming from an
                // AMap fix rather than a manual pick.
                location.setFrom("1");// 地址信息来源来自高德地图
                location.setFixed(true);// 标注是否被定位
                location.setGpsTimestamp(DateUtil.getDateYMDHMSS(new Date(amapLocation.getTime())) + "");
                location.setLat(String.valueOf(amapLocation.getLatitude()));// 纬度信息
                location.setLon(String.valueOf(amapLocation.getLongitude()));// 经度信息
                location.setName(amapLocation.getPoiName());// 名称
                StringBuilder addr = new StringBuilder();
                // A null address becomes an empty string rather than being stored as null.
                if (amapLocation.getAddress() != null) {
                    addr.append(amapLocation.getAddress());
                }
                location.setAddr(addr.toString());
                //  缓存地址位置
                DJCacheUtil.keepLocation(mContext, location);

                // 如果存在先销毁
                if (currentMarker != null) {
                    currentMarker.destroy();
                }
                LatLng markerLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // 显示当前中心点位置
                currentMarker = aMap.addMarker(new MarkerOptions().position(markerLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location)).draggable(true));
                // 地址信息展示至卡片
                currentMarker.showInfoWindow();
                tv_lbs_des.setText(location.getName() + location.getAddr());
                // currentCity is read by MapSearchActivity.doSearchQuery as the POI search region.
                DJCacheUtil.keep("currentCity", amapLocation.getCity());
            }
        }
    }


    /**
     * 地址修正页面的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 28 that carries data is applied; cancelling leaves the
        // current location unchanged.
        if (requestCode == 28 && resultCode == RESULT_OK && data != null) {
            try {
                location = (MLocation) data.getSerializableExtra("location");
                // locationChosen becomes true only if an MLocation came back, which stops later
                // fixes from replacing the pick.
                locationChosen = location != null;
                tv_lbs_des.setText(location.getName() + location.getAddr());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 必须实现：页面名称（标识当前页面的名称，提供给统计）
    @Override
    public String getPageID() {
        return "Map";
    }

    // 必须实现：件名称（标识当前按钮的名称，提供给统计）
    @Override
    public String getTagName() {
        return "Fixed";
    }




}
