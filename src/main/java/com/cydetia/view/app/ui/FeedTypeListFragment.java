/*
 * Shows the feed type entries of one preset menu, fetched from the feed service for the current
 * community as a page of 20. The menu comes from the fragment arguments, and its topic preset
 * supplies tID and tagName, which every load passes along. The first show, pull-to-refresh and the
 * hint view's reload all fetch page 1 and replace the list. Results, errors and empty lists switch
 * the display between the list and the hint view. Tapping an entry opens the menu's code with that
 * entry's typeID, and the write button starts a new post for the topic preset.
 */
package com.cydetia.view.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.topic.MRichTextMenuType;
import com.cydetia.view.app.adapter.FeedTypeListAdapter;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.other.widget.RecCircleView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class FeedTypeListFragment extends BaseFragment {
	private MListView			feed_list_lv;
	private HintView			hintView;
	private RecCircleView		writeFeed;
	private PresetMenu			presetMenu;
	private FeedTypeListAdapter	adapter;
	private List<MRichTextMenuType> feedList;
	private String				tID    = null;
	private String				tagName = null;

	@Override
	protected int getContentView() {
		return R.layout.fragment_feed_type_list;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Arguments are read only while presetMenu is unset, so a re-run keeps the menu already
		// held.
		if (this.presetMenu == null) {
			presetMenu = (PresetMenu) getArguments().getSerializable("presetMenu");
			//为了预设菜单调用所传参数--tagName
			tagName = mActivity.getIntent().getStringExtra("tagName");
		}
		// When the menu has a topic preset, its name overrides the intent's tagName and its tID is
		// used. Otherwise tID stays null.
		if(presetMenu!=null && presetMenu.getTopicPreset()!=null){
			tagName = this.presetMenu.getmName();
			tID = this.presetMenu.getTopicPreset().gettID();
		}
		// A new empty list is made each time initData runs, and processLogic loads data only while
		// the list is empty.
		feedList = new ArrayList<MRichTextMenuType>();
	}

	@Override
	protected void findView() {
		feed_list_lv = (MListView) findViewById(R.id.feed_list_lv);
		feed_list_lv.setPullLoadEnable(true);
		hintView = (HintView) findViewById(R.id.hv_feedList);
		writeFeed = (RecCircleView) findViewById(R.id.writeFeed);

		RelativeLayout rl_write_feed = (RelativeLayout) findViewById(R.id.rl_write_feed);
		// The write button area appears only for menus with a topic preset, which writeNewFeed
		// requires. INVISIBLE keeps the area's space in the layout.
		if (this.presetMenu != null && this.presetMenu.getTopicPreset() != null) {
			rl_write_feed.setVisibility(View.VISIBLE);
		} else {
			rl_write_feed.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void setListener() {
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				// Puts the hint view in state 3 before reloading page 1 with the replace action 1.
				hintView.setState(3);
				loadLvFeedData(1, 20, tID, tagName, 1);
			}
		});
		feed_list_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadLvFeedData(1, 20, tID, tagName, 1);
			}

			// Loading more does nothing; the shown callers of loadLvFeedData only ever fetch page
			// 1.
			@Override
			public void onLoadMore() {
			}
		});
		feed_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position 0 is the list header, items start at 1
				if (presetMenu != null && feedList != null && position >= 1 && feedList.size() >= position) {

					// The size check keeps position-1 in range. With 3 entries, position 3 maps to
					// index 2 and position 4 is ignored.
					Intent intent = new Intent();
					// setOpenClassify(0) changes the shared presetMenu itself before it is put
					// into the intent.
					presetMenu.setOpenClassify(0);
					intent.putExtra("presetMenu", presetMenu);
					intent.putExtra("from", "portal");
					intent.putExtra("typeID", feedList.get(position-1).getTypeID());
					IntentUtil.openIntent(mContext,
							intent,
							presetMenu.getCode());
				}
			}
		});
		writeFeed.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.writeFeed:
			writeNewFeed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		adapter = new FeedTypeListAdapter(mContext, feedList);
		feed_list_lv.setAdapter(adapter);
		// The first page is fetched only when the list is empty. startListViewRefresh shows the
		// refresh state, which onLoad stops when the request ends.
		if (feedList.size() == 0) {
			feed_list_lv.setPullLoadEnable(false);
			feed_list_lv.startListViewRefresh();
			loadLvFeedData(1, 20, tID, tagName, 1);
		}
	}	

	private void loadLvFeedData(int page, int size, String tID, String tagName, final int action) {
		//大家论坛 社区类型查询
		ServiceFactory.getFeedService(mContext).findFeedTypeList(
				DJCacheUtil.readCommunityID(),
				page, size,
				tID,tagName,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MRichTextMenuType>>() {
					@Override
					public void onSuccess(MPageObject<MRichTextMenuType> resultData) {
						super.onSuccess(resultData);
						if (resultData != null) {
							// Actions 1 and 2 replace the list, 3 appends to it, and any other
							// value leaves it unchanged. The shown callers always pass 1.
							switch (action) {
							case 1:
							case 2:
								feedList.clear();
								feedList.addAll(resultData.getContent());
								adapter.notifyDataSetChanged();
								break;
							case 3:
								feedList.addAll(resultData.getContent());
								adapter.notifyDataSetChanged();
								break;
							}
						}
						// This runs even for a null result, so the hint view reflects whatever the
						// list holds.
						resetNullNotification();
					}
					@Override
					public void onError(AppException appException) {
						super.onError(appException);
						resetWebError();
					}
					@Override
					public void onHandleFinal() {
						// Stops both the refresh and the load-more indicators in the final
						// callback.
						onLoad();
					}
				});
	}

	private void resetWebError() {
		// On error the list is hidden but keeps its space, and the hint view shows state 2, from
		// which reloadData can retry.
		feed_list_lv.setVisibility(View.INVISIBLE);

		hintView.setVisibility(View.VISIBLE);
		hintView.setState(2);
	}

	private void resetNullNotification() {
		// The list is made visible again after a possible error. State 1 is shown only when
		// nothing loaded.
		feed_list_lv.setVisibility(View.VISIBLE);
		if (feedList.size() == 0) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(1);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	private void onLoad() {
		feed_list_lv.stopRefresh();
		feed_list_lv.stopLoadMore();
	}

	private void writeNewFeed() {
		// Visitors who need access get nothing. Otherwise the preset is converted to the local
		// TopicPreset, opened, and logged as a "Create" event.
		if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
			if (this.presetMenu != null && this.presetMenu.getTopicPreset() != null) {
				TopicPreset topicPreset = ObjUtil
						.convertMTopicPresetToLocal(this.presetMenu.getTopicPreset());
				IntentUtil.openNewIntent(mContext, topicPreset);
				MLogger.onEvent(mContext, "Create", "TopicPreset");
			}
		}
	}

	@Override
	protected void refreshTheme() {
		// 调用父方法
		super.refreshTheme();
		// The write button is repainted with the theme's "titleColor", falling back to
		// topbar_blue.
		writeFeed.setCirclePaintColor(ThemeEngine.getInstance().getColor("titleColor",
				R.color.topbar_blue));
	}

	@Override
	public String getPageID() {
		return null;
	}
}
