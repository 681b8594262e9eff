/*
 * Shows the user's groups in the current community as a pull-to-refresh list with a search header,
 * loaded from GroupService 20 at a time into mGroupList, which AllGroupAdapter shares. Refresh
 * (type 2) replaces the list and load-more (type 3) appends, with the response's total page count
 * deciding whether load-more stays on. Returning from group search or from a group page with the
 * value 0x1002 restores the saved scroll position and reloads from page 1.
 */
package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.component.onActivityForResult.OnActivityForResultUtils;
import com.cydetia.mobile.android.framework.component.onActivityForResult.SimpleOnActivityForResultCallback;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.app.ui.GroupOnlineSearchActivity;
import com.cydetia.view.contact.adapter.AllGroupAdapter;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.widget.MListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class AllGroupFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private MListView group_lv;
	private List<MGroupMini> mGroupList;
	private RelativeLayout searchRL;
	private AllGroupAdapter groupAdapter;
	/**
	 * Total page count from the latest response.
	 */
	private int totlePage;
	private int curPage = 1;
	/**
	 * First visible position saved before the search screen opens.
	 */
	private int curSelection;
	private GroupService groupService;
	private String mCommunityID;

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The service and community ID are cached here for loadAllGroups, so they must be set
		// before the first load.
		groupService = ServiceFactory.getGroupService(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();
	}

	@Override
	protected void findView() {
		setLeftImage(R.drawable.button_back);
		group_lv = (MListView) findViewById(R.id.contact_lv);
		group_lv.setPullLoadEnable(false);
		group_lv.setRefreshTimeVisiable(false);
		initHeader();
	}

	public void initHeader() {
		View view = View.inflate(mContext, R.layout.header_all_group, null);
		searchRL = (RelativeLayout) view.findViewById(R.id.searchRL);
		view.setOnClickListener(this);
		group_lv.addHeaderView(view);
	}

	@Override
	protected void setListener() {
		group_lv.setOnItemClickListener(this);

		group_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				curPage = 1;
				MLogger.onEvent(mContext, "PullDown", "Contact");
				loadAllGroups(curPage, 20, 2);
			}

			@Override
			public void onLoadMore() {
				// curPage is raised before the request; onError lowers it again when a load-more
				// fails.
				loadAllGroups(++curPage, 20, 3);
			}
		});
		searchRL.setOnClickListener(this);
	}

	private void onLoad() {
		group_lv.stopRefresh();
		group_lv.stopLoadMore();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.searchRL:
			curSelection = group_lv.getFirstVisiblePosition();
			// Jumps to position 2 while search is open; curSelection keeps the real position.
			group_lv.setSelection(2);
			startActivityForResult(new Intent(mContext,
					GroupOnlineSearchActivity.class), 0x1001);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		mGroupList = new ArrayList<MGroupMini>();
		groupAdapter = new AllGroupAdapter(mContext, mGroupList);
		group_lv.setAdapter(groupAdapter);

		group_lv.startListViewRefresh();

		loadAllGroups(curPage, 20, 2);
	}

	
	/**
	 * Unlike the contacts list, a refresh past the last page clears the list. Example: a community
	 * with 0 total pages gives curPage 1 > 0, so the list is emptied and load-more is turned off.
	 */
	private void loadAllGroups(int page,int pageSize,final int type){
				
				groupService.getUserGroups(page, pageSize, mCommunityID, 
						new DataCallbackHandler<Void, Void, MPageObject<MGroup>>(errorHandler){
					
					@Override
					public void onSuccess(MPageObject<MGroup> t) {
						super.onSuccess(t);
					if (t!=null) {
						
						totlePage = t.getTotalPage();
						if(curPage > totlePage){
							if(type != 3){
								mGroupList.clear();
								groupAdapter.notifyDataSetChanged();
							}
		                    onLoad();
		                    group_lv.setPullLoadEnable(false);
		                    return;
		                }
		                if(curPage == totlePage){
		                	group_lv.setPullLoadEnable(false);
		                }else{
		                	group_lv.setPullLoadEnable(true);
		                }
						// Only load-more keeps the rows already loaded; any other type starts from
						// an empty list.
						if(type != 3){
							mGroupList.clear();
						}
						List<MGroup> listGroup = t.getContent();
						mGroupList.addAll(listGroup);
						groupAdapter.notifyDataSetChanged();
					
					}
					onLoad();
					}
					
					@Override
					public void onError(AppException e) {

						super.onError(e);
						// Rolls back the increment from onLoadMore so the next load-more asks for
						// the same page again.
						if(type == 3){
							curPage--;
						}
						onLoad();
					}
					
				});
		}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is reloaded only when search returns with result code 0x1002; any other result
		// leaves it as it is.
		if (requestCode == 0x1001 && resultCode == 0x1002) {
			group_lv.setSelection(curSelection);
			curPage = 1;
			group_lv.startListViewRefresh();
			loadAllGroups(curPage, 20, 2);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MGroupMini item = (MGroupMini) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.setClass(mContext, GroupActivity.class);
		intent.putExtra("groupID", item.getgID());
		intent.putExtra("from", 2);
		// Opens the group page with "from" set to 2 and request code 0x4118. The callback reloads
		// from page 1 when the value it receives is 0x1002.
		OnActivityForResultUtils.startActivityForResult(mActivity, 0x4118,
				intent, new SimpleOnActivityForResultCallback() {
					@Override
					public void success(Integer requestCode, Intent data) {
						if (requestCode == 0x1002) {
							group_lv.setSelection(curSelection);
							curPage = 1;
							group_lv.startListViewRefresh();
							loadAllGroups(curPage, 20, 2);
						}
					}
				});
	}

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected int getContentView() {
		// Uses the same layout as the contacts list, so the list is found by the ID contact_lv.
		return R.layout.fragment_all_contact;
	}
}
