// Stands in for the app's company server (not to be had): feeds (post with text, pictures, files, voice,
// location and range; timelines, detail, delete, likes, reads, favorites, search, plaza lists) and comments;
// text goes out as the FeedContent JSON the app reads (its @names, #topics# and URLs as links).
package esnserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static esnserver.Api.*;
import static esnserver.Store.n;
import static esnserver.Store.s;

class Feeds {

	/** Fields kept on a stored feed that are not part of MFeed. */
	private static final String[] INTERNAL = {"authorID", "groups", "persons", "likes", "reads", "favorites", "topicPresetID", "atPersons"};

	static void register(EsnServer s) {
		s.on("feed_create", r -> create(s, r));
		s.on("share_document", r -> create(s, r));
		s.on("feed_show", r -> view(s, visible(s, r), me(s, r)));
		s.on("feed_destroy", r -> {
			JsonObject me = me(s, r);
			JsonObject f = feed(s, r.p("feedID"));
			if (!s(me, "pID").equals(s(f, "authorID"))) {
				throw new ApiError(403, 4003, "only the author deletes a feed");
			}
			s.store.remove("feeds", f);
			s.store.removeWhere("comments", c -> s(f, "feedID").equals(s(c, "objID")));
			s.store.removeWhere("notices", x -> s(f, "feedID").equals(s(x, "feedID")));
			return new JsonObject();
		});
		s.on("home_timeline", r -> timeline(s, r, f -> true));
		s.on("feed_user_timeline", r -> timeline(s, r, f -> r.p("personID", s(r.person, "pID")).equals(s(f, "authorID"))));
		s.on("feed_group_timeline", r -> timeline(s, r, f -> inGroup(f, r.p("groupID"))));
		s.on("feed_topic_timeline", r -> timeline(s, r, f -> (r.p("topicID") != null && r.p("topicID").equals(s(f, "topicPresetID")))
				|| (r.p("topicName") != null && Communities.topicsOf(f).contains(r.p("topicName")))));
		s.on("search_feed_show", r -> timeline(s, r, f -> contains(f, r.p("content", ""))));
		s.on("favorite_feed_show", r -> timeline(s, r, f -> has(f, "favorites", s(r.person, "pID"))));
		s.on("plaza_feed_show", r -> {
			JsonObject me = me(s, r);
			List<JsonObject> rows = rows(s, me, cid(s, r), f -> true);
			rows.sort((a, b) -> heat(s, b) - heat(s, a));
			return page(views(s, rows, me), r);
		});
		s.on("feed_search", r -> {
			JsonObject me = me(s, r);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject f : filtered(s, r, me, x -> contains(x, r.p("content", "")))) {
				JsonObject v = view(s, f, me);
				out.add(obj("feedID", s(v, "feedID"), "title", v.has("text") && v.get("text").isJsonObject() ? s(v.getAsJsonObject("text"), "title") : null,
						"content", s(v, "content"), "publishTime", s(v, "publishTime"), "author", v.get("author"),
						"range", v.get("range"), "tag", v.get("tag")));
			}
			return page(out, r);
		});
		// the global search page (GlobalSearchActivity); its constructSearchEnter(term) asks the same path with term
		s.on("global_search", r -> {
			if (r.p("term") == null) {
				return new EsnServer.Reply(200, "text/html; charset=utf-8", SEARCH_PAGE.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			}
			JsonObject me = s.store.get("persons", "pID", r.p("personID"));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject f : me == null ? new ArrayList<JsonObject>() : rows(s, me, cid(s, r), x -> contains(x, r.p("term")))) {
				out.add(obj("feedID", s(f, "feedID"), "content", s(f, "content")));
			}
			return out;
		});
		s.on("plaza_rankperson_show", r -> {
			JsonObject me = me(s, r);
			String cID = cid(s, r);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject p : Communities.personsOf(s, cID, false)) {
				int fans = 0;
				for (JsonObject x : s.store.table("persons")) {
					fans += has(x, "friends", s(p, "pID")) ? 1 : 0;
				}
				out.add(obj("pID", s(p, "pID"), "pName", s(p, "pName"), "logo", s(p, "logo"), "dep", s(p, "dep"), "pos", s(p, "pos"),
						"fans", fans, "followed", has(me, "friends", s(p, "pID")) ? "1" : "0", "follows", arr(p, "friends").size(),
						"level", String.valueOf(countBy(s, s(p, "pID"), cID))));
			}
			out.sort((a, b) -> Integer.parseInt(s(b, "level")) - Integer.parseInt(s(a, "level")));
			return page(out, r);
		});
		s.on("plaza_config_show", r -> {
			me(s, r);
			return ok(s.store.where("plazaWidgets", w -> s(w, "cID") == null || s(w, "cID").equals(cid(s, r))));
		});
		s.on("feed_praise_add", r -> {
			JsonObject me = me(s, r);
			JsonObject f = visible(s, r);
			if (!has(f, "likes", s(me, "pID"))) {
				addTo(f, "likes", s(me, "pID"));
				Notices.notify(s, s(f, "authorID"), s(me, "pID"), 9, 2, s(me, "pName") + " liked your feed", f, null);
			}
			return ok(arr(f, "likes").size());
		});
		s.on("feed_praise_cancel", r -> {
			JsonObject me = me(s, r);
			JsonObject f = visible(s, r);
			removeFrom(f, "likes", s(me, "pID"));
			return ok(arr(f, "likes").size());
		});
		s.on("feed_praise_person", r -> page(actors(s, visible(s, r), "likes"), r));
		s.on("feed_read_add", r -> {
			JsonObject me = me(s, r);
			addTo(visible(s, r), "reads", s(me, "pID"));
			return ok(null);
		});
		s.on("feed_read_person", r -> page(actors(s, visible(s, r), "reads"), r));
		s.on("favorite_create", r -> {
			JsonObject me = me(s, r);
			JsonObject f = feed(s, r.p("objID"));
			addTo(f, "favorites", s(me, "pID"));
			return ok(1);
		});
		s.on("favorite_destroy", r -> {
			JsonObject me = me(s, r);
			JsonObject f = feed(s, r.p("objID"));
			removeFrom(f, "favorites", s(me, "pID"));
			return ok(0);
		});
		s.on("feed_range", r -> range(s, visible(s, r)));
		s.on("feed_update_range", r -> {
			JsonObject me = me(s, r);
			JsonObject f = feed(s, r.p("feedID"));
			if (!s(me, "pID").equals(s(f, "authorID"))) {
				throw new ApiError(403, 4003, "only the author changes the range");
			}
			JsonObject range = r.obj("range");
			if (range != null) {
				JsonArray persons = new JsonArray();
				for (JsonElement a : arr(range, "persons")) {
					String pID = s(a.getAsJsonObject(), "personID");
					persons.add(pID);
				}
				f.add("persons", persons);
				f.add("range", range);
			}
			return range(s, f);
		});
		s.on("feedShare", r -> share(s, r, "weixin_feed_path", "feedID"));
		s.on("blogShare", r -> share(s, r, "weixin_blog_path", "blogID"));
		s.on("blog_show", r -> {
			me(s, r);
			JsonObject b = s.store.get("blogs", "blogID", r.p("blogID"));
			if (b == null) {
				throw ApiError.notFound("blog");
			}
			JsonObject v = b.deepCopy(); // the page on this host
			if (s(v, "blogUrl") != null && s(v, "blogUrl").startsWith("/")) {
				v.addProperty("blogUrl", s.url() + s(v, "blogUrl"));
			}
			return v;
		});
		s.on("feed_sms_template", r -> {
			me(s, r);
			return page(s.store.where("smsTemplates", t -> r.p("tagID") == null || r.p("tagID").equals(s(t, "tagID"))), r);
		});
		s.on("feed_sms_check", r -> ok(n(Communities.community(s, cid(s, r)), "smsLeft", 0)));
		s.on("feed_weixin_check", r -> ok(Communities.community(s, cid(s, r)).has("weixin")));
		s.on("home_richTextTypes", r -> {
			me(s, r);
			return page(s.store.where("richTextTypes", t -> r.p("menuID") == null || s(t, "menuID") == null || r.p("menuID").equals(s(t, "menuID"))), r);
		});
		// comments
		s.on("comment_create", r -> comment(s, r));
		s.on("get_comment", r -> {
			me(s, r);
			List<JsonObject> rows = s.store.where("comments", "objID", r.p("sourceID"));
			rows.sort((a, b) -> s(b, "commentTime").compareTo(s(a, "commentTime")));
			return page(rows, r);
		});
		s.on("comment_get", r -> {
			me(s, r);
			JsonObject c = s.store.get("comments", "commentID", r.p("commentID"));
			if (c == null) {
				throw ApiError.notFound("comment");
			}
			return c;
		});
		s.on("destroy_comment", r -> {
			JsonObject me = me(s, r);
			JsonObject c = s.store.get("comments", "commentID", r.p("commentID"));
			if (c == null) {
				throw ApiError.notFound("comment");
			}
			JsonObject f = s.store.get("feeds", "feedID", s(c, "objID"));
			if (!s(me, "pID").equals(s(c, "authorID")) && (f == null || !s(me, "pID").equals(s(f, "authorID")))) {
				throw new ApiError(403, 4003, "only the author deletes a comment");
			}
			s.store.remove("comments", c);
			s.store.removeWhere("notices", x -> s(c, "commentID").equals(s(x, "commentID")));
			return ok(null);
		});
		s.on("comment_to_me", r -> {
			JsonObject me = me(s, r);
			String pID = s(me, "pID");
			List<JsonObject> rows = s.store.where("comments", c -> !pID.equals(s(c, "authorID"))
					&& (pID.equals(s(c, "toAuthorId")) || pID.equals(s(s.store.get("feeds", "feedID", s(c, "objID")), "authorID"))));
			rows.sort((a, b) -> s(b, "commentTime").compareTo(s(a, "commentTime")));
			return page(rows, r);
		});
	}

	static JsonObject feed(EsnServer s, String feedID) {
		JsonObject f = s.store.get("feeds", "feedID", feedID);
		if (f == null) {
			throw ApiError.notFound("feed " + feedID);
		}
		return f;
	}

	/** The feed the request names, when the person may see it. */
	private static JsonObject visible(EsnServer s, Req r) {
		JsonObject me = me(s, r);
		JsonObject f = feed(s, r.p("feedID"));
		if (!canSee(s, f, s(me, "pID"))) {
			throw new ApiError(403, 4003, "feed not visible");
		}
		return f;
	}

	/** Public feeds, feeds of the person's groups, and feeds sent to or @ the person. */
	static boolean canSee(EsnServer s, JsonObject f, String pID) {
		if (pID.equals(s(f, "authorID")) || has(f, "persons", pID)) {
			return true;
		}
		if (arr(f, "groups").size() > 0) {
			for (JsonElement g : arr(f, "groups")) {
				JsonObject group = s.store.get("groups", "gID", g.getAsString());
				if (group != null && has(group, "members", pID)) {
					return true;
				}
			}
			return false;
		}
		return arr(f, "persons").size() == 0;
	}

	static boolean inGroup(JsonObject f, String gID) {
		return has(f, "groups", gID);
	}

	private static final String SEARCH_PAGE = "<html><body><div id=\"result\"></div><script>"
			+ "function constructSearchEnter(term){var x=new XMLHttpRequest();x.open('GET',location.href+'&term='+encodeURIComponent(term));"
			+ "x.onload=function(){var d=document.getElementById('result');d.innerHTML='';JSON.parse(x.responseText).forEach(function(f){"
			+ "var p=document.createElement('p');p.textContent=f.content;"
			+ "p.onclick=function(){dj.showFeedDetail(JSON.stringify({feedID:f.feedID}))};d.appendChild(p)})};x.send()}"
			+ "</script></body></html>";

	private static boolean contains(JsonObject f, String term) {
		String c = s(f, "content");
		return c != null && c.toLowerCase().contains(term.toLowerCase());
	}

	private static int heat(EsnServer s, JsonObject f) {
		return arr(f, "likes").size() * 2 + s.store.where("comments", "objID", s(f, "feedID")).size() * 3 + arr(f, "reads").size();
	}

	/** Feeds of the community the person may see, newest first. */
	private static List<JsonObject> rows(EsnServer s, JsonObject me, String cID, Predicate<JsonObject> test) {
		List<JsonObject> out = s.store.where("feeds", f -> cID.equals(s(f, "communityID")) && canSee(s, f, s(me, "pID")) && test.test(f));
		out.sort((a, b) -> s(b, "publishTime").compareTo(s(a, "publishTime")));
		return out;
	}

	/** The request's filters (publisher, keywords, topic preset, group, tag, since/max time). */
	private static List<JsonObject> filtered(EsnServer s, Req r, JsonObject me, Predicate<JsonObject> test) {
		String since = day(time(r.p("sinceTime")), false);
		String max = day(time(r.p("maxTime")), true);
		return rows(s, me, cid(s, r), f -> test.test(f)
				&& (r.p("publishPersonID") == null || r.p("publishPersonID").equals(s(f, "authorID")))
				&& (r.p("keywords") == null || contains(f, r.p("keywords")))
				&& (r.p("topicPresetID") == null || r.p("topicPresetID").equals(s(f, "topicPresetID")))
				&& (r.p("groupID") == null || inGroup(f, r.p("groupID")))
				&& (r.p("attentionCategoryID") == null || r.p("attentionCategoryID").equals(s(f, "attentionCategoryID")))
				&& (r.p("tagName") == null || Communities.topicsOf(f).contains(r.p("tagName")))
				&& (r.p("tagID") == null || r.p("tagID").equals(s(f, "topicPresetID")) || (f.has("tag") && r.p("tagID").equals(s(f.getAsJsonObject("tag"), "tID")))
						|| r.p("tagID").equals(s(s.store.get("topicPresets", "tID", s(f, "topicPresetID")), "mID")))
				&& (r.p("richTypeID") == null || r.p("richTypeID").equals(s(f, "setRichTypeID")))
				&& (since == null || s(f, "publishTime").compareTo(since) > 0)
				&& (max == null || s(f, "publishTime").compareTo(max) < 0));
	}

	/** A date alone, as the topic app's advanced search sends it (yyyy-M-d): that day's first or last moment. */
	private static String day(String t, boolean end) {
		if (t == null || !t.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			return t;
		}
		String[] p = t.split("-");
		return String.format("%s-%02d-%02d %s", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]), end ? "23:59:59.999" : "00:00:00.000");
	}

	/** MPageObject<MFeed>; maxTime (the query time of the first page) keeps later pages in that snapshot. */
	private static Object timeline(EsnServer s, Req r, Predicate<JsonObject> test) {
		JsonObject me = me(s, r);
		List<JsonObject> rows = filtered(s, r, me, test);
		Map<String, Object> page = page(views(s, rows, me), r.i("page", 1), r.i("count", 20));
		JsonObject topic = r.p("topicPresetID") == null ? null : s.store.get("topicPresets", "tID", r.p("topicPresetID"));
		if (topic != null && topic.has("searchInfo")) { // the topic's search settings (field, advanced search by time/poster)
			page.put("searchInfo", topic.get("searchInfo").toString());
		}
		return page;
	}

	private static List<JsonObject> views(EsnServer s, List<JsonObject> rows, JsonObject me) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject f : rows) {
			out.add(view(s, f, me));
		}
		return out;
	}

	/** MFeed for the person: author, likes, reads, comment count, favorite state. */
	static JsonObject view(EsnServer s, JsonObject f, JsonObject me) {
		JsonObject v = f.deepCopy();
		for (String k : INTERNAL) {
			v.remove(k);
		}
		String pID = s(me, "pID");
		v.addProperty("content", content(s(f, "content"), f.get("atPersons")));
		v.addProperty("forwardNum", n(f, "forwardNum", 0));
		if (s(f, "feedIDFwd") != null) { // the original's state: 1 there, 0 deleted since
			v.addProperty("feedStatusFwd", s.store.get("feeds", "feedID", s(f, "feedIDFwd")) != null ? "1" : "0");
		}
		v.add("author", obj("authID", s(f, "authorID"), "authName", name(s, s(f, "authorID"))));
		v.add("praise", action(s, f, "likes", pID));
		v.add("read", action(s, f, "reads", pID));
		v.addProperty("commentsNum", s.store.where("comments", "objID", s(f, "feedID")).size());
		v.addProperty("collectionNum", arr(f, "favorites").size());
		v.addProperty("collStatus", has(f, "favorites", pID) ? 1 : 0);
		v.addProperty("browseNum", arr(f, "reads").size());
		JsonObject range = range(s, f);
		// the author may add persons to a persons range
		range.addProperty("canEdit", n(range, "type", 0) == 1 && pID.equals(s(f, "authorID")));
		v.add("range", range);
		return v;
	}

	/** MFeedAction. */
	private static JsonObject action(EsnServer s, JsonObject f, String field, String pID) {
		JsonObject a = new JsonObject();
		a.addProperty("count", arr(f, field).size());
		a.addProperty("operated", has(f, field, pID));
		JsonArray list = new JsonArray();
		for (JsonObject x : actors(s, f, field)) {
			list.add(x);
		}
		a.add("personList", list);
		return a;
	}

	private static List<JsonObject> actors(EsnServer s, JsonObject f, String field) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement id : arr(f, field)) {
			out.add(actor(s, id.getAsString()));
		}
		return out;
	}

	/** MFeedRange as the app reads it (BaseFeedView, BaseNewActivity): 0 everyone, 1 chosen persons, 2 groups (as persons list entries). */
	private static JsonObject range(EsnServer s, JsonObject f) {
		JsonObject range = f.has("range") && f.get("range").isJsonObject() ? f.getAsJsonObject("range").deepCopy() : new JsonObject();
		JsonArray persons = new JsonArray();
		if (arr(f, "groups").size() > 0) {
			range.addProperty("type", 2);
			for (JsonElement g : arr(f, "groups")) {
				JsonObject group = s.store.get("groups", "gID", g.getAsString());
				persons.add(obj("personID", g.getAsString(), "personName", s(group, "gName")));
			}
		} else if (arr(f, "persons").size() > 0) {
			range.addProperty("type", 1);
			for (JsonElement p : arr(f, "persons")) {
				persons.add(actor(s, p.getAsString()));
			}
		} else {
			range.addProperty("type", 0);
		}
		range.add("persons", persons);
		range.addProperty("canEdit", range.has("canEdit") && range.get("canEdit").getAsBoolean());
		return range;
	}

	/** feed_create: MFeedUpload {mFeed, atPersons, persons, groups, pics, topicPresetID, ...} -> MReturnObject. */
	private static Object create(EsnServer s, Req r) {
		JsonObject me = me(s, r);
		JsonObject up = r.obj("feedUpload");
		if (up == null || !up.has("mFeed")) {
			throw ApiError.bad("feedUpload.mFeed missing");
		}
		JsonObject f = up.getAsJsonObject("mFeed").deepCopy();
		String feedID = s.store.newId("f");
		f.addProperty("feedID", feedID);
		f.addProperty("communityID", cid(s, r));
		f.addProperty("authorID", s(me, "pID"));
		f.addProperty("publishTime", now());
		if (s(f, "infoType") == null) {
			f.addProperty("infoType", "1");
		}
		f.add("pics", attachments(s, f, "pics", "picID"));
		f.add("sounds", attachments(s, f, "sounds", "soundID"));
		f.add("files", attachments(s, f, "files", "fileID"));
		JsonArray groups = new JsonArray();
		for (String g : keys(up, "groups")) {
			groups.add(g);
		}
		f.add("groups", groups);
		JsonArray persons = new JsonArray();
		for (String p : keys(up, "persons")) {
			persons.add(p);
		}
		f.add("persons", persons);
		if (persons.size() > 0 && groups.size() == 0) {
			for (String p : keys(up, "atPersons")) {
				if (!has(f, "persons", p)) {
					persons.add(p);
				}
			}
		}
		f.add("atPersons", up.get("atPersons"));
		if (s(up, "topicPresetID") != null) {
			f.addProperty("topicPresetID", s(up, "topicPresetID"));
			JsonObject t = s.store.get("topicPresets", "tID", s(up, "topicPresetID"));
			if (t != null && !f.has("tag")) {
				f.add("tag", obj("tID", s(t, "tID"), "name", s(t, "tName"), "logo", s(t, "icon")));
			}
		}
		if (s(up, "smsID") != null) {
			f.addProperty("smsID", s(up, "smsID")); // the SMS template the notice also goes out with
		}
		if (s(f, "feedIDFwd") != null) {
			JsonObject fwd = s.store.get("feeds", "feedID", s(f, "feedIDFwd"));
			if (fwd != null) {
				fwd.addProperty("forwardNum", n(fwd, "forwardNum", 0) + 1);
				f.addProperty("contentFwd", content(s(fwd, "content"), fwd.get("atPersons")));
				f.addProperty("publishTimeFwd", s(fwd, "publishTime"));
				f.addProperty("infoTypeFwd", s(fwd, "infoType"));
				f.add("authorFwd", obj("authID", s(fwd, "authorID"), "authName", name(s, s(fwd, "authorID"))));
				f.add("picsFwd", fwd.get("pics"));
			}
		}
		s.store.add("feeds", f);
		for (String p : keys(up, "atPersons")) {
			if (!p.equals(s(me, "pID")) && canSee(s, f, p)) {
				Notices.notify(s, p, s(me, "pID"), 9, 1, s(me, "pName") + " mentioned you", f, null);
			}
		}
		return ok(feedID);
	}

	/** MAttachment list of a feed or comment: the sent list, else the comma list of IDs, filled from the uploads. */
	static JsonArray attachments(EsnServer s, JsonObject row, String listField, String idsField) {
		JsonArray out = new JsonArray();
		List<String> ids = new ArrayList<>();
		if (row.has(listField) && row.get(listField).isJsonArray()) {
			for (JsonElement a : row.getAsJsonArray(listField)) {
				String id = s(a.getAsJsonObject(), "fileID");
				if (id != null) {
					ids.add(id);
				}
			}
		}
		if (ids.isEmpty() && s(row, idsField) != null) {
			for (String id : s(row, idsField).split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(id.trim());
				}
			}
		}
		for (String id : ids) {
			JsonObject file = s.store.get("files", "fileID", id);
			JsonObject a = file == null ? obj("fileID", id) : file.deepCopy();
			a.remove("ownerID");
			a.remove("text");
			a.remove("base64");
			a.remove("contentType");
			out.add(a);
		}
		return out;
	}

	private static List<String> keys(JsonObject up, String field) {
		List<String> out = new ArrayList<>();
		if (up.has(field) && up.get(field).isJsonObject()) {
			out.addAll(up.getAsJsonObject(field).keySet());
		}
		return out;
	}

	/** comment_create: MCommentUpload {mComment, atPersons} -> MReturnObject. */
	private static Object comment(EsnServer s, Req r) {
		JsonObject me = me(s, r);
		JsonObject up = r.obj("commentUpload");
		if (up == null || !up.has("mComment")) {
			throw ApiError.bad("commentUpload.mComment missing");
		}
		JsonObject c = up.getAsJsonObject("mComment").deepCopy();
		String message = s(c, "message");
		c.addProperty("message", content(message, up.get("atPersons")));
		JsonObject f = feed(s, s(c, "objID"));
		if (!canSee(s, f, s(me, "pID"))) {
			throw new ApiError(403, 4003, "feed not visible");
		}
		String id = s.store.newId("c");
		c.addProperty("commentID", id);
		c.addProperty("authorID", s(me, "pID"));
		c.addProperty("authorName", s(me, "pName"));
		c.addProperty("personID", s(me, "pID"));
		c.addProperty("communityID", s(f, "communityID"));
		c.addProperty("commentTime", now());
		c.addProperty("objMessage", s(f, "content"));
		if (s(c, "toAuthorId") != null) {
			c.addProperty("toAuthorName", name(s, s(c, "toAuthorId")));
		}
		c.add("pics", attachments(s, c, "pics", "picID"));
		s.store.add("comments", c);
		List<String> told = new ArrayList<>();
		told.add(s(me, "pID"));
		String text = s(me, "pName") + ": " + message;
		if (s(c, "toAuthorId") != null && !told.contains(s(c, "toAuthorId"))) {
			Notices.notify(s, s(c, "toAuthorId"), s(me, "pID"), 10, 0, text, f, c);
			told.add(s(c, "toAuthorId"));
		}
		for (String p : keys(up, "atPersons")) {
			if (!told.contains(p) && canSee(s, f, p)) {
				Notices.notify(s, p, s(me, "pID"), 10, 1, text, f, c);
				told.add(p);
			}
		}
		if (!told.contains(s(f, "authorID"))) {
			Notices.notify(s, s(f, "authorID"), s(me, "pID"), 5, 0, text, f, c);
		}
		return ok(id);
	}

	/**
	 * FeedContent, the JSON the app reads a feed's content and a comment's message as: the text with its links as
	 * placeholders, {atN} for "@name" of a sent atPersons entry, {topicN} for "#topic#", {linkN} for a URL, and the
	 * at, topic and link lists of {key: the shown text, value: the person's ID, the topic's name or the URL}.
	 */
	static String content(String text, JsonElement atPersons) {
		try {
			if (text == null || JsonParser.parseString(text).isJsonObject()) {
				return text; // FeedContent already
			}
		} catch (RuntimeException e) {
			// plain text
		}
		Map<String, String> named = new HashMap<>();
		StringBuilder pattern = new StringBuilder();
		if (atPersons != null && atPersons.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : atPersons.getAsJsonObject().entrySet()) {
				named.put("@" + e.getValue().getAsString(), e.getKey());
				pattern.append(Pattern.quote("@" + e.getValue().getAsString())).append('|');
			}
		}
		Matcher m = Pattern.compile(pattern + Communities.TOPIC.pattern() + "|https?://\\S+").matcher(text);
		JsonObject out = new JsonObject();
		StringBuffer placed = new StringBuffer();
		while (m.find()) {
			String kind = named.containsKey(m.group()) ? "at" : m.group(1) != null ? "topic" : "link";
			JsonArray list = arr(out, kind);
			m.appendReplacement(placed, "{" + kind + list.size() + "}");
			list.add(obj("key", m.group(), "value", "at".equals(kind) ? named.get(m.group()) : "topic".equals(kind) ? m.group(1) : m.group()));
		}
		out.addProperty("content", m.appendTail(placed).toString());
		return out.toString();
	}

	private static Object share(EsnServer s, Req r, String pathKey, String idKey) {
		me(s, r);
		String id = r.p(idKey);
		return obj("url", s.url() + s.paths.get(pathKey) + "?" + idKey + "=" + id + "&communityID=" + cid(s, r));
	}

	static int countBy(EsnServer s, String pID, String cID) {
		return s.store.where("feeds", f -> pID.equals(s(f, "authorID")) && (cID == null || cID.equals(s(f, "communityID")))).size();
	}

	static int countInGroup(EsnServer s, String gID) {
		return s.store.where("feeds", f -> inGroup(f, gID)).size();
	}

	static JsonObject latest(EsnServer s, JsonObject g) {
		JsonObject last = null;
		for (JsonObject f : s.store.where("feeds", f -> inGroup(f, s(g, "gID")))) {
			if (last == null || s(f, "publishTime").compareTo(s(last, "publishTime")) > 0) {
				last = f;
			}
		}
		return last;
	}

	static int unread(EsnServer s, JsonObject g, String pID) {
		return s.store.where("feeds", f -> inGroup(f, s(g, "gID")) && !has(f, "reads", pID) && !pID.equals(s(f, "authorID"))).size();
	}
}
