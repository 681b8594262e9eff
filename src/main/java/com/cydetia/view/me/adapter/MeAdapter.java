/*
 * Builds the rows of a menu list from MeAdapterModel entries, each shown in one MeAdapterView. For
 * every bind it sets the row's ID, icon color and glyph, name, new-item marker, two count badges
 * and click listener from the model. Every element is set on every bind, so a recycled view never
 * keeps another row's state.
 */
package com.cydetia.view.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.model.MeAdapterModel;
import com.cydetia.view.me.view.MeAdapterView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

public class MeAdapter extends MBaseAdapter {
	List<MeAdapterModel> meAdapterModels;

	public MeAdapter(Context context, List<MeAdapterModel> meAdapterModels) {
		super(context);
		this.meAdapterModels = meAdapterModels;
	}

	@Override
	public int getCount() {
		return meAdapterModels.size();
	}

	@Override
	public Object getItem(int position) {
		return meAdapterModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only MeAdapterView rows are ever made, so a recycled convertView can always be cast back
		// to MeAdapterView.
		if (convertView == null) {
			convertView = new MeAdapterView(mContext);
		}

		MeAdapterView meAdapterView = (MeAdapterView) convertView;

		MeAdapterModel meAdapterModel = meAdapterModels.get(position);

		// The model's ID becomes the view's ID, so a shared click listener can tell the rows apart
		// by view ID.
		meAdapterView.setId(meAdapterModel.getId());
		// A null background color in the model falls back to color_00ace6.
		if (meAdapterModel.getIconBgColor() != null) {
			meAdapterView.getMeIcon().setCirclePaintColor(mContext.getResources().getColor(meAdapterModel.getIconBgColor()));
		} else {
			meAdapterView.getMeIcon().setCirclePaintColor(mContext.getResources().getColor(R.color.color_00ace6));
		}
		meAdapterView.getMeIcon().setText(meAdapterModel.getIconCode());
		meAdapterView.getNameTV().setText(meAdapterModel.getName());

		// A null isNew counts as false. INVISIBLE keeps the marker's space, so row layouts stay
		// aligned.
		if (meAdapterModel.getIsNew() != null && meAdapterModel.getIsNew()) {
			meAdapterView.getNewRecommend().setVisibility(View.VISIBLE);
		} else {
			meAdapterView.getNewRecommend().setVisibility(View.INVISIBLE);
		}

		// A count is shown only when it is non-null and greater than zero; for example 3 is shown
		// as "3", while null, 0 or a negative value hides the badge.
		Integer sendNum = meAdapterModel.getSendNum();
		TextView sendNumTV = meAdapterView.getSendNum();
		if (sendNum != null && sendNum > 0) {
			sendNumTV.setVisibility(View.VISIBLE);
			sendNumTV.setText(sendNum + "");
		} else {
			sendNumTV.setVisibility(View.INVISIBLE);
		}

		Integer feedNum = meAdapterModel.getFeedNum();
		TextView feedNumTV = meAdapterView.getFeedNum();
		if (feedNum != null && feedNum > 0) {
			feedNumTV.setVisibility(View.VISIBLE);
			feedNumTV.setText(feedNum + "");
		} else {
			feedNumTV.setVisibility(View.INVISIBLE);
		}

		// The model's listener, even a null one, replaces whatever listener the recycled view held
		// before.
		meAdapterView.setOnClickListener(meAdapterModel.getOnClickListener());

		return meAdapterView;

	}

}
