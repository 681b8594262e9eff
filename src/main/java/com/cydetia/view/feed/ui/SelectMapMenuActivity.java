/*
 * Offers a menu of map apps for navigating to a target the caller passes as name, latitude and
 * longitude strings, plus a directions mode. processLogic always hides option 4 and hides each of
 * options 1 and 2 when its map app is not installed. If both apps are missing, it opens an amap
 * web page for the coordinates and closes. Each remaining option builds a navigation URI from the
 * target fields and starts that app, while option 3 just closes. Tapping outside or pressing the
 * back or menu key closes with the hold animation.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.Utils;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 选择地图
 * 
 * 
 */
public class SelectMapMenuActivity extends CydetiaBaseActivity implements AdapterView.OnItemClickListener {

    private FrameLayout outside;
    private LinearLayout option_1;
    private LinearLayout option_2;
    private LinearLayout option_3;
    private LinearLayout option_4;

    /**
     * Read once from the intent in loadLayout and inserted verbatim into every URI built below.
     */
    private String targetName;
    private String targetLatitude;
    private String targetLongitute;
    private String directionsmode;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.view_map_menu);
        setCanLog(false);

        targetName = getIntent().getStringExtra("targetName");
        targetLatitude = getIntent().getStringExtra("targetLatitude");
        targetLongitute = getIntent().getStringExtra("targetLongitute");
        directionsmode = getIntent().getStringExtra("directionsmode");
    }

    @Override
    protected void findView() {
        outside = (FrameLayout) findViewById(R.id.outside);
        option_1 = (LinearLayout) findViewById(R.id.option_1);
        option_2 = (LinearLayout) findViewById(R.id.option_2);
        option_3 = (LinearLayout) findViewById(R.id.option_3);
        option_4 = (LinearLayout) findViewById(R.id.option_4);
    }

    @Override
    protected void setListener() {
        option_1.setOnClickListener(this);
        option_2.setOnClickListener(this);
        option_3.setOnClickListener(this);
        option_4.setOnClickListener(this);

        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
            }
        });
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
        case R.id.option_1:
            // "walking" gives t=4; "driving" and any other mode, including null, give t=0.
            String t = "0";
            if ("driving".equals(directionsmode)) { // 驾车
                t = "0";
            } else if ("walking".equals(directionsmode)) { // 步行
                t = "4";
            }
            Intent intent = new Intent();
            // The source application name comes from the app_name string, and dev=0 is fixed.
            intent.setData(Uri.parse("androidamap://route?sourceApplication=" + getString(com.qiniu.android.R.string.app_name) + "&dlat=" + targetLatitude + "&dlon=" + targetLongitute + "&dev=0&t="
                    + t + "&dname=" + targetName));
            startActivity(intent);
            finish();
            break;
        case R.id.option_2:
            // "walking" gives mode=w; anything else gives mode=d.
            String mode = "d";
            if ("driving".equals(directionsmode)) { // 驾车
                mode = "d";
            } else if ("walking".equals(directionsmode)) { // 步行
                mode = "w";
            }
            Uri uri = Uri.parse("google.navigation:q=" + targetLatitude + "," + targetLongitute + "&mode=" + mode);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // Pinning the package sends the intent only to Google Maps, whose presence
            // processLogic has already checked.
            it.setPackage("com.google.android.apps.maps");
            // Unlike options 1 and 4, this branch does not finish, so the menu is still open when
            // the user returns.
            startActivity(it);

            break;
        case R.id.option_3:
            finish();
            break;
        case R.id.option_4:
            Intent intent4 = new Intent();
            // The mode is passed through as given, without the mapping used for the other apps.
            intent4.setData(Uri.parse("baidumap://map/direction?destination=" + targetLatitude + "," + targetLongitute + "&mode=" + directionsmode));
            startActivity(intent4);
            finish();
            break;
        }
    }

    @Override
    protected void processLogic() {
        option_4.setVisibility(View.GONE);
        // starts at 1; reaches 3 only when neither map app is installed
        int num = 1;
        // Each missing app hides its option and adds one to num.
        if (!Utils.isAvilible(mContext, "com.autonavi.minimap")) {
            option_1.setVisibility(View.GONE);
            num++;
        }

        if (!Utils.isAvilible(mContext, "com.google.android.apps.maps")) {
            option_2.setVisibility(View.GONE);
            num++;
        }
        // Both apps missing leaves only the cancel option, so the web map is opened instead and
        // the menu closes right away.
        if (num == 3) {
            IntentUtil.openWeb(mContext, "http://mo.amap.com/?q=" + targetLatitude + "," + targetLongitute + "&dev=0");
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu behave like a tap outside; returning true consumes the key so the default
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            finish();
            overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageID() {
        return null;
    }

}
