/*
 * Searches the groups of the current community on the server and shows them in a list that loads
 * more pages on pull. Tapping a result opens the group screen for a result, and a return with
 * result 4098 reruns the search from the box text. Keyboard search, the "searchKey" extra,
 * load-more and that rerun all go through loadLvGroupData. It appends each page to mGroupList,
 * which the adapter wraps, and then updates the list, the no-result text and the load-more flag.
 * curPage, curTerm and requestSeq are shared: a new search resets them, and requestSeq keeps late
 * callbacks of older requests from changing the list.
 */
package com.cydetia.view.app.ui;

import android.content.Context;
import android.content.Intent;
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
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.contact.adapter.AllGroupAdapter;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.ui.GroupActivity;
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
 * 群组在线搜索
 */
public class GroupOnlineSearchActivity extends CydetiaBaseActivity implements AdapterView.OnItemClickListener {

	private TextView button_back;
	private EditText search_et;
	private InputMethodManager inputManager;
	private ImageView clear_input;
	
	private MUListView search_lv;
	private AllGroupAdapter mGroupAdapter;

	private TextView noresult;
	/**
	 * Same list instance the adapter shows; it is cleared on a new search and grows by one page
	 * per successful request.
	 */
	private List<MGroupMini> mGroupList;
	/**
	 * Term of the running search; load-more pages reuse it instead of the current box text.
	 */
	private String curTerm = null;
	private int curPage = 1;
	/**
	 * Incremented per request and captured by its callback to tell the latest response from stale
	 * ones.
	 */
	private int requestSeq = 0;

	private GroupService groupService;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_contact_onlinesearch);
		mGroupList = new ArrayList<MGroupMini>();
		
		mGroupAdapter = new AllGroupAdapter(mContext, mGroupList);

		groupService = ServiceFactory.getGroupService(mContext);

		super.setCanLog(false);
	}

	@Override
	protected void findView() {
		button_back = (TextView) findViewById(R.id.button_back);

		clear_input = (ImageView) findViewById(R.id.clear_input);
		search_et = (EditText) findViewById(R.id.search_et);
		search_et.setHint(mContext.getResources().getString(R.string.hint_search_group));
		inputManager = (InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		search_lv = (MUListView) findViewById(R.id.search_lv);
		noresult = (TextView) findViewById(R.id.noresult);

		// Flips the keyboard state when the screen is set up, so typing can start without tapping
		// the box.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search action and hardware enter (IME_NULL) are both consumed, even when the
				// box is empty.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					String key = search_et.getEditableText().toString();
					if (StringUtil.isNotEmpty(key)) {
						// The page resets to 1 and the list empties before the request, so a new
						// term never shows next to old results.
						mGroupList.clear();
						curPage = 1;
						curTerm = key;

						progressShow(getResources().getString(R.string.seaching));

						// Kept off until the first page reports the total page count.
						search_lv.setPullLoadEnable(false);
						loadLvGroupData(curPage, 20, curTerm, DJCacheUtil.readCommunityID());
						inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					return true;
				}
				return false;
			}
		});
		
		search_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Hides the clear button when the text becomes empty, including after clear_input
				// sets it to "".
				if(StringUtil.isEmpty(s.toString())){
					clear_input.setVisibility(View.GONE);
				}else{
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
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		search_lv.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// The page is raised before the request and lowered again if it fails.
				curPage++;
				loadLvGroupData(curPage, 20, curTerm, DJCacheUtil.readCommunityID());
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			setResult(4098);
			finish();
			// Runs after finish so the hold animation replaces the default exit transition.
			overridePendingTransition(R.anim.hold_with_duration,R.anim.hold_with_duration);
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
		// The caller receives result 4098 from the hardware back key as well as from the on-screen
		// back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(4098);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void processLogic() {
		search_lv.setAdapter(mGroupAdapter);
		// Item clicks are handled by onItemClick in this class.
		search_lv.setOnItemClickListener(this);
		search_lv.setPullLoadEnable(false);
		
		String key = getIntent().getStringExtra("searchKey");
		
		// A non-empty extra fills the box and loads page 1 at once; otherwise nothing is requested
		// until the user searches.
		if(StringUtil.isNotEmpty(key)){
			curTerm = key;
			curPage = 1;
			search_et.setText(curTerm);
			loadLvGroupData(curPage, 20, curTerm, DJCacheUtil.readCommunityID());
		}
		
	}

	/***
	 * 没有内容时，不显示ListView，显示无结果TextView
	 */
	public <T> void resetNullNotification(List<T> list, String key) {
		// Example: no results for "abc" shows the no-result text, while an empty list with no term
		// hides both, so the blank start screen stays empty.
		if (list == null || list.size() == 0) {
			search_lv.setVisibility(View.GONE);
			
			if(StringUtil.isEmpty(key)){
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
	 * Function : 搜索群组数据 <br/>
	 * 
	 * @param page 页码
	 * @param size 每页大小
	 * @param term 关键词
	 * @param rid 社区ID
	 */
	private void loadLvGroupData(int page, int size, final String term, String rid) {
		
		// Only page 1 shows the blocking progress dialog; load-more pages do not.
		if(page == 1){
			progressShow(getResources().getString(R.string.processing_searching),false);
		}
		// Captured before the call. Example: page 2 sent as request 3, then a new search sent as
		// 4, so the page 2 answer is dropped.
		final int seq = ++requestSeq;
		final int reqPage = page;
		groupService.searchGroup(page, size, term, rid, new DataCallbackHandler<Void, Void, MPageObject<MGroup>>(errorHandler) {

			@Override
			public void onSuccess(MPageObject<MGroup> groupList) {
				// The base handler is called before the staleness check, so it sees stale
				// responses too.
				super.onSuccess(groupList);
				if (seq != requestSeq) {
					return;
				}
				if (groupList != null) {
					if (groupList.getContent() != null && groupList.getContent().size() > 0) {
						// Each MGroup returned is stored as an MGroupMini, the item type the
						// adapter holds.
						for (MGroupMini group : groupList.getContent()) {
							mGroupList.add(group);
						}
					}
					// Load-more stays on while reqPage is below the total. For example, page 1 of
					// 1 turns it off.
					search_lv.setPullLoadEnable(reqPage < groupList.getTotalPage());
				}
				progressHide();
				resetNullNotification(mGroupList, term);
				mGroupAdapter.notifyDataSetChanged();
				super.onSuccess(groupList);
			}

			public void onError(AppException e) {
				super.onError(e);
				// Only the latest load-more request rolls back curPage, so the next pull asks for
				// the same page again. A failed page 1 leaves the page at 1.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition is used rather than indexing mGroupList, so header rows the list view
		// holds do not shift the position.
		MGroupMini group = (MGroupMini) parent.getItemAtPosition(position);
		Intent i = new Intent(mContext, GroupActivity.class);
		i.putExtra("groupID", group.getgID());
		i.putExtra("from", 2);
		// Request code 16664 is the one onActivityResult checks before searching again.
		startActivityForResult(i, 16664);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search reruns only when the group screen was opened from this list and returned
		// 4098; any other result keeps the shown results.
		if(16664==requestCode && 4098 == resultCode){
			// The rerun uses the box text, which may differ from curTerm if the user edited the
			// box without searching.
			String key = search_et.getEditableText().toString();
			// If the box is empty, the current results are kept and no request is made.
			if (StringUtil.isNotEmpty(key)) {
				mGroupList.clear();
				curPage = 1;
				curTerm = key;
				
				search_lv.setPullLoadEnable(false);
				loadLvGroupData(curPage, 20, curTerm, DJCacheUtil.readCommunityID());
				inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void setStatusBar() {
		// Below API 23 nothing changes. From 23 on, the translucent flag is cleared so the solid
		// color shows, and the status text is made dark to suit it.
		if (Build.VERSION.SDK_INT >= 23) { 
			Window window = getWindow(); 
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); 
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
			window.setStatusBarColor(getResources().getColor(R.color.color_edeef2)); 
			setStatusTextColor(true);//这里为了将字体改成黑色
		} 
	}

}
