/*
 * Binds a feed's attachments, web or form entries and locations into container views whose child
 * rows already exist, and maps a feed's type fields to a ViewType. Each setup method walks the
 * container's children by index, fills child i from list item i, hides children with no matching
 * item, and hides the whole container when the list is null or empty. Row taps go through
 * BaseFeedOnClickListener subclasses that start FileActivity, WebActivity or MapViewActivity. The
 * class also sums list item heights and wraps an MFeed in an MViewFeed.
 */
package com.cydetia.view.feed.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.ui.MapViewActivity;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.feed.view.FormView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.attach.FileActivity;
import com.cydetia.view.other.component.skin.SkinManager;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.widget.EllipsizingTextView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

/**
 * Static helpers only; the class keeps no state between calls.
 */
public class FeedViewUtils {

    // 设置普通文件
    public static void setupFeedFiles(final Context mContext, final MFeed mFeed, LinearLayout ll_feed_files, List<MAttachment> attachList) {
        // A null or empty list hides the container and leaves its children as they were.
        if (null == attachList || attachList.size() == 0) {
            ll_feed_files.setVisibility(View.GONE);
            return;
        }
        ll_feed_files.setVisibility(View.VISIBLE);
        // The loop runs over the existing children, not over the list, so the child count caps how
        // many attachments show: with 3 children and 2 attachments, children 0 and 1 are filled
        // and child 2 is hidden; with 2 children and 5 attachments only the first 2 appear.
        for (int j = 0; j < ll_feed_files.getChildCount(); j++) {
            View sub_layout = (View) ll_feed_files.getChildAt(j);
            // A null entry hides its own child, and later attachments do not shift up into it.
            if (j < attachList.size() && null != attachList.get(j)) {
                sub_layout.setVisibility(View.VISIBLE);
                // Held as final so the click listener below opens the attachment bound in this
                // pass of the loop.
                final MAttachment mAttachment = attachList.get(j);
                ImageView attach_icon = (ImageView) sub_layout.findViewById(R.id.attach_icon);
                EllipsizingTextView attach_name = (EllipsizingTextView) sub_layout.findViewById(R.id.attach_name);
                TextView attach_size = (TextView) sub_layout.findViewById(R.id.attach_size);
                FileUtil.fileView(mContext, attach_icon, mAttachment.getFileSuffix(), "45");
                attach_name.setText(mAttachment.getFileName());
                attach_name.setMaxLines(2);

                // A missing size writes empty text so the view does not keep a size set by an
                // earlier call on the same container.
                if (null != mAttachment.getFileSize()) {
                    attach_size.setText(FileUtil.FormetFileSize(mAttachment.getFileSize()));
                } else {
                    attach_size.setText("");
                }

                sub_layout.setOnClickListener(new BaseFeedOnClickListener(mFeed, mContext) {
                    @Override
                    public void processClick(View v) {
                        // Token and community ID are read from DJCacheUtil when the row is tapped,
                        // not when it is bound.
                        Intent intent = new Intent(mContext, FileActivity.class);
                        intent.putExtra("accessToken", DJCacheUtil.readToken());
                        intent.putExtra("communityID", DJCacheUtil.readCommunityID());
                        intent.putExtra("mAttachment", mAttachment);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                sub_layout.setVisibility(View.GONE);
            }
        }
    }

    // 设置表单和Web组件
    public static void setupFeedWeb(final Context mContext, final MFeed mFeed, final String feedID, LinearLayout ll_feed_webs, List<MFeedWeb> feedWebList) {
        // Same empty rule as setupFeedFiles: no entries hides the container.
        if (null == feedWebList || feedWebList.size() == 0) {
            ll_feed_webs.setVisibility(View.GONE);
            return;
        }
        ll_feed_webs.setVisibility(View.VISIBLE);
        SkinManager skinManager = SkinManager.getInstance(mContext);
        for (int i = 0; i < ll_feed_webs.getChildCount(); i++) {
            // Every child of this container must be a FormView, or the cast throws
            // ClassCastException.
            final FormView sub_layout = (FormView) ll_feed_webs.getChildAt(i);
            if (i < feedWebList.size() && null != feedWebList.get(i)) {
                sub_layout.setVisibility(View.VISIBLE);
                final MFeedWeb feedWeb = feedWebList.get(i);

                // The type code picks icon, colours and text: 1 is a form, 2 a plain web page, 4 a
                // phone entry, and anything else gets the generic plug-in icon. Only type 2
                // replaces the title with the btn_check_content string, clears the detail and sets
                // the icon text size.
                if (1 == feedWeb.getType()) { // 表单
                    sub_layout.getForm_image().setBackgroundResource(R.color.color_fe8932);
                    sub_layout.getForm_image().setTextColor(skinManager.getColorValue(R.color.color_white));
                    sub_layout.getForm_image().setText(R.string.icon_form);
                    sub_layout.getForm_name().setText(feedWeb.getTitle());
                    sub_layout.setFormDetail(feedWeb.getSummary());

                } else if (2 == feedWeb.getType()) { // 普通网页
                    sub_layout.getForm_image().setBackgroundResource(android.R.color.transparent);
                    sub_layout.getForm_image().setTextColor(skinManager.getColorValue(R.color.color_fe8932));
                    sub_layout.getForm_image().setTextSize(45);
                    sub_layout.getForm_image().setText(R.string.icon_form);
                    sub_layout.getForm_name().setText(mContext.getResources().getString(R.string.btn_check_content));
                    sub_layout.setFormDetail(null);

                } else if (4 == feedWeb.getType()) { // 电话
                    sub_layout.getForm_image().setBackgroundResource(R.color.topbar_blue);
                    sub_layout.getForm_image().setTextColor(skinManager.getColorValue(R.color.color_white));
                    sub_layout.getForm_image().setText(R.string.icon_phone);
                    sub_layout.getForm_name().setText(feedWeb.getTitle());
                    sub_layout.setFormDetail(feedWeb.getSummary());

                } else { // 未知
                    sub_layout.getForm_image().setBackgroundResource(R.color.color_6666cc);
                    sub_layout.getForm_image().setTextColor(skinManager.getColorValue(R.color.color_white));
                    sub_layout.getForm_image().setText(R.string.common_iconLeft26_plugInTrade);
                    sub_layout.getForm_name().setText(feedWeb.getTitle());
                    sub_layout.setFormDetail(feedWeb.getSummary());

                }

                // For every type, phone included, a tap opens WebActivity with the entry's URL,
                // category 11, the feedID argument as sourceID and sourceType "1".
                sub_layout.setOnClickListener(new BaseFeedOnClickListener(mFeed, mContext) {
                    @Override
                    public void processClick(View v) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("web_url", feedWeb.getUrl());
                        intent.putExtra("category", 11);
                        intent.putExtra("sourceID", feedID);
                        intent.putExtra("sourceType", "1");
                        mContext.startActivity(intent);
                    }
                });
            } else {
                sub_layout.setVisibility(View.GONE);
            }
        }
    }

    // 转换动态的类型
    public static ViewType viewTypeWithFeed(MFeed feed) {
        // Starts as default, so a null feed or any unmatched code returns ViewTypeDefault.
        ViewType type = ViewType.ViewTypeDefault;
        if (feed != null) {
            // For info types 1, 3 and 7 the result is NB only when the feed forwards another one
            // (non-empty forwarded ID), the forwarded status is "1" and the forwarded info type is
            // 2 or 5; every other path here stays default. Example: infoType "3", a non-empty
            // feedIDFwd, feedStatusFwd "1" and infoTypeFwd "5" give ViewTypeNB.
            if ("1".equals(feed.getInfoType()) || "3".equals(feed.getInfoType()) || "7".equals(feed.getInfoType())) {
                if (StringUtil.isEmpty(feed.getFeedIDFwd())) {
                    type = ViewType.ViewTypeDefault;
                } else {
                    if (!"1".equals(feed.getFeedStatusFwd())) {
                        type = ViewType.ViewTypeDefault;
                    } else {
                        if ("1".equals(feed.getInfoTypeFwd()) || "3".equals(feed.getInfoTypeFwd())) {
                            type = ViewType.ViewTypeDefault;
                        } else if ("2".equals(feed.getInfoTypeFwd()) || "5".equals(feed.getInfoTypeFwd())) {
                            type = ViewType.ViewTypeNB;
                        } else if ("11".equals(feed.getInfoTypeFwd())) {
                            type = ViewType.ViewTypeDefault;
                        } else {
                            type = ViewType.ViewTypeDefault;
                        }
                    }
                }
            } else if ("2".equals(feed.getInfoType()) || "5".equals(feed.getInfoType())) {
                // For info types 2 and 5 the sub type decides: "0" gives BB, "1" or "2" gives NB,
                // anything else default.
                if ("0".equals(feed.getSubType())) {
                    type = ViewType.ViewTypeBB;
                } else if ("1".equals(feed.getSubType()) || "2".equals(feed.getSubType())) {
                    type = ViewType.ViewTypeNB;
                } else {
                    type = ViewType.ViewTypeDefault;
                }
            } else if ("11".equals(feed.getInfoType())) {
                // Info type 11 gives default whether or not a forwarded ID is present.
                if (StringUtil.isEmpty(feed.getFeedIDFwd())) {
                    type = ViewType.ViewTypeDefault;
                } else {
                    type = ViewType.ViewTypeDefault;
                }
            } else if ("13".equals(feed.getInfoType())) {
                // Info type 13 is the only code mapped to ViewTypeP.
                type = ViewType.ViewTypeP;
            } else {
                type = ViewType.ViewTypeDefault;
            }
        }
        return type;
    }

    /**
     * 计算listview的总高度
     */
    public static int countPullLvHeight(ListView iv) {
        // Sums the measured heights of adapter items from index 1 up to count minus 3: with 6
        // items that is items 1, 2 and 3, with 4 items only item 1, and with 3 or fewer the loop
        // does not run and 0 is returned.
        ListAdapter adapter = iv.getAdapter();
        int height = 0;
        int count = adapter.getCount();
        for (int i = 1; i < count - 2; i++) {
            // Each item view is built fresh by passing null as convertView, and measure(0, 0)
            // gives MeasureSpec.UNSPECIFIED both ways so the item reports its natural size.
            View item = adapter.getView(i, null, iv);
            if (item != null) {
                try {
                    item.measure(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                height = height + item.getMeasuredHeight();
            }
        }
        return height;

    }

    // 设置位置信息
    public static void setupLocation(final Context mContext, final MFeed mFeed, ViewGroup ll_feed_locations, List<MLocation> locationArr) {
        // Same empty rule as the other setup methods.
        if (null == locationArr || locationArr.size() == 0) {
            ll_feed_locations.setVisibility(View.GONE);
            return;
        }
        ll_feed_locations.setVisibility(View.VISIBLE);
        for (int k = 0; k < ll_feed_locations.getChildCount(); k++) {
            View sub_layout = (View) ll_feed_locations.getChildAt(k);
            // Both blocks are looked up before the index check; any row that receives a location
            // must contain both ids, because one block is hidden and the other shown.
            final LinearLayout canEditLocation_ll = (LinearLayout) sub_layout.findViewById(R.id.canEditLocation_ll);
            final LinearLayout unEditLocation_ll = (LinearLayout) sub_layout.findViewById(R.id.unEditLocation_ll);

            if (k < locationArr.size() && null != locationArr.get(k)) {
                sub_layout.setVisibility(View.VISIBLE);
                final MLocation mLocation = locationArr.get(k);

                // A fixed location shows the read-only block with name, address and GPS timestamp;
                // otherwise the editable block shows the name only. Each branch hides the other
                // block, since the same row may have been bound in the other state earlier.
                if (mLocation.getFixed()) { // 不可以调整位置
                    canEditLocation_ll.setVisibility(View.GONE);
                    unEditLocation_ll.setVisibility(View.VISIBLE);

                    TextView loc_name = (TextView) sub_layout.findViewById(R.id.loc_name);
                    TextView loc_address = (TextView) sub_layout.findViewById(R.id.loc_address);
                    TextView loc_time = (TextView) sub_layout.findViewById(R.id.loc_time);

                    loc_name.setText(mLocation.getName());
                    loc_address.setText(mLocation.getAddr());
                    loc_time.setText(mLocation.getGpsTimestamp());

                } else { // 可以调整位置
                    unEditLocation_ll.setVisibility(View.GONE);
                    canEditLocation_ll.setVisibility(View.VISIBLE);

                    TextView location_name = (TextView) sub_layout.findViewById(R.id.location_name);
                    location_name.setText(mLocation.getName());
                }

                sub_layout.setOnClickListener(new BaseFeedOnClickListener(mFeed, mContext) {
                    @Override
                    public void processClick(View v) {
                        // A tap opens MapViewActivity with the bound MLocation as the "location"
                        // extra.
                        Intent intent = new Intent(mContext, MapViewActivity.class);
                        intent.putExtra("location", mLocation);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                sub_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a new MViewFeed holding the given feed; no other field is set here.
     */
    public static MViewFeed feedToViewFeed(MFeed feed) {
        MViewFeed viewFeed = new MViewFeed();
        viewFeed.setFeed(feed);
        return viewFeed;
    }

}
