/*
 * Feeds a pager with one card per recommended group and one trailing "more" page. Each card is
 * inflated fresh and shows the group avatar and name, a line built from up to two member names
 * plus the member count, and up to five member avatars. Tapping a card opens that group's screen.
 * Tapping the last page sends every group from the full list, serialized with Gson, to the
 * recommendation screen. The adapter list sets the page count and positions, and the full list is
 * read only when the last page is tapped.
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
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.contact.ui.GroupRecommendActivity;
import com.cydetia.view.main.adapter.MPagerAdapter;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.net.UrlUtil;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GroupRecommendAdapter extends MPagerAdapter {
	private List<MGroupAndMembers> mGroupAndMembers;
	/**
	 * Full group list, which may differ from the paged list; it is read only by the "more" page
	 * click handler.
	 */
	private List<MGroupAndMembers> mAllGroupAndMembers;
	private String mAccessToken;
	private String mCommunityID;
	private List<View> viewList;

	public GroupRecommendAdapter(Context context, String accessToken, String communityID, List<MGroupAndMembers> adapterGroups, List<MGroupAndMembers> allGroups) {
		super(context);

		this.mGroupAndMembers = adapterGroups;
		this.mAccessToken = accessToken;
		this.mCommunityID = communityID;
		this.viewList = new ArrayList<View>();
		this.mAllGroupAndMembers = allGroups;
	}

	@Override
	public int getCount() {
		// The extra page is the "more" page at index size(), so 3 groups give 4 pages: cards at
		// 0–2 and "more" at 3.
		return mGroupAndMembers.size() + 1;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the inflated page view itself as the key, so an identity
		// comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, final int position, Object object) {

		// Removes the same view that instantiateItem added to the container.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View view2 = View.inflate(mContext, R.layout.adapter_recommend_group, null);
		RelativeLayout item_more_ll = (RelativeLayout) view2.findViewById(R.id.item_more_ll);
		LinearLayout item_normal_ll = (LinearLayout) view2.findViewById(R.id.item_normal_ll);

		// The layout holds both the "more" section and the card section; this toggles which one
		// shows.
		if (position == mGroupAndMembers.size()) {
			item_more_ll.setVisibility(View.VISIBLE);
			item_normal_ll.setVisibility(View.GONE);
		} else {
			item_more_ll.setVisibility(View.GONE);
			item_normal_ll.setVisibility(View.VISIBLE);
			
			MGroupAndMembers group = mGroupAndMembers.get(position);

			TextView group_name = (TextView) view2.findViewById(R.id.group_name);
			TextView group_msg = (TextView) view2.findViewById(R.id.group_msg);
			ImageView group_head = (ImageView) view2.findViewById(R.id.group_head);
			LinearLayout group_members = (LinearLayout) view2.findViewById(R.id.group_members);

			// The default avatar is set first so it shows when the group has no ID or until the
			// remote image arrives.
			group_head.setImageResource(R.drawable.group_head_def_small);
			if(!StringUtil.isEmpty(group.getGroup().getgID())){
				ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mCommunityID, group.getGroup().getgID(), "1"), group_head);
			}
			
			group_name.setText(StringUtil.filterNull(group.getGroup().getgName()));

			List<MGroupPerson> members = group.getMembers();
			if (members == null || members.size() == 0) {
				group_msg.setText(mContext.getResources().getString(R.string.group_no_dynamic));
			} else {
				// Example: members named A, B and C build "A,B,"; the trailing comma is then cut
				// and the text reads "A,B" + so-on text + 3 + joined text. Null names are skipped
				// but still counted.
				StringBuilder msg2 = new StringBuilder();
				int membersNum = members.size();
				// Only the first two members are named, even when the list is longer.
				for (int i = 0; i < 2; i++) {
					if (i < members.size()) {
						MGroupPerson member = members.get(i);
						if (member.getpName() != null) {
							msg2.append(member.getpName() + ",");
						}
					}
				}
				// drop the trailing comma, if any name was appended
				group_msg.setText((msg2.length() > 0 ? msg2.substring(0, msg2.length() - 1) : "") + mContext.getResources().getString(R.string.group_so_on) + membersNum + mContext.getResources().getString(R.string.group_people_joined));
			}

			if(members != null){
				// At most five avatars are added, each in its own inflated view_iv layout.
				for (int i = 0; i < 5; i++) {
					if (i < members.size()) {
						MGroupPerson member = members.get(i);

						View view = View.inflate(mContext, R.layout.view_iv, null);
						ImageView user_head = (ImageView) view.findViewById(R.id.user_head);

						String appCode = Configuration.getAppCode(mContext, R.string.app_code);
				        // The default avatar drawable depends on the configured app code and the
				        // company key resource.
				        if (appCode.equals("026")) {
				        	user_head.setImageResource(R.drawable.user_head_def_xlt);
				        }else if(mContext.getString(R.string.company_key).equals("6816471952741844684")){
							user_head.setImageResource(R.drawable.user_head_def_jth);
						}else {
				        	user_head.setImageResource(R.drawable.user_head_def);
				        }
						if(!StringUtil.isEmpty(member.getpID())){
							ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(member.getpID(),"1"),user_head);
						}

						group_members.addView(view);
					}
				}
			}

		}

		container.addView(view2);
		viewList.add(view2);
		if (position == mGroupAndMembers.size()) {
			view2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					List<MGroup> moreGroups = new ArrayList<MGroup>();
					// Built from the full list rather than the paged subset, keeping only each
					// MGroup.
					for (int i = 0; i < mAllGroupAndMembers.size(); i++) {
						MGroupAndMembers moreGroupObj = mAllGroupAndMembers.get(i);
						moreGroups.add(moreGroupObj.getGroup());
					}

					Intent intent = new Intent(mContext, GroupRecommendActivity.class);
					// The receiving screen gets the groups as a JSON string under the "groupList"
					// key.
					intent.putExtra("groupList", new Gson().toJson(moreGroups));
					mContext.startActivity(intent);

				}

			});
		} else {
			view2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// position is captured at creation and the list is read at click time, so the
					// list must still hold that index.
					MGroup group = mGroupAndMembers.get(position).getGroup();

					Intent intent = new Intent(mContext, GroupActivity.class);
					// Putting an MGroup into an Intent requires it to be Serializable or
					// Parcelable.
					intent.putExtra("group", group);
					mContext.startActivity(intent);

				}

			});
		}

		return view2;
	}

	@Override
	public float getPageWidth(int position) {
		// The "more" page fills the pager's width, while cards take 0.84 so the next card partly
		// shows.
		if (position == mGroupAndMembers.size()) {
			return (1f);
		} else {
			return (0.84f);
		}
	}
}
