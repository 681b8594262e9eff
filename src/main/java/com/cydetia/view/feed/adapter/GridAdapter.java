/*
 * Fills an emoji grid with one image per face string, taking the icon at the same index from the
 * parallel int array.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarenor.img.cloud.alibaba.R;

/**
 * 表情包GridView的adapter
 */
public class GridAdapter extends BaseAdapter {

	private int[] faceIcons;
	private Context mContext;
	private String[] faceStrs;
	
	public GridAdapter(Context mContext, String[] faceStrs, int[] faceIcons) {
		super();
		this.mContext = mContext;
		this.faceStrs = faceStrs;
		this.faceIcons = faceIcons;
	}

	@Override
	public int getCount() {
		// The count comes from faceStrs, so faceIcons must be at least as long or getView throws
		// ArrayIndexOutOfBoundsException.
		return faceStrs.length;
	}

	@Override
	public Object getItem(int arg0) {
		return faceStrs[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A new row is inflated on every call and convertView is ignored, so no recycled row can
		// keep a previous icon.
		convertView = View.inflate(mContext, R.layout.adapter_face, null);
		
		ImageView adapter_face_iv = (ImageView) convertView.findViewById(R.id.adapter_face_iv);
		adapter_face_iv.setImageResource(faceIcons[position]);
		
		return convertView;
	}
}
