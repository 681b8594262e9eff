/*
 * Binds a list of comments to list rows. Each row shows an author header, a relative time, a
 * hidden marker, the message with an optional reply prefix, a location, pictures, a voice clip and
 * file attachments. getView reuses row views through a ViewHolder stored as the row's view tag,
 * and because rows are recycled, each section sets its visibility on every bind. Pictures, sounds
 * and files arrive either as an attachment list or as comma-separated id and name strings, which
 * are zipped by index into MAttachment objects. Taps and long presses go to a CommentListener
 * unless the visitor check blocks them. VOnClickListener plays or stops a comment's first voice
 * clip and records the playing file in a shared static field.
 */
package com.cydetia.view.feed.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.component.media.handler.IPlayerListener;
import com.cydetia.mobile.android.framework.component.media.utils.AudioPlayerImageView;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.FeedHeaderView;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.provider.impl.MemberIntegralDao;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.attach.FileActivity;
import com.cydetia.view.other.component.net.SoundDownloadUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.NeedModifyUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.MTextView;
import com.cydetia.view.other.widget.NineImageView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lint's view-holder warning is suppressed, although rows are reused through ViewHolder.
 */
@SuppressLint("ViewHolder")
public class CommentAdapter extends MBaseAdapter {
	// Data...
	private List<MComment> mCommentList;
	// Param...
	private String mAccessToken, mUserID, mCommunityID;
	// Callback...
	private CommentListener commentListener;

	/**
	 * Keeps the caller's list reference as given. getCount and getView read it directly, so it
	 * must not be null.
	 */
	public CommentAdapter(Context context, List<MComment> commentList, String accessToken, String userID, String communityID) {
		super(context);
		mCommentList = commentList;
		mAccessToken = accessToken;
		mCommunityID = communityID;
		mUserID = userID;
	}

	@Override
	public int getCount() {
		return mCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	// 返回列表的view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MComment mComment = mCommentList.get(position);
		// Only a newly inflated row builds a holder and caches its child views. A recycled row
		// skips this block and reads the holder from its tag below.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_comment, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder.publishView = (FeedHeaderView) convertView.findViewById(R.id.publishView);
			holder.adapter_comment_content = (TextView) convertView.findViewById(R.id.adapter_comment_content);
			holder.location_ll = (LinearLayout) convertView.findViewById(R.id.location_ll);
			// 图片区域
			holder.comment_img_ll = (LinearLayout) convertView.findViewById(R.id.comment_img_ll);
			holder.comment_imgs = (NineImageView) convertView.findViewById(R.id.comment_imgs);
			// 附件区域
			holder.attachment_ll = (LinearLayout) convertView.findViewById(R.id.attachment_ll);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The tag name and level badge are hidden on every bind so a recycled row does not keep a
		// badge from its previous author.
		holder.publishView.getTagName().setVisibility(View.GONE);
		holder.publishView.getUserLevel().setVisibility(View.GONE);

		// A default avatar is set before any remote load, so a recycled row does not show the
		// previous author's picture. Which drawable is used depends on the app code and the
		// company key string.
		if(Configuration.getAppCode(mContext, R.string.app_code).equals("026")){
			holder.publishView.getUserHead().setImageResource(R.drawable.user_head_def_xlt);	
		}else{
			if(mContext.getString(R.string.company_key).equals("6816471952741844684")){
				holder.publishView.getUserHead().setImageResource(R.drawable.user_head_def_jth);	
			}else{
				holder.publishView.getUserHead().setImageResource(R.drawable.user_head_def);	
			}
		}
		if (!StringUtil.isEmpty(mComment.getAuthorID())) {
			if(Configuration.getAppCode(mContext, R.string.app_code).equals("024")){
				MemberIntegralDao mMemberIntegralDao = new MemberIntegralDao(mContext);
				// Looked up twice; the first call only tests for presence. The level badge is
				// hidden on every bind above and shown here only for a ranked author.
				if(mMemberIntegralDao.findMemberByPid(DJCacheUtil.readPersonID(),mComment.getAuthorID()) != null){
					MMemberIntegral mMemberIntegral = mMemberIntegralDao
							.findMemberByPid(DJCacheUtil.readPersonID(),mComment.getAuthorID());
					if(mMemberIntegral.getLevel() != 0){
						holder.publishView.getUserLevel().setVisibility(View.VISIBLE);
						holder.publishView.getUserLevel().setBackgroundResource(Utils.getCrownDrawble(mMemberIntegral.getLevel()));
					}
				}
			}
			holder.publishView.getUserHead().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the author's profile only when the visitor check does not ask for
					// access first.
					if(!VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
						Intent mIntent = new Intent(mContext, PersonActivity.class);
						mIntent.putExtra("personID", mComment.getAuthorID());
						mContext.startActivity(mIntent);
					}
				}
			});
			
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mComment.getAuthorID(), "1"), holder.publishView.getUserHead());
		}

		holder.publishView.getPublishAuthor().setText(StringUtil.filterNull(mComment.getAuthorName()));
		// An empty comment time clears the text so a recycled row shows no stale time.
		if (!StringUtil.isEmpty(mComment.getCommentTime())) {
			holder.publishView.getPublishTime().setText(DateUtil.getDateFot(new Date(), mComment.getCommentTime()));
		} else {
			holder.publishView.getPublishTime().setText("");
		}
		
		// The marker shows whenever the hiding value is non-null, whatever that value holds.
		if(mComment.getMessageHiding() != null){
			holder.publishView.getHiddenTag().setVisibility(View.VISIBLE);
		} else {
			holder.publishView.getHiddenTag().setVisibility(View.GONE);
		}
		SpannableStringBuilder commentStr = null;

		// 回复内容
		if (!StringUtil.isEmpty(mComment.getMessage()) ) {	
			// The message is turned into a spannable. A null or empty result hides the text view,
			// as an empty message does.
			commentStr = SpannableUtil.getSpannableString(mContext, null, mComment.getMessage(), null, true);
			if (commentStr != null && commentStr.length() > 0) {
				holder.adapter_comment_content.setVisibility(View.VISIBLE);
				// Lets links inside the spannable respond to taps.
				holder.adapter_comment_content.setMovementMethod(MTextView.LocalLinkMovementMethod.getInstance());
				if (StringUtil.isEmpty(mComment.getToAuthorName())) {
					holder.adapter_comment_content.setText(commentStr);
				} else {
					// The prefix is added only when the reply type is non-null and non-zero. For
					// example, type 1 with the name "Ann" gives the btn_recommend text, then "
					// Ann:", then the message. A type of null or 0 shows the message alone.
					if(mComment.getReplyType() != null && mComment.getReplyType()!= 0){
						holder.adapter_comment_content.setText(mContext.getResources().getString(R.string.btn_recommend) + " " +
								mComment.getToAuthorName() + ":");
						holder.adapter_comment_content.append(commentStr);
					} else {
						holder.adapter_comment_content.setText(commentStr);
					} 
				}
			} else {
				holder.adapter_comment_content.setVisibility(View.GONE);
			}
			
		} else {
			holder.adapter_comment_content.setVisibility(View.GONE);
		}
		// 地址区域
		FeedViewUtils.setupLocation(mContext, null, holder.location_ll, mComment.getLbs());
		// 图片区域
		if (mComment.getPics() != null && mComment.getPics().size() > 0) {
			holder.comment_img_ll.setVisibility(View.VISIBLE);
			List<MAttachment> attachments = mComment.getPics();
			holder.comment_imgs.setImageList(1, null, mContext, mAccessToken, mCommunityID, attachments);
		} else if (StringUtil.isNotEmpty(mComment.getPicID())) {
			holder.comment_img_ll.setVisibility(View.VISIBLE);
			// Ids and names are paired by index. For example, ids "a,b" with names "x.jpg" give
			// a→x.jpg, while b gets a name made from the current time plus ".jpg".
			String[] picIDArray = mComment.getPicID().split(",");
			String[] picNameArray = null;
			if (!StringUtil.isEmpty(mComment.getPicName())) {
				picNameArray = mComment.getPicName().split(",");
			}
			List<MAttachment> attachments = new ArrayList<MAttachment>();
			for (int i = 0; i < picIDArray.length; i++) {
				MAttachment mAttach = new MAttachment();
				mAttach.setFileID(picIDArray[i]);
				if (picNameArray != null && i < picNameArray.length && !StringUtil.isEmpty(picNameArray[i])) {
					mAttach.setFileName(picNameArray[i]);
				} else {
					String name = System.currentTimeMillis() + ".jpg";
					mAttach.setFileName(name);
				}
				attachments.add(mAttach);
			}
			holder.comment_imgs.setImageList(1, null, mContext, mAccessToken, mCommunityID, attachments);
		} else {
			holder.comment_img_ll.setVisibility(View.GONE);
		}
		// 增加语音
		LinearLayout adapter_comment_voice_ll = (LinearLayout)convertView.findViewById(R.id.voice_ll);
		if(!StringUtil.isEmpty(mComment.getSoundID())){
			LinearLayout adapter_comment_voice_play_ll = (LinearLayout)convertView.findViewById(R.id.voice_play_ll);
			ImageView button_play = (ImageView)convertView.findViewById(R.id.button_play);
			AudioPlayerImageView play_level = (AudioPlayerImageView) convertView.findViewById(R.id.play_level);
			TextView void_length = (TextView)convertView.findViewById(R.id.void_length);
			// Uses the same index pairing as the pictures, with ".amr" for fallback names.
			String[] audioIDArray = mComment.getSoundID().split(",");
			String[] audioNameArray = null;
			if (!StringUtil.isEmpty(mComment.getSoundName())) {
				audioNameArray = mComment.getSoundName().split(",");
			}
			List<MAttachment> attachments = new ArrayList<MAttachment>();
			for (int i = 0; i < audioIDArray.length; i++) {
				MAttachment mAttach = new MAttachment();
				mAttach.setFileID(audioIDArray[i]);
				if (audioNameArray != null && i < audioNameArray.length
						&& !StringUtil.isEmpty(audioNameArray[i])) {
					mAttach.setFileName(audioNameArray[i]);
				} else {
					String name = System.currentTimeMillis() + ".amr";
					mAttach.setFileName(name);
				}
				attachments.add(mAttach);
			}
			adapter_comment_voice_ll.setVisibility(View.VISIBLE);
			// Only the first clip is wired to play. A new listener is built on every bind, and its
			// constructor matches the play icon and the level animation to whatever is currently
			// playing.
			adapter_comment_voice_ll.setOnClickListener(new VOnClickListener(mContext,attachments.get(0).getFileID(),button_play,play_level));
			void_length.setVisibility(View.VISIBLE);
			// The length is followed by two apostrophes, so 12 shows as "12''".
			void_length.setText(mComment.getSoundLength() + "''");
		}else{
			adapter_comment_voice_ll.setVisibility(View.GONE);
		}
		
		// 附件区域
		if (StringUtil.isEmpty(mComment.getFileID())) {
			holder.attachment_ll.setVisibility(View.GONE);
		} else {
			holder.attachment_ll.setVisibility(View.VISIBLE);
			// Old items are removed before rebuilding because a recycled row may still hold the
			// previous comment's files.
			holder.attachment_ll.removeAllViews();
			String[] fileIDArray = mComment.getFileID().split(",");
			String[] fileNameArray = null;
			if (!StringUtil.isEmpty(mComment.getFileName())) {
				fileNameArray = mComment.getFileName().split(",");
			}
			List<MAttachment> attachments = new ArrayList<MAttachment>();
			for (int i = 0; i < fileIDArray.length; i++) {
				MAttachment mAttach = new MAttachment();
				mAttach.setFileID(fileIDArray[i]);
				if (fileNameArray != null && i < fileNameArray.length && !StringUtil.isEmpty(fileNameArray[i])) {
					mAttach.setFileName(fileNameArray[i]);
					// The suffix is the text after the last dot, so "report.pdf" gives "pdf". A
					// name with no dot makes lastIndexOf return -1, so the whole name becomes the
					// suffix.
					mAttach.setFileSuffix(fileNameArray[i].substring(fileNameArray[i].lastIndexOf(".") + 1));
				} else {
					// The fallback name is the current time in milliseconds with no extension, and
					// no suffix is set for it.
					String name = System.currentTimeMillis() + "";
					mAttach.setFileName(name);
				}
				attachments.add(mAttach);
			}

			for (final MAttachment mAttachment : attachments) {
				if (null != mAttachment) {
					// 获取附件布局
					View itemfile_item = View.inflate(mContext, R.layout.file_list_item, null);
					ImageView attach_icon = (ImageView) itemfile_item.findViewById(R.id.attach_icon);
					TextView attach_name = (TextView) itemfile_item.findViewById(R.id.attach_name);
					attach_name.setMaxEms(8);
					TextView attach_size = (TextView) itemfile_item.findViewById(R.id.attach_size);
					// The icon is chosen from the suffix. Fallback entries have no suffix set
					// here.
					FileUtil.fileView(mContext, attach_icon, mAttachment.getFileSuffix(), "45");
					attach_name.setText(mAttachment.getFileName());
					// Each file item is 45 dp tall with a 5 dp top margin.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							PhoneUtil.dip2px(mContext, 45));
					lp.topMargin = PhoneUtil.dip2px(mContext, 5);
					holder.attachment_ll.addView(itemfile_item, lp);

					// A null size shows the fixed text "1KB" instead of a formatted size.
					if (mAttachment.getFileSize() != null) {
						attach_size.setText(FileUtil.FormetFileSize(mAttachment.getFileSize()));
					} else {
						attach_size.setText("1KB");
					}
					itemfile_item.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The attachment goes into the intent as an extra, so MAttachment must
							// be a type that Intent extras accept.
							Intent intent = new Intent(mContext, FileActivity.class);
							intent.putExtra("accessToken", mAccessToken);
							intent.putExtra("communityID", mCommunityID);
							intent.putExtra("mAttachment", mAttachment);
							mContext.startActivity(intent);
						}
					});
				}
			}
		}

		// Click and long-click listeners are replaced on every bind so they capture this row's
		// comment rather than the one the recycled view last showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
					if (commentListener != null) {
						commentListener.clickComment(mComment);
					}
				}

			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
					if (commentListener != null) {
						commentListener.longClickComment(mComment);
					}
				}
				// Returning true consumes the long press so normal click handling does not also run.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views. It is stored as the row view's tag when the row is inflated.
	 */
	public class ViewHolder {
		FeedHeaderView publishView;
		TextView adapter_comment_content;
		public LinearLayout location_ll;
		LinearLayout comment_img_ll;
		NineImageView comment_imgs;
		LinearLayout attachment_ll;
		LinearLayout adapter_comment_voice_ll;
		LinearLayout adapter_comment_voice_play_ll;
	}

	// ==============================
	// Callback Interface
	// ==============================
	public void setCommentListener(CommentListener commentListener) {
		this.commentListener = commentListener;
	}

	/**
	 * Both callbacks receive the comment of the row that was touched, and only after the visitor
	 * check passes.
	 */
	public interface CommentListener {
		public void clickComment(MComment comment);

		public void longClickComment(MComment comment);
	}
	
/**
 * Starts or stops one voice file and keeps one row's play icon and level animation in step with
 * the shared NeedModifyUtil.playFileID.
 */
public class VOnClickListener implements View.OnClickListener{
		
		public Context context;
		String fileID;
		ImageView buttonPlay;
		AudioPlayerImageView play_level;
		
		public VOnClickListener(Context context,String fileID,ImageView buttonPlay,AudioPlayerImageView play_level){
			this.context = context;
			this.fileID = fileID;
			// Because this runs on every bind, a recycled row shows the stop icon and a running
			// animation only when its clip is the one now playing.
			if (fileID.equals(NeedModifyUtil.playFileID)) {
				buttonPlay
						.setImageResource(com.cydetia.mobile.framework.R.drawable.button_stop);
				play_level.start();
			} else {
				buttonPlay
						.setImageResource(com.cydetia.mobile.framework.R.drawable.button_play);
				play_level.stop();
			}
			this.buttonPlay = buttonPlay;
			this.play_level = play_level;
			Logger.E("==="+NeedModifyUtil.playFileID);
		}

		@Override
		public void onClick(View v) {
			// Tapping the clip that is playing stops the player, and onPlayStop then clears the
			// shared id and resets the icon.
			if (fileID.equals(NeedModifyUtil.playFileID)) {
				DJPlayer.player().stop();
			} else {
				// When loadSound returns a non-empty path, playback starts below right away. When
				// the callback reports a loaded file, it starts playback with the same handlers.
				String soundPath = SoundDownloadUtil.loadSound(context,
						DJCacheUtil.readToken(),
						DJCacheUtil.readCommunityID(), fileID, new SoundDownloadUtil.ISoundCallback() {
							@Override
							public void onSoundLoaded(String filePath) {
								DJPlayer.player().play(filePath,
										new IPlayerListener() {
											@Override
											public void onProgress(int n) {

											}

											@Override
											public void onPlayStop() {
												// Clearing the shared id lets every row, when it is
												// next bound, treat its clip as not playing.
												NeedModifyUtil.playFileID = null;
												play_level.stop();
												buttonPlay
														.setImageResource(com.cydetia.mobile.framework.R.drawable.button_play);
											}

											@Override
											public void onPlayStart() {
												// Recording this file id makes later binds and taps
												// treat this clip as the one playing.
												NeedModifyUtil.playFileID = fileID;
												buttonPlay
														.setImageResource(com.cydetia.mobile.framework.R.drawable.button_stop);
												play_level.start();
											}

											@Override
											public void onDurationGaint(int second) {

											}
										});
							}

							@Override
							public void onSoundError() {
								// On a download failure the shared id and the icon are reset, and
								// a toast reports the failure.
								NeedModifyUtil.playFileID = null;
								buttonPlay
								.setImageResource(com.cydetia.mobile.framework.R.drawable.button_play);
								DJToastUtil.showMessage(mContext,mContext.getResources()
										.getString(R.string.base_feed_view_download_failed));
							}
						
						});

				// An empty path starts nothing here.
				if (!StringUtil.isEmpty(soundPath))
					DJPlayer.player().play(soundPath, new IPlayerListener() {
						@Override
						public void onProgress(int n) {

						}

						@Override
						public void onPlayStop() {
							NeedModifyUtil.playFileID = null;
							play_level.stop();
							buttonPlay
									.setImageResource(com.cydetia.mobile.framework.R.drawable.button_play);
						}

						@Override
						public void onPlayStart() {
							NeedModifyUtil.playFileID = fileID;
							buttonPlay
									.setImageResource(com.cydetia.mobile.framework.R.drawable.button_stop);
							play_level.start();
						}

						@Override
						public void onDurationGaint(int second) {

						}
					});
			}
		}

		
	}
}
