package com.cydetia.view.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.ui.NotificationFragment;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.util.PhoneUtil;
import com.drarenor.img.cloud.alibaba.R;

/**
 * Message tab with a switch between messages and notifications. When the message system is turned
 * off, only the notification list and a plain title are shown.
 */
public class MessageFragment extends BaseFragment {

	public View top_bar;
	// 最新消息
	private TextView topbar_title;

	// 切换两个按钮
	private View ll_all_message;

	// 切换两个按钮的数量View
	private View numberRL;
	private View notifyRL;
	
	private TextView tv_unread_message;
	private TextView tv_unread_notify;

	// 最新消息按钮
	private Button bt_message;

	// 通知按钮
	private Button bt_notify;

	// 记录类型 区分消息还是通知
	private String notifytype;

	// 消息更新广播
	private MessageReceiver messageReceiver;
	
	private boolean isMessage = false;

	private NotificationFragment notificationFragment;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		messageReceiver = new MessageReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("notification");
		// The receiver is registered here and unregistered in onDestroy; the same "notification"
		// broadcast is sent by this fragment after marking notifications read, which refreshes the
		// unread count.
		mContext.registerReceiver(messageReceiver, intentFilter);

	}

	@Override
	protected void findView() {

		top_bar = findViewById(R.id.top_bar);
		
		numberRL = findViewById(R.id.numberRL);
		notifyRL = findViewById(R.id.notifyRL);
		ll_all_message = findViewById(R.id.ll_all_message);

		topbar_title = (TextView) findViewById(R.id.topbar_title);

		bt_message = (Button) findViewById(R.id.bt_message);

		bt_notify = (Button) findViewById(R.id.bt_notify);
		
		tv_unread_message = (TextView) findViewById(R.id.tv_unread_message);
		tv_unread_notify = (TextView) findViewById(R.id.tv_unread_notify);
		
	}

	@Override
	protected void setListener() {

		bt_message.setOnClickListener(this);
		bt_notify.setOnClickListener(this);

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_message:
			
			isMessage = true;
			
			chgPlazaOrFeedDisplay(true);

			bt_message.setTextColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
			
			break;

		case R.id.bt_notify:

			// 未读置已读
			NotificationDao notificationDao = new NotificationDao(mContext);

			// Marks all SYSTEM notifications in the current community as read before the
			// notification list is shown and the count broadcast goes out.
			notificationDao.setReadBySourceType(DJCacheUtil.readCommunityID(), "SYSTEM", null, null);
			
			isMessage = false;
			
			chgPlazaOrFeedDisplay(true);

			Intent intent2 = new Intent();
			intent2.setAction("notification");
			mContext.sendBroadcast(intent2);

			bt_notify.setTextColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));

			break;

		}
	}

	@Override
	protected void processLogic() {
	
		// 设置标题
		setTitle(null);
		
		NotificationDao notificationDao = new NotificationDao(mContext);
		
		notificationDao.setReadBySourceType(DJCacheUtil.readCommunityID(), "SYSTEM", null, null);

		chgPlazaOrFeedDisplay(true);

		Intent intent2 = new Intent();
		intent2.setAction("notification");
		mContext.sendBroadcast(intent2);
		
		// 是否支持消息系统
		Configuration.isSupport(mContext, R.string.im_switch);
		
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_message;
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		switchTopTheme();
		topbar_title.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
		bt_notify.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
		bt_message.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
		setSwitchButtonColor();
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		switchTopTheme();
	}

	/**
	 * Description: 切换皮肤的top
	 */
	private void switchTopTheme() {

		// top_bar
		addCustomViews(new CustomView(top_bar, 0, ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue)));

		if (Configuration.isSupport(mContext, R.string.im_switch) && isMessage) {

			bt_message.setTextColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));

		} else {
			
			bt_notify.setTextColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));

		}

	}

	/**
	 * Description: 切换 最新消息 与 公告
	 * 
	 * @param isDefault
	 */
	private void chgPlazaOrFeedDisplay(boolean isDefault) {
		
		// 在消息模块跳转到通知
		if (mApplication.getData() != null) {
			// A pending "from" = 1 jump carries the notification category. The shared data is
			// cleared after reading so the jump is applied only once.
			if (1 == mApplication.getData().getIntExtra("from", 0)) {
				notifytype = mApplication.getData().getStringExtra("notifytype");
			}
			mApplication.setData(null);
		}
		
		// Calls with isDefault false, from onStart and onHiddenChanged, change the display only
		// when a pending jump category exists.
		if (isDefault || notifytype != null) {

			if (notifytype != null) {
				isMessage = false;
			}
			
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();

			// 是否支持消息系统，有可能服务端关掉消息系统，这样公告就需要单独显示在这
			if (!Configuration.isSupport(mContext, R.string.im_switch) || !isMessage) {
				
				numberRL.setVisibility(View.INVISIBLE);
				// 隐藏切换的最新消息和通知，显示title
				if (!Configuration.isSupport(mContext, R.string.im_switch)) {
					
					topbar_title.setVisibility(View.VISIBLE);
					ll_all_message.setVisibility(View.GONE);
					
				} else {
					
					topbar_title.setVisibility(View.GONE);
					notifyRL.setVisibility(View.VISIBLE);
					
					chgTopButtonStyle(bt_notify, bt_message);
				}
				
				// 每次切换fg的时候都会判断
				if (notificationFragment == null) {
					notificationFragment = new NotificationFragment();

					Bundle bundle = new Bundle();
					bundle.putString("notifytype", notifytype);
					notificationFragment.setArguments(bundle);

					fragmentTransaction.add(R.id.contentFL, notificationFragment,
							"notification");
				} else {
					if (notifytype != null) {
						if ("2".equals(notifytype)) {
							notificationFragment.switchCategory(3, false);
						} else if ("3".equals(notifytype)) {
							notificationFragment.switchCategory(4, false);
						}

					}
				}
				notifytype = null;

				fragmentTransaction.show(notificationFragment);
			}

			// Commits even after state is saved, because this also runs from onStart and broadcast
			// paths.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Description: Button的切换实现
	 * 
	 * @param left
	 * @param right
	 */
	public void chgTopButtonStyle(Button left, Button right) {
		left.setSelected(true);
		left.setTextColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
		right.setSelected(false);
		right.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));

	}

	/**
	 * Description: 初始化公告数量
	 */
	private void initNotificationNum() {
		
		NotificationDao notificationDao = new NotificationDao(mContext);
		
		Integer unreadNum = notificationDao.findUnReadCount(DJCacheUtil.readCommunityID());
		
		if (unreadNum > 0) {
			
			tv_unread_notify.setVisibility(View.VISIBLE);
			
			// Counts above 99 are shown as "n" to fit the badge.
			if (unreadNum > 99) {
				tv_unread_notify.setText("n");
			} else {
				tv_unread_notify.setText(unreadNum + "");
			}
			
		} else {

			tv_unread_notify.setVisibility(View.INVISIBLE);
		}

	}
	
	@Override
	public void onDestroy() {
		if (messageReceiver != null) {
			mContext.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {

		chgPlazaOrFeedDisplay(false);

		super.onStart();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			chgPlazaOrFeedDisplay(false);
			setTitle(null);
			refreshTheme();
		}
		
		super.onHiddenChanged(hidden);
	}

	@Override
	public void setTitle(String title) {

		topbar_title.setText(ConfigManager.getTitleWithCode(mContext, "header.bottomMenu.workQ"));

	}

	@Override
	public void onForceRefresh() {
		if (!isMessage) {
			// notificationFragment is created only by chgPlazaOrFeedDisplay, so this throws if a
			// refresh arrives before the first display.
			notificationFragment.onForceRefresh();
		}
		super.onForceRefresh();
	}
	
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("notification".equals(intent.getAction())) {
				initNotificationNum();
			}
		}
	}
	
	/***
	 * Description: 设置标题栏padding，状态栏沉浸顶层
	 */
	@Override
	public void setTitleBarPadding() {
		if (mContext instanceof BaseActivity) {
			int height = ((BaseActivity)mContext).getStatusBarHeight();
			
			top_bar.setPadding(0, height, 0, 0);
			
			ViewGroup.LayoutParams layoutParams = top_bar.getLayoutParams();
			if(layoutParams != null){
				// Adds the status bar height minus 10 to the bar height. Each call adds it again.
				layoutParams.height += (height - 10);
			}
		}
	}
	
	/**
	 * Description: 两个按钮的背景样式
	 */
	private void setSwitchButtonColor() {
		
		GradientDrawable shapeback = new GradientDrawable();
		shapeback.setShape(GradientDrawable.RECTANGLE);
		//设置背景颜色
		shapeback.setColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
		//设置圆角
		shapeback.setCornerRadius(PhoneUtil.dip2px(mContext, 18));
		
		ll_all_message.setBackground(shapeback);
		
		StateListDrawable stateListDrawableLeft = new StateListDrawable();

		GradientDrawable leftPressed = new GradientDrawable();
		leftPressed.setShape(GradientDrawable.RECTANGLE);
		leftPressed.setColor(Color.TRANSPARENT);

		// Corner radii are four x/y pairs, in order top-left, top-right, bottom-right,
		// bottom-left, so this rounds only the right side; the notify button below rounds only the
		// left.
		leftPressed.setCornerRadii(new float[] { 0, 0, PhoneUtil.dip2px(mContext, 15), PhoneUtil.dip2px(mContext, 15),
				PhoneUtil.dip2px(mContext, 15), PhoneUtil.dip2px(mContext, 15), 0, 0 });

		GradientDrawable leftUnPressed = new GradientDrawable();
		leftUnPressed.setShape(GradientDrawable.RECTANGLE);
		leftUnPressed.setColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.color_white));
		
		leftUnPressed.setCornerRadii(new float[] { 0, 0, PhoneUtil.dip2px(mContext, 15), PhoneUtil.dip2px(mContext, 15),
				PhoneUtil.dip2px(mContext, 15), PhoneUtil.dip2px(mContext, 15), 0, 0 });
		
		// The selected state must be added before the empty state set, since StateListDrawable
		// uses the first state that matches.
		stateListDrawableLeft.addState(new int[] { android.R.attr.state_selected }, leftPressed);
		stateListDrawableLeft.addState(new int[] {}, leftUnPressed);
		bt_message.setBackground(stateListDrawableLeft);

		StateListDrawable stateListDrawableRight = new StateListDrawable();

		GradientDrawable rightPressed = new GradientDrawable();
		rightPressed.setShape(GradientDrawable.RECTANGLE);
		rightPressed.setColor(Color.TRANSPARENT);
		rightPressed.setCornerRadii(new float[] { PhoneUtil.dip2px(mContext, 15), PhoneUtil.dip2px(mContext, 15), 0, 0, 0, 0,
				PhoneUtil.dip2px(mContext, 15), PhoneUtil.dip2px(mContext, 15) });

		GradientDrawable rightUnPressed = new GradientDrawable();
		rightUnPressed.setShape(GradientDrawable.RECTANGLE);
		rightUnPressed.setColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.color_white));
		
		rightUnPressed.setCornerRadii(new float[] { PhoneUtil.dip2px(mContext, 15), PhoneUtil.dip2px(mContext, 15), 0, 0, 0,
				0, PhoneUtil.dip2px(mContext, 15), PhoneUtil.dip2px(mContext, 15) });
		
		stateListDrawableRight.addState(new int[] { android.R.attr.state_selected }, rightPressed);
		stateListDrawableRight.addState(new int[] {}, rightUnPressed);
		bt_notify.setBackground(stateListDrawableRight);
		
	}
	
	
	@Override
	public String getPageID() {
		return "Im";
	}
}
