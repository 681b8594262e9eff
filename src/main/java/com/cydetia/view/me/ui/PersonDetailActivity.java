/*
 * Shows a person's profile in a pull-to-refresh list. initData reads the signed-in user's token,
 * person ID and community ID from the cache and compares them with the "personID" extra to tell
 * whether the viewer is looking at their own profile. processLogic reads the "mCategory" extra
 * and, for category 5, binds the info adapter and asks PersonService.find for the profile. Each
 * successful reply replaces the single entry in mInfoList. A "group" broadcast receiver is
 * registered in processLogic and unregistered in onDestroy, and keeps mGroupList in step with
 * group changes. Editing one's own profile opens a web page, and the profile is reloaded when that
 * page returns.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.contact.adapter.PersonGroupAdapter;
import com.cydetia.view.contact.adapter.PersonInfoAdapter;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.MListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 个人详情。
 */
public class PersonDetailActivity extends BaseTopActivity {
	private int mCategory;
	private Integer curPage;
	private Long totalNumber;
	private String mUserID;
	private String mPersonID; // 个人的PersonID
	private String mAccessToken;
	private String mCommunityID;
	
	private PersonService personService;
	private MessageReceiver messageReceiver;

	// 上部列表控件
	private MListView person_lv;
	private MPersonComplete mPersonAll;// 用户全部信息
	private ArrayList<MGroup> mGroupList;// 用户加入的群组信息
	private ArrayList<MPersonComplete> mInfoList;// 用户的详细信息

	private PersonGroupAdapter mGroupAdapter; // 「我的群组」对应的适配器
	private PersonInfoAdapter mInfoAdapter; // 「个人信息」对应的适配器

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_person_detail);
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * @Description: 个人数据、社区ID、AccessToken、个人信息的获取以及适配器Adapter的初始化
	 */
	private void initData() {
		curPage = 1;
		personService = ServiceFactory.getPersonService(mContext);
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		mPersonID = getIntent().getStringExtra("personID");

		mGroupList = new ArrayList<MGroup>();
		mInfoList = new ArrayList<MPersonComplete>();

		// The last flag is true only for someone else's profile, the opposite of the flag given to
		// the info adapter. Both comparisons call equals on cached or extra values, so the
		// "personID" extra and the cached person ID must not be null.
		mGroupAdapter = new PersonGroupAdapter(mContext, mAccessToken,
				mCommunityID, mGroupList, !mPersonID.equals(mUserID));
		mInfoAdapter = new PersonInfoAdapter(mContext, mInfoList,
				mUserID.equals(mPersonID));
	}

	/**
	 * 初始化各个控件。
	 */
	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		person_lv = (MListView) findViewById(R.id.person_lv);
		person_lv.setRefreshTimeVisiable(false); // 不显示刷新的时间
		// Pull-to-load starts off and is switched on in setAdapter only when the list holds a full
		// page.
		person_lv.setPullLoadEnable(false);
	}

	/**
	 * 设置各控件的监听。
	 */
	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		/**
		 * 网络失败的监听
		 */
		button_try_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefreshActivity();
			}
		});
		person_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// Load-more does not advance curPage; it repeats the same find request, which
				// reloads the whole profile.
				initPersonMessage();
			}

			@Override
			public void onRefresh() {
				onRefreshActivity();
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			// Any experience state other than ExpStateNo shows the not-logged-in toast and stops
			// before the edit page opens.
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				DJToastUtil
						.showErrorToast(mContext,
								getResources().getString(
										R.string.prompt_nologin));
				return;
			}

			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("category", 9);
			intent.putExtra(
					"title",
					getResources()
							.getString(R.string.title_edit_info));
			// The edit page URL carries the token and community ID as query parameters. It also
			// carries the current time in milliseconds as "t", so every request URL differs.
			intent.putExtra(
					"web_url",
					Configuration.getWebUrl(mContext,
							R.string.goToModifyPersonBaseInfo)
							+ "?access_token="
							+ DJCacheUtil.readToken()
							+ "&companyID="
							+ DJCacheUtil.readCommunityID()
							+ "&t="
							+ new Date().getTime());
			// Request code 4097 must match the check in onActivityResult, which reloads the
			// profile.
			startActivityForResult(intent, 4097);
			break;
		}
	}

	@Override
	protected void processLogic() {
		// With no extra, the category is 4, and setAdapter acts only on 5.
		mCategory = this.getIntent().getIntExtra("mCategory", 4);
		setAdapter(mCategory);
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("group");
		// The receiver is registered on mContext and must be unregistered in onDestroy, or it
		// outlives the screen.
		mContext.registerReceiver(messageReceiver, intentFilter);
	}

	/**
	 * @Description: 设置适配器的设置
	 * @param pCategory
	 *            些页面的类型标识： 4：我的群组 5：个人信息
	 */
	private void setAdapter(int pCategory) {
		if (pCategory == 5) {
			// The Edit button appears only on the viewer's own profile; otherwise the right text
			// is hidden.
			if(mPersonID.equals(mUserID)){
				topbarView.setRightTV(R.string.btn_edit);
				topbarView.setRightClickListener(this);
			} else {
				topbarView.setRightTVVisibility(View.GONE);
			}			
			topbarView.setTitle(getResources().getString(
					R.string.btn_self_profile));
			person_lv.setAdapter(mInfoAdapter);
			if(mInfoList != null && mInfoList.size() > 0){
				// Pages are 20 entries. A list size that is a multiple of 20 enables load-more,
				// and curPage becomes the next page: 40 entries give page 3 with load-more on, and
				// 25 entries give page 2 with it off.
				if (mInfoList.size() % 20 == 0) {
					person_lv.setPullLoadEnable(true);
				} else {
					person_lv.setPullLoadEnable(false);
				}
				curPage = mInfoList.size() / 20 + 1;
			} else {
				curPage = 1;
				person_lv.setPullLoadEnable(false);
				// An empty list starts from page 1 and fetches the profile.
				initPersonMessage();
			}			
			switchCategory(pCategory);
		}
	}

	/**
	 * @Description: 具体的请求数据的过程
	 */
	public void onRefreshActivity() {
		curPage = 1;
		initPersonMessage();
	}

	/**
	 * @Description: 请求个人信息
	 */
	private void initPersonMessage() {
		personService.find(mPersonID, mCommunityID,
				new DefaultDataCallbackHandler<Void, Void, MPersonComplete>(
						errorHandler) {
					@Override
					public void onSuccess(MPersonComplete m) {
						web_error.setVisibility(View.GONE);
						person_lv.setVisibility(View.VISIBLE);
						onLoad();
						// A null reply leaves the current list untouched. Otherwise the list is
						// cleared and refilled with the single complete profile.
						if (m != null) {
							mPersonAll = m;
							mInfoList.clear();
							mInfoList.add(mPersonAll);
							mInfoAdapter.notifyDataSetChanged();
						}
						super.onSuccess(m);
					}

					@Override
					public void onError(AppException e) {
						onLoad();
						// The list is hidden and the error view with the retry button is shown
						// instead.
						person_lv.setVisibility(View.INVISIBLE);
						web_error.setVisibility(View.VISIBLE);
						super.onError(e);
					}
				});
	}

	/**
	 * 加载完成后，停止加载
	 */
	private void onLoad() {
		// Both the refresh and the load-more indicators are stopped, because either gesture may
		// have started the request.
		person_lv.stopRefresh();
		person_lv.stopLoadMore();
	}

	/**
	 * @Description: 根据参数初始化类型、标题、图标、显示文字内容
	 * @param pCategory
	 *            些页面的类型标识： 4：我的群组 5：个人信息
	 */
	private void switchCategory(int pCategory) {
		// Only category 4 sets a blank image and text; for 5 the blank view is just hidden.
		blankView.setVisibility(View.GONE);
		switch (pCategory) {
		case 4:
			blankView.setBlankImageAndText(R.string.icon_group,
					R.string.no_join_group);
			break;
		}

	}

	@Override
	public void onDestroy() {
		// The null check and the reset make a second call skip unregistering.
		if (null != messageReceiver) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4097) {
			initPersonMessage();
			// The edit page's result code is passed on to whoever started this screen.
			setResult(resultCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getPageID() {
		return "PersonalInfo";
	}
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("group".equals(intent.getAction())) {
				MGroup group = (MGroup) intent.getSerializableExtra("group");
				String type = intent.getStringExtra("type");
				if (type != null && group != null) {
					// On a join, the group is inserted at the head when refreshGroup returns
					// false. Any other type only redraws the list when refreshGroup returns true.
					if ("group_join".equals(type)) {
						// 刷新列表
						if (!FeedUtil.refreshGroup(group, mGroupList)) {
							mGroupList.add(0, group);
						}
						mGroupAdapter.notifyDataSetChanged();
					}else{
						// 刷新列表
						if (FeedUtil.refreshGroup(group, mGroupList)) {
							mGroupAdapter.notifyDataSetChanged();
						}
					}
				}
			}

		}
	}
}
