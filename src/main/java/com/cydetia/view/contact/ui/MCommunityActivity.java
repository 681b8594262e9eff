/*
 * Shows the communities the user belongs to and lets them switch to one, manage the list or join
 * another. loadLayout reads the launch extras and the cached community before any view exists.
 * findView and setListener wire the top bar and the join buttons, and processLogic builds the list
 * and fetches entries for the cached person and community. Picking an entry writes that community
 * into DJCacheUtil and returns to the main screen. The right top-bar button toggles the adapter's
 * edit mode, and leaving edit mode checks whether the cached community has changed since launch.
 * The from extra picks how closing behaves and whether share data is passed on, and the force
 * extra blocks closing.
 */
package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.contact.adapter.CommunityAdapter;
import com.cydetia.view.contact.listener.OnAdapterItemClickListener;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.im.util.AppStatisticsLogUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class MCommunityActivity extends BaseTopActivity {

    private View header_ll;
    private View bottom_bar, bottom_bar_xlt;
    private ListView community_list;
    private CommunityAdapter communityAdapter;
    private TrackBackGroundButton button_add, button_add_xlt;
    /**
     * Entries shown by the adapter; the same list instance is refilled on each successful fetch
     * rather than replaced.
     */
    private List<KeyValue<MCommunity, Integer>> mCommunityMsgList;
    /**
     * Community ID and name captured at launch; after editing they are compared with the cache to
     * tell whether the community the user was in has gone.
     */
    private String mCommunityID, mCommunityName;
    /**
     * Launch mode from the intent extra, defaulting to 0; 2 and 5 change how close and back exit,
     * and 2 also forwards share data to the next screens.
     */
    private int from = 0;
    /**
     * When this equals "force", both the close button and the back key do nothing, so the user can
     * only leave by picking or joining a community.
     */
    private String force;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_mcommunity);

        from = getIntent().getIntExtra("from", 0);
        force = getIntent().getStringExtra("force");

        if (from != 2 || from != 5) {
            // Keeps the ID cached at entry so the edit-mode exit can detect that the cache now
            // points elsewhere.
            mCommunityID = DJCacheUtil.readCommunityID();
        }
        mCommunityName = DJCacheUtil.read("communityName");
        mCommunityMsgList = new ArrayList<KeyValue<MCommunity, Integer>>();
    }

    @Override
    protected void findView() {
        topbarView.setTitle(R.string.title_community);
        topbarView.setLeftImage(R.drawable.button_close);
        topbarView.setRightTV(getResources().getString(R.string.community_manage));
        community_list = (ListView) findViewById(R.id.community_list);
        button_add = (TrackBackGroundButton) findViewById(R.id.button_add);
        button_add_xlt = (TrackBackGroundButton) findViewById(R.id.button_add_xlt);
        bottom_bar = findViewById(R.id.bottom_bar);
        bottom_bar_xlt = findViewById(R.id.bottom_bar_xlt);
        // With the join switch off, both bars are hidden; the app-code check below runs
        // afterwards, so for code "026" the alternate bar is shown even then.
        if (!Configuration.isCustomizationSupport(mContext, R.string.join_community_switch)) {
            bottom_bar.setVisibility(View.GONE);
            bottom_bar_xlt.setVisibility(View.GONE);
        }

        if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
            bottom_bar_xlt.setVisibility(View.VISIBLE);
            bottom_bar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        // Both join buttons get the theme's title colour, falling back to the top-bar blue
        // resource.
        customViews.add(new CustomView(button_add, 0, ThemeEngine.getInstance().getColor(
                        "titleColor",
                        R.color.topbar_blue)));
        customViews.add(new CustomView(button_add_xlt, 0, ThemeEngine.getInstance().getColor(
                "titleColor",
                R.color.topbar_blue)));
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        topbarView.setRightClickListener(this);
        button_add.setOnClickListener(this);
        button_add_xlt.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {

        switch (v.getId()) {
            case R.id.topbar_left:
                // A blank force extra is treated like any other value, so only the exact string
                // "force" blocks closing.
                if (!TextUtils.isEmpty(force) && force.equals("force")) {
                    return;
                }
                // from 2 exits the whole app, from 5 returns to the main activity, and any other
                // value just finishes this screen.
                if (2 == from) {
                    mApplication.exitApp(null);
                } else if (from == 5){
                    mApplication.exitToMainActivity(mContext);
                } else {
                    finish();
                }
                // Applied after every exit path, so the screen slides down whichever way it
                // closed.
                overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
                break;
            case R.id.topbar_right:
                // Only the ExpStateNo state may manage or join communities; any other state shows
                // the no-login hint and leaves the screen unchanged.
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                    DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
                    return;
                }

                // Leaving edit mode restores the close button and the manage label, and re-applies
                // the same bar rules as findView.
                if (communityAdapter.isEdit()) {
                    communityAdapter.setEdit(false);
                    topbarView.setLeftClickListener(this);
                    topbarView.setLeftImageVisibility(View.VISIBLE);
                    topbarView.setRightTV(getResources().getString(R.string.community_manage));
                    if (Configuration.isCustomizationSupport(mContext, R.string.join_community_switch)) {
                        if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
                            bottom_bar.setVisibility(View.GONE);
                            bottom_bar_xlt.setVisibility(View.VISIBLE);
                        } else {
                            bottom_bar.setVisibility(View.VISIBLE);
                            bottom_bar_xlt.setVisibility(View.GONE);
                        }
                    }

                    /**
                     * 如果删除的是当前社区：
                     * 则finish掉当前页面，并提示删除的是哪个社区，将要进入哪个社区。
                     */
                    if( !StringUtil.isBlank(mCommunityID) && !mCommunityID.equals(DJCacheUtil.readCommunityID())){
                        // Reached when the cache now holds a different ID than at launch. For
                        // example, opened in A and the cache now holds B: result 528 goes to the
                        // caller, the toast names A then B, and the screen closes after 1000 ms so
                        // the toast can be read.
                        setResult(528);
                        DJToastUtil.showMessage(mContext, getResources().getString(R.string.community_already_exit)+mCommunityName+getResources().getString(R.string.community_will_enter)+ DJCacheUtil.read("communityName"));
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                } else {
                    communityAdapter.setEdit(true);
                    // The close listener is removed while editing, so a tap on the hidden left
                    // area cannot exit mid-edit.
                    topbarView.setLeftClickListener(null);
                    topbarView.setLeftImageVisibility(View.GONE);
                    topbarView.setRightTV(getResources().getString(R.string.btn_done));
                    bottom_bar.setVisibility(View.GONE);
                    bottom_bar_xlt.setVisibility(View.GONE);
                }
                // Rows are redrawn in both directions so they switch between normal and edit
                // layouts.
                communityAdapter.notifyDataSetChanged();
                break;
            case R.id.button_add_xlt:
            case R.id.button_add:
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                    DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, CommunityCategoryActivity.class);
                intent.putExtra("from", from);
                intent.putExtra("noLogin", 5);
                // Only the share flow (from 2) carries its share bundle on to the category screen.
                if (from == 2){
                    SystemShareUtil.transShareBundle(intent, ((CydetiaBaseActivity) mContext).getIntent());
                }
                // Request code 0 is what onActivityResult checks before acting on result 528.
                startActivityForResult(intent,0);
                break;
            case R.id.header_ll:
                // Header taps are ignored while editing.
                if (!communityAdapter.isEdit()) {
                    IntentUtil.openTemplateList(mContext, 16);
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void processLogic() {
        // The header is added before setAdapter, since older ListView versions reject
        // addHeaderView after an adapter is set.
        initHeader();
        communityAdapter = new CommunityAdapter(mContext, from, mCommunityMsgList);
        communityAdapter.setOnItemClickListener(new OnAdapterItemClickListener<MCommunity>() {

            @Override
            public void onAdapterItemClick(MCommunity community) {
                // Usage statistics are closed for the old community and reopened after the switch,
                // with the global context because this screen is exiting.
                AppStatisticsLogUtil.endUsing(mContext);
                // The chosen community's ID, name and short chain are cached before the return to
                // the main activity.
                DJCacheUtil.keepCommunityID(community.getcID());
                DJCacheUtil.keep("communityName", community.getcName());
                DJCacheUtil.keep("communityShortChain", community.getShortChain());

                Intent intent = new Intent();
                intent.putExtra("from", from);
                mApplication.exitToMainActivity(mContext, intent);

                // In the share flow, a NewActivity is started after returning to main, carrying
                // the share bundle from this screen's intent.
                if (2 == from) {
                    Intent newIntent = new Intent(mContext, NewActivity.class);
                    SystemShareUtil.transShareBundleEnd(newIntent, getIntent());
                    startActivity(newIntent);
                }
                overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
                AppStatisticsLogUtil.startUsing(GlobalApplication.getContext());
            }
        });
        community_list.setAdapter(communityAdapter);

        // Entries are fetched for the cached person, with the community ID read at launch.
        ServiceFactory.getCommunityService(mContext).getCommunityMsg(DJCacheUtil.readPersonID(),mCommunityID,
                new DataCallbackHandler<Void, Void, List<KeyValue<MCommunity, Integer>>>() {

                    @Override
                    public void onSuccess(List<KeyValue<MCommunity, Integer>> keyMap) {
                        // The header shows only when customization is off and the per-person
                        // "useTemplate" flag is true; otherwise it stays hidden.
                        if (Configuration.isCustomization(mContext)) {
                            header_ll.setVisibility(View.GONE);
                        } else {
                            if (DJCacheUtil.readBoolean(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "useTemplate"), false)) {
                                header_ll.setVisibility(View.VISIBLE);
                            } else {
                                header_ll.setVisibility(View.GONE);
                            }
                        }

                        // A null result keeps whatever the list already shows.
                        if (keyMap != null) {
                            mCommunityMsgList.clear();
                            mCommunityMsgList.addAll(keyMap);
                            communityAdapter.setList(mCommunityMsgList);
                            communityAdapter.notifyDataSetChanged();
                        }
                        super.onSuccess(keyMap);
                    }
                });
    }

    /**
     * 初始化当前用户所参与的社区头部
     * */
    public void initHeader (){
        // The header starts hidden; only a successful fetch can make it visible.
        View headerView = View.inflate(mContext, R.layout.header_mycommunity, null);
        header_ll = headerView.findViewById(R.id.header_ll);
        header_ll.setOnClickListener(this);
        community_list.addHeaderView(headerView);
        header_ll.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 528 from the category screen triggers the same return-to-main and share hand-off
        // as picking an entry.
        if (requestCode == 0 && resultCode == 528){
            Intent intent = new Intent();
            intent.putExtra("from", from);
            mApplication.exitToMainActivity(mContext, intent);
            if (2 == from) {
                Intent newIntent = new Intent(mContext, NewActivity.class);
                SystemShareUtil.transShareBundleEnd(newIntent, getIntent());
                startActivity(newIntent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In edit mode, and when force is set, this returns false without calling super,
                // so this method never closes the screen.
                if (communityAdapter.isEdit()) {
                    return false;
                }else{
                    if (!TextUtils.isEmpty(force) && force.equals("force")) {
                        return false;
                    }
                    // Same exit choice as the close button, so back and close behave alike outside
                    // edit mode.
                    if (2 == from) {
                        mApplication.exitApp(null);
                    } else if (from == 5){
                        mApplication.exitToMainActivity(mContext);
                    } else {
                        finish();
                    }
                    overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public String getPageID() {
        return "SwitchCommunity";
    }

}
