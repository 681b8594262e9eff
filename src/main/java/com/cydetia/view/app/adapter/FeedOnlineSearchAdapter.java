/*
 * Binds one online search result per row: a shared header with avatar, author, tag, publish time
 * and visibility scope, followed by title and content text. Rows are recycled through a
 * ViewHolder, so each branch below resets or overwrites what an earlier item may have left in the
 * same views. Tapping a row starts DetailActivity with the item's feed ID.
 */
package com.cydetia.view.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.view.FeedHeaderView;
import com.cydetia.view.main.adapter.MDataBaseAdapter;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.DateUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.Date;
import java.util.List;

public class FeedOnlineSearchAdapter extends MDataBaseAdapter<MSearchFeed>{

	public FeedOnlineSearchAdapter(Context mContext, List<MSearchFeed> mArrayList) {
		super(mContext, mArrayList);
	}

	/**
	 * mSearchFeed is final so the click listener created below captures this row's item.
	 */
	@Override
	public View getView(final MSearchFeed mSearchFeed, int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null == convertView){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_feed_online_search, null);
			holder.publishView = (FeedHeaderView)convertView.findViewById(R.id.publishView);
			holder.feedTitle = (TextView)convertView.findViewById(R.id.feedTitle);
			holder.feedContent = (TextView)convertView.findViewById(R.id.feedContent);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A default avatar is picked from the app code and company key before any author image is
		// requested, so a recycled row does not keep the previous author's picture when this item
		// has no author ID.
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
			holder.publishView.getUserHead().setImageResource(R.drawable.user_head_def_xlt);
		} else if (mContext.getString(R.string.company_key).equals("6816471952741844684")) {
			holder.publishView.getUserHead().setImageResource(R.drawable.user_head_def_jth);
		} else {
			holder.publishView.getUserHead().setImageResource(R.drawable.user_head_def);
		}
		
		// Clears the avatar click listener and author name; the author is filled in again only
		// when the item has one.
		holder.publishView.getUserHead().setOnClickListener(null);
		holder.publishView.getPublishAuthor().setText("");
		
		// A present tag is coloured with ThemeEngine's titleColor; otherwise INVISIBLE rather than
		// GONE keeps the tag's space in the header layout.
		if(mSearchFeed.getTag() != null && StringUtil.isNotBlank(mSearchFeed.getTag().getName())){
			holder.publishView.getTagName().setTrackColor(ThemeEngine.getInstance().getColor(
					"titleColor", R.color.topbar_blue));
			holder.publishView.getTagName().setTextColor(ThemeEngine.getInstance().getColor(
					"titleColor", R.color.topbar_blue));
			
			holder.publishView.getTagName().setText(mSearchFeed.getTag().getName());
			holder.publishView.getTagName().setVisibility(View.VISIBLE);
		}else{
			holder.publishView.getTagName().setVisibility(View.INVISIBLE);
			holder.publishView.getTagName().setText("");
		}
		MFeedAuth publishAuthor = mSearchFeed.getAuthor();
		if(publishAuthor != null){
			holder.publishView.getPublishAuthor().setText(StringUtil.filterNull(publishAuthor.getAuthName()));
			if (!StringUtil.isEmpty(publishAuthor.getAuthID())) {
				// Without an author ID no image is requested and the default avatar chosen above
				// stays.
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(publishAuthor.getAuthID(), "1"), holder.publishView.getUserHead());
			}
		}
		
		// The current time is passed to DateUtil along with the publish time for formatting; a
		// missing publish time clears the text.
		if(!StringUtil.isEmpty(mSearchFeed.getPublishTime()))
			holder.publishView.getPublishTime().setText(DateUtil.getDateFot(
					new Date(), mSearchFeed.getPublishTime()));
		else
			holder.publishView.getPublishTime().setText("");
		
		MFeedRange range = mSearchFeed.getRange();
		
		// persons is null whenever range is null, so the branches below check both.
		List<MActionPerson> persons = range != null ? range.getPersons() : null;
		if(range != null && range.getType() != null) {
			
			int rangeType = range.getType();
			// For example, three persons show as "3" followed by the base_feed_view_person string;
			// an empty or null list hides the scope row.
			if(1 == rangeType) {// Limit.
				if(persons != null && persons.size() > 0) {
					holder.publishView.getScopeLL().setVisibility(View.VISIBLE);
					holder.publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_persons));
					holder.publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_persons));
					holder.publishView.getScopeIV().setText(R.string.icon_limit);
					holder.publishView.getScopeName().setText(persons.size() + mContext.getResources().getString(R.string.base_feed_view_person));
				} else {
					holder.publishView.getScopeLL().setVisibility(View.GONE);
				}
			} else if(2 == rangeType) {// Group.
				// A group range shows only the first person entry's name.
				if(persons != null && persons.size() > 0) {
					holder.publishView.getScopeLL().setVisibility(View.VISIBLE);
					holder.publishView.getScopeName().setText(persons.get(0).getPersonName());
					holder.publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_group));
					holder.publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_group));
					holder.publishView.getScopeIV().setText(R.string.icon_group);
				} else {
					holder.publishView.getScopeLL().setVisibility(View.GONE);
				}
			} else {
				// Any other type value is shown as public; only this branch clears the scope row's
				// click listener.
				holder.publishView.getScopeLL().setVisibility(View.VISIBLE);
				holder.publishView.getScopeName().setText(mContext.getResources().getString(R.string.base_feed_view_public));
				holder.publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.color_9d9d9d));
				holder.publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.color_9d9d9d));
				holder.publishView.getScopeIV().setText(R.string.icon_public_new);
				holder.publishView.getScopeLL().setOnClickListener(null);
			}
		} else {
			// No range, or a range without a type, hides the scope row entirely.
			holder.publishView.getScopeLL().setVisibility(View.GONE);
		}
		
		// With a title, title and content go to their own views; without one, the content is moved
		// into the title view and the content view is hidden. Both pass through Html.fromHtml, so
		// markup in the text is rendered rather than shown literally.
		holder.feedContent.setText(null);
		if(StringUtil.isNotEmpty(mSearchFeed.getTitle())){
			holder.feedContent.setVisibility(View.VISIBLE);
			holder.feedTitle.setText(Html.fromHtml(mSearchFeed.getTitle()));
			if(StringUtil.isNotEmpty(mSearchFeed.getContent())){
				holder.feedContent.setText(Html.fromHtml(mSearchFeed.getContent()));
			}
		}else{
			if(StringUtil.isNotEmpty(mSearchFeed.getContent())){
				holder.feedTitle.setText(Html.fromHtml(mSearchFeed.getContent()));
			}
			holder.feedContent.setVisibility(View.GONE);
		}
		
		// A new listener is set on every bind so a recycled row opens the feed it currently shows,
		// passed under the "feedID" extra key.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DetailActivity.class);
				intent.putExtra("feedID", mSearchFeed.getFeedID());
				mContext.startActivity(intent);
				
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds the row's views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
		FeedHeaderView publishView;
		TextView feedTitle, feedContent;
	}

}
