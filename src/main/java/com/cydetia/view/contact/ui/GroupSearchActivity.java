/*
 * Lists the groups of the cached community and searches them by term, loading further pages of 20
 * as the list is pulled up. Two modes share one list and one adapter. Category 0 pages through
 * getUserGroups, and category 1 pages through searchGroup with a term. mCategory, mCurTerm and
 * curPage record which mode, term and page the load-more listener should continue. A search
 * action, or a searchKey extra at start, clears the list, resets to page 1 and calls
 * loadLvGroupData; its callbacks compare curPage with the server's totalPage to switch paging on
 * or off and to show the blank view. A receiver for "group" broadcasts keeps the listed groups in
 * step with joins and updates.
 */
package com.cydetia.view.contact.ui;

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
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.contact.adapter.GroupSearchAdapter;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class GroupSearchActivity extends BaseTopActivity implements
		AdapterView.OnItemClickListener {

	private MessageReceiver messageReceiver;
	private String mAccessToken;
	private String mCommunityID;
	private int mCategory;
	private InputMethodManager inputManager;
	/**
	 * Holds the 1-based page of the latest request. Load-more raises it before sending and the
	 * error callback lowers it again, and the callbacks compare it with the boxed totalPage
	 * through equals.
	 */
	private Integer curPage;
	/**
	 * Holds the page count from the latest successful response; it stays null until the first one
	 * arrives.
	 */
	private Integer totalPage;
	private Long totalNumber;
	/**
	 * Holds the term that load-more resends in category 1; category 0 always sends an empty term.
	 */
	private String mCurTerm;
	private List<MGroup> mGroupList;
	private GroupService groupService;
	private EditText search_et;
	private TextView button_back;
	private ImageView clear_input;
	private MUListView search_lv;
	private GroupSearchAdapter mGroupSearchAdapter;
	

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_group_search);
		groupService = ServiceFactory.getGroupService(mContext);
		curPage = 1;
		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
		mGroupList = new ArrayList<MGroup>();
		mGroupSearchAdapter = new GroupSearchAdapter(mContext, mCommunityID, mGroupList, errorHandler);
	}

	@Override
	protected void findView() {
		topbarView.setVisibility(View.GONE);
		blankView.setBlankIcon(R.string.icon_feed_empty);
		
		button_back = (TextView) findViewById(R.id.button_back);
		clear_input = (ImageView) findViewById(R.id.clear_input);
		search_et = (EditText) findViewById(R.id.search_et);
		inputManager = (InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		search_lv = (MUListView) findViewById(R.id.search_lv);
	}

	@Override
	protected void setListener() {
		button_back.setOnClickListener(this);
		clear_input.setOnClickListener(this);
		// Hides the keyboard as soon as the user starts dragging the list, so the soft keyboard
		// does not cover the results being scrolled.
		search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_TOUCH_SCROLL:
					
					inputManager.hideSoftInputFromWindow(search_et
							.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		search_lv.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// The pre-increment advances the field before the request, because the callbacks
				// read the field to learn which page came back. For example, from page 1 this asks
				// for page 2, and mUIStat 3 makes the result append to the list rather than
				// replace it.
				switch (mCategory) {
				case 0:
					loadLvGroupData(0, mAccessToken, 
							++curPage, 20, "", mCommunityID, 3);
					break;
				case 1:
					loadLvGroupData(1, mAccessToken,
							++curPage, 20, mCurTerm, mCommunityID, 3);
					break;
				}
			}
		});

		search_lv.setOnItemClickListener(this);

		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// IME_NULL is what an Enter key press reports, so a hardware keyboard also
				// triggers the search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					String searchContent = search_et.getEditableText() .toString();
					// An empty box falls back to listing all groups in category 0 instead of
					// searching for an empty term.
					if (StringUtil.isEmpty(searchContent)) {
						mGroupList.clear();
						mGroupSearchAdapter.notifyDataSetChanged();
						// Paging stays off while the new first page is loading, so a pull cannot
						// continue the old query. The callback turns it back on only when more
						// pages exist.
						search_lv.setPullLoadEnable(false);
						mCurTerm = null;

						mCategory = 0;
						inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						curPage = 1;
						loadLvGroupData(0, mAccessToken, 
								curPage, 20, "", mCommunityID, 1);
					} else {
						mGroupList.clear();
						mGroupSearchAdapter	.notifyDataSetChanged();
						mCurTerm = searchContent;
						search_lv.setPullLoadEnable(false);
						mCategory = 1;
						// 关闭软键盘
						inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						curPage = 1;
						loadLvGroupData(1, mAccessToken,
								curPage, 20,
								searchContent, mCommunityID, 1);
					}
					// Returning true consumes the action, so the editor does not also run its
					// default handling.
					return true;
				}
				return false;
			}
		});

		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String searchContent = s.toString();
				if (StringUtil.isEmpty(searchContent)) {
					clear_input.setVisibility(View.GONE);
				} else {
					clear_input.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();

		customViews.add(new CustomView(button_back, 1,
				ThemeEngine.getInstance().getColor(
						"titleColor",
						R.color.topbar_blue)));
	}

	@Override
	public void onClickEvent(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.button_back:
			finish();
			break;
		case R.id.clear_input:
			// Clearing the text only hides this button through the TextWatcher; the results stay
			// on screen until the next search action.
			search_et.setText("");
			break;
		}

	}

	@Override
	protected void processLogic() {
		search_lv.setPullLoadEnable(false);
		search_lv.setAdapter(mGroupSearchAdapter);

		// A searchKey extra from the launching screen opens the activity straight into search
		// mode. Without it, the activity lists all groups with an empty term.
		String searchCont = getIntent().getStringExtra("searchKey");
		if (StringUtil.isNotEmpty(searchCont)) {
			search_et.setText(searchCont);
			mCurTerm = searchCont;
			mCategory = 1;
			inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			curPage = 1;
			loadLvGroupData(1, mAccessToken, 
					curPage, 20, mCurTerm, mCommunityID, 1);
		} else {
			mCategory = 0;
			mCurTerm = "";
			loadLvGroupData(0, mAccessToken, 
					curPage, 20, "", mCommunityID, 1);
		}
		// The receiver is registered only once processLogic runs, and onDestroy unregisters it.
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("group");
		mContext.registerReceiver(messageReceiver, filter);
	}

	// mUIStat: 1 = first load, 3 = load more
	private void loadLvGroupData(int mCategory, String token, int curPage,
								 int pageSize, final String term, String communityID, final int mUIStat) {
		// The blank view is hidden at the start of every load, so an earlier "nothing found"
		// message does not sit over rows that are arriving.
		blankView.setVisibility(View.GONE);
		switch (mCategory) {
		case 0:
			// The full-screen progress appears only for a first page. Later pages rely on the
			// list's load-more footer, which onLoad stops.
			if (curPage == 1) {
				progressShow(getResources().getString(R.string.processing_loading), false);
			}
			groupService.getUserGroups(curPage, pageSize, communityID,
					new DataCallbackHandler<Void, Void, MPageObject<MGroup>>(errorHandler) {
						@Override
						public void onSuccess(MPageObject<MGroup> object) {
							super.onSuccess(object);
							progressHide();
							if (object != null) {
								totalNumber = object.getTotalNumber();
								totalPage = object.getTotalPage();
								switch (mUIStat) {
								case 1:
									// This compares the field, not the parameter that shadows it.
									// With no groups, totalPage is 0, so page 1 > 0 stops loading
									// and returns before the list is touched.
									if (GroupSearchActivity.this.curPage > totalPage) {
										onLoad();
										search_lv.setPullLoadEnable(false);

                                        resetNullNotification(null);
                                        return;
									}
									// With totalPage 3, pages 1 and 2 leave paging on, and page 3
									// equals totalPage and turns it off.
									if (GroupSearchActivity.this.curPage.equals(totalPage)) {
										search_lv.setPullLoadEnable(false);
									} else {
										search_lv.setPullLoadEnable(true);
									}
									// A first load replaces the rows; in case 3 a load-more
									// appends to them instead.
									mGroupList.clear();
									mGroupList.addAll(object.getContent());
									mGroupSearchAdapter.notifyDataSetChanged();

									break;
								case 3:
									// A load-more past the last page keeps the existing rows and
									// only tells the user that no more data exists.
									if (GroupSearchActivity.this.curPage > totalPage) {
										onLoad();
										showShortToast(getResources().getString(R.string.text_no_more_data));
										search_lv.setPullLoadEnable(false);
										return;
									} else {
										if (GroupSearchActivity.this.curPage.equals(totalPage)) {

											search_lv.setPullLoadEnable(false);
										} else {
											search_lv.setPullLoadEnable(true);
										}
										mGroupList.addAll(object.getContent());
										mGroupSearchAdapter.notifyDataSetChanged();
									}
									break;
								}
								onLoad();
							}
							// This runs after every success. It shows the blank view with the
							// no-group text whenever the list is still empty.
							resetNullNotification(mGroupList, null);
						}

						@Override
						public void onError(AppException e) {
							super.onError(e);
							if (mUIStat == 3) {
								// This undoes the pre-increment from onLoadMore, so the next pull
								// retries the same page. First loads never increment, so they are
								// left alone.
								GroupSearchActivity.this.curPage--;
							}
							onLoad();
							progressHide();
							showErrorToast(getResources().getString(R.string.tips_get_failed));
						}
					});
			break;
		case 1:
			if (curPage == 1) {
				progressShow(getResources().getString(R.string.processing_searching), false);
			}
			// The search callbacks mirror those of category 0, but they pass the term on so that
			// the empty message can quote it.
			groupService.searchGroup(curPage, pageSize, term, communityID,
					new DataCallbackHandler<Void, Void, MPageObject<MGroup>>(errorHandler) {

						@Override
						public void onSuccess(MPageObject<MGroup> object) {
							super.onSuccess(object);
							if(object != null){
								totalNumber = object.getTotalNumber();
								totalPage = object.getTotalPage();
								switch (mUIStat) {
									case 1:
										if (GroupSearchActivity.this.curPage > totalPage) {
											onLoad();
											search_lv.setPullLoadEnable(false);
											progressHide();
											// A search with no pages shows the empty state built
											// around the searched term, rather than the generic
											// no-group text.
											resetNullNotification(mGroupList, term);
											return;
										}
										if (GroupSearchActivity.this.curPage.equals(totalPage)) {

											search_lv.setPullLoadEnable(false);
										} else {
											search_lv.setPullLoadEnable(true);
										}
										mGroupList.clear();
										mGroupList.addAll(object.getContent());
										mGroupSearchAdapter.notifyDataSetChanged();
										break;
									case 3:
										if (GroupSearchActivity.this.curPage > totalPage) {
											onLoad();
											showShortToast(getResources()
													.getString(R.string.text_no_more_data));

											search_lv.setPullLoadEnable(false);
											progressHide();
											return;
										} else {
											if (GroupSearchActivity.this.curPage.equals(totalPage)) {
												search_lv.setPullLoadEnable(false);
											} else {
												search_lv.setPullLoadEnable(true);
											}
											mGroupList.addAll(object.getContent());
											mGroupSearchAdapter.notifyDataSetChanged();
										}
										break;
								}
								onLoad();
							}
							// The progress is hidden here as well, which covers the path where the
							// response object is null.
							progressHide();
							resetNullNotification(mGroupList, term);
						}

						@Override
						public void onError(AppException e) {
							super.onError(e);
							if (mUIStat == 3) {
								GroupSearchActivity.this.curPage--;
							}
							onLoad();
							progressHide();
							showErrorToast(getResources().getString(R.string.tips_get_failed));
						}
					});
			break;

		}
	}

	/**
	 * Shows the blank view only when the list is null or empty. A non-empty term builds the
	 * message as group_search_no_front + term + group_search_no_offset; for example, term "abc"
	 * gives front text, then "abc", then offset text. Otherwise it falls back to
	 * R.string.no_group.
	 */
	public <T> void resetNullNotification(List<T> list, String term) {
		if (list != null && list.size() != 0) {
			blankView.setVisibility(View.GONE);
		} else {
			blankView.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty(term)) {
				blankView.setBlankText(getResources().getString(R.string.group_search_no_front) + term
						+ getResources().getString(R.string.group_search_no_offset));
			} else {
				blankView.setBlankText(R.string.no_group);
			}
		}
	}

	/**
	 * Ends only the load-more footer animation, since this screen never uses pull-to-refresh.
	 */
	private void onLoad() {
		search_lv.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		MGroup mGroup = (MGroup) parent.getItemAtPosition(position);
		Intent intent = new Intent(mContext, GroupActivity.class);
		intent.putExtra("group", mGroup);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// The null check covers an activity destroyed before processLogic registered the receiver,
		// and clearing the field prevents a second unregister.
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
	}

	/**
	 * Acts only on the "group" action, and only when both the serializable "group" extra and the
	 * "type" string are present.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("group".equals(action)) {
				MGroup mGroup = (MGroup) intent
						.getSerializableExtra("group");
				String openType = intent.getStringExtra("type");
				if (openType != null && mGroup != null) {
					if ("group_join".equals(openType)) {// 点击加入事件，进行新增
						// When no listed group matches, a joined group is inserted at index 0 so
						// it appears at the top of the list.
						boolean result = FeedUtil.refreshGroup(mGroup,
								mGroupList);
						if (!result) {// 没有匹配，新增，否则更新
							mGroupList.add(0, mGroup);
						}
						mGroupSearchAdapter.notifyDataSetChanged();
					} else {// 筛选更新
						// Any other type only updates groups already in the list, and it redraws
						// only when one of them matched.
						if (FeedUtil.refreshGroup(mGroup, mGroupList)) {
							mGroupSearchAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	@Override
	public void setStatusBar() {
		// From API 23, clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
		// lets setStatusBarColor paint the status bar; older versions keep the default bar.
		if (Build.VERSION.SDK_INT >= 23) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(this.getResources().getColor(R.color.color_edeef2));
			setStatusTextColor(true);
		}
	}

	@Override
	public String getPageID() {
		return "AllGroupList";
	}
}
