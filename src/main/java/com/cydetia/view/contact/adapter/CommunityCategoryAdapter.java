/*
 * Shows industry categories two to a row, using a shared row layout with a left and a right cell.
 * Each cell gets a default logo that a remote logo may replace, a name, and a background color
 * chosen by its cell index. Tapping a cell with a category ID starts AddCommunityActivity for a
 * result, with "from", the category ID and name, and "category". When "from" is 2 the share bundle
 * of the given activity's intent is added. A row with no right category hides the right cell.
 */
package com.cydetia.view.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.ui.AddCommunityActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.CommunityCategorySkinBox;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

public class CommunityCategoryAdapter extends MBaseAdapter {

    /**
     * Each element is one row, holding a left category and an optional right one.
     */
    private List<CommunityCategoryView> list;
    private String                      mCommunity;
    /**
     * Forwarded unchanged as the "category" extra.
     */
    private int                         category;
    private String                      mAccessToken;
    /**
     * Forwarded as the "from" extra; the value 2 also copies the share bundle.
     */
    private int                         mFrom;
    /**
     * Its intent supplies the share bundle. Starting the next screen instead casts mContext to
     * BaseActivity, so both must be provided.
     */
    private Activity activity;
    
    //-----初始化构造函数-----//
    public CommunityCategoryAdapter(Context context,Activity activity, int mFrom,int category,
                                    List<CommunityCategoryView> list) {
        super(context);
        this.list = list;
        this.category = category;
        this.activity = activity;
        this.mFrom = mFrom;
        // Both values are read once from the cache. mCommunity is used to build the logo download
        // URLs.
        mAccessToken = DJCacheUtil.readToken();
        mCommunity = DJCacheUtil.readCommunityID();
    }

    /**
     * Views of both cells of a row, stored as the row's tag for reuse.
     */
    class ViewHolder {

        public TextView       category_right_tv;
        public ImageView      category_right_iv;
        public LinearLayout   category_right_ll;
        public RelativeLayout category_right_rl;

        public TextView       category_left_tv;
        public ImageView      category_left_iv;
        public LinearLayout   category_left_ll;
        public RelativeLayout category_left_rl;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommunityCategoryView tagView = list.get(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_community_category, null);
            viewHolder.category_left_rl = (RelativeLayout) convertView
                .findViewById(R.id.category_left_rl);
            viewHolder.category_left_iv = (ImageView) convertView
                .findViewById(R.id.category_left_iv);
            viewHolder.category_left_ll = (LinearLayout) convertView
                .findViewById(R.id.category_left_ll);
            viewHolder.category_left_tv = (TextView) convertView
                .findViewById(R.id.category_left_tv);

            viewHolder.category_right_rl = (RelativeLayout) convertView
                .findViewById(R.id.category_right_rl);
            viewHolder.category_right_iv = (ImageView) convertView
                .findViewById(R.id.category_right_iv);
            viewHolder.category_right_ll = (LinearLayout) convertView
                .findViewById(R.id.category_right_ll);
            viewHolder.category_right_tv = (TextView) convertView
                .findViewById(R.id.category_right_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /**
         * 设置标签的LOGO
         */
        viewHolder.category_left_iv
            .setImageResource(R.drawable.pic_default);

        // The default picture was just set, so a recycled row never keeps another category's logo.
        // The remote logo is loaded only for a non-blank logo value, from a URL built from the
        // current community ID, the logo and the argument 2.
        if (!StringUtil.isBlank(tagView.getLeftView().getLogo())) {
            // 显示标签LOGO
            ImageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mCommunity,
                tagView.getLeftView().getLogo(), 2),
                viewHolder.category_left_iv);
        }
        // The left cell uses color index position*2 and the right cell position*2+1, so the cells
        // are numbered in reading order. Row 3, for example, uses 6 and 7.
        viewHolder.category_left_ll.setBackgroundColor(CommunityCategorySkinBox.get(position * 2));
        viewHolder.category_left_tv.setText(tagView.getLeftView().gettName());

        // A click listener is attached only when the category ID is non-blank.
        if (!StringUtil.isBlank(tagView.getLeftView().gettID())) {
            viewHolder.category_left_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddCommunityActivity.class);
                    intent.putExtra("from", mFrom);
                    intent.putExtra("tID", tagView.getLeftView().gettID());
                    intent.putExtra("tName", tagView.getLeftView().gettName());
                    // The result comes back to the activity with request code 0.
                    intent.putExtra("category", category);
                    //社区传递分享 
                	if (mFrom == 2) {
                    	SystemShareUtil.transShareBundle(intent, activity.getIntent());
                    }
                    ((BaseActivity) mContext).startActivityForResult(intent, 0);
                }
            });
        }
        // A null right category leaves only the left cell. INVISIBLE rather than GONE keeps the
        // empty slot's space in the layout.
        if (tagView.getRightView() != null) {
            viewHolder.category_right_rl.setVisibility(View.VISIBLE);
            viewHolder.category_right_iv
                .setImageResource(R.drawable.pic_default);
            if (!StringUtil.isBlank(tagView.getRightView().getLogo())) {
                // 显示标签LOGO
                ImageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mCommunity,
                    tagView.getRightView().getLogo(), 2),
                    viewHolder.category_right_iv);
            }
            viewHolder.category_right_tv.setText(tagView.getRightView().gettName());
            
            viewHolder.category_right_ll.setBackgroundColor(CommunityCategorySkinBox.get(position * 2 + 1));

            // Same rule as the left cell: a listener is attached only for a non-blank category ID.
            if (!StringUtil.isBlank(tagView.getRightView().gettID())) {
                viewHolder.category_right_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AddCommunityActivity.class);
                        intent.putExtra("from", mFrom);
                        intent.putExtra("tID", tagView.getRightView().gettID());
                        intent.putExtra("tName", tagView.getRightView().gettName());
                        intent.putExtra("category", category);
                        //社区传递分享 
                    	if (mFrom == 2) {
                        	SystemShareUtil.transShareBundle(intent, activity.getIntent());
                        }
                        ((BaseActivity) mContext)
                        .startActivityForResult(intent, 0);
                    }
                });
            }
        } else {
            viewHolder.category_right_rl.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
