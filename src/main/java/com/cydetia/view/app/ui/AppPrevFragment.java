/*
 * Shows the current community's custom home page in a web view, loaded from an HTML file whose
 * path the portal service returns. processLogic does the first load through loadView, while
 * pull-to-refresh, onForceRefresh and onStartFragment go through onForceLoadView. On success both
 * loaders broadcast a "theme" intent. Member or visitor status codes open a dialog that stores the
 * new status and returns to the main activity. On error they reload the HTML path cached under key
 * "test" when a "success" marker exists in the person's portal folder, and otherwise show the
 * error view with a code from 903 to 906 that tells which path failed.
 */
package com.cydetia.view.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.app.view.NotifyErrorView;
import com.cydetia.view.app.widget.PullToRefreshLayout;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.NotificationPointUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.DJFileUtil;
import com.cydetia.view.other.util.NumberParser;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;

public class AppPrevFragment extends AppBaseFragment {

	/**
	 * Static, so one counter is shared by every instance of this fragment and outlives any single
	 * one; only reloadPic reads and changes it.
	 */
	private static int clickCount = 0;

	@Override
	protected void setListener() {
		super.setListener();
		community_name2.setOnClickListener(this);
		// A pull-down passes isRefresh=true, so a successful response skips the status dialogs in
		// onForceLoadView and reloads the HTML file instead; onLoadMore is left empty, so pulling
		// up loads nothing.
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				onForceLoadView(false, true);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		topbarView.setVisibility(View.VISIBLE);
		// 企业名称根据其不同的自定义首页情况判断其不同的设置
		if ("72307681599581792244252".equals(DJCacheUtil.readCommunityID())) {
			final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) community_name2.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			// The title is anchored left of the search box when search is enabled, otherwise left
			// of the scan button.
			if (Configuration.isSupport(mContext, R.string.canshowsearch_switch)) {
				params.addRule(RelativeLayout.LEFT_OF, R.id.ll_search);
			} else {
				params.addRule(RelativeLayout.LEFT_OF, R.id.scan);
			}
			community_name2.setSingleLine(false);
			community_name2.setLayoutParams(params);
			community_name2.setTextSize(16f);
		} else {
			// 避免公司标题太长中间掉帧图
			final float scale = getResources().getDisplayMetrics().density;
			final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) community_name2.getLayoutParams();
			param.setMargins((int) (40 * scale), 0, (int) (40 * scale), 0);
			param.addRule(RelativeLayout.LEFT_OF, R.id.scan);
			community_name2.setSingleLine(true);
			community_name2.setLayoutParams(param);
			community_name2.setTextSize(18f);
		}
		notifyErrorView.setOnRetryListener(new NotifyErrorView.OnRetryClickListener() {
			@Override
			public void onRetry() {
				// Unlike button_try_again, this retry first removes the per-person sourceVersion
				// key, the per-person-and-community htmlVersion key and the cached portal file
				// before calling loadView again.
				errortv.setVisibility(View.GONE);
				final String cacheKeyPrex = DJCacheUtil.readPersonID() + "_";
				String htmlPrex = DJCacheUtil.readPersonID() + "_" + DJCacheUtil.readCommunityID();

				// The cached page is named personID_communityID + "portal.html" and lives in the
				// portal folder's per-person subfolder.
				final String htmlName = htmlPrex + "portal.html";
				File dirFile = new File(DJFileUtil.getPortalFolder() + "/" + DJCacheUtil.readPersonID());
				File htmlFile = new File(dirFile, htmlName);
				CacheAppData.remove(mContext, cacheKeyPrex + "sourceVersion");
				DJCacheUtil.remove(htmlPrex + "htmlVersion");
				if (dirFile.exists()) {
					dirFile.delete();
				}
				if (htmlFile.exists()) {
					htmlFile.delete();
				}
				loadView(false);
			}
		});

	}

	@Override
	protected void processLogic() {
		// Shows the name already held in mCommunityName at once; accessCommunity may replace it
		// later when its callback returns.
		community_name2.setText(mCommunityName);
		accessCommunity();
		loadView(false);
	}

	@Override
	public void onClickEvent(View v) {
		super.onClickEvent(v);
		switch (v.getId()) {
		case R.id.community_name2:
			// Tapping the title opens the local serviceChose.html page only when this
			// customization switch is on, passing the stored language as a query parameter and
			// category 26.
			if (Configuration.isCustomizationSupport(mContext, R.string.CanSwitchAddressAutoLogin_DJ)) {
				final Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("web_url", "file:///android_asset/OtherWebView/serviceChose.html?lcoal=" + CacheAppData.read(mContext, "language"));
				intent.putExtra("category", 26);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.next_in_anim, R.anim.next_out_anim);
			}
			break;
		case R.id.button_try_again:
			loadView(false);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the progress overlay, hides any earlier error, then requests the home page of the
	 * cached community ID; b is passed through unchanged as loadHomePage's second argument.
	 */
	public void loadView(boolean b) {
		notifyView.setVisibility(View.VISIBLE);
		notifyProgressView.setVisibility(View.VISIBLE);
		notifyErrorView.setVisibility(View.INVISIBLE);
		errortv.setVisibility(View.INVISIBLE);

		portalService.loadHomePage(DJCacheUtil.readCommunityID(), b, null, new DataCallbackHandler<Void, Integer, Response<String>>(errorHandler) {
			@Override
			public void onSuccess(Response<String> portalPath) {
				// 刷新背景图
				final Intent intent = new Intent();
				intent.setAction("theme");
				mContext.sendBroadcast(intent);
				boolean flag = false;
				// Status codes and the file load are checked only when the response carries a
				// non-blank path; otherwise flag stays false and error 903 is shown.
				if (portalPath != null && StringUtil.isNotBlank(portalPath.getData())) {

					// The member code stores status 0 and the visitor code stores status 1 under
					// "CStatus_" + communityID + personID before returning to the main activity;
					// the return skips the error view, the notification point update and
					// super.onSuccess.
					if (Integer.valueOf(RESPONSE_CODE_TO_MEMBER).equals(portalPath.getCode())) {
						DialogUtil.showAlert(mContext,
								mContext.getResources().getString(R.string.visitor_in_prompt),
								mContext.getResources().getString(R.string.visitor_button_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
                                        DJCacheUtil.keepInt(mContext, "CStatus_" + DJCacheUtil.readCommunityID() + DJCacheUtil.readPersonID(), 0);
										mApplication.exitToMainActivity(mContext);
										dialog.dismiss();
									}
								}, null, null, false);
						return;
					} else if (Integer.valueOf(RESPONSE_CODE_TO_VISITOR).equals(portalPath.getCode())) {
						DialogUtil.showAlert(mContext,
								mContext.getResources().getString(R.string.visitor_out_prompt),
								mContext.getResources().getString(R.string.visitor_button_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
                                        DJCacheUtil.keepInt(mContext, "CStatus_" + DJCacheUtil.readCommunityID() + DJCacheUtil.readPersonID(), 1);
										mApplication.exitToMainActivity(mContext);
										dialog.dismiss();
									}
								}, null, null, false);
						return;
					} else if (Integer.valueOf(RESPONSE_CODE_FAILED).equals(portalPath.getCode())) {
					} else {
						final File dirFile = new File(DJFileUtil.getPortalFolder() + "/" + DJCacheUtil.readPersonID());
						// 是否存在起始页模板下载成功的标识
						if (new File(dirFile, "success").exists()) {
							try {
								File portalHtmlPathFile = new File(portalPath.getData());
								String portalHTML = new String(FileUtil.getBytes(portalHtmlPathFile.getAbsolutePath()), "UTF-8");
								CacheAppData.keep(mContext, "test", portalHtmlPathFile.getPath());
								appView.loadDataWithBaseURL("file://" + portalHtmlPathFile.getParent() + "/", portalHTML, "text/html", "UTF-8", null);
								flag = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							final String cacheKeyPrex = DJCacheUtil.readPersonID() + "_";
							// 删除tag，防止没有下载成功起始页模板却再也不会去下载了
							CacheAppData.remove(mContext, cacheKeyPrex + "sourceVersion");
						}
					}
				}

				// flag is false when no page was loaded: a blank path, the failed code, a missing
				// marker or a read exception.
				if (flag == false) {
					notifyView.setVisibility(View.VISIBLE);
					notifyProgressView.setVisibility(View.INVISIBLE);
					notifyErrorView.setVisibility(View.VISIBLE);
					errortv.setText("Code:903");
				}
				NotificationPointUtil.setnotificationPoint(getContext());

				super.onSuccess(portalPath);
			}

			@Override
			public void onProgressUpdate(Integer... progress) {
				// progress[0] is taken as a percentage; at 100, message 10 is posted to handler
				// after one second.
				notifyProgressView.getProgressView().setProgress(progress[0]);
				if (notifyProgressView.getProgressView().getProgress() == 100) {
					handler.sendEmptyMessageDelayed(10, 1000);
				}
				super.onProgressUpdate(progress);
			}

			@Override
			public void onError(final AppException e) {
				// On failure, the page last stored under "test" is shown again if the marker
				// exists; otherwise the error view shows 904.
				final File dirFile = new File(DJFileUtil.getPortalFolder() + "/" + DJCacheUtil.readPersonID());
				if (new File(dirFile, "success").exists()) {
					try {
						String portalHtmlPathFile = CacheAppData.read(mContext, "test");
						File f = new File(portalHtmlPathFile);
						String portalHTML = new String(FileUtil.getBytes(f.getAbsolutePath()), "UTF-8");
						appView.loadDataWithBaseURL("file://" + f.getParent() + "/", portalHTML, "text/html", "UTF-8", null);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					notifyView.setVisibility(View.VISIBLE);
					errortv.setVisibility(View.VISIBLE);
					notifyProgressView.setVisibility(View.INVISIBLE);
					notifyErrorView.setVisibility(View.VISIBLE);
					errortv.setText("Code:904");
				}
				super.onError(e);
			}
		});
	}

	@Override
	public void onForceRefresh() {
		// 刷新自定义首页
		onForceLoadView(false, !Boolean.valueOf(DJCacheUtil.readBoolean(getContext(), "portalDataRefresh", false)));
		super.onForceRefresh();
	}

	public void onForceLoadView(boolean b, boolean isRefresh) {
		// Nothing happens while appView is null; b goes to loadHomePage and isRefresh picks the
		// branch on success.
		if (appView != null) {
			notifyErrorView.setVisibility(View.INVISIBLE);
			appView.setVisibility(View.VISIBLE);
			portalService.loadHomePage(DJCacheUtil.readCommunityID(), b, null, new DataCallbackHandler<Void, Integer, Response<String>>(errorHandler) {
				@Override
				public void onSuccess(Response<String> portalPath) {
					// The pull indicator is finished first, so it stops on every success path,
					// including the dialogs.
					pullToRefreshLayout.refreshFinish(0);
					if (portalPath != null) {
						// 刷新背景图
						final Intent intent = new Intent();
						intent.setAction("theme");
						mContext.sendBroadcast(intent);
						// Status dialogs and the failed code are handled only when the response is
						// not NEED_UPDATE and this is not a refresh.
						if (!Integer.valueOf(RESPONSE_CODE_NEED_UPDATE).equals(portalPath.getCode()) && !isRefresh) {

							if (Integer.valueOf(RESPONSE_CODE_TO_MEMBER).equals(portalPath.getCode())) {
								DialogUtil.showAlert(mContext,
										mContext.getResources().getString(R.string.visitor_in_prompt),
										null, null,
										mContext.getResources().getString(R.string.visitor_button_ok),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												DJCacheUtil.keepInt(mContext, "CStatus_" + DJCacheUtil.readCommunityID() + DJCacheUtil.readPersonID(), 0);
												mApplication.exitToMainActivity(mContext);
												dialog.dismiss();
											}
										}, false);

							} else if (Integer.valueOf(RESPONSE_CODE_TO_VISITOR).equals(portalPath.getCode())) {
								DialogUtil.showAlert(mContext,
										mContext.getResources().getString(R.string.visitor_out_prompt),
										null, null,
										mContext.getResources().getString(R.string.visitor_button_ok),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												DJCacheUtil.keepInt(mContext, "CStatus_" + DJCacheUtil.readCommunityID() + DJCacheUtil.readPersonID(), 1);
												mApplication.exitToMainActivity(mContext);
												dialog.dismiss();
											}
										}, false);

							} else if (Integer.valueOf(RESPONSE_CODE_FAILED).equals(portalPath.getCode())) {
								// The failed code shows the error view with code 905.
								notifyView.setVisibility(View.VISIBLE);
								errortv.setVisibility(View.VISIBLE);
								notifyProgressView.setVisibility(View.INVISIBLE);
								notifyErrorView.setVisibility(View.VISIBLE);
								errortv.setText("Code:905");
							} else {
								// Any other code keeps the current page and asks its script to
								// refresh data.
								appView.loadUrl("javascript:web.refreshData();");
								reloadPic();
							}
						} else {
							// NEED_UPDATE or a refresh reloads the HTML from the returned path,
							// using its parent folder as base URL like loadView does.
							notifyView.setVisibility(View.VISIBLE);
							errortv.setVisibility(View.VISIBLE);
							notifyProgressView.setVisibility(View.VISIBLE);
							if (StringUtil.isNotBlank(portalPath.getData())) {
								try {
									File f = new File(portalPath.getData());
									String html = new String(FileUtil.getBytes(f.getAbsolutePath()), "UTF-8");
									appView.loadDataWithBaseURL("file://" + f.getParent() + "/", html, "text/html", "UTF-8", null);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						// A null response only refreshes the page's data.
						appView.loadUrl("javascript:web.refreshData();");
						reloadPic();
					}
				}

				@Override
				public void onError(AppException e) {
					// Same fallback as loadView's onError, but it shows code 906 and finishes the
					// pull indicator in both branches.
					final File dirFile = new File(DJFileUtil.getPortalFolder() + "/" + DJCacheUtil.readPersonID());
					if (new File(dirFile, "success").exists()) {
						try {
							String portalHtmlPathFile = CacheAppData.read(mContext, "test");
							File f = new File(portalHtmlPathFile);
							String portalHTML = new String(FileUtil.getBytes(f.getAbsolutePath()), "UTF-8");
							appView.loadDataWithBaseURL("file://" + f.getParent() + "/", portalHTML, "text/html", "UTF-8", null);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						pullToRefreshLayout.refreshFinish(0);
					} else {
						pullToRefreshLayout.refreshFinish(0);
						notifyView.setVisibility(View.VISIBLE);
						errortv.setVisibility(View.VISIBLE);
						notifyProgressView.setVisibility(View.INVISIBLE);
						notifyErrorView.setVisibility(View.VISIBLE);
						errortv.setText("Code:906");
					}
					super.onError(e);
				}
			});
		}
	}

	/**
	 * 重新加载图片
	 */
	private void reloadPic() {
		// web.initPic() runs on every seventh call: calls one to six raise the counter from 0 to
		// 6, and the seventh sees 6 > 5, runs it and resets the counter to 0.
		if (clickCount > 5) {
			appView.loadUrl("javascript:web.initPic();");
			clickCount = 0;
		} else {
			clickCount++;
		}
	}

	@Override
	public void onStartFragment() {
		// Skipped while curStatus is -1; if the stored status has changed, it is updated and the
		// app returns to the main activity, and a forced refresh still runs afterward.
		if ((curStatus != -1) && (curStatus != DJCacheUtil.readStatusInt(mContext))) {
			curStatus = DJCacheUtil.readStatusInt(mContext);
			mApplication.exitToMainActivity(mContext);
		}
		onForceRefresh();
		super.onStartFragment();
	}

	@Override
	public void onStopFragment() {
		super.onStopFragment();
	}

	private void accessCommunity() {
		// Fetches community info for the current person and mCommunityID, then updates the cached
		// name, short chain, logo and contact setting, and the title.
		ServiceFactory.getCommunityService(this.mContext).accessCommunity(DJCacheUtil.readPersonID(), mCommunityID, new DefaultDataCallbackHandler<Void, Void, MCommunity>() {

			@Override
			public void onSuccess(MCommunity data) {
				if (data != null) {
					mCommunityName = data.getcName();
					DJCacheUtil.keep("communityName", mCommunityName);
					DJCacheUtil.keep("communityShortChain", data.getShortChain());
					// The cached avatar and QR code are deleted only when an earlier non-blank
					// logo differs from the new one, so a first fetch deletes nothing.
					if (StringUtil.isNotBlank(DJCacheUtil.read("communityLogo")) && !DJCacheUtil.read("communityLogo").equals(data.getLogo())) {
						AvatarUtil.deleteCommunityAvatar(mContext, mCommunityID);
						AvatarUtil.deleteCommunityQrCode(mContext, mCommunityID);
					}
					// 原来无logo为null，重新获取为空
					DJCacheUtil.keep("communityLogo", data.getLogo());
					community_name2.setText(mCommunityName);

					// A null contact set type defaults to OPENED before it is stored, so keepInt
					// always gets a value, keyed by the community's cID.
					if (data.getContactSetType() == null) {
						data.setContactSetType(MCommunity.CONTACTSETTYPE_OPENED);
					}
					DJCacheUtil.keepInt(mContext, "ContactSetType_" + data.getcID(), data.getContactSetType());

				}
				super.onSuccess(data);
			}

		});

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 0 with result 528, the app returns to the main activity only if the cached
		// community ID no longer matches mCommunityID.
		if (requestCode == 0 && resultCode == 528) {
			if (mCommunityID.equals(DJCacheUtil.readCommunityID())) {
				return;
			}
			mApplication.exitToMainActivity((MainActivity) mActivity);
		}
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		((MainActivity) mActivity).setupBg();
		// The theme's opacity percent, with 100 passed to NumberParser as fallback, is scaled to a
		// 0–255 alpha, e.g. 50 gives 50 * 255 / 100 = 127 with integer division.
		topbarView.getBackground().setAlpha(
				NumberParser.parseString(ThemeEngine.getInstance().getProperties("titleBackGroundOpacity"),
						100) * 255 / 100);
	}
}
