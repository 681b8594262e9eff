/*
 * Popup menu that ImageActivity starts for a result: it keeps the "url" and "filepath" extras it
 * was started with and hands one back according to the option tapped. Option 1 returns the file
 * path with OPTION_1, option 2 returns the decoded text with OPTION_2, and option 3 returns
 * OPTION_3 with no data. Tapping outside the menu, or pressing back or menu, closes it without
 * setting a result.
 */
package com.cydetia.view.other.component.attach;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.drarenor.img.cloud.alibaba.R;

public class ImageMenuActivity extends CydetiaBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Result codes read by ImageActivity.onActivityResult, which acts only on OPTION_1 and
	 * OPTION_2.
	 */
	public final static int OPTION_1 = 1;
	public final static int OPTION_2 = 2;
	public final static int OPTION_3 = 3;

	public final static Integer CANCEL_VALUE = 0;

	private RelativeLayout outside;
	private LinearLayout option_1;
	private LinearLayout option_2;
	private LinearLayout option_3;

	private String url;
	private String filepath;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.view_image_menu);
		setCanLog(false);
		url = getIntent().getStringExtra("url");
		filepath = getIntent().getStringExtra("filepath");
	}

	@Override
	protected void findView() {
		outside = (RelativeLayout) findViewById(R.id.outside);
		option_1 = (LinearLayout) findViewById(R.id.option_1);
		option_2 = (LinearLayout) findViewById(R.id.option_2);
		option_3 = (LinearLayout) findViewById(R.id.option_3);
	}

	@Override
	protected void setListener() {
		option_1.setOnClickListener(this);
		option_2.setOnClickListener(this);
		option_3.setOnClickListener(this);
		// A tap on the area around the options closes the menu with no result.
		outside.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			}
		});
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onClickEvent(View v) {
		// Each option finishes with the same hold animation used by every exit path of this menu.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.option_1:
			intent.putExtra("filepath", filepath);
			setResult(OPTION_1, intent);
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			break;
		case R.id.option_2:
			intent.putExtra("url", url);
			setResult(OPTION_2, intent);
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			break;
		case R.id.option_3:
			setResult(OPTION_3);
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both back and menu keys close the menu; any other key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getPageID() {
		// No page identifier is reported for this menu.
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
