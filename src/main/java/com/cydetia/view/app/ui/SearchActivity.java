/*
 * Runs a home search screen that sends three requests per submitted term: a paged feed search, a
 * 4-person search and a 3-group search. Person and group matches fill two header blocks above the
 * list, and feed matches fill the adapter's shared list. Each of the three callbacks calls
 * resetResult, which counts down resultCount and decides between the list and the empty hint only
 * when the last reply arrives. Pull-to-load-more then fetches further feed pages for the same
 * term, with curPage shared between the first search and later loads.
 */
package com.cydetia.view.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.app.adapter.FeedOnlineSearchAdapter;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.contact.ui.GroupSearchActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页搜索界面
 *
 */
public class SearchActivity extends CydetiaBaseActivity {
	// 头部搜索
	private TextView searchCancelTV;
	private ImageView searchClearContentIV;
	private EditText searchContentET;
	private InputMethodManager inputManager;

	// 内容区
	private MUListView searchResultLV;

	// Header
	private LinearLayout searchResultPersonListLL;
	private View personSearchResultView;// 人员搜索结果模块
	private View personSearchMoreView;// 人员结果更多模块
	private LinearLayout searchResultGroupListLL;
	private View groupSearchMoreView;
	private View groupSearchResultView;

	private HintView hintView;

	// 数据结果
	private String term;
	/**
	 * Shared by reference with feedOnlineSearchAdapter, so it is cleared and filled in place, and
	 * notifyDataSetChanged is called after each change.
	 */
	private List<MSearchFeed> searchFeedList;
	private FeedOnlineSearchAdapter feedOnlineSearchAdapter;
	/**
	 * One-based feed page of the current term, reset to 1 by each new search and advanced by
	 * onLoadMore.
	 */
	private int curPage = 1;
	private int resultCount = 3;// 尚未返回的请求数，最后一个返回时更新ui；
	/**
	 * Set by any of the three replies that brings at least one item, and cleared when a search
	 * starts; resetResult reads it to pick the list or the empty hint.
	 */
	private boolean haveData = false;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_search);
		setSwipeBackEnable(false);
	}

	@Override
	protected void findView() {
		searchCancelTV = (TextView) findViewById(R.id.searchCancelTV);
		searchClearContentIV = (ImageView) findViewById(R.id.searchClearContentIV);
		searchContentET = (EditText) findViewById(R.id.searchContentET);
		inputManager = (InputMethodManager) searchContentET.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		searchResultLV = (MUListView) findViewById(R.id.searchResultLV);
		hintView = (HintView) findViewById(R.id.hintView);
	}

	@Override
	protected void setListener() {
		searchCancelTV.setOnClickListener(this);
		searchClearContentIV.setOnClickListener(this);
		searchContentET
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView textView, int actionId,
							KeyEvent event) {
						// IME_ACTION_SEARCH comes from the soft keyboard's search key, and
						// IME_NULL from the Enter key of a hardware keyboard.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| actionId == EditorInfo.IME_NULL) {
							term = searchContentET.getEditableText().toString();
							// A term made only of spaces is rejected with a toast and sends no
							// request, but the untrimmed text is what gets searched.
							if (StringUtil.isNotEmpty(term.trim())) {
								// clear result
								searchFeedList.clear();
								feedOnlineSearchAdapter.notifyDataSetChanged();
								searchResultLV.setVisibility(View.INVISIBLE);
								hintView.hide();
								haveData = false;
								progressShow(mContext.getResources().getString(
										R.string.processing_loading));
								// Load-more stays off until the first feed page reports its total
								// page count.
								searchResultLV.setPullLoadEnable(false);
								inputManager.hideSoftInputFromWindow(
										searchContentET.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
								// feed
								curPage = 1;
								// Feed search for page 1 with 20 items per page; only this request
								// passes errorHandler to its handler.
								ServiceFactory.getFeedService(mContext).search(
										DJCacheUtil.readCommunityID(), term,
										curPage,
										20,
										null,
										new DefaultDataCallbackHandler<Void, Void, MPageObject<MSearchFeed>>(
												errorHandler) {
											@Override
											public void onSuccess(
													MPageObject<MSearchFeed> feedData) {
												// The list is cleared again here, so only this
												// reply's page is shown even if items were added
												// after the first clear.
												searchFeedList.clear();
												if (feedData != null) {
													List<MSearchFeed> searchFeeds = feedData
															.getContent();
													if (null != searchFeeds
															&& searchFeeds
																	.size() > 0) {
														searchFeedList
																.addAll(searchFeeds);
														haveData = true;
													}
													// Load-more stays on while pages remain. For
													// example, curPage 1 and totalPage 3 turn it on;
													// curPage 3 and totalPage 3 turn it off.
													searchResultLV
															.setPullLoadEnable(!(curPage >= feedData
																	.getTotalPage()));
												}

												feedOnlineSearchAdapter
														.notifyDataSetChanged();
												// resetResult runs on success and on error alike, so
												// the countdown always reaches zero even when a
												// request fails.
												resetResult();
												super.onSuccess(feedData);
											}

											@Override
											public void onError(
													AppException exception) {
												resetResult();
												super.onError(exception);
											}

										});

								// Person
								ServiceFactory
										.getPersonService(mContext)
										.search(DJCacheUtil.readCommunityID(),
												term, 1, 4,
												new DefaultDataCallbackHandler<Void, Void, MPageObject<MContactPerson>>() {
													// The person search asks for page 1 with 4 items, so
													// a full reply of 4 is what shows the "more" link in
													// setupPersonSearchResult.
													@Override
													public void onSuccess(
															MPageObject<MContactPerson> result) {
														if (null != result) {
															List<MContactPerson> searchPersons = result
																	.getContent();
															setupPersonSearchResult(searchPersons);
														}
														resetResult();
														super.onSuccess(result);
													}

													@Override
													public void onError(
															AppException exception) {
														resetResult();
														super.onError(exception);
													}

												});

								// group
								ServiceFactory
										.getGroupService(mContext)
										.searchGroup(
												1,
												3,
												term,
												DJCacheUtil.readCommunityID(),
												new DefaultDataCallbackHandler<Void, Void, MPageObject<MGroup>>() {

													// The group search asks for page 1 with 3 items,
													// matching the size of 3 that shows the group "more"
													// link.
													@Override
													public void onSuccess(
															MPageObject<MGroup> result) {
														if (null != result) {
															List<MGroup> list = result
																	.getContent();
															setupGroupSearchResult(list);
														}
														resetResult();
														super.onSuccess(result);
													}

													@Override
													public void onError(
															AppException exception) {
														resetResult();
														super.onError(exception);
													}

												});
							} else
								ToastUtil
										.showMessage(
												mContext,
												mContext.getResources()
														.getString(
																R.string.text));

							// Returning true consumes the search and Enter actions; any other
							// action returns false and is left to the default handling.
							return true;
						}
						return false;
					}
				});
		searchResultLV.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// 加载更多搜索结果
				// Each search stores a new term instance, so a page of an older search is dropped.
				final String reqTerm = term;
				// curPage is raised before the request is sent; onError lowers it again, so the
				// next pull asks for the same page.
				ServiceFactory.getFeedService(mContext).search(
						DJCacheUtil.readCommunityID(), term, ++curPage,
						20, null,
						new DefaultDataCallbackHandler<Void, Void, MPageObject<MSearchFeed>>(
								errorHandler) {
							@Override
							public void onSuccess(
									MPageObject<MSearchFeed> feedData) {
								if (reqTerm != term) {
									super.onSuccess(feedData);
									return;
								}
								if (feedData != null) {
									List<MSearchFeed> searchFeeds = feedData
											.getContent();
									if (null != searchFeeds
											&& searchFeeds.size() > 0) {
										searchFeedList.addAll(searchFeeds);
									}
									searchResultLV
											.setPullLoadEnable(curPage < feedData
													.getTotalPage());
									feedOnlineSearchAdapter
											.notifyDataSetChanged();
								}
								super.onSuccess(feedData);
							}

							@Override
							public void onError(AppException exception) {
								// stopLoadMore is called only here; on success the list's footer
								// is left to setPullLoadEnable.
								curPage--;
								searchResultLV.stopLoadMore();
								super.onError(exception);
							}
						});
			}
		});
		searchContentET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The clear button is shown only while the field holds text, and tapping it
				// empties the field through onClickEvent.
				if (StringUtil.isEmpty(editable.toString())) {
					searchClearContentIV.setVisibility(View.GONE);
				} else {
					searchClearContentIV.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 计算结果
	 */
	private void resetResult() {
		// With 3 requests the countdown goes 3 to 2 to 1. The third reply finds 1, resets the
		// count to 3 for the next search, and shows the list or the empty hint.
		if (resultCount == 1) {
			resultCount = 3;
			if (haveData) {
				searchResultLV.setVisibility(View.VISIBLE);
			} else
				hintView.showEmptyMessage();
		} else {
			resultCount -= 1;
		}
		// Called on every reply, not only the last.
		progressHide();
	}

	@Override
	public String getPageID() {
		// This screen supplies no page ID.
		return null;
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.searchCancelTV:
			finish();
			break;
		case R.id.searchClearContentIV:
			searchContentET.getText().clear();
			break;
		}
	}

	@Override
	protected void processLogic() {
		// The two headers are added before the adapter is set, so they sit above the feed rows.
		initHeader();
		searchResultLV.setPullLoadEnable(false);
		searchFeedList = new ArrayList<MSearchFeed>();
		feedOnlineSearchAdapter = new FeedOnlineSearchAdapter(mContext,
				searchFeedList);
		searchResultLV.setAdapter(feedOnlineSearchAdapter);
		// Sets the icon and text that resetResult shows through showEmptyMessage when none of the
		// three searches found anything.
		hintView.setBlankIconAndText(R.string.icon_feed_empty, mContext
				.getResources().getString(R.string.no_find));
	}

	/**
	 * Builds the person and group blocks as list headers, both hidden until a search fills them.
	 * Each "more" link opens a full search screen and passes the current term as "searchKey".
	 */
	private void initHeader() {
		View personHeader = View.inflate(mContext,
				R.layout.header_search_result_person, null);
		personSearchResultView = personHeader.findViewById(R.id.container);
		personSearchResultView.setVisibility(View.GONE);
		searchResultPersonListLL = (LinearLayout) personSearchResultView
				.findViewById(R.id.searchResultPersonListLL);
		personSearchMoreView = personHeader.findViewById(R.id.moreLL);
		personSearchMoreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,
						ContactOnlineSearchActivity.class);
				intent.putExtra("searchKey", term);
				startActivity(intent);
			}
		});
		searchResultLV.addHeaderView(personHeader);
		
		View groupHeader = View.inflate(mContext,
				R.layout.header_search_result_group, null);
		groupSearchResultView = groupHeader.findViewById(R.id.container);
		groupSearchResultView.setVisibility(View.GONE);
		searchResultGroupListLL = (LinearLayout) groupSearchResultView
				.findViewById(R.id.searchResultGroupListLL);
		groupSearchMoreView = groupHeader.findViewById(R.id.moreLL);
		groupSearchMoreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,
						GroupSearchActivity.class);
				intent.putExtra("searchKey", term);
				startActivity(intent);
			}
		});
		searchResultLV.addHeaderView(groupHeader);
	}

	/**
	 * Fills the group header with at most as many rows as the layout holds, and shows "more" only
	 * when the reply holds the full 3 requested.
	 */
	private void setupGroupSearchResult(List<MGroup> list) {
		if (null != list && list.size() > 0) {
			haveData = true;
			groupSearchResultView.setVisibility(View.VISIBLE);
			// more
			if (list.size() >= 3)
				groupSearchMoreView.setVisibility(View.VISIBLE);
			else
				groupSearchMoreView.setVisibility(View.GONE);
			// j 为跳过的非群组条目子视图个数
			int j = 0;
			// Children that are not group rows are skipped by the inner while. For example, with
			// children item, divider, item, i=0 maps to list index 0; i=1 moves to i=2 with j=1,
			// so it maps to index 1.
			for (int i = 0; i < searchResultGroupListLL.getChildCount(); i++) {
				View view = searchResultGroupListLL.getChildAt(i);
				while (view != null
						&& view.getId() != R.id.searchResultGroupItemLL) {
					view = searchResultGroupListLL.getChildAt(++i);
					j++;
				}
				// i - j is the group's index in the list; rows beyond the list are hidden.
				if (list.size() > i - j) {
					view.setVisibility(View.VISIBLE);
					// 获得一行构成
					ImageView headIV = (ImageView) view
							.findViewById(R.id.headIV);
					TextView nameTV = (TextView) view
							.findViewById(R.id.nameTV);
					// final, so the click listener opens the group this row shows.
					final MGroup group = list.get(i - j);
					String avatarUrl = UrlUtil.getGroupAvatarUrl(
							DJCacheUtil.readCommunityID(), group.getgID(),
							"1");
					ImageLoader.displayImage(avatarUrl, headIV);
					nameTV.setText(group.getgName());
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View clickedView) {
							Intent intent = new Intent(mContext,
									GroupActivity.class);
							intent.putExtra("groupID",
									group.getgID());
							mContext.startActivity(intent);
						}
					});
				} else {
					// Unused rows are removed from layout and lose their listener; person rows are
					// made INVISIBLE instead.
					view.setVisibility(View.GONE);
					view.setOnClickListener(null);
				}
			}
		} else {
			groupSearchResultView.setVisibility(View.GONE);
		}
	}
	/**
	 * Fills the person header row by row by index, and shows "more" only when 4 persons, the full
	 * page asked for, came back.
	 */
	private void setupPersonSearchResult(List<MContactPerson> list) {
		if (null != list && list.size() > 0) {
			haveData = true;
			personSearchResultView.setVisibility(View.VISIBLE);
			// more
			if (list.size() >= 4)
				personSearchMoreView.setVisibility(View.VISIBLE);
			else
				personSearchMoreView.setVisibility(View.GONE);
			for (int i = 0; i < searchResultPersonListLL.getChildCount(); i++) {
				View view = searchResultPersonListLL.getChildAt(i);
				if (list.size() > i) {
					view.setVisibility(View.VISIBLE);
					// 获得一行构成
					ImageView personHeadIV = (ImageView) view
							.findViewById(R.id.userHeadIV);
					TextView nameTV = (TextView) view
							.findViewById(R.id.userNameTV);
					final MContactPerson person = list.get(i);
					String url = UrlUtil.getPersonAvatarUrl(person.getpID(),
							"1");
					ImageLoader.displayImage(url, personHeadIV);
					// Each occurrence of the exact term in the name is wrapped in a red font tag
					// and rendered through Html.fromHtml. For example, the name "abcd" with the
					// term "bc" becomes "a<font color='red'>bc</font>d".
					String color = "<font color='red'>" + term + "</font>";
					nameTV.setText(Html.fromHtml(person.getpName().replace(
							term, color)));
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View clickedView) {
							Intent intent = new Intent(mContext,
									PersonActivity.class);
							intent.putExtra("personID",
									person.getpID());
							mContext.startActivity(intent);
						}
					});
				} else {
					// Spare rows keep their space and their old listener.
					view.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			personSearchResultView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// Gives the cancel button the theme's "titleColor", with topbar_blue as the fallback.
		customViews.add(new CustomView(searchCancelTV, 1,
				ThemeEngine.getInstance().getColor("titleColor",
						R.color.topbar_blue)));
	}

	@Override
	public void setStatusBar() {
		// From API 23 the window draws its own status bar background, which is filled with a solid
		// color in place of a translucent bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window mWindow = getWindow();
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mWindow.setStatusBarColor(getResources().getColor(R.color.color_edeef2));
			setStatusTextColor(true);
		}
	}
}
