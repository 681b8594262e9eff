/*
 * A top bar split into left, center and right areas, each able to hold an image, an icon glyph,
 * text or extra views added by the caller. Views are found once inflation finishes, and on API 23
 * and later, inside a BaseActivity, the bar also grows by the status bar height. After that,
 * callers fill the bar through setters that usually make the target child visible and then set its
 * text, icon or color.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

public class TopbarView extends MRelativeLayout {

	/**
	 * The fields are grouped by area: left holder, image and icon; center holder, title and scope
	 * view; right holder, image, icon and text; then the second center title view.
	 */
	private RelativeLayout topbar_left;
	private ImageView topLeftIV;
	private IconView topLeftIC;

	private LinearLayout topbar_center;
	private TextView topTitleTV;
	private TopCenterScopeView topCenterScopeView;

	private RelativeLayout topbar_right;
	private ImageView topRightIV;
	private IconView topRightIC;
	private TextView topRightTV;

	private TopCenterNewView topCenterNewView;

	public TopbarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopbarView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		topbar_left = (RelativeLayout) findViewById(R.id.topbar_left);
		topLeftIV = (ImageView) findViewById(R.id.topLeftIV);
		topLeftIC = (IconView) findViewById(R.id.topLeftIC);

		topbar_center = (LinearLayout) findViewById(R.id.topbar_center);
		topTitleTV = (TextView) findViewById(R.id.topTitleTV);
		topCenterScopeView = (TopCenterScopeView) findViewById(R.id.topCenterScopeView);

		topbar_right = (RelativeLayout) findViewById(R.id.topbar_right);
		topRightIV = (ImageView) findViewById(R.id.topRightIV);
		topRightIC = (IconView) findViewById(R.id.topRightIC);
		topRightTV = (TextView) findViewById(R.id.topRightTV);

		topCenterNewView = (TopCenterNewView) findViewById(R.id.topCenterNewView);

		// The top padding pushes the bar's content below the status bar, and the layout height
		// grows to match. For example, a status bar height of 72 gives 72 pixels of top padding
		// and adds 62 to the height. The null check skips the height change when no layout params
		// exist yet.
		if (mContext instanceof BaseActivity && Build.VERSION.SDK_INT >= 23) {
			int statusHeight = ((BaseActivity) mContext).getStatusBarHeight();
			setPadding(0, statusHeight, 0, 0);
			ViewGroup.LayoutParams layoutParams = TopbarView.this.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.height += (statusHeight - 10);
			}
		}
	}

	/**
	 * 设置左边标题栏容器
	 */
	public void setLeftView(View contentView) {
		// addView appends and never clears, so each call adds one more child to the left area.
		topbar_left.addView(contentView);
	}

	/**
	 * 设置左边标题栏点击监听器
	 */
	public void setLeftClickListener(OnClickListener listener) {
		topbar_left.setOnClickListener(listener);
	}

	/**
	 * 设置中间标题栏容器
	 */
	public void setCenterView(View contentView) {
		topbar_center.addView(contentView);
	}

	/**
	 * 设置中间标题栏详细点击监听器
	 */
	public void setCenterClickListener(OnClickListener listener) {
		topbar_center.setOnClickListener(listener);
	}

	/**
	 * 设置中间标题栏详细内容
	 */
	public void setCenterScopeDetail(int titleRes) {
		// The scope view is made visible before its text is set, so one call both shows and fills
		// it.
		topCenterScopeView.setVisibility(VISIBLE);
		topCenterScopeView.setDetail(titleRes);
	}

	/**
	 * 设置中间标题栏详细内容
	 */
	public void setCenterScopeDetail(String title) {
		topCenterScopeView.setVisibility(VISIBLE);
		topCenterScopeView.setDetail(title);
	}

	/**
	 * 设置右边标题栏容器
	 */
	public void setRightView(View contentView) {
		topbar_right.addView(contentView);
	}

	/**
	 * 设置右边标题栏点击监听器
	 */
	public void setRightClickListener(OnClickListener listener) {
		topbar_right.setOnClickListener(listener);
	}

	/**
	 * Only the back and close drawables are known here; each is turned into an icon glyph string
	 * on topLeftIC. Any other id is ignored, and topLeftIV itself is never changed.
	 */
	public void setLeftImage(int resId) {
		if (resId == R.drawable.button_back) {
			setLeftIC(R.string.icon_goback);
		} else if (resId == R.drawable.button_close) {
			setLeftIC(R.string.icon_del);
		}
	}

	/**
	 * This acts on the left ImageView only; the left icon glyph is controlled by
	 * setLeftICVisibility.
	 */
	public void setLeftImageVisibility(int visibility) {
		topLeftIV.setVisibility(visibility);
	}

	/**
	 * Only the new-item drawable maps to a glyph; any other resource id leaves the right area
	 * unchanged.
	 */
	public void setRightImage(int resId) {
		if (resId == R.drawable.button_new) {
			setRightIC(R.string.icon_feed_create);
		}
	}

	public void setRightImageVisibility(int visibility) {
		topRightIV.setVisibility(visibility);
	}

	/**
	 * Only the click state of the right area changes here; setRightEnable also recolors the right
	 * icon and text.
	 */
	public void setRightClickEnable(boolean enabled) {
		topbar_right.setEnabled(enabled);
	}

	public void setRightTV(String text) {
		topRightTV.setVisibility(VISIBLE);
		topRightTV.setText(text);
	}

	public void setRightTV(int resId) {
		topRightTV.setVisibility(VISIBLE);
		topRightTV.setText(resId);
	}

	public void setRightTVColor(int color) {
		topRightTV.setTextColor(color);
	}

	public void setRightIC(int resId) {
		topRightIC.setVisibility(VISIBLE);
		topRightIC.setText(resId);
	}

	public void setRightIcColor(int color) {
		topRightIC.setTextColor(color);
	}

	public void setLeftIC(int resId) {
		topLeftIC.setVisibility(VISIBLE);
		topLeftIC.setText(resId);
	}

	public void setLeftIcColor(int color) {
		topLeftIC.setTextColor(color);
	}

	public void setLeftICVisibility(int visibility) {
		topLeftIC.setVisibility(visibility);
	}

	/**
	 * Enabled shows the right icon and text in color_white; disabled shows them in the
	 * color_7fffffff resource, so their look follows the click state.
	 */
	public void setRightEnable(boolean enable) {
		topbar_right.setEnabled(enable);
		if (enable) {
			topRightIC.setTextColor(getResources().getColor(R.color.color_white));
			topRightTV.setTextColor(getResources().getColor(R.color.color_white));
		} else {
			topRightTV.setTextColor(getResources().getColor(R.color.color_7fffffff));
			topRightIC.setTextColor(getResources().getColor(R.color.color_7fffffff));
		}
	}

	public void setRightICVisibility(int visibility) {
		topRightIC.setVisibility(visibility);
	}

	public void setRightTVVisibility(int visibility) {
		topRightTV.setVisibility(visibility);
	}

	public void setRightTVClickListener(OnClickListener listener) {
		topRightTV.setOnClickListener(listener);
	}

	public void setTitle(int resId) {
		topTitleTV.setVisibility(View.VISIBLE);
		topTitleTV.setText(resId);
	}

	public void setTitle(String title) {
		topTitleTV.setVisibility(View.VISIBLE);
		topTitleTV.setText(title);
	}

	public void setTitleTextColor(int color) {
		topTitleTV.setTextColor(color);
	}

	/**
	 * getText() on a TextView never set by setTitle returns its layout text, or an empty string if
	 * the layout gives none.
	 */
	public String getTitle() {
		return topTitleTV.getText().toString();
	}

	/**
	 * Each setter for the second center title first shows topCenterNewView, so callers need no
	 * separate visibility call.
	 */
	public void setNewTitle(String text) {
		topCenterNewView.setVisibility(View.VISIBLE);
		topCenterNewView.setTitle(text);
	}

	/**
	 * Both center views get the same color, so switching between the scope view and the new view
	 * keeps one title color.
	 */
	public void setNewTitleTextColor(int color) {
		topCenterNewView.setTitleTextColor(color);
		topCenterScopeView.setTitleTextColor(color);
	}

	public void setNewScope(String text) {
		topCenterNewView.setVisibility(View.VISIBLE);
		topCenterNewView.setScope(text);
	}

	public void setNewScope(int resId) {
		topCenterNewView.setVisibility(View.VISIBLE);
		topCenterNewView.setScope(resId);
	}

	@Override
	protected void initView() {
	}

}
