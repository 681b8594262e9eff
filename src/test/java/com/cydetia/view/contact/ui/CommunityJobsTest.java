/*
 * Community jobs under Robolectric. The tests switch and leave communities, browse categories and
 * apply to join, sign in a new account that has no community, use location mode, search, follow QR
 * join codes, and invite colleagues by share panel, SMS, link and QR code. Each test signs in with
 * Jobs.login, opens a screen from an explicit intent and clicks rows built with adapter.getView.
 * It then checks state in DJCacheUtil or in the persons, invites and qrcodes tables of
 * AppHost.server(). position finds a row by community ID whether the adapter holds MCommunity or
 * KeyValue items, and person reads a seeded person by the digit in its ID.
 */
package com.cydetia.view.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.AppHost;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.model.KeyValue;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J10-J12: switch, manage or leave a community; find and join one; invite colleagues. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

	@Test
	public void switchListsMyCommunitiesAndEntersTheTappedOne() {
		Jobs.login("bob");
		Activity sw = Jobs.open(Jobs.intent(MCommunityActivity.class));
		ListView list = (ListView) sw.findViewById(R.id.community_list);
		// Rows are found by community ID rather than by position, so a change in list order does
		// not move the tap.
		int row = position(list.getAdapter(), "c2");
		list.getAdapter().getView(row, null, list).performClick();
		AppHost.settle();
		// Entering a community writes its ID and its name into DJCacheUtil's cache.
		assertEquals("c2", DJCacheUtil.readCommunityID());
		assertEquals("Product Club", DJCacheUtil.read("communityName"));
	}

	@Test
	public void manageLeavesACommunityOnTheServer() {
		Jobs.login("bob");
		Activity sw = Jobs.open(Jobs.intent(MCommunityActivity.class));
		// The top bar's right button puts the list in manage mode, which gives each row an exit
		// button.
		Jobs.topbar(sw, R.id.topbar_right).performClick(); // manage
		ListView list = (ListView) sw.findViewById(R.id.community_list);
		list.getAdapter().getView(position(list.getAdapter(), "c2"), null, list).findViewById(R.id.button_exit).performClick();
		// The exit asks for confirmation, and its positive button sends the leave request.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_pos).performClick();
		AppHost.settle();
		// After leaving c2, the server record of p2 lists only c1.
		assertEquals("[\"c1\"]", person("p2").get("communities").toString());
	}

	@Test
	public void categoryListsCommunitiesOfATagAndAnApplicationWaitsForReview() {
		Jobs.login("alice");
		Activity cat = Jobs.open(Jobs.intent(CommunityCategoryActivity.class).putExtra("noLogin", 5));
		assertTrue(AppHost.text(cat), AppHost.text(cat).contains("Clubs"));
		Activity add = Jobs.open(Jobs.intent(AddCommunityActivity.class).putExtra("tID", "tag2").putExtra("tName", "Clubs"));
		ListView list = (ListView) add.findViewById(R.id.lv_community);
		int row = position(list.getAdapter(), "c2");
		View view = list.getAdapter().getView(row, null, list);
		// c2 needs approval, so the tap sends an application instead of joining.
		view.findViewById(R.id.community_state_ll).performClick(); // join (c2 needs approval)
		AppHost.settle();
		// The pendingCommunities of p1 must name c2, and no invite row may mention it.
		assertTrue(person("p1").get("pendingCommunities").toString().contains("c2"));
		// the request waits on the server; the admin gets no group request the app could not act on
		assertTrue(AppHost.server().table("invites").stream().noneMatch(i -> i.toString().contains("\"c2\"")));
		// The row's MCommunity object is updated in place to status 2.
		assertEquals(Integer.valueOf(2), ((MCommunity) list.getAdapter().getItem(row)).getStatus());
	}

	@Test
	public void newAccountInNoCommunityFindsCommunitiesWithNoErrorToast() {
		// AppHost.start without a login lets a person be added to the server before anyone signs
		// in.
		AppHost.start();
		AppHost.server().table("persons").add(JsonParser.parseString("{pID:'p9',account:'finn',pName:'Finn',password:'finn123',communities:[]}").getAsJsonObject());
		// With an empty communities list, login leads straight to CommunityCategoryActivity.
		Activity find = AppHost.next(AppHost.loginAs("finn", "finn123"));
		assertTrue(find instanceof CommunityCategoryActivity);
		AppHost.until(() -> AppHost.text(find).contains("Clubs"));
		// The assertion message is the latest toast's text, so a stray toast names itself; zero
		// toasts must have been shown.
		assertEquals(ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());
	}

	@Test
	public void locationModeListsTheRegionsPlacesAndACommunityOfOne() {
		Jobs.login("alice");
		// Setting mobile.community.location to "location" before the screen opens makes the
		// category screen list places instead of tags.
		CacheAppData.keep(RuntimeEnvironment.getApplication(), "mobile.community.location", "location");
		Activity cat = Jobs.open(Jobs.intent(CommunityCategoryActivity.class).putExtra("noLogin", 5));
		ListView places = (ListView) cat.findViewById(R.id.other_category_lv);
		// The first row after the headers has "Head office" in its left cell; its right cell holds
		// the next place.
		View row = places.getAdapter().getView(places.getHeaderViewsCount(), null, places);
		assertEquals("Head office", ((TextView) row.findViewById(R.id.category_left_tv)).getText().toString());
		row.findViewById(R.id.category_right_rl).performClick(); // City branch
		// Opens the activity started for the tapped place, which must list Product Club and not
		// Demo Company.
		String text = AppHost.text(Jobs.open(Jobs.started(cat)));
		assertTrue(text, text.contains("Product Club") && !text.contains("Demo Company"));
	}

	@Test
	public void searchFindsACommunityAndAScannedJoinCodeAppliesToJoin() {
		Jobs.login("alice");
		Activity cat = Jobs.open(Jobs.intent(CommunityCategoryActivity.class).putExtra("noLogin", 5));
		cat.findViewById(R.id.searchRL).performClick();
		Activity search = AppHost.next(cat);
		Jobs.search(search, "club");
		assertTrue(AppHost.text(search), AppHost.text(search).contains("Product Club"));

		// The qrcodes row maps the scanned text join-c2 to a command whose action code joins
		// community c2.
		AppHost.server().table("qrcodes").add(JsonParser.parseString("{content:'join-c2',command:{commandType:2,"
				+ "action:{code:'action.uc.join.community',content:'{\"cID\":\"c2\"}'}}}").getAsJsonObject());
		cat.findViewById(R.id.scan_rl).performClick();
		QrcodeScanActivity scan = (QrcodeScanActivity) AppHost.next(cat);
		// handleDecode receives the decoded text directly, with no bitmap.
		scan.handleDecode("join-c2", null); // the text the camera decoded
		AppHost.settle();
		Activity join = AppHost.next(scan);
		// The command opens a join screen that carries joinCommunityID c2, and its work button
		// sends the application.
		assertEquals("c2", join.getIntent().getStringExtra("joinCommunityID"));
		join.findViewById(R.id.work).performClick();
		AppHost.settle();
		assertTrue(person("p1").get("pendingCommunities").toString().contains("c2"));
	}

	@Test
	public void inviteNamesTheCommunityAndSharesByWechatAndSms() throws Exception {
		Jobs.login("alice");
		Activity invite = Jobs.open(Jobs.intent(InviteActivity.class).putExtra("show_title", "Invite colleagues"));
		String text = AppHost.text(invite);
		assertTrue(text, text.contains("Invite colleagues") && text.contains("Demo Company") && !text.contains("null"));

		invite.findViewById(R.id.dimension_share).performClick();
		Intent panel = Jobs.started(invite);
		Activity share = Jobs.open(panel);
		GridView grid = (GridView) share.findViewById(R.id.share_grid);
		// Item 0 of the share grid is WeChat; with no WeChat installed, the panel shows
		// share_app_not_installed.
		grid.performItemClick(null, 0, 0); // WeChat, not installed here
		assertEquals(share.getString(R.string.share_app_not_installed), ShadowToast.getTextOfLatestToast());
		// The panel's reply arrives at the invite screen with result code 1 and platform 1.
		shadowOf(invite).receiveResult(panel, 1, new Intent().putExtra("platform", 1));
		String failed = share.getString(R.string.share_failed); // the message is built, the SDK finds no WeChat to send it to
		AppHost.until(() -> failed.equals(ShadowToast.getTextOfLatestToast())); // the community icon for the message loads in the background first
		assertEquals(failed, ShadowToast.getTextOfLatestToast());

		invite.findViewById(R.id.sms_ll).performClick();
		((EditText) invite.findViewById(R.id.invite_phone)).setText("13800000009");
		// The typed number 13800000009 becomes an ACTION_SENDTO intent with a smsto: address.
		invite.findViewById(R.id.invite_send).performClick();
		Intent sms = Jobs.started(invite);
		assertEquals(Intent.ACTION_SENDTO + " smsto:13800000009", ContactBookTest.action(sms));
		// (?s) lets .* span line breaks; the body must hold "demo ", the sender's name and the
		// community name, in that order.
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").matches("(?s).*demo .*Alice Wang.*Demo Company.*"));

		// the link opens the community's join page, where a colleague's account joins it
		String link = sms.getStringExtra("sms_body").split(" ")[0];
		// p3 drops its first community, c1, so that the join through the link can be seen adding
		// it back.
		person("p3").getAsJsonArray("communities").remove(0); // carol has left c1
		// The link is the first space-separated word of the SMS body; posting p3's account and
		// password to it must return a page naming the community and "Joined".
		String page = post(link, "account=carol&password=carol123");
		assertTrue(page, page.contains("Demo Company") && page.contains("Joined"));
		assertTrue(person("p3").get("communities").toString().contains("c1"));
	}

	/**
	 * Sends the form as a form-encoded OkHttp POST and returns the response body as text;
	 * try-with-resources closes the response, and network errors propagate as exceptions.
	 */
	private static String post(String url, String form) throws Exception {
		try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).post(okhttp3.RequestBody.create(
				okhttp3.MediaType.get("application/x-www-form-urlencoded"), form)).build()).execute()) {
			return r.body().string();
		}
	}

	@Test
	public void inviteQrCodeShowsTheCodeThatJoinsTheCommunity() {
		Jobs.login("alice");
		Activity qr = Jobs.open(Jobs.intent(QRCodeInviteActivity.class)); // as the page's invite action opens it
		// until waits for the loading view to be GONE before the code image and the reload link
		// are checked.
		AppHost.until(() -> qr.findViewById(R.id.qrcode_loading).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, qr.findViewById(R.id.qrcode_bg).getVisibility());
		assertEquals(View.GONE, qr.findViewById(R.id.click_load).getVisibility());
		// the code the picture carries is one the server turns into joining c1 when scanned
		assertTrue(AppHost.server().table("qrcodes").toString().contains("join-c1"));
	}

	/**
	 * The index is the ID's second character minus '1', so p3 gives '3'-'1' = 2; only p1 to p9 map
	 * this way.
	 */
	private static JsonObject person(String pID) { // seeded in order p1, p2, ...
		return AppHost.server().table("persons").get(pID.charAt(1) - '1');
	}

	@SuppressWarnings("unchecked")
	private static int position(ListAdapter adapter, String cID) {
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// A row holds either an MCommunity or a KeyValue whose key is the MCommunity; null
			// items are skipped.
			MCommunity c = item instanceof KeyValue ? ((KeyValue<MCommunity, Integer>) item).key : (MCommunity) item;
			if (c != null && cID.equals(c.getcID())) {
				return i;
			}
		}
		// Fails with the adapter's row count when no row carries the ID.
		throw new AssertionError("no row for " + cID + " in " + adapter.getCount());
	}
}
