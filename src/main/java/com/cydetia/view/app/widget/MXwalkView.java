/*
 * Makes a separate search container view grow and shrink with the page's vertical scrolling on top
 * of XWalkView. Once setSearchContainer supplies that view and its maximum height, the touch
 * listener, onScrollChanged and overScrollBy can each rewrite the view's layout height, sharing
 * the isTop flag and MAX_HEIGHT; before that call they leave it alone. The container's layout
 * params must be LinearLayout.LayoutParams, or the casts throw. The class also offers a recursive
 * TextureView lookup and clears navigation history on the back key.
 */
package com.cydetia.view.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.xwalk.core.XWalkView;

public class MXwalkView extends XWalkView {

    /**
     * True while the page was last reported at scroll offset 0; the first downward drag from there
     * expands the container and clears it.
     */
    private boolean isTop = true;
    /**
     * Stays 0 until setSearchContainer runs, which also bounds every height written below.
     */
    private int MAX_HEIGHT = 0;
    private int startY = 0;
    private int endY = 0;

    private View searchContainer;

    public MXwalkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every branch returns false, so the touch still reaches XWalkView and this
                // listener only observes gestures.
                if( searchContainer == null )   return false;
                if( !isTop ) return false;
                LinearLayout.LayoutParams searchLayoutParams = (LinearLayout.LayoutParams)searchContainer.getLayoutParams();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        endY = (int) event.getY();
                        // A finger moving down while the page sits at the top opens the container
                        // fully, e.g. startY 300 and endY 320 give 20 > 0.
                        if( isTop   && endY-startY > 0 ){
                            searchLayoutParams.height = MAX_HEIGHT;
                            searchContainer.setLayoutParams(searchLayoutParams);
                            isTop = false;
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        if( searchContainer != null ){
            LinearLayout.LayoutParams searchLayoutParams = (LinearLayout.LayoutParams)searchContainer.getLayoutParams();

            int movedHeight = t - oldt;

            // Two zero offsets mark the top; the height is left untouched in that case.
            if( t ==0 && oldt==0 ){
                isTop = true;
                super.onScrollChanged(l, t, oldl, oldt);
                return;
            }else{
                isTop = false;
            }

            if( getScrollY() < MAX_HEIGHT){
                if( movedHeight < 0 ){  // contentView 上移
                    if( t < MAX_HEIGHT ){
                        // Half the scroll delta is added, capped at MAX_HEIGHT: with MAX_HEIGHT
                        // 200, height 100 and t going from 60 to 40, movedHeight -20 gives
                        // min(100+10, 200) = 110. Integer division drops one-pixel moves, since
                        // -1/2 is 0.
                        int height = Math.min(searchContainer.getLayoutParams().height - (movedHeight / 2) , MAX_HEIGHT);
                        searchLayoutParams.height = t==0 ? MAX_HEIGHT : height;
                    }
                }else{  // contentView 下移
                    // Scrolling down shrinks by half the delta and never below 0: height 30 and
                    // movedHeight 80 give max(30-40, 0) = 0.
                    searchLayoutParams.height = Math.max(searchContainer.getLayoutParams().height - (movedHeight / 2) , 0);
                }

            }else{  // scrollY >= MAX_HEIGHT
                searchLayoutParams.height = 0;
            }

            searchContainer.setLayoutParams(searchLayoutParams);
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        if( searchContainer != null ){
            LinearLayout.LayoutParams searchLayoutParams = (LinearLayout.LayoutParams)searchContainer.getLayoutParams();
            if( getScrollY() < MAX_HEIGHT){
                if( deltaY < 0 ){  // contentView 上移
                    // Overscroll past the top (negative deltaY) grows the container by the same
                    // halved rule, up to MAX_HEIGHT.
                    searchLayoutParams.height = Math.min(searchContainer.getLayoutParams().height-(deltaY / 2) , MAX_HEIGHT);

                }else{  // contentView 下移
                    searchLayoutParams.height = Math.max(searchContainer.getLayoutParams().height-(deltaY / 2) , 0);
                }
            }else{  // scrollY >= MAX_HEIGHT
                searchLayoutParams.height = 0;
            }

            searchContainer.setLayoutParams(searchLayoutParams);
        }


        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * Must be called before scrolling can resize the container; until then every hook skips it.
     */
    public void setSearchContainer( View searchContainer , int maxHeight )
    {
        MAX_HEIGHT = maxHeight;
        this.searchContainer = searchContainer;
    }

    public void reset(){

        if( searchContainer != null ){
            LinearLayout.LayoutParams searchLayoutParams = (LinearLayout.LayoutParams)searchContainer.getLayoutParams();
            // Collapses the container to zero height without touching isTop.
            searchLayoutParams.height = 0 ;
            searchContainer.setLayoutParams(searchLayoutParams);
        }
    }

    /**
     * Depth-first search returning the first TextureView whose parent's class name contains XWalk,
     * or null when none matches; other TextureViews are skipped.
     */
    public TextureView findXWalkTextureView(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TextureView) {

                if (view.getParent().getClass().toString().contains("XWalk")) {
                    return (TextureView) view;
                }
            } else if (view instanceof ViewGroup) {
                TextureView temp = this.findXWalkTextureView((ViewGroup) view);
                if (temp != null) {
                    return temp;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; history is cleared on both the down and up events,
        // since the action is not checked, before XWalkView handles the key.
        if (event.getKeyCode() == 4) {
            this.getNavigationHistory().clear();
        }
        return super.dispatchKeyEvent(event);
    }
}
