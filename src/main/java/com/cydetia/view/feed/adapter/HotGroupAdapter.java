/*
 * Lists popular groups with logo, name, description, member and post counts and a join-status
 * button, and opens the group screen when a row is tapped. The community ID and token are read
 * from the cache once in the constructor and then used for avatar URLs and join requests.
 * setupGroupStatus maps the user's status and the group's join type to an icon, label and color.
 * For joinable groups it also wires a click that sends a join request and, on success, updates the
 * item's status and calls itself again to redraw the button.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

public class HotGroupAdapter extends MBaseAdapter {
	private List<MGroupMini> list;
	/**
	 * This is read once at construction, so this adapter instance never sees a community change
	 * made afterwards.
	 */
	private String mCommunityID;
	private String mAccessToken;
	private GroupService groupService;

	public HotGroupAdapter(Context mContext, List<MGroupMini> list,	ITaskHandler errorHandler) {
		super(mContext);
		this.list = list;
		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
		groupService = ServiceFactory.getGroupService(mContext);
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		final MGroupMini group = list.get(position);
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_hotgroup, null);
			holder.group_head = (ImageView) convertView.findViewById(R.id.group_head);
			holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
			holder.group_msg = (TextView) convertView.findViewById(R.id.group_msg);
			holder.group_desc = (TextView) convertView.findViewById(R.id.group_desc);
			holder.group_state_ll = (LinearLayout) convertView.findViewById(R.id.group_state_ll);
			holder.group_state = (IconView) convertView.findViewById(R.id.group_state);
			holder.group_state_tv = (TextView) convertView.findViewById(R.id.group_state_tv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The avatar URL is built from the community and group IDs, not from the logo value. The
		// logo only decides whether to load a remote image or show the default drawable.
		if (!StringUtil.isEmpty(group.getLogo())) {
			ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mCommunityID, group.getgID(), "1"), holder.group_head);
		} else {
			holder.group_head.setImageResource(R.drawable.group_head_def_big);
		}

		if(!StringUtil.isEmpty(group.getgName())){
			holder.group_name.setText(group.getgName());
		}else{
			holder.group_name.setText("");
		}
		
		// The description is hidden when empty so that it takes no space in the row.
		if(!StringUtil.isEmpty(group.getDesc())){
			holder.group_desc.setVisibility(View.VISIBLE);
			holder.group_desc.setText(group.getDesc());
		}else{
			holder.group_desc.setVisibility(View.GONE);
			holder.group_desc.setText("");
		}
		
		// Null or zero counts are left out. For example, 12 members and 0 posts gives "12" plus
		// the member suffix, while 12 and 5 gives both parts joined by ", ".
		StringBuilder sb = new StringBuilder();
		if(group.getPersonNum() != null && group.getPersonNum() != 0){
			sb.append(group.getPersonNum());
			sb.append(mContext.getResources().getString(R.string.comment_person));
		}
		if(group.getFeedNum() != null && group.getFeedNum() != 0){
			if(sb.length() > 0){
				sb.append(", ");
			}
			sb.append(group.getFeedNum());
			sb.append(mContext.getResources().getString(R.string.comment_to_share));
		}
		if(sb.length() > 0){
			holder.group_msg.setText(sb.toString());
		}else{
			holder.group_msg.setText("");
		}
		
		setupGroupStatus(group, holder);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupActivity.class);
				intent.putExtra("groupID", group.getgID());
				intent.putExtra("from", 2);  //从热门小组进入
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	private void setupGroupStatus(final MGroupMini group, final ViewHolder holder){
		// The listener is cleared first because only the two joinable branches set one. Clearing
		// it stops a recycled row that shows a pending or joined group from keeping an earlier
		// group's join click.
		holder.group_state_ll.setOnClickListener(null); 
		// Status checks come before the join type, so a pending, joined or leader user sees that
		// state even in a free-join group.
		if(group.getUserStatus() != null && group.getUserStatus() == 1008){  //申请待审核
			 //第三方字体icon，按资源名取string的文字内容
			holder.group_state.setText(mContext.getResources().getIdentifier("icon_exclamatory", "string", mContext.getPackageName()));
			holder.group_state.setTextColor(mContext.getResources().getColor(R.color.color_ffa414));
			holder.group_state_tv.setText(mContext.getResources().getString(R.string.processing_reviewing));
			holder.group_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_ffa414));
		}else if(group.getUserStatus() != null && (group.getUserStatus() == 1009||group.getUserStatus() == 1010)){  //已加入或者是组长
			holder.group_state.setText(mContext.getResources().getIdentifier("icon_attent_yes", "string", mContext.getPackageName()));
			holder.group_state.setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.group_state_tv.setText(mContext.getResources().getString(R.string.btn_joined));
			holder.group_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
		}else if(group.getJoinType() != null && group.getJoinType() == 25){  //自由加入小组
			holder.group_state.setText(mContext.getResources().getIdentifier("icon_attent_no", "string", mContext.getPackageName()));
			holder.group_state.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.group_state_tv.setText(mContext.getResources().getString(R.string.btn_join));
			holder.group_state_tv.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.group_state_ll.setOnClickListener(new View.OnClickListener() {  //初次进入体验访客需要弹提示框
				@Override
				public void onClick(View v) {
					if(!VisitorCommunityUtil.isVisitorNeedAccess(mContext)){ //不是体验访客
						//加入,不需要审核，status=2
						progressShow(mContext.getResources().getString(R.string.processing_joining), false);
						// On success the model itself is changed to the joined status. The button
						// redraws at once, and the row stays joined on later binds without a
						// reload.
						groupService.joinGroup(mCommunityID, group.getgID(), "2", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
							@Override
							public void onSuccess(Void result) {
								group.setUserStatus(1009);
								setupGroupStatus(group, holder);
								super.onSuccess(result);
							}
						});
					}
				}
			});
		}else{  //需要待审核才能加入
			holder.group_state.setText(mContext.getResources().getIdentifier("icon_attent_no", "string", mContext.getPackageName()));
			holder.group_state.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.group_state_tv.setText(mContext.getResources().getString(R.string.btn_join_apply));
			holder.group_state_tv.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.group_state_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//申请加入,审核
					if(!VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
						progressShow(mContext.getResources().getString(R.string.processing_join_applying), false);
						// Applying sets status 1008 on success. The button then turns to the
						// orange reviewing state and no longer has a click listener.
						groupService.joinGroup(mCommunityID, group.getgID(), "1", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
							@Override
							public void onSuccess(Void result) {
								group.setUserStatus(1008);
								setupGroupStatus(group, holder);
								super.onSuccess(result);
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * Null messages are ignored, and any other message is shown as an image toast with the error
	 * drawable.
	 */
	protected void showErrorToast(String msg){
		if(msg != null){
			DJToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, 0);
		}
	}
	
	private class ViewHolder{
		ImageView group_head;
		TextView group_name;
		TextView group_msg;
		TextView group_desc;
		
		LinearLayout group_state_ll;
		/** 第三方字体icon控件  */
		IconView group_state;
		TextView group_state_tv;
	}
}
