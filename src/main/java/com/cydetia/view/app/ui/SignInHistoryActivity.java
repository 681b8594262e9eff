/*
 * Shows sign-in history as a month-by-month calendar pager of 1000 pages, where page 500 is the
 * current month. Choosing a page works out its month, updates the label and passes the month to
 * that page's CalendarFragment. When a tagName extra is present, the month's sign-in records are
 * also fetched and passed to the fragment. Fragments and monthly records are both kept in maps of
 * soft references, keyed by page position and by "yyyy-MM" month, so the memory can be reclaimed
 * and is reloaded on demand. A score explanation built from the community config is shown beneath
 * the pager.
 */
package com.cydetia.view.app.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.Utils;
import com.drarenor.img.cloud.alibaba.R;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到历史
 */
public class SignInHistoryActivity extends BaseTopActivity {

    public static final String TAG = SignInHistoryActivity.class.getSimpleName();

    private ViewPager viewPager;

    private TextView tvMonth;
    /**
     * The month shown in tvMonth as "yyyy-MM", starting at the current month and updated on each
     * page change.
     */
    private String showMonth;

    private ScreenSlidePagerAdapter screenSlidePagerAdapter;

    //Fragment
    private Map<Integer, SoftReference<CalendarFragment>> fragments;

    private SignInService signInService;

    //社区id
    private String mCommunityID;

    private TextView signInfo;

    private String tagName;

    /**
     * Sign-in records by "yyyy-MM" month, so returning to a month whose list is still reachable
     * needs no new request.
     */
    private Map<String, SoftReference<List<MPersonMood>>> signMonthCache;


    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_signin_history);
        signInService = ServiceFactory.getSignInService(mContext);
        fragments = new HashMap<>();
        signMonthCache = new HashMap<>();
        mCommunityID = DJCacheUtil.readCommunityID();
        // Without this extra, neither processLogic nor onPageSelected requests any history.
        tagName = getIntent().getStringExtra("tagName");
    }

    @Override
    protected void findView() {
        topbarView.setTitle(R.string.title_signin_history);
        topbarView.setLeftImage(R.drawable.button_close);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        signInfo = (TextView) findViewById(R.id.sign_info);

        screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(screenSlidePagerAdapter);
        // 第500页为当前月份
        viewPager.setCurrentItem(500);

        tvMonth = (TextView) findViewById(R.id.tv_month);
        showMonth = DateUtil.getCurrentDate("yyyy-MM");
        tvMonth.setText(showMonth);

        // The score text is shown only when the config, its sign settings and its community are
        // all present.
        MCommunityComplate configComplete = ConfigManager.readConfig(mContext);
        if (configComplete != null && configComplete.getSign() != null && configComplete.getCommunity() != null) {
            int[] scores = getScore(configComplete.getSign().getSignBasicScore(),
                    configComplete.getSign().getSignIncreaseScore(),
                    configComplete.getSign().getSignContinueDay());
            signInfo.setText(String.format(getResources().getString(R.string.signin_history_show), scores[0], scores[1],
                    scores[2], scores[3], scores[4], scores[5], scores[6], scores[7]));
        }
    }

    /**
     * @param sign_basic_score    签到基础分
     * @param sign_increase_score 签到连续递增分
     * @param sign_condition      满足签到积分条件的连续签到天数
     * @return int数组 [0]基础分 [1]连续签到1天+X  [2]连续签到2天+2X [3]积分条件的连续签到天数  [4]基础分+(N-1) * X [5]n+1 [6]n+2 [7]同[4]
     */
    private static int[] getScore(int sign_basic_score, int sign_increase_score, int sign_condition) {
        // Example with base 5, increase 2 and 7 days: [5, 7, 9, 7, 5+2*6=17, 8, 9, 17], and these
        // eight values fill the format string in order.
        int increase_score[] = new int[8];
        try {
            increase_score[0] = sign_basic_score;
            increase_score[1] = sign_basic_score + sign_increase_score;
            increase_score[2] = sign_increase_score * 2 + sign_basic_score;
            increase_score[3] = sign_condition;

            increase_score[4] = sign_basic_score + sign_increase_score * (sign_condition - 1);
            increase_score[5] = sign_condition + 1;
            increase_score[6] = sign_condition + 2;
            increase_score[7] = increase_score[4];

        } catch (Exception e) {
            Log.e(TAG, "转换积分数组失败" + e.getMessage());
        }
        return increase_score;
    }

    @Override
    protected void setListener() {

        topbarView.setLeftClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Fragments are looked up through the adapter's own soft-reference map, which
                // instantiateItem keeps in step with the instances the pager is showing.
                final CalendarFragment fragment = (CalendarFragment) screenSlidePagerAdapter.getItem(position);
                // The month comes from the page position through Utils.getSelectCalendar, and the
                // zero-based Calendar.MONTH gets 1 added and is padded to two digits.
                Calendar calendar = Utils.getSelectCalendar(position);
                showMonth = calendar.get(Calendar.YEAR) + "-"
                        + Utils.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1);
                tvMonth.setText(showMonth);
                final String month = DateUtil.getDateFormat(calendar.getTime(), "yyyy-MM");
                fragment.setMonth(month);
                // With no tagName only the month label and the fragment's month change.
                if (StringUtil.isEmpty(tagName)) return;
                // The cached list is used only while its soft reference still holds it; otherwise
                // the month is requested again and cached on success.
                if (signMonthCache.get(month) != null && signMonthCache.get(month).get() != null) {
                    fragment.setSignInMood(signMonthCache.get(month).get());
                } else {
                    signInService.getSignInHistory(tagName, mCommunityID, month, new DefaultDataCallbackHandler<Void, Void, MPageObject<MPersonMood>>(errorHandler) {
                        @Override
                        public void onSuccess(MPageObject<MPersonMood> obj) {
                            if (obj != null && obj.getContent() != null) {
                                signMonthCache.put(month, new SoftReference<>(obj.getContent()));
                                fragment.setSignInMood(obj.getContent());
                            }
                            super.onSuccess(obj);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onClickEvent(View view) {

        switch (view.getId()) {
            case R.id.topbar_left:
                finish();
                break;
        }
    }

    @Override
    public String getPageID() {
        return "SignHis";
    }

    @Override
    public String getTagName() {
        return tagName;
    }

    @Override
    protected void processLogic() {

        // The first page selected is not reported through onPageSelected, so the current month's
        // history is loaded here.
        if (StringUtil.isEmpty(tagName)) return;
        loadSignDate(500);
    }

    @Override
    protected void onDestroy() {
        // Drops the soft references held to page fragments.
        if (fragments != null) fragments.clear();
        super.onDestroy();
    }

    /**
     * The currentPage parameter is ignored; this always loads page 500's month and caches it in
     * the same way as onPageSelected.
     */
    private void loadSignDate(int currentPage) {
        CalendarFragment fragment = (CalendarFragment) screenSlidePagerAdapter.getItem(500);
        Calendar calendar = Utils.getSelectCalendar(500);
        final String month = DateUtil.getDateFormat(calendar.getTime(), "yyyy-MM");
        fragment.setMonth(month);
        signInService.getSignInHistory(tagName, mCommunityID, month, new DefaultDataCallbackHandler<Void, Void, MPageObject<MPersonMood>>(errorHandler) {
            @Override
            public void onSuccess(MPageObject<MPersonMood> obj) {
                if (obj != null && obj.getContent() != null) {
                    signMonthCache.put(month, new SoftReference<>(obj.getContent()));
                    fragment.setSignInMood(obj.getContent());
                }
                super.onSuccess(obj);
            }
        });
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fragment is reused while its soft reference holds it; otherwise a new one is
            // created for this position and stored.
            if (fragments.get(position) != null && fragments.get(position).get() != null) {
                return fragments.get(position).get();
            }
            CalendarFragment fragment = CalendarFragment.create(position);
            fragments.put(position, new SoftReference<>(fragment));
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records the instance the pager actually attaches, which can differ from one made by
            // getItem, so the map points at the shown fragment.
            Object item = super.instantiateItem(container, position);
            fragments.put(position, new SoftReference<>((CalendarFragment) item));
            return item;
        }

        @Override
        public int getCount() {
            // 1000 pages with the middle page 500 as the current month leave room to page about
            // 500 months either way.
            return 1000;
        }
    }
}
