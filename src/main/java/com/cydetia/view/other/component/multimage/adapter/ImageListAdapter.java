/*
 * Backs a grid of local image paths in which each cell shows a thumbnail loaded through Glide and
 * a toggle button. The ticked paths are kept in mSelectedList, which starts from
 * Util.getSeletedImages. They change either through the button's click handler built in getView or
 * through setItemSelected called from outside. A pick is refused with a toast once this grid's
 * picks plus haveSelectCount would reach ImageFolerActivity.MAX. Each accepted change, and every
 * setItemSelected call, is reported to the registered OnImageSelectedListener.
 */
package com.cydetia.view.other.component.multimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydetia.view.other.component.imagepicker.ImagePickerUtils;
import com.cydetia.view.other.component.multimage.listener.OnImageSelectedListener;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.component.multimage.util.Util;
import com.cydetia.view.other.component.multimage.widget.MyImageView;
import com.cydetia.view.other.context.GlobalApplication;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;
import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter {
    private Context mContext = null;
    private ArrayList<String> mDataList = new ArrayList<String>();
    /**
     * Ticked paths for this grid. getSelectedImgs hands out this same list object, so callers see
     * later changes and their edits reach the adapter.
     */
    private ArrayList<String> mSelectedList = new ArrayList<String>();

    private View mContainer = null;
    private OnImageSelectedListener imageSelectedListener;
    /**此次之前已存在的选择图片数量*/
	private int haveSelectCount;

    public ImageListAdapter(Context context, ArrayList<String> list, View containView, int selectCount) {
        // Keeps the caller's list object itself, so the clear and addAll in refreshListAdapter
        // also change the caller's list.
        mDataList = list;
        mContext = context;
        mSelectedList = Util.getSeletedImages(mContext);
        mContainer = containView;
        haveSelectCount = selectCount;
    }

    public void refreshListAdapter(Context context, ArrayList<String> list) {
        mDataList.clear();
        mDataList.addAll(list);
        // Reloads the selected set so the ticks match the new data; notifyDataSetChanged then
        // redraws the visible cells through getView.
        mSelectedList = Util.getSeletedImages(context);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public String getItem(int arg0) {
        // Out-of-range positions yield null instead of throwing.
        if (arg0 < 0 || arg0 >= mDataList.size()) {
            return null;
        }
        return mDataList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new cell is inflated only when no recycled view is offered. Its holder is stored as
        // the tag so later calls skip the findViewById lookups.
        if (null == convertView) {
            holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.image_list_item, null);
			holder.mImageIv = (MyImageView) convertView.findViewById(R.id.list_item_iv);
			holder.mSelectedCb = (Button) convertView.findViewById(R.id.list_item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String path = getItem(position);

        // Resets a recycled image to the placeholder first, so the previous cell's picture does
        // not linger while Glide loads.
        holder.mImageIv.setImageResource(R.drawable.pic_thumb);

        Glide.with(GlobalApplication.getContext()).load(ImagePickerUtils.getImageContentUri(mContext, new File(path))).placeholder(R.drawable.pic_thumb).
                into(holder.mImageIv);

        // Cleared before the scan because a recycled button may still carry another path's state;
        // the loop then sets it if any selected path equals this one.
        holder.mSelectedCb.setSelected(false);
        // 刷新时根据列表中的数据判断是否被选中
        for (String sPath : mSelectedList) {
            if (sPath.equals(path)) {
                holder.mSelectedCb.setSelected(true);
            }
        }
        // Final copy of the holder so the click listener can reach this cell's button.
        final ViewHolder temp = holder;
        // 通过接口回调来实现jiemian
        holder.mSelectedCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = temp.mSelectedCb.isSelected();// 原有状态
                temp.mSelectedCb.setSelected(!isSelected);// 图片状态取反
                // The button state is flipped before the limit check and flipped back when the
                // limit is hit; the listener is only notified when the state actually changed.
                if (!isSelected) { //原未选中图片，正准备选中
                    // 如果所有已选图片数量（包括此次已选）没有超过选取上限
                    if (mSelectedList.size() + haveSelectCount < ImageFolerActivity.MAX) {
                        // Added only while the total stays below MAX. With MAX 9 and three chosen
                        // earlier, a sixth pick gives 5 + 3 = 8 < 9 and is added; a seventh gives
                        // 6 + 3 = 9 and is refused.
                        addImage(path);
                    } else {
                        temp.mSelectedCb.setSelected(false);
                        // 提醒用户已选择最大图片数量
                        String msg = mContext.getString(R.string.tips_overtop_pic_count, ImageFolerActivity.MAX + "");
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    deleteImage(path);
                }
                if (imageSelectedListener != null && temp.mSelectedCb.isSelected() != isSelected) {
                    imageSelectedListener.onImageSeleted(path, !isSelected);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        public MyImageView mImageIv;
        public Button mSelectedCb;
    }


    /**
     * The grid child's state is set before the limit check, so it stays selected even when the
     * path is rejected.
     * gridView.getChildAt takes a visible-child index, so position must be relative to the first
     * visible row.
     */
    public void setItemSelected(final String path, final boolean isSelected, final GridView gridView, int position) {
    	// 根据传过来的position获得该item的矩形区域并使其选中或取消选中状态
    	gridView.getChildAt(position).setSelected(isSelected); 
    	ViewHolder holder = new ViewHolder();
        // 通过接口回调来实现jiemian
        if (isSelected) {
        	// 如果所有已选图片数量（包括此次已选）没有超过选取上限
        	if(mSelectedList.size() + haveSelectCount < ImageFolerActivity.MAX){
        		// Uses the same cap rule as the click handler; the listener below is told
        		// isSelected whether or not the path was added.
        		addImage(path);
        	}else{
        		// 提醒用户已选择最大图片数量
        		String msg = mContext.getString(R.string.tips_overtop_pic_count,ImageFolerActivity.MAX+"");
        		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();				
			}
        } else {
        	deleteImage(path);
        }
        if (imageSelectedListener != null) {
        	imageSelectedListener.onImageSeleted(path, isSelected);
        }  	
    }
    
    public void setImageSelectedListener(OnImageSelectedListener l) {
        imageSelectedListener = l;
    }

    private void addImage(String path) {
    	// Ignores duplicates, so each path appears at most once in the selected list.
    	if (mSelectedList.contains(path)) {
            return;
        }
    	mSelectedList.add(path);	
    }

    private void deleteImage(String path) {
    	// Removes the first equal path; an absent path leaves the list unchanged.
    	mSelectedList.remove(path);
    }
    
    public ArrayList<String> getSelectedImgs() {
    	return mSelectedList;
    }

}
