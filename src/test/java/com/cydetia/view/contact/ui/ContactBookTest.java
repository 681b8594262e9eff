/*
 * Address book tests under Robolectric: the A-Z contact book and its local table, the local name
 * filter, the paged company directory, the online person search and the person card's actions. The
 * book syncs the server's persons into AddressDao's table, keyed by person and community, and
 * reuses that table while the cached update time is recent. Several tests read the table directly
 * or seed it before the screen opens. Helpers collect the names shown in list adapters, build
 * MContactPerson rows and read the A-Z bar's private letters array by reflection. action formats
 * an intent as its action plus its data string, and CommunityJobsTest uses it too.
 */
package com.cydetia.view.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.AppHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.app.ui.ContactOnlineSearchActivity;
import com.cydetia.view.contact.model.MSearchContactView;
import com.cydetia.view.contact.provider.impl.AddressDao;
import com.cydetia.view.me.ui.PersonDetailActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.widget.AtoZSlidingView;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/** J1-J4: the address book (A-Z), the local filter, the company directory and the online person search. */
@RunWith(RobolectricTestRunner.class)
public class ContactBookTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addressBookSyncsIntoTheTableAndOpensAPersonCard() {
		Jobs.login("alice");
		Activity book = Jobs.route("contact");
		assertTrue(AppHost.text(book), AppHost.text(book).contains("All contacts (4)"));
		// After login the book has synced 4 contacts, stored under p1 and c1 in name order.
		List<String> stored = new AddressDao(book).findAllPersonByUid("p1", "c1").stream().map(MContactPerson::getpName).collect(Collectors.toList());
		assertEquals(Arrays.asList("Alice Wang", "Bob Li", "Carol Zhao", "Dan Sun"), stored);
		// "*" leads the bar, followed by one initial for each letter that contacts start with.
		assertEquals(Arrays.asList("*", "A", "B", "C", "D"), Arrays.asList(letters(book)));
		View screen = book.getWindow().getDecorView(), bar = book.findViewById(R.id.contact_atoz);
		// NATIVE graphics mode makes draw render real pixels, so the letter bar's colour can be
		// sampled from the bitmap.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot)); // the screen as it shows, with the letter bar in the icon font and bold
		int[] at = new int[2];
		// getLocationInWindow gives the bar's top-left corner in window coordinates, which match
		// the decor view's bitmap.
		bar.getLocationInWindow(at);
		int letterInk = 0;
		for (int y = at[1]; y < at[1] + bar.getHeight(); y++) {
			for (int x = at[0]; x < at[0] + bar.getWidth(); x++) {
				// A pixel counts only on an exact ARGB match with color_999999, so blended edge
				// pixels are not counted; one matching pixel is enough.
				letterInk += shot.getPixel(x, y) == book.getColor(R.color.color_999999) ? 1 : 0;
			}
		}
		assertTrue(letterInk > 0);

		ListView list = (ListView) book.findViewById(R.id.contact_lv);
		Jobs.tap(list, 3); // refresh header, search header, Alice, Bob
		Intent card = Jobs.started(book);
		// The tap starts PersonActivity with the row's personID, p2.
		assertEquals("com.cydetia.view.me.ui.PersonActivity", card.getComponent().getClassName());
		assertEquals("p2", card.getStringExtra("personID"));
		// Robolectric does not start the intent itself, so the activity is built from it in order
		// to check the card.
		Activity person = org.robolectric.Robolectric.buildActivity(com.cydetia.view.me.ui.PersonActivity.class, card).setup().get();
		AppHost.settle();
		TextView name = person.findViewById(R.id.person_username);
		assertEquals("Bob Li", name.getText().toString());
		assertTrue(AppHost.readable(name)); // on the card's theme colour
		// The contact button's right text is checked for readability in the same way.
		assertTrue(AppHost.readable(((com.cydetia.view.other.widget.TrackBackGroundButton) person.findViewById(R.id.contactButton)).getRightText()));
	}

	@Test
	public void theBookReadsItsTableInPinyinOrderForEightHoursWithNonLettersLast() {
		Jobs.login("alice");
		List<MContactPerson> rows = new ArrayList<>();
		// The pinyin values are chosen so that an empty value and one that starts with a digit
		// have no letter, while an, zeng and zhou sort under A and Z.
		rows.add(person("x1", "Zhou", "zhou"));
		rows.add(person("x2", "No pinyin", ""));
		rows.add(person("x3", "Number one", "1hao"));
		rows.add(person("x4", "An", "an"));
		rows.add(person("x5", "Zeng", "zeng"));
		// The rows are written straight into the table under p1 and c1; the server's list is left
		// as it is.
		new AddressDao(RuntimeEnvironment.getApplication()).insertToPerson("p1", "c1", rows);
		// An update time of now tells the book that its table is fresh, so it shows these five
		// rows instead of fetching.
		DJCacheUtil.keep("p1c1ContactUpdateTime", DateUtil.getDateYMDHMS(new Date()));

		Activity book = Jobs.route("contact");
		ListView list = (ListView) book.findViewById(R.id.contact_lv);
		List<String> shown = new ArrayList<>();
		// Starts at 2 to skip the two list headers and stops before the footers.
		for (int i = 2; i < list.getCount() - list.getFooterViewsCount(); i++) {
			shown.add(((MContactPerson) list.getItemAtPosition(i)).getpName());
		}
		// no net refresh within 8 h; letters by py, those without a letter at the end under "#"
		assertEquals(Arrays.asList("An", "Zeng", "Zhou", "No pinyin", "Number one"), shown);
		assertEquals(Arrays.asList("*", "A", "Z", "#"), Arrays.asList(letters(book)));

		// pulling to refresh fetches the server's list again and rewrites the table
		Jobs.pull(list).onRefresh();
		// After the refresh, the server's 4 contacts replace the 5 seeded rows, both in the table
		// and in the header count.
		AppHost.settle();
		assertEquals(4, new AddressDao(book).findAllPersonByUid("p1", "c1").size());
		assertTrue(AppHost.text(book).contains("All contacts (4)"));
	}

	@Test
	public void localFilterMatchesNamePinyinAndInitialsPrefixes() {
		Jobs.login("alice");
		Activity search = Jobs.open(Jobs.intent(ContactSearchActivity.class));
		EditText field = (EditText) search.findViewById(R.id.search_et);
		// The list is read right after setText with no settle, so the filter must run on the text
		// change itself.
		field.setText("c");
		assertEquals(Arrays.asList("Carol Zhao"), shown((ListView) search.findViewById(R.id.search_lv)));
		field.setText("d");
		assertEquals(Arrays.asList("Dan Sun"), shown((ListView) search.findViewById(R.id.search_lv)));
		field.setText("bl"); // initials of Bob Li
		assertEquals(Arrays.asList("Bob Li"), shown((ListView) search.findViewById(R.id.search_lv)));
		// "x" matches no name, pinyin or initials, so no non-null rows remain.
		field.setText("x");
		assertEquals(0, shown((ListView) search.findViewById(R.id.search_lv)).size());
	}

	@Test
	public void companyDirectoryLoadsPageByPageUntilTheLast() {
		Jobs.login("alice");
		List<JsonObject> persons = AppHost.server().table("persons");
		List<JsonObject> added = new ArrayList<>();
		// 21 temporary persons in c1 plus the 4 seeded ones make 25: the first page shows 20, the
		// next load adds 5, and a third load adds none.
		for (int i = 0; i < 21; i++) {
			added.add(JsonParser.parseString("{pID:'t" + i + "',pName:'Temp " + i + "',py:'temp',communities:['c1']}").getAsJsonObject());
		}
		persons.addAll(added);
		// The finally block removes the added persons from the server's persons table whether the
		// assertions pass or fail.
		try {
			Activity dir = Jobs.route("sm.menu.contacts");
			ListView list = (ListView) dir.findViewById(R.id.contact_lv);
			assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
			assertTrue(AppHost.text(dir), AppHost.text(dir).contains("Alice Wang"));
			Jobs.pull(list).onLoadMore();
			AppHost.settle();
			assertEquals(25, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
			Jobs.pull(list).onLoadMore(); // past the last page: nothing more
			AppHost.settle();
			assertEquals(25, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		} finally {
			persons.removeAll(added);
		}
	}

	@Test
	public void onlineSearchFromTheDirectoryFindsAPersonOnTheServer() {
		Jobs.login("alice");
		Activity dir = Jobs.route("sm.menu.contacts");
		dir.findViewById(R.id.searchRL).performClick();
		Activity search = AppHost.next(dir);
		assertTrue(String.valueOf(search), search instanceof ContactOnlineSearchActivity);
		// "design" must find Carol Zhao on the server even though the word is not in her name.
		Jobs.search(search, "design");
		assertEquals(Arrays.asList("Carol Zhao"), shown((ListView) search.findViewById(R.id.search_lv)));
	}

	@Test
	public void personCardCallsTextsMailsOpensTheSiteAndSeesMore() {
		Jobs.login("alice");
		// Row 0 of persons is the signed-in user's own record, and phone and web are set on it
		// before the card opens.
		JsonObject me = AppHost.server().table("persons").get(0);
		me.addProperty("phone", "010-1234");
		me.addProperty("web", "example.com");
		// CALL_PHONE is granted, so the tel button starts ACTION_CALL without asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
		// as PersonActivity opens it (space_rl)
		Activity card = Jobs.open(Jobs.intent(PersonDetailActivity.class).putExtra("mCategory", 5).putExtra("personID", "p1"));
		ListView list = (ListView) card.findViewById(R.id.person_lv);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.person_tel).performClick();
		// Intent has no value equality, so both intents are compared as toUri strings.
		assertEquals(new Intent(Intent.ACTION_CALL, Uri.parse("tel:010-1234")).toUri(0), Jobs.started(card).toUri(0));
		row.findViewById(R.id.card_send_msg).performClick();
		// The message button uses the record's mobile number, not the phone added above.
		assertEquals(Intent.ACTION_SENDTO + " smsto:13800000001", action(Jobs.started(card)));
		row.findViewById(R.id.person_email).performClick();
		// The started intent carries the mail intent in EXTRA_INTENT, as a chooser does; its first
		// recipient is the record's email.
		Intent mail = Jobs.started(card).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("alice@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		row.findViewById(R.id.community_net).performClick();
		assertEquals("http://example.com", Jobs.started(card).getStringExtra("web_url"));
		row.findViewById(R.id.tv_more).performClick(); // own card: the information form
		Intent more = Jobs.started(card);
		// On the user's own card, more opens the information form with category 15 and a URL for
		// personID p1.
		assertEquals(15, more.getIntExtra("category", 0));
		assertTrue(more.getStringExtra("web_url"), more.getStringExtra("web_url").contains("/web/service/query/information?personID=p1&"));
	}

	/**
	 * Package-private so that CommunityJobsTest can compare SMS intents with it.
	 */
	static String action(Intent i) {
		return i.getAction() + " " + i.getDataString();
	}

	/**
	 * Null items, such as header rows, are skipped; every other item must be an MContactPerson or
	 * an MSearchContactView.
	 */
	private static List<String> shown(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null) {
				// Local filter rows are MContactPerson and online search rows are
				// MSearchContactView, and both give the name.
				out.add(item instanceof MContactPerson ? ((MContactPerson) item).getpName() : ((MSearchContactView) item).getpName());
			}
		}
		return out;
	}

	private static MContactPerson person(String id, String name, String py) {
		MContactPerson p = new MContactPerson();
		p.setpID(id);
		p.setpName(name);
		p.setPy(py);
		return p;
	}

	/**
	 * letters is private in AtoZSlidingView, so it is read by reflection from the bar on screen; a
	 * failed lookup becomes an IllegalStateException.
	 */
	private static String[] letters(Activity book) {
		try {
			Field f = AtoZSlidingView.class.getDeclaredField("letters");
			f.setAccessible(true);
			return (String[]) f.get(book.findViewById(R.id.contact_atoz));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
