/*
 * Card for a form-type feed. Unlike the other MRelativeLayout views here, it inflates nothing in
 * initView; it picks up its children in onFinishInflate, so they must come from the XML that
 * declares it. setFormDetail shows or hides the detail line, depending on its text.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

/**
 * @Description: 表单类型Feed
 */
public class FormView extends MRelativeLayout {

	private TextView	form_name;
	private IconView	form_image;
	private TextView	form_detail;

	public FormView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {}

	/**
	 * This runs only after inflation from XML. A FormView built in code keeps these fields null.
	 */
	@Override
	protected void onFinishInflate() {

		this.setBackgroundResource(R.drawable.bg_form_normal);

		form_image = (IconView)findViewById(R.id.form_image);
		form_name = (TextView)findViewById(R.id.form_name);
		form_detail = (TextView)findViewById(R.id.form_detail);

		super.onFinishInflate();
	}

	public TextView getForm_name() {
		return form_name;
	}

	public IconView getForm_image() {
		return form_image;
	}


	public void setFormDetail(String detail) {

		// Empty detail hides the line rather than leaving a blank gap; non-empty detail shows it
		// again.
		if (StringUtil.isEmpty(detail)) {
			form_detail.setVisibility(GONE);
		} else {
			form_detail.setVisibility(VISIBLE);
			form_detail.setText(detail);
		}
	}

}
