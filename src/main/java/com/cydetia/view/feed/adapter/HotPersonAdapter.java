/*
 * Shows a ranking of people with name, level, position, avatar and a badge for the top three.
 * Tapping a row opens the person screen unless the visitor check blocks it. For one app code it
 * also looks up the viewer's stored member record for each listed person and shows a crown
 * drawable matching that record's level.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.provider.impl.MemberIntegralDao;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.TrackBackGroundView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

public class HotPersonAdapter extends MBaseAdapter {
	
	private List<MRankingPerson> list;

	public HotPersonAdapter(Context mContext,List<MRankingPerson> list) {
		super(mContext);
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		final MRankingPerson rankPerson = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_hotperson, null);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.user_position = (TextView) convertView.findViewById(R.id.user_position);
			holder.user_level = (TrackBackGroundView) convertView.findViewById(R.id.user_level);
			holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.iv_user_level = (ImageView) convertView.findViewById(R.id.iv_user_level);
			holder.top_number = (ImageView) convertView.findViewById(R.id.top_number);
			convertView.setTag(holder);
		}
		// The holder is read back for both fresh and recycled rows. For a fresh row it was just
		// stored in the tag.
		holder = (ViewHolder) convertView.getTag();
		holder.user_name.setText(rankPerson.getpName());
		holder.user_level.setText(rankPerson.getLevel());
		holder.user_position.setText(rankPerson.getPos());
		
		// Only this app code touches the crown view. For other codes its visibility stays as the
		// layout or an earlier bind left it.
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("024")) {
			MemberIntegralDao memberDao = new MemberIntegralDao(mContext);
			// The lookup pairs the current user's ID from the cache with the listed person's ID
			// and runs up to three times per bind. A null result or level 0 hides the crown.
			if (memberDao.findMemberByPid(DJCacheUtil.readPersonID(), rankPerson.getpID()) != null
					&& memberDao.findMemberByPid(DJCacheUtil.readPersonID(),rankPerson.getpID()).getLevel() != 0) {
				// The crown is hidden again below, so a recycled row doesn't keep a previous person's
				// crown when this person has none.
				holder.iv_user_level.setVisibility(View.VISIBLE);
				holder.iv_user_level.setBackgroundResource(Utils.getCrownDrawble(memberDao.findMemberByPid(DJCacheUtil.readPersonID(),
						rankPerson.getpID()).getLevel()));
			} else {
				holder.iv_user_level.setVisibility(View.GONE);
			}
		}
		
		// The default avatar is reset on every bind so a recycled row never keeps another person's
		// loaded image before the new one arrives.
		if (Configuration.getAppCode(mContext, R.string.app_code)
				.equals("026")) {
			holder.adapter_user_icon
					.setImageResource(R.drawable.user_head_def_xlt);
		} else if (mContext.getString(R.string.company_key).equals(
				"6816471952741844684")) {
			holder.adapter_user_icon
					.setImageResource(R.drawable.user_head_def_jth);
		} else {
			holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
		}

		if (!StringUtil.isEmpty(rankPerson.getpID())) {
			ImageLoader.displayImage(
					UrlUtil.getPersonAvatarUrl(rankPerson.getpID(), "1"),
					holder.adapter_user_icon);
		}

		// Positions 0 to 2 map by name to the drawables head_ranking1 to head_ranking3, so
		// position 1 loads head_ranking2. INVISIBLE is used rather than GONE to keep the badge's
		// space, so rows stay aligned.
		if (position < 3) {
			holder.top_number.setVisibility(View.VISIBLE);
			int itemId = mContext.getResources().getIdentifier("head_ranking" + (position + 1), "drawable", mContext.getPackageName());
			holder.top_number.setImageResource(itemId);
		} else {
			holder.top_number.setVisibility(View.INVISIBLE);
		}

		//初次进入体验访客需要弹提示框
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The visitor check runs at click time, not at bind time, and visitors who still
				// need access get no navigation.
				if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
					Intent intent = new Intent(mContext, PersonActivity.class);
					intent.putExtra("personID", rankPerson.getpID());
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}
	
	private class ViewHolder{
		TextView user_name;
		TrackBackGroundView user_level;
		TextView user_position;
		ImageView adapter_user_icon;
		ImageView top_number;
		ImageView iv_user_level;
	}
}
