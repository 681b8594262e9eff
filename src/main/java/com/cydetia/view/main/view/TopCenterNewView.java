/*
 * A composite title for the center of the top bar: a title, a scope line and a down arrow, looked
 * up from the inflated layout and colored together.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.media.R;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;

public class TopCenterNewView extends MRelativeLayout {
	private TextView titleView;
	private TextView top_scope;
	private IconView arrow_down;

	public TopCenterNewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopCenterNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopCenterNewView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		// The three children are found before super.onFinishInflate(), so the fields are null
		// until inflation finishes and no setter may be called before then.
		titleView = (TextView) findViewById(R.id.title);
		top_scope = (TextView) findViewById(com.drarenor.img.cloud.alibaba.R.id.top_scope);
		arrow_down = (IconView) findViewById(com.drarenor.img.cloud.alibaba.R.id.arrow_down);
		super.onFinishInflate();
	}

	/**
	 * The arrow icon takes the same text color as both labels, so the whole title block changes
	 * color in one call.
	 */
	public void setTitleTextColor(int color) {
		titleView.setTextColor(color);
		top_scope.setTextColor(color);
		arrow_down.setTextColor(color);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setScope(String scope) {
		top_scope.setText(scope);
	}

	public void setScope(int resId) {
		top_scope.setText(resId);
	}

	@Override
	protected void initView() {
	}

}
