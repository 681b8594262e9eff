/*
 * Shows the signed-in user's personal page: a parallax list whose top is a profile header in one
 * of three styles, followed by prompt bars, an optional toolbar block and menu items. processLogic
 * builds the standard header, shows a layout cached as JSON in a file, then asks the server for a
 * fresh layout. loadListView reads each layout row, sets customStyle (rebuilding the header for
 * the two custom styles), and collects the menu elements and toolbar rows. It then calls
 * loadPersonMessage, which fills whichever header customStyle names and rebuilds the menu items
 * with feed and send-queue counts. Tapping the avatar opens an image picker; the picked file is
 * compressed and uploaded on a background task.
 */
package com.cydetia.view.me.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.android.tools.MD5Utils;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonDynam;
import com.cydetia.view.app.model.BadgePerson;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.BadgePersonBDProvider;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.provider.impl.MemberIntegralDao;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.adapter.MeNewAdapter;
import com.cydetia.view.me.model.MeItemViewBean;
import com.cydetia.view.me.view.MeOperateItemView;
import com.cydetia.view.me.view.PersonMessageView;
import com.cydetia.view.me.view.PersonMessageViewAlashan;
import com.cydetia.view.me.view.PersonMessageViewWangzi;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.imagepicker.ImagePickerOption;
import com.cydetia.view.other.component.imagepicker.ImagePickerUtils;
import com.cydetia.view.other.component.multimage.util.FileUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.FormFile;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.ParallaxScollListView;
import com.cydetia.view.setting.ui.SettingActivity;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.seeyon.esn.entity.mainpage.ApplyElement;
import com.seeyon.esn.entity.mainpage.MobileMainPage;
import com.seeyon.esn.entity.mainpage.MobileMainPageRow;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我
 */

public class PersonFragment extends BaseFragment implements
		ImagePickerUtils.OnCapturePrepare, StartActivityForResultDelegate  {
	/**
	 * Created in initData with this fragment as both the capture listener and the activity-result
	 * delegate. onActivityResult passes every result to it before its own request-code switch.
	 */
	private ImagePickerUtils imagePickerUtils;

	/** 顶部标题栏 */
	private RelativeLayout topbarView;
	private TextView topTitleTV;
	/** 列表控件 */
	private ParallaxScollListView listView;
	/** 个人信息View */
	private PersonMessageView messageView;
	/** ALS样式头部视图 */
	private PersonMessageViewAlashan messageViewAlashan;
	/** WANGZ样式头部视图 */
	private PersonMessageViewWangzi messageViewWangzi;
	/** WANGZ样式徽章 */
	private LinearLayout mbadgesView;
	private View weixinView;
	/**收集信息View*/
	private View colllectView;
	/**
	 * Clickable bar inside weixinView; loadPersonMessage hides it when the account already has a
	 * phone. It is inflated again by each addYellowlineView call, so it always belongs to the
	 * current prompt view.
	 */
	private View propmtRL;
	/**
	 * Clickable bar inside colllectView; loadPersonMessage shows it only when the profile's
	 * filled-column count is 0.
	 */
	private View propmtRL_collect;
	private TextView ic_setting;
	private LinearLayout topbar_right;

	/**
	 * Backed by meItemViewBeans. Every later update clears and refills that same list instance and
	 * then calls notifyDataSetChanged, so the field must never be replaced by a new list.
	 */
	private MeNewAdapter newAdapter;

	/**
	 * Rows of the menu list. Refilled from applyElements by processLogic, loadListView and
	 * loadPersonMessage.
	 */
	private ArrayList<MeItemViewBean> meItemViewBeans; // Item的数据
	private UploadDao mUploadDao;
	/**
	 * Number of queued uploads for the current person and community. It is refreshed in onResume
	 * and attached to the send-queue menu item the next time loadPersonMessage rebuilds the rows.
	 */
	private int mUploadCount;
	/** 个人资料 */
	private MPersonCommon mPersonCommon;
	/**
	 * Toolbar rows from the last layout, turned into the whole-operate header block. Replaced on
	 * each loadListView call.
	 */
	private List<MobileMainPageRow> operteRows;
	/**
	 * Menu elements gathered by loadListView from list-type rows, plus an empty element for each
	 * spacer row. Starts null until the first layout is parsed.
	 */
	private ArrayList<ApplyElement> applyElements;
	
	/** 刷新界面数据请求码 */
	private static final int PERSONREFRESH = 0X1002;
	
	/** 资料编辑请求码 */
	public static final int PERSON_EDIT = 0X1001;
	/** 成功 */
	public static final int PERSON_EDIT_SUCCESS = 0X0001;
	
	//头部样式：PERSONAL_SPACE_CARD_ALS、PERSONAL_SPACE_CARD_WANGZ为定制个人空间，否则为标准个人空间
	private String customStyle="PERSONAL_SPACE_CARD_STANDARD";
	/**
	 * Shown in the title bar once the list scrolls to the top; stays null until a profile load has
	 * succeeded.
	 */
	private String pName ;//用户姓名
	/**
	 * Time text from TimeUtil.getTime, stamped when a layout request is sent. Null before the
	 * first request.
	 */
	private String lastUpdatePersonInfo;

	/**绑定 电话 回调值*/
	public static final int PERSON_BIND_PHONE = 0X1010;
	/**
	 * Local store of badges, queried by community, user and person ID for the badge row of the
	 * WANGZ header.
	 */
	private BadgePersonBDProvider badgePersonBDProvider;

	/**
	 * Runs before any views exist, so it only creates non-view helpers: the upload DAO, the picker
	 * and the badge provider.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		mUploadDao = new UploadDao(mContext);
		imagePickerUtils = new ImagePickerUtils(mActivity, this, this);
		badgePersonBDProvider=ProviderFactory.getBadgePersonBDProvider(mContext);
	}

	/**
	 * Load-more is switched off; pull-to-refresh still works through the top-scroll listener set
	 * in setListener.
	 */
	@Override
	protected void findView() {
		topbarView = (RelativeLayout) findViewById(R.id.topbarView);
		topbar_right = (LinearLayout) findViewById(R.id.topbar_right);
		topTitleTV = (TextView) findViewById(R.id.topTitleTV);
		listView = (ParallaxScollListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(false);

		// Kept as a TextView so refreshTheme can recolour the settings icon text.
		ic_setting = (IconView) findViewById(R.id.ic_setting);
	}

	@Override
	protected void setListener() {
		topbar_right.setOnClickListener(this);
		// Pulling down forces a profile-layout reload and a badge fetch from the server. The
		// scroll callback swaps the bar between a themed, titled state and a transparent, untitled
		// one.
		listView.setOnTopScrollListener(new ParallaxScollListView.OnTopScrollListener() {

			@Override
			public void onRefresh() {
				loadData(true);
				loadBagePersons(DJCacheUtil.readPersonID());
			}

			@Override
			public void onLoadMore() {

			}

			@Override
			public void onTopScroll(boolean isTopScroll) {
				// At the top the bar shows the user name and the theme colour; otherwise the title
				// is cleared and the bar is made transparent so the header image shows through.
				if (isTopScroll) {
					topTitleTV.setText(pName);
					topbarView.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
				} else {
					topTitleTV.setText(null);
					topbarView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
				}
			}

		});
	}

	/**
	 * The order matters. The standard header must exist before loadData writes to messageView. The
	 * cached layout is shown at once, and loadData(true) then requests the current one from the
	 * server.
	 */
	@Override
	protected void processLogic() {
		initNormalHeader();
		meItemViewBeans = new ArrayList<MeItemViewBean>();
		newAdapter = new MeNewAdapter(mContext, meItemViewBeans);
		listView.setAdapter(newAdapter);
		String source=FileUtil.getFileContent(Configuration.getPersonalSourceFilePath(mContext));
		if (StringUtil.isNotEmpty(source)) {
			// A TypeToken captures the generic type so Gson can build a MobileMainPage from the
			// cached JSON text.
			Type type = new TypeToken<MobileMainPage>(){}.getType();		
			try{
			MobileMainPage data = new GsonBuilder().create().fromJson(source, type);
			if (data != null && data.getPortalRowList() != null) {
				loadListView(data);
				
				// applyElements was just filled by loadListView. The menu rows are built here
				// without counts; loadPersonMessage later rebuilds them with counts.
				if(applyElements!=null&&applyElements.size()>0){
					meItemViewBeans.clear();
					for (ApplyElement applyElement : applyElements) {
						MeItemViewBean meItemViewBean = new MeItemViewBean();
						meItemViewBean.setApplyElement(applyElement);
						meItemViewBeans.add(meItemViewBean);
					}
				}
				
				newAdapter.notifyDataSetChanged();
			}
			}catch(Exception ex){
				// If the cached JSON cannot be parsed, the file is deleted so the next start does
				// not fail on it again. The network reload below still runs.
				File file=new File(Configuration.getPersonalSourceFilePath(mContext));
				if(file.exists()){
					file.delete();
				}
			}
		}
		// Forced, so the layout request is sent no matter how recently one was made.
		loadData(true);
	}

	/**
	 * Puts the cached name and a default avatar on screen straight away, then loads the real
	 * avatar when a person ID is cached. If isRefresh is false, the layout request is sent only
	 * when TimeUtil.useNetRequest allows it for the stored time and the 600000 ms window.
	 */
	public void loadData(boolean isRefresh) {
		
		messageView.getNameView().setText(DJCacheUtil.read("personName"));

		// The default avatar drawable depends on the app-code and company-key string resources and
		// on which header style is active.
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
			messageView.getHeadView().setImageResource(R.drawable.user_head_def_xlt);
		} else {
			if(customStyle.equals("PERSONAL_SPACE_CARD_ALS")){
				messageViewAlashan.getHeadView().setImageResource(R.drawable.user_head_def);
			}
			else if (customStyle.equals("PERSONAL_SPACE_CARD_WANGZ")) {
				messageViewWangzi.getHeadView().setImageResource(R.drawable.user_head_def);
			}
			else {
				if(getString(R.string.company_key).equals("6816471952741844684")){
					messageView.getHeadView().setImageResource(R.drawable.user_head_def_jth);
				} else{
					messageView.getHeadView().setImageResource(R.drawable.user_head_def);
				}
			}
		}
		
		if (!StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
			if(customStyle.equals("PERSONAL_SPACE_CARD_ALS")){
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "2"), messageViewAlashan.getHeadView());
			}
			else if (customStyle.equals("PERSONAL_SPACE_CARD_WANGZ")) {
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "2"), messageViewWangzi.getHeadView());
			} else{
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "2"), messageView.getHeadView());
			}
		}
		
		// 非强制刷新时，距上次请求超过10分钟才重新请求
		if(!isRefresh){
			// The check's result overwrites isRefresh, so one flag gates the request below for
			// both the forced and the throttled case.
			isRefresh=TimeUtil.useNetRequest(lastUpdatePersonInfo, 600000L);
		}
		if(isRefresh){
			loadPersonalSource();	
			// Stamped when the request is sent, not when it completes, so a failed request still
			// starts a new window.
			lastUpdatePersonInfo=TimeUtil.getTime();
		}
		
	}

	/**
	 * 通用头部
	 */
	private void initNormalHeader() {

		// All three possible profile headers are removed first, so the list never holds two of
		// them at once.
		removeHeader(messageView);
		removeHeader(messageViewAlashan);
		removeHeader(messageViewWangzi);

		messageView = new PersonMessageView(mContext);
		//设置头部图片
		if (mContext.getString(R.string.my_use_image).equals("Y")) {
			// With my_use_image set to "Y", the background image is decoded at the view's measured
			// size; otherwise a plain theme colour is used.
			setScaledImage(messageView.getBgView(), R.drawable.person_header_image_bg);
		}else{
			messageView.getBgView().setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		}

		messageView.getHeadView().setCircleColor(mContext.getResources().getColor(R.color.color_35ffffff));
		if (!StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "2"), messageView.getHeadView());
		}
		
		messageView.getHeadView().setOnClickListener(this);
		messageView.setOnClickListener(this);

	
		// Sex and edit controls stay hidden; loadPersonMessage makes the sex view visible once the
		// profile arrives.
		messageView.getSexView().setVisibility(View.GONE);
		messageView.getEditButton().setVisibility(View.GONE);
		listView.addHeaderView(messageView);
		// The background view is the image the list stretches when the user overscrolls at the
		// top.
		listView.setParallaxImageView(messageView, messageView.getBgView());

		// When the level switch is off, the level and score views stay hidden, and
		// loadPersonMessage will not show the level either.
		if(!Configuration.isSupport(mContext, R.string.level_switch)){
			messageView.getLevelView().setVisibility(View.GONE);
			messageView.getIntegralView().setVisibility(View.GONE);
		}

			// Re-adds the prompt bars after the new header so they sit directly below it.
			addYellowlineView();


	}

	
	/**
	 * WANGZ样式头部view
	 */
	private void initWangziHeader() {
		// Builds the WANGZ header. The badge row is filled from the local badge store, and tapping
		// it, or the no-badge hint, opens the badge editing web page.
		removeHeader(messageView);
		removeHeader(messageViewAlashan);
		removeHeader(messageViewWangzi);

		messageViewWangzi = new PersonMessageViewWangzi(mContext);

		messageViewWangzi.getBgView().setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor",R.color.topbar_blue ));
		messageViewWangzi.getHeadView().setCircleColor(mContext.getResources().getColor(R.color.color_35ffffff));
		if (!StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "2"), messageViewWangzi.getHeadView());
		}
		
		messageViewWangzi.getHeadView().setOnClickListener(this);

		messageViewWangzi.setOnClickListener(this);

		messageViewWangzi.getSexView().setVisibility(View.GONE);
		messageViewWangzi.getEditButton().setVisibility(View.GONE);
		messageViewWangzi.getLevelView().setVisibility(View.GONE);
		messageViewWangzi.getBadgesView();
		//查询数据库中包含的徽章
		BadgePerson badgePerson=new BadgePerson();
		badgePerson.setCommunityID(DJCacheUtil.readCommunityID());
		badgePerson.setUserID(DJCacheUtil.readPersonID());
		badgePerson.setPersonID(DJCacheUtil.readPersonID());
		// Reads the badges already stored for this person and community. Server data is fetched
		// separately by loadBagePersons.
		List<BadgePerson> list=badgePersonBDProvider.findOneBadgePerson(badgePerson);
		//获取徽章父视图
		mbadgesView = messageViewWangzi.getBadgesView();
		//判断徽章集合是否为空
		if(list.size()<=0){
			//为空则显示没有徽章提示
			messageViewWangzi.getBadgesView().setVisibility(View.GONE);
			messageViewWangzi.getDescView().setVisibility(View.VISIBLE);
			messageViewWangzi.getDescView().setText(mContext.getResources().getString(R.string.wz_no_badge));
			messageViewWangzi.getDescView().setOnClickListener(new View.OnClickListener() {
				/*
				 *添加一个点击事件，直接跳入徽章的编辑页面。
				 */
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("category", 24);
					intent.putExtra("web_url", Configuration
							.getWebUrl(mContext, R.string.edit_badgeperson)
							+ "personID="
							+ DJCacheUtil.readPersonID()
							+ "&access_token="
							+ DJCacheUtil.readToken());
					// Request code 16897; onActivityResult reloads badges only when the page
					// returns result code 16898.
					startActivityForResult(intent, 16897);
				}
			});
		}else{
			mbadgesView.setVisibility(View.VISIBLE);
			messageViewWangzi.getDescView().setVisibility(View.GONE);
			if (mbadgesView!=null) {
				//移除mbadgesView下的所有子布局
				mbadgesView.removeAllViews();
				//重新添加子布局
				addBadges(mContext, list, mbadgesView);
				mbadgesView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("category", 24);
						intent.putExtra("web_url", Configuration
								.getWebUrl(mContext, R.string.edit_badgeperson)
								+ "personID="
								+ DJCacheUtil.readPersonID()
								+ "&access_token="
								+ DJCacheUtil.readToken());
						Logger.D("djsq","url = "+Configuration
								.getWebUrl(mContext, R.string.edit_badgeperson)
								+ "personID="
								+ DJCacheUtil.readPersonID()
								+ "&access_token="
								+ DJCacheUtil.readToken());
						startActivityForResult(intent, 16897);
					}
				});
			}
		}
		//listView添加头部
		listView.addHeaderView(messageViewWangzi);
		//设置视差
		listView.setParallaxImageView(messageViewWangzi, messageViewWangzi.getBgView());

		

	
		addYellowlineView();

	}

	/**
	 * ALS样式Header
	 */
	private void initAlashanHeader(){
		// Builds the ALS header. It shows an edit button, a crown for a non-zero member level and
		// three score figures read from the local member-integral store.
		removeHeader(messageView);
		removeHeader(messageViewAlashan);
		removeHeader(messageViewWangzi);

		messageViewAlashan = new PersonMessageViewAlashan(mContext);

		messageViewAlashan.getBgView().setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor",R.color.topbar_blue ));
		messageViewAlashan.getHeadView().setCircleColor(mContext.getResources().getColor(R.color.color_35ffffff));
		messageViewAlashan.getHeadView().setOnClickListener(this);
		if (!StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "2"), messageViewAlashan.getHeadView());
		}
		
		messageViewAlashan.setOnClickListener(this);
		
		//查询异业信用积分
		MemberIntegralDao dao = new MemberIntegralDao(mContext);
		// The same cached person ID is passed for both lookup arguments.
		MMemberIntegral memberIntegral = dao.findMemberByPid(DJCacheUtil.readPersonID(), DJCacheUtil.readPersonID());
		
		messageViewAlashan.getEditButton().setVisibility(View.VISIBLE);
		messageViewAlashan.getEditView().setOnClickListener(this);
		messageViewAlashan.getLevelView().setVisibility(View.GONE);
		messageViewAlashan.getIntegralView().setVisibility(View.GONE);
		
		ImageView personLevelView 		= (ImageView)messageViewAlashan.getPersonLevelView();		//会员等级皇冠
		TextView fundsIntegralView 		= (TextView)messageViewAlashan.getFundsIntegralView();		//资金积分
		TextView joinActivityIntegralView 	= (TextView)messageViewAlashan.getJoinActivityIntegralView();		//参与活动积分
		TextView growIntegralView 		= (TextView)messageViewAlashan.getGrowIntegralView();		//成长积分

		if(null!=memberIntegral){
			// Level 0 leaves the crown hidden; any other level picks its drawable through
			// Utils.getCrownDrawble.
			if(0 != memberIntegral.getLevel()){
				personLevelView.setVisibility(View.VISIBLE);
				personLevelView.setBackgroundResource(Utils.getCrownDrawble(memberIntegral.getLevel()));
			}
			
			if(null!=memberIntegral.getFundsScore()){	
				// intValue drops the fraction, so a score of 12.7 is shown as "12". A null score
				// leaves the text unchanged.
				fundsIntegralView.setText(memberIntegral.getFundsScore().intValue()+"");
			}
			if(null!=memberIntegral.getJoinActivityScore()){	
				joinActivityIntegralView.setText(memberIntegral.getJoinActivityScore().intValue()+"");
			}
			if(null!=memberIntegral.getGrowScore()){
				growIntegralView.setText(memberIntegral.getGrowScore().intValue()+"");
			}
		}
		

		listView.addHeaderView(messageViewAlashan);
		listView.setParallaxImageView(messageViewAlashan, messageViewAlashan.getBgView());
	
		addYellowlineView();
	}

	/**
	 * Header fields are null before their first creation, so the guard avoids removing a view that
	 * was never added.
	 */
	private void removeHeader(View view) {
		if (view != null) {
			listView.removeHeaderView(view);
		}
	}
	
	/**
	 * Replaces both prompt bars with freshly inflated ones. Every header builder calls this last,
	 * so the bars always follow the current profile header, and their clicks reach onClickEvent by
	 * view id.
	 */
	private void addYellowlineView() {
		// 绑定微信手机号提示条
		removeHeader(weixinView);
		removeHeader(colllectView);
		
		// Passing null as the parent inflates the view unattached; addHeaderView then places it in
		// the list.
		weixinView = View.inflate(mContext, R.layout.view_weixin_prompt, null);
		propmtRL = weixinView.findViewById(R.id.propmtRL);
		listView.addHeaderView(weixinView);
		propmtRL.setOnClickListener(this);
		
		colllectView = View.inflate(mContext, R.layout.view_collect_infos_prompt, null);
		propmtRL_collect = colllectView.findViewById(R.id.propmtRL_collect);
		listView.addHeaderView(colllectView);
		propmtRL_collect.setOnClickListener(this);
	}

	// 横向排列的自定义的模块
	private View wholeOperateView;
	/**
	 * Builds one block from the toolbar rows. Each row with at least one element becomes a
	 * horizontal strip of equally weighted items, and rows with no elements are skipped entirely.
	 */
	private void addWholeOperateView(List<MobileMainPageRow> operteRows) {

		removeHeader(wholeOperateView);

		wholeOperateView = View.inflate(mContext, R.layout.view_me_whole_operate, null);
		@SuppressWarnings("ResourceType")
		LinearLayout rowContainerView = (LinearLayout) wholeOperateView.findViewById(R.id.ll_whole_operate_views);

		// Each strip also gets weight 1 inside the outer container, so two strips split the
		// block's space evenly.
		for (MobileMainPageRow row : operteRows) {

			List<ApplyElement> operateElements = row.getApplyElementList();
			if (operateElements != null && operateElements.size() > 0) {

				View outView = View.inflate(mContext, R.layout.view_me_operate, null);
				LinearLayout containerView = (LinearLayout) outView.findViewById(R.id.ll_operate_views);


				for (final ApplyElement operateElement : operateElements) {
					MeOperateItemView operateItemView = new MeOperateItemView(mContext);
					operateItemView.getTextView().setText(operateElement.getShow_title());
					// Elements without an icon code fall back to a fixed icon string.
					if (operateElement.getIco() != null) {
						operateItemView.getIconView().setText(NormalUtils.getTopicIcon(mContext, operateElement.getIco()).intValue());
					} else {
						operateItemView.getIconView().setText(R.string.common_iconLeft26_classSituation);
					}
					
					operateItemView.getIconView().setCirclePaintColor(ThemeEngine.getInstance().getColor("titleColor",R.color.topbar_blue ));
					operateItemView.getIconView().setTextColor(ThemeEngine.getInstance().getColor("titleColor",R.color.topbar_blue ));
					
					
					// -1 is MATCH_PARENT. With weight 1 on each item, a strip of 4 items gives
					// each one a quarter of the width.
					LinearLayout.LayoutParams operateItemParams = new LinearLayout.LayoutParams(-1, -1);
					operateItemParams.weight = 1;
					containerView.addView(operateItemView, operateItemParams);

					operateItemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Only elements carrying a company menu ID react to taps. That ID is
							// resolved to a preset menu for the current community, and if none is
							// found a "no customer" toast is shown.
							if (StringUtil.isNotEmpty(operateElement.getCompanyMenuID())) {
								
								PresetMenu menu= ProviderFactory.getTopicReceiveProviderDB(mContext).loadPresetMenuByID(DJCacheUtil.readCommunityID(), operateElement.getCompanyMenuID());
								if(menu!=null){
									NormalUtils.doEnterActivity(mContext, menu);
								}else{
									DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_customer_exist));
								}
							}
							
						}
					});

				}
				// Strips are added only for rows that produced items, so empty rows leave no gap.
				LinearLayout.LayoutParams rowContainerParams = new LinearLayout.LayoutParams(-1, -1);
				rowContainerParams.weight=1;
				rowContainerView.addView(outView, rowContainerParams);

			}
		}

		// Added after the profile header and prompt bars that loadListView has already placed.
		listView.addHeaderView(wholeOperateView);

	}

	/**
	 * Bypasses the ten-minute throttle by passing true.
	 */
	@Override
	public void onForceRefresh() {
		/** 如果强制刷新 */
		loadData(true);
		super.onForceRefresh();
	}
	
	/**
	 * Only the standard header's background is recoloured here; the custom headers keep the colour
	 * they were built with.
	 */
	@Override
	protected void refreshTheme() {
		ic_setting.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor",R.color.color_white ));
		topTitleTV.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor",R.color.color_white ));
		messageView.getBgView().setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		
		super.refreshTheme();
	}
	
	

	/**
	 * Dispatches taps by view id. The avatar and edit cases belong to the header views, the prompt
	 * cases to the bars from addYellowlineView, and topbar_right opens settings.
	 */
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		
		case R.id.person_userhead:
			// Avatar change is allowed only when the experience state is ExpStateNo; any other
			// state shows a login hint.
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
				return;
			}
			// The same 204 size is used again when the uploaded file is scaled for display in
			// uploadFile.
			ImagePickerOption pickerOption = new ImagePickerOption(204, 204, 204, 204);
			imagePickerUtils.open(pickerOption);
			break;
		// Opens the phone-binding web page with the token and community ID. A result equal to
		// PERSON_BIND_PHONE reloads the profile.
		case R.id.propmtRL:
			Intent intent =new Intent(mContext, WebActivity.class);
			intent.putExtra("category", 18);
			intent.putExtra("web_url",Configuration.getWebUrl(mContext, R.string.url_goToWeixinBindPhone) + "access_token=" + DJCacheUtil.readToken()  + "&companyID=" 
					 + DJCacheUtil.readCommunityID());
			intent.putExtra("title", mContext.getResources().getString(R.string.btn_bind_phone));
			startActivityForResult(intent,PERSON_BIND_PHONE);
			break;
		// The form ID and page title are read from cache keys suffixed with the community ID. For
		// example, community 42 reads "ColInfoFormID_42" and "CName_42".
		case R.id.propmtRL_collect:
			Intent intent_collect =new Intent(mContext, WebActivity.class);
			intent_collect.putExtra("category", 22);
			boolean canSkip=true;//可以跳过
			intent_collect.putExtra("canSkip", canSkip);
			// canSkip is always true here, so the collect page is opened as skippable.
			intent_collect.putExtra("web_url",Configuration.getClectFormUrl(mContext, DJCacheUtil.read("ColInfoFormID_"+DJCacheUtil.readCommunityID())));
			intent_collect.putExtra("title", DJCacheUtil.read("CName_"+DJCacheUtil.readCommunityID()));
			startActivityForResult(intent_collect,1001);
			break;
		// rl_edit is the ALS header's edit view. The detail page returns PERSON_EDIT_SUCCESS when
		// the profile should be reloaded.
		case R.id.rl_edit: 
			Intent intent2 = new Intent(mContext,PersonDetailActivity.class);
			intent2.putExtra("mCategory", 5);
			intent2.putExtra("personID", DJCacheUtil.readPersonID());
			if(mPersonCommon!=null&&mPersonCommon.getBasic()!=null){
				intent2.putExtra("pName", mPersonCommon.getBasic().getpName());
			}
			startActivityForResult(intent2,PERSON_EDIT);
			break;
		case R.id.topbar_right:
			startActivity(new Intent(mContext,SettingActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * Each time the fragment becomes visible again, it refreshes through the throttled path.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		Logger.E("HE", "onHiddenChanged:::"+hidden);

			// Passing false means a layout request goes out only when the stored time allows it.
			if (!hidden) {
				loadData(false);
			}
		
		super.onHiddenChanged(hidden);
	}


	/**
	 * 加载个人资料配置
	 */
	public void loadPersonalSource() {

		// On success with rows, loadListView runs, which ends by loading the profile. On error the
		// profile is still loaded so the header gets filled. A successful reply without rows loads
		// nothing further.
		ServiceFactory.getPersonService(mContext).getPersonalSource(DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, MobileMainPage>() {

			@Override
			public void onSuccess(MobileMainPage data) {
				super.onSuccess(data);
				if (data != null && data.getPortalRowList() != null) {
					loadListView(data);

				}
			}

			// Falls back to filling the header from the profile service alone.
			@Override
			public void onError(AppException error) {
				super.onError(error);
				loadPersonMessage(false);
			}
		});

	}

	

	/**
	 * 加载个人资料
	 * @param loadSource
	 */
	public void loadPersonMessage(final boolean loadSource) {

		// Fetches the profile and updates the header chosen by customStyle, the level and score
		// views, both prompt bars and the menu rows. onHandleFinal optionally chains a layout
		// request; every caller in this file passes false.
		ServiceFactory.getPersonService(mContext).findCommon(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, MPersonCommon>(this.errorHandler) {
			@Override
			public void onSuccess(final MPersonCommon data) {
				// Nothing changes unless the reply has basic data, so mPersonCommon only ever
				// holds a response that includes it.
				if (data != null && data.getBasic() != null) {

					mPersonCommon = data;
					MPersonBasic basic = data.getBasic();

					if (basic != null) {

						if (basic.getSex() != null) {//设置性别
							Integer sex = basic.getSex();
							int rid;
							// Sex 1 picks the male icon string, looked up by resource name; any
							// other value, including 0, picks the female one and its colour.
							if (sex != null && sex == 1) {
								rid = mContext.getResources().getIdentifier("icon_male", "string", mContext.getPackageName());
							} else {
								rid = mContext.getResources().getIdentifier("icon_female", "string", mContext.getPackageName());
							}
							int color = (sex != null && sex == 1) ? mContext.getResources().getColor(R.color.color_intro2_bg) : mContext.getResources().getColor(R.color.color_intro3_bg);//设置不同的背景色
							
							if(customStyle.equals("PERSONAL_SPACE_CARD_ALS")){	//ALS样式头部
								messageViewAlashan.getSexView().setVisibility(View.VISIBLE);
								messageViewAlashan.getSexView().setCirclePaintColor(color);
								messageViewAlashan.getSexView().setText(rid);
							}
							else if (customStyle.equals("PERSONAL_SPACE_CARD_WANGZ")) {//WANGZ样式头部
								messageViewWangzi.getSexView().setVisibility(View.VISIBLE);
								messageViewWangzi.getSexView().setCirclePaintColor(color);
								messageViewWangzi.getSexView().setText(rid);
							} else {//标准头部
								// With my_use_image "Y", an image icon replaces the text icon in
								// the standard header.
								if (mContext.getString(R.string.my_use_image).equals("Y")) {
									//设置性别
									messageView.getSexView().setCirclePaintColor(color);
									messageView.getSexView().setVisibility(View.GONE);
									messageView.getIvSexView().setVisibility(View.VISIBLE);
									if (sex != null && sex == 1) {
										messageView.getIvSexView().setImageResource(R.drawable.icon_male);
									} else {
										messageView.getIvSexView().setImageResource(R.drawable.icon_female);
									}
								}else{
									messageView.getSexView().setVisibility(View.VISIBLE);
									messageView.getSexView().setCirclePaintColor(color);
									messageView.getSexView().setText(rid);
								}
							}
						}					

						if(customStyle.equals("PERSONAL_SPACE_CARD_ALS")){	//ALS样式头部
							if(!StringUtil.isEmpty(basic.getDesc())){	//设置介绍
								messageViewAlashan.getDescView().setText(basic.getDesc());
							}
							else{
								messageViewAlashan.getDescView().setText(mContext.getResources().getString(R.string.tips_no_introduction));
							}
						}
						else if (customStyle.equals("PERSONAL_SPACE_CARD_WANGZ")) {//WANGZ样式头部
							// In the WANGZ header the description view holds the badge hint, not
							// the user's introduction.
							messageViewWangzi.getDescView().setText(mContext.getResources().getString(R.string.wz_no_badge));							
						}
						else {
							if(!StringUtil.isEmpty(basic.getDesc())){	//设置介绍
								messageView.getDescView().setText(basic.getDesc());
							}
							else{
								messageView.getDescView().setText(mContext.getResources().getString(R.string.tips_no_introduction));
							}
						}
						
						pName  = basic.getpName();

						if(customStyle.equals("PERSONAL_SPACE_CARD_ALS")){	//ALS样式头部
							messageViewAlashan.getNameView().setText(basic.getpName());
						}
						else if (customStyle.equals("PERSONAL_SPACE_CARD_WANGZ")) {
							messageViewWangzi.getNameView().setText(basic.getpName());
						}else {
							messageView.getNameView().setText(basic.getpName());
						}
						// Cached so loadData can show the name at once on the next visit.
						DJCacheUtil.keep("personName", basic.getpName());
					}

					MPersonDynam dynam = data.getCount();

					if (dynam != null) {

						// The level text is shown only for the standard style with the level
						// switch on.
						if ( customStyle.equals("PERSONAL_SPACE_CARD_STANDARD") &&Configuration.isSupport(mContext, R.string.level_switch)) {
							messageView.getLevelView().setVisibility(View.VISIBLE);
							messageView.getLevelView().setText(dynam.getLevel());
						}
						if (dynam.getScore() != null && dynam.getNextScore() != null) {
							Double score = dynam.getScore();
							Double nextScore = dynam.getNextScore();
							// The progress is score divided by next score. For example, 30 of 120
							// gives 0.25 and the label "30/120".
							messageView.getIntegralView().setProgress((float) (score / nextScore));
							messageView.getIntegralView().setText(score.intValue() + "/" + nextScore.intValue());
						}
						
						// A filled-column count of 0 shows the collect-info bar; any other value
						// hides it.
						if(dynam.getFilledCol()==0){
							propmtRL_collect.setVisibility(View.VISIBLE);
						}else{
							propmtRL_collect.setVisibility(View.GONE);
						}

						// Rebuilds the menu rows from applyElements, attaching the feed count to
						// the element coded "sm.menu.my.feeds" and the queued-upload count to
						// "sm.menu.my.feed.send.queue".
						Integer feedNum = dynam.getFeeds();
						if (applyElements != null && applyElements.size() > 0) {
							meItemViewBeans.clear();
							for (ApplyElement applyElement : applyElements) {
								MeItemViewBean meItemViewBean = new MeItemViewBean();
								if(StringUtil.isNotEmpty(applyElement.getUniqueCode())&&applyElement.getUniqueCode().equals("sm.menu.my.feeds")){
									meItemViewBean.setFeedNum(feedNum);
								}
								if(StringUtil.isNotEmpty(applyElement.getUniqueCode())&&applyElement.getUniqueCode().equals("sm.menu.my.feed.send.queue")){
									meItemViewBean.setSendNum(mUploadCount);
								}
								meItemViewBean.setApplyElement(applyElement);
								meItemViewBeans.add(meItemViewBean);
							}
						}
						newAdapter.notifyDataSetChanged();

					}

					// The phone-binding bar shows only when the account has no phone account.
					if (mPersonCommon.isHasPhoneAccount()) {
						propmtRL.setVisibility(View.GONE);
					} else {
						propmtRL.setVisibility(View.VISIBLE);
					}
				}

				// The base handler runs only after the views have been updated.
				super.onSuccess(data);
			}

			@Override
			public void onHandleFinal() {
				// onHandleFinal runs after either outcome, so a requested layout reload follows
				// even a failed profile fetch.
				if(loadSource){
					loadPersonalSource();
				}
				super.onHandleFinal();
			}
		});
	}
	/**
	 * 请求徽章集合数据
	 * 
	 */
	private void loadBagePersons(String personID) {
		
		// Requests this person's badges from the server. The reply is not read here: on success
		// the badges are read again from the local store and drawn, and only when the WANGZ header
		// exists.
		ServiceFactory.getBadgePersonService(mContext).getOneBadgePerson(personID,
				DJCacheUtil.readCommunityID(),
				new DataCallbackHandler<Void, Void, MReturnData<List<MBadgePerson>>>() {
					@Override
					public void onSuccess(MReturnData<List<MBadgePerson>> mBadgePersons){
						//请求数据成功
						super.onSuccess(mBadgePersons);
						BadgePerson badgePerson=new BadgePerson();
						badgePerson.setCommunityID(DJCacheUtil.readCommunityID());
						badgePerson.setUserID(DJCacheUtil.readPersonID());
						badgePerson.setPersonID(DJCacheUtil.readPersonID());
						// Same lookup key as initWangziHeader: community ID plus the cached ID
						// used as both user and person.
						List<BadgePerson> list=badgePersonBDProvider.findOneBadgePerson(badgePerson);
						//刷新徽章
						if(mbadgesView!=null && messageViewWangzi != null){
							// An empty list shows the hint, which links to the badge editor;
							// otherwise the badge row is shown.
							if(list.size()<=0){
								//为空则显示没有徽章提示
								mbadgesView.setVisibility(View.GONE);
								messageViewWangzi.getDescView().setVisibility(View.VISIBLE);
								messageViewWangzi.getDescView().setText(mContext.getResources().getString(R.string.wz_no_badge));
								messageViewWangzi.getDescView().setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext, WebActivity.class);
										intent.putExtra("category", 24);
										intent.putExtra("web_url", Configuration
												.getWebUrl(mContext, R.string.edit_badgeperson)
												+ "personID="
												+ DJCacheUtil.readPersonID()
												+ "&access_token="
												+ DJCacheUtil.readToken());
										startActivityForResult(intent, 16897);
									}
								});
							}else{
								mbadgesView.setVisibility(View.VISIBLE);
								messageViewWangzi.getDescView().setVisibility(View.GONE);
							}
							
							// The row is cleared before redrawing, so repeated refreshes do not
							// stack badges; an empty list leaves it empty.
							mbadgesView.removeAllViews();
							addBadges(mContext, list, mbadgesView);
						}
						
					};
					public void onError(AppException error) {
						super.onError(error);
					};
				});
	}
	
	
	/**
	 * The count is read before the base resume runs, so the next menu rebuild uses the current
	 * queue size.
	 */
	@Override
	public void onResume() {
		loadSendQueueCount();
		super.onResume();
	}
	
	/**
	 * On a lookup failure the previous count is kept and only the exception message is logged.
	 */
	private void loadSendQueueCount() {
		try {
			mUploadCount = mUploadDao.findUploadCountByUid(DJCacheUtil
					.readPersonID(), DJCacheUtil.readCommunityID());
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), e.getMessage());
		}
	}
	
	/**
	 * The picked file must exist and be readable. The upload target is the avatar view of the
	 * header style in use.
	 */
	@Override
	public void onCapture(String path) {
		File file = new File(path);
		// A missing or unreadable file shows a "choose file failed" toast and uploads nothing.
		if (file.exists() && file.canRead()) {
			if(customStyle.equals("PERSONAL_SPACE_CARD_ALS")){	//ALS样式头部
				uploadFile(messageViewAlashan.getHeadView(), path);
			}
			else if (customStyle.equals("PERSONAL_SPACE_CARD_WANGZ")) {//WANGZ样式头部
				uploadFile(messageViewWangzi.getHeadView(), path);
			}
			else {
				uploadFile(messageView.getHeadView(), path);
			}
			
		} else {
			DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.text_choose_file_failed));
		}
	
	}

	@Override
	public void onCapture(List<String> paths) {

	}

	@Override
	public void onCaptureUri(List<String> uris) {

	}
	
	/**
	 * 加载个人中心及菜单项
	 */
	private void loadListView(MobileMainPage mobileMainPage) {

		/** 清空Item的数据 */
		meItemViewBeans.clear();

		// Rows with an empty type are skipped. List rows add all their elements, spacer rows add
		// one empty element, the two custom style rows rebuild the header, and toolbar rows are
		// kept for the operate block.
		List<MobileMainPageRow> rows = mobileMainPage.getPortalRowList();
		applyElements = new ArrayList<ApplyElement>();
		operteRows = new ArrayList<MobileMainPageRow>();
		for (MobileMainPageRow mobileMainPageRow : rows) {

			if (StringUtil.isNotEmpty(mobileMainPageRow.getPortalRowType())) {

				if (mobileMainPageRow.getPortalRowType().equals("PORTALROWTYPE_APPLAY_LIST")) {
					// Elements keep the order of the rows, so the layout decides the menu order.
					applyElements.addAll(mobileMainPageRow.getApplyElementList());
				} 
				else if (mobileMainPageRow.getPortalRowType().equals("PORTALROWTYPE_SPACE")) {
					// An empty element marks a gap between menu groups.
					applyElements.add(new ApplyElement());
				} 
				else if (mobileMainPageRow.getPortalRowType().equals("PERSONAL_SPACE_CARD_STANDARD")) {	//标准看板
					customStyle = "PERSONAL_SPACE_CARD_STANDARD";
				} 
				else if (mobileMainPageRow.getPortalRowType().equals("PERSONAL_SPACE_CARD_ALS")) {	//ALS样式看板
					customStyle = "PERSONAL_SPACE_CARD_ALS";
					// The header is rebuilt the moment the style row is met. Any toolbar block is
					// added after the loop, so it always lands below the new header.
					initAlashanHeader();
				}
				else if (mobileMainPageRow.getPortalRowType().equals("PERSONAL_SPACE_CARD_WANGZ")) {// WANGZ样式看板
					customStyle = "PERSONAL_SPACE_CARD_WANGZ";
					initWangziHeader();
				}
				else if (mobileMainPageRow.getPortalRowType().equals("PORTALROWTYPE_APPLAY_TOOLBAR")) {
					operteRows.add(mobileMainPageRow);
				}
			}

		}
			
		// No toolbar rows means the previous operate block is left as it was.
		if (operteRows != null && operteRows.size() > 0) {
			addWholeOperateView(operteRows);
		} 
		
		// Posted so the bounds are set after the newly added headers have been laid out.
		listView.post(new Runnable() {
			public void run() {
				listView.setViewsBounds(1.0);
			}
		});
		
		/* 保存头部样式 */
		DJCacheUtil.keepHeader(customStyle);
		
		// Runs after applyElements is ready so the profile reply can attach counts to the menu
		// rows.
		loadPersonMessage(false);
	}

	/**
	 * The picker sees every result first; the switch then handles the page-specific codes. For
	 * example, the edit page returning PERSON_EDIT_SUCCESS (1) reloads the profile.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The picker reacts only to its own request codes; the codes below belong to pages this
		// fragment opens.
		imagePickerUtils.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case PERSON_EDIT://个人编辑界面返回
			if (resultCode == PERSON_EDIT_SUCCESS) {
				loadPersonMessage(false);
			}
			break;	
			
		case PERSON_BIND_PHONE://跳转绑定微信手机返回
			if (resultCode == PERSON_BIND_PHONE) {
				loadPersonMessage(false);
			}
			break;	
		// 1001 serves as both the request code and the success result code of the collect page.
		case 1001://收集信息页面返回
			
			if (resultCode == 1001) {
				loadPersonMessage(false);
			}
			break;	
		case 16897://跳转修改徽章页面返回
			
			if (resultCode == 16898) {
				loadBagePersons(DJCacheUtil.readPersonID());
			}
			break;	
		// PERSONREFRESH reloads the profile whatever the result code is.
		case PERSONREFRESH:
			
			loadPersonMessage(false);
			break;	
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	
	}
	
	/**
	 * Compresses the picked image into a new upload file and sends it in the background with the
	 * access token. On success it shows the file, scaled to a 204-pixel centre square, in
	 * headView.
	 */
	private void uploadFile(final ImageView headView, String path) {
		// A fresh picture name is generated on each call, so repeated uploads do not share a file.
		final File uploadFile = com.cydetia.mobile.android.tools.file.FileUtil
				.findUploadAvatar(com.cydetia.mobile.android.tools.file.FileUtil.createPictureName());
		
		// 压缩并保存图片
		boolean success = ImageUtil.getSmallerImage(path, uploadFile);
		// If compression fails, the background task never starts and a failure toast is shown.
		if (success) {
			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected void onPreExecute() {
					showProgressLoading(mContext.getResources().getString(
							R.string.processing_uploading), false);
				}

				@Override
				protected void onPostExecute(Boolean result) {
					
					if (result) {
						try {
							
							// The preview comes from the compressed upload file, not from the
							// original path.
							Bitmap bgBmp = ImageUtil.centerSquareScaleBitmap(
									uploadFile.getAbsolutePath(),
									204);
							headView.setImageBitmap(bgBmp);
							
							DJToastUtil.showCrouton(mContext, mContext
									.getResources().getString(
											R.string.tips_upload_success));
							// The cached avatar for this person is cleared so that later loads
							// fetch the new image.
							AvatarUtil.deleteUserAvatar(mContext, DJCacheUtil
									.readPersonID());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						showImageToast(mContext.getResources().getString(
								R.string.tips_upload_failed2));
					}
					// The temporary upload file is deleted on success and on failure before the
					// progress dialog is hidden.
					uploadFile.delete();
					hideProgressLoading();
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					boolean result = false;
					// Without a network, or if the upload throws, the result stays false and the
					// failure toast appears.
					if (NetUtil.hasNetwork(mContext)) {
						String strUrl;
						try {
							strUrl = UrlUtil.getRequestUrl(mContext,
									R.string.avatar_upload);

							Map<String, String> params2 = new HashMap<String, String>();
							params2.put("access_token",
									DJCacheUtil.readToken());
							// The image is sent as the multipart field "file" under its generated
							// name.
							NetUtil.uploadFile(strUrl, params2, new FormFile(
									"file", uploadFile.getName(), uploadFile,
									null),mContext);
							result = true;
						} catch (Exception e) {
							Logger.E("PersonFragment", e);
						}

					}
					return result;
				}
			}.execute();
		} else {
			DJToastUtil.showCrouton(mActivity,mContext.getResources().getString(
					R.string.tips_upload_failed));
		}

	}
	
	
	
	@Override
	public void addCustomViews(IRefreshView refreshView) {
		super.addCustomViews(refreshView);
	}
	
	/**
	 * Registers each of the three header views as a refresh view before the base class adds its
	 * own.
	 */
	@Override
	protected void addCutomeViews() {
		addCustomViews(messageView);
		addCustomViews(messageViewAlashan);
		addCustomViews(messageViewWangzi);
		super.addCutomeViews();
	}
	
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_me;
	}
	
	/**
	 * 将徽章照片显示在用户徽章页面
	 */
	public static void addBadges(final Context mContext, List<BadgePerson> list, LinearLayout badgesView) {
		// The folder is created on first use so that downloads have a target directory.
		final File badgeImageDir=new File(FilePathUtil.getOpenFolder()+"/badge");
		if(!badgeImageDir.exists()){
			badgeImageDir.mkdirs();
		}
		
		for (BadgePerson badge : list) {
			//获取子View
			 RelativeLayout  item = (RelativeLayout) View.inflate(mContext, R.layout.view_badge_wangzi, null);
			
			ImageView badgeImage=(ImageView)item.findViewById(R.id.iv_image);
			final String ico=badge.getIco();
			// Hashing the URL gives a stable file name, so the same icon URL maps to the same file
			// and is downloaded only once.
			final String sole=MD5Utils.generate(ico);
			if(!new File(badgeImageDir+"/"+sole).exists()){//先判断本地是否已经下载过图片了，如果没有下载过，则从网络下载
				//开启线程将图片下载下来
				new Thread(new Runnable(){
					@Override
					public void run() {
						ProviderFactory.getFileProvider(mContext).downloadFile(ico,badgeImageDir.getAbsolutePath(), sole, null, null, new IDownloadListener() {

								@Override
								public void downloadEnd() {
									//图片下载完毕后显示出来
									badgeImage.setBackgroundDrawable(Drawable.createFromPath(badgeImageDir+"/"+sole));
								}

								@Override
								public void downloadProgress(int progress, int totalProgress) {

								}

								@Override
								public void downloadStart() {

								}
						});
					}
				}).start();
			}else{//如果已经下载过，则直接显示
				// Already cached, so the image is set at once without starting a thread.
				badgeImage.setBackgroundDrawable(Drawable.createFromPath(badgeImageDir+"/"+sole));
			}
			//平分控件
			LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(-1, -1);
			// Weight 1 on each item splits the row equally; three badges each get a third of the
			// width.
			params4.weight=1;	
			//将子View添加进父控件中
			 badgesView.addView(item,params4);
		}
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the background drawable so the view stops holding the decoded header bitmap.
		messageView.getBgView().setImageDrawable(null);
	}
	
	/**
	 * Decoding waits for the first pre-draw pass so the view's measured width and height are
	 * known.
	 */
	private void setScaledImage(final ImageView imageView,final int imgResId){
		ViewTreeObserver vto = imageView.getViewTreeObserver();  
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
            public boolean onPreDraw() {  
            	// The listener removes itself, so decoding happens only once per call.
            	imageView.getViewTreeObserver().removeOnPreDrawListener(this);    
                int imageViewHeight = imageView.getMeasuredHeight();  
                int imageViewWidth = imageView.getMeasuredWidth();     
                imageView.setImageBitmap(decodeSampledBitmapFromResource(getResources(),imgResId,imageViewWidth,imageViewHeight));
                return true;  
            }  
        });
	}
	
	/**
	 * Makes two passes: the first reads only the image size, the second decodes at the computed
	 * sample size.
	 */
	private Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
	    //第一次解析将inJustDecodeBounds设置为true，来获取图片大小。
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight and
	    // allocates no pixels.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(res, resId, options);
	    // 调用上面定义的方法计算inSampleSize值。
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	    // 使用获取到的inSampleSize值再次解析图片。
	    options.inJustDecodeBounds = false;
	    // RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888 and has no alpha
	    // channel.
	    options.inPreferredConfig = Bitmap.Config.RGB_565;
	    Bitmap bitMap=BitmapFactory.decodeResource(res, resId, options);
	    return bitMap;
	}
	
	/**
	 * Returns the largest power of two that still keeps both halved dimensions above the requested
	 * size. For example, a 2000x1200 image with a 500x300 request gives 2, which decodes at
	 * 1000x600.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // 图片原始尺寸
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	    // An image no larger than the request in both dimensions keeps a sample size of 1.
	    if (height > reqHeight || width > reqWidth) {
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;
	        // 在保证解析出的inSampleSize大于目标图片宽高的情况下选择可以更好的压缩图片的inSampleSize
	        while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
	            // Doubling keeps the value a power of two, which is what the decoder's sampling
	            // works with.
	            inSampleSize *= 2;
	        }
	    }
	    return inSampleSize;
	}
	/**
	 * Runs only when the host is a BaseActivity. It pads the bar by the status-bar height and
	 * grows its height by that amount minus 10; for example, 48 + 24 - 10 gives 62.
	 */
	@Override
	public void setTitleBarPadding() {
		if(mContext instanceof BaseActivity){
			int statusBarHeight = ((BaseActivity)mContext).getStatusBarHeight();
			topbarView.setPadding(0, statusBarHeight, 0, 0);
			ViewGroup.LayoutParams lp = topbarView.getLayoutParams();
			if (lp != null) {
				// Only the height is changed; the padding above already moves the bar's content
				// down.
				lp.height = lp.height + statusBarHeight -10;
			}
		}
	}

	/**
	 * Fixed page identifier "Me".
	 */
	@Override
	public String getPageID() {
		return "Me";
	}
}
