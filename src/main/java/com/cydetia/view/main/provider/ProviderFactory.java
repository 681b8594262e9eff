/*
 * Static factory that gives screens their data-provider objects for people, topics, feeds,
 * notifications, files, login, payment, portal and badge data. Every getter follows the same two
 * steps: it passes the caller's Context to the inherited onStart, then builds and returns a new
 * implementation bound to that same Context. Nothing is cached or shared between calls, so each
 * call yields a separate object, and a caller that needs one provider throughout should keep the
 * returned reference. Several getters under different names return the same implementation class,
 * so changing one getter's body does not change its look-alikes.
 */
package com.cydetia.view.main.provider;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.view.app.provider.BadgePersonBDProvider;
import com.cydetia.view.app.provider.BadgePersonProvider;
import com.cydetia.view.app.provider.DingjiePortalProvider;
import com.cydetia.view.app.provider.PortalAllGroupProvider;
import com.cydetia.view.app.provider.PortalGroupProvider;
import com.cydetia.view.app.provider.PortalListProvider;
import com.cydetia.view.app.provider.PortalProductProvider;
import com.cydetia.view.app.provider.QRProvider;
import com.cydetia.view.app.provider.SignInProvider;
import com.cydetia.view.app.provider.TopicProvider;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.provider.impl.BadgePersonBDProviderImpl;
import com.cydetia.view.app.provider.impl.BadgePresonProviderImpl;
import com.cydetia.view.app.provider.impl.DingjiePortalProviderImpl;
import com.cydetia.view.app.provider.impl.PortalAllGroupDBProviderImpl;
import com.cydetia.view.app.provider.impl.PortalGroupDBProviderImpl;
import com.cydetia.view.app.provider.impl.PortalListDBProviderImpl;
import com.cydetia.view.app.provider.impl.PortalProductDBProviderImpl;
import com.cydetia.view.app.provider.impl.QRProviderImpl;
import com.cydetia.view.app.provider.impl.SignInProviderImpl;
import com.cydetia.view.app.provider.impl.TopicProviderHttpImpl;
import com.cydetia.view.app.provider.impl.TopicReceiveProviderDBImpl;
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.contact.provider.GroupProvider;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.contact.provider.impl.CommunityProviderHttpImpl;
import com.cydetia.view.contact.provider.impl.GroupProviderHttpImpl;
import com.cydetia.view.contact.provider.impl.PersonProviderDaoImpl;
import com.cydetia.view.contact.provider.impl.PersonProviderHttpImpl;
import com.cydetia.view.feed.provider.BlogProvider;
import com.cydetia.view.feed.provider.CommentProvider;
import com.cydetia.view.feed.provider.FavoriteProvider;
import com.cydetia.view.feed.provider.FeedActionProvider;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.feed.provider.FeedProvider;
import com.cydetia.view.feed.provider.FeedRangeProvider;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.feed.provider.FeedSearchProvider;
import com.cydetia.view.feed.provider.NotificationProvider;
import com.cydetia.view.feed.provider.PlazaProvider;
import com.cydetia.view.feed.provider.RankGroupProvider;
import com.cydetia.view.feed.provider.RankPersonProvider;
import com.cydetia.view.feed.provider.RecentContactProvider;
import com.cydetia.view.feed.provider.WidgetsReceiveProvider;
import com.cydetia.view.feed.provider.impl.BlogProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.CommentProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FavoriteProviderDBImpl;
import com.cydetia.view.feed.provider.impl.FavoriteProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FeedActionProviderImpl;
import com.cydetia.view.feed.provider.impl.FeedProviderDBImpl;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FeedRangeProviderImpl;
import com.cydetia.view.feed.provider.impl.FeedRelationProviderDBImpl;
import com.cydetia.view.feed.provider.impl.FeedSearchProviderImpl;
import com.cydetia.view.feed.provider.impl.NotificationProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.PlazaProviderImpl;
import com.cydetia.view.feed.provider.impl.RankGroupProviderImpl;
import com.cydetia.view.feed.provider.impl.RankPersonProviderImpl;
import com.cydetia.view.feed.provider.impl.RecentContactDBProviderImpl;
import com.cydetia.view.feed.provider.impl.WidgetsReceiveProviderImpl;
import com.cydetia.view.login.provider.AdProvider;
import com.cydetia.view.login.provider.LoginProvider;
import com.cydetia.view.login.provider.WXLoginProvider;
import com.cydetia.view.login.provider.impl.AdProviderImpl;
import com.cydetia.view.login.provider.impl.LoginProviderHttpImpl;
import com.cydetia.view.login.provider.impl.WXLoginProviderImpl;
import com.cydetia.view.main.provider.impl.FileProviderImpl;
import com.cydetia.view.main.provider.impl.IntegralProviderImpl;
import com.cydetia.view.main.provider.impl.NotificationHttpProviderImpl;
import com.cydetia.view.main.provider.impl.ServcieFlowProviderImpl;
import com.cydetia.view.other.component.attach.provider.CDNProvider;
import com.cydetia.view.other.component.attach.provider.impl.CDNProviderImpl;
import com.cydetia.view.other.component.push.provider.PushProvider;
import com.cydetia.view.other.component.push.provider.impl.PushProviderImpl;
import com.cydetia.view.pay.provider.PaymentProvider;
import com.cydetia.view.pay.provider.impl.PaymentProviderHttpImpl;
import com.cydetia.view.share.provider.Impl.PortalProviderHttpImpl;
import com.cydetia.view.share.provider.PortalProvider;

/**
 * Data 提供者工厂类
 *
 */
public class ProviderFactory extends BaseProviderFactory {

    /**
     * Returns PersonProviderHttpImpl. pushReturnLocation, homeBottomListNumber and
     * getUserUseTopicpreset build the same class, so the four differ only by name, and each call
     * still returns a new object.
     */
    public static PersonProvider getPersonProvider(Context context) {
        onStart(context);
        return new PersonProviderHttpImpl(context);
    }

    /**
     * Same body as getPersonProvider. Callers reaching the provider through this name can be
     * pointed at another implementation here without touching the other person getters.
     */
    public static PersonProvider pushReturnLocation(Context context) {
        onStart(context);
        return new PersonProviderHttpImpl(context);
    }


    /**
     * Another entry point to PersonProviderHttpImpl, kept apart from getPersonProvider in the same
     * way as pushReturnLocation.
     */
    public static PersonProvider homeBottomListNumber(Context context) {
        onStart(context);
        return new PersonProviderHttpImpl(context);
    }

    /**
     * This is the only person getter that returns PersonProviderDaoImpl. A caller chooses between
     * the DAO and HTTP implementations of PersonProvider by choosing this method or one of the
     * others.
     */
    public static PersonProvider getLocalPersonProvider(Context context) {
        onStart(context);
        return new PersonProviderDaoImpl(context);
    }

    /**
     * getRestructure builds this same TopicProviderHttpImpl, so both names give equivalent,
     * independent instances.
     */
    public static TopicProvider getTopicProvider(Context context) {
        onStart(context);
        return new TopicProviderHttpImpl(context);
    }

    /**
     * Duplicate of getTopicProvider under another name; it returns its own fresh
     * TopicProviderHttpImpl.
     */
    public static TopicProvider getRestructure(Context context) {
        onStart(context);
        return new TopicProviderHttpImpl(context);
    }

    /**
     * Topic receive data comes from TopicReceiveProviderDBImpl, a different interface and class
     * from the topic getters above.
     */
    public static TopicReceiveProvider getTopicReceiveProviderDB(Context context) {
        onStart(context);
        return new TopicReceiveProviderDBImpl(context);
    }

    // ---------------------------------FEED-------------------------------

    public static FeedProvider getFeedHttpProvider(Context context) {
        // getFeedSearchRemoteProvider returns this same FeedProviderHttpImpl class. The
        // FeedDBProvider interface is served separately by getFeedDBProvider.
        onStart(context);
        return new FeedProviderHttpImpl(context);
    }

    public static BlogProvider getBlogHttpProvider(Context context) {
        onStart(context);
        return new BlogProviderHttpImpl(context);
    }

    public static CommentProvider getCommentHttpProvider(Context context) {
        onStart(context);
        return new CommentProviderHttpImpl(context);
    }

    /**
     * Returns the FeedDBProvider interface rather than FeedProvider, so the HTTP and DB feed
     * classes cannot be swapped by editing only one getter.
     */
    public static FeedDBProvider getFeedDBProvider(Context context) {
        onStart(context);
        return new FeedProviderDBImpl(context);
    }

    /**
     * Feed relations come only from FeedRelationProviderDBImpl; no HTTP counterpart is offered
     * here.
     */
    public static FeedRelationProvider getFeedRelationDBProvider(Context context) {
        onStart(context);
        return new FeedRelationProviderDBImpl(context);
    }

    /**
     * Returns PortalProductDBProviderImpl typed as PortalProductProvider; getPortalListDBProvider
     * below follows the same pattern for portal lists.
     */
    public static PortalProductProvider getProductDBProvider(Context context) {
        onStart(context);
        return new PortalProductDBProviderImpl(context);
    }

    public static PortalListProvider getPortalListDBProvider(Context context) {
        onStart(context);
        return new PortalListDBProviderImpl(context);
    }

    // -----------------------Notification---------------------

    public static NotificationProvider getNotificationHttpProvider(Context context) {
        // Returns the NotificationProvider interface from the feed package, which
        // getNotificationPointProvider also returns. getNotificationProvider further down returns
        // the separate NotificationHttpProvider interface from this package instead.
        onStart(context);
        return new NotificationProviderHttpImpl(context);
    }

    // --------------------Community----------------------
    public static CommunityProvider getCommunityHttpProvider(Context context) {
        // Community data is served only by CommunityProviderHttpImpl.
        onStart(context);
        return new CommunityProviderHttpImpl(context);
    }

    //-----------------------微信登录-------------------------------------

    public static WXLoginProvider getWXLoginInfoProvider(Context context) {
        // WeChat login information is served by WXLoginProviderImpl; the ordinary login provider
        // comes from getLoginProvider.
        onStart(context);
        return new WXLoginProviderImpl(context);
    }


    //-----------------------Ad-------------------------------------

    public static AdProvider getAdProvider(Context context) {
        onStart(context);
        return new AdProviderImpl(context);
    }

    //-----------------------Plaza-------------------------------------
    public static PlazaProvider getPlazaProvider(Context context) {
        // As everywhere in this factory, onStart runs before construction, so whatever it prepares
        // from the context is in place before the implementation's constructor sees that context.
        onStart(context);
        return new PlazaProviderImpl(context);
    }

    //-----------------------搜索动态-------------------------------------
    public static FeedSearchProvider getFeedSearchProvider(Context context) {
        // FeedSearchProviderImpl implements FeedSearchProvider. The search getter below is typed
        // as the general FeedProvider and returns the HTTP feed class instead.
        onStart(context);
        return new FeedSearchProviderImpl(context);
    }

    /**
     * Same class as getFeedHttpProvider, so callers get a FeedProvider and not a
     * FeedSearchProvider.
     */
    public static FeedProvider getFeedSearchRemoteProvider(Context context) {
        onStart(context);
        return new FeedProviderHttpImpl(context);
    }

    //-----------------------接收业务数据模型提供者-------------------------------------
    public static WidgetsReceiveProvider getWidgetsReceiveProvider(Context context) {
        onStart(context);
        return new WidgetsReceiveProviderImpl(context);
    }

    //-------------------------人员排行数据提供者-----------------------------------

    public static RankPersonProvider getRankPersonProvider(Context context) {
        // Person rankings and group rankings come from two separate classes:
        // RankPersonProviderImpl here and RankGroupProviderImpl below.
        onStart(context);
        return new RankPersonProviderImpl(context);
    }

    //--------------------------集团排行数据提供者----------------------------------

    public static RankGroupProvider getRankGroupProvider(Context context) {
        onStart(context);
        return new RankGroupProviderImpl(context);
    }

    //--------------------------收藏服务提供者----------------------------------
    public static FavoriteProvider getFavoriteProvider(Context context) {
        // getFavoriteProvider and getFavoriteDBProvider share the FavoriteProvider interface but
        // return FavoriteProviderHttpImpl and FavoriteProviderDBImpl respectively. The method a
        // caller picks decides which implementation it gets.
        onStart(context);
        return new FavoriteProviderHttpImpl(context);
    }

    /**
     * The DB counterpart of getFavoriteProvider; both calls return FavoriteProvider, so call sites
     * compile against either one.
     */
    public static FavoriteProvider getFavoriteDBProvider(Context context) {
        onStart(context);
        return new FavoriteProviderDBImpl(context);
    }

    //--------------------------集团信息提供者----------------------------------
    public static GroupProvider getGroupProvider(Context context) {
        onStart(context);
        return new GroupProviderHttpImpl(context);
    }

    //--------------------------Portal信息提供者----------------------------------
    public static PortalProvider getPortalProvider(Context context) {
        // PortalProvider and its implementation come from the share package, unlike the portal
        // getters that return classes from the app package.
        onStart(context);
        return new PortalProviderHttpImpl(context);
    }

    //动态独立操作
    public static FeedActionProvider getFeedActionProvider(Context context) {
        onStart(context);
        return new FeedActionProviderImpl(context);
    }

    public static SignInProvider getSignInProvider(Context context) {
        onStart(context);
        return new SignInProviderImpl(context);
    }

    //获取最新更新条数
    public static FeedRangeProvider getFeedUpdateRangeProvider(Context context) {
        // Returns FeedRangeProviderImpl as the FeedRangeProvider.
        onStart(context);
        return new FeedRangeProviderImpl(context);
    }

    //最近联系人
    public static RecentContactProvider getRecentContactDBProvider(Context context) {
        onStart(context);
        return new RecentContactDBProviderImpl(context);
    }

    //文件服务
    public static FileProvider getFileProvider(Context context) {
        // FileProviderImpl is the implementation behind the FileProvider interface declared in
        // this package.
        onStart(context);
        return new FileProviderImpl(context);
    }

    public static NotificationHttpProvider getNotificationProvider(Context context) {
        // Returns NotificationHttpProvider, the interface in this package for unread counts, paged
        // notification lists and invite handling. It is implemented by
        // NotificationHttpProviderImpl and is distinct from the NotificationProvider getters.
        onStart(context);
        return new NotificationHttpProviderImpl(context);
    }

    public static PushProvider getPushProvider(Context context) {
        onStart(context);
        return new PushProviderImpl(context);
    }

    /**
     * IntegralProvider and ServcieFlowProvider are used without an import, so they resolve to
     * types in this same package.
     */
    public static IntegralProvider getIntegralProvider(Context context) {
        onStart(context);
        return new IntegralProviderImpl(context);
    }

    //收藏服务提供者
    public static PortalGroupProvider getPortalGroupProvider(Context context) {
        // Returns PortalGroupDBProviderImpl; the all-group variant below returns
        // PortalAllGroupDBProviderImpl through its own interface.
        onStart(context);
        return new PortalGroupDBProviderImpl(context);
    }

    //常用服务提供者
    public static PortalAllGroupProvider getPortalAllGroupProvider(Context context) {
        onStart(context);
        return new PortalAllGroupDBProviderImpl(context);
    }

    //业务
    public static ServcieFlowProvider getServcieFlowProvider(Context context) {
        // The method name and the implementation class both use the spelling ServcieFlow, so a
        // rename would have to change the interface, the class and all callers together.
        onStart(context);
        return new ServcieFlowProviderImpl(context);
    }

    //支付
    public static PaymentProvider getPaymentProvider(Context context) {
        onStart(context);
        // Payment is served only by PaymentProviderHttpImpl.
        return new PaymentProviderHttpImpl(context);
    }
    
    //登录
    public static LoginProvider getLoginProvider(Context context) {
        onStart(context);
        // The HTTP login implementation; WeChat login has its own getter above.
        return new LoginProviderHttpImpl(context);
    }

    //扫一扫
    public static QRProvider getQRProvider(Context context) {
        onStart(context);
        // The scan feature's provider is QRProviderImpl.
        return new QRProviderImpl(context);
    }

    public static CDNProvider getCDNProvider(Context context) {
        onStart(context);
        // CDNProvider comes from the attach component package.
        return new CDNProviderImpl(context);
    }

    //用户 用户 人员角标消息
    public static BadgePersonProvider getBadgePersonProvider(Context context) {
        onStart(context);
        // Returns BadgePresonProviderImpl, with that class name as declared, typed as
        // BadgePersonProvider. getBadgePersonBDProvider returns a separate interface.
        return new BadgePresonProviderImpl(context);
    }

    //角标业务消息
    public static BadgePersonBDProvider getBadgePersonBDProvider(Context context) {
        onStart(context);
        // Badge business messages use BadgePersonBDProviderImpl through the BadgePersonBDProvider
        // interface, which is separate from getBadgePersonProvider's.
        return new BadgePersonBDProviderImpl(context);
    }

    //叮街Portal Service
    public static DingjiePortalProvider getDingjiePortalProvider(Context context) {
        onStart(context);
        // Returns DingjiePortalProviderImpl, separate from the other portal getters.
        return new DingjiePortalProviderImpl(context);
    }

    //返回新条数据
    public static NotificationProvider getNotificationPointProvider(Context context) {
        onStart(context);
        // Builds the same NotificationProviderHttpImpl as getNotificationHttpProvider, each call
        // giving its own new instance.
        return new NotificationProviderHttpImpl(context);
    }

    public static PersonProvider getUserUseTopicpreset(Context context) {
        // The fourth getter that returns PersonProviderHttpImpl; the context is passed on to
        // onStart and the constructor without a null check here.
        onStart(context);
        return new PersonProviderHttpImpl(context);
    }

}
