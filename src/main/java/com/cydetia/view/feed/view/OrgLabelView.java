/*
 * A label widget that inflates one text view and lets a parent switch it between a selected colour
 * and white. Clicks are forwarded to an optional listener, which receives the whole label view and
 * not the inner text view. Setting a listener also makes the text clickable.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarenor.img.cloud.alibaba.R;

public class OrgLabelView extends LinearLayout {

	private TextView tv_org_label;

	private Context mContext;
	private OnLabelClickListener onLabelClickListener;

	public OrgLabelView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public OrgLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public OrgLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {
		View v = View.inflate(mContext, R.layout.view_org_label, this);
		tv_org_label = (TextView) v.findViewById(R.id.tv_org_label);
	}

	/**
	 * When on, a tap calls the listener only if one is set; when off, the click handler is
	 * removed.
	 */
	public void setTextClickable(boolean clickable) {
		if (clickable) {
			tv_org_label.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onLabelClickListener != null) {
						onLabelClickListener.OnLabelClick(OrgLabelView.this);
					}
				}
			});
		} else {
			tv_org_label.setOnClickListener(null);
		}
	}

	public void setOnOnLabelClickListener(
			OnLabelClickListener onLabelClickListener) {
		// The label becomes clickable whenever a listener is set, even a null one, in which case
		// taps do nothing.
		setTextClickable(true);
		this.onLabelClickListener = onLabelClickListener;
	}

	public void setTextLabelColor(int resid) {
		tv_org_label.setTextColor(mContext.getResources().getColor(
				R.color.topbar_blue));
		tv_org_label.setTextColor(resid);
	}

	/**
	 * Selected uses the topbar blue colour and unselected uses white, both read from resources.
	 */
	public void setTextSelectedState(boolean selected) {
		if (selected) {
			tv_org_label.setTextColor(mContext.getResources().getColor(
					R.color.topbar_blue));
		} else {
			tv_org_label.setTextColor(mContext.getResources().getColor(
					R.color.color_white));
		}
	}

	public void setLabelText(CharSequence text) {
		tv_org_label.setText(text);
	}

	public interface OnLabelClickListener {
		void OnLabelClick(View v);
	}

}
