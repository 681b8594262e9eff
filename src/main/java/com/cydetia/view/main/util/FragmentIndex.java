/*
 * Maps a route string from menus and links to the fragment class that shows it, and builds an
 * instance of that class. getFragment asks getFragmentClass for the class and creates it by
 * reflection through its no-argument constructor, so every mapped class needs an accessible
 * no-argument constructor. getFragmentClass compares the route case-insensitively against a fixed
 * chain of literals. The tests run top to bottom, the first match wins, and anything unmatched
 * resolves to NotSupportFragment.
 */
package com.cydetia.view.main.util;

import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.app.ui.AppPrevFragment;
import com.cydetia.view.app.ui.AppSubFragment;
import com.cydetia.view.app.ui.GroupSignInListFragment;
import com.cydetia.view.app.ui.ThemeFragment;
import com.cydetia.view.contact.ui.AllContactFragment;
import com.cydetia.view.contact.ui.AllGroupFragment;
import com.cydetia.view.contact.ui.ContactFragment;
import com.cydetia.view.contact.ui.MyGroupFragment;
import com.cydetia.view.feed.ui.DynamicFragment;
import com.cydetia.view.feed.ui.FeedDetailFrament;
import com.cydetia.view.feed.ui.FeedFragment;
import com.cydetia.view.feed.ui.PlazaFragment;
import com.cydetia.view.feed.ui.PushDetailFragment;
import com.cydetia.view.im.ui.MessageFragment;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.ui.LoadingFragment;
import com.cydetia.view.main.ui.NotSupportFragment;
import com.cydetia.view.me.ui.MyPushFeedFragment;
import com.cydetia.view.me.ui.PersonFragment;
import com.cydetia.view.other.component.webview.ui.WebParentFragment;

public class FragmentIndex {
	/**
	 * There are three outcomes: a new instance of the mapped class, null, or a NotSupportFragment.
	 * Null comes when the route maps to no fragment, which is the "phone" and "sm.menu.signon"
	 * entries. NotSupportFragment comes when instantiation throws, because the default set before
	 * the try is kept after the exception is logged. Callers must therefore handle null.
	 */
	public static BaseFragment getFragment(String route) {

		BaseFragment fragment = new NotSupportFragment();

		try {
			Class clazz = getFragmentClass(route);
			if (clazz == null) {
				return null;
			}
			// Reflection needs an accessible no-argument constructor. A constructor failure, or a
			// class that is not a BaseFragment (ClassCastException), is caught below.
			fragment = (BaseFragment) clazz.newInstance();
		} catch (Exception e) {
			Logger.E(FragmentIndex.class.getSimpleName(), e);
		}

		return fragment;

	}

	/**
	 * Never returns null for an unknown route, because the final else gives
	 * NotSupportFragment.class. Each test calls equalsIgnoreCase on the literal, so a null route
	 * passes through every test without throwing until it reaches the explicit route == null check
	 * in the ThemeFragment group.
	 */
	public static Class<? extends BaseFragment> getFragmentClass(String route) {

		if ("header.bottomMenu.topicPreset".equalsIgnoreCase(route)) {// 预设

			return AppPrevFragment.class;

		} else if ("header.bottomMenu.presonCenter".equalsIgnoreCase(route)) {// 动态

			return DynamicFragment.class;

		} else if ("header.bottomMenu.workQ".equalsIgnoreCase(route)) {// 消息

			return MessageFragment.class;

		} else if ("header.bottomMenu.atMe".equalsIgnoreCase(route)) {// 我

			return PersonFragment.class;

		} else if ("contact".equalsIgnoreCase(route)
				|| "sm.menu.addressbook".equalsIgnoreCase(route)) {// 通讯录

			return ContactFragment.class;

		} else if ("feedDetail".equalsIgnoreCase(route)) {// 动态详情 or 广场详情

			return FeedDetailFrament.class;

		} else if ("pushDetail".equalsIgnoreCase(route)) {// 推送信息 之 动态详情 or 广场详情

			return PushDetailFragment.class;

		} else if ("header.bottomMenu.allFeed".equalsIgnoreCase(route)) {// 最新动态

			return FeedFragment.class;

		} else if ("header.bottomMenu.hotFeed".equalsIgnoreCase(route)) {// 广场

			return PlazaFragment.class;

		} else if ("sm.menu.group".equalsIgnoreCase(route)) {// 我的群组

			return MyGroupFragment.class;

		} else if ("phone".equalsIgnoreCase(route)) {// 打电话

			// This and the "sm.menu.signon" branch are the only null returns, and they make
			// getFragment return null rather than a placeholder page.
			return null;

		} else if ("sm.menu.signon".equalsIgnoreCase(route)) {// 签到

			return null;

		} else if ("sm.menu.signon.checkout".equalsIgnoreCase(route)) {// 群签到

			return GroupSignInListFragment.class;

		} else if ("shareInfo".equalsIgnoreCase(route) || route == null
				|| "sm.menu.blog".equalsIgnoreCase(route)// 写日志
				|| "sm.menu.richtext".equalsIgnoreCase(route)// 写图文
				|| "sm.menu.mobile.record".equalsIgnoreCase(route)// 录音
				|| "sm.menu.mobile.photograph".equalsIgnoreCase(route)// 照相
				|| "sm.menu.mobile.location".equalsIgnoreCase(route)// 上传地址
				|| "common_iconLeft26_form".equalsIgnoreCase(route)
				|| "common_iconleft26_form.formApp".equalsIgnoreCase(route)
				|| "sm.menu.mobile.outside.attendance".equalsIgnoreCase(route)) {

			// A null route ends here, e.g. getFragmentClass(null) returns ThemeFragment.class, as
			// do the compose, record, photo, location and form entry routes listed above.
			return ThemeFragment.class;

		} else if ("web".equalsIgnoreCase(route) // 直接在webview中打开
				|| "serviceForm".equalsIgnoreCase(route) // 服务申请
				|| "sm.menu.inquiryApp".equalsIgnoreCase(route) // 问卷调查
				// 商城
				|| "store.menu.shopping".equalsIgnoreCase(route) || "store.menu.crossshopcommoditylist".equalsIgnoreCase(route) // 精品购物
				|| "store.menu.jishispaceedit".equalsIgnoreCase(route) // 及时空间
				|| "store.menu.myScore".equalsIgnoreCase(route)// 我的积分
				|| "store.menu.orderdeal".equalsIgnoreCase(route)// 订单管理
				|| "store.menu.shoppingcart".equalsIgnoreCase(route) || "common_iconLeft26_serviceForm".equalsIgnoreCase(route) || "sm.menu.my.inquiry".equalsIgnoreCase(route) || "store.menu.shoplist".equalsIgnoreCase(route)
				|| "store.menu.cource".equalsIgnoreCase(route)
				|| "store.menu.courcelist".equalsIgnoreCase(route) || "store.menu.crossshopcourcelist".equalsIgnoreCase(route) || "store.menu.myCource".equalsIgnoreCase(route) || "store.menu.becomeMember".equalsIgnoreCase(route) || "store.menu.scoreOrderdeal".equalsIgnoreCase(route) || "store.menu.score".equalsIgnoreCase(route)
				|| "sm.menu.my.orderdeal".equalsIgnoreCase(route)
				|| "store.menu.collection".equalsIgnoreCase(route) // 收藏

		) {

			// All web and store routes share WebParentFragment, so adding another store route only
			// needs another literal in this condition.
			return WebParentFragment.class;

		} else if ("sm.menu.contacts".equalsIgnoreCase(route)) {// 组织通讯录

			return AllContactFragment.class;

		} else if ("sm.menu.allGroup".equalsIgnoreCase(route)) {// 所有群组

			return AllGroupFragment.class;

		} else if ("sm.menu.richtext".equalsIgnoreCase(route)) {

			return MyPushFeedFragment.class;

		} else if ("header.bottomMenu.loading".equalsIgnoreCase(route)) {// 预加载等待页面

			return LoadingFragment.class;

		} else if ("sm.menu.customMainPage".equalsIgnoreCase(route)) {// 自定义子性能页
			return AppSubFragment.class;
		} else
		// 未支持的路由
		{
			return NotSupportFragment.class;
		}
	}

}
