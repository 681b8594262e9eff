/*
 * Click handler on a feed row that opens the comment editor for that feed.
 */
package com.cydetia.view.feed.callback;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;

/**
 * 动态行的评论按钮：标记已读后打开评论编辑（游客需先获得权限）
 */
public class CommentOnClickListener extends BaseFeedOnClickListener {

	public CommentOnClickListener(MFeed feed, Context context) {
		super(feed, context);
		// Marks this click as one that visitors may use; the base class applies the flag.
		setValidVisitor(true);
	}

	@Override
	public void processClick(View v) {
		Intent intent = new Intent(mContext, CommentActivity.class);
		// The editor receives the comment-on-feed category under the key CATEGORY and the feed
		// itself under the key mFeed.
		intent.putExtra("CATEGORY", CommentActivity.COMMENT_FEED);
		intent.putExtra("mFeed", feed);
		mContext.startActivity(intent);
	}
}
