/*
 * Tab header with a title, a detail text, a bottom divider and a right divider, inflated from
 * view_tab in the constructor. Attributes from the tabView styleable can set the title, hide the
 * detail and turn off the bottom line, and that last flag decides whether setSelected restyles the
 * tab. With the line enabled, selecting paints the texts and divider in the theme's titleColor and
 * shows the divider; deselecting greys the texts and hides the divider.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.other.component.skin.ThemeEngine;
import com.drarenor.img.cloud.alibaba.R;

public class TabItemView extends RelativeLayout {
	private TextView tab_name;
	private TextView tab_detail;
	private View tab_bottom_divider;
	private View tab_right_divider;

	/**
	 * When false, the tab stays grey with no bottom divider, and setSelected leaves its look
	 * unchanged.
	 */
	private boolean showBottomLine = true;

	public TabItemView(Context context) {
		this(context, null, 0);
	}

	public TabItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		inflate(context, R.layout.view_tab, this);
		tab_name = (TextView) findViewById(R.id.tab_name);
		tab_detail = (TextView) findViewById(R.id.tab_detail);
		tab_bottom_divider = findViewById(R.id.tab_bottom_divider);
		tab_right_divider = findViewById(R.id.tab_right_divider);

		// Attributes are read by index: 0 is the bottom-line flag, 1 the title, and 2 a detail
		// status where any nonzero value hides the detail text.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tabView, defStyleAttr, 0);

        if (a.hasValue(1)) {
            setTitle(a.getString(1));
        }
        if (a.hasValue(2)) {
            int detailStatus = a.getInt(2, 0);
            if (detailStatus != 0) {
                tab_detail.setVisibility(GONE);
            }
        }
        if (a.hasValue(0)) {
            showBottomLine = a.getBoolean(0, true);

            if (!showBottomLine) {
                tab_bottom_divider.setVisibility(GONE);
                tab_name.setTextColor(getResources().getColor(R.color.color_666666));
                tab_detail.setTextColor(getResources().getColor(R.color.color_666666));
            }
        }

		a.recycle();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		// The constructor applies no selection styling when the line is enabled, so the layout's
		// own colours and divider visibility stay until setSelected is first called.
		if (showBottomLine) {
			if (selected) {
				tab_name.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
				tab_detail.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
				tab_bottom_divider.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
				tab_bottom_divider.setVisibility(VISIBLE);
			} else {
				tab_name.setTextColor(getResources().getColor(R.color.color_666666));
				tab_detail.setTextColor(getResources().getColor(R.color.color_666666));
				tab_bottom_divider.setVisibility(GONE);
			}

		}
	}

	public void setTitleAndDetail(String title, String detail) {
		setTitle(title);
		setDetail(detail);
	}

	public TextView getTabName(){
		return tab_name;
	}
	public void setTitle(String title) {
		tab_name.setText(title);
	}

	public void setDetail(String detail) {
		tab_detail.setText(detail);
	}

	public View getTab_right_divider() {
		return tab_right_divider;
	}

	public View getDetailView(){
		return tab_detail;
	}
}
