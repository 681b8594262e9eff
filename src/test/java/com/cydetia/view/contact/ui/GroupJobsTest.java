/*
 * Drives the group screens as a logged-in seeded user in Robolectric and checks both what the
 * screens show and what the fake server's tables hold afterward. Each test logs in through Jobs,
 * then opens a screen by menu route or by intent. It then acts on list rows or buttons and calls
 * AppHost.settle so pending work finishes before it asserts. The asserts read screen text or
 * AppHost.server() rows. Helpers at the end read a list's data rows as text, find a row by group
 * id, and read g1's member list.
 */
package com.cydetia.view.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.AppHost;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J5-J9: my and recommended groups, all groups, group search, the group page; join and quit states. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	@Test
	public void myGroupsShowMineAndRecommendOthersAndOpenAGroup() {
		Jobs.login("alice");
		Activity mine = Jobs.route("sm.menu.group");
		String text = AppHost.text(mine);
		assertTrue(text, text.contains("Sales Team") && text.contains("Design"));
		ListView list = (ListView) mine.findViewById(R.id.group_lv);
		// The row is found by group id, not by a fixed index, so header rows or a change in the
		// adapter's order do not shift the tap.
		int row = position(list, "g1");
		Jobs.tap(list, row);
		// Jobs.open already drained what setup started, so the intent popped here is the one this
		// tap produced.
		Intent open = Jobs.started(mine);
		assertEquals(GroupActivity.class.getName(), open.getComponent().getClassName());
		// The tapped group travels whole, as a serialized MGroup under "group", not as an id.
		assertEquals("g1", ((MGroup) open.getSerializableExtra("group")).getgID());

		// The recommend screen must list only the group alice is not in: Design appears there,
		// Sales Team does not.
		Activity recommended = Jobs.open(Jobs.intent(GroupRecommendActivity.class));
		assertTrue(AppHost.text(recommended).contains("Design"));
		assertFalse(AppHost.text(recommended).contains("Sales Team"));
	}

	@Test
	public void allGroupsJoinAFreeGroupDirectly() {
		Jobs.login("carol");
		Activity all = Jobs.route("sm.menu.allGroup");
		ListView list = (ListView) all.findViewById(R.id.contact_lv);
		int row = position(list, "g1");
		// getView with a null convertView builds the row fresh, so its state button can be clicked
		// without a layout pass; the same position is used for getItem below.
		View view = list.getAdapter().getView(row, null, list);
		assertTrue(AppHost.text(all), AppHost.text(all).contains("Sales Team"));
		view.findViewById(R.id.group_state_ll).performClick();
		AppHost.settle();
		// members() reads g1's row of the server table, so p3 there proves the join reached the
		// server with no review step in between.
		assertTrue(members().contains("p3"));
		// The item at the same position is read again, so the new status must be set on the
		// adapter's existing item.
		assertEquals(Integer.valueOf(1009), ((MGroupMini) list.getAdapter().getItem(row)).getUserStatus());
	}

	@Test
	public void searchFindsAGroupAndAnApplicationWaitsForReview() {
		Jobs.login("alice");
		Activity search = Jobs.open(Jobs.intent(GroupSearchActivity.class));
		// "des" matches Design only; the next assert checks that Sales Team was filtered out.
		Jobs.search(search, "des");
		ListView list = (ListView) search.findViewById(R.id.search_lv);
		int row = position(list, "g2");
		assertFalse(AppHost.text(search).contains("Sales Team"));
		list.getAdapter().getView(row, null, list).findViewById(R.id.group_state).performClick();
		AppHost.settle();
		// Index 1 of the groups table is g2's row, as index 0 is g1's. The application lands in
		// its "pending" array, not in members, so joining g2 needs review.
		assertTrue(AppHost.server().table("groups").get(1).getAsJsonArray("pending").toString().contains("p1"));

		// the group page then shows the application under review and keeps the posts closed
		Intent intent = Jobs.intent(GroupActivity.class).putExtra("groupID", "g2");
		Activity page = Jobs.open(intent);
		ListView info = (ListView) page.findViewById(R.id.group_lv);
		// rows reads only data rows, so the review state must be drawn by a data row of the page's
		// list.
		assertTrue(rows(info).contains(page.getString(R.string.processing_reviewing)));
		assertEquals(View.GONE, page.findViewById(R.id.group_nav_share_ll).getVisibility());
	}

	@Test
	public void groupPageShowsMembersNoticesAndQuitsAFreeGroup() {
		Jobs.login("dan");
		Activity page = Jobs.open(Jobs.intent(GroupActivity.class).putExtra("groupID", "g1"));
		// dan is a member of g1, so the share nav is shown; the quit below must hide it again.
		assertEquals(View.VISIBLE, page.findViewById(R.id.group_nav_share_ll).getVisibility());
		// The members tab refills the same group_lv with member rows instead of opening a new
		// screen.
		page.findViewById(R.id.group_members_ll).performClick();
		AppHost.settle();
		ListView list = (ListView) page.findViewById(R.id.group_lv);
		String text = rows(list);
		assertTrue(text, text.contains("Alice Wang") && text.contains("Bob Li") && text.contains("Dan Sun"));
		page.findViewById(R.id.group_nav_public_ll).performClick();
		AppHost.settle();
		assertTrue(rows(list), rows(list).contains("Weekly sales meeting on Monday at 9"));

		page.findViewById(R.id.group_nav_info_ll).performClick();
		AppHost.settle();
		// Skipping getHeaderViewsCount rows reaches the first data row, the info row that holds
		// the state button.
		View info = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		info.findViewById(R.id.group_state).performClick();
		// Quitting asks first; the positive button of the latest dialog confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_pos).performClick();
		AppHost.settle();
		// p4 leaving g1's members and the share nav hiding show that the quit reached both the
		// server and the screen.
		assertFalse(members().contains("p4"));
		assertEquals(View.GONE, page.findViewById(R.id.group_nav_share_ll).getVisibility());
	}

	@Test
	public void onlineSearchFromAllGroupsOpensAGroupWhoseMembersCanBeSearched() {
		Jobs.login("alice");
		Activity all = Jobs.route("sm.menu.allGroup");
		all.findViewById(R.id.searchRL).performClick();
		// AppHost.next returns the screen the tap on searchRL started.
		Activity search = AppHost.next(all);
		Jobs.search(search, "sales");
		ListView list = (ListView) search.findViewById(R.id.search_lv);
		assertTrue(rows(list), rows(list).contains("Sales Team") && !rows(list).contains("Design"));
		Jobs.tap(list, position(list, "g1"));
		Activity page = AppHost.next(search);
		// Here the page gets only the id under "groupID", unlike the MGroup extra sent by the
		// my-groups list.
		assertEquals("g1", page.getIntent().getStringExtra("groupID"));

		page.findViewById(R.id.group_members_ll).performClick();
		AppHost.settle();
		// With the members tab showing, searchRL opens a member search for this group.
		page.findViewById(R.id.searchRL).performClick();
		Activity members = AppHost.next(page);
		Jobs.search(members, "bob");
		String found = rows((ListView) members.findViewById(R.id.search_lv));
		assertTrue(found, found.contains("Bob Li") && !found.contains("Alice Wang"));
	}

	/** The texts of the list's data rows as the adapter draws them. */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		// The cast expects a HeaderViewListAdapter, which ListView uses once a header or footer is
		// added; unwrapping it leaves header and footer rows out of the text.
		android.widget.Adapter a = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is inflated fresh from the wrapped adapter, so rows outside the visible
			// area are read too.
			collect(a.getView(i, null, list), out);
		}
		return out.toString();
	}

	/**
	 * Appends, depth first, the text of every TextView under the view, one per line; visibility is
	 * not checked, so hidden texts count as well.
	 */
	private static void collect(View v, StringBuilder out) {
		if (v instanceof android.widget.TextView) {
			out.append(((android.widget.TextView) v).getText()).append('\n');
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * Index 0 of the groups table is g1; the string form of its members array is what callers
	 * search for ids.
	 */
	private static String members() { // g1's
		return AppHost.server().table("groups").get(0).get("members").toString();
	}

	/**
	 * Positions count against list.getAdapter(), header rows included, so the result fits both
	 * performItemClick and getView on that adapter. Items may be MGroupMini or MGroup depending on
	 * the screen, and both types are matched.
	 */
	private static int position(ListView list, String gID) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MGroupMini && gID.equals(((MGroupMini) item).getgID())
					|| item instanceof MGroup && gID.equals(((MGroup) item).getgID())) {
				return i;
			}
		}
		// A missing row fails the test here instead of returning an index the caller would tap
		// blindly.
		throw new AssertionError("no row for " + gID);
	}
}
