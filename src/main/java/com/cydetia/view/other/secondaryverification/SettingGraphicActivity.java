/*
 * Pattern lock screen that works through GraphicLockView and shares the lock's target pattern in
 * the static GraphicLockView.mPassword. findView loads mPassword from the CacheAppData key
 * "graphiclock" and installs a listener. That listener keeps a first drawing in memory, saves a
 * later one, or counts failures. When the "from" extra is "check", it shows a link to
 * PasswordActivity and, after three failures, a dialog offering to quit or use the password. Both
 * password paths start PasswordActivity with request code 1, and its RESULT_OK is passed on as
 * this screen's own RESULT_OK.
 */
package com.cydetia.view.other.secondaryverification;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.onActivityForResult.OnActivityForResultUtils;
import com.cydetia.mobile.android.framework.component.onActivityForResult.SimpleOnActivityForResultCallback;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.secondaryverification.util.SPUtil;
import com.cydetia.view.other.secondaryverification.widget.GraphicLockView;
import com.drarenor.img.cloud.alibaba.R;

public class SettingGraphicActivity extends BaseTopActivity {
    private GraphicLockView graphicLockView;
    /**
     * Failures since the last onResume; it only matters in check mode, where the dialog opens when
     * the count equals exactly 3.
     */
    private int errorcount = 0;
    private TextView tv_text;
    private String from;
    private RelativeLayout rl_password;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // from stays null when the extra is missing. It is read before super.onCreate so that
        // findView and the listener can see it.
        from = intent.getStringExtra("from");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadLayout() {

        setContentView(R.layout.activity_graphicsetting);
        this.topbarView.setLeftImage(R.drawable.button_back);
        this.topbarView.setTitle(R.string.text_Pattern);
    }

    @Override
    protected void findView() {
        rl_password = (RelativeLayout) findViewById(R.id.rl_password);
        // The password row is made visible only in check mode; otherwise it keeps whatever
        // visibility the layout gives it.
        if ("check".equals(from)) {
            rl_password.setVisibility(View.VISIBLE);
        }

        tv_text = (TextView) this.findViewById(com.cydetia.mobile.framework.R.id.tv_text);

        // mPassword is static, so it is set both ways here. Setting it to null when nothing is
        // cached keeps a pattern left over from an earlier screen from being used as the target.
        if (StringUtil.isNotEmpty(CacheAppData.read(mContext, "graphiclock"))) {
            GraphicLockView.mPassword = CacheAppData.read(mContext, "graphiclock");
            tv_text.setText(R.string.text_Pattern_prompt4);
        } else {
            GraphicLockView.mPassword = null;
            tv_text.setText(R.string.text_Pattern_prompt5);
        }

        graphicLockView = (GraphicLockView) this.findViewById(R.id.lock_view);
        graphicLockView.setOnGraphicLockListener(new GraphicLockView.OnGraphicLockListener() {
            @Override
            public void LockSuccess(int mMode, String Password) {
                // With mode 0, the drawn pattern becomes mPassword in memory only. Nothing is
                // saved until a success arrives with any other mode.
                if (mMode == 0) {
                    GraphicLockView.mPassword = Password;
                    tv_text.setText(R.string.text_Pattern_prompt3);
                } else {
                    // The pattern is written both through SPUtil under "PASSWORD" and to
                    // CacheAppData "graphiclock"; findView reads only the latter the next time.
                    SPUtil.put(SettingGraphicActivity.this, "PASSWORD", Password);
                    CacheAppData.keep(mContext, "graphiclock", Password);

                    // With no from extra, the activity finishes without a result, so the caller
                    // sees RESULT_CANCELED.
                    if (from != null) {
                        Intent intent = new Intent();
                        intent.putExtra("result", "ok");
                        SettingGraphicActivity.this.setResult(RESULT_OK, intent);
                    }
                    finish();
                }
            }

            @Override
            public void LockFailure() {
                tv_text.setText(R.string.text_Pattern_prompt2);
                // With three failures in check mode the dialog opens. A fourth or fifth failure
                // does not reopen it until onResume resets the count.
                errorcount++;
                if ("check".equals(from)) {
                    if (errorcount == 3) {
                        // In the dialog, the quit button finishes without setting a result. The
                        // other button resets the prompt and opens PasswordActivity.
                        DialogUtil.showAlert(mContext, mContext.getString(R.string.text_errorprompt), mContext.getString(R.string.quit),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }, mContext.getString(com.cydetia.mobile.framework.R.string.text_usepassword), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tv_text.setText(R.string.text_Pattern_prompt4);
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, PasswordActivity.class);
                                        // The new intent carries no extras, so PasswordActivity
                                        // falls back to status 4 and returns RESULT_OK on a
                                        // correct password. Only that code is forwarded here.
                                        OnActivityForResultUtils.startActivityForResult(activity, 1, intent, new SimpleOnActivityForResultCallback() {
                                            @Override
                                            public void success(Integer resultCode, Intent data) {
                                                if (resultCode == RESULT_OK) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("result", "ok");
                                                    SettingGraphicActivity.this.setResult(RESULT_OK, intent);
                                                    finish();
                                                }
                                            }
                                        });
                                        dialog.dismiss();
                                    }
                                }, false);
                    }
                } else {
                    // Outside check mode, a failure clears the target pattern and shows prompt 6.
                    GraphicLockView.mPassword = null;
                    tv_text.setText(R.string.text_Pattern_prompt6);
                }
            }

            @Override
            public void LockShort() {
                // Only the prompt text changes; errorcount is left alone.
                tv_text.setText(R.string.text_Pattern_prompt1);
            }
        });
    }

    @Override
    protected void setListener() {
        this.topbarView.setLeftClickListener(this);
        // The listener is set even when the row is not visible in the shown code.
        rl_password.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            case R.id.rl_password:
                Intent intent = new Intent();
                intent.setClass(SettingGraphicActivity.this, PasswordActivity.class);
                // Same path as the dialog's password button: only RESULT_OK from PasswordActivity
                // ends this screen with RESULT_OK.
                OnActivityForResultUtils.startActivityForResult(SettingGraphicActivity.this, 1, intent, new SimpleOnActivityForResultCallback() {
                    @Override
                    public void success(Integer resultCode, Intent data) {
                        if (resultCode == RESULT_OK) {
                            Intent intent = new Intent();
                            intent.putExtra("result", "ok");
                            SettingGraphicActivity.this.setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
                break;
        }

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public String getPageID() {
        return null;
    }

    /**
     * Same keyboard handling as PasswordActivity: an unconsumed ACTION_DOWN hides the keyboard for
     * the focused window, if there is one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.getCurrentFocus() != null
                && this.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        // Resetting on every resume, including the return from PasswordActivity, gives the user
        // three fresh attempts before the dialog can show again.
        errorcount = 0;
        super.onResume();
    }

}
