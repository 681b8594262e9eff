/*
 * Lists a group's members, one row per MGroupPerson, showing the avatar, name, an owner or admin
 * badge and, for app code "024", a crown level from the local member integral store. Rows are
 * reused through a ViewHolder, so each bind resets the avatar, level and badge views before
 * setting them. Tapping a row opens the person's profile unless the visitor check blocks it.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.provider.impl.MemberIntegralDao;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.Utils;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

public class GroupUserAdapter extends MBaseAdapter {
	private List<MGroupPerson> mUsers;
	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;

	public GroupUserAdapter(Context context, String accessToken, String userID, String communityID, List<MGroupPerson> users) {
		super(context);
		this.mAccessToken = accessToken;
		this.mUserID = userID;
		this.mCommunityID = communityID;
		this.mUsers = users;

	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MGroupPerson user = mUsers.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_group_user, null);
			holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.adapter_user_position = (TextView) convertView.findViewById(R.id.user_position);
			holder.adapter_group_master_state = (TextView) convertView.findViewById(R.id.group_master_state);
			holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.adapter_user_level = (ImageView) convertView.findViewById(R.id.adapter_user_level);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The app code is read on every bind and also decides below whether the crown lookup runs.
		String appCode = Configuration.getAppCode(mContext, R.string.app_code);
        if (appCode.equals("026")) {
        	holder.adapter_user_icon.setImageResource(R.drawable.user_head_def_xlt);
        }else if(mContext.getString(R.string.company_key).equals("6816471952741844684")){
			holder.adapter_user_icon.setImageResource(R.drawable.user_head_def_jth);
		}else {
        	holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
        }
		// The remote avatar loads only when the member has an ID; otherwise the default set above
		// stays.
		if (!StringUtil.isEmpty(user.getpID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(user.getpID(), "1"), holder.adapter_user_icon);
		}

		holder.adapter_user_level.setVisibility(View.GONE);
		if (appCode.equals("024")) {
			// A DAO is created per bound row. The lookup is keyed by the cached current person ID
			// and the member's ID, and a match is fetched again for use.
			MemberIntegralDao memberIntegralDao = new MemberIntegralDao(mContext);
			if (memberIntegralDao.findMemberByPid(DJCacheUtil.readPersonID(), user.getpID()) != null) {
				MMemberIntegral memberIntegral = memberIntegralDao.findMemberByPid(DJCacheUtil.readPersonID(), user.getpID());
				// A level of 0 keeps the crown hidden; any other level picks its drawable through
				// Utils.getCrownDrawble.
				if (memberIntegral.getLevel() != 0) {
					// The level view is hidden before this lookup and made visible only here, so a
					// recycled row does not keep a crown from an earlier member.
					holder.adapter_user_level.setVisibility(View.VISIBLE);
					holder.adapter_user_level.setBackgroundResource(Utils.getCrownDrawble(memberIntegral.getLevel()));
				}
			}
		}

		holder.adapter_user_name.setText(StringUtil.filterNull(user.getpName()));
		// The owner check comes first, so an owner who also holds admin roles shows only the owner
		// badge.
		if (!StringUtil.isEmpty(user.getIsAdmin()) && "1005".equals(user.getIsAdmin())) {
			holder.adapter_group_master_state.setVisibility(View.VISIBLE);
			holder.adapter_group_master_state.setText(mContext.getResources().getString(R.string.group_the_master));
			holder.adapter_group_master_state.setBackgroundResource(R.drawable.bg_groupowner);
		} else if (!StringUtil.isEmpty(user.getGroupRoles())) {
			// contains is a substring match on the roles string, so a value such as "1002,2001"
			// gets the admin badge.
			if (user.getGroupRoles().contains("1001") || user.getGroupRoles().contains("1002") || user.getGroupRoles().contains("1003") || user.getGroupRoles().contains("1004")) {
				holder.adapter_group_master_state.setVisibility(View.VISIBLE);
				holder.adapter_group_master_state.setBackgroundResource(R.drawable.bg_groupmanager);
				holder.adapter_group_master_state.setText(mContext.getResources().getString(R.string.group_the_admin));
			} else {
				holder.adapter_group_master_state.setVisibility(View.GONE);
			}
		} else {
			holder.adapter_group_master_state.setVisibility(View.GONE);
		}

		// A new listener is set on each bind, so a recycled row opens the member it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用户身份 游客 访问时需登陆
				if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
					Intent intent = new Intent(mContext, PersonActivity.class);
					intent.putExtra("personID", user.getpID());
					mContext.startActivity(intent);
				}
			}

		});

		return convertView;
	}

	/**
	 * Caches the row's child views; adapter_user_position is found but never filled in this
	 * adapter.
	 */
	class ViewHolder {
		ImageView adapter_user_icon;
		TextView adapter_user_name;
		TextView adapter_user_position;
		TextView adapter_group_master_state;
		ImageView adapter_user_level;
	}

}
