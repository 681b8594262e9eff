/*
 * Shows the community's contact list with a header row, letter section labels and an A-to-Z side
 * bar that jumps to each letter's first row. processLogic creates the shared list and adapter,
 * then loads contacts locally or from the network. Pull-to-refresh and onForceRefresh reload from
 * the network. Each successful load refills mCardList in place, updates the title count, and runs
 * initAtoz before notifying the adapter. initAtoz also reorders the list, so the adapter and the
 * side bar agree on row positions. The search header and the top-bar button open the two search
 * screens.
 */
package com.cydetia.view.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.app.ui.ContactOnlineSearchActivity;
import com.cydetia.view.contact.util.ContactCacheUtil;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.LetterUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.AtoZSlidingView;
import com.cydetia.view.other.widget.MListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录。
 */
public class ContactFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Backing list shared by reference with contactAdapter. Loads must clear and refill it rather
	 * than replace it, or the adapter would keep showing the old list.
	 */
	private List<MContactPerson> mCardList;
	private MListView contact_lv;
	/**
	 * First visible row saved before opening the local search, restored in onActivityResult.
	 */
	private int curSelection;
	private AtoZSlidingView contact_atoz;
	private MListAdapter contactAdapter;
	private RelativeLayout searchRL;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private String[] sections;// 存放存在的汉语拼音首字母

	/**
	 * Called before the view exists; the indexer must be ready before initAtoz or a letter touch
	 * uses it.
	 */
	@Override
	protected void initData(Bundle aBundle) {
		alphaIndexer = new HashMap<String, Integer>();
	}

	@Override
	protected void findView() {

		setTitle(R.string.menu_contact);
		setLeftImage(R.drawable.button_back);

		contact_lv = (MListView) findViewById(R.id.contact_lv);
		// Load-more is disabled; the list is only ever refreshed as a whole.
		contact_lv.setPullLoadEnable(false);
		contact_lv.setRefreshTimeVisiable(false);
		contact_atoz = (AtoZSlidingView) findViewById(R.id.contact_atoz);
		contact_atoz.setOnTouchingLetterChangedListener(new LetterListViewListener());
		initHeader();
	}

	public void initHeader() {

		View contactHeaderView = View.inflate(mContext, R.layout.header_contact, null);
		searchRL = (RelativeLayout) contactHeaderView.findViewById(R.id.searchRL);
		// Inflated header that holds the search row. Together with the list view's own pull header
		// it puts the first contact at list position 2.
		contactHeaderView.setOnClickListener(this);

		contact_lv.addHeaderView(contactHeaderView);
	}

	@Override
	protected void setListener() {

		contact_lv.setOnItemClickListener(this);

		contact_lv.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				// The pull refresh always goes to the network through getAllUsers, unlike the
				// first load in processLogic. No errorHandler is passed here.
				MLogger.onEvent(mContext, "PullDown", "Contact");

				String communityId = DJCacheUtil.readCommunityID();
				ServiceFactory.getCommunityService(mContext).getAllUsers(communityId, null,
						new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>() {

							@Override
							public void onSuccess(List<MContactPerson> result) {
								if (result != null) {
									// Contents are replaced in place because contactAdapter holds
									// this same list object.
									mCardList.clear();
									mCardList.addAll(result);
									setTitle(mContext.getResources().getString(R.string.title_contact_all2, "" + mCardList.size()));
									// initAtoz must run before notifyDataSetChanged because it
									// reorders mCardList, which the adapter draws from.
									initAtoz(mCardList);
									contactAdapter.notifyDataSetChanged();
								}
								super.onSuccess(result);
							}

							@Override
							public void onHandleFinal() {
								// Ends the pull animation whether the load succeeded or failed.
								onLoad();
								super.onHandleFinal();
							}

							@Override
							public void onProgressUpdate(String... progress) {
								super.onProgressUpdate(progress);
							}
						});
			}

			@Override
			public void onLoadMore() {
			}
		});

		searchRL.setOnClickListener(this);
	}

	private void onLoad() {
		contact_lv.stopRefresh();
		contact_lv.stopLoadMore();
	}

	@Override
	public void onClickEvent(View v) {

		switch (v.getId()) {

		// This button exists only when initTitle installed it, that is when the community's
		// contact set type is 3.
		case R.id.topbar_right:
			Intent intent_search = new Intent(mContext, ContactOnlineSearchActivity.class);
			startActivity(intent_search);

			break;
		case R.id.searchRL:
			// Saves the scroll position, then jumps to position 2, the first contact row just
			// below the headers, before the search screen opens. The request code 0x1001 is
			// matched in onActivityResult to restore the position.
			curSelection = contact_lv.getFirstVisiblePosition();
			contact_lv.setSelection(2);
			Intent intent = new Intent(mContext, ContactSearchActivity.class);
			startActivityForResult(intent, 0x1001);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {

		// Sets up the optional top-bar button before any data arrives.
		initTitle();

		mCardList = new ArrayList<MContactPerson>();
		contactAdapter = new MListAdapter(mContext, mCardList);
		contact_lv.setAdapter(contactAdapter);
		// Shows the refresh indicator until onHandleFinal calls onLoad.
		contact_lv.startListViewRefresh();

		String communityId = DJCacheUtil.readCommunityID();
		// The first load prefers locally stored contacts and falls back to the network, and
		// reports errors through errorHandler.
		ServiceFactory.getCommunityService(mContext).getUserFromLocalElseNet(communityId, null,
				new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {

					@Override
					public void onSuccess(List<MContactPerson> result) {
						if (result != null) {
							mCardList.clear();
							mCardList.addAll(result);
							setTitle(mContext.getResources().getString(R.string.title_contact_all2, "" + mCardList.size()));
							initAtoz(mCardList);
							contactAdapter.notifyDataSetChanged();
						}
						super.onSuccess(result);
					}

					@Override
					public void onHandleFinal() {
						onLoad();
						super.onHandleFinal();
					}

					@Override
					public void onProgressUpdate(String... progress) {
						super.onProgressUpdate(progress);
					}
				});
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Restores the saved scroll position on any return from the search screen, whatever the
		// result code.
		if (requestCode == 0x1001) {
			contact_lv.setSelection(curSelection);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Takes mCardList itself, so the reordering below changes what the adapter shows. It rebuilds
	 * alphaIndexer as a map from bucket letter to list position, and sections as the side bar's
	 * letters. "*" always maps to 0, the top of the list.
	 */
	public void initAtoz(List<MContactPerson> sortList) {
		alphaIndexer.clear();
		alphaIndexer.put("*", 0);
		List<String> letters = new ArrayList<String>();
		// Sentinel longer than one character, so it never equals a bucket key and the first
		// contact always opens a section.
		String lastFirstChar = "_______";
		String currentFirstChar = "*";

		List<MContactPerson> unsortList = new ArrayList<MContactPerson>();
		letters.add("*");
		// 没有拼音或拼音不是字母开头的联系人移到列表末尾
		for (int i = 0; i < sortList.size(); i++) {
			String nameSpelling = sortList.get(i).getPy();
			// Contacts with no spelling, or one LetterUtil.isLetter rejects, are pulled out in
			// their current order. i-- makes the loop re-examine the element that shifted into
			// slot i. Example with spellings [zhang, "", li]: index 1 is removed, i goes back to 0
			// then on to 1, which now holds li. The result is zhang, li, "".
			if (StringUtil.isEmpty(nameSpelling)) {
				unsortList.add(sortList.get(i));
				sortList.remove(i);
				i--;
			} else if (StringUtil.isNotEmpty(nameSpelling)) {
				if (LetterUtil.isLetter(nameSpelling)) {

				} else {
					unsortList.add(sortList.get(i));
					sortList.remove(i);
					i--;
				}
			}
		}

		sortList.addAll(unsortList);

		// 头部占两个位置，所以索引位置加 2
		for (int i = 0; i < sortList.size(); i++) {
			String nameSpelling = sortList.get(i).getPy();
			if (StringUtil.isEmpty(nameSpelling)) {
				currentFirstChar = null;
			} else {
				// The bucket is the upper-cased first character; empty or non-letter first
				// characters fall into "#".
				currentFirstChar = nameSpelling.substring(0, 1).toUpperCase((Locale.getDefault()));
			}

			if (currentFirstChar == null) {
				currentFirstChar = "#";
			} else if (currentFirstChar != null && !LetterUtil.isLetter(currentFirstChar)) {
				currentFirstChar = "#";
			}

			if (!lastFirstChar.equals(currentFirstChar)) {
				// A new section is recorded at i + 2 to skip the two header rows. Continuing the
				// example gives Z→2, L→3, #→4 and letters *, Z, L, #.
				alphaIndexer.put(currentFirstChar, i + 2);
				letters.add(currentFirstChar);
			}
			lastFirstChar = currentFirstChar;
		}

		sections = ArrayUtil.listToArray(letters);

		contact_atoz.setB(sections);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are the header rows. getItemAtPosition resolves the rest through the
		// header-wrapped adapter, so no offset is applied here.
		if (position < 2) {
			return;
		}
		MContactPerson person = (MContactPerson) parent.getItemAtPosition(position);
		Intent intent = new Intent(mContext, PersonActivity.class);
		intent.putExtra("personID", person.getpID());
		intent.putExtra("pName", person.getpName());
		mActivity.startActivity(intent);
	}

	private class LetterListViewListener implements AtoZSlidingView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Only the first character of the touched string is used. Letters with no contacts are
			// ignored, so the list does not move.
			if (alphaIndexer.get(s.substring(0, 1)) != null) {
				int position = alphaIndexer.get(s.substring(0, 1));
				contact_lv.setSelection(position);
			}

		}

	}

	public void initTitle() {

		int type = 3;
		String comId = DJCacheUtil.readCommunityID();
		// The setting is read per community under "ContactSetType_" plus the community id and
		// defaults to 3. Only type 3 shows the right-hand text button, whose clicks reach
		// onClickEvent as topbar_right.
		type = DJCacheUtil.readInt(mContext, "ContactSetType_" + comId, 3);
		if (type == 3) {
			mActivity.setRightTV(mContext.getResources().getString(R.string.add_for_friend));
			mActivity.setRightClickListener(this);

		}
	}

	@Override
	public void onForceRefresh() {

		String communityId = DJCacheUtil.readCommunityID();
		// Forced refresh also bypasses local data through getAllUsers, with the same handling as
		// the other loads.
		ServiceFactory.getCommunityService(mContext).getAllUsers(communityId, null,
				new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {

					@Override
					public void onSuccess(List<MContactPerson> result) {
						if (result != null) {
							mCardList.clear();
							mCardList.addAll(result);
							setTitle(mContext.getResources().getString(R.string.title_contact_all2, "" + mCardList.size()));
							initAtoz(mCardList);
							contactAdapter.notifyDataSetChanged();
						}

						super.onSuccess(result);
					}

					@Override
					public void onHandleFinal() {
						onLoad();
						super.onHandleFinal();
					}

					@Override
					public void onProgressUpdate(String... progress) {
						super.onProgressUpdate(progress);
					}
				});
		super.onForceRefresh();
	}

	/**
	 * Adapter over the shared contact list. Positions here exclude the list view's headers.
	 */
	private class MListAdapter extends MBaseAdapter {
		private List<MContactPerson> list;

		public MListAdapter(Context context, List<MContactPerson> list) {
			super(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MContactPerson contactPerson = list.get(position);
			ViewHolder holder = null;
			// ViewHolder pattern: views are looked up once per inflated row and reused through the
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.adapter_contact_user, null);
				holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
				holder.adapter_user_msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
				holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
				holder.adapter_user_level = (ImageView) convertView.findViewById(R.id.adapter_user_level);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// For app code "024" a level icon is shown from the cached integral. It is hidden for
			// null or 0, and recycled rows get their visibility reset in both branches.
			if (Configuration.getAppCode(mContext, R.string.app_code).equals("024")) {

				Integer integral = ContactCacheUtil.loadIntegralByPersonID(contactPerson.getpID());

				if (integral == null || integral == 0) {
					holder.adapter_user_level.setVisibility(View.GONE);
				} else {
					holder.adapter_user_level.setVisibility(View.VISIBLE);
					holder.adapter_user_level.setBackgroundResource(Utils.getCrownDrawble(integral));
				}

			}

			// The default avatar is set on every bind, chosen by app code and company key. A row
			// with no person id therefore never keeps a recycled row's image.
			if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
				holder.adapter_user_icon.setImageResource(R.drawable.user_head_def_xlt);
			} else {

				if (ContactFragment.this.getString(R.string.company_key).equals("6816471952741844684")) {
					holder.adapter_user_icon.setImageResource(R.drawable.user_head_def_jth);
				} else {
					holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
				}
			}

			String imgUrl = null;

			if (!com.cydetia.android.base.util.StringUtil.isEmpty(contactPerson.getpID())) {
				// When a person id exists, the avatar URL is built from it and loaded over the
				// default.
				imgUrl = UrlUtil.getPersonAvatarUrl(contactPerson.getpID(), "1");
				ImageLoader.displayImage(imgUrl, holder.adapter_user_icon);
			}

			// The section label uses the same bucketing as initAtoz and compares it with the
			// previous row's bucket. Row 0 keeps the sentinel, so it always shows a label.
			// Example: rows li, liu share "L", so only li shows it.
			String currentStr = "";
			String previewStr = "_______";
			currentStr = contactPerson.getPy();
			if (StringUtil.isEmpty(currentStr)) {
				currentStr = null;
			} else {
				currentStr = currentStr.substring(0, 1).toUpperCase((Locale.getDefault()));
			}

			if (currentStr == null) {
				currentStr = "#";
			} else if (currentStr != null && !LetterUtil.isLetter(currentStr)) {
				currentStr = "#";
			}

			if (position - 1 >= 0) {
				previewStr = list.get(position - 1).getPy();
				if (StringUtil.isEmpty(previewStr)) {
					previewStr = null;
				} else {
					previewStr = previewStr.substring(0, 1).toUpperCase((Locale.getDefault()));
				}

				if (previewStr == null) {
					previewStr = "#";
				} else if (previewStr != null && !LetterUtil.isLetter(previewStr)) {
					previewStr = "#";
				}

			}
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}

			if (!StringUtil.isEmpty(contactPerson.getpName())) {
				holder.adapter_user_name.setText("" + contactPerson.getpName() + "");
			} else {
				holder.adapter_user_name.setText("");
			}

			// The subtitle is the company, then two spaces, then the position. Either part may be
			// missing: company "HQ" with position "Sales" gives "HQ  Sales", and position only
			// gives "Sales".
			if (StringUtil.isEmpty(contactPerson.getPos()) && StringUtil.isEmpty(contactPerson.getCom())) {
				holder.adapter_user_msg.setText("");
			} else {
				StringBuilder sb = new StringBuilder();
				if (!StringUtil.isEmpty(contactPerson.getCom())) {
					sb.append(contactPerson.getCom());
				}
				if (!StringUtil.isEmpty(contactPerson.getPos())) {
					if (!StringUtil.isEmpty(contactPerson.getCom())) {
						sb.append("  " + contactPerson.getPos());
					} else {
						sb.append((contactPerson.getPos()));
					}

				}
				holder.adapter_user_msg.setText(sb.toString());

			}

			return convertView;
		}

		private class ViewHolder {
			TextView adapter_user_name;
			TextView adapter_user_msg;
			ImageView adapter_user_icon;
			ImageView adapter_user_level;
			TextView alpha;
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_contact;
	}

	@Override
	public String getPageID() {
		return "Contact";
	}
}
