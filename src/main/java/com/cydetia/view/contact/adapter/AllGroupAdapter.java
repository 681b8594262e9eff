/*
 * Binds group summaries into rows with an avatar, a name, a description, a member/post count line
 * and a join-state control. The community ID is read from the cache once, at construction, and is
 * used both for avatar URLs and for join requests. getView fills the fixed fields and hands the
 * state control to setupGroupStatus. The join callbacks re-run that method after a successful
 * request to redraw the same holder with the new status. Groups with join type 25 are joined
 * directly, while other groups not yet joined send an application.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.RoundImageView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

/**
 * Description：全部群组列表
 */
public class AllGroupAdapter extends MBaseAdapter {

	private List<MGroupMini> list;
	private GroupService groupService;
	private String mCommunityID;

	public AllGroupAdapter(Context context, List<MGroupMini> list) {
		super(context);
		this.list = list;
		// Read once, so if the cached community changes later this adapter keeps using the old ID
		// until it is recreated.
		this.mCommunityID = DJCacheUtil.readCommunityID();
		groupService = ServiceFactory.getGroupService(mContext);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs do not stay fixed when the list changes.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MGroupMini group = list.get(position); 
		ViewHolder holder = null;
		// New rows inflate adapter_hotgroup and cache their views; recycled rows reuse the holder
		// in the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.adapter_hotgroup, null);
			holder.group_head = (RoundImageView) view.findViewById(R.id.group_head);
			holder.group_name = (TextView) view.findViewById(R.id.group_name);
			holder.group_desc = (TextView) view.findViewById(R.id.group_desc);
			holder.group_msg = (TextView) view.findViewById(R.id.group_msg);
			holder.group_state_ll = (LinearLayout) view.findViewById(R.id.group_state_ll);
			holder.group_state = (IconView) view.findViewById(R.id.group_state);
			holder.group_state_tv = (TextView) view.findViewById(R.id.group_state_tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The default head is set first so a recycled row never shows the previous group's avatar;
		// the avatar URL built from the community ID and group ID is loaded only when the logo is
		// non-empty.
		holder.group_head.setImageResource(R.drawable.group_head_def_big);
		if (!StringUtil.isEmpty(group.getLogo())) {
			ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mCommunityID, group.getgID(), "1"), holder.group_head);
		} else {
			holder.group_head.setImageResource(R.drawable.group_head_def_big);
		}
		if (!StringUtil.isEmpty(group.getgName())) {
			holder.group_name.setText(group.getgName());
		} else {
			// Name and description are cleared explicitly, because otherwise a recycled row would
			// keep its old text.
			holder.group_name.setText("");
		}
		if(!StringUtil.isEmpty(group.getDesc())){
			holder.group_desc.setVisibility(View.VISIBLE);
			holder.group_desc.setText(group.getDesc());
		}else{
			holder.group_desc.setVisibility(View.GONE);
			holder.group_desc.setText("");
		}
		StringBuilder strBuilder = new StringBuilder();
		
		// A null or 0 member count is left out, while a non-null post count is added even when it
		// is 0, with ", " placed only between two parts. For example, 12 members and 3 posts give
		// "12" + comment_person + ", 3" + comment_to_share, while null members and 0 posts give
		// "0" + comment_to_share.
		if(group.getPersonNum()!=null && group.getPersonNum()!=0){
			strBuilder.append(group.getPersonNum());
			strBuilder.append(mContext.getResources().getString(R.string.comment_person));
		}
		if(group.getFeedNum()!=null){
			if (strBuilder.length() > 0) {
				strBuilder.append(", ");
			}
			strBuilder.append(group.getFeedNum());
			strBuilder.append(mContext.getResources().getString(R.string.comment_to_share));
		}
		// An empty builder clears the line so a recycled row shows no stale counts.
		if (strBuilder.length() > 0) {
			holder.group_msg.setText(strBuilder.toString());
		} else {
			holder.group_msg.setText("");
		}
		setupGroupStatus(group, holder);
		return view;
	}
	
	/**
	 * Views of one row, kept in the view tag.
	 */
	private class ViewHolder {
		RoundImageView group_head;
		TextView group_name;
		TextView group_desc;
		TextView group_msg;
		LinearLayout group_state_ll;
		IconView group_state;
		TextView group_state_tv;
		}
	/**
	 * 群组状态及动作，如果群组是公开群组则直接可以加入，否则需要提交申请
	 * 
	 * @param group
	 * @param holder
	 */
	private void setupGroupStatus(final MGroupMini group, final ViewHolder holder){
		// The listener is cleared first so that a recycled row, or a redraw after a join, drops
		// the previous action. Branches are checked in order, so a user status of 1008, 1009 or
		// 1010 takes priority over the join type.
		holder.group_state_ll.setOnClickListener(null);
		// Status 1008 shows the orange reviewing state with no click action.
		if (group.getUserStatus() != null && group.getUserStatus() == 1008) {
			//已申请未加入
			holder.group_state.setText(mContext.getResources().getIdentifier("icon_exclamatory", "string", mContext.getPackageName()));
			holder.group_state.setTextColor(mContext.getResources().getColor(R.color.color_ffa414));
			holder.group_state_tv.setText(mContext.getResources().getString(R.string.processing_reviewing));
			holder.group_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_ffa414));
		}else if (group.getUserStatus() != null && ( group.getUserStatus() == 1009 || group.getUserStatus() == 1010 )) {
			//已加入
			holder.group_state.setText(mContext.getResources().getIdentifier("icon_attent_yes", "string", mContext.getPackageName()));
			// Statuses 1009 and 1010 both render as joined, in grey, with no action.
			holder.group_state.setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.group_state_tv.setText(mContext.getResources().getString(R.string.btn_joined));
			holder.group_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
		} else if (group.getJoinType() != null && group.getJoinType() == 25) {
			//未加入 且不用申请
			holder.group_state.setText(mContext.getResources().getIdentifier("icon_attent_no", "string", mContext.getPackageName()));
			// Join type 25, without a matching user status, offers a direct join in the theme
			// title color.
			holder.group_state.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.group_state_tv.setText(mContext.getResources().getString(R.string.btn_join));
			holder.group_state_tv.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.group_state_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request is sent only when isVisitorNeedAccess returns false.
					if(!VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
						progressShow(mContext.getResources().getString(R.string.processing_joining), false);
						// A direct join passes "2". On success the status is set to 1009 locally
						// and the row is redrawn as joined, which also removes this listener so it
						// cannot be tapped twice.
						groupService.joinGroup(mCommunityID, group.getgID(), "2", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
		
							@Override
							public void onSuccess(Void data) {
								group.setUserStatus(1009);
								setupGroupStatus(group, holder);
								super.onSuccess(data);
							}
						});
					}
				}
			});
		} else {
			//未加入，需要审核
			holder.group_state.setText(mContext.getResources().getIdentifier("icon_attent_no", "string", mContext.getPackageName()));
			// Every other case, including a null join type, offers an application in the theme
			// title color.
			holder.group_state.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.group_state_tv.setText(mContext.getResources().getString(R.string.btn_join_apply));
			holder.group_state_tv.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.group_state_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
						progressShow(mContext.getResources().getString(R.string.processing_join_applying), false);
						// An application passes "1"; on success the status becomes 1008, so the
						// redraw shows reviewing with no action.
						groupService.joinGroup(mCommunityID, group.getgID(), "1", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
									
							@Override
							public void onSuccess(Void data) {
								group.setUserStatus(1008);
								setupGroupStatus(group, holder);
								super.onSuccess(data);
							}
						});
					}
				}
			});
		}
	}
	
		
}
