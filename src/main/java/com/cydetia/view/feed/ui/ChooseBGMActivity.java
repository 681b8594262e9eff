/*
 * Lists seven fixed background-music names, loaded from string resources, and returns the one the
 * user picks. Tapping a row finishes with result code 514 and a 1-based "position" extra. The back
 * button finishes without setting a result here.
 */
package com.cydetia.view.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseBGMActivity extends BaseTopActivity {
	private MUListView bgm_lv;
	private BgmAdapter adapter;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_choose_bgm);

		topbarView.setTitle(getResources().getString(R.string.btn_bgm));
		topbarView.setLeftImage(R.drawable.button_back);
	}

	@Override
	protected void findView() {
		bgm_lv = (MUListView) findViewById(R.id.bgm_lv);
		// Loading more by pulling is turned off, because the list is fixed.
		bgm_lv.setPullLoadEnable(false);
	}

	@Override
	protected void processLogic() {
		// The order of this list sets the returned numbers: happy is 1, memory is 2, and so on up
		// to blessing, which is 7.
		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.happy));
		list.add(getResources().getString(R.string.memory));
		list.add(getResources().getString(R.string.accompany));
		list.add(getResources().getString(R.string.brisk));
		list.add(getResources().getString(R.string.morning));
		list.add(getResources().getString(R.string.happy_birthday));
		list.add(getResources().getString(R.string.blessing));

		adapter = new BgmAdapter(mContext, list);
		bgm_lv.setAdapter(adapter);

		bgm_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The zero-based row position is shifted by one, so tapping the first row returns
				// 1.
				intent.putExtra("position", (position + 1));
				// Callers match on result code 514 to read "position".
				setResult(514, intent);
				finish();
			}
		});
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();

	}

	@Override
	public String getPageID() {
		return null;
	}

	/**
	 * Shows each name in a row, reusing recycled row views.
	 */
	public class BgmAdapter extends MBaseAdapter {

		private List<String> bgmList;

		public BgmAdapter(Context context, List<String> bgmList) {
			super(context);
			this.bgmList = bgmList;
		}

		@Override
		public int getCount() {
			return bgmList.size();
		}

		@Override
		public Object getItem(int position) {
			return bgmList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String bgmName = bgmList.get(position);
			// A row is inflated and its ViewHolder is stored in the tag only when no recycled view
			// is passed in. Later calls reuse the holder from the tag and just rebind the name.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.adapter_bgm_template, null);
				ViewHolder holder = new ViewHolder();
				holder.iv_bgm_logo = (ImageView) convertView.findViewById(R.id.iv_bgm_logo);
				holder.tv_bgm_name = (TextView) convertView.findViewById(R.id.tv_bgm_name);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.tv_bgm_name.setText(bgmName);

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Rows have no IDs of their own, so the position serves as the ID.
			return position;
		}

		public class ViewHolder {
			ImageView iv_bgm_logo;
			TextView tv_bgm_name;
		}
	}
}
