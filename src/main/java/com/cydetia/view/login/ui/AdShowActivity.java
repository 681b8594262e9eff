/*
 * Shows a cached advertisement full screen and closes itself after a timer, a skip tap or a tap on
 * the image. processLogic parses the cached ad JSON into adModel and loads the picture from the ad
 * folder. mHandler closes the screen when the timer fires, and onClickEvent handles skip and image
 * taps. Each exit path reports its action through statisticsAd ("show", "skip" or "click") when an
 * adModel is present. downLoadAdImage writes to the same adImage.png path that processLogic reads
 * from.
 */
package com.cydetia.view.login.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.login.service.AdService;
import com.cydetia.view.login.util.AdUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;

import java.io.File;

public class AdShowActivity extends CydetiaBaseActivity {

	private ImageView iv_ad_view;
	private TrackBackGroundButton tbgb_skip;
	/**
	 * The message code of the auto-close timer that processLogic posts and mHandler handles.
	 */
	private static final int SKIP_DELAY = 1;
	/**
	 * Parsed from the cached JSON in processLogic. When it is null, no statistics are sent and
	 * image taps do nothing.
	 */
	private MAdModel adModel;
	private AdService adService;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_ad_show);
		setSwipeBackEnable(false);

		adService = ServiceFactory.getAdService(mContext);

	}

	@Override
	protected void findView() {
		iv_ad_view = (ImageView) findViewById(R.id.iv_ad_view);
		tbgb_skip = (TrackBackGroundButton) findViewById(R.id.tbgb_skip);
	}

	@Override
	protected void processLogic() {
		// The JSON stored under "ad_native_cache" is expected to be an MReturnData that wraps an
		// MAdModel; its content becomes adModel.
		String str = CacheAppData.read(mContext, "ad_native_cache");

		MReturnData<MAdModel> returnData = (MReturnData<MAdModel>) JSONUtil.parseJSON(str,
				new TypeToken<MReturnData<MAdModel>>() {
				}.getType());

		adModel = returnData.getContent();

		// Drawable.createFromPath returns null when the file cannot be read, which leaves the view
		// without a background.
		iv_ad_view.setBackgroundDrawable(Drawable.createFromPath(FilePathUtil
				.getOpenFolder()
				+ "/ad/" + "adImage.png"));

		// 延迟4秒后自动关闭AdShowActivity
		mHandler.sendEmptyMessageDelayed(SKIP_DELAY, 5 * 800);

		// The extra defaults to false, so the local ad info and picture are refreshed unless the
		// launcher marks the launch as coming from the splash screen.
		Boolean sourceFromSplash = Boolean.valueOf(getIntent()
				.getBooleanExtra("source_from_splashActivity", false));

		if (!sourceFromSplash) {
			// 更新本地广告信息和图片
			AdUtil.getCurrentAd(mContext);
		}

	}

	/**
	 * Receives the SKIP_DELAY message posted by processLogic. It records a "show" action when an
	 * ad model exists and then closes the screen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SKIP_DELAY:
				if (adModel != null) {
					statisticsAd(adModel.getAdID(), "show");
				}
				finish();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Sends one visit record with the current person ID, the custom ID and the action name. Both
	 * callbacks only defer to the base handler, so the outcome never changes this screen, which is
	 * usually finishing by then.
	 */
	private void statisticsAd(String adID, String actionFlag) {
		adService.recordVisitAd(adID, DJCacheUtil.readPersonID(),
				Configuration.getCustomID(mContext), actionFlag,
				new DataCallbackHandler<Void, Void, MReturnData<String>>() {
					@Override
					public void onSuccess(MReturnData<String> returnData) {
						super.onSuccess(returnData);
					}

					@Override
					public void onError(AppException appException) {
						super.onError(appException);
					}
				});
	}

	@Override
	protected void setListener() {
		iv_ad_view.setOnClickListener(this);
		tbgb_skip.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		// 点击图片进入广告详情页面
		case R.id.iv_ad_view:
			// The image tap acts only when the ad has a non-empty URL. It opens the web page with
			// category 15, records the click, and finishes this screen so that going back from the
			// web page does not return to the ad.
			if (adModel != null
					&& StringUtil.isNotEmpty(adModel.getAdUrl())) {
				Intent intent2Web = new Intent(mContext, WebActivity.class);
				intent2Web.putExtra("category", 15);
				intent2Web.putExtra("web_url",
						adModel.getAdUrl());
				mContext.startActivity(intent2Web);
				// 统计广告点击动作
				statisticsAd(adModel.getAdID(), "click");

				finish();
			}
			break;
		// 点击跳过按钮，结束当前页面
		case R.id.tbgb_skip:
			// Skip always finishes the screen; only the statistic depends on a parsed ad model.
			if (adModel != null) {
				statisticsAd(adModel.getAdID(), "skip");
			}
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 重写KEYCODE_BACK按键方法，使返回键无效
		case KeyEvent.KEYCODE_BACK:
			return false;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getPageID() {
		return null;
	}

	/**
	 * Creates the ad folder if needed, then downloads into adImage.png on a background thread. It
	 * prefers the image URL; otherwise it builds a picture URL from the community ID, the image ID
	 * and "3". When both the URL and the ID are empty, nothing is downloaded.
	 */
	private void downLoadAdImage(final MAdModel adModel) {

		// 创建广告图片文件夹
		final File adImageDir = new File(FilePathUtil.getOpenFolder() + "/ad");
		if (!adImageDir.exists()) {
			adImageDir.mkdirs();
		}

		// 优先按图片url下载，否则按图片id下载
		if (StringUtil.isNotEmpty(adModel.getAdImageUrl())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ProviderFactory
							.getFileProvider(mContext)
							.downloadFile(adModel.getAdImageUrl(),
							adImageDir.getAbsolutePath(),
							"adImage.png");
				}
			}).start();
		} else if (StringUtil.isNotEmpty(adModel.getAdImageID())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Logger.D(
							"djsq",
							"url == "
									+ UrlUtil
											.getPictureDownloadUrl(
													DJCacheUtil
															.readCommunityID(),
													adModel.getAdImageID(),
													"3"));

					ProviderFactory
							.getFileProvider(mContext)
							.downloadFile(UrlUtil.getPictureDownloadUrl(
							DJCacheUtil.readCommunityID(),
							adModel.getAdImageID(),
							"3"),
							adImageDir.getAbsolutePath(),
							"adImage.png");
				}
			}).start();
		}
	}
}
