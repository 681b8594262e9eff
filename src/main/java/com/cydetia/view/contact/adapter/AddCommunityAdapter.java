/*
 * Binds a list of communities into rows that show an icon, a name, an optional description, a
 * member count and a join-state control, and it drives joining from that control. Each getView
 * call reuses a ViewHolder cached in the row's tag, then picks one of four state renderings from
 * the community's status. Tapping join either sends a signed-out user to LoginActivity with the
 * community ID, or calls the community service and branches on the returned fail tag or the
 * resulting status. The listener passed in is called when a join ends as joined, and also whenever
 * a row is tapped.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

/**
 * Description：增加圈子列表
 */
public class AddCommunityAdapter extends MBaseAdapter {

	/**
	 * Backing list read by getCount, getItem and getView; status changes after a join are written
	 * into its elements, so a later rebind shows the new state.
	 */
	private List<MCommunity> mCommunityList;
	private OnAddCommunityListener listener;
	private String callActivityName;

	public AddCommunityAdapter(Context context, List<MCommunity> mCommunityList, String activityName, OnAddCommunityListener listener) {
		super(context);
		this.mCommunityList = mCommunityList;
		this.listener = listener;
		this.callActivityName = activityName;
	}

	@Override
	public int getCount() {
		// This is the size of the caller's list; a null list given to the constructor fails here.
		return this.mCommunityList.size();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs do not stay fixed when the list changes.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return this.mCommunityList.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MCommunity community = mCommunityList.get(position); 
		ViewHolder holder = null;
		// Only a new row is inflated and looked up; recycled rows reuse the holder stored in the
		// tag.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.adapter_add_community, null);
			holder.community_icon = (ImageView) view.findViewById(R.id.community_icon);
			holder.community_name = (TextView) view.findViewById(R.id.community_name);
			holder.community_state_ll = (LinearLayout) view.findViewById(R.id.community_state_ll);
			holder.community_state = (IconView) view.findViewById(R.id.community_state);
			holder.community_state_tv = (TextView) view.findViewById(R.id.community_state_tv);
			holder.community_desc = (TextView) view.findViewById(R.id.community_desc);
			holder.community_membership = (TextView) view.findViewById(R.id.community_membership);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		//应用代码为026时不显示圈子成员数
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
			holder.community_membership.setVisibility(View.GONE);
		}
		holder.community_name.setText(StringUtil.filterNull(community.getcName()));
		// The default logo is set first so a recycled row never keeps the previous community's
		// image while the avatar loads or when the ID is empty.
		holder.community_icon.setImageResource(R.drawable.community_logo_def);
		if (!StringUtil.isEmpty(community.getcID())) {
			ImageLoader.displayImage(UrlUtil.getCommunityAvatarUrl(community.getcID(), "1"), holder.community_icon);
		}
		// A null or empty description is hidden rather than left blank, so the row collapses.
		if(!StringUtil.isEmpty(community.getDesc())){
			holder.community_desc.setVisibility(View.VISIBLE);
			holder.community_desc.setText(community.getDesc());
		}else{
			holder.community_desc.setVisibility(View.GONE);
		}
		// A null membership renders as the label followed by 0; otherwise it renders as the label
		// followed by the count.
		if(community.getMembership()!=null){
			holder.community_membership.setText(mContext.getResources().getString(R.string.text_community_member)+community.getMembership());
		}else{
			holder.community_membership.setText(mContext.getResources().getString(R.string.text_community_member)+0);
		}
		// Visibility is reset on every bind because the final else hides the state area for a null
		// status or any status other than 0, 1 or 2, and a recycled row may still carry that.
		holder.community_state_ll.setVisibility(View.VISIBLE);
		holder.community_state.setVisibility(View.VISIBLE);
		// Status 0 renders the grey joined label and removes any click listener, since a recycled
		// row may still hold the join listener from an earlier status-1 binding.
		if (community.getStatus() != null && community.getStatus() == 0) {
			//已加入
			holder.community_state_tv.setText(mContext.getResources().getString(R.string.btn_joined));
			holder.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.community_state.setText(mContext.getResources().getIdentifier("icon_attent_yes", "string", mContext.getPackageName()));
			holder.community_state.setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.community_state_ll.setOnClickListener(null);
		} else if (community.getStatus() != null && community.getStatus() == 1) {
			//未加入
			final ViewHolder holder2 = holder;
			// Status 1 shows the join action in the theme title color, with topbar_blue as the
			// fallback; holder2 is the holder captured at bind time, and the asynchronous callback
			// below updates those views.
			holder.community_state.setText(mContext.getResources().getIdentifier("icon_attent_no", "string", mContext.getPackageName()));
			holder.community_state.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.community_state_tv.setText(mContext.getResources().getString(R.string.btn_join));
			holder.community_state_tv.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.community_state_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//未登录
					if(DJCacheUtil.readToken() == null){
						//未检测到有效的Token信息，跳转登录
						Intent intent=new Intent(mContext, LoginActivity.class);
						// A null token means the user is signed out, so no join request is sent;
						// instead the community ID and a needAdd flag go to the login screen.
						intent.putExtra("communityID", community.getcID());
						intent.putExtra("needAdd", true);
						mContext.startActivity(intent);
					//已登录
					}else{
						// The adapter's context must be a BaseActivity, and the full-community
						// branch also needs a CydetiaBaseActivity; otherwise these casts throw
						// ClassCastException.
						final BaseActivity baseActivity = (BaseActivity) mContext;
						baseActivity.progressShow(mContext.getResources().getString(R.string.processing_joining), false);
						// Joins with the cached person ID; the callback handler is built with
						// BaseActivity.errorHandler for failures.
						ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(), community
								.getcID(), new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(
								BaseActivity.errorHandler) {
							@Override
							public void onSuccess(MCommunityInfo data) {
								// A null result skips every branch and goes straight to
								// super.onSuccess.
								if (data != null) {
									// 圈子人数已满
									if (Integer.valueOf(1).equals(data.getFailTag())) {
										//人数已满，无法加入圈子
										((CydetiaBaseActivity)mContext).showConfirmPrompt(null, mContext.getResources()
												.getString(R.string.text_join_full), null, null, mContext.getResources()
												.getString(R.string.btn_submit),
												new DialogInterface.OnClickListener() {
													// Caches this community's ID, name and short chain
													// before starting MainActivity, the same steps the
													// review prompt below takes.
													public void onClick(DialogInterface OnDialogClick, int which) {
														OnDialogClick.dismiss();
														// 跳转到圈子首页
														DJCacheUtil.keepCommunityID(community.getcID());
														DJCacheUtil.keep("communityName", community.getcName());
														DJCacheUtil.keep("communityShortChain", community.getShortChain());
														mContext.startActivity(new Intent(mContext, MainActivity.class));
													}
												});
										//跳转收集表单
									}else if(Integer.valueOf(6).equals(data.getFailTag())){
										//记录表单填写状态
										if(community.getIsFilledCol()!=null){
											// Fail tag 6 stores the filled-form flag, when
											// present, under the community ID plus "filledcol" (an
											// ID "abc" gives the key "abcfilledcol"). It then
											// opens the form in WebActivity for a result with
											// request code 1001, and the row's state is left
											// unchanged.
											DJCacheUtil.keepInt(mContext,community.getcID()+"filledcol", community.getIsFilledCol());
										}
										Intent intent = new Intent(mContext, WebActivity.class);
										// 圈子收集表单页面
										intent.putExtra("category", 22);
										intent.putExtra("canSkip", false);
										intent.putExtra("web_url", Utils.getAddClectFormUrl(mContext, community));
										intent.putExtra("community", community);
										intent.putExtra("title", community.getcName());
										// Because startActivityForResult is called on the
										// activity, the result is delivered to that activity, not
										// to this adapter.
										baseActivity.startActivityForResult(intent, 1001);
									}else{
										// Any other fail tag, including null, falls through to
										// rendering the returned community's status; a null
										// community leaves the row unchanged.
										MCommunity resultCommunity = data.getCommunity();
										if(resultCommunity!=null){
											// Writing the status back into the list element keeps
											// later rebinds consistent with what the row now
											// shows.
											community.setStatus(resultCommunity.getStatus());
											//根据状态显示相应的图标
											//已加入
											if(resultCommunity.getStatus() != null && resultCommunity.getStatus() == 0){
												holder2.community_state_tv.setText(mContext.getResources().getString(R.string.btn_joined));
												holder2.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
												holder2.community_state.setText(mContext.getResources().getIdentifier("icon_attent_yes", "string", mContext.getPackageName()));
												holder2.community_state.setTextColor(mContext.getResources().getColor(R.color.color_999999));
												// Clearing the listener stops a second join request
												// from this row.
												holder2.community_state_ll.setOnClickListener(null);
												//通知加入成功
												if(listener!=null){
													listener.onAddSuccess(community.getcID(), community.getcName(), community.getShortChain());
												}
												// Sets hasCommunity once the user has joined any
												// community; the check avoids rewriting a flag that
												// is already true.
												if(!(DJCacheUtil.readBoolean(mContext, "hasCommunity", false))){
													DJCacheUtil.keepBoolean(mContext,"hasCommunity",true);
												}
												//审核
											}else if(resultCommunity.getStatus() != null && 2 == resultCommunity.getStatus()){
												// A returned status of 2 shows the orange
												// exclamation and disables the control, then opens a
												// prompt whose button caches this community and
												// opens MainActivity.
												holder2.community_state.setText(mContext.getResources().getIdentifier("icon_exclamatory", "string", mContext.getPackageName()));
												holder2.community_state.setTextColor(mContext.getResources().getColor(R.color.color_ffa414));
												holder2.community_state_tv.setText(mContext.getResources().getString(R.string.processing_reviewing));
												holder2.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_ffa414));
												holder2.community_state_ll.setOnClickListener(null);
												//显示已申请
												baseActivity.showConfirmPrompt(mContext.getResources()
														.getString(R.string.processing_join_auditing),
														mContext.getResources().getString(R.string.qrcode_by_audit),
														null, null, mContext.getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface OnDialogClick, int which) {
																OnDialogClick.dismiss();
																// 跳转到首页
																DJCacheUtil.keepCommunityID(community.getcID());
																DJCacheUtil.keep("communityName", community.getcName());
																DJCacheUtil.keep("communityShortChain", community.getShortChain());
																mContext.startActivity(new Intent(mContext, MainActivity.class));
															}
														});
											}else{
												//未加入
												holder2.community_state.setText(mContext.getResources().getIdentifier("icon_attent_no", "string", mContext.getPackageName()));
												// Any other returned status restores the join icon
												// and label in topbar_blue; the click listener stays
												// attached, so the user can tap again.
												holder2.community_state.setTextColor(mContext.getResources().getColor(R.color.topbar_blue));
												holder2.community_state_tv.setText(mContext.getResources().getString(R.string.btn_join));
												holder2.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.topbar_blue));
												
											}
										}
									}
								}
								// super.onSuccess runs after every branch, including when the
								// result is null.
								super.onSuccess(data);
							}
						});
						
					}
				}
			});
		}else if (community.getStatus() != null && community.getStatus() == 2) {
			//审核
			holder.community_state.setText(mContext.getResources().getIdentifier("icon_exclamatory", "string", mContext.getPackageName()));
			// This is the same review look that a join returning status 2 produces, without the
			// prompt.
			holder.community_state.setTextColor(mContext.getResources().getColor(R.color.color_ffa414));
			holder.community_state_tv.setText(mContext.getResources().getString(R.string.processing_reviewing));
			holder.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_ffa414));
			holder.community_state_ll.setOnClickListener(null);
		}else{
			// A null or unrecognized status hides the whole state area.
			holder.community_state_ll.setVisibility(View.GONE);
		}
		
		// Tapping the row body reports this community through onAddSuccess whatever its join
		// state, using the same callback a completed join uses.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onAddSuccess(community.getcID(), community.getcName(), community.getShortChain());
				}
			}
		});
		return view;
	}

	/**
	 * Holds the row's child views in the view tag so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		ImageView community_icon;
		TextView community_name;
		LinearLayout community_state_ll;
		IconView community_state;
		TextView community_state_tv;
		TextView community_desc;
		TextView community_membership;
	}
	
	/**
	 * Shows a toast with the prompt_error image; a null message shows nothing.
	 */
	protected void showErrorToast(String errorMessage) {
		if (errorMessage != null) {
			DJToastUtil.showImageToast(mContext, errorMessage, R.drawable.prompt_error, Toast.LENGTH_SHORT);
		}
	}
	/**
	 * The third argument receives the community's getShortChain() value.
	 */
	public interface OnAddCommunityListener{
		public void onAddSuccess(String communityId, String communityName, String sortChain);
	}
}
