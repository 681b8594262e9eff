/*
 * Runs a keyword POI search with the AMap search service and lists the results in pages of 20;
 * tapping a result returns it to the caller as the "location" extra. doSearchQuery resets the list
 * and page and builds a new query limited to the cached city and, when a camera position was
 * passed, to a circle around it. onLoadMore reuses that query with the next page number.
 * onPoiSearched drops results whose query text no longer matches the search box, appends the rest,
 * and enables load-more only after a full page. currentPage is shared by these three methods and
 * is rolled back when a page fails to load.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.amap.api.maps.model.CameraPosition;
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
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.view.SearchView;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;

/**
 * <p>
 * 地图搜索
 */
public class MapSearchActivity extends CydetiaBaseActivity implements PoiSearch.OnPoiSearchListener {

    private SearchView searchView;
    private HintView hintView;
    private MUListView resultList;
    private ArrayList<PoiItem> poiItemList;
    private PoiItemAdapter poiAdapter;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Zero-based page index; doSearchQuery resets it, onLoadMore advances it, and onPoiSearched
     * rolls it back on failure.
     */
    private int currentPage = 0;
    private EditText search_et;
    private CameraPosition cameraPosition; // 地图中心位置
    private TopicPreset topicPreset;

    @Override
    public String getPageID() {
        return "MapSearch";
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_map_search);
        setCanLog(false);
        // This may be null, and then the search has no geographic bound beyond the city.
        cameraPosition = (CameraPosition) this.getIntent().getParcelableExtra("cameraPosition");
        topicPreset = (TopicPreset) this.getIntent().getSerializableExtra("topicPreset");
        poiItemList = new ArrayList<>();
    }

    protected void findView() {
        searchView = (SearchView) findViewById(R.id.searchView);
        search_et = (EditText) searchView.findViewById(R.id.search_et);
        hintView = (HintView) findViewById(R.id.hint_view);
        // Retry repeats the search with whatever text is currently in the box.
        hintView.setReloadListener(new ReloadListener() {
            @Override
            public void reloadData() {
                // 根据关键字进行检索
                doSearchQuery(search_et.getText().toString());
            }
        });
        resultList = (MUListView) findViewById(R.id.resultList);
        // Load-more stays off until onPoiSearched receives a full page.
        resultList.setPullLoadEnable(false);

    }

    protected void setListener() {

        // 搜索
        searchView.setOnSearchListener(new SearchView.OnSearchListener() {

            @Override
            public void onSearch(String key) {
                doSearchQuery(key);
            }

            // 监听取消搜索
            @Override
            public void onCancel() {
                MapSearchActivity.this.finish();
            }
        });

        // 分页加载
        resultList.setXListViewListener(new MUListView.IXListViewListener() {

            @Override
            public void onLoadMore() {
                // query is null before the first search, so a pull at that point does nothing;
                // otherwise the existing PoiSearch is rerun with the next page.
                if (query != null) {
                    currentPage++;
                    query.setPageNum(currentPage);
                    poiSearch.searchPOIAsyn();
                }
            }
        });
    }

    @Override
    protected void onClickEvent(View v) {

    }

    protected void processLogic() {
        searchView.setSearchHint(getResources().getString(R.string.map_search_around));
        poiAdapter = new PoiItemAdapter(this, poiItemList, new MapSelectLisener());
        resultList.setAdapter(poiAdapter);
    }

    /**
     * 开始查询
     */
    protected void doSearchQuery(String key) {
        hintView.setState(3);
        // The list is cleared at once, so results from the previous key never stay visible during
        // the new request.
        poiItemList.clear();
        poiAdapter.notifyDataSetChanged();
        resultList.setPullLoadEnable(false);
        currentPage = 0;
        String temp = DJCacheUtil.read("currentCity");
        if (StringUtil.isBlank(temp)) {
            temp = "";
        }

        query = new PoiSearch.Query(key, "", temp);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);

        // The default radius is 20000. With a preset, a blank trimming range gives 100, and "500"
        // gives 500; a non-numeric value makes Integer.valueOf throw NumberFormatException.
        int radius = 20000;
        if (topicPreset != null) {
            radius = StringUtil.isNotBlank(topicPreset.getTrimmingRange()) ? Integer.valueOf(topicPreset.getTrimmingRange()) : 100;
        }

        if (cameraPosition != null) {// 设置查询区域
            LatLonPoint searchCenter = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
            poiSearch.setBound(new PoiSearch.SearchBound(searchCenter, radius, true));
        }
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        progressHide();
        // 1000 is the search service's success code; any other code counts as a failure.
        if (rCode == 1000) {
            if (result != null && result.getPois() != null) {
                if (!result.getQuery().getQueryString().equals(searchView.getSearchKey())) { // 请求之间顺序问题，忽略过期的结果
                    return;
                }

                // The first page replaces the list, and later pages are appended.
                if (currentPage == 0) {
                    poiItemList.clear();
                }
                // Exactly 20 results, the page size, means more may follow, so load-more is
                // enabled; 13 results turn it off.
                if (result.getPois().size() == 20) {
                    resultList.setPullLoadEnable(true);
                } else {
                    resultList.setPullLoadEnable(false);
                }
                poiItemList.addAll(result.getPois());
                poiAdapter.notifyDataSetChanged();

            } else {
                resultList.setPullLoadEnable(false);
            }
            resetNull();
        } else {
            // Rolling back lets the next pull ask for the same page again; for example, if page 2
            // fails, currentPage returns to 1 and the next load-more requests 2.
            if (currentPage > 0) {
                currentPage--;
            }
            hintView.setState(2);
            ToastUtil.showMessage(mContext, getResources().getString(R.string.map_search_check_net));
        }
        // Runs on success and on failure so the load-more indicator always stops.
        onLoad();
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }

    // 刷新空的显示
    private void resetNull() {
        if (poiItemList != null && poiItemList.size() > 0) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setState(1);
        }
    }

    public class MapSelectLisener implements IMapChoosedCallBack {

        @Override
        public void onChoosed(MLocation location) {
            // The launching intent is reused as the result, so the caller's own extras come back
            // along with the chosen location.
            Intent intent = getIntent();
            intent.putExtra("location", location);
            MapSearchActivity.this.setResult(RESULT_OK, intent);
            MapSearchActivity.this.finish();
        }
    }


    private void onLoad() {
        resultList.stopLoadMore();
    }

    @Override
    public void setStatusBar() {
        // The status bar colour and dark text are applied only on API 23 and above; older versions
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_edeef2));
            setStatusTextColor(true);//黑色
        }
    }
}
