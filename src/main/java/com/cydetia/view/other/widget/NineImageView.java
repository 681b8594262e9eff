/*
 * ViewGroup that lays out up to nine attachment images in a grid of square cells. setImageList
 * rebuilds the child ImageViews, starts their image loads and requests layout. onMeasure and
 * onLayout then derive the same cell size from the width, the child count and type, and place the
 * cells row by row with a fixed gap. Tapping a cell opens ImageActivity with the whole list and
 * that cell's index.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.other.component.attach.ImageActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：最多显示 9 张，3 列（4 张时 2 列），只有 1 张时显示为较大的单图；
 * 点击图片进入大图浏览（ImageActivity）
 */
public class NineImageView extends ViewGroup {

    private static final int MAX_COUNT = 9;
    /**
     * 动态评论中的图片（type 1）按动态图片的 3/4 大小显示
     */
    private static final int TYPE_COMMENT = 1;

    /**
     * The 4dp gap between cells, in pixels.
     */
    private final int gap;
    /**
     * Read by cellSize and set on each setImageList call.
     */
    private int type;
    private List<MAttachment> pics = new ArrayList<MAttachment>();

    public NineImageView(Context context) {
        this(context, null);
    }

    public NineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * @param type        0 动态，1 评论
     * @param feed        所属动态（评论时为 null）
     * @param context     上下文
     * @param accessToken 令牌（下载地址由 UrlUtil 自带令牌）
     * @param communityID 社区 ID，用于图片下载地址
     * @param pics        图片附件
     */
    public void setImageList(int type, MFeed feed, final Context context, String accessToken, String communityID,
                             final List<MAttachment> pics) {
        this.type = type;
        // A null list is treated as empty, which leaves no children and a 0-high view.
        this.pics = pics == null ? new ArrayList<MAttachment>() : pics;
        removeAllViews();
        // Attachments beyond nine are not shown, but they still go to the viewer.
        int count = Math.min(this.pics.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A placeholder shown until the loader sets the image.
            imageView.setImageResource(R.drawable.pic_default);
            // 单图用中图，多图用小图
            String url = UrlUtil.getImageUrl(communityID, this.pics.get(i), count == 1 ? 3 : 1);
            ImageLoader.displayImage(url, imageView);
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageActivity.class);
                    // Copied into an ArrayList so the extra is Serializable. The viewer gets the
                    // full list, not only the nine shown.
                    intent.putExtra("pics", (Serializable) new ArrayList<MAttachment>(pics));
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
            addView(imageView);
        }
        // The children have changed, so the grid is measured again.
        requestLayout();
    }

    private int columns() {
        int count = getChildCount();
        if (count == 1) {
            return 1;
        }
        // Two or three images still use 3 columns, so they fill a single row.
        return count == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        // Three cells and two gaps fill the width: a width of 300 and a gap of 12 give cells of
        // 92. A single image spans two cells and a gap, 196. Comment images take 3/4 of that, 69
        // or 147.
        int cell = (width - gap * 2) / 3;
        if (getChildCount() == 1) {
            cell = cell * 2 + gap;
        }
        if (type == TYPE_COMMENT) {
            cell = cell * 3 / 4;
        }
        // A width smaller than the two gaps, such as an unspecified measure of 0, yields 0 rather
        // than a negative size.
        return Math.max(cell, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        int cell = cellSize(width);
        // Every child is measured as the same exact square.
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Rows round up: 5 images in 3 columns need 2 rows, and 4 images in 2 columns also need 2.
        int rows = (count + columns() - 1) / columns();
        // With a cell of 92 and a gap of 12, two rows give 196 plus padding.
        int height = rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Recomputed from the actual width, so layout matches measure when the width equals the
        // measured width.
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        int columns = columns();
        for (int i = 0; i < count; i++) {
            // Example: index 4 in 3 columns lands in row 1, column 1, with left = padding + 104
            // for a cell of 92 and a gap of 12.
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
