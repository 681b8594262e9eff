/*
 * Lists the communities the user has joined, each with its avatar, name and an unread-count badge,
 * and highlights the one whose ID is cached as current. Outside edit mode a row tap goes to the
 * registered listener. In edit mode each row shows an exit button instead. Exiting asks for
 * confirmation, calls the community service, and on success removes the row from the shared list.
 * If the exited community was the current one, or no rows are left, the cached current community
 * moves to the first remaining row or is cleared, and clearing opens the category picker.
 */
package com.cydetia.view.contact.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.contact.listener.OnAdapterItemClickListener;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

/**
 * 用户选择具体行业下的社区
 */
public class CommunityAdapter extends MBaseAdapter {

    /**
     * Each entry pairs a community (key) with its unread message count (value). The exit flow
     * removes entries from this same list object, so a caller holding the reference sees the
     * removal.
     */
    private List<KeyValue<MCommunity, Integer>> list;

    /**
     * When true, rows show the exit button and row taps are ignored. setEdit only stores the flag,
     * so visible rows change only after the next getView, for example after notifyDataSetChanged.
     */
    private boolean                             isEdit = false;

    private OnAdapterItemClickListener<MCommunity>        onItemClickListener;

    /**
     * Holds the warning dialog shown when exiting the last community is refused.
     */
    private Dialog                              noticeDialog;

    /**
     * Current community ID, read from the cache once at construction. The exit callback compares
     * the exited ID with it to decide whether the selection must move, and updates it when it
     * moves to another row.
     */
    private String                              mCommunity;

    /**
     * Forwarded as the "from" extra when the category picker is opened. The value 2 also makes the
     * exit flow copy the share bundle from the host activity's intent.
     */
    private final int from;
    /**
     * Row child views, stored as the row's tag so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        RelativeLayout community_rl;
        ImageView      community_icon;
        TextView       adapter_community_tv;
        TextView community_message_number;
        Button         button_exit;
    }

    /**
     * The context has to be a BaseActivity, and when from is 2 a CydetiaBaseActivity, because the
     * exit flow casts mContext to both.
     */
    public CommunityAdapter(Context context , int from,
                            List<KeyValue<MCommunity, Integer>> list) {
        super(context);
        this.from = from;
        this.list = list;
        mCommunity = DJCacheUtil.readCommunityID();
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
        // The position is used as the ID, so IDs shift when an earlier row is removed.
        return position;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setOnItemClickListener(OnAdapterItemClickListener<MCommunity> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the backing list without refreshing; call notifyDataSetChanged afterwards to
     * redraw.
     */
    public void setList(List<KeyValue<MCommunity, Integer>> list) {
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final because the click listeners capture it; the exit callback later removes this same
        // object from list.
        final KeyValue<MCommunity, Integer> keyValue = list.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_community, null);
            viewHolder.community_icon = (ImageView) convertView.findViewById(R.id.community_icon);
            viewHolder.adapter_community_tv = (TextView) convertView
                .findViewById(R.id.adapter_community_tv);
            viewHolder.community_message_number = (TextView) convertView
                .findViewById(R.id.community_message_number);
            viewHolder.community_rl = (RelativeLayout) convertView.findViewById(R.id.community_rl);
            viewHolder.button_exit = (Button) convertView.findViewById(R.id.button_exit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still show the previous community's avatar, so the default logo is
        // set first. The remote avatar loads over it only when the community has an ID.
        viewHolder.community_icon.setImageResource(R.drawable.community_logo_def);
        if (!StringUtil.isEmpty(keyValue.key.getcID())) {
            // 显示社区头像
            ImageLoader.displayImage(UrlUtil.getCommunityAvatarUrl(keyValue.key.getcID(), "1"),
                viewHolder.community_icon);
        }
        viewHolder.adapter_community_tv.setText(keyValue.key.getcName());
        // A null or zero count hides the badge. For example, 0 hides it and 5 shows "5".
        if (keyValue.value == null || keyValue.value == 0) {
            viewHolder.community_message_number.setVisibility(View.GONE);
        } else {
            viewHolder.community_message_number.setVisibility(View.VISIBLE);
            viewHolder.community_message_number.setText("" + keyValue.value);
        }
        // The cache is read on every bind rather than using mCommunity, so the highlight follows
        // whatever is currently cached.
        String communityID = DJCacheUtil.readCommunityID();
        if (StringUtil.isNotBlank(communityID)
        		&& communityID.equals(keyValue.key.getcID())) {
            // 选中后的社区
        	viewHolder.community_rl.setBackgroundResource(R.color.color_edeef2);
        } else {
            // 未选中的社区
        	viewHolder.community_rl.setBackgroundResource(R.color.color_white);
        }

        // Set on every bind so a recycled row matches the current edit flag.
        viewHolder.button_exit.setVisibility(this.isEdit ? View.VISIBLE : View.GONE);
        // New listeners are set on each bind, replacing those of a recycled view, so each refers
        // to the keyValue of its current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are swallowed in edit mode or when no listener is registered.
                if (isEdit || onItemClickListener == null) {
                    return;
                }
                onItemClickListener.onAdapterItemClick(keyValue.key);
            }
        });

        viewHolder.button_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// 商务版：保证社区至少有一个
            	if(Configuration.isCustomization(mContext)) {
            		// In the customized build, the last remaining community cannot be exited. A
            		// non-cancelable warning is shown and the method returns before the
            		// confirmation dialog.
            		if(list.size() == 1) {
            			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	                        builder.setTitle(mContext.getResources().getString(R.string.community_warning));
	                        builder.setMessage(mContext.getResources().getString(R.string.community_last_no_exit));
	                        builder.setCancelable(false);
	                        builder.setPositiveButton(mContext.getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                            			dialog.dismiss();
	                                   }
	                            });
	                     noticeDialog = builder.create();
	                     noticeDialog.show();
	                     return;
            			}
            		}
                // The confirm dialog has a cancel button that only dismisses it and a submit
                // button that starts the exit request.
                String alertMessage = mContext.getResources().getString(R.string.prompt_community_exit);
                DialogUtil.showAlert(mContext, alertMessage,mContext.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, mContext.getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((BaseActivity) mContext).progressShow(mContext.getResources()
                            .getString(R.string.processing_exiting), false);
                        // The progress indicator is shown before the request and hidden first
                        // thing in onSuccess. Both casts need mContext to be a BaseActivity.
                        ServiceFactory.getCommunityService(mContext).quitCommunity(
                            keyValue.key.getcID(),
                            new DefaultDataCallbackHandler<Void, Void, MReturnObject>(
                                BaseActivity.errorHandler) {
                                @Override
                                public void onSuccess(MReturnObject returnObject) {

                                    ((BaseActivity) mContext).progressHide();
                                    // A null result shows an error toast; an unsuccessful result
                                    // shows the server's message. In both cases the list is left
                                    // unchanged.
                                    if (returnObject != null) {
                                        if (returnObject.isSuccess()) {
                                            // The row is removed and the list redrawn before any
                                            // cache update, so the size checks below see the list
                                            // without it.
                                            list.remove(keyValue);
                                            notifyDataSetChanged();

                                            // Exiting the current community moves the selection.
                                            // With rows left, the first one becomes current; its
                                            // ID, name and short chain are cached and mCommunity
                                            // follows.
                                            if (mCommunity.equals(keyValue.key.getcID())) {
                                                // 退出当前所在社区
                                                if (list != null && list.size() > 0) {
                                                    // 还有其他社区
                                                    MCommunity community = list.get(0).key;
                                                    DJCacheUtil.keepCommunityID(community.getcID());
                                                    mCommunity = community.getcID();
                                                    DJCacheUtil.keep("communityName",
                                                        community.getcName());
                                                    DJCacheUtil.keep("communityShortChain",
                                                        community.getShortChain());
                                                    DJToastUtil.showCrouton(
                                                    		mContext,
                                                        mContext.getResources().getString(
                                                            R.string.community_exit_success));
                                                } else {
                                                    // 没有其他社区
                                                    DJCacheUtil.keepCommunityID("");
                                                    DJCacheUtil.keep("communityName", "");
                                                    DJCacheUtil.keep("communityShortChain", "");
                                                    // 跳转到选择行业的列表
                                                    Intent intent = new Intent(
                                                    		mContext,
                                                        CommunityCategoryActivity.class);
                                                    intent.putExtra("from", from);
                                                    //社区分享
                                                	if (from == 2) {
                                                    	// Needs mContext to be a CydetiaBaseActivity; the
                                                    	// host's intent supplies the share bundle carried
                                                    	// into the picker.
                                                    	SystemShareUtil.transShareBundle(intent, ((CydetiaBaseActivity)mContext).getIntent());
                                                    }
                                                    intent.putExtra("category", 1);
                                                    mContext.startActivity(intent);
                                                    DJToastUtil.showCrouton(
                                                    		mContext,
                                                        mContext.getResources().getString(
                                                            R.string.community_exit_success));
                                                }
                                            } else {
                                                // 退出的是其他社区
                                                if (list.size() <= 0) {
                                                    // 没有其他社区
                                                    DJCacheUtil.keepCommunityID("");
                                                    DJCacheUtil.keep("communityName", "");
                                                    DJCacheUtil.keep("communityShortChain", "");
                                                    // 跳转到选择行业的列表
                                                    Intent intent = new Intent(
                                                    		mContext,
                                                        CommunityCategoryActivity.class);
                                                    intent.putExtra("from", from);
                                                    //社区分享
                                                	if (from == 2) {
                                                    	SystemShareUtil.transShareBundle(intent, ((CydetiaBaseActivity)mContext).getIntent());
                                                    }
                                                    intent.putExtra("category", 1);
                                                    mContext.startActivity(intent);
                                                }
                                                // Shown here for both outcomes of the branch above.
                                                DJToastUtil.showCrouton(
                                                		mContext,
                                                    mContext.getResources().getString(
                                                        R.string.community_exit_success));
                                            }
                                        } else {
                                            DJToastUtil.showMessage(mContext,
                                                returnObject.getMessage());
                                        }
                                    } else {
                                        DJToastUtil.showErrorToast(
                                        		mContext,
                                            mContext.getResources().getString(
                                                R.string.community_exit_success));
                                    }
                                    // The default handler gets the result after this adapter has
                                    // handled it.
                                    super.onSuccess(returnObject);
                                }
                            });
                    }
                }, false);

            }
        });
        return convertView;
    }
}
