/*
 * Adapter over a list of MComment. For each row it passes the recycled view and that comment to
 * NotificationSetupUtils.setupNotificationComment and returns whatever view it gives back.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.view.main.util.NotificationSetupUtils;

import java.util.List;

/**
 * Comment tab of the notifications: one comment (or praise) row per item.
 */
public class NotificationCommentAdapter extends MBaseAdapter {

	private List<MComment> commentList;

	public NotificationCommentAdapter(Context context, List<MComment> commentList) {
		super(context);
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		// The list must not be null: unlike MDataBaseAdapter, the count is read straight from it.
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		return new NotificationSetupUtils(mContext).setupNotificationComment(view, commentList.get(position));
	}

}
