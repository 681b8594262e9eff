/*
 * Shows one month page of the sign-in calendar: a weekday header grid above a day grid, both seven
 * columns wide. create stores the page number in the arguments, and onCreate turns it into a
 * Calendar through Utils.getSelectCalendar and builds the day adapter from it. setSignInMood marks
 * days that have sign-in records and holds the records until the adapter exists.
 */
package com.cydetia.view.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.view.app.adapter.CalendarGridViewAdapter;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.Utils;
import com.drarenor.img.cloud.alibaba.R;

import java.util.Calendar;
import java.util.List;

/*
 * 签到table中的日历类
 *
 * */
public class CalendarFragment extends Fragment {
	/**
	 * Argument key under which create stores the page number and onCreate reads it.
	 */
	public static final String ARG_PAGE = "page";
	private CalendarGridViewAdapter calendarGridViewAdapter;
	private Calendar mCalendar;

	private int mPageNumber;
	private String month;
	/**
	 * Sign-in records that arrived before onCreate; onCreate applies them to the new adapter.
	 */
	private List<MPersonMood> signInList;

	public CalendarFragment() {
	}

	public static CalendarFragment create(int pageNumber) {
		CalendarFragment fragment = new CalendarFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);

		return fragment;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageNumber = getArguments().getInt(ARG_PAGE);
		// The page number becomes this page's Calendar, which the day adapter is built from.
		mCalendar = Utils.getSelectCalendar(mPageNumber);
		calendarGridViewAdapter = new CalendarGridViewAdapter(getActivity(),
				mCalendar);
		if (signInList != null) {
			calendarGridViewAdapter.refreshBySignIn(signInList);
		}
	}

	/*
	 * 根据签到记录设置每个日期上面的签到标记
	 * @param signInList 签到记录
	 */
	public void setSignInMood(List<MPersonMood> signInList){
		// The adapter may be missing if sign-in data arrives before onCreate (the pager attaches the
		// page on its first layout): the records are kept and drawn when onCreate makes the adapter.
		if (calendarGridViewAdapter == null) {
			this.signInList = signInList;
			return;
		}
		calendarGridViewAdapter.refreshBySignIn(signInList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.calendar_view, container, false);
		initGridView((GridView) rootView.findViewById(R.id.gridview),
				new TitleGridAdapter(getActivity()));
		// Uses the adapter made in onCreate, which the fragment lifecycle runs before
		// onCreateView.
		initGridView((GridView) rootView.findViewById(R.id.calendarView),
				calendarGridViewAdapter);
		return rootView;
	}

	private void initGridView(GridView grid_view, BaseAdapter adapter) {
		setGirdView(grid_view).setAdapter(adapter);
	}

	private GridView setGirdView(GridView view) {
		// Seven columns, one per weekday, for both grids.
		view.setNumColumns(7);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setVerticalSpacing(1);
		view.setHorizontalSpacing(1);
		view.setBackgroundColor(getResources()
				.getColor(R.color.color_white));

		// 取得屏幕的宽度
		WindowManager wm = getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		// Integer division leaves spare pixels, and half of them become left padding to center the
		// columns: for 1080 pixels, 1080/7 = 154, 154*7 = 1078, so the padding is 1.
		int width = display.getWidth() / 7;
		int absW = width * 7;
		view.setPadding((display.getWidth() - absW) / 2, 0, 0, 0);
		return view;
	}

	/**
	 * 
	 * 头部数据
	 */
	public class TitleGridAdapter extends BaseAdapter {
		private Activity activity;

		public TitleGridAdapter(Activity activity) {
			this.activity = activity;
		}

		/**
		 * String resource IDs of the weekday names, starting with Sunday.
		 */
		int[] titles = new int[] {
				R.string.Sun,
				R.string.Mon,
				R.string.Tue,
				R.string.Wed,
				R.string.Thu,
				R.string.Fri,
				R.string.Sat };

		public int getCount() {
			// 设置星期目录的个数为7个
			return titles.length;
		}

		public Object getItem(int position) {
			// Returns the resource ID, which getView passes to setText(int) to show the localized
			// name.
			return titles[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A new row is inflated and tagged with its holder; a recycled row hands its holder
			// back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(activity,
						R.layout.adapter_calendar_date, null);
				holder.day_tv = (TextView) convertView
						.findViewById(R.id.day_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.day_tv.setBackgroundColor(activity.getResources()
					.getColor(R.color.color_fafafa));
			holder.day_tv.setTextColor(activity.getResources()
					.getColor(R.color.color_666666));

			// /设置标题栏的内容为对应的星期
			holder.day_tv.setText((Integer) getItem(position));
			holder.day_tv
					.setTextSize(12.0F);
			// Each header cell is 22 dp high, converted to pixels for the current screen.
			holder.day_tv.getLayoutParams().height = PhoneUtil
					.dip2px(activity, 22);
			return convertView;
		}
	}

	class ViewHolder {
		TextView day_tv;
	}

}
