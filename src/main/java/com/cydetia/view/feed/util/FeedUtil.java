/*
 * Finds feeds by ID in the in-memory row lists behind a feed view and updates them in place by
 * removing a row, replacing its feed, setting range persons, bumping the comment count or setting
 * a failure flag. These lists are raw and may mix MViewFeed and MHotPicFeedRow rows, and other row
 * types are skipped. Each update stops at the first match and returns whether one was found.
 * Similar ID-based helpers handle group lists. Feeds can also be turned into PortalFeed summaries,
 * and SMS templates into a list with one selected entry.
 */
package com.cydetia.view.feed.util;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.MHotPicFeedRow;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.MyFeedSms;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedUtil {

	/**
	 * Used only as the fallback parser in convertFeedToPortal, after backslashes are stripped from
	 * the content.
	 */
	public static Gson gson = new Gson();
	
	/**
	 * True if any MFeed in the list has this ID; every element and its ID must be non-null, since
	 * equals is called on the element's ID.
	 */
	public static boolean checkFeed(String feedID, List<MFeed> list) {
		for (int i = 0; i < list.size(); i++) {

			if (list.get(i).getFeedID().equals(feedID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The first row whose feed ID matches is removed through remove(Object), and that call's
	 * result is returned; false means no row matched.
	 */
	public static boolean deleteFeed(String feedID, List list) {
		for (int i = 0; i < list.size(); i++) {

			if (list.get(i) instanceof MViewFeed) {
				MViewFeed viewFeed = (MViewFeed) list.get(i);
				if (viewFeed != null) {
					if (viewFeed.getFeed().getFeedID().equals(feedID)) {
						return list.remove(viewFeed);
					}
				}
			} else if (list.get(i) instanceof MHotPicFeedRow) {
				MHotPicFeedRow hotPicRow = (MHotPicFeedRow) list.get(i);
				if (hotPicRow != null) {
					MFeed feed = hotPicRow.getmFeed();
					if (feed.getFeedID().equals(feedID)) {
						return list.remove(hotPicRow);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only the first matching row changes. A MViewFeed row is replaced by a new wrapper from
	 * compareFeed that keeps the old line counts, while a MHotPicFeedRow stays the same object and
	 * only takes the new feed.
	 */
	public static boolean refreshFeed(MFeed feed, List list) {
		for (int i = 0; i < list.size(); i++) {

			if (list.get(i) instanceof MViewFeed) {
				MViewFeed viewFeed = (MViewFeed) list.get(i);
				viewFeed = compareFeed(feed, viewFeed);
				if (viewFeed != null) {
					list.set(i, viewFeed);
					return true;
				}
			} else if (list.get(i) instanceof MHotPicFeedRow) {
				MHotPicFeedRow hotPicRow = (MHotPicFeedRow) list.get(i);
				MFeed hotFeed = hotPicRow.getmFeed();
				if (feed != null && hotFeed != null && feed.getFeedID().equals(hotFeed.getFeedID())) {
					hotPicRow.setmFeed(feed);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Copies only the persons list of the given range into the matching feed's existing range, so
	 * that range's other fields stay as they were; the matched feed must already hold a non-null
	 * range. A null range or blank ID returns false before any scan.
	 */
	public static boolean addFeedRange(String feedID, MFeedRange range, List list) {
		if (range == null || StringUtil.isBlank(feedID)) {
			return false;
		}
		List<MActionPerson> persons = range.getPersons();

		for (int i = 0; i < list.size(); i++) {

			if (list.get(i) instanceof MViewFeed) {
				MViewFeed viewFeed = (MViewFeed) list.get(i);
				if (viewFeed != null && viewFeed.getFeed() != null) {
					if (feedID.equals(viewFeed.getFeed().getFeedID())) {
						MFeed feed = viewFeed.getFeed();
						MFeedRange range2 = feed.getRange();
						range2.setPersons(persons);
						feed.setRange(range2);
						viewFeed.setFeed(feed);
						list.set(i, viewFeed);
						return true;
					}
				}
			} else if (list.get(i) instanceof MHotPicFeedRow) {
				MHotPicFeedRow hotPicRow = (MHotPicFeedRow) list.get(i);
				if (hotPicRow != null) {
					MFeed feed = hotPicRow.getmFeed();
					if (feed != null) {
						if (feedID.equals(feed.getFeedID())) {
							MFeedRange range2 = feed.getRange();
							range2.setPersons(persons);
							feed.setRange(range2);
							hotPicRow.setmFeed(feed);
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Adds one to the matching feed's comment count and treats null as 0, so null becomes 1 and 4
	 * becomes 5. feedID must be non-null because equals is called on it.
	 */
	public static boolean addFeedCommentNum(String feedID, List list){
		for (int i = 0; i < list.size(); i++) {

			if (list.get(i) instanceof MViewFeed) {
				MViewFeed viewFeed = (MViewFeed) list.get(i);
				if (viewFeed != null && viewFeed.getFeed() != null) {
					if (feedID.equals(viewFeed.getFeed().getFeedID())) {
						MFeed feed = viewFeed.getFeed();
						Integer commentsNum = feed.getCommentsNum();
						if(commentsNum == null){
							commentsNum = 0;
						}
						feed.setCommentsNum(commentsNum + 1);
						viewFeed.setFeed(feed);
						list.set(i, viewFeed);
						return true;
					}
				}
			} else if (list.get(i) instanceof MHotPicFeedRow) {
				MHotPicFeedRow hotPicRow = (MHotPicFeedRow) list.get(i);
				if (hotPicRow != null) {
					MFeed feed = hotPicRow.getmFeed();
					if (feed != null) {
						if (feedID.equals(feed.getFeedID())) {
							Integer commentsNum = feed.getCommentsNum();
							if(commentsNum == null){
								commentsNum = 0;
							}
							feed.setCommentsNum(commentsNum + 1);
							hotPicRow.setmFeed(feed);
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Only MViewFeed rows are checked; the first match gets failed-feed value 3, and hot picture
	 * rows are never changed here.
	 */
	public static boolean addFeedWaiteNetToRefresh(String feedID, List list){
		for (int i = 0; i < list.size(); i++) {

			if (list.get(i) instanceof MViewFeed) {
				MViewFeed viewFeed = (MViewFeed) list.get(i);
				if (viewFeed != null && viewFeed.getFeed() != null) {
					if (feedID.equals(viewFeed.getFeed().getFeedID())) {
						viewFeed.setFailedFeed(3);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns null when either argument or the wrapped feed is null, or when the IDs differ. On a
	 * match it builds a new MViewFeed holding the incoming feed and the old wrapper's two line
	 * counts; no other field of the old wrapper is copied here.
	 */
	public static MViewFeed compareFeed(MFeed feed, MViewFeed viewFeed) {

		if (feed == null || viewFeed == null || viewFeed.getFeed() == null) {
			return null;
		}

		if (feed.getFeedID().equals(viewFeed.getFeed().getFeedID())) {
			MViewFeed feednew = new MViewFeed();
			feednew.setLineCount(viewFeed.getLineCount());
			feednew.setLineCountFwd(viewFeed.getLineCountFwd());
			feednew.setFeed(feed);
			return feednew;
		}
		return null;
	}

	/**
	 * Removes the first group with this gID; each group's gID must be non-null.
	 */
	public static boolean deleteGroup(String gID, List<MGroup> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getgID().equals(gID)) {
				return list.remove(list.get(i));
			}
		}
		return false;
	}

	/**
	 * Puts the given object in place of the first group with the same gID; the group and its gID
	 * must be non-null.
	 */
	public static boolean refreshGroup(MGroup group, List<MGroup> list) {
		for (int i = 0; i < list.size(); i++) {
			if (group.getgID().equals(list.get(i).getgID())) {
				list.set(i, group);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null, not an empty list, when the input is null or empty, because the result list is
	 * only created inside the loop. Each feed must have non-null author, read and praise objects.
	 */
	public static List<PortalFeed> convertFeedToPortal(List<MFeed> feeds){
		List<PortalFeed> pFeeds = null;
		if(feeds != null){
			for (MFeed feed : feeds) {
				if(pFeeds == null){
					pFeeds = new ArrayList<PortalFeed>();
				}
				ViewType viewType = FeedViewUtils.viewTypeWithFeed(feed);
				String feedID = feed.getFeedID();
				String authID = feed.getAuthor().getAuthID();
				String authName = feed.getAuthor().getAuthName();
				String pubDate = DateUtil.getDateFot(new Date(), feed.getPublishTime());
				Integer count = feed.getRead().getCount();
				Integer commentsNum = feed.getCommentsNum();
				Integer praiseCount = feed.getPraise().getCount();
				Integer browseNum = feed.getBrowseNum();
				String canFeedBack = null;
				if (feed.getText() != null) {
					canFeedBack = feed.getText().getCanFeedBack();
				}
				
				String topSeq = feed.getTopSeq();
				String setRichTypeData = feed.getSetRichTypeData();
				String setRichTypeID = feed.getSetRichTypeID();
				
				String showReadName = feed.getShowReadName();
				String summary = null;
				String coverPicID = null;
				String title = null;
				// The view type decides where summary, title and cover come from; any other view
				// type leaves all three null.
				if(ViewType.ViewTypeNB == viewType){
					summary=SpannableUtil.getText(feed.getContent(),true);
				}else if(ViewType.ViewTypeBB == viewType){
					// Content holds JSON here, and only its title is used, becoming the summary.
					String content = feed.getContent();
					FeedContent feedContent = null;
					try {
						feedContent = (FeedContent) JSONUtil.parseJSON(content,FeedContent.class);
					} catch (Exception e) {
						// retry after stripping backslashes from escaped JSON
						if (content.indexOf("\\") != -1) {
							// The regex "\\\\" matches a single backslash, so every backslash is
							// removed. Without any backslash the first exception is printed and
							// the summary stays null.
							String substring = content.replaceAll("\\\\", "");
							try {
								feedContent = gson.fromJson(substring, FeedContent.class);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						} else {
							e.printStackTrace();
						}
					}
					if(feedContent != null && StringUtil.isNotBlank(feedContent.title)){
						summary=feedContent.title;
					}
				}else if(ViewType.ViewTypeP == viewType){
					MFeedRichText mFeedRichText = feed.getText();
					if(StringUtil.isNotBlank(mFeedRichText.getTitle())){
						title=mFeedRichText.getTitle();
					}
					
					if(StringUtil.isNotBlank(mFeedRichText.getSummary())){
						summary=mFeedRichText.getSummary();
					}
					
					// With no cover picture ID a template name is built, so template ID 3 gives
					// "template_cover_3".
					if(StringUtil.isNotBlank(mFeedRichText.getCoverPicID())){
						coverPicID=mFeedRichText.getCoverPicID();
					}else{
						coverPicID="template_cover_"+mFeedRichText.getTemplateID();
					}
				}else if ( ViewType.ViewTypeDefault == viewType) {
					summary=SpannableUtil.getText(feed.getContent(),true);
				}
				
				// Double quotes become &quot;, and newlines, tabs, backspace and NUL become
				// spaces, so the summary stays on one line and holds no raw quote. "0%15" gets a
				// space and becomes "0% 15".
				if(StringUtil.isNotBlank(summary)){
					summary = summary.replaceAll("0%15", "0% 15")   
	                .replaceAll("\"", "&quot;")   
	                .replaceAll("\n", " ")   
	                .replaceAll("\r", " ")   
	                .replaceAll("\t", " ")   
	                .replaceAll("\b", " ")   
	                .replaceAll("\0", " ");
				}
				// Titles get the same escaping, so a title with a line break comes out on one
				// line.
				if(StringUtil.isNotBlank(title)){
					title = title.replaceAll("0%15", "0% 15")   
	                .replaceAll("\"", "&quot;")   
	                .replaceAll("\n", " ")   
	                .replaceAll("\r", " ")   
	                .replaceAll("\t", " ")   
	                .replaceAll("\b", " ")   
	                .replaceAll("\0", " ");
				}
				
				PortalFeed pFeed = new PortalFeed(feedID, authID, authName, title, summary, coverPicID , pubDate, count, commentsNum,
						praiseCount, browseNum,  canFeedBack,  topSeq,  setRichTypeData,
									setRichTypeID, showReadName);
				pFeeds.add(pFeed);
			}
		}
		return pFeeds;
	}
	
	/**
	 * Returns one MyFeedSms per input in the same order, copying ID and content. Only rows whose
	 * smsID equals myFeedSmsIdStr are checked, so a null selection checks none; every input smsID
	 * must be non-null.
	 */
	public static List<MyFeedSms> swapMyFeedSms(String myFeedSmsIdStr,List<MFeedSms> feedSmsList){
		List<MyFeedSms> myFeedSmsList = new ArrayList<MyFeedSms>();
		for (int i = 0; i < feedSmsList.size(); i++) {
			MyFeedSms myFeedSms = new MyFeedSms();
			MFeedSms mFeedSms = feedSmsList.get(i);
			myFeedSms.setSmsID(mFeedSms.getSmsID());
			if(mFeedSms.getSmsID().equals(myFeedSmsIdStr)){
				myFeedSms.setIsCheck(true);
			}else{
				myFeedSms.setIsCheck(false);
			}
			myFeedSms.setContent(mFeedSms.getContent());
			myFeedSmsList.add(myFeedSms);
		}
		return myFeedSmsList;
	}
}
