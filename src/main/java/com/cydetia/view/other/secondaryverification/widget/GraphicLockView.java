/*
 * Pattern lock on a 3x3 grid. onSizeChanged places nine circles in the largest centred square,
 * onTouchEvent records each dot the finger crosses, and onDraw draws the path and dots. finishDraw
 * then turns the path into a digit string for the listener. The static mPassword is shared by
 * every instance. After a short or wrong gesture the path stays drawn in the error colour until
 * the next ACTION_DOWN; accepted gestures are cleared at once.
 */
package com.cydetia.view.other.secondaryverification.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势锁：手指连过的点(至少 4 个)组成密码(点序号 1-9 的串)。
 * mPassword 为空时是设置的第一遍(LockSuccess 模式 0)；否则与 mPassword 比较，相同为 LockSuccess 模式 1，不同为 LockFailure。
 */
public class GraphicLockView extends View {

	public interface OnGraphicLockListener {
		void LockSuccess(int mMode, String Password);

		void LockFailure();

		void LockShort();
	}

	/** 已设置(或第一遍画下)的密码 */
	public static String mPassword;

	private static final int MIN_POINTS = 4;

	private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint errorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float[] centerX = new float[9];
	private final float[] centerY = new float[9];
	private float radius;
	/**
	 * Dot indices 0-8 in the order touched, without duplicates; finishDraw writes index i as digit
	 * i+1.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	private float touchX = -1;
	private float touchY = -1;
	/**
	 * Set by a short or wrong gesture; recolours lines and dots until the next ACTION_DOWN.
	 */
	private boolean error;
	private OnGraphicLockListener listener;

	public GraphicLockView(Context context) {
		this(context, null);
	}

	public GraphicLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalPaint.setStyle(Paint.Style.STROKE);
		normalPaint.setStrokeWidth(4);
		normalPaint.setColor(Color.rgb(0x9E, 0x9E, 0x9E));
		selectedPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		errorPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
		linePaint.setStrokeWidth(8);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
	}

	public void setOnGraphicLockListener(OnGraphicLockListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Uses the shorter side, centred on the longer one: for 600x900 the cell is 200, the top
		// offset 150, the first centre (100, 250) and the radius 40.
		float size = Math.min(w, h);
		float cell = size / 3;
		float left = (w - size) / 2;
		float top = (h - size) / 2;
		radius = cell / 5;
		for (int i = 0; i < 9; i++) {
			centerX[i] = left + cell * (i % 3) + cell / 2;
			centerY[i] = top + cell * (i / 3) + cell / 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		linePaint.setColor(error ? errorPaint.getColor() : selectedPaint.getColor());
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1);
			int b = selected.get(i);
			canvas.drawLine(centerX[a], centerY[a], centerX[b], centerY[b], linePaint);
		}
		if (!selected.isEmpty() && touchX >= 0) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX[last], centerY[last], touchX, touchY, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			canvas.drawCircle(centerX[i], centerY[i], radius, normalPaint);
			if (selected.contains(i)) {
				canvas.drawCircle(centerX[i], centerY[i], radius / 2, error ? errorPaint : selectedPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new gesture drops the old path and error state, then falls into the MOVE
				// handling so the first dot is hit-tested too.
				selected.clear();
				error = false;
				// fall through
			case MotionEvent.ACTION_MOVE:
				touchX = event.getX();
				touchY = event.getY();
				int hit = hitPoint(touchX, touchY);
				// Only positions reported by touch events are tested, so a dot counts only if an
				// event falls inside it, and each dot counts once.
				if (hit >= 0 && !selected.contains(hit)) {
					selected.add(hit);
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchX = -1;
				touchY = -1;
				finishDraw();
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}

	private int hitPoint(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX[i];
			float dy = y - centerY[i];
			// Compares squares to avoid sqrt; 2.25 is 1.5 squared, so with radius 40 a touch
			// within 60px of a centre hits.
			if (dx * dx + dy * dy <= radius * radius * 2.25f) {
				return i;
			}
		}
		return -1;
	}

	private void finishDraw() {
		if (selected.isEmpty()) {
			return;
		}
		StringBuilder password = new StringBuilder();
		for (int i : selected) {
			password.append(i + 1);
		}
		// With MIN_POINTS 4, the path 1-2-3 reports LockShort and never reaches the password
		// check.
		if (selected.size() < MIN_POINTS) {
			error = true;
			if (listener != null) {
				listener.LockShort();
			}
		} else if (mPassword == null) {
			selected.clear();
			if (listener != null) {
				listener.LockSuccess(0, password.toString());
			}
		} else if (mPassword.equals(password.toString())) {
			selected.clear();
			if (listener != null) {
				listener.LockSuccess(1, password.toString());
			}
		} else {
			error = true;
			if (listener != null) {
				listener.LockFailure();
			}
		}
	}
}
