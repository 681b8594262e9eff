// Stands in for the app's company server (not to be had): the portal (home template the portal downloads,
// list rows, products, unread counts), start-up ads, statistics and share records, rich-text templates, and
// the page of the first bottom tab (the work circle).
package esnserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static esnserver.Api.*;
import static esnserver.Store.n;
import static esnserver.Store.s;

class Portal {

	/** The work circle page the first bottom tab's menu (header.bottomMenu.workQ) names in its content. */
	static final String WORK_CIRCLE = "/web/workq";

	static void register(EsnServer s) {
		// the community's feeds open to all, newest first; a tap on one opens its detail
		s.onPath(WORK_CIRCLE, r -> {
			List<JsonObject> rows = s.store.where("feeds", f -> cid(s, r).equals(s(f, "communityID")) && Feeds.canSee(s, f, ""));
			rows.sort((a, b) -> s(b, "publishTime").compareTo(s(a, "publishTime")));
			StringBuilder b = new StringBuilder();
			for (JsonObject f : rows) {
				b.append("<p onclick=\"dj.showFeedDetail(JSON.stringify({feedID:'").append(s(f, "feedID")).append("'}))\"><b>")
						.append(esc(name(s, s(f, "authorID")))).append("</b> ").append(esc(s(f, "content"))).append("</p>");
			}
			return html(200, "Work circle", b.toString());
		});
		s.on("portal_home_template", r -> template(s, r));
		s.on("portal_home_template_static", r -> template(s, r));
		s.on("portal_home_list", r -> {
			JsonObject me = me(s, r);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject f : s.store.where("feeds", f -> cid(s, r).equals(s(f, "communityID"))
					&& (r.p("tagID") == null || r.p("tagID").equals(s(f, "topicPresetID"))) && Feeds.canSee(s, f, s(me, "pID")))) {
				JsonObject text = f.has("text") && f.get("text").isJsonObject() ? f.getAsJsonObject("text") : new JsonObject();
				out.add(obj("feedID", s(f, "feedID"), "personID", s(f, "authorID"), "personName", name(s, s(f, "authorID")),
						"title", s(text, "title"), "content", s(f, "content"), "coverPicID", s(text, "coverPicID"),
						"publishTime", s(f, "publishTime"), "readCount", arr(f, "reads").size(),
						"commentsNum", s.store.where("comments", "objID", s(f, "feedID")).size(), "praiseCount", arr(f, "likes").size(),
						"browseNum", arr(f, "reads").size(), "topSeq", s(f, "topSeq")));
			}
			out.sort((a, b) -> s(b, "publishTime").compareTo(s(a, "publishTime")));
			return page(out, r);
		});
		s.on("portal_home_product", r -> {
			me(s, r);
			return page(s.store.where("products", p -> cid(s, r).equals(s(p, "cID"))
					&& (r.p("companyMenuID") == null || r.p("companyMenuID").equals(s(p, "companyMenuID")))), r);
		});
		s.on("portal_home_unread", r -> {
			JsonObject me = me(s, r);
			String pID = s(me, "pID");
			String cID = cid(s, r);
			JsonArray presets = new JsonArray();
			for (JsonElement t : Communities.presets(s, cID)) {
				String tID = s(t.getAsJsonObject(), "tID");
				List<JsonObject> unread = s.store.where("feeds", f -> tID.equals(s(f, "topicPresetID")) && Feeds.canSee(s, f, pID)
						&& !has(f, "reads", pID) && !pID.equals(s(f, "authorID")));
				presets.add(obj("tagID", tID, "tagName", s(t.getAsJsonObject(), "tName"), "count", unread.size(),
						"time", unread.isEmpty() ? null : s(unread.get(unread.size() - 1), "publishTime")));
			}
			JsonArray groups = new JsonArray();
			for (JsonObject g : s.store.where("groups", "cID", cID)) {
				if (has(g, "members", pID)) {
					JsonObject last = Feeds.latest(s, g);
					groups.add(obj("tagID", s(g, "gID"), "tagName", s(g, "gName"), "count", Feeds.unread(s, g, pID),
							"time", last == null ? null : s(last, "publishTime")));
				}
			}
			JsonObject out = obj("communityID", cID);
			out.add("topicPreset", presets);
			out.add("group", groups);
			return out;
		});
		s.on("ad_getCurrentAd", r -> {
			String now = now();
			for (JsonObject ad : s.store.table("ads")) {
				boolean forCustom = s(ad, "customID") == null || s(ad, "customID").equals(r.p("customID"));
				if (forCustom && (s(ad, "endDateTime") == null || s(ad, "endDateTime").compareTo(now) > 0)) {
					JsonObject v = ad.deepCopy();
					v.remove("customID");
					return ok(v);
				}
			}
			return ok(null);
		});
		s.on("ad_recordVisitAd", r -> {
			s.store.add("adVisits", obj("adID", r.p("adID"), "personID", r.p("personID"), "actionFlag", r.p("actionFlag"), "time", now()));
			return ok(null);
		});
		s.on("portal_forward", r -> record(s, r, "forwards"));
		s.on("statistics", r -> record(s, r, "statistics"));
		s.on("addPageStatisticsLog", r -> record(s, r, "pageLogs"));
		s.on("addTopicPresetCommon", r -> record(s, r, "topicPresetVisits"));
		s.on("record_share", r -> record(s, r, "shares"));
		s.on("feedback_submit", r -> record(s, r, "feedbacks"));
		s.on("digiMiddlewareToken", r -> {
			JsonObject me = me(s, r);
			return obj("personID", s(me, "pID"), "token", UUID.nameUUIDFromBytes((s(me, "pID") + r.token()).getBytes()).toString());
		});
		s.on("list_richText_template", r -> {
			me(s, r);
			return s.store.where("richTextTemplates", t -> s(t, "cID") == null || s(t, "cID").equals(cid(s, r)));
		});
		s.on("getAllRichType", r -> {
			// the bare list of {typeID, typedata} of the topic's menu (tagID is the topic preset's tID)
			me(s, r);
			JsonObject topic = s.store.get("topicPresets", "tID", r.p("tagID"));
			String menu = topic == null ? r.p("tagID") : s(topic, "mID");
			return s.store.where("richTextTypes", t -> menu == null || s(t, "menuID") == null || menu.equals(s(t, "menuID")));
		});
		s.on("cdn_getUploadToken", r -> {
			// no CDN here: an empty token makes the app upload to this server
			me(s, r);
			return ok(obj("token", ""));
		});
	}

	/** MHomeResource: the community's bottom menus, theme and the portal page (htmlURL) the app downloads. */
	private static Object template(EsnServer s, Req r) {
		JsonObject me = me(s, r);
		JsonObject c = Communities.community(s, cid(s, r));
		JsonObject portal = c.has("portal") ? c.getAsJsonObject("portal") : new JsonObject();
		JsonObject out = new JsonObject();
		out.add("bottom", Communities.menus(s, s(c, "cID"), "bottom"));
		out.addProperty("portalID", s(portal, "portalID"));
		out.addProperty("htmlID", s(portal, "htmlID"));
		if (s(portal, "htmlFileID") != null) {
			out.addProperty("htmlURL", s.url() + s.paths.get("file_download") + "?fileID=" + s(portal, "htmlFileID"));
		}
		if (s(portal, "sourceFileID") != null) {
			out.addProperty("sourceURL", s.url() + s.paths.get("file_download") + "?fileID=" + s(portal, "sourceFileID"));
			out.addProperty("sourceVersion", n(portal, "sourceVersion", 1));
		}
		out.addProperty("pcStatus", has(me, "communities", s(c, "cID")) ? 0 : 1);
		out.add("theme", c.get("theme"));
		return out;
	}

	/** Keeps what the app reports (statistics, shares, feedback) and answers success. */
	private static Object record(EsnServer s, Req r, String table) {
		JsonObject me = meOrNull(s, r);
		JsonObject row = r.json.deepCopy();
		for (java.util.Map.Entry<String, String> e : r.params.entrySet()) {
			if (!row.has(e.getKey())) {
				row.addProperty(e.getKey(), e.getValue());
			}
		}
		row.remove("access_token");
		row.addProperty("personID", me == null ? null : s(me, "pID"));
		row.addProperty("time", now());
		s.store.add(table, row);
		return ok(null);
	}
}
