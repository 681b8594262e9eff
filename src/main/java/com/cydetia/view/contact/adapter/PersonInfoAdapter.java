/*
 * Shows a person's profile as list rows, each built from an MPersonComplete. A row holds an
 * optional business card block with tappable email, phone, mobile, SMS and website entries. It
 * also holds a basic info block with name, sex, birth date and introduction and, for the user's
 * own profile, a link that opens more information in a WebActivity. getView inflates a fresh
 * view_person_info_all row on every call and fills it through getCard and getBasic, which each
 * inflate their own sub-layout. isMe decides whether empty basic fields stay visible and whether
 * the more link can appear.
 */
package com.cydetia.view.contact.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<MPersonComplete> mInfos;
    /**
     * True when the profile shown is the current user's own; this keeps empty basic fields visible
     * and allows the more link.
     */
    boolean isMe = false;

    /**
     * The list is stored by reference, not copied.
     */
    public PersonInfoAdapter(Context mContext, ArrayList<MPersonComplete> mInfos, boolean isMe) {
        this.mContext = mContext;
        this.mInfos = mInfos;
        this.isMe = isMe;
    }

    /**
     * Used only as a local bundle of views inside one getView call; it is never stored as a tag.
     */
    class ViewHolder {

        LinearLayout person_basic_info;
        LinearLayout person_info_cards;
        TextView tv_more;
        RelativeLayout rl_more;
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // init data
        MPersonComplete mPerson = mInfos.get(position);

        // The passed convertView is discarded and a fresh row is inflated each time, so the
        // addView calls below always start from empty containers and never stack on children from
        // an earlier row.
        convertView = View.inflate(mContext, R.layout.view_person_info_all, null);
        ViewHolder holder = new ViewHolder();
        holder.person_info_cards = (LinearLayout) convertView.findViewById(R.id.person_info_cards);

        // 该用户添加工作信息
        MPersonCard card = mPerson.getCard();
        // With no card, the card container is hidden; with one, a single card view from getCard is
        // added.
        if (card != null) {
            holder.person_info_cards.setVisibility(View.VISIBLE);
            View view = getCard(mContext, card);
            holder.person_info_cards.addView(view);
        } else {
            holder.person_info_cards.setVisibility(View.GONE);
        }

        holder.person_basic_info = (LinearLayout) convertView.findViewById(R.id.person_basic_info);
        holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
        holder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
        holder.tv_more.setText(mContext.getResources().getString(R.string.btn_info_more));
        holder.tv_more.setTextColor(mContext.getResources().getColor(R.color.color_3268b8));
        // The more link appears only for the own profile when getFilledCol() equals 1; comparing
        // with Integer.equals makes a null value take the hidden branch instead of failing on
        // unboxing.
        if (isMe && new Integer(1).equals(mPerson.getCount().getFilledCol())) {
            //确定是自己
            holder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
            holder.rl_more.setVisibility(View.VISIBLE);
            holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            holder.tv_more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    // The query URL is built from the cached value stored under "ColInfoFormID_"
                    // plus the cached community ID, so it depends on those cache entries having
                    // been written earlier.
                    intent.putExtra("web_url", Configuration.getQueryInformationUrl(mContext, DJCacheUtil.read("ColInfoFormID_" + DJCacheUtil.readCommunityID())));
                    intent.putExtra("category", 15);
                    intent.putExtra("title", mContext.getResources().getString(R.string.title_see_more));
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.rl_more.setVisibility(View.GONE);
        }
        // 基本信息
        MPersonBasic mBasic = mPerson.getPerson().getPersonBasic();
        if (mBasic != null) {
            // 添加基本信息
            View view = getBasic(mContext, mBasic);
            // A null from getBasic means none of the four fields had data, so the no-info notice
            // is shown instead.
            if (view == null) {
                // 无基本信息
                View vNotification = View.inflate(mContext, R.layout.view_notification, null);
                TextView messageTV = (TextView) vNotification.findViewById(R.id.messageTV);
                messageTV.setText(mContext.getResources().getString(R.string.person_no_info));
                holder.person_basic_info.setVisibility(View.VISIBLE);
                holder.person_basic_info.addView(vNotification);
            } else {
                holder.person_basic_info.addView(view);
            }
        } else {
            // 无基本信息
            View vNotification = View.inflate(mContext, R.layout.view_notification, null);
            TextView messageTV = (TextView) vNotification.findViewById(R.id.messageTV);
            messageTV.setText(mContext.getResources().getString(R.string.person_no_info));
            holder.person_basic_info.setVisibility(View.VISIBLE);
            holder.person_basic_info.addView(vNotification);
        }
        return convertView;
    }

    /**
     * Fills the basic info sub-layout field by field: a field with data is shown and sets
     * isHasInfo, and an empty field is hidden only when isMe is false. It returns null when no
     * field had data, even for the own profile, where the empty rows would otherwise have stayed
     * visible. For example, a person with only sex set to 1 yields a view whose sex row reads
     * male; the other rows are hidden for others and left visible for the user.
     */
    private View getBasic(Context mContext, final MPersonBasic mBasic) {
        // 添加基本信息
        View vBasic = View.inflate(mContext, R.layout.view_person_basic, null);
        boolean isHasInfo = false;

        LinearLayout user_name_ll = (LinearLayout) vBasic
                .findViewById(R.id.user_name_ll);
        // 姓名
        TextView user_name = (TextView) vBasic.findViewById(R.id.user_name);
        if (!StringUtil.isEmpty(mBasic.getpName())) {
            isHasInfo = true;
            user_name_ll.setVisibility(View.VISIBLE);
            user_name.setText(mBasic.getpName());
        } else {
            if (!isMe) {
                user_name_ll.setVisibility(View.GONE);
            }
        }

        LinearLayout user_sex_ll = (LinearLayout) vBasic
                .findViewById(R.id.user_sex_ll);

        // 性别
        TextView user_sex = (TextView) vBasic.findViewById(R.id.user_sex);
        if (mBasic.getSex() != null) {
            isHasInfo = true;
            user_sex_ll.setVisibility(View.VISIBLE);
            // Sex 1 selects the male string; any other non-null value selects the female string.
            if (mBasic.getSex() == 1) {
                // 男
                user_sex.setText(mContext.getResources().getString(R.string.person_male));
            } else {
                // 女
                user_sex.setText(mContext.getResources().getString(R.string.person_femail));
            }
        } else {
            if (!isMe) {
                user_sex_ll.setVisibility(View.GONE);
            }
        }

        // 出生日期
        LinearLayout user_birthday_ll = (LinearLayout) vBasic
                .findViewById(R.id.user_birthday_ll);
        TextView user_birthday = (TextView) vBasic
                .findViewById(R.id.user_birthday);
        if (!StringUtil.isEmpty(mBasic.getBirth())) {
            isHasInfo = true;
            user_birthday_ll.setVisibility(View.VISIBLE);
            // Only the text before the first space is shown, so a value "X Y" appears as "X"; a
            // value with no space is shown whole.
            user_birthday.setText(mBasic.getBirth().split(" ")[0]);
        } else {
            if (!isMe) {
                user_birthday_ll.setVisibility(View.GONE);
            }
        }

        // 个人简介
        LinearLayout user_intro_ll = (LinearLayout) vBasic
                .findViewById(R.id.user_intro_ll);
        TextView user_intro = (TextView) vBasic.findViewById(R.id.user_intro);
        if (!StringUtil.isEmpty(mBasic.getDesc())) {
            isHasInfo = true;
            user_intro_ll.setVisibility(View.VISIBLE);
            user_intro.setText(mBasic.getDesc());
        } else {
            if (!isMe) {
                user_intro_ll.setVisibility(View.GONE);
            }
        }
        if (isHasInfo) {
            return vBasic;
        } else {
            return null;
        }
    }

    /**
     * Builds the business card view: each field is hidden when empty, and otherwise shown with its
     * text. Email, phone, mobile, SMS and website entries also get click handlers that read the
     * card when tapped. The view is returned even when every field is hidden.
     */
    @SuppressWarnings("deprecation")
    private View getCard(Context mContext, final MPersonCard card) {
        // 名片信息
        View vCard = View.inflate(mContext, R.layout.view_person_card, null);

        // logo
        ImageView community_icon = (ImageView) vCard
                .findViewById(R.id.community_icon);

        // 企业名称
        TextView community_name = (TextView) vCard
                .findViewById(R.id.community_name);

        // 当前用户职位
        TextView person_pos = (TextView) vCard.findViewById(R.id.person_pos);

        // 所在部门
        TextView person_dept = (TextView) vCard.findViewById(R.id.person_dept);

        // （公司）邮箱
        TextView person_email = (TextView) vCard
                .findViewById(R.id.person_email);

        // 电子电话
        TextView person_tel = (TextView) vCard.findViewById(R.id.person_tel);

        // 移动电话
        final TextView person_mobile = (TextView) vCard
                .findViewById(R.id.person_mobile);
        // 个人名片发送短信
        TextView card_send_msg = (TextView) vCard
                .findViewById(R.id.card_send_msg);

        // 公司地址
        TextView person_address = (TextView) vCard
                .findViewById(R.id.person_address);

        // 公司网址
        TextView community_net = (TextView) vCard
                .findViewById(R.id.community_net);

        // 企业名称
        if (StringUtil.isEmpty(card.getCompany())) {
            community_name.setVisibility(View.GONE);
        } else {
            community_name.setVisibility(View.VISIBLE);
            community_name.setText(card.getCompany());
        }

        // 当前用户职位
        if (StringUtil.isEmpty(card.getPos())) {
            person_pos.setVisibility(View.GONE);
        } else {
            person_pos.setVisibility(View.VISIBLE);
            person_pos.setText(card.getPos());
        }

        // 所在部门
        if (StringUtil.isEmpty(card.getDep())) {
            person_dept.setVisibility(View.GONE);
        } else {
            person_dept.setVisibility(View.VISIBLE);
            person_dept.setText(card.getDep());
        }

        // 电子信箱
        if (StringUtil.isEmpty(card.getEmail())) {
            person_email.setVisibility(View.GONE);
        } else {
            person_email.setVisibility(View.VISIBLE);
            person_email.setText(card.getEmail());
            person_email.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The address goes in EXTRA_EMAIL as a one-element array, and the send is
                    // routed through a chooser titled with person_email_choose.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{card.getEmail()});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.setType("*/*");
                    // This second setType replaces the first, so the intent carries the type
                    // plain/text.
                    intent.setType("plain/text");
                    mContext.startActivity(Intent.createChooser(intent,
                            mContext.getResources().getString(R.string.person_email_choose)));
                }
            });
        }

        // 电话
        if (StringUtil.isEmpty(card.getPhone())) {
            person_tel.setVisibility(View.GONE);
        } else {
            person_tel.setVisibility(View.VISIBLE);
            person_tel.setText(card.getPhone());
            person_tel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 检查权限
                    PermissionUtil.verifyCallPhonePermission((Activity) mContext);

                    Intent intent = new Intent(
                            Intent.ACTION_CALL, Uri.parse("tel:"
                            + card.getPhone()));

                    // If CALL_PHONE is not yet granted, the tap ends after the permission request
                    // without dialing; the user has to tap again once it is granted.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mContext.startActivity(intent);
                }
            });
        }

        // 手机
        if (StringUtil.isEmpty(card.getMobile())) {
            person_mobile.setVisibility(View.GONE);
            card_send_msg.setVisibility(View.GONE);
        } else {
            person_mobile.setVisibility(View.VISIBLE);
            card_send_msg.setVisibility(View.VISIBLE);
            person_mobile.setText(card.getMobile());
            person_mobile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 检查权限
                    PermissionUtil.verifyCallPhonePermission((Activity) mContext);

                    Intent intent = new Intent(
                            Intent.ACTION_CALL, Uri.parse("tel:"
                            + card.getMobile()));
                    // The same permission check as the phone entry: without CALL_PHONE the tap
                    // only requests it and does not dial.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mContext.startActivity(intent);
                }
            });
            // The SMS target is read from the mobile TextView, which holds card.getMobile(), and
            // opened with the smsto scheme and an empty body.
            card_send_msg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("smsto:"
                            + person_mobile.getText().toString());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", "");
                    mContext.startActivity(intent);
                }
            });
        }

        // 地址
        if (StringUtil.isEmpty(card.getAddr())) {
            person_address.setVisibility(View.GONE);
        } else {
            person_address.setVisibility(View.VISIBLE);
            person_address.setText(card.getAddr());
        }

        // 公司网址
        if (StringUtil.isEmpty(card.getWeb())) {
            community_net.setVisibility(View.GONE);
        } else {
            community_net.setVisibility(View.VISIBLE);
            community_net.setText(card.getWeb());
            community_net.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 进入网页界面
                    Intent intent = new Intent(mContext, WebActivity.class);

                    if (card.getWeb().startsWith("http://") || card.getWeb().startsWith("https://")) {
                        intent.putExtra("web_url", card.getWeb());
                    } else {
                        intent.putExtra("web_url", "http://" + card.getWeb());
                    }

                    mContext.startActivity(intent);
                }
            });
        }

        return vCard;
    }
}
