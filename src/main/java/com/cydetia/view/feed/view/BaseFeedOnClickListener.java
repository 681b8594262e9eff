/*
 * Base click listener for feed items. onClick first records the feed as read and then hands off to
 * the subclass's processClick. When validVisitor is set, both steps are skipped while
 * VisitorCommunityUtil reports that visitor access is needed. The static readFeed changes the
 * feed's read action in place. Unless told not to write, it also broadcasts a feed_read event
 * inside the app and saves the feed. When a token is cached it reports the read to
 * FeedActionService.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;

public abstract class BaseFeedOnClickListener implements View.OnClickListener {

	protected Context					mContext;
	protected MFeed						feed;
	protected boolean					canBroadcast	= true;
	/**
	 * Off by default, so a listener ignores the visitor check unless setValidVisitor(true) is
	 * called.
	 */
	protected boolean					validVisitor	= false;

	public BaseFeedOnClickListener(MFeed feed, Context context) {
		this.feed = feed;
		this.mContext = context;
	}

	public BaseFeedOnClickListener(MFeed feed, Context context, boolean canBroadcast) {
		this.feed = feed;
		this.mContext = context;
		this.canBroadcast = canBroadcast;
	}

	public abstract void processClick(View v);

	@Override
	public void onClick(View v) {
		if (validVisitor) {
			if (VisitorCommunityUtil.isVisitorNeedAccess(mContext) == false) {
				readFeed(feed, mContext);
				processClick(v);
			} else {
				return;
			}
		} else {
			readFeed(feed, mContext);
			processClick(v);
		}
	}

	/**
	 * Convenience form that always allows the broadcast and the local save.
	 */
	public static void readFeed(MFeed feed, Context mContext) {
		readFeed(feed, mContext, true);
	}

	/**
	 * 每次点击Feed，都要判断这个feed有没有查看过
	 * 没有查看过的，则往Feed_action中，新增查看记录
	 * 已经查看过的，不再处理
	 * <li>修改未读数
	 * 
	 * @param feed
	 * @param mContext
	 * @param possibleWrite
	 *            －如果需要写操作则尝试之，如果不需要，调用时传false
	 */
	public static void readFeed(MFeed feed, Context mContext, boolean possibleWrite) {

		FeedActionService feedActionService = ServiceFactory.getFeedActionService(mContext);

		MFeedAction feedAction = null;

		if (null == feed) return;

		// Only a feed whose read action is missing or not yet operated gets through. Once the
		// block sets operated, repeat clicks on the same object do nothing.
		if (null == feed.getRead() || !feed.getRead().isOperated()) {

			String mCommunityId = DJCacheUtil.readCommunityID();

			if (feed.getRead() != null) {
				// An existing, unoperated read action is bumped in place, for example a count of 4
				// becomes 5.
				MFeedAction read = feed.getRead();
				// 此处已查看＋1
				read.setCount(read.getCount() + 1);
				feedAction = read;
			} else {
				MFeedAction read = new MFeedAction();
				// 此处已查看＋1
				read.setCount(1);
				feedAction = read;
			}

			feedAction.setOperated(true);

			// Needed for the new-action branch, so that the feed holds the action that was just
			// created.
			feed.setRead(feedAction);

			if (possibleWrite) {
				// 发送action的广播
				Intent intent = new Intent();
				intent.setAction("feed");

				ArrayList<String> types = new ArrayList<String>();
				types.add("feed_read");

				// The types list is sent as a serializable extra; receivers read it under the key
				// "type".
				intent.putExtra("type", types);
				intent.putExtra("feed", feed);

				// Setting the package limits the broadcast to receivers inside this app.
				intent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(intent);

				ServiceFactory.getFeedService(mContext).updateFeed(mCommunityId, feed);
			}

			// This runs whether or not possibleWrite is set, but only when a token is cached. The
			// empty handler ignores the result.
			if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				feedActionService.feedUnreadCount(feed.getFeedID(), mCommunityId,
						new DefaultDataCallbackHandler<Void, Void, Void>() {
						});
			}
		}
	}

	public void setValidVisitor(boolean validVisitor) {
		this.validVisitor = validVisitor;
	}

}
