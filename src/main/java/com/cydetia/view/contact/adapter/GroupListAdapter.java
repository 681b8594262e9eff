/*
 * Shows groups as rows with an avatar, name and description, reusing recycled row views through a
 * ViewHolder kept as the view's tag. Each bind first sets a default small group head. It then asks
 * ImageLoader to load the avatar from a URL built from the community ID and group ID.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.component.net.UrlUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

public class GroupListAdapter extends MBaseAdapter {

	private List<MGroup> mGroups;

	private String mAccessToken;
	private String mCommunityID;
	
	class ViewHolder {
		ImageView adapter_group_icon;
		TextView adapter_group_name;
		TextView adapter_group_desc;
	}

	public GroupListAdapter(Context context,String accessToken, String communityID,List<MGroup> groups) {
		super(context);
		this.mGroups = groups;
		this.mAccessToken = accessToken;
		this.mCommunityID = communityID;
	}

	@Override
	public int getCount() {
		return mGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MGroup group = mGroups.get(position);
		ViewHolder holder = null;
		// Inflation and view lookups happen only when no recycled view is given; the tagged holder
		// lets later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_list_group, null);
			holder.adapter_group_icon = (ImageView) convertView.findViewById(R.id.group_icon);
			holder.adapter_group_name = (TextView) convertView.findViewById(R.id.group_name);
			holder.adapter_group_desc = (TextView) convertView.findViewById(R.id.group_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resetting to the default image on every bind keeps a recycled row from showing the
		// previous group's avatar while the new one loads. The default also stays when gID is
		// empty.
		holder.adapter_group_icon.setImageResource(R.drawable.group_head_def_small);
		if (!StringUtil.isEmpty(group.getgID())) {
			// The URL is built from mCommunityID, the row's gID and "1", and loading starts only
			// for a non-empty gID.
			ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mCommunityID, group.getgID(), "1"),
					holder.adapter_group_icon);
		}
		holder.adapter_group_name.setText(StringUtil.filterNull(group.getgName()));
		holder.adapter_group_desc.setText(StringUtil.filterNull(group.getDesc()));
		return convertView;
	}
}
