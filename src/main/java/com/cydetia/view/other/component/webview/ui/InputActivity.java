/*
 * Lets the user type a value natively on behalf of a web page input. The launching intent picks
 * the keyboard kind and a starting value, and the OK button returns what was typed to the caller.
 */
package com.cydetia.view.other.component.webview.ui;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 安全输入：页面的输入框获得焦点时由本地输入框代为输入(extra type: password/number/其他为文本，inputValue 为原值)，
 * 确定后以 RESULT_OK 和 text 返回
 */
public class InputActivity extends CydetiaBaseActivity {

	private EditText input_et;
	private Button bt_ok;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_input);
	}

	@Override
	protected void findView() {
		input_et = (EditText) findViewById(R.id.input_et);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		// Matched case-insensitively; a missing or any other type keeps the input type set by the
		// layout.
		String type = getIntent().getStringExtra("type");
		if ("password".equalsIgnoreCase(type)) {
			input_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if ("number".equalsIgnoreCase(type)) {
			input_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		String inputValue = getIntent().getStringExtra("inputValue");
		if (inputValue != null) {
			input_et.setText(inputValue);
			// Puts the cursor after the existing text so typing continues at the end.
			input_et.setSelection(inputValue.length());
		}
	}

	@Override
	protected void setListener() {
		bt_ok.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.bt_ok) {
			Intent data = new Intent();
			// The caller reads the result under the key text; leaving with the back key returns no
			// data and the default canceled result.
			data.putExtra("text", input_et.getText().toString());
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "Input";
	}
}
