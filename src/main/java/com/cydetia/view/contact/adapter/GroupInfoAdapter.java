/*
 * Binds a list of MGroup records to rows that show a group's name and description, plus one action
 * button. The button's label, colours and click handler depend on the group's admin code, user
 * status, quit type and join type. A click runs a login and/or visitor check and, for quitting,
 * asks for confirmation. It then shows progress and calls GroupService to join or quit. On success
 * the callback changes the same MGroup in the list, records the action in broadcastType and
 * restyles the tapped button in place.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.app.provider.PortalAllGroupProvider;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoAdapter extends MBaseAdapter {
	/**
	 * Held by reference, not copied, so a status change made in a callback is seen by the caller's
	 * list and by the next getView.
	 */
	private List<MGroup> mInfos;
	/**
	 * Filled from the constructor's uToken argument and passed as the first argument of every
	 * joinGroup and quitGroup call.
	 */
	private String mCommunityID;
	private GroupService groupService;
	/**
	 * Holds the last successful row action, "group_join", "group_quit" or "group_update"; it stays
	 * null until a callback or the setter assigns it.
	 */
	private String broadcastType;
	
	/**
	 * Built fresh for each row in getView and never stored as a tag, so it only groups the view
	 * lookups of that one call.
	 */
	class ViewHolder {
		TextView group_name;
		TextView group_info;
		TrackBackGroundButton group_state;
	}
	
	public String getBroadcastType() {
		return broadcastType;
	}

	public void setBroadcastType(String broadcastType) {
		this.broadcastType = broadcastType;
	}

	public GroupInfoAdapter(Context context, String uToken, ArrayList<MGroup> groupInfos, final ITaskHandler errorHandler) {
		super(context);
		this.mCommunityID = uToken;
		this.mInfos = groupInfos;
		// The service is fetched once here, so every row's join and quit click goes through this
		// one reference.
		this.groupService = ServiceFactory.getGroupService(mContext);
	}
	/**
	 *  The number of data returned
	 */
	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MGroup group = (MGroup) mInfos.get(position);
		// A new row view is inflated on every call and the recycled convertView is replaced, so
		// each row's listeners are built against the group at this position.
		convertView = View.inflate(mContext, R.layout.adapter_group_info, null);
		ViewHolder holder = new ViewHolder();
		holder.group_state = (TrackBackGroundButton) convertView.findViewById(R.id.group_state);
		holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
		holder.group_info = (TextView) convertView.findViewById(R.id.group_info);
		holder.group_name.setText(StringUtil.filterNull(group.getgName()));
		// The localized prefix is added only when a description exists; otherwise the line is
		// blanked so the prefix never shows alone.
		if (!StringUtil.isEmpty(group.getDesc())) {
			holder.group_info.setText(mContext.getResources().getString(R.string.group_description) + group.getDesc());
		} else {
			holder.group_info.setText("");
		}
		// Branch order matters. The admin code is tested first, so isAdmin "1005" hides the button
		// even when the user status is 1009. Next, status 1008 or 1010 shows the reviewing label,
		// and 1009 offers quitting. Join type 25 offers a direct join, and anything else,
		// including a null status, offers a join request.
		if (!StringUtil.isEmpty(group.getIsAdmin()) && "1005".equals(group.getIsAdmin())) {
			holder.group_state.setVisibility(View.GONE);
		} else if (group.getUserStatus() != null && (group.getUserStatus().intValue() == 1008 || group.getUserStatus().intValue() == 1010)) {
			holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.processing_reviewing));
			holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_666666));
			holder.group_state.setBackgroundResource(android.R.color.transparent);
			// Clearing the listener leaves the reviewing label as text that does nothing when
			// tapped.
			holder.group_state.setOnClickListener(null);
		} else if (group.getUserStatus() != null && group.getUserStatus().intValue() == 1009) {
			// Only the free quit type leaves at once through quitGroup with "2". Any other or
			// missing quit type sends quitGroup with "1" and afterwards shows the reviewing label.
			if (group.getQuitType() != null && group.getQuitType() == Constants.USERGROUP_QUITTYPE_FREEDOM){
				holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_quit));
				holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
				holder.group_state.setBackgroundColor(mContext.getResources().getColor(R.color.color_ff4d4d));
				holder.group_state.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						// Login check comes first: unless the state is ExpStateNo, a hint toast is
						// shown and the click ends before the visitor check or dialog.
						if (Configuration.ExpState.ExpStateNo!=Configuration.getMISEXP(mContext)){
		                    DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
		                    return;
		                }
						
						// A true result from isVisitorNeedAccess stops the click; otherwise the
						// quit runs only after the user confirms in the dialog.
						if (VisitorCommunityUtil.isVisitorNeedAccess(mContext)) return;
						
						DialogUtil.showAlert(
								mContext,
								mContext.getResources().getString(R.string.prompt_group_exit),
								mContext.getResources().getString(R.string.btn_cancel), 
								new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, 
						mContext.getResources().getString(R.string.btn_submit),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog is dismissed before progress is shown, and the
								// service call starts only from the confirm button.
								dialog.dismiss();
								progressShow(mContext.getResources().getString(R.string.processing_exiting),false);
								groupService.quitGroup(mCommunityID, group.getgID(), "2",new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
				        			@Override
				        			public void onSuccess(Void ret) {
				        				// Clearing userStatus makes a later getView for this group
				        				// fall through to a join branch, because every status test
				        				// needs a non-null value.
				        				group.setUserStatus(null);
				        				// The next line casts mContext to GroupActivity and calls
				        				// showAllMessage(false); any other context type throws
				        				// ClassCastException there.
				        				broadcastType = "group_quit";
				        				((GroupActivity)mContext).showAllMessage(false);
				        				// view is the button captured from onClick, so the tapped
				        				// button is restyled directly without redrawing the list.
				        				TrackBackGroundButton btn = (TrackBackGroundButton) view;
				        				btn.getLeftText().setText(mContext.getResources().getString(R.string.group_exited));
				                        btn.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
				                        btn.setTrackSolid(false);
				                        btn.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
				                        btn.setOnClickListener(null);
					                    super.onSuccess(ret);
				        			}
				        		});
							}
						},false);
					}
				});
			}else{
				holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_quit_apply));
				holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
				holder.group_state.setBackgroundColor(mContext.getResources().getColor(R.color.color_ff4d4d));
				holder.group_state.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						if (Configuration.ExpState.ExpStateNo!=Configuration.getMISEXP(mContext)){
		                    DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
		                    return;
		                }
						
						if (VisitorCommunityUtil.isVisitorNeedAccess(mContext)) return;
						
						DialogUtil.showAlert(
								mContext,
								mContext.getResources().getString(R.string.prompt_group_exit),
								mContext.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, mContext.getResources().getString(R.string.btn_submit),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								progressShow(mContext.getResources().getString(R.string.processing_exit_applying),false);
								// Mode "1" is the quit request. Success sets status 1010, which
								// the 1008/1010 branch turns into the reviewing label when the row
								// is rebuilt.
								groupService.quitGroup(mCommunityID, group.getgID(), "1",new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
				        			@Override
				        			public void onSuccess(Void ret) {
				        				broadcastType = "group_update";
				        				group.setUserStatus(1010);
				        				TrackBackGroundButton btn = (TrackBackGroundButton) view;
				                        btn.getLeftText().setText(mContext.getResources().getString(R.string.processing_reviewing));
				                        btn.getLeftText().setTextColor(Color.BLACK);
				                        btn.setTrackSolid(false);
				                        btn.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
				                        btn.setOnClickListener(null);
				                        
				                        // The cached group list for the current community is
				                        // patched as well. Each cached group is copied into a new
				                        // list, the one with a matching gID gets status 1010, and
				                        // the list is saved back under the same condition. Every
				                        // cached group needs a non-null gID for the equals call.
				                        PortalAllGroupProvider portalAllGroupProvider = ProviderFactory.getPortalAllGroupProvider(mContext);
				                        MGroup cond = new MGroup();
				    					cond.setcID(DJCacheUtil.readCommunityID());
				    					List<MGroup> dbInfos =  portalAllGroupProvider.list(cond);
				    					// A null result skips the save; an empty result saves an
				    					// empty list back.
				    					if(dbInfos != null){
				    						List<MGroup> infos = new ArrayList<MGroup>();
						            		for(MGroup grp : dbInfos){
					            			    if(grp.getgID().equals(group.getgID())){
					            			    	grp.setUserStatus(1010);
						            			}
					            			    infos.add(grp);
						            		}
						            		portalAllGroupProvider.saveGroup(cond, infos);
				    					}
				                        super.onSuccess(ret);
				        			}
				        		});
							}
						},false);
					}
				});
			}
		} else if (group.getJoinType() != null && group.getJoinType().intValue() == 25) {
			// Join type 25 joins directly with mode "2"; the button takes the theme's titleColor,
			// falling back to topbar_blue.
			holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_join));
			holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
			holder.group_state.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.group_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					// Join clicks have no confirmation dialog and no login-state check, only the
					// visitor check before the service call.
					if (VisitorCommunityUtil.isVisitorNeedAccess(mContext)) return;
					progressShow(mContext.getResources().getString(R.string.processing_joining),false);
					groupService.joinGroup(mCommunityID, group.getgID(), "2",new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
	        			@Override
	        			public void onSuccess(Void ret) {
	        				broadcastType = "group_join";
	        				// Status 1009 makes a rebuilt row offer quitting; the following line
	        				// needs mContext to be a GroupActivity and calls showAllMessage(true).
	        				group.setUserStatus(1009);
	        				((GroupActivity)mContext).showAllMessage(true);
	        				TrackBackGroundButton btn = (TrackBackGroundButton) view;
	        				btn.getLeftText().setText(mContext.getResources().getString(R.string.btn_joined));
	                        btn.getLeftText().setTextColor(mContext.getResources().getColor(R.color.quit_color));
	                        
	                        btn.setBackgroundResource(android.R.color.transparent);
	                        btn.setOnClickListener(null);
	                        // Sends a "group" broadcast with the type and the updated MGroup,
	                        // limited by setPackage to receivers in this app's package.
	                        Intent intent = new Intent();
	                        intent.setAction("group");
		            		intent.putExtra("type", "group_join");
		            		intent.putExtra("group", group);
		            		intent.setPackage(mContext.getPackageName());
		            		mContext.sendBroadcast(intent);
			                super.onSuccess(ret);
	        			}
	        		});
				}
			});
		} else {
			holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_join_apply));
			holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
			holder.group_state.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.group_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					if (VisitorCommunityUtil.isVisitorNeedAccess(mContext)) return;
					progressShow(mContext.getResources().getString(R.string.btn_join_apply),false);
					// Mode "1" is the join request. Success sets status 1008 so a rebuilt row
					// shows the reviewing label; no broadcast or cache update happens on this
					// path.
					groupService.joinGroup(mCommunityID, group.getgID(), "1",new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
	        			@Override
	        			public void onSuccess(Void ret) {
	        				group.setUserStatus(1008);
	        				broadcastType = "group_update";
	        				TrackBackGroundButton btn = (TrackBackGroundButton) view;
	        				btn.getLeftText().setText(mContext.getResources().getString(R.string.processing_join_applying));
	                        btn.setBackgroundResource(android.R.color.transparent);
	                        btn.getLeftText().setTextColor(Color.BLACK);
	                        btn.setOnClickListener(null);
	                        super.onSuccess(ret);
	        			}
	        		});
				}
			});
		}
		return convertView;
	}

	/**
	 * Shows an error image toast for a non-null message and does nothing for null.
	 */
	protected void showErrorToast(String message){
		if(message != null)
		DJToastUtil.showImageToast(mContext, message,R.drawable.prompt_error, 0);
	}
}
