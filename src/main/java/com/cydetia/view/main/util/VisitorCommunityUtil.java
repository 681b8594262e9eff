/*
 * Gates features for a visitor by three cached states, checked in this order: no token, a token
 * with a nonzero cached status, and a token with status 0. checkPresetMenuAccessControl tests the
 * menu's access mask against one flag per state, and on a refusal it opens login or the join
 * dialog; isVisitorNeedAccess applies the same redirects without a mask. The join dialog's confirm
 * button calls doAddThisCommunity, which sends a join request for the cached community and person
 * IDs. When that request returns status 0, it writes status 0 back to the cache, so later checks
 * reach the member branch. checkSecurity reports a missing token or person ID as a domain/code
 * map.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.Utils;
import com.drarenor.img.cloud.alibaba.R;

import java.util.HashMap;
import java.util.Map;

public class VisitorCommunityUtil {

	/**
	 * 访客身份是否能访问预设功能
	 */
	public static boolean checkPresetMenuAccessControl(Context context, PresetMenu menu) {

		// Each state tests a single PresetMenu flag bit against the mask, so a menu can open for
		// one state and stay closed for another.
		Integer accessControll = menu.getAccessControlType();
		if (accessControll == null) {
			// With no mask on the menu, the default is the bitwise OR of all four flag constants,
			// so every flag passes.
			accessControll = (MPresetMenuMini.APP_ACCESS_CONTROLL_TYPE_NONE | MPresetMenuMini.APP_ACCESS_CONTROLL_TYPE_GUEST
					| MPresetMenuMini.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_GUEST | MPresetMenuMini.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_USER);
		}
		if (DJCacheUtil.readToken() == null) {
			// With no token, the guest bit alone decides; when it is missing, login is opened and
			// the method still returns false.
			if (accessControll != null && (accessControll & PresetMenu.APP_ACCESS_CONTROLL_TYPE_GUEST) == PresetMenu.APP_ACCESS_CONTROLL_TYPE_GUEST) {
				return true;
			} else {
				isVisitorNeedLogin(context);
			}
		} else if (DJCacheUtil.readStatusInt(context) != 0) {
			if (accessControll != null
					&& (accessControll & PresetMenu.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_GUEST) == PresetMenu.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_GUEST) {
				return true;
			} else {
				// A token with a nonzero status and no matching bit shows the join prompt. The
				// method returns false whatever the user picks, because joining finishes
				// asynchronously.
				showAddDialog(context, (GlobalApplication) context.getApplicationContext());
			}
		} else {
			// At status 0 a refusal shows nothing and simply falls through to false.
			if (accessControll != null && (accessControll & PresetMenu.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_USER) == PresetMenu.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_USER) {
				return true;
			}
		}

		return false;

	}

	/**
	 * 访客身份是否能开启其他需要登录的功能
	 */
	public static boolean isVisitorNeedLogin(Context context) {
		// Returns true once it has started the login screen, so the caller should stop. The extras
		// carry the cached community ID and name, with visited set to true.
		if (DJCacheUtil.readToken() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("communityID",  DJCacheUtil.readCommunityID());
			intent.putExtra("communityName", (String) DJCacheUtil.read("communityName"));
			intent.putExtra("visited", true);
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * 访客身份是否能开启其他需要加入群组的功能
	 */
	public static boolean isVisitorNeedAccess(Context context) {
		// Does the same login redirect as isVisitorNeedLogin, plus a second gate: a token with a
		// nonzero cached status shows the join dialog and also returns true. Only status 0 returns
		// false.
		if (DJCacheUtil.readToken() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("communityID",  DJCacheUtil.readCommunityID());
			intent.putExtra("communityName", (String) DJCacheUtil.read("communityName"));
			intent.putExtra("visited", true);
			context.startActivity(intent);
			return true;
		} else if (DJCacheUtil.readStatusInt(context) != 0) {
			showAddDialog(context, (GlobalApplication) context.getApplicationContext());
			return true;
		}
		return false;
	}

	/**
	 * Both buttons dismiss the dialog; only the join-now button calls doAddThisCommunity, and it
	 * always passes the cached community ID rather than a caller-supplied one.
	 */
	public static void showAddDialog(Context mContext, GlobalApplication mApplication) {

		DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.suggest_add_prompt), mContext.getResources().getString(R.string.btn_add_waite),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, mContext.getResources().getString(R.string.btn_add_now), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						doAddThisCommunity(mContext, mApplication, DJCacheUtil.readCommunityID());
					}
				}, false);
	}

	public static void doAddThisCommunity(final Context mContext, final GlobalApplication mApplication, String mCommunityID) {

		// mContext must be a BaseActivity, or this cast throws; the result prompts are shown
		// through its showConfirmPrompt.
		final BaseActivity activity = (BaseActivity) mContext;

		// This non-cancelable progress dialog stays up until onSuccess dismisses it.
		final ProgressLoading progressDialog = new ProgressLoading(mContext, R.style.CustomProgressDialog);
		progressDialog.setContentView(R.layout.fr_progress_loading);
		progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		progressDialog.setCancelable(false);
		progressDialog.tvMsg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		progressDialog.loading = (ProgressBar) progressDialog.findViewById(R.id.loading);
		progressDialog.tvMsg.setText(mContext.getResources().getString(R.string.processing_joining));
		progressDialog.show();
		ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(), mCommunityID, new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(BaseActivity.errorHandler) {

			@Override
			public void onSuccess(MCommunityInfo communityInfo) {
				progressDialog.dismiss();
				// A null result only reaches the super call. The fail tag is checked first, so a
				// tag of 1 or 6 skips the status handling below.
				if (communityInfo != null) {

					if (Integer.valueOf(1).equals(communityInfo.getFailTag())) {
						activity.showConfirmPrompt(null, mContext.getResources().getString(R.string.text_join_full), null, null, mContext.getResources()
								.getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					} else if (Integer.valueOf(6).equals(communityInfo.getFailTag())) {
						MCommunity community = communityInfo.getCommunity();

						// The fill flag is cached under the community ID followed by "filledcol"
						// before the form page opens.
						if (community.getIsFilledCol() != null) {
							DJCacheUtil.keepInt(mContext, community.getcID() + "filledcol", community.getIsFilledCol());
						}

						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("category", 22);
						intent.putExtra("canSkip", false);// 用户不能关闭

						intent.putExtra("web_url", Utils.getAddClectFormUrl(mContext, community));
						intent.putExtra("community", community);

						intent.putExtra("title", community.getcName());
						mContext.startActivity(intent);
					} else {
						MCommunity community = communityInfo.getCommunity();
						// Status 0 means the join is complete: hasCommunity is set, the per-user
						// CStatus_ key (community ID then person ID) stores 0, and the global
						// status becomes 0, so isVisitorNeedAccess returns false next time. Any
						// other non-null status shows an audit prompt and leaves the cache
						// unchanged.
						if (community != null && community.getStatus() != null) {
							if (community.getStatus() == 0) {
								if (!DJCacheUtil.readBoolean(mContext, "hasCommunity", false)) {
									DJCacheUtil.keepBoolean(mContext, "hasCommunity", true);
								}
								DJCacheUtil.keepInt(mContext,"CStatus_"+ DJCacheUtil.readCommunityID()
										+ DJCacheUtil.readPersonID(), 0);

								DJCacheUtil.keepStatusInt(mContext, 0);

								ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.join_community_success));

							} else {

								activity.showConfirmPrompt(mContext.getResources().getString(R.string.processing_join_auditing), mContext.getResources().getString(
										R.string.qrcode_by_audit), null, null, mContext.getResources().getString(R.string.btn_submit),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});

							}
						}
					}

				}

				// The base handler's onSuccess runs last for every result, including null.
				super.onSuccess(communityInfo);
			}
		});
	}

	/**
	 * Returns null when both the token and the person ID are present. Otherwise it returns a map
	 * with a message under domain and code 1000 for a missing token, or 1001 for a missing person
	 * ID; the token is checked first.
	 */
	public static Map checkSecurity() {
		Map map = null;
		if (StringUtil.isEmpty(DJCacheUtil.readToken())) {
			map = new HashMap();
			map.put("domain", "你需要登录哦");
			map.put("code", "1000");
		} else if (StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
			map = new HashMap();
			map.put("domain", "personId为空不能开启，请尝试重新登录");
			map.put("code", "1001");
		}
		return map;
	}

}
