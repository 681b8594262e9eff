/*
 * Shows stored search keywords as rows of text with a delete icon. Tapping the icon removes the
 * entry from the in-memory list, notifies the listener supplied by the search screen and refreshes
 * the list. It then asks the feed service to delete the same entry from storage by its ID.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.ui.FeedSearchActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

/**
 * 动态搜索关键词
 */
public class FeedSearchHintAdapter extends MBaseAdapter {
	
	List<FeedSearchModel> hintList;
	public FeedSearchActivity.DelListener listener;
	
	public FeedSearchHintAdapter(Context mContext,List<FeedSearchModel> hintList, FeedSearchActivity.DelListener listener) {
		super(mContext);
		this.hintList = hintList;
		this.listener = listener;
	}
	
	/**
	 * This only swaps the reference, so the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(List<FeedSearchModel> hintList) {
		this.hintList =hintList;
	}
	
	@Override
	public int getCount() {
		return hintList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return hintList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		
		final FeedSearchModel model = hintList.get(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_feed_search, null);
			holder.search_text = (TextView) convertView.findViewById(R.id.search_text);
			holder.del_icon = (IconView) convertView.findViewById(R.id.del_icon);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.search_text.setText(model.getSearchText());

		// The listener is registered again on each bind, so the icon deletes the model that this
		// recycled row currently shows.
		holder.del_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//本地删除
				hintList.remove(model);
				// The entry is removed from the list before the listener runs and the list
				// refreshes, so both see the shortened list. The storage delete runs last, with
				// null as its second argument.
				listener.delListener();
				notifyDataSetChanged();
				//数据库删除
				ServiceFactory.getFeedService(mContext).delOneHistory(model.get_id().toString(), null);
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		TextView search_text;
		IconView del_icon;
	}
}
