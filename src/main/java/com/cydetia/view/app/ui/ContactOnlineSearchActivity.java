/*
 * Searches contacts online in the current community and lists the matches page by page. The term
 * is either typed or passed in through the "searchKey" extra. The adapter is built over
 * mCardViewList, so every search path clears or appends to that one list and then calls
 * notifyDataSetChanged. A new search resets curPage to 1, clears the list and asks for 20 items,
 * and pull-to-load then appends later pages to the same list. All callbacks share curTerm and
 * curPage, and after each response resetNullNotification decides whether the list or the no-result
 * text is shown.
 */
package com.cydetia.view.app.ui;

import android.content.Context;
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.model.MSearchContactView;
import com.cydetia.view.feed.adapter.ContactAdapter;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class ContactOnlineSearchActivity extends CydetiaBaseActivity {
	private TextView		button_back;
	private ImageView		clear_input;
	private EditText		search_et;
	private InputMethodManager	inputManager;
	private MUListView		search_lv;
	private TextView		noresult;
	private ContactAdapter		mContactAdapter;

	/**
	 * Backing list shared with mContactAdapter. It is cleared and refilled in place, never
	 * replaced, so the adapter always sees the current rows.
	 */
	private List<MSearchContactView>	mCardViewList;

	/**
	 * Term of the query on screen. It is null until the first search and is copied into each row
	 * built from the results.
	 */
	private String	curTerm	= null;
	/**
	 * 1-based number of the last requested page. It is compared with the total page count to
	 * decide whether pull-to-load stays enabled.
	 */
	private int		curPage	= 1;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_contact_onlinesearch);
		mCardViewList = new ArrayList<MSearchContactView>();
		// The adapter is given this list, so later changes to it show once notifyDataSetChanged is
		// called.
		mContactAdapter = new ContactAdapter(mContext, mCardViewList);
		super.setCanLog(false);
	}

	@Override
	protected void findView() {
		button_back = (TextView) findViewById(R.id.button_back);
		clear_input = (ImageView) findViewById(R.id.clear_input);
		search_et = (EditText) findViewById(R.id.search_et);
		inputManager = (InputMethodManager) search_et.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		search_lv = (MUListView) findViewById(R.id.search_lv);
		noresult = (TextView) findViewById(R.id.noresult);

		// Toggles the soft keyboard while the search field is being set up.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		search_et.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Action id 0 is accepted too, which covers an Enter key that reports no specific
				// IME action. Any other action returns false and is left to the default handling.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) || actionId == 0) {
					String term = search_et.getEditableText().toString();
					// A blank term starts no search, but the action is still consumed by returning
					// true below.
					if (StringUtil.isNotEmpty(term)) {
						// The list is cleared now and again in the callback, so old rows are gone
						// even while the request runs.
						mCardViewList.clear();
						curPage = 1;
						curTerm = term;
						ContactOnlineSearchActivity.this.progressShow(ContactOnlineSearchActivity.this
								.getResources().getString(R.string.seaching));
						// Pull-to-load is off while page 1 loads. The callback turns it back on
						// only if more pages exist.
						search_lv.setPullLoadEnable(false);
						ServiceFactory.getPersonService(ContactOnlineSearchActivity.this.mContext)
								.search(DJCacheUtil.readCommunityID(), curTerm, curPage, 20,
										new DefaultDataCallbackHandler<Void, Void, MPageObject<MContactPerson>>() {
											@Override
											public void onSuccess(
													MPageObject<MContactPerson> resultData) {
												progressHide();
												mCardViewList.clear();
												if (resultData != null) {
													if (resultData.getContent() != null
															&& resultData.getContent().size() > 0) {
														MSearchContactView mSearchContactView;
														for (MContactPerson mContactPerson : resultData
																.getContent()) {
															mSearchContactView = new MSearchContactView();
															// Each row is stamped with curTerm as it reads when
															// the response arrives.
															mSearchContactView.setTerm(curTerm);
															mSearchContactView.setDep(mContactPerson
																	.getDep());
															mSearchContactView.setJm(mContactPerson
																	.getJm());
															mSearchContactView.setLogo(mContactPerson
																	.getLogo());
															mSearchContactView.setpID(mContactPerson
																	.getpID());
															mSearchContactView
																	.setpName(mContactPerson
																			.getpName());
															mSearchContactView.setPy(mContactPerson
																	.getPy());
															mSearchContactView.setPos(mContactPerson
																	.getPos());
															mCardViewList.add(mSearchContactView);
														}
													}
													// With a total of 3 pages, loading page 1 enables
													// pulling more. After page 3 loads, 3 < 3 is false
													// and pulling is disabled. When resultData is null
													// the flag stays off.
													search_lv.setPullLoadEnable(curPage < resultData
															.getTotalPage().intValue());
												}
												mContactAdapter.notifyDataSetChanged();
												// This runs even on a null result, so an empty list
												// with a non-empty term shows the no-result text.
												resetNullNotification(mCardViewList, curTerm);
												super.onSuccess(resultData);
											}
										});
						// The keyboard is hidden right after the request is sent, not when the
						// response returns.
						inputManager.hideSoftInputFromWindow(search_et.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					return true;
				}
				return false;
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the field has text. Clearing the field
				// through the button fires this again and hides the button.
				if (StringUtil.isEmpty(s.toString())) {
					clear_input.setVisibility(View.GONE);
				} else {
					clear_input.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void setListener() {
		// Both clicks are routed to onClickEvent through this activity.
		button_back.setOnClickListener(this);
		clear_input.setOnClickListener(this);

		search_lv.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						// 手指正在滚动，列表子项可能正在被触摸、点击、长按
						inputManager.hideSoftInputFromWindow(search_et.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

		search_lv.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// curPage is incremented before the call and never rolled back, so the next pull
				// asks for the page after this one. Results are appended to the list, not
				// replaced.
				// Each search stores a new curTerm instance, so an identity check tells whether
				// this page still belongs to the query on screen.
				final String reqTerm = curTerm;
				// No progress dialog is shown for later pages, unlike a new search.
				ServiceFactory.getPersonService(ContactOnlineSearchActivity.this.mContext).search(
						DJCacheUtil.readCommunityID(), curTerm, ++curPage, 20,
						new DefaultDataCallbackHandler<Void, Void, MPageObject<MContactPerson>>() {
							@Override
							public void onSuccess(MPageObject<MContactPerson> resultData) {
								// A stale page is dropped, but super.onSuccess still runs so the
								// base handler completes as usual.
								if (reqTerm != curTerm) {
									super.onSuccess(resultData);
									return;
								}
								if (resultData != null) {
									if (resultData.getContent() != null
											&& resultData.getContent().size() > 0) {
										MSearchContactView mSearchContactView;
										for (MContactPerson mContactPerson : resultData.getContent()) {
											mSearchContactView = new MSearchContactView();
											mSearchContactView.setTerm(curTerm);
											mSearchContactView.setDep(mContactPerson.getDep());
											mSearchContactView.setJm(mContactPerson.getJm());
											mSearchContactView.setLogo(mContactPerson.getLogo());
											mSearchContactView.setpID(mContactPerson.getpID());
											mSearchContactView.setpName(mContactPerson.getpName());
											mSearchContactView.setPy(mContactPerson.getPy());
											mSearchContactView.setPos(mContactPerson.getPos());
											mCardViewList.add(mSearchContactView);
										}
										// The adapter is notified only when rows were appended, so
										// an empty page leaves it untouched.
										mContactAdapter.notifyDataSetChanged();
									}
									// If resultData is null, the previous pull-load state is kept.
									search_lv.setPullLoadEnable(curPage < resultData.getTotalPage()
											.intValue());
								}
								resetNullNotification(mCardViewList, curTerm);
								super.onSuccess(resultData);
							}
						});
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
			case R.id.button_back:
				finish();
				// Both arguments are the same hold animation, passed after finish() in place of
				// the default transition.
				overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
				break;
			case R.id.clear_input:
				// This only empties the field; the shown results and curTerm stay as they are.
				search_et.setText("");
				break;
			default:
				break;
		}
	}

	@Override
	protected void processLogic() {
		search_lv.setAdapter(mContactAdapter);
		// Pull-to-load starts off and is enabled only by a search response.
		search_lv.setPullLoadEnable(false);
		String searchKey = getIntent().getStringExtra("searchKey");
		// With no "searchKey" extra, the screen opens empty and waits for the user to search.
		if (StringUtil.isNotEmpty(searchKey)) {
			this.curTerm = searchKey;
			curPage = 1;
			// Setting the text also fires the text watcher, so the clear button appears.
			search_et.setText(curTerm);
			this.progressShow(getResources().getString(R.string.seaching));
			// This path shows a progress dialog but does not hide the keyboard, unlike the editor
			// action.
			ServiceFactory.getPersonService(mContext).search(DJCacheUtil.readCommunityID(),
					searchKey, curPage, 20, new DefaultDataCallbackHandler<Void, Void, MPageObject<MContactPerson>>() {
						@Override
						public void onSuccess(MPageObject<MContactPerson> resultData) {
							progressHide();
							mCardViewList.clear();
							if (resultData != null) {
								if (resultData.getContent() != null
										&& resultData.getContent().size() > 0) {
									MSearchContactView mSearchContactView;
									for (MContactPerson mContactPerson : resultData.getContent()) {
										mSearchContactView = new MSearchContactView();
										mSearchContactView.setTerm(curTerm);
										mSearchContactView.setDep(mContactPerson.getDep());
										mSearchContactView.setJm(mContactPerson.getJm());
										mSearchContactView.setLogo(mContactPerson.getLogo());
										mSearchContactView.setpID(mContactPerson.getpID());
										mSearchContactView.setpName(mContactPerson.getpName());
										mSearchContactView.setPy(mContactPerson.getPy());
										mSearchContactView.setPos(mContactPerson.getPos());
										mCardViewList.add(mSearchContactView);
									}
								}
								search_lv.setPullLoadEnable(curPage < resultData.getTotalPage()
										.intValue());
							}
							mContactAdapter.notifyDataSetChanged();
							resetNullNotification(mCardViewList, curTerm);
							super.onSuccess(resultData);
						}
					});
		}
	}

	@Override
	public String getPageID() {
		return null;
	}

	/**
	 * A non-empty list is shown and the no-result text is hidden. With an empty or null list, the
	 * list is hidden and the no-result text shows only when keyword is non-empty. For example,
	 * before any search curTerm is null, so both views stay hidden.
	 */
	public <T> void resetNullNotification(List<T> view_list, String keyword) {
		if ((view_list != null) && (view_list.size() != 0)) {
			search_lv.setVisibility(View.VISIBLE);
			noresult.setVisibility(View.GONE);
		} else {
			search_lv.setVisibility(View.GONE);
			if (StringUtil.isEmpty(keyword)) {
				noresult.setVisibility(View.GONE);
			} else {
				noresult.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void refreshTheme() {
		// 调用父方法
		super.refreshTheme();
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// Registers the back button with the theme engine, coloured by the theme's "titleColor"
		// with topbar_blue as the fallback.
		customViews.add(new CustomView(button_back, 1,
				ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
	}

	@Override
	public void setStatusBar() {
		// Below API 23 the status bar is left as the theme sets it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = getWindow();
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared
			// for setStatusBarColor to take effect.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.color_edeef2));
			setStatusTextColor(true);
		}
	}
}
