/*
 * Adapter over a list of MInviteNotification; each row view comes from
 * NotificationSetupUtils.setupRequest, given the recycled view and that invitation. The list
 * reference is kept as passed, so changes the caller later makes through it show up on the next
 * count and row lookup.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.view.main.util.NotificationSetupUtils;

import java.util.List;

/**
 * Request tab of the notifications: group, company and friend requests with their agree /
 * refuse / block buttons (handled by NotificationSetupUtils).
 */
public class NotificationRequestAdapter extends MBaseAdapter {

	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;
	private List<MInviteNotification> inviteNotificationList;

	public NotificationRequestAdapter(Context context, String accessToken, String userID, String communityID,
			List<MInviteNotification> inviteNotificationList) {
		super(context);
		this.mAccessToken = accessToken;
		this.mUserID = userID;
		this.mCommunityID = communityID;
		this.inviteNotificationList = inviteNotificationList;
	}

	@Override
	public int getCount() {
		// A null list is not allowed here, since size is called on it directly.
		return inviteNotificationList.size();
	}

	@Override
	public Object getItem(int position) {
		return inviteNotificationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new NotificationSetupUtils is built for every row, using the adapter's context.
		return new NotificationSetupUtils(mContext).setupRequest(view, inviteNotificationList.get(position));
	}

}
