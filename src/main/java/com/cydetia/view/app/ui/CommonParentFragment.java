/*
 * Hosts one preset menu page under a title bar and, in processLogic, picks the child fragment and
 * attaches it to the content area. Phone book and work menus get a web fragment whose URL comes
 * from the menu, then from the cached menu map, then from the topic service. Other menu codes are
 * mapped to their fragment, with a push message page as a special case. The host's argument bundle
 * brings the menu in and is filled with the details for the child before being handed on. The
 * children get this fragment as their AttachDelegate, and its title and right-button methods are
 * implemented below.
 */
package com.cydetia.view.app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.main.util.PresetMenuCacheUtil;
import com.cydetia.view.me.ui.MyPushFeedFragment;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebPrimaryFragment;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class CommonParentFragment extends BaseFragment implements
        AttachDelegate {
    private View top_bar;
    private TextView titleTV;
    private TextView topRightTV;
    /**
     * Static, so each findView call replaces these views for every instance of this class.
     */
    public static IconView setting,icon_back,iv_refresh;
    /**
     * Assigned from the arguments in processLogic; findView sets the title from it only if it is
     * already set.
     */
    private PresetMenu presetMenu;

    @Override
    protected int getContentView() {
        return R.layout.fragment_common_parent;
    }

    @Override
    protected void findView() {
        top_bar = findViewById(R.id.top_bar);
        titleTV = (TextView) findViewById(R.id.topTitleTV);
        topRightTV = (TextView) findViewById(R.id.topRightTV);
        setting=(IconView) findViewById(R.id.icon_setting);
        icon_back=(IconView) findViewById(R.id.icon_back);
        iv_refresh =(IconView) findViewById(R.id.iv_refresh);

        if (presetMenu != null) {
            setTitle(presetMenu.getmName());
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClickEvent(View v) {
        v.getId();
    }

    @Override
    protected void initData(Bundle state) {

    }

    @Override
    protected void processLogic() {
        Map presetMenuMap=null;
        // The cache key combines the community and person IDs, giving each user in each community
        // a separate menu map.
        String jsonPresetMenu = CacheAppData.read(mContext, "receive_"
                + DJCacheUtil.readCommunityID() + "_" + DJCacheUtil.readPersonID());
        Type type = new TypeToken<Map<String, PresetMenu>>() {
        }.getType();
        // The parsed map can be null, for example when the JSON is null, so it is checked before
        // the lookup below.
        presetMenuMap = FeedUtil.gson.fromJson(jsonPresetMenu, type);

        Bundle arguments = getArguments();
        presetMenu = (PresetMenu) arguments.getSerializable("presetMenu");
        // Unless the arguments hold a menu with a non-blank code, no child is attached.
        if (presetMenu != null && StringUtil.isNotBlank(presetMenu.getCode())) {
            // Codes are compared ignoring case; both codes get a WebPrimaryFragment built with
            // this fragment passed in.
            if ("sm.menu.phonebook".equalsIgnoreCase(presetMenu.getCode()) || "header.bottomMenu.workQ".equalsIgnoreCase(presetMenu.getCode())) {
                final BaseFragment welcome = new WebPrimaryFragment(this);
                // 適用於朋友工作聯絡人
                if (getArguments() != null) {

                    String url = presetMenu.getContent();
                    // URL fallback order: the menu's own content first, then the cached map entry
                    // under the menu's ID.
                    if (StringUtil.isBlank(url) && presetMenuMap != null) {
                        MPresetMenuMini mPresetMenuMini = (MPresetMenuMini) presetMenuMap.get(presetMenu.getmID());
                        if (mPresetMenuMini != null) {
                            url = mPresetMenuMini.getContent();
                        }
                    }

                    // Still no URL: the menu is fetched from the topic service and the web
                    // fragment is attached in the callback, and the return skips the attach below
                    // so nothing is attached here without a URL.
                    if (StringUtil.isBlank(url)) {
                        ServiceFactory.getTopicService(mContext).receive(DJCacheUtil.readCommunityID(), presetMenu.getmID(),
                                new DataCallbackHandler<Void, Void, PresetMenu>() {
                                    @Override
                                    public void onSuccess(PresetMenu d) {
                                        super.onSuccess(d);
                                        String url = d.getContent();
                                        // Same keys as the branch below, but the URL, title, tag
                                        // and source ID come from the fetched menu, not the local
                                        // one.
                                        getArguments().putInt("category", -1);
                                        getArguments().putString("web_url", url);// 實際路徑
                                        getArguments().putString("title", d.getmName());
                                        getArguments().putString("tagName", d.getmName());
                                        getArguments().putString("sourceID", d.getmID());
                                        getArguments().putString("sourceType", "10");
                                        welcome.setArguments(getArguments());
                                        FragmentTransaction ft = getChildFragmentManager()
                                                .beginTransaction();
                                        ft.replace(R.id.contentFL, welcome);

                                        ft.commit();
                                    }
                                });

                        return;
                    } else {
                        // Keys filled for the web fragment: web_url holds the page address,
                        // category is -1, sourceType is the text 10, and the menu name serves as
                        // both title and tag.
                        getArguments().putInt("category", -1);
                        getArguments().putString("web_url", url);// 實際路徑
                        getArguments().putString("title", presetMenu.getmName());
                        getArguments().putString("tagName", presetMenu.getmName());
                        getArguments().putString("sourceID", presetMenu.getmID());
                        getArguments().putString("sourceType", "10");
                    }
                }
                welcome.setArguments(getArguments());
                FragmentTransaction ft = getChildFragmentManager()
                        .beginTransaction();
                ft.replace(R.id.contentFL, welcome);

                ft.commit();
            } else {
                BaseFragment currentFragment;
                // A "web" menu whose content is the push-message page is shown with the rich text
                // fragment (the pushed type-13 feeds).
                if ("web".equals(presetMenu.getCode()) && (presetMenu.getContent() != null) && (presetMenu.getContent().contains("staff.cydetia.com/myPushMessage"))) {
                    currentFragment = new MyPushFeedFragment();
                } else {
                    // Every other code is resolved to a fragment by FragmentIndex.
                    currentFragment = FragmentIndex.getFragment(presetMenu.getCode());
                }
                currentFragment.setAttachDelegate(this);
                setTitle(presetMenu.getmName());

                PresetMenu p = null;
                try {
                    // The cached menu for this community and ID replaces the passed one; if
                    // loading throws, the passed menu is kept, and a null result leaves the
                    // arguments as they were.
                    p = PresetMenuCacheUtil.loadPresetMenuByID(DJCacheUtil.readCommunityID(),presetMenu.getmID());
                } catch (Exception e) {
                    p = presetMenu;
                }
                if (p != null) {
                    arguments.putSerializable("presetMenu", p);
                }

                // The child gets this fragment's own argument bundle, now holding the chosen menu.
                currentFragment.setArguments(arguments);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.contentFL, currentFragment);
                transaction.commit();
            }
        }
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        // Theme colors are looked up by key for the bar background and both title texts, each key
        // with a color resource passed alongside.
        top_bar.setBackgroundColor(ThemeEngine.getInstance().getColor(
                "titleBackGroundColor", R.color.topbar_blue));
        titleTV.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
        topRightTV.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
    }

    @Override
    public String getPageID() {
        return null;
    }

    @Override
    public void setTitle(int resID) {
        titleTV.setText(resID);
    }

    @Override
    public void setAttachRightEnable(boolean enable) {

        topRightTV.setEnabled(enable);
    }

    @Override
    public void setAttachRightVisiable(int viewAble) {
        topRightTV.setVisibility(viewAble);
    }

    @Override
    public void setTitle(String content) {
        titleTV.setText(content);
    }

    @Override
    public void setTitleBarPadding() {
        // Only a BaseActivity host supplies the status bar height; with any other host the bar is
        // left as it is.
        if (mContext instanceof BaseActivity) {
            int status_bar_height = ((BaseActivity) mContext)
                    .getStatusBarHeight();
            top_bar.setPadding(0, status_bar_height, 0, 0);
            ViewGroup.LayoutParams layoutParams = top_bar.getLayoutParams();
            if (layoutParams != null) {
                // Example: a 60 pixel status bar gives top padding 60 and adds 50 to the height;
                // each call adds to the height again.
                layoutParams.height += status_bar_height - 10;

            }
        }
    }
}
