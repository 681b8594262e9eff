/*
 * Lists communities the user can join, in pages of 20, from one of three service queries picked by
 * intent extras. Each page is appended to a shared list that the adapter displays, and a hint view
 * covers the list when it is empty or a request fails. Joining a community, either from a row's
 * callback or from a result returned by another screen, goes through onAddSuccess. That method
 * caches the chosen community and opens the main screen. Where the user goes afterwards depends on
 * the category and from extras.
 */
package com.cydetia.view.contact.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.contact.adapter.AddCommunityAdapter;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加新社区
 */
public class AddCommunityActivity extends BaseTopActivity {
	private MUListView lv_community;
	/**
	 * Backing list for the adapter, which holds the same instance. Each successful page is
	 * appended here, and onActivityResult scans it by cID to update a row's status.
	 */
	private List<MCommunity> mCommunityList;
	private AddCommunityAdapter mAddCommunityAdapter;
	/**
	 * One-based page number. processLogic resets it to 1 and onLoadMore increments it before each
	 * further request.
	 */
	private int page = 1;
	private String mUserID;
	private String mCommunityID;
	private CommunityService service;
	private HintView hintView;
	/**
	 * A non-blank tID switches loading to the tag query, and a non-blank tName replaces the
	 * default title.
	 */
	private String tID, tName, istag;

	/**
	 * When non-null, this selects the location query and takes precedence over tID; cityID is sent
	 * with it.
	 */
	private String locationID;
	private String cityID;

	/**
	 * Read with default -1. A value of 1 makes onAddSuccess finish this screen after opening the
	 * main screen.
	 */
	private int category;
	/**
	 * Forwarded to the main screen; a value of 2 also opens NewActivity carrying the incoming
	 * share bundle.
	 */
	private int from;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_add_comunity);
		category = getIntent().getIntExtra("category", -1);
		from = getIntent().getIntExtra("from", -1);
		tID = getIntent().getStringExtra("tID");
		tName = getIntent().getStringExtra("tName");
		istag = getIntent().getStringExtra("istag");

		locationID = getIntent().getStringExtra("locationID");
		cityID = getIntent().getStringExtra("cityID");
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		mCommunityList = new ArrayList<MCommunity>();

		// Rows report a successful join through this listener, so joins made from the list follow
		// the same caching and navigation path as joins made through results.
		mAddCommunityAdapter = new AddCommunityAdapter(AddCommunityActivity.this, mCommunityList,
				AddCommunityActivity.class.getSimpleName(), new AddCommunityAdapter.OnAddCommunityListener() {

					@Override
					public void onAddSuccess(String communityId, String communityName, String communityShortChain) {
						AddCommunityActivity.this.onAddSuccess(communityId, communityName, communityShortChain);
					}

				});

		// The service must exist before processLogic calls loadCommunity, which is why it is
		// created here in loadLayout.
		service = ServiceFactory.getCommunityService(mContext);

	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		if (!StringUtil.isBlank(tName)) {
			topbarView.setTitle(tName);
		} else {
			topbarView.setTitle(R.string.title_community_join);
		}

		lv_community = (MUListView) findViewById(R.id.lv_community);
		// Load-more stays off until a page reports that more pages remain.
		lv_community.setPullLoadEnable(false);

		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				// Switches the hint to state 3 and retries with the current page value; the list
				// is not cleared first.
				hintView.setState(3);
				loadCommunity();
			}
		});

	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		if ("communitytag".equals(istag)) {
		}
		lv_community.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// Example: page 1 came back with totalPage 3, so load-more was enabled; pulling
				// now requests page 2.
				page++;
				loadCommunity();
			}
		});

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		// The right button finishes without setting a result, while the left button explicitly
		// sets RESULT_CANCELED first.
		case R.id.topbar_right:
			finish();
			overridePendingTransition(0, 0);
			break;

		case R.id.topbar_left:
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(0, 0);
			break;
		}
	}

	protected void addCutomeViews() {
		super.addCutomeViews();

		// Registers the list view at full width and height alongside the custom views the base
		// class adds.
		customViews.add(new CustomView(lv_community, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 退出登录
	 */
	public void exit() {
		// The first button only dismisses the dialog. The second clears all cached data through
		// exitApp and then starts LoginActivity.
		showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), getResources().getString(
				R.string.prompt_add_community), getResources().getString(R.string.btn_add_community),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, getResources().getString(R.string.btn_quit_login), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
						Intent mIntent = new Intent(mContext, LoginActivity.class);
						startActivity(mIntent);
					}
				});
	}

	@Override
	protected void processLogic() {
		// The adapter is attached before the first request so that notifyDataSetChanged in the
		// callbacks has a view to refresh.
		lv_community.setAdapter(mAddCommunityAdapter);
		page = 1;
		loadCommunity();

	}

	/**
	 * Order of choice: a non-null locationID wins, then a blank tID selects the unfiltered list,
	 * otherwise the tag list is used. The page size is always 20.
	 */
	private void loadCommunity() {
		if(this.locationID == null){
			
			if (StringUtil.isBlank(tID)) {
				loadAllCommunity(page, 20);
			} else {
				loadAllCommunityByTag(page, 20);
			}
		}else{
			loadCommunityByLocationTag(cityID,page, 20,this.locationID);
		}
	}
	
	/**
	 * Unlike the other two loaders, this one uses a plain DataCallbackHandler without
	 * errorHandler. Its onError calls super before resetNetError.
	 */
	private void loadCommunityByLocationTag(String cityID, Integer page, Integer pageSize, String locationID){
		service.listCommunityInLocation(cityID, page, pageSize, getString(R.string.company_key), locationID,new DataCallbackHandler<Void, Void, MPageObject<MCommunity>>(){
			public void onSuccess(MPageObject<MCommunity> result) {

				lv_community.setVisibility(View.VISIBLE);
				int totalPage = result.getTotalPage();
				List<MCommunity> entities = result.getContent();
				// A page past the end appends nothing and only refreshes the hint. Example:
				// totalPage 0 on page 1 leaves the list empty, so the empty hint (state 1) shows.
				if (page > totalPage) {
					lv_community.setPullLoadEnable(false);
					resetNullNotification();
					return;
				}
				// Example: page 2 of 3 keeps load-more enabled, while page 3 of 3 disables it.
				if (page == totalPage) {
					lv_community.setPullLoadEnable(false);
				} else {
					lv_community.setPullLoadEnable(true);
				}
				// Results are appended rather than replaced, so rows accumulate across pages.
				mCommunityList.addAll(entities);

				mAddCommunityAdapter.notifyDataSetChanged();
				resetNullNotification();
				super.onSuccess(result);
			}

			@Override
			public void onError(AppException exception) {
				super.onError(exception);
				resetNetError();
			}
		});
	}

	private void loadAllCommunityByTag(Integer page, Integer pageSize) {
		// Fetches communities carrying the tag tID, with failures routed through errorHandler.
		service.getTagCommunityList(page, pageSize, tID,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MCommunity>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MCommunity> result) {
						lv_community.setVisibility(View.VISIBLE);
						int totalPage = result.getTotalPage();
						List<MCommunity> entities = result.getContent();
						if (page > totalPage) {
							lv_community.setPullLoadEnable(false);
							resetNullNotification();
							return;
						}
						if (page == totalPage) {
							lv_community.setPullLoadEnable(false);
						} else {
							lv_community.setPullLoadEnable(true);
						}
						mCommunityList.addAll(entities);

						mAddCommunityAdapter.notifyDataSetChanged();
						resetNullNotification();
						super.onSuccess(result);
					}

					@Override
					public void onError(AppException exception) {
						resetNetError();
						super.onError(exception);
					}
				});
	}

	private void loadAllCommunity(Integer page, Integer pageSize) {
		// The unfiltered list is scoped to the company ID from Configuration.
		String customCompanyId = Configuration.getCustomCompanyID(mContext);
		service.getOuterCommunityList(page, pageSize, customCompanyId,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MCommunity>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MCommunity> result) {
						lv_community.setVisibility(View.VISIBLE);
						int totalPage = result.getTotalPage();
						List<MCommunity> entities = result.getContent();
						if (page > totalPage) {
							lv_community.setPullLoadEnable(false);
							resetNullNotification();
							return;
						}
						if (page == totalPage) {
							lv_community.setPullLoadEnable(false);
						} else {
							lv_community.setPullLoadEnable(true);
						}
						mCommunityList.addAll(entities);

						mAddCommunityAdapter.notifyDataSetChanged();
						resetNullNotification();
						super.onSuccess(result);
					}

					@Override
					public void onError(AppException exception) {
						resetNetError();
						super.onError(exception);
					}
				});
	}

	/**
	 * 加载完成数据后
	 */
	private void onLoad() {
		// Ends the list's load-more state. Both reset methods call this, so every response,
		// success or error, releases the footer.
		lv_community.stopLoadMore();
	}

	private void resetNetError() {
		onLoad();
		// On error the list is hidden even if earlier pages had loaded rows.
		lv_community.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(2);
	}

	private void resetNullNotification() {
		onLoad();
		// Shows the empty hint only when no page has added anything; otherwise the hint is removed
		// from layout entirely.
		if (mCommunityList.size() == 0) {
			lv_community.setVisibility(View.INVISIBLE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(1);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 with result 1 passes the returned community straight to onAddSuccess without
		// calling the join service.
		if (requestCode == 1) {
			if (1 == resultCode) {
				MCommunity community = (MCommunity) data.getSerializableExtra("community");
				onAddSuccess(community.getcID(), community.getcName(), community.getShortChain());
			}
		} else if (requestCode == 1001 && 1001 == resultCode) {
			final MCommunity community = (MCommunity) data.getSerializableExtra("community");
			if (community != null) {
				ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(), community.getcID(),
						new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler) {
							@Override
							public void onSuccess(MCommunityInfo mCommunityInfo) {
								if (mCommunityInfo != null) {
									Logger.D("djsq", "info.getFailTag() ============ " + mCommunityInfo.getFailTag());
									// failTag 1 shows a prompt whose button caches this community
									// anyway and opens the main screen.
									if (Integer.valueOf(1).equals(mCommunityInfo.getFailTag())) {
										((CydetiaBaseActivity) mContext).showConfirmPrompt(null, getResources().getString(
												R.string.text_join_full), null, null, getResources().getString(
												R.string.btn_add_community), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												DJCacheUtil.keepCommunityID(community.getcID());
												DJCacheUtil.keep("communityName", community.getcName());
												DJCacheUtil.keep("communityShortChain", community.getShortChain());
												mContext.startActivity(new Intent(mContext, MainActivity.class));
											}
										});
									} else if (Integer.valueOf(6).equals(mCommunityInfo.getFailTag())) {
										Intent toTel_Intent = new Intent(mContext, WebActivity.class);
										toTel_Intent.putExtra("category", 22);
										toTel_Intent.putExtra("canSkip", false);
										toTel_Intent.putExtra("web_url", Utils.getAddClectFormUrl(mContext, community));
										toTel_Intent.putExtra("community", community);
										toTel_Intent.putExtra("title", community.getcName());
										startActivityForResult(toTel_Intent, 1001);
									} else {
										MCommunity communityInfo = mCommunityInfo.getCommunity();
										if (communityInfo != null) {
											// Status 2: the matching row takes the new status and
											// a prompt is shown; its button caches the community
											// and opens the main screen. The loop stops at the
											// first cID match.
											if (communityInfo.getStatus() != null && 2 == communityInfo.getStatus()) {// 等待审核
												for (int i = 0; i < mCommunityList.size(); i++) {
													if (mCommunityList.get(i).getcID().equals(community.getcID())) {
														mCommunityList.get(i).setStatus(communityInfo.getStatus());
														((CydetiaBaseActivity) mContext).showConfirmPrompt(mContext.getResources().getString(
																R.string.processing_join_auditing), getResources().getString(
																R.string.qrcode_by_audit), null, null, getResources().getString(
																R.string.btn_submit), new DialogInterface.OnClickListener() {

															@Override
															public void onClick(DialogInterface dialog, int which) {
																dialog.dismiss();
																DJCacheUtil.keepCommunityID(community.getcID());
																DJCacheUtil.keep("communityName", community.getcName());
																DJCacheUtil.keep("communityShortChain",
																		community.getShortChain());
																mContext.startActivity(new Intent(mContext, MainActivity.class));
															}
														});
														break;
													}
												}
											} else if (communityInfo.getStatus() != null && communityInfo.getStatus() == 0) {// 已加入
												for (int i = 0; i < mCommunityList.size(); i++) {
													if (mCommunityList.get(i).getcID().equals(community.getcID())) {
														mCommunityList.get(i).setStatus(communityInfo.getStatus());
														onAddSuccess(communityInfo.getcID(), communityInfo.getcName(),
																communityInfo.getShortChain());
														break;
													}
												}
											}
											// Runs for every non-null community info, refreshing
											// rows after any status change.
											mAddCommunityAdapter.notifyDataSetChanged();
										}
									}
								}
								super.onSuccess(mCommunityInfo);
							}
						});
			}
		}
		// Called for every request code, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onAddSuccess(String communityId, String communityName, String communityShortChain) {
		// All three values are cached before navigation, so the main screen reads the newly chosen
		// community.
		DJCacheUtil.keepCommunityID(communityId);
		DJCacheUtil.keep("communityName", communityName);
		DJCacheUtil.keep("communityShortChain", communityShortChain);

		if (1 == category) {
			Intent intent = new Intent(mContext, MainActivity.class);
			// Shadows the field and reads the extra again with default 0 rather than -1; both only
			// affect the check against 2.
			int from = getIntent().getIntExtra("from", 0);
			intent.putExtra("from", from);
			startActivity(intent);
			if (from == 2) {
				Intent intent2 = new Intent(mContext, NewActivity.class);
				SystemShareUtil.transShareBundleEnd(intent2, getIntent());
				startActivity(intent2);
			}
			// Only the category 1 branch finishes this screen.
			finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra("from", AddCommunityActivity.this.from);
			// A non-empty cached token routes through exitToMainActivity; otherwise MainActivity
			// is started directly with the same intent.
			if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				mApplication.exitToMainActivity(mContext, intent);
			} else {
				startActivity(intent.setClass(mContext, MainActivity.class));
			}

			if (AddCommunityActivity.this.from == 2) {
				Intent intent2 = new Intent(mContext, NewActivity.class);
				SystemShareUtil.transShareBundleEnd(intent2, getIntent());
				startActivity(intent2);
			}

		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes with no transition and no explicit result, bypassing the base class
		// handling for this key.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getPageID() {
		return "MoreCommunity";
	}
}
