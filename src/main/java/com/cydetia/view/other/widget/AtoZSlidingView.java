/*
 * Draws a vertical index strip with one equal-height row per entry of the array given to setB, and
 * reports the entry under the finger to a listener. Entries equal to "*" or starting with "icon"
 * are drawn as glyphs from the iconfont.ttf asset, and the rest as bold text. dispatchTouchEvent
 * maps the touch y to a row index and calls the listener only when that index changes.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.drarenor.img.cloud.alibaba.R;

public class AtoZSlidingView extends View {
	Paint paint;
	/**
	 * Index of the last entry reported to the listener. It is set back to -1 when the finger
	 * lifts, so the next press fires again even on the same row.
	 */
	int choose = -1;//选中
	private int textSize;
	private int textColor;
	private String[] letters;
	public AtoZSlidingView(Context context) {
		super(context);
		init();
	}

	public AtoZSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AtoZSlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init(){

		paint = new Paint();
		textSize = PhoneUtil.dip2px(getContext(),10);
		textColor = getContext().getResources().getColor(R.color.color_999999);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(letters == null || letters.length == 0 ){
			return;
		}
		int height = getHeight();
		int width = getWidth();
		// This is integer division. A height of 520 px with 26 entries gives 20 px rows, and any
		// remainder is left blank at the bottom.
		int singleHeight = height / letters.length;
		for(int i = 0; i < letters.length; i++){
			paint.setColor(textColor);
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			Typeface font ;

			String text = letters[i];
			if("*".equals(letters[i])){
				//设置显示为图标
				font = Typeface.createFromAsset(getContext().getAssets(), "iconfont.ttf");
				paint.setTypeface(font);
				text = getContext().getResources().getString(R.string.icon_search);
			}else if(letters[i].startsWith("icon")){
				font = Typeface.createFromAsset(getContext().getAssets(), "iconfont.ttf");
				paint.setTypeface(font);
				text = getContext().getResources().getString(ResourceUtils.getIconCode(getContext(),letters[i]));
			}else{
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			}

			float xPos = width / 2 - paint.measureText(text) / 2;
			canvas.drawText(text, xPos,
					singleHeight * i + singleHeight / 2 + 12, paint);
			// The reset clears typeface, color, size and anti-aliasing, which is why those are set
			// again at the start of each pass.
			paint.reset();//重置画笔
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		if(this.letters == null){
			return super.dispatchTouchEvent(event);
		}

		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Example: height 520, 26 entries and y = 105 give (int)(105 / 520 * 26) = 5. A drag above
		// or below the view yields an index outside 0..length-1, which the range checks below
		// ignore.
		final int c = (int) (y / getHeight() * letters.length);//点击y坐标所占总高度的比例*letters数组的长度就等于点击letters中的个数.

		switch (action) {
		case MotionEvent.ACTION_UP:
			choose = -1;
			invalidate();
			break;
		case MotionEvent.ACTION_DOWN:
			// Fires only when the row changes, so holding or dragging within one row reports it
			// once. With no listener set, choose is not updated either.
			if (oldChoose != c && listener != null) {
				if (c >= 0 && c < letters.length) {
					listener.onTouchingLetterChanged(letters[c]);
					choose = c;
					invalidate();
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c && listener != null) {
				if (c >= 0 && c < letters.length) {
					listener.onTouchingLetterChanged(letters[c]);
					choose = c;
					invalidate();
				}
			}
			break;
		}

		// Once letters is set, this returns true without calling super, so onTouchEvent and any
		// touch listener never receive these events.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 向外公开的方法
	 * 
	 * @param onTouchingLetterChangedListener
	 */
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 接口
	 */ 
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
	
	OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public String[] getB() {
		return letters;
	}

	public void setB(String[] letters) {
		this.letters = letters;
		invalidate();
	}

}
