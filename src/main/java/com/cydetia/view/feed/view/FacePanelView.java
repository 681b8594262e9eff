/*
 * Face (emoticon) picker panel. initView inflates the layout and fills a grid from Expression's
 * face strings and icons. Taps go to an optional FacePanelListener: a grid tap sends the face
 * string at that position, and the delete button sends onFaceDeleted. When no listener is set,
 * taps are ignored.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cydetia.view.feed.adapter.GridAdapter;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.drarenor.img.cloud.alibaba.R;

public class FacePanelView extends MRelativeLayout {

	private FacePanelListener facePanelListener;

	private GridView faceGv;
	private View face_delete;

	public FacePanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FacePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FacePanelView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		inflate(mContext, R.layout.view_face_panel, this);
		faceGv = (GridView) findViewById(R.id.faceGv);
		face_delete = (View) findViewById(R.id.face_delete);
		// The grid position is used as an index into faceStrs, so the adapter's order must match
		// that array.
		GridAdapter adapter = new GridAdapter(mContext, Expression.faceStrs, Expression.faceIcons);
		faceGv.setAdapter(adapter);

		faceGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (facePanelListener != null) {
					// The listener receives the face string, not the icon.
					facePanelListener.onFaceClicked(Expression.faceStrs[position]);
				}
			}
		});

		face_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (facePanelListener != null) {
					facePanelListener.onFaceDeleted();
				}
			}
		});

		super.initView();
	}

	public void setFacePanelListener(FacePanelListener mListener) {
		this.facePanelListener = mListener;
	}

	/**
	 * The host implements this to insert a face string or to remove the previous entry.
	 */
	public interface FacePanelListener {
		public void onFaceClicked(String str);

		public void onFaceDeleted();
	}

}
