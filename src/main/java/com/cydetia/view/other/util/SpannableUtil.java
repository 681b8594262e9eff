/*
 * Turns feed content stored as JSON into styled Android text, and builds chip-style spans for
 * people, groups, scopes and tags. The JSON is parsed into FeedContent, whose body holds
 * placeholders such as {link0}, {at1}, {topic2} or {0}. getLink maps each placeholder to its
 * LinkMap. getSpannableString then swaps each mapped placeholder for its display text with a click
 * span, and afterwards puts emoji images over bracketed face codes. getText runs the same
 * placeholder pass but returns plain text. The other builders render a TextView into a bitmap and
 * lay that image over a bracketed key.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.feed.ui.TopicActivity;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.model.LinkMap;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 描述:spannablUtil
 * 
 */
public class SpannableUtil {
    
    /**
     * Finds placeholders: an opening brace, any run of the words at, link or topic, any run of
     * digits, then a closing brace, so "{at12}", "{3}" and "{}" all match.
     */
    public static Pattern    compile  = Pattern.compile("\\{(at|link|topic)*(\\d)*\\}");

    /**
     * Finds the shortest bracketed run, such as "[smile]", to test against the face list.
     */
    public static Pattern    compile2 = Pattern.compile("\\[(.*?)\\]");

    /**
     * Returns the title field of the parsed JSON, null for empty input or a null parse result, and
     * the raw input unchanged when Gson throws.
     */
    public static String getSummary (String content) {
        if(StringUtil.isEmpty(content)){
            return null;
        }
        Gson gson = new Gson();
        FeedContent jContent;
        try {
            jContent = gson.fromJson(content, FeedContent.class);
        } catch (Exception e) {
            e.printStackTrace();
            return content;
        }
        if (jContent != null) {
            return jContent.title;
        } else {
            return null;
        }
    }

    /**
     * Passes null as sourceID and an empty abstractStr to the full overload.
     */
    public static SpannableStringBuilder getSpannableString (final Context context, final MFeed feed, String content,
            final String groupId, final boolean isClick) {
        return getSpannableString(context, feed, content, null, groupId, isClick, "");
    }

    /**
     * 
     * @param context
     * @param feed
     * @param content
     * @param sourceID 消息ID或评论ID
     * @param groupId
     * @param isClick
     * @return
     * SpannableStringBuilder
     */
    public static SpannableStringBuilder getSpannableString (final Context context, final MFeed feed, String content,
            final String sourceID, final String groupId, final boolean isClick) {
        // Passes an empty abstractStr to the full overload.
        return getSpannableString(context, feed, content, sourceID, groupId, isClick, "");
    }

    /**
     * Puts each non-null link that has a display key into map as "{" + prefix + position + "}", so
     * the third entry of at becomes "{at2}" and the first entry of others (empty prefix) becomes
     * "{0}". Entries are skipped, not compacted, so positions always match the array index.
     */
    public static void getLink (HashMap<String, LinkMap> map, String prefix, LinkMap[] links) {
        if (links == null) {
            return;
        }
        for (int i = 0; i < links.length; i++) {
            LinkMap linkMap = links[i];
            if (linkMap != null && linkMap.key != null) {
                map.put("{" + prefix + i + "}", linkMap);
            }
        }
    }

    /**
     * Falls back to the raw string in plain text when Gson throws, and to an empty builder when
     * the input or its content field is empty. Otherwise it builds the text in two passes. The
     * first copies the body into style, one placeholder at a time. The second lays emoji images
     * over face codes in the finished text.
     */
    public static SpannableStringBuilder getSpannableString (final Context context, final MFeed feed, String content,
            final String sourceID, final String groupId, final boolean isClick, String abstractStr) {
        if (StringUtil.isEmpty(content)) {
            return new SpannableStringBuilder("");
        }
        Gson gson = new Gson();
        FeedContent jContent;
        try {
            jContent = gson.fromJson(content, FeedContent.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableStringBuilder(content);
        }
        if (jContent != null) {
            content = jContent.content;
        } else {
            content = null;
        }
        if (StringUtil.isEmpty(content)) {
            return new SpannableStringBuilder("");
        }

        // Shifts the link and emoji images 5dp down from the baseline.
        int paddingTop = PhoneUtil.dip2px(context, 5);
        HashMap<String, LinkMap> map = new HashMap<String, LinkMap>();
        getLink(map, "link", jContent.link);
        getLink(map, "at", jContent.at);
        getLink(map, "topic", jContent.topic);
        // Mappings from others get the bare numeric key; none of the switch cases below handles
        // them, so their placeholder is dropped from the output.
        getLink(map, "", jContent.others);
        Matcher matcher = compile.matcher(content);
        SpannableStringBuilder style = new SpannableStringBuilder();
        boolean isFind = matcher.find();
        if (isFind) {
            while (isFind) {
                // Each turn handles the first placeholder in what remains of content. It copies
                // the text before it, then the placeholder's replacement, and cuts content to what
                // follows. For "hi {at0}!" with at[0] = ("@Ann", "p1"), style gets "hi ", then
                // "@Ann" with a click span, then "!".
                String key = matcher.group();
                LinkMap linkMap = map.get(key);
                int index = matcher.start();
                if (index != 0) {
                    style.append(content.substring(0, index));
                }
                if (linkMap != null) {
                    // Case 4 is the fallback for keys from others and for any mapped key without
                    // one of the three prefixes; no case handles it, so nothing is appended for
                    // it.
                    int i = 4;
                    if (key.startsWith("{link")) {
                        i = 1;
                    } else if (key.startsWith("{at")) {
                        i = 2;
                    } else if (key.startsWith("{topic")) {
                        i = 3;
                    }
                    // In a LinkMap, key is the text shown and value is the target: a URL, a person
                    // ID or a topic ID.
                    final String value = linkMap.key;
                    final String link = linkMap.value;
                    switch (i) {
                        case 1:// link
                            int len = style.length();
                            style.append(value);
                            final String urlName = value;
                            style.setSpan(new NoLineClickSpan(context, feed) {
                                @Override
                                public void processHyperLinkClick () {
                                    super.processHyperLinkClick();
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("web_url", link);
                                    intent.putExtra("sourceID", sourceID);
                                    intent.putExtra("sourceType", "1");
                                    context.startActivity(intent);
                                }
                            }, len, len + urlName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            // The icon's ImageSpan covers the same range as the click span, so the
                            // link text shows as the web icon yet stays clickable. The icon is
                            // scaled to 21/34 of its size, e.g. 68px wide becomes 42px.
                            Drawable drawable = context.getResources().getDrawable(R.drawable.web_link);
                            drawable.setBounds(0, paddingTop, drawable.getIntrinsicWidth() * 21 / 34,
                                    drawable.getIntrinsicHeight() * 21 / 34 + paddingTop);
                            style.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), len,
                                    len + urlName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        case 2: // at
                            len = style.length();
                            style.append(value);
                            final String s6 = value;
                            style.setSpan(new NoLineClickSpan(context, feed) {
                                @Override
                                public void processHyperLinkClick () {
                                    // Clicks from a visitor who needs access are ignored entirely,
                                    // including the readFeed call in the base class.
                                    if(!VisitorCommunityUtil.isVisitorNeedAccess(context)){
                                        super.processHyperLinkClick();
                                        Intent intent = new Intent(context, PersonActivity.class);
                                        intent.putExtra("personID", link);
                                        if (!StringUtil.isEmpty(s6) && s6.length() > 0) {
                                            // Drops the first character of the shown text, so
                                            // "@Ann" is sent as "Ann".
                                            intent.putExtra("pName", s6.substring(1));
                                        }
                                        context.startActivity(intent);
                                    }
                                }
                            }, len, len + s6.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        case 3:// topic
                            len = style.length();
                            style.append(value);
                            style.setSpan(new NoLineClickSpan(context, feed) {
                                @Override
                                public void processHyperLinkClick () {
                                    // When isClick is false the topic is styled but clicks do
                                    // nothing, not even readFeed.
                                    if (!isClick) {
                                        return;
                                    }
                                    super.processHyperLinkClick();
                                    Intent intent = new Intent(context, TopicActivity.class);
                                    intent.putExtra("topicID", link);
                                    intent.putExtra("topicTitle", value);
                                    if (!StringUtil.isEmpty(groupId)) {
                                        intent.putExtra("groupID", groupId);
                                    }
                                    context.startActivity(intent);
                                }
                            }, len, len + value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                    }
                } else {
                    // Unmapped placeholders are kept as they are, braces included.
                    style.append(key);
                }
                // Restarts the search on the remainder, so the text just appended is never scanned
                // again.
                content = content.substring(index + key.length());
                matcher = compile.matcher(content);
                isFind = matcher.find();
                // Appends the tail after the last placeholder once no more remain.
                if (!isFind) {
                    style.append(content);
                }
            }
        } else {
            style.append(content);
        }

        String key = null;
        int idx = 0;
        // Scans the built text, not the JSON body, so face codes inside link or mention display
        // text also get images.
        matcher = compile2.matcher(style.toString());
        List<String> faceList = Expression.getFaceList();
        // After each match the search restarts at its start plus its length, i.e. just past it.
        // With "[a][b]" the first find is at 0, and the next search starts at 3.
        for (int index = 0; matcher.find(index); index = idx + key.length()) {
            key = matcher.group();
            // Only codes in the face list get an image; other brackets stay as text. Icons are a
            // third of their size, and the modulo keeps the index within faceIcons.
            if (faceList.contains(key)) {
                idx = matcher.start();
                Drawable drawable = context.getResources().getDrawable(
                        Expression.faceIcons[faceList.indexOf(key) % Expression.faceIcons.length]);
                drawable.setBounds(0, paddingTop, drawable.getIntrinsicWidth() / 3, drawable.getIntrinsicHeight() / 3
                        + paddingTop);
                style.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), idx, idx + key.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            idx = matcher.start();
        }
        return style;
    }

    /**
     * Returns the plain display text without trimming leading whitespace.
     */
    public static String getText (String content) {
        return getText(content, false);
    }

    /**
     * Returns the body with each link, at or topic placeholder replaced by its display text and
     * each others placeholder removed. Unmapped placeholders are left in place. Input that is not
     * JSON and has no backslash is returned as is. With a backslash, every backslash is stripped
     * and the parse is tried once more; if that fails too, the stripped string is returned.
     */
    public static String getText (String content, boolean trimStart) {
        if (StringUtil.isEmpty(content)) {
            return "";
        }
        Gson gson = new Gson();
        FeedContent jContent;
        try {
            jContent = gson.fromJson(content, FeedContent.class);
        } catch (Exception e) {
            if (content.indexOf("\\") == -1) {
                e.printStackTrace();
                return content;
            } else {
                try {
                    content = content.replaceAll("\\\\", "");
                    jContent = gson.fromJson(content, FeedContent.class);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return content;
                }
            }
        }
        content = jContent == null ? null : jContent.content;
        if (StringUtil.isEmpty(content)) {
            return "";
        }
        if (trimStart) {
            // Strips newlines, spaces, tabs and carriage returns from the front when trimStart is
            // set, e.g. "\n  hi" becomes "hi".
            while (content.startsWith("\n") || content.startsWith(" ") || content.startsWith("\t")
                    || content.startsWith("\r")) {
                content = content.substring(1);
            }
        }
        HashMap<String, LinkMap> map = new HashMap<String, LinkMap>();
        getLink(map, "link", jContent.link);
        getLink(map, "at", jContent.at);
        getLink(map, "topic", jContent.topic);
        getLink(map, "", jContent.others);
        Matcher matcher = compile.matcher(content);
        boolean isFind = matcher.find();
        for (int index = 0; isFind;) {
            String key = matcher.group();
            LinkMap linkMap = map.get(key);
            index = matcher.start();
            if (linkMap != null) {
                int shown = linkMap.key.length();
                if (key.startsWith("{link") || key.startsWith("{at") || key.startsWith("{topic")) {
                    // replace works on everything from index on, so later copies of the same
                    // placeholder are replaced in the same step.
                    content = content.substring(0, index) + content.substring(index).replace(key, linkMap.key);
                } else {
                    content = content.substring(0, index) + content.substring(index).replace(key, "");
                    shown = 0;
                }
                matcher = compile.matcher(content);
                // The search resumes after the inserted display text, so braces inside a display
                // value are never treated as placeholders. When the placeholder was replaced by "",
                // the search resumes at the same index.
                isFind = matcher.find(index + shown);
            } else {
                matcher = compile.matcher(content);
                // Unmapped placeholders are skipped by resuming just past them.
                isFind = matcher.find(index + key.length());
            }
        }
        return content;
    }

    /**
     * Base click span for the styled text: it draws in the theme blue with no underline, and on
     * click calls processHyperLinkClick. Subclasses override that hook and call super when the
     * feed should be marked read.
     */
    public abstract static class NoLineClickSpan extends ClickableSpan {
        protected Context         context;
        protected MFeed           feed;
        protected long            lastClick;
        protected FeedActionService feedActionService;

        public NoLineClickSpan (Context context, MFeed feed) {
            super();
            this.context = context;
            this.feed = feed;
            // The service is looked up once per span, when the span is created.
            feedActionService = ServiceFactory.getFeedActionService(context);
        }

        public NoLineClickSpan (Context context) {
            this(context, null);
        }

        @Override
        public void updateDrawState (TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.color_1270b3));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick (View widget) {
            processHyperLinkClick();
        }

        /**
         * Default action marks feed as read through BaseFeedOnClickListener; it is called with
         * feed null when the one-argument constructor was used.
         */
        public void processHyperLinkClick () {
            BaseFeedOnClickListener.readFeed(feed, context);

        }

    }

    /**
     * Returns null for empty text. Otherwise every occurrence of every face string is covered by a
     * 20dp square icon.
     */
    public static SpannableString getSpannableString (Context context, String text) {
        if (StringUtil.isEmpty(text)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(text);

        for (int i = 0; i < Expression.faceStrs.length; i++) {
            String key = Expression.faceStrs[i];
            if (text.contains(key)) {
                int index = 0;
                String temp = text;
                // temp is the part of text after the last match, so text.length() - temp.length()
                // is its offset. For "a[x]b[x]" the first match lands at 1..4; temp becomes
                // "b[x]", offset 4, and the second lands at 5..8.
                while ((index = temp.indexOf(key)) != -1) { // 替换所有的该字符
                    Drawable drawable = context.getResources().getDrawable(
                            Expression.faceIcons[i % Expression.faceIcons.length]);
                    int width = PhoneUtil.dip2px(context, 20);
                    drawable.setBounds(0, 0, width, width);
                    ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                    spannableString.setSpan(imageSpan, index + text.length() - temp.length(), index + text.length()
                            - temp.length() + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    temp = temp.substring(index + key.length());
                }
            }
        }
        return spannableString;
    }

    /**
     * Each key found in text gets its scope name drawn as a black chip image, covering only its
     * first occurrence. The span runs from one character before the key to one after, so text must
     * wrap every key in one character on each side, such as "[key]", and a key may not start at
     * index 0.
     */
    public static SpannableString getSpannableString (Context context, String text,
            Map<String, ScopeModel> scopeMap) {
        SpannableString spannableString = new SpannableString(text);
        Set<Entry<String, ScopeModel>> entrys = scopeMap.entrySet();
        for (Entry<String, ScopeModel> entry : entrys) {
            String key = entry.getKey();
            ScopeModel value = entry.getValue();
            if (text.contains(key)) {
                int index = text.indexOf(key);
                if (index != -1) {
                    TextView textView = new TextView(context);
                    textView.setText(value.getName());
                    textView.setTextColor(Color.BLACK);
                    textView.setBackgroundResource(R.drawable.select_person_normal);
                    textView.setTextSize(14f);
                    Bitmap b = ViewUtil.convertViewToBitmap(textView);
                    ImageSpan imageSpan = new ImageSpan(context, b, DynamicDrawableSpan.ALIGN_BASELINE);
                    spannableString.setSpan(imageSpan, index - 1, index + key.length() + 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    /**
     * Builds "[k1][k2]..." in the map's own key order, then lays each scope name's chip over its
     * bracketed key, as the text-based overload above does.
     */
    public static SpannableStringBuilder getSpannableString (Context context, Map<String, ScopeModel> scopeMap) {
        StringBuilder sb = new StringBuilder();
        Set<String> keys = scopeMap.keySet();
        for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
            String key = iterator.next();
            sb.append("[" + key + "]");
        }
        String text = sb.toString();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        Set<Entry<String, ScopeModel>> entrys = scopeMap.entrySet();
        for (Entry<String, ScopeModel> entry : entrys) {
            String key = entry.getKey();
            ScopeModel value = entry.getValue();
            if (text.contains(key)) {
                int index = text.indexOf(key);
                if (index != -1) {
                    TextView textView = new TextView(context);
                    textView.setText(value.getName());
                    textView.setTextColor(Color.BLACK);
                    textView.setBackgroundResource(R.drawable.select_person_normal);
                    textView.setTextSize(14f);
                    Bitmap b = ViewUtil.convertViewToBitmap(textView);
                    ImageSpan imageSpan = new ImageSpan(context, b, DynamicDrawableSpan.ALIGN_BASELINE);
                    spannableString.setSpan(imageSpan, index - 1, index + key.length() + 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    /**
     * Returns "[name]" with its whole length covered by a chip image of ename. The drawable's left
     * bound of 5 insets the bitmap, which is drawn into a width 5px narrower than the bitmap.
     */
    public static SpannableString getSpannableString (Context context, String name, String ename) {
        name = "[" + name + "]";
        SpannableString ss = new SpannableString(name);

        TextView textView = new TextView(context);
        textView.setText(ename);
        ColorStateList colorStateList = context.getResources().getColorStateList(R.color.color_333333);
        textView.setTextColor(colorStateList);
        textView.setBackgroundResource(R.drawable.select_person_normal);
        textView.setTextSize(14f);
        Bitmap bitmap = ViewUtil.convertViewToBitmap(textView);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(5, 0, bitmap.getWidth(), bitmap.getHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        ss.setSpan(imageSpan, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Builds "[id1][id2]..." from the person IDs and covers each bracketed ID with a chip of that
     * person's name, on the person background.
     */
    public static SpannableString getETSpannableString (Context context, HashMap<String, MContactPerson> pIDNameMap) {
        StringBuilder sb = new StringBuilder();
        Set<Entry<String, MContactPerson>> entrySet = pIDNameMap.entrySet();
        for (Entry<String, MContactPerson> entry : entrySet) {
            sb.append("[" + entry.getKey() + "]");
        }
        String text = sb.toString();
        SpannableString ss = new SpannableString(text);
        for (Iterator<Entry<String, MContactPerson>> iterator = entrySet.iterator(); iterator.hasNext();) {
            Entry<String, MContactPerson> entry = iterator.next();
            String pID = entry.getKey();
            MContactPerson person = entry.getValue();
            if (text.contains(pID)) {
                int index = text.indexOf(pID);
                if (index != -1) {
                    TextView textView = new TextView(context);
                    textView.setText(person.getpName());
                    textView.setTextColor(context.getResources().getColor(R.color.color_333333));
                    textView.setBackgroundResource(R.drawable.person_bg);
                    textView.setTextSize(14f);
                    Bitmap b = ViewUtil.convertViewToBitmap(textView);
                    ImageSpan imageSpan = new ImageSpan(context, b, DynamicDrawableSpan.ALIGN_BASELINE);
                    ss.setSpan(imageSpan, index - 1, index + pID.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ss;
    }

    /**
     * Builds "[id1][id2]..." from the group IDs and covers each bracketed ID with a black chip of
     * the group name, on the group background.
     */
    public static SpannableString getEGSpannableString (Context context, HashMap<String, MGroup> egIDNameMap) {
        StringBuilder sb = new StringBuilder();
        Set<Entry<String, MGroup>> entrySet = egIDNameMap.entrySet();
        for (Entry<String, MGroup> entry : entrySet) {
            sb.append("[" + entry.getKey() + "]");
        }
        String text = sb.toString();
        SpannableString ss = new SpannableString(text);
        for (Iterator<Entry<String, MGroup>> iterator = entrySet.iterator(); iterator.hasNext();) {
            Entry<String, MGroup> entry = iterator.next();
            String pID = entry.getKey();
            MGroup person = entry.getValue();
            if (text.contains(pID)) {
                int index = text.indexOf(pID);
                if (index != -1) {
                    TextView textView = new TextView(context);
                    textView.setText(person.getgName());
                    textView.setTextColor(Color.BLACK);
                    textView.setBackgroundResource(R.drawable.group_bg);
                    textView.setTextSize(14f);
                    Bitmap b = ViewUtil.convertViewToBitmap(textView);
                    ImageSpan imageSpan = new ImageSpan(context, b, DynamicDrawableSpan.ALIGN_BASELINE);
                    ss.setSpan(imageSpan, index - 1, index + pID.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ss;
    }

    /**
     * Returns an empty string for empty text. Otherwise it marks each mentioned person's name with
     * the link colour, using a span whose click does nothing, so readFeed is not called.
     */
    public static SpannableString getAtSpannableString (Context context, String text,
            HashMap<String, MContactPerson> pIDNameMap) {
        if (StringUtil.isEmpty(text)) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(text);
        Set<Entry<String, MContactPerson>> entrys = pIDNameMap.entrySet();
        for (Iterator<Entry<String, MContactPerson>> iterator = entrys.iterator(); iterator.hasNext();) {
            Entry<String, MContactPerson> entry = iterator.next();

            // Matches "@name" on the first occurrence only. The span reaches one character past
            // the name, which is assumed to be a trailing separator, when the text has one.
            String key = "@" + entry.getValue().getpName();
            if (text.contains(key)) {
                int index = text.indexOf(key);
                if (index != -1) {
                    spannableString.setSpan(new NoLineClickSpan(context) {
                        @Override
                        public void processHyperLinkClick () {
                        }

                    }, index, Math.min(index + key.length() + 1, text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    /**
     * Renders text as a blue 16sp TextView bitmap and wraps it in an ImageSpan, leaving placement
     * to the caller.
     */
    public static ImageSpan getImageSpan (Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(16f);
        textView.setTextColor(Color.BLUE);
        Bitmap b = ViewUtil.convertViewToBitmap(textView);
        return new ImageSpan(context, b);
    }

    /**
     * Expects text to start with tagName. It puts a click span and a chip image over the first
     * tagName.length() characters, and does nothing for a blank tag. A click marks the feed read,
     * then opens an intent with the tag name through IntentUtil, under "shareInfo".
     */
    public static void setTagSpannable (SpannableString text, Context context, final MFeed feed, final String tagName) {
        if (StringUtil.isNotBlank(tagName)) {
            TextView textView = new TextView(context);
            textView.setText(tagName);
            textView.setTextSize(13.5f);
            textView.setTextColor(context.getResources().getColor(R.color.color_1270b3));
            textView.setBackgroundResource(R.drawable.topic_bg);
            textView.setIncludeFontPadding(false);
            final Bitmap bitmap = ViewUtil.convertViewToBitmap(textView);
            // A new BitmapDrawable is built from the one captured bitmap each time the span asks
            // for its drawable.
            DynamicDrawableSpan span = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
                @Override
                public Drawable getDrawable () {
                    Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    return drawable;
                }
            };
            text.setSpan(new NoLineClickSpan(context, feed) {
                @Override
                public void processHyperLinkClick () {
                    super.processHyperLinkClick();
                    Intent intent = new Intent();
                    intent.putExtra("tagName", tagName);
                    IntentUtil.openIntent(context, intent, "shareInfo");
                }
            }, 0, tagName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(span, 0, tagName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

}
