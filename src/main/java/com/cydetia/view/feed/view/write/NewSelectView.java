/*
 * A three-column GridLayout that takes select items in order, each sized to a third of the screen
 * width.
 */
package com.cydetia.view.feed.view.write;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;

import java.util.List;

/**
 * 发布选择窗口中的一页：三列网格，每页最多九项，各列等宽
 */
public class NewSelectView extends GridLayout {

	private static final int COLUMNS = 3;

	public NewSelectView(Context context) {
		super(context);
		setColumnCount(COLUMNS);
		setUseDefaultMargins(false);
	}

	/**
	 * 依次加入选择项
	 */
	public void addNewSelectItem(List<View> items) {
		for (View item : items) {
			// UNDEFINED row and column specs let GridLayout place each item in the next free cell,
			// filling rows left to right; a 1080 px screen gives 360 px per item.
			GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
					GridLayout.spec(GridLayout.UNDEFINED));
			// 弹窗与屏幕等宽，每项占三分之一
			params.width = getResources().getDisplayMetrics().widthPixels / COLUMNS;
			addView(item, params);
		}
	}
}
