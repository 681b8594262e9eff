/*
 * Header row of a feed item. initView inflates view_feed_head into this layout and caches its
 * children: avatar, level badge, author, time, the scope block with its icon and name, the tag
 * view and the hidden-tag block. The class binds no data itself; callers fetch each child through
 * its getter and fill it.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

public class FeedHeaderView extends MRelativeLayout {

	private ImageView		userHead, iv_user_level;
	private TextView		publishAuthor;
	private TextView		publishTime;
	private LinearLayout	scopeLL,hiddenTag;
	private IconView		scopeIV;
	private TextView		scopeName;
	private TagView          tagName;

	/**
	 * Like the other getters, this returns the cached child, which stays null until initView has
	 * inflated the layout.
	 */
	public TagView getTagName() {
		return tagName;
	}

	public FeedHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FeedHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedHeaderView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {

		// Passing this as the root attaches the inflated children to this view, so the
		// findViewById calls below search them.
		View.inflate(mContext, R.layout.view_feed_head, this);

		userHead = (ImageView)findViewById(R.id.user_head);

		iv_user_level = (ImageView)findViewById(R.id.iv_user_level);
		
		publishAuthor = (TextView)findViewById(R.id.publish_author);

		publishTime = (TextView)findViewById(R.id.publish_time);

		scopeLL = (LinearLayout)findViewById(R.id.scope_ll);

		scopeIV = (IconView)findViewById(R.id.scope_icon);

		scopeName = (TextView)findViewById(R.id.scope_name);

		tagName = (TagView)findViewById(R.id.tag_name);

		hiddenTag = (LinearLayout)findViewById(R.id.hidden_tag);

	}

	/**
	 * Adds nothing beyond super, because the children were already looked up in initView.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public ImageView getUserHead() {
		return userHead;
	}
	
	public ImageView getUserLevel(){
		return iv_user_level;
	}
	
	public LinearLayout getScopeLL() {
		return scopeLL;
	}

	public IconView getScopeIV() {
		return scopeIV;
	}

	public TextView getScopeName() {
		return scopeName;
	}

	public TextView getPublishAuthor() {
		return publishAuthor;
	}

	public TextView getPublishTime() {
		return publishTime;
	}

	public LinearLayout getHiddenTag() {
		return hiddenTag;
	}

}
