/*
 * Keeps a list of Tag objects and shows each one as an inflated TagButton child in a flow layout,
 * sending taps on those buttons to a single registered listener. Every add and set path ends in
 * addTag(Tag, boolean), which appends to the list and then inflates and adds the view, so list
 * order matches child order. Each button carries its Tag as its view tag, and that is how onClick
 * and removeTag map a view back to its data. Delete mode is read while a button is inflated, so
 * setDeleteMode only affects tags added after it is called.
 */
package com.cydetia.view.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.TagButton;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends FlowLayout implements View.OnClickListener {

	// Data...
	private final List<Tag> mTags = new ArrayList<Tag>();
	// Param...
	private boolean mIsDeleteMode;
	// Callback...
	private OnTagClickListener mOnTagClickListener;

	public TagListView(Context context) {
		super(context);
		init();
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TagListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}

	@Override
	public void onClick(View v) {
		// Only TagButton children are dispatched. The Tag comes from the view tag set in
		// inflateTagView, and the click is dropped when no listener is registered.
		if (v instanceof TagButton) {
			Tag tag = (Tag) v.getTag();
			if (mOnTagClickListener != null) {
				mOnTagClickListener.onTagClick((TagButton) v, tag);
			}
		}
	}

	private void inflateTagView(Tag tag, boolean isDelete) {
		// The layout's root must be a TagButton or this cast throws. It is inflated without a
		// parent and joins the layout only through the addView call at the end.
		TagButton tagButton = (TagButton) View.inflate(getContext(), R.layout.view_tag, null);
		// Title, view tag and theme colors are applied only when the button exposes a left text
		// view, so the Tag is attached only on this branch.
		if (tagButton.getLeftText() != null) {
			tagButton.getLeftText().setText(tag.getTitle());
			tagButton.setTag(tag);

			tagButton.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			tagButton.getLeftText().setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		}

		// Reads the field rather than the parameter. For example, 5 dp becomes 10 px on a
		// density-2.0 screen, and only the right padding changes.
		if (mIsDeleteMode) {
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
			tagButton.setPadding(tagButton.getPaddingLeft(), tagButton.getPaddingTop(),
				padding, tagButton.getPaddingBottom());
		}

		// A positive resource id replaces the themed background color set above. An id of 0 keeps
		// the theme color.
		if (tag.getBackgroundResId() > 0) {
			tagButton.setBackgroundResource(tag.getBackgroundResId());
		}
		tagButton.setOnClickListener(this);
		addView(tagButton);
	}

	public void addTag(String title, String tagID) {
		addTag(title, tagID, false);
	}

	public void addTag(String title, String tagID, boolean isDelete) {
		Tag tag = new Tag(title, tagID);
		addTag(tag, isDelete);
	}

	public void addTag(Tag tag) {
		addTag(tag, false);
	}

	public void addTag(Tag tag, boolean isDelete) {
		// The list is updated before the view is added, so each Tag sits at the same index in the
		// list and among the children.
		mTags.add(tag);
		inflateTagView(tag, isDelete);
	}

	public void addTags(List<Tag> tags) {
		addTags(tags, false);
	}

	public void addTags(List<Tag> tags, boolean isDelete) {
		for (int i = 0; i < tags.size(); i++) {
			addTag(tags.get(i), isDelete);
		}
	}

	/**
	 * Returns the internal list itself rather than a copy, so callers that change it also change
	 * what this view holds.
	 */
	public List<Tag> getTags() {
		return mTags;
	}

	public View getViewByTag(Tag tag) {
		return findViewWithTag(tag);
	}

	/**
	 * findViewWithTag matches the child whose view tag equals this Tag.
	 */
	public void removeTag(Tag tag) {
		mTags.remove(tag);
		View tagView = getViewByTag(tag);
		removeView(tagView);
	}

	/**
	 * Buttons that already exist keep their padding.
	 */
	public void setDeleteMode(boolean isDelete) {
		mIsDeleteMode = isDelete;
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		mOnTagClickListener = onTagClickListener;
	}

	public void setTags(List<? extends Tag> tags) {
		setTags(tags, false);
	}

	public void setTags(List<? extends Tag> tags, boolean isDelete) {
		// Views and list are both cleared before re-adding, so the two stay in step.
		removeAllViews();
		mTags.clear();
		for (int i = 0; i < tags.size(); i++) {
			addTag(tags.get(i), isDelete);
		}
	}

	// ==============================
	// Callback Interface
	// ==============================
	public interface OnTagClickListener {
		void onTagClick(TagButton pickButton, Tag tag);
	}

}
