/*
 * Binds a list of MGroup records to rows of the adapter_group layout, each showing the group's
 * avatar, name, owner, member count and a public marker. When isOther is set, each row also gets a
 * state button. Its label, colours and click action are chosen from the group's user status and
 * then its join type. Tapping the button calls GroupService.joinGroup and, on success, updates the
 * MGroup in place and restyles the tapped button, so the row is correct without a reload. Tapping
 * anywhere else on a row opens GroupActivity with that group and its position. The list given to
 * the constructor is held by reference, so changes the caller makes to it show up on the next
 * bind.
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
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

public class PersonGroupAdapter extends MBaseAdapter {

    private String mAccessToken;
    private String mCommunityID;
    private List<MGroup> mGroups;
    /**
     * When true, rows show the join state button and wire its join or apply actions; when false
     * the button is hidden on every row.
     */
    private boolean isOther;

    /**
     * Obtained once in the constructor and shared by every row's join and apply clicks.
     */
    private GroupService groupService;

    public PersonGroupAdapter(Context mContext, String mAccessToken, String mCommunityID, List<MGroup> mGroups, boolean isOther) {
        super(mContext);
        this.mGroups = mGroups;
        this.mAccessToken = mAccessToken;
        this.mCommunityID = mCommunityID;
        this.isOther = isOther;

        groupService = ServiceFactory.getGroupService(mContext);
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated; the
     * holder is stored as the row's tag.
     */
    class ViewHolder {
        ImageView adapter_group_icon;
        TextView adapter_group_name;
        TextView adapter_group_master;
        TextView adapter_group_num;
        TrackBackGroundButton adapter_group_state;
        ImageView adapter_group_publiced;
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list is reordered or items are
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Final so the click listeners created below capture this row's group and not whichever
        // group the recycled view showed before.
        final MGroup mGroup = mGroups.get(position);
        ViewHolder vh = null;
        // Inflates and builds a holder only when there is no recycled view; a recycled view
        // already carries its holder as its tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_group, null);
            vh.adapter_group_icon = (ImageView) convertView.findViewById(R.id.group_icon);
            vh.adapter_group_name = (TextView) convertView.findViewById(R.id.group_name);
            vh.adapter_group_master = (TextView) convertView.findViewById(R.id.group_master);
            vh.adapter_group_num = (TextView) convertView.findViewById(R.id.group_num);
            vh.adapter_group_state = (TrackBackGroundButton) convertView.findViewById(R.id.group_state);
            vh.adapter_group_publiced = (ImageView) convertView.findViewById(R.id.group_publiced);
            convertView.setTag(vh);
        }

        // Read back in both cases, so the new-view path and the recycled path share the binding
        // code below.
        vh = (ViewHolder) convertView.getTag();
        // Resets to the default image before any load, so a recycled row never keeps the previous
        // group's avatar when gID is empty.
        vh.adapter_group_icon.setImageResource(R.drawable.group_head_def_small);
        if (!StringUtil.isEmpty(mGroup.getgID())) {
            ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mCommunityID, mGroup.getgID(), "1"), vh.adapter_group_icon);
        }
        vh.adapter_group_name.setText(StringUtil.filterNull(mGroup.getgName()));

        if (!StringUtil.isEmpty(mGroup.getOwnerName())) {
            vh.adapter_group_master.setText(mContext.getResources().getString(R.string.group_master) + mGroup.getOwnerName());
        } else {
            // Cleared explicitly because a recycled row would otherwise keep the previous group's
            // owner text.
            vh.adapter_group_master.setText("");
        }
        if (mGroup.getPersonNum() != null) {
            vh.adapter_group_num.setText(mContext.getResources().getString(R.string.group_member) + mGroup.getPersonNum());
        } else {
            vh.adapter_group_num.setText("");
        }

        // The marker is hidden only when status and join type are both non-null and the join type
        // is 25; if either is null, the marker shows.
        if (mGroup.getStatus() != null && mGroup.getJoinType() != null && mGroup.getJoinType() == 25) {
            vh.adapter_group_publiced.setVisibility(View.GONE);
        } else {
            vh.adapter_group_publiced.setVisibility(View.VISIBLE);
        }

        if (isOther) {
            vh.adapter_group_state.setVisibility(View.VISIBLE);
            vh.adapter_group_state.setOnClickListener(null);
            // User status is checked before join type, so it takes priority: a group with user
            // status 1009 and join type 25 shows the joined label, not the join button.
            if (mGroup.getUserStatus() != null && mGroup.getUserStatus() == 1008) {
                vh.adapter_group_state.getLeftText().setText(mContext.getResources().getString(R.string.processing_reviewing));
                vh.adapter_group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));

                // The reviewing and joined states set no click listener; any listener left on a
                // recycled row from an earlier join or apply state was cleared above.
                vh.adapter_group_state.setTrackSolid(false);
                vh.adapter_group_state.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            } else if (mGroup.getUserStatus() != null && (mGroup.getUserStatus() == 1009 || mGroup.getUserStatus() == 1010)) {
                vh.adapter_group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_joined));
                vh.adapter_group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));

                vh.adapter_group_state.setTrackSolid(false);
                vh.adapter_group_state.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            } else if (mGroup.getJoinType() != null && mGroup.getJoinType() == 25) {
                vh.adapter_group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_join));
                vh.adapter_group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_333333));

                vh.adapter_group_state.setTrackSolid(false);
                vh.adapter_group_state.setBackgroundColor(mContext.getResources().getColor(R.color.color_999999));
                vh.adapter_group_state.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // The progress display is raised before the request starts; the callback
                        // goes through errorHandler, so failures are handled there.
                        progressShow(mContext.getResources().getString(R.string.processing_joining), false);
                        groupService.joinGroup(mCommunityID, mGroup.getgID(), "2", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {

                            @Override
                            public void onSuccess(Void data) {

                                // Updating the model means a later rebind of this row takes the
                                // joined branch instead of showing the join button again.
                                mGroup.setUserStatus(1009);

                                TrackBackGroundButton iv = (TrackBackGroundButton) v;

                                iv.getLeftText().setText(mContext.getResources().getString(R.string.btn_joined));
                                iv.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
                                iv.setTrackColor(mContext.getResources().getColor(android.R.color.transparent));
                                // Dropping the listener stops a second join request from the same
                                // button.
                                iv.setOnClickListener(null);

                                super.onSuccess(data);
                            }

                        });
                    }
                });
            } else {
                // Any other case, for example a null user status with a join type other than 25,
                // shows the solid apply button that sends "1".
                vh.adapter_group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_join_apply));
                vh.adapter_group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));

                vh.adapter_group_state.setTrackSolid(true);
                // Track colour comes from the theme's titleColor entry, with topbar_blue as the
                // fallback resource.
                vh.adapter_group_state.setTrackColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
                vh.adapter_group_state.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        progressShow(mContext.getResources().getString(R.string.processing_join_applying), false);
                        groupService.joinGroup(mCommunityID, mGroup.getgID(), "1", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {

                            @Override
                            public void onSuccess(Void data) {

                                // Set to 1008 so a rebind of this row shows the reviewing label
                                // with no click action.
                                mGroup.setUserStatus(1008);

                                TrackBackGroundButton iv = (TrackBackGroundButton) v;

                                iv.getLeftText().setText(mContext.getResources().getString(R.string.processing_reviewing));
                                iv.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
                                iv.setTrackSolid(false);
                                iv.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                                iv.setOnClickListener(null);

                                super.onSuccess(data);
                            }

                        });
                    }
                });
            }
        } else {
            vh.adapter_group_state.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so the tapped row opens the group it currently
        // shows, passing its position along.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GroupActivity.class);
                intent.putExtra("group", mGroup);
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * A null info string is ignored; otherwise an image toast with the error drawable is shown.
     */
    protected void showErrorToast(String info) {
        if (info != null) {
            DJToastUtil.showImageToast(mContext, info, R.drawable.prompt_error, 0);
        }
    }
}
