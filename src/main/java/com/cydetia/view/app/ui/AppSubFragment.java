/*
 * Shows a preset menu's page in the base fragment's web view. The page loads on start,
 * pull-to-refresh, retry and the try-again button. initData takes the menu from the host
 * activity's intent or from the fragment arguments, and that menu supplies the top bar title and
 * the request in loadView. On a full reload the portal service returns a local HTML file path,
 * which is read and shown. Otherwise the page already loaded is told to refresh itself through a
 * JavaScript call. Failures show the error overlay with a code label, and each successful load can
 * update the bottom navigation badges.
 */
package com.cydetia.view.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.view.NotifyErrorView;
import com.cydetia.view.app.widget.PullToRefreshLayout;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.other.bottomnavigationnumber.BottomnNvigationNumber;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;

/**
 * 应用
 */
public class AppSubFragment extends AppBaseFragment {

    /**
     * Menu this page renders: its content goes to loadHomePage, and its code and appBottomMenu
     * pick the badge update; while it is null, loadView shows the Code:910 error instead of
     * loading.
     */
    private PresetMenu presetMenu;

    /**
     * True until the first onResume, which skips the refresh script because processLogic has just
     * started a full load.
     */
    private boolean isFirst = true;

    @Override
    protected void initData(Bundle state) {
        super.initData(state);
        // The intent wins; the arguments are read only when the intent carries no menu, so the
        // fragment still gets one inside another host activity.
        presetMenu = (PresetMenu) getActivity().getIntent().getSerializableExtra("presetMenu");
        if (presetMenu == null) {
            presetMenu = (PresetMenu) getArguments().getSerializable("presetMenu");
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-to-refresh reloads the page from scratch but skips the progress overlay,
                // leaving the pull indicator as the only busy sign.
                loadView(false, false, true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });
        // The top bar is shown only when the host activity's simple class name is MainActivity;
        // the menu, scan and search controls are hidden in every host.
        if(getActivity().getClass().getSimpleName().equals("MainActivity")){
            topbarView.setVisibility(View.VISIBLE);
        }
        button_menu.setVisibility(View.INVISIBLE);
        scan.setVisibility(View.INVISIBLE);
        ll_search.setVisibility(View.INVISIBLE);

        if (presetMenu != null) {
            community_name2.setText(presetMenu.getmName());
        }
        notifyErrorView.setOnRetryListener(new NotifyErrorView.OnRetryClickListener() {
            @Override
            public void onRetry() {
                // Retry repeats the first load: the progress overlay is shown and the page is
                // fully reloaded.
                loadView(false, true , true);
            }
        });
    }

    @Override
    protected void processLogic() {
        loadView(false, true, true);
    }

    /**
     * isRefrash is only forwarded to loadHomePage, and isShowProgress first switches the overlay
     * to its loading state; isRefresh picks what a success does: true loads the returned file as a
     * new page, false keeps the current page and calls its web.refreshData() script.
     */
    public void loadView(boolean isRefrash, Boolean isShowProgress, final boolean isRefresh) {
        if (isShowProgress) {
            notifyProgressView.getProgressIntroView().setText(mContext.getResources().getString(R.string.refresh_loading));
            notifyView.setVisibility(View.VISIBLE);
            errortv.setVisibility(View.INVISIBLE);
            notifyProgressView.setVisibility(View.VISIBLE);
            notifyErrorView.setVisibility(View.INVISIBLE);
        }
        if (presetMenu != null) {
            portalService.loadHomePage(DJCacheUtil.readCommunityID(), isRefrash, presetMenu.getContent(),
                    new DataCallbackHandler<Void, Integer, Response<String>>(errorHandler) {
                        @Override
                        public void onSuccess(Response<String> d) {

                            Intent intent=new Intent();
                            intent.setAction("theme");
                            // Every successful response, even an empty one, broadcasts the theme
                            // action before the page is touched.
                            mContext.sendBroadcast(intent);

                            boolean isErrorState = false;// 监听错误状态
                            // A full reload treats the data as a file path; blank data or a failed
                            // read ends in the Code:908 error overlay.
                            if (d != null && StringUtil.isNotBlank(d.getData()) && isRefresh) {
                                try {
                                    File file = new File(d.getData());
                                    String data = new String(FileUtil.getBytes(file.getAbsolutePath()),"UTF-8");
                                    appView.loadDataWithBaseURL("file://" + file.getParent() + "/", data, "text/html", "UTF-8", null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isErrorState = true;
                                }
                            } else if (isRefresh) {
                                isErrorState = true;
                            } else {
                                appView.loadUrl("javascript:web.refreshData();");
                            }

                            if (isErrorState) {
                                notifyView.setVisibility(View.VISIBLE);
                                errortv.setVisibility(View.VISIBLE);
                                notifyProgressView.setVisibility(View.INVISIBLE);
                                notifyErrorView.setVisibility(View.VISIBLE);
                                errortv.setText("Code:908");
                            }
                            // Badges are refreshed only when appBottomMenu contains the text true,
                            // and only for the list component and custom main page codes.
                            if (StringUtil.isNotEmpty(presetMenu.getAppBottomMenu()) && presetMenu.getAppBottomMenu().contains("true")) {
                                if (presetMenu.getCode().equals("sm.menu.listcomponent")) {
                                    BottomnNvigationNumber.getHomeBottomListNumber(mContext, presetMenu);
                                } else if (presetMenu.getCode().equals("sm.menu.customMainPage")) {
                                    BottomnNvigationNumber.getHomeBottomCustomNumber(mContext, presetMenu);
                                }
                            }
                            super.onSuccess(d);
                        }

                        @Override
                        public void onProgressUpdate(Integer... values) {
                            // Only the first progress value is used, as the progress bar's
                            // position.
                            notifyProgressView.getProgressView().setProgress(values[0]);
                            super.onProgressUpdate(values);
                        }

                        @Override
                        public void onError(AppException error) {
                            notifyView.setVisibility(View.VISIBLE);
                            notifyProgressView.setVisibility(View.INVISIBLE);
                            notifyErrorView.setVisibility(View.VISIBLE);
                            errortv.setText("Code:909");
                            super.onError(error);
                        }

                        @Override
                        public void onHandleFinal() {
                            // Ends the pull-to-refresh animation once the handler finishes.
                            pullToRefreshLayout.refreshFinish(0);
                            super.onHandleFinal();
                        }
                    });
        } else {
            // With no menu nothing is requested: the pull indicator stops at once and the Code:910
            // error is shown.
            pullToRefreshLayout.refreshFinish(0);
            notifyView.setVisibility(View.VISIBLE);
            errortv.setVisibility(View.VISIBLE);
            notifyProgressView.setVisibility(View.INVISIBLE);
            notifyErrorView.setVisibility(View.VISIBLE);
            errortv.setText("Code:910");
        }
    }

    @Override
    public void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.button_try_again:
                // The try-again button reloads exactly like the retry listener.
                loadView(false, true, true);
                break;
        }
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        rl_app_bg.setBackgroundColor(mContext.getResources().getColor(R.color.tab_bg));
    }

    @Override
    public void onForceRefresh() {
        // A forced refresh keeps the current page, only calls its refresh script and shows no
        // overlay; onStartFragment goes through here too.
        loadView(false,false,false);
        super.onForceRefresh();
    }

    @Override
    public void onStartFragment() {
        onForceRefresh();
        super.onStartFragment();
    }

    @Override
    public void onResume() {
        // 如果已经第一次之后就打开本界面则发送通知
        if (!isFirst) {
            appView.loadUrl("javascript:web.refreshData();");
        }
        isFirst = false;
        super.onResume();
    }
}
