/*
 * TabHost that swaps one Fragment per tab inside a container view. Tab changes and window
 * attachment both feed doTabChanged, which builds a transaction that detaches the previous tab's
 * fragment and attaches or creates the new one. setup must run before addTab, since transactions
 * need the FragmentManager and the container ID. mLastTab tracks the fragment now shown and
 * mAttached gates transactions, so tabs added before attachment are reconciled in
 * onAttachedToWindow.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydetia.view.app.model.PresetMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个标签对应一个 Fragment 的 TabHost，切换时 detach 旧的、attach 新的
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	/**
	 * Tabs are kept in addTab order and searched by tag on every change.
	 */
	protected final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	protected Context mContext;
	protected FragmentManager mFragmentManager;
	private int mContainerId;
	private TabHost.OnTabChangeListener mOnTabChangeListener;
	/**
	 * The tab whose fragment is currently attached. It is null before the first change and after
	 * clearAllTabs.
	 */
	private TabInfo mLastTab;
	/**
	 * True only between onAttachedToWindow and onDetachedFromWindow.
	 */
	private boolean mAttached;

	public static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}

		public String getTag() {
			return tag;
		}

		public Bundle getArgs() {
			return args;
		}

		/**
		 * 标签参数中的菜单
		 */
		public PresetMenu getPresetMenu() {
			return args == null ? null : (PresetMenu) args.getSerializable("presetMenu");
		}
	}

	public FragmentTabHost(Context context) {
		super(context, null);
		mContext = context;
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		// Registers this host as the base listener. Outside listeners go through the override
		// below, so they cannot displace it.
		super.setOnTabChangedListener(this);
		// Without an id, the base TabHost cannot save and restore its current tab.
		if (getId() == View.NO_ID) {
			setId(android.R.id.tabhost);
		}
	}

	@Override
	public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
		// The outside listener is kept separately and called after the fragment swap in
		// onTabChanged.
		mOnTabChangeListener = l;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(tag, clss, args);
		// Before attachment, this matching happens in onAttachedToWindow instead.
		if (mAttached) {
			// 已有同标签的 Fragment(如重建标签)时先 detach
			info.fragment = mFragmentManager.findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				mFragmentManager.beginTransaction().detach(info.fragment).commitAllowingStateLoss();
			}
		}
		// The entry goes in before the base addTab, which can fire onTabChanged for the first tab
		// and must find it there.
		mTabs.add(info);
		addTab(tabSpec);
	}

	/**
	 * 当前的全部标签
	 */
	public List<TabInfo> getTabInfos() {
		// Returns the live list, not a copy, so changing it changes which tabs doTabChanged can
		// find.
		return mTabs;
	}

	@Override
	public void clearAllTabs() {
		// 重建标签前 detach 当前的 Fragment，否则它会留在新标签的 Fragment 之下
		if (mAttached && mLastTab != null && mLastTab.fragment != null) {
			mFragmentManager.beginTransaction().detach(mLastTab.fragment).commitAllowingStateLoss();
		}
		super.clearAllTabs();
		mTabs.clear();
		mLastTab = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Fragments restored by the FragmentManager are matched to tabs by tag. All but the
		// current tab's fragment are detached in one transaction.
		String currentTag = getCurrentTabTag();
		FragmentTransaction ft = null;
		for (TabInfo tab : mTabs) {
			tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
			if (tab.fragment != null && !tab.fragment.isDetached()) {
				if (tab.tag.equals(currentTag)) {
					mLastTab = tab;
				} else {
					if (ft == null) {
						ft = mFragmentManager.beginTransaction();
					}
					ft.detach(tab.fragment);
				}
			}
		}
		// Set before doTabChanged so the pending detaches and the current tab's attach share one
		// transaction.
		mAttached = true;
		ft = doTabChanged(currentTag, ft);
		if (ft != null) {
			ft.commitAllowingStateLoss();
			// Runs the transaction now, so the current tab's fragment is in place when attachment
			// finishes.
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		// While detached, no transaction is made and onAttachedToWindow shows the current tab
		// later. The outside listener is notified either way.
		if (mAttached) {
			FragmentTransaction ft = doTabChanged(tabId, null);
			if (ft != null) {
				ft.commitAllowingStateLoss();
			}
		}
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(tabId);
		}
	}

	private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
		TabInfo newTab = null;
		for (TabInfo tab : mTabs) {
			// With duplicate tags, the last matching tab wins.
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		// Re-selecting the shown tab, or passing an unknown tag, changes nothing and returns ft as
		// given, possibly null.
		if (newTab != null && mLastTab != newTab) {
			if (ft == null) {
				ft = mFragmentManager.beginTransaction();
			}
			if (mLastTab != null && mLastTab.fragment != null) {
				ft.detach(mLastTab.fragment);
			}
			if (newTab.fragment == null) {
				// On first showing, the fragment is created by class name with the tab's args and
				// added under the tab tag so findFragmentByTag finds it later. After that it is
				// only re-attached.
				newTab.fragment = mFragmentManager.getFragmentFactory().instantiate(mContext.getClassLoader(),
						newTab.clss.getName());
				newTab.fragment.setArguments(newTab.args);
				ft.add(mContainerId, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
			mLastTab = newTab;
		}
		return ft;
	}
}
