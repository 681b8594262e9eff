/*
 * Lets the user pick one SMS template from a list supplied by the caller and returns it. The
 * intent provides "smsList" and the current selection "smsID". processLogic asynchronously
 * requests the community's SMS count for the header, then either shows a blank hint for an empty
 * list or binds the adapter. The adapter shows as checked the entry whose ID equals smsID. A tap
 * returns that template under "myFeedSms" with result code 1111 and finishes, while the back
 * button finishes without a result.
 */
package com.cydetia.view.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.feed.model.MyFeedSms;
import com.cydetia.view.feed.util.IconViewUtils;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MUListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

/**
 * 选择短信模板界面
 * 
 */
public class SMSTemplateActivity extends BaseTopActivity {

    private List<MyFeedSms>   smsList;
    private String            smsID;

    private TextView         tv_sms_count;      // 信息总数
    private HintView         hint_view;

    private MUListView        sms_lv;
    private SMSTemplateAdapter  adapter;

    @Override
    protected void loadLayout() {

        setContentView(R.layout.activity_sms_template);

        topbarView.setTitle(getResources().getString(R.string.sms_template_title));
        topbarView.setLeftImage(R.drawable.button_back);

        Intent intent = getIntent();
        // The caller must supply this list: processLogic calls size() on it without a null check.
        smsList = (List<MyFeedSms>) intent.getSerializableExtra("smsList");
        // Marks the preselected template. If it is null, equals() never matches, so no row starts
        // checked.
        smsID = intent.getStringExtra("smsID");
    }

    @Override
    protected void findView() {
        tv_sms_count = (TextView) findViewById(R.id.tv_sms_count);
        hint_view = (HintView) findViewById(R.id.hint_view);

        sms_lv = (MUListView) findViewById(R.id.sms_lv);
        // The whole list comes from the intent, so there is nothing more to page in.
        sms_lv.setPullLoadEnable(false);
    }

    @Override
    protected void processLogic() {
        // Runs in the background; the list below is bound without waiting for it. Errors also
        // reach the activity's errorHandler passed to the handler.
        ServiceFactory.getFeedService(mContext).getSmsCount(
                DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, MReturnData<Integer>>(errorHandler) {
                    @Override
                    public void onSuccess(MReturnData<Integer> response) {
                        super.onSuccess(response);
                        // The count is formatted into the sms_size string only when both the
                        // response and its content are present; otherwise the header keeps its
                        // layout text.
                        if (response != null && response.getContent()!=null) {
                            tv_sms_count.setText(mContext.getResources().getString(R.string.sms_size, response.getContent()));
                        }
                    }

                    @Override
                    public void onError(AppException ex) {
                        super.onError(ex);
                    }
                });
        
        // An empty list shows the blank hint and binds no adapter or click listener.
        if (smsList.size() == 0) {
            hint_view.setVisibility(View.VISIBLE);
            hint_view.setBlankText(mContext.getResources().getString(R.string.no_sms_template));
        } else {
            hint_view.setVisibility(View.GONE);
            adapter = new SMSTemplateAdapter(mContext, smsList);
            sms_lv.setAdapter(adapter);
            sms_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MyFeedSms myFeedSms = (MyFeedSms) adapter.getItem(position);
                    // The tapped template is checked and every template with a different ID is
                    // cleared. Any entry sharing the tapped ID keeps its flag.
                    myFeedSms.setIsCheck(true);
                    for (int i = 0; i < smsList.size(); i++) {
                        if (!myFeedSms.getSmsID().equals(smsList.get(i).getSmsID())) {
                            smsList.get(i).setIsCheck(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("myFeedSms", myFeedSms);
                    // Result code 1111 tells the caller a template was chosen; the template
                    // travels as the serializable extra.
                    setResult(1111, intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        topbarView.setLeftClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        if (v.getId() == R.id.topbar_left) {
            finish();
        }
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();

    }

    @Override
    public String getPageID() {
        return null;
    }

    /**
     * 短信模板适配器
     */
    public class SMSTemplateAdapter extends MBaseAdapter {

        /**
         * The same list instance as the activity's, so flag changes made in the click listener are
         * visible here.
         */
        private List<MyFeedSms> smsList;

        public SMSTemplateAdapter(Context context, List<MyFeedSms> smsList) {
            super(context);
            this.smsList = smsList;
        }

        @Override
        public int getCount() {
            return smsList.size();
        }

        @Override
        public Object getItem(int position) {
            return smsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as IDs, since the list is fixed for the screen's life.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MyFeedSms myFeedSms = smsList.get(position);

            ViewHolder holder = null;
            // A recycled row reuses its ViewHolder from the tag instead of inflating and looking
            // up views again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.adapter_sms_template, null);
                holder.iv_sms_checkbox = (IconView) convertView.findViewById(R.id.iv_sms_checkbox);
                holder.tv_sms_content = (TextView) convertView.findViewById(R.id.tv_sms_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each call resets every item's flag from the activity's smsID, so the drawn state
            // always follows smsID, not earlier taps. For example, with smsID "7" only the item
            // with ID "7" is checked. This costs one pass over the list per row drawn.
            for (int i = 0; i < smsList.size(); i++) {
                if (smsList.get(i).getSmsID().equals(smsID)) {
                    smsList.get(i).setIsCheck(true);
                } else {
                    smsList.get(i).setIsCheck(false);
                }
            }

            // Drawn from the flag just recomputed above.
            if (myFeedSms.isCheck()) {
                IconViewUtils.setupSelectView(mContext, holder.iv_sms_checkbox, true);
            } else {
                IconViewUtils.setupSelectView(mContext, holder.iv_sms_checkbox, false);
            }

            holder.tv_sms_content.setText(myFeedSms.getContent());

            return convertView;
        }

        public class ViewHolder {
            IconView iv_sms_checkbox;
            TextView tv_sms_content;
        }

    }

}
