/*
 * Adapts a mixed list of plaza rows and picks each row's kind from the runtime class of its item.
 * Feed items get ViewType numbers through FeedViewUtils and are drawn by a BaseFeedView subclass
 * created by reflection. Head, tail, hot-picture, person-ranking and group-ranking items get
 * HotViewType numbers and are drawn by a HotListViewBuilder. Items of any other class show as the
 * no-data row. getItemViewType and getView must agree, because the list only hands back a recycled
 * convertView of the same type.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.view.feed.model.MHotPicFeedRow;
import com.cydetia.view.feed.model.MRankGroupView;
import com.cydetia.view.feed.model.MRankPersonView;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.feed.model.PlazaTail;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.feed.view.HotListViewBuilder;
import com.cydetia.view.feed.view.HotListViewBuilder.HotViewType;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.context.GlobalApplication;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 广场列表：组件标题、动态行、热门图片、人员排行、同事圈排行、组件结尾、无数据行
 */
public class HotAdapter extends MBaseAdapter {

	private GlobalApplication mApplication;
	/**
	 * Backing list, held by reference and not copied, so changes made to it show up here directly.
	 */
	private List<?> list;

	public HotAdapter(GlobalApplication application, Context context, List<?> list) {
		super(context);
		this.mApplication = application;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// 动态行使用 ViewType 的类型号（0~3），广场行使用 HotViewType 的类型号（4~12）
		return HotViewType.ViewTypeGroup.viewType() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = list.get(position);
		if (item instanceof MViewFeed) {
			return FeedViewUtils.viewTypeWithFeed(((MViewFeed) item).getFeed()).viewType;
		} else if (item instanceof PlazaHead) {
			return HotViewType.ViewTypeHead.viewType();
		} else if (item instanceof PlazaTail) {
			return HotViewType.ViewTypeTail.viewType();
		} else if (item instanceof MHotPicFeedRow) {
			return HotViewType.ViewTypeHotPic.viewType();
		} else if (item instanceof MRankPersonView) {
			return HotViewType.ViewTypeHotPerson.viewType();
		} else if (item instanceof MRankGroupView) {
			return HotViewType.ViewTypeGroup.viewType();
		}
		// Fallback for any item class not matched above, including a null item.
		return HotViewType.ViewTypeNoData.viewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = list.get(position);
		int viewType = getItemViewType(position);
		if (item instanceof MViewFeed) {
			if (convertView == null) {
				// A new view is created only when none is recycled. Its class comes from the
				// feed's type number, and an unknown number falls back to the default feed view.
				Class<? extends BaseFeedView> feedViewCls = ViewType.classWithViewType(viewType);
				try {
					// Every feed view class needs a public (Context, GlobalApplication, Integer)
					// constructor. The view is built in plaza mode.
					Constructor<? extends BaseFeedView> cons = feedViewCls.getConstructor(Context.class, GlobalApplication.class, Integer.class);
					convertView = cons.newInstance(mContext, mApplication, BaseFeedView.FEED_VIEW_PLAZA);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			BaseFeedView feedView = (BaseFeedView) convertView;
			// buildView runs before setFeed on every call, reused views included.
			feedView.buildView();
			feedView.setFeed(position, (MViewFeed) item);
			return convertView;
		}

		// A new builder is made on each call, carrying the row's type number.
		HotListViewBuilder builder = new HotListViewBuilder(mContext, viewType);
		if (item instanceof PlazaHead) {
			return builder.buildHeadView((PlazaHead) item, convertView);
		} else if (item instanceof PlazaTail) {
			return builder.buildTailView((PlazaTail) item, convertView);
		} else if (item instanceof MHotPicFeedRow) {
			return builder.buildHotPicView((MHotPicFeedRow) item, convertView);
		} else if (item instanceof MRankPersonView) {
			return builder.buildHotPersonView((MRankPersonView) item, convertView);
		} else if (item instanceof MRankGroupView) {
			return builder.buildHotGroupView((MRankGroupView) item, convertView);
		}
		return builder.buildEmptyView(convertView);
	}
}
