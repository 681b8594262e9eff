/*
 * Shows a paged list of the people who read one feed item, fetched through FeedActionService
 * twenty rows at a time. loadLayout reads the feed passed under the "feed" extra and builds the
 * list and adapter. findView wires retry and load-more, and processLogic attaches the adapter and
 * asks for page 1. Each successful page is appended to mPersonList. When the server's total
 * differs from the read count the feed carried in, the title changes, a "feed" broadcast of type
 * "feed_read" goes out, and the cached feed is updated.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.PraisePersonListAdapter;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedReadActionActivity extends BaseTopActivity {

	private PraisePersonListAdapter personListAdapter;
	private List<MActionPerson> mPersonList;
	private FeedActionService feedActionService;
	private MFeed mFeed;
	private int readCount = 0;
	private String mCommunityID;
	private String mFeedID;
	private MUListView person_lv;
	private HintView hintView;
	private int page = 1;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_readaction_person_list);
		mCommunityID = DJCacheUtil.readCommunityID();
		feedActionService = ServiceFactory.getFeedActionService(mContext);
		// The caller must put an MFeed under "feed" whose getRead() is non-null, because the next
		// two lines dereference both.
		mFeed = (MFeed) getIntent().getSerializableExtra("feed");
		mFeedID = mFeed.getFeedID();
		readCount = mFeed.getRead().getCount();
		mPersonList = new ArrayList<MActionPerson>();
		personListAdapter = new PraisePersonListAdapter(mContext, mPersonList);
	}

	@Override
	protected void findView() {

		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(getResources().getString(R.string.btn_action_read) + " (" + readCount + ")");

		person_lv = (MUListView) findViewById(R.id.person_lv);

		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {

				// The hint view switches to state 3 while the retry request is in flight.
				hintView.setState(3);

				// A retry starts again from the first page, so rows already in mPersonList are
				// cleared first.
				page = 1;
				mPersonList.clear();
				personListAdapter.notifyDataSetChanged();
				loadPersonList(mFeedID, mCommunityID, page, 20);
			}

		});

		person_lv.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// page advances before the request is sent, so the callback's own page argument is
				// the page just asked for.
				page++;
				loadPersonList(mFeedID, mCommunityID, page, 20);
			}
		});
		
	}

	/**
	 * page is final so the anonymous callback compares against the page this request fetched, not
	 * against the field, which a later scroll may have moved on.
	 */
	private void loadPersonList(String feedID, String communityID, final int page, int pageSize) {

		feedActionService.getFeedReadPerson(feedID, communityID, page, pageSize,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MActionPerson>>(errorHandler) {

					@Override
					public void onSuccess(MPageObject<MActionPerson> object) {

						if (object != null && object.getContent() != null) {

							mPersonList.addAll(object.getContent());
							// For example, page 3 with getTotalPage() 3 turns pull-to-load off,
							// while page 2 of 3 keeps it on.
							if (page >= object.getTotalPage()) {
								person_lv.setPullLoadEnable(false);
							} else {
								person_lv.setPullLoadEnable(true);
							}

							resetNullNotification();
							personListAdapter.notifyDataSetChanged();
							Long totalNumber = object.getTotalNumber();
							// readCount is an int and totalNumber a Long, so the comparison
							// unboxes. readCount is not updated here, so every page whose total
							// differs from the starting count repeats the title change, the
							// broadcast and the cache write.
							if (readCount != totalNumber) {
								topbarView.setTitle(getResources().getString(R.string.btn_action_read) + "(" + totalNumber + ")");
								Intent intent = new Intent();
								intent.setAction("feed");
								// Limiting the broadcast to this package still reaches
								// FeedSearchActivity's receiver, which treats a type list without
								// "feed_delete" as a refresh of the matching feed.
								intent.setPackage(mContext.getPackageName());
								List<String> types = new ArrayList<String>();
								types.add("feed_read");
								intent.putExtra("type", (Serializable) types);
								// The count is written into mFeed before the feed is put in the
								// intent, so receivers and updateFeed both see the new total.
								mFeed.getRead().setCount(totalNumber.intValue());
								intent.putExtra("feed", mFeed);
								mContext.sendBroadcast(intent);
								// 修改服务本地数据
								ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mFeed);
							}

						} else {
							// A null page or null content ends paging, and the hint view is left
							// as it was.
							person_lv.setPullLoadEnable(false);
						}
						super.onSuccess(object);
					}

					@Override
					public void onError(AppException e) {

						// On failure the list is hidden and the hint view shows state 2; its
						// reload listener restarts from page 1.
						person_lv.setVisibility(View.INVISIBLE);
						hintView.setVisibility(View.VISIBLE);
						hintView.setState(2);

						super.onError(e);
					}

				});
	}

	/**
	 * The hint view shows state 1 when nothing has been loaded; otherwise the list is shown and
	 * the hint removed from layout.
	 */
	private void resetNullNotification() {
		if (mPersonList.size() == 0) {
			person_lv.setVisibility(View.INVISIBLE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(1);
		} else {
			person_lv.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Pull-to-load stays off until the first page reports that more pages exist.
		person_lv.setPullLoadEnable(false);
		person_lv.setAdapter(personListAdapter);
		loadPersonList(mFeedID, mCommunityID, page, 20);
	}

	@Override
	public String getPageID() {
		return "ReadPersonList";
	}

}
