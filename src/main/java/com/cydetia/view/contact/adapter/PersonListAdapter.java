/*
 * Binds a list of key/value pairs to rows of adapter_person_list, where each row shows an avatar
 * and a name. The key is used both as the ID for the avatar URL and as the personID passed to
 * PersonActivity when the row is tapped, and the value is the displayed name. Rows are recycled
 * through a ViewHolder kept as the view tag.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.model.KeyValue;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

public class PersonListAdapter extends MBaseAdapter {

    private String mAccessToken;
    private String mCommunityID;
    private List<KeyValue<String, String>> personList;

    public PersonListAdapter(Context mContext, String mAccessToken, String mCommunityID, List<KeyValue<String, String>> personList) {
        super(mContext);
        this.personList = personList;
        this.mAccessToken = mAccessToken;
        this.mCommunityID = mCommunityID;
    }

    class ViewHolder {

        ImageView adapter_user_icon;
        TextView adapter_user_name;
    }

    @Override
    public int getCount() {
        return personList.size();
    }

    @Override
    public Object getItem(int position) {
        return personList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        // Final so the row's click listener captures this entry.
        final KeyValue<String, String> mUser = personList.get(i);
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_person_list, null);
            vh.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
            vh.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
            convertView.setTag(vh);
        }


        vh = (ViewHolder) convertView.getTag();
        // The default avatar is set on every bind, so a recycled row is reset. App code "026" gets
        // one image; otherwise a company_key resource equal to the fixed value gets another;
        // anything else gets user_head_def.
        if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
            vh.adapter_user_icon.setImageResource(R.drawable.user_head_def_xlt);
        } else if (mContext.getString(R.string.company_key).equals("6816471952741844684")){
            vh.adapter_user_icon.setImageResource(R.drawable.user_head_def_jth);
        } else {
            vh.adapter_user_icon.setImageResource(R.drawable.user_head_def);
        }
        // A remote avatar is requested only for a non-empty key; otherwise the default image
        // chosen above stays.
        if (!StringUtil.isEmpty(mUser.key)) {
            ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.key, "1"), vh.adapter_user_icon);
        }

        vh.adapter_user_name.setText(StringUtil.filterNull(mUser.value));
        // Replaced on every bind so a recycled view opens the person it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, PersonActivity.class);
                // The key is passed as is, so an entry with an empty key still opens
                // PersonActivity with that empty ID.
                intent.putExtra("personID", mUser.key);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
