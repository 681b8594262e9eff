/*
 * A WebView that grows and shrinks a separate search container view, whose layout params must be
 * LinearLayout.LayoutParams, as the page scrolls. Its height is kept between 0 and MAX_HEIGHT. A
 * touch listener opens the container fully on a downward drag at the top of the page.
 * onScrollChanged and overScrollBy change its height by half of each scroll step. isTop, shared by
 * the listener and onScrollChanged, records whether the page sits at scroll 0. Nothing happens
 * until setSearchContainer supplies the view.
 */
package com.cydetia.view.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class MWebView extends WebView{
	/**
	 * Set true by onScrollChanged at scroll 0, cleared once a drag has opened the container or the
	 * page scrolls.
	 */
	private boolean isTop = true;
	/**
	 * Upper bound, in pixels, on the container height, and also the scroll offset below which
	 * heights are adjusted gradually.
	 */
	private int MAX_HEIGHT = 1;
	private View searchContainer;
	private int startY = 0;
	private int endY = 0;
	
	public MWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		OnTouchListener listener = new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every path returns false, so the WebView still gets the touch for its own
				// scrolling.
				if(searchContainer == null){
					return false;
				}
				if(!isTop){
					return false;
				}
				LinearLayout.LayoutParams paramsTemp = (LinearLayout.LayoutParams) searchContainer.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					 endY = (int) event.getY();
					// Positive means the finger moved down from where ACTION_DOWN was recorded.
					int offsetValue = endY - startY;
					if(isTop){
						if(offsetValue > 0){
							paramsTemp.height = MAX_HEIGHT;
							searchContainer.setLayoutParams(paramsTemp);
							isTop = false;
						}
					}
					break;
				case MotionEvent.ACTION_DOWN:
					startY = (int) event.getY();
					break;
				}
				
				return false;
			}
		};
		setOnTouchListener(listener);
	}
	
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (searchContainer != null) {
        	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchContainer.getLayoutParams();
        	int dis = t - oldt;
        	// Resting at the top: the container height is left as it is.
        	if(t == 0 && oldt == 0){
        		isTop = true;
        		super.onScrollChanged(l, t, oldl, oldt);
        		return;
        	}else{
        		isTop = false;
        	}
        	if(getScrollY() < MAX_HEIGHT){
        		if(dis < 0){
        			if(t < MAX_HEIGHT){
        				// dis < 0 means scrolling back up, so the height grows by half the
        				// distance, capped. Example: height 0, dis -4 gives 0 + 2 = 2, capped to
        				// 1. Integer division makes dis -1 add 0.
        				int heightTemp = Math.min(searchContainer.getLayoutParams().height - dis/2, MAX_HEIGHT);
        				params.height = t == 0 ? MAX_HEIGHT : heightTemp;
        			}
        		}else{
        			// Scrolling down shrinks the height by half the step, never below 0.
        			params.height = Math.max(searchContainer.getLayoutParams().height - dis/2, 0);
        		}
			}else{
				// Once scrolled past MAX_HEIGHT, the container is hidden completely.
				params.height = 0;
			}
        	searchContainer.setLayoutParams(params);
        }
        super.onScrollChanged(l,t,oldl,oldt);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY,
                                   int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
    		if (searchContainer != null) {
            	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchContainer.getLayoutParams();
            	if(getScrollY() < MAX_HEIGHT){
            		if(deltaY < 0){
                		// Same half-step rule as in onScrollChanged, driven by deltaY: deltaY -6
                		// adds 3, before the cap.
                		params.height = Math.min(searchContainer.getLayoutParams().height - deltaY/2, MAX_HEIGHT);
    				}else{
    					params.height = Math.max(searchContainer.getLayoutParams().height - deltaY/2, 0);
    				}
    			}else{
    				params.height = 0;
    			}
            	searchContainer.setLayoutParams(params);
            }
        // Always delegates, so the WebView's own overscroll handling still runs.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
    
    public void setSearchContainer(View searchContainer){
    	this.searchContainer = searchContainer;
    }
    
    /**
     * Hides the container at once, height 0.
     */
    public void reset(){
    	if(searchContainer != null){
    		LinearLayout.LayoutParams  per = (LinearLayout.LayoutParams ) searchContainer.getLayoutParams();
    		per.height = 0;
    		searchContainer.setLayoutParams(per);
    	}
    }
    
    /**
     * Sets the height to 1, the same value MAX_HEIGHT holds.
     */
    public void resetBack(){
    	if(searchContainer != null){
    		LinearLayout.LayoutParams  per = (LinearLayout.LayoutParams ) searchContainer.getLayoutParams();
    		per.height = 1;
    		searchContainer.setLayoutParams(per);
    	}
    }
}
