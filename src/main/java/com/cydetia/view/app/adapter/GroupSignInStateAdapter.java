/*
 * Shows each sign-in group as a row with its avatar, name, a circular percentage of signed members
 * and a signed/total count. Rows are read by position from the list given to the constructor, and
 * tapping a row opens PersonSignInListActivity with that group under the "signGroup" extra.
 */
package com.cydetia.view.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.ui.PersonSignInListActivity;
import com.cydetia.view.app.widget.CirclePercentView;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.view.CircleImageView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

public class GroupSignInStateAdapter extends MBaseAdapter {

	/**
	 * Read directly by getCount, getItem and getView, so it must be non-null before the adapter is
	 * attached.
	 */
	private List<MSignGroup> list;
	private String mAccessToken;
	private String mCommunityID;
	
	public GroupSignInStateAdapter(Context context, String mAccessToken, String mCommunityID ,List<MSignGroup> list) {
		super(context);
		this.list = list;
		this.mAccessToken = mAccessToken;
		this.mCommunityID = mCommunityID;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener below refers to this row's group.
		final MSignGroup group = list.get(position);
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_group_signin, null);
			holder.group_icon = (CircleImageView) convertView.findViewById(R.id.group_icon);
			holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
			holder.sign_percent = (CirclePercentView) convertView.findViewById(R.id.sign_percent);
			holder.sign_status = (TextView) convertView.findViewById(R.id.sign_status);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (!StringUtil.isEmpty(group.getgID())) {
			// The avatar URL combines the community ID passed to the constructor with the group
			// ID; with no group ID no image is requested.
			ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mCommunityID, group.getgID(), "1"), holder.group_icon);
		}
		holder.group_name.setText(StringUtil.filterNull(group.getgName()));
		// For example, 7 signed of 20 members calls setProgress with (20, 7) and shows "7/20"; if
		// either count is missing, the text is cleared and a signed count of 0 is passed.
		if (group.getSignNum() != null && group.getPersonNum() != null) {
			holder.sign_percent.setProgress(group.getPersonNum(), group.getSignNum(), Constants.CIRCLE_PERCENT_STATIC);
			holder.sign_status.setText(group.getSignNum() + "/" + group.getPersonNum());
		}else{
			holder.sign_percent.setProgress(group.getPersonNum(), 0, Constants.CIRCLE_PERCENT_STATIC);
			holder.sign_status.setText("");
		}
		
		// The listener is replaced on every bind, so a recycled row opens the group it currently
		// displays.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PersonSignInListActivity.class);
				intent.putExtra("signGroup", group);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Inflated views kept in the row's tag so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder{
		CircleImageView group_icon;
		TextView group_name;
		CirclePercentView sign_percent;
		TextView sign_status;
	}

}
