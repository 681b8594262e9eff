/*
 * Searches feeds by keyword and keeps a list of recent searches. Pressing search or tapping a
 * history row runs loadSearchRecord, which saves the query to history and then fetches page
 * curPage of twenty results; page 1 replaces feedList and later pages append to it. Emptying the
 * text field reloads the history. curPage is shared by the editor action, the history click,
 * load-more and the error rollback. A receiver registered in processLogic and unregistered in
 * onDestroy keeps the results in step with feed delete, feed update and comment-sent broadcasts.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.adapter.FeedSearchHintAdapter;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class FeedSearchActivity extends CydetiaBaseActivity {

	private TextView button_back;
	private ImageView clear_input;
	private EditText search_et;

	// 搜索结果
	private List<MViewFeed> feedList;
	private int curPage = 1;
	/**
	 * Set from each successful page and compared with curPage to decide whether pull-to-load stays
	 * on.
	 */
	private Integer totalPage;

	// 最近搜索
	private List<FeedSearchModel> feedHintAllList;

	private MUListView search_lv;
	private ListView search_hint_lv;
	private InputMethodManager inputManager;
	private TextView noresult;
	private FeedService feedSearchService;
	private FeedSearchHintAdapter searchHintAdapter;
	private FeedAdapter adapter;
	private View bottomView;
	/**
	 * Handed to the hint adapter so that the footer's visibility can follow the size of
	 * feedHintAllList.
	 */
	private DelListener listener;

	private String mCommunityID;
	private String mUserID;
	private MessageReceiver messageReceiver;

	@Override
	protected void loadLayout() {
		this.setContentView(R.layout.activity_feed_search);

		mCommunityID = DJCacheUtil.readCommunityID();
		mUserID = DJCacheUtil.readPersonID();
		listener = new DelListener();
		feedList = new ArrayList<MViewFeed>();
		feedHintAllList = new ArrayList<FeedSearchModel>();
		searchHintAdapter = new FeedSearchHintAdapter(mContext, feedHintAllList, listener);
		adapter = new FeedAdapter((GlobalApplication) getApplication(), mContext, feedList, BaseFeedView.FEED_VIEW_SEARCH);
		feedSearchService = ServiceFactory.getFeedService(mContext);
		setCanLog(false);
	}

	@Override
	protected void findView() {
		button_back = (TextView) findViewById(R.id.button_back);

		clear_input = (ImageView) findViewById(R.id.clear_input);
		search_et = (EditText) findViewById(R.id.search_et);
		inputManager = (InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		search_lv = (MUListView) findViewById(R.id.search_lv);
		// Enabled before any result arrives; the first successful page sets the real value.
		search_lv.setPullLoadEnable(true);
		search_hint_lv = (ListView) findViewById(R.id.search_hint_lv);
		noresult = (TextView) findViewById(R.id.noresult);
		// The footer holds the delete-all button. It is added to the hint list here in findView,
		// before processLogic sets the adapter, as older Android versions require for
		// addFooterView.
		bottomView = View.inflate(mContext, R.layout.adapter_footer_bottom, null);
		TextView bottom = (TextView) bottomView.findViewById(R.id.btn_delall);

		bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Local history and the footer are cleared at once, and the service delete is sent
				// with a null callback, so no result of it is handled here.
				search_lv.setVisibility(View.INVISIBLE);
				feedHintAllList.clear();
				bottomView.setVisibility(View.INVISIBLE);
				searchHintAdapter.notifyDataSetChanged();
				feedSearchService.delAllHistory(mUserID, mCommunityID, null);
			}
		});

		search_hint_lv.addFooterView(bottomView);
		search_hint_lv.setVisibility(View.VISIBLE);

		search_et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the field toggles the history list between shown and hidden.
				if (search_hint_lv.getVisibility() == View.VISIBLE) {
					search_hint_lv.setVisibility(View.INVISIBLE);
				} else {
					search_hint_lv.setVisibility(View.VISIBLE);
				}
			}
		});

		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers the enter key of a hardware keyboard as well as the soft
				// keyboard's search action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					// 如果事件为按下键盘回车键则执行该代码
					String keys = search_et.getEditableText().toString();
					// An empty query shows a toast and consumes the key without searching.
					if (StringUtil.isEmpty(keys)) {
						DJToastUtil.showMessage(mContext, getResources().getString(R.string.text));

						return true;
					}
					// Resetting to page 1 makes the success callback replace the old results
					// instead of appending.
					curPage = 1;
					progressShow(getResources().getString(R.string.processing_loading), false);
					loadSearchRecord(keys);

					return true;
				}
				return false;
			}
		});

		search_hint_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the list size belong to the delete-all footer row, so they
				// are ignored.
				if (position >= feedHintAllList.size()) {
					return;
				}
				curPage = 1;
				feedList.clear();
				adapter.notifyDataSetChanged();
				FeedSearchModel mFeedSearchModel = feedHintAllList.get(position);
				search_et.setText(mFeedSearchModel.getSearchText());
				progressShow(getResources().getString(R.string.processing_loading), false);
				curPage = 1;
				// The result list stays hidden until the new search answers.
				search_lv.setVisibility(View.INVISIBLE);
				loadSearchRecord(mFeedSearchModel.getSearchText());

			}
		});

	}

	/**
	 * Every call, including each load-more, stores a history record stamped with the current time
	 * before fetching.
	 */
	private void loadSearchRecord(final String keys) {
		search_hint_lv.setVisibility(View.INVISIBLE);

		FeedSearchModel mFeedSearchModel = new FeedSearchModel();
		mFeedSearchModel.setCommunityID(mCommunityID);
		mFeedSearchModel.setUid(mUserID);
		mFeedSearchModel.setSearchText(keys);
		mFeedSearchModel.setLastQueryTime(System.currentTimeMillis() + "");
		feedSearchService.insertOneSearchRecord(mFeedSearchModel, null); // 插入历史搜索

		feedSearchService.getSearchFeed(curPage, 20, mCommunityID, keys, new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>(
				super.errorHandler) {

			@Override
			public void onSuccess(MPageObject<MFeed> object) {

				if (null != object) {

					// The keyboard is hidden only when a non-null page arrives.
					inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					totalPage = object.getTotalPage();
					// For example, curPage 1 with totalPage 1 disables load-more, and curPage 1
					// with totalPage 4 enables it.
					if (curPage >= totalPage) {
						search_lv.setPullLoadEnable(false);
					} else {
						search_lv.setPullLoadEnable(true);
					}

					List<MFeed> list = object.getContent();
					search_lv.setVisibility(View.VISIBLE);
					// Page 1 replaces the earlier results, and any later page is appended after
					// them.
					if (1 == curPage) {
						feedList.clear();
					}

					List<MViewFeed> feeds = ObjUtil.convertFeedToViewFeed(list);
					feedList.addAll(feeds);

					// The no-result text appears only when the results are empty while the field
					// still holds text.
					resetNullNotification(feedList, search_et.getText().toString());

					adapter.notifyDataSetChanged();

				}

				super.onSuccess(object);
			}

			@Override
			public void onHandleFinal() {
				// This calls the activity's private onLoadMore, which hides the progress dialog
				// and stops the list's load-more footer; it is not the list listener's onLoadMore,
				// which fetches the next page.
				FeedSearchActivity.this.onLoadMore();

			}

			// 异常处理
			@Override
			public void onError(AppException e) {
				// Rolling back a failed later page lets the next load-more ask for the same page
				// again, while page 1 stays at 1.
				if (curPage > 1) {
					curPage--;
				}
				super.onError(e);
			}

		});
	}

	private void onLoadMore() {
		progressHide(); // 关闭进度条
		search_lv.stopLoadMore(); // 停止加载更多
	}

	@Override
	protected void setListener() {
		button_back.setOnClickListener(this);
		clear_input.setOnClickListener(this);

		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Clearing the field, by typing or through clear_input, reloads the history into
				// the hint list.
				if (StringUtil.isEmpty(s.toString())) {
					loadHintHistory();
				}
			}
		});

		search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Starting a touch scroll hides the keyboard.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		search_lv.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// Load-more takes whatever text is in the field now, so the next page follows the
				// current text.
				String keys = search_et.getEditableText().toString();
				curPage++;
				loadSearchRecord(keys);
			}

		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
			case R.id.button_back:
				finish();
				overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
				break;
			case R.id.clear_input:
				// Setting empty text fires afterTextChanged, which reloads the history.
				this.search_et.setText("");

				break;
			default:
				break;
		}
	}

	@Override
	protected void processLogic() {
		search_lv.setAdapter(adapter);
		search_hint_lv.setAdapter(searchHintAdapter);
		loadHintHistory();
		// 注册一个广播，用于接收新消息
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("comment");
		// On API 33 and up the receiver is registered as not exported, so broadcasts from other
		// apps are kept out, while package-targeted ones such as FeedReadActionActivity's still
		// arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(messageReceiver, filter);
		}
	}

	private void loadHintHistory() {
		feedSearchService.getSearchHistory(mUserID, mCommunityID, new DefaultDataCallbackHandler<Void, Void, List<FeedSearchModel>>(super.errorHandler) {

			@Override
			public void onSuccess(List<FeedSearchModel> list) {
				// The list is cleared before filling, so a null result leaves the history empty
				// and the footer hidden.
				feedHintAllList.clear();
				if (list != null) {
					feedHintAllList.addAll(list);
				}
				if (feedHintAllList.size() == 0) {
					bottomView.setVisibility(View.INVISIBLE);
				} else {
					bottomView.setVisibility(View.VISIBLE);
				}
				// The adapter is given the same list instance the activity keeps mutating.
				searchHintAdapter.setList(feedHintAllList);
				searchHintAdapter.notifyDataSetChanged();

				super.onSuccess(list);
			}

			@Override
			public void onHandleFinal() {
				super.onHandleFinal();
			}

			// 异常处理
			@Override
			public void onError(AppException e) {

				super.onError(e);
			}

		});
	}

	/**
	 * 重置暂无数据通知
	 * 
	 * @param list
	 */
	public <T> void resetNullNotification(List<T> list, String keys) {
		// Empty results remove the list from layout, and no-result text appears only if a keyword
		// was entered.
		if (list == null || list.size() == 0) {
			search_lv.setVisibility(View.GONE);
			if (StringUtil.isEmpty(keys)) {
				noresult.setVisibility(View.GONE);
			} else {
				noresult.setVisibility(View.VISIBLE);
			}

		} else {
			search_lv.setVisibility(View.VISIBLE);
			noresult.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the delete-all footer to visible when history rows remain and to invisible when none
	 * remain.
	 */
	public class DelListener {
		public void delListener() {
			if (feedHintAllList.size() == 0) {
				bottomView.setVisibility(View.INVISIBLE);
			} else {
				bottomView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		if (messageReceiver != null) {
			// Nulling the field after unregistering prevents a second unregister.
			mContext.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();

		// The back button's color follows the theme's "titleColor", with topbar_blue as the
		// fallback resource.
		customViews.add(new CustomView(button_back, 1, ThemeEngine.getInstance().getColor("titleColor",
				R.color.topbar_blue)));

	}

	@Override
	public void setStatusBar() {
		//设置状态栏背景状态
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = getWindow();
			//添加Flag把状态栏设为可绘制模式
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//取消状态栏透明
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//设置状态栏当前的转态颜色
			window.setStatusBarColor(getResources().getColor(R.color.color_edeef2));
			setStatusTextColor(true);
		}
	}

	private class MessageReceiver extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("feed".equals(action)) {
				MFeed feed = (MFeed) intent.getSerializableExtra("feed");
				// For "feed" the "type" extra is a serialized list of strings, while for "comment"
				// it is a plain string.
				List<String> types = (List<String>) intent.getSerializableExtra("type");
				if (types != null && feed != null) {
					// A "feed_delete" type removes the feed by ID; any other list, such as
					// ["feed_read"], goes to FeedUtil.refreshFeed. The adapter is refreshed only
					// when the helper returns true.
					if (types.contains("feed_delete")) {
						boolean res = FeedUtil.deleteFeed(feed.getFeedID(), feedList);
						if (res) {
							adapter.notifyDataSetChanged();
						}
					} else {
						boolean res = FeedUtil.refreshFeed(feed, feedList);
						if (res) {
							adapter.notifyDataSetChanged();
						}
					}
				}

			} else if ("comment".equals(action)) {
				String type = intent.getStringExtra("type");
				// Only a "message_send_success" comment raises the comment count of the feed named
				// by "feedID".
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");
					boolean res = FeedUtil.addFeedCommentNum(feedID, feedList);
					if (res) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
