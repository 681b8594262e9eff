// Stands in for the app's company server (not to be had): notifications made by other requests (@mention,
// comment, like; types the app reads: 9 carries the feed, 5/10 the comment), invitations (1 group invite,
// 3/4 group join/quit application, 14 company, 200 friend) with unread counts, the bottom tabs' counts, the
// service-flow check of receipt notices, and push devices.
package esnserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static esnserver.Api.*;
import static esnserver.Store.n;
import static esnserver.Store.s;

class Notices {

	/** The source type the app's notification list and counts read (MyMNotification's default). */
	static final String SYSTEM = "SYSTEM";
	/** dealResult the app shows as refused (friend requests use "0"/"-1" instead). */
	static final String REFUSED = "3002";

	static void register(EsnServer s) {
		s.on("notification_all_show", r -> {
			JsonObject me = me(s, r);
			String pID = s(me, "pID");
			String cID = cid(s, r);
			JsonObject out = new JsonObject();
			JsonArray notes = new JsonArray();
			JsonArray sources = new JsonArray();
			for (JsonObject x : mine(s, pID, cID, n -> n(n, "isRead", 0) == 0)) {
				notes.add(view(s, x, me));
				if (!contains(sources, s(x, "sourceType"))) {
					sources.add(s(x, "sourceType"));
				}
			}
			JsonArray invites = new JsonArray();
			for (JsonObject i : s.store.where("invites", i -> pID.equals(s(i, "toPersonID")) && n(i, "isDeal", 0) == 0)) {
				invites.add(invite(i));
			}
			// invitations carry no sourceType: the app files them under its default, SYSTEM
			if (invites.size() > 0 && !contains(sources, SYSTEM)) {
				sources.add(SYSTEM);
			}
			out.add("notifications", notes);
			out.add("notificationSourceTypeList", sources);
			out.add("inviteNotifications", invites);
			return out;
		});
		s.on("notification_mention_show", r -> list(s, r, n -> n(n, "subNotificationType", 0) == 1));
		s.on("notification_system_show", r -> list(s, r, n -> n(n, "subNotificationType", 0) != 1 && n(n, "notificationType", 0) == 9));
		s.on("notification_operation_show", r -> {
			JsonObject me = me(s, r);
			boolean history = "1".equals(r.p("isHistory"));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject i : s.store.where("invites", i -> s(me, "pID").equals(s(i, "toPersonID")) && (history || n(i, "isDeal", 0) == 0))) {
				out.add(invite(i));
			}
			out.sort((a, b) -> s(b, "notificationTime").compareTo(s(a, "notificationTime")));
			return page(out, r);
		});
		s.on("notification_operation_approve", r -> {
			JsonObject me = me(s, r);
			JsonObject i = s.store.get("invites", "inviteNotificationID", r.p("inviteNotificationID"));
			if (i == null || !s(me, "pID").equals(s(i, "toPersonID"))) {
				return fail(1, "no such invitation");
			}
			if (n(i, "isDeal", 0) == 1) {
				return fail(2, "already handled");
			}
			String result = r.p("result", "1");
			deal(i, "1".equals(result) ? "1" : REFUSED);
			if ("1".equals(result)) {
				JsonObject joiner = person(s, s(i, "joinPersonID"));
				if (s(i, "groupID") != null && n(i, "inviteType", 0) == 1) {
					addTo(Groups.group(s, s(i, "groupID")), "members", s(joiner, "pID"));
				} else if (n(i, "inviteType", 0) == 14) {
					removeFrom(joiner, "pendingCommunities", s(i, "communityID"));
					addTo(joiner, "communities", s(i, "communityID"));
				}
			}
			return ok(null);
		});
		s.on("getNotificitionPoint", r -> {
			JsonObject me = me(s, r);
			String cID = cid(s, r);
			int unread = mine(s, s(me, "pID"), cID, n -> n(n, "isRead", 0) == 0).size()
					+ s.store.where("invites", i -> s(me, "pID").equals(s(i, "toPersonID")) && n(i, "isDeal", 0) == 0).size();
			// keyed by the bottom tabs' mIDs (the app's tab tags): "1" = dot when the app holds unread
			// notifications (the workQ tab, when the server has any), "2" = no dot ("0" would always show one)
			JsonObject out = new JsonObject();
			for (JsonObject m : s.store.where("menus", m -> "bottom".equals(s(m, "place")) && s(m, "cID").equals(cID))) {
				boolean dot = "header.bottomMenu.workQ".equals(s(m, "code")) && unread > 0;
				out.addProperty(s(m, "mID"), dot ? "1" : "2");
			}
			return out;
		});
		// the count a bottom tab shows (BottomnNvigationNumber sums the values): unread feeds of what the tab lists
		s.on("homeBottomListNumber", r -> tabCounts(s, r, true));
		s.on("homeBottomCustomNumber", r -> tabCounts(s, r, false));
		// a notice's service-flow process (receipt rows 28, delivery rows 64): success while it is still there
		s.on("serviceflow_distribution", r -> {
			me(s, r);
			JsonObject flow = s.store.get("serviceFlows", "flowID", r.p("flowID"));
			if (flow == null || !cid(s, r).equals(s(flow, "cID")) || n(flow, "withdrawn", 0) == 1) {
				return fail(1, "no such service flow");
			}
			return ok(flow);
		});
		s.on("push_device_create", r -> {
			JsonObject me = me(s, r);
			s.store.removeWhere("devices", d -> r.p("deviceToken", "").equals(s(d, "deviceToken")));
			s.store.add("devices", obj("deviceToken", r.p("deviceToken"), "personID", s(me, "pID"), "clientType", r.p("clientType"),
					"appType", r.p("appType"), "appCode", r.p("appCode"), "pushType", r.p("pushType"), "manufacturer", r.p("manufacturer")));
			return ok(null);
		});
		s.on("push_device_destroy", r -> {
			s.store.removeWhere("devices", d -> r.p("deviceToken", "").equals(s(d, "deviceToken")));
			return ok(null);
		});
	}

	/**
	 * Unread feeds (not the person's own, not read) the tab's menu lists, by topic preset, else group: a list
	 * component lists the feeds of its topic preset(s) (the menu's topicPreset, presets under its mID), a
	 * custom main page those of the community it shows, each feed counted once.
	 */
	private static Object tabCounts(EsnServer s, Req r, boolean list) {
		JsonObject me = me(s, r);
		String pID = s(me, "pID");
		JsonObject m = s.store.get("menus", "mID", r.p("mid"));
		if (m == null) {
			throw ApiError.notFound("menu " + r.p("mid"));
		}
		List<String> presets = new ArrayList<>();
		if (m.has("topicPreset") && m.get("topicPreset").isJsonObject()) {
			presets.add(s(m.getAsJsonObject("topicPreset"), "tID"));
		}
		for (JsonObject t : s.store.where("topicPresets", "mID", s(m, "mID"))) {
			presets.add(s(t, "tID"));
		}
		JsonObject out = new JsonObject();
		for (JsonObject f : s.store.where("feeds", f -> s(m, "cID").equals(s(f, "communityID")) && Feeds.canSee(s, f, pID)
				&& !has(f, "reads", pID) && !pID.equals(s(f, "authorID")))) {
			String key = s(f, "topicPresetID");
			if (list ? !presets.contains(key) : key == null && arr(f, "groups").size() == 0) {
				continue;
			}
			key = key != null ? key : arr(f, "groups").get(0).getAsString();
			out.addProperty(key, out.has(key) ? out.get(key).getAsInt() + 1 : 1);
		}
		return out;
	}

	/**
	 * Makes a notification for a person (not for the actor, not when the actor is blacklisted). It has no
	 * subSourceType: the app counts its own notices (tab dot, marking read) as the rows without one.
	 */
	static void notify(EsnServer s, String to, String from, int type, int sub, String text, JsonObject feed, JsonObject comment) {
		JsonObject target = person(s, to);
		if (to == null || to.equals(from) || target == null || has(target, "blacklist", from)) {
			return;
		}
		s.store.add("notices", obj("notificationID", s.store.newId("n"), "personID", to, "fromPersonID", from,
				"notificationContent", text, "notificationType", type, "subNotificationType", sub, "isRead", 0,
				"notificationTime", now(), "communityID", feed == null ? null : s(feed, "communityID"), "isDeal", 0,
				"sourceType", SYSTEM, "feedID", feed == null ? null : s(feed, "feedID"),
				"commentID", comment == null ? null : s(comment, "commentID")));
	}

	/** Makes an invitation; joinPersonID is who joins when it is accepted. */
	static void invite(EsnServer s, int type, String from, String to, String cID, String gID, String gName, String content) {
		if (to == null || to.equals(from)) {
			return;
		}
		s.store.add("invites", obj("inviteNotificationID", s.store.newId("i"), "inviteType", type, "invitePersonID", from,
				"invitePersonName", name(s, from), "inviteContent", content, "groupID", gID, "groupName", gName,
				"communityID", cID, "isDeal", 0, "notificationTime", now(), "toPersonID", to,
				"joinPersonID", type == 1 || type == 14 ? to : from));
	}

	static void deal(JsonObject invite, String result) {
		invite.addProperty("isDeal", 1);
		invite.addProperty("dealResult", result);
	}

	private static JsonObject invite(JsonObject i) {
		JsonObject v = i.deepCopy();
		v.remove("toPersonID");
		v.remove("joinPersonID");
		return v;
	}

	private static List<JsonObject> mine(EsnServer s, String pID, String cID, Predicate<JsonObject> test) {
		List<JsonObject> out = s.store.where("notices", n -> pID.equals(s(n, "personID"))
				&& (cID == null || s(n, "communityID") == null || cID.equals(s(n, "communityID"))) && test.test(n));
		out.sort((a, b) -> s(b, "notificationTime").compareTo(s(a, "notificationTime")));
		return out;
	}

	/** A page of the person's notifications; unread ones (isHistory not "1") become read once listed. */
	private static Object list(EsnServer s, Req r, Predicate<JsonObject> test) {
		JsonObject me = me(s, r);
		boolean history = "1".equals(r.p("isHistory"));
		List<JsonObject> rows = mine(s, s(me, "pID"), cid(s, r), n -> test.test(n) && (history || n(n, "isRead", 0) == 0));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject n : rows) {
			out.add(view(s, n, me));
		}
		Object page = page(out, r);
		for (JsonObject n : rows) {
			n.addProperty("isRead", 1);
		}
		return page;
	}

	/** MNotification with its feed (type 9) or comment (5, 10). */
	private static JsonObject view(EsnServer s, JsonObject n, JsonObject me) {
		JsonObject v = n.deepCopy();
		v.remove("fromPersonID");
		JsonObject f = s(n, "feedID") == null ? null : s.store.get("feeds", "feedID", s(n, "feedID"));
		if (f != null) {
			v.add("feed", Feeds.view(s, f, me));
		}
		JsonObject c = s(n, "commentID") == null ? null : s.store.get("comments", "commentID", s(n, "commentID"));
		if (c != null) {
			v.add("comment", c);
		}
		v.remove("feedID");
		v.remove("commentID");
		return v;
	}

	private static boolean contains(JsonArray a, String v) {
		for (JsonElement e : a) {
			if (e.getAsString().equals(v)) {
				return true;
			}
		}
		return false;
	}
}
