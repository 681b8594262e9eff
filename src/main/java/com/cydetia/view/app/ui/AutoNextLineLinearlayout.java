/*
 * Lays out children left to right in rows, starting a new row when a row's summed widths reach the
 * layout's width. onMeasure measures each child, works out its box and stores it in map. onLayout
 * then places each child at its stored box, so it depends on a prior onMeasure.
 */
package com.cydetia.view.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class AutoNextLineLinearlayout extends LinearLayout {

    /**
     * Box of the child being measured; the last child's mBottom becomes the measured height.
     */
    int mLeft, mRight, mBottom, mTop;

    /**
     * Child view to Position from the last onMeasure; onLayout skips children with no entry.
     */
    Hashtable map = new Hashtable();

    public AutoNextLineLinearlayout(Context context) {

        super(context);

    }

    public AutoNextLineLinearlayout(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public AutoNextLineLinearlayout(Context context, int spaceWidth, int spaceHight) {

        super(context);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);

        int cCount = getChildCount();

        int cWidth = 0;

        int cHeight = 0;

        mLeft = 0;

        mRight = 0;

        mTop = 5;

        mBottom = 0;

        int preTop = 0;// 每一行開始的alignTop

        int lineNum = 0;// 當前行第一個元件的標識

        int maxRight = 0;// 當前行元件寬度之和

        for (int i = 0; i < cCount; i++) {

            View child = getChildAt(i);

            // Measured with unconstrained specs, so each child takes its preferred size.
            child.measure(0, 0);

            cWidth = child.getMeasuredWidth();

            cHeight = child.getMeasuredHeight();

            maxRight += cWidth;

            Position pos = new Position();

            // Left padding plus, for each earlier child in this row, its width and an 8 pixel gap.
            mLeft = getPosition(i - lineNum, i);

            mRight = mLeft + child.getMeasuredWidth();

            // 當長度太長換行

            if (maxRight >= maxWidth) {

                // Example, maxWidth 100, children 40, 40 and 30 wide and 20 high: the first two
                // sit at left 0 and 48 with top 5; the third raises the sum to 110, so it wraps to
                // left 0 with top 5+20+5=30.
                mLeft = 0;

                mRight = mLeft + child.getMeasuredWidth();

                mTop = preTop + cHeight + 5;

                // Marks this child as first in its row, so getPosition counts back only to it.
                lineNum = i;

                maxRight = cWidth;

            }

            mBottom = mTop + child.getMeasuredHeight();

            preTop = mTop;

            pos.left = mLeft;

            // Placed 3 pixels below the row top; the bottom stays at row top plus height.
            pos.top = preTop + 3;

            pos.right = mRight;

            pos.bottom = mBottom;

            map.put(child, pos);

        }

        // Full available width; height is the last child's bottom, or 0 with no children.
        setMeasuredDimension(maxWidth, mBottom);

    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {

        return new LinearLayout.LayoutParams(0, 0);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {

            View v = getChildAt(i);

            Position pos = (Position) map.get(v);

            if (pos != null) {

                v.layout(pos.left, pos.top, pos.right, pos.bottom);

            }

        }

    }

    /**
     * 獲得元件x軸的位置
     *
     * @param num 這一行中位於該元件之前的元件個數
     *
     * @param childNum 元件的索引
     *
     * @return 元件左邊的x座標
     */

    public int getPosition(int num, int childNum) {


        if (num > 0) {

            int i = childNum - 1;

            return getPosition(num - 1, i) + getChildAt(i).getMeasuredWidth() + 8;
        }

        return getPaddingLeft();

    }

    private class Position {

        int left, right, bottom, top;

    }

}
