/*
 * Shows the share panel. processLogic reads the intent extras once, sets the visibility of each
 * operation row, gets the platforms from ShareManager and fills the grid. From then on every
 * handled tap ends the activity through finishWith, which sets a result code, plus a data intent
 * for a platform pick, before finishing. menuParam, canShare and platforms are written only in
 * processLogic and read by the click handlers and the adapter; the adapter is attached only after
 * platforms is filled.
 */
package com.cydetia.view.share.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.PlatForm;
import com.cydetia.view.share.ShareFactory;
import com.cydetia.view.share.ShareManager;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

/**
 * Share panel opened by ShareUtils.showShare (request 288). Picking a platform returns result 1
 * with "platform" (PlatForm type) and the page's "menuParam"; when the page does not allow sharing
 * ("canShare" false) a pick returns 5. The operation rows are shown by the flags in the intent
 * and return their ShareUtils result codes. Cancel, back or a tap outside return 0.
 */
public class ShareActivity extends CydetiaBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * The caller reads the "platform" and "menuParam" extras of the result intent that comes with
	 * this code.
	 */
	public static final int RESULT_PLATFORM = 1;

	private View outside;
	private GridView share_grid;
	private TextView share_forward;
	private TextView share_tipoff;
	private TextView share_delete;
	private TextView share_refresh;
	private TextView share_browser;
	private TextView share_cancel;

	private JSShowOptMenuParam menuParam;
	/**
	 * Defaults to true when the caller does not pass the extra.
	 */
	private boolean canShare;
	private List<PlatForm> platforms;

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_share);
		// The panel is not logged, and swipe-back is turned off so it cannot be dragged away.
		setCanLog(false);
		setSwipeBackEnable(false);
	}

	@Override
	protected void findView() {
		outside = findViewById(R.id.outside);
		share_grid = (GridView) findViewById(R.id.share_grid);
		share_forward = (TextView) findViewById(R.id.share_forward);
		share_tipoff = (TextView) findViewById(R.id.share_tipoff);
		share_delete = (TextView) findViewById(R.id.share_delete);
		share_refresh = (TextView) findViewById(R.id.share_refresh);
		share_browser = (TextView) findViewById(R.id.share_browser);
		share_cancel = (TextView) findViewById(R.id.share_cancel);
	}

	@Override
	protected void setListener() {
		outside.setOnClickListener(this);
		share_forward.setOnClickListener(this);
		share_tipoff.setOnClickListener(this);
		share_delete.setOnClickListener(this);
		share_refresh.setOnClickListener(this);
		share_browser.setOnClickListener(this);
		share_cancel.setOnClickListener(this);
		share_grid.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		menuParam = (JSShowOptMenuParam) intent.getSerializableExtra("menuParam");
		// Each row flag defaults to false, so a row shows only when the caller asks for it;
		// canShare is the one flag that defaults to true.
		canShare = intent.getBooleanExtra("canShare", true);
		share_forward.setVisibility(intent.getBooleanExtra("canForward", false) ? View.VISIBLE : View.GONE);
		share_tipoff.setVisibility(intent.getBooleanExtra("canTipoff", false) ? View.VISIBLE : View.GONE);
		share_delete.setVisibility(intent.getBooleanExtra("isMe", false) ? View.VISIBLE : View.GONE);
		share_refresh.setVisibility(intent.getBooleanExtra("canRefresh", false) ? View.VISIBLE : View.GONE);
		share_browser.setVisibility(intent.getBooleanExtra("canBrowser", false) ? View.VISIBLE : View.GONE);

		// The list is fixed at this point; the adapter and onItemClick both index into it by grid
		// position.
		platforms = ShareManager.getPlatforms(mContext, getVisibleApps());
		share_grid.setAdapter(new PlatformAdapter());
	}

	/**
	 * A page that opened the menu may name the menu items it shows ("menuItem:share:qq", ...) as
	 * its data list; otherwise every platform is offered.
	 */
	private String[] getVisibleApps() {
		// For example, data ["menuItem:share:qq", 7] gives {"menuItem:share:qq", "7"}, and a null
		// item becomes "null". Data that is not a List, or a missing menuParam, gives null.
		if (menuParam != null && menuParam.getData() instanceof List) {
			List<?> items = (List<?>) menuParam.getData();
			String[] visibleApps = new String[items.size()];
			for (int i = 0; i < items.size(); i++) {
				visibleApps[i] = String.valueOf(items.get(i));
			}
			return visibleApps;
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlatForm platForm = platforms.get(position);
		// A page that forbids sharing gets RESULT_FORBIDDEN before any share object is built for
		// the picked platform.
		if (!canShare) {
			finishWith(ShareUtils.RESULT_FORBIDDEN, null);
			return;
		}
		BaseShare share = ShareFactory.getSharePlatform(mContext, platForm.getType());
		share.init();
		// An uninstalled app only shows a toast; the panel stays open so another platform can be
		// picked.
		if (!share.isInstalled()) {
			ToastUtil.showMessage(mContext, getResources().getString(R.string.share_app_not_installed));
			return;
		}
		Intent data = new Intent();
		data.putExtra("platform", platForm.getType());
		// menuParam goes back exactly as it was received, possibly null.
		data.putExtra("menuParam", menuParam);
		finishWith(RESULT_PLATFORM, data);
	}

	@Override
	protected void onClickEvent(View v) {
		if (v == share_forward) {
			finishWith(ShareUtils.RESULT_TRANFORM, null);
		} else if (v == share_tipoff) {
			finishWith(ShareUtils.RESULT_TIPOFF, null);
		} else if (v == share_delete) {
			finishWith(ShareUtils.RESULT_DELETE, null);
		} else if (v == share_refresh) {
			finishWith(ShareUtils.RESULT_REFRESH, null);
		} else if (v == share_browser) {
			finishWith(ShareUtils.RESULT_BROWSER, null);
		} else if (v == share_cancel || v == outside) {
			// RESULT_CANCELED is the platform's 0. Taps on any view not listed here are ignored.
			finishWith(RESULT_CANCELED, null);
		}
	}

	/**
	 * setResult must run before finish so the result reaches the activity that started the panel.
	 */
	private void finishWith(int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}

	/**
	 * Renders platforms into the grid; position i shows platforms.get(i), matching what
	 * onItemClick reads.
	 */
	private class PlatformAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return platforms.size();
		}

		@Override
		public Object getItem(int position) {
			return platforms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and only its icon and name are reset, so the row layout
			// must hold both ids.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.adapter_share_platform, null);
			}
			PlatForm platForm = platforms.get(position);
			((ImageView) convertView.findViewById(R.id.share_item_icon)).setImageResource(platForm.getIconRes());
			((TextView) convertView.findViewById(R.id.share_item_name)).setText(platForm.getNameRes());
			return convertView;
		}
	}

}
