/*
 * Lists people of type MActionPerson as rows with an avatar and a name. Each bind first sets a
 * default avatar and then loads the person's remote avatar when a person ID is present. Tapping a
 * row opens PersonActivity for that person unless VisitorCommunityUtil reports that visitor access
 * is needed.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

/**
 * 点赞人员列表
 */
public class PraisePersonListAdapter extends MBaseAdapter {
    /**
     * The list is held by reference and read directly by getCount, getItem and getView.
     */
    private List<MActionPerson> personList;

    public PraisePersonListAdapter(Context context, List<MActionPerson> personList) {
        super(context);
        this.personList = personList;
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

    class ViewHolder {
        TextView adapter_user_name;
        ImageView adapter_user_icon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The person is read first and kept final so the click listener created below refers to
        // this row's person.
        final MActionPerson mUser = personList.get(position);

        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_person_list, null);
            holder.adapter_user_name = (TextView)convertView.findViewById(R.id.user_name);
            holder.adapter_user_icon = (ImageView)convertView.findViewById(R.id.user_icon);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();

        // The app code is checked before the company key, so a matching app code decides the
        // default image even if the company key would also match. The default is set before any
        // remote load, so a recycled row never keeps the previous person's picture.
        String appCode = Configuration.getAppCode(mContext, R.string.app_code);
        // 不同client使用不同的默认头像
        if (appCode.equals("026")) {
            holder.adapter_user_icon.setImageResource(R.drawable.user_head_def_xlt);
        } else if (mContext.getString(R.string.company_key)
            .equals("6816471952741844684")) {
            holder.adapter_user_icon.setImageResource(R.drawable.user_head_def_jth);
        } else {
            holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
        }

        // With an empty person ID no remote image is requested and the default avatar remains.
        if (!StringUtil.isEmpty(mUser.getPersonID())) {
            ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.getPersonID(), "1"), holder.adapter_user_icon);
        }

        holder.adapter_user_name.setText(StringUtil.filterNull(mUser.getPersonName()));
        // A new listener is set on every bind, replacing the one a recycled view carried from
        // another person.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // When the visitor check returns true, the tap does nothing here.
                if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
                    Intent intent = new Intent(mContext, PersonActivity.class);
                    intent.putExtra("personID", mUser.getPersonID());
                    mContext.startActivity(intent);
                }

            }
        });

        return convertView;
    }

}
