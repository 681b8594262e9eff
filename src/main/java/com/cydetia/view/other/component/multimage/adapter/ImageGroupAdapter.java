/*
 * Backs a folder list. getCount and getItem read the ImageGroup list, while getView inflates or
 * reuses a row, fills in the name and image count, and asks LocalImageLoader for the first image
 * as the cover. The placeholder is set before each load, so a reused row starts from it rather
 * than from the previous folder's cover.
 */
package com.cydetia.view.other.component.multimage.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.view.other.component.multimage.loader.LocalImageLoader;
import com.cydetia.view.other.component.multimage.model.ImageGroup;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;

/**
 * 图片文件夹列表适配器：封面（第一张图片）、文件夹名、图片数量
 */
public class ImageGroupAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * A null list leaves this empty list. A given list is kept as is, not copied, so later changes
     * to it show after notifyDataSetChanged.
     */
    private ArrayList<ImageGroup> mDataList = new ArrayList<ImageGroup>();
    private ListView mListView;

    public ImageGroupAdapter(Context context, ArrayList<ImageGroup> list, ListView listView) {
        mContext = context;
        if (list != null) {
            mDataList = list;
        }
        mListView = listView;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public ImageGroup getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs shift when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the list with attachToRoot false applies the list's layout params
            // without adding the row to it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.image_group_item, mListView, false);
            holder = new ViewHolder();
            holder.mImageIv = (ImageView) convertView.findViewById(R.id.group_item_iv);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.group_item_name);
            holder.mCountTv = (TextView) convertView.findViewById(R.id.group_item_count);
            // The holder is kept in the row's tag, so reused rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageGroup group = getItem(position);
        holder.mNameTv.setText(group.getDirName());
        holder.mCountTv.setText(String.valueOf(group.getImages().size()));
        holder.mImageIv.setImageResource(R.drawable.pic_thumb);
        if (group.getImages().size() > 0) {
            // 封面取文件夹中的第一张图片，按控件大小加载缩略图
            Point size = new Point(holder.mImageIv.getLayoutParams().width, holder.mImageIv.getLayoutParams().height);
            LocalImageLoader.getInstance().loadImage(group.getImages().get(0), size, holder.mImageIv);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView mImageIv;
        TextView mNameTv;
        TextView mCountTv;
    }
}
