/*
 * Plain holder of one notification row's child views, grouped by kind: comment, receipt, request,
 * follow, system, service push and a second system layout. It has no methods; every field is
 * public and stays null until the code that builds the row assigns it.
 */
package com.cydetia.view.main.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MTextView;

/**
 * Child views of one notification row (adapter_notification), one section per kind; filled by
 * NotificationSetupUtils.buildView and kept as the row's tag.
 */
public class NotificationViewHolder {

	// 评论
	public RelativeLayout comment_rl;
	public ImageView comment_user_head;
	public TextView comment_user_name;
	public TextView comment_user_time;
	public TextView comment_status;
	public TextView comment_summary;

	// 回执
	public RelativeLayout booking_rl;
	public ImageView booking_user_head;
	public TextView booking_user_name;
	public TextView booking_user_time;
	public TextView booking_summary;

	// 请求
	public RelativeLayout request_rl;
	public ImageView request_user_head;
	public TextView request_user_name;
	public TextView request_user_time;
	public TextView request_status;
	public TextView request_summary;
	public TextView button_refuse;
	public TextView button_stop;
	public TextView button_agree;
	public RelativeLayout dealed;
	public ImageView icon_agree;
	public TextView deal_msg;
	public RelativeLayout no_dealed;

	// 关注
	public RelativeLayout follow_rl;
	public TextView follow_msg;
	public TextView follow_time;

	// 系统
	public RelativeLayout system_rl;
	/**
	 * The system and service sections use IconView for their icons, unlike the ImageView heads of
	 * the person sections.
	 */
	public IconView system_head;
	public TextView system_notice;
	public TextView system_time;
	public TextView system_msg;
	public TextView system_url;

	// service 推送
	public RelativeLayout service_rl;
	public IconView service_icon;
	public TextView service_title;
	public TextView service_time;
	/**
	 * service_summary is declared as MTextView, while the other summaries are plain TextView.
	 */
	public MTextView service_summary;

	/**
	 * A further system section with its own head, notice, time, main, message and url fields, kept
	 * apart from system_rl.
	 */
	public RelativeLayout new_system_rl;
	public IconView new_system_head;
	public TextView new_system_notice;
	public TextView new_system_time;
	public TextView new_system_main;
	public TextView new_system_msg;
	public TextView new_system_url;

}
