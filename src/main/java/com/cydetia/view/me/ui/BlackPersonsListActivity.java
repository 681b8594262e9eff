/*
 * Shows the current community's blacklist as a paged list. loadLayout creates the empty person
 * list and an adapter over it, findView wires the reload, load-more and adapter change callbacks,
 * and processLogic attaches the adapter and requests the first page. Each successful page is
 * appended to the shared list, and resetNullNotification then shows either the list or a HintView
 * in its empty state. A failed request hides the list and shows the hint in its error state.
 */
package com.cydetia.view.me.ui;

import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.adapter.BlackPersonListAdapter;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class BlackPersonsListActivity extends BaseTopActivity {
	
	private MUListView black_person_lv;
	private HintView hint_view;
	
	/**
	 * The same list object the adapter was built with, so appending to it and notifying the
	 * adapter updates the rows.
	 */
	private List<MContactPerson> mPersonList;
	private BlackPersonListAdapter personListAdapter;
	/**
	 * One-based page counter shared by the first load, reload (which resets it to 1) and load-more
	 * (which increments it before requesting).
	 */
	private int page = 1;
	private int pageSize = 20;
	private String mCommunityID;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_black_persons_list);
		
		mCommunityID = DJCacheUtil.readCommunityID();
		
		topbarView.setTitle(getResources().getString(R.string.settings_black_list));
		topbarView.setLeftImage(R.drawable.button_back);
		
		mPersonList = new ArrayList<MContactPerson>();
		personListAdapter = new BlackPersonListAdapter(mContext, mPersonList);
	}

	@Override
	protected void findView() {
		black_person_lv = (MUListView) findViewById(R.id.black_person_lv);
		hint_view = (HintView) findViewById(R.id.hint_view);
		
		hint_view.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				// The hint switches to state 3 before the first page is requested again.
				hint_view.setState(3);
				
				page = 1;
				loadBlackPersonList(page, pageSize, mCommunityID);
			}
		});
		
		black_person_lv.setXListViewListener(new MUListView.IXListViewListener() {
			
			@Override
			public void onLoadMore() {
				page++;
				loadBlackPersonList(page, pageSize, mCommunityID);
			}

		});
		
		// Makes the list/hint switch also follow data changes the adapter reports, not only those
		// from loading.
		personListAdapter.setDataChanged(new MBaseAdapter.IDataChanged() {
			@Override
			public void onDataChanged() {
				resetNullNotification();
			}
		});
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		
	}

	@Override
	public void onClickEvent(View v) {
		if (v.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	protected void processLogic() {
		// Load-more is turned off on the list before the first page is requested.
		black_person_lv.setPullLoadEnable(false);
		black_person_lv.setAdapter(personListAdapter);
		
		loadBlackPersonList(page, pageSize, mCommunityID);
	}

	@Override
	public String getPageID() {
		
		return "addfriend";
	}

	/******************** Data **********************/
	
	private void loadBlackPersonList(int pageNum, int pageSize, String communityID) {
		ServiceFactory.getPersonService(mContext).listBlack(pageNum, pageSize, communityID, 
				new DataCallbackHandler<Void, Void, MPageObject<MContactPerson>>() {

					@Override
					public void onSuccess(MPageObject<MContactPerson> content) {
						super.onSuccess(content);

						// A null page or null content adds nothing, but the empty check still
						// runs. For example, an empty first page leaves the size at 0, so the hint
						// shows state 1.
						if (content != null && content.getContent() != null) {
							mPersonList.addAll(content.getContent());
							personListAdapter.notifyDataSetChanged();
						}
						
						resetNullNotification();
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
						// An error hides the list even when earlier pages already loaded rows.
						black_person_lv.setVisibility(View.INVISIBLE);
						hint_view.setVisibility(View.VISIBLE);
						hint_view.setState(2);
					}
		});
	}
	
	/**
	 * Size 0 shows the hint in state 1 over an invisible list. Any other size shows the list and
	 * removes the hint with GONE.
	 */
	private void resetNullNotification() {
		if (mPersonList.size() == 0) {
			black_person_lv.setVisibility(View.INVISIBLE);
			hint_view.setVisibility(View.VISIBLE);
			hint_view.setState(1);
		} else {
			black_person_lv.setVisibility(View.VISIBLE);
			hint_view.setVisibility(View.GONE);
		}
	}
	
}
