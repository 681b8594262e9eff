/*
 * Shows location categories for a city two to a row, using the same shared layout as the industry
 * category list. Each cell gets a default logo that a remote location logo may replace, a color
 * chosen by its cell index, and the location name. A location with a blank ID is labeled with the
 * "other" string instead. Tapping a cell starts AddCommunityActivity with "from", the location ID,
 * category 1 and the city ID. A row with no right location hides the right cell.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.ui.AddCommunityActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.CommunityCategorySkinBox;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

/**
 * 本地行业列表
 */
public class CommunityOurCategoryAdapter extends MBaseAdapter {

    /**
     * Each element is one row, holding a left location and an optional right one.
     */
    private List<CommunityCategoryView> list;
    /**
     * City ID, forwarded as the "cityID" extra on every cell tap.
     */
    private String                      locationID;
    private String                      mCommunity;
    /**
     * Forwarded as the "from" extra.
     */
    private int                         from;

    public CommunityOurCategoryAdapter(Context context,int from ,
                                       List<CommunityCategoryView> list, String locationID) {
        super(context);
        this.from = from;
        this.list = list;
        this.locationID = locationID;
        // Read once from the cache; used to build the logo download URLs.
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

        // Reset first so a recycled row does not keep another location's logo. The remote logo
        // loads only for a non-blank logo value, from a URL built from the current community ID,
        // the logo and the argument 2.
        viewHolder.category_left_iv
            .setImageResource(R.drawable.pic_default);
        if (!StringUtil.isBlank(tagView.getxLeftView().getLocationLogo())) {
            // 显示标签LOGO
            ImageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mCommunity,
                tagView.getxLeftView().getLocationLogo(), 2),
                viewHolder.category_left_iv);
        }
        // Left cell color index is position*2 and right is position*2+1; row 0, for example, uses
        // 0 and 1.
        viewHolder.category_left_ll.setBackgroundColor(CommunityCategorySkinBox.get(position * 2));

        if (tagView.getxLeftView() != null) {
            // A blank location ID is shown with the "other" label rather than a location name.
            if (StringUtil.isBlank(tagView.getxLeftView().getLocationID())) {
                viewHolder.category_left_tv.setText(mContext.getResources().getString(
                    R.string.tag_other));
            } else {
                viewHolder.category_left_tv.setText(tagView.getxLeftView().getLocationName());
            }
        }
        // Unlike the industry list, the listener is attached whatever the ID, so the "other" cell
        // also opens the next screen, with a blank location ID.
        viewHolder.category_left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddCommunityActivity.class);
                intent.putExtra("from", from);
                intent.putExtra("locationID", tagView.getxLeftView().getLocationID());
                // The category is always 1 here. The screen is started with startActivity, so no
                // result comes back.
                intent.putExtra("category", 1);
                intent.putExtra("cityID", locationID);
                mContext.startActivity(intent);
            }
        });
        // A null right location leaves only the left cell; INVISIBLE keeps the empty slot's space.
        if (tagView.getxRightView() != null) {
            viewHolder.category_right_rl.setVisibility(View.VISIBLE);
            viewHolder.category_right_iv
                .setImageResource(R.drawable.pic_default);
            if (!StringUtil.isBlank(tagView.getxRightView().getLocationLogo())) {
                // 显示标签LOGO
                ImageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mCommunity,
                    tagView.getxRightView().getLocationLogo(),
                    2), viewHolder.category_right_iv);
            }
            // Same labeling rule as the left cell: a blank ID shows the "other" text.
            if (StringUtil.isBlank(tagView.getxRightView().getLocationID())) {
                viewHolder.category_right_tv.setText(mContext.getResources().getString(
                    R.string.tag_other));
            } else {
                viewHolder.category_right_tv.setText(tagView.getxRightView().getLocationName());
            }

            viewHolder.category_right_ll.setBackgroundColor(CommunityCategorySkinBox
                .get(position * 2 + 1));
            // The right cell always gets a listener too, carrying the same city ID and category 1.
            viewHolder.category_right_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddCommunityActivity.class);
                    intent.putExtra("from", from);
                    intent.putExtra("locationID", tagView.getxRightView().getLocationID());
                    intent.putExtra("category", 1);
                    intent.putExtra("cityID", locationID);
                    mContext.startActivity(intent);
                }
            });

        } else {
            viewHolder.category_right_rl.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
