/*
 * Feeds a six-week month calendar grid and marks days that have a recorded mood with an expression
 * image. The constructor computes the 42 cell dates once, starting from the month held in
 * calStartDate, and remembers which month is current so getView can blank out days of neighbouring
 * months. refreshBySignIn fills a map from formatted date string to mood string, and getView looks
 * up each cell's date in that map to choose between the day number and the mood image.
 */
package com.cydetia.view.app.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.other.util.DateUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarGridViewAdapter extends BaseAdapter {
	private Calendar calStartDate = Calendar.getInstance();
	private Activity activity;
	
	private Map<String,String> moodMap;
	
	Resources resources;
	ArrayList<Date> titles;

	private int iMonthViewCurrentMonth = 0;
	
	public CalendarGridViewAdapter(Activity activity) {
		super();
		this.activity = activity;
		resources = activity.getResources();
		titles = getDates();
		moodMap = new HashMap<String,String>();
	}
	
	/**
	 * The given calendar is kept and moved in place, so after construction the caller's object no
	 * longer holds the date it passed in but the day after the grid's last cell.
	 */
	public CalendarGridViewAdapter(Activity activity, Calendar calStartDate) {
		this.calStartDate = calStartDate;
		this.activity = activity;
		resources = activity.getResources();
		titles = getDates();
		moodMap = new HashMap<String,String>();
	}

	// Moves the start date back to the day before the Monday on or before the first of the month
	private void UpdateStartDateForMonth() {
		calStartDate.set(Calendar.DATE, 1);
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);

		// Calendar.MONDAY is 2 and SUNDAY is 1, so a Sunday gives -1, which is mapped to 6. For
		// example, if the 1st is a Wednesday, iDay is 2 and the grid starts on the Sunday before
		// it; if the 1st is a Sunday, the grid starts a full week earlier, so the whole first row
		// belongs to the previous month.
		int iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
		if (iDay < 0) {
			iDay = 6;
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
		calStartDate.add(Calendar.DATE, -1);
	}

	/**
	 * Returns 42 consecutive dates (six rows of seven) and leaves calStartDate advanced one day
	 * past the last cell.
	 */
	private ArrayList<Date> getDates() {
		UpdateStartDateForMonth();

		ArrayList<Date> alArrayList = new ArrayList<Date>();

		for (int i = 1; i <= 6 * 7; i++) {
			alArrayList.add(calStartDate.getTime());
			calStartDate.add(Calendar.DATE, 1);
		}
		return alArrayList;
	}
	
	/**
	 * A null or empty list is ignored and the previous moods stay; otherwise the map is rebuilt,
	 * with a later entry for the same date replacing an earlier one, and the grid is redrawn.
	 */
	public void refreshBySignIn(List<MPersonMood> moods){
		if(moods != null && moods.size() != 0){
			moodMap.clear();
			for(MPersonMood mood : moods){
				moodMap.put(mood.getDate(), mood.getMood());
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.adapter_calendar_date, null);
			holder.day_tv = (TextView) convertView.findViewById(R.id.day_tv);
			holder.sign_iv = (ImageView) convertView.findViewById(R.id.sign_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Date date = (Date) getItem(position);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		int month = cal.get(Calendar.MONTH);
		// The key must use the same yyyy-MM-dd form as the dates stored by refreshBySignIn, or no
		// mood will match.
		String day = DateUtil.getDateFormat(date, "yyyy-MM-dd");
		// A mood is drawn only for days of the current month; cells from neighbouring months take
		// the else branch and get empty text.
		if(moodMap != null && moodMap.get(day) != null && month == iMonthViewCurrentMonth){
			holder.day_tv.setVisibility(View.GONE);
			holder.sign_iv.setVisibility(View.VISIBLE);
			int mood = (int)Expression.getBigExpressionByFaceStr(moodMap.get(day));
			// A result of -1 means the mood string maps to no image, so setImageResource is
			// skipped.
			if (-1 != mood) {
				holder.sign_iv.setImageResource(mood);
			}
		}else{
			holder.day_tv.setTextColor(activity.getResources().getColor(R.color.color_333333));
			holder.day_tv.setVisibility(View.VISIBLE);
			holder.sign_iv.setVisibility(View.GONE);
			
			int iDay = date.getDate();
			if(month != iMonthViewCurrentMonth){
				holder.day_tv.setText("");
			}else{
				holder.day_tv.setText(String.valueOf(iDay));
			}
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView day_tv;
		ImageView sign_iv;
	}

}
