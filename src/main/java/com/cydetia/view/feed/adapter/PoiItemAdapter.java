/*
 * Shows PoiItem search results as rows with the point's title and an address built from its city
 * name, ad name and snippet. Tapping a row turns that point into a new MLocation and passes it to
 * the IMapChoosedCallBack. When the tapped row is position 0, the location is also kept and can be
 * read back through getLoc. The selection icon in each row is hidden on every bind.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.feed.callback.IMapChoosedCallBack;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

public class PoiItemAdapter extends BaseAdapter {
    private Context         mContext;
    private List<PoiItem>   poiItemList;
    private IMapChoosedCallBack listener;
    /**
     * Stays null until row 0 is tapped. Taps on other rows never change it, and a later tap on row
     * 0 replaces it.
     */
    private MLocation           loc;

    public PoiItemAdapter(Context mContext, List<PoiItem> poiItemList, IMapChoosedCallBack listener) {
        this.mContext = mContext;
        this.poiItemList = poiItemList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return poiItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView poi_name;
        public TextView poi_detail;
        public IconView poi_button;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is only built when a row is inflated. Recycled rows get it back from the tag
        // on the next line.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_poi, null);
            holder.poi_name = (TextView)convertView.findViewById(R.id.poi_name);
            holder.poi_detail = (TextView)convertView.findViewById(R.id.poi_detail);
            holder.poi_button = (IconView)convertView.findViewById(R.id.poi_selected);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder)convertView.getTag();
        final PoiItem poiItem = poiItemList.get(position);
        holder.poi_button.setVisibility(View.GONE);

        // Non-null parts are joined with no separator. For example, city "A", ad name "B" and a
        // null snippet give "AB".
        StringBuilder addr = new StringBuilder();
        if (poiItem.getCityName() != null) {
            addr.append(poiItem.getCityName());
        }
        if (poiItem.getAdName() != null) {
            addr.append(poiItem.getAdName());
        }
        if (poiItem.getSnippet() != null) {
            addr.append(poiItem.getSnippet());
        }

        holder.poi_name.setText(poiItem.getTitle());
        holder.poi_detail.setText(addr);
        
        // The click listener runs later and reads this same builder, so the saved address matches
        // the text shown in the row.
        final StringBuilder useAddr = addr;
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A new MLocation is built on every tap, each with its own UUID. Tapping the same
                // row twice therefore sends two locations with different IDs.
                MLocation loc = new MLocation();
                loc.setFrom("1");
                loc.setName(poiItem.getTitle());
                loc.setAddr(useAddr.toString());
                // The coordinates come from the PoiItem's LatLonPoint doubles and are stored as
                // strings through String.valueOf.
                loc.setLat(String.valueOf(poiItem.getLatLonPoint().getLatitude()));
                loc.setLon(String.valueOf(poiItem.getLatLonPoint().getLongitude()));
                loc.setlID(UUIDUtil.getUUID());
                // position is the final value captured when this row was bound, so it names the
                // tapped row, not whichever row the view shows later.
                if (position == 0) {
                    PoiItemAdapter.this.loc = loc;
                }
                listener.onChoosed(loc);
            }
        });

        return convertView;
    }

    public MLocation getLoc() {
        return loc;
    }

}
