/*
 * Binds a list of server address entries for SelectServerIpActivity. Each row shows the address as
 * ip or ip:port, plus an optional description. System entries hide the address and edit controls
 * and show a description in the cached language instead. Tapping the checkbox or the row makes
 * that address the only checked one, publishes it in the static ss and calls the activity's
 * checkHost. The checkbox path also persists the whole list as JSON, while the row path stores
 * just the address. The edit area opens EditIpActivity for a result.
 */
package com.cydetia.view.login.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.login.model.ServerBean;
import com.cydetia.view.main.adapter.MDataBaseAdapter;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;

public class ServiceListAdapter extends MDataBaseAdapter {

    private final SelectServerIpActivity selectIpActivity;
    /**
     * This is the same list instance given to the superclass. The click handlers change its
     * checked flags in place, and the checkbox handler serializes it.
     */
    private ArrayList<ServerBean> mArrayList;
    /**
     * Reassigned on every getView call and used only to attach the edit listener for the row being
     * bound.
     */
    private LinearLayout ll_edit;
    /**
     * Holds the address of the last selected entry, either ip or ip:port. Because it is static, it
     * is shared by every adapter instance and outlives them.
     */
    public static String ss;

    public ServiceListAdapter(SelectServerIpActivity selectIpActivity, ArrayList<ServerBean> arrayList) {
        super(selectIpActivity, arrayList);
        mArrayList = arrayList;
        this.selectIpActivity = selectIpActivity;
    }

    public ArrayList<ServerBean> getArrayList(){
        return mArrayList;
    }

    @Override
    public View getView(Object item, final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_service, null);
            viewHolder.tv_ip = (TextView) convertView.findViewById(R.id.tv_ip);
            viewHolder.cb_service_ip = (CheckBox) convertView.findViewById(R.id.cb_service_ip);
            viewHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            // Captures the description's inflated layout params, so a recycled row last used for a
            // system entry can get its original layout back.
            viewHolder.desParams = viewHolder.tv_des.getLayoutParams();
            viewHolder.imageView= (ImageView) convertView.findViewById(R.id.arrow_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A blank port shows the ip alone. Otherwise the row shows "ip:port".
        if (StringUtil.isBlank(mArrayList.get(position).getPort())) {
            viewHolder.tv_ip.setText(mArrayList.get(position).getIp());
        } else {
            viewHolder.tv_ip.setText(mArrayList.get(position).getIp() + ":" + mArrayList.get(position).getPort());
        }
        // The description is hidden only when the generic and all three localized descriptions are
        // blank. Otherwise the generic one is shown, and system entries overwrite it below.
        if (StringUtil.isBlank(mArrayList.get(position).getDes())
                &&StringUtil.isBlank(mArrayList.get(position).getDesCN())
                &&StringUtil.isBlank(mArrayList.get(position).getDesTW())
                &&StringUtil.isBlank(mArrayList.get(position).getDesEN())) {
            viewHolder.tv_des.setVisibility(View.GONE);
        } else {
            viewHolder.tv_des.setVisibility(View.VISIBLE);
            viewHolder.tv_des.setText(mArrayList.get(position).getDes());
        }
        ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
        /**代码编码的一条（系统ip）*/
        if (mArrayList.get(position).getIsSystem()) {
            // System entries cannot be edited. The edit area keeps its space but is invisible,
            // while the address and arrow are removed from the layout.
            ll_edit.setVisibility(View.INVISIBLE);
            viewHolder.tv_ip.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.GONE);
            /**或取手机当前显示语言*/
            String language = CacheAppData.read(mContext, "language");
            String tv_filDes = "";
            // Only zh_CN, zh_TW and en_US pick a localized description. Any other cached language
            // leaves it blank, so the default name resource is used instead.
            switch (language) {
                case "zh_CN":
                    tv_filDes = mArrayList.get(position).getDesCN();
                    break;
                case "zh_TW":
                    tv_filDes = mArrayList.get(position).getDesTW();
                    break;
                case "en_US":
                    tv_filDes = mArrayList.get(position).getDesEN();
                    break;
                default:
                    break;
            }
            /**为空取默认的*/
            if (StringUtil.isBlank(tv_filDes)) {
                tv_filDes = getResources().getString(R.string.ip_default_name);
            }
            viewHolder.tv_des.setText(tv_filDes);
            // Wrap-content params with 20-pixel top and bottom margins replace the inflated ones.
            // Recycled views keep the last params set, which is why the non-system branch restores
            // desParams.
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            textLayoutParams.setMargins(0, 20, 0, 20);
            viewHolder.tv_des.setLayoutParams(textLayoutParams);
        } else {
            ll_edit.setVisibility(View.VISIBLE);
            viewHolder.tv_ip.setVisibility(View.VISIBLE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.tv_des.setLayoutParams(viewHolder.desParams);
        }
        // The check state is read from the bean, so each redraw reflects the model rather than the
        // recycled view.
        viewHolder.cb_service_ip.setChecked(mArrayList.get(position).getChecked());
        viewHolder.cb_service_ip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every entry is unchecked, then each entry whose ip and port both equal the
                // clicked row's is checked. TextUtils.equals treats two nulls as equal, and
                // duplicate addresses all end up checked. Example: ip a with port b sets ss to
                // "a:b", while an empty port sets it to "a".
                for (ServerBean serverBean : mArrayList) {
                    serverBean.setChecked(false);
                    if (TextUtils.equals(serverBean.getIp(), mArrayList.get(position).getIp())
                            && TextUtils.equals(serverBean.getPort(), mArrayList.get(position).getPort())) {
                        if (StringUtil.isEmpty(serverBean.getPort())) {
                            ss = serverBean.getIp();
                            serverBean.setChecked(true);
                        } else {
                            ss = serverBean.getIp() + ":" + serverBean.getPort();
                            serverBean.setChecked(true);
                        }
                    }
                }
                selectIpActivity.checkHost();
                // The list, with its new flags, is saved as JSON under "ip", and the list is
                // redrawn so the other rows' checkboxes clear.
                String serviceIpTP = JSONUtil.toJSON(mArrayList);
                CacheAppData.keep(mContext, "ip", serviceIpTP);
                notifyDataSetChanged();
            }
        });
        ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's fields and position to EditIpActivity with request code 1, so
                // the result is delivered to the activity, not to this adapter.
                Intent intent = new Intent(selectIpActivity, EditIpActivity.class);
                intent.putExtra("ip", mArrayList.get(position).getIp());
                intent.putExtra("port", mArrayList.get(position).getPort());
                intent.putExtra("des", mArrayList.get(position).getDes());
                intent.putExtra("position", position);
                intent.putExtra("isChecked", mArrayList.get(position).getChecked());
                selectIpActivity.startActivityForResult(intent,1);
                selectIpActivity.overridePendingTransition(R.anim.next_in_anim, R.anim.next_out_anim);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the same selection as the checkbox, but stores only the chosen address
                // under "ip_port" instead of persisting the list.
                for (ServerBean serverBean : mArrayList) {
                    serverBean.setChecked(false);
                    if (TextUtils.equals(serverBean.getIp(), mArrayList.get(position).getIp())
                            && TextUtils.equals(serverBean.getPort(), mArrayList.get(position).getPort())) {
                        if (StringUtil.isEmpty(serverBean.getPort())) {
                            ss = serverBean.getIp();
                            CacheAppData.keep(selectIpActivity, "ip_port", ss);
                            serverBean.setChecked(true);
                        } else {
                            ss = serverBean.getIp() + ":" + serverBean.getPort();
                            CacheAppData.keep(selectIpActivity, "ip_port", ss);
                            serverBean.setChecked(true);
                        }
                    }
                }
                selectIpActivity.checkHost();
            }
        });
        return convertView;
    }



    private class ViewHolder {
        /** IP地址 */
        private TextView tv_ip;
        private CheckBox cb_service_ip;
        /** 描述 */
        private TextView tv_des;

        private ViewGroup.LayoutParams desParams;

        private IconView arrowRight;

        private ImageView imageView;
    }

	/**
	 * Resets the activity's Resources to a default Configuration before returning them, so the
	 * default name is resolved under that configuration. The update changes the shared Resources
	 * object itself, not just this one lookup.
	 */
	private Resources getResources() {
		Resources res = selectIpActivity.getResources();
		Configuration config = new Configuration();
        config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

}
