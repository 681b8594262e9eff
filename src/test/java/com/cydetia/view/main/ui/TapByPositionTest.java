package com.cydetia.view.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.AppHost;
import com.cydetia.view.contact.ui.AddCommunityActivity;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.ui.LoginJobsTest;
import com.cydetia.view.me.ui.BlackPersonsListActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.setting.ui.AboutActivity;
import com.cydetia.view.setting.ui.LanguageSwitchActivity;
import com.cydetia.view.setting.ui.SettingActivity;
import com.cydetia.view.setting.ui.SettingJobsTest;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rows, options and links tapped where they show (a touch at the view's screen position), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TapByPositionTest {

	/** A finger's tap at the centre of the view, once it is scrolled to. */
	private static void tap(Activity a, View v) {
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true); // scrolled to, as a user swipes
		shadowOf(Looper.getMainLooper()).idle();
		AppHost.touch(v);
	}

	/** The view with the id shows the word, in itself or a view inside it. */
	private static View shows(Activity a, int id, int word) {
		View v = a.findViewById(id);
		assertTrue(a.getString(word), AppHost.text(a).contains(a.getString(word)) && text(v).contains(a.getString(word)));
		return v;
	}

	private static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(text(((ViewGroup) v).getChildAt(i))).append('\n');
		}
		return s.toString();
	}

	private static Intent opened(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The menu key's menu, its option tapped, and the result handed back to the main screen. */
	private static Intent menuOption(MainActivity main, int option, int word) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
		Activity menu = AppHost.next(main);
		tap(menu, shows(menu, option, word));
		assertTrue(menu.isFinishing());
		shadowOf(main).receiveResult(request, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		AppHost.settle();
		return shadowOf(main).peekNextStartedActivity();
	}

	@Test
	public void settingsFromTheMenuKeyAndTheMeTabOpenWhatTheirRowsName() {
		MainActivity main = AppHost.startMain("alice", "alice123");
		assertEquals(SettingActivity.class.getName(), menuOption(main, R.id.option_2, R.string.menu_setting).getComponent().getClassName());

		MainActivity.mTabHost.setCurrentTabByCode("header.bottomMenu.atMe");
		AppHost.settle();
		tap(main, shows(main, R.id.topbar_right, R.string.menu_setting));
		Activity setting = AppHost.next(main);
		assertTrue(setting instanceof SettingActivity);

		tap(setting, shows(setting, R.id.alter_rl, R.string.setting_change_password));
		assertEquals(setting.getString(R.string.setting_change_password), opened(setting).getStringExtra("title"));
		tap(setting, shows(setting, R.id.my_black_list_rl, R.string.settings_black_list));
		assertEquals(BlackPersonsListActivity.class.getName(), opened(setting).getComponent().getClassName());
		tap(setting, shows(setting, R.id.about_rl, R.string.title_about));
		assertEquals(AboutActivity.class.getName(), opened(setting).getComponent().getClassName());
		tap(setting, shows(setting, R.id.rl_language_switch, R.string.setting_language));
		assertEquals(LanguageSwitchActivity.class.getName(), opened(setting).getComponent().getClassName());
	}

	@Test
	public void switchCommunityFromTheMenuKeyThenClubsAmongTheCategories() {
		MainActivity main = AppHost.startMain("alice", "alice123");
		assertEquals(MCommunityActivity.class.getName(), menuOption(main, R.id.option_1, R.string.menu_switch_community).getComponent().getClassName());
		Activity communities = AppHost.next(main);
		tap(communities, shows(communities, R.id.button_add, R.string.btn_add_community));
		Activity categories = AppHost.next(communities);
		assertTrue(categories instanceof CommunityCategoryActivity);
		AppHost.until(() -> AppHost.text(categories).contains("Clubs"));

		ListView list = (ListView) categories.findViewById(R.id.category_lv);
		View clubs = null;
		for (int i = 0; i < list.getChildCount() && clubs == null; i++) {
			for (int cell : new int[] { R.id.category_left_rl, R.id.category_right_rl }) {
				View c = list.getChildAt(i).findViewById(cell);
				if (c != null && c.getVisibility() == View.VISIBLE && text(c).contains("Clubs")) {
					clubs = c;
				}
			}
		}
		while (opened(categories) != null) {
			// what the screen started while loading (a permission request)
		}
		tap(categories, clubs);
		Intent add = opened(categories);
		assertEquals(AddCommunityActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("Clubs", add.getStringExtra("tName"));
	}

	@Test
	public void loginPageLinksOpenRegisterServerAndForgottenPassword() throws Exception {
		AppHost.start();
		LoginActivity login = LoginJobsTest.launch();
		tap(login, shows(login, R.id.register, R.string.btn_reg_new));
		Intent register = opened(login);
		assertEquals(login.getString(R.string.btn_reg_new), register.getStringExtra("title"));
		// the page registers an account
		assertTrue(SettingJobsTest.submit(register.getStringExtra("web_url"), "account", "erin", "pName", "Erin Wu", "mobile", "13900000005",
				"newPassword", "erin123").startsWith("200"));
		tap(login, shows(login, R.id.tv_server, R.string.setting_server_address));
		Intent server = opened(login);
		assertEquals(WebActivity.class.getName(), server.getComponent().getClassName());
		assertTrue(server.getStringExtra("web_url").contains("serviceChose.html"));
		tap(login, shows(login, R.id.forget2, R.string.login_forget_password));
		Intent forget = opened(login);
		assertTrue(forget.getDataString().endsWith(login.getString(R.string.ForgetPasswordURL_DJ)));
		// its page sets a new password for the account whose mobile number is given; the new account logs in with it
		assertTrue(SettingJobsTest.submit(forget.getDataString(), "account", "erin", "mobile", "13800000001", "newPassword", "erin456").startsWith("400"));
		assertTrue(SettingJobsTest.submit(forget.getDataString(), "account", "erin", "mobile", "13900000005", "newPassword", "erin456").startsWith("200"));
		Activity erin = AppHost.loginAs("erin", "erin456");
		assertEquals(CommunityCategoryActivity.class.getName(), opened(erin).getComponent().getClassName()); // to join a community first
	}
}
