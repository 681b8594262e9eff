/*
 * Shows and changes which phone number and WeChat account are linked to the signed-in user.
 * processLogic creates the WeChat API handle and loads the account list, which sets wxFlag,
 * phoneFlag and the "done" markers. Each row tap then branches on its flag. An unbound row starts
 * a bind, through a WeChat auth request or a web page. A bound row offers unbind or change in a
 * dialog. A WeChat bind completes through the IWXBindListener callbacks onBinded and onCancel,
 * after wxLogin adds this activity to the application's listener list. netError, set when the
 * first lookup fails, blocks both rows.
 */
package com.cydetia.view.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.push.PushCacheManager;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.other.util.DJToastUtil;
import com.drarenor.img.cloud.alibaba.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class BindAccountActivity extends BaseTopActivity implements IWXBindListener {

	private RelativeLayout bind_phone_rl;
	private RelativeLayout bind_wx_rl;
	private IWXAPI wx_api;
	private TextView tv_phone_done;
	private TextView tv_wx_done;

	/**
	 * True once the account list or a successful bind shows a WeChat account; decides whether a
	 * tap on the WeChat row binds or offers to unbind.
	 */
	private boolean wxFlag = false;
	/**
	 * True once an account lookup finds a PHONE entry; decides whether a tap on the phone row
	 * opens the bind page or the change-phone dialog.
	 */
	private boolean phoneFlag = false;
	private LinearLayout ll_wx_bind_show;
	
	// 网络不稳定标识
	private boolean netError = false;


	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_bind_account);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_bind_account);
	}

	@Override
	protected void findView() {
		ll_wx_bind_show = (LinearLayout) findViewById(R.id.ll_wx_bind_show);
		bind_phone_rl = (RelativeLayout) findViewById(R.id.bind_phone_rl);
		bind_wx_rl = (RelativeLayout) findViewById(R.id.bind_wx_rl);
		tv_phone_done = (TextView) findViewById(R.id.tv_phone_done);
		tv_wx_done = (TextView) findViewById(R.id.tv_wx_done);
		tv_phone_done.setVisibility(View.GONE);
		tv_wx_done.setVisibility(View.GONE);
		// When the WeChat login switch is off, the whole WeChat section is hidden; processLogic
		// records WeChat accounts only under the same check.
		if (!Configuration.isWXLoginSupport(mContext,R.string.regWeixin_switch)) {
			ll_wx_bind_show.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		bind_phone_rl.setOnClickListener(this);
		bind_wx_rl.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.bind_wx_rl:
			// Both rows do nothing after a failed initial lookup, because the flags were never
			// filled from the server; nothing here resets netError.
			if (netError) {
				ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.tips_network_waite));
				return;
			}
			if (!wxFlag) {
				// The auth request is only sent when the WeChat app is installed; otherwise just a
				// toast is shown.
				if (wx_api.isWXAppInstalled()) {
					wxLogin();
				} else {
					DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.bind_account_nonsupport_wechat));
				}
			} else {
				List<String> strs = new ArrayList<String>();
				strs.add(getResources().getString(R.string.bind_account_unbind));
				// The dialog names the cached WeChat nickname and has a single item, so index 0 is
				// the unbind choice.
				DialogUtil.showAlert(mContext, getResources().getString(R.string.bind_account_already_bind) + "\"" + DJCacheUtil.read("wx_name") + "\"", strs, getResources()
						.getString(R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener() {
					@Override
					public void onDialogItemClick(int which) {
						if (which == 0) {
							// Unbinding only goes ahead from this second confirmation's unbind
							// button.
							DialogUtil.showAlert(mContext, mContext.getResources().getString(
									R.string.prompt_bind_suggest), getResources().getString(R.string.btn_cancel),
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, getResources().getString(R.string.bind_account_unbind), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Unbinds the WeChat username that processLogic cached from
									// the account list.
									ServiceFactory.getWXLoginInfoService(mContext).unBindWX(DJCacheUtil.read("wx_username"),
											new DefaultDataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>>() {
										@Override
										public boolean onPreExecute() {
											progressShow(getResources().getString(R.string.processing_account_unbinding));
											return super.onPreExecute();
										}

										@Override
										public void onSuccess(MReturnWXUser<WXUserInfo> wxlist) {
											if (wxlist.isSuccess()) {
												ToastUtil.showMessage(mContext, getResources().getString(R.string.bind_account_unbind_success));
												CacheAppData.keepBoolean(mContext, "wxLogined", false);
												tv_wx_done.setVisibility(View.GONE);
												wxFlag = false;
												// A server message of "0" leads to a full sign-out:
												// push deregistration, opening LoginActivity,
												// dropping the HTTP session, clearing all app
												// caches, then a basic sync call whose result and
												// errors are ignored.
												if (wxlist.getMessage().equals("0")) {
													// 取消离线推送
													stopPushService();
													Intent loginIntent = new Intent(mContext, LoginActivity.class);
													startActivity(loginIntent);
													// 重置Session缓存
													HttpClientFactory.removeSession();
													// 更新App缓存
													mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
													BaseServiceFactory.getSynchService(mContext).basic(
															new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {
																@Override
																public void onSuccess(MBasicTransInfo result) {
																	super.onSuccess(result);
																}

																@Override
																public void onError(AppException e) {

																}
															});
												}
											} else {
												ToastUtil.showMessage(mContext, getResources().getString(R.string.bind_account_unbind_failed));
											}
											super.onSuccess(wxlist);
										}

										@Override
										public void onHandleFinal() {
											progressHide();
											super.onHandleFinal();
										}
									});
									// The confirmation closes at once; the unbind result arrives
									// later in the callback above.
									dialog.dismiss();
								}
							}, false);
						}
					}
				}, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
			}
			break;
		case R.id.bind_phone_rl:
			if (netError) {
				ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.tips_network_waite));
				return;
			}
			// For an unbound phone, opens the bind-phone page in WebActivity with the token and
			// community ID. The URL resource is followed directly by "access_token=", so it must
			// already end with a query separator.
			if (!phoneFlag) {
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("category", 18);
				intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_goToWeixinBindPhone) + "access_token=" + DJCacheUtil.readToken() + "&companyID=" + DJCacheUtil.readCommunityID());
				intent.putExtra("title", getResources().getString(R.string.bind_account_phone));
				// onActivityResult checks for request code 4112 before it reloads the phone
				// binding.
				startActivityForResult(intent, 4112);// 为了刷新界面
			} else {
				List<String> strs = new ArrayList<String>();
				strs.add(getResources().getString(R.string.bind_account_change_phone));
				DialogUtil.showAlert(mContext, getResources().getString(R.string.bind_account_phone_already_bind) + "\"" + DJCacheUtil.read("phone_num") + "\"", strs, getResources()
						.getString(R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener() {
					@Override
					public void onDialogItemClick(int which) {
						if (which == 0) {
							// The change-phone page gets only the access token, unlike the bind
							// page, which also gets the community ID.
							Intent intent = new Intent(mContext, WebActivity.class);
							intent.putExtra("category", 18);
							intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_goToChangePhone) + "access_token=" + DJCacheUtil.readToken() );
							intent.putExtra("title", getResources().getString(R.string.bind_account_phone));
							startActivityForResult(intent, 4112);// 为了刷新界面
						}
					}
				}, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
			}
			break;
		}
	}

	/**
	 * Adds this activity as a bind listener before sending the auth request, so onBinded or
	 * onCancel can reach it. The progress dialog opened here stays until onBinded's handler,
	 * onCancel or onStart hides it.
	 */
	private void wxLogin() {
		mApplication.getWxListeners().add(this);
		progressShow(getResources().getString(R.string.processing_binding), false);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "bind";
		wx_api.sendReq(req);
	}

	@Override
	protected void onStart() {
		// Hides any leftover progress dialog whenever the activity returns to the foreground, for
		// example after coming back from WeChat.
		progressHide();
		super.onStart();
	}

	@Override
	protected void processLogic() {
		// wx_api must exist before any click, since onClickEvent calls isWXAppInstalled on it.
		wx_api = WXAPIFactory.createWXAPI(this, Configuration.getWeChat(mContext));
		ServiceFactory.getPersonService(mContext).findAccounts(new DataCallbackHandler<Void, Void, List<MPersonAccount>>(errorHandler) {
			@Override
			public boolean onPreExecute() {
				progressShow(getResources().getString(R.string.processing_info_getting));
				return super.onPreExecute();
			}

			@Override
			public void onSuccess(List<MPersonAccount> result) {
				// A single pass over the list. A WECHAT entry caches the nickname and username and
				// sets wxFlag. A PHONE entry caches the number and sets phoneFlag. The else
				// branches leave each flag unchanged, and the loop stops once both flags are set.
				// For example [WECHAT, other, PHONE] sets both flags and stops at index 2. An
				// empty list keeps both flags as they were.
				for (int i = 0; i < result.size(); i++) {
					if (Configuration.isWXLoginSupport(mContext, R.string.regWeixin_switch)) {
						if (result.get(i).getType().equals("WECHAT")) {
							DJCacheUtil.keep("wx_name", result.get(i).getNickName());
							DJCacheUtil.keep("wx_username", result.get(i).getUsername());
							wxFlag = true;
							if (wxFlag && phoneFlag) {
								break;
							}
						} else {
							wxFlag = wxFlag ? true : false;
						}
					}
					if (result.get(i).getType().equals("PHONE")) {
						DJCacheUtil.keep("phone_num", result.get(i).getUsername());
						phoneFlag = true;
						if (wxFlag && phoneFlag) {
							break;
						}
					} else {
						phoneFlag = phoneFlag ? true : false;
					}
				}
				// The done markers are set from the final flags, not inside the loop.
				if(phoneFlag) {
					tv_phone_done.setVisibility(View.VISIBLE);
				}else {
					tv_phone_done.setVisibility(View.GONE);
				}
				if(wxFlag) {
					tv_wx_done.setVisibility(View.VISIBLE);
				}else {
					tv_wx_done.setVisibility(View.GONE);
				}
				super.onSuccess(result);
			}

			@Override
			public void onHandleFinal() {
				progressHide();
				super.onHandleFinal();
			}

			@Override
			public void onError(AppException e) {
				super.onError(e);
				// Only this first lookup sets netError; the reload in onActivityResult does not.
				netError = true;
			}
		});
	}
	
	/**
	 * 停止离线推送
	 */
	private void stopPushService() {
		// 取消离线推送
		String BDUserId = PushCacheManager.getInstance(mContext).getBDUserID();
		// Deregisters the push device only when a push user ID is cached; a success is only
		// logged.
		if (!StringUtil.isEmpty(BDUserId)) {
			ServiceFactory.getPushService(mContext).removePushDevice(BDUserId, new DataCallbackHandler<Void, Void, Void>() {
				@Override
				public void onSuccess(Void result) {
					super.onSuccess(result);
					Logger.D(SettingActivity.class.toString(), "取消离线推送成功");
				}

				@Override
				public void onError(AppException e) {
					super.onError(e);
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4112) {
			// Reloads only the phone state. The loop stops at the first PHONE entry, and each
			// entry before it sets phoneFlag false and hides the marker. So [WECHAT, PHONE] ends
			// true, [WECHAT] ends false, and an empty list keeps the previous state.
			ServiceFactory.getPersonService(mContext).findAccounts(new DataCallbackHandler<Void, Void, List<MPersonAccount>>(errorHandler) {
				@Override
				public void onSuccess(List<MPersonAccount> result) {
					for (int i = 0; i < result.size(); i++) {
						if (result.get(i).getType().equals("PHONE")) {
							DJCacheUtil.keep("phone_num", result.get(i).getUsername());
							tv_phone_done.setVisibility(View.VISIBLE);
							phoneFlag = true;
							break;
						} else {
							tv_phone_done.setVisibility(View.GONE);
							phoneFlag = false;
						}
					}
					super.onSuccess(result);
				}

				@Override
				public void onError(AppException e) {
					super.onError(e);
				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBinded(String wxName) {
		// Runs after WeChat auth for a bind and sends wxName to the server. On success, a
		// non-blank server message replaces the cached nickname shown in the unbind dialog, and
		// wxLogined is stored true.
		ServiceFactory.getWXLoginInfoService(mContext).bindWX(wxName, new DataCallbackHandler<Void, Void, MReturnObject>() {
			@Override
			public boolean onPreExecute() {
				progressShow(getResources().getString(R.string.processing_binding), false);
				return super.onPreExecute();
			}

			@Override
			public void onSuccess(MReturnObject result) {
				if (result.isSuccess()) {
					if (StringUtil.isNotBlank(result.getMessage())) {
						DJCacheUtil.keep("wx_name", result.getMessage());
					}
					tv_wx_done.setVisibility(View.VISIBLE);
					progressHide();
					wxFlag = true;
					CacheAppData.keepBoolean(mContext, "wxLogined", true);
				} else {
					wxFlag = false;
					progressHide();
					// failType 0 selects one failure text; any other value selects the other.
					if (result.getFailType() == 0) {
						ToastUtil.showMessage(mContext, R.string.text_bind_wechat_fail2);
					} else {
						ToastUtil.showMessage(mContext, R.string.text_bind_wechat_fail);
					}
				}
				super.onSuccess(result);
			}

			@Override
			public void onHandleFinal() {
				progressHide();
				super.onHandleFinal();
			}
		});
	}

	@Override
	public void onCancel() {
		progressHide();
	}

	@Override
	public String getPageID() {
		return null;
	}
}
