/*
 * Supplies the sign-in mood picker with one ImageView per entry of Expression.bigFaceIcons. It
 * reuses recycled views and sizes only the views it newly creates.
 */
package com.cydetia.view.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.other.util.PhoneUtil;

/**
 * 签到心情表情（大表情）轮播适配器，第i项对应 Expression.bigFaceIcons[i]
 */
public class SigninAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return Expression.bigFaceIcons.length;
	}

	@Override
	public Integer getItem(int position) {
		// Returns the drawable resource ID at that index; an index outside the array throws
		// ArrayIndexOutOfBoundsException.
		return Expression.bigFaceIcons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled ImageView keeps the layout params and scale type it was given on creation, so
		// only its image is reset below.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(parent.getContext());
			// The one value returned by PhoneUtil.dip2px for 120f sets both width and height,
			// which gives square cells.
			int size = PhoneUtil.dip2px(parent.getContext(), 120f);
			imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setImageResource(Expression.bigFaceIcons[position]);
		return imageView;
	}
}
