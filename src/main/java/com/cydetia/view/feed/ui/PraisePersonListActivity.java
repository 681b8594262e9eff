/*
 * Shows who praised a feed. It starts from the "personList" extra and pages through more from
 * FeedService, 20 per request. page holds the last page asked for: load-more raises it before the
 * request, and an error lowers it again so that the same page is retried. HintView covers the
 * empty and network-error cases, and a reload from it clears the list and starts again at page 1.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.feed.adapter.PraisePersonListAdapter;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class PraisePersonListActivity extends BaseTopActivity {

	private String mFeedID;
	private String mCommunityID;
	private HintView hintView;
	private MUListView person_lv;
	private List<MActionPerson> mPersonList;
	private PraisePersonListAdapter personListAdapter; // 人列表的适配器
	private int praiseCount;
	private FeedService feedService;
	/**
	 * Starts at 1, so the intent's list counts as the first page and the first load-more requests
	 * page 2.
	 */
	private int page = 1;

	public PraisePersonListActivity() {

	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_praise_person_list);
		feedService = ServiceFactory.getFeedService(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();
		Intent intent = getIntent();
		mFeedID = intent.getStringExtra("feedID");
		mPersonList = (List<MActionPerson>) intent
				.getSerializableExtra("personList");
		// With the default of 0, processLogic leaves the title without a count.
		praiseCount = intent.getIntExtra("praiseCount", 0);
		if (mPersonList == null) {
			mPersonList = new ArrayList<MActionPerson>();
		}
		personListAdapter = new PraisePersonListAdapter(mContext, mPersonList);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.btn_praise);
		person_lv = (MUListView) findViewById(R.id.person_lv);
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				hintView.setState(3);
				// Restarting at page 1 clears mPersonList first, so the reloaded pages are not
				// appended to people already shown.
				mPersonList.clear();
				personListAdapter.notifyDataSetChanged();
				page = 1;
				loadPraisePerson(page);
			}
		});
		person_lv.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				page = page + 1;
				loadPraisePerson(page);
			}
		});
	}

	/**
	 * The parameter shadows the field. It is sent as a string, with a page size of "20".
	 */
	private void loadPraisePerson(int page) {
		feedService
				.getPraisePerson(
						mFeedID,
						mCommunityID,
						page + "",
						"20",
						new DataCallbackHandler<Void, Void, MPageObject<MActionPerson>>(
								errorHandler) {
					public void onSuccess(MPageObject<MActionPerson> pageObj) {
						super.onSuccess(pageObj);
						person_lv.stopLoadMore();
						if (pageObj != null) {
							// Null content shows the empty or list state and returns without
							// disabling load-more.
							if (pageObj.getContent() == null) {
								resetNullNotification();
								return;
							}
							List<MActionPerson> list = pageObj.getContent();
							mPersonList.addAll(list);
							personListAdapter.notifyDataSetChanged();
							// Compares the field, not the parameter. For example, page 3 of
							// totalPage 3 turns load-more off.
							if (PraisePersonListActivity.this.page >= pageObj
									.getTotalPage()) {
								person_lv.setPullLoadEnable(false);
							}
						} else {
							person_lv.setPullLoadEnable(false);
						}
						resetNullNotification();
					};

					public void onError(AppException e) {
						super.onError(e);
						// Undoing the increment makes the next load-more request the same page
						// again.
						PraisePersonListActivity.this.page--;
						person_lv.stopLoadMore();
						resetWebError();
					};

				});
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		int id = view.getId();
		if (id == R.id.topbar_left) {
			// 点击头部栏左侧按钮时触发事件
			finish();
		}
	}

	@Override
	protected void processLogic() {
		if (praiseCount > 0) {
			topbarView.setTitle(getResources()
					.getString(R.string.btn_praise)
					+ " (" + praiseCount + ")");
		}

		person_lv.setAdapter(personListAdapter);
		// Fewer than 20 people means no further page is expected. For example, 15 disables
		// load-more, while 20 enables it.
		if (mPersonList.size() < 20) {
			person_lv.setPullLoadEnable(false);
		} else {
			person_lv.setPullLoadEnable(true);
		}
		resetNullNotification();
		// With no people and no network, the error state replaces the empty hint that
		// resetNullNotification just set.
		if (mPersonList.size() == 0 && !NetUtil.checkNet(mContext)) {
			resetWebError();
		}
	}

	private void resetWebError() {
		person_lv.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(2);
	}

	/**
	 * The list is always made visible again, and the hint appears only when mPersonList is empty.
	 */
	private void resetNullNotification() {
		person_lv.setVisibility(View.VISIBLE);
		if (mPersonList.size() == 0) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(1);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	public String getPageID() {
		return "PraisePersonList";
	}
}
