/*
 * Shows the result of a scanned join code and performs the join. The launching intent supplies a
 * community ID, an optional group ID and the scanned action, whose JSON content may carry a
 * message to display. processLogic loads the avatar and name for either a group or a community and
 * checks the local database for an existing membership. The join button either sends the user to
 * login when no token is cached, or calls qrcodeJoinLogic. That method asks the community service
 * to join and turns the returned fail tag into a success, an alert, or a collection form opened
 * with request code 1001. When the form returns result 1001, onActivityResult retries the join.
 */
package com.cydetia.view.other.component.qrcode.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.command.MAction;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.db.CommunityDao;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

/**
 * 二维码扫描后的结果显示页面
 */
public class QrcodeResultActivity extends BaseTopActivity {
	private String joinCommunityID; // 加入的社区ID
	private String joinGroupID;// 加入的部门ID
	private MCommunity joinedCommunity;// 已加入的社区或部门实体

	/**
	 * Filled from the join response and from the form branch, so showAlertMsg can pass a name and
	 * short chain to onAddSuccess when its enterFlag is set.
	 */
	private String joinCommunityName;
	private String joinCommunityChain;
	/**
	 * Read once when the layout loads and sent with the join request; the local lookup in
	 * processLogic reads the person ID again instead.
	 */
	private String mUserID;

	private ImageView qrcode_bg;
	private TextView community_scan; // 二维码上方的社区描述
	private TextView tv_show_msg; // 二维码中附带的提示信息
	private TrackBackGroundButton work;
	private MAction action;// 从二维码中获取的Action

	private LinearLayout head_com;// 加入部门时显示社区头像和名称
	private ImageView community_logo;
	private TextView community_name;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_work);

		mUserID = DJCacheUtil.readPersonID();
		joinCommunityID = getIntent().getStringExtra("joinCommunityID");
		joinGroupID = getIntent().getStringExtra("joinGroupID");
		action = (MAction) getIntent().getSerializableExtra("action");
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		qrcode_bg = (ImageView) findViewById(R.id.qrcode_bg);
		community_scan = (TextView) findViewById(R.id.community_scan);
		tv_show_msg = (TextView) findViewById(R.id.tv_show_msg);

		// The action content is parsed as a flat JSON object of string keys to string values. Only
		// the "message" key is used, and because map keys are unique its text is shown at most
		// once.
		if (null != action && StringUtil.isNotEmpty(action.getContent())) {
			Type type = new TypeToken<Map<String, String>>() {
			}.getType();

			Map<String, String> contentMap = (Map<String, String>) JSONUtil.parseJSON(action.getContent(), type);
			for (Map.Entry<String, String> entry : contentMap.entrySet()) {
				if (entry.getKey().equals("message")) {
					tv_show_msg.setVisibility(View.VISIBLE);
					tv_show_msg.setText(entry.getValue());
				}
			}
		}
		work = (TrackBackGroundButton) findViewById(R.id.work);

		head_com = (LinearLayout) findViewById(R.id.head_com);
		community_logo = (ImageView) findViewById(R.id.community_logo);
		community_name = (TextView) findViewById(R.id.community_name);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
		qrcode_bg.setOnClickListener(this);
		work.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;

		case R.id.work:
			// A non-empty cached token is taken as logged in. Otherwise login is opened with
			// needAdd set to true, plus the community ID when there is one.
			if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				qrcodeJoinLogic();
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				if (StringUtil.isNotEmpty(joinCommunityID)) {
					intent.putExtra("communityID", joinCommunityID);
				}
				intent.putExtra("needAdd", true);
				startActivity(intent);

			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1001 is used only by the collection form started from qrcodeJoinLogic. Both
		// codes must be 1001 before the join is sent again, so a cancelled form does not retry.
		if (requestCode == 1001 && 1001 == resultCode) {
			qrcodeJoinLogic();
		}
	}

	/**
	 * Caches the community ID, its name and its short chain as the current community, then returns
	 * to the main activity.
	 */
	public void onAddSuccess(String communityID, String communityName, String shortChain) {
		DJCacheUtil.keepCommunityID(communityID);
		DJCacheUtil.keep("communityName", communityName);
		DJCacheUtil.keep("communityShortChain", shortChain);
		mApplication.exitToMainActivity(mContext);
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// Registers the join button for theming with the theme's "titleColor", falling back to
		// topbar_blue.
		customViews.add(new CustomView(work, 0, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
	}

	@Override
	protected void processLogic() {
		// A non-null result means the local database already records this person as a member of
		// the scanned community.
		joinedCommunity = new CommunityDao(mContext).findCommunityByCommunityID(DJCacheUtil.readPersonID(), joinCommunityID);
		// A non-empty group ID selects the group branch even when a community ID is also present.
		// The community branch runs only when the group ID is empty and the community ID is not.
		// When both are empty, nothing is loaded.
		if (!StringUtil.isEmpty(joinGroupID)) {// 加入的是某个组织的部门
			topbarView.setTitle(R.string.title_group_join);
			qrcode_bg.setImageResource(R.drawable.group_head_def_big);
			work.getLeftText().setText(getResources().getString(R.string.qrcode_join_group));

			ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(joinCommunityID, joinGroupID, "2"), qrcode_bg); // 2系统要求，大图

			// The group name fills the line above the code, and the header below shows the owning
			// community's logo and name.
			ServiceFactory.getGroupService(mContext).getGroup(joinCommunityID, joinGroupID, new DefaultDataCallbackHandler<Void, String, MGroup>(errorHandler) {
				@Override
				public void onSuccess(MGroup group) {
					if (group != null) {
						community_scan.setText(group.getgName());
					}
					super.onSuccess(group);
				}
			});

			head_com.setVisibility(View.VISIBLE);// 显示社区头像和名称

			ImageLoader.displayImage(UrlUtil.getCommunityAvatarUrl(joinCommunityID, "2"), community_logo); // 2系统要求，大图

			ServiceFactory.getCommunityService(mContext).accessCommunity(DJCacheUtil.readPersonID(), joinCommunityID, new DefaultDataCallbackHandler<Void, Void, MCommunity>() {
				@Override
				public void onSuccess(MCommunity community) {
					if (community != null) {
						community_name.setText(community.getcName());
					}
					super.onSuccess(community);
				}
			});

		} else if (!StringUtil.isEmpty(joinCommunityID)) {// 加入的是某个社区
			// When the community is already joined, a non-cancelable dialog offers going back,
			// which finishes this page, or entering the community, which caches it and returns to
			// the main activity.
			if (joinedCommunity != null) {
				work.getLeftText().setText(getResources().getString(R.string.qrcode_join_community));
				if (StringUtil.isEmpty(joinGroupID)) {// 未指定部门时才提示
					DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.qrcode_join_Joined), mContext.getResources().getString(R.string.btn_goback), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}, mContext.getResources().getString(R.string.qrcode_enter_community), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							DJCacheUtil.keepCommunityID(joinCommunityID);
							DJCacheUtil.keep("communityName", joinedCommunity.getcName());
							DJCacheUtil.keep("communityShortChain", joinedCommunity.getShortChain());
							mApplication.exitToMainActivity(mContext);
						}
					}, false);
				}
			}
			// The community avatar fills the large image, and the community name is loaded into
			// the line above it.
			topbarView.setTitle(R.string.title_community_join);
			ImageLoader.displayImage(UrlUtil.getCommunityAvatarUrl(joinCommunityID, "2"), qrcode_bg); // 2系统要求，大图

			ServiceFactory.getCommunityService(mContext).accessCommunity(DJCacheUtil.readPersonID(), joinCommunityID, new DefaultDataCallbackHandler<Void, Void, MCommunity>() {
				@Override
				public void onSuccess(MCommunity community) {
					if (community != null) {
						community_scan.setText(community.getcName());
					}
					super.onSuccess(community);
				}
			});
		}
	}

	public void qrcodeJoinLogic() {
		// Unlike the dialog in processLogic, the back button here only dismisses, so the user
		// stays on this page. A group join skips this check and always goes to the server.
		if (joinedCommunity != null && StringUtil.isEmpty(joinGroupID)) {// 已加入该社区且未指定部门时提示
			DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.qrcode_join_Joined), mContext.getResources().getString(R.string.btn_goback), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, mContext.getResources().getString(R.string.qrcode_enter_community), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					DJCacheUtil.keepCommunityID(joinCommunityID);
					DJCacheUtil.keep("communityName", joinedCommunity.getcName());
					DJCacheUtil.keep("communityShortChain", joinedCommunity.getShortChain());
					mApplication.exitToMainActivity(mContext);
				}
			}, false);
		} else {
			progressShow(getResources().getString(R.string.processing_joining), false);
			// The group ID may be empty for a plain community join, and the scanned action is sent
			// along with it. A progress dialog stays up until onSuccess hides it.
			ServiceFactory.getCommunityService(mContext).joinCommunity(mUserID, joinCommunityID, joinGroupID, action, new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler) {
				@Override
				public void onSuccess(MCommunityInfo communityInfo) {
					progressHide();
					if (communityInfo != null) {
						MCommunity community = communityInfo.getCommunity();

						if (community != null) {
							// Captured before the tag checks so that alerts with enterFlag set,
							// such as auditing or full, can still call onAddSuccess with a name
							// and short chain.
							joinCommunityName = community.getcName();
							joinCommunityChain = community.getShortChain();
						}
						// Fail tags in the group branch: 0 succeeds, 2 and 1 alert then enter, 3,
						// 7, 8 and 4 alert then close, 6 opens the form. Any other tag shows
						// nothing after the progress is hidden.
						if (StringUtil.isNotBlank(joinGroupID)) {// 加入部门
							if (communityInfo.getFailTag() == 0) {
								if (community != null) {
									DJToastUtil.showCrouton(mContext, mContext.getResources().getString(R.string.join_community_success));
									onAddSuccess(joinCommunityID, community.getcName(), community.getShortChain());
								} else {
									showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_waite), true, false);
								}
							} else if (communityInfo.getFailTag() == 2) {
								// Example: tag 2 calls showAlertMsg with canClose and enterFlag
								// both true. Pressing submit caches the captured name and chain
								// through onAddSuccess, returns to the main activity, then
								// finishes this page.
								showAlertMsg(getResources().getString(R.string.processing_join_auditing), getResources().getString(R.string.qrcode_by_audit), true, true);
							} else if (communityInfo.getFailTag() == 1) {
								showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.text_join_full), true, true);
							} else if (communityInfo.getFailTag() == 3) {
								showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_unable), true, false);
							} else if (communityInfo.getFailTag() == 7) {
								showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_community_closed), true, false);
							} else if (communityInfo.getFailTag() == 8) {
								showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_group_closed), true, false);
							} else if (communityInfo.getFailTag() == 4) {
								showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_others), true, false);
							} else if (communityInfo.getFailTag() == 6) {
								if (community != null) {
									joinCommunityName = community.getcName();
									joinCommunityChain = community.getShortChain();
									// Tag 6 opens the collection form in WebActivity with category
									// 22 and canSkip false. Its request code 1001 is what
									// onActivityResult waits for before retrying the join.
									Intent intent = new Intent(mContext, WebActivity.class);
									intent.putExtra("category", 22);
									intent.putExtra("canSkip", false);
									intent.putExtra("web_url", Utils.getAddClectFormUrl(mContext, community));
									intent.putExtra("title", community.getcName());
									intent.putExtra("community", community);
									if (community.getIsFilledCol() != null) {
										// The filled flag is stored under the community ID
										// followed by "filledcol". For example, ID "c1" gives the
										// key "c1filledcol". It is skipped when the flag is null.
										DJCacheUtil.keepInt(mContext, community.getcID() + "filledcol", community.getIsFilledCol());
									}
									startActivityForResult(intent, 1001);
								} else {
									showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_waite), true, false);
								}
							}
						} else {// 加入社区
							// In the community branch, tag 3 shows the "wait" message rather than
							// "unable", and tag 4 has no case.
							if (communityInfo.getFailTag() == 3) {
								showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_waite), true, false);
							} else if (communityInfo.getFailTag() == 0) { // 成功
								if (community != null) {
									DJToastUtil.showCrouton(mContext, mContext.getResources().getString(R.string.join_community_success));
									onAddSuccess(joinCommunityID, community.getcName(), community.getShortChain());
								} else {
									showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_waite), true, false);
								}
							} else if (communityInfo.getFailTag() == 1) { // 加入的社区已满，抱歉，加入社区失败
								showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.text_join_full), true, true);
							} else if (communityInfo.getFailTag() == 2) {
								// 审核
								work.setEnabled(false);
								work.getLeftText().setText(getResources().getString(R.string.processing_join_auditing));
								showAlertMsg(getResources().getString(R.string.processing_join_auditing), getResources().getString(R.string.qrcode_by_audit), true, true);
							} else if (communityInfo.getFailTag() == 7) {
								showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_community_closed), true, false);
							} else if (communityInfo.getFailTag() == 8) {
								showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_group_closed), true, false);
							} else if (communityInfo.getFailTag() == 6) {
								if (community != null) {
									joinCommunityName = community.getcName();
									joinCommunityChain = community.getShortChain();
									Intent intent = new Intent(mContext, WebActivity.class);
									intent.putExtra("category", 22);
									intent.putExtra("canSkip", false);
									intent.putExtra("web_url", Utils.getAddClectFormUrl(mContext, community));
									intent.putExtra("title", community.getcName());
									intent.putExtra("community", community);
									if (community.getIsFilledCol() != null) {
										DJCacheUtil.keepInt(mContext, community.getcID() + "filledcol", community.getIsFilledCol());
									}
									startActivityForResult(intent, 1001);
								} else {
									showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_waite), true, false);
								}
							}
						}
					} else {
						// A null response is treated as a failure and shows the "wait" message.
						showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_waite), true, false);
					}
					super.onSuccess(communityInfo);
				}
			});
		}
	}

	/**
	 * Shows a prompt with a single submit button and no negative button. On submit, enterFlag
	 * first caches the community and returns to the main activity, and then canClose finishes this
	 * page. With both false the prompt just dismisses.
	 */
	private void showAlertMsg(String title, String message, final boolean canClose, final boolean enterFlag) {
		showConfirmPrompt(title, message, null, null, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (enterFlag) {
					onAddSuccess(joinCommunityID, joinCommunityName, joinCommunityChain);
				}
				if (canClose) {
					finish();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		// Logging is turned off before the base onStart runs.
		setCanLog(false);
		super.onStart();
	}

	@Override
	public String getPageID() {
		return null;
	}
}
