/*
 * A center element of the top bar showing one line of detail text beside a down arrow, with both
 * children found once inflation finishes.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

public class TopCenterScopeView extends MRelativeLayout {
	private TextView top_title;
	private IconView arrow_down;

	public TopCenterScopeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopCenterScopeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopCenterScopeView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		// The fields stay null until inflation has finished, so setDetail and setTitleTextColor
		// must only be called after that.
		top_title = (TextView) findViewById(R.id.top_title);
		arrow_down = (IconView) findViewById(R.id.arrow_down);
		super.onFinishInflate();
	}

	/**
	 * The arrow takes the text color too, so the label and arrow always match.
	 */
	public void setTitleTextColor(int color) {
		top_title.setTextColor(color);
		arrow_down.setTextColor(color);
	}

	public void setDetail(String detail) {
		top_title.setText(detail);
	}

	public void setDetail(int resId) {
		top_title.setText(resId);
	}

	@Override
	protected void initView() {
	}

}
