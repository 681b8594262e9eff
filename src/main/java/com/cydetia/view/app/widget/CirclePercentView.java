/*
 * Draws a progress ring with the shown value and a "%" sign in the middle, and, when enabled, a
 * "done/total" count below it. setProgress(int,int,int) turns the counts into a target scaled to
 * max. While the view is attached, a Timer thread raises showProgress one step per tick toward
 * progress and messages a Handler, which calls invalidate on the thread that built the view.
 * onDraw reads showProgress to size the arc, so the ring fills gradually rather than jumping. The
 * timer is created in onAttachedToWindow and cancelled in onDetachedFromWindow.
 */
package com.cydetia.view.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.PhoneUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.Timer;
import java.util.TimerTask;

public class CirclePercentView extends View {
	/**
	 * 当前进度
	 */
	private int progress;
	/**
	 * 当前显示的进度
	 */
	private int showProgress;
	/**
	 * 默认进度显示频率
	 */
	private int Frequency = 20;
	/**
	 * 画圆所在色彩
	 */
	private int roundColor;
	/**
	 * 进度的颜色
	 */
	private int roundProgressColor;
	/**
	 * 中间进度百分比的字符串颜色
	 */
	private int textColor;
	/**
	 * 中间进度百分比的字符串大小
	 */
	private float textSize;
	/**
	 * 最大进度
	 */
	private int max;
	/**
	 * 是否需要显示中间的进度
	 */
	private boolean textIsDisplayable;
	/**
	 * 进度的风格，实心或者空心
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;
	/**
	 * 画圆环的画笔
	 */
	private Paint paint = new Paint();
	/**
	 * Kept separate from the ring paint so text size and stroke settings don't leak into the
	 * circle and arc drawing.
	 */
	private Paint scorepaint = new Paint();
	/**
	 * Built in the constructor without a Looper argument, so it binds to the constructing thread's
	 * looper; message 1 from the timer thread makes invalidate run there instead of on the Timer
	 * thread.
	 */
	private Handler mHandler;
	/**
	 * Non-null only between attach and detach.
	 */
	private Timer timer;
	/**
	 * 环形的宽度
	 */
	private float roundWidth;
	private int style;
	
	/**
	 * Set only by setProgress(int,int,int) and drawn as "partCount/allCount" when
	 * textIsDisplayable is true.
	 */
	private int allCount;
	private int partCount;
	
	
	
	@SuppressLint("HandlerLeak")
	public CirclePercentView(final Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Attributes are read by their position in the RoundProgressBar styleable array; each
		// default applies when that attribute is absent.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		
		roundColor = ta.getColor(2,
				Color.RED);
		roundProgressColor = ta.getColor(
				3, Color.GREEN);
		textColor = ta.getColor(5,
				Color.GREEN);
		// getDimension returns pixels, and the defaults 15 and 5 are also used as raw pixels.
		textSize = ta.getDimension(7, 15);
		roundWidth = ta.getDimension(4, 5);
		max = ta.getInteger(1, 100);
		textIsDisplayable = ta.getBoolean(
				6, true);
		
		style = ta.getInt(0,0);
		
		// Must come after the last read; a recycled TypedArray can't be read again.
		ta.recycle();
		
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1){
					invalidate();
				}
			}
		};
		
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 逐步递增显示的进度，形成动画效果
		timer = new Timer();
		// The timer runs while the view is attached to a window; it keeps ticking every
		// Frequency ms even after showProgress reaches progress.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Only counts up: if progress drops below showProgress, the shown value stays put
				// until a setProgress call resets it. Example: progress 75 from 0 takes 75 ticks,
				// about 1.5 s at the 20 ms period.
				if(showProgress < progress){
					showProgress++;
					mHandler.sendEmptyMessage(1);
				}
			}
		}, 0, Frequency);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Detach can follow a detach-free lifetime only if attach ran, but the check keeps a
		// second detach from calling cancel on null.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Both short constructors end in the three-argument one, so attribute defaults apply even when
	 * attrs is null.
	 */
	public CirclePercentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CirclePercentView(Context context) {
		this(context, null);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The arc's oval below uses centre for both x and y, while the circle uses getHeight()/2
		// for y, so ring and arc line up only when the view is square.
		int centre = getWidth() / 2; //重点得的圆心的x坐标
		// Half the stroke is subtracted so the ring stays inside the view: width 200 and
		// roundWidth 10 give centre 100 and radius 95, an outer edge at exactly 100.
		int radius = (int) (centre - roundWidth / 2); //半径
		paint.setColor(roundColor); //设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth); //设置圆环的宽度
		paint.setAntiAlias(true); //消除锯齿
		canvas.drawCircle(centre, getHeight() / 2, radius, paint); //画出圆环
		
        scorepaint.setStrokeWidth(0);  
        scorepaint.setColor(textColor);  
        scorepaint.setAntiAlias(true);  
        scorepaint.setTypeface(Typeface.DEFAULT);  
        //不加粗
        scorepaint.setFakeBoldText(false);  
        
		String text = showProgress+"%";   
	    scorepaint.setTextSize(textSize);  
	    // x is shifted left by half the measured width to centre the text, and the baseline sits
	    // textSize/4 below centre to roughly centre it vertically. This line is drawn whatever
	    // textIsDisplayable is.
	    canvas.drawText(text, centre-scorepaint.measureText(text)/2, centre+textSize/4, scorepaint); //画出进度百分比
		if (textIsDisplayable) {
			String text1 = partCount+"/"+allCount;
			scorepaint.setTextSize(PhoneUtil.dip2px(getContext(), 14));
		    // The count line's baseline sits at three quarters of the view height.
		    canvas.drawText(text1, centre-scorepaint.measureText(text1)/2, getHeight()*3/4, scorepaint); //画出完成数/总数
		}
		/**
		 * 画圆弧 ，画圆环的进度
		 */
		paint.setStrokeWidth(roundWidth); //设置圆环的宽度
		paint.setColor(roundProgressColor);  //设置进度的颜色
		paint.setStrokeCap(Paint.Cap.ROUND);
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); //用于定义的圆弧的形状和大小的界限

		// A fraction of max, scaled to degrees in drawArc: showProgress 50 with max 100 gives 0.5,
		// a 180-degree sweep clockwise from the top (-90).
		float sweepAngle = (float)showProgress / (float)(max * 1.0f);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(oval, -90, sweepAngle*360, false, paint); //根据进度画圆弧
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * Doesn't redraw or rescale progress; the new max shows on the next draw.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * Example: allCount 8, partCount 3, max 100 give 0.375 × 100 = 37.5, truncated to 37.
	 * partCount above allCount is clamped to max, and allCount 0 gives 0. In
	 * CIRCLE_PERCENT_DYNAMIC mode showProgress restarts at 0 so the timer animates up; otherwise
	 * it jumps straight to the target.
	 */
	public synchronized void setProgress(int allCount,int partCount,int showViewMode) {
		if (allCount < 0 || partCount < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		
		this.allCount = allCount;
		this.partCount = partCount;
		
		int displayCount = allCount == 0 ? 0 : (int) (partCount/(allCount * 1.0f) * max);
		displayCount = displayCount > max ? max : displayCount;
		if(Constants.CIRCLE_PERCENT_DYNAMIC == showViewMode){
			showProgress = 0;
		}else{
			showProgress = displayCount;
		}
		if (displayCount <= max) {
			progress = displayCount;
			// postInvalidate may be called from a thread other than the UI thread.
			postInvalidate();
		}
		
	}

	/**
	 * Takes a value already in max units and sets both target and shown value, so nothing
	 * animates; allCount and partCount are left as they were. A null argument throws
	 * NullPointerException on unboxing.
	 */
	public void setProgress(Integer progress) {
		this.progress = progress;
		this.showProgress = progress;
		this.invalidate();
	}

	/**
	 * Setters like this one don't redraw; the change shows on the next draw.
	 */
	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
	
	/**
	 * Recolours both the arc and the centre text, then redraws.
	 */
	public void setProgressColor(int roundProgressColor) {
		this.roundProgressColor = roundProgressColor;
		this.textColor = roundProgressColor;
		invalidate();
	}
	
	

}
