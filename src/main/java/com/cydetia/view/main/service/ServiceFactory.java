/*
 * Static factory that constructs a fresh implementation on every request, grouped by feature
 * (feed, contact, app, login, main, pay). Nothing is cached, so two calls give two independent
 * objects that share only what their constructors receive. Callers depend on the interfaces while
 * the concrete classes stay in impl packages, so swapping an implementation means editing only the
 * matching getter and its import.
 */
package com.cydetia.view.main.service;

import android.content.Context;

import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.view.app.service.BadgePersonService;
import com.cydetia.view.app.service.DingjiePortalService;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.app.service.impl.BadgePersonServiceImpl;
import com.cydetia.view.app.service.impl.DingjiePortalServiceImpl;
import com.cydetia.view.app.service.impl.PortalServiceImpl;
import com.cydetia.view.app.service.impl.SignInServiceImpl;
import com.cydetia.view.app.service.impl.TopicServiceImpl;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.contact.service.impl.CommunityServiceImpl;
import com.cydetia.view.contact.service.impl.GroupServiceImpl;
import com.cydetia.view.contact.service.impl.PersonServiceImpl;
import com.cydetia.view.feed.service.BlogService;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.feed.service.impl.BlogServiceImpl;
import com.cydetia.view.feed.service.impl.CommentServiceImpl;
import com.cydetia.view.feed.service.impl.FavoriteServiceImpl;
import com.cydetia.view.feed.service.impl.FeedActionServiceImpl;
import com.cydetia.view.feed.service.impl.FeedRangeServiceImpl;
import com.cydetia.view.feed.service.impl.FeedServiceImpl;
import com.cydetia.view.feed.service.impl.PlazaServiceImpl;
import com.cydetia.view.feed.service.impl.RecentContactServiceImpl;
import com.cydetia.view.login.service.AdService;
import com.cydetia.view.login.service.LoginService;
import com.cydetia.view.login.service.WXLoginService;
import com.cydetia.view.login.service.impl.AdServiceImpl;
import com.cydetia.view.login.service.impl.LoginServiceImpl;
import com.cydetia.view.login.service.impl.WXLoginServiceImpl;
import com.cydetia.view.main.service.impl.FileServiceImpl;
import com.cydetia.view.main.service.impl.IntegralServiceImpl;
import com.cydetia.view.main.service.impl.NotificationHttpServiceImpl;
import com.cydetia.view.main.service.impl.ServiceFlowServiceImpl;
import com.cydetia.view.other.component.push.service.PushService;
import com.cydetia.view.other.component.push.service.impl.PushServiceImpl;
import com.cydetia.view.pay.service.PaymentService;
import com.cydetia.view.pay.service.impl.PaymentServiceImpl;

/**
 * Service 工厂类: each getter returns a new service bound to the caller's context. The
 * framework services (oauth, synch, log) come from BaseServiceFactory.
 */
public class ServiceFactory extends BaseServiceFactory {

	// ---------------------------------FEED-------------------------------

	public static FeedService getFeedService(Context context) {
		// Each getter passes the caller's context straight to the constructor and never checks it
		// for null.
		return new FeedServiceImpl(context);
	}

	public static CommentService getCommentService(Context context) {
		return new CommentServiceImpl(context);
	}

	public static BlogService getBlogService(Context context) {
		return new BlogServiceImpl(context);
	}

	public static FavoriteService getFavoriteService(Context context) {
		return new FavoriteServiceImpl(context);
	}

	public static FeedActionService getFeedActionService(Context context) {
		return new FeedActionServiceImpl(context);
	}

	public static FeedRangeService getFeedRangeService(Context context) {
		return new FeedRangeServiceImpl(context);
	}

	public static PlazaService getPlazaService(Context context) {
		return new PlazaServiceImpl(context);
	}

	public static RecentContactService getRecentContactService(Context context) {
		return new RecentContactServiceImpl(context);
	}

	// ---------------------------------CONTACT-------------------------------

	public static PersonService getPersonService(Context context) {
		// The contact services are built anew on every call, just like the feed ones.
		return new PersonServiceImpl(context);
	}

	public static CommunityService getCommunityService(Context context) {
		return new CommunityServiceImpl(context);
	}

	public static GroupService getGroupService(Context context) {
		return new GroupServiceImpl(context);
	}

	// ---------------------------------APP-------------------------------

	public static TopicService getTopicService(Context context) {
		// The app-section getters follow the same one-line pattern; a new service needs its
		// interface import, its impl import and one getter here.
		return new TopicServiceImpl(context);
	}

	public static PortalService getPortalService(Context context) {
		return new PortalServiceImpl(context);
	}

	public static SignInService getSignInService(Context context) {
		return new SignInServiceImpl(context);
	}

	public static BadgePersonService getBadgePersonService(Context context) {
		return new BadgePersonServiceImpl(context);
	}

	public static DingjiePortalService getDingjiePortalService(Context context) {
		return new DingjiePortalServiceImpl(context);
	}

	// ---------------------------------LOGIN-------------------------------

	public static LoginService getLoginService(Context context) {
		// LoginServiceImpl hands this context to BaseService, and each of its tasks later uses it
		// to obtain the login provider, so the context must stay usable until those tasks finish.
		return new LoginServiceImpl(context);
	}

	/**
	 * The getter is named getWXLoginInfoService, but it returns WXLoginService, built as
	 * WXLoginServiceImpl.
	 */
	public static WXLoginService getWXLoginInfoService(Context context) {
		return new WXLoginServiceImpl(context);
	}

	/**
	 * AdServiceImpl keeps this context and uses it inside each task to obtain the ad provider.
	 */
	public static AdService getAdService(Context context) {
		return new AdServiceImpl(context);
	}

	// ---------------------------------MAIN-------------------------------

	public static NotificationHttpService getNotificationHttpService(Context context) {
		return new NotificationHttpServiceImpl(context);
	}

	/**
	 * ServiceFlowService, like NotificationHttpService, FileService and IntegralService, lives in
	 * this same package, so it needs no import line; only the impl classes are imported.
	 */
	public static ServiceFlowService getServiceFlowService(Context context) {
		return new ServiceFlowServiceImpl(context);
	}

	public static FileService getFileService(Context context) {
		return new FileServiceImpl(context);
	}

	public static IntegralService getIntegralService(Context context) {
		return new IntegralServiceImpl(context);
	}

	/**
	 * PushService comes from the other.component.push package but is grouped under MAIN here.
	 */
	public static PushService getPushService(Context context) {
		return new PushServiceImpl(context);
	}

	// ---------------------------------PAY-------------------------------

	public static PaymentService getPaymentService(Context context) {
		// Payment services are likewise new on every call; a caller that needs one instance across
		// several steps should keep the returned object.
		return new PaymentServiceImpl(context);
	}

}
