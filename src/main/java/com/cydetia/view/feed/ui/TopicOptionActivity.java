/*
 * Lets the user pick a topic and returns it wrapped in '#' under "topicStr". The visible list is
 * mAllTopicList, which the adapter shares, so every rebuild ends with notifyDataSetChanged. It is
 * filled from up to five recent topics cached per user and community, then hot topics fetched from
 * the server. While typing it instead holds the typed text plus prefix matches. A footer row
 * starts a server search whose results are appended. A chosen topic moves to the front of the
 * recent list, and onDestroy writes that list back to the cache.
 */
package com.cydetia.view.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.adapter.TopicAdapter;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class TopicOptionActivity extends BaseTopActivity {

	private List<String> mSearchTopicList;
	private List<String> mAllTopicList;
	private List<String> mRecentTopicList;
	private List<String> mHotTopicList;
	private TopicAdapter mTopicAdapter;
	private MUListView topic_lv;

	private TextView search_more;
	private EditText selected_et;
	private TopicService service;
	private String mUserID, mCommunityID;
	private InputMethodManager inputManager;

	/**
	 * Modes of swichCategory: default list, filtering by prefix on this device, and search on the
	 * server.
	 */
	private static final int TOPIC_INIT = 0;
	private static final int TOPIC_LOCAL_SEARCH = 1;
	private static final int TOPIC_SEVER_SEARCH = 2;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_topic_option);

		service = ServiceFactory.getTopicService(mContext);
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();

		mRecentTopicList = new ArrayList<String>();
		// The cache value is the recent topics joined by underscores, e.g. "news_sports" becomes
		// ["news", "sports"].
		String cache = DJCacheUtil.read(mUserID + mCommunityID + "_recentTopic");
		if (StringUtil.isEmpty(cache)) {
			mRecentTopicList = new ArrayList<String>();
		} else {
			mRecentTopicList = ArrayUtil.arrayToList(cache.split("_"));
		}

		mHotTopicList = new ArrayList<String>();
		mSearchTopicList = new ArrayList<String>();
		mAllTopicList = new ArrayList<String>();
		// Only the five most recent topics are shown; the full recent list is kept for matching
		// and saving.
		for (int i = 0; i < mRecentTopicList.size(); i++) {
			if (i >= 5) {
				break;
			}
			mAllTopicList.add(mRecentTopicList.get(i));
		}
		mTopicAdapter = new TopicAdapter(mContext, mAllTopicList);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_topic_insert);

		selected_et = (EditText) findViewById(R.id.selected_et);
		inputManager = (InputMethodManager) selected_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		topic_lv = (MUListView) findViewById(R.id.topic_lv);
		topic_lv.setPullLoadEnable(false);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topic_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Footer rows such as the "search more" footer added in initFootView have no topic
				// item. Tapping them does not count as choosing a topic.
				if (!(parent.getItemAtPosition(position) instanceof String)) {
					return;
				}

				// Hides the keyboard before the screen closes.
				inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				Intent intent = new Intent();
				String selectedTopic = (String) parent.getItemAtPosition(position);

				// Moves the pick to the front without a duplicate: recent [a, b, c] and pick c
				// give [c, a, b].
				if (mRecentTopicList.contains(selectedTopic)) {
					mRecentTopicList.remove(selectedTopic);
				}
				mRecentTopicList.add(0, selectedTopic);

				// Wrapped in '#' marks, the same form that TopicActivity strips from its title
				// before searching.
				intent.putExtra("topicStr", "#" + selectedTopic + "#");
				setResult(0, intent);
				finish();
			}
		});

		topic_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Dragging the list hides the keyboard so more rows can be seen.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		selected_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!StringUtil.isEmpty(s.toString())) {
					swichCategory(TOPIC_LOCAL_SEARCH, s.toString());
					// The listener is set again because a server search with no results clears it.
					search_more.setText(R.string.text_open_by_server);
					search_more.setOnClickListener(TopicOptionActivity.this);
				} else {
					swichCategory(TOPIC_INIT, null);
				}
			}
		});
	}

	@Override
	public String getPageID() {
		return "TopicList";
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.search_more:
			// Searches the server with the full text in the field, not just what was matched on
			// the device.
			swichCategory(TOPIC_SEVER_SEARCH, selected_et.getText().toString());
			break;
		case R.id.topbar_left:
			inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		}
	}

	@Override
	protected void processLogic() {
		// The footer is added before setAdapter, which older ListView versions require, and
		// search_more must exist before swichCategory touches it.
		initFootView();
		topic_lv.setAdapter(mTopicAdapter);

		swichCategory(TOPIC_INIT, null);
	}

	private void initFootView() {
		View searchView = View.inflate(mContext, R.layout.view_search_server, null);
		search_more = (TextView) searchView.findViewById(R.id.search_more);
		search_more.setOnClickListener(this);
		topic_lv.addFooterView(searchView);
		search_more.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Joins with underscores and drops the last one, e.g. [c, a, b] becomes "c_a_b". An empty
		// list leaves the old cached value in place.
		if (mRecentTopicList != null && mRecentTopicList.size() > 0) {
			StringBuilder value = new StringBuilder();
			for (int i = 0; i < mRecentTopicList.size(); i++) {
				value.append(mRecentTopicList.get(i) + "_");
			}
			String cache = value.substring(0, value.length() - 1);
			DJCacheUtil.keep(mUserID + mCommunityID + "_recentTopic", cache);
		}
		super.onDestroy();
	}

	private void swichCategory(int topicType, final String keyWord) {
		switch (topicType) {
		case TOPIC_INIT:
			// 初始化内容
			search_more.setVisibility(View.GONE);
			// Hot topics are fetched only while none are held, so a failed or empty fetch is
			// retried the next time the field is cleared.
			if (mHotTopicList == null || mHotTopicList.size() == 0) {
				ServiceFactory.getTopicService(mContext).hot(mCommunityID, null, 20,
						new DataCallbackHandler<Void, Void, List<MTopic>>() {

							@Override
							public void onSuccess(List<MTopic> data) {
								super.onSuccess(data);
								if (data != null) {
									for (int i = 0; i < data.size(); i++) {
										// Hot topics are added after the recent ones already in
										// the list, skipping any topic already present.
										mHotTopicList.add(data.get(i).getTopicName());
									}
									for (String topic : mHotTopicList) {
										if (!mAllTopicList.contains(topic)) {
											mAllTopicList.add(topic);
										}
									}
									mTopicAdapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onError(AppException e) {
								super.onError(e);
								showErrorToast(getResources().getString(R.string.tips_get_failed));
							}
						});
			} else {
				if (mAllTopicList != null) {
					// Rebuilds from stored data without a request, e.g. recent [a, b] and hot [b,
					// c] give [a, b, c].
					mAllTopicList.clear();

					for (int i = 0; i < mRecentTopicList.size(); i++) {
						if (i >= 5) {
							break;
						}
						mAllTopicList.add(mRecentTopicList.get(i));
					}
					for (String topic : mHotTopicList) {
						if (!mAllTopicList.contains(topic)) {
							mAllTopicList.add(topic);
						}
					}
					mTopicAdapter.notifyDataSetChanged();
				}
			}
			break;
		case TOPIC_LOCAL_SEARCH:
			// 本地content调整
			search_more.setVisibility(View.VISIBLE);
			if (mAllTopicList != null) {
				mAllTopicList.clear();
				// The typed text comes first so it can be picked as a new topic. Recent prefix
				// matches follow, then hot matches not yet present: typing "sp" with recent
				// [sports, news] and hot [spain, sports] gives [sp, sports, spain].
				mAllTopicList.add(selected_et.getText().toString());

				if (mRecentTopicList != null) {
					for (String topic : mRecentTopicList) {
						if (topic.startsWith(keyWord)) {
							mAllTopicList.add(topic);
						}
					}
				}
				if (mHotTopicList != null) {
					for (String topic : mHotTopicList) {
						if (!mAllTopicList.contains(topic)) {
							if (topic.startsWith(keyWord)) {
								mAllTopicList.add(topic);
							}
						}
					}
				}
				if (mTopicAdapter != null) {
					mTopicAdapter.notifyDataSetChanged();
				}
			}
			break;
		case TOPIC_SEVER_SEARCH:
			// 服务器content增加
			search_more.setVisibility(View.GONE);
			// An empty keyword only hides the footer and sends no request.
			if (StringUtil.isEmpty(keyWord)) {
				return;
			}

			if (mSearchTopicList == null) {
				mSearchTopicList = new ArrayList<String>();
			}
			progressShow(getResources().getString(R.string.processing_searching), false);
			service.search(mCommunityID, null, keyWord, new DataCallbackHandler<Void, Void, List<MTopic>>() {

				@Override
				public void onSuccess(List<MTopic> data) {
					super.onSuccess(data);
					if (data != null) {
						// Only the previous server results are cleared; new ones are appended
						// after the local matches still in mAllTopicList.
						mSearchTopicList.clear();
						for (int i = 0; i < data.size(); i++) {
							mSearchTopicList.add(data.get(i).getTopicName());
						}
						if (mSearchTopicList.size() == 0) {
							// With no results the footer shows a no-more message and stops
							// responding to taps until the text changes.
							search_more.setText(getResources().getString(R.string.text_no_more_content));
							search_more.setVisibility(View.VISIBLE);
							search_more.setOnClickListener(null);
						} else {
							mAllTopicList.addAll(mSearchTopicList);
						}
						mTopicAdapter.notifyDataSetChanged();
					}
					// Reached only for a successful call, with or without data; onError hides the
					// dialog on its own.
					progressHide();
				}

				@Override
				public void onError(AppException e) {
					super.onError(e);
					progressHide();
					showErrorToast(getResources().getString(R.string.tips_get_failed));
				}
			});
			break;
		}
	}
}
