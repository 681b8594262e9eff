/*
 * Shows the people in a feed's visible range as a list, with the count in the title. The people
 * come from the "personList" extra. When the range may be edited, the add button opens
 * AtOptionActivity for a result, and a pull-down fetches the range again from FeedRangeService.
 * Both paths rebuild mPersonList from the returned MFeedRange and notify the one adapter. A
 * successful pull-down also saves the feed through FeedService and broadcasts a "feedrange"
 * intent. findView, setListener and processLogic rely on loadLayout having made mPersonList
 * non-null.
 */
package com.cydetia.view.feed.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.contact.adapter.PersonListAdapter;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonListActivity extends BaseTopActivity {
	private MFeed mfeed;
	private String mCommunityID;
	private String mAccessToken;
	private MListView person_lv;
	private LinearLayout bottom_bar;
	private TrackBackGroundButton button_add;
	/**
	 * Id/name pairs shared with the adapter built in processLogic. The list is cleared and
	 * refilled in place, never replaced, so the adapter keeps showing the current contents.
	 */
	private List<KeyValue<String, String>> mPersonList;
	private PersonListAdapter personListAdapter; // 人列表的适配器

	public static final int REQUEST_ADDPERSON = 9;
	/**
	 * Sent as the "type" extra in addPerson.
	 */
	public static String REQUEST_TYPE = "personList";
	public static final int RESULT_ADDPERSON_OK = 9;
	/**
	 * Read from the intent. Together with the range's own canEdit flag, it decides whether the add
	 * bar and pull-down are enabled.
	 */
	private boolean canEditRange;
	private FeedRangeService feedRangeService;// 服务

	public PersonListActivity() {

	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_person_list);
		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
		// Can be null when the extra is absent. addPerson and refreshRange dereference it, but
		// they are reached only through listeners that setListener attaches after a null check.
		mfeed = (MFeed) getIntent().getSerializableExtra("mfeed");
		canEditRange = getIntent().getBooleanExtra("canEditRange", false);
		// A missing extra yields null. It is replaced by an empty list so that the title shows
		// "(0)" rather than failing on size().
		mPersonList = (List<KeyValue<String, String>>) getIntent()
				.getSerializableExtra("personList");
		if (mPersonList == null) {
			mPersonList = new ArrayList<KeyValue<String, String>>();
		}

		feedRangeService = ServiceFactory.getFeedRangeService(mContext);
	}

	@Override
	protected void findView() {
		// For example, three people give the person_list_person string followed by " (3)".
		topbarView.setTitle(getResources().getString(
				R.string.person_list_person)
				+ " (" + mPersonList.size() + ")");
		topbarView.setLeftImage(R.drawable.button_back);
		bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
		button_add = (TrackBackGroundButton) findViewById(R.id.button_add);
		person_lv = (MListView) findViewById(R.id.person_lv);
		// Load-more is turned off because the whole list is already held in memory.
		person_lv.setPullLoadEnable(false);
		// The add bar shows only with a feed whose range can be edited or that the caller lets
		// edit; setListener attaches its listeners under the same condition.
		// Pull-to-refresh is turned off only on the hidden-bar path.
		if (mfeed != null && (mfeed.getRange().getCanEdit() || canEditRange)) {
			bottom_bar.setVisibility(View.VISIBLE);
		} else {
			bottom_bar.setVisibility(View.GONE);
			person_lv.setPullRefreshEnable(false);
		}
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		// Listeners are attached under the same condition that shows the add bar.
		if (mfeed != null && (mfeed.getRange().getCanEdit() || canEditRange)) {
			button_add.setOnClickListener(this);
			person_lv
					.setXListViewListener(new MListView.IXListViewListener() {
						@Override
						public void onRefresh() {
							MLogger.onEvent(mContext, "PullDown",
									"AllFeedList");
							refreshRange();
						}

						public void onLoadMore() {
						}
					});
		}
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		customViews.add(new CustomView(button_add, 0,
				ThemeEngine.getInstance().getColor("titleColor",
						R.color.topbar_blue)));
	}

	@Override
	public void onClickEvent(View view) {
		int id = view.getId();
		if (id == R.id.topbar_left) {
			// 点击头部栏左侧按钮时触发事件
			finish();
		} else if (id == R.id.button_add) {
			// The tip is shown once per person, keyed by the person ID joined with
			// "IsShowRangeTip". On the first click no value is cached, so "true" is stored and the
			// prompt's OK button goes on to addPerson. Later clicks go straight to addPerson.
			if (CacheAppData.read(
					mContext,
					StringUtil.makeupStringWithUnderline(
							DJCacheUtil.readPersonID(), "IsShowRangeTip")) == null) {
				CacheAppData.keep(
						mContext,
						StringUtil.makeupStringWithUnderline(
								DJCacheUtil.readPersonID(), "IsShowRangeTip"),
						"true");
				showConfirmPrompt(
						getResources().getString(R.string.prompt_person_list),
						getResources().getString(R.string.person_list_okay),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								addPerson();
							}
						}, "", null);
			} else {
				addPerson();
			}
		}
	}

	private void addPerson() {
		Intent intent = new Intent(mContext, AtOptionActivity.class);
		intent.putExtra("title",
				getResources().getString(R.string.btn_add_person));
		intent.putExtra("type", REQUEST_TYPE);
		intent.putExtra("feedID", mfeed.getFeedID());
		intent.putExtra("mfeed", mfeed);
		// The cast holds because mPersonList is either the serializable extra or a new ArrayList.
		intent.putExtra("personList", (Serializable) mPersonList);
		// The outcome is handled in onActivityResult under REQUEST_ADDPERSON.
		startActivityForResult(intent, REQUEST_ADDPERSON);
	}

	@Override
	protected void processLogic() {
		person_lv.setPullLoadEnable(false);
		person_lv.setRefreshTimeVisiable(false);
		// The adapter is given the same list object that refreshRange and onActivityResult later
		// refill.
		personListAdapter = new PersonListAdapter(mContext, mAccessToken,
				mCommunityID, mPersonList);
		person_lv.setAdapter(personListAdapter);
	}

	// 重新获取可见范围，更新列表、本地feed并广播范围变化
	private void refreshRange() {
		// A null result, or a range with no persons, leaves the list, title and stored feed
		// untouched. stopRefresh runs on both success and error, so the pull header never stays
		// open.
		feedRangeService.getFeedRange(mfeed.getFeedID(),
				DJCacheUtil.readCommunityID(),
				new DefaultDataCallbackHandler<Void, Void, MFeedRange>(
						errorHandler) {
					public void onSuccess(MFeedRange objects) {
						if (objects != null) {
							List<MActionPerson> range = objects.getPersons();
							if (range != null && range.size() != 0) {
								mPersonList.clear();
								for (MActionPerson p : range) {
									KeyValue<String, String> person = new KeyValue<String, String>();
									person.key = p.getPersonID();
									person.value = p.getPersonName();
									mPersonList.add(person);
								}
								topbarView.setTitle(getResources().getString(
										R.string.person_list_person)
										+ " ("
										+ mPersonList.size() + ")");
								personListAdapter.notifyDataSetChanged();
								// The range is set on mfeed before updateFeed, so the saved copy
								// and the broadcast carry the same new range. setPackage limits
								// delivery of the broadcast to this app.
								mfeed.setRange(objects);
								// 更新本地feed
								FeedService feedService = ServiceFactory
										.getFeedService(mContext);
								feedService.updateFeed(mCommunityID, mfeed);
								Intent intent = new Intent();
								intent.setAction("feedrange");
								intent.putExtra("feedID", mfeed.getFeedID());
								intent.putExtra("range", objects);
								intent.setPackage(mContext.getPackageName());
								mContext.sendBroadcast(intent);
							}
						}
						person_lv.stopRefresh();
						super.onSuccess(objects);
					}

					public void onError(AppException e) {
						person_lv.stopRefresh();
						super.onError(e);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code and a non-empty "result" range decide the update. For example,
		// returning with no data leaves the list as it was.
		if (requestCode == REQUEST_ADDPERSON) {
			MFeedRange feedRange = null;
			if (data != null) {
				feedRange = (MFeedRange) data
						.getSerializableExtra("result");
			}
			if (feedRange != null) {
				List<MActionPerson> range = feedRange.getPersons();
				// Unlike refreshRange, this path neither saves the feed nor broadcasts a change.
				if (range != null && range.size() != 0) {
					mPersonList.clear();
					for (MActionPerson p : range) {
						KeyValue<String, String> person = new KeyValue<String, String>();
						person.key = p.getPersonID();
						person.value = p.getPersonName();
						mPersonList.add(person);
					}
					topbarView.setTitle(getResources().getString(
							R.string.person_list_person)
							+ " ("
							+ mPersonList.size() + ")");
					personListAdapter.notifyDataSetChanged();

				}
			}
		}
	}

	@Override
	public String getPageID() {
		return "ChoosePersonList";
	}
}
