/*
 * Searches the members of one group on the server and shows the results in a list that loads more
 * pages on pull. loadLayout reads the group id from the intent and builds the adapter over
 * mGroupPersonList. findView and setListener wire up the search box and the list, and
 * processLogic, which needs the views from findView, may start a search from a "searchKey" extra.
 * Every request, whether from the keyboard, the extra or load-more, goes through loadLvGroupData,
 * which appends the page to the shared list and refreshes the list and no-result views. curPage,
 * curTerm and requestSeq are shared: a new search resets them, and requestSeq lets only the latest
 * callback act.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.contact.adapter.GroupUserAdapter;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员在线搜索
 */
public class GroupMembersOnlineSearchActivity extends CydetiaBaseActivity {

	private TextView button_back;
	private EditText search_et;
	private InputMethodManager inputManager;
	private ImageView clear_input;

	private MUListView search_lv;
	private GroupUserAdapter mGroupAdapter;

	private TextView noresult;
	/**
	 * Backing list shared with mGroupAdapter; searches clear it and each page appends to it, so
	 * the adapter must be notified after every change.
	 */
	private List<MGroupPerson> mGroupPersonList;
	/**
	 * Keyword of the current search; load-more reuses it so later pages match the first one even
	 * if the box text has changed since.
	 */
	private String curTerm = null;
	/**
	 * One-based number of the last page requested.
	 */
	private int curPage = 1;
	/**
	 * Raised once per request; a callback whose captured number no longer equals it belongs to an
	 * older request and is ignored.
	 */
	private int requestSeq = 0;

	private GroupService groupService;

	/**
	 * Read from the intent extra "mGroupID"; every member request is scoped to this group.
	 */
	private String mGroupID;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_contact_onlinesearch);
		mGroupPersonList = new ArrayList<MGroupPerson>();

		// The adapter wraps the same list instance the searches fill, so clearing or appending
		// changes what it shows.
		mGroupAdapter = new GroupUserAdapter(mContext, DJCacheUtil.readToken(), DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), mGroupPersonList);

		groupService = ServiceFactory.getGroupService(mContext);

		mGroupID = getIntent().getStringExtra("mGroupID");

		super.setCanLog(false);
	}

	@Override
	protected void findView() {
		button_back = (TextView) findViewById(R.id.button_back);

		clear_input = (ImageView) findViewById(R.id.clear_input);
		search_et = (EditText) findViewById(R.id.search_et);
		search_et.setHint(mContext.getResources().getString(R.string.hint_search_group_member));
		inputManager = (InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		search_lv = (MUListView) findViewById(R.id.search_lv);
		noresult = (TextView) findViewById(R.id.noresult);

		// toggleSoftInput flips the keyboard state, so the keyboard comes up if the screen opens
		// with it hidden.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL is what an enter key on a hardware keyboard sends, so enter searches as
				// well as the keyboard's search action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					String key = search_et.getEditableText().toString();
					// Empty input consumes the action without a request, so the previous results
					// stay on screen.
					if (StringUtil.isNotEmpty(key)) {
						// The list and page are reset before the request so results for the old
						// term are not mixed in.
						mGroupPersonList.clear();
						curPage = 1;
						curTerm = key;

						progressShow(getResources().getString(R.string.seaching));

						// Load-more stays off until the first page reports how many pages exist.
						search_lv.setPullLoadEnable(false);
						loadLvGroupData(curPage, 20, mGroupID, DJCacheUtil.readCommunityID(), curTerm);
						inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
				// The clear button is visible only while the box holds text.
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
		button_back.setOnClickListener(this);
		clear_input.setOnClickListener(this);
		search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 在下拉ListView的时候，关闭键盘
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
				// The page is raised before the request and lowered again if it fails.
				curPage++;
				loadLvGroupData(curPage, 20, mGroupID, DJCacheUtil.readCommunityID(), curTerm);
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			setResult(4098);
			finish();
			// Called after finish so that it replaces the default closing animation.
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			break;
		case R.id.clear_input:
			search_et.setText("");
			break;
		default:
			break;
		}
	}

	// 物理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the last setResult call counts, so the caller gets 16665. super.onKeyDown still
		// runs after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(4098);
			setResult(16665);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void processLogic() {
		search_lv.setAdapter(mGroupAdapter);
		search_lv.setPullLoadEnable(false);

		// The search runs at once only when the extra is non-empty; otherwise the screen waits for
		// input.
		String key = getIntent().getStringExtra("searchKey");

		if (StringUtil.isNotEmpty(key)) {
			curTerm = key;
			curPage = 1;
			// setText fires the TextWatcher, so the clear button appears for the prefilled term.
			search_et.setText(curTerm);
			loadLvGroupData(curPage, 20, mGroupID, DJCacheUtil.readCommunityID(), curTerm);
		}

	}

	/***
	 * 没有内容时，不显示ListView，显示无结果TextView
	 */
	public <T> void resetNullNotification(List<T> list, String key) {
		// Example: an empty list with key "abc" shows the no-result text, while an empty list with
		// an empty key hides both views, so the blank start screen shows neither.
		if (list == null || list.size() == 0) {
			search_lv.setVisibility(View.GONE);

			if (StringUtil.isEmpty(key)) {
				noresult.setVisibility(View.GONE);
				return;
			}

			noresult.setVisibility(View.VISIBLE);
		} else {
			noresult.setVisibility(View.GONE);
			search_lv.setVisibility(View.VISIBLE);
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
		customViews.add(new CustomView(button_back, 1, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
	}

	/**
	 * 
	 * Function : 搜索群成员数据 <br/>
	 * 
	 * @param page
	 *            页码
	 * @param size
	 *            每页大小
	 * @param groupId
	 *            群组ID
	 * @param rId
	 *            社区ID
	 * @param term
	 *            关键词
	 */
	private void loadLvGroupData(int page, int size, String groupId, String rId, final String term) {
		// Only first pages show the blocking progress dialog; load-more pages do not.
		if (page == 1) {
			progressShow(getResources().getString(R.string.processing_searching), false);
		}
		// The pre-increment gives each request a new number. Example: a search takes 1, and a new
		// search before it answers takes 2, so the late answer to 1 is dropped.
		final int seq = ++requestSeq;
		final int reqPage = page;

		groupService.searchMembersFormGroup(page, size, groupId, rId, term, new DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>>(errorHandler) {

			@Override
			public void onSuccess(MPageObject<MGroupPerson> groupList) {
				// A stale response only reaches the base handler and leaves the list, page and
				// views untouched.
				if (seq != requestSeq) {
					super.onSuccess(groupList);
					return;
				}
				// Empty content adds nothing but still updates the load-more flag.
				if (groupList != null) {
					if (groupList.getContent() != null && groupList.getContent().size() > 0) {
						for (MGroupPerson person : groupList.getContent()) {
							mGroupPersonList.add(person);
						}
					}
					// Load-more stays on only while the page just loaded is below the server's
					// total page count. For example, page 2 of totalPage 3 keeps it on, and 3
					// of 3 turns it off. A null page object leaves the flag as it was.
					search_lv.setPullLoadEnable(reqPage < groupList.getTotalPage());
				}
				// Views are refreshed even for an empty page, so an empty first page shows the
				// no-result text.
				progressHide();
				resetNullNotification(mGroupPersonList, term);
				mGroupAdapter.notifyDataSetChanged();

				super.onSuccess(groupList);
			}

			public void onError(AppException e) {
				super.onError(e);
				// Only the current load-more request rolls back. A failed first page keeps curPage
				// at 1, and a stale failure changes nothing, because a newer request already set
				// the page.
				if (seq == requestSeq && reqPage > 1) {
					curPage--;
					search_lv.stopLoadMore();
				}
				progressHide();
			};

		});

	}

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	public void setStatusBar() {
		// Below API 23 the window is left as it is. From 23 on, translucency is cleared so the bar
		// draws the solid color, and the status text is switched to dark to stay readable on it.
		if (Build.VERSION.SDK_INT >= 23) { 
			Window window = getWindow(); 
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); 
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
			window.setStatusBarColor(getResources().getColor(R.color.color_edeef2)); 
			setStatusTextColor(true);//这里为了将字体改成黑色
		} 
	}

}
