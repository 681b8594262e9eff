/*
 * Builds its content in code when first created: one horizontal row of round swatches, one per
 * entry in COLORS. A click on any swatch reports that colour and closes the dialog.
 */
package com.cydetia.view.screenshot;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Picks the pen colour of the drawing board from a row of colour swatches; the chosen colour goes
 * to the listener and the dialog closes.
 */
public class ColorPickerDialog extends Dialog {

	/**
	 * Shown left to right in this order; each entry becomes one swatch.
	 */
	private static final int[] COLORS = { Color.RED, Color.rgb(255, 152, 0), Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.BLACK, Color.WHITE };

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private String title;
	private OnColorChangedListener mListener;

	public ColorPickerDialog(Context context, String title, OnColorChangedListener listener) {
		super(context);
		this.title = title;
		this.mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(title);
		// Sizes are given in dp and converted to pixels: at density 2 each swatch is 64 px wide,
		// with 8 px margins and 16 px padding around the row.
		float density = getContext().getResources().getDisplayMetrics().density;
		int size = (int) (32 * density);
		int margin = (int) (4 * density);

		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		// The loop variable is final, so each click listener captures its own colour.
		for (final int color : COLORS) {
			View swatch = new View(getContext());
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(color);
			// The 1 px grey outline gives every swatch, including the white one, a visible edge.
			shape.setStroke(1, Color.GRAY);
			swatch.setBackground(shape);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(margin, margin, margin, margin);
			row.addView(swatch, params);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null listener a tap still closes the dialog.
					if (mListener != null) {
						mListener.colorChanged(color);
					}
					dismiss();
				}
			});
		}
		setContentView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

}
