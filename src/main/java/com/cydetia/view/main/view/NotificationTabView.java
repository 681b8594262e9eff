/*
 * Custom tab indicator that inflates view_notification_tab into itself, showing a title with
 * bottom and right dividers. Selection drives the colors: a selected tab uses the theme's
 * titleColor for its text and a visible bottom divider. An unselected tab uses a fixed grey and
 * hides the divider. The title comes from index 1 of the tabView styleable or from setTitle.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.other.component.skin.ThemeEngine;
import com.drarenor.img.cloud.alibaba.R;

public class NotificationTabView extends RelativeLayout
{
	private TextView  tab_name;
	private View	  tab_bottom_divider;
	private View      tab_right_divider;

	public NotificationTabView(Context context)
	{
		this(context, null);
	}

	public NotificationTabView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public NotificationTabView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		inflate(context, R.layout.view_notification_tab, this);
		tab_name = (TextView) findViewById(R.id.tab_name);
		tab_bottom_divider = findViewById(R.id.tab_bottom_divider);
		tab_right_divider = findViewById(R.id.tab_right_divider);

		// Reads the XML attributes with defStyle applied. The TypedArray is recycled once the
		// title has been read.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.tabView, defStyle, 0);

		if (a.hasValue(1)) {
			setTitle(a.getString(1));
		}
		a.recycle();

	}

	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		if (selected) {
			tab_name.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.color_ff000000));
			tab_bottom_divider.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.color_ff000000));
			tab_bottom_divider.setVisibility(View.VISIBLE);
		} else {
			tab_name.setTextColor(getResources().getColor(R.color.color_7b7c80));
			// INVISIBLE keeps the divider's space, so the tab's height stays the same in both
			// states.
			tab_bottom_divider.setVisibility(View.INVISIBLE);
		}
	}

	public void setTitleAndDetail(String title, String detail)
	{
		setTitle(title);
	}

	public void setTitle(String title)
	{
		tab_name.setText(title);
	}

	public View getTab_right_divider() {
		return tab_right_divider;
	}
}
