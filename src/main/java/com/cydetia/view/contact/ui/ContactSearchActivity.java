/*
 * Searches contacts locally as the user types, matching the start of a contact's name, spelling or
 * jm field. processLogic loads the full list once, from local storage or else the network, into
 * mAllCardList. The text watcher rebuilds mCardViewList from it on every edit. If text was typed
 * before the load finishes, onSuccess reruns the same filter with the current text.
 * resetNullNotification then switches between the result list and the no-result message.
 */
package com.cydetia.view.contact.ui;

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
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.model.MSearchContactView;
import com.cydetia.view.feed.adapter.ContactAdapter;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchActivity extends CydetiaBaseActivity {

	private EditText search_et;
	private TextView button_back;
	private ImageView clear_input;
	private ListView search_lv;
	private ContactAdapter mContactAdapter;
	private String mCommunityID;
	private InputMethodManager inputManager;
	private TextView noresult;
	/**
	 * Unfiltered contacts; empty until the load in processLogic succeeds, so earlier typing
	 * matches nothing.
	 */
	private List<MContactPerson> mAllCardList;// 所有人
	/**
	 * Filtered rows; the adapter holds this same list, so it is cleared and refilled, never
	 * replaced.
	 */
	private List<MSearchContactView> mCardViewList;

	@Override
	protected void loadLayout() {

		setContentView(R.layout.activity_contact_search);

		// The list and adapter are created here, before findView and processLogic use them.
		mCommunityID = DJCacheUtil.readCommunityID();

		mCardViewList = new ArrayList<MSearchContactView>();
		mAllCardList = new ArrayList<MContactPerson>();
		mContactAdapter = new ContactAdapter(mContext, mCardViewList);

		super.setCanLog(false);
	}

	@Override
	protected void findView() {

		button_back = (TextView) this.findViewById(R.id.button_back);
		clear_input = (ImageView) this.findViewById(R.id.clear_input);
		search_et = (EditText) this.findViewById(R.id.search_et);
		inputManager = (InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		search_lv = (ListView) this.findViewById(R.id.search_lv);
		noresult = (TextView) this.findViewById(R.id.noresult);

		// Toggles the soft keyboard as the screen opens.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers the Enter key. Both actions only hide the keyboard, since
				// filtering has already happened while typing.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtil.isEmpty(s.toString())) {
					clear_input.setVisibility(View.GONE);
				} else {
					clear_input.setVisibility(View.VISIBLE);
				}

				// Matching is a case-sensitive prefix test on any of the three fields. Keyword
				// "zh" matches spelling "zhangsan", but "Zh" does not. A null field is skipped by
				// its isNotEmpty guard.
				String keyword = search_et.getEditableText().toString();

				if (StringUtil.isEmpty(keyword)) {
					noresult.setVisibility(View.GONE);
					mCardViewList.clear();
					mContactAdapter.notifyDataSetChanged();
				} else {
					// 在本地联系人中按姓名、拼音、简码前缀匹配
					mCardViewList.clear();
					for (MContactPerson person : mAllCardList) {
						if (StringUtil.isNotEmpty(person.getpName()) && person.getpName().startsWith(keyword)
								|| StringUtil.isNotEmpty(person.getPy()) && person.getPy().startsWith(keyword)
								|| StringUtil.isNotEmpty(person.getJm()) && person.getJm().startsWith(keyword)) {
							MSearchContactView view = new MSearchContactView();
							// Each hit is copied into a view model that also carries the keyword.
							view.setTerm(keyword);
							view.setDep(person.getDep());
							view.setJm(person.getJm());
							view.setLogo(person.getLogo());
							view.setpID(person.getpID());
							view.setpName(person.getpName());
							view.setPy(person.getPy());
							view.setPos(person.getPos());
							mCardViewList.add(view);
						}
					}
					mContactAdapter.notifyDataSetChanged();
				}

				// Runs after every edit, including clearing, so the views always match the current
				// text.
				resetNullNotification(mCardViewList, keyword);
			}
		});
	}

	@Override
	protected void setListener() {
		button_back.setOnClickListener(this);
		clear_input.setOnClickListener(this);
		// Starting a touch scroll of the results hides the keyboard.
		search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			break;
		case R.id.clear_input:
			// Clearing the text fires afterTextChanged, which empties the results and hides this
			// button.
			search_et.setText("");
			break;
		default:

			break;
		}
	}

	@Override
	protected void processLogic() {

		search_lv.setAdapter(mContactAdapter);

		ServiceFactory.getCommunityService(mContext).getUserFromLocalElseNet(mCommunityID, null, new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {
			@Override
			public void onSuccess(List<MContactPerson> result) {
				if (result != null) {
					mAllCardList.clear();
					mAllCardList.addAll(result);

					// Reapplies the filter for text typed while the load was pending. With empty
					// text the adapter list stays as it was.
					String keyword = search_et.getEditableText().toString();

					if (!StringUtil.isEmpty(keyword)) {

						mCardViewList.clear();
						for (MContactPerson person : mAllCardList) {
							if (StringUtil.isNotEmpty(person.getpName()) && person.getpName().startsWith(keyword) || StringUtil.isNotEmpty(person.getPy()) && person.getPy().startsWith(keyword) || StringUtil.isNotEmpty(person.getJm()) && person.getJm().startsWith(keyword)) {
								MSearchContactView view = new MSearchContactView();
								view.setTerm(keyword);
								view.setDep(person.getDep());
								view.setJm(person.getJm());
								view.setLogo(person.getLogo());
								view.setpID(person.getpID());
								view.setpName(person.getpName());
								view.setPy(person.getPy());
								view.setPos(person.getPos());
								mCardViewList.add(view);
							}
						}
						mContactAdapter.notifyDataSetChanged();
					}

					resetNullNotification(mCardViewList, keyword);
				}

				super.onSuccess(result);
			}

			@Override
			public void onHandleFinal() {
				super.onHandleFinal();
			}

			@Override
			public void onProgressUpdate(String... progress) {
				super.onProgressUpdate(progress);
			}
		});
	}

	public <T extends Object> void resetNullNotification(List<T> list, String keyword) {

		// With no results, the list is hidden. The no-result message appears only when a keyword
		// is present, so an empty box shows neither view.
		if (list == null || list.size() == 0) {
			search_lv.setVisibility(View.GONE);
			if (StringUtil.isEmpty(keyword)) {
				noresult.setVisibility(View.GONE);
			} else {
				noresult.setVisibility(View.VISIBLE);
			}
		} else {
			search_lv.setVisibility(View.VISIBLE);
			noresult.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 刷新风格皮肤
	 */
	@Override
	protected void refreshTheme() {
		super.refreshTheme();
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// Registers the back button to take the theme's "titleColor", with topbar_blue as the
		// fallback.
		customViews.add(new CustomView(button_back, 1, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
	}

	@Override
	public void setStatusBar() {
		// Only on API 23 and later can the status bar be given its own color and text appearance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.color_edeef2));
			setStatusTextColor(true);
		}
	}

	@Override
	public String getPageID() {
		return null;
	}
}
