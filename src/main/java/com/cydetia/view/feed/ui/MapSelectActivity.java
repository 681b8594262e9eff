/*
 * Lets the user pick a place on a map and returns it to the caller as the "location" result extra.
 * An AMap view is used unless Google Play services are available or the starting point lies
 * outside AMap data coverage, in which case a Google map view is shown. On the AMap path, each
 * camera move (or a fixed marker in trimming mode) starts a paged POI search: doSearchQuery starts
 * it, onPoiSearched fills poiItemList, and resetNull and onLoad update the list and hint view. The
 * last known location is shared through the DJCacheUtil cache, which setUpMap, onLocationChanged,
 * onPoiSearched and onMapReady all read or write.
 */
package com.cydetia.view.feed.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.feed.adapter.PoiItemAdapter;
import com.cydetia.view.feed.callback.IMapChoosedCallBack;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 地图选择点对比
 */
public class MapSelectActivity extends BaseTopActivity implements PoiSearch.OnPoiSearchListener, LocationSource,
                AMapLocationListener, OnMapReadyCallback {

        // 地图
        private AMap                           aMap;
        /**
         * AMap view. Its lifecycle calls are forwarded from this activity's onCreate, onResume,
         * onPause, onSaveInstanceState and onDestroy.
         */
        private com.amap.api.maps.MapView      mapView;
        /**
         * Set by activate and cleared by deactivate and onDestroy; onLocationChanged ignores every
         * fix while it is null.
         */
        private LocationSource.OnLocationChangedListener mListener;
        /**
         * Created lazily in activate and destroyed in deactivate, so each pause and re-activation
         * builds a fresh client.
         */
        private AMapLocationClient             mlocationClient;
        private AMapLocationClientOption       mLocationOption;

        // 搜索
        private PoiItemAdapter                 poiAdapter;
        private MUListView                     resultList;
        private RelativeLayout                 searchRL;
        /**
         * The same list instance is handed to poiAdapter in findView, so every change must be
         * followed by notifyDataSetChanged.
         */
        private List<PoiItem>                  poiItemList;
        private PoiSearch                      poiSearch;
        /**
         * Query of the search in progress; onLoadMore reuses it with the next page number, so
         * extra pages keep the same centre and radius.
         */
        private com.amap.api.services.poisearch.PoiSearch.Query query;
        /**
         * Zero-based page index, reset to 0 by doSearchQuery and incremented by onLoadMore.
         */
        private int                            currentPage;
        /**
         * Draggable marker, only placed when the preset turns on site trimming.
         */
        private Marker                         currentMarker;
        /**
         * Centre of the most recent search; the hint view's reload reruns the search around it.
         */
        private LatLng                         currentTarget;

        // 拦截和定位
        private HintView                       hintView;
        private ImageView                      iv_location;

        // hearder
        private MLocation                      location;
        private View                           my_location;

        // topicPreset
        private TopicPreset                    topicPreset;

        private GoogleMap                      mGoogleMap;
        /**
         * Google map view, shown instead of mapView in the cases decided in findView; it needs the
         * same lifecycle forwarding as mapView.
         */
        private MapView                        mMapView;

        // 判断是否是在国内（true在国内，false在国外）
        private Boolean                        isInChina;

        @SuppressWarnings("deprecation")
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Both map views are dereferenced directly here, so they must already be bound
                // from the layout when this line runs.
                mMapView.onCreate(savedInstanceState);// 此方法必须重写
                mapView.onCreate(savedInstanceState);// 此方法必须重写
        }

        @Override
        protected void loadLayout() {
                setContentView(R.layout.activity_map_select);
                setSwipeBackEnable(false);
                topbarView.setLeftImage(R.drawable.button_close);

                // An absent or blank "title" extra falls back to the default location title.
                String title = getIntent().getStringExtra("title");
                if (StringUtil.isBlank(title))
                {
                        title = this.getResources().getString(R.string.title_location);
                }
                topbarView.setTitle(title);

                // findView and initHeader both read topicPreset, so it has to be set before they
                // run.
                topicPreset = (TopicPreset)getIntent().getSerializableExtra("topicPreset");

        }

        @Override
        protected void findView() {

                searchRL = (RelativeLayout)findViewById(R.id.searchRL);
                mapView = (com.amap.api.maps.MapView)findViewById(R.id.mapView);
                iv_location = (ImageView)findViewById(R.id.iv_location);
                resultList = (MUListView)findViewById(R.id.resultList);
                // Load-more stays off until onPoiSearched receives a full page.
                resultList.setPullLoadEnable(false);

                my_location = (View)findViewById(R.id.my_location);
                hintView = (HintView)findViewById(R.id.hint_view);
                hintView.setBlankIconAndText(R.string.icon_pos, getResources().getString(R.string.map_select_get_info_no));

                // Reads the "location" extra and may add a header row above the POI results.
                initHeader();

                poiItemList = new ArrayList<PoiItem>();
                poiAdapter = new PoiItemAdapter(this, poiItemList, new MapSelectLisener());
                resultList.setAdapter(poiAdapter);

                // Must run before the visibility branch below, because setUpMap is what gives
                // isInChina a value.
                init();

                if (topicPreset != null && topicPreset.getOpenSiteTrimming()) {
                        iv_location.setVisibility(View.GONE);
                }

                mMapView = (MapView)findViewById(R.id.googlemapview);
                // 判断是否支持GoogleMap

                if (PhoneUtil.GoogleApiAvailability(mContext)) {
                        mapView.setVisibility(View.GONE);
                        iv_location.setVisibility(View.GONE);
                        my_location.setVisibility(View.GONE);
                        mMapView.setVisibility(View.VISIBLE);
                        mMapView.getMapAsync(this);
                }
                else {
                        // isInChina is a Boolean object that is set only in setUpMap, and only
                        // when a location is passed in or cached. If neither exists it is still
                        // null at this point, and the AMap view is shown.
                        if(isInChina == null || isInChina){
                                mapView.setVisibility(View.VISIBLE);
                                iv_location.setVisibility(View.VISIBLE);
                                my_location.setVisibility(View.VISIBLE);
                                mMapView.setVisibility(View.GONE);
                        }else {
                                mapView.setVisibility(View.GONE);
                                iv_location.setVisibility(View.GONE);
                                my_location.setVisibility(View.GONE);
                                mMapView.setVisibility(View.VISIBLE);
                                mMapView.getMapAsync(this);
                        }

                }
        }

        /**
         * Only when a location was passed in and trimming is off does this add a right topbar
         * action and a header row showing the current location; tapping that row finishes without
         * setting a result.
         */
        private void initHeader() {
                location = (MLocation)getIntent().getSerializableExtra("location");
                if (location != null) {
                        if (topicPreset == null || !topicPreset.getOpenSiteTrimming()) {
                                topbarView.setRightTV(getResources().getString(R.string.map_select_delete_location));
                                // The click reaches onClickEvent with the topbar_right id.
                                topbarView.setRightClickListener(this);

                                // 加载顶部定位的view
                                View view = View.inflate(mContext, R.layout.adapter_poi, null);
                                TextView poi_name = (TextView)view.findViewById(R.id.poi_name);
                                TextView poi_detail = (TextView)view.findViewById(R.id.poi_detail);
                                IconView pos_selected = (IconView)view.findViewById(R.id.poi_selected);
                                poi_name
                                                .setText(getResources().getString(R.string.map_select_already_location)
                                                                + location.getName());
                                poi_detail.setText(location.getAddr());
                                pos_selected.setVisibility(View.VISIBLE);
                                view.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                                finish();
                                        }
                                });
                                resultList.addHeaderView(view);
                        }
                }
        }

        /**
         * 初始化AMap对象
         */
        private void init() {

                // The guard means the map is fetched, zoomed to level 15 and configured only once.
                if (aMap == null) {
                        aMap = mapView.getMap();
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                        setUpMap();
                }
        }

        /**
         * 设置一些amap的属性
         */
        private void setUpMap() {
                // This activity supplies location fixes to the map through activate and
                // deactivate.
                aMap.setLocationSource(this);
                aMap.getUiSettings().setMyLocationButtonEnabled(false);
                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.getUiSettings().setLogoPosition(2);
                if (location != null) {
                        // This result decides in findView whether the AMap view stays visible; a
                        // non-numeric latitude or longitude string makes parseDouble throw here.
                        isInChina = CoordinateConverter.isAMapDataAvailable(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLon()));
                        // The location layer stays off, so no location client is started; the map
                        // centres on the passed-in point instead.
                        aMap.setMyLocationEnabled(false);
                        LatLng latLng = new LatLng(Double.parseDouble(location.getLat()), Double
                                        .parseDouble(location.getLon()));
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        if (topicPreset != null && topicPreset.getOpenSiteTrimming()) {
                                // 保存地理位置，用来加载列表
                                DJCacheUtil.keepLocation(mContext, location);
                                // The cache write just above has to come before doSearchQuery,
                                // because in trimming mode onPoiSearched compares the search
                                // centre with the cached location and drops any result that does
                                // not match it.
                                currentMarker = aMap.addMarker(new MarkerOptions()
                                                .position(latLng)
                                                .icon(BitmapDescriptorFactory
                                                                .fromResource(R.drawable.icon_location)).draggable(true));
                                currentMarker.showInfoWindow();
                                doSearchQuery(latLng);
                        }
                } else {
                        // Turning the location layer on makes AMap call activate, which starts the
                        // location client.
                        aMap.setMyLocationEnabled(true);
                        MLocation mLoc = DJCacheUtil.readLocation(mContext);
                        if (mLoc != null) {
                                LatLng latLng = new LatLng(NumberParser.parseDouble(mLoc.getLat()),
                                                NumberParser.parseDouble(mLoc.getLon()));
                                // With no location passed in, the cached location decides
                                // isInChina; with no cache either, isInChina stays null.
                                isInChina = CoordinateConverter.isAMapDataAvailable(latLng.latitude, latLng.longitude);
                                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        }
                }
        }

        @Override
        protected void setListener() {

                searchRL.setOnClickListener(this);
                topbarView.setLeftClickListener(this);
                // After each pan or zoom finishes, a new search runs around the camera centre,
                // except in trimming mode, where the results stay tied to the marker.
                aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

                        @Override
                        public void onCameraChangeFinish(CameraPosition position) {

                                if (topicPreset != null && topicPreset.getOpenSiteTrimming()) {
                                        return;
                                }
                                // 搜索
                                LatLng latLng = aMap.getCameraPosition().target;
                                doSearchQuery(latLng);
                        }

                        @Override
                        public void onCameraChange(CameraPosition position) {

                        }
                });
                my_location.setOnClickListener(this);
                hintView.setReloadListener(new ReloadListener() {

                        @Override
                        public void reloadData() {

                                // A reload before any search has run does nothing, because
                                // currentTarget is still null.
                                if (currentTarget != null) {
                                        doSearchQuery(currentTarget);
                                }
                        }
                });
                resultList.setXListViewListener(new MUListView.IXListViewListener() {

                        @Override
                        public void onLoadMore() {

                                // Advances the page on the existing search object, so the bound
                                // stays the same; onPoiSearched appends results for pages after 0.
                                if (query != null) {
                                        currentPage++;
                                        query.setPageNum(currentPage);// 设置查询第几页
                                        poiSearch.searchPOIAsyn();
                                }
                        }
                });
        }

        @Override
        protected void processLogic() {}

        @Override
        protected void onClickEvent(View v) {

                Intent intent;
                switch (v.getId()) {
                        // Opens the search screen at the current camera position; request code 28
                        // is matched in onActivityResult.
                        case R.id.searchRL:

                                intent = new Intent(mContext, MapSearchActivity.class);
                                intent.putExtra("cameraPosition", aMap.getCameraPosition());
                                if (topicPreset != null) {
                                        intent.putExtra("topicPreset", topicPreset);
                                }
                                startActivityForResult(intent, 28);
                                break;
                        case R.id.topbar_left:
                                finish();
                                break;
                        // Returns RESULT_OK with no data intent, unlike a list pick, which adds a
                        // "location" extra; the caller can tell the two apart by that.
                        case R.id.topbar_right:

                                setResult(RESULT_OK);
                                finish();
                                break;
                        case R.id.my_location:

                                // If the location layer is on and a fix exists, the camera moves
                                // there and searches; with no fix yet, the layer is restarted and
                                // a prompt is shown.
                                if (aMap.isMyLocationEnabled()) {
                                        Location location = aMap.getMyLocation();
                                        if (location != null) {
                                                LatLng latLng = new LatLng(location.getLatitude(), location
                                                                .getLongitude());
                                                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                                                doSearchQuery(latLng);
                                        } else {
                                                // Switching the layer off and on again makes AMap
                                                // deactivate and then re-activate this source,
                                                // restarting the location client.
                                                aMap.setMyLocationEnabled(false);
                                                aMap.setMyLocationEnabled(true);
                                                aMap.getUiSettings().setMyLocationButtonEnabled(false);
                                                // The prompt's only action dismisses it and closes
                                                // the whole screen.
                                                this.showConfirmPrompt(
                                                                getResources().getString(R.string.alert_title_propmpt),
                                                                getResources().getString(R.string.pawer_ban_please_open),
                                                                "",
                                                                null,
                                                                getResources().getString(R.string.btn_goback),
                                                                new DialogInterface.OnClickListener() {

                                                                        @Override
                                                                        public void onClick(DialogInterface dialog,
                                                                                        int which) {
                                                                                dialog.dismiss();
                                                                                finish();
                                                                        }
                                                                });
                                        }
                                } else {
                                        // Enabling the layer triggers activate; the map button is
                                        // hidden again because this screen uses its own
                                        // my_location view.
                                        aMap.setMyLocationEnabled(true);
                                        aMap.getUiSettings().setMyLocationButtonEnabled(false);
                                }
                                break;
                }
        }

        @Override
        public void onPoiItemSearched(PoiItem arg0, int arg1) {}

        /**
         * 开始进行poi搜索
         */
        protected void doSearchQuery(LatLng latLng) {

                // Every new search clears the old results at once, so stale items are never shown
                // under a new centre. The list stays hidden and the hint is set to state 3 until
                // onPoiSearched runs.
                resultList.setVisibility(View.GONE);
                currentTarget = latLng;
                hintView.setState(3);
                poiItemList.clear();
                poiAdapter.notifyDataSetChanged();
                resultList.setPullLoadEnable(false);
                aMap.setOnMapClickListener(null);
                // Page 0 plus a fresh query here let onPoiSearched know, through currentPage, that
                // it should replace the list rather than append.
                currentPage = 0;
                // Keyword, category and city are all empty, so only the search bound below limits
                // the results.
                query = new PoiSearch.Query("", "", "");
                // The page size of 20 matches the size == 20 check in onPoiSearched that turns
                // load-more on.
                query.setPageSize(20);
                query.setPageNum(currentPage);// 设置查询第几页
                LatLonPoint lp = new LatLonPoint(latLng.latitude, latLng.longitude);
                poiSearch = new PoiSearch(this, query);
                poiSearch.setOnPoiSearchListener(this);

                // 设置搜索区域的中心点以及区域半径
                int range = 2000;
                // The preset's trimming range replaces the default radius of 2000 when it is not
                // blank; a value Integer.valueOf cannot parse throws NumberFormatException.
                if(topicPreset != null && StringUtil.isNotBlank(topicPreset.getTrimmingRange())){
                        range = Integer.valueOf(topicPreset.getTrimmingRange());
                }
                poiSearch.setBound(new PoiSearch.SearchBound(lp, range, true));
                poiSearch.searchPOIAsyn();// 异步搜索
        }

        @Override
        protected void onResume() {
                super.onResume();
                // Both map views get every lifecycle call, whichever one is visible.
                mapView.onResume();
                mMapView.onResume();
        }

        @Override
        protected void onPause() {
                super.onPause();
                mapView.onPause();
                mMapView.onPause();
                // Stopping location here means no fixes arrive while paused; the client is rebuilt
                // when the map activates the source again.
                deactivate();
        }

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
                // A fix with a non-zero error code is ignored, and so is any fix that arrives
                // after deactivate.
                if (mListener != null && amapLocation != null) {
                        if (amapLocation != null && amapLocation.getErrorCode() == 0) {

                                MLocation locationData = new MLocation();
                                locationData.setGpsTimestamp(new StringBuilder()
                                                .append(DateUtil.getDateYMDHMSS(new Date(amapLocation.getTime())))
                                                .toString());
                                locationData.setLat(String.valueOf(amapLocation.getLatitude()));
                                locationData.setLon(String.valueOf(amapLocation.getLongitude()));
                                locationData.setName(amapLocation.getPoiName());
                                StringBuilder addrBuilder = new StringBuilder();
                                if (amapLocation.getAddress() != null) {
                                        addrBuilder.append(amapLocation.getAddress());
                                }

                                locationData.setAddr(addrBuilder.toString());

                                MLocation cacheLoc = DJCacheUtil.readLocation(mContext);
                                // With nothing cached yet, the first good fix centres the camera;
                                // this happens before the fix is cached below.
                                if (cacheLoc == null) {
                                        // 第一次获取，默认加载
                                        LatLng latLng = new LatLng(NumberParser.parseDouble(locationData.getLat()),
                                                        NumberParser.parseDouble(locationData.getLon()));
                                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                                }

                                if (topicPreset != null && topicPreset.getOpenSiteTrimming()) {
                                        // Latitude and longitude are compared as the strings
                                        // produced by String.valueOf on the doubles. In trimming
                                        // mode, a changed position replaces the marker, re-caches
                                        // and searches again; an unchanged position, or no cache
                                        // at all, only caches it.
                                        if (cacheLoc != null
                                                        && (!locationData.getLat().equals(cacheLoc.getLat()) || !locationData
                                                                        .getLon().equals(cacheLoc.getLon()))) {
                                                LatLng latLng = new LatLng(Double.parseDouble(locationData.getLat()),
                                                                Double.parseDouble(locationData.getLon()));
                                                if (currentMarker != null) {
                                                        currentMarker.remove();
                                                }
                                                currentMarker = aMap.addMarker(new MarkerOptions()
                                                                .position(latLng)
                                                                .icon(BitmapDescriptorFactory
                                                                                .fromResource(R.drawable.icon_location))
                                                                .draggable(true));
                                                currentMarker.showInfoWindow();
                                                // 保存地理位置，用来加载列表
                                                DJCacheUtil.keepLocation(mContext, locationData);
                                                doSearchQuery(latLng);
                                        } else {
                                                DJCacheUtil.keepLocation(mContext, locationData);
                                        }

                                } else {
                                        // Outside trimming mode, each fix only refreshes the
                                        // cache; searches there follow camera moves instead.
                                        DJCacheUtil.keepLocation(mContext, locationData);
                                }

                                // The city of each good fix is cached under the "currentCity" key.
                                DJCacheUtil.keep("currentCity", amapLocation.getCity());
                                // Passing the fix on is what draws the user's position on the map.
                                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                        } else {
                                return;
                        }
                }
        }

        @Override
        public void activate(LocationSource.OnLocationChangedListener listener) {
                // The listener is replaced on every call, but the client is created and started
                // only when none exists.
                mListener = listener;
                if (mlocationClient == null) {
                        mlocationClient = new AMapLocationClient(this);
                        mLocationOption = new AMapLocationClientOption();
                        // 设置定位监听
                        mlocationClient.setLocationListener(this);
                        // 设置定位间隔
                        mLocationOption.setInterval(5);
                        // 设置高精度的定位模式
                        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                        // 设置定位参数
                        mlocationClient.setLocationOption(mLocationOption);
                        mlocationClient.startLocation();
                }
        }

        /**
         * 方法必须重写
         */
        @Override
        public void deactivate() {
                // Clearing mListener first makes any late fix a no-op in onLocationChanged.
                mListener = null;
                if (mlocationClient != null) {
                        mlocationClient.stopLocation();
                        mlocationClient.onDestroy();
                }
                mlocationClient = null;
        }

        /**
         * 方法必须重写
         */
        @Override
        protected void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
                // Only the AMap view's state is saved here; the Google view is saved in the
                // two-argument overload at the end of the class.
                mapView.onSaveInstanceState(outState);
        }

        /**
         * 方法必须重写
         */
        @Override
        protected void onDestroy() {
                super.onDestroy();
                // The same teardown as deactivate is repeated after destroying both map views.
                mapView.onDestroy();
                mMapView.onDestroy();
                mListener = null;
                if (mlocationClient != null) {
                        mlocationClient.stopLocation();
                        mlocationClient.onDestroy();
                }
                mlocationClient = null;
        }

        @Override
        public void onPoiSearched(PoiResult searchResult, int rCode) {
                try {
                        LatLng currentTarget;
                        // Any code other than 1000 counts as a failure: a toast is shown and the
                        // hint goes to state 2, and the list is left as it was.
                        if (rCode == 1000) {
                                if (searchResult != null && searchResult.getPois() != null) {
                                        // In trimming mode the expected centre is the cached
                                        // location; otherwise it is the camera target at the
                                        // moment the result arrives.
                                        if (topicPreset != null && topicPreset.getOpenSiteTrimming()) {
                                                MLocation currentLocation = DJCacheUtil.readLocation(mContext);
                                                currentTarget = new LatLng(Double.parseDouble(currentLocation
                                                                .getLat()), Double.parseDouble(currentLocation.getLon()));
                                        } else {
                                                currentTarget = aMap.getCameraPosition().target;
                                        }
                                        LatLonPoint latLonPoint = poiSearch.getBound().getCenter();
                                        // Drops results that no longer match the expected centre.
                                        // Example: a search starts at point A, the camera moves to
                                        // B before the reply, so A is not equal to B and the reply
                                        // is ignored, with no list or hint update.
                                        if (currentTarget.latitude != latLonPoint.getLatitude()
                                                        || currentTarget.longitude != latLonPoint.getLongitude()) {
                                                return;
                                        }
                                        // Page 0 replaces the list; later pages append. Example:
                                        // 20 items on page 0, then 20 more on page 1, gives 40.
                                        if (currentPage == 0) {
                                                poiItemList.clear();
                                        }

                                        // Only a full page of 20 suggests more results may exist;
                                        // 13 results, for example, turn load-more off.
                                        if (searchResult.getPois().size() == 20) {
                                                resultList.setPullLoadEnable(true);
                                        } else {
                                                resultList.setPullLoadEnable(false);
                                        }
                                        poiItemList.addAll(searchResult.getPois());
                                        poiAdapter.notifyDataSetChanged();
                                } else {
                                        resultList.setPullLoadEnable(false);
                                        ToastUtil.showMessage(mContext, this.getResources().getString(
                                                        R.string.map_select_no_more_data));
                                }
                                // Shows the list when it has items, and otherwise the hint in
                                // state 1; then ends the list's load-more spinner.
                                resetNull();
                                onLoad();
                        } else {
                                ToastUtil.showMessage(mContext, this.getResources().getString(
                                                R.string.map_select_get_data_failed));
                                hintView.setState(2);
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * Ends the list's load-more state; the null check guards against a list that was never
         * bound.
         */
        private void onLoad() {

                if (resultList == null) {
                        return;
                }
                resultList.stopLoadMore();
        }

        private void resetNull() {

                // The results list and the hint view are always shown one at a time, switched on
                // whether poiItemList is null or empty.
                if (poiItemList == null || poiItemList.size() == 0) {
                        resultList.setVisibility(View.GONE);
                        hintView.setVisibility(View.VISIBLE);
                        hintView.setState(1);
                } else {
                        resultList.setVisibility(View.VISIBLE);
                        hintView.setVisibility(View.GONE);
                }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {

                // Only a successful result from the search screen started with request code 28 is
                // forwarded as this screen's own result before closing; cancels are ignored.
                if (requestCode == 28 && resultCode == RESULT_OK && data != null) {
                        try {
                                setResult(resultCode, data);
                                finish();
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        }

        @Override
        public String getTagName() {
                return "Option";
        }

        @Override
        public String getPageID() {
                return "Map";
        }

        /**
         * Callback given to PoiItemAdapter; picking an item returns it at once.
         */
        public class MapSelectLisener implements IMapChoosedCallBack {

                @Override
                public void onChoosed(MLocation location) {

                        // The launching intent is reused as the result data, so its other extras
                        // go back along with the chosen "location".
                        Intent data = getIntent();
                        data.putExtra("location", location);
                        setResult(RESULT_OK, data);
                        finish();
                }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
                // The Google map path shows a marker at the passed-in location or, failing that,
                // the cached one; only the cached case also fills the list.
                mGoogleMap = googleMap;
                // Read again from the intent because this path does not rely on initHeader's copy.
                location = (MLocation)getIntent().getSerializableExtra("location");

                if (location != null) {
                        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(
                                        Double.valueOf(location.getLat()), Double.valueOf(location.getLon()));
                        mGoogleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(
                                        new com.google.android.gms.maps.model.LatLng(Double.valueOf(location.getLat()),
                                                        Double.valueOf(location.getLon()))));
                        // Zoom level 17 is used here, against 15 on the AMap side.
                        mGoogleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 17));
                }
                else {
                        // With no location passed in, the cached location is used. If it is
                        // null, there is nothing to show yet.
                        MLocation locationCache = DJCacheUtil.readLocation(mContext);
                        // With neither a passed-in nor a cached location, the map keeps its
                        // default view and the list stays empty.
                        if (locationCache == null) {
                                return;
                        }
                        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(
                                        Double.valueOf(locationCache.getLat()), Double.valueOf(locationCache
                                                        .getLon()));
                        mGoogleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(
                                        new com.google.android.gms.maps.model.LatLng(Double.valueOf(locationCache
                                                        .getLat()), Double.valueOf(locationCache.getLon()))));
                        mGoogleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 17));

                        List<Address> addList = null; // 逆地理编码：根据指定经纬度返回地址信息
                        // 根据经纬度返回相应的位置
                        Geocoder ge = new Geocoder(this);
                        try {
                                // Reverse geocoding asks for at most 2 addresses, and only the
                                // first is used; an IOException leaves addList null, which the
                                // check below turns into an early return.
                                addList = ge.getFromLocation(Double.valueOf(locationCache.getLat()), Double
                                                .valueOf(locationCache.getLon()), 2);
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                        if (addList == null || addList.isEmpty()) {
                                return;
                        }
                        Address add = addList.get(0);
                        // 数据初始化
                        LatLonPoint latLonPoint = new LatLonPoint(add.getLatitude(), add.getLongitude());
                        PoiItem poiItem = new PoiItem(add.getPostalCode(), latLonPoint, add.getAddressLine(0),
                                        add.getAddressLine(0));
                        // The list is replaced by this single item, then resetNull and onLoad
                        // update the views as after a POI search.
                        poiItemList.clear();
                        poiItemList.add(poiItem);
                        poiAdapter.notifyDataSetChanged();
                        resetNull();
                        onLoad();
                }

        }

        @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Only the Google view's state is saved in this overload.
        mMapView.onSaveInstanceState(outState);
    }
}
