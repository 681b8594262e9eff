/*
 * Backs the secondary verification settings screen: a master switch plus a choice between a
 * graphic pattern and biometrics. The stored state lives in CacheAppData, where a non-empty
 * "sv_type" means the feature is on, "1" picks the graphic type, "2" picks biometrics, and
 * "graphiclock" marks a stored pattern. processLogic seeds the three select_ flags and the switch
 * images from the cache. Taps send the user to PasswordActivity with a status code, and
 * onActivityResult applies the outcome keyed by result code. While the feature is on, onResume
 * then re-derives the graphic and biometric selection from the cache keys.
 */
package com.cydetia.view.setting.ui;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.secondaryverification.PasswordActivity;
import com.cydetia.view.other.secondaryverification.SettingGraphicActivity;
import com.cydetia.view.other.secondaryverification.util.SPUtil;
import com.drarenor.img.cloud.alibaba.R;

public class SecondaryVerificationActivity extends BaseTopActivity {

    /**
     * Each ImageView switch shows its state through setSelected and is kept in step with the
     * matching select_ flag below.
     */
    private ImageView graphics_switch_iv;
    private ImageView biometrics_switch_iv;
    private ImageView secondaryverification_switch_iv;
    private RelativeLayout rl_biometrics;
    private TextView tv_Pattern;
    private TextView tv_Biometrics;
    /**
     * In-memory mirror of the switches: select_secondaryverification is the master switch, and the
     * other two record which verification type is chosen. Every branch that changes one of these
     * flags also updates the matching switch image.
     */
    private boolean select_secondaryverification;
    private boolean select_type_graphics;
    private boolean select_type_biometrics;


    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_secondaryverification);
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.menu_setting);
    }


    @Override
    protected void findView() {
        graphics_switch_iv = (ImageView) findViewById(R.id.graphics_switch_iv);
        biometrics_switch_iv = (ImageView) findViewById(R.id.biometrics_switch_iv);
        secondaryverification_switch_iv = (ImageView) findViewById(R.id.secondaryverification_switch_iv);
        rl_biometrics = (RelativeLayout) findViewById(R.id.rl_biometrics);

        tv_Pattern = (TextView) findViewById(R.id.tv_Pattern);
        tv_Biometrics = (TextView) findViewById(R.id.tv_Biometrics);
    }


    @Override
    protected void setListener() {
        // Registers this activity as the click listener for the top bar and all five tappable
        // views; taps on tv_Pattern and tv_Biometrics match no case in onClickEvent.
        setRightClickListener(this);
        topbarView.setLeftClickListener(this);
        graphics_switch_iv.setOnClickListener(this);
        biometrics_switch_iv.setOnClickListener(this);
        secondaryverification_switch_iv.setOnClickListener(this);
        tv_Pattern.setOnClickListener(this);
        tv_Biometrics.setOnClickListener(this);
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
    }

    @Override
    public void onClickEvent(View v) {
        Intent intent = null;
        Bundle bundle = null;
        // Dispatches by view id. PasswordActivity gets status 0 when turning the feature on, 1
        // when turning it off, 2 when deselecting graphics and 3 when deselecting biometrics. The
        // outcome is handled in onActivityResult by result code, not by request code.
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            case R.id.graphics_switch_iv:
                // "sv_type" is written as "1" only after the enabled check, so a tap while the
                // feature is off stores nothing.
                if (select_secondaryverification) {
                    CacheAppData.keep(this, "sv_type", "1");
                    // Graphics is already selected, so a password check with status 2 comes first;
                    // result code 2 then clears the graphic type, the stored lock and the saved
                    // password.
                    if (select_type_graphics) {
                        intent = new Intent();
                        intent.setClass(this, PasswordActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("status", 2);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 2);
                    } else {

                        // Graphics is not yet selected, so the pattern is set up in
                        // SettingGraphicActivity. A negative request code means no result comes
                        // back, so onResume decides the selection by whether "graphiclock" is
                        // present in the cache.
                        intent = new Intent();
                        intent.putExtra("from", "setting");
                        intent.setClass(this, SettingGraphicActivity.class);
                        startActivityForResult(intent, -1);
                    }
                }

                break;
            case R.id.biometrics_switch_iv:
                if (select_secondaryverification) {
                    // Biometrics is already selected, so a password check with status 3 comes
                    // first; result code 3 clears only the biometric type and "sv_type".
                    if (select_type_biometrics) {
                        intent = new Intent();
                        intent.setClass(this, PasswordActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("status", 3);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 2);
                    } else {
                        // Choosing biometrics replaces the graphic type in the cache but leaves
                        // "graphiclock" in place. onResume checks the stored type first, so
                        // biometrics stays selected.
                        CacheAppData.keep(this, "sv_type", "2");
                        biometrics_switch_iv.setSelected(true);
                        select_type_biometrics = true;
                        select_type_graphics = false;
                        graphics_switch_iv.setSelected(false);
                    }
                }
                break;
            case R.id.secondaryverification_switch_iv:
                // Disabling needs PasswordActivity with status 1 and wipes both cache keys when
                // result code 1 comes back. Enabling needs status 0, and the flag is set only when
                // result code 0 comes back.
                if (select_secondaryverification) {
                    intent = new Intent();
                    intent.setClass(this, PasswordActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("status", 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    intent = new Intent();
                    intent.setClass(this, PasswordActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("status", 0);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected void processLogic() {
        // "sv_type" alone decides the starting state. Any non-empty value turns the master switch
        // on, and only "1" or "2" also picks a type; for example, "2" selects the biometrics
        // switch and leaves graphics off. This uses the views bound in findView.
        String sv_type = CacheAppData.read(mContext, "sv_type");
        if (StringUtil.isNotEmpty(sv_type)) {
            select_secondaryverification = true;
            secondaryverification_switch_iv.setSelected(true);
            switch (sv_type) {
                case "1":
                    graphics_switch_iv.setSelected(true);
                    select_type_graphics = true;
                    break;
                case "2":
                    biometrics_switch_iv.setSelected(true);
                    select_type_biometrics = true;
                    break;
            }

        }
        // Below Android M the biometrics row is hidden outright; from M on, ishaveBiometrics is
        // called instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ishaveBiometrics();
        } else {
            rl_biometrics.setVisibility(View.GONE);
        }
    }

    public void ishaveBiometrics() {
        // From Android P the platform BiometricPrompt types are used, and below that the androidx
        // ones. In both callbacks an error code of 1 hides the biometrics row and other codes
        // leave it visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            BiometricPrompt.Builder builder = new BiometricPrompt.Builder(mContext);
            BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
                //第一步判断当前手机支不支持生物识别
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (errorCode == 1) {
                        rl_biometrics.setVisibility(View.GONE);
                    }
                    super.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    super.onAuthenticationHelp(helpCode, helpString);
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                }
            };
        } else {
            androidx.biometric.BiometricPrompt.AuthenticationCallback authenticationCallback = new androidx.biometric.BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (errorCode == 1) {
                        rl_biometrics.setVisibility(View.GONE);
                    }
                    super.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationSucceeded(androidx.biometric.BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    Toast.makeText(getApplicationContext(), "Auth Success", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();

                }
            };

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Branches on resultCode alone, and each case acts only when data is non-null; -1
        // (RESULT_OK) is ignored. The platform delivers this before onResume on the way back, so
        // onResume sees the flags set here.
        switch (resultCode) {
            case -1:
                break;
            case 2:// 关闭图形验证
                // Dropping graphics removes "sv_type", "graphiclock" and the SPUtil PASSWORD entry
                // but keeps the master flag on. With both keys gone, onResume then shows both type
                // switches off.
                if (data != null) {
                    select_type_graphics = false;
                    graphics_switch_iv.setSelected(false);
                    CacheAppData.remove(this, "sv_type");
                    CacheAppData.remove(this, "graphiclock");
                    SPUtil.remove(this, "PASSWORD");
                }
                break;
            case 1:// 关闭二次验证
                // Turning the feature off resets all three flags and switches, greys both labels
                // and removes both cache keys; the SPUtil PASSWORD entry is not removed in this
                // branch.
                if (data != null) {
                    select_secondaryverification = false;
                    select_type_graphics = false;
                    select_type_biometrics = false;
                    secondaryverification_switch_iv.setSelected(false);
                    graphics_switch_iv.setSelected(false);
                    biometrics_switch_iv.setSelected(false);
                    tv_Biometrics.setTextColor(getResources().getColor(R.color.color_7b7c80));
                    tv_Pattern.setTextColor(getResources().getColor(R.color.color_7b7c80));
                    CacheAppData.remove(this, "sv_type");
                    CacheAppData.remove(this, "graphiclock");
                }
                break;
            case 0:// 打开二次验证
                // Turning the feature on only sets the master flag and the label colours; nothing
                // is written to the cache, so processLogic treats the feature as on only after a
                // type has stored "sv_type".
                if (data != null) {
                    select_secondaryverification = true;
                    secondaryverification_switch_iv.setSelected(true);
                    tv_Biometrics.setTextColor(getResources().getColor(R.color.color_7f000000));
                    tv_Pattern.setTextColor(getResources().getColor(R.color.color_7f000000));

                }
                break;
            case 3:
                // Dropping biometrics removes only "sv_type". Any "graphiclock" left from before
                // stays, so onResume selects graphics again: the lock is present and the type is
                // no longer "2".
                if (data != null) {
                    select_type_biometrics = false;
                    biometrics_switch_iv.setSelected(false);
                    CacheAppData.remove(this, "sv_type");
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        // Runs after every return, including from SettingGraphicActivity. The presence of
        // "graphiclock" decides the graphics selection unless biometrics is the stored type.
        if (select_secondaryverification) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_Biometrics.setTextColor(Color.BLACK);
                    tv_Pattern.setTextColor(Color.BLACK);
                }
            });
            // Worked cases: a lock with "sv_type" "1" or missing selects graphics. A lock with "2"
            // falls to the else branch and selects biometrics. With no lock, biometrics is
            // selected only when "sv_type" is "2", and graphics stays off.
            if (CacheAppData.read(mContext, "graphiclock")  != null
                    && !"2".equals(CacheAppData.read(mContext, "sv_type"))) {
                graphics_switch_iv.setSelected(true);
                biometrics_switch_iv.setSelected(false);
                select_type_graphics = true;
                select_type_biometrics = false;
                biometrics_switch_iv.setSelected(false);
            } else {
                graphics_switch_iv.setSelected(false);
                select_type_graphics = false;
                select_type_biometrics = "2".equals(CacheAppData.read(mContext, "sv_type"));
                biometrics_switch_iv.setSelected(select_type_biometrics);
            }
        }
        super.onResume();
    }

    @Override
    public String getPageID() {
        return null;
    }
}
