/*
 * Lets the user pick English, simplified Chinese or traditional Chinese, then applies the choice
 * by restarting the app. The stored "language" value is read in loadLayout, and findView uses it
 * to show the check icon for the current choice. Row taps only change the language field and the
 * icons. Nothing is stored until the top-bar save button, which writes the value, clears cached
 * tab, config and preset menu data, exits the app and opens SplashActivity.
 */
package com.cydetia.view.setting.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;

public class LanguageSwitchActivity extends BaseTopActivity {
    private RelativeLayout rl_en;
    private RelativeLayout rl_zh;
    private RelativeLayout rl_fttw;
    private IconView iv_en;
    private IconView iv_zh;
    private IconView iv_fttw;
    /**
     * Holds the pending choice, set by taps to "en_US", "zh_CN" or "zh_TW". It starts as the
     * stored value and is written back only on save.
     */
    private String language;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_language_setting);
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.setting_language);
        setRightTV(mContext.getResources().getString(R.string.btn_save));
        // findView compares this value, so it has to be read before then.
        language = CacheAppData.read(mContext, "language");
    }

    @Override
    protected void findView() {
        rl_fttw = (RelativeLayout) findViewById(R.id.rl_fttw);
        rl_zh = (RelativeLayout) findViewById(R.id.rl_zh);
        rl_en = (RelativeLayout) findViewById(R.id.rl_en);
        iv_fttw = (IconView) findViewById(R.id.iv_fttw);
        iv_zh = (IconView) findViewById(R.id.iv_zh);
        iv_en = (IconView) findViewById(R.id.iv_en);
        // Only the icon for the stored language is made visible; a stored value outside the three
        // codes shows no icon.
        if (language.equals("en_US")) {
            iv_en.setVisibility(View.VISIBLE);
        } else if (language.equals("zh_CN")) {
            iv_zh.setVisibility(View.VISIBLE);
        } else if (language.equals("zh_TW")) {
            iv_fttw.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        setRightClickListener(this);
        topbarView.setLeftClickListener(this);
        rl_en.setOnClickListener(this);
        rl_zh.setOnClickListener(this);
        rl_fttw.setOnClickListener(this);

    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        // The check icons take the theme's titleColor, with topbar_blue passed as the default.
        iv_zh.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
        iv_en.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
        iv_fttw.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            case R.id.rl_en:
                // Tapping the row already chosen does nothing; otherwise the three icons are set
                // so that exactly one shows.
                if (language.equals("en_US")) {
                    break;
                }
                language = "en_US";
                iv_zh.setVisibility(View.GONE);
                iv_en.setVisibility(View.VISIBLE);
                iv_fttw.setVisibility(View.GONE);
                break;
            case R.id.rl_zh:
                if (language.equals("zh_CN")) {
                    break;
                }
                language = "zh_CN";
                iv_zh.setVisibility(View.VISIBLE);
                iv_en.setVisibility(View.GONE);
                iv_fttw.setVisibility(View.GONE);
                break;
            case R.id.rl_fttw:
                if (language.equals("zh_TW")) {
                    break;
                }
                language = "zh_TW";
                iv_fttw.setVisibility(View.VISIBLE);
                iv_zh.setVisibility(View.GONE);
                iv_en.setVisibility(View.GONE);
                break;
            case R.id.topbar_right://保存语言选择，刷新整个缓存，重新联网加载，相当于重新登陆
                CacheAppData.keep(mContext,"language",language);
                // Clears the Tab2 cache entry, whose key is built from the person ID, the
                // community ID and "Tab2", then drops the static bottoms and config so they are
                // built again.
                DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(),DJCacheUtil.readCommunityID(), "Tab2"),null);
                ConfigManager.bottoms = null;
                ConfigManager.config = null;

                TopicReceiveProvider topicReceiveProviderDB = ProviderFactory.getTopicReceiveProviderDB(mContext);
                ArrayList<PresetMenu> presetMenuList = new ArrayList<PresetMenu>();
                // Saving an empty list for the current community replaces its stored preset menus
                // with none.
                topicReceiveProviderDB.deleteAndSave(DJCacheUtil.readCommunityID(),presetMenuList);
                mApplication.exitApp(null);
                Intent intent = new Intent();
                // After exitApp, the splash screen starts in a new task, so the app begins again
                // from its entry screen with the new language.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(mContext, SplashActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public String getPageID() {
        return null;
    }
}
