/*
 * Shows a list of people or org units that can be picked, and keeps the picks both in a map keyed
 * by ID and as tokens in an editable text field. setData stores the header groups and the row list
 * and builds the main adapter. When A–Z is on, initAtoz reorders that same list and fills the
 * letter index. Typing after the last "]" in the field swaps the list to a prefix search adapter,
 * and a token ending the text swaps it back. Both adapters share selectMap, data and the
 * breadcrumb label row, and tapping a row with children appends a breadcrumb. initView must run
 * before any other method, and setData before notifyDataSetChanged, since each creates objects the
 * later ones use.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.organization.MOrg;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.util.IconViewUtils;
import com.cydetia.view.feed.util.ScopeConvertor;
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
 * Main and search adapters bind rows from the same outer fields, so a change to selectMap, data or
 * the flags shows up in whichever adapter is on the list at its next refresh.
 */
public class OrgSelectView extends MRelativeLayout {

	private EditText selected_et;
	private MListView contact_lv;
	private HintView notifyView;
	private AtoZSlidingView contact_atoz;
	/**
	 * Replaced by reference in setData, so initAtoz reorders the caller's list in place, and
	 * breadcrumb clicks clear and refill it.
	 */
	private List<ScopeModel> data = new ArrayList<ScopeModel>();
	/**
	 * Each inner list renders as one leading row that joins its members' names; null means there
	 * are no header rows and data starts at position 0.
	 */
	private List<List<ScopeModel>> header;
	private InputMethodManager inputManager;
	private View headView;
	private LinearLayout headView_ll;
	private TextView notifyTextView;
	/**
	 * Set by the key listener when the last key was DEL, read once by beforeTextChanged and then
	 * cleared, so token removal reacts only to a backspace.
	 */
	private boolean isDelete;
	/**
	 * Maps a section key ("icon_limit", an upper-case letter or "#") to the adapter position of
	 * the first row in that section.
	 */
	private Map<String, Integer> alphaIndexer;// 索引表
	private ArrayList<ScopeModel> mSearchDataList;// 搜索列表
	private SearchScopeAdapter mSearchGroupAdapter;// 搜索适配器
	private boolean isSearch;// 是否搜索
	private LinearLayout ll_org_label;
	private HorizontalScrollView hs_org_label;
	private LinearLayout org_category;
	private OrgLabelView mOrgLabelView;
	private OnScopeCheckedListener onScopeCheckedListener;
	/**
	 * Holds the top-level scopes restored by the root label and searched by getTagOrgList;
	 * setOrgNormList copies elements into this same list object.
	 */
	private List<ScopeModel> mOrgNormList = new ArrayList<ScopeModel>();
	private LinearLayout ll_org_top;
	/**
	 * Each map is read for its "name" and "tag" keys when the top tabs are built.
	 */
	private List<Map<String, String>> TopLabelList;

	public OrgSelectView(Context context) {
		super(context);
	}

	public OrgSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrgSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private MAdapter mAdapter;
	boolean isSupportAtoZ = false;
	boolean isSupportMulti = true;
	private OnLoadListener onLoadListener;

	/**
	 * The current picks, keyed by ID; every toggle, header-group click and token deletion updates
	 * it.
	 */
	private Map<String, ScopeModel> selectMap;
	/**
	 * IDs chosen elsewhere; their rows show the passed icon, get no toggle listener, and are
	 * merged into the result by getSelectMap.
	 */
	private Map<String, ScopeModel> mPassSelectPersonMap = null;

	private int type = 1; // 头像加载类型 1：用户头像加载， 2：群组头像加载，默认为用户头像加载

	@Override
	protected void initView() {
		// Created here rather than at declaration, so the adapters and watchers that read it
		// depend on initView having run.
		selectMap = new HashMap<String, ScopeModel>();
		inflate(mContext, R.layout.view_org_select, this);
		selected_et = (EditText) findViewById(R.id.selected_et);
		contact_lv = (MListView) findViewById(R.id.contact_lv);
		notifyView = (HintView) findViewById(R.id.notifyView);
		contact_atoz = (AtoZSlidingView) findViewById(R.id.contact_atoz);
		inputManager = (InputMethodManager) selected_et.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// This head view is added as a list header, so the list has one extra leading row ahead of
		// the adapter's items.
		headView = View.inflate(mContext, R.layout.view_listview_head, null);
		headView_ll = (LinearLayout) headView.findViewById(R.id.headView_ll);
		notifyTextView = new TextView(mContext);
		notifyTextView.setText(getResources().getString(R.string.scope_select_no_data));
		notifyTextView.setGravity(Gravity.CENTER_VERTICAL);
		notifyTextView.setPadding(PhoneUtil.dip2px(mContext, 5), PhoneUtil.dip2px(mContext, 5), 0,
				PhoneUtil.dip2px(mContext, 5));
		notifyTextView.setTextColor(skinManager.getColorValue(R.color.color_333333));
		notifyTextView.setTextSize(16);
		// Stays hidden until searchContact finds no match; afterTextChanged hides it again on
		// every edit.
		notifyTextView.setVisibility(View.GONE);
		headView_ll.addView(notifyTextView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		contact_lv.addHeaderView(headView);

		// 初始化索引表
		alphaIndexer = new HashMap<String, Integer>();

		// 搜索
		mSearchDataList = new ArrayList<ScopeModel>();
		mSearchGroupAdapter = new SearchScopeAdapter(mContext);

		ll_org_label = (LinearLayout) findViewById(R.id.ll_org_label);
		hs_org_label = (HorizontalScrollView) findViewById(R.id.hs_org_label);
		ll_org_top = (LinearLayout) findViewById(R.id.ll_org_top);
		org_category = (LinearLayout) findViewById(R.id.org_category);

		// The root breadcrumb, tagged "0"; it stays the first child of ll_org_label, and
		// setTopLabelList renames and retags it for the chosen tab.
		mOrgLabelView = new OrgLabelView(mContext);
		mOrgLabelView.setLabelText("平台组织");
		mOrgLabelView.setTag("0");
		mOrgLabelView.setOnOnLabelClickListener(new OrgLabelView.OnLabelClickListener() {
			@Override
			public void OnLabelClick(View v) {
				// Cuts the breadcrumb back to the tapped label. For labels tagged [0, A, B],
				// tapping 0 marks i=0; A is removed and i drops back so B, now at index 1, is also
				// removed.
				if (v.getTag() != null) {
					String tag_str = (String) v.getTag();
					boolean isRead = false;
					for (int i = 0; i < ll_org_label.getChildCount(); i++) {
						View childAt = ll_org_label.getChildAt(i);
						if (childAt != null && childAt.getTag() != null
								&& childAt.getTag().equals(tag_str)) {
							isRead = true;
						} else {
							if (isRead && childAt != null) {
								ll_org_label.removeView(childAt);
								// 因为移除标签后会时下面View的坐标往前移动1个,注意到i+1时View已经移动到前面1格了,
								// 所以移除View后要将i的值减1
								i--;
							}
						}
					}
					// Only the "0" tag restores data from mOrgNormList. Once setTopLabelList
					// retags this label with a tab tag other than "0", a tap instead reports
					// onTabChange("1") to the listener.
					if ("0".equals(tag_str)) {
						data.clear();
						for (ScopeModel scopeModel : mOrgNormList) {
							data.add(scopeModel);
						}
						// 显示联系人时，赋值
						if (isContact) {
							// Sizes the view to 200 px per row plus 30 dp. For example, 5 rows at
							// density 2 give 1000 + 60 = 1060 px.
							getLayoutParams().height = data.size() * 200
									+ PhoneUtil.dip2px(mContext, 30);
						}
						notifyDataSetChanged();
					} else {
						if (onScopeCheckedListener != null) {
							onScopeCheckedListener.onTabChange("1");
						}
					}
				}
			}
		});
		ll_org_label.addView(mOrgLabelView);

		setListener();
	}

	public void setPullLoadEnable(boolean isEnable) {
		contact_lv.setPullLoadEnable(isEnable);
	}

	public void setPullRefreshEnable(boolean isEnable) {
		contact_lv.setPullRefreshEnable(isEnable);
	}

	private void setListener() {
		// Load-more starts on; setPullLoadEnable and setPullRefreshEnable can change this after
		// initView.
		contact_lv.setPullLoadEnable(true);
		contact_lv.setRefreshTimeVisiable(false);
		contact_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// With no onLoadListener, refresh and load-more end at once through onLoad, so the
				// list does not stay in its loading state.
				if (onLoadListener != null) {
					onLoadListener.onRefresh();
				} else {
					onLoad();
				}
			}

			@Override
			public void onLoadMore() {
				if (onLoadListener != null) {
					onLoadListener.onLoaderMore();
				} else {
					onLoad();
				}
			}
		});
		contact_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the keyboard when the user starts dragging the list; 2 is
				// InputMethodManager.HIDE_NOT_ALWAYS.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// 隐藏软键盘
					inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(), 2);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

		selected_et.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moving the caret to the end makes typed text land after the existing tokens,
				// which is where afterTextChanged looks for the query.
				selected_et.setSelection(selected_et.getText().toString().length());
			}
		});

		selected_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence sb, int start, int count, int after) {
				// On a backspace that removes text while adding none, the removed range is read as
				// one "[id]" token with its brackets cut off. For "[u1][u2]" with start=4 and
				// count=4, subSequence(5,7) gives "u2", which is dropped from selectMap. A removed
				// range that is not a whole token gives an ID that matches nothing.
				if (sb.toString().endsWith("]") && after == 0 && isDelete) {
					if (!StringUtil.isEmpty(sb.toString()) && count != 0) {
						String id = sb.subSequence(start + 1, start + count - 1).toString();
						if (selectMap.containsKey(id)) {
							selectMap.remove(id);
							notifyDataSetChanged();
						}
					}
				}
				// Cleared after every change, so the next edit needs a fresh DEL key event before
				// it can drop a pick.
				if (isDelete) {
					isDelete = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that is empty or ends in "]" has no query after the tokens, so search mode
				// ends and the main adapter, A–Z bar and empty state come back. Otherwise the text
				// after the last "]" is the query: "[u1]zh" gives index 4 and the query "zh".
				final String sb = s.toString();
				notifyTextView.setVisibility(View.GONE);
				if (StringUtil.isEmpty(sb) || s.toString().endsWith("]")) {
					if (isSearch) {
						contact_lv.setAdapter(mAdapter);
						if (isSupportAtoZ) {
							contact_atoz.setVisibility(View.VISIBLE);
						}
						// 显示隐藏无列表项时的样式
						if (data.size() == 0) {
							notifyView.setVisibility(View.VISIBLE);
							notifyView.showEmptyMessage();
						} else {
							notifyView.setVisibility(View.GONE);
						}
					}
					isSearch = false;
					return;
				}
				isSearch = true;
				contact_atoz.setVisibility(View.GONE);
				searchContact(sb, sb.lastIndexOf("]") + 1);
			}
		});

		selected_et.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the EditText still handle the key; this listener only
				// records whether it was DEL.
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

	// 初始化字母索引表，在setData中调用
	public void initAtoz(List<List<ScopeModel>> header, List<ScopeModel> data) {
		// Rebuilds the letter index from scratch. The "icon_limit" section comes first at position
		// 0 whenever header rows exist.
		alphaIndexer.clear();
		String[] sections;
		int section = 0;
		String s = "";
		List<String> list_sections = new ArrayList<String>();
		// 如果有筛选部门
		if (header != null) {
			s = "icon_limit";
			list_sections.add(s);
			alphaIndexer.put(s, section);
		}

		List<ScopeModel> tempList = new ArrayList<ScopeModel>();
		// Moves rows whose py is empty or does not start with a letter to the end, keeping their
		// relative order. This mutates the list passed in, which is the view's data.
		for (int i = 0; i < data.size(); i++) {
			String py = data.get(i).getPy();
			if (StringUtil.isEmpty(py)) {
				tempList.add(data.get(i));
				// Stepping i back after a removal keeps the item that shifted into slot i from
				// being skipped.
				data.remove(i);
				i--;
			} else if (StringUtil.isNotEmpty(py) && !LetterUtil.isLetter(py)) {
				tempList.add(data.get(i));
				data.remove(i);
				i--;
			}
		}
		data.addAll(tempList); // 将无首字母的项移到最后

		// 获取每一项的索引值，并放入Map表中,字母顺序不变
		s = "_______";
		for (int i = 0; i < data.size(); i++) {
			String py = data.get(i).getPy();
			String alphabet = null;
			if (!StringUtil.isEmpty(py)) {
				alphabet = py.substring(0, 1).toUpperCase(Locale.getDefault());
			}
			// 如果字母表中没有该字母，则放在最后一个
			if (alphabet == null || alphabet != null && !LetterUtil.isLetter(alphabet)) {
				alphabet = "#";
			}
			if (!s.equals(alphabet)) {
				// Stores the first position of each run of equal first letters, offset by the
				// header row count plus one. With no header and py [an, bo, be, 3x], this gives
				// A→1, B→2 and #→4. A letter that reappears after a different one is added again,
				// and the later position replaces the earlier.
				alphaIndexer.put(alphabet, header == null ? i + 1 : i + header.size() + 1);
				list_sections.add(alphabet);
			}
			s = alphabet;
		}

		sections = ArrayUtil.listToArray(list_sections);
		contact_atoz.setB(sections);
	}

	/**
	 * The caller passes the index just past the last "]", which is 0 when the text has none, so
	 * the whole text becomes the query.
	 */
	private void searchContact(String selectStr, int lastIndexOf) {
		notifyView.setVisibility(View.GONE);
		String searchStr;
		if (lastIndexOf == -1) {
			searchStr = selectStr.toLowerCase();
		} else {
			searchStr = selectStr.substring(lastIndexOf).toLowerCase();
		}
		// 显示搜索结果列表
		contact_lv.setAdapter(mSearchGroupAdapter);
		mSearchDataList.clear();
		for (ScopeModel scopeModel : data) {
			// Only the query is lower-cased; name and py are compared as they are, by prefix. So
			// typing "Zh" matches a py of "zhang", but not a name that starts with a capital.
			if ((StringUtil.isNotEmpty(scopeModel.getName()) && scopeModel.getName().startsWith(
					searchStr))
					|| (StringUtil.isNotEmpty(scopeModel.getPy()) && scopeModel.getPy().startsWith(
							searchStr))) {
				mSearchDataList.add(scopeModel);
			}
		}
		// 搜索列表为空时显示提示
		if (mSearchDataList == null || mSearchDataList.size() == 0) {
			notifyTextView.setVisibility(View.VISIBLE);
		} else {
			notifyTextView.setVisibility(View.GONE);
		}

		mSearchGroupAdapter.notifyDataSetChanged();

	}

	/**
	 * type picks the avatar URL: 1 for person, 2 for group, and any other value keeps the default
	 * image. data is kept by reference and may be reordered when isSupportAtoZ is true.
	 */
	public void setData(List<List<ScopeModel>> header, List<ScopeModel> data, boolean isSupportAtoZ,
			int type) {

		this.type = type;
		this.header = header;
		this.data = data;
		this.isSupportAtoZ = isSupportAtoZ;
		// A new adapter is built on every call, and notifyDataSetChanged relies on it existing.
		mAdapter = new MAdapter(mContext, type);
		if (isSupportAtoZ) {
			contact_atoz.setVisibility(View.VISIBLE);
			initAtoz(header, data);
		} else {
			contact_atoz.setVisibility(View.GONE);
		}
		contact_lv.setAdapter(mAdapter);
		// 初始隐藏无列表项时的样式
		if (data == null || data.size() == 0) {
			notifyView.setVisibility(View.VISIBLE);
			notifyView.showEmptyMessage();
		} else {
			notifyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-runs initAtoz each time, so the ordering and letter index follow whatever data now holds,
	 * including lists refilled by breadcrumb clicks.
	 */
	public void notifyDataSetChanged() {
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
	 * Positions below header.size() are header groups (view type 0); the rest map to data at
	 * position − header.size() (view type 1).
	 */
	private class MAdapter extends MBaseAdapter {

		private int type;

		public MAdapter(Context context, int type) {
			super(context);
			this.type = type;
		}

		@Override
		public int getCount() {
			return (header == null ? 0 : header.size()) + data.size();
		}

		@Override
		public Object getItem(int position) {
			int type = getItemViewType(position);
			if (type == 0) {
				return header.get(position);
			} else {
				return data.get(header != null ? position - header.size() : position);
			}
		}

		@Override
		public int getItemViewType(int position) {
			if (header == null || position >= header.size()) {
				return 1;
			}
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (type == 0) {
				// A header row joins its members' names with "、" and shows the member count.
				// Tapping it selects every member not already in selectMap.
				final List<ScopeModel> scopeList = header.get(position);
				HeaderViewHolder headerViewHolder = null;
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.header_scope, null);
					headerViewHolder = new HeaderViewHolder();
					headerViewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
					headerViewHolder.scope_name = (TextView) convertView
							.findViewById(R.id.scope_name);
					headerViewHolder.scope_count = (TextView) convertView
							.findViewById(R.id.scope_count);
					convertView.setTag(headerViewHolder);
				}
				HeaderViewHolder hHolder = (HeaderViewHolder) convertView.getTag();
				// The letter box appears only on the first header row, and only in A–Z mode.
				if (isSupportAtoZ && position == 0) { // 加上字母索引框
					hHolder.alpha.setVisibility(View.VISIBLE);
				} else {
					hHolder.alpha.setVisibility(View.GONE);
				}
				StringBuilder nameBuilder = new StringBuilder();
				for (ScopeModel m : scopeList) {
					if (!"".equals(nameBuilder.toString())) {
						nameBuilder.append("、");
					}
					nameBuilder.append(m.getName());
				}
				hHolder.scope_name.setText(nameBuilder.toString());
				hHolder.scope_count.setText("(" + scopeList.size()
						+ getResources().getString(R.string.scope_select_person) + ")");
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						for (ScopeModel m : scopeList) {
							if (!selectMap.containsKey(m.getID())) {
								addPassedSelect(m);
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				});
			} else {
				// Subtracts the header count so index points into data; a null or empty header
				// leaves the position unchanged.
				int index = 0;
				if (header != null && header.size() != 0) {
					index = position - header.size();
				} else {
					index = position;
				}
				final ScopeModel finalMUser = data.get(index);
				ViewHolder viewHolder = null;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = View.inflate(mContext, R.layout.adapter_scope_option_person, null);
					viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
					viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
					viewHolder.adapter_user_msg = (TextView) convertView
							.findViewById(R.id.adapter_user_msg);
					viewHolder.scope_option = (IconView) convertView.findViewById(R.id.scope_option);
					viewHolder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
					viewHolder.ic_arrow = (TextView) convertView.findViewById(R.id.ic_arrow);
					viewHolder.rl_content = (RelativeLayout) convertView
							.findViewById(R.id.rl_content);
					convertView.setTag(viewHolder);
				}
				viewHolder = (ViewHolder) convertView.getTag();
				
				// 特定客户端使用专属默认头像
				if (Configuration.getAppCode(mContext, R.string.app_code).equals("026"))
				{
					viewHolder.user_icon.setImageResource(R.drawable.user_head_def_xlt);
				}
				else if (mContext.getString(R.string.company_key).equals("6816471952741844684"))
				{
					viewHolder.user_icon.setImageResource(R.drawable.user_head_def_jth);
				}
				else
				{
					viewHolder.user_icon.setImageResource(R.drawable.user_head_def);
				}

				// 角色特殊处理
				if (isRole) {
					viewHolder.user_icon.setImageResource(R.drawable.role_face);
				}

				viewHolder.user_icon.setTag(position);
				if (!StringUtil.isEmpty(finalMUser.getID())) {
					// type 1 loads a person avatar and type 2 a group avatar within the cached
					// community; an empty ID keeps the default image.
					if (this.type == 1) {
						ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(finalMUser.getID(), "1"),
								viewHolder.user_icon);
					} else if (this.type == 2) {
						ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(),
								finalMUser.getID(), "1"), viewHolder.user_icon);
					}
				}
				// Shows the letter box when this row's first letter differs from the previous
				// row's. Rows without a letter count as "#", and the first data row is compared
				// with the sentinel, so it always shows one. With py [an, bo, be], the box shows
				// on "an" and "bo" but not on "be".
				if (isSupportAtoZ) { // 加上字母索引框
					String py = finalMUser.getPy();

					String alphabet = null;
					if (!StringUtil.isEmpty(py)) {
						alphabet = py.substring(0, 1).toUpperCase(Locale.getDefault());
					}
					if (alphabet == null || alphabet != null && !LetterUtil.isLetter(alphabet)) {
						alphabet = "#";
					}
					int currentPosition = index;

					String previewAlphabet = null;
					if (currentPosition - 1 >= 0) {
						py = data.get(currentPosition - 1).getPy();
						if (!StringUtil.isEmpty(py)) {
							previewAlphabet = py.substring(0, 1).toUpperCase(Locale.getDefault());
						}
						if (previewAlphabet == null
								|| previewAlphabet != null
								&& !LetterUtil.isLetter(previewAlphabet)) {
							previewAlphabet = "#";
						}
					} else {
						previewAlphabet = "_______";
					}
					if (!previewAlphabet.equals(alphabet)) {
						viewHolder.alpha.setVisibility(View.VISIBLE);
						viewHolder.alpha.setText(alphabet);
					} else {
						viewHolder.alpha.setVisibility(View.GONE);
					}
				} else {
					viewHolder.alpha.setVisibility(View.GONE);
				}
				// hidePersonSelect
				if (mPassSelectPersonMap != null
						&& mPassSelectPersonMap.containsKey(finalMUser.getID())) {
					convertView.setOnClickListener(null);
					viewHolder.scope_option.setOnClickListener(null);
					IconViewUtils.setupSelectPassedView(mContext, viewHolder.scope_option);
				} else {
					// The check state is read from selectMap on each bind, which is why toggles
					// elsewhere only need an adapter refresh.
					if (selectMap.containsKey(finalMUser.getID())) {
						IconViewUtils.setupSelectView(mContext, viewHolder.scope_option, true);
					} else {
						IconViewUtils.setupSelectView(mContext, viewHolder.scope_option, false);
					}
					viewHolder.scope_option.setOnClickListener(new MOnClickListener(finalMUser,
							viewHolder.scope_option));
				}
				// 点击获取子部门或成员
				if ("1".equals(finalMUser.getOrgType())) {
					if (finalMUser.isHavaChild()) {
						viewHolder.ic_arrow.setVisibility(View.VISIBLE);
					} else {
						viewHolder.ic_arrow.setVisibility(View.INVISIBLE);
					}
				} else {
					if (finalMUser.getSubDept() == null) {
						viewHolder.ic_arrow.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.ic_arrow.setVisibility(View.VISIBLE);
					}
				}

				viewHolder.rl_content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a row drills in only when a listener is set. Type "1" rows need
						// children; type "0" rows need sub-departments unless isContact is set;
						// any other type passes through.
						if (onScopeCheckedListener != null) {
							if ("1".equals(finalMUser.getOrgType())) {
								if (!finalMUser.isHavaChild()) {
									return;
								}
							} else if ("0".equals(finalMUser.getOrgType())) {
								// 显示联系人时 不为0也可以点击把标签显示出来
								if (finalMUser.getSubDept() == null && !isContact) {
									return;
								}
							}
							onScopeCheckedListener.onScopeChecked(finalMUser);
							// A breadcrumb is appended only if no label already carries this ID,
							// so tapping the same row twice adds one label.
							boolean isRead = false;
							for (int i = 0; i < ll_org_label.getChildCount(); i++) {
								View childAt = ll_org_label.getChildAt(i);
								if (childAt.getTag() != null
										&& childAt.getTag().equals(finalMUser.getID())) {
									isRead = true;
								}
							}
							if (!isRead) {
								OrgLabelView labelView = new OrgLabelView(mContext);
								labelView.setTag(finalMUser.getID());
								labelView.setLabelText(finalMUser.getName());
								labelView.setOnOnLabelClickListener(new OrgLabelView.OnLabelClickListener() {
									@Override
									public void OnLabelClick(View v) {
										if (v.getTag() != null) {
											String tag_str = (String) v.getTag();
											int childCount = 0;
											boolean isRead = false;
											for (int i = 0; i < ll_org_label.getChildCount(); i++) {
												View childAt = ll_org_label.getChildAt(i);
												if (childAt != null && childAt.getTag() != null
														&& childAt.getTag().equals(tag_str)) {
													childCount = i;
													isRead = true;
												} else {
													if (isRead && childAt != null) {
														ll_org_label.removeView(childAt);
														// 因为移除标签后会时下面View的坐标往前移动1个,注意到i+1时View已经移动到前面1格了,
														// 所以移除View后要将i的值减1
														i--;
													}
												}
											}
											if ("1".equals(finalMUser.getOrgType())) {
												onScopeCheckedListener.onLabelChange(finalMUser,
														childCount + "");
											} else {
												getTagOrgList(tag_str);
												// 显示联系人时，赋值
												if (isContact) {
													getLayoutParams().height = data.size()
															* 200
															+ PhoneUtil.dip2px(mContext, 30);
												}
												OrgSelectView.this.notifyDataSetChanged();
											}
										}
									}
								});
								ll_org_label.addView(labelView);
							}
						}
					}
				});
				// hideSelect and selectEnable are public flags read at bind time, so a change
				// shows only after the adapter refreshes.
				if (hideSelect) {
					viewHolder.scope_option.setVisibility(View.GONE);
				} else {
					viewHolder.scope_option.setVisibility(View.VISIBLE);
				}
				viewHolder.scope_option.setEnabled(selectEnable);
				if (!StringUtil.isEmpty(finalMUser.getName())) {
					viewHolder.user_name.setText(finalMUser.getName());
				} else {
					viewHolder.user_name.setText("");
				}
				viewHolder.adapter_user_msg.setText(finalMUser.getDesc());
			}
			return convertView;
		}
	}

	/**
	 * Stores the map by reference; rows read it when they bind, so later changes to it show up on
	 * the next refresh.
	 */
	public void setPassSelectPersonMap(Map<String, ScopeModel> groupPersonMap) {
		mPassSelectPersonMap = groupPersonMap;
	}

	public void hideSoftInput() {
		inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(), 2);
	}

	/**
	 * putAll merges the passed picks into selectMap itself, so they stay after this call. The live
	 * map is returned, not a copy.
	 */
	public Map<String, ScopeModel> getSelectMap() {
		if (mPassSelectPersonMap != null) {
			selectMap.putAll(mPassSelectPersonMap);
		}
		return selectMap;
	}

	/**
	 * Records the pick and appends its span at the end of the text. The insert runs the
	 * TextWatcher, which ends search mode once the text ends in "]".
	 */
	public void addPassedSelect(ScopeModel data) {
		Editable editableText = selected_et.getEditableText();
		selectMap.put(data.getID(), data);
		editableText.insert(editableText.length(),
				SpannableUtil.getSpannableString(mContext, data.getID(), data.getName()));
		selected_et.setSelection(selected_et.getText().toString().length());
	}
	
	/**
	 * Adds the given picks to selectMap and replaces the field's text; setText also runs the
	 * TextWatcher.
	 */
	public void initPassedSelect(SpannableStringBuilder spanBody, Map<String, ScopeModel> groupPersonMap)
	{
		selectMap.putAll(groupPersonMap);
		selected_et.setText(spanBody);
		selected_et.setSelection(selected_et.getText().toString().length());
		
	}

	/**
	 * Ends both refresh and load-more animations; the list's listener calls it when no
	 * onLoadListener is set.
	 */
	public void onLoad() {
		contact_lv.stopRefresh();
		contact_lv.stopLoadMore();
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setSupportMulti(boolean isSupportMulti) {
		this.isSupportMulti = isSupportMulti;
	}

	/**
	 * Toggles one row. On deselect, it removes the first "[id]" text from the field. On select,
	 * single mode first clears the map and the text; search mode first cuts the typed query after
	 * the last "]", so "[u1]zh" becomes "[u1]" before the new token is appended.
	 */
	private class MOnClickListener implements OnClickListener {

		public MOnClickListener(ScopeModel data, IconView scopeOption) {
			this.scopeOption = scopeOption;
			this.data = data;
		}

		IconView scopeOption;
		ScopeModel data;

		@Override
		public void onClick(View v) {
			if (selectMap.containsKey(data.getID())) {
				IconViewUtils.setupSelectView(mContext, scopeOption, false);
				selectMap.remove(data.getID());

				int indexOf = selected_et.getText().toString().indexOf("[" + data.getID() + "]");
				selected_et.getText().delete(indexOf,
						indexOf + ("[" + data.getID() + "]").length());
				// 光标移动到最后
				selected_et.setSelection(selected_et.getText().toString().length());
			} else {
				// 单选
				if (!isSupportMulti) {
					// Clearing the text runs afterTextChanged with empty text, which already turns
					// isSearch off, so the query cut below is skipped in single mode.
					selectMap.clear();
					selected_et.getEditableText().clear();
				}
				IconViewUtils.setupSelectView(mContext, scopeOption, true);
				selectMap.put(data.getID(), data);

				if (isSearch) {
					selected_et.getEditableText().delete(
							selected_et.getText().toString().lastIndexOf("]") + 1,
							selected_et.getText().length());
				}

				addPassedSelect(data);

			}
		}

	}

	/**
	 * Shared by both adapters for person and org rows, and stored as the row view's tag.
	 */
	private class ViewHolder {
		TextView alpha;
		ImageView user_icon;
		RelativeLayout rl_content;
		TextView user_name;
		TextView adapter_user_msg;
		IconView scope_option;
		TextView ic_arrow;
	}

	public class HeaderViewHolder {
		TextView alpha;
		TextView scope_name;
		TextView scope_count;
	}

	private class LetterListViewListener implements AtoZSlidingView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Looks up the touched section by its first character, and ignores keys that have no
			// stored position. It then selects one row past the stored position.
			Integer position = alphaIndexer.get(s.substring(0, 1));
			if (position != null) {
				contact_lv.setSelection(position + 1);
			}
		}

	}

	/**
	 * onScopeChecked fires when a row is drilled into, onTabChange when the root label or a top
	 * tab is tapped, and onLabelChange when a type "1" breadcrumb is tapped, with its index.
	 */
	public interface OnScopeCheckedListener {
		public void onScopeChecked(ScopeModel data);

		public void onTabChange(String tabId);

		public void onLabelChange(ScopeModel data, String labelId);
	}

	/**
	 * Called from the list's pull-to-refresh and load-more; the listener is expected to call
	 * onLoad when its loading ends.
	 */
	public interface OnLoadListener {
		public void onRefresh();

		public void onLoaderMore();
	}

	/**
	 * Binds search results the same way as MAdapter's data rows, but without letter boxes. It has
	 * no type field of its own, so it reads the outer view's type.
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
			final ScopeModel mUser = mSearchDataList.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.adapter_scope_option_person, null);
				viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				// Hidden once at inflate, since search rows never show a letter box and nothing
				// here makes it visible again.
				viewHolder.alpha.setVisibility(View.GONE);
				viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
				viewHolder.adapter_user_msg = (TextView) convertView
						.findViewById(R.id.adapter_user_msg);
				viewHolder.scope_option = (IconView) convertView.findViewById(R.id.scope_option);
				viewHolder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
				viewHolder.ic_arrow = (TextView) convertView.findViewById(R.id.ic_arrow);
				viewHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			
			// 特定客户端使用专属默认头像
			if (Configuration.getAppCode(mContext, R.string.app_code).equals("026"))
			{
				viewHolder.user_icon.setImageResource(R.drawable.user_head_def_xlt);
			}
			else if (mContext.getString(R.string.company_key).equals("6816471952741844684"))
			{
				viewHolder.user_icon.setImageResource(R.drawable.user_head_def_jth);
			}
			else
			{
				viewHolder.user_icon.setImageResource(R.drawable.user_head_def);
			}

			// 角色特殊处理
			if (isRole) {
				viewHolder.user_icon.setImageResource(R.drawable.role_face);
			}

			if (!StringUtil.isEmpty(mUser.getID())) {
				if (type == 1) {
					ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.getID(), "1"),
							viewHolder.user_icon);
				} else if (type == 2) {
					ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(),
							mUser.getID(), "1"), viewHolder.user_icon);
				}
			}
			// hidePersonSelect
			if (mPassSelectPersonMap != null && mPassSelectPersonMap.containsKey(mUser.getID())) {
				convertView.setOnClickListener(null);
				viewHolder.scope_option.setOnClickListener(null);
				IconViewUtils.setupSelectPassedView(mContext, viewHolder.scope_option);
			} else {
				if (selectMap.containsKey(mUser.getID())) {
					IconViewUtils.setupSelectView(mContext, viewHolder.scope_option, true);
				} else {
					IconViewUtils.setupSelectView(mContext, viewHolder.scope_option, false);
				}
				viewHolder.scope_option.setOnClickListener(new MOnClickListener(mUser,
						viewHolder.scope_option));
			}
			// 点击获取子部门或成员
			if ("1".equals(mUser.getOrgType())) {
				if (mUser.isHavaChild()) {
					viewHolder.ic_arrow.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ic_arrow.setVisibility(View.INVISIBLE);
				}
			} else {
				if (mUser.getSubDept() == null) {
					viewHolder.ic_arrow.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.ic_arrow.setVisibility(View.VISIBLE);
				}
			}

			viewHolder.rl_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onScopeCheckedListener != null) {
						if ("1".equals(mUser.getOrgType())) {
							if (!mUser.isHavaChild()) {
								return;
							}
						} else if ("0".equals(mUser.getOrgType())) {
							// 显示联系人时 不为0也可以点击把标签显示出来
							if (mUser.getSubDept() == null && !isContact) {
								return;
							}
						}
						onScopeCheckedListener.onScopeChecked(mUser);
						boolean isRead = false;
						for (int i = 0; i < ll_org_label.getChildCount(); i++) {
							View childAt = ll_org_label.getChildAt(i);
							if (childAt.getTag() != null
									&& childAt.getTag().equals(mUser.getID())) {
								isRead = true;
							}
						}
						if (!isRead) {
							OrgLabelView labelView = new OrgLabelView(mContext);
							labelView.setTag(mUser.getID());
							labelView.setLabelText(mUser.getName());
							labelView.setOnOnLabelClickListener(new OrgLabelView.OnLabelClickListener() {
								@Override
								public void OnLabelClick(View v) {
									if (v.getTag() != null) {
										String tag_str = (String) v.getTag();
										int childCount = 0;
										boolean isRead = false;
										for (int i = 0; i < ll_org_label.getChildCount(); i++) {
											View childAt = ll_org_label.getChildAt(i);
											if (childAt != null && childAt.getTag() != null
													&& childAt.getTag().equals(tag_str)) {
												childCount = i;
												isRead = true;
											} else {
												if (isRead && childAt != null) {
													ll_org_label.removeView(childAt);
													// 因为移除标签后会时下面View的坐标往前移动1个,注意到i+1时View已经移动到前面1格了,
													// 所以移除View后要将i的值减1
													i--;
												}
											}
										}
										if ("1".equals(mUser.getOrgType())) {
											onScopeCheckedListener.onLabelChange(mUser,
													childCount + "");
										} else {
											getTagOrgList(tag_str);
											// 显示联系人时，赋值
											if (isContact) {
												getLayoutParams().height = data.size()
														* 200
														+ PhoneUtil.dip2px(mContext, 30);
											}
											OrgSelectView.this.notifyDataSetChanged();
										}
									}
								}
							});
							ll_org_label.addView(labelView);
						}
					}
				}
			});
			if (hideSelect) {
				viewHolder.scope_option.setVisibility(View.GONE);
			} else {
				viewHolder.scope_option.setVisibility(View.VISIBLE);
			}
			viewHolder.scope_option.setEnabled(selectEnable);
			if (!StringUtil.isEmpty(mUser.getName())) {
				viewHolder.user_name.setText(mUser.getName());
			} else {
				viewHolder.user_name.setText("");
			}
			viewHolder.adapter_user_msg.setText(mUser.getDesc());
			return convertView;
		}
	}

	public EditText getSelected_et() {
		return selected_et;
	}

	public LinearLayout getOrg_category() {
		return org_category;
	}

	public void setOnScopeCheckedListener(OnScopeCheckedListener onScopeCheckedListener) {
		this.onScopeCheckedListener = onScopeCheckedListener;
	}

	public List<ScopeModel> getOrgNormList() {
		return mOrgNormList;
	}

	/**
	 * Copies the elements, so later changes to the caller's list do not reach this one.
	 */
	public void setOrgNormList(List<ScopeModel> mOrgNormList) {
		this.mOrgNormList.clear();
		for (ScopeModel scopeModel : mOrgNormList) {
			this.mOrgNormList.add(scopeModel);
		}
	}

	/**
	 * If a top-level scope's ID equals tag, data becomes its sub-departments. Otherwise each
	 * scope's sub-department tree is searched by deptID, and the first match found in list order
	 * fills data. When nothing matches, data is left unchanged.
	 */
	private void getTagOrgList(String tag) {
		for (ScopeModel scope : mOrgNormList) {
			if (StringUtil.isNotEmpty(tag) && tag.equals(scope.getID())) {
				data.clear();
				if (scope.getSubDept() != null) {
					for (MOrg org : scope.getSubDept()) {
						data.add(ScopeConvertor.orgToScope(org));
					}
				}
				return;
			} else {
				// A scope with no sub-departments has nothing nested to search, so it is skipped.
				if (scope.getSubDept() == null) {
					continue;
				}
				List<MOrg> list = getTagOrgList(scope.getSubDept(), tag);
				if (list == null) {
					continue;
				} else {
					data.clear();
					for (MOrg org : list) {
						data.add(ScopeConvertor.orgToScope(org));
					}
					return;
				}
			}
		}
	}

	/**
	 * Returns the sub-departments of the org with deptID equal to tag (empty if it has none), or
	 * null if not found; orgs with no children are skipped.
	 */
	private List<MOrg> getTagOrgList(List<MOrg> mOrgNormList, String tag) {
		for (MOrg org : mOrgNormList) {
			if (StringUtil.isNotEmpty(tag) && tag.equals(org.getDeptID())) {
				// An empty list rather than null lets the caller tell a match without children
				// apart from a miss, and it still clears data.
				return org.getSubDept() != null ? org.getSubDept() : new ArrayList<MOrg>();
			} else {
				if (org.getSubDept() == null) {
					continue;
				}
				// The search is depth-first: a match deep under an earlier org wins over a later
				// sibling.
				List<MOrg> list = getTagOrgList(org.getSubDept(), tag);
				if (list == null) {
					continue;
				} else {
					return list;
				}
			}
		}
		return null;
	}

	public int geConnectLv() {
		// Counts breadcrumb labels, capped at 3: five labels give 3 and two give 2.
		int childCount = ll_org_label.getChildCount();
		if (childCount >= 3) {
			return 3;
		}
		return childCount;
	}

	/**
	 * 根据tag移除标签
	 */
	public void removeOrgLabel(String tag) {
		// Removes labels whose tag equals tag.
		for (int i = 0; i < ll_org_label.getChildCount(); i++) {
			View childAt = ll_org_label.getChildAt(i);
			if (childAt.getTag() != null && childAt.getTag().equals(tag)) {
				ll_org_label.removeView(childAt);
			}
		}

	}

	/**
	 * 获得组织架构第二个标签的OrgID
	 */
	public String getOrgAspectId() {
		// The root label sits at index 0, so index 1 is the first level chosen under it; "" means
		// only the root is shown.
		View childAt = ll_org_label.getChildAt(1);
		if (childAt != null) {
			return (String) childAt.getTag();
		}
		return "";
	}

	/**
	 * 设置顶部标签是否可点击
	 */
	public void setTop1LabelEnable(boolean isEnable) {
		// Casts every child, so ll_org_top must hold only OrgTopLabelView children, which is what
		// setTopLabelList adds.
		for (int i = 0; i < ll_org_top.getChildCount(); i++) {
			OrgTopLabelView childAt = (OrgTopLabelView) ll_org_top.getChildAt(i);
			childAt.setTextClickable(isEnable);
		}
	}

	public List<Map<String, String>> getTopLabelList() {
		return TopLabelList;
	}

	/**
	 * Appends one tab per map without clearing existing tabs and highlights the first child
	 * afterwards, so the list must have at least one entry.
	 */
	public void setTopLabelList(List<Map<String, String>> topLabelList) {
		TopLabelList = topLabelList;
		for (int i = 0; i < TopLabelList.size(); i++) {
			final OrgTopLabelView orgTopLabelView = new OrgTopLabelView(mContext);
			orgTopLabelView.setLabelText(TopLabelList.get(i).get("name"));
			orgTopLabelView.setTag(TopLabelList.get(i).get("tag"));
			orgTopLabelView.setOnOnLabelClickListener(new OrgTopLabelView.OnLabelClickListener() {
				@Override
				public void OnLabelClick(View v) {
					// Tapping a tab resets the breadcrumb to the root label alone, renamed and
					// retagged for this tab. It then reports the tab's tag through onTabChange and
					// highlights only this tab.
					ll_org_label.removeAllViews();
					ll_org_label.addView(mOrgLabelView);

					mOrgLabelView.setLabelText(orgTopLabelView.getTv_org_label().getText());
					mOrgLabelView.setTag((String) orgTopLabelView.getTag());

					if (onScopeCheckedListener != null) {
						onScopeCheckedListener.onTabChange((String) orgTopLabelView.getTag());
					}

					orgTopLabelView.getIv_org_Top1().setVisibility(View.VISIBLE);
					orgTopLabelView.setTextLabelColor(mContext.getResources().getColor(
							R.color.topbar_blue));

					for (int i = 0; i < ll_org_top.getChildCount(); i++) {
						OrgTopLabelView childAt = (OrgTopLabelView) ll_org_top.getChildAt(i);
						if (!orgTopLabelView.getTag().equals(childAt.getTag())) {
							childAt.getIv_org_Top1().setVisibility(View.GONE);
							childAt.setTextLabelColor(mContext.getResources().getColor(
									R.color.tab_icon_normal));
						}
					}
				}
			});
			ll_org_top.addView(orgTopLabelView);
		}

		OrgTopLabelView childAt = (OrgTopLabelView) ll_org_top.getChildAt(0);
		childAt.getIv_org_Top1().setVisibility(View.VISIBLE);
		childAt.setTextLabelColor(mContext.getResources().getColor(R.color.topbar_blue));
	}

	public HorizontalScrollView getHs_org_label() {
		return hs_org_label;
	}

	/**
	 * These public flags are read while rows bind, so set them before showing rows or refresh
	 * after changing them.
	 */
	public boolean hideSelect = false;// 是否隐藏选择状态的flag
	/**
	 * isContact lets type "0" rows without sub-departments still be tapped, and makes breadcrumb
	 * clicks resize the view height to the row count.
	 */
	public boolean isContact = false;// 是否是选择联系人的flag
	/**
	 * When set, every row's default avatar is the role image.
	 */
	public boolean isRole = false;
	/**
	 * Sets the enabled state of each row's select icon as it binds.
	 */
	public boolean selectEnable = true;
}
