/*
 * Renders one feed entry, and any feed it forwards, into a row that is reused by several lists and
 * by the detail screen. The adapterType passed to the constructor, plus the optional
 * subAdapterType, decides which widgets are looked up in buildView and which branches setFeed
 * takes. setFeed drives the rendering: it sets the failed or sending banner first, then the
 * header, content, attachments, forwarded block and bottom bar, in that order. Favorite and praise
 * clicks update the shared MFeed in place and broadcast a "feed" intent so other screens can
 * refresh. A static feedID blocks duplicate favorite requests across all instances.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.component.media.handler.IPlayerListener;
import com.cydetia.mobile.android.framework.component.media.utils.AudioPlayerImageView;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedTag;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.view.feed.callback.CommentOnClickListener;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.main.provider.impl.MemberIntegralDao;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.attach.ImageActivity;
import com.cydetia.view.other.component.net.SoundDownloadUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MTextView;
import com.cydetia.view.other.widget.NineImageView;
import com.cydetia.view.other.widget.RecCircleView;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Concrete subclasses fill the text part of an entry through setupContentView and
 * setupContentFwdView. This class does all the shared layout, attachment, header and bottom-bar
 * work.
 */
public abstract class BaseFeedView extends MRelativeLayout {
    
    /**
     * Screen or list kinds that adapterType is compared against. FEED_VIEW_DETAIL turns off the
     * list-only bottom bar, the seven-line clamp and the whole-row click.
     */
    public static final Integer FEED_VIEW_GROUP = 0;
    public static final Integer FEED_VIEW_PERSON_SHARE = 1;
    public static final Integer FEED_VIEW_PERSON_FAV = 2;
    public static final Integer FEED_VIEW_HOME = 3;
    public static final Integer FEED_VIEW_THEME = 4;
    /**
     * Shares the value 1 with FEED_VIEW_PERSON_SHARE, but it is only ever compared with
     * subAdapterType, never with adapterType.
     */
    public static final Integer FEED_VIEW_SUBTYPE_PICTURE = FEED_VIEW_PERSON_SHARE;
    public static final Integer FEED_VIEW_TOPIC = 5;
    public static final Integer FEED_VIEW_TODO = 6;
    public static final Integer FEED_VIEW_PLAZA = 7;
    public static final Integer FEED_VIEW_DAILY_PLAZA = 8;
    public static final Integer FEED_VIEW_WEEK_PLAZA = 9;
    public static final Integer FEED_VIEW_DETAIL = 10;
    public static final Integer FEED_VIEW_SEARCH = 11;
    
    // 正在进行收藏操作的feedID，防止重复提交
    private static String feedID = null;
    
    /**
     * Defaults to 0. Together with adapterType FEED_VIEW_THEME, the value
     * FEED_VIEW_SUBTYPE_PICTURE switches a row to the single-cover picture mode. It must be set
     * before setFeed to take effect.
     */
    protected Integer subAdapterType = 0;
    
    /**
     * Called from setFeed when it receives a null view feed or one with no MFeed, after the row
     * has switched to its notification layout.
     */
    public interface OnFeedDeleteListener {
        public void onDelete();
    }
    
    /**
     * Only the three-argument constructor fills these fields. The token and user ID are read from
     * DJCacheUtil once, at construction time.
     */
    protected GlobalApplication mApplication;
    protected String mUserID;
    protected String mUserName;
    protected Integer adapterType;
    protected String mAccessToken;
    
    /**
     * Created in buildView. It is used to look up and delete locally stored uploads for entries
     * whose send failed.
     */
    private UploadDao uploadDao;
    
    /**
     * Layout-inflation constructor. It leaves adapterType null, so every FEED_VIEW_DETAIL
     * comparison fails and the view behaves as a list row.
     */
    protected BaseFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public BaseFeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Programmatic constructor used for list rows. It caches the token, the person ID and the
     * cached "personName" that the praise logic puts into the liker list.
     */
    public BaseFeedView(Context context, GlobalApplication app, Integer adapterType) {
        super(context);
        this.mApplication = app;
        this.mAccessToken = DJCacheUtil.readToken();
        this.mUserID = DJCacheUtil.readPersonID();
        this.mUserName = DJCacheUtil.read("personName");
        this.adapterType = adapterType;
    }

    /**
     * Play and stop toggle for the first voice attachment of a feed. The play state is kept on the
     * MViewFeed rather than on the view, so a recycled row shows the state of the feed it is now
     * bound to.
     */
    public class VOnClickListener extends BaseFeedOnClickListener {
        
        private MViewFeed viewFeed;
        public Context context;
        String fileID;
        ImageView buttonPlay;
        AudioPlayerImageView play_level;
        
        /**
         * The constructor runs on every bind. It sets the icon and level animation to match the
         * stored play state (1 means playing).
         */
        public VOnClickListener(Context context, MViewFeed viewFeed, String fileID, ImageView buttonPlay, AudioPlayerImageView play_level) {
            super(viewFeed.getFeed(), context);
            this.viewFeed = viewFeed;
            this.context = context;
            this.fileID = fileID;
            this.buttonPlay = buttonPlay;
            this.play_level = play_level;
            // Without this step, a row reused from a feed that was playing would keep its stop
            // icon and animation.
            if(Integer.valueOf(1).equals(viewFeed.getPlayState())) {
                buttonPlay.setImageResource(com.cydetia.mobile.framework.R.drawable.button_stop);
                play_level.start();
            } else {
                buttonPlay.setImageResource(com.cydetia.mobile.framework.R.drawable.button_play);
                play_level.stop();
            }
        }

        @Override
        public void processClick(View view) {
        	 
            // While this feed is playing, a click only stops the shared player. The onPlayStop
            // callback registered when playback began is what resets the state and icon.
            if(Integer.valueOf(1).equals(viewFeed.getPlayState())) {
                DJPlayer.player().stop();
            } else {
               
                // loadSound is handed an ISoundCallback for the download case, and its return
                // value is used as a local path. Either route ends in the same player call with
                // identical listeners.
                String fileLocalPath = SoundDownloadUtil.loadSound(context, DJCacheUtil.readToken(), DJCacheUtil.readCommunityID(), fileID, new SoundDownloadUtil.ISoundCallback() {
                    
                    @Override
                    public void onSoundLoaded(String uri) {
                        // Plays the downloaded URI. onPlayStart sets play state 1 and starts the
                        // level animation; onPlayStop sets it back to 0.
                        DJPlayer.player().play(uri, new IPlayerListener() {
                            @Override
                            public void onPlayStop() {
                                viewFeed.setPlayState(0);
                                play_level.stop();
                                buttonPlay.setImageResource(com.cydetia.mobile.framework.R.drawable.button_play);
                            }
                            
                            @Override
                            public void onPlayStart() {
                                viewFeed.setPlayState(1);
                                buttonPlay.setImageResource(com.cydetia.mobile.framework.R.drawable.button_stop);
                                play_level.start();
                            }
                            @Override
                            public void onProgress(int progress) {

                            }
							@Override
							public void onDurationGaint(int duration) {
								
							}
                        });
                    }

                    @Override
                    public void onSoundError() {
                        // A failed download resets the stored state and icon so the next click
                        // tries again, then shows a toast.
                        viewFeed.setPlayState(0);
                        buttonPlay.setImageResource(com.cydetia.mobile.framework.R.drawable.button_play);
                        DJToastUtil.showMessage(mContext, getResources().getString(R.string.base_feed_view_download_failed));
                    }
                    
                });
                
                // A non-empty returned path is played at once, without waiting for the download
                // callback.
                if(!StringUtil.isEmpty(fileLocalPath)) {
                    DJPlayer.player().play(fileLocalPath, new IPlayerListener() {
                        @Override
                        public void onPlayStop() {
                            viewFeed.setPlayState(0);
                            play_level.stop();
                            buttonPlay.setImageResource(com.cydetia.mobile.framework.R.drawable.button_play);
                        }
                        
                        @Override
                        public void onPlayStart() {
                            viewFeed.setPlayState(1);
                            buttonPlay.setImageResource(com.cydetia.mobile.framework.R.drawable.button_stop);
                            play_level.start();
                        }
                        @Override
                        public void onProgress(int progress) {

                        }
						@Override
						public void onDurationGaint(int duration) {
							
						}
                    });
                }
            }
        }
        
    }
    
    /**
     * 收藏按钮点击事件
     * 
     */
    class FOnClickListener extends BaseFeedOnClickListener {

        /**
         * Favorite toggle for the bottom bar. setValidVisitor(true) is passed to
         * BaseFeedOnClickListener, whose handling of it is defined there.
         */
        public FOnClickListener(MFeed feed, Context context) {
            super(feed, context, false);
            setValidVisitor(true);
        }

        @Override
        public void processClick(View v) {
            // 如果已经收藏，取消收藏
            if ((feed.getCollStatus() != null) && (feed.getCollStatus() == 1)) {
                // Uses the same "1" type argument and community ID as the add call below.
                ServiceFactory.getFavoriteService(mContext).cancel(feed.getFeedID(), "1",
                    DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, Integer>() {
                        @Override
                        public boolean onPreExecute() {
                            // Guards against duplicate requests using the static feedID. If this
                            // feed already has a request in flight from any row, the handler
                            // cancels and returns false instead of sending a second request.
                            if (feed.getFeedID().equals(BaseFeedView.feedID)) {
                                canceled(false);
                                return false;
                            }
                            BaseFeedView.feedID = feed.getFeedID();
                            return super.onPreExecute();
                        }

                        @Override
                        public void onSuccess(Integer result) {
                            // 更新feed状态
                            feed.setCollStatus(0);
                            favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_666666));
                            
                            // 发出取消收藏消息
                            Intent intent = new Intent();
                            // Other screens listening for the "feed" action get the updated feed
                            // with type "feed_favorite_cancel". setPackage keeps the broadcast
                            // inside this app.
                            intent.setAction("feed");
                            List<String> typeList = new ArrayList<String>();
                            typeList.add("feed_favorite_cancel");
                            intent.putExtra("type", (Serializable) typeList);
                            intent.putExtra("feed", feed);
                            intent.setPackage(mContext.getPackageName());
                            mContext.sendBroadcast(intent);
                            
                            super.onSuccess(result);

                        };

                        @Override
                        public void onError(AppException ex) {
                            DJToastUtil.showMessage(mContext, getResources().getString(R.string.base_feed_view_unfavorite_failed));
                            super.onError(ex);
                        }

                        @Override
                        public void onHandleFinal() {
                            // Clears the in-flight marker whatever the outcome, so the feed can be
                            // toggled again. Without this, a finished request would block every
                            // later favorite click on this feed.
                            BaseFeedView.feedID = null;
                            super.onHandleFinal();
                        }
                    });
            } else { // 未收藏，则添加收藏
                    
            	// Only the add path logs an analytics event. Cancelling a favorite is not logged.
            	MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedCollect");
            	
                ServiceFactory.getFavoriteService(mContext).add(feed.getFeedID(), "1", DJCacheUtil.readCommunityID(),
                    new DefaultDataCallbackHandler<Void, Void, Integer>() {
                        
                        @Override
                        public boolean onPreExecute() {
                            // Same duplicate-request guard as the cancel path, sharing the one
                            // static marker.
                            if (feed.getFeedID().equals(BaseFeedView.feedID)) {
                                canceled(false);
                                return false;
                            }
                            BaseFeedView.feedID = feed.getFeedID();
                            return super.onPreExecute();
                        }
                        
                        @Override
                        public void onSuccess(Integer result) {
                            // 更新feed状态
                            feed.setCollStatus(1);
                            favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_ff8833));
                            
                            // 发出收藏成功消息
                            Intent intent = new Intent();
                            intent.setAction("feed");
                            List<String> typeList = new ArrayList<String>();
                            typeList.add("feed_favorite");
                            intent.putExtra("type", (Serializable) typeList);
                            intent.putExtra("feed", feed);
                            intent.setPackage(mContext.getPackageName());
                            mContext.sendBroadcast(intent);
                            
                            super.onSuccess(result);
                            
                        };
                        
                        @Override
                        public void onError(AppException ex) {
                            DJToastUtil.showMessage(mContext, getResources().getString(R.string.base_feed_view_favorite_failed));
                            super.onError(ex);
                        }
                        
                        @Override
                        public void onHandleFinal() {
                            // Releases the marker set in onPreExecute, as in the cancel path.
                            BaseFeedView.feedID = null;
                            super.onHandleFinal();
                        }
                    });
            }
        }

    }

    class POnClickListener extends BaseFeedOnClickListener {

        /**
         * Praise (like) toggle. Unlike favorites, it updates the feed and the UI before the server
         * call and rolls the change back if the call fails.
         */
        public POnClickListener(MFeed feed, Context context) {
            super(feed, context, false);
            setValidVisitor(true);
        }

        @Override
        public void processClick(View view) {
            
        	// A feed with no praise action object cannot be liked. The user gets a toast and
        	// nothing is sent.
        	if (feed.getPraise() == null) {
                DJToastUtil.showMessage(mContext, getResources().getString(R.string.base_feed_view_no_praise));
                return;
            }

            // The new state is the opposite of the current one. It is applied to the shared MFeed
            // at once, so the UI responds without waiting for the network.
            boolean newDid = !feed.getPraise().isOperated();
            
            feed.getPraise().setOperated(newDid);
            // Example: count 4, not operated. After a click, operated is true and the count is 5;
            // a second click gives false and 4.
            feed.getPraise().setCount(newDid ? (feed.getPraise().getCount() + 1) : (feed.getPraise().getCount() - 1));

            // On a like, the current user is inserted at index 0 of the liker list, creating the
            // list if needed. The rollback on error removes index 0.
            if (newDid ) {
                
                MActionPerson person = new MActionPerson();
                person.setPersonID(mUserID);
                person.setPersonName(mUserName);
                if (feed.getPraise().getPersonList() == null) {
                    feed.getPraise().setPersonList(new ArrayList<MActionPerson>());
                }
                feed.getPraise().getPersonList().add(0, person);

            } else {
                // On an unlike, only the first entry matching the current user ID is removed. Null
                // entries are skipped.
                if (feed.getPraise().getPersonList() != null) {
                    for (int j = 0; j < feed.getPraise().getPersonList().size(); j++) {
                        MActionPerson ppp = feed.getPraise().getPersonList().get(j);
                        if (ppp != null && mUserID.equals(ppp.getPersonID())) {
                            feed.getPraise().getPersonList().remove(j);
                            break;
                        }
                    }
                }
            }
            
            // Broadcasts the optimistic state right away so other screens showing this feed stay
            // in step.
            Intent intent = new Intent();
            intent.setAction("feed");
            List<String> typeList = new ArrayList<String>();
            typeList.add("feed_praise");
            intent.putExtra("type", (Serializable) typeList);
            intent.putExtra("feed", feed);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);

            // Rebinds the praise button to the new count and colour. It also installs a fresh
            // POnClickListener for the same feed.
            setPraise(feed);

            FeedService fs = ServiceFactory.getFeedService(mContext);

            // Detail screens log under a fixed "FeedDetail" key. Other screens log under the
            // community ID.
            if (newDid) {
            	if(adapterType == FEED_VIEW_DETAIL){
            		MLogger.onEvent(mContext, "FeedPraise", "FeedDetail");
            	}else{
            		MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedPraise");
            	}
            	
                // Rollback on failure: the count goes down by 1, the flag is cleared, the user
                // added at index 0 is removed, and the state is re-broadcast and redrawn before
                // the error toast.
                fs.insertPraise(feed.getFeedID(), DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, Void>() {
                    public void onSuccess(Void result) {
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(AppException ex) {
                        super.onError(ex);

                        feed.getPraise().setCount(feed.getPraise().getCount() - 1);
                        feed.getPraise().setOperated(false);

                        // Relies on the optimistic step above having put this user at index 0.
                        // That assumes no other change to the list happened in between.
                        feed.getPraise().getPersonList().remove(0);
                        
                        Intent intent = new Intent();
                        intent.setAction("feed");
                        List<String> typeList = new ArrayList<String>();
                        typeList.add("feed_praise");
                        intent.putExtra("type", (Serializable) typeList);
                        intent.putExtra("feed", feed);
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);

                        setPraise(feed);
                        
                        DJToastUtil.showMessage(mContext, getResources().getString(R.string.base_feed_view_praise_failed));
                    }
                });

            } else {
            	
                // Mirror of the like path. On failure, the user is put back at the head of the
                // list and the count goes up by 1 again.
                fs.deletePraise(feed.getFeedID(), DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, Void>() {
                    public void onSuccess(Void result) {
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(AppException ex) {
                        super.onError(ex);
                        // Restores the count and flag that the optimistic unlike changed. Example:
                        // 5 drops to 4 on the click, and a failed request brings it back to 5.
                        feed.getPraise().setCount(feed.getPraise().getCount() + 1);
                        feed.getPraise().setOperated(true);

                        MActionPerson person = new MActionPerson();
                        person.setPersonID(mUserID);
                        person.setPersonName(mUserName);
                        if (feed.getPraise().getPersonList() == null) {
                            feed.getPraise().setPersonList(new ArrayList<MActionPerson>());
                        }
                        feed.getPraise().getPersonList().add(0, person);
                        
                        Intent intent = new Intent();
                        intent.setAction("feed");
                        List<String> typeList = new ArrayList<String>();
                        typeList.add("feed_praise");
                        intent.putExtra("type", (Serializable) typeList);
                        intent.putExtra("feed", feed);
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);

                        setPraise(feed);
                        DJToastUtil.showMessage(mContext, getResources().getString(R.string.base_feed_view_praise_failed));

                    }
                });
            }
        }

    }

    /**
     * Builds uploadDao first, because the failed-send click handler set in setFeed needs it. The
     * widget lookups then read adapterType to decide what to hide.
     */
    @Override
    public void buildView() {
    	uploadDao = new UploadDao(mContext);
        findView();
        findFwdView();
        findBottomView();
        bold_line = (View) findViewById(R.id.bold_line);
    }

    /**
     * Inflates the shared feed_view layout into this view. Every findViewById in buildView depends
     * on this layout.
     */
    @Override
    protected void initView() {
        inflate(mContext, R.layout.feed_view, this);
    }
    
    /**
     * Looks up the widgets of the main entry. The content widgets are searched inside
     * feed_content, so they do not pick up the identically named ids in the forwarded block.
     */
    private void findView() {
        feed_view = (LinearLayout) findViewById(R.id.feed_view);
        ib_failed_view = (ImageButton) findViewById(R.id.ib_failed_view);
        view_line = (View) findViewById(R.id.view_line);
        
        notification_info = (RelativeLayout) findViewById(R.id.notification_info);
        settop_ll = (LinearLayout) findViewById(R.id.settop_ll);
        settop_rl = (RelativeLayout) findViewById(R.id.settop_rl);
        settop_icon = (IconView) findViewById(R.id.settop_icon);
        settop_content = (TextView) findViewById(R.id.settop_content);
        
        publishView = (FeedHeaderView) findViewById(R.id.publishView);
        
        feed_push_settop = (AppCompatImageView) findViewById(R.id.feed_push_settop);
        
        feed_info = (TextView) findViewById(R.id.feed_info);
        imageRL = (View) findViewById(R.id.imageRL);
    	imageView = (ImageView) findViewById(R.id.imageView);
    	pic_num = (TextView) findViewById(R.id.pic_num);
    	
    	feed_ll = (LinearLayout) findViewById(R.id.feed_ll);
        
    	feed_content = (LinearLayout) findViewById(R.id.feed_content);
    	feed_message = (RelativeLayout) feed_content.findViewById(R.id.feed_message);
        timeline_content = (MTextView) feed_content.findViewById(R.id.timeline_content);
        // List rows clamp the text to seven lines. Detail screens show the full text.
        if(FEED_VIEW_DETAIL != adapterType){
        	timeline_content.setMaxLines(7);
        }
        
        timeline_apostrophe = (TextView) feed_content.findViewById(R.id.timeline_apostrophe);
        
        feed_blog = (LinearLayout) feed_content.findViewById(R.id.feed_blog);
        feed_push = (RelativeLayout) feed_content.findViewById(R.id.feed_push);
        
        timeline_tag = (TextView) feed_content.findViewById(R.id.timeline_tag);
        
        blog_ll = (LinearLayout) feed_content.findViewById(R.id.blog_ll);
        title_iv = (IconView) feed_content.findViewById(R.id.title_iv);
        title_tv = (TextView) feed_content.findViewById(R.id.title_tv);
        blog_img = (ImageView) feed_content.findViewById(R.id.blog_img);
        summary_tv = (TextView) feed_content.findViewById(R.id.summary_tv);
        
        location_ll = (LinearLayout) feed_content.findViewById(R.id.location_ll);
        form_ll = (LinearLayout) feed_content.findViewById(R.id.form_ll);
        timeline_imgs = (NineImageView) feed_content.findViewById(R.id.timeline_imgs);
        
        voice_ll = (LinearLayout) feed_content.findViewById(R.id.voice_ll);
        voice_play_ll= (LinearLayout) feed_content.findViewById(R.id.voice_play_ll);
        button_play = (ImageView) feed_content.findViewById(R.id.button_play);
        play_level = (AudioPlayerImageView) feed_content.findViewById(R.id.play_level);
        void_length = (TextView) feed_content.findViewById(R.id.void_length);
        
        attachment_ll = (LinearLayout) feed_content.findViewById(R.id.attachment_ll);
    }
    
    /**
     * The forwarded block reuses the same child ids as the main content. Searching inside
     * feed_ll_fwd gives each block its own widget instances.
     */
    private void findFwdView() {
        feed_ll_fwd = (LinearLayout) findViewById(R.id.feed_ll_fwd);
        timeline_user_name_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_user_name);
        
        feed_info_fwd = (TextView) feed_ll_fwd.findViewById(R.id.feed_info);
        
        feed_content_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.feed_content_fwd);
        feed_message_fwd = (RelativeLayout) feed_ll_fwd.findViewById(R.id.feed_message);
        
        timeline_content_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_content);
        // Same seven-line clamp as the main content, skipped on detail screens.
        if(FEED_VIEW_DETAIL != adapterType){
        	timeline_content_fwd.setMaxLines(7);
        }
        
        timeline_apostrophe_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_apostrophe);
        feed_blog_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.feed_blog);
        
        timeline_tag_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_tag);
        
        blog_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.blog_ll);
        title_iv_fwd = (IconView) feed_ll_fwd.findViewById(R.id.title_iv);
        title_tv_fwd = (TextView) feed_ll_fwd.findViewById(R.id.title_tv);
        blog_img_fwd = (ImageView) feed_ll_fwd.findViewById(R.id.blog_img);
        
        summary_tv_fwd = (TextView) feed_ll_fwd.findViewById(R.id.summary_tv);
        
        location_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.location_ll);
        form_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.form_ll);
        timeline_imgs_fwd = (NineImageView) feed_ll_fwd.findViewById(R.id.timeline_imgs);
        
        voice_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.voice_ll);
        voice_play_ll_fwd= (LinearLayout) feed_ll_fwd.findViewById(R.id.voice_play_ll);
        button_play_fwd = (ImageView) feed_ll_fwd.findViewById(R.id.button_play);
        play_level_fwd = (AudioPlayerImageView) feed_ll_fwd.findViewById(R.id.play_level);
        void_length_fwd = (TextView) feed_ll_fwd.findViewById(R.id.void_length);
        
        attachment_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.attachment_ll);
    }
    
    /**
     * On detail screens the whole list bottom bar is hidden and its buttons are never looked up.
     * comment_tgb, praise_tgb and favorite_tgb then stay null, which is why feedBottonBtnColor
     * checks each one.
     */
    private void findBottomView() {
    	
    	bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
    	bottom_list = (RelativeLayout) findViewById(R.id.bottom_list);
    	bottom_detail = (RelativeLayout) findViewById(R.id.bottom_detail);
    	
    	if(FEED_VIEW_DETAIL == adapterType){
    		bottom_ll.setVisibility(View.GONE);
    	}else{
    		// List rows show the list variant of the bottom bar and hide the detail variant. Then
    		// the buttons and the push bottom widgets are resolved.
    		bottom_list.setVisibility(View.VISIBLE);
    		bottom_detail.setVisibility(View.GONE);
    		findBottomListView();
    		findPushBottomView();
    	}
    	// The views from here down are looked up in every mode, so setFeed can always touch
    	// read_tv, read_count and rcv_failed.
    	detail_bottom_ll = (View) findViewById(R.id.detail_bottom_ll);
    	
    	praise_persons_ll = (RelativeLayout) findViewById(R.id.praise_persons_ll);
    	praise_persons = (TextView) findViewById(R.id.praise_persons);
    	
    	read_persons_ll = (RelativeLayout) findViewById(R.id.read_persons_ll);
    	read_persons = (TextView) findViewById(R.id.read_persons);
    	read_count = (TextView) findViewById(R.id.read_count);
    	read_tv = (TextView) findViewById(R.id.read_tv);
    	
    	rcv_failed = (RecCircleView) findViewById(R.id.rcv_failed);
    }
    
    private void findPushBottomView() {
        bottom_push_detail = (RelativeLayout) findViewById(R.id.bottom_push_detail);
        push_publish_time = (TextView) findViewById(R.id.push_publish_time);
        push_read_num = (TextView) findViewById(R.id.push_read_num);
        push_comments_num = (TextView) findViewById(R.id.push_comments_num);
        push_praise_num = (TextView) findViewById(R.id.push_praise_num);
        
        // The read icon id comes from the framework R class, unlike its siblings, which use the
        // app R class.
        push_read_img = (AppCompatImageView) findViewById(com.cydetia.mobile.framework.R.id.push_read_img);
        push_comments_img = (AppCompatImageView) findViewById(R.id.push_comments_img);
        push_praise_img = (AppCompatImageView) findViewById(R.id.push_praise_img);
    	
    }
    
    /**
     * These three buttons are searched only inside bottom_list.
     */
    private void findBottomListView() {
    	
    	favorite_tgb = (TrackBackGroundButton) bottom_list.findViewById(R.id.favorite_tgb);
    	praise_tgb = (TrackBackGroundButton) bottom_list.findViewById(R.id.praise_tgb);
    	comment_tgb = (TrackBackGroundButton) bottom_list.findViewById(R.id.comment_tgb);
    }
    
    /**
     * Resolves the detail bottom bar's comment, forward and praise views inside bottom_detail.
     */
    private void findBottomDetailView() {
    	
    	timeline_comments_num = (TextView) bottom_detail.findViewById(R.id.timeline_comments_num);
    	timeline_forward_num =  (TextView) bottom_detail.findViewById(R.id.timeline_forward_num);
    	
    	praise_ll = (LinearLayout) bottom_detail.findViewById(R.id.praise_ll);
    	praise_statue = (IconView) bottom_detail.findViewById(R.id.praise_statue);
    	praise_num = (TextView) bottom_detail.findViewById(R.id.praise_num);
        
    }
    
    /**
     * 设置视图
     * 
     * @param viewFeed
     */
    public void setFeed(final int position, final MViewFeed viewFeed) {
        // A missing feed turns the row into the notification layout and tells the delete listener.
        // This is how a removed entry is reported to the owner.
        if (viewFeed == null || viewFeed.getFeed() == null) {
        	feed_view.setVisibility(View.GONE);
    		settop_ll.setVisibility(View.GONE);
    		notification_info.setVisibility(View.VISIBLE);
    		
    		if(onFeedDeleteListener != null){
    			onFeedDeleteListener.onDelete();
    		}
            return;
        }
        
        // Failed-feed code 2 is a send that failed: a red status icon and text, the bottom buttons
        // greyed, and a tap on the failed button that opens the edit, resend and delete menu.
        if(viewFeed.getFailedFeed() == 2) {
        	view_line.setVisibility(VISIBLE);
        	ib_failed_view.setVisibility(View.VISIBLE);
        	rcv_failed.setVisibility(VISIBLE);
        	rcv_failed.setText(mContext.getResources().getString(R.string.common_iconLeft26_aboutUs));
        	rcv_failed.setTextColor(mContext.getResources().getColor(R.color.color_ff4d4d));
        	
        	read_tv.setVisibility(VISIBLE);
        	read_tv.setText(mContext.getResources().getString(R.string.upload_send_failed));
        	read_tv.setTextColor(mContext.getResources().getColor(R.color.color_ff4d4d));
        	
        	feedBottonBtnColor(R.color.color_999999);
        	
        	// The upload is looked up when the user taps, using the current person, the community
        	// and the feed ID, and the result goes to showDialog.
        	ib_failed_view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UploadBean uploadBean = uploadDao.findUploadById(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), viewFeed.getFeed().getFeedID());
	    			showDialog(uploadBean, viewFeed);
				}
			});
        	
        } else if(viewFeed.getFailedFeed() == 3) {
        	// Code 3 is an entry still sending. The same banner appears in grey, and the tap
        	// handler is cleared so a recycled row cannot open the failed-send menu.
        	view_line.setVisibility(VISIBLE);
        	ib_failed_view.setVisibility(View.VISIBLE);
        	rcv_failed.setVisibility(VISIBLE);
        	rcv_failed.setText(mContext.getResources().getString(R.string.icon_feed_sending));
        	rcv_failed.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        	
        	read_tv.setVisibility(VISIBLE);
        	read_tv.setText(mContext.getResources().getString(R.string.upload_in_sending));
        	read_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        	
        	feedBottonBtnColor(R.color.color_999999);
        	
        	ib_failed_view.setOnClickListener(null);
        	
        } else {
        	// A normal feed hides the banner. Then the read label is chosen from the stored show
        	// type, with visit mode as the default.
        	ib_failed_view.setVisibility(View.GONE);
        	view_line.setVisibility(View.GONE);
        	rcv_failed.setVisibility(GONE);
        	// Browse mode says "browse", none mode hides both the label and the counter, and any
        	// other value says "read". setupBottomView fills the counter to match.
        	int showType = CacheAppData.readInt(mContext, "mobile.visit.show.type", BaseConstant.MOBILE_SHOW_TYPE_VISIT);
            if(showType == BaseConstant.MOBILE_SHOW_TYPE_BROWSE){
            	read_tv.setText(mContext.getResources().getString(R.string.btn_browse1));
            } else if(showType == BaseConstant.MOBILE_SHOW_TYPE_NONE){
            	read_tv.setVisibility(GONE);
            	read_count.setVisibility(GONE);
            } else {
            	read_tv.setText(mContext.getResources().getString(R.string.btn_read));
            	
            }
            read_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            
            // Normal feeds use the darker 666666 colour. Failed and sending feeds used 999999
            // above, and setFavorite later checks the failed button's visibility to keep the two
            // in step.
            feedBottonBtnColor(R.color.color_666666);
        }
        
        // The row is switched back from the notification layout here, because a recycled view may
        // have shown a deleted entry before.
        final MFeed feed = viewFeed.getFeed();
        
        feed_view.setVisibility(View.VISIBLE);
        settop_ll.setVisibility(View.GONE);
        notification_info.setVisibility(View.GONE);
        
        // setup headerView
        setupHeaderView(feed);
        
        
        // setup content view
        if(!"1".equals(feed.getInfoType()) && !"3".equals(feed.getInfoType())
        		&& !"5".equals(feed.getInfoType()) && !"11".equals(feed.getInfoType()) 
        		&& !"13".equals(feed.getInfoType())){
        	 
        	// Only info types 1, 3, 5, 11 and 13 are drawn. Any other type hides the content and
        	// shows a "not supported" message chosen below.
        	feed_info.setVisibility(View.VISIBLE);
        	feed_ll.setVisibility(View.GONE);
        	
        	// Maps each unsupported info type to its own message. Type 6 and types 8 or 9, for
        	// example, get different texts, and unknown types get the generic one.
        	if("6".equals(feed.getInfoType())){
        		feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_activity));
        	}else if("3".equals(feed.getInfoType())){
        		feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_cloud));
        	}else if("7".equals(feed.getInfoType())){
        		feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_album));
        	}else if("8".equals(feed.getInfoType()) || "9".equals(feed.getInfoType())){
                feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_social));
        	}else if("10".equals(feed.getInfoType())){
        		feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_board));
        	}else if("4".equals(feed.getInfoType())){
        		feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_flow));
        	}else{
        		feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport));
        	}
        	
        }else{
        	
        	feed_info.setVisibility(View.GONE);
        	feed_ll.setVisibility(View.VISIBLE);
        	// The subclass fills the text content first. Then the shared code draws location, web,
        	// images, voice and files into the same block.
        	setupContentView(viewFeed);
        	
       	 	setupAttachmentView(viewFeed);
        
            // setup forward view
            if (StringUtil.isEmpty(feed.getFeedIDFwd()) && StringUtil.isEmpty(feed.getSourceInfoIDFwd())) {
                // A forwarded block is shown only when the feed has a forwarded feed ID or a
                // forwarded source-info ID.
                feed_ll_fwd.setVisibility(View.GONE);
            } else {
            	
                feed_ll_fwd.setVisibility(View.VISIBLE);
                
                // A missing author or a blank author name leaves the name empty instead of showing
                // a stray colon.
                MFeedAuth mFeedAuthFwd = feed.getAuthorFwd();
                if (mFeedAuthFwd != null && !StringUtil.isEmpty(mFeedAuthFwd.getAuthName())) {
                    timeline_user_name_fwd.setText(mFeedAuthFwd.getAuthName() + ":");
                } else {
                    timeline_user_name_fwd.setText("");
                }
                
                // Info type 5 with subtype 1 or 2 always draws the forwarded content and skips the
                // status and type checks below.
                if ("5".equals(feed.getInfoType()) && ("1".equals(feed.getSubType()) || "2".equals(feed.getSubType()))) {
                	 
                    feed_info_fwd.setVisibility(View.GONE);
                    feed_content_fwd.setVisibility(View.VISIBLE);
                    
                    setupContentFwdView(viewFeed);
                    
                    setupAttachmentFwdView(viewFeed);
                    
                } else {
                    // Forwarded status "0" or null shows "content deleted", and "2" shows "content
                    // blank". Only other statuses reach the type check.
                    if("0".equals(feed.getFeedStatusFwd()) || feed.getFeedStatusFwd()==null) {
                        feed_info_fwd.setVisibility(View.VISIBLE);
                        feed_content_fwd.setVisibility(View.GONE);
                        
                        feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_content_deleted));
                    }
                    else if("2".equals(feed.getFeedStatusFwd())) {
                        feed_info_fwd.setVisibility(View.VISIBLE);
                        feed_content_fwd.setVisibility(View.GONE);
                        
                        feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_content_blank));
                    }else if("1".equals(feed.getInfoTypeFwd()) || "3".equals(feed.getInfoTypeFwd())
                    	|| "5".equals(feed.getInfoTypeFwd()) || "11".equals(feed.getInfoTypeFwd())) {
                        // Forwarded types 1, 3, 5 and 11 are drawn. Type 13 is not in this list,
                        // unlike for the main entry.
                        feed_info_fwd.setVisibility(View.GONE);
                        feed_content_fwd.setVisibility(View.VISIBLE);
                        
                        setupContentFwdView(viewFeed);
                      
                        setupAttachmentFwdView(viewFeed);
                    } else {
                    	
                        // Same unsupported-type mapping as the main entry, applied to the
                        // forwarded type.
                        feed_info_fwd.setVisibility(View.VISIBLE);
                        feed_content_fwd.setVisibility(View.GONE);
                        
                        if("6".equals(feed.getInfoTypeFwd())){
                        	feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_nonsupport_activity));
                    	}else if("3".equals(feed.getInfoTypeFwd())){
                    		feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_nonsupport_cloud));
                    	}else if("7".equals(feed.getInfoTypeFwd())){
                    		feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_nonsupport_album));
                    	}else if("8".equals(feed.getInfoTypeFwd()) || "9".equals(feed.getInfoTypeFwd())){
                            feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_nonsupport_social));
                    	}else if("10".equals(feed.getInfoTypeFwd())){
                    		feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_nonsupport_board));
                    	}else if("4".equals(feed.getInfoTypeFwd())){
                    		feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_nonsupport_flow));
                    	}else{
                    		feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_nonsupport));
                    	}
                        
                    }
                }
            }
        }
        
        // Runs after the header and content, so the failed-button visibility set earlier is
        // already in place when setFavorite reads it.
        setupBottomView(feed,viewFeed);
        
        // Only list rows open the detail screen on click. The detail screen does not set a click
        // on itself.
        if(FEED_VIEW_DETAIL != adapterType){
        	 
        	setOnClickListener(new BaseFeedOnClickListener(feed, mContext){
				
				@Override
				public void processClick(View arg0) {

					MFeed item = viewFeed.getFeed();
					
					// Resets the pinned-area background to white when the row is tapped.
					settop_ll.setBackgroundResource(android.R.color.white);
					
					Intent intent = new Intent(mContext, DetailActivity.class);
					
					// In browse mode the detail screen gets only the feed ID. In other modes the
					// whole serialized MFeed is passed.
					int showType = CacheAppData.readInt(mContext, "mobile.visit.show.type", BaseConstant.MOBILE_SHOW_TYPE_VISIT);
                    if(showType == BaseConstant.MOBILE_SHOW_TYPE_BROWSE){
                    	intent.putExtra("feedID", item.getFeedID());
                    }else{
                    	intent.putExtra("mFeed", item);
                    }
					
					mContext.startActivity(intent);
				}
			});
        }
    }
    
    // 子类按需覆盖
    public void setupContentView(MViewFeed viewFeed) {}
    
    // 子类按需覆盖
    public void setupContentFwdView(MViewFeed viewFeed) {}

    /**
     * Concrete subclasses supply the pinned (settop) presentation for a feed.
     */
    protected abstract void setSettopView(MViewFeed viewFeed);

	/**
	 * Draws the forwarded feed's location, web forms, images, first voice clip and files. It uses
	 * the *_fwd widgets and the Fwd getters of the same MFeed.
	 */
	private void setupAttachmentFwdView(MViewFeed viewFeed) {

		final MFeed feed = viewFeed.getFeed();
		
		// setup location
        FeedViewUtils.setupLocation(mContext, feed, location_ll_fwd, feed.getLbsFwd());
        
        // Rows whose runtime class is NBFeedView or BFeedView get only the location. The web,
        // image, voice and file sections are skipped for them.
        if(!getClass().toString().equals(NBFeedView.class.toString()) && !getClass().toString().endsWith(BFeedView.class.toString())) {
            // setup WebApp
            FeedViewUtils.setupFeedWeb(mContext, feed, feed.getFeedID(), form_ll_fwd, feed.getWebsFwd());
		
            // setup images
            List<MAttachment> pics = feed.getPicsFwd();
            
            //setup sounds
            List<MAttachment> sounds = feed.getSoundsFwd();
            
            // The nine-image grid is shown only for a non-empty forwarded picture list. Otherwise
            // it is hidden, so a recycled row does not keep old images.
            if(pics != null && pics.size() != 0){

            	timeline_imgs_fwd.setVisibility(View.VISIBLE);
    			timeline_imgs_fwd.setImageList(0, feed, mContext, mAccessToken, DJCacheUtil.readCommunityID(), pics);
    			
            }else{
            	
            	timeline_imgs_fwd.setVisibility(View.GONE);
            }
            
            if (sounds != null && sounds.size() > 0) {
            	
            	voice_ll_fwd.setVisibility(View.VISIBLE);
            	// Only the first sound is playable. The click listener is rebuilt on every bind,
            	// and its constructor syncs the icon with this feed's play state.
            	voice_ll_fwd.setOnClickListener(new VOnClickListener(mContext, viewFeed, sounds.get(0).getFileID(), button_play_fwd, play_level_fwd));
            	
                if(sounds.get(0) != null && sounds.get(0).getAudioLength() != null){
                	void_length_fwd.setVisibility(View.VISIBLE);
                	// The length is shown with a trailing two-quote mark. For example, 12 becomes
                	// 12''. A missing length hides the label.
                	void_length_fwd.setText(sounds.get(0).getAudioLength() + "''");
                }else{
                	void_length_fwd.setVisibility(View.GONE);
                }
            }else{
            	voice_ll_fwd.setVisibility(View.GONE);
            }
            
            // setup files
            FeedViewUtils.setupFeedFiles(mContext, feed, attachment_ll_fwd, feed.getFilesFwd());
        }
	}


	/**
	 * Main-entry counterpart of the forwarded attachment setup. It adds a theme-picture cover mode
	 * and a PFeedView early exit.
	 */
	private void setupAttachmentView(MViewFeed viewFeed) {

		final MFeed feed = viewFeed.getFeed();
		
		// setup location
        FeedViewUtils.setupLocation(mContext, feed, location_ll, feed.getLbs());
		
		// Theme lists in picture subtype show a single cover for the first picture plus a count
		// caption. They then return, skipping web, grid, voice and files.
		if(FEED_VIEW_THEME == adapterType && FEED_VIEW_SUBTYPE_PICTURE == subAdapterType){
			
			final List<MAttachment> mPics = feed.getPics();
			
        	if(mPics != null && mPics.size() > 0){
        		
        		imageRL.setVisibility(View.VISIBLE);
        		
        		imageView.setImageResource(R.drawable.pic_default);
        		// The caption is built as a prefix string, the picture count and a suffix string,
        		// all taken from resources.
        		pic_num.setText(getResources().getString(R.string.base_feed_view_together)+mPics.size()+getResources().getString(R.string.base_feed_view_page));
        		
        		// The first picture's URL is built with size argument 3. The default drawable is
        		// set just before, so a recycled row does not show the previous cover while
        		// loading.
        		String listPicUrl = UrlUtil.getImageUrl(DJCacheUtil.readCommunityID(), mPics.get(0), 3);
        		ImageLoader.displayImage(listPicUrl, imageView);
                
                // Tapping the cover opens the image viewer on the full list, starting at index 0.
                imageView.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View view) {
    					final Intent intent = new Intent(mContext, ImageActivity.class);
    		        	intent.putExtra("pics", (Serializable) mPics);
    		        	intent.putExtra("position", 0);
    		        	mContext.startActivity(intent);
    				}
        		});
        		
        	}else{
        		imageRL.setVisibility(View.GONE);
        	}
        	
        	return;
        }
    	
		// Every other mode hides the cover, since a reused row may have shown one before.
		imageRL.setVisibility(View.GONE);

        // NBFeedView and BFeedView skip the attachment sections. The last condition is always true
        // here, because the theme-picture case returned above.
        if(!getClass().toString().equals(NBFeedView.class.toString()) && !getClass().toString().endsWith(BFeedView.class.toString()) && !(FEED_VIEW_THEME == adapterType && FEED_VIEW_SUBTYPE_PICTURE == subAdapterType)) {
            // PFeedView rows stop after the location, so they get no web forms, images, voice or
            // files from here.
            if(getClass().toString().equals(PFeedView.class.toString())){
                return;
            }
            
            // setup WebApp
            FeedViewUtils.setupFeedWeb(mContext, feed, feed.getFeedID(), form_ll, feed.getWebs());
            
            // setup images
            List<MAttachment> pics = feed.getPics();
            
            // setup sounds
            List<MAttachment> sounds = feed.getSounds();

            // Info type 13 never shows the picture grid, even when it has pictures.
            if (pics != null && pics.size() != 0 && !"13".equals(feed.getInfoType())) {
                
            	timeline_imgs.setVisibility(View.VISIBLE);
                timeline_imgs.setImageList(0, feed, mContext, mAccessToken, DJCacheUtil.readCommunityID(), pics);
                
            } else {
            	timeline_imgs.setVisibility(View.GONE);
            }
            
            if (sounds != null && sounds.size() > 0) {
            	
            	voice_ll.setVisibility(View.VISIBLE);
            	// As in the forwarded block, only the first sound gets a listener. It shares the
            	// play state of the MViewFeed with the forwarded player.
            	voice_ll.setOnClickListener(new VOnClickListener(mContext, viewFeed, sounds.get(0).getFileID(), button_play, play_level));
            	
                if(sounds.get(0) != null && sounds.get(0).getAudioLength() != null){
                	void_length.setVisibility(View.VISIBLE);
                	void_length.setText(sounds.get(0).getAudioLength() + "''");
                }else{
                	void_length.setVisibility(View.GONE);
                }
            }else{
            	voice_ll.setVisibility(View.GONE);
            }
            
            // setup files
            FeedViewUtils.setupFeedFiles(mContext, feed, attachment_ll, feed.getFiles());
        }
    }
	
	/**
	 * 设置底部视图
	 * 
	 * @param feed
	 */
	public void setupBottomView(final MFeed feed, MViewFeed viewFeed) {
	    
	    // Detail screens have no list bottom bar, so nothing here runs for them.
	    if(FEED_VIEW_DETAIL == adapterType ) {
	        return;
	    }
	    
		if(FEED_VIEW_THEME == adapterType && FEED_VIEW_SUBTYPE_PICTURE == subAdapterType){
    		detail_bottom_ll.setVisibility(View.GONE);
    		
    	}else{
    		detail_bottom_ll.setVisibility(View.VISIBLE);
    	}
		
		// This unconditional hide runs after the branch above, so detail_bottom_ll ends up GONE
		// for every feed that reaches this method.
		detail_bottom_ll.setVisibility(View.GONE);
        
        // Theme lists show type 13 entries with the push bottom (time, read, comment and praise
        // counts) instead of the button bar.
        if(FEED_VIEW_THEME == adapterType && "13".equals(feed.getInfoType())) {
            bottom_list.setVisibility(View.GONE);
            bottom_push_detail.setVisibility(View.VISIBLE);
            setUpPushBottom(feed, viewFeed);
        } else {
            bottom_list.setVisibility(View.VISIBLE);
            bottom_push_detail.setVisibility(View.GONE);
            
            // setCommentNum shows the number, or the comment label when the number is null or 0.
            setCommentNum(feed.getCommentsNum());
            
            // Type 13 entries hide the comment button when commenting is disabled. All other types
            // always show it.
            if("13".equals(feed.getInfoType())) {
                if(!feed.isCanComment()) {
                    comment_tgb.setVisibility(View.GONE);
                } else
                    comment_tgb.setVisibility(View.VISIBLE);
            } else
                comment_tgb.setVisibility(View.VISIBLE);
            
            if(FEED_VIEW_DETAIL != adapterType){
                // Rebinds the favorite button and its colour for this feed, and attaches a new
                // comment handler.
                setFavorite(feed);
                comment_tgb.setOnClickListener(new CommentOnClickListener(feed, mContext));
            } else {
                timeline_forward_num.setText(getResources().getString(R.string.btn_forward) + " " + feed.getForwardNum());	
            }
            // Binds the praise button last, reading the same MFeed that POnClickListener updates.
            setPraise(feed);
            
            // Browse mode shows the browse count, even when it is 0. Read mode shows the read
            // count only when it is above 0 and leaves the counter empty otherwise.
            int showType = CacheAppData.readInt(mContext, "mobile.visit.show.type", BaseConstant.MOBILE_SHOW_TYPE_VISIT);
            if (showType == BaseConstant.MOBILE_SHOW_TYPE_BROWSE) {
                read_count.setText(feed.getBrowseNum() + "");
            } else if (showType == BaseConstant.MOBILE_SHOW_TYPE_NONE) {
                read_count.setVisibility(View.GONE);
            } else {
                if (feed.getRead() != null && feed.getRead().getCount() > 0) {
                    read_count.setText(feed.getRead().getCount() + "");
                } else {
                    read_count.setText("");
                }
            }
        }
	}
	
	/**
	 * Fills the push-style bottom for type 13 entries in theme lists. The read and comment fields
	 * are shown or hidden per flag and show type, and the praise count is capped at 99+.
	 */
	private void setUpPushBottom(final MFeed feed, MViewFeed viewFeed) {
	    // The time is formatted against the current date. A blank publish time leaves the field
	    // empty.
	    if(!StringUtil.isBlank(feed.getPublishTime())) {
	        push_publish_time.setText(DateUtil.getDateFot(new Date(), feed.getPublishTime()));
        } else 
            push_publish_time.setText("");
	    
	    final MFeed fI = viewFeed.getFeed();
	    
	    // showReadName "0" hides both the read and the praise counters with their icons. Any other
	    // value, or null, shows them.
	    if(fI.getShowReadName() != null && fI.getShowReadName().equals("0")){
	    	push_read_num.setVisibility(View.GONE);
	    	push_read_img.setVisibility(View.GONE);
	    	push_praise_img.setVisibility(View.GONE);
	    	push_praise_num.setVisibility(View.GONE);
	    }else{
	    	push_read_num.setVisibility(View.VISIBLE);
	    	push_read_img.setVisibility(View.VISIBLE);
	    	push_praise_img.setVisibility(View.VISIBLE);
	    	push_praise_num.setVisibility(View.VISIBLE);
	    }
	    
	    // The comment counter appears only when comments are allowed. A null or 0 count shows "0"
	    // instead of the comment label used in the list bar.
	    if(feed.isCanComment()){
	    	push_comments_num.setVisibility(View.VISIBLE);
	    	push_comments_img.setVisibility(View.VISIBLE);
		    if(feed.getCommentsNum() != null && feed.getCommentsNum() != 0) {
	            push_comments_num.setText(feed.getCommentsNum()+"");
	        } else
	            push_comments_num.setText("0");
	    }else{
	    	push_comments_num.setVisibility(View.GONE);
	    	push_comments_img.setVisibility(View.GONE);
	    }
	    
	    // The read counter follows the same visit, browse or none setting as the list bar. When
	    // the read count is not above 0, it shows "0", or is hidden in none mode.
	    int showType = CacheAppData.readInt(mContext, "mobile.visit.show.type", BaseConstant.MOBILE_SHOW_TYPE_VISIT);
	    
	    if (feed.getRead() != null && feed.getRead().getCount() > 0) {
	        // In browse mode this branch shows the browse count, and it is reached only when the
	        // read count is above 0.
	        if(showType==BaseConstant.MOBILE_SHOW_TYPE_BROWSE){
                push_read_num.setText(feed.getBrowseNum()+"");
            }else if (showType == BaseConstant.MOBILE_SHOW_TYPE_NONE) {
                push_read_num.setVisibility(View.GONE);
                push_read_img.setVisibility(View.GONE);
            }else{
                push_read_num.setText(feed.getRead().getCount()+"");
            }
        } else {
            if(showType==BaseConstant.MOBILE_SHOW_TYPE_BROWSE){
                push_read_num.setText("0");
            }else if (showType == BaseConstant.MOBILE_SHOW_TYPE_NONE) {
                push_read_num.setVisibility(View.GONE);
                push_read_img.setVisibility(View.GONE);
            }else{
                push_read_num.setText("0");
            }
        }
	    
	    // Example: 150 likes is shown as 99+, 7 as 7, and 0 or null as "0".
	    Integer num = feed.getPraise().getCount();
        if(num != null && num != 0) {
            String p = num>99?"99+":num+"";
            push_praise_num.setText(p);
        } else
            push_praise_num.setText("0");
    }


    /**
     * 设置评论数
     * 
     * @param commentNum
     */
    private void setCommentNum(Integer commentNum) {
    	
        // The detail bar shows the comment label followed by the count, with null treated as 0.
        // For example, the label plus " 3".
        if (FEED_VIEW_DETAIL == adapterType) {
        	if(commentNum == null){
        		commentNum = 0;
        	}
            timeline_comments_num.setText(getResources().getString(R.string.btn_recommend)+" "+commentNum);
        } else {
            // A list button shows just the number. With null or 0 it shows the comment label
            // instead.
            if (commentNum != null && commentNum != 0) {
                comment_tgb.getRightText().setText(commentNum+"");
            } else
                comment_tgb.getRightText().setText(getResources().getString(R.string.btn_recommend));
        }
    }

    /**
     * 设置视图头
     * 
     * @param feed
     */
    private void setupHeaderView(final MFeed feed) {
        
        // Type 13 entries in theme lists have no author header at all.
        if(FEED_VIEW_THEME == adapterType && "13".equals(feed.getInfoType())) {
            publishView.setVisibility(View.GONE);
            return;
        } else {
        	publishView.setVisibility(View.VISIBLE);
        }
        
        // The placeholder head is chosen in order: app code "026", then a fixed company key, then
        // a feed sent under a role. Otherwise the default head is used.
        int headResId = R.drawable.user_head_def;
        String app = Configuration.getAppCode(mContext, R.string.app_code);
        if(app.equals("026")){
        	headResId = R.drawable.user_head_def_xlt;
        }else if(mContext.getString(R.string.company_key).equals("6816471952741844684")){
        	headResId = R.drawable.user_head_def_jth;
        }else if(feed!=null && StringUtil.isNotEmpty(feed.getSenderRoleID())){
        	headResId = R.drawable.role_face;
        }

        // The click handler and author text are reset first, so a recycled row cannot keep the
        // previous feed's author or handler.
        publishView.getUserHead().setOnClickListener(null);
        publishView.getPublishAuthor().setText("");
        // The tag chip is shown outside theme lists when the feed has tag names. Tapping it opens
        // the "shareInfo" target with the tag ID, if a tag object exists, and the tag name.
        if(FEED_VIEW_THEME != adapterType && !StringUtil.isBlank(feed.getTagNames())) {
            publishView.getTagName().setTrackColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
            publishView.getTagName().setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
            publishView.getTagName().setText(feed.getTagNames());
            publishView.getTagName().setVisibility(View.VISIBLE);
            publishView.getTagName().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    MFeedTag feedTag = feed.getTag();
                    if (feedTag != null) {
                        intent.putExtra("tagID", feedTag.gettID());
                    }
                    intent.putExtra("tagName", feed.getTagNames());
                    IntentUtil.openIntent(mContext, intent, "shareInfo");
                }
            });
            
        } else {
            // INVISIBLE rather than GONE, so the chip still takes up its space in the header.
            publishView.getTagName().setVisibility(View.INVISIBLE);
            publishView.getTagName().setText("");
        }

        // With no author, the head keeps its previous image and the name stays empty. The publish
        // time and scope are still filled in below.
        final MFeedAuth mFeedAuth = feed.getAuthor();
        if (mFeedAuth != null) {
        	// 按会员等级显示皇冠
        	String cacheappcode = Configuration.getAppCode(mContext, R.string.app_code);
            // For app code "024", a crown is shown when the stored member record for this author
            // has a level other than 0. Otherwise the level view stays hidden.
            if(cacheappcode.equals("024")){
            	publishView.getUserLevel().setVisibility(View.GONE);
            	MemberIntegralDao mMemberIntegralDao = new MemberIntegralDao(mContext);
            	// The DAO is queried twice with the same arguments: once to test for a record and
            	// once to read it.
            	if(mMemberIntegralDao.findMemberByPid(DJCacheUtil.readPersonID(), mFeedAuth.getAuthID()) != null){
            		MMemberIntegral mMember = mMemberIntegralDao.findMemberByPid(DJCacheUtil.readPersonID(), mFeedAuth.getAuthID());
            		if(mMember.getLevel() != 0){
            			publishView.getUserLevel().setVisibility(View.VISIBLE);
            			publishView.getUserLevel().setBackgroundResource(Utils.getCrownDrawble(mMember.getLevel()));
            		}
            	}
            }
            
            publishView.getPublishAuthor().setText(StringUtil.filterNull(mFeedAuth.getAuthName()));
            publishView.getUserHead().setImageResource(headResId);
            // Role-sent feeds keep the placeholder head with no click and no avatar load.
            // Person-sent feeds with an author ID get both.
            if(StringUtil.isNotEmpty(feed.getSenderRoleID())){
            	publishView.getUserHead().setOnClickListener(null);
            }else{
            	
            	if (!StringUtil.isEmpty(mFeedAuth.getAuthID())) {
            		publishView.getUserHead().setOnClickListener(new OnClickListener() {
            			@Override
            			public void onClick(View arg0) {
            				// Visitors who need access rights are not taken to the person page.
            				// For everyone else, the tap opens PersonActivity for the author.
            				if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
            					Intent intent = new Intent(mContext, PersonActivity.class);
            					intent.putExtra("personID", mFeedAuth.getAuthID());
            					mContext.startActivity(intent);
            				}
            			}
            		});
            		
            		// The avatar URL is built with argument "1" and loaded over the placeholder
            		// set just before.
            		String headPicUrl = UrlUtil.getPersonAvatarUrl(mFeedAuth.getAuthID(), "1");
                    ImageLoader.displayImage(headPicUrl, publishView.getUserHead());
            	}
            }
            
        }

        // Same relative time format as the push bottom. An empty publish time clears the field.
        if(!StringUtil.isEmpty(feed.getPublishTime())) {
            publishView.getPublishTime().setText(DateUtil.getDateFot(new Date(), feed.getPublishTime()));
        } else 
            publishView.getPublishTime().setText("");
        //scope name  
        if(FEED_VIEW_PLAZA == adapterType) {
            // Plaza lists show no scope at all and end header setup here.
            publishView.getScopeLL().setVisibility(View.GONE);
            return;
        }
        
        if(feed.getRange() != null) {
            final MFeedRange range = feed.getRange();
            final List<MActionPerson> rangePerson = range.getPersons();
            
            // Group lists and ranges with no type hide the scope. The checks then go through types
            // 1, 2 and 3, and any other type is treated as public.
            if(FEED_VIEW_GROUP == adapterType || range==null || range.getType() == null){
            	publishView.getScopeLL().setVisibility(View.GONE);
            }else if ((long)1 == (long)range.getType()) {
                if (rangePerson != null && rangePerson.size() > 0) {
                    publishView.getScopeLL().setVisibility(View.VISIBLE);
                    
                    publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_persons));
                    publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_persons));
                    publishView.getScopeIV().setText(R.string.icon_limit);
                    publishView.getScopeName().setText(rangePerson.size() + getResources().getString(R.string.base_feed_view_person));
                    publishView.getScopeLL().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The ID and name list is rebuilt on each tap from the persons list
                            // captured at bind time.
                            List<KeyValue<String, String>> friends = new ArrayList<KeyValue<String, String>>();
                            for (int i = 0; i < rangePerson.size(); i++) {
                                KeyValue<String, String> keyValue = new KeyValue<String, String>();
                                keyValue.key = rangePerson.get(i).getPersonID();
                                keyValue.value = rangePerson.get(i).getPersonName();
                                friends.add(keyValue);
                            }
                            IntentUtil.openPersonList(mContext, feed, friends);
                        }
                    });
                } else
                    publishView.getScopeLL().setVisibility(View.GONE);
            } else if ((long)2 == (long)range.getType()) {
                // Type 2 shows the first entry's name. A tap opens the feed group using that
                // entry's ID.
                if (rangePerson != null && rangePerson.size() > 0) {
                    publishView.getScopeLL().setVisibility(View.VISIBLE);
                    
                    publishView.getScopeName().setText(rangePerson.get(0).getPersonName());
                    publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_group));
                    publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_group));
                    publishView.getScopeIV().setText(R.string.icon_group);
                    publishView.getScopeLL().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtil.openFeedGroup(mContext, rangePerson.get(0).getPersonID());
                        }
                    });
                } else
                    publishView.getScopeLL().setVisibility(View.GONE);
                
            } else if ((long)3 == (long)range.getType()) {
                // Type 3 shows a fixed organization label with no click, and only when the persons
                // list is non-empty.
                if (rangePerson != null && rangePerson.size() > 0) {
                    publishView.getScopeLL().setVisibility(View.VISIBLE);
                    
                    publishView.getScopeName().setText(R.string.new_to_organization);
                    publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_persons));
                    publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_persons));
                    publishView.getScopeIV().setText(R.string.icon_group);
                    publishView.getScopeLL().setOnClickListener(null);
                } else
                    publishView.getScopeLL().setVisibility(View.GONE);
            } else {
            	// Any other range type is shown as public, with no click.
            	publishView.getScopeLL().setVisibility(View.VISIBLE);
            	
                publishView.getScopeName().setText(getResources().getString(R.string.base_feed_view_public));
                publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.color_9d9d9d));
                publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.color_9d9d9d));
                publishView.getScopeIV().setText(R.string.icon_public_new);
                publishView.getScopeLL().setOnClickListener(null);
            }
        } else
            publishView.getScopeLL().setVisibility(View.GONE);
    }

    /**
     * Plaza variant of setFeed. The scope text is set to 9 and the background reflects the plaza
     * kind: daily for FEED_VIEW_DAILY_PLAZA, weekly for any other value.
     */
    public void setFeed(int position, MViewFeed viewFeed, int plazaType) {
        publishView.getScopeName().setTextSize(9);
        publishView.getScopeIV().setTextSize(9);
        
        if(FEED_VIEW_DAILY_PLAZA == plazaType) {
            publishView.getScopeLL().setBackgroundResource(R.drawable.plaza_daily_feed);
        } else
            publishView.getScopeLL().setBackgroundResource(R.drawable.plaza_week_feed);
        
        // The shared rendering runs after the style changes. setupHeaderView may still hide the
        // scope box if the adapter type is FEED_VIEW_PLAZA.
        setFeed(position, viewFeed);
    }

    /**
     * 设置收藏
     * 
     * @param feed collStatus为1表示已收藏
     */
    public void setFavorite(final MFeed feed) {
        // The button is always made visible and gets a fresh listener, so a recycled row acts on
        // the newly bound feed.
        Integer collStatus = feed.getCollStatus();
        favorite_tgb.setVisibility(View.VISIBLE);
        favorite_tgb.setOnClickListener(new FOnClickListener(feed, mContext));
        if (collStatus != null && collStatus == 1) {
            favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_ff8833));
            
        } else {
        	// An unfavorited feed whose failed button is visible (failed or sending) keeps the
        	// grey 999999 set by feedBottonBtnColor. Otherwise it uses 666666.
        	if(ib_failed_view != null && ib_failed_view.getVisibility() == View.VISIBLE){
        		favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_999999));
        	}else{
        		favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_666666));
        	}
        }
    }

    /**
     * 设置点赞
     * 
     * @param feed
     */
    private void setPraise(MFeed feed) {
        // A null praise object leaves the button's visibility and text as they were, but the click
        // listener is still replaced.
        MFeedAction praise = feed.getPraise();
        
        praise_tgb.setOnClickListener(new POnClickListener(feed, mContext));
        
        if (praise != null) {
            praise_tgb.setVisibility(View.VISIBLE);
            
            praise_tgb.setTrackColor(mContext.getResources().getColor(R.color.color_cccccc));
            praise_tgb.setTrackSolid(false);
            // A liked feed shows both texts in the highlight colour from the skin manager.
            // Otherwise both use the neutral colour.
            if (praise.isOperated()) {
            	praise_tgb.getLeftText().setTextColor(skinManager.getColorValue(R.color.color_fc667f));
            	praise_tgb.getRightText().setTextColor(skinManager.getColorValue(R.color.color_fc667f));
            } else {
            	praise_tgb.getLeftText().setTextColor(skinManager.getColorValue(R.color.color_666666));
            	praise_tgb.getRightText().setTextColor(skinManager.getColorValue(R.color.color_666666));
            }

            Integer num = praise.getCount();
            // Same 99+ cap as the push bottom. A null or 0 count shows the praise label instead of
            // a number.
            if(num != null && num != 0) {
                String p = num>99?"99+":num+"";
                praise_tgb.getRightText().setText(p);
            } else
            	praise_tgb.getRightText().setText(getResources().getString(R.string.btn_praise));
        }
    }
    
    /**
     * The value is passed straight to setVisibility, so callers give View.VISIBLE, View.INVISIBLE
     * or View.GONE.
     */
    public void setBoldLine(int visiable){
    	bold_line.setVisibility(visiable);
    }
    
    /**
     * Receives the callback that setFeed fires for a missing feed.
     */
    public void setOnFeedDeleteListener(OnFeedDeleteListener onFeedDeleteListener) {
        this.onFeedDeleteListener = onFeedDeleteListener;
    }
    
    /**
     * Must be called before setFeed for the theme picture mode to apply.
     */
    public void setSubAdapterType(Integer subAdapterType) {
        this.subAdapterType = subAdapterType;
    }
    
    /**
     * 发送失败时的操作菜单：编辑、重发、删除
     */
    private void showDialog(final UploadBean uploadBean, final MViewFeed viewFeed) {
        // The menu is built with ids 0 for edit, 1 for resend and 2 for delete. The same Gson
        // instance parses the stored message JSON in every branch.
        List<DialogUtil.ListItem> items = new ArrayList<DialogUtil.ListItem>();
        final Gson gson = new Gson();
        items.add(new DialogUtil.ListItem(0, getResources().getString(R.string.btn_edit)));
        items.add(new DialogUtil.ListItem(1, getResources().getString(R.string.sending_resend)));
        items.add(new DialogUtil.ListItem(2, getResources().getString(R.string.btn_delete)));
        
        // 表单和推送类型不支持编辑
        if ("0".equals(uploadBean.messageType)) {
            // For message type "0", the stored JSON is parsed to read the info type. Types 11 and
            // 13 lose the edit entry.
            UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
            if ("11".equals(uploadFeedBean.feed.getInfoType()) || "13".equals(uploadFeedBean.feed.getInfoType())) {
                // Removes the first list entry, the edit item, leaving resend and delete.
                items.remove(0);
            }
        }
        
        // The title and cancel text come from resources. The final null argument is passed through
        // to DialogUtil as is.
        DialogUtil.showListAlert(mContext, getResources().getString(R.string.alert_title_propmpt), items,
                getResources().getString(R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener() {
                    @Override
                    public void onDialogItemClick(int which) {
                        // Edit applies only to message type "0". It opens NewActivity with the
                        // parsed bean and a "from" value of 6.
                        if (which == 0) {
                            // 编辑
                            if ("0".equals(uploadBean.messageType)) {
                                UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
                                Intent intent = new Intent(mContext, NewActivity.class);
                                intent.putExtra("messageType", 0);
                                intent.putExtra("uploadFeedBean", uploadFeedBean);
                                intent.putExtra("from", 6);
                                mContext.startActivity(intent);
                            }
                        } else if (which == 1) {
                            // 重发
                            Intent intent = new Intent(mContext, UploadService.class);
                            // Message types "0" and "2" pass the parsed bean, the numeric type and
                            // a "feed_resend" marker to UploadService. Other types start the
                            // service with no extras.
                            if ("0".equals(uploadBean.messageType) || "2".equals(uploadBean.messageType)) {
                                UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
                                intent.putExtra("messageType", Integer.parseInt(uploadBean.messageType));
                                intent.putExtra("uploadFeedBean", uploadFeedBean);
                                intent.putExtra("resend", "feed_resend");
                            }
                            // The service is started before the local upload row is deleted, so
                            // the bean travels in the intent and is not read from the database.
                            mContext.startService(intent);
                            uploadDao.deleteOneUpload(uploadBean.userID, uploadBean.messageID, uploadBean.communityID);
                        } else if (which == 2) {
                            // 删除
                            UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
                            // Deleting removes the stored upload, then broadcasts "message_delete"
                            // with the parsed bean so lists can drop the entry.
                            uploadDao.deleteOneUpload(uploadBean.userID, uploadBean.messageID, uploadBean.communityID);
                            Intent intent = new Intent();
                            intent.setAction("message");
                            intent.putExtra("type", "message_delete");
                            intent.putExtra("mUploadFeedBean", uploadFeedBean);
                            intent.setPackage(mContext.getPackageName());
                            mContext.sendBroadcast(intent);
                        }
                    }
                }, null);
    }
    
    /**
     * 设置底部按钮文字颜色
     */
    private void feedBottonBtnColor(int colorResId) {
        // Each bottom button is null-checked because on detail screens findBottomListView never
        // runs and all three stay null.
        if (comment_tgb != null) {
            if (comment_tgb.getRightText() != null) {
                comment_tgb.getRightText().setTextColor(mContext.getResources().getColor(colorResId));
            }
            if (comment_tgb.getLeftText() != null) {
                comment_tgb.getLeftText().setTextColor(mContext.getResources().getColor(colorResId));
            }
        }
        if (praise_tgb != null) {
            if (praise_tgb.getRightText() != null) {
                praise_tgb.getRightText().setTextColor(mContext.getResources().getColor(colorResId));
            }
            if (praise_tgb.getLeftText() != null) {
                praise_tgb.getLeftText().setTextColor(mContext.getResources().getColor(colorResId));
            }
        }
        // The favorite button has only its left text recoloured. setFavorite may later replace
        // this colour with orange for a favorited feed.
        if (favorite_tgb != null && favorite_tgb.getLeftText() != null) {
            favorite_tgb.getLeftText().setTextColor(mContext.getResources().getColor(colorResId));
        }
    }

    // feed
    protected LinearLayout feed_view;
    /**
     * Visible only for failed or sending entries. setFavorite checks this visibility to choose its
     * grey.
     */
    protected ImageButton ib_failed_view;
    protected View view_line;
    
    /**
     * Shown instead of feed_view when setFeed has no feed. The settop views are hidden on every
     * setFeed call.
     */
    protected RelativeLayout notification_info;
    protected LinearLayout settop_ll;
    protected RelativeLayout settop_rl;
    protected IconView settop_icon;
	protected TextView settop_content;
    
    /**
     * Header widget supplying the author, head, time, tag chip, level and scope views used by
     * setupHeaderView.
     */
    private FeedHeaderView publishView;
    
    private View bold_line;
    
    protected AppCompatImageView feed_push_settop;
    
    protected TextView feed_info;
    /**
     * Cover image, its container and the picture-count caption, used only in the theme picture
     * mode.
     */
    private View imageRL;
    private ImageView imageView;
	private TextView pic_num;
    
    protected LinearLayout feed_ll;
	
	// feed forward
    protected LinearLayout feed_ll_fwd;
    /**
     * Widgets of the forwarded block. They share ids with the main content block and are resolved
     * inside feed_ll_fwd.
     */
    protected TextView timeline_user_name_fwd;
    
    protected TextView feed_info_fwd;
    
    protected LinearLayout feed_content_fwd;
    protected RelativeLayout feed_message_fwd;
    protected TextView timeline_content_fwd;
    
	protected TextView timeline_apostrophe_fwd;
    protected LinearLayout feed_blog_fwd;
    protected TextView timeline_tag_fwd;
    protected LinearLayout blog_ll_fwd;
    protected IconView title_iv_fwd;
    protected TextView title_tv_fwd;
    protected ImageView blog_img_fwd;
    protected TextView summary_tv_fwd;
    private LinearLayout location_ll_fwd;
	protected LinearLayout form_ll_fwd;
	protected NineImageView timeline_imgs_fwd;
	protected LinearLayout attachment_ll_fwd;
	protected LinearLayout voice_ll_fwd;
	protected LinearLayout voice_play_ll_fwd;
	protected ImageView button_play_fwd;
	protected AudioPlayerImageView play_level_fwd;
	protected TextView void_length_fwd;
	
	// feed
    protected LinearLayout feed_content;
    /**
     * Widgets of the main content block, resolved inside feed_content. The content hooks of the
     * subclasses fill them.
     */
    protected RelativeLayout feed_message;
    protected MTextView timeline_content;
    protected TextView timeline_apostrophe;
    protected LinearLayout feed_blog;
    protected RelativeLayout feed_push;
    protected TextView timeline_tag;
    protected LinearLayout blog_ll;
	protected IconView title_iv;
    protected TextView title_tv;
    
    protected ImageView blog_img;
    protected TextView summary_tv;
    private LinearLayout location_ll;
	protected LinearLayout form_ll;
	protected NineImageView timeline_imgs;
	protected LinearLayout attachment_ll;
	protected LinearLayout voice_ll;
	protected LinearLayout voice_play_ll;
	protected ImageView button_play;
	protected AudioPlayerImageView play_level;
	protected TextView void_length;
	
	protected LinearLayout backlog_ll;
	protected TextView backlog_tv;
	
	// bottom
	private LinearLayout bottom_ll;
	/**
	 * List and detail variants of the bottom bar. Only one is resolved and used, depending on
	 * adapterType.
	 */
	private RelativeLayout bottom_list;
	private RelativeLayout bottom_detail;
	private View detail_bottom_ll;
    /**
     * The list bottom buttons. All three are null on detail screens.
     */
    protected TrackBackGroundButton comment_tgb;
    protected TrackBackGroundButton favorite_tgb;
    protected TrackBackGroundButton praise_tgb;
    
    protected RelativeLayout praise_persons_ll;
    protected TextView praise_persons;
    private RelativeLayout read_persons_ll;
    private TextView read_persons;
	/**
	 * Counter and label for reads or browses. Which one they show, or whether they are hidden,
	 * depends on the stored show type.
	 */
	private TextView read_count;
	private TextView read_tv;
    /**
     * Round status icon showing the failed or sending state next to read_tv.
     */
    private RecCircleView rcv_failed;
	
	/**
	 * Push bottom widgets for type 13 entries in theme lists, filled by setUpPushBottom.
	 */
	private TextView push_publish_time;
	private TextView push_read_num;
	private TextView push_comments_num;
	private TextView push_praise_num;
	
	private AppCompatImageView push_read_img;
	private AppCompatImageView push_comments_img;
	private AppCompatImageView push_praise_img;
    
    /**
     * Detail bottom bar widgets, resolved by findBottomDetailView.
     */
    protected TextView timeline_comments_num;
    private TextView timeline_forward_num;
    protected LinearLayout praise_ll;
	protected IconView praise_statue;
    protected TextView praise_num;
    
    ImageView timeline_button_backlog;
    private RelativeLayout bottom_push_detail;
    
    /**
     * Set through setOnFeedDeleteListener. It may be null, and setFeed checks for that before
     * calling it.
     */
    private OnFeedDeleteListener onFeedDeleteListener;

}
