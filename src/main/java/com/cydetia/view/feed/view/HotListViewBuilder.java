/*
 * Builds the rows of a hot-list plaza screen: section headers with an optional "more" link,
 * section footers, an empty placeholder, hot picture feed rows, a horizontally paged strip of
 * groups and a five-slot person ranking. Each build method takes a row model and a possibly
 * recycled view. When the view is null it inflates the layout, and head, tail and picture rows
 * cache their child views in a holder stored as the view's tag. Every call then rebinds the fields
 * from the model. Clicks start the matching activity. The praise toggle changes the feed model
 * locally, broadcasts it, redraws through setPraise and then asks FeedService to store it.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.feed.callback.CommentOnClickListener;
import com.cydetia.view.feed.model.MHotPicFeedRow;
import com.cydetia.view.feed.model.MRankGroupView;
import com.cydetia.view.feed.model.MRankPersonView;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.feed.model.PlazaTail;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.ui.FeedReadActionActivity;
import com.cydetia.view.feed.ui.HotFeedActivity;
import com.cydetia.view.feed.ui.HotGroupActivity;
import com.cydetia.view.feed.ui.HotPersonActivity;
import com.cydetia.view.feed.ui.HotPicsActivity;
import com.cydetia.view.main.adapter.MPagerAdapter;
import com.cydetia.view.main.provider.impl.MemberIntegralDao;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.main.view.ViewBuilder;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MViewPager;
import com.cydetia.view.other.widget.RoundImageView;
import com.drarenor.img.cloud.alibaba.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hot List Plaza 创建UI
 */
public class HotListViewBuilder extends ViewBuilder {
    /**
     * Row kinds, each with a fixed integer code from 4 to 12 that viewType() returns.
     */
    public enum HotViewType {
        ViewTypeHotPerson(4),ViewTypeHotFeed(5), ViewTypeHotPic(6), ViewTypeHotWeekFeed(7), ViewTypeHotWeekPic(8), ViewTypeNoData(9), ViewTypeHead(
                10),ViewTypeTail(11),ViewTypeGroup(12);

        int viewType;

        HotViewType(int viewType) {
            this.viewType = viewType;
        }

        public int viewType() {
            return viewType;
        }
    }

    private int viewType;
    /**
     * Read once in the constructor, and only the group pager uses it, so it keeps the community
     * that was cached when the builder was made. Picture rows instead call
     * DJCacheUtil.readCommunityID() on every bind.
     */
    private String mCommunityID;
    
    public HotListViewBuilder(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
        this.mCommunityID = DJCacheUtil.readCommunityID();
    }

    @Override
    public View buildView(View view) {
        return null;
    }

    /**
     * Caches the title and "more" views, so a recycled header skips findViewById.
     */
    class HeadViewHolder {
        TextView tv;
        LinearLayout hot_more;
    }

    /**
     * A non-null view passed in must come from this method, because its tag is cast to
     * HeadViewHolder. The title and the "more" link are rebound on every call, so a recycled
     * header shows the current head.
     */
    public View buildHeadView(final PlazaHead head, View view) {
        if (view == null) {
            HeadViewHolder holder = new HeadViewHolder();
            view = View.inflate(mContext, R.layout.view_hot_title, null);
            TextView tv = (TextView) view.findViewById(R.id.hot_title);
            holder.tv = tv;
            holder.hot_more = (LinearLayout) view.findViewById(R.id.hot_more);
            // The tag is set only when inflating, and the getTag below then works for fresh and
            // recycled views alike.
            view.setTag(holder);
        }
        HeadViewHolder holder = (HeadViewHolder) view.getTag();
        holder.tv.setText(head.getWidgetName());
        // Visibility is set in both branches because a recycled view may still carry the other
        // state.
        if (head.getShowMore()) {
            holder.hot_more.setVisibility(View.VISIBLE);
            // A new listener is made on every bind, so it captures the current head rather than
            // the one the view was first built for.
            holder.hot_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String widgetType = head.getWidgetType();
                    String widgetName = head.getWidgetName();
                    String widgetId = head.getWidgetId();
                    int pageCount = head.getPageCount();
                    
                    // The widget fields go into the extras so the target screen can load the same
                    // widget. Types "2" and "3" open HotPicsActivity, "4" and "5" HotFeedActivity,
                    // "1" HotPersonActivity and "6" HotGroupActivity.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("widgetType", widgetType);
                    bundle.putString("widgetName", widgetName);
                    bundle.putString("widgetId", widgetId);
                    bundle.putInt("pageCount", pageCount);
                    intent.putExtras(bundle);
                    if ("2".equals(widgetType) || "3".equals(widgetType)) {
                        intent.setClass(mContext, HotPicsActivity.class);
                    } else if ("4".equals(widgetType) || "5".equals(widgetType)) {
                        intent.setClass(mContext, HotFeedActivity.class);
                    } else if ("1".equals(widgetType)) {
                        intent.setClass(mContext, HotPersonActivity.class);
                    } else if ("6".equals(widgetType)) {
                        intent.setClass(mContext, HotGroupActivity.class);
                    }
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.hot_more.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Holds the footer's "more" view and its content layout, so a recycled footer skips
     * findViewById.
     */
    class TailViewHolder {
        View message_more_bt;
        LinearLayout content;
    }
    
    /**
     * The whole footer row is clickable. It sends the same four extras as the header but maps only
     * types "2" to "5" to an activity.
     */
    public View buildTailView(final PlazaTail tail, View view) {
        if (view == null) {
            TailViewHolder holder = new TailViewHolder();
            view = View.inflate(mContext, R.layout.view_tail_more, null);
            holder.message_more_bt = (View) view.findViewById(R.id.message_more);
            holder.content = (LinearLayout) view.findViewById(R.id.content);
            view.setTag(holder);
        }
        TailViewHolder holder = (TailViewHolder) view.getTag();
        // Picture widgets, types "3" and "2", get 10 dp of top padding on the content, converted
        // to pixels by PhoneUtil.dip2px.
        if ("3".equals(tail.getWidgetType()) || "2".equals(tail.getWidgetType())) {
            holder.content.setPadding(0,  PhoneUtil.dip2px(mContext, 10), 0, 0);
        }
        // The listener is replaced on each bind so it reads the current tail's widget fields.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String widgetType = tail.getWidgetType();
                String widgetName = tail.getWidgetName();
                String widgetId = tail.getWidgetId();
                int pageCount = tail.getPageCount();
                
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("widgetType", widgetType);
                bundle.putString("widgetName", widgetName);
                bundle.putString("widgetId", widgetId);
                bundle.putInt("pageCount", pageCount);
                intent.putExtras(bundle);
                if ("2".equals(widgetType) || "3".equals(widgetType)) {
                    intent.setClass(mContext, HotPicsActivity.class);
                } else if ("4".equals(widgetType) || "5".equals(widgetType)) {
                    intent.setClass(mContext, HotFeedActivity.class);
                }
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * The empty row has no bound data, so a recycled view is returned as it is.
     */
    public View buildEmptyView(View view) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.view_hot_empty, null);
        }
        return view;
    }

    /**
     * Binds one hot feed into a picture card. When the row has no feed the card is made INVISIBLE,
     * so it keeps its space in the layout.
     */
    public View buildHotPicView(final MHotPicFeedRow mHotFeedRow, View view) {
        if (view == null) {
            HotPicViewHolder holder = new HotPicViewHolder();
            view = View.inflate(mContext, R.layout.view_hot_pics_all, null);
            holder.pic_feed = (View) view.findViewById(R.id.pic_feed);
            holder.Feedicon = (ImageView) view.findViewById(R.id.feed_icon);
            holder.iv_user_level = (ImageView) view.findViewById(R.id.iv_user_level);
            holder.Userhead = (RoundImageView) view.findViewById(R.id.user_icon);
            holder.user_name = (TextView) view.findViewById(R.id.user_name);
            holder.feed_time = (TextView) view.findViewById(R.id.feed_time);
            holder.comment_ll = (LinearLayout) view.findViewById(R.id.comment_ll);
            holder.timeline_comments_num = (TextView) view.findViewById(R.id.timeline_comments_num);
            holder.praise_ll = (LinearLayout) view.findViewById(R.id.praise_ll);
            holder.praise_statue = (IconView) view.findViewById(R.id.praise_statue);
            holder.praise_num = (TextView) view.findViewById(R.id.praise_num);
            holder.read_ll = (LinearLayout) view.findViewById(R.id.read_ll);
            holder.read_num = (TextView) view.findViewById(R.id.read_num);
            view.setTag(holder);
        }
        
        HotPicViewHolder holder = (HotPicViewHolder) view.getTag();
        
        // All binding below depends on the feed being present. The author is read without a null
        // check, so such a feed is expected to carry one.
        if (mHotFeedRow.getmFeed() != null) {
            holder.pic_feed.setVisibility(View.VISIBLE);
            holder.user_name.setText(mHotFeedRow.getmFeed().getAuthor().getAuthName());
            
          //显示用户级别皇冠
            if (Configuration.getAppCode(mContext, R.string.app_code).equals("024")) {
                // The crown is hidden first so a recycled row does not keep the previous author's
                // crown. It is shown only when a local member record for the author exists and its
                // level is not zero.
                holder.iv_user_level.setVisibility(View.GONE);
                // findMemberByPid runs twice with the same arguments, once to test for null and
                // once to read the level.
                MemberIntegralDao memberDao = new MemberIntegralDao(mContext);
                if (memberDao.findMemberByPid(DJCacheUtil.readPersonID(),
                        mHotFeedRow.getmFeed().getAuthor().getAuthID()) != null) {
                    MMemberIntegral memberIntegral = memberDao.findMemberByPid(DJCacheUtil.readPersonID(), mHotFeedRow
                            .getmFeed().getAuthor().getAuthID());
                    if (memberIntegral.getLevel() != 0) {
                        holder.iv_user_level.setVisibility(View.VISIBLE);
                        holder.iv_user_level.setBackgroundResource(Utils.getCrownDrawble(memberIntegral.getLevel()));
                    }
                }
            }

            // The publish time is shown relative to the current date by DateUtil.getDateFot. An
            // empty time clears the text so a recycled row does not show an old time.
            if (!StringUtil.isEmpty(mHotFeedRow.getmFeed().getPublishTime()))
                holder.feed_time.setText(DateUtil.getDateFot(new Date(), mHotFeedRow.getmFeed().getPublishTime()));
            else
                holder.feed_time.setText("");

            // The default picture is set before loading so a recycled card does not show the last
            // feed's image while loading or when this feed has no pictures.
            holder.Feedicon.setImageResource(R.drawable.pic_default);

            // The thumbnail is the feed's first own picture, or else the first forwarded picture.
            // Both are passed to UrlUtil.getImageUrl with the same third argument, 3.
            if ((mHotFeedRow.getmFeed().getPics() != null) && (mHotFeedRow.getmFeed().getPics().size() > 0)) {
                ImageLoader.displayImage(UrlUtil.getImageUrl(DJCacheUtil.readCommunityID(),
                        (MAttachment) mHotFeedRow.getmFeed().getPics().get(0), 3), holder.Feedicon);
            } else if ((mHotFeedRow.getmFeed().getPicsFwd() != null) && (mHotFeedRow.getmFeed().getPicsFwd().size() > 0)) {
                ImageLoader.displayImage(UrlUtil.getImageUrl(DJCacheUtil.readCommunityID(),
                        (MAttachment) mHotFeedRow.getmFeed().getPicsFwd().get(0), 3), holder.Feedicon);
            }
            // The placeholder avatar depends on the app code and the company key matching fixed
            // values. The network avatar loaded just after replaces it once it arrives.
            if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
                holder.Userhead.setImageResource(R.drawable.user_head_def_xlt);
            } else if (mContext.getString(R.string.company_key).equals("6816471952741844684")) {
                holder.Userhead.setImageResource(R.drawable.user_head_def_jth);
            } else {
                holder.Userhead.setImageResource(R.drawable.user_head_def);
            }
            ImageLoader.displayImage(
                    UrlUtil.getPersonAvatarUrl(mHotFeedRow.getmFeed().getAuthor().getAuthID(), "1"), holder.Userhead);

            // setPraise also installs the praise click listener, so it must run on every bind.
            setPraise(mHotFeedRow.getmFeed(), holder.praise_ll, holder.praise_statue, holder.praise_num);

            // A non-zero comment count is shown as a number. A null or zero count shows the
            // recommend label instead, e.g. 7 shows "7" and 0 shows the label text.
            holder.timeline_comments_num.setVisibility(View.VISIBLE);
            if ((mHotFeedRow.getmFeed().getCommentsNum() != null) && (mHotFeedRow.getmFeed().getCommentsNum() != 0)) {
                holder.timeline_comments_num.setText(mHotFeedRow.getmFeed().getCommentsNum() + "");
            } else {
                holder.timeline_comments_num.setText(mContext.getResources().getString(R.string.btn_recommend));
            }

            // Each bind gets a new CommentOnClickListener bound to this feed.
            holder.comment_ll.setOnClickListener(new CommentOnClickListener(mHotFeedRow.getmFeed(), mContext));
            // The read count comes from the feed's read action. When that action is absent the
            // text is "1".
            if (mHotFeedRow.getmFeed().getRead() != null) {
                holder.read_num.setText(mHotFeedRow.getmFeed().getRead().getCount() + "");
            } else {
                holder.read_num.setText("1");
            }

            // Opens the list of readers, passing the whole feed under the key "feed".
            holder.read_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FeedReadActionActivity.class);
                    intent.putExtra("feed", mHotFeedRow.getmFeed());
                    mContext.startActivity(intent);
                }
            });
            
            // The override reads the inherited feed field of BaseFeedOnClickListener and passes it
            // to DetailActivity under the key "mFeed", a different key from the one the read link
            // uses.
            holder.pic_feed.setOnClickListener(new BaseFeedOnClickListener(mHotFeedRow.getmFeed(), mContext) {
                
                @Override
                public void processClick(View v) {
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    intent.putExtra("mFeed", feed);
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.pic_feed.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Cached child views of a picture card, filled once when the layout is inflated.
     */
    private class HotPicViewHolder {
        View pic_feed;
        ImageView Feedicon;
        RoundImageView Userhead;
        TextView user_name;
        TextView feed_time;
        ImageView iv_user_level;
        public LinearLayout comment_ll;
        public LinearLayout read_ll;
        public TextView read_num;

        TextView timeline_comments_num;

        LinearLayout praise_ll;
        IconView praise_statue;
        TextView praise_num;
    }

    /**
     * 设置赞
     */
    private void setPraise(final MFeed feed, LinearLayout praise_ll, IconView praise_statue, TextView praise_num) {

        // A fresh POnClickListener for this feed and these three views is installed on each call.
        // Because the listener calls setPraise again after a toggle, the views always end up bound
        // to the current model. The colour tells whether the current user has praised. The count
        // is capped for display: 150 shows "99+", 42 shows "42", and 0 or null falls back to the
        // praise label.
        MFeedAction praise = feed.getPraise();
        praise_ll.setOnClickListener(new POnClickListener(mContext, feed, praise_ll, praise_statue, praise_num));
        if (praise != null) {

            if (praise.isOperated()) {
                praise_statue.setTextColor(skinManager.getColorValue(R.color.color_ff8d8d));
                praise_num.setTextColor(skinManager.getColorValue(R.color.color_ff8d8d));
            } else {
                praise_statue.setTextColor(skinManager.getColorValue(R.color.color_999999));
                praise_num.setTextColor(skinManager.getColorValue(R.color.color_999999));
            }
            Integer count = praise.getCount();
            if ((count != null) && (count != 0)) {
                praise_num.setText((count > 99 ? "99+" : (count + "")));
            } else {
                praise_num.setText(mContext.getResources().getString(R.string.btn_praise));
            }
        } else {
            // With no praise action, the widgets look the same as an unpraised feed.
            praise_statue.setTextColor(skinManager.getColorValue(R.color.color_999999));
            praise_num.setTextColor(skinManager.getColorValue(R.color.color_999999));
            praise_num.setText(mContext.getResources().getString(R.string.btn_praise));
        }
    }

    /**
     * Keeps the three praise views so the click can redraw them through setPraise after changing
     * the feed model.
     */
    class POnClickListener extends BaseFeedOnClickListener {
        LinearLayout praise_ll;
        IconView praise_statue;
        TextView praise_num;

        public POnClickListener(Context context, MFeed feed, LinearLayout praise_ll, IconView praise_statue,
                TextView praise_num) {
            super(feed, context, false);
            this.praise_ll = praise_ll;
            this.praise_statue = praise_statue;
            this.praise_num = praise_num;
            setValidVisitor(true);
        }

        @Override
        public void processClick(View v) {
            // With no praise action on the feed, the click shows a message and changes nothing.
            if (feed.getPraise() == null) {
                DJToastUtil.showMessage(mContext,
                        mContext.getResources().getString(R.string.hot_list_view_no_praise));
                return;
            }
            // The new state is the inverse of the stored one. It is written into the model before
            // any server call, so the screen updates at once.
            boolean isOperated = !feed.getPraise().isOperated();

            feed.getPraise().setOperated(isOperated);
            MFeedAction praise = feed.getPraise();
            // Toggling on adds one, for example 4 becomes 5, and toggling off subtracts one.
            int count = feed.getPraise().getCount();

            if (isOperated) {
                count++;
            } else {
                --count;
            }
            praise.setCount(count);
            // Praising puts the current user first in the praiser list. Unpraising removes only
            // the first entry whose ID matches, which is why the loop breaks after one removal.
            if (isOperated) {
                MActionPerson p = new MActionPerson();
                p.setPersonID(mUserID);
                p.setPersonName(DJCacheUtil.read("personName"));
                if (feed.getPraise().getPersonList() != null) {
                    feed.getPraise().getPersonList().add(0, p);
                }
            } else {
                if (feed.getPraise().getPersonList() != null) {
                    for (int i = 0; i < feed.getPraise().getPersonList().size(); i++) {
                        MActionPerson p = (MActionPerson) feed.getPraise().getPersonList().get(i);
                        if ((p != null) && mUserID.equals(p.getPersonID())) {
                            feed.getPraise().getPersonList().remove(i);
                            break;
                        }
                    }
                }
            }

            // The updated feed is broadcast with action "feed" and a type list holding only
            // "feed_praise". setPackage limits delivery to receivers in this app.
            Intent intent = new Intent();
            intent.setAction("feed");
            List<String> types = new ArrayList<String>();
            types.add("feed_praise");
            intent.putExtra("type", (Serializable) types);
            intent.putExtra("feed", feed);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);

            // Redraws the colour and the count from the model that was just changed.
            setPraise(feed, praise_ll, praise_statue, praise_num);

            // The server call comes after the local update. On failure the handlers only show a
            // toast, and the local praise state stays as toggled.
            FeedService service = ServiceFactory.getFeedService(mContext);

            if (isOperated) {
                service.insertPraise(feed.getFeedID(), DJCacheUtil.readCommunityID(),
                        new DataCallbackHandler<Void, Void, Void>() {

                            @Override
                            public void onSuccess(Void data) {
                                super.onSuccess(data);
                            }

                            @Override
                            public void onError(AppException e) {
                                super.onError(e);
                                DJToastUtil.showMessage(
                                        mContext,
                                        mContext.getResources().getString(
                                                R.string.hot_list_view_praise_failed));
                            }
                        });
            } else {
                service.deletePraise(feed.getFeedID(), DJCacheUtil.readCommunityID(),
                        new DataCallbackHandler<Void, Void, Void>() {

                            @Override
                            public void onSuccess(Void data) {
                                super.onSuccess(data);
                            }

                            @Override
                            public void onError(AppException e) {
                                super.onError(e);
                                DJToastUtil.showMessage(
                                        mContext,
                                        mContext.getResources().getString(
                                                R.string.hot_list_view_praise_failed));
                            }
                        });
            }
        }
    }

    /**
     * No holder is kept here. Each bind finds the pager and gives it a new adapter built from the
     * current model.
     */
    public View buildHotGroupView(final MRankGroupView mRankGroupView, View view) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.view_hot_group_all, null);
        }
        MViewPager vp = (MViewPager) view.findViewById(R.id.hot_group_vp);
        HotGroupAdapter adapter = new HotGroupAdapter(mContext, mRankGroupView);
        vp.setAdapter(adapter);
        
        return view;
    }

    /**
     * One page per group. viewList keeps the pages in creation order, and destroyItem removes
     * the page object it is given.
     */
    class HotGroupAdapter extends MPagerAdapter {

        /**
         * Taken directly from the model, and getCount reads its size, so getGroups must not return
         * null.
         */
        private List<MGroupMini> groups;
        private List<View> viewList;
        
        public HotGroupAdapter(Context mContext, MRankGroupView mRankGroupView) {
            super(mContext);
            this.groups = mRankGroupView.getGroups();
            this.viewList = new ArrayList<View>();
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, because instantiateItem returns the inflated view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the page object the pager hands back, which is the view from
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated anew and is not recycled between positions.
            View view = View.inflate(mContext, R.layout.view_hot_group, null);
            LinearLayout item_normal_ll = (LinearLayout) view.findViewById(R.id.item_normal_ll);

            final MGroupMini mGroup = groups.get(position);
                item_normal_ll.setVisibility(View.VISIBLE);
                TextView nameView = (TextView) view.findViewById(R.id.group_name);
                TextView msgView = (TextView) view.findViewById(R.id.group_msg);
                ImageView headView = (ImageView) view.findViewById(R.id.group_head);
                TextView descView = (TextView) view.findViewById(R.id.group_desc);

                // Builds the stats line from the non-zero counts. For example, 12 members and 3
                // posts give "12" plus the persons label, then ", ", then "3" plus the shares
                // label. If both counts are null or zero, the message view keeps its layout text.
                StringBuilder stringBuilder = new StringBuilder();
                if (!StringUtil.isEmpty(mGroup.getgName())) {
                    nameView.setText(mGroup.getgName());
                }
                
                if (mGroup.getPersonNum() != null && mGroup.getPersonNum() != 0) {
                    stringBuilder.append(mGroup.getPersonNum());
                    stringBuilder.append(mContext.getResources().getString(R.string.hot_list_view_persons));
                }
                if (mGroup.getFeedNum() != null && mGroup.getFeedNum() != 0) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(", ");
                    }
                    stringBuilder.append(mGroup.getFeedNum());
                    stringBuilder.append(mContext.getResources().getString(R.string.hot_list_view_shares));
                }
                if (stringBuilder.length() > 0) {
                    msgView.setText(stringBuilder.toString());
                }
                
                // The description view is hidden when the text is empty, so an empty line takes no
                // space.
                if (!StringUtil.isEmpty(mGroup.getDesc())) {
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(mGroup.getDesc());
                } else {
                    descView.setVisibility(View.GONE);
                }
                
                // The logo field only decides whether to load an image. The URL itself is built
                // from the stored community ID and the group ID.
                if (!StringUtil.isEmpty(mGroup.getLogo())) {
                    ImageLoader.displayImage(
                            UrlUtil.getGroupAvatarUrl(mCommunityID, mGroup.getgID(), "1"), headView);
                }
                // Tapping a page opens the group, passing its ID and a "from" value of 2.
                view.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, GroupActivity.class);
                        intent.putExtra("groupID", mGroup.getgID());
                        intent.putExtra("from", 2);
                        mContext.startActivity(intent);
                    }
                });
            // The page must be added to the container before it is returned, as the PagerAdapter
            // contract requires for pages the adapter creates.
            container.addView(view);
            viewList.add(view);
            return view;
        }

        /**
         * For example, with three groups positions 0 and 1 get 0.9 and position 2 gets 1.0.
         */
        @Override
        public float getPageWidth(int position) {
            // the last page fills the whole width, the others leave room to peek at the next one
                if ((position == groups.size() - 1)) {
                return 1.0F;
            } else {
                return 0.9F;
            }
        }
    }

    /**
     * Walks the child slots of the ranking layout in order and fills the first five from persons,
     * which must not be null. Slots beyond the list size show a placeholder. Reaching a sixth
     * child ends the method early.
     */
    public View buildHotPersonView(MRankPersonView mRankPersonView, View view) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.view_hot_person_all, null);
        }
        List<MRankingPerson> persons = mRankPersonView.getPersons();
        LinearLayout content = (LinearLayout) view.findViewById(R.id.hotpersoncontent);
        for (int j = 0; j < content.getChildCount(); j++) {
            final View subView = content.getChildAt(j);
            if (j < 5) {
                final View have_person = (View) subView.findViewById(R.id.have_person);
                final View no_person = (View) subView.findViewById(R.id.no_person);
                ImageView topnumber = (ImageView) subView.findViewById(R.id.topnumber);
                RoundImageView user_icon = (RoundImageView) subView.findViewById(R.id.user_icon);
                ImageView iv_user_level = (ImageView) subView.findViewById(R.id.iv_user_level);
                // A slot with a matching person shows that person's views and hides the
                // placeholder. Otherwise the visibility is swapped.
                if (j < persons.size()) {
                    have_person.setVisibility(View.VISIBLE);
                    no_person.setVisibility(View.INVISIBLE);
                    final MRankingPerson mUser = persons.get(j);

                    // 显示用户级别皇冠
                    if (Configuration.getAppCode(mContext, R.string.app_code).equals("024")) {
                        // As in the picture rows, the crown is hidden first and shown only for a
                        // stored member with a non-zero level.
                        iv_user_level.setVisibility(View.GONE);
                        MemberIntegralDao memberDao = new MemberIntegralDao(mContext);
                        if (memberDao.findMemberByPid(DJCacheUtil.readPersonID(), mUser.getpID()) != null) {
                            MMemberIntegral memberIntegral = memberDao.findMemberByPid(DJCacheUtil.readPersonID(),
                                    mUser.getpID());
                            if (memberIntegral.getLevel() != 0) {
                                iv_user_level.setVisibility(View.VISIBLE);
                                iv_user_level.setBackgroundResource(Utils.getCrownDrawble(memberIntegral.getLevel()));
                            }
                        }
                    }

                    // The first three slots get a rank badge looked up by resource name: index 0
                    // gives "head_ranking1" and index 2 gives "head_ranking3". Slots 3 and 4 hide
                    // the badge.
                    if (j < 3) {
                        topnumber.setVisibility(View.VISIBLE);
                        int temp = j + 1;
                        topnumber.setImageResource(mContext.getResources().getIdentifier("head_ranking" + temp,
                                "drawable", mContext.getPackageName()));
                    } else {
                        topnumber.setVisibility(View.INVISIBLE);
                    }
                    // The placeholder avatar is chosen by the same app code and company key checks
                    // as in the picture rows.
                    if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
                        user_icon.setImageResource(R.drawable.user_head_def_xlt);
                    } else if (mContext.getString(R.string.company_key)
                            .equals("6816471952741844684")) {
                        user_icon.setImageResource(R.drawable.user_head_def_jth);
                    } else {
                        user_icon.setImageResource(R.drawable.user_head_def);
                    }
                    
                    // The avatar is loaded only when the person ID is non-empty, with "2" as the
                    // second argument of the URL.
                    if (!StringUtil.isEmpty(mUser.getpID())) {
                        ImageLoader.displayImage(
                                UrlUtil.getPersonAvatarUrl(mUser.getpID(), "2"), user_icon);
                    }
                    subView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When VisitorCommunityUtil reports that the visitor needs access, the
                            // tap does nothing.
                            if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
                                Intent intent = new Intent(mContext, PersonActivity.class);
                                intent.putExtra("personID", mUser.getpID());
                                mContext.startActivity(intent);
                            }
                        }
                    });
                } else {
                    have_person.setVisibility(View.INVISIBLE);
                    no_person.setVisibility(View.VISIBLE);
                    // The listener is cleared so an empty slot in a recycled view does not open
                    // the person it showed before.
                    subView.setOnClickListener(null);
                }
            } else {
                // Children after the fifth are never bound.
                return view;
            }
        }
        return view;
    }
}
