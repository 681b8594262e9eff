/*
 * Each page is a fresh ImageView that Glide fills from a file path, or from a Uri string. It is
 * added to the pager in instantiateItem and removed in destroyItem. The view itself is the page
 * key, which isViewFromObject checks by identity.
 */
package com.cydetia.view.other.component.multimage.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览适配器：每页一张图片，数据为文件路径，或 useImageUri 为 true 时为 Uri 字符串
 */
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * A null list leaves this empty list. A given list is kept as is, so later edits to it show
     * after notifyDataSetChanged.
     */
    private List<String> mDatas = new ArrayList<String>();
    private boolean useImageUri;

    public ImagePagerAdapter(List<String> datas, boolean useImageUri) {
        if (datas != null) {
            mDatas = datas;
        }
        this.useImageUri = useImageUri;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public Object getItem(int position) {
        if (position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String data = mDatas.get(position);
        Uri uri = useImageUri ? Uri.parse(data) : Uri.fromFile(new File(data));
        // Glide loads asynchronously, so the page stays empty until the image arrives.
        Glide.with(container.getContext()).load(uri).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so removing it frees that page.
        container.removeView((View) object);
    }
}
