/*
 * Turns a list of MeItemViewBean into list rows of two kinds: an entry whose apply element has a
 * non-empty unique code becomes an icon row with a title and count badges, and any other entry
 * becomes a divider row. getItemViewType picks the kind, getViewTypeCount reports two kinds, and
 * getView inflates or reuses a row of that kind through a ViewHolder tag and then fills it. Each
 * row gets a click listener that loads a preset menu for the current community from the local
 * provider and opens it, or shows a toast when none is found. The list given to the constructor is
 * kept by reference and read on every call; the adapter never changes it.
 */
package com.cydetia.view.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.me.model.MeItemViewBean;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.widget.RecCircleView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;

public class MeNewAdapter extends MBaseAdapter {

	/**
	 * Rows in display order; every position handed to the adapter indexes straight into this list.
	 */
	private ArrayList<MeItemViewBean> meItemViewBeans;
	
	/**
	 * Android expects view types from 0 to getViewTypeCount() - 1, so these two values give a
	 * count of 2.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
	
	public MeNewAdapter(Context context, ArrayList<MeItemViewBean> list) {
		super(context);
		meItemViewBeans = list;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		// The bean's apply element is read without a null check. A bean without a unique code is
		// drawn as a separator.
		MeItemViewBean meItemViewBean = meItemViewBeans.get(position);
		if (StringUtil.isNotEmpty(meItemViewBean.getApplyElement()
					.getUniqueCode())) {
			return TYPE_ITEM;
		} else {
			
			return TYPE_SEPARATOR;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return meItemViewBeans.size();
	}

	@Override
	public MeItemViewBean getItem(int position) {
		return meItemViewBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final MeItemViewBean meItemViewBean = meItemViewBeans.get(position);
		
		int type = getItemViewType(position);
		
		Logger.D("djsq", "getView " + position + " " + convertView + " type = " + type);
		
		// The list reuses views only between rows of the same view type, so a reused view already
		// has the layout that matches type.
		if (convertView == null) {
			
			// Separator rows get an empty holder, but it is still set as the tag so the cast in
			// the else branch works for them too.
			viewHolder = new ViewHolder();
			
			switch (type) {
			case TYPE_ITEM:
				
				convertView = View.inflate(mContext, R.layout.adapter_me, null);
				

				viewHolder.meIcon = (RecCircleView) convertView.findViewById(R.id.meIcon);
				viewHolder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
				viewHolder.newRecommend = (ImageView) convertView.findViewById(R.id.newRecommend);
				viewHolder.sendNum = (TextView) convertView.findViewById(R.id.sendNum);
				viewHolder.feedNum = (TextView) convertView.findViewById(R.id.feedNum);
				
				break;
				
				
			case TYPE_SEPARATOR:
				convertView = View.inflate(mContext,
						R.layout.adapter_me_divider, null);
				break;
			default:
				break;
			}
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (type == TYPE_ITEM) {
			// The icon, circle color and title are each set only when the bean supplies a
			// non-empty value.
			if (StringUtil.isNotEmpty(meItemViewBean.getApplyElement().getIco())) {

				viewHolder.meIcon.setText(NormalUtils.getTopicIcon(mContext, meItemViewBean
								.getApplyElement().getIco()).intValue());
			}
			
			if (StringUtil.isNotEmpty(meItemViewBean.getApplyElement()
					.getIconBgColor())) {
				viewHolder.meIcon.setCirclePaintColor(ResourceUtils.toAndroidColor(
						meItemViewBean.getApplyElement().getIconBgColor(), R.color.topbar_blue));
			}

			if (StringUtil.isNotEmpty(meItemViewBean.getApplyElement()
					.getShow_title())) {
				viewHolder.nameTV.setText(meItemViewBean.getApplyElement()
						.getShow_title());
			}

			// All three badges start hidden before the checks below. INVISIBLE keeps their layout
			// space, so rows stay aligned.
			viewHolder.newRecommend.setVisibility(View.INVISIBLE);
			viewHolder.sendNum.setVisibility(View.INVISIBLE);
			viewHolder.feedNum.setVisibility(View.INVISIBLE);
			
			// 选项对应的待发数
			if (meItemViewBean.getSendNum() != null && meItemViewBean.getSendNum() > 0) {
				viewHolder.sendNum.setVisibility(View.VISIBLE);
				viewHolder.sendNum.setText("" + meItemViewBean.getSendNum());
			} else {
				viewHolder.sendNum.setVisibility(View.INVISIBLE);
			}

			// 选项对应的回馈数
			if (meItemViewBean.getFeedNum() != null && meItemViewBean.getFeedNum() > 0) {
				viewHolder.feedNum.setVisibility(View.VISIBLE);
				viewHolder.feedNum.setText("" + meItemViewBean.getFeedNum());
			} else {
				viewHolder.feedNum.setVisibility(View.INVISIBLE);
			}

			// 新推荐
			if (meItemViewBean.getIsNew() != null && meItemViewBean.getIsNew()) {
				viewHolder.newRecommend.setVisibility(View.VISIBLE);
			} else {
				viewHolder.newRecommend.setVisibility(View.INVISIBLE);
			}

		}

		// A new listener is attached on every bind. It captures this position's bean, so a reused
		// view always acts on the item it currently shows. Separator rows get one too, and it acts
		// only when a company menu ID is present.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtil.isNotEmpty(meItemViewBean.getApplyElement().getCompanyMenuID())) {
					// 从DB获取Menu
					PresetMenu menu = ProviderFactory.getTopicReceiveProviderDB(mContext).loadPresetMenuByID(
									DJCacheUtil.readCommunityID(),
									meItemViewBean.getApplyElement().getCompanyMenuID());
					// A menu that is not in the local store for the cached community ID gives the
					// toast and no navigation.
					if (menu != null) {
						NormalUtils.doEnterActivity(mContext, menu);
					} else {
						DJToastUtil.showMessage(mContext,
								mContext.getResources().getString(R.string.no_customer_exist));
					}
				}
			}
		});

		return convertView;
	}
	
	/**
	 * Caches the child views of an item row so reuse skips findViewById; every field stays null
	 * for separator rows.
	 */
	private class ViewHolder {

		private RecCircleView meIcon;
		private TextView nameTV;
		private ImageView newRecommend;
		private TextView sendNum;
		private TextView feedNum;

	}

}
