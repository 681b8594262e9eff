/*
 * Shows the detail screen for one feed item: a header view chosen by feed type, two header rows
 * with counts, readers and praisers, a paged comment list, and bottom bars for comment, praise and
 * favorite actions. initData reads the cached token, person and community IDs and the feed passed
 * in the intent, and registers a receiver for comment and range updates. processLogic builds the
 * comment adapter and calls setFeed, which adds the header and footer views and then loads page 1
 * of the comments. Each change the user makes (favorite, praise, comment load or delete, feed
 * delete) adds a tag to broadcastTypeList. exit() sends all of those tags in one "feed" broadcast
 * when the fragment is destroyed, so other screens can catch up.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.adapter.CommentAdapter;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.SoundManager;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.drarenor.img.cloud.alibaba.R;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Feed详情
 */
public class FeedDetailFrament extends BaseFragment implements ShareUtils.IShare {
    /** 正常显示 */
    public static final int FROM_NORMAL = 0;
    /** 从评论进入 */
    public static final int FROM_COMMENT = 1;
    
    /**
     * Lives inside footer_listview and exists only after initBottonView has run; setNotification
     * shows it for NOTIFICATION_NULL, the "no comments" state.
     */
    protected BlankView blankView;
    /** Feed */
    private MFeed mViewFeed;
    /**
     * Pull-to-load list that carries three header views (feed view, operate row, praise row), the
     * comment rows and one footer holding the loading, empty and error views.
     */
    private MUListView commentListview;
    /**
     * These four views are looked up inside footer_listview in initBottonView, so they stay null
     * until setFeed has run; setNotification switches which of them is visible.
     */
    private RelativeLayout view_loader;
    private RelativeLayout web_error;
    private View footer_listview;
    private Button button_try_again;
    
    /**
     * praise_num sits in the floating feedBottomView and praise_num_head in the operate header
     * row; setPraise always writes both so the two agree.
     */
    private TextView praise_num;
    private TextView praise_persons;
    private RelativeLayout praise_persons_ll;
    private TextView read_persons;
    private RelativeLayout read_persons_ll;
    
    /**
     * The "_head" fields are found in detailOperateView, a list header; the fields without the
     * suffix are found in feedBottomView, which is only shown once the list scrolls past its first
     * item. Every count is therefore written twice.
     */
    private TextView timeline_comments_num_head;
    private TextView timeline_forward_num_head;
    private TextView praise_num_head;
    private TextView read_num_head;
    private View detailOperateView;
    private View detailPraiseView;
    private TextView timeline_comments_num;
    private TextView timeline_forward_num;
    /**
     * Visible only when a feed was passed in (initBottonView); any click that onClickEvent does
     * not recognise also makes it visible again.
     */
    private RelativeLayout bottom_rl;
    
    /**
     * Bottom action bar: comment and favorite clicks go through onClickEvent, while the praise
     * button gets its own POnClickListener each time setPraise runs.
     */
    private View bottom_comment_ll;
    private View bottom_praise_ll;
    private View bottom_fav_ll;
    private TextView bottom_praise_icon;
    private TextView bottom_praise_text;
    private TextView bottom_fav_icon;
    private TextView bottom_fav_text;
    private RelativeLayout feedBottomView;

    /**
     * Created by reflection in initHeadView from the class that FeedViewUtils picks for the feed's
     * type.
     */
    private BaseFeedView headView;

    /**
     * Registered in onStart and unregistered in onStop, so it is active only while the fragment is
     * started.
     */
    private SoundManager mSoundManager;

    // 无数据
    public static int NOTIFICATION_NULL = 3;
    // 加载中
    public static int NOTIFICATION_REFRESH = 2;
    // 网路异常
    public static int NOTIFICATION_WIFI = 1;
    // 没有异常
    public static int NOTIFICATION_NO = 4;
    
    /**
     * 1-based page index of the last requested comment page. Load-more raises it before the
     * request and lowers it again if that request fails; full reloads reset it to 1.
     */
    private int curPage = 1;
    /**
     * Total page count from the most recent successful response; compared with curPage to decide
     * whether load-more stays enabled.
     */
    private Integer totalPage;
    /** 消息ID */
    private String feedID;
    /**
     * Current user's person ID; showDialog(MComment) compares it with the comment author and the
     * feed author to decide whether to offer delete.
     */
    private String mUserID;
    /**  CommunityID*/
    private String mCommunityID;
    
    /**
     * Backing list handed to CommentAdapter; every change here (clear, addAll, remove) is followed
     * by notifyDataSetChanged so the list view redraws.
     */
    private List<MComment> mCommentList;
    /** 服务 */
    private CommentService commentService;
    private FeedService feedService;
    /**
     * Intent of the host activity; the feed ("mFeed") and entry mode ("mFrom") are read from it in
     * initData.
     */
    private Intent mIntent;
    
    /**
     * Registered once in initData and unregistered in onDestroy; setting it to null afterwards
     * stops a second unregister call.
     */
    private CommentReceiver commentReceiver;
    
    /**
     * Entry mode from the intent. FROM_COMMENT makes processLogic scroll past the feed header
     * once, then the field is reset to 0.
     */
    private int category;
    
    /**
     * Change tags collected during this screen's life, such as "feed_favorite", "comment_insert"
     * or "feed_praise". exit() broadcasts them once, and sends nothing if the list is empty.
     */
    private List<String> broadcastTypeList = new ArrayList<String>();
    /**
     * Built in processLogic with the shared mCommentList; its listener opens the comment screen on
     * tap and the copy/delete dialog on long press.
     */
    private CommentAdapter commentAdapter;
    
    /** AccessToken*/
    private String mAccessToken;
    
    /**
     * Layout that holds the comment list, the bottom action bar and the floating bottom_detail bar
     * that findView looks up.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_feed_detail;
    }
    
    /**
     * Loads identity and feed data and registers the receiver; this must run before processLogic,
     * because the adapter and the comment loads use these fields.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();
        mIntent = mActivity.getIntent();
        // May be null when the extra is missing; later code checks for this and hides the bottom
        // bar, the header rows and the actions that need a feed.
        mViewFeed = (MFeed) mIntent.getSerializableExtra("mFeed"); // 进入评论点击时
        category = mIntent.getIntExtra("mFrom", FROM_NORMAL);
        mCommentList = new ArrayList<MComment>();
        commentService = ServiceFactory.getCommentService(mContext);
        feedService = ServiceFactory.getFeedService(mContext);
        
        // The null guard keeps the receiver from being registered twice if initData runs again on
        // the same instance.
        if (commentReceiver == null) {
            commentReceiver = new CommentReceiver();
            // One receiver handles both actions: "comment" triggers a comment reload and
            // "feedrange" updates the feed's visible-to list.
            IntentFilter filter = new IntentFilter();
            filter.addAction("comment");
            filter.addAction("feedrange");
            mContext.registerReceiver(commentReceiver, filter);
        }
        
        mSoundManager = new SoundManager(mContext);
    }
    
    /**
     * Looks up the fixed views from the content layout. The header and footer views are inflated
     * later, in initHeadView and initBottonView.
     */
    @Override
    protected void findView() {
        feedBottomView = (RelativeLayout) findViewById(R.id.bottom_detail);
        feedBottomView.setBackgroundColor(getResources().getColor(R.color.color_white));
        // The floating count bar starts hidden; the scroll listener set in initHeadView shows it
        // only after the first list item has scrolled off.
        feedBottomView.setVisibility(View.GONE);
        commentListview = (MUListView) findViewById(R.id.mulistview);
        // processLogic disables this again before the first load; the first successful response
        // then decides whether more pages exist.
        commentListview.setPullLoadEnable(true);
        bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
        bottom_comment_ll = (View) findViewById(R.id.bottom_comment_ll);
        bottom_praise_ll = (View) findViewById(R.id.bottom_praise_ll);
        bottom_praise_icon = (TextView) findViewById(R.id.bottom_praise_icon);
        bottom_praise_text = (TextView) findViewById(R.id.bottom_praise_text);
        bottom_fav_ll = (View) findViewById(R.id.bottom_fav_ll);
        bottom_fav_icon = (TextView) findViewById(R.id.bottom_fav_icon);
        bottom_fav_text = (TextView) findViewById(R.id.bottom_fav_text);
    }
    
    /**
     * Comment and favorite clicks are routed to onClickEvent; the praise button is wired
     * separately in setPraise.
     */
    @Override
    protected void setListener() {
        bottom_comment_ll.setOnClickListener(this);
        bottom_fav_ll.setOnClickListener(this);
        
        // Load-more request: fetches the next page and appends it (from = 3).
        commentListview.setXListViewListener(new MUListView.IXListViewListener() {
            // 上拉加载更多
            @Override
            public void onLoadMore() {
                // Reads feedID from the feed again before each request, so the request uses the
                // current feed's ID.
                if (mViewFeed != null && mViewFeed != null
                        && !StringUtil.isEmpty(mViewFeed.getFeedID())) {
                    feedID = mViewFeed.getFeedID();
                }
                // ++curPage requests the next page: from page 1, the request asks for page 2 with
                // a page size of 20. If it fails, onError moves curPage back to 1.
                loadLvCommentData(mAccessToken, mCommunityID, ++curPage, 20, feedID, "1", 3);
            }
        });
    }
    
    /**
     * Handles the comment and favorite buttons and the retry button in the footer; any other view
     * that sends a click here just shows bottom_rl.
     */
    @Override
    public void onClickEvent(View v) {
      int id = v.getId();
      if (id == R.id.bottom_comment_ll) { // 评论
          // Visitors who need access stop here; the same check guards every action that writes
          // data.
          if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
              return ;
          }
          
          // Opens the comment editor in FROM_NORMAL mode with no target comment.
          Intent intent = new Intent(mContext, CommentActivity.class);
          intent.putExtra("CATEGORY", FROM_NORMAL);
          intent.putExtra("mFeed", mViewFeed);
          startActivity(intent);
          
      } else if (id == R.id.bottom_fav_ll) { // 收藏
          if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
              return ;
          }
          
          final FavoriteService favoriteService = ServiceFactory.getFavoriteService(mContext);
          if (mViewFeed == null || mViewFeed == null) {
              this.showShortToast(mContext.getResources().getString(R.string.feed_detail_no_net));
              return;
          } else {//取消收藏
              // A collection status of exactly 1 means the feed is already a favorite, so the
              // click cancels it; null or any other value goes to the add branch.
              if (mViewFeed.getCollStatus() != null && 1 == mViewFeed.getCollStatus()) {
                  progressShow(mContext.getResources().getString(R.string.feed_detail_cancel_collect), true);
                  
                  // The callback receives the new collection count from the server, and the feed
                  // model stores it together with the new status.
                  favoriteService.cancel(mViewFeed.getFeedID(), "1",mCommunityID,new DefaultDataCallbackHandler<Void, Void, Integer>() {
                      @Override
                      public void onSuccess(Integer collNum) {
                          mViewFeed.setCollStatus(0);
                          mViewFeed.setCollectionNum(collNum);
                          // The model is updated even when the fragment is not visible; only the
                          // view colours and text are skipped, because the views may no longer be
                          // on screen.
                          if (isVisible()) {
                              bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_666666));
                              bottom_fav_text.setTextColor(getResources().getColor(R.color.color_666666));
                              bottom_fav_text.setText(mContext.getResources().getString(R.string.btn_favorite));
                          }
                          // Adds the cancel tag and removes the add tag, so the broadcast sent on
                          // exit reports the latest favorite action. The add branch does the
                          // reverse.
                          broadcastTypeList.add("feed_favorite_cancel");
                          broadcastTypeList.remove("feed_favorite");
                          super.onSuccess(collNum);
                      }
                      @Override
                      public void onError(AppException error) {
                          // The toast is shown only while the fragment is visible; the favorite
                          // state stays as it was because the model is changed only on success.
                          if (isVisible()) {
                              showShortToast(mContext.getResources().getString(R.string.feed_detail_cancle_collect_failed));
                          }
                          super.onError(error);
                      }
                      
                      @Override
                      public void onHandleFinal() {
                          // Runs for both success and error, so the progress dialog shown before
                          // the call always closes.
                          progressHide();
                          super.onHandleFinal();
                      }
                  });
              }else{//收藏
                  // Adding a favorite also logs a "FeedCollect" analytics event tagged with this
                  // screen.
                  progressShow(mContext.getResources().getString(R.string.processing_collecting), true);
                  MLogger.onEvent(mContext, "FeedCollect", "FeedDetail");
                  favoriteService.add(mViewFeed.getFeedID(), "1",mCommunityID,new DefaultDataCallbackHandler<Void, Void, Integer>() {
                      @Override
                      public void onSuccess(Integer collNum) {
                          mViewFeed.setCollStatus(1);
                          mViewFeed.setCollectionNum(collNum);
                          if (isVisible()) {
                              bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_ff8833));
                              bottom_fav_text.setTextColor(getResources().getColor(R.color.color_ff8833));
                              bottom_fav_text.setText(mContext.getResources().getString(R.string.feed_detail_already_collect));
                              
                          }
                          broadcastTypeList.remove("feed_favorite_cancel");
                          broadcastTypeList.add("feed_favorite");
                          super.onSuccess(collNum);
                      }
                      @Override
                      public void onError(AppException error) {
                          if (isVisible()) {
                              showShortToast(mContext.getResources().getString(R.string.feed_detail_collect_failed));
                          }
                          super.onError(error);
                      }
                      @Override
                      public void onHandleFinal() {
                          progressHide();
                          super.onHandleFinal();
                      }
                  });
              }
          }
      } else if (id == R.id.button_try_again) { // 重新加载
          setNotification(NOTIFICATION_REFRESH);
          loadLvCommentData(mAccessToken, mCommunityID, curPage, 20, feedID,"1",1);
      } else {
          // Fallback for click IDs not handled above.
          bottom_rl.setVisibility(View.VISIBLE);
      }
    }
    
    /**
     * Wires the adapter listeners and then calls setFeed, which builds every header and footer and
     * starts the first comment load.
     */
    @Override
    protected void processLogic() {
        commentAdapter = new CommentAdapter(mContext, mCommentList, mAccessToken, mUserID, mCommunityID);
        
        commentAdapter.setCommentListener(new CommentAdapter.CommentListener() {
            @Override
            public void longClickComment(MComment comment) {
                if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
                    return ;
                }
                
                if (comment == null) {
                    return;
                }
                showDialog(comment);
            }
            
            @Override
            public void clickComment(MComment comment) {
                if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
                    return ;
                }
                
                if (comment == null) {
                    return;
                }
                
                if (mViewFeed == null) {
                    if (mViewFeed == null) {
                        return;
                    }
                } 

                Intent intent = new Intent(mContext, CommentActivity.class);
                intent.putExtra("CATEGORY", FROM_COMMENT);
                intent.putExtra("mFeed", mViewFeed);
                intent.putExtra("comment", comment);
                startActivity(intent);
            }
        });
        // Load-more starts disabled so it cannot fire before page 1 arrives; the first success
        // turns it back on only when totalPage is greater than 1.
        commentListview.setPullLoadEnable(false);
        setFeed();
        // When the screen was opened from a comment, the list jumps to position 1 so the first row
        // is scrolled past; the mode is cleared so this happens only once.
        if (FROM_COMMENT == category) {
            commentListview.setSelection(1);
            category = 0;
        }
    }
    
    /**
     * 设置Feed
     */
    public void setFeed() {
        // 已读单个Feed变痕迹
        if (mViewFeed != null) {
            // Marks the feed as read and stores its ID in feedID, which the retry and load-more
            // paths use when they call loadLvCommentData.
            feedID = mViewFeed.getFeedID();
            BaseFeedOnClickListener.readFeed(mViewFeed, mContext);
        }
        
        // Headers must be added before the footer and both before setAdapter: on older Android
        // versions, ListView does not accept header or footer views added after the adapter is
        // set.
        initHeadView();
        initBottonView();
        commentListview.setAdapter(commentAdapter);
        curPage = 1;
        // Needs the footer views that initBottonView just created; the loading view stays visible
        // until the response arrives.
        setNotification(NOTIFICATION_REFRESH);
        loadLvCommentData(mAccessToken, mCommunityID, curPage, 20, feedID, "1",1);
    }
    
    /**
     * Stops the load-more spinner; called on every response, success or error, so the footer does
     * not stay in the loading state.
     */
    private void onLoad() {
        commentListview.stopLoadMore();
    }
    
    /**
     * The from code tells callers apart: 1 is the initial load or retry, 2 is the reload after a
     * comment was sent, 3 is load-more. Only 3 appends and only 3 rolls back curPage on error; the
     * others replace the list.
     */
    private void loadLvCommentData(String token, String communityID, int pageIndex, int pageSize, String objID, String module,final int from) {
        // Page index and size are sent as strings; the callback receives one page object with its
        // content, total count and total pages.
        commentService.getComments(communityID, "" + pageIndex, "" + pageSize, objID, module, new DataCallbackHandler<Void, Void, MPageObject<MComment>>() {
            @Override
            public void onSuccess(MPageObject<MComment> pageObject) {
                super.onSuccess(pageObject);
                
                Long commentCount = null;
                // A null page object leaves the list as it is, but the feed count sync below still
                // runs, with commentCount null.
                if (pageObject != null) {
                    onLoad();
                    commentCount = pageObject.getTotalNumber();
                    totalPage = pageObject.getTotalPage();
                    // Example: a feed with no comments returns totalPage 0, and curPage 1 > 0, so
                    // load-more is turned off, the empty view is shown and the method returns
                    // before the feed count sync.
                    if (curPage > totalPage) {
                        commentListview.setPullLoadEnable(false);
                        // 请求的页码大于总页码
                        resetNullView((mCommentList == null || mCommentList.size() == 0) ? true : false);
                        return;
                    }
                    // On the last page (curPage equal to totalPage) load-more is turned off; on
                    // earlier pages it is turned on.
                    if (curPage == totalPage) {
                        commentListview.setPullLoadEnable(false);
                    } else {
                        commentListview.setPullLoadEnable(true);
                    }
                    
                    // 加载更多时追加，否则替换
                    if(3!=from){
                        mCommentList.clear();
                    }
                    mCommentList.addAll(pageObject.getContent());
                    
                    // After the list changes, the footer is resized and shows either the "no
                    // comments" view or nothing.
                    resetNullView((mCommentList == null || mCommentList.size() == 0) ?  true : false);
                    commentAdapter.notifyDataSetChanged();
                    
                    // The comment count labels are updated only on full loads, from the server's
                    // total number; load-more pages leave them as they are.
                    if (mCommentList != null && 3!=from) {
                        setCommentNum((int) commentCount.longValue());
                    }
                }
                
                // 同步Feed的评论数
                if (mViewFeed != null) {
                    // Syncs the feed's comment count with the server total.
                    Integer feedCommentNum = mViewFeed.getCommentsNum();
                    // True when exactly one of the two counts is null, or both are set and differ.
                    // Example: the feed says 5 and the server says 7, so the feed is set to 7; a
                    // null server total sets it to 0.
                    if (feedCommentNum == null && commentCount != null || feedCommentNum != null
                            && commentCount == null || commentCount != null && feedCommentNum != null
                            && feedCommentNum.intValue() != commentCount.intValue()) {
                        mViewFeed.setCommentsNum(commentCount != null ? commentCount.intValue() : 0);
                    }
                    // Added at most once, so the exit broadcast carries a single "comment_insert"
                    // after any successful load that had a feed.
                    if (!broadcastTypeList.contains("comment_insert")) {
                        broadcastTypeList.add("comment_insert");
                        
                    }
                    // Writes the updated feed back through the feed service after every successful
                    // load.
                    ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mViewFeed);
                }
            }
            
            @Override
            public void onError(AppException error) {
                super.onError(error);
                onLoad();
                // Rolls back the page that load-more raised: curPage 3 after a failed request for
                // page 3 goes back to 2, so the next pull asks for page 3 again.
                if (3 == from) {
                    curPage--;
                }
                if (isVisible()) {
                    ToastUtil.showMessage(mContext,mContext.getResources().getString(R.string.feed_detail_server_busy));
                }
                
                // The network error view with its retry button appears only when no comments are
                // shown; comments that are already listed stay on screen after a failed load.
                if (mCommentList != null && mCommentList.size() == 0) {
                    setupNullView();
                    setNotification(NOTIFICATION_WIFI);
                }
            }
        });
    }

    /**
     * 请求，重置背景图图显示
     */
    private void resetNullView(boolean show) {
        // Resizes the footer first so the empty or blank state fills the space left below the
        // list.
        setupNullView();
        if (show) {
            setNotification(NOTIFICATION_NULL);
        } else {
            setNotification(NOTIFICATION_NO);
        }
    }
    
    /**
     * 底部布局
     */
    private void initBottonView() {
        // Inflates the footer that holds the empty, loading and error views and adds it to the
        // list. setNotification depends on these fields, so this must run before the first call to
        // it.
        footer_listview = (View) View.inflate(mContext, R.layout.footer_listview, null);
        
        blankView = (BlankView) footer_listview.findViewById(R.id.blankView);
        // The empty view shows a share icon glyph and the "no comment" text.
        blankView.setBlankImageAndText(R.string.common_iconLeft26_share, R.string.no_comment2);
        view_loader = (RelativeLayout) footer_listview.findViewById(R.id.view_loader);
        web_error = (RelativeLayout) footer_listview.findViewById(R.id.webErrorView);
        button_try_again = (Button) web_error.findViewById(R.id.button_try_again);
        // The retry button sends its clicks to onClickEvent, which reloads the current page.
        button_try_again.setOnClickListener(this);
        commentListview.addFooterView(footer_listview);
        // Colours the favorite button the same way the favorite callbacks do: orange with the
        // "already collected" text when the status is 1, grey with the plain label otherwise.
        if (mViewFeed != null && mViewFeed != null) {
            bottom_rl.setVisibility(View.VISIBLE);
            if (mViewFeed.getCollStatus() != null && 1 == mViewFeed.getCollStatus()) {
                bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_ff8833));
                bottom_fav_text.setTextColor(getResources().getColor(R.color.color_ff8833));
                bottom_fav_text.setText(mContext.getResources().getString(R.string.feed_detail_already_collect));
            }else{
                bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_666666));
                bottom_fav_text.setTextColor(getResources().getColor(R.color.color_666666));
                bottom_fav_text.setText(mContext.getResources().getString(R.string.btn_favorite));
            }
        } else {
            bottom_rl.setVisibility(View.GONE);
        }
    }
    
    /**
     * 设置通知
     */
    public void setNotification(int notificationType) {
        // NOTIFICATION_NULL, NOTIFICATION_WIFI and NOTIFICATION_REFRESH each show exactly one
        // footer view; NOTIFICATION_NO (or any other value) hides all three.
        blankView.setVisibility(NOTIFICATION_NULL == notificationType ? View.VISIBLE : View.GONE);
        web_error.setVisibility(NOTIFICATION_WIFI == notificationType ? View.VISIBLE : View.GONE);
        view_loader.setVisibility(NOTIFICATION_REFRESH == notificationType ? View.VISIBLE : View.GONE);
    }
    
    /**
     * 调整空白区域高度
     */
    public void setupNullView() {
        // Sets the footer content height so it fills the rest of the screen: view height minus
        // 44dp, the bottom bar height and the list content height, floored at 0.
        final RelativeLayout contentRL = (RelativeLayout) footer_listview.findViewById(R.id.contentRL);
        final ViewGroup.LayoutParams params = contentRL.getLayoutParams();
        
        // A value of 0 from getViewHeight sends the work to the next global layout pass; otherwise
        // the height is applied at once.
        if (ScreenUtil.getViewHeight(mActivity) != 0) {
            // Example: view height 1600px, 44dp = 132px at 3x density, bottom_rl 150px and list
            // content 800px gives 518px; if the list alone is 1600px the result is negative and
            // becomes 0.
            int height = ScreenUtil.getViewHeight(mActivity) - PhoneUtil.dip2px(mContext, 44.0F) - bottom_rl.getHeight() - FeedViewUtils.countPullLvHeight(commentListview);
            params.height = height <= 0 ? 0 : (int) height;
            contentRL.setLayoutParams(params);
        } else {
            mActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    
                    int height = ScreenUtil.getViewHeight(mActivity) - PhoneUtil.dip2px(mContext, 44.0F) - bottom_rl.getHeight() - FeedViewUtils.countPullLvHeight(commentListview);

                    params.height = height <= 0 ? 0 : (int) height;
                    contentRL.setLayoutParams(params);
                    // The listener removes itself after its first run, so the height is computed
                    // only once per setupNullView call.
                    mActivity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            });
        }
    }
    
    private void initHeadView() {
        // FeedViewUtils picks the BaseFeedView subclass for this feed. That subclass must have a
        // public (Context, GlobalApplication, Integer) constructor, which is called here in
        // FEED_VIEW_DETAIL mode.
        Class<? extends BaseFeedView> viewClass = FeedViewUtils.viewTypeWithFeed(this.mViewFeed).viewClass();
        try {
            Constructor<? extends BaseFeedView> construct = viewClass.getConstructor(new Class<?>[] {Context.class, GlobalApplication.class, Integer.class});
            headView = construct.newInstance(new Object[] {mContext, mApplication, BaseFeedView.FEED_VIEW_DETAIL});
        } catch (Exception e) {
            // Reflection errors are only printed; headView keeps its earlier value and the code
            // below still calls buildView on it.
            e.printStackTrace();
        }
        
        headView.buildView();
        // First of three headers; the list order is feed view, operate counts row, praise/readers
        // row.
        commentListview.addHeaderView(headView);
        headView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mViewFeed != null && mViewFeed != null) {
                    // infoType为5且subType为0时不弹出长按菜单
                    if ("5".equals(mViewFeed.getInfoType()) && "0".equals(mViewFeed.getSubType())) {
                        return false;
                    }
                    showDialog(mViewFeed.getContent());
                }
                return false;
            }
        });
        
        // The operate row holds the comment, forward, praise and read counts; its bottom_detail
        // part is hidden when the feed is deleted.
        detailOperateView = (View) View.inflate(mContext, R.layout.footer_detail_operate, null);
        final View bottom_detail = detailOperateView.findViewById(R.id.bottom_detail);
        commentListview.addHeaderView(detailOperateView);
        
        // The praise row lists the people who praised or read the feed; its detail_bottom_ll is
        // also hidden on delete.
        detailPraiseView = (View) View.inflate(mContext, R.layout.footer_detail_praise, null);
        final View detail_bottom_ll = detailPraiseView.findViewById(R.id.detail_bottom_ll);
        commentListview.addHeaderView(detailPraiseView);
        
        // Must run after both rows are inflated and after findView has set feedBottomView, because
        // it looks up views in all three.
        findHeaderView();
        setupBottomView(mViewFeed);
        
        // Shows the floating count bar once the first list item has scrolled off and hides it
        // while that item is still on screen.
        commentListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > 0) {
                    feedBottomView.setVisibility(View.VISIBLE);
                } else {
                    feedBottomView.setVisibility(View.GONE);
                }
            }
        });
        
        // After a delete from the header view, every count bar is hidden and the scroll listener
        // is removed so the floating bar cannot come back.
        headView.setOnFeedDeleteListener(new BaseFeedView.OnFeedDeleteListener() {
            @Override
            public void onDelete() {
                bottom_detail.setVisibility(View.GONE);
                detail_bottom_ll.setVisibility(View.GONE);
                feedBottomView.setVisibility(View.GONE);
                commentListview.setOnScrollListener(null);
            }
        });
        
        // Fills the header from a view model converted from the feed; 0 is the position value
        // passed for this single header.
        headView.setFeed(0,FeedViewUtils.feedToViewFeed(mViewFeed));
    }
    
    /**
     * Each count view name exists twice, in the floating bar and in the operate row, so the two
     * lookups cannot be merged.
     */
    private void findHeaderView() {
        timeline_comments_num = (TextView) feedBottomView.findViewById(R.id.timeline_comments_num);
        timeline_forward_num = (TextView) feedBottomView.findViewById(R.id.timeline_forward_num);
        praise_num = (TextView) feedBottomView.findViewById(R.id.praise_num);
        
        timeline_comments_num_head = (TextView) detailOperateView.findViewById(R.id.timeline_comments_num);
        timeline_forward_num_head = (TextView) detailOperateView.findViewById(R.id.timeline_forward_num);
        praise_num_head = (TextView) detailOperateView.findViewById(R.id.praise_num);
        read_num_head = (TextView) detailOperateView.findViewById(R.id.read_num);
        
        praise_persons_ll = (RelativeLayout) detailPraiseView.findViewById(R.id.praise_persons_ll);
        praise_persons = (TextView) detailPraiseView.findViewById(R.id.praise_persons);
        read_persons_ll = (RelativeLayout) detailPraiseView.findViewById(R.id.read_persons_ll);
        read_persons = (TextView) detailPraiseView.findViewById(R.id.read_persons);
    }
    
    /**
     * The parameter shadows the field of the same name, so the click handler below captures the
     * feed passed in. A null feed hides both header rows.
     */
    public void setupBottomView(final MFeed mViewFeed) {
        if (mViewFeed == null) {
            detailOperateView.setVisibility(View.GONE);
            detailPraiseView.setVisibility(View.GONE);
        } else {
            setCommentNum(mViewFeed.getCommentsNum());
            timeline_forward_num.setText(mContext.getResources().getString(R.string.btn_forward) + " " + mViewFeed.getForwardNum());
            timeline_forward_num_head.setText(mContext.getResources().getString(R.string.btn_forward) + " " + mViewFeed.getForwardNum());
            setPraise(mViewFeed);
            // 添加已读未读、
            if (mViewFeed.getRead() != null && mViewFeed.getRead().getCount() > 0) {
                // The cached display mode decides what is shown. BROWSE shows the browse count in
                // the header; NONE shows nothing; any other value, including the default VISIT,
                // shows a clickable "N read" row that opens FeedReadActionActivity.
                final int mobileShowType = CacheAppData.readInt(mContext, "mobile.visit.show.type", BaseConstant.MOBILE_SHOW_TYPE_VISIT.intValue());
                if (mobileShowType == BaseConstant.MOBILE_SHOW_TYPE_BROWSE.intValue()) {
                    read_persons_ll.setVisibility(View.GONE);
                    read_num_head.setText(mContext.getResources().getString(R.string.btn_browse1) + " " + mViewFeed.getBrowseNum());
                } else if (mobileShowType == BaseConstant.MOBILE_SHOW_TYPE_NONE.intValue()) {
                    read_num_head.setVisibility(View.GONE);
                    read_persons_ll.setVisibility(View.GONE);
                } else {
                    read_num_head.setVisibility(View.GONE);
                    read_persons_ll.setVisibility(View.VISIBLE);
                    read_persons.setText(mViewFeed.getRead().getCount() + mContext.getResources().getString(R.string.feed_detail_readed));
                    read_persons_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, FeedReadActionActivity.class);
                            intent.putExtra("feed", mViewFeed);
                            mContext.startActivity(intent);
                        }
                    });
                }
            } else {
                read_persons_ll.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Null is shown as 0; both comment count labels get the same text.
     */
    private void setCommentNum(Integer commentNum) {
        if (commentNum == null) {
            commentNum = 0;
        }
        timeline_comments_num.setText(mContext.getResources().getString(R.string.btn_recommend) + " " + commentNum);
        timeline_comments_num_head.setText(mContext.getResources().getString(R.string.btn_recommend) + " " + commentNum);
    }
    
    /**
     * Draws praise state and counts into both bars and the praisers row; it is called again after
     * every local or reverted praise change.
     */
    private void setPraise(final MFeed mFeed) {
        final MFeedAction praise = mFeed.getPraise();
        if (praise != null) {
            // A new listener bound to this feed is installed on each call; when the feed has no
            // praise data no listener is installed here.
            bottom_praise_ll.setOnClickListener(new POnClickListener(mFeed));
            if (praise.isOperated()) {
                // Colours come from skinManager so they follow the current skin; pink means the
                // current user has praised the feed.
                bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_fc667f));
                bottom_praise_text.setTextColor(skinManager.getColorValue(R.color.color_fc667f));
                bottom_praise_text.setText(mContext.getResources().getString(R.string.feed_detail_already_praise));
            } else {
                bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_666666));
                bottom_praise_text.setTextColor(skinManager.getColorValue(R.color.color_666666));
                bottom_praise_text.setText(mContext.getResources().getString(R.string.btn_praise));
            }
            Integer praiseCount = praise.getCount();
            if (praiseCount == null || praiseCount == 0) {
                praise_num.setText(mContext.getResources().getString(R.string.btn_praise) + " 0");
                praise_num_head.setText(mContext.getResources().getString(R.string.btn_praise) + " 0");
            } else {
                String praCount;
                // Counts are capped for display: 42 shows as "42" and 100 shows as "99+".
                if (praiseCount > 99) {
                    praCount = "99+";
                } else {
                    praCount = praiseCount + "";
                }
                praise_num.setText(mContext.getResources().getString(R.string.btn_praise) + " " + praCount);
                praise_num_head.setText(mContext.getResources().getString(R.string.btn_praise) + " " + praCount);
            }
            
            final List<MActionPerson> personList = praise.getPersonList();
            if (personList == null || personList.size() <= 0) {
                praise_persons_ll.setVisibility(View.GONE);
            } else {
                praise_persons_ll.setVisibility(View.VISIBLE);
                StringBuffer sb = new StringBuffer();
                // Names are joined with "、" and the loop stops once the text is longer than 30
                // characters. With 12-character names the lengths are 12, 25, then 38, so the
                // third name is the last one shown.
                for (int i = 0; i < personList.size(); i++) {
                    MActionPerson person = personList.get(i);
                    if (i != 0) {
                        sb.append("、");
                    }
                    // Null persons or empty names add no text, but the separator before them is
                    // still added.
                    if (person != null && !StringUtil.isEmpty(person.getPersonName())) {
                        sb.append(person.getPersonName());
                    }
                    if (sb.length() > 30) {
                        break;
                    }
                }
                
                praise_persons_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full praiser list with the feed ID, the total count and the
                        // people loaded so far.
                        IntentUtil.openPraisePersonList(mContext, mFeed.getFeedID(), praise.getCount(), personList);
                    }
                });
                praise_persons.setText(sb.toString());
            }
        } else {
            praise_persons_ll.setVisibility(View.GONE);
        }
    }
    
    /**
     * Sends one broadcast with every collected change tag and the current feed; nothing is sent if
     * no change was recorded.
     */
    public void exit() {
        if (!broadcastTypeList.isEmpty()) {
            Intent intent = new Intent();
            intent.setAction("feed");
            intent.putExtra("type", (Serializable) broadcastTypeList);
            intent.putExtra("feed", mViewFeed);
            // Limiting the intent to this app's package keeps the broadcast inside the app.
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }
    
    /**
     * Copy-only menu for the feed body; SpannableUtil.getText converts the content before it goes
     * to the clipboard.
     */
    private void showDialog(final String content) {
        List<String> items = new ArrayList<String>();
        items.add(mContext.getResources().getString(R.string.feed_detail_copy_all));
        
        showAlert(mContext, mContext.getResources().getString(R.string.btn_operation), items, new DialogUtil.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(int position) {
                switch (position) {
                case 0:
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(SpannableUtil.getText(content));
                    break;
                }
            }
        }, null);
    }
    
    /**
     * Copy is always the first item; delete is added when the user wrote the comment or the feed,
     * so position 1 can only be picked when delete is listed.
     */
    private void showDialog(final MComment comment) {
        List<String> items = new ArrayList<String>();
        items.add(mContext.getResources().getString(R.string.btn_copy));
        
        if (comment != null && mUserID.equals(comment.getAuthorID())) {
            items.add(mContext.getResources().getString(R.string.btn_delete));
        }else if (mViewFeed != null && mViewFeed != null
                && mViewFeed.getAuthor() != null
                && mUserID.equals(mViewFeed.getAuthor().getAuthID())) {
            items.add(mContext.getResources().getString(R.string.btn_delete));
        }
        
        showAlert(mContext, mContext.getResources().getString(R.string.btn_operation), items, new DialogUtil.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(int position) {
                switch (position) {
                case 0:
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(SpannableUtil.getText(comment.getMessage()));
                    break;
                    
                case 1:
                    // Unless the experience state is ExpStateNo, a hint toast is shown and no
                    // delete confirmation appears.
                    if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                        DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
                        break;
                    }
                    
                    showConfirmPrompt(mContext.getResources().getString(R.string.alert_title_propmpt), mContext.getResources().getString(R.string.prompt_delete_reply),
                                    mContext.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, mContext.getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Deletes on the server using the comment's ID and its
                                            // parent object ID, with the feed source type;
                                            // failures also go through the shared errorHandler.
                                            commentService.deleteComment(comment.getCommentID(), comment.getObjID(), Constants.C_iCommentSourceType_Feed, mCommunityID, new DataCallbackHandler<Void, Void, Void>(errorHandler) {
                                                @Override
                                                public void onSuccess(Void result) {
                                                    super.onSuccess(result);
                                                    // The local list and the empty view are updated only
                                                    // after the server confirms the delete.
                                                    mCommentList.remove(comment);
                                                    
                                                    resetNullView((mCommentList == null || mCommentList.size() == 0) ? true : false);
                                                    commentAdapter.notifyDataSetChanged();
                                                    
                                                    if (mViewFeed != null) {
                                                        ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mViewFeed);
                                                        // Example: a feed count of 3 becomes 2, which is
                                                        // shown and stored; a null count gives 0.
                                                        int commentNum = mViewFeed.getCommentsNum() == null ?  0 : (mViewFeed.getCommentsNum() - 1);
                                                        setCommentNum(commentNum >= 0 ? commentNum : 0);
                                                        mViewFeed.setCommentsNum(commentNum);
                                                        
                                                    }
                                                    
                                                    // Tags the exit broadcast with "comment_delete"
                                                    // once, however many comments were deleted.
                                                    if (!broadcastTypeList.contains("comment_delete")) {
                                                        broadcastTypeList.add("comment_delete");
                                                    }
                                                }
                                                
                                                @Override
                                                public void onError(AppException error) {
                                                    super.onError(error);
                                                    // Stops any pending load-more spinner before the
                                                    // failure toast.
                                                    onLoad();
                                                    if (isVisible()) {
                                                        showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
                                                    }
                                                }
                                            });
                                        }
                                    });
                            break;
                }
            }
        }, null);
    }
    
    /**
     * Sets the community ID that later service calls and adapter actions use.
     */
    public void setmCommunityID(String communityID) {
        mCommunityID = communityID;
    }
    
    @Override
    public void onStart() {
        // Sound listener is active only between onStart and onStop.
        mSoundManager.registerListener();
        super.onStart();
    }
    
    @Override
    public void onResume() {
        // curStatus comes from the base class. When the cached status has changed since the last
        // resume, the praise state is checked against the current person ID, and the praise UI is
        // redrawn as "operated" if that person is in the praiser list.
        if(curStatus!=DJCacheUtil.readStatusInt(mContext)&& mViewFeed != null){
            curStatus = DJCacheUtil.readStatusInt(mContext);
            if (mViewFeed.getPraise() != null && mViewFeed.getPraise().getPersonList() != null) {
                List<MActionPerson> praiseList = mViewFeed.getPraise().getPersonList();
                for (MActionPerson mActionPerson : praiseList) {
                    if(mActionPerson.getPersonID().equals(DJCacheUtil.readPersonID())){
                        mViewFeed.getPraise().setOperated(true);
                        setPraise(mViewFeed);
                    }
                }
            }
        }
        super.onResume();
    }
    
    @Override
    public void onStop() {
        // Stops any playback started from this screen before the sound listener is released.
        DJPlayer.player().stop();
        mSoundManager.unregisterListener();
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        // The receiver is unregistered before exit() sends the "feed" broadcast.
        if (commentReceiver != null) {
            mContext.unregisterReceiver(commentReceiver);
            commentReceiver = null;
        }
        
        // Sends the collected change tags while the fragment is being destroyed, which also covers
        // finishing after a feed delete.
        exit();
        
        super.onDestroy();
    }
    
    @Override
    public void getShareMessage(final ShareUtils shareUtils, final int type) {
        // The progress dialog closes on both the prepare and the error callbacks.
        progressShow(mContext.getResources().getString(R.string.processing_loading), false);

        new ShareManager().shareWeixin(mContext,mAccessToken, mCommunityID, mViewFeed, new ShareManager.OnShareListener() {
            @Override
            public void onPrepare(String shareUrl, String title, String content, Bitmap bitmap, String imageUrl) {
                progressHide();

                ShareMessage shareMessage = new ShareMessage();
                // Share type 2 uses the content as the title; every other type uses the title. The
                // description is always the content.
                if (type == 2) {
                    shareMessage.setTitle(content);
                } else {
                    shareMessage.setTitle(title);
                }
                shareMessage.setDescription(content);
                shareMessage.setUrl(shareUrl);
                shareMessage.setImageUrl(imageUrl);
                
                shareUtils.shareMessage(bitmap, shareMessage);
            }
            @Override
            public void onError(int errorCode, String message) {
                progressHide();
                DJToastUtil.showMessage(mContext, message);
            }
        });
    }
    
    @Override
    public void getShareMessageForWeb(ShareUtils shareUtils, int type, JSShowOptMenuParam param) {
        
    }
    
    /**
     * Share-menu actions: 3 deletes the feed, 2 opens the report page, 4 opens the forward editor.
     */
    @Override
    public void shareOperate(int type) {
        switch (type) {
        case 3: // 删除
            // The same experience-state gate as comment delete; outside ExpStateNo only a hint
            // toast is shown.
            if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.btn_tipoff));
                return;
            } else {
                showConfirmPrompt(mContext.getResources().getString(R.string.alert_title_propmpt), mContext.getResources().getString(R.string.prompt_feed_detail_message),
                mContext.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, mContext.getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        progressShow(mContext.getResources().getString(R.string.processing_deleting), false);

                        // Deletes the feed on the server, then removes it from the feed service
                        // and finishes the activity.
                        feedService.deleteFeed(mViewFeed.getFeedID(), mCommunityID, new DataCallbackHandler<Void, Void, MError>(errorHandler) {
                            @Override
                            public void onSuccess(MError result) {
                                super.onSuccess(result);
                                
                                progressHide();

                                ServiceFactory.getFeedService(mContext).removeFeed(mCommunityID, mViewFeed.getFeedID());
                                
                                // Clearing the list first means the exit broadcast carries only
                                // "feed_delete" and none of the earlier change tags.
                                broadcastTypeList.clear();
                                broadcastTypeList.add("feed_delete");
                                
                                mActivity.finish();
                            }
                            
                            @Override
                            public void onError(AppException error) {
                                super.onError(error);
                                progressHide();
                                if (isVisible()) {
                                    showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
                                }
                            }
                        });
                    }
                });
            }
            
            break;
        case 2: // 举报
            if (mViewFeed != null && mViewFeed != null) {
                // Opens the report web page in category 14 with the feed ID as the reported
                // message and message type "1".
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("category", 14);
                intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_gototipoff));
                intent.putExtra("title", mContext.getResources().getString(R.string.btn_tipoff));
                TipoffParam tipoffParam = new TipoffParam();
                tipoffParam.setTipoffedMsgID(mViewFeed.getFeedID());
                tipoffParam.setTipoffedMsgType("1");
                intent.putExtra("tipoff", tipoffParam);
                startActivity(intent);
            } else {
                ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.feed_detail_informs_inexistence));
            }
            break;
        case 4: // 转发
            // Logs the forward event and opens NewActivity in mode 1 with this feed attached.
            MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedFWD");
            Intent intent = new Intent(mContext, NewActivity.class);
            intent.putExtra("from", 1);
            intent.putExtra("feed", mViewFeed);
            mContext.startActivity(intent);
            break;
        }
    }
    
    /**
     * 点赞操作
     */
    class POnClickListener implements View.OnClickListener {
        /**
         * Feed captured when setPraise installed the listener; every change made by the click is
         * written to this object.
         */
        private MFeed mFeed;
        
        public POnClickListener(MFeed feed) {
            mFeed = feed;
        }

        /**
         * Updates the UI before the server call: flips the praise state, changes the count by one
         * and adds or removes the current user in the praiser list. The request runs after that,
         * and a failure undoes the change. Example: count 4, not praised, becomes praised with
         * count 5 and the user first in the list; a failed insert goes back to 4.
         */
        @Override
        public void onClick(View v) {
            if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)){
                return ;
            }
            
            if(mFeed.getPraise() == null){
                DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.feed_detail_no_praise));
                return;
            }
            
            final boolean isPraise = !mFeed.getPraise().isOperated();
            mFeed.getPraise().setOperated(isPraise);
            mFeed.getPraise().setCount(isPraise ? mFeed.getPraise().getCount()+1 : mFeed.getPraise().getCount()-1);
            if (isPraise) {
                MActionPerson person = new MActionPerson();
                person.setPersonID(mUserID);
                person.setPersonName(DJCacheUtil.read("personName"));
                if (mFeed.getPraise().getPersonList() == null) {
                    mFeed.getPraise().setPersonList(new ArrayList<MActionPerson>());
                }
                // The user is added at index 0; the insert-failure path relies on this and removes
                // index 0 to undo it.
                mFeed.getPraise().getPersonList().add(0,person);
            } else {
                if (mFeed.getPraise().getPersonList() != null) {
                    for (int i = 0; i < mFeed.getPraise().getPersonList().size(); i++) {
                        MActionPerson me = mFeed.getPraise().getPersonList().get(i);
                        // Removes only the first entry that matches the cached person ID.
                        if (me != null && DJCacheUtil.readPersonID().equals(me.getPersonID())) {
                            mFeed.getPraise().getPersonList().remove(i);
                            break;
                        }
                    }
                }
            }
            // Added on every click, so several toggles put several "feed_praise" tags in the exit
            // list.
            broadcastTypeList.add("feed_praise");
            setPraise(mFeed);
            if (isPraise) {
                MLogger.onEvent(mContext, "FeedPraise", "FeedDetail");
                feedService.insertPraise(mFeed.getFeedID(), DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        super.onSuccess(result);
                    }
                    @Override
                    public void onError(AppException error) {
                        super.onError(error);
                        mFeed.getPraise().setCount(mFeed.getPraise().getCount()-1);
                        mFeed.getPraise().setOperated(false);
                        mFeed.getPraise().getPersonList().remove(0);
                        
                        Intent intent = new Intent();
                        intent.setAction("feed");
                        // This local list hides the field, so the failure broadcast carries only
                        // "feed_praise" and the exit list is left unchanged.
                        List<String> broadcastTypeList = new ArrayList<String>();
                        broadcastTypeList.add("feed_praise");
                        intent.putExtra("type", (Serializable) broadcastTypeList);
                        intent.putExtra("feed", mFeed);
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);
                        setPraise(mFeed);
                        DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.feed_detail_praise_failed));
                    }
                });
            } else {
                feedService.deletePraise(mFeed.getFeedID(), DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        super.onSuccess(result);
                    }
                    @Override
                    public void onError(AppException error) {
                        super.onError(error);
                        // Delete failure restores the earlier state: count plus one, praised, and
                        // the user added back at the front of the list.
                        mFeed.getPraise().setCount(mFeed.getPraise().getCount()+1);
                        mFeed.getPraise().setOperated(true);
                        MActionPerson person = new MActionPerson();
                        person.setPersonID(mUserID);
                        person.setPersonName(DJCacheUtil.read("personName"));
                        if (mFeed.getPraise().getPersonList() == null) {
                            mFeed.getPraise().setPersonList(new ArrayList<MActionPerson>());
                        }
                        mFeed.getPraise().getPersonList().add(0,person);
                        
                        Intent intent = new Intent();
                        intent.setAction("feed");
                        List<String> broadcastTypeList = new ArrayList<String>();
                        broadcastTypeList.add("feed_praise");
                        intent.putExtra("type", (Serializable) broadcastTypeList);
                        intent.putExtra("feed", mFeed);
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);
                        setPraise(mFeed);
                        DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.feed_detail_praise_failed));
                    }
                });
            }
        }
    }
    
    /**
     * Reacts to app-wide broadcasts for this screen: a sent comment reloads the list, and a range
     * change updates the feed header.
     */
    private class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("comment".equals(action)) {
                String type = intent.getStringExtra("type");
                if ("message_send_success".equals(type)) {//重新加载评论
                    // After a comment was sent, the list reloads from page 1 in replace mode (from
                    // = 2), so later load-more calls continue from page 2.
                    curPage = 1;
                    if (mViewFeed != null) {
                        loadLvCommentData(mAccessToken, mCommunityID, curPage, 20, mViewFeed.getFeedID(), "1",2);
                    }else{
                        loadLvCommentData(mAccessToken, mCommunityID, curPage, 20, feedID, "1",2);
                    }
                }
            }else if ("feedrange".equals(action)) {
                MFeedRange feedRange = (MFeedRange) intent.getSerializableExtra("range");
                List<MActionPerson> persons = feedRange.getPersons();
                StringBuilder sbId = new StringBuilder();
                StringBuilder sbName = new StringBuilder();
                for(MActionPerson person : persons){
                    sbId.append(person.getPersonID()).append(";");
                    sbName.append(person.getPersonName()).append(";");
                }
                if(sbId.length()>0){
                    sbId.deleteCharAt(sbId.length() - 1);
                    sbName.deleteCharAt(sbName.length() - 1);
                }
                // Stores the new visible-to persons on the feed and rebuilds the header so it
                // shows them.
                mViewFeed.getRange().setPersons(persons);
                headView.setFeed(0, FeedViewUtils.feedToViewFeed(mViewFeed));
            }
        }
    }
    
    /**
     * Fixed page ID for this screen.
     */
    @Override
    public String getPageID() {
        return "FeedDetail";
    }

}
