/*
 * TextView whose link spans react to taps, while taps elsewhere are left to the parent. The caller
 * sets LocalLinkMovementMethod as the movement method. It clicks or highlights the span under the
 * finger and sets the view's linkHit, which onTouchEvent uses to decide whether to consume the
 * event.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 内容中的链接可点，点在链接外时事件交给父控件(如列表项点击)
 */
public class MTextView extends TextView {

	private boolean linkHit;

	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reset before each event, so only a hit during this event counts.
		linkHit = false;
		boolean res = super.onTouchEvent(event);
		// With LocalLinkMovementMethod, the event is consumed only on a link. Other movement
		// methods keep the base result.
		return linkHit || (res && !(getMovementMethod() instanceof LocalLinkMovementMethod));
	}

	/**
	 * 只在点中链接时消费事件
	 */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		/**
		 * A single instance, created on first use and shared by all views.
		 */
		private static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				// Converts the touch position to text-layout coordinates by removing the padding
				// and adding the scroll.
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				Layout layout = widget.getLayout();
				int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
				ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
				if (links.length != 0) {
					// Down highlights the link and up clicks it. Moves fall through and return
					// false.
					if (action == MotionEvent.ACTION_UP) {
						links[0].onClick(widget);
					} else {
						Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
					}
					if (widget instanceof MTextView) {
						((MTextView) widget).linkHit = true;
					}
					return true;
				}
				// With no link under the finger, any highlight is cleared and the event is not
				// consumed.
				Selection.removeSelection(buffer);
			}
			return false;
		}
	}
}
