/*
 * Password screen: it compares the typed text with the "userPassword" value in CacheAppData and,
 * on a match, finishes with a result code taken from the launching intent's "status" extra.
 * onCreate reads status before super.onCreate, so the value is ready for anything the base class
 * runs during creation. A tap that lands outside the child views hides the soft keyboard.
 */
package com.cydetia.view.other.secondaryverification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.main.base.BaseTopActivity;
import com.drarenor.img.cloud.alibaba.R;

public class PasswordActivity extends BaseTopActivity {

    private android.widget.EditText edit_password;
    private android.widget.ImageView text_view;
    private android.widget.TextView tv_error;
    private android.view.View bt_ok;
    private boolean isPasswordView = false;
    /**
     * Result code for a successful entry: 0 to 3 are returned as they are, and any other value,
     * including the fallback 4, gives RESULT_OK.
     */
    private int status;
    private String from;
    private TextView tv_text;
    private RelativeLayout rl_edit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Bundle.getInt returns 0 for a missing key. So an intent that has extras but no "status"
        // yields 0, while an intent with no extras at all, like the ones SettingGraphicActivity
        // sends, yields 4.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            status = b.getInt("status");
        } else {
            status = 4;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_password);

        this.topbarView.setLeftImage(R.drawable.button_back);
        this.topbarView.setTitle(R.string.hint_input_password);
    }

    @Override
    protected void findView() {
        this.tv_error = (android.widget.TextView) this.findViewById(R.id.tv_error);
        this.bt_ok = this.findViewById(R.id.bt_ok);
        this.tv_text = (TextView) this.findViewById(com.cydetia.mobile.framework.R.id.tv_text);
        this.rl_edit = (RelativeLayout) this.findViewById(R.id.rl_edit);
        this.text_view = (android.widget.ImageView) this.findViewById(R.id.text_view);
        this.edit_password = (android.widget.EditText) this.findViewById(R.id.edit_password);

    }

    @Override
    protected void setListener() {
        this.topbarView.setLeftClickListener(this);
        this.text_view.setOnClickListener(this);
        this.bt_ok.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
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
                CharSequence text = edit_password.getEditableText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
            case R.id.bt_ok:
                // Same check as in BiometricsActivity: a null cached value never matches, and a
                // mismatch only shows tv_error.
                if (String.valueOf(edit_password.getText()).equals(CacheAppData.read(PasswordActivity.this, "userPassword"))) {
                    // The launching intent is reused as the result data, so the caller gets back
                    // its own extras, status included, along with result="ok".
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("result", "ok");
                    intent.putExtras(bundle);

                    // Android's RESULT_CANCELED is 0 and RESULT_OK is -1. A status of 0 therefore
                    // returns the same code as a cancel, and only the else branch produces
                    // RESULT_OK.
                    if (status == 0) {
                        setResult(0, intent);
                    } else if (status == 1) {
                        setResult(1, intent);
                    } else if (status == 2) {
                        setResult(2, intent);
                    } else if (status == 3) {
                        setResult(3, intent);
                    } else {
                        // The else branch builds a fresh intent that carries only result="ok",
                        // unlike the reused intent above.
                        Intent it = new Intent();
                        it.putExtra("result", "ok");
                        setResult(RESULT_OK, it);
                    }
                    finish();
                } else {
                    tv_error.setVisibility(View.VISIBLE);
                }
                break;
            default:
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
     * Touches that no child view consumes reach this method. On ACTION_DOWN it hides the keyboard
     * for the focused view's window. The two null checks keep it from running when nothing has
     * focus or the view is detached. HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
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
}
