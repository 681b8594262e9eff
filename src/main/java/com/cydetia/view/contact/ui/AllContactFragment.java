/*
 * Shows the current community's contacts in a pull-to-refresh list with a search header, fetched
 * from the community service 20 at a time. processLogic creates mCardList and an adapter that
 * shares it, then loadAllContacts fills the list: a refresh or first load (type 2) replaces it,
 * and load-more (type 3) appends. Each response's total page count decides whether load-more stays
 * enabled. Tapping the search header saves the scroll position and opens online search, and the
 * position is restored when that search returns. Tapping a contact opens their person page, and
 * onForceRefresh replaces the whole list with the result of getAllUsers.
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

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.app.ui.ContactOnlineSearchActivity;
import com.cydetia.view.contact.util.ContactCacheUtil;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.LetterUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.MListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AllContactFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private MListView contact_lv;
	private List<MContactPerson> mCardList;
	private RelativeLayout searchRL;
	/**
	 * Last page requested; it starts at 1, drops back to 1 on refresh and rises by one on
	 * load-more.
	 */
	private int curPage = 1;
	/**
	 * Total page count from the latest paged response; loadAllContacts compares curPage against
	 * it.
	 */
	private int contactPage;
	private MListAdapter contactAdapter;
	/**
	 * First visible list position, saved before the search screen opens and restored in
	 * onActivityResult.
	 */
	private int curSelection;

	@Override
	protected void findView() {
		setLeftImage(R.drawable.button_back);
		contact_lv = (MListView) findViewById(R.id.contact_lv);
		// Load-more stays off until a response shows that more pages exist.
		contact_lv.setPullLoadEnable(false);
		contact_lv.setRefreshTimeVisiable(false);
		initHeader();
	}

	public void initHeader() {
		View view = View.inflate(mContext, R.layout.header_contact, null);
		searchRL = (RelativeLayout) view.findViewById(R.id.searchRL);
		view.setOnClickListener(this);
		// The header is added as a list row, so list positions do not match indexes in mCardList;
		// onItemClick treats positions below 2 as non-contact rows.
		contact_lv.addHeaderView(view);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {
		contact_lv.setOnItemClickListener(this);

		contact_lv.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				curPage = 1;
				MLogger.onEvent(mContext, "PullDown", "Contact");
				// Type 2 makes the callback clear the list before adding page 1.
				loadAllContacts(curPage, 20, 2);

			}

			@Override
			public void onLoadMore() {
				// curPage is raised before the request so the callback compares the total against
				// the page just asked for; onError lowers it again if the request fails.
				loadAllContacts(++curPage, 20, 3);
			}
		});
		searchRL.setOnClickListener(this);
	}

	/**
	 * Stops both the refresh and the load-more indicators, so it is safe to call whichever one is
	 * running.
	 */
	private void onLoad() {
		contact_lv.stopRefresh();
		contact_lv.stopLoadMore();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_right:
			startActivity(new Intent(mContext, ContactOnlineSearchActivity.class));
			break;
		case R.id.searchRL:
			curSelection = contact_lv.getFirstVisiblePosition();
			// Jumps to position 2 before the search opens; curSelection keeps the real position so
			// it can be restored.
			contact_lv.setSelection(2);
			// The request code 0x1001 is the value onActivityResult checks to restore the scroll
			// position.
			startActivityForResult(new Intent(mContext, ContactOnlineSearchActivity.class), 0x1001);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		initTitle();
		mCardList = new ArrayList<MContactPerson>();
		contactAdapter = new MListAdapter(mContext, mCardList);
		contact_lv.setAdapter(contactAdapter);
		// Shows the refresh indicator for the first load, which onLoad hides when the response or
		// error arrives.
		contact_lv.startListViewRefresh();
		loadAllContacts(curPage, 20, 2);
	}

	/**
	 * page is the page this call asked for and type is 2 (replace) or 3 (append). Example: with 3
	 * total pages, a load-more for page 3 appends its items and turns load-more off, while curPage
	 * 4 adds nothing and only stops the indicators.
	 */
	@SuppressWarnings("unchecked")
	private void loadAllContacts(final int page, int pageSize, final int type) {
		ServiceFactory.getCommunityService(mContext).listAllContacts(page,
				pageSize, DJCacheUtil.readCommunityID(),
				new DataCallbackHandler<Void, Void, MPageObject<MContactPerson>>() {

					@Override
					public void onSuccess(MPageObject<MContactPerson> result) {
						super.onSuccess(result);
						if (result != null) {
							contactPage = result.getTotalPage();
							// A page past the end is dropped without touching the list.
							if (curPage > contactPage) {
								onLoad();
								contact_lv.setPullLoadEnable(false);
								return;
							}
							if (curPage == contactPage) {
								contact_lv.setPullLoadEnable(false);
							} else {
								contact_lv.setPullLoadEnable(true);
							}
							if (type != 3) {
								mCardList.clear();
							}
							// On refresh the cleared list is refilled here; on load-more the new
							// page is added after the rows already shown.
							mCardList.addAll(result.getContent());
							contactAdapter.notifyDataSetChanged();
						}
						onLoad();
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
						// The count is lowered only if no other call has changed curPage since
						// this request. Example: load-more sets curPage to 3 and fails, so it
						// returns to 2; if a refresh has already reset it to 1, it is left alone.
						if (type == 3 && curPage == page) {
							curPage--;
						}
						AllContactFragment.this.onLoad();
					}

				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0x1001) {
			// The saved position is restored for any result code from the search screen.
			contact_lv.setSelection(curSelection);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Contact taps do nothing at all when isVisitorNeedAccess returns true.
		if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
			if (position < 2) {
				return;
			}
			// getItemAtPosition goes through the list's wrapping adapter, which accounts for the
			// header rows, so position maps to the right contact.
			MContactPerson item = (MContactPerson) parent
					.getItemAtPosition(position);
			Intent intent = new Intent();
			intent.setClass(mContext, PersonActivity.class);
			intent.putExtra("personID", item.getpID());
			intent.putExtra("pName", item.getpName());
			mActivity.startActivity(intent);
		}
	}

	public void initTitle() {
		// Reads a setting for each community under the key "ContactSetType_" plus the community
		// ID, with 3 as the default; only the value 3 adds the right-hand add-friend text and its
		// click listener.
		int type = DJCacheUtil.readInt(mContext,
				"ContactSetType_" + DJCacheUtil.readCommunityID(), 3);
		if (type == 3) {
			mActivity.setRightTV(mContext.getResources().getString(
					R.string.add_for_friend));
			mActivity.setRightClickListener(this);
		}
	}

	/**
	 * Holds the same list instance as mCardList, so changes the fragment makes appear after
	 * notifyDataSetChanged.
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
			MContactPerson data = list.get(position);
			ViewHolder holder;
			// The layout is inflated and its child views looked up only for a new row; recycled
			// rows reuse the holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.adapter_all_contact_user, null);
				holder.adapter_user_name = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.adapter_user_icon = (ImageView) convertView
						.findViewById(R.id.user_icon);
				holder.adapter_user_level = (ImageView) convertView
						.findViewById(R.id.adapter_user_level);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			// The level image is updated only for one app code; for other codes this method leaves
			// its visibility unchanged.
			if (Configuration.getAppCode(mContext, R.string.app_code).equals(
					"024")) {
				Integer integral = ContactCacheUtil.loadIntegralByPersonID(data
						.getpID());
				// A null or zero integral hides the crown, and any other value picks the drawable
				// from Utils.getCrownDrawble.
				if (integral != null && integral != 0) {
					holder.adapter_user_level.setVisibility(View.VISIBLE);
					holder.adapter_user_level.setBackgroundResource(Utils
							.getCrownDrawble(integral));
				} else {
					holder.adapter_user_level.setVisibility(View.GONE);
				}
			}
			// A default avatar chosen by app code and company key is set first, so a recycled row
			// never shows the previous person's face; the remote avatar then loads over it when
			// pID is not empty.
			if (Configuration.getAppCode(mContext, R.string.app_code).equals(
					"026")) {
				holder.adapter_user_icon
						.setImageResource(R.drawable.user_head_def_xlt);
			} else {
				String companyID = getString(R.string.company_key);
				if (companyID.equals("6816471952741844684")) {
					holder.adapter_user_icon
							.setImageResource(R.drawable.user_head_def_jth);
				} else {
					holder.adapter_user_icon
							.setImageResource(R.drawable.user_head_def);
				}
			}
			if (!StringUtil.isEmpty(data.getpID())) {
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(
						data.getpID(), "1"), holder.adapter_user_icon);
			}

			String currentStr = null;
			String previousStr = null;
			// The section key is the first character of getPy(), upper-cased in the default
			// locale; an empty value, or one LetterUtil.isLetter rejects, becomes "#".
			String currentPY = list.get(position).getPy();
			if (!StringUtil.isEmpty(currentPY)) {
				currentStr = currentPY.substring(0, 1).toUpperCase(
						Locale.getDefault());
			}

			if (currentStr == null
					|| (currentStr != null && !LetterUtil
							.isLetter(currentStr))) {
				currentStr = "#";
			}
			if (position - 1 >= 0) {
				String previousPY = list.get(position - 1).getPy();
				if (!StringUtil.isEmpty(previousPY)) {
					previousStr = previousPY.substring(0, 1).toUpperCase(
							Locale.getDefault());
				}
				if (previousStr == null
						|| (previousStr != null && !LetterUtil
								.isLetter(previousStr))) {
					previousStr = "#";
				}
			} else {
				// The first row has no previous row, so it gets a multi-character sentinel that
				// can never equal a one-character key.
				previousStr = "_______";
			}
			// The key text is set only when this row starts a new section, that is, when its key
			// differs from the previous row's.
			if (!previousStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.GONE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(data.getpName())) {
				holder.adapter_user_name.setText(data.getpName());
			} else {
				// Clearing the name stops a recycled row from showing the previous contact's name.
				holder.adapter_user_name.setText("");
			}
			if (!StringUtil.isEmpty(data.getPos())
					|| !StringUtil.isEmpty(data.getDep())) {
				StringBuilder sb = new StringBuilder();
				if (!StringUtil.isEmpty(data.getDep())) {
					sb.append(data.getDep());
				}
				if (!StringUtil.isEmpty(data.getPos())) {
					sb.append("  " + data.getPos());
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView adapter_user_name;
			ImageView adapter_user_icon;
			TextView alpha;
			ImageView adapter_user_level;
		}

	}

	@Override
	public void onForceRefresh() {
		ServiceFactory.getCommunityService(mContext).getAllUsers(DJCacheUtil.readCommunityID(),
				null, new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler){

			@Override
			public void onSuccess(List<MContactPerson> t) {
				if (t != null) {
					mCardList.clear();
					mCardList.addAll(t);
					contactAdapter.notifyDataSetChanged();
				}
				super.onSuccess(t);
			}
			
			@Override
			public void onHandleFinal() {
				onLoad();
				super.onHandleFinal();
			}
			
			@Override
			public void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
			}
		});
		super.onForceRefresh();
	}

	@Override
	public String getPageID() {
		// No page ID is reported for this screen.
		return null;
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_all_contact;
	}
}
