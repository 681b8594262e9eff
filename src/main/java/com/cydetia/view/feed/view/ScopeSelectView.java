/*
 * Lets the user pick entries from a list of group rows and individual rows, and keeps the picks in
 * two forms: the selectMap keyed by id, and bracketed tokens written into the selected_et text
 * box. Picks are made by tapping rows in MAdapter or SearchScopeAdapter, tapping a group row
 * (which adds all its members), or passing in a map through refresh or initPassedSelect. Deleting
 * a token with the DEL key removes that id from the map. Text typed after the last token filters
 * data into mSearchDataList, and the list swaps to the search adapter until the text ends with "]"
 * again. An optional A–Z side bar jumps to letter sections that initAtoz computes.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.app.ui.AdvancedSearchFragment;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.ui.ScopeOptionActivity;
import com.cydetia.view.feed.util.IconViewUtils;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.LetterUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.AtoZSlidingView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 可见范围选择
 */
public class ScopeSelectView extends MRelativeLayout {

	/**
	 * Holds one bracketed token per pick, followed by any text the user is typing; only the text
	 * after the last "]" is treated as a search query.
	 */
	private EditText selected_et;
	private MListView contact_lv;
	private HintView notifyView;
	private TextView notifyTextView;
	private AtoZSlidingView contact_atoz;
	private InputMethodManager inputManager;

	private View headView;
	private LinearLayout headView_ll;

	/**
	 * Each inner list becomes one group row, shown before all data rows; null means there are no
	 * group rows.
	 */
	private List<List<ScopeModel>> header;
	/**
	 * Rows for individual entries; initAtoz reorders this same list in place, and both adapters
	 * read it directly.
	 */
	private List<ScopeModel> data = new ArrayList<ScopeModel>();
	boolean isSupportAtoZ = false;
	boolean isSupportMulti = true;
	/**
	 * Ids in this map are drawn as already picked and get no click handler; getSelectMap merges
	 * them into the result.
	 */
	private Map<String, ScopeModel> mPassSelectPersonMap = null;

	private ArrayList<ScopeModel> mSearchDataList;

	private MAdapter mAdapter;
	private SearchScopeAdapter mSearchGroupAdapter;
	/**
	 * Current picks keyed by id; addPassedSelect, MOnClickListener and the DEL handling in
	 * beforeTextChanged each change it together with the tokens in selected_et.
	 */
	public Map<String, ScopeModel> selectMap;

	/**
	 * Maps each section letter to its ListView position, which already includes the offset from
	 * the group rows and the added list header view.
	 */
	private Map<String, Integer> alphaIndexer;
	/**
	 * Set by the key listener when the last key was DEL, read once by beforeTextChanged, then
	 * cleared.
	 */
	private boolean isDelete;
	/**
	 * True while the list shows mSearchDataList through mSearchGroupAdapter instead of mAdapter.
	 */
	private boolean isSearch;
	private OnLoadListener onLoadListener;
	private OnScopeCheckedListener onScopeCheckedListener;
	/**
	 * Chooses the avatar URL for each row: 1 uses the person URL, 2 the group URL with the cached
	 * community id, and any other value keeps the default picture.
	 */
	private int type = 1;

	public ScopeSelectView(Context context) {
		super(context);
	}

	public ScopeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScopeSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		selectMap = new HashMap<String, ScopeModel>();
		LayoutInflater.from(mContext).inflate(R.layout.view_scope_select, this);

		// If the field on a newly constructed ScopeOptionActivity is non-null, selectMap switches
		// to that map; otherwise the empty map created above stays.
		ScopeOptionActivity scopeOptionActivity = new ScopeOptionActivity();
		new AdvancedSearchFragment();
		if (scopeOptionActivity.selectMap != null) {
			selectMap = scopeOptionActivity.selectMap;
		}
		
		selected_et = (EditText) findViewById(R.id.selected_et);
		contact_lv = (MListView) findViewById(R.id.contact_lv);
		notifyView = (HintView) findViewById(R.id.notifyView);
		contact_atoz = (AtoZSlidingView) findViewById(R.id.contact_atoz);
		inputManager = (InputMethodManager) selected_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		// notifyTextView sits in a list header view, so it shows the search "no data" line inside
		// the list, and every adapter row sits one ListView position lower.
		headView = LayoutInflater.from(mContext).inflate(R.layout.view_listview_head, null);
		headView_ll = (LinearLayout) headView.findViewById(R.id.headView_ll);
		notifyTextView = new TextView(mContext);
		notifyTextView.setText(getResources().getString(R.string.scope_select_no_data));
		notifyTextView.setGravity(Gravity.CENTER_VERTICAL);
		notifyTextView.setPadding(PhoneUtil.dip2px(mContext, 5), PhoneUtil.dip2px(mContext, 5), 0, PhoneUtil.dip2px(mContext, 5));
		notifyTextView.setTextColor(skinManager.getColorValue(R.color.color_333333));
		notifyTextView.setTextSize(16f);
		notifyTextView.setVisibility(View.GONE);
		headView_ll.addView(notifyTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		contact_lv.addHeaderView(headView);

		// Must run after the findViewById calls above, because every listener it sets is attached
		// to those views.
		setListener();
		alphaIndexer = new HashMap<String, Integer>();//存放存在的汉语拼音首字母和与之对应的列表位置
		mSearchDataList = new ArrayList<ScopeModel>();
		mSearchGroupAdapter = new SearchScopeAdapter(mContext);
	}
	
	
	/**
	 * Replaces the pick map with infos and appends a token for each entry; putting an existing key
	 * again only overwrites its value, so the map's size stays the same during the loop.
	 */
	public void refresh(Map<String, ScopeModel> infos){
		this.selectMap = infos;
		for(ScopeModel scopeModel :selectMap.values()){
			addPassedSelect(scopeModel);
		}
	}
	
	public void setPullLoadEnable(boolean canLoad){
		contact_lv.setPullLoadEnable(canLoad);
	}
	public void setPullRefreshEnable(boolean canLoad){
		contact_lv.setPullRefreshEnable(canLoad);
	}
	
	private void setListener() {
		contact_lv.setPullLoadEnable(true);
		contact_lv.setRefreshTimeVisiable(false);
		// With no OnLoadListener set, a pull gesture only calls onLoad, which stops the refresh
		// and load-more indicators right away.
		contact_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (onLoadListener != null) {
					onLoadListener.onRefresh();
				}else{
					onLoad();
				}
			}

			@Override
			public void onLoadMore() {
				if (onLoadListener != null) {
					onLoadListener.onLoaderMore();
				}else{
					onLoad();
				}
			}
		});

		contact_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Hides the soft keyboard as soon as the user starts dragging the list, so the
				// keyboard does not cover the rows.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		selected_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the caret to the end on tap, so new typing always goes after the existing
				// tokens.
				selected_et.setSelection(selected_et.getText().toString().length());
			}
		});

		selected_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Runs only when the last key was DEL, the text ends with a token and characters
				// are being removed. If the removed range is a whole token such as "[42]" with
				// start 0 and count 4, the id "42" is taken from positions 1 to 3.
				if (s.toString().endsWith("]") && after == 0 && isDelete && !StringUtil.isEmpty(s.toString()) && count != 0) {
					String id = s.subSequence(start + 1, start + count - 1).toString();
					if (selectMap.containsKey(id)) {
						selectMap.remove(id);
						notifyDataSetChanged();
					}
				}
				// Cleared here so a later edit that did not come from DEL is not read as a token
				// deletion.
				if (isDelete) {
					isDelete = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String query = s.toString();
				notifyTextView.setVisibility(View.GONE);
				// Empty text, or text ending in "]", means there is no pending query, so the main
				// adapter, side bar and empty message come back, but only when a search was
				// showing.
				if (StringUtil.isEmpty(query) || s.toString().endsWith("]")) {
					if (isSearch) {
						contact_lv.setAdapter(mAdapter);
						if (isSupportAtoZ) {
							contact_atoz.setVisibility(View.VISIBLE);
						}
						if (data.size() == 0) {
							notifyView.setVisibility(View.VISIBLE);
							notifyView.showEmptyMessage();
						} else {
							notifyView.setVisibility(View.GONE);
						}
					}
					isSearch = false;
				} else {
					isSearch = true;
					contact_atoz.setVisibility(View.GONE);
					// For "[42]zh", lastIndexOf gives 3, so the search starts at index 4 and
					// matches "zh".
					int begin = query.lastIndexOf("]");
					searchContact(query, begin + 1);
					return;
				}
			}
		});

		selected_et.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
					isDelete = true;
				} else {
					isDelete = false;
				}
				return false;
			}
		});

		contact_atoz.setOnTouchingLetterChangedListener(new LetterListViewListener());
	}

	/**
	 * Rebuilds the side bar letters and alphaIndexer from scratch. It also reorders data so
	 * entries whose py is empty or not a letter end up at the end, under "#".
	 */
	public void initAtoz(List<List<ScopeModel>> header, List<ScopeModel> data) {
		alphaIndexer.clear();
		List<String> letters = new ArrayList<String>();
		// A seven-character value that never equals a one-character letter, so the first entry
		// always starts a new section.
		String former = "_______";

		List<ScopeModel> unLetter = new ArrayList<ScopeModel>();
		// When group rows exist, the first side bar entry is "icon_limit" and jumps to position 0.
		if (header != null) {
			letters.add("icon_limit");
			alphaIndexer.put("icon_limit", 0);
		}
		// Removes every entry without a letter-like py; the i-- keeps the loop on the element that
		// moved down into slot i.
		for (int i = 0; i < data.size(); i++) {
			String pyString = data.get(i).getPy();
			if (StringUtil.isEmpty(pyString) || (StringUtil.isNotEmpty(pyString) && !LetterUtil.isLetter(pyString))) {
				unLetter.add(data.get(i));
				data.remove(i);
				i--;
			}
		}
		// The removed entries go back in their original order, so all "#" entries form one run at
		// the end.
		data.addAll(unLetter);
		for (int i = 0; i < data.size(); i++) {
			String pyString = data.get(i).getPy();
			String str = null;
			if (!StringUtil.isEmpty(pyString)) {
				str = pyString.substring(0, 1).toUpperCase(Locale.getDefault());
			}
			// 拼音字段不是字母时归入 #
			if (str == null || (str != null && !LetterUtil.isLetter(str))) {
				str = "#";
			}
			if (!former.equals(str)) {// 当前这个的字母和上一个不一样
				// With 2 group rows and py values "an", "bo", "bu", A maps to 3 and B to 4; with
				// no group rows A maps to 1. The +1 covers the list header view.
				alphaIndexer.put(str, header == null ? i + 1 : header.size() + i + 1);// 如果当前键位置是有头部的，则比实际地址要多header.size()位
				letters.add(str);
			}
			former = str;
		}

		// The side bar shows the letters in list order, with "#" last when present.
		String[] b = ArrayUtil.listToArray(letters);
		contact_atoz.setB(b);
	}

	private void searchContact(String query, final int begin) {
		notifyView.setVisibility(View.GONE);
		// Both callers in this view pass a begin of 0 or more, so the text after the last token is
		// used.
		String searchStr = begin == -1 ? query.toLowerCase() : query.substring(begin).toLowerCase();
		contact_lv.setAdapter(mSearchGroupAdapter);
		mSearchDataList.clear();
		for (ScopeModel scopeModel : data) {
			// Prefix match on name or py, using the lowercased query; the stored name and py are
			// compared as they are.
			if ((StringUtil.isNotEmpty(scopeModel.getName()) && scopeModel.getName().startsWith(searchStr)) || (StringUtil.isNotEmpty(scopeModel.getPy()) && scopeModel.getPy().startsWith(searchStr))) {
				mSearchDataList.add(scopeModel);
			}
		}
		// Shows the "no data" header line when no entry matches.
		if (mSearchDataList == null || mSearchDataList.size() == 0) {
			notifyTextView.setVisibility(View.VISIBLE);
		} else {
			notifyTextView.setVisibility(View.GONE);
		}
		mSearchGroupAdapter.notifyDataSetChanged();
	}

	/**
	 * Must be called before notifyDataSetChanged, because mAdapter is created only here. The data
	 * list is kept by reference, and initAtoz reorders it.
	 */
	public void setData(List<List<ScopeModel>> header, List<ScopeModel> data, boolean isSupportAtoZ, int type) {
		this.type = type;
		this.header = header;
		this.data = data;
		this.isSupportAtoZ = isSupportAtoZ;
		mAdapter = new MAdapter(mContext, type);
		if (isSupportAtoZ) {
			contact_atoz.setVisibility(View.VISIBLE);
			initAtoz(header, data);
		} else {
			contact_atoz.setVisibility(View.GONE);
		}
		contact_lv.setAdapter(mAdapter);
		if (data == null || data.size() == 0) {
			notifyView.setVisibility(View.VISIBLE);
			notifyView.showEmptyMessage();
		} else {
			notifyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 数据源更新时调用
	 */
	public void notifyDataSetChanged() {
		// Needs a prior setData call for mAdapter. It also recomputes the letter index, because
		// entries may have been added or removed since the last build.
		if (isSupportAtoZ) {
			contact_atoz.setVisibility(View.VISIBLE);
			initAtoz(header, data);
		} else {
			contact_atoz.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
		if (data == null || data.size() == 0) {
			notifyView.setVisibility(View.VISIBLE);
			notifyView.showEmptyMessage();
		} else {
			notifyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置已选择的人员
	 */
	public void setPassSelectPersonMap(Map<String, ScopeModel> mPassSelectPersonMap) {
		// Kept by reference and checked on every row bind, so a later change to this map shows up
		// on the next redraw.
		this.mPassSelectPersonMap = mPassSelectPersonMap;
	}

	// 隐藏软键盘
	public void hideSoftInput() {
		inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Merges the passed-in entries into selectMap itself, so they stay in the map after this call
	 * returns.
	 */
	public Map<String, ScopeModel> getSelectMap() {
		if (mPassSelectPersonMap != null) {
			selectMap.putAll(mPassSelectPersonMap);
		}
		return selectMap;
	}

	public void addPassedSelect(ScopeModel scopeModel) {
		Editable selectedE = selected_et.getEditableText();
		// The map entry and the appended token are added together; the text then ends with this
		// token, so afterTextChanged treats it as having no query.
		selectMap.put(scopeModel.getID(), scopeModel);
		selectedE.insert(selectedE.length(), SpannableUtil.getSpannableString(mContext, scopeModel.getID(), scopeModel.getName()));
		selected_et.setSelection(selected_et.getText().toString().length());
	}

	/**
	 * 初始化选中的项
	 */
	public void initPassedSelect(SpannableStringBuilder selectStr, Map<String, ScopeModel> selectMap) {
		// Merges into the existing picks instead of replacing them, while setText replaces all the
		// text, so selectStr should already hold a token for each id in the map.
		this.selectMap.putAll(selectMap);
		selected_et.setText(selectStr);
		selected_et.setSelection(selected_et.getText().toString().length());
	}

	public void onLoad() {
		// Stops both pull indicators; it is the default response when no OnLoadListener is set.
		contact_lv.stopRefresh();
		contact_lv.stopLoadMore();
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * When false, a row tap first clears every earlier pick and its text, then fires
	 * OnScopeCheckedListener.
	 */
	public void setSupportMulti(boolean isSupportMulti) {
		this.isSupportMulti = isSupportMulti;
	}

	public void setOnScopeCheckedListener(OnScopeCheckedListener onScopeCheckedListener) {
		this.onScopeCheckedListener = onScopeCheckedListener;
	}
	
	public EditText getSelected_et() {
		return selected_et;
	}

	/**
	 * Row views for individual entries, shared by both adapters.
	 */
	private class ViewHolder {
		TextView alpha;
		TextView user_name;
		TextView adapter_user_msg;
		IconView scope_option;
		ImageView user_icon;
	}

	/**
	 * Row views for group rows: section label, joined member names and member count.
	 */
	public class HeaderViewHolder{
		TextView alpha;
		TextView scope_name;
		TextView scope_count;
	}
	
	private class MAdapter extends MBaseAdapter {
		private int type;

		public MAdapter(Context mContext, int type) {
			super(mContext);
			this.type = type;
		}

		@Override
		public int getCount() {
			// Group rows come first, then data rows; a null header counts as zero rows.
			return (header == null ? 0 : header.size()) + data.size();
		}

		@Override
		public Object getItem(int position) {
			if (getItemViewType(position) == 0) {
				return header.get(position);
			}
			// Data rows are indexed after the group rows; for example, with 2 groups, position 5
			// reads data[3].
			return data.get(header != null ? position - header.size() : position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Positions below header.size() are group rows (type 0); all others are data rows
			// (type 1).
			return header != null && position < header.size() ? 0 : 1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 0) {
				final List<ScopeModel> scopeList = header.get(position);
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.header_scope, null);
					HeaderViewHolder h = new HeaderViewHolder();
					h.alpha = (TextView) convertView.findViewById(R.id.alpha);
					h.scope_name = (TextView) convertView.findViewById(R.id.scope_name);
					h.scope_count = (TextView) convertView.findViewById(R.id.scope_count);
					convertView.setTag(h);
				}
				
				HeaderViewHolder h = (HeaderViewHolder)convertView.getTag();
				// Only the first group row shows its label when the side bar is on, which matches
				// the "icon_limit" entry at position 0.
				if(isSupportAtoZ && position == 0){
					h.alpha.setVisibility(View.VISIBLE);
				}else{
					h.alpha.setVisibility(View.GONE);
				}
				
				StringBuilder scopeNames = new StringBuilder();
				for (ScopeModel scopeModel : scopeList) {
					// The separator goes only before the second and later names; for example,
					// names A and B give "A、B".
					if (!"".equals(scopeNames.toString())) {
						scopeNames.append("、");
					}
					scopeNames.append(scopeModel.getName());
				}
				h.scope_name.setText(scopeNames.toString());
				h.scope_count.setText("(" + scopeList.size() + getResources().getString(R.string.scope_select_person) + ")");
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Adds each member that is not yet picked, so members already in the map
						// do not get a second token.
						for (ScopeModel scopeModel : scopeList) {
							if(!selectMap.containsKey(scopeModel.getID()))
								addPassedSelect(scopeModel);
						}
						// Redraws the rows so the newly added members show as checked.
						mAdapter.notifyDataSetChanged();
					}
				});
			} else {
				// Turns the adapter position into a data index; with 3 groups, position 3 is
				// data[0].
				final int p = header != null && header.size() != 0 ? position - header.size() : position;
				final ScopeModel scopeModel = data.get(p);
				ViewHolder viewHolder = null;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_scope_option_person, null);
					viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
					viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
					viewHolder.adapter_user_msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
					viewHolder.scope_option = (IconView) convertView.findViewById(R.id.scope_option);
					viewHolder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// The default picture is set again on every bind, because convertView may be a
				// recycled row still showing another entry's avatar.
				if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
					viewHolder.user_icon.setImageResource(R.drawable.user_head_def_xlt);
				} else {
					//指定企业专用默认头像
					if(mContext.getString(R.string.company_key).equals("6816471952741844684")){
						viewHolder.user_icon.setImageResource(R.drawable.user_head_def_jth);
					}else{
						viewHolder.user_icon.setImageResource(R.drawable.user_head_def);
					}
				}
				
				viewHolder.user_icon.setTag(position);

				if (!StringUtil.isEmpty(scopeModel.getID())) {
					if (type == 1) {
						ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(scopeModel.getID(), "1"), viewHolder.user_icon);
					} else if (type == 2) {
						ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), scopeModel.getID(), "1"), viewHolder.user_icon);
					}
				}
				if (isSupportAtoZ) {
					String py = scopeModel.getPy();
					String str = null;
					if (!StringUtil.isEmpty(py)) {
						str = py.substring(0, 1).toUpperCase(Locale.getDefault());
					}
					// 拼音字段不是字母时归入 #
					if (str == null || (str != null && !LetterUtil.isLetter(str))) {
						str = "#";
					}

					// A letter label appears when this row's letter differs from the previous data
					// row's letter; for example, previous "an" and current "bo" show "B", and the
					// first data row always shows its label.
					String former = "_______";// 那么作为头一个
					int position_ = p;
					if (position_ - 1 >= 0) {// 前边不是头一个
						String formerPy = data.get(position_ - 1).getPy();
						String formerStr = null;
						if (!StringUtil.isEmpty(formerPy)) {
							formerStr = formerPy.substring(0, 1).toUpperCase(Locale.getDefault());
						}
						// 拼音字段不是字母时归入 #
						if (formerStr == null || (formerStr != null && !LetterUtil.isLetter(formerStr))) {
							formerStr = "#";
						}
						former = formerStr;
					}

					if (!former.equals(str)) {
						viewHolder.alpha.setVisibility(View.VISIBLE);
						viewHolder.alpha.setText(str);
					} else {
						viewHolder.alpha.setVisibility(View.GONE);
					}
				} else {
					viewHolder.alpha.setVisibility(View.GONE);
				}

				// Rows that were passed in cannot be toggled; the click handler is cleared because
				// a recycled view may still carry one.
				if (mPassSelectPersonMap != null && mPassSelectPersonMap.containsKey(scopeModel.getID())) {
					convertView.setOnClickListener(null);
					IconViewUtils.setupSelectPassedView(mContext, viewHolder.scope_option);
				} else {
					if (selectMap.containsKey(scopeModel.getID())) {
						IconViewUtils.setupSelectView(mContext, viewHolder.scope_option, true);
					} else {
						IconViewUtils.setupSelectView(mContext, viewHolder.scope_option, false);
					}
					// A new listener is made on each bind so the tap acts on this row's entry, not
					// on the entry the recycled view showed before.
					convertView.setOnClickListener(new MOnClickListener(scopeModel, viewHolder.scope_option));
				}

				if (!StringUtil.isEmpty(scopeModel.getName())) {
					viewHolder.user_name.setText(scopeModel.getName());
				} else {
					viewHolder.user_name.setText("");
				}
				viewHolder.adapter_user_msg.setText(scopeModel.getDesc());
			}
			return convertView;
		}
	}

	/**
	 * A flat list over mSearchDataList without section letters; the label view is hidden once when
	 * the view is inflated, and rows are always recycled from this adapter.
	 */
	public class SearchScopeAdapter extends BaseAdapter {
		private Context mContext;

		public SearchScopeAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mSearchDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSearchDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			final ScopeModel scopeModel = mSearchDataList.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_scope_option_person, null);
				viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				viewHolder.alpha.setVisibility(View.GONE);
				viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
				viewHolder.adapter_user_msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
				viewHolder.scope_option = (IconView) convertView.findViewById(R.id.scope_option);
				viewHolder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
				viewHolder.user_icon.setImageResource(R.drawable.user_head_def_xlt);
			} else {
				//指定企业专用默认头像
				if(mContext.getString(R.string.company_key).equals("6816471952741844684")){
					viewHolder.user_icon.setImageResource(R.drawable.user_head_def_jth);
				}else{
					viewHolder.user_icon.setImageResource(R.drawable.user_head_def);
				}
			}
			
			if (!StringUtil.isEmpty(scopeModel.getID())) {
				// Uses the same type rule as MAdapter to choose the person or group avatar URL.
				if (type == 1) {
					ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(scopeModel.getID(), "1"), viewHolder.user_icon);
				} else if (type == 2) {
					ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), scopeModel.getID(), "1"), viewHolder.user_icon);
				}
			}

			// Uses the same rules as MAdapter for passed, checked and unchecked rows.
			if (mPassSelectPersonMap != null && mPassSelectPersonMap.containsKey(scopeModel.getID())) {
				convertView.setOnClickListener(null);
				IconViewUtils.setupSelectPassedView(mContext, viewHolder.scope_option);
			} else {
				if (selectMap.containsKey(scopeModel.getID())) {
					IconViewUtils.setupSelectView(mContext, viewHolder.scope_option, true);
				} else {
					IconViewUtils.setupSelectView(mContext, viewHolder.scope_option, false);
				}
				convertView.setOnClickListener(new MOnClickListener(scopeModel, viewHolder.scope_option));
			}

			if (!StringUtil.isEmpty(scopeModel.getName())) {
				viewHolder.user_name.setText(scopeModel.getName());
			} else {
				viewHolder.user_name.setText("");
			}
			viewHolder.adapter_user_msg.setText(scopeModel.getDesc());
			return convertView;
		}

	}

	private class LetterListViewListener implements AtoZSlidingView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// Uses only the first character of the touched entry, so "icon_limit" is looked up as
			// "i"; letters with no section are ignored.
			String letter = s.substring(0, 1);
			Integer position = alphaIndexer.get(letter);
			if (position != null) {
				// The +1 is added on top of the stored position, which already includes the header
				// offsets.
				contact_lv.setSelection(position + 1);
			}
		}
	}

	/**
	 * Toggles one entry: it updates the check icon, the selectMap entry and the token in
	 * selected_et together.
	 */
	private class MOnClickListener implements View.OnClickListener {
		ScopeModel scopeModel;
		IconView scope_option;

		public MOnClickListener(ScopeModel scopeModel, IconView scope_option) {
			this.scope_option = scope_option;
			this.scopeModel = scopeModel;
		}

		@Override
		public void onClick(View v) {
			if (selectMap.containsKey(scopeModel.getID())) {
				IconViewUtils.setupSelectView(mContext, scope_option, false);
				selectMap.remove(scopeModel.getID());
				// Looks up this entry's "[id]" token in the text and deletes exactly its length.
				int position = selected_et.getText().toString().indexOf("[" + scopeModel.getID() + "]");
				selected_et.getText().delete(position, ("[" + scopeModel.getID() + "]").length() + position);

				selected_et.setSelection(selected_et.getText().toString().length());
			} else {
				// In single-select mode the earlier pick and all text are cleared before the new
				// pick.
				if(!isSupportMulti){
					selectMap.clear();
					selected_et.getEditableText().clear();
				}
				IconViewUtils.setupSelectView(mContext, scope_option, true);
				selectMap.put(scopeModel.getID(), scopeModel);
				
				// During a search, removes the typed query after the last "]", so the new token
				// follows the earlier ones and the text ends with "]", which makes
				// afterTextChanged restore the main list.
				if(isSearch){
					selected_et.getEditableText().delete(selected_et.getText().toString().lastIndexOf("]") + 1, selected_et.getText().length());
				}
				
				addPassedSelect(scopeModel);
				
				// The callback fires only in single-select mode, once the single pick is recorded.
				if (!isSupportMulti && onScopeCheckedListener != null) {
					onScopeCheckedListener.onScopeChecked();
				}
			}
			
		}
	}

	/**
	 * When set, pull gestures go here instead of to onLoad, and nothing else in this view stops
	 * the indicators; onLoad is public for that purpose.
	 */
	public interface OnLoadListener {
		void onRefresh();

		void onLoaderMore();
	}

	/**
	 * Called after a row tap adds a pick, and only while isSupportMulti is false.
	 */
	public interface OnScopeCheckedListener {
		void onScopeChecked();
	}
}
