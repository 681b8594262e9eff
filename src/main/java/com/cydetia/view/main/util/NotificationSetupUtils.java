/*
 * Binds one row of a notification list to one notification. Each public setup method calls
 * buildView, which inflates the shared row layout once and keeps a NotificationViewHolder as the
 * view's tag, or reuses a row passed back in. It then calls switchType so only its own section
 * shows, fills that section from the model and attaches click listeners. The private listener
 * classes open a web page, a feed detail or a person page, may call a network service first, and
 * report to the optional NotificationClickListener. Rows are reused, so any field a setup leaves
 * untouched keeps the previous binding's value.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.feed.MFeedTag;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.ServiceReceipt;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.main.adapter.NotificationRecentAdapter.NotificationClickListener;
import com.cydetia.view.main.adapter.NotificationViewHolder;
import com.cydetia.view.main.service.NotificationHttpService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MTextView;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class NotificationSetupUtils {
    /**
     * Every string lookup, layout inflation and startActivity call in this class and its inner
     * listeners goes through this context, including clicks that happen long after binding.
     */
    private Context mContext;
    
    public NotificationSetupUtils(Context context) {
        super();
        this.mContext = context;
    }
    
    /**
     * Binds a comment row with no click callback, so a click only opens the target.
     */
    public View setupNotificationComment(View v, MComment mComment) {
        return setupNotificationComment(v, mComment, null);
    }
    
    /**
     * Uses the comment section. With a comment, the author, time, a status line chosen by object
     * type and a summary are shown, and the row opens the commented object when clicked. With a
     * null comment, only a generic new-reply status is set and a click just reports to the
     * callback.
     */
    public View setupNotificationComment(View v, MComment mComment, NotificationClickListener onNotificationClick) {
        v = buildView(v);
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        switchType(R.id.comment_rl, holder);
        // The default head is set before any remote load, so a reused row never keeps the previous
        // author's picture when this comment has no author ID or the download fails. The app code
        // is tested first; the company key string is read only when the app code does not match.
        if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
            holder.comment_user_head.setImageResource(R.drawable.user_head_def_xlt);
        } else if (mContext.getString(R.string.company_key).equals("6816471952741844684")) {
            holder.comment_user_head.setImageResource(R.drawable.user_head_def_jth);
        } else {
            holder.comment_user_head.setImageResource(R.drawable.user_head_def);
        }
        
        if (mComment != null) {
            if (!StringUtil.isEmpty(mComment.getAuthorID())) {
                ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mComment.getAuthorID(), "1"), holder.comment_user_head);
            }
            holder.comment_user_name.setText(StringUtil.filterNull(mComment.getAuthorName()));
            // An empty time is written as empty text, so a reused row does not show the last row's
            // time.
            if (!StringUtil.isEmpty(mComment.getCommentTime())) {
                holder.comment_user_time.setText(DateUtil.getDateFot(new Date(), mComment.getCommentTime()));
            } else {
                holder.comment_user_time.setText("");
            }
            if ("praise".equals(mComment.getObjType())) { // 赞
                holder.comment_status.setText(mContext.getResources().getString(R.string.notif_util_praise_you));
                if (!StringUtil.isEmpty(mComment.getCtoMessage())) {
                    holder.comment_summary.setVisibility(View.VISIBLE);
                    holder.comment_summary.setText(mComment.getCtoMessage());
                } else {
                    // Hidden when there is no ctoMessage. The branch above shows it again when
                    // one is present.
                    holder.comment_summary.setVisibility(View.GONE);
                }
            } else if ("feed".equals(mComment.getObjType())) { // 评论
                holder.comment_status.setText(mContext.getResources().getString(R.string.notif_util_aply_you));
                // Only a non-empty message shows the summary; otherwise the summary is hidden
                // below.
                if (!StringUtil.isEmpty(mComment.getMessage())) {
                    String msg = mComment.getMessage();
                    
                    // The message is read as FeedContent JSON. Markers for an attached picture,
                    // voice clip or location are appended to its text, and the result is
                    // serialized back so SpannableUtil can render it. For example, text "ok" with
                    // a picture ID and one location entry becomes "ok" plus the image marker plus
                    // the location marker. If parsing throws, the exception is swallowed and the
                    // unchanged message is rendered.
                    try {
                        FeedContent content = (FeedContent) JSONUtil.parseJSON(msg, FeedContent.class);
                        String tempContent = content.content;
                        
                        if (StringUtil.isNotEmpty(mComment.getPicID())) {
                            tempContent +=  mContext.getResources().getString(R.string.notification_ImgMsg);
                        }
                        if (StringUtil.isNotEmpty(mComment.getSoundID())) {
                            tempContent += mContext.getResources().getString(R.string.notification_VcMsg);
                        }
                        if (mComment.getLbs() != null && mComment.getLbs().size() > 0) {
                            tempContent += mContext.getResources().getString(R.string.notification_LBSMsg);
                        }
                        content.content = tempContent;
                        msg = JSONUtil.toJSON(content);
                    } catch (Exception e) {}
                    
                	// When no spannable can be built, the raw message from the comment is shown,
                	// without the appended media markers.
                	SpannableStringBuilder builder = SpannableUtil.getSpannableString(mContext, null, msg, null, true);
                    
                    holder.comment_summary.setVisibility(View.VISIBLE);
                    if (builder != null) {
                        holder.comment_summary.setText(builder);
                    } else {
                        holder.comment_summary.setText(mComment.getMessage());
                    }
                } else {
                    holder.comment_summary.setVisibility(View.GONE);
                }
            }
            
            
            // buildView has already cleared the row listener, so a comment without an object ID
            // leaves the row not clickable. FOnClickListener picks its target from the source info
            // type.
            if (!StringUtil.isEmpty(mComment.getObjID())) {
                v.setOnClickListener(new FOnClickListener(mContext, mComment.getObjID(), mComment.getSourceInfoType(), onNotificationClick));
            }
        } else {
            // Without a comment model there is nothing to open, so the click only reports to the
            // callback.
            holder.comment_status.setText(mContext.getResources().getString(R.string.notif_util_new_aply));
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNotificationClick != null) {
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }
        return v;
    }
    
    /**
     * Binds a system row with no click callback.
     */
    public View setupSystem(View v, Integer subNotificationType, String notificationTime, String message) {
        return setupSystem(v, subNotificationType, notificationTime, message, null);
    }
    
    /**
     * Uses the system section with a fixed title and the loudspeaker icon, and hides the URL
     * label. Only sub-types 26 and 30 produce message text; any other sub-type, or null, leaves
     * the message empty. A click only reports to the callback.
     */
    public View setupSystem(View v, Integer subNotificationType, String notificationTime, String message, NotificationClickListener onNotificationClick) {
        v = buildView(v);
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        switchType(R.id.system_rl, holder);
        
        holder.system_notice.setText(mContext.getResources().getString(R.string.notif_util_system));
        if (!StringUtil.isEmpty(notificationTime)) {
            holder.system_time.setText(DateUtil.getDateFot(new Date(), notificationTime));
        } else {
            holder.system_time.setText(null);
        }
        holder.system_head.setText(R.string.icon_message_louder);
        holder.system_url.setVisibility(View.GONE);
        
        // The null check comes first because comparing an Integer with 26 unboxes it.
        if (subNotificationType != null) {
            if (subNotificationType == 26) { // 表格通知
                // For sub-type 26 the message is a JSON object of string values. Its subType key
                // picks one of three sentences, each built around formTitle.
                Map<String, String> data = (Map<String, String>) JSONUtil.parseJSON(message, new TypeToken<Map<String, String>>(){}.getType());
                String subType = data.get("subType");
                String formTitle = data.get("formTitle");
                if ("limitCollectionNum".equals(subType)) {
                    String num = data.get("limitCollectionNum");
                    // Example: subType "limitCollectionNum", formTitle "Survey" and
                    // limitCollectionNum "50" give the your-form text, then "Survey", the
                    // already-in text, "50" and the enough text.
                    holder.system_msg.setText(mContext.getResources().getString(R.string.notif_util_your_form) + formTitle + mContext.getResources().getString(R.string.notif_util_already_in) + num + mContext.getResources().getString(R.string.notif_util_enough));
                } else if ("formEndTime".equals(subType)) {
                    holder.system_msg.setText(mContext.getResources().getString(R.string.notif_util_your_form)+formTitle+mContext.getResources().getString(R.string.notif_util_stop));
                } else {
                    // Any other subType, including a missing one, gets the feedback sentence.
                    holder.system_msg.setText(mContext.getResources().getString(R.string.notif_util_your_form) + formTitle + mContext.getResources().getString(R.string.notif_util_feedback));
                }
            } else if (subNotificationType == 30) {
            	// Sub-type 30 carries HTML, so it is rendered through Html.fromHtml rather than as
            	// plain text.
            	holder.system_msg.setText(Html.fromHtml(message));
            } else {// 其他系统通知
                holder.system_msg.setText("");
            }
        } else {
            holder.system_msg.setText("");
        }
        
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNotificationClick != null) {
                    onNotificationClick.onNotificationClick();
                }
            }
        });
        return v;
    }
    
	/**
	 * Uses the system section for a pushed receipt. message is read at once and must not be null.
	 * The title falls back to the generic system title when blank. The icon comes from the
	 * receipt's icon name, and the background from its colour. The row gets a click listener only
	 * when both a callback and a URL are present.
	 */
	public View setupSystemPushOpen(View v, Integer subNotificationType, String notificationTime, ServiceReceipt message,
			NotificationClickListener onNotificationClick) {

		v = buildView(v);
		NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
		switchType(R.id.system_rl, holder);
		if (StringUtil.isBlank(message.getTitle())) {
			holder.system_notice.setText(mContext.getResources().getString(R.string.notif_util_system));
		} else {
			holder.system_notice.setText(message.getTitle());
		}
		
		// An empty time clears the field so a reused row shows no stale time.
		if (!StringUtil.isEmpty(notificationTime)) {
            holder.system_time.setText(DateUtil.getDateFot(new Date(), notificationTime));
        } else {
            holder.system_time.setText(null);
        }
		
		// icon_message_louder is passed as the default for getIconCode.
		int holderIcon = ResourceUtils.getIconCode(mContext, message.getIco(), R.string.icon_message_louder);
		holder.system_head.setText(holderIcon);
		
		if (message.getIcoBGColor() != null) {
		    // The background is changed only when the receipt names a colour. color_00ace6 is the
		    // fallback that toAndroidColor is given.
		    holder.system_head.setBackgroundColor(ResourceUtils.toAndroidColor(message.getIcoBGColor(), mContext.getResources().getColor(R.color.color_00ace6)));
		}
		holder.system_msg.setText(message.getContent());
		if (onNotificationClick != null && StringUtil.isNotEmpty(message.getUrl())) {
			holder.system_url.setVisibility(View.GONE);
			holder.system_url.setText(mContext.getResources().getString(R.string.notif_util_website));
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onNotificationClick.onNotificationClick();
				}
			});
		} else {
			holder.system_url.setVisibility(View.GONE);
		}
		return v;
	}
    
    /**
     * Binds a new-style system row with no click callback.
     */
    public View setupSystem1(View v, Integer pPublishType, Integer pSubPublishType, String notificationTime, String message) {
        return setupSystem1(v, pPublishType, pSubPublishType, notificationTime, message, null);
    }
    
    /**
     * Uses the new_system section. Publish type 12 renders the message as HTML. Type 13 with
     * sub-type 199 reads a JSON object with title, content and linkUrl. Anything else shows the
     * message as plain text with no headline. pPublishType must not be null, because comparing it
     * with 12 unboxes it.
     */
    public View setupSystem1(View v, Integer pPublishType, Integer pSubPublishType, String notificationTime, String message, NotificationClickListener onNotificationClick) {
        v = buildView(v);
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        switchType(R.id.new_system_rl, holder);
        
        holder.new_system_notice.setText(mContext.getResources().getString(R.string.notif_util_system));
        if (!StringUtil.isEmpty(notificationTime)) {
            holder.new_system_time.setText(DateUtil.getDateFot(new Date(), notificationTime));
        } else {
            holder.new_system_time.setText(null);
        }
        // The link label is hidden first and shown again only when a link is present, so a reused
        // row never keeps a stale link label.
        holder.new_system_url.setVisibility(View.GONE);
        holder.new_system_head.setText(R.string.icon_message_louder);
        
        if (pPublishType == 12) {
            holder.new_system_main.setVisibility(View.GONE);
            holder.new_system_msg.setText(Html.fromHtml(message));
        } else if (13 == pPublishType && pSubPublishType != null && 199 == pSubPublishType) {
            // The raw message is written before parsing. If parsing fails, the catch block below
            // replaces it with empty text.
            holder.new_system_msg.setText(message);
            try {
                Map<String, String> data = (Map<String, String>) JSONUtil.parseJSON(message, new TypeToken<Map<String, String>>(){}.getType());
                holder.new_system_main.setVisibility(View.VISIBLE);
                // The title may be missing; setText then receives null and the headline shows
                // nothing.
                holder.new_system_main.setText(data.get("title")); // 可能为空
                holder.new_system_msg.setText(data.get("content"));
                // The link is shown only for a non-empty linkUrl. Tapping the label, not the row,
                // opens it in WebActivity through the web_url extra.
                if (data.get("linkUrl") != null && !StringUtil.isEmpty(data.get("linkUrl").toString())) {
                    final String linkUrl = data.get("linkUrl");
                    holder.new_system_url.setText(mContext.getResources().getString(R.string.notif_util_website));
                    holder.new_system_url.setVisibility(View.VISIBLE);
                    holder.new_system_url.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("web_url", linkUrl);
                            mContext.startActivity(intent);
                        }
                    });
                }
            } catch (Exception e) {
                // On any parse failure the headline is hidden, the message is cleared and the link
                // label's listener is removed, so no part of a half-parsed payload stays on
                // screen.
                e.printStackTrace();
                holder.new_system_main.setVisibility(View.GONE);
                holder.new_system_msg.setText("");
                holder.new_system_url.setOnClickListener(null);
            }
        } else {
            // Types other than 12 and 13/199 show the message as plain text with no headline.
            holder.new_system_main.setVisibility(View.GONE);
            holder.new_system_msg.setText(message);
        }
        
        // The whole row reports clicks to the callback; only the link label opens a page.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNotificationClick != null) {
                    onNotificationClick.onNotificationClick();
                }
            }
        });
        
        return v;
    }
    
    /**
     * Fallback row for notifications that no other setup handles. It shows the system title, a
     * not-supported prompt and the loudspeaker icon, and a click only reports to the callback.
     */
    public View setupSystemDefault(View v, NotificationClickListener onNotificationClick) {
        v = buildView(v);
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        switchType(R.id.system_rl, holder);
        
        holder.system_notice.setText(mContext.getResources().getString(R.string.notif_util_system));
        holder.system_msg.setText(mContext.getResources().getString(R.string.prompt_no_support_notice));
        holder.system_head.setText(R.string.icon_message_louder);
        
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNotificationClick != null) {
                    onNotificationClick.onNotificationClick();
                }
            }
        });
        return v;
    }
    
    /**
     * Binds a follow row with no click callback.
     */
    public View setupFollow(View v, String notificationTime, String personID) {
        return setupFollow(v, notificationTime, personID, null);
    }
    
    public View setupFollow(View v, String notificationTime, String personID, NotificationClickListener onNotificationClick) {
        v = buildView(v);
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        switchType(R.id.follow_rl, holder);
        
        // The follow section always shows the same new-fan text; only the time changes between
        // rows.
        holder.follow_msg.setText(mContext.getResources().getString(R.string.notif_util_one_fans));
        if (!StringUtil.isEmpty(notificationTime)) {
            holder.follow_time.setText(DateUtil.getDateFot(new Date(), notificationTime));
        } else {
            holder.follow_time.setText(null);
        }
        if (StringUtil.isNotEmpty(personID)) {
            v.setOnClickListener(new POnClickListener(mContext, personID, onNotificationClick));
        }
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNotificationClick != null) {
                    onNotificationClick.onNotificationClick();
                }
            }
        });
        return v;
    }
    
    /**
     * Uses the service section for a pushed feed. The summary is the rich-text title, else the
     * plain text of the content. The title is the tag name, else the author's name. The icon is
     * the tag logo, else the default topic icon. With a feed ID the row opens that feed's detail
     * screen; otherwise, or with no feed, a click only reports to the callback.
     */
    public View setupServicePush(View v, MFeed feed, NotificationClickListener onNotificationClick) {
        v = buildView(v);
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        switchType(R.id.service_rl, holder);
        
        if (feed != null) {
            MFeedRichText text = feed.getText();
            MFeedTag tag = feed.getTag();

            if (!StringUtil.isEmpty(feed.getPublishTime())) {
                holder.service_time.setText(com.cydetia.view.other.util.DateUtil.getDateFot(new Date(), feed.getPublishTime()));
            }
            if (text != null && !StringUtil.isEmpty(text.getTitle())) {
                holder.service_summary.setText(text.getTitle());
            } else {
                // SpannableUtil.getText reduces the stored content to plain text. An empty result
                // clears the summary rather than leaving a reused row's text in place.
                String content = SpannableUtil.getText(feed.getContent(), true);
                if (!StringUtil.isEmpty(content)) {
                    holder.service_summary.setText(content);
                } else {
                    holder.service_summary.setText("");
                }
            }
            if (tag != null && !StringUtil.isEmpty(tag.getName())) {
                holder.service_title.setText(tag.getName());
            } else {
                if (feed.getAuthor() != null && !StringUtil.isEmpty(feed.getAuthor().getAuthName())) {
                    holder.service_title.setText(feed.getAuthor().getAuthName());
                } else {
                    holder.service_title.setText("");
                }
            }
            
            // getIconCode maps the logo name to an icon code for the IconView.
            if (tag != null && !StringUtil.isEmpty(tag.getLogo())) {
                holder.service_icon.setText(ResourceUtils.getIconCode(mContext, tag.getLogo()));
            } else {
                holder.service_icon.setText(mContext.getResources().getString(R.string.icon_topic_default));
            }
            
            if (!StringUtil.isEmpty(feed.getFeedID())) {
                v.setOnClickListener(new PushOnClickListener(mContext, feed.getFeedID(), onNotificationClick));
            } else {
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onNotificationClick != null) {
                            onNotificationClick.onNotificationClick();
                        }
                    }
                });
            }
        } else {
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNotificationClick != null) {
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }
        return v;
    }
    
    /**
     * Binds an @-mention row with no click callback.
     */
    public View setupAt(View v, MFeed feed) {
        return setupAt(v, feed, null);
    }
    
    /**
     * Shows a feed that mentions the user in the comment section. The author and publish time come
     * from the feed, the status is the at-you text, and the summary is the rendered content. The
     * row opens the feed only when it has both a feed ID and an author ID; otherwise the listener
     * is cleared.
     */
    public View setupAt(View v, MFeed feed, NotificationClickListener onNotificationClick) {
        v = buildView(v);
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        switchType(R.id.comment_rl, holder);
        
        if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
            holder.comment_user_head.setImageResource(R.drawable.user_head_def_xlt);
        } else if (mContext.getString(R.string.company_key).equals("6816471952741844684")) {
            holder.comment_user_head.setImageResource(R.drawable.user_head_def_jth);
        } else {
            holder.comment_user_head.setImageResource(R.drawable.user_head_def);
        }
        
        if (feed != null) {
            MFeedAuth auth = feed.getAuthor();
            if (auth != null) {
                if (!StringUtil.isEmpty(auth.getAuthID())) {
                    ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(auth.getAuthID(), "1"), holder.comment_user_head);
                }
                holder.comment_user_name.setText(StringUtil.filterNull(auth.getAuthName()));
            } else {
                holder.comment_user_name.setText(null);
            }
            if (!StringUtil.isEmpty(feed.getPublishTime())) {
                holder.comment_user_time.setText(DateUtil.getDateFot(new Date(), feed.getPublishTime()));
            }
            holder.comment_status.setText(mContext.getResources().getString(R.string.notif_util_at_you_msg));
            
            if (!StringUtil.isEmpty(feed.getContent())) {
                MFeedRange range = feed.getRange();
                String rangePersonID = null;
                // When the feed's range is of type 2 and lists people, the first person's ID is
                // passed to SpannableUtil together with the feed and its ID.
                if (range != null && 2 == range.getType()) {
                    List<MActionPerson> persons = range.getPersons();
                    if (persons != null && persons.size() != 0) {
                        rangePersonID = persons.get(0).getPersonID();
                    }
                }
                
                String msg = feed.getContent();
                
                // Same enrichment as for comments: the picture, voice and location markers are
                // appended to the parsed FeedContent text. A parse failure leaves the original
                // content unchanged.
                try {
                    FeedContent content = (FeedContent) JSONUtil.parseJSON(msg, FeedContent.class);
                    String tempContent = content.content;
	                if (StringUtil.isNotEmpty(feed.getPicID())) {
	                    tempContent += mContext.getResources().getString(R.string.notification_ImgMsg);
	                }
	                if (StringUtil.isNotEmpty(feed.getSoundID())) {
	                     tempContent += mContext.getResources().getString(R.string.notification_VcMsg);
	                }
	                if (feed.getLbs() != null && feed.getLbs().size() > 0) {
	                	tempContent += mContext.getResources().getString(R.string.notification_LBSMsg);
	                }
	                content.content = tempContent;
	                msg = JSONUtil.toJSON(content);
                } catch (Exception e) {}
                // When rendering gives no spannable, the raw feed content is shown without the
                // appended markers.
                SpannableStringBuilder builder = SpannableUtil.getSpannableString(mContext, feed, msg, feed.getFeedID(), rangePersonID, true);
                
                holder.comment_summary.setVisibility(View.VISIBLE);
                if (builder != null) {
                    holder.comment_summary.setText(builder);
                } else {
                    holder.comment_summary.setText(feed.getContent());
                }
            } else {
                holder.comment_summary.setVisibility(View.GONE);
            }
            
            
            // The author ID is required as well as the feed ID. The feed's info type decides in
            // FOnClickListener whether a web page or the detail screen opens.
            if (!StringUtil.isEmpty(feed.getFeedID()) && auth != null && !StringUtil.isEmpty(auth.getAuthID())) {
                v.setOnClickListener(new FOnClickListener(mContext, feed.getFeedID(), feed.getInfoType(), onNotificationClick));
            } else {
                v.setOnClickListener(null);
            }
        } else {
            // With no feed, only the summary gets a generic someone-mentioned-you text, and a
            // click reports to the callback.
            holder.comment_summary.setText(mContext.getResources().getString(R.string.notif_util_sb_at_you_msg));
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNotificationClick != null) {
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }
        return v;
    }
    
    /**
     * Binds a comment-mention row with no click callback.
     */
    public View setupCommentAt(View v, MComment comment) {
        return setupCommentAt(v, comment, null);
    }
    
    /**
     * Shows a comment that mentions the user. Its parts are filled like setupNotificationComment,
     * but the default head here is always user_head_def with no app-code check, and the status is
     * always the at-you-reply text.
     */
    public View setupCommentAt(View v, MComment comment, NotificationClickListener onNotificationClick) {
        v = buildView(v);
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        switchType(R.id.comment_rl, holder);
        
        if (comment != null) { // 回复了你
            // Reset before the remote load so a reused row does not keep another person's avatar.
            holder.comment_user_head.setImageResource(R.drawable.user_head_def);
            if (!StringUtil.isEmpty(comment.getAuthorID())) {
                ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(comment.getAuthorID(), "1"), holder.comment_user_head);
            }
            holder.comment_user_name.setText(StringUtil.filterNull(comment.getAuthorName()));
            if (!StringUtil.isEmpty(comment.getCommentTime())) {
                holder.comment_user_time.setText(DateUtil.getDateFot(new Date(), comment.getCommentTime()));
            }
            holder.comment_status.setText(mContext.getResources().getString(R.string.notif_util_at_you_reply));
            
            if (!StringUtil.isEmpty(comment.getMessage())) {
                // Same enrichment as the other comment rows. On a parse failure the unchanged
                // message is rendered.
                String msg = comment.getMessage();
                try {
                    FeedContent content = (FeedContent) JSONUtil.parseJSON(msg, FeedContent.class);
                        
                    String tempContent = content.content;
                    if (StringUtil.isNotEmpty(comment.getPicID())) {
                        tempContent += mContext.getResources().getString(R.string.notification_ImgMsg);
                    }
                    if (StringUtil.isNotEmpty(comment.getSoundID())) {
                        tempContent += mContext.getResources().getString(R.string.notification_VcMsg);
                    }
                    if (comment.getLbs() != null && comment.getLbs().size() > 0) {
                        tempContent += mContext.getResources().getString(R.string.notification_LBSMsg);
                    }
                    
                    content.content = tempContent;
                    msg = JSONUtil.toJSON(content);
                } catch (Exception e) {}
                
                SpannableStringBuilder builder = SpannableUtil.getSpannableString(mContext, null, msg, null, true);
                
                holder.comment_summary.setVisibility(View.VISIBLE);
                if (builder != null) {
                    holder.comment_summary.setText(builder);
                } else {
                    holder.comment_summary.setText(comment.getMessage());
                }
            } else {
                holder.comment_summary.setVisibility(View.GONE);
            }
            
            // The row opens the comment's object only when an object ID exists; otherwise it stays
            // unclickable because buildView cleared its listener.
            if (!StringUtil.isEmpty(comment.getObjID())) {
                v.setOnClickListener(new FOnClickListener(mContext, comment.getObjID(), comment.getSourceInfoType(), onNotificationClick));
            }
        } else { // @你了
            // A null comment gets a generic mention text in the summary, and a click only reports
            // to the callback.
            holder.comment_summary.setText(mContext.getResources().getString(R.string.notif_util_sb_at_you_reply));
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNotificationClick != null) {
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }
        return v;
    }

    // 个人回执到公司
    public View setupSystemReceipts(View v, final String message, final MNotification notification, final NotificationClickListener onNotificationClick) {
        // Uses the system section for a payment notice. notification must not be null. Sub-type 68
        // shows the payment-reminder title and only reports clicks. Every other sub-type shows the
        // payment title and, when href is non-empty, opens the order page built from href.
        v = buildView(v);
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        switchType(R.id.system_rl, holder);
        
        if (notification.getSubNotificationType() == 68) {
            holder.system_notice.setText(mContext.getResources().getString(R.string.notif_util_payment_remind));
            
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	if (onNotificationClick != null) {
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        } else { // 订单支付
            holder.system_notice.setText(mContext.getResources().getString(R.string.notif_util_payment));
            
            // 点击进入 对应订单 - 订单webview
            if (!StringUtil.isEmpty(notification.getHref())) {
            	v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// The web page gets its URL from Configuration.getOrderTimeoutUrl(href),
                    	// category 15 and a fixed order-detail title. The callback runs after the
                    	// activity is started.
                    	Intent intent = new Intent(mContext, WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("web_url", Configuration.getOrderTimeoutUrl(mContext, notification.getHref()));
                        // The URL is built a second time here only to log it.
                        Logger.D("djsq","订单超时通知 == " + Configuration.getOrderTimeoutUrl(mContext, notification.getHref()));
                        bundle.putInt("category", 15);
                        intent.putExtra("title", mContext.getResources().getString(R.string.notif_util_order_detail));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        if (onNotificationClick != null) {
                            onNotificationClick.onNotificationClick();
                        }
                    }
                });
            }
        }
        // The message is written only when not blank, and the time only when present; otherwise a
        // reused row keeps its previous values.
        holder.system_head.setText(R.string.icon_message_louder);
        if (StringUtil.isNotBlank(message))
        	holder.system_msg.setText(message);
        if(!StringUtil.isEmpty(notification.getNotificationTime()))
            holder.system_time.setText(DateUtil.getDateFot(new Date(), notification.getNotificationTime()));
        
        return v;
    }
    
    // 个人回执到公司   - 对响亮回执进行处理
    public View setupSystemReceiptsLouder(View v, ServiceReceipt receipt, MNotification notification, final NotificationClickListener onNotificationClick) {
        // Uses the system section for a form receipt. Content and time are filled only when the
        // receipt is present. Only sub-type 33 gets the payment title, and it opens the order page
        // only when the receipt has a form ID. notification must not be null whenever receipt is
        // present.
        v = buildView(v);
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        switchType(R.id.system_rl, holder);
        holder.system_head.setText(R.string.icon_message_louder);
        
        if (receipt != null) {  // 表格回执
            if (StringUtil.isNotBlank(receipt.getContent()))
                holder.system_msg.setText(receipt.getContent());
            if(!StringUtil.isEmpty(notification.getNotificationTime()))
                holder.system_time.setText(DateUtil.getDateFot(new Date(), notification.getNotificationTime()));
            
            if (notification.getSubNotificationType() == 33) { // 订单支付
                holder.system_notice.setText(mContext.getResources().getString(R.string.notif_util_payment));
                
                // 点击进入 对应订单 - 订单webview
                if (!StringUtil.isEmpty(receipt.getFormID())) {
                	// The "33" type string is what makes OnPayMentClickListener open the
                	// order-detail page; any other string would make its click only report to the
                	// callback.
                	v.setOnClickListener(new OnPayMentClickListener(mContext, receipt,"33", onNotificationClick));
                }
            }
        }
        return v;
    }

    /**
     * Binds a service-receipt row with no click callback.
     */
    public View setupServiceReceipts(View v, ServiceReceipt receipt, MNotification notification) {
        return setupServiceReceipts(v, receipt, notification, null);
    }

    /**
     * Uses the booking section. The summary is the receipt content, or else operation, a joining
     * word and the form title in 【】 brackets. Example: operation "Submit" and title "Leave" give
     * "Submit", the joining word and "【Leave】". The sub-type picks the info type that
     * FOnClickListener routes on, and the row opens the receipt only when it has a flow process
     * ID.
     */
    public View setupServiceReceipts(View v, ServiceReceipt receipt, MNotification notification, NotificationClickListener onNotificationClick) {
        v = buildView(v);
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        switchType(R.id.booking_rl, holder);
        
        if (receipt != null) {
            StringBuffer sb = new StringBuffer();
            if (StringUtil.isNotBlank(receipt.getContent())) {
                sb.append(receipt.getContent());
            } else {
            	sb.append(receipt.getOperation());
            	sb.append(mContext.getResources().getString(R.string.notif_util_le) + "【");
            	sb.append(receipt.getFormTitle());
            	sb.append("】");
            }
            
            // "27" opens the receipt page directly. Sub-type 28 switches to "27_1", which first
            // asks the service-flow service whether a distribution exists before opening the page.
            String infoType = "27";
            
            if (notification.getSubNotificationType() == 28) {
                infoType = "27_1";
            } else if (notification.getSubNotificationType() == 29 || notification.getSubNotificationType() == 31) {
                // Sub-types 29 and 31 are shown as coming from the system. The receipt object
                // passed in is changed here: its person ID is cleared and its name replaced, so
                // the caller's copy changes too and no avatar is loaded below.
                receipt.setPersonID(null);
                receipt.setPersonName(mContext.getResources().getString(R.string.notif_util_system));
            }
            
            if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
                holder.booking_user_head.setImageResource(R.drawable.user_head_def_xlt);
            } else if (mContext.getString(R.string.company_key).equals("6816471952741844684")) {
                holder.booking_user_head.setImageResource(R.drawable.user_head_def_jth);
            } else {
                holder.booking_user_head.setImageResource(R.drawable.user_head_def);
            }
            if (!StringUtil.isEmpty(receipt.getPersonID())) {
                ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(receipt.getPersonID(), "1"), holder.booking_user_head);
            }
            holder.booking_user_name.setText(StringUtil.filterNull(receipt.getPersonName()));
            if (!StringUtil.isEmpty(notification.getNotificationTime())) {
                holder.booking_user_time.setText(DateUtil.getDateFot(new Date(), notification.getNotificationTime()));
            }
            if (sb.length() > 0) {
                holder.booking_summary.setVisibility(View.VISIBLE);
                // Surrounding whitespace is trimmed before display.
                holder.booking_summary.setText(sb.toString().trim());
            } else {
                holder.booking_summary.setVisibility(View.GONE);
            }
            
            if (!StringUtil.isEmpty(receipt.getUserServiceFlowProcessID())) {
                // The flow process ID, not a feed ID, is handed over as the ID to open.
                v.setOnClickListener(new FOnClickListener(mContext, receipt.getUserServiceFlowProcessID(), infoType, onNotificationClick));
            }
        } else {
            // With no receipt, a generic order message is shown and a click only reports to the
            // callback.
            holder.booking_summary.setText(mContext.getResources().getString(R.string.notif_util_order_msg));
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNotificationClick != null) {
                        onNotificationClick.onNotificationClick();
                    }
                }
            });
        }
        return v;
    }
    
    // 个人回执到公司  --  处理没法解析出来的个别回执信息  
    public View setupServiceReceiptsHead(View v, ServiceReceipt receipt, MNotification notification, final NotificationClickListener onNotificationClick) {
        // Uses the booking section for receipts whose sender is always shown as the system. The
        // head picture depends on the sub-type: 34 shows the receipt person's avatar, 65, 66 and
        // 69 show a goods picture named by the receipt's picture file ID, and 67 shows a goods
        // picture named by the notification's href. Every click only reports to the callback.
        v = buildView(v);
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        switchType(R.id.booking_rl, holder);
        
        if (receipt != null) {
            if (StringUtil.isNotBlank(receipt.getContent()))
                holder.booking_summary.setText(receipt.getContent());
            holder.booking_user_name.setText(R.string.notif_util_system);
             if (notification.getSubNotificationType() == 34) {
     	                holder.booking_user_head.setImageResource(R.drawable.user_head_def);
     	                if (!StringUtil.isEmpty(receipt.getPersonID())) {
     	                    ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(receipt.getPersonID(), "1"), holder.booking_user_head);
     	                }
     	            
     	        }else if(notification.getSubNotificationType() == 65 || 
     	                notification.getSubNotificationType() == 66 ||
     	                notification.getSubNotificationType() == 69) {
     	            // The goods placeholder is set first, so the picture loaded from the current
     	            // community replaces it only when a file ID exists.
     	            holder.booking_user_head.setImageResource(R.drawable.goods_head_def);
                    if (!StringUtil.isEmpty(receipt.getPicFileId())) {
                        ImageLoader.displayImage(UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), receipt.getPicFileId(), "1"), holder.booking_user_head);
                    }
     	        }else if(notification.getSubNotificationType() == 67){
     	            holder.booking_user_head.setImageResource(R.drawable.goods_head_def);
                    if (!StringUtil.isEmpty(notification.getHref())) {
                        ImageLoader.displayImage(UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), notification.getHref(), "1"), holder.booking_user_head);
                    }
     	        }
             
             // notification must not be null when a receipt is present; its time is shown only
             // when non-empty.
             if (!StringUtil.isEmpty(notification.getNotificationTime())) {
                 holder.booking_user_time.setText(DateUtil.getDateFot(new Date(), notification.getNotificationTime()));
             }
            
        } else {
            holder.booking_summary.setText(mContext.getResources().getString(R.string.notif_util_order_msg));
            
        }
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNotificationClick != null) {
                    onNotificationClick.onNotificationClick();
                }
            }
        });
        return v;
    }
    
    public View setupServiceReceiptsPayment(View v, final ServiceReceipt receipt, final MNotification notification, final NotificationClickListener onNotificationClick) {
        // Uses the booking section for order and payment receipts. Sub-type 63 shows the system as
        // sender with a goods head; other sub-types show the receipt person's name and a default
        // head chosen by app code. A person ID still loads that person's avatar over either head.
        // notification must not be null when a receipt is present.
        v = buildView(v);
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        switchType(R.id.booking_rl, holder);
        
        if (receipt != null) {
            if (notification.getSubNotificationType() == 63) {// 订单通知
                holder.booking_user_name.setText(mContext.getResources().getString(R.string.notif_util_system));
                holder.booking_user_head.setImageResource(R.drawable.goods_head_def);
            } else { 
                holder.booking_user_name.setText(receipt.getPersonName());
                if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
	                holder.booking_user_head.setImageResource(R.drawable.user_head_def_xlt);
	            } else if (mContext.getString(R.string.company_key).equals("6816471952741844684")) {
	                holder.booking_user_head.setImageResource(R.drawable.user_head_def_jth);
	            } else {
	                holder.booking_user_head.setImageResource(R.drawable.user_head_def);
	            }
            }
            
            holder.booking_user_time.setText(DateUtil.getDateFot(new Date(), notification.getNotificationTime()));
            if (!StringUtil.isEmpty(receipt.getPersonID())) {
                ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(receipt.getPersonID(), "1"), holder.booking_user_head);
            }
            // A null receipt content shows an empty summary.
            holder.booking_summary.setText(StringUtil.filterNull(receipt.getContent()).trim());
        }
        
        // The listener is set even when receipt is null. Such a click opens nothing and only
        // reports to the callback.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination depends on the sub-type: 64 checks a distribution first, 60 to
                // 62 choose by manager flag, and all others open the order page. The callback runs
                // for every click, even when there is no receipt.
                if (receipt == null) {
                    // Nothing to open without a receipt.
                } else if (notification.getSubNotificationType() == 64) { // 进入发货单详情
                    
                    // A progress dialog is shown while the distribution is looked up by form ID.
                    // On success the order form opens; on a false result a toast says the order is
                    // gone.
                    ProgressLoading.progressShow(mContext, mContext.getResources().getString(R.string.processing_loading));
                    ServiceFactory.getServiceFlowService(mContext).getDistribution(receipt.getFormID(), DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {
                        @Override
                        public void onSuccess(MReturnObject pResult) {
                            if(pResult!=null&&pResult.isSuccess()){
                            Intent intent = new Intent(mContext, WebActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("web_url", Configuration.getOrderFormShowUrl(mContext, receipt.getOrderFormID()));
                            bundle.putInt("category", 21);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                            }else{
                                ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_order_list_awayed));
                            }
                            super.onSuccess(pResult);
                        }

                        @Override
                        public void onError(AppException pException) {
                            // A failed request shows the error code's description and opens
                            // nothing.
                            ToastUtil.showMessage(mContext, ErrorCode.desc(pException.getErrorCode()));
                        }
                        @Override
                        public void onHandleFinal() {
                            // The progress dialog opened before the request is hidden here, after
                            // the callback's success or error handling.
                            ProgressLoading.progressHide();
                            super.onHandleFinal();
                        }
                    });
                    
                } else if (notification.getSubNotificationType() == 60 
    					|| notification.getSubNotificationType() == 61 || notification.getSubNotificationType() == 62) { // 订单通知 --- 进入订单详情
    				Intent intent = new Intent(mContext, WebActivity.class);
    				Bundle bundle = new Bundle();
    				// For sub-types 60 to 62, a receipt flagged as manager (isManager 1) opens the
    				// order form view; any other value opens the master order form view. Both use
    				// category 21.
    				if (receipt.getIsManager()==1) {
    				    bundle.putString("web_url", Configuration.getOrderFormShowUrl(mContext, receipt.getOrderFormID()));
    				} else {
    				    bundle.putString("web_url", Configuration.getMasterOrderFormShowUrl(mContext, receipt.getOrderFormID()));
    				}
    				
    				bundle.putInt("category", 21);
    				intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else { // 进入订单
                    // Any other sub-type opens the order form view for the receipt's order form
                    // ID.
                    Intent intent = new Intent(mContext, WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", Configuration.getOrderFormShowUrl(mContext, receipt.getOrderFormID()));
                    bundle.putInt("category", 21);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                if (onNotificationClick != null) {
                    onNotificationClick.onNotificationClick();
                }
            }
        });
        
        return v;
    }
    
    /**
     * Binds an invite or request row with no click callback.
     */
    public View setupRequest(View v, MInviteNotification inviteNotification) {
        return setupRequest(v, inviteNotification, null);
    }
    
    /**
     * Uses the request section. inviteNotification must not be null. The invite type chooses the
     * status text and the summary prefix. The dealt flag chooses between a result badge and action
     * buttons; the buttons use DOnClickListener, which updates the same row in place.
     */
    public View setupRequest(View v, MInviteNotification inviteNotification, NotificationClickListener onNotificationClick) {
        v = buildView(v);
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        switchType(R.id.request_rl, holder);
        
        if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
            holder.request_user_head.setImageResource(R.drawable.user_head_def_xlt);
        } else if (mContext.getString(R.string.company_key).equals("6816471952741844684")) {
            holder.request_user_head.setImageResource(R.drawable.user_head_def_jth);
        } else {
            holder.request_user_head.setImageResource(R.drawable.user_head_def);
        }
        if (!StringUtil.isEmpty(inviteNotification.getInvitePersonID())) {
            ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(inviteNotification.getInvitePersonID(), "1"), holder.request_user_head);
        }
        holder.request_user_name.setText(inviteNotification.getInvitePersonName());
        holder.request_user_time.setText(DateUtil.getDateFot(new Date(), inviteNotification.getNotificationTime()));
        
        /*
         * 邀请：邀请你加入群：【群名称】
         * 申请：申请加入群：【群名称】
         * 申请退群：申请退出群：【群名称】
         */
        String message = "";
        // message holds only the summary prefix. It stays empty for invite types other than 1, 3,
        // 4 and 14, so their summary shows just the invite content.
        if (inviteNotification.getInviteType() == 1) { // 群邀请
            String groupName = inviteNotification.getGroupName();
            // The group suffix is appended unless the name already ends with one of the two group
            // words. Example: "Design" becomes "Design" plus the groups word, while a name already
            // ending in the group word is left as it is.
            if(StringUtil.isNotEmpty(groupName) && !groupName.endsWith(mContext.getResources().getString(R.string.notif_util_group)) && !groupName.endsWith(mContext.getResources().getString(R.string.notif_util_groups))) {
            	groupName += mContext.getResources().getString(R.string.notif_util_groups);
            }
            holder.request_status.setText(mContext.getResources().getString(R.string.notif_util_nvite_you) + groupName);
            message = mContext.getResources().getString(R.string.notif_util_postscript);
        } else if (inviteNotification.getInviteType() == 3) { // 加群申请
            String groupName = inviteNotification.getGroupName();
            if(StringUtil.isNotEmpty(groupName) && !groupName.endsWith(mContext.getResources().getString(R.string.notif_util_group)) && !groupName.endsWith(mContext.getResources().getString(R.string.notif_util_groups))) {
            	groupName += mContext.getResources().getString(R.string.notif_util_groups);
            }
            holder.request_status.setText(mContext.getResources().getString(R.string.btn_join_apply) + " " + groupName);
            message = mContext.getResources().getString(R.string.notif_util_aply_reason);
        } else if (inviteNotification.getInviteType() == 4) { // 退群申请
            String groupName = inviteNotification.getGroupName();
            if(StringUtil.isNotEmpty(groupName) && !groupName.endsWith(mContext.getResources().getString(R.string.notif_util_group)) && !groupName.endsWith(mContext.getResources().getString(R.string.notif_util_groups))) {
            	groupName += mContext.getResources().getString(R.string.notif_util_groups);
            }
            holder.request_status.setText(mContext.getString(R.string.btn_quit_apply) + " " + groupName);
            message = mContext.getResources().getString(R.string.notif_util_aply_reason);
        } else if (inviteNotification.getInviteType() == 14) { // 公司邀请
            // For company invites the community word is appended unless already present. Unlike
            // the other branches there is no empty check, so the group name must not be null here.
            String groupName = inviteNotification.getGroupName();
            if(!groupName.endsWith(mContext.getResources().getString(R.string.notif_util_community))) {
            	groupName += mContext.getResources().getString(R.string.notif_util_community);
            }
            holder.request_status.setText(mContext.getResources().getString(R.string.notif_util_nvite_you) + groupName);
            message = mContext.getResources().getString(R.string.notif_util_postscript);
        }
        
        String msg = inviteNotification.getInviteContent();
        // The summary is shown only when there is invite content, as prefix plus content;
        // otherwise it is hidden.
        if (!StringUtil.isEmpty(msg)) {
            holder.request_summary.setVisibility(View.VISIBLE);
            holder.request_summary.setText(message + msg);
        } else {
            holder.request_summary.setVisibility(View.GONE);
        }
        
        // isDeal 1 shows the result badge. Friend requests (type 200) read "1" as agreed, "0" as
        // ignored and any other value as blacklisted. Other types read "3002" as refused, "3003"
        // as ignored and anything else as agreed.
        if (inviteNotification.getIsDeal() == 1) { // 已处理
            holder.dealed.setVisibility(View.VISIBLE);
            holder.no_dealed.setVisibility(View.GONE);
            if(inviteNotification.getInviteType()==200){
                String dealResult=inviteNotification.getDealResult();
                if ("1".equals(dealResult)) { // 同意
                    holder.icon_agree.setImageResource(R.drawable.icon_agree);
                    holder.deal_msg.setText(mContext.getResources().getString(R.string.btn_agreed));
                    holder.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_agree));
                }else if ("0".equals(dealResult)){ // 忽略
                    holder.icon_agree.setImageResource(R.drawable.icon_disagree);
                    holder.deal_msg.setText(mContext.getResources().getString(R.string.notif_util_ignored));
                    holder.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
                }else{ // 拉黑 
                    holder.icon_agree.setImageResource(R.drawable.icon_disagree);
                    holder.deal_msg.setText(mContext.getResources().getString(R.string.settings_black_already));
                    holder.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
                }
            }else{
                if ("3002".equals(inviteNotification.getDealResult())) { // 不同意
                    holder.icon_agree.setImageResource(R.drawable.icon_disagree);
                    holder.deal_msg.setText(mContext.getResources().getString(R.string.btn_refused));
                    holder.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
                }else if("3003".equals(inviteNotification.getDealResult())) {
                    holder.icon_agree.setImageResource(R.drawable.icon_disagree);
                    holder.deal_msg.setText(mContext.getResources().getString(R.string.notif_util_ignored));
                    holder.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
                } else { // 同意
                    holder.icon_agree.setImageResource(R.drawable.icon_agree);
                    holder.deal_msg.setText(mContext.getResources().getString(R.string.btn_agreed));
                    holder.deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_agree));
                }
            }
            
        } else { // 未处理
            // Not dealt yet: the stop button is hidden and the refuse label reset first, so a
            // reused friend-request row does not carry them into another type.
            holder.dealed.setVisibility(View.GONE);
            holder.no_dealed.setVisibility(View.VISIBLE);
            holder.button_stop.setVisibility(View.GONE);
            holder.button_refuse.setText(mContext.getResources().getString(R.string.btn_refuse));
            // Each button gets its own DOnClickListener. The int passed is the action code: 1
            // agree, 0 refuse or ignore, -1 blacklist.
            holder.button_agree.setOnClickListener(new DOnClickListener(mContext, inviteNotification, holder.dealed, holder.no_dealed, 1, holder.icon_agree, holder.deal_msg, onNotificationClick));
            holder.button_refuse.setOnClickListener(new DOnClickListener(mContext, inviteNotification, holder.dealed, holder.no_dealed, 0, holder.icon_agree, holder.deal_msg, onNotificationClick));
            // Only friend requests show the stop button, and their refuse button is relabelled as
            // ignore.
            if(inviteNotification.getInviteType()==200){//好友申请类型
                holder.button_stop.setVisibility(View.VISIBLE);
                holder.button_refuse.setText(mContext.getResources().getString(R.string.notif_util_button_ignored));
                holder.button_stop.setOnClickListener(new DOnClickListener(mContext, inviteNotification, holder.dealed, holder.no_dealed,-1, holder.icon_agree, holder.deal_msg, onNotificationClick));
            }
            
        }
        return v;
    }
    
    /**
     * Handles one action button of a request row. Agree (1) and refuse (0) switch the row to its
     * dealt state and mark the model dealt before any request is sent; an error then only shows a
     * toast. Blacklist (-1) asks for confirmation and updates the row only after a successful
     * reply. It keeps references to the row's views, taken when the row was bound, so it can
     * update them on click.
     */
    private class DOnClickListener implements OnClickListener {
        private Context mContext;
        
        MInviteNotification inviteNotification;
        RelativeLayout dealed;
        RelativeLayout no_dealed;
        /**
         * 1 agree, 0 refuse or ignore; any other value is treated as a blacklist request.
         */
        int isAgree;
        ImageView icon_agree;
        TextView deal_msg;
        private NotificationHttpService notificationService;
        private GroupService groupService;
        private NotificationClickListener onNotificationClick;
        
        public DOnClickListener(Context pContext, MInviteNotification pMInviteNotification, RelativeLayout pDealed, 
                RelativeLayout pNo_dealed, int pIsAgree, ImageView pIcon_agree, TextView pDeal_msg, NotificationClickListener onNotificationClick) {
            mContext = pContext;
            inviteNotification = pMInviteNotification;
            dealed = pDealed;
            no_dealed = pNo_dealed;
            isAgree = pIsAgree;
            icon_agree = pIcon_agree;
            deal_msg = pDeal_msg;
            // Both services are fetched once per listener, so each button bound creates its own
            // pair.
            notificationService = ServiceFactory.getNotificationHttpService(mContext);
            groupService = ServiceFactory.getGroupService(mContext);
            this.onNotificationClick = onNotificationClick;
        }
        
        @Override
        public void onClick(View v) {
            // The callback runs first, then the row is shown as agreed and the model's dealt flag
            // is set, so a later rebinding shows the badge. The request sent depends on the invite
            // type.
            if (isAgree == 1) { // 同意
                if (onNotificationClick != null) {
                    onNotificationClick.onNotificationClick();
                }
                dealed.setVisibility(View.VISIBLE);
                no_dealed.setVisibility(View.GONE);
                inviteNotification.setIsDeal(1);
                icon_agree.setImageResource(R.drawable.icon_agree);
                deal_msg.setText(mContext.getResources().getString(R.string.btn_agreed));
                deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_agree));
                
                if (inviteNotification.getInviteType() == 3) { // 群加群申请 同意
                	// Join requests (type 3) and quit requests (type 4) go to the group service
                	// with "1" to approve, along with the current community ID, the group, the
                	// requester and the notification ID.
                	groupService.joinApproveGroup(DJCacheUtil.readCommunityID(), inviteNotification.getGroupID(), inviteNotification.getInvitePersonID(), "1", inviteNotification.getInviteNotificationID(), new DataCallbackHandler<Void, Void, Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            super.onSuccess(result);
                        }
                        @Override
                        public void onError(AppException pException) {
                            super.onError(pException);
                            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                        }
                    });
                } else if (inviteNotification.getInviteType() == 4) { // 退群申请 同意
                	groupService.quitApproveGroup(DJCacheUtil.readCommunityID(), inviteNotification.getGroupID(), inviteNotification.getInvitePersonID(), "1", inviteNotification.getInviteNotificationID(), new DataCallbackHandler<Void, Void, Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            super.onSuccess(result);
                        }
                        @Override
                        public void onError(AppException pException) {
                            super.onError(pException);
                            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                        }
                    });
                }else if(inviteNotification.getInviteType()==200){
                    // Friend requests answer through the person service. A reply that is not a
                    // success is mapped by fail type to a toast: 1001 and 1002 to the two
                    // friend-limit messages, 1 to request missing and 2 to already processed. Any
                    // other fail type shows nothing.
                    ServiceFactory.getPersonService(mContext).dealApplyFriend(inviteNotification.getInviteNotificationID(), DJCacheUtil.readCommunityID(), "1", 
                            new DataCallbackHandler<Void, Void, MReturnData<String>>(){
                        @Override
                        public void onSuccess(MReturnData<String> pT) {
                            super.onSuccess(pT);
                            if(pT!=null){
                                if (!pT.isSuccess()) {
                                    if (pT.getFailType() == 1001) {
                                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.cannot_add_more));
                                    }else if(pT.getFailType() == 1002){
                                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.oppo_cannot_add_more));
                                    }else {
                                        if (pT.getFailType() == 1) {
                                            ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_request_exist));
                                        } else if (pT.getFailType() == 2) {
                                            ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                                        } 
                                    }
                                } else {
                                    ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.friend_add_success));
                                }
                            }
                        }
                        @Override
                        public void onError(AppException pException) {
                            super.onError(pException);
                            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                        }
                    });
                    
                }else {
                    // Remaining invite types use the notification service with a type code: 1 for
                    // group invites (invite type 1) and 2 for the rest. For example, a company
                    // invite (type 14) is sent as 2.
                    int type = 2;
                    if (inviteNotification.getInviteType() == 1) {
                        type = 1;
                    }
                    notificationService.handleInviteNotification(inviteNotification.getInviteNotificationID(), "1", type, inviteNotification.getCommunityID(), new DataCallbackHandler<Void, Void, Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            super.onSuccess(result);
                        }
                        @Override
                        public void onError(AppException pException) {
                            super.onError(pException);
                            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                        }
                    });
                }
                
            } else if (isAgree == 0) { // 不同意 or 忽略
                // Same order as agree: callback, dealt state and refused badge first, then the
                // request with "0".
                if (onNotificationClick != null) {
                    onNotificationClick.onNotificationClick();
                }
                dealed.setVisibility(View.VISIBLE);
                no_dealed.setVisibility(View.GONE);
                inviteNotification.setIsDeal(1);
                icon_agree.setImageResource(R.drawable.icon_disagree);
                deal_msg.setText(mContext.getResources().getString(R.string.btn_refused));
                deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_refuse));
                if (inviteNotification.getInviteType() == 3) { // 群加群申请 不同意
                	groupService.joinApproveGroup(DJCacheUtil.readCommunityID(), inviteNotification.getGroupID(), inviteNotification.getInvitePersonID(), "0", inviteNotification.getInviteNotificationID(), new DataCallbackHandler<Void, Void, Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            super.onSuccess(result);
                        }
                        @Override
                        public void onError(AppException pException) {
                            super.onError(pException);
                            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                        }
                    });
                } else if (inviteNotification.getInviteType() == 4) { // 退群申请 不同意
                	groupService.quitApproveGroup(DJCacheUtil.readCommunityID(), inviteNotification.getGroupID(), inviteNotification.getInvitePersonID(), "0", inviteNotification.getInviteNotificationID(), new DataCallbackHandler<Void, Void, Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            super.onSuccess(result);
                        }
                        @Override
                        public void onError(AppException pException) {
                            super.onError(pException);
                            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                        }
                    });
                }else if(inviteNotification.getInviteType()==200){//好友申请类型 忽略
                    // Ignoring a friend request sends no request; only a toast is shown.
                    ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_ignored));
                } else {
                    // Same type code as for agree, sent with "0".
                    int type = 2;
                    if (inviteNotification.getInviteType() == 1) {
                        type = 1;
                    }
                    notificationService.handleInviteNotification(inviteNotification.getInviteNotificationID(), "0", type, inviteNotification.getCommunityID(), new DataCallbackHandler<Void, Void, Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            super.onSuccess(result);
                        }
                        @Override
                        public void onError(AppException pException) {
                            super.onError(pException);
                            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                        }
                    });
                }
            }else{
                // Only friend requests act on this code. A confirm dialog comes first: cancel just
                // dismisses it, and confirm sends "-1" through the person service and dismisses
                // the dialog right after issuing the call.
                if(inviteNotification.getInviteType()==200){ // 拉黑
                    DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.friend_stop_prompt) , mContext.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, mContext.getResources().getString(R.string.person_stop), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ServiceFactory.getPersonService(mContext).dealApplyFriend(inviteNotification.getInviteNotificationID(), DJCacheUtil.readCommunityID(), "-1", 
                                    new DataCallbackHandler<Void, Void, MReturnData<String>>(){
                                @Override
                                public void onSuccess(MReturnData<String> pT) {
                                    super.onSuccess(pT);
                                    // The callback runs on every reply here, successful or not.
                                    if (onNotificationClick != null) {
                                    	onNotificationClick.onNotificationClick();
                                    }
                                    if(!pT.isSuccess()){
                                        if (pT.getFailType() == 1) {
                                            ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_request_exist));
                                        } else if (pT.getFailType() == 2) {
                                            ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                                        } 
                                    }else{
                                        // Only a successful reply switches the row to the dealt
                                        // state with the blacklisted text and marks the model
                                        // dealt.
                                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.friend_stop_success));
                                        dealed.setVisibility(View.VISIBLE);
                                        no_dealed.setVisibility(View.GONE);
                                        inviteNotification.setIsDeal(1);
                                        icon_agree.setImageResource(R.drawable.icon_agree);
                                        deal_msg.setText(mContext.getResources().getString(R.string.settings_black_already));
                                        deal_msg.setTextColor(mContext.getResources().getColor(R.color.text_agree));
                                    }
                                }
                                @Override
                                public void onError(AppException pException) {
                                    super.onError(pException);
                                    DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_processed));
                                }
                            });
                            dialog.dismiss();
                        }
                    }, false);
                }
                
            }
        }
    }
    
    /**
     * Opens the target of a feed, comment or receipt row. The callback runs first, then infoType
     * picks the route: "27_1" checks for a distribution before opening the receipt page, "27"
     * opens it directly, and any other value, null included, opens DetailActivity.
     */
    private class FOnClickListener implements OnClickListener {
        private Context mContext;
        /**
         * Holds whichever ID the caller routes on: a feed ID, a comment's object ID or a receipt's
         * flow process ID.
         */
        private String mFeedID;
        private String infoType;
        private NotificationClickListener onNotificationClick;
        
        public FOnClickListener(Context context, String feedID, String infoType, NotificationClickListener onNotificationClick) {
            super();
            this.mContext = context;
            this.mFeedID = feedID;
            this.infoType = infoType;
            this.onNotificationClick = onNotificationClick;
        }
        
        @Override
        public void onClick(View v) {
            if (onNotificationClick != null) {
                onNotificationClick.onNotificationClick();
            }
            if ("27_1".equals(infoType)) {
                // While the lookup runs, a progress dialog is shown; onHandleFinal hides it. A
                // false result shows a list-gone toast instead of opening the page.
                ProgressLoading.progressShow(mContext, mContext.getResources().getString(R.string.processing_loading));
                ServiceFactory.getServiceFlowService(mContext).getDistribution(mFeedID, DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {
                    @Override
                    public void onSuccess(MReturnObject pResult) {
                        if(pResult!=null&&pResult.isSuccess()){
                        Intent intent = new Intent(mContext, WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("web_url", Configuration.getServiceReceiptsShowUrl(mContext, mFeedID));
                        bundle.putInt("category", 15);
                        intent.putExtra("title", mContext.getResources().getString(R.string.notif_util_detail));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        }else{
                            ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.notif_util_list_awayed));
                        }
                        super.onSuccess(pResult);
                    }

                    @Override
                    public void onError(AppException pException) {
                        // A failed lookup shows the error code's description and opens nothing.
                        ToastUtil.showMessage(mContext, ErrorCode.desc(pException.getErrorCode()));
                    }
                    @Override
                    public void onHandleFinal() {
                        ProgressLoading.progressHide();
                        super.onHandleFinal();
                    }
                });
                
            } else if ("27".equals(infoType)) {
                Intent intent = new Intent(mContext, WebActivity.class);
                Bundle bundle = new Bundle();
                // The receipt page opens in WebActivity with category 15 and a fixed detail title.
                bundle.putString("web_url", Configuration.getServiceReceiptsShowUrl(mContext, mFeedID));
                bundle.putInt("category", 15);
                intent.putExtra("title", mContext.getResources().getString(R.string.notif_util_detail));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {
                // Feeds open the native detail screen keyed by the feedID extra.
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("feedID", mFeedID);
                mContext.startActivity(intent);
            }
        }
    }
    
    /**
     * Opens a pushed feed's detail screen after reporting to the callback, with no type routing.
     */
    private class PushOnClickListener implements OnClickListener {
        private Context mContext;
        private String mFeedID;
        private NotificationClickListener onNotificationClick;
        
        public PushOnClickListener(Context context, String feedID, NotificationClickListener onNotificationClick) {
            super();
            this.mContext = context;
            this.mFeedID = feedID;
            this.onNotificationClick = onNotificationClick;
        }
        
        @Override
        public void onClick(View v) {
            if (onNotificationClick != null) {
                onNotificationClick.onNotificationClick();
            }
            Intent intent = new Intent(mContext, DetailActivity.class);
            intent.putExtra("feedID", mFeedID);
            mContext.startActivity(intent);
        }
    }
    
    /**
     * Opens the payment order page for a receipt. Only the "33" type opens anything; the page URL
     * comes from the receipt's form ID and its title from the company menu name. The callback runs
     * first in every case.
     */
    private class OnPayMentClickListener implements OnClickListener {
        private Context mContext;
        private ServiceReceipt receipt;
        private String infoType;
        private NotificationClickListener onNotificationClick;
        
        public OnPayMentClickListener(Context pContext, ServiceReceipt pReceipt,String type, NotificationClickListener onNotificationClick) {
            super();
            mContext = pContext;
            receipt=pReceipt;
            infoType=type;
            this.onNotificationClick = onNotificationClick;
        }
        
        @Override
        public void onClick(View v) {
            if (onNotificationClick != null) {
                onNotificationClick.onNotificationClick();
            }
            if("33".equals(infoType)){
                Intent intent = new Intent(mContext, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", Configuration.getOrderdetailUrl(mContext, receipt.getFormID()));
                bundle.putInt("category", 15);
                intent.putExtra("title", receipt.getCompanyMenuName());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }
    
    /**
     * Opens the person page for personID, passing a from value of 1, after reporting to the
     * callback.
     */
    private class POnClickListener implements OnClickListener {
        private Context mContext;
        private String personID;
        private NotificationClickListener onNotificationClick;
        
        public POnClickListener(Context context, String personID, NotificationClickListener onNotificationClick) {
            super();
            this.mContext = context;
            this.personID = personID;
            this.onNotificationClick = onNotificationClick;
        }
        
        @Override
        public void onClick(View v) {
            if (onNotificationClick != null) {
                onNotificationClick.onNotificationClick();
            }
            Intent intent = new Intent(mContext, PersonActivity.class);
            intent.putExtra("personID", personID);
            intent.putExtra("from", 1);
            mContext.startActivity(intent);
        }
    }
    
    /**
     * Shows exactly the section whose ID matches type and hides the other six. An ID matching none
     * of them hides all seven. It runs on every binding because a reused row may still show
     * another kind's section.
     */
    private void switchType(int type, NotificationViewHolder holder) {
        holder.comment_rl.setVisibility((type == R.id.comment_rl)? View.VISIBLE : View.GONE);
        holder.request_rl.setVisibility((type == R.id.request_rl)? View.VISIBLE : View.GONE);
        holder.follow_rl.setVisibility((type == R.id.follow_rl)? View.VISIBLE : View.GONE);
        holder.system_rl.setVisibility((type == R.id.system_rl)? View.VISIBLE : View.GONE);
        holder.service_rl.setVisibility((type == R.id.service_rl)? View.VISIBLE : View.GONE);
        holder.booking_rl.setVisibility((type == R.id.booking_rl)? View.VISIBLE : View.GONE);
        holder.new_system_rl.setVisibility((type == R.id.new_system_rl)? View.VISIBLE : View.GONE);
    }
    
    /**
     * A null view gets a fresh row inflated from adapter_notification, with every child view
     * looked up once and cached in a NotificationViewHolder set as the tag. A non-null view is
     * reused as it is and must come from this method, since callers cast its tag to
     * NotificationViewHolder.
     */
    public View buildView(View v) {
        if (v == null) {
            NotificationViewHolder holder = new NotificationViewHolder();
            View rl = View.inflate(mContext, R.layout.adapter_notification, null);
            //评论
            holder.comment_rl = (RelativeLayout) rl.findViewById(R.id.comment_rl);
            holder.comment_user_head = (ImageView) rl.findViewById(R.id.comment_user_head);
            holder.comment_user_name = (TextView) rl.findViewById(R.id.comment_user_name);
            holder.comment_user_time = (TextView) rl.findViewById(R.id.comment_user_time);
            holder.comment_status = (TextView) rl.findViewById(R.id.comment_status);
            holder.comment_summary = (TextView) rl.findViewById(R.id.comment_summary);
            // 回执 booking
            holder.booking_rl = (RelativeLayout) rl.findViewById(R.id.booking_rl);
            holder.booking_user_head = (ImageView) rl.findViewById(R.id.booking_user_head);
            holder.booking_user_name = (TextView) rl.findViewById(R.id.booking_user_name);
            holder.booking_user_time = (TextView) rl.findViewById(R.id.booking_user_time);
            holder.booking_summary = (TextView) rl.findViewById(R.id.booking_summary);
            //请求
            holder.request_rl = (RelativeLayout) rl.findViewById(R.id.request_rl);
            holder.request_user_head = (ImageView) rl.findViewById(R.id.request_user_head);
            holder.request_user_name = (TextView) rl.findViewById(R.id.request_user_name);
            holder.request_user_time = (TextView) rl.findViewById(R.id.request_user_time);
            holder.request_status = (TextView) rl.findViewById(R.id.request_status);
            holder.request_summary = (TextView) rl.findViewById(R.id.request_summary);
            holder.button_refuse = (TextView) rl.findViewById(R.id.button_refuse);
            holder.button_stop = (TextView) rl.findViewById(R.id.button_stop);
            holder.button_agree = (TextView) rl.findViewById(R.id.button_agree);
            holder.dealed = (RelativeLayout) rl.findViewById(R.id.dealed);
            holder.icon_agree = (ImageView) rl.findViewById(R.id.icon_agree);
            holder.deal_msg = (TextView) rl.findViewById(R.id.deal_msg);
            holder.no_dealed = (RelativeLayout) rl.findViewById(R.id.no_dealed);
            //关注
            holder.follow_rl = (RelativeLayout) rl.findViewById(R.id.follow_rl);
            holder.follow_msg = (TextView) rl.findViewById(R.id.follow_msg);
            holder.follow_time = (TextView) rl.findViewById(R.id.follow_time);
            //系统
            holder.system_rl = (RelativeLayout) rl.findViewById(R.id.system_rl);
            holder.system_head = (IconView) rl.findViewById(R.id.system_head);
            holder.system_notice = (TextView) rl.findViewById(R.id.system_notice);
            holder.system_time = (TextView) rl.findViewById(R.id.system_time);
            holder.system_msg = (TextView) rl.findViewById(R.id.system_msg);
            holder.system_url = (TextView) rl.findViewById(R.id.system_url);
            // service 推送
            holder.service_rl = (RelativeLayout) rl.findViewById(R.id.service_rl);
            holder.service_icon = (IconView) rl.findViewById(R.id.service_icon);
            holder.service_title = (TextView) rl.findViewById(R.id.service_title);
            holder.service_time = (TextView) rl.findViewById(R.id.service_time);
            holder.service_summary = (MTextView) rl.findViewById(R.id.service_summary);
            
            
            holder.new_system_rl = (RelativeLayout) rl.findViewById(R.id.new_system_rl);
            holder.new_system_head = (IconView) rl.findViewById(R.id.new_system_head);
            holder.new_system_notice = (TextView) rl.findViewById(R.id.new_system_notice);
            holder.new_system_time = (TextView) rl.findViewById(R.id.new_system_time);
            holder.new_system_main = (TextView) rl.findViewById(R.id.new_system_main);
            holder.new_system_msg= (TextView) rl.findViewById(R.id.new_system_msg);
            holder.new_system_url = (TextView) rl.findViewById(R.id.new_system_url);
            
            rl.setTag(holder);
            v = rl;
        }
        // The row's click listener is cleared on every call, so a listener from an earlier binding
        // never fires; each setup adds its own afterwards. Listeners on child views such as the
        // buttons or the link label are not cleared here.
        v.setOnClickListener(null);
        return v;
    }
    
    /**
     * Binds a praise row in the comment section. Author, time and praise status come from the
     * comment, the summary shows its ctoMessage or is hidden, and the row opens the praised object
     * when it has an object ID. A null comment gets the someone-praised-you status.
     */
    public View setupPraise(View v, MComment comment, NotificationClickListener onNotificationClick) { // 点赞另处理
        v = buildView(v);
        NotificationViewHolder holder = (NotificationViewHolder) v.getTag();
        switchType(R.id.comment_rl, holder);
        
        // Default head by app code, then company key, set before any remote avatar load, so a
        // reused row never keeps another person's picture.
        if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
            holder.comment_user_head.setImageResource(R.drawable.user_head_def_xlt);
        } else if (mContext.getString(R.string.company_key).equals("6816471952741844684")) {
            holder.comment_user_head.setImageResource(R.drawable.user_head_def_jth);
        } else {
            holder.comment_user_head.setImageResource(R.drawable.user_head_def);
        }
        if (comment != null) {
            if (!StringUtil.isEmpty(comment.getAuthorID())) {
                ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(comment.getAuthorID(), "1"), holder.comment_user_head);
            }
            holder.comment_user_name.setText(StringUtil.filterNull(comment.getAuthorName()));
            if (!StringUtil.isEmpty(comment.getCommentTime())) {
                holder.comment_user_time.setText(com.cydetia.view.other.util.DateUtil.getDateFot(new Date(), comment.getCommentTime()));
            } else {
                holder.comment_user_time.setText("");
            }
            holder.comment_status.setText(mContext.getResources().getString(R.string.notif_util_praise_you));
            
            if (!StringUtil.isEmpty(comment.getCtoMessage())) {
                holder.comment_summary.setVisibility(View.VISIBLE);
                holder.comment_summary.setText(comment.getCtoMessage());
            } else {
                // Hidden when there is no ctoMessage. The branch above shows it again.
                holder.comment_summary.setVisibility(View.GONE);
            }
            
            if (!StringUtil.isEmpty(comment.getObjID())) {
                v.setOnClickListener(new FOnClickListener(mContext, comment.getObjID(), comment.getSourceInfoType(), onNotificationClick));
            }
            
            if (!StringUtil.isEmpty(comment.getObjID())) {
                v.setOnClickListener(new FOnClickListener(mContext, comment.getObjID(), comment.getSourceInfoType(), onNotificationClick));
            }
            
        } else {
            holder.comment_status.setText(mContext.getResources().getString(R.string.notif_util_sb_praise_you));
            if (onNotificationClick != null) {
                onNotificationClick.onNotificationClick();
            }
        }
        return v;
    }
}
