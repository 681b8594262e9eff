/*
 * Searches communities by keyword, shows the results as a paged list and handles joining a chosen
 * community. A keyboard search or a hint-view reload sets curPage to 1 and calls loadSearchRecord,
 * while pulling to load more raises curPage first. loadSearchRecord clears or appends to
 * communityList, the same list the adapter shows, then updates the list and hint visibility
 * through resetNullNotification. Joining ends in onAddSuccess, either from the adapter's add
 * callback or from onActivityResult after a web form returns with request code 1001; onAddSuccess
 * caches the community and moves to MainActivity.
 */
package com.cydetia.view.contact.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.contact.adapter.AddCommunityAdapter;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description搜索团队
 */
public class CommunitySearchActivity extends CydetiaBaseActivity {

    /**
     * loadLayout hands this same instance to the adapter, so every result update changes it in
     * place and calls notifyDataSetChanged; assigning a new list would leave the adapter showing
     * the old one.
     */
    private List<MCommunity> communityList;
	private AddCommunityAdapter mAddCommunityAdapter;// 团队列表数据适配器
	private InputMethodManager inputManager;
	private CommunityService service;// 团队服务接口
	/**
	 * Read from the "category" extra and set to -1 when the extra is missing; onAddSuccess checks
	 * only for the value 1.
	 */
	private int category;//页面接收标识
	private EditText search_et;
	private MUListView search_lv;
    private TextView button_back;
    private RelativeLayout top_rl;
    private HintView hint_view;// 无记录提示
    private ImageView clear_input;//清除输入

	
	/**
	 * Pages start at 1, and all three load paths share this counter; when it equals 1,
	 * loadSearchRecord replaces the list instead of appending to it.
	 */
	private int curPage = 1;
	/**
	 * Set from each successful response and compared with curPage to decide whether
	 * pull-to-load-more stays enabled.
	 */
	private Integer totalPage;
	private String mCommunityID;
	
	/**
	 * @DescriptionLogic主要逻辑
	 */
	@Override
	protected void processLogic() {
		// This depends on loadLayout having built the adapter and findView having found search_lv
		// before this method runs.
		search_lv.setAdapter(mAddCommunityAdapter);
	}

	@Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        customViews.add(new CustomView(button_back, 1,
				ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
    }

    /**
	 * @Description加载布局
	 */
	@Override
	protected void loadLayout() {
        setContentView(R.layout.activity_community_search);
		category = getIntent().getIntExtra("category", -1);
		communityList = new ArrayList<MCommunity>();
        mCommunityID = DJCacheUtil.readCommunityID();
		service = ServiceFactory.getCommunityService(mContext);
		// The adapter gets this class's simple name and a listener, and its add callback goes
		// straight to this activity's onAddSuccess.
		mAddCommunityAdapter = new AddCommunityAdapter(CommunitySearchActivity.this, communityList, CommunitySearchActivity.class.getSimpleName(), new AddCommunityAdapter.OnAddCommunityListener() {
            @Override
            public void onAddSuccess(String communityId, String communityName, String communityShortChain) {
                CommunitySearchActivity.this.onAddSuccess(communityId, communityName, communityShortChain);
            }
        });
    }
	
	/**
	 * @Description查找控件
	 */
	@Override
	protected void findView() {
        top_rl = (RelativeLayout) findViewById(R.id.top_rl);
        top_rl.setBackgroundColor(mContext.getResources().getColor(R.color.color_edeef2));
        button_back = (TextView) findViewById(R.id.button_back);
		clear_input = (ImageView) findViewById(R.id.clear_input);
		search_et = (EditText) findViewById(R.id.search_et);
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE, so this returns the
		// InputMethodManager used to hide the keyboard.
		inputManager=(InputMethodManager)search_et.getContext().getSystemService("input_method"); 
	    search_lv = (MUListView) findViewById(R.id.search_lv);
	    
	    hint_view = (HintView) findViewById(R.id.hint_view);

	    /** 监听键盘搜索动作 **/
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 判断是否是搜索键
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					//请求搜索查询
					String condition = search_et.getEditableText().toString();
					// Returning true on empty input uses up the key press, so no request is sent
					// and only the toast appears.
					if (StringUtil.isEmpty(condition)) {
						// 提交失败，这里给出提示
						DJToastUtil.showMessage(mContext, getResources().getString(R.string.text_search_condition));
						return true;
					}
					// The page goes back to 1 so the response replaces the old results instead of
					// being added to them.
					curPage = 1;
					progressShow(getResources().getString(R.string.processing_loading), false);
					loadSearchRecord(condition);
					return true;
				}
				// Any other editor action is left to the default handling.
				return false;
			}

		});
	}
	
	/**
	 * @Description设置监听事件
	 */
	@Override
	protected void setListener() {
		button_back.setOnClickListener(this);
		clear_input.setOnClickListener(this);
		/** 监听搜索结果列表的加载 **/
		search_lv.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				String key = search_et.getEditableText().toString();
				// The page number is advanced before the request is made. A failed load-more rolls
				// it back.
				curPage++;
				loadSearchRecord(key);
			}
		});
		
		/** 监听对团队列表的滑动事件 **/
		search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动时收起键盘
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// The keyboard is hidden only when the user starts a drag, not during a fling
					// or while idle.
					inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		// A reload reruns the current text from page 1 and, unlike the keyboard path, does not
		// check for empty input first.
		hint_view.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
                String key = search_et.getEditableText().toString();
				curPage = 1;
                progressShow(getResources().getString(R.string.processing_loading), false);
				loadSearchRecord(key);
			}
		});
	}
	
	/**
	 * @Description单击事件处理
	 */
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
            case R.id.button_back:
                finish();
			    overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
                break;
            case R.id.clear_input://清空输入
                // Only the text is cleared; the list and hint view keep showing the last results.
                search_et.setText("");
                break;
                
        }
	}
	

	/**
	 * @Description加载搜索记录
	 */
	private void loadSearchRecord(final String condition){
		String companyID = Configuration.getCustomCompanyID(mContext);
		// Each request asks for 20 items of page curPage, limited to the configured company ID.
		service.getSearchCommunity(curPage, 20, condition, companyID, new DefaultDataCallbackHandler<Void, Void, MPageObject<MCommunity>>(errorHandler) {
			@Override
			public void onSuccess(final MPageObject<MCommunity> entity) {
				if (entity != null) {
					inputManager.hideSoftInputFromInputMethod(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					totalPage = entity.getTotalPage();
					// For example, with totalPage 3, page 2 leaves load-more on and page 3 turns
					// it off; a total of 0 also turns it off, because curPage is at least 1.
					if (curPage >= totalPage) {
						search_lv.setPullLoadEnable(false);
					} else {
						search_lv.setPullLoadEnable(true);
					}
					
					// 当返回的条目是0时，列表页清空
					if (entity.getTotalPage() == 0) {
					    communityList.clear();
					    resetNullNotification(communityList, search_et.getText().toString());
					} else {
						List<MCommunity> content = entity.getContent();
						// An empty later page keeps the items already shown, because
						// resetNullNotification sees a non-empty list and keeps the list visible.
						if (content == null || content.size() == 0) {
							// 未获取到数据
			                resetNullNotification(communityList, search_et.getText().toString());
	                        } else {
							// 获取到数据
	                        // 只有点击搜索保存一页数据时，才删除原本的数据			
	                        search_lv.setVisibility(View.VISIBLE);
							// Page 1 replaces the list and later pages add to it: a 20-item first
							// page followed by a 20-item second page shows 40 rows.
							if (1 == curPage) {
								communityList.clear();
							}
							communityList.addAll(content);
							mAddCommunityAdapter.notifyDataSetChanged();
							resetNullNotification(communityList, search_et.getText().toString());
						}  
					}
				}
				
				super.onSuccess(entity);
			}

			@Override
			public void onHandleFinal() {
				// Calls the activity's private onLoadMore, which closes the progress dialog and
				// stops the list's loading footer; it is not the list listener's onLoadMore.
				onLoadMore();
			}

			@Override
			public void onError(AppException error) {
				super.onError(error);
				// Undoes the early increment made for load-more: a failure while loading page 3
				// puts curPage back to 2, and a failed first page stays at 1.
				if (curPage > 1) {
					curPage--;
				}
				// The hint view's reload listener, set in setListener, can rerun the search from
				// page 1 after this.
				hint_view.setState(2);
			}
		});
	}
	
	/**
	 * @Description结束加载
	 */
	private void onLoadMore() {
        progressHide();
		search_lv.stopLoadMore();
	}
	
	/**
	 * @Description无记录时提示预加载
	 */
	public <T> void resetNullNotification(List<T> topics,String condition){
       	// With results, the list shows and the hint hides; with none, the list hides and the hint
       	// stays hidden for empty search text but is set to its state 1 otherwise.
       	if (topics != null && topics.size() != 0) {
			search_lv.setVisibility(View.VISIBLE);
			hint_view.setVisibility(View.GONE);
	    } else {
	    	search_lv.setVisibility(View.GONE);
            if (StringUtil.isEmpty(condition)) {
                hint_view.setVisibility(View.GONE);                
            } else {
                hint_view.setState(1);
            }
	    }
	}
	
	/**
	 * Description：接收结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 1001, the same request code this method uses when it opens the web
		// form, so a completed form comes back here and the join is tried again.
		if (requestCode == 1001 && 1001 == resultCode) {
			final MCommunity community = (MCommunity) data.getSerializableExtra("community");
			if (community != null) {
				CommunityService service = ServiceFactory.getCommunityService(mContext);
				String personID = DJCacheUtil.readPersonID();
				service.joinCommunity(personID, community.getcID(),new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler) {

					@Override
					public void onSuccess(MCommunityInfo entity) {
						if (entity != null) {
						    // A fail tag of 1 shows a prompt whose confirm button caches the
						    // community's ID, name and short chain and then opens MainActivity.
						    if (Integer.valueOf(1).equals(entity.getFailTag())) {
								((CydetiaBaseActivity) mContext).showConfirmPrompt(null,
										 getResources().getString(R.string.text_join_full), null, null, getResources()
												.getString(R.string.btn_add_community), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										DJCacheUtil.keepCommunityID(community.getcID());
										DJCacheUtil.keep("communityName", community.getcName());
										DJCacheUtil.keep("communityShortChain", community.getShortChain());
										mContext.startActivity(new Intent(mContext,MainActivity.class));
									}
								});
						    } else if (Integer.valueOf(6).equals(entity.getFailTag())) {
								Intent intent = new Intent(mContext, WebActivity.class);
								intent.putExtra("category", 22);
								intent.putExtra("canSkip", false);
								intent.putExtra("web_url", Utils.getAddClectFormUrl(mContext, community));
								intent.putExtra("community", community);
								intent.putExtra("title", community.getcName());
								startActivityForResult(intent, 1001);
							} else {
								MCommunity mCommunity = entity.getCommunity();
								if (mCommunity != null) {
									// Status 2 marks the first list item with the same ID as
									// status 2 and shows the audit prompt, which caches the
									// community and opens MainActivity when confirmed.
									if (mCommunity.getStatus() != null && 2 == mCommunity.getStatus().intValue()) {
										for (int j = 0; j < communityList.size(); j++) {
											if (communityList.get(j).getcID().equals(community.getcID())) {
												communityList.get(j).setStatus(2);
												((CydetiaBaseActivity) mContext).showConfirmPrompt(mContext.getResources()
														.getString(R.string.processing_join_auditing), getResources().getString(R.string.qrcode_by_audit), null, null, getResources()
														.getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
														DJCacheUtil.keepCommunityID(community.getcID());
														DJCacheUtil.keep("communityName", community.getcName());
														DJCacheUtil.keep("communityShortChain", community.getShortChain());
														mContext.startActivity(new Intent(mContext,MainActivity.class));
													}
												});
												break;
											}
										}
									} else if (mCommunity.getStatus() != null && mCommunity.getStatus().intValue() == 0) {
						    			for (int i = 0; i < communityList.size(); i++) {
			    							if (communityList.get(i).getcID().equals(community.getcID())) {
				    							communityList.get(i).setStatus(0);
				    							String communityID = mCommunity.getcID();
				    							String communityName = mCommunity.getcName();
				    							String communityShortChain = mCommunity.getShortChain();
				    							onAddSuccess(communityID, communityName, communityShortChain);
				    							break;
				    						}
					    				}
									}
				    				// Called after either status branch so a changed item status
				    				// is redrawn.
				    				mAddCommunityAdapter.notifyDataSetChanged();
								}
							}
						}
						super.onSuccess(entity);
					}
				});
			}
		}
		// The superclass always gets the result, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * @Description添加团队成功
	 */
	public void onAddSuccess(String communityId, String communityName, String communityShortChain){
    	// The cache is written before any activity is started, so screens opened next can read the
    	// new community.
    	DJCacheUtil.keepCommunityID(communityId);
		DJCacheUtil.keep("communityName", communityName);
		DJCacheUtil.keep("communityShortChain", communityShortChain);
		
		// Category 1 opens MainActivity with the original "from" value; when that value is 2 it
		// also opens NewActivity with the share data carried over from this intent, then finishes
		// this screen.
		if (1 == category) {
			// 跳转到首页
			Intent intent = new Intent(mContext, MainActivity.class);
			int fromType = getIntent().getIntExtra("from", 0);
			intent.putExtra("from", fromType);
			startActivity(intent);
			if (fromType == 2) {
				Intent intentForHoldInfo = new Intent(mContext, NewActivity.class);
				SystemShareUtil.transShareBundleEnd(intentForHoldInfo, getIntent());
				startActivity(intentForHoldInfo);
			}
			finish();
		} else {
			// 其他来源，跳回首页
			if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				mApplication.exitToMainActivity(this);
			} else {
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
			}
		}
    }
    
    /**
	 * Description：获取界面对应的pageID
	 */
	@Override
	public String getPageID() {
		return null;
	}

    @SuppressLint("ResourceAsColor")
    @Override
    public void setStatusBar() {
        // Before API 23 the status bar is left alone; from 23 on it takes the same color findView
        // gives the top bar.
        if(Build.VERSION.SDK_INT >= 23){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_edeef2));
            setStatusTextColor(true);
        }
    }
}
