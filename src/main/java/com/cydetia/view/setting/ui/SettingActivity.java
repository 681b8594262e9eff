/*
 * Runs the settings screen. It binds the layout's rows, shows or hides them from configuration
 * switches, and sends every tap to one click handler. That handler opens other screens, flips
 * stored preference flags, or runs confirmation dialogs. Each preference flag is an integer in
 * CacheAppData mirrored by its switch icon's selected state, and processLogic restores the icons
 * on entry using the same keys and defaults. Clearing the cache deletes folders on a background
 * task, and onResume measures what remains for the cache row's label. findView must assign the
 * view fields before setListener and processLogic use them.
 */
package com.cydetia.view.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.ui.IntroActivity;
import com.cydetia.view.login.ui.IntroVideoActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.ui.BlackPersonsListActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.DJFileUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.FeedbackPageUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;

/**
 * Builds on the top-bar base, which provides topbarView, mContext, mApplication and the progress
 * and confirm-dialog helpers used here; it also passes taps on to onClickEvent.
 */
public class SettingActivity extends BaseTopActivity {
    private RelativeLayout about_rl;
    private RelativeLayout alter_rl;
    private RelativeLayout bind_account_rl;
    private RelativeLayout cache_rl;
    private RelativeLayout feedback_rl;
    private RelativeLayout new_version_rl;
    private RelativeLayout intro_rl;
    private RelativeLayout rl_language_switch;
    private RelativeLayout privacypolicy_rl, userAgreement_rl;
    private RelativeLayout my_address_rl;
    private RelativeLayout my_black_list_rl;
    private TrackBackGroundButton logout_bt;
    private TextView cache_tv;
    /**
     * Holds the update manager created on the latest tap of the new-version row; each tap replaces
     * it.
     */
    private UpdateManager mUpdateManager;
    private ImageView sound_iv;
    private ImageView vibrate_iv;
    private ImageView flow_iv;
    private ImageView input_iv;
    private ImageView net_speed_iv;
    /**
     * Read once when the layout loads and used only for the change-password URL; the toggle
     * handlers fetch the person ID again on every tap.
     */
    private String mUserID;
    private RelativeLayout select_serverIp_rl;
    private RelativeLayout add_white_list_rl;
    private RelativeLayout rl_developeroptions;
    private RelativeLayout net_speed_rl;
    private RelativeLayout rl_sv;
    /**
     * Container for the developer options row. The long-press on the about row shows it, and on
     * later visits processLogic shows it when a DeveloperMode value is stored.
     */
    private LinearLayout ll_developeroptions;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.fragment_setting);
        this.mUserID = DJCacheUtil.readPersonID();
        // Swipe-back is turned off for this screen.
        setSwipeBackEnable(false);
    }

    @Override
    protected void findView() {
        this.topbarView.setLeftImage(R.drawable.button_back);
        this.topbarView.setTitle(R.string.menu_setting);
        this.ll_developeroptions = ((LinearLayout) findViewById(R.id.ll_developeroptions));
        this.add_white_list_rl = ((RelativeLayout) findViewById(R.id.add_white_list_rl));
        View add_white_list_line = findViewById(R.id.add_white_list_line);
        this.select_serverIp_rl = ((RelativeLayout) findViewById(R.id.select_serverIp_rl));
        View select_serverip_line = findViewById(R.id.select_serverIp_line);
        this.alter_rl = ((RelativeLayout) findViewById(R.id.alter_rl));
        View alter_rl_line = findViewById(R.id.alter_rl_line);
        this.bind_account_rl = ((RelativeLayout) findViewById(R.id.bind_account_rl));
        this.my_address_rl = ((RelativeLayout) findViewById(R.id.my_address_rl));
        this.my_black_list_rl = ((RelativeLayout) findViewById(R.id.my_black_list_rl));
        this.feedback_rl = ((RelativeLayout) findViewById(R.id.feedback_rl));
        this.privacypolicy_rl = ((RelativeLayout) findViewById(R.id.privacypolicy_rl));
        this.userAgreement_rl = ((RelativeLayout) findViewById(R.id.userAgreement_rl));
        this.new_version_rl = ((RelativeLayout) findViewById(R.id.new_version_rl));
        this.cache_rl = ((RelativeLayout) findViewById(R.id.cache_rl));
        this.cache_tv = ((TextView) findViewById(R.id.cache_tv));
        this.about_rl = ((RelativeLayout) findViewById(R.id.about_rl));
        this.rl_developeroptions = ((RelativeLayout) findViewById(R.id.rl_developeroptions));
        // When the configured app code equals "020" the about row is hidden (8 is View.GONE). This
        // also removes the long-press that reveals developer options.
        if (Configuration.getAppCode(this.mContext, R.string.app_code).equals("020")) {
            this.about_rl.setVisibility(8);
        }
        // Long press on "about" enables developer mode
        this.about_rl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The stored "1" makes the mode persist. processLogic only checks that the key is
                // non-null, so any stored value reveals the section on the next visit.
                CacheAppData.keep(SettingActivity.this.mContext, "DeveloperMode", "1");
                SettingActivity.this.ll_developeroptions.setVisibility(View.VISIBLE);
                Toast.makeText(SettingActivity.this.mContext, ((String) SettingActivity.this.mContext.getResources().getString(R.string.toast_debugmode)), 1).show();
                // Returning true consumes the long-press, so the ordinary click that opens the
                // about screen does not also fire.
                return true;
            }
        });
        this.intro_rl = ((RelativeLayout) findViewById(R.id.intro_rl));
        this.rl_language_switch = ((RelativeLayout) findViewById(R.id.rl_language_switch));
        this.logout_bt = ((TrackBackGroundButton) findViewById(R.id.logout_bt));
        this.sound_iv = ((ImageView) findViewById(R.id.sound_switch_iv));
        this.vibrate_iv = ((ImageView) findViewById(R.id.vibrate_switch_iv));
        this.flow_iv = ((ImageView) findViewById(R.id.flow_switch_iv));
        this.input_iv = ((ImageView) findViewById(R.id.input_switch_iv));
        this.net_speed_iv = ((ImageView) findViewById(R.id.net_speed_iv));
        this.net_speed_rl = ((RelativeLayout) findViewById(R.id.net_speed_rl));
        this.rl_sv = ((RelativeLayout) findViewById(R.id.rl_sv));
        // Checks that set VISIBLE only reveal a row, and checks that set GONE only hide one. A row
        // whose check fails keeps the visibility the layout gave it. Divider lines are switched
        // along with their rows so no separator is left without its row.
        if (Configuration.isSupport(this.mContext, R.string.secondaryverification_switch)) {
            this.rl_sv.setVisibility(View.VISIBLE);
        }
        View net_speed_rl_line = findViewById(R.id.net_speed_rl_line);
        if (!Configuration.isCustomizationSupport(this.mContext, R.string.intro_switch)) {
            this.intro_rl.setVisibility(View.GONE);
        }
        if (Configuration.isSupport(this.mContext, R.string.feedback_switch)) {
            this.feedback_rl.setVisibility(View.VISIBLE);
        }
        if (!Configuration.isCustomizationSupport(this.mContext, R.string.CanUseUpdatePassword)) {
            this.alter_rl.setVisibility(View.GONE);
            alter_rl_line.setVisibility(View.GONE);
        }
        if (Configuration.isCustomizationSupport(this.mContext, R.string.OpenTestModel_DJ)) {
            this.net_speed_rl.setVisibility(View.VISIBLE);
            net_speed_rl_line.setVisibility(View.VISIBLE);
        }
        if (Configuration.isCustomizationSupport(this.mContext, R.string.CanSwitchAddressAutoLogin_DJ)) {
            this.select_serverIp_rl.setVisibility(View.VISIBLE);
            select_serverip_line.setVisibility(View.VISIBLE);
        }
        if (!Configuration.isCustomizationSupport(this.mContext, R.string.JoinTheWhiteListSwitch_DJ)) {
            this.add_white_list_rl.setVisibility(View.GONE);
            add_white_list_line.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // Every row and switch icon reports to this activity, so all taps end in onClickEvent.
        // Rows hidden in findView keep their listeners but cannot be tapped while gone.
        this.topbarView.setLeftClickListener(this);
        this.alter_rl.setOnClickListener(this);
        this.bind_account_rl.setOnClickListener(this);
        this.my_address_rl.setOnClickListener(this);
        this.my_black_list_rl.setOnClickListener(this);
        this.feedback_rl.setOnClickListener(this);
        this.privacypolicy_rl.setOnClickListener(this);
        this.userAgreement_rl.setOnClickListener(this);
        this.new_version_rl.setOnClickListener(this);
        this.cache_rl.setOnClickListener(this);
        this.about_rl.setOnClickListener(this);
        this.intro_rl.setOnClickListener(this);
        this.rl_language_switch.setOnClickListener(this);
        this.logout_bt.setOnClickListener(this);
        this.sound_iv.setOnClickListener(this);
        this.vibrate_iv.setOnClickListener(this);
        this.flow_iv.setOnClickListener(this);
        this.input_iv.setOnClickListener(this);
        this.net_speed_iv.setOnClickListener(this);
        this.select_serverIp_rl.setOnClickListener(this);
        this.add_white_list_rl.setOnClickListener(this);
        this.rl_developeroptions.setOnClickListener(this);
        this.rl_sv.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {
        // Dispatch is by view ID. Any ID not listed below falls to the default branch, which shows
        // the not-implemented message.
        int id = v.getId();
        switch (id) {
            case R.id.topbar_left:
                finish();
                break;
            case R.id.alter_rl:
                // Only the ExpStateNo state opens the change-password page. Any other value from
                // getMISEXP shows the login hint instead. The bind-account and new-version rows
                // use the same gate.
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(this.mContext)) {
                    DJToastUtil.showHintToast(this.mContext, getResources().getString(R.string.prompt_nologin));
                } else {
                    Intent intent1 = new Intent(this.mContext, WebActivity.class);
                    intent1.putExtra("category", 3);
                    intent1.putExtra("title", getResources().getString(R.string.setting_change_password));
                    // The URL is the configured modify page with a personID query parameter; for
                    // example, a base B and person ID 42 give B?personID=42.
                    intent1.putExtra("web_url", Configuration.getWebUrl(this.mContext, R.string.modify) + "?personID=" + this.mUserID);
                    startActivity(intent1);
                }
                break;
            case R.id.bind_account_rl:
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(this.mContext)) {
                    DJToastUtil.showHintToast(this.mContext, getResources().getString(R.string.prompt_nologin));
                } else {
                    startActivity(new Intent(this.mContext, BindAccountActivity.class));
                }
                break;
            case R.id.cache_rl:
                // Cancel only dismisses the dialog. Submit starts the clear, but only if
                // SDCardUtil reports the card as usable; otherwise a message asks the user to
                // check the card.
                showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), getResources().getString(R.string.prompt_cache_clear), getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (SDCardUtil.checkSDCardState()) {
                            // The progress indicator is shown before the task starts and is hidden
                            // in onPostExecute, which runs on the UI thread after the background
                            // deletes finish.
                            SettingActivity.this.progressShow(SettingActivity.this.getResources().getString(R.string.processing_waiting), false);
                            new AsyncTask<Void, Void, Boolean>() {
                                @Override
                                protected Boolean doInBackground(Void... arg0) {
                                    ImageLoader.clearCache();
                                    FileUtil.deleteFile(DJFileUtil.getAssetImageFolder());
                                    // The && short-circuits: if deleting the update folder returns
                                    // false, the download folder is not deleted at all and the
                                    // task yields false.
                                    return (FileUtil.deleteFile(FileUtil.getUpdateFolder())) && (FileUtil.deleteFile(FileUtil.getDownloadFolder()));
                                }


                                @Override
                                protected void onPostExecute(Boolean result) {
                                    // A fresh WebView is created here on the UI thread, where
                                    // WebView must be built. clearCache(true) clears the app's
                                    // WebView cache, including files on disk.
                                    WebView webview = new WebView(SettingActivity.this.mContext);
                                    webview.clearCache(true);
                                    SettingActivity.this.progressHide();
                                    DJToastUtil.showCrouton(SettingActivity.this.mContext, SettingActivity.this.getResources().getString(R.string.setting_clear_success));
                                    // The label loses its size suffix here; onResume adds one back
                                    // only when it measures a size above zero.
                                    SettingActivity.this.cache_tv.setText(SettingActivity.this.getResources().getString(R.string.setting_clear_cache));
                                }
                            }.execute(new Void[0]);
                        } else {
                            DJToastUtil.showMessage(SettingActivity.this.mContext, SettingActivity.this.getResources().getString(R.string.setting_check_sdcard));
                        }
                    }
                });
                break;
            case R.id.about_rl:
                startActivity(new Intent(this.mContext, AboutActivity.class));
                break;
            case R.id.intro_rl:
                // The video intro opens only when the lookup for a raw resource named "media"
                // yields a non-zero ID and the intro sort equals "VideoThanGuide". Otherwise the
                // picture intro opens with two string-array extras.
                if ((ResourceUtils.getResourceID(this.mContext, "media", "raw", Integer.valueOf(0)).intValue() != 0) && (Configuration.getIntroSort(this.mContext).equals("VideoThanGuide"))) {
                    startActivity(new Intent(this.mContext, IntroVideoActivity.class));
                } else {
                    Intent intro = new Intent(this.mContext, IntroActivity.class);
                    String[] introbg = this.mContext.getResources().getStringArray(com.ant.liao.R.drawable.icon);
                    String[] imageNames = this.mContext.getResources().getStringArray(R.array.intro_logo);
                    intro.putExtra("background", introbg);
                    intro.putExtra("image", imageNames);
                    startActivity(intro);
                }
                // Passing zero for both animations, after whichever intro started, removes the
                // screen transition.
                overridePendingTransition(0, 0);
                break;
            case R.id.logout_bt:
                showConfirmPrompt(getResources().getString(R.string.prompt_exit_sure), getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Logout is handed to NormalUtils only after the user confirms in the
                        // dialog; cancel just closes it.
                        NormalUtils.doLogout(mContext, mApplication, false);

                    }
                });
                break;
            case R.id.sound_switch_iv:
                int sound = 0;

                // The sound flag is stored per user, under the person ID joined to "SoundMode",
                // and reads as 1 when absent, so a new user starts with it on. A stored 1 becomes
                // 0, anything else becomes 1, and the icon is selected only when the new value is
                // 1. Example: no key, so it reads 1, writes 0 and leaves the icon unselected.
                if (CacheAppData.readInt(this.mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 1) == 1) {
                    sound = 0;
                } else {
                    sound = 1;
                }

                CacheAppData.keepInt(this.mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), sound);

                this.sound_iv.setSelected(sound == 1);
                break;
            case R.id.vibrate_switch_iv:
                int vibrate = 0;
                // The vibrate flag uses the same per-user toggle as sound, with 1 as the default
                // when absent.
                if (CacheAppData.readInt(this.mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 1) == 1) {
                    vibrate = 0;
                } else {
                    vibrate = 1;
                }

                CacheAppData.keepInt(this.mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), vibrate);

                this.vibrate_iv.setSelected(vibrate == 1);
                break;
            case R.id.flow_switch_iv:
                int flow = 0;
                // The traffic-saving flag uses the same per-user toggle, also with a default of 1.
                if (CacheAppData.readInt(this.mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), 1) == 1) {
                    flow = 0;
                } else {
                    flow = 1;
                }

                CacheAppData.keepInt(this.mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), flow);

                this.flow_iv.setSelected(flow == 1);
                break;
            case R.id.input_switch_iv:
                int inputMode = 0;
                // The security input flag uses a global key not tied to the user and defaults to
                // 0. The first tap therefore writes 1 and selects the icon.
                if (CacheAppData.readInt(this.mContext, "securityInputMode", 0) == 1) {
                    inputMode = 0;
                } else {
                    inputMode = 1;
                }

                CacheAppData.keepInt(this.mContext, "securityInputMode", inputMode);

                this.input_iv.setSelected(inputMode == 1);
                break;
            case R.id.net_speed_iv:
                int netSpeedMode = 0;
                // The speed-check flag is another global toggle with a default of 0, flipped the
                // same way as security input.
                if (CacheAppData.readInt(this.mContext, "checkSpeedMode", 0) == 1) {
                    netSpeedMode = 0;
                } else {
                    netSpeedMode = 1;
                }
                CacheAppData.keepInt(this.mContext, "checkSpeedMode", netSpeedMode);
                this.net_speed_iv.setSelected(netSpeedMode == 1);
                break;
            case R.id.privacypolicy_rl:
                Intent intentServices = new Intent(this.mContext, WebActivity.class);
                // Both legal pages open in WebActivity with category 15 and a URL taken from
                // string resources; only the title and URL differ.
                intentServices.putExtra("category", 15);
                intentServices.putExtra("title", this.mContext.getResources().getString(R.string.btn_services_agreement));
                intentServices.putExtra("web_url", this.mContext.getString(R.string.privacy_detail_url));
                startActivity(intentServices);
                break;
            case R.id.userAgreement_rl:
                Intent intent = new Intent(this.mContext, WebActivity.class);
                intent.putExtra("category", 15);
                intent.putExtra("title", this.mContext.getResources().getString(R.string.btn_services_useragreement));
                intent.putExtra("web_url", this.mContext.getString(R.string.userAgreement_url));
                startActivity(intent);
                break;
            case R.id.new_version_rl:
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(this.mContext)) {
                    DJToastUtil.showHintToast(this.mContext, getResources().getString(R.string.prompt_nologin));
                    // Returning here has the same effect as break, since nothing follows the
                    // switch.
                    return;
                }
                // After an install the listener clears the image loader cache, deletes the asset
                // image and download folders, then exits the app through mApplication. onFinish
                // does nothing.
                this.mUpdateManager = UpdateManager.getUpdateManager(new UpdateManager.OnOperateListener() {
                    @Override
                    public void onInstall() {
                        ImageLoader.clearCache();
                        FileUtil.deleteFile(DJFileUtil.getAssetImageFolder());
                        FileUtil.deleteFile(FileUtil.getDownloadFolder());
                        SettingActivity.this.mApplication.exitApp(null);
                    }

                    @Override
                    public void onFinish() {
                    }
                }, false);
                // The check runs against mContext; what it shows and when onInstall fires are
                // decided inside UpdateManager.
                this.mUpdateManager.checkAppUpdate(this.mContext, true);
                break;
            case R.id.feedback_rl:
                FeedbackPageUtil.goFeedbackPage(this, false);
                break;
            case R.id.my_address_rl:
                Intent intentAddress = new Intent(mContext, WebActivity.class);
                intentAddress.putExtra("category", 21);
                intentAddress.putExtra("title", getResources().getString(R.string.title_my_address));
                // The URL joins the web host, the my-address path and the token from DJCacheUtil
                // as an access_token query parameter.
                intentAddress.putExtra("web_url", BaseConfiguration.getWebHost(mContext) + getResources().getString(R.string.my_address_path) + "?access_token=" + DJCacheUtil.readToken());
                startActivity(intentAddress);
                break;
            case R.id.my_black_list_rl:
                Intent intentBlackList = new Intent(mContext, BlackPersonsListActivity.class);
                startActivity(intentBlackList);
                break;
            case R.id.rl_language_switch:
                startActivity(new Intent(this.mContext, LanguageSwitchActivity.class));
                break;
            case R.id.select_serverIp_rl:
                Intent intentWebService = new Intent(this.mContext, WebActivity.class);
                // Opens a bundled asset page with the stored language value appended as a query
                // parameter. The custom slide transition is applied right after startActivity so
                // it affects this launch.
                intentWebService.putExtra("web_url", "file:///android_asset/OtherWebView/serviceChose.html?lcoal=" + CacheAppData.read(this.mContext, "language"));
                intentWebService.putExtra("category", 26);
                startActivity(intentWebService);
                this.overridePendingTransition(R.anim.next_in_anim, R.anim.next_out_anim);
                break;
            case R.id.add_white_list_rl:
                // Joining the white list is handed to Utils and needs no result here.
                Utils.joinWhiteList(this.mContext);
                break;
            case R.id.rl_developeroptions:
                startActivity(new Intent(this.mContext, DeveloperOptionsActivity.class));
                break;
            case R.id.rl_sv:
                startActivity(new Intent(this.mContext, SecondaryVerificationActivity.class));
                break;
            default:
                DJToastUtil.showMessage(this.mContext, getResources().getString(R.string.setting_unfulfilled));
        }
    }

    private void intentWebActivity() {
    }

    @Override
    protected void processLogic() {
        // Restores each switch icon from the same key and default its click handler uses, so the
        // icon matches the value the next tap will flip. Sound, vibrate and traffic saving default
        // to on; security input and speed check default to off.
        this.sound_iv.setSelected(CacheAppData.readInt(this.mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 1) == 1);
        this.vibrate_iv.setSelected(CacheAppData.readInt(this.mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 1) == 1);
        this.flow_iv.setSelected(CacheAppData.readInt(this.mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), 1) == 1);
        this.input_iv.setSelected(CacheAppData.readInt(this.mContext, "securityInputMode", 0) == 1);
        this.net_speed_iv.setSelected(CacheAppData.readInt(this.mContext, "checkSpeedMode", 0) == 1);
        // Any non-null DeveloperMode value reveals the section; nothing on this screen hides it
        // again.
        if (CacheAppData.read(this.mContext, "DeveloperMode") != null) {
            this.ll_developeroptions.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        try {
            // The size counts the download folder plus the image loader's cache directory. The
            // asset image and update folders that the clear deletes are not measured.
            long cacheSize = 0L;
            cacheSize += FileUtil.getFileSize(FileUtil.getDownloadFolder());
            cacheSize += FileUtil.getFileSize(ImageLoader.getCacheDirectory());
            // At zero the label keeps its current text; otherwise it shows the formatted sum in
            // parentheses after the clear-cache string.
            if (cacheSize > 0L) {
                String fileSize = FileUtil.FormetFileSize(cacheSize);
                this.cache_tv.setText(getResources().getString(R.string.setting_clear_cache) + "(" + fileSize + ")");
            }
        } catch (Exception e) {
            // Any failure while measuring is printed and skipped, so super.onResume still runs.
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public String getPageID() {
        // Returns the fixed identifier "Setting" for this page.
        return "Setting";
    }
}
