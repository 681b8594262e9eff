/*
 * Lists group search results, one row per MGroup, and lets the user join or apply to join from
 * each row's state button. getView reuses rows through a ViewHolder and fills the avatar, name,
 * owner and member count, creation time and description. It then picks the button's label, colours
 * and click handler from the group's user status and join type. Join calls go through GroupService
 * while a progress dialog shows. On success the handler writes the new user status into the MGroup
 * in place, so later binds pick the matching branch, and it restyles the clicked button directly.
 * A direct join also broadcasts a "group_join" intent limited to this app's package.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

public class GroupSearchAdapter extends MBaseAdapter {
	/**
	 * Items in this list are changed in place by successful join callbacks.
	 */
	private List<MGroup> mGroups;
	private String mCommunityID;
	private GroupService groupService;

	public GroupSearchAdapter(Context context, String communityID, List<MGroup> groups, ITaskHandler errorHandler) {
		super(context);
		this.mGroups = groups;
		this.mCommunityID = communityID;
		// The service is obtained with mContext, which the superclass constructor has already set.
		groupService = ServiceFactory.getGroupService(mContext);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final MGroup group = mGroups.get(position);

		ViewHolder holder;
		// Rows are inflated only when there is no recycled view. Otherwise the cached holder is
		// reused, so every field below must be reset on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_search, null);
			holder.group_icon = (ImageView) convertView.findViewById(R.id.group_icon);
			holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
			holder.group_desc = (TextView) convertView.findViewById(R.id.group_desc);
			holder.group_state = (TrackBackGroundButton) convertView.findViewById(R.id.group_state);
			holder.group_sign = (ImageView) convertView.findViewById(R.id.group_sign);

			holder.group_master_member = (TextView) convertView.findViewById(R.id.group_master_member);
			holder.group_create_time = (TextView) convertView.findViewById(R.id.group_create_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Resetting to the default icon first stops a recycled row from showing the previous
		// group's avatar.
		holder.group_icon.setImageResource(R.drawable.group_head_def_small);
		if (!StringUtil.isEmpty(group.getgID())) {
			ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mCommunityID, group.getgID(), "1"), holder.group_icon);
		}

		holder.group_name.setText(StringUtil.filterNull(group.getgName()));

		StringBuilder builder = new StringBuilder();
		builder.append(mContext.getResources().getString(R.string.group_master));
		// When the owner name is empty, padding spaces are appended instead, so the member part
		// still follows the label after a gap.
		if (StringUtil.isEmpty(group.getOwnerName())) {
			builder.append("     ");
		} else {
			builder.append(group.getOwnerName() + "   ");
		}

		Integer memberNum = group.getPersonNum();
		// A null person count leaves out the member part entirely.
		if (memberNum != null) {
			builder.append(mContext.getResources().getString(R.string.group_member) + memberNum);
		}

		holder.group_master_member.setText(builder.toString());

		if (!StringUtil.isEmpty(group.getCreateTime())) {
			// Only the text before the first space is shown: a value "X Y" shows "X", and a value
			// with no space is shown whole.
			holder.group_create_time.setText(mContext.getResources().getString(R.string.group_creation_time) + group.getCreateTime().split(" ")[0]);
		} else {
			holder.group_create_time.setText("");
		}

		// Visibility is set on both branches so a recycled row never keeps a stale description.
		if (!StringUtil.isEmpty(group.getDesc())) {
			holder.group_desc.setVisibility(View.VISIBLE);
			holder.group_desc.setText(group.getDesc());
		} else {
			holder.group_desc.setVisibility(View.GONE);
		}

		// Both status and join type are checked for null before the join type is unboxed.
		if (group.getStatus() != null && group.getJoinType() != null && group.getJoinType().intValue() == 25) {
			holder.group_sign.setVisibility(View.GONE);
		} else {
			holder.group_sign.setVisibility(View.VISIBLE);
		}

		// The old listener is cleared first; the two status branches below leave it null, so
		// "reviewing" and "joined" rows do nothing on click.
		holder.group_state.setOnClickListener(null);
		// User status is checked before join type, so a group the user has already joined shows
		// "joined" even when its join type is 25.
		if (group.getUserStatus() != null && group.getUserStatus().intValue() == 1008) {
			holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.processing_reviewing));
			holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.group_state.setTrackSolid(false);
			holder.group_state.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
		} else if (group.getUserStatus() != null && (group.getUserStatus().intValue() == 1009 || group.getUserStatus().intValue() == 1010)) {
			holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_joined));
			holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.group_state.setTrackSolid(false);
			holder.group_state.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
		} else if (group.getJoinType() != null && group.getJoinType().intValue() == 25) {
			holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_join));
			holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_333333));
			holder.group_state.setTrackSolid(false);
			holder.group_state.setBackgroundColor(mContext.getResources().getColor(R.color.color_999999));

			// Join type 25 joins directly, passing "2" to joinGroup.
			holder.group_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					progressShow(mContext.getResources().getString(R.string.processing_joining), false);
					groupService.joinGroup(mCommunityID, group.getgID(), "2", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {

						@Override
						public void onSuccess(Void result) {
							// Setting 1009 makes any later rebind of this group take the "joined"
							// branch above.
							group.setUserStatus(1009);

							TrackBackGroundButton button = (TrackBackGroundButton) v;
							button.getLeftText().setText(mContext.getResources().getString(R.string.btn_joined));
							button.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
							button.setTrackColor(mContext.getResources().getColor(android.R.color.transparent));
							button.setOnClickListener(null);

							Intent intent = new Intent();
							intent.setAction("group");
							intent.putExtra("type", "group_join");
							intent.putExtra("group", group);
							// Restricting the package keeps the broadcast inside this app.
							intent.setPackage(mContext.getPackageName());
							mContext.sendBroadcast(intent);

							super.onSuccess(result);
						}
					});

				}
			});
		} else {
			// Any other case shows the apply button, filled with the theme's title colour or the
			// topbar blue fallback.
			holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_join_apply));
			holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
			holder.group_state.setTrackSolid(true);
			holder.group_state.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.group_state.setTrackColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));

			holder.group_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					progressShow(mContext.getResources().getString(R.string.processing_join_applying), false);
					// An application request passes "1" to joinGroup instead of "2".
					groupService.joinGroup(mCommunityID, group.getgID(), "1", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {

						@Override
						public void onSuccess(Void result) {
							// Setting 1008 makes any later rebind show the "reviewing" branch.
							group.setUserStatus(1008);
							TrackBackGroundButton button = (TrackBackGroundButton) v;
							button.getLeftText().setText(mContext.getResources().getString(R.string.processing_reviewing));
							button.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
							button.setTrackSolid(false);
							button.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							button.setOnClickListener(null);
							super.onSuccess(result);
						}
					});

				}
			});
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView group_icon;
		TextView group_name;
		TextView group_desc;
		TrackBackGroundButton group_state;
		ImageView group_sign;
		TextView group_master_member;
		TextView group_create_time;
	}

	/**
	 * Null messages are ignored; other messages show a short toast with an error icon.
	 */
	protected void showErrorToast(String errorMessage) {
		if (errorMessage != null) {
			DJToastUtil.showImageToast(mContext, errorMessage, R.drawable.prompt_error, Toast.LENGTH_SHORT);
		}
	}
}
