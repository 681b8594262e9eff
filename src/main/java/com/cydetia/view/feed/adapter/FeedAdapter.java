/*
 * Adapts a list of feed items to row views whose concrete class is picked per item.
 * getItemViewType maps each item's feed to a view type, ViewType resolves that type to a
 * BaseFeedView subclass, and getView builds it by reflection through a (Context,
 * GlobalApplication, Integer) constructor. Each bound row then receives the sub adapter type,
 * rebuilds its layout and gets its position and item, in that order.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.context.GlobalApplication;

import java.lang.reflect.Constructor;
import java.util.List;

public class FeedAdapter extends MBaseAdapter {
	
	private GlobalApplication mApplication;
	private List<MViewFeed> list;
	/**
	 * This value is passed to every feed view constructor, so it is fixed for each row's lifetime.
	 * subAdapterType is instead pushed on each bind, so a change made through setSubAdapterType
	 * reaches rows when they are next bound.
	 */
	private Integer adapterType;
	private Integer subAdapterType;
	
	public FeedAdapter(GlobalApplication application, Context context,List<MViewFeed> list, Integer adapterType) {
		super(context);
		this.mApplication = application;
		this.list = list;
		this.adapterType = adapterType;
	}
	
	/*
	 * 设置子adapterType
	 */
	public void setSubAdapterType(Integer subAdapterType) {
		this.subAdapterType = subAdapterType;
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
	public int getViewTypeCount() {
		// Declaring one type per ViewType constant means the ListView recycles a row only into an
		// item of the same type. That is what makes the cast to the matching BaseFeedView subclass
		// in getView hold.
		return ViewType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return FeedViewUtils.viewTypeWithFeed(list.get(position).getFeed()).viewType;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/*
	 * 反射实例化对象
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A recycled row for an item without a feed is returned as it is, without being rebound.
		if (convertView == null || list.get(position).getFeed() != null) {
		    if (convertView == null) {
		        Class<? extends BaseFeedView> feedViewCls = ViewType.classWithViewType(getItemViewType(position));
		        try {
		            // The constructor must exactly match (Context, GlobalApplication, Integer) on
		            // the resolved class. A reflection failure is caught and printed, and no view
		            // is created.
		            Constructor<? extends BaseFeedView> cons = feedViewCls.getConstructor(Context.class, GlobalApplication.class, Integer.class);
		            convertView = cons.newInstance(mContext, mApplication, adapterType);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		    }
			
			BaseFeedView feedView = (BaseFeedView) convertView;
			if (list.get(position).getFeed() != null) {
				feedView.setSubAdapterType(subAdapterType);
				feedView.buildView();
				feedView.setFeed(position, list.get(position));
			}
		}
		
		return convertView;
	}
	
}
