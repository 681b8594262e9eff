/*
 * Shows the detail page for one feed item, using the MFeed passed in the intent or, when there is
 * none, fetching it by the "feedID" extra. loadLayout reads the intent and registers a broadcast
 * receiver, and processLogic then calls loadFeed. loadFeed either shows a fragment at once or
 * waits for FeedService, and replaceFragment picks a push or feed detail fragment by info type and
 * sets the ShareUtils flags. The top bar's right button starts share actions once a feed exists,
 * and a "web_allow_share" broadcast can re-arm it. When the cached "logSwitch" flag is on,
 * onResume builds a visit record that onPause finishes and appends to a JSON list cached under
 * "H5StatisticsLog".
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.share.ui.ShareUtils;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情页Activity
 *
 */
public class DetailActivity extends BaseTopActivity implements StartActivityForResultDelegate {
	
	/**
	 * Fragment currently shown in frame_content, set by replaceFragment; onClickEvent checks its
	 * type for "13" feeds.
	 */
	private Fragment currentFragment;
	
	private FeedService feedService;
	/**
	 * Null until it comes from the "mFeed" extra or from a successful fetch in loadFeed;
	 * replaceFragment dereferences it, so it is only called once this is non-null.
	 */
	private MFeed mFeed;
	
	private HintView hintView;
	private View deletePromptInfo;
	private ShareUtils shareUtils;
	private AllowShareReceiver allowShareReceiver;


	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_detail);
		
		feedService = ServiceFactory.getFeedService(mContext);
		
		mFeed = (MFeed) getIntent().getSerializableExtra("mFeed");
		
		shareUtils = new ShareUtils(this);
		
		// The receiver registered here is unregistered in onDestroy; from API 33 the
		// RECEIVER_NOT_EXPORTED flag keeps other apps from delivering to it.
		allowShareReceiver = new AllowShareReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("web_allow_share");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(allowShareReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(allowShareReceiver, intentFilter);
		}
	}

	@Override
	protected void findView() {
		// A "from" extra of 1 shows a close icon; any other value, or no extra (default 0), shows
		// the back icon.
		if(1==getIntent().getIntExtra("from",0))
		{
			topbarView.setLeftImage(R.drawable.button_close);
		}else {
			topbarView.setLeftImage(R.drawable.button_back);
		}
		topbarView.setTitle(R.string.title_detail);
		// Kept hidden until a feed is available; loadFeed makes it visible.
		topbarView.setRightICVisibility(View.GONE);
		
		hintView = findViewById(R.id.hintView);
		deletePromptInfo = findViewById(R.id.deletePromptInfo);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		hintView.setReloadListener(new ReloadListener() {
			
			@Override
			public void reloadData() {
				// mFeed is still null after a failed fetch, so loadFeed takes the network path
				// again.
				loadFeed();
				super.reloadData();
			}
		});
	}

	@Override
	protected void onClickEvent(View view) {
		switch(view.getId()){
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			// Unless getMISEXP returns ExpStateNo, only a no-login toast is shown and nothing else
			// happens.
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
				return;
			}
			
			if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
				return;
			}
			
			if (null == mFeed) {
				DJToastUtil.showHintToast(mContext, getResources().getString(R.string.no_support_this));
				return;
			}
			// For info type "13" the push fragment handles the action through shareOperate(6)
			// instead of the share panel; if the fragment is not a PushDetailFragment, the click
			// does nothing.
			if (null != mFeed && "13".equals(mFeed.getInfoType()) && null != currentFragment) {
				if(currentFragment instanceof PushDetailFragment){
					((PushDetailFragment)currentFragment).shareOperate(6);
				}
				return;
			}
			shareUtils.showShare(this, null);
			
			break;
		}
	}

	@Override
	protected void processLogic() {
		loadFeed();
	}
	
	private void loadFeed() {
		
		// With no feed yet, the right button is disabled while the feed is fetched by feedID
		// within the cached community.
		if (mFeed == null) {
			
			topbarView.setRightICVisibility(View.GONE);
			topbarView.setRightClickListener(null);
			
			hintView.showProgress();
			String feedID = getIntent().getStringExtra("feedID");
			String communityID = DJCacheUtil.readCommunityID();
			feedService.getFeed(feedID, communityID, new DefaultDataCallbackHandler<Void, Void, MFeed>() {
				
				@Override
				public void onSuccess(MFeed feed) {
					hintView.hide();
					if (feed != null) {
						mFeed = feed;
						topbarView.setRightICVisibility(View.VISIBLE);
						topbarView.setRightClickListener(DetailActivity.this);
						// Writes the loaded feed back into the intent, so later reads of the
						// "mFeed" extra find it instead of null.
						DetailActivity.this.getIntent().putExtra("mFeed", mFeed);
						replaceFragment();
					} else {
						// A successful call that returns no feed shows the deleted prompt and adds
						// no fragment.
						deletePromptInfo.setVisibility(View.VISIBLE);
					}
					super.onSuccess(feed);
				}
				
				@Override
				public void onError(AppException exception) {
					// mFeed stays null here, so a reload from the hint view repeats the fetch.
					hintView.setState(2);
					super.onError(exception);
				}
			});
		}else
        {
            topbarView.setRightICVisibility(View.VISIBLE);
            topbarView.setRightClickListener(DetailActivity.this);
            replaceFragment();
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ShareUtils sees the result first, for share flows started from this activity.
		shareUtils.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void replaceFragment() {
		
		// The fetch callback can arrive after finish() was called; no transaction is started then.
		if (isFinishing()) {
			return;
		}
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// True only when the feed has an author whose auth ID equals the cached person ID.
		shareUtils.isMe = (mFeed.getAuthor() != null
				&& DJCacheUtil.readPersonID().equals(mFeed.getAuthor().getAuthID())) ? true : false;
		// Each flag is only ever set in one direction here, so when the condition fails ShareUtils
		// keeps its earlier value.
		if (mFeed.isCanForword()) {
			shareUtils.isSupportForward = true;
		}
		if (!mFeed.isCanShare()) {
			shareUtils.isSupportShare = false;
		}
		// Type "13" gets the push detail fragment, a refresh icon and refresh support; every other
		// type gets the feed detail fragment and a more icon.
		if ("13".equals(mFeed.getInfoType())) {
			currentFragment = FragmentIndex.getFragment("pushDetail");
			shareUtils.isSuppertRefresh = true;
			topbarView.setRightIC(R.string.icon_refresh);
		} else {
			topbarView.setRightIC(R.string.icon_operation_more);
			currentFragment = FragmentIndex.getFragment("feedDetail");
		}
		
		if (currentFragment instanceof ShareUtils.IShare) {
			ShareUtils.IShare shareFra = (ShareUtils.IShare) currentFragment;
			shareUtils.setShareListenr(shareFra);
		}
		
		transaction.replace(R.id.frame_content, currentFragment);
		// Lets the commit go through even after the state is saved, for example when the fetch
		// callback arrives late, at the cost of the change possibly being lost on restore.
		transaction.commitAllowingStateLoss();
	}

	public ShareUtils getShareUtils() {
		return shareUtils;
	}
	/*日志数据收集-H5功能分析*/
	private Map logMap;
	@Override
	protected void onResume() {
		super.onResume();
		// A new map is built on each resume, so each visit gets its own record with its entry
		// time.
		if(DJCacheUtil.readBoolean(mContext,"logSwitch",false)){
			logMap=new HashMap();
			logMap.put("personID",DJCacheUtil.readPersonID());
			logMap.put("companyID",DJCacheUtil.readCommunityID());
			logMap.put("enterTime",DateUtil.getCurrentTime());
			logMap.put("networkSignal",NetworkUtil.getNetType(mContext));
			logMap.put("networkOperators",NetworkUtil.getNetworkOperator(mContext));
			logMap.put("ipAdress",NetworkUtil.getIPAddress(mContext));
			logMap.put("location",JSONUtil.toJSON(DJCacheUtil.readLocation(mContext)));
			logMap.put("mobileVersion",Build.VERSION.RELEASE);
			logMap.put("deviceName", Build.MANUFACTURER+" "+Build.MODEL);
        }
	}

	@Override
	public String getPageID() {
		return null;
	}
	@Override
	public void onPause() {
		super.onPause();
		// The switch is read again, and no record is saved while mFeed is null (still loading or
		// deleted).
		if(DJCacheUtil.readBoolean(mContext,"logSwitch",false)&&logMap!=null&&mFeed!=null){
			logMap.put("leaveTime",DateUtil.getCurrentTime());
			logMap.put("feedID",mFeed.getFeedID());
			String H5StatisticsLog = DJCacheUtil.read("H5StatisticsLog");
			List logMaps=new ArrayList();
			// If parsing throws, logMaps stays the new empty list, so the stored value is replaced
			// by this record alone.
			if(StringUtil.isNotBlank(H5StatisticsLog)){
				try {
					logMaps=(List)JSONUtil.parseJSON(H5StatisticsLog, List.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			logMaps.add(logMap);
			// The whole list is serialized again on each pause, so it grows by one entry per
			// visit.
			DJCacheUtil.keep("H5StatisticsLog",JSONUtil.toJSON(logMaps));
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(allowShareReceiver);
		super.onDestroy();
	}

	private class AllowShareReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, final Intent intent) {
			String action = intent.getAction();
			// Only a broadcast with a non-blank "share_param" takes effect; the new listener calls
			// showShare directly, without the login, visitor and feed checks in onClickEvent.
			if("web_allow_share".equals(action) && StringUtil.isNotBlank(intent.getStringExtra("share_param"))){
				topbarView.setRightIC(R.string.icon_operation_more);
				topbarView.setRightClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						getShareUtils().showShare(DetailActivity.this, null);
					}
				});
			}
		}
	}
}
