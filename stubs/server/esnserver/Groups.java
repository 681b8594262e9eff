// Stands in for the app's company server (not to be had): groups (list, detail, members, join, quit,
// approve through invitations, announcements), organisation trees and roles, plaza and portal group lists.
package esnserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static esnserver.Api.*;
import static esnserver.Store.n;
import static esnserver.Store.s;

class Groups {

	/** Codes the app knows (Constants.USERGROUP_*, GroupSearchAdapter, GroupUserAdapter). */
	static final int JOIN_FREE = 25, QUIT_FREE = 27;
	static final int STATUS_PENDING = 1008, STATUS_MEMBER = 1009, STATUS_QUITTING = 1010;

	static void register(EsnServer s) {
		s.on("group_show", r -> view(s, group(s, r.p("groupID")), me(s, r)));
		s.on("group_join", r -> {
			JsonObject me = me(s, r);
			JsonObject g = group(s, r.p("groupID"));
			String pID = s(me, "pID");
			if (has(g, "members", pID)) {
				return ok(null);
			}
			if (n(g, "joinType", JOIN_FREE) == JOIN_FREE) {
				addTo(g, "members", pID);
			} else {
				addTo(g, "pending", pID);
				for (String admin : admins(g)) {
					Notices.invite(s, 3, pID, admin, s(g, "cID"), s(g, "gID"), s(g, "gName"), r.p("content", ""));
				}
			}
			return ok(null);
		});
		s.on("group_quit", r -> {
			JsonObject me = me(s, r);
			JsonObject g = group(s, r.p("groupID"));
			String pID = s(me, "pID");
			if (n(g, "quitType", QUIT_FREE) == QUIT_FREE || pID.equals(s(g, "ownerID"))) {
				removeFrom(g, "members", pID);
				removeFrom(g, "admins", pID);
			} else {
				addTo(g, "quitting", pID);
				for (String admin : admins(g)) {
					Notices.invite(s, 4, pID, admin, s(g, "cID"), s(g, "gID"), s(g, "gName"), r.p("content", ""));
				}
			}
			return ok(null);
		});
		s.on("group_check", r -> {
			JsonObject me = me(s, r);
			for (String id : r.p("groupIDs", "").split(",")) {
				JsonObject g = s.store.get("groups", "gID", id.trim());
				if (!id.trim().isEmpty() && (g == null || !has(g, "members", s(me, "pID")))) {
					return fail(1, "not a member of " + id);
				}
			}
			return ok(null);
		});
		s.on("group_members_show", r -> {
			me(s, r);
			return page(members(s, group(s, r.p("groupID")), null), r);
		});
		s.on("search_members_show", r -> {
			me(s, r);
			return page(members(s, group(s, r.p("groupID")), r.p("content", "").toLowerCase()), r);
		});
		s.on("group_all_timeline", r -> {
			JsonObject me = me(s, r);
			return page(views(s, cid(s, r), me, g -> true), r);
		});
		s.on("group_user_timeline", r -> {
			JsonObject me = me(s, r);
			String pID = r.p("personID", s(me, "pID"));
			return page(views(s, cid(s, r), me, g -> has(g, "members", pID)), r);
		});
		s.on("group_search", r -> {
			JsonObject me = me(s, r);
			String term = r.p("term", "").toLowerCase();
			return page(views(s, cid(s, r), me, g -> s(g, "gName").toLowerCase().contains(term)), r);
		});
		s.on("plaza_group_show", r -> {
			JsonObject me = me(s, r);
			List<JsonObject> out = views(s, cid(s, r), me, g -> true);
			out.sort((a, b) -> n(b, "feedNum", 0) - n(a, "feedNum", 0));
			return page(out, r);
		});
		s.on("portal_all_group", r -> {
			JsonObject me = me(s, r);
			return page(views(s, cid(s, r), me, g -> true), r);
		});
		s.on("portal_home_group", r -> {
			JsonObject me = me(s, r);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject g : s.store.where("groups", "cID", cid(s, r))) {
				if (!has(g, "members", s(me, "pID"))) {
					continue;
				}
				JsonObject last = Feeds.latest(s, g);
				out.add(obj("uID", s(me, "pID"), "cID", s(g, "cID"), "groupID", s(g, "gID"), "groupName", s(g, "gName"),
						"groupLogo", s(g, "logo"), "content", last == null ? null : s(last, "content"),
						"authorName", last == null ? null : name(s, s(last, "authorID")),
						"unreadCount", Feeds.unread(s, g, s(me, "pID")), "unreadUpdateTime", last == null ? null : s(last, "publishTime")));
			}
			return page(out, r.i("page", 1), r.i("pageSize", r.i("count", 20))).get("content");
		});
		s.on("group_recommend_timeline", r -> {
			JsonObject me = me(s, r);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject g : s.store.where("groups", "cID", cid(s, r))) {
				if (!has(g, "members", s(me, "pID"))) {
					JsonObject v = new JsonObject();
					v.add("group", view(s, g, me));
					JsonArray m = new JsonArray();
					for (JsonObject x : members(s, g, null)) {
						m.add(x);
					}
					v.add("members", m);
					out.add(v);
				}
			}
			return page(out, r);
		});
		s.on("group_announcement_timeline", r -> {
			me(s, r);
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement a : arr(group(s, r.p("groupID")), "announcements")) {
				out.add(a.getAsJsonObject());
			}
			out.sort((a, b) -> String.valueOf(s(b, "time")).compareTo(String.valueOf(s(a, "time"))));
			return page(out, r);
		});
		s.on("group_join_approve", r -> approve(s, r, true));
		s.on("group_quit_approve", r -> approve(s, r, false));
		s.on("group_connect_orgs", r -> orgs(s, r));
		s.on("group_norm_orgs", r -> orgs(s, r));
		s.on("role_category", r -> {
			me(s, r);
			return obj("content", categories(s));
		});
		s.on("role_category_list", r -> {
			me(s, r);
			JsonArray out = new JsonArray();
			for (JsonObject role : s.store.table("roles")) {
				if (r.p("categoryID") == null || r.p("categoryID").equals(s(role, "roleCategoryID"))) {
					out.add(role);
				}
			}
			return obj("content", out);
		});
	}

	static JsonObject group(EsnServer s, String gID) {
		JsonObject g = s.store.get("groups", "gID", gID);
		if (g == null) {
			throw ApiError.notFound("group " + gID);
		}
		return g;
	}

	private static List<String> admins(JsonObject g) {
		List<String> out = new ArrayList<>();
		out.add(s(g, "ownerID"));
		for (JsonElement a : arr(g, "admins")) {
			if (!out.contains(a.getAsString())) {
				out.add(a.getAsString());
			}
		}
		return out;
	}

	/** MGroup for the person. */
	static JsonObject view(EsnServer s, JsonObject g, JsonObject me) {
		String pID = s(me, "pID");
		int status = has(g, "members", pID) ? (has(g, "quitting", pID) ? STATUS_QUITTING : STATUS_MEMBER)
				: has(g, "pending", pID) ? STATUS_PENDING : 0;
		return obj("gID", s(g, "gID"), "gName", s(g, "gName"), "desc", s(g, "desc"), "logo", s(g, "logo"),
				"feedNum", Feeds.countInGroup(s, s(g, "gID")), "personNum", arr(g, "members").size(),
				"joinType", n(g, "joinType", JOIN_FREE), "userStatus", status, "ownerName", name(s, s(g, "ownerID")),
				"createTime", s(g, "createTime"), "status", n(g, "status", 0), "quitType", n(g, "quitType", QUIT_FREE),
				"isAdmin", pID != null && pID.equals(s(g, "ownerID")) ? "1005" : admins(g).contains(pID) ? "1001" : "0",
				"cID", s(g, "cID"));
	}

	private static List<JsonObject> views(EsnServer s, String cID, JsonObject me, java.util.function.Predicate<JsonObject> test) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject g : s.store.where("groups", "cID", cID)) {
			if (test.test(g)) {
				out.add(view(s, g, me));
			}
		}
		return out;
	}

	/** MGroupPerson list (owner "1005", admins role "1001"). */
	private static List<JsonObject> members(EsnServer s, JsonObject g, String term) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement id : arr(g, "members")) {
			JsonObject p = person(s, id.getAsString());
			if (p == null || (term != null && !Persons.matches(p, term))) {
				continue;
			}
			String pID = s(p, "pID");
			out.add(obj("pID", pID, "pName", s(p, "pName"), "isAdmin", pID.equals(s(g, "ownerID")) ? "1005" : "0",
					"groupRoles", has(g, "admins", pID) ? "1001" : ""));
		}
		return out;
	}

	/** Answer to a join (3) or quit (4) application: result "1" agrees. */
	private static Object approve(EsnServer s, Req r, boolean join) {
		JsonObject me = me(s, r);
		JsonObject g = group(s, r.p("groupID"));
		if (!admins(g).contains(s(me, "pID"))) {
			throw new ApiError(403, 4003, "only the group's admins answer applications");
		}
		String pID = r.p("personID");
		boolean agree = "1".equals(r.p("result"));
		if (join) {
			removeFrom(g, "pending", pID);
			if (agree) {
				addTo(g, "members", pID);
			}
		} else {
			removeFrom(g, "quitting", pID);
			if (agree) {
				removeFrom(g, "members", pID);
				removeFrom(g, "admins", pID);
			}
		}
		JsonObject inv = s.store.get("invites", "inviteNotificationID", r.p("inviteNotificationID"));
		if (inv != null) {
			Notices.deal(inv, agree ? "1" : Notices.REFUSED);
		}
		return ok(null);
	}

	/** MAllorgs: the departments of the community's persons as one level of MOrg. */
	private static Object orgs(EsnServer s, Req r) {
		me(s, r);
		List<String> deps = new ArrayList<>();
		for (JsonObject p : Communities.personsOf(s, cid(s, r), false)) {
			String d = s(p, "dep");
			if (d != null && !deps.contains(d)) {
				deps.add(d);
			}
		}
		JsonArray content = new JsonArray();
		if (r.p("orgID") == null) {
			for (String d : deps) {
				content.add(obj("sid", d, "deptID", d, "deptName", d, "orgType", "dept", "havaChild", false));
			}
		}
		return obj("content", content);
	}

	private static JsonArray categories(EsnServer s) {
		JsonArray out = new JsonArray();
		List<String> seen = new ArrayList<>();
		for (JsonObject role : s.store.table("roles")) {
			if (!seen.contains(s(role, "roleCategoryID"))) {
				seen.add(s(role, "roleCategoryID"));
				out.add(obj("roleCategoryID", s(role, "roleCategoryID"), "roleCategoryName", s(role, "roleCategoryName")));
			}
		}
		return out;
	}
}
