/*
 * Shows a level-up pop-up with the user's ranking and score gap, and can turn a rendered share
 * card into a picture for a new feed post. processLogic fills mpu from the notification JSON in
 * the intent, or from a cached copy keyed by person and community, then deletes that cache entry.
 * communityID is read in loadLayout for building that key. The share button inflates an off-screen
 * card and waits for the avatar to load or fail. gotoShare then saves the card as an image file
 * and opens NewActivity with it.
 */
package com.cydetia.view.main.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.personInfo.MPersonUpgrade;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ViewUtil;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人升级
 */
public class PersonUpgradeActivity extends CydetiaBaseActivity {

	private RelativeLayout		outside;
	private TextView			ranking;
	private TextView			diffScore;
	private Button				tranform;
	private IconView			close;
	private String				communityID;
	private MPersonUpgrade		mpu;

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_upgrade_person);
		setCanLog(false);
		communityID = DJCacheUtil.readCommunityID();
	}

	@Override
	protected void findView() {
		outside = (RelativeLayout) findViewById(R.id.outside);
		ranking = (TextView) findViewById(R.id.ranking);
		diffScore = (TextView) findViewById(R.id.diffScore);
		tranform = (Button) findViewById(R.id.tranform);
		close = (IconView) findViewById(R.id.close);
	}

	@Override
	protected void setListener() {
		// Any touch on the backdrop, even the first ACTION_DOWN, closes the pop-up with no
		// animation and consumes the event.
		outside.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				overridePendingTransition(0, 0);
				return true;
			}
		});
		tranform.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		String notification = getIntent().getStringExtra("notification");
		// 这里默认个人升级消息存在content字段下
		try {
			// Without the intent extra, the notification JSON is read from the cache. The key is
			// built by StringUtil.makeupStringWithUnderline from the person ID, the community ID
			// and the literal PersonUpgrade.
			if (notification == null) {
				notification = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), communityID,
						"PersonUpgrade"));
			}
			// The upgrade details are a second JSON document nested in the notification, so
			// parsing takes two steps.
			String content = JSONUtil.parseJSON(notification, MNotification.class).getNotificationContent();
			mpu = JSONUtil.parseJSON(content, MPersonUpgrade.class);
		} catch (AppException e) {
			// 容错处理，初始化数据
			e.printStackTrace();
			// Only AppException is caught here. When it is, mpu falls back to diffScore 0, level
			// 1, nickname LV1 and ranking 1 instead of staying null.
			mpu = new MPersonUpgrade();
			mpu.setDiffScore(0);
			mpu.setLevel(1);
			mpu.setLevelNickName("LV1");
			mpu.setRanking(1);
		}
		// The formatted strings pass through Html.fromHtml, so markup in the string resources is
		// rendered rather than shown as text.
		ranking.setText(Html.fromHtml(getString(R.string.upgrade_person_ranking, mpu.getRanking())));
		diffScore.setText(Html.fromHtml(getString(R.string.upgrade_person_diffScore, mpu.getDiffScore())));
		// Removes the cached copy using the same key as the fallback read above.
		DJCacheUtil.remove(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), communityID,
				"PersonUpgrade"));
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tranform:
			// tranform only starts the avatar load. The share screen is launched later from the
			// image listener, after finish has already been called here.
			tranform();
			finish();
			overridePendingTransition(0, 0);
			break;
		default:
			break;
		}
	}

	/** 点击进行升级分享到个人圈 */
	private void tranform() {
		if (mpu == null) {
			return;
		}
		// The card is inflated with no parent and never added to the window; it exists only to be
		// handed to gotoShare as a bitmap source.
		View view = View.inflate(mContext, R.layout.view_upgrate_share, null);
		final RelativeLayout bgView = (RelativeLayout) view.findViewById(R.id.bgView);
		bgView.setBackgroundDrawable(ImageUtil.openBigDrawable(mContext, R.drawable.person_upgrade_bg));
		final CircleWithCirqueImageView userhead = (CircleWithCirqueImageView) view.findViewById(R.id.userhead);
		final TextView ranking2 = (TextView) view.findViewById(R.id.ranking2);
		final TextView level = (TextView) view.findViewById(R.id.level);
		final TextView levelName = (TextView) view.findViewById(R.id.levelName);
		ranking2.setText(getString(R.string.upgrade_person_ranking2, NumberParser.parseInteger(mpu.getRanking())));
		level.setText(getString(R.string.upgrade_person_level, DJCacheUtil.read("personName")));
		levelName.setText(mpu.getLevelNickName());
		// With no cached person ID there is no avatar URL, so nothing is loaded and no share
		// starts.
		if (!StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
			progressShow(mContext.getResources().getString(R.string.processing_loading), false);
			// Both success and failure continue to gotoShare, so the card is shared with or
			// without the avatar. The progress dialog shown above is closed there.
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "2"), userhead, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					gotoShare(bgView);
					super.onLoadingComplete(imageUri, view, loadedImage);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					gotoShare(bgView);
					super.onLoadingFailed(imageUri, view, failReason);
				}
			});
		}
	}

	/** 跳转到分享 */
	public void gotoShare(View currentView) {
		progressHide();
		Intent intent = new Intent(mContext, NewActivity.class);// 发布路径
		intent.putExtra("from", 9);// 发布分类
		intent.putExtra("feedContent", mContext.getResources().getString(R.string.text_person_upgrade));// 发布内容
		MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedFWD");
		// 产生图片路径
		File picture = FileUtil.findUploadPicture(FileUtil.createPictureName());
		// The view is rendered to a bitmap and written to the new file before the bitmap is
		// recycled. From here on the file is all the next screen uses.
		Bitmap bm = ViewUtil.convertViewToBitmap(currentView);
		FileUtil.saveBitmapToFile(bm, picture);
		bm.recycle();
		// 将图片放入路径列表
		List<FileBean> fileList = new ArrayList<FileBean>();
		// NewActivity receives a one-item list. The ArrayList is cast to Serializable because
		// putExtra has no List overload.
		FileBean fileBean = new FileBean();
		fileBean.filePath = picture.getPath();
		fileBean.fileType = 1;
		fileList.add(fileBean);
		intent.putExtra("fileList", (Serializable) fileList);
		mContext.startActivity(intent);
	}

}
