/*
 * Shows the about screen through the BaseTopActivity hooks. One hook sets the layout and the top
 * bar, one binds the views, one routes clicks to this activity, one handles them, and one fills in
 * the app name. The view-binding hook needs the layout set first, since findViewById searches the
 * content view. Contact rows appear only when the about customization switch is on. Clicks open
 * web pages in WebActivity, start an email, or close the screen.
 */
package com.cydetia.view.setting.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 关于页面
 * 
 */
public class AboutActivity extends BaseTopActivity {
    /**
     * 控件定义
     */
    private TextView app_name;
    private View center_line;
    private TextView tv_agreement;
    private TextView tv_disclaimer;
    private TextView email;
    private TextView contact_me;
    private TextView community_name;
    private TextView business_cooperation;

    private TextView copyRight;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_about);

		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_about);
    }

    @Override
    protected void findView() {
        center_line = (View) findViewById(R.id.center_line);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_disclaimer = (TextView) findViewById(R.id.tv_disclaimer);
        app_name = (TextView) findViewById(R.id.app_name);
        email = (TextView) findViewById(R.id.email);
        contact_me = (TextView) findViewById(R.id.contact_me);
        community_name = (TextView) findViewById(R.id.community_name);
        business_cooperation = (TextView) findViewById(R.id.business_cooperation);

        copyRight = (TextView) findViewById(R.id.copyRight);

        // When the about_switch customization is off, the four contact and business rows are
        // removed from the layout with GONE.
        if (!Configuration.isCustomizationSupport(mContext, R.string.about_switch)) {
            email.setVisibility(View.GONE);
            contact_me.setVisibility(View.GONE);
            community_name.setVisibility(View.GONE);
            business_cooperation.setVisibility(View.GONE);
        }

        // These two views are hidden in every case, whatever the switch says.
        center_line.setVisibility(View.GONE);
        tv_disclaimer.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        // Only these views and the top-bar left button get this activity as their listener;
        // contact_me, community_name and business_cooperation get no click handling.
        email.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        tv_disclaimer.setOnClickListener(this);

		topbarView.setLeftClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {
        Intent intent;
        switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
        case R.id.tv_agreement:
            intent = new Intent(mContext, WebActivity.class);
            // Both web cases pass the same category 15 and the extra keys category, title and
            // web_url. The agreement URL is read straight from a string resource, while the
            // disclaimer URL is built by Configuration.getWebUrl from a path resource.
            intent.putExtra("category", 15);
            intent.putExtra("title", mContext.getResources().getString(R.string.btn_services_agreement));
            intent.putExtra("web_url", mContext.getString(R.string.privacy_detail_url));
            startActivity(intent);
            break;
        case R.id.tv_disclaimer:
            intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("category", 15);
            intent.putExtra("title", mContext.getResources().getString(R.string.btn_disclaimer));
            intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.disclaimer_path));
            startActivity(intent);
            break;
        case R.id.email:
            // Passes the chooser string, the company_email resource, the advice-feedback string
            // and an empty string to IntentUtil.mailToSomeOne.
            IntentUtil.mailToSomeOne(mContext, getResources().getString(R.string.btn_email_choose),
                    getString(R.string.company_email), getResources().getString(R.string.btn_advice_feedback), "");
            break;
        default:
            break;
        }
    }

    @Override
    protected void processLogic() {
        if (!StringUtil.isEmpty(PhoneUtil.getCurrentVersion(mContext))) {
            // The version is appended with no separator, so a name "App" and version "2.1" give
            // "App2.1"; the name comes from the com.qiniu.android R class, not this app's R.
            String text = getResources().getString(com.qiniu.android.R.string.app_name) + PhoneUtil.getCurrentVersion(mContext);
            app_name.setText(text);
        }else {
        	// An empty or null version leaves just the bare app name.
        	app_name.setText(getResources().getString(com.qiniu.android.R.string.app_name));
        }
    }

    @Override
    public String getPageID() {
        // A fixed identifier for this page, the same for every instance.
        return "About";
    }

}
