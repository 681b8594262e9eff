/*
 * Builds a bottom tab from a preset menu and picks the fragment class the tab opens from the
 * menu's code, open type and content. The constructor does this mapping once; icon and name are
 * filled in later through setters, and setTabClazz can override the chosen class.
 */
package com.cydetia.view.main.model;

import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.AppPrevFragment;
import com.cydetia.view.app.ui.AppSubFragment;
import com.cydetia.view.app.ui.CommonParentFragment;
import com.cydetia.view.feed.ui.DynamicFragment;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.me.ui.PersonFragment;
import com.cydetia.view.other.component.webview.ui.WebParentFragment;

/**
 * 封装tab对象
 */
public class TabModel {

    private Integer tabIcon;

    private String tabName;

    /**
     * Null means the tab has no fragment, as for the phone and sign-on menus, so callers must
     * check it before creating a fragment.
     */
    private Class<? extends BaseFragment> tabClazz;

    private PresetMenu menu;

    private TabClickDispatcher dispatcher;

    /**
     * 根据预设菜单生成tab
     */
    public TabModel(PresetMenu menu) {
        // menu must not be null because its code is read at once; a null code matches no code
        // check, so it ends in the default unless the open type is webview.
        this.menu = menu;
        // Branches are tested in order and the first match wins, so a code matched here keeps its
        // fragment even when the open type is webview; these first checks ignore case.
        if ("phone".equalsIgnoreCase(menu.getCode()) ||
                "sm.menu.signon".equalsIgnoreCase(menu.getCode())) {
            // "打电话"菜单，不生成fragment mapping
            // "签到"菜单，不生成fragment mapping
            tabClazz = null;
        } else if ("header.bottomMenu.topicPreset".equalsIgnoreCase(menu.getCode())) {
            //话题
            tabClazz = AppPrevFragment.class;
        } else if ("sm.menu.customMainPage".equalsIgnoreCase(menu.getCode())) {
            // 如果是"应用"菜单，则启动"应用"Fragment
            tabClazz = AppSubFragment.class;
        } else if ("header.bottomMenu.presonCenter".equalsIgnoreCase(menu.getCode())) {
            //动态
            tabClazz = DynamicFragment.class;
        } else if ("header.bottomMenu.workQ".equalsIgnoreCase(menu.getCode())) {
            //讨论区
            tabClazz = CommonParentFragment.class;
        } else if ("header.bottomMenu.atMe".equalsIgnoreCase(menu.getCode())) {
            //我
        	tabClazz = PersonFragment.class;
        } else if ("web".equals(menu.getCode()) ||
                "serviceForm".equals(menu.getCode()) ||
                "sm.menu.inquiryApp".equals(menu.getCode()) ||
                "store.menu.shopping".equals(menu.getCode()) ||
                "store.menu.crossshopcommoditylist".equals(menu.getCode()) ||
                "store.menu.jishispaceedit".equals(menu.getCode()) ||
                "store.menu.myScore".equals(menu.getCode()) ||
                "store.menu.cource".equals(menu.getCode()) ||
                "store.menu.courcelist".equals(menu.getCode()) ||
                "store.menu.crossshopcourcelist".equals(menu.getCode()) ||
                "store.menu.myCource".equals(menu.getCode()) ||
                "store.menu.becomeMember".equals(menu.getCode()) ||
                "store.menu.orderdeal".equals(menu.getCode()) ||
                "store.menu.shoppingcart".equals(menu.getCode()) ||
                "common_iconLeft26_serviceForm".equals(menu.getCode()) ||
                "sm.menu.my.inquiry".equals(menu.getCode()) ||
                "store.menu.scoreOrderdeal".equals(menu.getCode()) ||
                "store.menu.score".equals(menu.getCode()) ||
                "statistical_analysis".equals(menu.getCode()) ||
                "store.menu.shoplist".equals(menu.getCode()) ||
                "worksshow.menu.worksShow".equals(menu.getCode()) ||
				"sm.menu.my.orderdeal".equals(menu.getCode()) ||
				"sm.menu.charge".equals(menu.getCode()) ||
				"sm.menu.schedule".equals(menu.getCode()) ||
				"store.menu.collection".equals(menu.getCode()) ||
                "webview".equalsIgnoreCase(menu.getOpenType())) {
            // Reached by the listed codes, compared case-sensitively, or by any open type equal to
            // webview ignoring case; code "WEB" with open type "native" misses this branch and
            // falls to the default. Content exactly equal to the push-message address opens the
            // discussion fragment instead of the web one.
            if ("staff.cydetia.com/myPushMessage".equals(menu.getContent())) {
                // 如果是推送消息，则打开work Q
                tabClazz = CommonParentFragment.class;
            } else {
                // 如果是web, 则启动webFragment
                tabClazz = WebParentFragment.class;
            }

        } else {
            // 其他所有，默认启动work Q
            tabClazz = CommonParentFragment.class;
        }

    }

    /**
     * Null until setTabIcon is called; the constructor does not set it.
     */
    public Integer getTabIcon() {
        return tabIcon;
    }

    public void setTabIcon(Integer tabIcon) {
        this.tabIcon = tabIcon;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public Class<? extends BaseFragment> getTabClazz() {
        return tabClazz;
    }

    public void setTabClazz(Class<? extends BaseFragment> tabClazz) {
        this.tabClazz = tabClazz;
    }

    public PresetMenu getMenu() {
        return menu;
    }

    public void setMenu(PresetMenu menu) {
        this.menu = menu;
    }

    /**
     * Callback contract that takes a tab's PresetMenu; the implementer decides what dispatching it
     * does.
     */
    public interface TabClickDispatcher {

        void dispatcher(PresetMenu menu);

    }

}
