/*
 * Verifies the user either through a biometric prompt or by typing the password that CacheAppData
 * holds under "userPassword". Either way, success finishes the activity with RESULT_OK and an
 * intent whose "result" extra is "ok", which is what callers look for. The base class hooks
 * loadLayout, findView and setListener set up the views. processLogic opens the biometric prompt
 * straight away, so the password field serves as the fallback once the prompt is dismissed or
 * fails.
 */
package com.cydetia.view.other.secondaryverification;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.main.base.BaseTopActivity;
import com.drarenor.img.cloud.alibaba.R;

import java.util.concurrent.Executor;

public class BiometricsActivity extends BaseTopActivity {

    /**
     * True while the password field shows plain text; every tap on text_view flips it, and the
     * flag picks both the input type and the eye icon.
     */
    private boolean isPasswordView = false;

    private android.widget.EditText edit_password;
    private android.widget.ImageView text_view;
    private android.widget.TextView tv_error;
    private android.view.View bt_ok;
    private TextView tv_biometrics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_biometrics);
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.hint_input_password);
    }

    @Override
    protected void findView() {
        tv_biometrics = (TextView) findViewById(R.id.tv_biometrics);
        tv_error = (TextView) findViewById(R.id.tv_error);
        edit_password = (EditText) findViewById(R.id.edit_password);
        text_view = (ImageView) findViewById(R.id.text_view);
        bt_ok = findViewById(R.id.bt_ok);
    }

    @Override
    protected void setListener() {
        // The activity itself listens for the back button, the biometric link, the visibility
        // toggle and the confirm button, and onClickEvent tells them apart by view id.
        topbarView.setLeftClickListener(this);
        tv_biometrics.setOnClickListener(this);
        text_view.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                // Back finishes without calling setResult, so the caller receives Android's
                // default RESULT_CANCELED.
                finish();
                break;
            case R.id.tv_biometrics: //指纹
                // Lets the user reopen the biometric prompt after cancelling it or after it
                // reports an error.
                Biometrics();
                break;
            case R.id.text_view: //文本
                // 切换后将EditText光标置于末尾
                isPasswordView = !isPasswordView;
                if (isPasswordView) { //显示密码
                    edit_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    text_view.setImageResource(R.drawable.text_pressed);
                } else { //隐藏密码
                    edit_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    text_view.setImageResource(R.drawable.text_normal);
                }
                // getEditableText is cast only after the instanceof check, so a non-spannable
                // value is simply skipped. For a six-character entry, setSelection(text, 6) puts
                // the cursor after the last character.
                CharSequence text = edit_password.getEditableText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
            case R.id.bt_ok:
                // Plain string comparison against the cached value; if the cache returns null,
                // equals is false and the error text appears.
                if (String.valueOf(edit_password.getText()).equals(CacheAppData.read(BiometricsActivity.this, "userPassword"))) {
                    Intent it = new Intent();
                    it.putExtra("result", "ok");
                    setResult(RESULT_OK, it);
                    finish();
                } else {
                    // The error text is only ever made visible here; nothing in this class hides
                    // it again after a later attempt.
                    tv_error.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void processLogic() {
        Biometrics();
    }

    @Override
    public String getPageID() {
        return null;
    }


    /**
     * On API 28 (P) and above it uses the platform BiometricPrompt; on older releases it uses the
     * androidx compat prompt. Both success paths build the same result as the confirm button.
     */
    public void Biometrics() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {


            // The negative button's executor runs the click on the calling thread, and its handler
            // is empty, so cancel only dismisses the prompt and leaves this screen open for
            // password entry.
            BiometricPrompt.Builder builder = new BiometricPrompt.Builder(mContext)
                    .setTitle(getResources().getString(R.string.text_authentication))
                    .setDescription("")
                    .setNegativeButton(getResources().getString(R.string.btn_cancel), new Executor() {
                        @Override
                        public void execute(Runnable runnable) {
                            runnable.run();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            BiometricPrompt mBiometricPrompt;
            mBiometricPrompt = builder.build();
            // A new CancellationSignal is made on each call and not kept, so this class cannot
            // cancel a prompt that is showing. The inline executor runs callbacks on whichever
            // thread delivers them.
            mBiometricPrompt.authenticate(new CancellationSignal(), new Executor() {
                @Override
                public void execute(Runnable runnable) {
                    runnable.run();
                }
            }, new BiometricPrompt.AuthenticationCallback() {//设置回调函数
                // Error, help and failure callbacks only call super, so the user stays here and
                // can retry through tv_biometrics or the password field.
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    //认证错误
                    super.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    //认证提示
                    super.onAuthenticationHelp(helpCode, helpString);
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    //认证成功

                    Intent intent = new Intent();
                    // setResult comes before finish so that the result travels back to the caller.
                    intent.putExtra("result", "ok");
                    setResult(RESULT_OK, intent);
                    finish();
                    super.onAuthenticationSucceeded(result);
                }

                @Override
                public void onAuthenticationFailed() {
                    //认证失败
                    super.onAuthenticationFailed();
                }
            });
        } else {
            // The compat prompt is tied to this activity as its host and uses the same synchronous
            // executor style as the platform branch.
            androidx.biometric.BiometricPrompt mBiometricPrompt = new androidx.biometric.BiometricPrompt(BiometricsActivity.this, new Executor() {
                @Override
                public void execute(Runnable runnable) {
                    runnable.run();
                }
            },
                    new androidx.biometric.BiometricPrompt.AuthenticationCallback() {

                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            //认证错误
                            super.onAuthenticationError(errorCode, errString);
                        }

                        @Override
                        public void onAuthenticationSucceeded(androidx.biometric.BiometricPrompt.AuthenticationResult result) {
                            Intent intent = new Intent();
                            intent.putExtra("result", "ok");
                            setResult(RESULT_OK, intent);
                            finish();
                            super.onAuthenticationSucceeded(result);
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            //认证失败
                            super.onAuthenticationFailed();
                        }
                    });
            // PromptInfo.Builder requires negative button text when device credentials are not
            // allowed, so "Cancel" must stay. These strings are fixed English, unlike the resource
            // strings in the branch above.
            androidx.biometric.BiometricPrompt.PromptInfo mPromptInfo = new androidx.biometric.BiometricPrompt.PromptInfo.Builder().setTitle("Auth Required").setDescription("FingerPrint").setNegativeButtonText("Cancel").build();
            mBiometricPrompt.authenticate(mPromptInfo);

        }
    }
}
