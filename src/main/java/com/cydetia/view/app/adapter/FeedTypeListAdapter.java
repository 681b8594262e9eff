/*
 * Lists rich-text menu types, each row showing a round icon, title, description and publish time.
 * The adapter keeps its own reference to the same list it hands to the base adapter and reads
 * every row from that list by position, ignoring the data argument of getView.
 */
package com.cydetia.view.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.topic.MRichTextMenuType;
import com.cydetia.view.main.adapter.MDataBaseAdapter;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.view.CircleImageView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

public class FeedTypeListAdapter extends MDataBaseAdapter{

	private List<MRichTextMenuType> mArrayList;
	private Context mContext;

	public FeedTypeListAdapter(Context mContext, List<MRichTextMenuType> mArrayList) {
		super(mContext, mArrayList);
		this.mArrayList = mArrayList;
		this.mContext = mContext;
	}

	/**
	 * Returns the list the adapter reads from, not a copy, so changes to it appear in rows bound
	 * afterwards.
	 */
	public List<MRichTextMenuType> getArrayList() {
		return mArrayList;
	}

	@Override
	public View getView(Object data, int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.adapter_feed_type, null);
			holder = new ViewHolder();
			holder.iv_feed = (CircleImageView)convertView.findViewById(R.id.iv_feed);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_des = (TextView)convertView.findViewById(R.id.tv_des);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// A blank value clears the view's text, so a recycled row does not show another
		// item's title, description or time.
		if (StringUtil.isNotBlank(mArrayList.get(position).getTypedata())) {
			holder.tv_title.setText(mArrayList.get(position).getTypedata());
		} else {
			holder.tv_title.setText("");
		}
		if (StringUtil.isNotBlank(mArrayList.get(position).getContext())) {
			holder.tv_des.setText(mArrayList.get(position).getContext());
		} else {
			holder.tv_des.setText("");
		}
		if (StringUtil.isNotBlank(mArrayList.get(position).getPublishTime())) {
			holder.tv_time.setText(mArrayList.get(position).getPublishTime());
		} else {
			holder.tv_time.setText("");
		}
		if (StringUtil.isNotBlank(mArrayList.get(position).getUrl())) {
			String url = mArrayList.get(position).getUrl();
			// Relative icon paths are resolved against the web host
			if (!mArrayList.get(position).getUrl().startsWith("http")) {
				// For example, "/icons/a.png" becomes the web host followed by that path, while a
				// value starting with "https" also passes the check and is used unchanged.
				url = Configuration.getWebHost(mContext) + mArrayList.get(position).getUrl();
			}
			ImageLoader.displayImage(url, holder.iv_feed);
		} else {
			holder.iv_feed.setImageDrawable(null);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's views so they are looked up only when the row is inflated.
	 */
	private class ViewHolder{
		CircleImageView iv_feed;
		TextView tv_title,tv_des, tv_time;
	}
}
