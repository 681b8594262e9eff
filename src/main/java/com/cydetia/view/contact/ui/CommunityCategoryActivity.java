/*
 * Lets a user browse and join communities in one of three modes. If the cached
 * "mobile.community.location" value is "location", company locations appear as tags or as a paired
 * city list; otherwise a customization switch picks a paged category list or a paged list of
 * joinable communities. loadLayout reads the intent extras before findView builds the mode's
 * adapter, and processLogic starts the first load through loadCommunity, which repeats the same
 * mode test so each loader fills the list findView created. The noLogin and category extras decide
 * the top bar buttons and the back and exit behavior, while scan, discover, login and join flows
 * come back through onActivityResult. Joining ends in onAddSuccess, which caches the community and
 * moves to the main screen.
 */
package com.cydetia.view.contact.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.MNativeLocation;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.view.contact.adapter.AddCommunityAdapter;
import com.cydetia.view.contact.adapter.CommunityCategoryAdapter;
import com.cydetia.view.contact.adapter.CommunityOurCategoryAdapter;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.contact.view.Tag;
import com.cydetia.view.contact.view.TagListView;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.LocationUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.other.widget.TagButton;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity_分类_我的组织
 */
public class CommunityCategoryActivity extends BaseTopActivity implements IProcessScanListener{	
	/**
	 * Rows for the customization mode. They are created and bound in findView only in that mode,
	 * and loadCommunityloadCommunityCategory appends pages to them.
	 */
	private List<CommunityCategoryView> list;
	private CommunityCategoryAdapter adapter;
	private CommunityService service;
	private TextView icon_search,icon_discover,icon_scan,tv_search,tv_discover,tv_scan;
	/**
	 * Page number for the paged loaders. It starts at 1, each load-more raises it, and the hint
	 * view's reload reuses it unchanged.
	 */
	private int curPage = 1;
	/**
	 * Intent extra "category", or -1 when absent. The value 1 routes back, exit and join handling
	 * to the exit dialog and MainActivity paths instead of simply finishing.
	 */
	private int category;
	private MUListView category_lv;
	private RelativeLayout searchRL;
	private RelativeLayout scan_rl;
	private RelativeLayout discover_rl;
	private View discover_divider;
	/**
	 * Intent extra "noLogin", or -1 when absent. It selects the top bar buttons and the back
	 * behavior, and it becomes 3 after a login result of 13057.
	 */
	private int noLogin;
	private View header_view;
	private HintView hintView;
	/**
	 * Intent extra "from", or -1 when absent. The value 2 marks a system share whose bundle is
	 * forwarded to the screens opened from here.
	 */
	private int mFrom;
	private MUListView other_category_lv;
	private CommunityOurCategoryAdapter otherAdapter;
	private List<CommunityCategoryView> otherList;
	private TagListView tagview;
	/**
	 * Tags built when more than one location group returns; tapping the located city button also
	 * searches them.
	 */
	private List<Tag> mTagList;
	private TextView tv_other_title;
	private TagButton tv_current_view;
	private IconView iv_location_prompt;
	private TextView tv_location_prompt;
	private LinearLayout ll_other_city;
	private LinearLayout ll_locating;
	private LinearLayout ll_located;
	private ScrollView sv_tag_view;
	private AddCommunityAdapter mAddCommunityAdapter;
	/**
	 * Joinable communities for the standard mode, filled page by page by loadAllCommunity and
	 * updated in place after a join attempt.
	 */
	private List<MCommunity> mCommunityList;
	private boolean lacateFailed = false;//定位失败标记 默认为false

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_community_category);
		setSwipeBackEnable(false);
		category = getIntent().getIntExtra("category", -1);
		noLogin = getIntent().getIntExtra("noLogin", -1);
		mFrom = getIntent().getIntExtra("from", -1);
		
		service = ServiceFactory.getCommunityService(mContext);
	}

	@Override
	protected void findView() {
		// 设置标题栏
		topBarCotroller();

		tagview = (TagListView) findViewById(R.id.tagview);
		discover_divider = findViewById(R.id.discover_divider);//发现独有
		sv_tag_view = (ScrollView) findViewById(R.id.sv_tag_view);//发现独有
		hintView = (HintView) findViewById(R.id.hint_view);
		header_view = findViewById(R.id.header_view);
		category_lv = (MUListView) findViewById(R.id.category_lv);
		searchRL = (RelativeLayout) findViewById(R.id.searchRL);
		scan_rl = (RelativeLayout) findViewById(R.id.scan_rl);
		discover_rl = (RelativeLayout) findViewById(R.id.discover_rl);
		ll_other_city = (LinearLayout) findViewById(R.id.ll_other_city);//发现独有
		ll_locating = (LinearLayout) findViewById(R.id.ll_locating);//发现独有
		tv_other_title = (TextView) findViewById(R.id.tv_other_title);
		other_category_lv = (MUListView) findViewById(R.id.other_category_lv);
		ll_located = (LinearLayout) findViewById(R.id.ll_located);//发现独有
		tv_current_view = (TagButton) findViewById(R.id.tv_current_view);//发现独有
		// The button's left text view may be null, so it is checked before tinting, while the
		// background always takes the same theme color.
		if(tv_current_view.getLeftText() != null)
			tv_current_view.getLeftText().setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		tv_current_view.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		iv_location_prompt = (IconView) findViewById(R.id.iv_location_prompt);//发现独有
		tv_location_prompt = (TextView) findViewById(R.id.tv_location_prompt);//发现独有
		tv_scan = (TextView) findViewById(R.id.tv_scan);
		tv_discover = (TextView) findViewById(R.id.tv_discover);
		tv_search = (TextView) findViewById(R.id.tv_search);

		icon_scan = (TextView) findViewById(R.id.icon_scan);
		icon_discover = (TextView) findViewById(R.id.icon_discover);
		icon_search = (TextView) findViewById(R.id.icon_search);
		
		//判断是何版本
		//发现
		if (CacheAppData.read(mContext, "mobile.community.location").equals("location")) {
			topbarView.setTitle(R.string.title_community_category);
			discover_divider.setVisibility(View.GONE);//发现独有
			discover_rl.setVisibility(View.GONE);//发现独有
			category_lv.setVisibility(View.GONE);
		//标准版 自动化公司版
		} else {
			//加入更多
			if (!Configuration.isCustomizationSupport(mContext, R.string.company_switch)) {
				sv_tag_view.setVisibility(View.GONE);//发现独有
				//加入组织标题"我的组织>加入更多"
				topbarView.setTitle(R.string.btn_community_join_more);
				discover_rl.setVisibility(View.GONE);//发现独有
				mCommunityList = new ArrayList<MCommunity>();
				mAddCommunityAdapter = new AddCommunityAdapter(this, mCommunityList, CommunityCategoryActivity.class.getSimpleName(), new AddCommunityAdapter.OnAddCommunityListener() {
					@Override
					public void onAddSuccess(String communityID, String communityName, String shortChain) {
						CommunityCategoryActivity.this.onAddSuccess(communityID, communityName, shortChain);
					}
				});
				category_lv.setBackgroundColor(getResources().getColor(R.color.color_white));
				category_lv.setAdapter(mAddCommunityAdapter);
			//定制版
			} else {
				sv_tag_view.setVisibility(View.GONE);//发现独有
				list = new ArrayList<CommunityCategoryView>();
				// Customization mode: the category adapter receives the from and category values
				// together with the shared row list.
				adapter = new CommunityCategoryAdapter(mContext, this, mFrom, category, list);
				topbarView.setTitle(R.string.title_community_category);
				category_lv.setAdapter(adapter);
			}
		}

		// Reload resets the hint to state 3 and requests curPage again rather than page 1, so
		// after a load-more it retries the last requested page.
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				hintView.setState(3);
				loadCommunity(curPage, 24);
			}
		});
		// Each load-more raises curPage before loading with a page size of 24; the loaders decide
		// when to turn load-more off again.
		category_lv.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				curPage ++;
				loadCommunity(curPage, 24);
			}
		});
	}

	/**
	 * 顶边栏
	 */
	private void topBarCotroller() {
		// Mapping of noLogin values: -1 or 4 shows only a logout button; 1 shows login; 2 shows
		// back plus login; 3 shows back plus logout; 5 shows only back. Any other value shows
		// nothing.
		if(noLogin != -1 && noLogin != 4){
			if(noLogin == 1){//返回 登陆
				topbarView.setRightTV(R.string.btn_login);
				topbarView.setRightClickListener(this);
			} else if (noLogin == 2) {//返回 注册
				topbarView.setLeftImage(R.drawable.button_back);
				topbarView.setLeftClickListener(this);
				topbarView.setRightTV(R.string.btn_login);
				topbarView.setRightClickListener(this);
			} else if (noLogin == 3) {//返回 
				topbarView.setLeftImage(R.drawable.button_back);
				topbarView.setLeftClickListener(this);
				topbarView.setRightTV(R.string.btn_logout);
				topbarView.setRightClickListener(this);
			} else if (noLogin == 5) {
				topbarView.setLeftImage(R.drawable.button_back);
				topbarView.setLeftClickListener(this);
			}
		} else {
			topbarView.setRightTV(R.string.btn_logout);
			topbarView.setRightClickListener(this);
		}
	}



	@Override
	protected void setListener() {
		searchRL.setOnClickListener(this);
		scan_rl.setOnClickListener(this);
		discover_rl.setOnClickListener(this);
		ll_located.setOnClickListener(this);
		
		//发现独有
		tagview.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagButton view, Tag data) {
				Intent intent = new Intent();
				intent.putExtra("from", mFrom);
				if(mFrom == 2){//系统分享
					SystemShareUtil.transShareBundle(intent, ((CydetiaBaseActivity)mContext).getIntent());
				}

				if(data.getLocations() == null || data.getLocations().size() == 0){
					intent.setClass(CommunityCategoryActivity.this, AddCommunityActivity.class);
					intent.putExtra("cityID", data.getId());
				} else {
					intent.setClass(CommunityCategoryActivity.this, CommunityOurCategoryActivity.class);
					intent.putExtra("locations", (Serializable) data.getLocations());
				}
				intent.putExtra("locationID", data.getId());
				startActivity(intent);
			}
		});
		tv_current_view.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			// With noLogin 2 or 3 the left button finishes this screen. For 3 it first opens
			// MainActivity so the user lands on the main screen.
			if(this.noLogin == 2 || this.noLogin == 3){
				if(this.noLogin == 3){
					Intent intent = new Intent(mContext, MainActivity.class);
					// If no community ID is cached yet but "enterCommunityID" holds one, that
					// value is kept as the current community before MainActivity starts.
					if(StringUtil.isEmpty(DJCacheUtil.readCommunityID())
							&& StringUtil.isNotEmpty(CacheAppData.read(mContext,"enterCommunityID"))){
						DJCacheUtil.keepCommunityID(CacheAppData.read(mContext,"enterCommunityID"));
					}
					startActivity(intent);
				}
				CommunityCategoryActivity.this.finish();
			} else {
				
				// With category 1 the left button asks whether to quit or join a community instead
				// of closing the screen.
				if(1 == category){//自动化
					exit();
				} else {
					CommunityCategoryActivity.this.finish();
				}
			}
			break;
		case R.id.topbar_right:
			// noLogin 1 or 2 opens login with request code 13057, which onActivityResult uses to
			// switch the top bar. noLogin 5 has no right button and matches neither branch.
			if(this.noLogin == 1 || this.noLogin == 2){
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("fromChoose", true);
				startActivityForResult(intent, 13057);
			} else if (this.noLogin == 3 || this.noLogin == 4 || noLogin == -1) {
				// Logout is confirmed first; only the submit button calls NormalUtils.doLogout.
				showConfirmPrompt(getResources().getString(R.string.prompt_exit_sure), getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}, getResources().getString(R.string.btn_submit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						NormalUtils.doLogout(mContext, mApplication, false);
					}
				});

			}
			break;
		case R.id.scan_rl:
			Intent intent = new Intent(mContext, QrcodeScanActivity.class);
			intent.putExtra("no_invite", true);
			startActivityForResult(intent, 0);
			// Registering this activity as the scan listener lets processScanResult judge the
			// scanned command.
			mApplication.setScanListener(this);
			overridePendingTransition(R.anim.push_up_in, R.anim.hold);
			break;
		// Discover shares request code 0 with scanning, so a 528 result from either goes through
		// the same share, main-screen or return handling.
		case R.id.discover_rl:
			intent = new Intent(mContext, AddCommunityActivity.class);
			intent.putExtra("istag", "communitytag");
			intent.putExtra("category", category);
			intent.putExtra("from", mFrom);
			if(mFrom == 2){//系统分享
				SystemShareUtil.transShareBundle(intent, getIntent());
			}

			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
			break;
		case R.id.searchRL:
			intent = new Intent(mContext, CommunitySearchActivity.class);
			intent.putExtra("category", category);
			if(mFrom == 2){//系统分享
				SystemShareUtil.transShareBundle(intent, getIntent());
			}

			startActivity(intent);
			overridePendingTransition(R.anim.push_up_in, R.anim.hold);
			break;

		//发现独有 当定位失败时，点击重新定位
		case R.id.ll_located:
			// Retry works only after a failed locate. The flag is cleared before the permission
			// check, so a denied check needs a new failure before another tap retries. With
			// location services off the flag stays false and the tap does nothing.
			if(lacateFailed){
				lacateFailed = !lacateFailed;
				if(PermissionUtil.verifyLocationPermissions(this)){
					locating();
				}
			}
			break;
			
		//发现独有 当前选中的view 文本改变
		case R.id.tv_current_view:
			// A tag matches when either its title or the shown city text contains the other. For
			// example, a title of "North" and a city "North District" match in both directions.
			// The first match opens its screen and stops the loop.
			if(mTagList != null && mTagList.size() != 0){
				for(int i = 0; i < mTagList.size(); i++){
					Tag tag = mTagList.get(i);
					if(tag.getTitle() != null){
						//尝试两次包含判断
						boolean contains = false;
						if(tv_current_view.getLeftText() != null){
							contains = tag.getTitle().contains(tv_current_view.getLeftText().getText().toString()) || tv_current_view.getLeftText().getText().toString().contains(tag.getTitle());
						}
						if(contains){
							Intent it = new Intent();
							it.putExtra("from", mFrom);
							if(mFrom == 2){//系统分享
								SystemShareUtil.transShareBundle(it, ((CydetiaBaseActivity)mContext).getIntent());
							}
							
							if(tag.getLocations() != null && tag.getLocations().size() != 0){
								it.setClass(CommunityCategoryActivity.this, CommunityOurCategoryActivity.class);
								it.putExtra("locations", (Serializable) tag.getLocations());
							} else {
								it.setClass(CommunityCategoryActivity.this, AddCommunityActivity.class);
								it.putExtra("cityID", tag.getId());
							}
							it.putExtra("locationID", tag.getId());
							startActivity(it);
							break;
						}
						// The toast is reached only on the last tag and only when no earlier tag
						// matched, because a match breaks out of the loop first.
						if(i == mTagList.size() - 1){
							boolean f = tag.getTitle().contains(tv_current_view.getLeftText().getText().toString())
									|| tv_current_view.getLeftText().getText().toString().contains(tag.getTitle());
							if(!f){
								ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_community));
							}
						}
					}
				}
			} else {
				ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_community));
			}
			break;
		default:
			break;
		}
	}
	
	private void locating() {
		// When location services are on, the locating row stays visible until the callback. A city
		// name fills the current-city button; a null city name marks the failure so a tap on the
		// prompt retries.
		if(LocationUtil.isOPen(mContext)){
			ll_locating.setVisibility(View.VISIBLE);
			LocationService.getInstance().startLocation(true, new LocationService.DJLocationListener() {
				@Override
				public void onLocationChanged(MNativeLocation location) {
					ll_locating.setVisibility(View.GONE);
					if(location.getCityName() != null){
						tv_current_view.setVisibility(View.VISIBLE);
						if(tv_current_view.getLeftText() != null){
							tv_current_view.getLeftText().setText(location.getCityName());
						}
					} else {
						lacateFailed = true;//修改为定位失败
						ll_located.setVisibility(View.VISIBLE);
						iv_location_prompt.setTextColor(mContext.getResources().getColor(R.color.color_ff0000));
						tv_location_prompt.setText(R.string.process_locate_failed);
						tv_location_prompt.setTextColor(mContext.getResources().getColor(R.color.color_ff0000));
					}
				}
			});
		} else {
			// With location services off the prompt shows the closed message. lacateFailed stays
			// false, so tapping it does not retry.
			ll_located.setVisibility(View.VISIBLE);
			iv_location_prompt.setTextColor(mContext.getResources().getColor(R.color.color_dcffa414));
			tv_location_prompt.setText(R.string.process_locate_closed);
			tv_location_prompt.setTextColor(mContext.getResources().getColor(R.color.color_dcffa414));
		}
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		
		// Adds the header to the themed views so it takes the theme's title background color.
		customViews.add(new CustomView(header_view, 0, ThemeEngine.getInstance().getColor("titleBackGroundColor",R.color.topbar_blue)));
	}

	/**
	 * Quit-or-join prompt for category 1. The join button only dismisses the dialog, while quit
	 * clears all cached data through exitApp and opens login.
	 */
	public void exit(){
		showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt),
				getResources().getString(R.string.prompt_add_community),
				getResources().getString(R.string.btn_add_community),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		}
		,
		getResources().getString(R.string.btn_quit_login),
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}
		}					
				);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always returns true, so the default back handling never runs. Any noLogin other
			// than -1 or 4 just finishes. With category 1, -1 shows the exit prompt and 4 logs out
			// directly. Other categories finish with RESULT_CANCELED and no animation.
			if(noLogin != -1 && noLogin != 4){
				CommunityCategoryActivity.this.finish();
			} else {
				if(1 == category){//自动化
					if(noLogin == -1){
						exit();
					} else {
						NormalUtils.doLogout(mContext, mApplication,false);
					}
				} else {
					setResult(RESULT_CANCELED);
					finish();
					overridePendingTransition(0, 0);
				}
			}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void processLogic() {
		// Load-more starts off and the hint shows state 3 until the first page answers. The
		// loaders turn load-more back on when more pages exist.
		category_lv.setPullLoadEnable(false);
		hintView.setState(3);
		loadCommunity(curPage, 24);

		// With a token cached, the user's communities are counted to set the "hasCommunity" flag.
		if(StringUtil.isNotEmpty(DJCacheUtil.readToken())){
			ServiceFactory.getCommunityService(mContext).getCommunityMsg(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, List<KeyValue<MCommunity,Integer>>>(errorHandler){
				@Override
				public void onSuccess(List<KeyValue<MCommunity, Integer>> result) {
					// A non-empty result sets the flag true and an empty one sets it false; a null
					// result leaves the cached flag unchanged.
					if(result != null){
						if(result.size()>0){
							DJCacheUtil.keepBoolean(mContext, "hasCommunity", true);
						}else{
							DJCacheUtil.keepBoolean(mContext, "hasCommunity", false);
						}
					}
					super.onSuccess(result);
				}
			});
		}
	}

	private void loadCommunity(int page,int pageSize){
		// Repeats findView's mode test so each loader writes to the list and adapter that findView
		// created for that mode.
		if(CacheAppData.read(mContext, "mobile.community.location").equals("location")){
			loadOurCommunityCategory(getString(R.string.company_key));
		} else {
			//自动化&&定制
			if(Configuration.isCustomizationSupport(mContext, R.string.company_switch)){
				loadCommunityloadCommunityCategory(page,pageSize);//更多版(自动化&&单机版)
			} else {
				loadAllCommunity(page, pageSize);//加入更多标准版
			}
		}
	}


	private void loadOurCommunityCategory(String companyKey){
		// Location mode ignores paging. The company key from resources selects the location
		// groups, and the answer has three shapes: none, one group, or several.
		progressShow(mContext.getResources().getString(R.string.processing_loading));
		service.listLocationInCompany(companyKey, new DataCallbackHandler<Void, Void, List<MCommunityLocationGrade>>(errorHandler){
			@Override
			public void onSuccess(List<MCommunityLocationGrade> result) {
				super.onSuccess(result);
				progressHide();
				// No groups hides every list and shows hint state 1.
				if(result == null || result.size() == 0){
					category_lv.setVisibility(View.INVISIBLE);
					sv_tag_view.setVisibility(View.GONE);
					other_category_lv.setVisibility(View.GONE);
					hintView.setVisibility(View.VISIBLE);
					hintView.setState(1);
					
				} else if(result.size() == 1){
					// A single group is shown as its own city list, titled with its name or the
					// "other" label when the name is blank.
					ll_other_city.setVisibility(View.VISIBLE);
					String title = StringUtil.isBlank(result.get(0).getLocationName())?mContext.getResources().getString(R.string.tag_other):result.get(0).getLocationName();
					tv_other_title.setText(mContext.getResources().getString(R.string.current_city) + title);
					
					// buildCategoryView may return null here when the group has no locations; an
					// empty list then stands in, so the adapter and resetOtherNullNotification see no rows.
					otherList = buildCategoryView(result.get(0).getLocations());
					if(otherList == null){
						otherList = new ArrayList<CommunityCategoryView>();
					}
					otherAdapter = new CommunityOurCategoryAdapter(mContext, mFrom, otherList,result.get(0).getLocationID());
					other_category_lv.setAdapter(otherAdapter);
					other_category_lv.setPullLoadEnable(false);
					resetOtherNullNotification();
				} else {
					// Several groups start locating, so the current city can be matched against
					// the tags built here.
					locating();
					
					mTagList = new ArrayList<Tag>();
					sv_tag_view.setVisibility(View.VISIBLE);
					for (MCommunityLocationGrade location : result) {
						Tag tag = new Tag();
						tag.setId(location.getLocationID());
						// A blank location ID, not a blank name, is what gives a tag the "other"
						// title.
						if (StringUtil.isBlank(location.getLocationID())){
							tag.setTitle(mContext.getResources().getString(R.string.tag_other));
						}else{
							tag.setTitle(location.getLocationName());
						}
						tag.setLocations(location.getLocations());
						mTagList.add(tag);
					}
					tagview.setTags(mTagList);
					resetOurNullNotification();
				}
			}

			@Override
			public void onError(AppException e) {
				super.onError(e);
				progressHide();
				// On failure the tag area is hidden and the hint shows state 2 so the user can
				// reload.
				sv_tag_view.setVisibility(View.GONE);
				hintView.setVisibility(View.VISIBLE);
				hintView.setState(2);
			}

		});
	}

	private void loadCommunityloadCommunityCategory(int page,int pageSize){
		progressShow(mContext.getResources().getString(R.string.processing_loading));
		// Each successful page is appended to the shared list, so pages build up across load-more
		// calls.
		service.getCommunityCategory(page, pageSize, new DefaultDataCallbackHandler<Void, Void, List<CommunityCategoryView>>(errorHandler){
			@Override
			public void onSuccess(List<CommunityCategoryView> result) {
				progressHide();
				category_lv.setVisibility(View.VISIBLE);
				if(result == null || result.size() == 0){
					category_lv.setPullLoadEnable(false);
				} else {
					list.addAll(result);
					adapter.notifyDataSetChanged();
					// A page of 12 or more rows keeps load-more on, and fewer turns it off. For
					// example, 20 rows keeps it on while 5 turns it off; an empty page also turns
					// it off.
					if(result.size() < 12){
						category_lv.setPullLoadEnable(false);
					} else {
						category_lv.setPullLoadEnable(true);
					}
				}
				resetNullNotification();
				super.onSuccess(result);
			}

			@Override
			public void onError(AppException e) {
				progressHide();
				category_lv.setVisibility(View.INVISIBLE);
				hintView.setVisibility(View.VISIBLE);
				hintView.setState(2);
				super.onError(e);
			}

		});
	}
	
	/*加入更多标准版*/
	private void loadAllCommunity(final Integer page,Integer pageSize) {
		// The company ID from configuration limits the outer community list. Pages come back with
		// a total page count that decides load-more.
		String companyID = Configuration.getCustomCompanyID(mContext);
		progressShow(mContext.getResources().getString(R.string.processing_loading));
		service.getOuterCommunityList(page, pageSize, companyID, new DefaultDataCallbackHandler<Void,Void, MPageObject<MCommunity>>(errorHandler){
			@Override
			public void onSuccess(MPageObject<MCommunity> pageObject) {
				progressHide();
				category_lv.setVisibility(View.VISIBLE);
				int totalPage = pageObject.getTotalPage();
				List<MCommunity> result = pageObject.getContent();

				// A page beyond the total adds nothing and returns before super.onSuccess. For
				// example, with totalPage 3, page 3 appends and disables load-more, page 2 appends
				// and keeps it on, and page 4 only refreshes the hint.
				if(page > totalPage){
					category_lv.setPullLoadEnable(false);
					resetNullNotification2();
					return;
				}
				if(page == totalPage){
					category_lv.setPullLoadEnable(false);
				}else{
					category_lv.setPullLoadEnable(true);
				}
				mCommunityList.addAll(result);
				mAddCommunityAdapter.notifyDataSetChanged();
				resetNullNotification2();
				super.onSuccess(pageObject);
			}

			@Override
			public void onError(AppException e) {
				progressHide();
				category_lv.setVisibility(View.INVISIBLE);
				hintView.setVisibility(View.VISIBLE);
				hintView.setState(2);
				super.onError(e);
			}

		});
	}

	private void resetNullNotification(){
		// The hint depends on the accumulated rows, not the last page, so an empty later page
		// keeps earlier rows on screen.
		if(list.size() == 0){
			category_lv.setVisibility(View.INVISIBLE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(1);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	private void resetOurNullNotification(){
		// A missing or empty tag list hides the tag area and shows hint state 1.
		if (mTagList == null || mTagList.size() == 0) {
			sv_tag_view.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(1);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	private void resetOtherNullNotification(){
		// An empty city list hides that list and shows hint state 1; any rows hide the hint.
		if(otherList == null || otherList.size() == 0){
			other_category_lv.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(1);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	/*加入更多(含我的加入,与标准版)*/
	private void resetNullNotification2(){
		// Same empty rule for the joinable list, checked after every page, including one past the
		// last.
		if(mCommunityList.size() == 0){
			category_lv.setVisibility(View.INVISIBLE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(1);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新回调结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes handled: 0 for scan and discover, 1 for a returned community, 1001 for
		// joining, and 13057 for login. Unmatched codes fall through to the superclass only.
		switch (requestCode) {
		case 0:
			// A 528 result with from 2 opens the share flow and closes this screen. Category 1
			// opens MainActivity and leaves this screen open, and any other category returns the
			// result to the caller and finishes.
			if(resultCode == 528){
				if(2 == mFrom){//系统分享
					startSystemShare();
					this.finish();
				} else if(1 == category){//自动化
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.putExtra("from", mFrom);
					startActivity(intent);
				} else {
					setResult(resultCode, data);
					this.finish();
				}
			}
			break;
		case 1:
			// Result 1 carries a chosen community that is treated as already joined.
			if (1 == resultCode) {
				MCommunity community = (MCommunity) data.getSerializableExtra("community");
				onAddSuccess(community.getcID(), community.getcName(), community.getShortChain());
			}
			break;
		case 1001:
			if (1001 == resultCode) {
				final MCommunity community = (MCommunity) data.getSerializableExtra("community");
				if (community != null) {
					// Joins the returned community for the cached person. The reply's fail tag or
					// community status decides whether the user sees a full prompt, a form, an
					// audit prompt or the main screen.
					ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(), community.getcID(), new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler){
						@Override
						public void onSuccess(MCommunityInfo info) {
							if (info != null) {
								Logger.D("djsq", "info.getFailTag() ============ " + info.getFailTag());
								// Fail tag 1 shows the join-full prompt. Its button still caches
								// the community and opens MainActivity.
								if (Integer.valueOf(1).equals(info.getFailTag())) {
									((CydetiaBaseActivity)mContext).showConfirmPrompt(null,
											getResources().getString(R.string.text_join_full), 
											null, null, 
											getResources().getString(R.string.btn_add_community), 
											new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											DJCacheUtil.keepCommunityID(community.getcID());
											DJCacheUtil.keep("communityName", community.getcName());
											DJCacheUtil.keep("communityShortChain", community.getShortChain());
											mContext.startActivity(new Intent(mContext, MainActivity.class));
										}
									});
								} else if (Integer.valueOf(6).equals(info.getFailTag())) {
									Intent intent = new Intent(mContext, WebActivity.class);
									intent.putExtra("category", 22);
									intent.putExtra("canSkip", false);
									intent.putExtra("web_url", Utils.getAddClectFormUrl(mContext, community));
									intent.putExtra("community", community);
									intent.putExtra("title", community.getcName());//获取社区名称
									startActivityForResult(intent, 1001);
								} else {
									MCommunity mCommunity = info.getCommunity();
									if (mCommunity != null) {
										// Status 2 marks the matching list row as under audit and
										// shows the audit prompt, whose button caches the
										// community and opens the main screen. Only the first row
										// with the same ID is changed.
										if (mCommunity.getStatus() != null && 2 == mCommunity.getStatus().intValue()) {
											for (int i = 0; i < mCommunityList.size(); i++) {
												if (mCommunityList.get(i).getcID().equals(community.getcID())) {
													mCommunityList.get(i).setStatus(2);
													((CydetiaBaseActivity)mContext).showConfirmPrompt(mContext
															.getResources().getString(R.string.processing_join_auditing),
															CommunityCategoryActivity.this.getResources()
															.getString(R.string.qrcode_by_audit), null, null,
															CommunityCategoryActivity.this.getResources()
															.getString(R.string.btn_submit),
															new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
															DJCacheUtil.keepCommunityID(community.getcID());
															DJCacheUtil.keep("communityName", community.getcName());
															DJCacheUtil.keep("communityShortChain", community.getShortChain());
															mContext.startActivity(new Intent(mContext,
																	MainActivity.class));
														}
													});
													break;
												}
											}
										} else if (mCommunity.getStatus() != null && mCommunity.getStatus().intValue() == 0) {
											for (int i = 0; i < mCommunityList
													.size(); i++) {
												if (mCommunityList.get(i).getcID().equals(community.getcID())) {
													mCommunityList.get(i).setStatus(0);
													onAddSuccess(mCommunity.getcID(), mCommunity.getcName(), mCommunity.getShortChain());
													break;
												}
											}
										}
										// Refreshes the rows once after any status change, and
										// also when no row matched.
										mAddCommunityAdapter.notifyDataSetChanged();
									}
								}
							}
							super.onSuccess(info);
						}
					});
				}
			}
			break;
		case 13057:
			if (13057 == resultCode) {
				// A successful login turns the top bar into back plus logout. Setting noLogin to 3
				// makes later left and right taps follow the logged-in paths.
				topbarView.setLeftImage(R.drawable.button_back);
				topbarView.setLeftClickListener(this);
				topbarView.setRightTV(R.string.btn_logout);
				topbarView.setRightClickListener(this);
				noLogin = 3;
			}
			break;
			default:
				break;
		}
		// The superclass sees every result, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startSystemShare() {
		//1.启动home
		Intent home = new Intent(mContext, MainActivity.class);
		home.putExtra("from", mFrom);
		startActivity(home);

		//2.启动new
		Intent post = new Intent(mContext, NewActivity.class);
		SystemShareUtil.transShareBundleEnd(post, getIntent());
		startActivity(post);
	}

	/**
	 * 加入组织成功
	 */
	public void onAddSuccess(String communityID,String communityName,String communityShortChain) {
		// Caches the community ID, name and short chain before navigating, so the main screen
		// starts from the joined community.
		DJCacheUtil.keepCommunityID(communityID);
		DJCacheUtil.keep("communityName", communityName);
		DJCacheUtil.keep("communityShortChain", communityShortChain);
		// Reads "from" with a default of 0, unlike mFrom's default of -1; only 2 adds the new-post
		// screen.
		int from = this.getIntent().getIntExtra("from", 0);//系统分享
		// Category 1 opens MainActivity, adds NewActivity for a share, and finishes.
		if(1 == category){//自动化
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("from", from);
			startActivity(intent);
			if(from == 2){
				//启动new
				Intent post = new Intent(mContext, NewActivity.class);
				SystemShareUtil.transShareBundleEnd(post, getIntent());
				startActivity(post);
			}
			this.finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra("from", from);
			// With a token the application's exitToMainActivity takes the intent; without one
			// MainActivity is started directly. In both cases a share then opens NewActivity.
			if(StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				mApplication.exitToMainActivity(mContext, intent);
			} else {
				startActivity(intent.setClass(mContext, MainActivity.class));
			}
			if(2 == from){//系统分享
				//启动new
				Intent post = new Intent(mContext, NewActivity.class);
				SystemShareUtil.transShareBundleEnd(post, getIntent());
				startActivity(post);
			}
		}
	}

	//---发现独有---
	private List<CommunityCategoryView> buildCategoryView(List<MCommunityLocationGrade> list) {
		// Pairs locations two per row for the city list. For a null or empty input it returns
		// null, which the caller replaces with an empty list.
		if(list == null || list.size() == 0){
			return null;
		}
		List<CommunityCategoryView> viewList = new ArrayList<CommunityCategoryView>();
		// The row count is n divided by 2, rounded up. For example, with 5 locations there are 3
		// rows, (0,1), (2,3) and (4): on the last row 2*2+1 equals 5, so it gets no right item.
		int size = list.size() % 2 == 0 ? list.size()/2 : list.size()/2 + 1;
		CommunityCategoryView view = null;
		for(int i = 0; i < size; i++){
			view = new CommunityCategoryView();
			view.setxLeftView(list.get(i*2));
			if(i*2+1 != list.size()){
				view.setxRightView(list.get(i*2+1));
			}
			viewList.add(view);
		}
		return viewList;
	}
	
	@Override
	public String getPageID() {
		return null;
	}

	@Override
	public boolean processScanResult(MCommand cmd) {
		// Accepts a scan only when it is an action command with code "action.uc.join.community";
		// any other command returns false.
		if (MCommand.COMMAND_TYPE_ACTION.equals(cmd.getCommandType())) {
			if(cmd.getAction().getCode().equals("action.uc.join.community")){
				return true;
			}
		}
		return false;
	}
		
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 6:
			// Gathers each permission whose grant result is not PERMISSION_GRANTED (0). Locating
			// restarts only when none were denied, which also holds for empty result arrays.
			List<String> premissions = new ArrayList<String>();
			for (int i = 0; i < permissions.length; i++) {
				String premission = permissions[i];
				if(grantResults[i]!=0)
					premissions.add(premission);
			}
			if(premissions.isEmpty()){
				locating();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		// Theme refresh recolors the search, discover and scan labels and their icons with
		// "themeTitleColor", falling back to white.
		tv_search.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
		tv_discover.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
		tv_scan.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
		
		icon_search.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
		icon_discover.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
		icon_scan.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
	}
	
}
