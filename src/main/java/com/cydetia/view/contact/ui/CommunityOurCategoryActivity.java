/*
 * Shows a list of location grades passed in through the intent, two per row, using
 * CommunityOurCategoryAdapter. The adapter also gets the caller's "from" value and the selected
 * "locationID". When no locations are passed, the list is hidden and the hint view shows state 1.
 */
package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.view.View;

import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.view.contact.adapter.CommunityOurCategoryAdapter;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class CommunityOurCategoryActivity extends BaseTopActivity {

	private HintView hint_view;

	private MUListView category_lv;

	private List<CommunityCategoryView> list;

	private CommunityOurCategoryAdapter adapter;

	private List<MCommunityLocationGrade> locations;

	private String locationID;

	private int from;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_community_tag);
		super.setSwipeBackEnable(false);
		Intent intent = getIntent();
		// from is -1 when the caller did not set it.
		from = getIntent().getIntExtra("from", -1);
		// An unchecked cast of the serializable extra; if the extra is missing the result is null,
		// which processLogic handles.
		locations = (List<MCommunityLocationGrade>) intent.getSerializableExtra("locations");
		locationID = intent.getStringExtra("locationID");
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_community_category);
	}

	@Override
	protected void findView() {
		hint_view = (HintView) super.findViewById(R.id.hint_view);
		category_lv = (MUListView) findViewById(R.id.category_lv);
		category_lv.setPullLoadEnable(false);
	}

	@Override
	protected void processLogic() {
		// A missing list and an empty list both show the hint instead of the list.
		if(locations == null || locations.size() == 0){
			category_lv.setVisibility(View.GONE);
			hint_view.setVisibility(View.VISIBLE);
			hint_view.setState(1);
		}else{
			if(locations != null ){
				
				list = buildCategoryView(locations);
				adapter = new CommunityOurCategoryAdapter(mContext, from, list,locationID);
				category_lv.setAdapter(adapter);
			}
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
	protected void addCutomeViews() {
		super.addCutomeViews();
	}


	/**
	 * Pairs items into rows, using ceil(n/2) rows. Example: 5 locations give 3 rows, (0,1), (2,3)
	 * and (4, none). The last row's right side stays unset when the count is odd. An empty or null
	 * input returns null.
	 */
	private List<CommunityCategoryView> buildCategoryView(List<MCommunityLocationGrade> list) {
		if((list == null || list.size() == 0)){
			return null;
		}
		List<CommunityCategoryView> colleagueViews = new ArrayList<CommunityCategoryView>();

		int num = list.size();
		if (num % 2 == 0) {
			num = num / 2;

		} else {
			num = num / 2;
			num = num + 1;
		}

		for (int i = 0; i < num; i++) {
			CommunityCategoryView colleagueView = new CommunityCategoryView();

			colleagueView.setxLeftView(list.get(2 * i));

			if (!((2 * i + 1) == list.size())) {

				colleagueView.setxRightView(list.get(2 * i + 1));
			}
			colleagueViews.add(colleagueView);
		}
		return colleagueViews;
	}

	@Override
	public String getPageID() {
		return null;
	}

}
