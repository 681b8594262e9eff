/*
 * Shows a list of strings as single-text rows and highlights the row whose position equals
 * selectedId. changeSelected stores a new position and asks the list to redraw. getView then
 * repaints every visible row, either with the theme's titleColor background and white text or with
 * a white background and grey text. Because selectedId is static, every instance of this adapter
 * shares the same selected position.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

public class OptionAdapter extends MBaseAdapter {
    private List<String> strs;
    /**
     * A static int defaults to 0, so row 0 is highlighted until something assigns another
     * position. Since the field is public and static, any code can change it for all instances.
     */
    public static int selectedId;

    public OptionAdapter(Context context, List<String> strs) {
        super(context);
        this.strs = strs;
    }

    @Override
    public int getCount() {
        return strs.size();
    }

    @Override
    public Object getItem(int position) {
        return strs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<String> getmList() {
        return this.strs;
    }

    class ViewHolder {
        TextView adapter_message_type_name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A freshly inflated row caches its TextView in a holder stored as the view's tag, so a
        // recycled row skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_message_type, null);
            holder = new ViewHolder();
            holder.adapter_message_type_name = (TextView)convertView.findViewById(R.id.adapter_message_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.adapter_message_type_name.setBackgroundDrawable(null);

        holder.adapter_message_type_name.setTextColor(skinManager.getColorValue(R.color.color_666666));
        // For example, with selectedId 2 and five rows, row 2 gets the titleColor background
        // (topbar_blue is passed as the fallback) and white text. Rows 0, 1, 3 and 4 get white
        // with grey text, which clears any highlight a recycled row carried.
        if (selectedId == position) {
            holder.adapter_message_type_name.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor",
                R.color.topbar_blue));
            holder.adapter_message_type_name.setTextColor(skinManager.getColorValue(R.color.color_white));
        } else {
            holder.adapter_message_type_name.setBackgroundResource(R.color.color_white);
            holder.adapter_message_type_name.setTextColor(skinManager.getColorValue(R.color.color_666666));
        }

        holder.adapter_message_type_name.setText(strs.get(position));
        return convertView;
    }

    /**
     * 改变选中
     * 
     * @param position
     */
    public void changeSelected(int position) {
        // Redrawing makes getView run again for the visible rows, so the old highlight is removed
        // and the new one drawn in a single pass.
        selectedId = position;
        this.notifyDataSetChanged();
    }

}
