/*
 * Builds the server URLs, feature switches and local file paths the app uses, from string
 * resources plus host values that depend on a persisted experience mode. The mode (ExpState) is
 * read lazily from CacheAppData under "Experienced", cached in a static field, and decides whether
 * the plain or ".exp" host keys are used. setMISEXP persists a new mode, reloads the hosts through
 * init and then resets the DJCacheUtil cache. The static host fields are shared by all callers and
 * are filled either by init or lazily by getMobileUrl, getWebUrl, getMobileImUrl and
 * getMobilePayUrl when blank. Most public methods are thin wrappers that append one path resource
 * to one of these hosts, some adding token, company, person or locale query parameters read from
 * the caches.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJFileUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.Iterator;
import java.util.Map;

/**
 * Inherits getProperty, getMobileImHost and getMobilePayHost from BaseConfiguration; every member
 * declared here is static.
 */
public class Configuration extends BaseConfiguration {

	/**
	 * Cached experience mode. It is null until the first getMISEXP call, and it stays null when
	 * the stored code matches no ExpState, in which case the code is read again on every call.
	 */
	private static ExpState MISEXP = null;

	/**
	 * Host prefixes shared by all URL builders. init sets the mobile, OAuth and web hosts. Within
	 * this class the IM and pay hosts are set only lazily, by getMobileImUrl and getMobilePayUrl,
	 * so init does not refresh them when the mode changes.
	 */
	public static String MOBILE_HOST = null;
	public static String OAUTH_HOST = null;
	public static String WEB_HOST = null;
	public static String MOBILE_IM_HOST = null;
	public static String MOBILE_PAY_HOST = null;

	/**
	 * Reads the stored code only while the cache is null. The default passed in is ExpStateNo's
	 * code 2, so with nothing stored the plain host keys are used.
	 */
	public static ExpState getMISEXP(Context context) {
		if (MISEXP == null)
			MISEXP = ExpState.expStateWithCode(CacheAppData.readInt(context,
					"Experienced", ExpState.ExpStateNo.code));
		return MISEXP;
	}

	/**
	 * Order matters here. The field must be updated before init, because init calls getMISEXP and
	 * would otherwise pick the hosts for the old mode. DJCacheUtil is reset last, after the hosts
	 * already point at the new mode.
	 */
	public static void setMISEXP(Context context, ExpState MISEXP) {
		Configuration.MISEXP = MISEXP;
		CacheAppData.keepInt(context, "Experienced", Configuration.MISEXP.code);
		init(context);
		DJCacheUtil.resetCache();
	}

	/**
	 * ExpStateNo reads the plain keys; ExpStateFormal, ExpStateNoLogin and a null mode all read
	 * the ".exp" keys. The values come from the CacheAppData instance, not from getProperty as in
	 * getAuthHost and the two getters after it.
	 */
	public static void init(Context context) {
		CacheAppData cad = CacheAppData.getInstance(context);
		if (Configuration.getMISEXP(context) == ExpState.ExpStateNo) {
			MOBILE_HOST = cad.read("mobile.host");
			OAUTH_HOST = cad.read("oauth.host");
			WEB_HOST = cad.read("web.host");
		} else {
			MOBILE_HOST = cad.read("mobile.host.exp");
			OAUTH_HOST = cad.read("oauth.host.exp");
			WEB_HOST = cad.read("web.host.exp");
		}
	}

	/**
	 * Persisted experience modes, where code is the integer stored under "Experienced". The codes
	 * 0, 1 and 2 must stay stable, because stored values are matched against them.
	 */
	public enum ExpState {
		ExpStateFormal(0), ExpStateNoLogin(1), ExpStateNo(2);

		public int code;

		ExpState(int code) {
			this.code = code;
		}

		/**
		 * Linear search over values(). It returns null for an unknown code, for example 5.
		 */
		public static ExpState expStateWithCode(int code) {
			for (ExpState state : ExpState.values()) {
				if (state.code == code)
					return state;
			}
			return null;
		}
	}

	/**
	 * Picks the key by mode and reads it with getProperty on every call, without touching the
	 * cached OAUTH_HOST. getMobileHost and getWebHost follow the same pattern for their own keys.
	 */
	public static String getAuthHost(Context context) {
		if (Configuration.getMISEXP(context) == ExpState.ExpStateNo) {
			return getProperty(context, "oauth.host");
		} else {
			return getProperty(context, "oauth.host.exp");
		}
	}

	public static String getMobileHost(Context context) {
		if (Configuration.getMISEXP(context) == ExpState.ExpStateNo) {
			return getProperty(context, "mobile.host");
		} else {
			return getProperty(context, "mobile.host.exp");
		}
	}

	public static String getWebHost(Context context) {
		if (Configuration.getMISEXP(context) == ExpState.ExpStateNo) {
			return getProperty(context, "web.host");
		} else {
			return getProperty(context, "web.host.exp");
		}
	}

	public static String getMobileUrl(Context context, int resId) {
		if (StringUtil.isBlank(MOBILE_HOST)) {
			MOBILE_HOST = getMobileHost(DJUtil.application());
		}
		String mobileUrl = DJUtil.application().getString(resId);
		return MOBILE_HOST + mobileUrl;
	}

	/**
	 * Unlike getMobileUrl, this uses the given context for both lookups, so it needs a non-null
	 * context. The result is WEB_HOST followed directly by the resource text.
	 */
	public static String getWebUrl(Context context, int resId) {
		if (StringUtil.isBlank(WEB_HOST)) {
			WEB_HOST = getWebHost(context);
		}
		String webUrl = context.getString(resId);
		return WEB_HOST + webUrl;
	}

	/**
	 * Falls back to the mobile host when no IM host is configured. The chosen host is then cached
	 * in MOBILE_IM_HOST, so later changes to either source go unseen until the field is cleared.
	 */
	public static String getMobileImUrl(Context context, int resId) {
		if (StringUtil.isBlank(MOBILE_IM_HOST)) {
			MOBILE_IM_HOST = getMobileImHost(context);
			if (StringUtil.isBlank(MOBILE_IM_HOST)) {
				MOBILE_IM_HOST = getMobileHost(context);
			}
		}
		String mobileUrl = context.getString(resId);
		return MOBILE_IM_HOST + mobileUrl;
	}

	/**
	 * Same fallback and caching as getMobileImUrl, using MOBILE_PAY_HOST and getMobilePayHost.
	 */
	public static String getMobilePayUrl(Context context, int resId) {
		if (StringUtil.isBlank(MOBILE_PAY_HOST)) {
			MOBILE_PAY_HOST = getMobilePayHost(context);
			if (StringUtil.isBlank(MOBILE_PAY_HOST)) {
				MOBILE_PAY_HOST = getMobileHost(context);
			}
		}
		String mobileUrl = context.getString(resId);
		return MOBILE_PAY_HOST + mobileUrl;
	}

	// 显示用户
	public static String getPersonShow(Context context) {
		// Each one-line wrapper that calls getMobileUrl returns MOBILE_HOST plus one path
		// resource. All of them therefore switch between the normal and experience hosts together
		// when setMISEXP calls init.
		return getMobileUrl(context, R.string.person_all_show);
	}

	// 获取当前用户
	public static String getPersonCurrent(Context context) {
		return getMobileUrl(context, R.string.person_current);
	}

	// 获取当前体验环境用户列表
	public static String getPersonList(Context context) {
		return getMobileUrl(context, R.string.person_list);
	}

	// 获取公司通讯录详细信息完整版
	public static String listAllContacts(Context context) {
		return getMobileUrl(context, R.string.person_real_community_all);
	}

	// 获取公司是否开启充值
	public static String isCompanyOpenRecharge(Context context) {
		// Returns the request URL, not a flag.
		return getMobileUrl(context, R.string.isCompanyOpenRecharge);
	}

	// 获取融云tocken
	public static String getIMToken(Context context) {
		return getMobileUrl(context, R.string.rongim_imtoken);
	}

	// 刷新融云tocken
	public static String getRefreshIMToken(Context context) {
		return getMobileUrl(context, R.string.rongim_refreshimtoken);
	}

	// 显示公司
	public static String getCommunityShow(Context context) {
		return getMobileUrl(context, R.string.community_get);
	}

	// 获取用户已经加入的同事圈
	public static String getUserGroups(Context context) {
		return getMobileUrl(context, R.string.group_show);
	}

	// 获取用户加入的公司
	public static String getCommunityList(Context context) {
		return getMobileUrl(context, R.string.community_list);
	}

	// 获取用户自己创建的公司
	public static String getMyCommunity(Context context) {
		return getMobileUrl(context, R.string.community_mine);
	}

	// 判断是否允许用户创建同事圈
	public static String getCanAddCommunity(Context context) {
		return getMobileUrl(context, R.string.community_canAdd);
	}

	// 加入公司
	public static String getJoinCommunity(Context context) {
		return getMobileUrl(context, R.string.community_join);
	}

	// 加入公司广场
	public static String getJoinCommunity2(Context context) {
		return getMobileUrl(context, R.string.community_all_join);
	}
	
	// 退出公司
	public static String getQuitCommunity(Context context) {
		return getMobileUrl(context, R.string.community_quit);
	}

	// 获取外部公司列表
	public static String getOuterCommunityList(Context context) {
		return getMobileUrl(context, R.string.community_outer_list);
	}

	// 获取公司标签
	public static String getCommunityCategory(Context context) {
		return getMobileUrl(context, R.string.community_category_tag);
	}

	// 分页获取公司标签列表
	public static String getCategoryCommunityList(Context context) {
		return getMobileUrl(context, R.string.community_category_tag_list);
	}

	// 根据关键字搜索公司
	public static String getSearchCommunityList(Context context) {
		return getMobileUrl(context, R.string.community_search_list);
	}

	// 获取完全加入的公司信息
	public static String getCommunityComplate(Context context) {
		return getMobileUrl(context, R.string.community_complate);
	}

	// 获取用户在公司中的位置信息
	public static String listCommunityInLocation(Context context) {
		return getMobileUrl(context, R.string.community_location);
	}

	// 获取公司地址列表
	public static String listLocationInCompany(Context context) {
		return getMobileUrl(context, R.string.community_location_list);
	}
	
	// 话题热线首页
	public static String getTopicHot(Context context) {
		return getMobileUrl(context, R.string.topic_hotline);
	}
	
	// 向服务搜索服务列表
	public static String getTopicSearch(Context context) {
		return getMobileUrl(context, R.string.topic_search);
	}
	
	public static String getTopicPublish(Context context) {
		return getMobileUrl(context, R.string.topic_preset_all);
	}
	
	// 发布列表显示 
	public static String getTopicPublishShow(Context context) {
		return getMobileUrl(context, R.string.topic_preset_get);
	}
	
	// 显示单条接收 
	public static String getTopicReceive(Context context) {
		return getMobileUrl(context, R.string.topic_preset_receive_list);
	}
	
	// 获取重构字段
	public static String getRestructure(Context context) {
		return getMobileUrl(context, R.string.topic_getRestructure);
	}
	
	// 接收列表显示
	public static String getTopicReceiveShow(Context context) {
		return getMobileUrl(context, R.string.topic_preset_receive_show);
	}
	
	// 获取话题预设配置
	public static String getTopicPresetConfig(Context context) {
		return getMobileUrl(context, R.string.topicPreset_config);
	}
	
	// 获取首页未读消息
	public static String getPortalHomeUnread(Context context) {
		return getMobileUrl(context, R.string.portal_home_unread);
	}
	
	// 获取话题预设列表
	public static String getTopicPresetList(Context context) {
		return getMobileUrl(context, R.string.topic_preset_list);
	}
	
	// 查询用户积分
	public static String getMemberIntegral(Context context) {
		return getMobileUrl(context, R.string.member_integral);
	}

	// 获取个人时间轴信息
	public static String getHomeTimeline(Context context) {
		return getMobileUrl(context, R.string.home_timeline);
	}

	// 获取同事圈成员列表
	public static String getGroupMembers(Context context) {
		return getMobileUrl(context, R.string.group_members_show);
	}

	// 获取用户可见的同事圈
	public static String getAllUserGroups(Context context) {
		return getMobileUrl(context, R.string.group_all_timeline);
	}

	// 搜索同事圈
	public static String searchGroup(Context context) {
		return getMobileUrl(context, R.string.group_search);
	}
	
	// 同事圈消息置顶
	public static String getGroupMessage(Context context) {
		return getMobileUrl(context, R.string.group_announcement_timeline);
	}

	// 加入需要认证的同事圈
	public static String joinApproveGroup(Context context) {
		return getMobileUrl(context, R.string.group_join_approve);
	}
	
	// 退出需要认证的同事圈
	public static String quitApproveGroup(Context context) {
		return getMobileUrl(context, R.string.group_quit_approve);
	}

	// 获取用户推荐的用户组
	public static String getRecommendGroups(Context context) {
		return getMobileUrl(context, R.string.group_recommend_timeline);
	}
	
	// 查通讯录
	public static String getAssignUserGroups(Context context) {
		return getMobileUrl(context, R.string.group_user_timeline);
	}
	
	// 搜索同事圈成员
	public static String searchMembersFormGroup(Context context) {
		return getMobileUrl(context, R.string.search_members_show);
	}

	// 获取通知未读数
	public static String getUnreadNotification(Context context) {
		return getMobileUrl(context, R.string.notification_all_show);
	}

	// 获取通知未读数(新接口)
	public static String getNotificationPoint(Context context) {
		return getMobileUrl(context, R.string.getNotificitionPoint);
	}
	// 广场配置信息
	public static String getPlazaConfig(Context context) {
		return getMobileUrl(context, R.string.plaza_config_show);
	}

	// 排行榜人员
	public static String getPlazaRankPerson(Context context) {
		return getMobileUrl(context, R.string.plaza_rankperson_show);
	}

	// 排行榜同事圈
	public static String getPlazaGroup(Context context) {
		return getMobileUrl(context, R.string.plaza_group_show);
	}

	// 排行榜活动
	public static String getPlazaFeed(Context context) {
		return getMobileUrl(context, R.string.plaza_feed_show);
	}

	// 搜索活动
	public static String getSearchFeed(Context context) {
		return getMobileUrl(context, R.string.search_feed_show);
	}

	// 获取话题的活动
	public static String getTopicFeed(Context context) {
		return getMobileUrl(context, R.string.feed_topic_timeline);
	}

	// 获取用户的活动
	public static String getUserFeed(Context context) {
		return getMobileUrl(context, R.string.feed_user_timeline);
	}

	// 插入活动
	public static String insertFeed(Context context) {
		return getMobileUrl(context, R.string.feed_create);
	}

	// 搜索赞
	public static String getPraisePerson(Context context) {
		return getMobileUrl(context, R.string.feed_praise_person);
	}

	// 获取转发的活动
	public static String getShareFeed(Context context) {
		return getMobileUrl(context, R.string.feedShare);
	}

	// 删除活动
	public static String deleteFeed(Context context) {
		return getMobileUrl(context, R.string.feed_destroy);
	}

	// 点赞
	public static String insertPraise(Context context) {
		return getMobileUrl(context, R.string.feed_praise_add);
	}

	// 取消点赞
	public static String deletePraise(Context context) {
		return getMobileUrl(context, R.string.feed_praise_cancel);
	}

	// 获取文章状态
	public static String getBlog(Context context) {
		return getMobileUrl(context, R.string.blog_show);
	}

	// 获取评论列表
	public static String getComments(Context context) {
		return getMobileUrl(context, R.string.get_comment);
	}

	// 获取关联到自己的评论列表
	public static String getCommentsToMe(Context context) {
		return getMobileUrl(context, R.string.comment_to_me);
	}

	// 获取评论
	public static String getComment(Context context) {
		return getMobileUrl(context, R.string.comment_get);
	}

	// 添加评论
	public static String insertComment(Context context) {
		return getMobileUrl(context, R.string.comment_create);
	}

	// 删除评论
	public static String deleteComment(Context context) {
		return getMobileUrl(context, R.string.destroy_comment);
	}

	// 获取转发的文章
	public static String getShareBlog(Context context) {
		return getMobileUrl(context, R.string.blogShare);
	}

	// 获取同事圈时间轴信息
	public static String getGroupFeed(Context context) {
		return getMobileUrl(context, R.string.feed_group_timeline);
	}

	// 获取分享的内容
	public static String getFileShortChain(Context context) {
		return getMobileUrl(context, R.string.file_short_chain);
	}

	// 消息
	public static String MNotificationAll(Context context) {
		// Resolves the same resource as getUnreadNotification, so both methods return the same
		// URL.
		return getMobileUrl(context, R.string.notification_all_show);
	}

	// 获取@我的消息
	public static String getAtMeNotifications(Context context) {
		return getMobileUrl(context, R.string.notification_mention_show);
	}

	// 获取操作通知
	public static String getOperationNotifications(Context context) {
		return getMobileUrl(context, R.string.notification_operation_show);
	}

	// 获取系统消息
	public static String getSystemNotifications(Context context) {
		return getMobileUrl(context, R.string.notification_system_show);
	}

	// 处理加入同事圈请求
	public static String handleInviteNotification(Context context) {
		return getMobileUrl(context, R.string.notification_operation_approve);
	}

	// 开启消息推送
	public static String addPushDevice(Context context) {
		return getMobileUrl(context, R.string.push_device_create);
	}

	// 关闭消息推送
	public static String removePushDevice(Context context) {
		return getMobileUrl(context, R.string.push_device_destroy);
	}

	// 获取外链的页面
	public static String getFormShowUrl(Context context) {
		// Web-host variant. The overload below appends the form ID directly after this URL.
		return getWebUrl(context, R.string.form_show);
	}

	/**
	 * Appends the form ID with no separator, then the token and community ID as query parameters.
	 * Example: web host "W", resource "/form/" and id "7" give
	 * "W/form/7?access_token=...&companyID=...".
	 */
	public static String getFormShowUrl(Context context, String formId) {
		return getFormShowUrl(context)
				+ formId
				+ "?access_token="
				+ DJCacheUtil.readToken()
				+ "&companyID="
				+ DJCacheUtil.readCommunityID();
	}

	// 获取单条外链的页面
	public static String getFormRecordEditUrl(Context context) {
		return getWebUrl(context, R.string.form_record_edit);
	}

	/**
	 * Same shape as getFormShowUrl(context, formId), plus a locale parameter taken from the cached
	 * "language" value.
	 */
	public static String getFormRecordEditUrl(Context context, String formId) {
		return getFormRecordEditUrl(context)
				+ formId
				+ "?access_token="
				+ DJCacheUtil.readToken()
				+ "&companyID="
				+ DJCacheUtil.readCommunityID()
				+ "&locale="
				+ CacheAppData.read(context, "language");
	}

	/**
	 * Here the IDs go into the query string instead of the path, and no token is added.
	 */
	public static String getFormRecordShowUrl(Context context, String formID,
			String recordID) {
		return getWebUrl(context, R.string.form_record_show) + "?formID="
				+ formID + "&recordID=" + recordID;
	}

	// 获取服务预约详情页
	public static String getMasterOrderFormShowUrl(Context context,
			String orderFormID) {
		// Differs from getOrderFormShowUrl only in its path resource. Both pass the order ID and
		// the token but no company ID.
		return getWebUrl(context, R.string.form_orderform_show) + "?orderFormID="
				+ orderFormID + "&access_token=" + DJCacheUtil.readToken();
	}

	public static String getOrderFormShowUrl(Context context, String orderFormID) {
		return getWebUrl(context, R.string.form_orderform_show_me)
				+ "?orderFormID=" + orderFormID + "&access_token="
				+ DJCacheUtil.readToken();
	}

	// 获取回执详情页
	public static String getServiceReceiptsShowUrl(Context context,
			String orderFormID) {
		// Inserts "/" between the path and the order ID, whereas getOrderdetailUrl below appends
		// the ID directly.
		return getWebUrl(context, R.string.service_receipts_show) + "/"
				+ orderFormID + "?access_token=" + DJCacheUtil.readToken()
				+ "&companyID=" + DJCacheUtil.readCommunityID();
	}

	// 获取业务详情页
	public static String getOrderdetailUrl(Context context, String orderFormID) {
		return getWebUrl(context, R.string.service_order_detail) + orderFormID
				+ "?access_token=" + DJCacheUtil.readToken() + "&companyID="
				+ DJCacheUtil.readCommunityID();
	}

	// 获取业务查看超时补充信息页
	public static String getOrderTimeoutUrl(Context context, String orderFormID) {
		// The order ID goes last, as the "orderID" query parameter, rather than into the path.
		return getWebUrl(context, R.string.service_order_timeout)
				+ "?access_token=" + DJCacheUtil.readToken() 
				+ "&companyID=" + DJCacheUtil.readCommunityID() 
				+ "&orderID=" + orderFormID;
	}

	// 待我处理列表页URL
	public static String getQueryInformationUrl(Context context, String formID) {
		// Identifies the user by the cached person ID instead of an access token.
		return getWebUrl(context, R.string.service_query_information)
				+ "?personID=" + DJCacheUtil.readPersonID() + "&formID="
				+ formID;
	}

	// 获取收藏页面
	public static String getClectFormUrl(Context context, String formID) {
		// Form ID comes last, after token and company ID.
		return getWebUrl(context, R.string.form_collect_show)
				+ "?access_token=" + DJCacheUtil.readToken() + "&companyID="
				+ DJCacheUtil.readCommunityID() + "&formID=" + formID;
	}

	// 获取服务流节点信息
	public static String getServiceFlowDistribution(Context context) {
		return getMobileUrl(context, R.string.serviceflow_distribution);
	}

	// 取得老板端模板列表
	public static String getProductTemplateList(Context context) {
		// Builds against getProperty("web.host") directly. It therefore neither uses the cached
		// WEB_HOST nor switches to the ".exp" key in experience mode.
		StringBuilder requestUrl = new StringBuilder(getProperty(context,
				"web.host") + context.getString(R.string.producttemplate_list)
				+ "?");

		// Exp_CommunityID and Exp_RoleName are one-shot inputs. They are read here and removed
		// before returning, so a caller must store them again before each call.
		requestUrl.append("companyID=" + CacheAppData.read(context, "Exp_CommunityID"));

		// 角色判断
		if (StringUtil.isNotEmpty(CacheAppData
				.read(context, "Exp_RoleName")))
			requestUrl.append("&roleName="
					+ CacheAppData.read(context, "Exp_RoleName"));

		// The token is sent only in ExpStateNo mode, and only when one is cached.
		if (getMISEXP(context) == ExpState.ExpStateNo
				&& StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
			requestUrl.append("&access_token=" + DJCacheUtil.readToken());
		}
		// Reads company_key unconditionally, unlike getCustomID, which returns it only for
		// customization builds.
		String customID = context.getString(R.string.company_key) ;
		if (StringUtil.isNotBlank(customID)) {
			requestUrl.append("&customID=" + customID);
		}
		
		CacheAppData.remove(context, "Exp_RoleName");
		CacheAppData.remove(context, "Exp_CommunityID");
		// The trailing "t" millisecond timestamp makes each returned URL different from the last.
		return requestUrl.append("&t=" + System.currentTimeMillis()).toString();
	}

	public static String getFavoriteListShowUrl(Context context) {
		return getMobileUrl(context, R.string.favorite_feed_show);
	}

	public static String getFavoriteCreateUrl(Context context) {
		return getMobileUrl(context, R.string.favorite_create);
	}

	public static String getFavoriteCancelUrl(Context context) {
		return getMobileUrl(context, R.string.favorite_destroy);
	}

	/**
	 * Same resource as getFavoriteListShowUrl.
	 */
	public static String getFavoriteFeeds(Context context) {
		return getMobileUrl(context, R.string.favorite_feed_show);
	}

	// 获取指定ID的活动详情
	public static String getFeedShow(Context context) {
		return getMobileUrl(context, R.string.feed_show);
	}

	// 添加已读
	public static String getFeedActionRead(Context context) {
		return getMobileUrl(context, R.string.feed_read_add);
	}

	// 更新可见范围
	public static String getFeedUpdateRange(Context context) {
		return getMobileUrl(context, R.string.feed_update_range);
	}

	// 获取活动的可见范围
	public static String getFeedRange(Context context) {
		return getMobileUrl(context, R.string.feed_range);
	}

	/**
	 * These context-free wrappers work only because getMobileUrl ignores its context argument.
	 */
	public static String getFeedSearch() {
		return getMobileUrl(null, R.string.feed_search);
	}

	public static String getTheSMS() {
		return getMobileUrl(null, R.string.feed_sms_template);
	}

	public static String checkTheWechat() {
		return getMobileUrl(null, R.string.feed_weixin_check);
	}

	public static String getSmsCount() {
		return getMobileUrl(null, R.string.feed_sms_check);
	}

	// 获取查询已读记录列表
	public static String listReadAction(Context context) {
		return getMobileUrl(context, R.string.feed_read_person);
	}

	public static String getSignInHistoryUrl(Context context) {
		return getMobileUrl(context, R.string.signin_history);
	}

	public static String getGroupSignInHistoryUrl(Context context) {
		return getMobileUrl(context, R.string.group_signin_list);
	}

	public static String getPersonSignInHistoryUrl(Context context) {
		return getMobileUrl(context, R.string.person_signin_list);
	}

	public static String getSignInUrl(Context context) {
		return getMobileUrl(context, R.string.signin_add);
	}

	/**
	 * Same resource as getUserGroups.
	 */
	public static String getGroupShow(Context context) {
		return getMobileUrl(context, R.string.group_show);
	}

	// 注册用微信登陆
	public static String getRegWechat(Context context) {
		return getMobileUrl(context, R.string.reg_wechat);
	}

	// 注册时使用验证码登陆
	public static String getRegVcodeSend(Context context) {
		return getMobileUrl(context, R.string.reg_vcode_send);
	}
	
	/** 获取广告推送。 */
	public static String getCurrentAd(Context context) {
		return getMobileUrl(context, R.string.ad_getCurrentAd);
	}
	
	/** 记录点击广告。 */
	public static String recordVisitAd(Context context) {
		return getMobileUrl(context, R.string.ad_recordVisitAd);
	}

	public static String getRegVcode(Context context) {
		return getMobileUrl(context, R.string.reg_vcode);
	}

	public static String getWechatBind(Context context) {
		return getMobileUrl(context, R.string.wechat_bind);
	}

	public static String getWechatUnBind(Context context) {
		return getMobileUrl(context, R.string.wechat_unbind);
	}

	public static String getPersonCommon(Context context) {
		return getMobileUrl(context, R.string.person_common);
	}

	public static String getPersonBasic(Context context) {
		return getMobileUrl(context, R.string.person_basic);
	}

	public static String getPersonAccount(Context context) {
		return getMobileUrl(context, R.string.person_account);
	}

	public static String getSearchPerson(Context context) {
		return getMobileUrl(context, R.string.person_search);
	}

	public static String addToBlackList(Context context) {
		return getMobileUrl(context, R.string.person_black_add);
	}

	public static String checkBlackList(Context context) {
		return getMobileUrl(context, R.string.person_black_check);
	}

	public static String deleteInBlackList(Context context) {
		return getMobileUrl(context, R.string.person_black_delete);
	}

	public static String listBlackList(Context context) {
		return getMobileUrl(context, R.string.person_black_list);
	}

	public static String addFriend(Context context) {
		return getMobileUrl(context, R.string.person_friend_add);
	}

	public static String dealApplyFriend(Context context) {
		return getMobileUrl(context, R.string.person_friend_deal);
	}

	public static String getAllPersonInCommunity(Context context) {
		return getMobileUrl(context, R.string.person_community_all);
	}

	public static String getIMChatCheck(Context context) {
		return getMobileUrl(context, R.string.person_chat_check);
	}

	public static String getPersonalSource(Context context) {
		return getMobileUrl(context, R.string.personal_source);
	}

	public static String deleteFriend(Context context) {
		return getMobileUrl(context, R.string.person_friend_delete);
	}

	// 获取Web页面
	public static String getPortalForward(Context context) {
		return getMobileUrl(context, R.string.portal_forward);
	}

	// 获取home模板
	public static String getPortalHomeTemplate(Context context) {
		return getMobileUrl(context, R.string.portal_home_template);
	}

	// 获取同事圈组件内容
	public static String getPortalHomeGroup(Context context) {
		return getMobileUrl(context, R.string.portal_home_group);
	}

	public static String getPortalAllGroup(Context context) {
		return getMobileUrl(context, R.string.portal_all_group);
	}

	// 获取产品组件内容
	public static String getPortalHomeProduct(Context context) {
		return getMobileUrl(context, R.string.portal_home_product);
	}

	// 首页最新动态列表
	public static String getPortalList(Context context) {
		return getMobileUrl(context, R.string.portal_home_list);
	}

	// 获取预设信息
	public static String getTopicPresetReceive(Context context) {
		return getMobileUrl(context, R.string.topicPreset_receive_get);
	}
	
	public static String getProcessQRCode(Context context) {
		return getMobileUrl(context, R.string.qrcode_processqrcode);
	}
	
	// 获取所有工牌的人员信息
	public static String getAllBadgePerson(Context context) {
		return getMobileUrl(context, R.string.get_all_badgeperson);
	}
	
	// 获取单个工牌的人员信息
	public static String getOneBadgePerson(Context context) {
		return getMobileUrl(context, R.string.get_one_badgeperson);
	}

	/**
	 * Third-party keys are read straight from string resources, independent of the experience
	 * mode.
	 */
	public static String getWeChat(Context context) {
		return context.getString(R.string.wechat_key);
	}

	public static String getWeChatSecret(Context context) {
		return context.getString(R.string.wechat_secret);
	}

	public static String getSinaWeiboKey(Context context) {
		return context.getString(R.string.sina_weibo_key);
	}

	public static String getTencentQQKey(Context context) {
		return context.getString(R.string.tencent_qq_key);
	}

	/**
	 * Lazily cached values. Each stays null until its getter finds something to store, and neither
	 * init nor setMISEXP clears them.
	 */
	private static String customID = null;
	private static String customCompanyID = null;
	private static String buildVersion = null;

	/**
	 * Returns true for non-customization builds whatever the resource says; for customization
	 * builds, only when the resource is exactly "Y".
	 */
	public static boolean isCustomizationSupport(Context context, int resID) {
		return !Configuration.isCustomization(context)
				|| "Y".equals(context.getString(resID));
	}
	
	/**
	 * Returns the raw resource text, without the "Y" test used by the switches below.
	 */
	public static String getAppCode(Context context, int resID) {
		return context.getResources().getString(resID);
	}
	
	/**
	 * Case-sensitive: only the exact text "Y" counts, so "y", "Yes" or an empty value all give
	 * false. isWXLogin_new, isWXLoginSupport, isQRLoginSupport and onlyShowPhoneHint repeat this
	 * test on the resource they are given.
	 */
	public static boolean isSupport(Context context, int resID) {
		String isSupport = context.getString(resID);
		if (!"Y".equals(isSupport)) {
			return false;
		}
		return true;
	}

	// 是否显示新微信登陆方式
	public static boolean isWXLogin_new(Context context, int resID) {
		String isWX = context.getString(resID);
		if (!"Y".equals(isWX)) {
			return false;
		}
		return true;
	}
	
	/**
	 * 是否支持意见反馈
	 */
	public static boolean isSupportFeedback(Context context) {
		return isSupport(context, R.string.feedback_switch);
	}
	
	/**
	 * 是否显示微信登陆方式
	 */
	public static boolean isWXLoginSupport(Context context, int resID) {
		String isWXLogin = context.getString(resID);
		if (!"Y".equals(isWXLogin)) {
			return false;
		}
		return true;
	}

	// 是否二维码
	public static boolean isQRLoginSupport(Context context, int resID) {
		String isQRLogin = context.getString(resID);
		if (!"Y".equals(isQRLogin)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Applies the same exact-"Y" rule to the fixed customization_switch resource. isCanShowSearch
	 * and isCanShowSwitchCommunity do likewise for their own switches.
	 */
	public static boolean isCustomization(Context context) {
		String isCCOM = context.getString(R.string.customization_switch);
		if ("Y".equals(isCCOM)) {
			return true;
		}
		return false;
	}

	// 是否显示搜索
	public static boolean isCanShowSearch(Context context) {
		String isCCOM = context.getString(R.string.canshowsearch_switch);
		if ("Y".equals(isCCOM)) {
			return true;
		}
		return false;
	}
	
	// 是否支持切换公司
	public static boolean isCanShowSwitchCommunity(Context context) {
		String isCCOM = context.getString(R.string.canshowswitchcommunity_switch);
		if ("Y".equals(isCCOM)) {
			return true;
		}
		return false;
	}

	public static boolean onlyShowPhoneHint(Context context,int resID) {
		String show = context.getString(resID);
		if (!"Y".equals(show)) {
			return false;
		}
		return true;
	}
	
	// 个性定制的ID
	public static String getCustomID(Context context) {
		// In a non-customization build the field stays null, so the switch is checked again on
		// every call.
		if (customID == null && Configuration.isCustomization(context)) {
			customID = context.getString(R.string.company_key);
		}
		return customID;
	}
	// 独立账户公司ID真正
	public static String getCustomCompanyID(Context context) {
		// Computed only for customization builds, and only while nothing is cached.
		if (customCompanyID == null && Configuration.isCustomization(context)) {
			// The isolation ID defaults to "10000", so an absent entry takes the same path as a
			// stored "10000".
			String companyID = CacheAppData.read(context,"mobile.account.Isolation.ID", "10000");
			// With the default ID, the company key is used only when company_switch is exactly
			// "N"; otherwise the result stays null.
			if("10000".equals(companyID)){
				if ("N".equals(context.getString(R.string.company_switch))) {
					customCompanyID = context.getString(R.string.company_key);
				}
			}else{
				// Any other isolation ID requires a non-blank company_key; if it is blank, an
				// AppException is thrown.
				customCompanyID = context.getString(R.string.company_key);
				if (StringUtil.isBlank(customCompanyID)) {
					throw new AppException("account isolation company need company_key！");
				}
			}
		}
		return customCompanyID;
	}

	// 版本的build
	public static String getBuildVersion(Context context) {
		// Read once and reused for the life of the process.
		if (buildVersion == null) {
			buildVersion = context.getString(R.string.buildVersion);
		}
		return buildVersion;
	}
	
	public static String getRichFeedDetailUrl(Context context, String feedId, String type) {
		// Example: web host "W", resource "/d", type "blog" and id "9" give
		// "W/d/blog/9?showOperate=0&locale=" followed by the cached language.
		return getWebUrl(context, R.string.feed_detail_path) + '/' + type + '/' + feedId
				+ "?showOperate=0" + "&locale=" + CacheAppData.read(context, "language");
	}
	
	// 获取相关活动url
	public static String getShowUrl(Context context, String url, Map<String, String> param) {
		// Starts from the base URL for the given key and appends each map entry as key=value, in
		// the map's iteration order. Keys and values are not encoded.
		String newUrl = "";
		Iterator<Map.Entry<String, String>> iterator = param.entrySet().iterator();
		newUrl = getShowWorksUrl(context, url);
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
			// An entry is joined directly only when the text so far ends in "?"; otherwise it is
			// prefixed with "&". For example, base "W/s?" with a=1 and b=2 gives "W/s?a=1&b=2".
			if (newUrl.lastIndexOf("?") == newUrl.length() - 1) {
				newUrl += (String) entry.getKey() + "=" + (String) entry.getValue();
			} else {
				newUrl += "&" + (String) entry.getKey() + "=" + (String) entry.getValue();
			}
		}
		return newUrl;
		
	}
	
	public static String getShowWorksUrl(Context context, String key) {
		String defaultUrl = null;
		// Only the "worksshow.menu.worksShow" key maps to a URL; any other key leaves the result
		// null.
		switch (key) {
		case "worksshow.menu.worksShow":
			defaultUrl = Configuration.getWebUrl(context, R.string.works_show);
			break;
		}
		
		return defaultUrl;
	}


	
	public static String getPaymentCheckUrl(Context context) {
		// Payment URLs go through the pay host, which falls back to the mobile host when none is
		// configured.
		return getMobilePayUrl(context, R.string.payment_check);
	}
	
	public static String getPaymentConfirmUrl(Context context) {
		return getMobilePayUrl(context, R.string.payment_confirm);
	}

	public static String getPersonalSourceFilePath(Context context) {
		// The four path helpers nest: source folder, package name, person ID, community ID, then
		// the file. For package "a.b.c", person "p1" and community "c1" this gives
		// "<source>/a_b_c/p1/c1/personalSource.json", so each user and company gets its own file.
		return getPersonalSourceDirPath(context) + "/" + "personalSource.json";
	}
	// personalSource 个人所需要资源文件的存储路径
	public static String getPersonalSourceDirPath(Context context) {
		return getPersonalSourcePreDirPath(context) + "/" + DJCacheUtil.readCommunityID(); 
	}
	// personalSource 个人所需要资源预文件的存储路径
	public static String getPersonalSourcePreDirPath(Context context) {
		return getPersonalSourceCusDirPath(context) + "/" + DJCacheUtil.readPersonID();
	}
	// personalSource 个人所需要资源公共文件的存储路径
	public static String getPersonalSourceCusDirPath(Context context) {
		String appPackageName = context.getPackageName();
		if (StringUtil.isNotEmpty(appPackageName)) {
			// The dot is escaped because replaceAll takes a regular expression; an unescaped "."
			// would replace every character.
			appPackageName = appPackageName.replaceAll("\\.", "_");
		}
		return DJFileUtil.getSourceFolder() + "/" + appPackageName;
	}
	
	public static String getIntroSort(Context context) {
		return context.getResources().getString(R.string.intro_guide_sort);
	}

	// 获取设备的分辨率
	public static String getDisplayMetrics(Context context) {
		// API 17 added Display.getRealSize, which reports the full screen size. Older devices fall
		// back to the resource metrics, which can be smaller when system bars are excluded. Either
		// way the result has the form "widthxheight", for example "1080x1920".
		if (Build.VERSION.SDK_INT >= 17) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Point outPoint = new Point();
			wm.getDefaultDisplay().getRealSize(outPoint);
			return outPoint.x + "x" + outPoint.y;
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext().getResources()
					.getDisplayMetrics();
			return dm.widthPixels + "x" + dm.heightPixels;
		}
	}

	// 获取分享类别列表Url
	public static String getCategoryListUrl(Context context) {
		// Uses the web host rather than the mobile host.
		return getWebUrl(context, R.string.fenxiangliebiao);
	}

	public static String getDingjieCardInfoUrl(Context context) {
		return getMobileUrl(context, R.string.get_card_info);
	}

	public static String getDingJieShareDocumentUrl(Context context) {
		return getMobileUrl(context, R.string.share_document);
	}

	public static String getPortalHomeTemplatePaiGong(Context context) {
		return getMobileUrl(context, R.string.portal_home_template_static);
	}

	/**
	 * Returns the request URL, not a boolean.
	 */
	public static String isUpdate_password(Context context) {
		return getMobileUrl(context, R.string.isUpdate_password);
	}

	// 获取通讯录中关联的同事圈
	public static String getAssignConnectOrgs(Context context) {
		return getMobileUrl(context, R.string.group_connect_orgs);
	}

	// 获取通讯录中正常的同事圈
	public static String getAssignNormOrgs(Context context) {
		return getMobileUrl(context, R.string.group_norm_orgs);
	}

	// 获取个人设备信息
	public static String getPersonDevice(Context context) {
		return getMobileUrl(context, R.string.person_device);
	}

	// 获取配置文件
	public static String getpersonUseTopicpreset(Context context) {
		return getMobileUrl(context, R.string.get_companyID_personID);
	}
	
	// 获取我的定制列表
	public static String getUserCustomizationList(Context context) {
		return getMobileUrl(context, R.string.getUserCustomizationList);
	}
	
	public static String pushReturnLocation(Context context) {
		return getMobileUrl(context, R.string.pushReturnLocation);
	}
	
	public static String homeBottomListNumber(Context context) {
		return getMobileUrl(context, R.string.homeBottomListNumber);
	}
	
	public static String homeBottomCustomNumber(Context context) {
		return getMobileUrl(context, R.string.homeBottomCustomNumber);
	}
	public static String getRoleCategoryListUrl(Context context) {
		return getMobileUrl(context, R.string.role_category_list);
	}
	
	public static String getRoleCategoryUrl(Context context) {
		return getMobileUrl(context, R.string.role_category);
	}
	
	public static String getStatisticsUrl(Context context) {
		return getMobileUrl(context, R.string.statistics);
	}

	// 添加页面统计日志
	public static String addPageStatisticsLog(Context context) {
		return getMobileUrl(context, R.string.addPageStatisticsLog);
	}
	
	// 添加客服常用话题
	public static String addTopicpresetCommon(Context context) {
		return getMobileUrl(context, R.string.addTopicPresetCommon);
	}
	
	// 获取通知模版
	public static String listRichTextTemplate(Context context) {
		return getMobileUrl(context, R.string.list_richText_template);
	}
	// 查询最多三种类型id
	public static String getAllRichType(Context context) {
		return getMobileUrl(context, R.string.getAllRichType);
	}
	// 获取发送通知的模版中的图片
	public static String getRichTextTemplatePicture(Context context, String sourceID) {
		String url = getMobileUrl(context, R.string.get_richText_template_picture);
		// The picture ID is appended as the only query parameter.
		url =  url + "?pictureID=" + sourceID;
		return url;
	}
	// 记录分享
	public static String recordShare(Context context) {
		return getMobileUrl(context, R.string.record_share);
	}
	
	// 获取第三方系统的消息
	public static String getNotificationMessage3partyUrl(Context context,
			String sourceType, String subSourceType, String title) {
		String webUrl = getWebUrl(context, R.string.showAppNoticeMessageList);
		// Query values are concatenated as given, without URL encoding; the title in particular is
		// passed through unchanged.
		String url = webUrl + "?sourceType=" + sourceType + "&access_token="
				+ DJCacheUtil.readToken() + "&title=" + title + "&locale="
				+ CacheAppData.read(context, "language") + "&communityID="
				+ DJCacheUtil.readCommunityID();
		// subSourceType is added only when it is non-null; an empty string still adds an empty
		// parameter.
		if (StringUtil.isNotEmpty(url) && subSourceType != null) {
			url  = url + "&subSourceType=" + subSourceType;
		}
		return url;
	}
	
	// 获取富文本推送类型
	public static String getRichTextTypes(Context context) {
		return getMobileUrl(context, R.string.home_richTextTypes);
	}
	
	// 取得digi中间件的token
	public static String getDigiMiddlewareToken(Context context) {
		return getMobileUrl(context, R.string.digiMiddlewareToken);
	}
	
	/** 意见反馈 */
	public static String feedbackSubmit(Context context) {
		// Like the other one-line wrappers, this resolves against MOBILE_HOST.
		return getMobileUrl(context, R.string.feedback_submit);
	}
	
}
