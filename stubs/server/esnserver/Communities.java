// Stands in for the app's company server (not to be had): companies/communities (list, join, quit,
// categories, locations, invitation QR code), the complete community reply with its bottom menus and theme,
// preset menus and topics.
package esnserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static esnserver.Api.*;
import static esnserver.Store.n;
import static esnserver.Store.s;

class Communities {

	static final Pattern TOPIC = Pattern.compile("#([^#\\s]{1,40})#");

	static void register(EsnServer s) {
		s.on("community_get", r -> view(s, community(s, cid(s, r)), meOrNull(s, r)));
		s.on("community_list", r -> mine(s, me(s, r)));
		// the community's invitation QR code (PNG); scanned, qrcode_processqrcode turns its text into the join action
		s.on("qrcode_download", r -> {
			me(s, r);
			JsonObject c = community(s, r.p("communityID"));
			String text = "join-" + s(c, "cID");
			if (s.store.get("qrcodes", "content", text) == null) {
				s.store.add("qrcodes", obj("content", text, "command", obj("commandType", 2, "action",
						obj("code", "action.uc.join.community", "content", obj("cID", s(c, "cID")).toString()))));
			}
			com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
					.encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(),
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) {
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "png", png);
			return new EsnServer.Reply(200, "image/png", png.toByteArray());
		});
		// the community's short link (webShort + shortChain, as invitations send it): its join page, where an
		// account and password join it (or ask to, where the community approves members)
		s.onPath(EsnServer.SHORT, r -> {
			JsonObject c = s.store.get("communities", "shortChain", r.path.substring(EsnServer.SHORT.length()));
			if (c == null) {
				throw ApiError.notFound("short link " + r.path);
			}
			String note = "";
			if ("POST".equals(r.method)) {
				JsonObject me = Auth.findAccount(s, r.p("account"), null);
				note = me == null || !r.p("password", "").equals(s(me, "password")) ? "Wrong account or password"
						: n(join(s, me, c), "failTag", 0) == 1 ? "You are already a member"
						: has(me, "communities", s(c, "cID")) ? "Joined" : "Your request waits for approval";
			}
			return html(200, "Join " + s(c, "cName"), "<h1>" + esc(s(c, "cName")) + "</h1><p>" + esc(s(c, "desc")) + "</p>"
					+ (note.isEmpty() ? "" : "<p>" + note + "</p>") + "<form method=\"post\"><p><label>Account <input name=\"account\"></label></p>"
					+ "<p><label>Password <input type=\"password\" name=\"password\"></label></p><button type=\"submit\">Join</button></form>");
		});
		s.on("person_community_all", r -> page(personsOf(s, cid(s, r), true), r));
		s.on("community_mine", r -> {
			JsonObject me = me(s, r);
			JsonObject c = s.store.get("communities", "cID", s(me, "cID"));
			return config(s, me, c == null ? new JsonObject() : c); // an account in no community: an empty cList
		});
		s.on("community_outer_list", r -> {
			JsonObject me = meOrNull(s, r);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : s.store.all("communities")) {
				if (me == null || !has(me, "communities", s(c, "cID"))) {
					out.add(view(s, c, me));
				}
			}
			return page(out, r);
		});
		s.on("community_canAdd", r -> {
			JsonObject me = me(s, r);
			JsonObject c = community(s, r.p("communityID"));
			if (has(me, "communities", s(c, "cID"))) {
				return fail(1, "already a member");
			}
			return ok(null);
		});
		s.on("community_join", r -> join(s, me(s, r), community(s, r.p("communityID"))));
		s.on("community_all_join", r -> {
			JsonObject me = me(s, r);
			JsonObject c = s.store.get("communities", "cID", r.p("communityID"));
			if (c == null && r.p("communityName") != null) {
				c = s.store.get("communities", "cName", r.p("communityName"));
			}
			if (c != null) {
				join(s, me, c);
			}
			return mine(s, me);
		});
		s.on("community_quit", r -> {
			JsonObject me = me(s, r);
			String c = r.p("communityID");
			if (!has(me, "communities", c)) {
				return fail(1, "not a member");
			}
			removeFrom(me, "communities", c);
			if (c.equals(s(me, "cID"))) {
				JsonArray left = arr(me, "communities");
				me.addProperty("cID", left.size() > 0 ? left.get(0).getAsString() : null);
			}
			return ok(null);
		});
		s.on("community_category_tag", r -> page(s.store.all("communityTags"), r));
		s.on("community_category_tag_list", r -> {
			JsonObject me = meOrNull(s, r);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : s.store.all("communities")) {
				if (has(c, "tags", r.p("tagID"))) {
					out.add(view(s, c, me));
				}
			}
			return page(out, r);
		});
		s.on("community_search_list", r -> {
			JsonObject me = meOrNull(s, r);
			String term = r.p("cName", "").toLowerCase();
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : s.store.all("communities")) {
				if (s(c, "cName").toLowerCase().contains(term)) {
					out.add(view(s, c, me));
				}
			}
			return page(out, r);
		});
		s.on("community_location", r -> {
			JsonObject me = meOrNull(s, r);
			String loc = r.p("locationID", r.p("cityID"));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : s.store.all("communities")) {
				if (loc == null || loc.equals(s(c, "locationID"))) {
					out.add(view(s, c, me));
				}
			}
			return page(out, r);
		});
		s.on("community_location_list", r -> locations(s, null));
		s.on("isCompanyOpenRecharge", r -> {
			JsonObject c = community(s, cid(s, r));
			return c.has("recharge") && c.get("recharge").getAsBoolean();
		});
		s.on("community_complate", r -> {
			JsonObject me = me(s, r);
			JsonObject c = community(s, cid(s, r));
			if (has(me, "communities", s(c, "cID"))) {
				me.addProperty("cID", s(c, "cID"));
			}
			JsonObject out = new JsonObject();
			out.add("community", view(s, c, me));
			out.add("config", config(s, me, c));
			out.add("sign", obj("signBasicScore", n(c, "signBasicScore", 1), "signIncreaseScore", n(c, "signIncreaseScore", 1),
					"signContinueDay", Signs.continueDays(s, s(me, "pID"), s(c, "cID"))));
			out.add("buttom", menus(s, s(c, "cID"), "bottom"));
			out.add("portalTheme", c.get("theme"));
			return out;
		});
		// preset menus and topic presets
		s.on("topic_preset_all", r -> presets(s, cid(s, r)));
		s.on("topic_preset_list", r -> presets(s, cid(s, r)));
		s.on("topic_preset_get", r -> {
			JsonObject t = s.store.get("topicPresets", "tID", r.p("topicPresetID"));
			if (t == null) {
				throw ApiError.notFound("topic preset");
			}
			return t;
		});
		s.on("topic_preset_receive_list", r -> {
			// the menus the person receives: the app page's and the "me" page's
			JsonArray out = menus(s, cid(s, r), "app");
			out.addAll(menus(s, cid(s, r), "me"));
			return out;
		});
		s.on("topic_preset_receive_show", r -> menu(s, r.p("menuID")));
		s.on("topicPreset_receive_get", r -> menu(s, r.p("menuID")));
		s.on("topicPreset_config", r -> {
			JsonObject me = me(s, r);
			JsonObject out = new JsonObject();
			out.add("config", config(s, me, community(s, cid(s, r))));
			JsonArray content = menus(s, cid(s, r), "app"); // the menus the person receives, as topic_preset_receive_list
			content.addAll(menus(s, cid(s, r), "me"));
			out.add("content", content);
			return out;
		});
		s.on("topic_hotline", r -> topics(s, cid(s, r), r.p("groupID"), null, r.i("count", 10)));
		s.on("topic_search", r -> topics(s, cid(s, r), r.p("groupID"), r.p("term", ""), 50));
		s.on("get_companyID_personID", r -> {
			JsonObject me = me(s, r);
			JsonArray ids = new JsonArray();
			for (JsonElement t : presets(s, cid(s, r))) {
				ids.add(s(t.getAsJsonObject(), "tID"));
			}
			return obj("personID", s(me, "pID"), "companyID", cid(s, r), "topicPresetIDs", ids);
		});
		s.on("getUserCustomizationList", r -> {
			me(s, r);
			JsonArray ids = new JsonArray();
			for (JsonElement m : menus(s, cid(s, r), "app")) {
				ids.add(s(m.getAsJsonObject(), "mID"));
			}
			return obj("companyID", cid(s, r), "menuIDs", ids);
		});
	}

	static JsonObject community(EsnServer s, String cID) {
		JsonObject c = s.store.get("communities", "cID", cID);
		if (c == null) {
			throw ApiError.notFound("community " + cID);
		}
		return c;
	}

	/** MCommunity for the person: status 0 member, 1 not a member, 2 waiting for approval (AddCommunityAdapter). */
	static JsonObject view(EsnServer s, JsonObject c, JsonObject me) {
		String cID = s(c, "cID");
		int status = me == null ? 1 : has(me, "communities", cID) ? 0 : has(me, "pendingCommunities", cID) ? 2 : 1;
		return obj("cID", cID, "cName", s(c, "cName"), "logo", s(c, "logo"), "desc", s(c, "desc"), "status", status,
				"invite", n(c, "invite", 0), "membership", personsOf(s, cID, false).size(),
				// a community with an information form (colInfoFormID) asks each member once, until filled (colFilled)
				"isColInfo", c.has("colInfoFormID") ? 1 : 0, "colInfoFormID", s(c, "colInfoFormID"), "isPromptedCol", 0,
				"isFilledCol", me != null && has(c, "colFilled", s(me, "pID")) ? 1 : 0, "joinType", n(c, "joinType", 0),
				"contactSetType", n(c, "contactSetType", 2), "guestView", n(c, "guestView", 2),
				"comstatus", s(c, "comstatus"), "shortChain", s(c, "shortChain"), "customID", s(c, "customID"));
	}

	private static List<JsonObject> mine(EsnServer s, JsonObject me) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement id : arr(me, "communities")) {
			JsonObject c = s.store.get("communities", "cID", id.getAsString());
			if (c != null) {
				out.add(view(s, c, me));
			}
		}
		return out;
	}

	/** MCommunityConfig. */
	private static JsonObject config(EsnServer s, JsonObject me, JsonObject c) {
		JsonObject out = new JsonObject();
		JsonArray list = new JsonArray();
		for (JsonObject x : mine(s, me)) {
			list.add(x);
		}
		out.add("cList", list);
		out.addProperty("useTemplate", false);
		out.addProperty("totalPerson", personsOf(s, s(c, "cID"), false).size());
		out.addProperty("hasAddPerson", n(c, "hasAddPerson", 1));
		out.addProperty("hasSpace", n(c, "hasSpace", 1));
		out.addProperty("plaza", n(c, "plaza", 1));
		out.addProperty("cLogo", s(c, "logo"));
		return out;
	}

	/** The persons of a community as MPersonPlatform (platform) or the rows. */
	static List<JsonObject> personsOf(EsnServer s, String cID, boolean platform) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : s.store.table("persons")) {
			if (has(p, "communities", cID)) {
				if (platform) {
					JsonObject v = new JsonObject();
					v.add("personBasic", basic(p));
					out.add(v);
				} else {
					out.add(p);
				}
			}
		}
		return out;
	}

	/** MCommunityInfo {failTag, community}: 1 already a member, else the new status (0 joined, 2 waiting). */
	static JsonObject join(EsnServer s, JsonObject me, JsonObject c) {
		String cID = s(c, "cID");
		JsonObject out = new JsonObject();
		if (has(me, "communities", cID)) {
			out.addProperty("failTag", 1);
		} else if (n(c, "joinType", 0) == 0) {
			addTo(me, "communities", cID);
			me.addProperty("cID", cID);
			out.addProperty("failTag", 0);
		} else {
			// the request waits on the server: the app has no invitation type for approving one
			addTo(me, "pendingCommunities", cID);
			out.addProperty("failTag", 0);
		}
		out.add("community", view(s, c, me));
		return out;
	}

	/** Preset menus of a community for one place (bottom, app), in seq order. */
	static JsonArray menus(EsnServer s, String cID, String place) {
		List<JsonObject> rows = s.store.where("menus", m -> cID != null && cID.equals(s(m, "cID")) && place.equals(s(m, "place")));
		rows.sort((a, b) -> Integer.compare(n(a, "seq", 0), n(b, "seq", 0)));
		JsonArray out = new JsonArray();
		for (JsonObject m : rows) {
			out.add(sent(s, m));
		}
		return out;
	}

	private static JsonObject menu(EsnServer s, String mID) {
		JsonObject m = s.store.get("menus", "mID", mID);
		if (m == null) {
			throw ApiError.notFound("menu " + mID);
		}
		return sent(s, m);
	}

	/** A menu as sent: its topic preset as the server holds it, a page of this server in its content ("/web/...") as the full URL the app opens. */
	private static JsonObject sent(EsnServer s, JsonObject m) {
		JsonObject preset = m.has("topicPreset") ? s.store.get("topicPresets", "tID", s(m.getAsJsonObject("topicPreset"), "tID")) : null;
		if (preset != null) {
			m = m.deepCopy();
			m.add("topicPreset", preset);
		}
		if (s(m, "content") == null || !s(m, "content").startsWith("/")) {
			return m;
		}
		JsonObject v = m.deepCopy();
		v.addProperty("content", s.url() + s(m, "content"));
		return v;
	}

	static JsonArray presets(EsnServer s, String cID) {
		List<JsonObject> rows = s.store.where("topicPresets", "cID", cID);
		rows.sort((a, b) -> Integer.compare(n(a, "seq", 0), n(b, "seq", 0)));
		JsonArray out = new JsonArray();
		for (JsonObject t : rows) {
			out.add(t);
		}
		return out;
	}

	/** MLocation grades of the data, as a tree from the given parent. */
	private static JsonArray locations(EsnServer s, String parent) {
		JsonArray out = new JsonArray();
		for (JsonObject l : s.store.table("locations")) {
			String p = s(l, "parentID");
			if (parent == null ? p == null : parent.equals(p)) {
				JsonObject v = obj("locationID", s(l, "locationID"), "locationName", s(l, "locationName"), "locationLogo", s(l, "locationLogo"));
				v.add("locations", locations(s, s(l, "locationID")));
				out.add(v);
			}
		}
		return out;
	}

	/** MTopic list: the #topics# of the community's feeds, most used first (term filters). */
	private static List<JsonObject> topics(EsnServer s, String cID, String groupID, String term, int count) {
		Map<String, Integer> uses = new LinkedHashMap<>();
		for (JsonObject f : s.store.table("feeds")) {
			if (!cID.equals(s(f, "communityID")) || (groupID != null && !Feeds.inGroup(f, groupID))) {
				continue;
			}
			for (String t : topicsOf(f)) {
				uses.merge(t, 1, Integer::sum);
			}
		}
		List<Map.Entry<String, Integer>> list = new ArrayList<>(uses.entrySet());
		list.sort((a, b) -> b.getValue() - a.getValue());
		List<JsonObject> out = new ArrayList<>();
		for (Map.Entry<String, Integer> e : list) {
			if ((term == null || e.getKey().toLowerCase().contains(term.toLowerCase())) && out.size() < count) {
				out.add(obj("topicName", e.getKey()));
			}
		}
		return out;
	}

	static List<String> topicsOf(JsonObject feed) {
		List<String> out = new ArrayList<>();
		Matcher m = TOPIC.matcher(s(feed, "content") == null ? "" : s(feed, "content"));
		while (m.find()) {
			if (!out.contains(m.group(1))) {
				out.add(m.group(1));
			}
		}
		String tags = s(feed, "tagNames");
		if (tags != null) {
			for (String t : tags.split(",")) {
				if (!t.trim().isEmpty() && !out.contains(t.trim())) {
					out.add(t.trim());
				}
			}
		}
		return out;
	}
}
