/*
 * Shows a list of topic strings, one row per string, with each name wrapped in # marks.
 */
package com.cydetia.view.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

/**
 * Title: 热门话题<br>
 */
public class TopicAdapter extends BaseAdapter
{
	private Context      mContext;
	private List<String> mTopicList;

	public TopicAdapter(Context mContext, List<String> mTopicList)
	{
		this.mContext = mContext;
		this.mTopicList = mTopicList;
	}

	@Override
	public int getCount()
	{
		return mTopicList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mTopicList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String data = mTopicList.get(position);
		// A new row is inflated on every call and convertView is ignored, so no earlier row's
		// state carries over.
		View view = View.inflate(mContext, R.layout.adapter_topic, null);
		TextView topicName = (TextView) view.findViewById(R.id.topic_name);
		// A topic named news, for example, is shown as #news#.
		topicName.setText("#" + data + "#");
		return view;
	}
}
