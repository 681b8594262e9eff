/*
 * Supplies the rows of a list of pending uploads: each UploadBean becomes one recycled row showing
 * a type label, a time, the content and a status icon with text. A single Gson instance parses the
 * bean's messageJson into a feed or comment wrapper, chosen by messageType. messageStatus then
 * picks the icon and status text. When the context is a SendingActivity, drawing a status 1 row
 * turns list clicks off in that activity and drawing a status 2 row turns them on, so the click
 * state follows the last row drawn with one of those statuses.
 */
package com.cydetia.view.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.setting.ui.SendingActivity;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

/**
 * 数据上传组件适配器类
 * @类名称 UploadAdapter
 */
public class UploadAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is stored as given, not copied, so getCount and getItem see any later
     * changes to it.
     */
    private List<UploadBean> mUploadBeanList;
    private Gson gson;

    public UploadAdapter(Context context, List<UploadBean> uploadBeanList) {
        mContext = context;
        mUploadBeanList = uploadBeanList;
        gson = new Gson();
    }

    @Override
    public int getCount() {
        return mUploadBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUploadBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is kept in the view's tag, so findViewById runs only when a row view is first
        // inflated and not on each reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_upload, null);
            holder.upload_message_type = (TextView) convertView.findViewById(R.id.upload_message_type);
            holder.upload_message_time = (TextView) convertView.findViewById(R.id.upload_message_time);
            holder.upload_content = (TextView) convertView.findViewById(R.id.upload_content);
            holder.upload_message_ll = (TextView) convertView.findViewById(R.id.upload_message_ll);
            holder.upload_message_image = (ImageView) convertView.findViewById(R.id.upload_message_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UploadBean uploadBean = mUploadBeanList.get(position);
        // messageTime must be a decimal millisecond count, since Long.parseLong throws on any
        // other text; the current time and this time both go to DateUtil.getDateFot.
        if (!StringUtil.isEmpty(uploadBean.messageTime)) {
            holder.upload_message_time.setText(DateUtil.getDateFot(new Date(), new Date(Long.parseLong(uploadBean.messageTime))));
        } else {
            holder.upload_message_time.setText("");
        }

        if ("0".equals(uploadBean.messageType)) {
            // messageJson must hold a JSON object, because the parsed bean is dereferenced on the
            // next line without a null check.
            UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
            MFeed feed = uploadFeedBean.feed;

            if (feed != null) {
                // A feed with no forwarded feed id gets the message label; any other feed gets the
                // forward label.
                if (StringUtil.isEmpty(feed.getFeedIDFwd())) {
                    //1、信息
                    holder.upload_message_type.setText(mContext.getResources().getString(R.string.btn_msg));
                } else {
                    //2、转发
                    holder.upload_message_type.setText(mContext.getResources().getString(R.string.btn_forward));
                }

                // An infoType of "13" shows only the title from getText(), or clears the content
                // when getText() is null; every other type shows the feed content through
                // SpannableUtil.
                if ("13".equals(feed.getInfoType())) {
                    //表单显示标题
                    if (feed.getText() != null) {
                        holder.upload_content.setText(feed.getText().getTitle());
                    } else {
                        holder.upload_content.setText(null);
                    }
                } else {
                    //无表单显示动态内容
                    holder.upload_content.setText(SpannableUtil.getSpannableString(mContext, feed.getContent()));
                }
            } else {
                holder.upload_content.setText(null);
            }

        } else if ("1".equals(uploadBean.messageType)) {
            //3、推荐
            UploadCommentBean uploadCommentBean = gson.fromJson(uploadBean.messageJson, UploadCommentBean.class);
            MComment comment = uploadCommentBean.comment;

            if (comment != null) {
                holder.upload_message_type.setText(mContext.getResources().getString(R.string.btn_recommend));
                holder.upload_content.setText(SpannableUtil.getSpannableString(mContext, comment.getMessage()));
            }
        } else if ("2".equals(uploadBean.messageType)) {
            //4、分享
            UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
            MFeed feed = uploadFeedBean.feed;
            if (feed != null) {
                holder.upload_message_type.setText(mContext.getResources().getString(R.string.btn_share));
                holder.upload_content.setText(SpannableUtil.getSpannableString(mContext, feed.getContent()));
            }
        } else {
            // An unknown messageType clears both the label and the content, so a reused row shows
            // nothing stale there.
            holder.upload_message_type.setText("");
            holder.upload_content.setText("");
        }

        // Status 0 and any unlisted value leave the icon and status text as the reused view last
        // had them; 1 shows the success icon with the sending text; 2 shows the error icon with
        // the failed text.
        switch (uploadBean.messageStatus) {
        case 0:
            break;
        case 1:
            holder.upload_message_image.setImageResource(R.drawable.upload_success_icon);
            holder.upload_message_ll.setText(mContext.getResources().getString(R.string.processing_sending));
            if (mContext instanceof SendingActivity) {
                ((SendingActivity) mContext).cancelListViewClick();
            }
            break;
        case 2:
            holder.upload_message_image.setImageResource(R.drawable.upload_error_icon);
            holder.upload_message_ll.setText(mContext.getResources().getString(R.string.upload_send_failed));
            if (mContext instanceof SendingActivity) {
                ((SendingActivity) mContext).addListViewClick();
            }
            break;
        default:
            break;
        }

        return convertView;
    }

    /**
     * 控件的缓存类
     * @类名称 ViewHolder
     */
    private class ViewHolder {

        TextView upload_message_type;
        TextView upload_message_time;
        TextView upload_content;
        TextView upload_message_ll;
        ImageView upload_message_image;
    }
}
