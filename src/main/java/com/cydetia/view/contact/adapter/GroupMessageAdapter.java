/*
 * Shows group messages as rows of content and a time label, reusing recycled views through a
 * ViewHolder kept as the view's tag. Each time is formatted by DateUtil.getDateFot, which is given
 * the current Date along with the message time.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.view.other.util.DateUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.Date;
import java.util.List;

public class GroupMessageAdapter extends BaseAdapter {

	/**
	 * Kept here because this adapter extends BaseAdapter directly rather than MBaseAdapter like
	 * the group adapters.
	 */
	private Context mContext;

	private List<MGroupMessage> mGroupMessages;

	private String mAccessToken;
	private String mCommunityID;
	
	class ViewHolder {
		TextView message_content;
		TextView message_time;
	}

	public GroupMessageAdapter(Context context,String accessToken, String communityID,List<MGroupMessage> groupMessages) {
		super();
		this.mContext = context;
		this.mGroupMessages = groupMessages;
		this.mAccessToken = accessToken;
		this.mCommunityID = communityID;
	}

	@Override
	public int getCount() {
		return mGroupMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MGroupMessage groupMessage = mGroupMessages.get(position);
		ViewHolder holder = null;
		// Views are inflated and looked up only when no recycled view is given; later binds read
		// the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_group_message, null);
			holder.message_content = (TextView) convertView.findViewById(R.id.message_content);
			holder.message_time = (TextView) convertView.findViewById(R.id.message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.message_content.setText(StringUtil.filterNull(groupMessage.getContent()));
		// An empty time clears the label explicitly; without this a recycled row would keep the
		// previous message's time.
		if(!StringUtil.isEmpty(groupMessage.getTime())){
			// A new Date is taken on each bind, so the text depends on when the row is drawn, not
			// when the list was loaded.
			holder.message_time.setText(DateUtil.getDateFot(new Date(), groupMessage.getTime()));
		}else{
			holder.message_time.setText("");
		}
		return convertView;
	}
}
