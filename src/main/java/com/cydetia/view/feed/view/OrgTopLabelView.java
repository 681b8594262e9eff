/*
 * A label widget like OrgLabelView, but its inflated layout also holds an image view. The getters
 * and setters expose both inner views. A click on the text is passed to an optional listener as
 * the whole label view, and the colour methods switch the text between the topbar blue colour and
 * white.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarenor.img.cloud.alibaba.R;

public class OrgTopLabelView extends LinearLayout {

	private TextView tv_org_label;
	private ImageView iv_org_Top1;

	private Context mContext;
	private OnLabelClickListener onLabelClickListener;

	public OrgTopLabelView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public OrgTopLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public OrgTopLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	/**
	 * Both inner views come from the inflated layout; the text view is looked up under the
	 * tv_org_Top1 ID.
	 */
	private void initView() {
		View v = View.inflate(mContext, R.layout.view_org_top_label, this);
		tv_org_label = (TextView) v.findViewById(R.id.tv_org_Top1);
		iv_org_Top1 = (ImageView) v.findViewById(R.id.iv_org_Top1);
	}

	/**
	 * Turning clicks on installs a handler that checks for a listener on each tap, so the listener
	 * can be set later; turning them off removes the handler.
	 */
	public void setTextClickable(boolean clickable) {
		if (clickable) {
			tv_org_label.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onLabelClickListener != null) {
						onLabelClickListener.OnLabelClick(OrgTopLabelView.this);
					}
				}
			});
		} else {
			tv_org_label.setOnClickListener(null);
		}
	}

	public void setOnOnLabelClickListener(
			OnLabelClickListener onLabelClickListener) {
		// Setting a listener always makes the text clickable first.
		setTextClickable(true);
		this.onLabelClickListener = onLabelClickListener;
	}

	public void setTextLabelColor(int resid) {
		// The argument is applied directly as a colour value, not looked up as a resource.
		tv_org_label.setTextColor(resid);
	}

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

	/**
	 * @return the tv_org_label
	 */
	public TextView getTv_org_label() {
		return tv_org_label;
	}

	/**
	 * @param tv_org_label
	 *            the tv_org_label to set
	 */
	public void setTv_org_label(TextView tv_org_label) {
		// Replacing the text view does not carry over any click handler; later colour, text and
		// click calls go to the new view.
		this.tv_org_label = tv_org_label;
	}

	/**
	 * @return the iv_org_Top1
	 */
	public ImageView getIv_org_Top1() {
		return iv_org_Top1;
	}

	/**
	 * @param iv_org_Top1
	 *            the iv_org_Top1 to set
	 */
	public void setIv_org_Top1(ImageView iv_org_Top1) {
		this.iv_org_Top1 = iv_org_Top1;
	}

}
