/*
 * Calls the portal page's bridge methods one by one, as the page itself would. Each test logs in
 * afresh through AppHost and opens the portal with the helpers from AppJobsTest. Replies to the
 * page are read from its last loaded URL and matched on the callbackId that was sent. Actions that
 * open screens are checked through the intents started from the main activity, or by following
 * them with opened. Some tests change server rows first, such as a menu or a community membership,
 * to reach a branch.
 */
package com.cydetia.view.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.cydetia.view.app.ui.AppJobsTest.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetia.AppHost;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.feed.ui.NewActivityTest;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.ui.CommonActivity;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
/** The portal page's actions not covered by AppJobsTest, each called on the bridge as the page calls it. */
public class PortalActionsTest {

	@Test
	public void getPicHandsThePageTheDownloadedPicture() {
		WebView page = portal(AppHost.startMain("carol", "carol123")).appView;
		AppHost.dj(page).getPic("{\"callbackId\":\"i\",\"picID\":\"file-ad1\",\"type\":\"0\",\"size\":\"1\"}");
		// answer with an id waits for that callback to appear rather than taking the current last
		// URL, since the picture loads off the main thread.
		String shown = AppHost.answer(page, "i"); // the picture loader runs on its own threads
		assertTrue(shown, shown.contains("\"callbackId\":\"i\",\"status\":\"success\"") && shown.contains("\"url\":\"file://"));
		String path = shown.substring(shown.indexOf("file://") + 7, shown.indexOf("\"", shown.indexOf("file://")));
		assertTrue(path, new File(path).length() > 0);
		// An empty picID gets a reply with status fail for the same kind of call.
		AppHost.dj(page).getPic("{\"callbackId\":\"b\",\"picID\":\"\",\"type\":\"1\"}");
		assertTrue(answer(page), answer(page).contains("\"callbackId\":\"b\",\"status\":\"fail\""));
	}

	@Test
	public void createFeedOpensWritingInTheTopicOfTheMenu() {
		MainActivity main = AppHost.startMain("carol", "carol123");
		// The page passes the menu ID m20. The started write page receives that menu's topic, tp1,
		// as a TopicPreset extra.
		AppHost.dj(portal(main).appView).createFeed("{\"tagID\":\"m20\"}");
		AppHost.settle();
		Intent write = shadowOf(main).getNextStartedActivity();
		assertEquals(NewActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("tp1", ((TopicPreset) write.getSerializableExtra("topicPreset")).gettID());
	}

	@Test
	public void showGroupListOpensMyGroups() {
		MainActivity main = AppHost.startMain("alice", "alice123");
		AppHost.dj(portal(main).appView).showGroupList();
		AppHost.settle();
		Activity groups = opened(main, CommonActivity.class);
		// The groups screen is a CommonActivity, and the code extra tells it which list to show.
		assertEquals("sm.menu.group", groups.getIntent().getStringExtra("code"));
		assertTrue(AppHost.text(groups), AppHost.text(groups).contains("Sales Team"));
	}

	@Test
	public void showFeedDetailOpensThePostAndMarksItRead() {
		MainActivity main = AppHost.startMain("alice", "alice123");
		WebView page = portal(main).appView;
		// The feed list is requested and answered first, as the page does before it shows a post.
		AppHost.dj(page).requestFeed("{\"callbackId\":\"f\",\"tagID\":\"tp1\",\"page\":1,\"count\":\"3\"}");
		answer(page);
		// The first feed's reads list lacks p1 before the detail is shown and contains it after,
		// so showing the detail is what marks the feed read.
		assertFalse(AppHost.server().table("feeds").get(0).getAsJsonArray("reads").toString().contains("p1"));
		AppHost.dj(page).showFeedDetail("{\"feedID\":\"f1\"}");
		AppHost.settle();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("f1", detail.getStringExtra("feedID"));
		assertTrue(AppHost.server().table("feeds").get(0).getAsJsonArray("reads").toString().contains("p1"));
	}

	@Test
	public void addCommentOpensTheCommentPageAndAnswersWhenSent() {
		MainActivity main = AppHost.startMain("carol", "carol123");
		WebView page = portal(main).appView;
		AppHost.dj(page).requestFeed("{\"callbackId\":\"f\",\"tagID\":\"tp1\",\"page\":1,\"count\":\"3\"}");
		answer(page);
		AppHost.dj(page).addComment("{\"callbackId\":\"c\",\"feedID\":\"f1\"}");
		AppHost.settle();
		Activity comment = opened(main, CommentActivity.class);
		((EditText) comment.findViewById(R.id.comment_et)).setText("Noted");
		AppHost.touch(comment.findViewById(R.id.button_set)); // the settings: the labelled switch hides the comment
		assertTrue(AppHost.text(comment).contains(main.getString(R.string.comment_hide)));
		// Touching the labelled switch turns hiding on, so the saved comment carries a
		// messageHiding field.
		AppHost.touch(comment.findViewById(R.id.ispublishCK));
		comment.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
		// The comment is sent by a service that NewActivityTest.runService runs by hand. Only
		// after that does the page get its success reply.
		NewActivityTest.runService();
		String shown = answer(page);
		assertTrue(shown, shown.contains("\"callbackId\":\"c\",\"status\":\"success\""));
		assertTrue(AppHost.server().table("comments").stream().anyMatch(c -> c.get("message").getAsString().contains("Noted") && c.has("messageHiding")));
	}

	@Test
	public void addCommentToACommentOpensTheReply() {
		MainActivity main = AppHost.startMain("alice", "alice123");
		// Passing a commentID makes this a reply: the intent carries CATEGORY 1 and the seeded
		// comment c9 as a serialized MComment.
		AppHost.dj(portal(main).appView).addComment("{\"callbackId\":\"r\",\"feedID\":\"f1\",\"commentID\":\"c9\"}");
		AppHost.settle();
		Intent reply = shadowOf(main).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(1, reply.getIntExtra("CATEGORY", 0));
		assertEquals("Glad to be here", ((MComment) reply.getSerializableExtra("comment")).getMessage());
	}

	@Test
	public void showPortalDetailOpensTheWorksPageOfTheMenu() {
		// The works menu m60 is added to the server before the login, so the portal's menus
		// include it.
		JsonObject works = new JsonObject(); // a works app on the portal
		works.addProperty("mID", "m60");
		works.addProperty("cID", "c1");
		works.addProperty("place", "app");
		works.addProperty("mName", "Works");
		works.addProperty("code", "worksshow.menu.worksShow");
		works.addProperty("type", "1");
		works.addProperty("accessControlType", 4);
		works.addProperty("status", 1);
		AppHost.server().table("menus").add(works);
		MainActivity main = AppHost.startMain("alice", "alice123");
		AppHost.dj(portal(main).appView).showPortalDetail("{\"tagID\":\"m60\",\"object\":{\"worksID\":\"w1\"}}");
		AppHost.settle();
		Intent web = opened(main, WebActivity.class).getIntent();
		// The works page opens in WebActivity with category -1, the menu's name as title, and a
		// URL built from the object's worksID.
		assertEquals(-1, web.getIntExtra("category", 0));
		assertTrue(web.getStringExtra("web_url"), web.getStringExtra("web_url").endsWith("/web/works/show?worksID=w1"));
		assertEquals("Works", web.getStringExtra("title"));
	}

	@Test
	public void showPortalErrorTellsTheErrorThenShowsTheErrorView() {
		AppPrevFragment portal = portal(AppHost.startMain("carol", "carol123"));
		AppHost.dj(portal.appView).showPortalError("{\"error\":\"script failed\",\"code\":\"12\",\"file\":\"home.js\"}");
		AppHost.settle();
		// The toast joins error, code and file with semicolons. The error view shows Code:907 even
		// though the page sent code 12.
		assertEquals("script failed; 12; home.js", ShadowToast.getTextOfLatestToast());
		assertEquals("Code:907", portal.errortv.getText().toString());
		assertEquals(View.VISIBLE, portal.notifyErrorView.getVisibility());
	}

	@Test
	public void portalTellsAMemberTurnedVisitorAndRestarts() {
		MainActivity main = AppHost.startMain("bob", "bob123");
		DJCacheUtil.keepInt(main, "CStatus_c1p2", 0); // a member when last seen; the server now answers visitor
		// Removing c1 from the second person row's communities makes the server answer visitor for
		// that person.
		AppHost.server().table("persons").get(1).getAsJsonArray("communities").remove(new JsonPrimitive("c1"));
		portal(main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.visitor_out_prompt), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.button_neg).performClick();
		AppHost.settle();
		// After the prompt, the stored status becomes 1 and MainActivity is started again.
		assertEquals(1, DJCacheUtil.readStatusInt(main));
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void requestPortalFeedAnswersThePostsOfTheTopic() {
		WebView page = portal(AppHost.startMain("carol", "carol123")).appView;
		BasicDJJavascript dj = AppHost.dj(page);
		dj.requestPortalFeed("{\"callbackId\":\"pf\",\"tagID\":\"tp1\",\"page\":1,\"count\":\"3\"}");
		String shown = answer(page);
		// The reply must succeed and include text from the seeded posts of topic tp1.
		assertTrue(shown, shown.contains("\"callbackId\":\"pf\",\"status\":\"success\"") && shown.contains("company news"));
	}

	@Test
	public void requestPortalTopicAnswersTheTopicsInUse() {
		WebView page = portal(AppHost.startMain("carol", "carol123")).appView;
		AppHost.dj(page).requestPortalTopic("{\"callbackId\":\"pt\",\"tagID\":\"m3\"}");
		// answer with an id waits for this callback, and the reply must list a topic named sales
		// among those in use under menu m3.
		String shown = AppHost.answer(page, "pt");
		assertTrue(shown, shown.contains("\"callbackId\":\"pt\",\"status\":\"success\"") && shown.contains("\"topicName\":\"sales\""));
	}
}
