// Stands in for the app's company server (not to be had): persons and the contact list, accounts,
// friends (requests answered through invitations) and the blacklist, integral and badges, and the pages
// where one edits one's own base info, changes one's password, address or phone number;
// the registration and forgotten-password pages of the login page.
package esnserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static esnserver.Api.*;
import static esnserver.Store.n;
import static esnserver.Store.s;

class Persons {

	static void register(EsnServer s) {
		s.on("person_all_show", r -> {
			JsonObject me = me(s, r);
			JsonObject p = target(s, r);
			JsonObject out = new JsonObject();
			out.add("card", card(p));
			out.add("count", dynam(s, me, p, cid(s, r)));
			JsonObject platform = new JsonObject();
			platform.add("personBasic", basic(p));
			out.add("person", platform);
			return out;
		});
		s.on("person_common", r -> {
			JsonObject me = me(s, r);
			JsonObject p = target(s, r);
			JsonObject out = new JsonObject();
			out.add("basic", basic(p));
			out.add("count", dynam(s, me, p, cid(s, r)));
			out.addProperty("hasPhoneAccount", s(p, "mobile") != null);
			return out;
		});
		s.on("person_basic", r -> {
			me(s, r);
			return basic(target(s, r));
		});
		s.on("person_list", r -> {
			me(s, r);
			String org = r.p("orgID");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject p : Communities.personsOf(s, cid(s, r), false)) {
				if (org == null || org.equals(s(p, "orgID")) || org.equals(s(p, "dep"))) {
					out.add(contact(p));
				}
			}
			// in pinyin order, as the address book's letter bar reads it
			out.sort((a, b) -> String.valueOf(s(a, "py")).compareTo(String.valueOf(s(b, "py"))));
			return page(out, r);
		});
		s.on("person_real_community_all", r -> {
			me(s, r);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject p : Communities.personsOf(s, cid(s, r), false)) {
				out.add(contact(p));
			}
			return page(out, r);
		});
		s.on("person_search", r -> {
			me(s, r);
			String term = r.p("term", "").toLowerCase();
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject p : Communities.personsOf(s, cid(s, r), false)) {
				if (matches(p, term)) {
					out.add(contact(p));
				}
			}
			return page(out, r);
		});
		s.on("person_account", r -> {
			JsonObject me = me(s, r);
			List<JsonObject> out = new ArrayList<>();
			out.add(obj("type", "ACCOUNT", "username", s(me, "account"), "nickName", s(me, "pName")));
			if (s(me, "mobile") != null) {
				out.add(obj("type", "PHONE", "username", s(me, "mobile"), "nickName", s(me, "pName")));
			}
			if (s(me, "wechatCode") != null) {
				out.add(obj("type", "WECHAT", "username", s(me, "wechatCode"), "nickName", s(me, "wechatName")));
			}
			return out;
		});
		s.on("person_black_add", r -> {
			JsonObject me = me(s, r);
			String to = existing(s, r.p("toPersonID"));
			addTo(me, "blacklist", to);
			removeFrom(me, "friends", to);
			return ok(null);
		});
		s.on("person_black_check", r -> ok(has(me(s, r), "blacklist", r.p("toPersonID")) ? 1 : 0));
		s.on("person_black_delete", r -> {
			removeFrom(me(s, r), "blacklist", r.p("toPersonID"));
			return ok(null);
		});
		s.on("person_black_list", r -> page(listOf(s, me(s, r), "blacklist"), r));
		s.on("person_friend_add", r -> {
			JsonObject me = me(s, r);
			JsonObject to = person(s, existing(s, r.p("toPersonID")));
			if (has(me, "friends", s(to, "pID"))) {
				return fail(1, "already friends");
			}
			if (has(to, "blacklist", s(me, "pID"))) {
				return fail(2, "refused");
			}
			Notices.invite(s, 200, s(me, "pID"), s(to, "pID"), cid(s, r), null, null, r.p("applayContent", ""));
			return ok(1);
		});
		s.on("person_friend_delete", r -> {
			JsonObject me = me(s, r);
			String to = r.p("toPersonID");
			removeFrom(me, "friends", to);
			JsonObject other = person(s, to);
			if (other != null) {
				removeFrom(other, "friends", s(me, "pID"));
			}
			return ok(null);
		});
		s.on("person_friend_deal", r -> {
			JsonObject me = me(s, r);
			JsonObject inv = s.store.get("invites", "inviteNotificationID", r.p("inviteNotificationID"));
			if (inv == null || !s(me, "pID").equals(s(inv, "toPersonID"))) {
				return fail(1, "no such request");
			}
			if (n(inv, "isDeal", 0) == 1) {
				return fail(2, "already handled");
			}
			String result = r.p("dealResult", "1");
			Notices.deal(inv, result);
			if ("1".equals(result)) {
				JsonObject from = person(s, s(inv, "invitePersonID"));
				addTo(me, "friends", s(from, "pID"));
				addTo(from, "friends", s(me, "pID"));
			} else if ("-1".equals(result)) {
				addTo(me, "blacklist", s(inv, "invitePersonID"));
			}
			return ok(result);
		});
		s.on("person_chat_check", r -> {
			JsonObject me = me(s, r);
			JsonObject to = person(s, r.p("toPersonID"));
			return ok(to != null && !has(to, "blacklist", s(me, "pID")) && !has(me, "blacklist", s(to, "pID")));
		});
		s.on("pushReturnLocation", r -> {
			me(s, r);
			String loc = s(Auth.settings(s), "pushReturnLocation");
			return obj("pushReturnLocation", EsnServer.GSON.toJson(loc == null ? "" : loc));
		});
		s.on("member_integral", r -> {
			JsonObject me = me(s, r);
			JsonObject p = target(s, r);
			int score = Signs.score(s, s(p, "pID"), cid(s, r));
			JsonObject out = new JsonObject();
			out.add(s(p, "pID"), obj("level", 1 + score / 100, "fundsScore", 0, "growScore", score, "joinActivityScore",
					Feeds.countBy(s, s(p, "pID"), cid(s, r))));
			return out;
		});
		s.on("personal_source", r -> {
			me(s, r);
			return personalSource(s, cid(s, r));
		});
		// the page the "personal info" screen opens in its browser: GET the form, POST (the form sent) saves it
		s.on("goToModifyPersonBaseInfo", r -> {
			JsonObject me = me(s, r);
			String note = "";
			int status = 200;
			if ("POST".equals(r.method)) {
				String name = r.params.get("pName");
				if (name != null && name.trim().isEmpty()) {
					note = "Name is required";
					status = 400;
				} else {
					for (String f : EDITED) {
						if (r.params.containsKey(f)) {
							me.addProperty(f, r.params.get(f).trim());
						}
					}
					me.addProperty("sex", r.i("sex", n(me, "sex", 0)));
					note = "Saved";
				}
			}
			return html(status, "Edit info", editPage(s, r, me, note));
		});
		// the change-password page (Settings, and the forced change after login): the old password checked, the new one kept
		s.on("modify", r -> {
			JsonObject p = person(s, r.p("personID"));
			if (p == null) {
				throw ApiError.notFound("person " + r.p("personID"));
			}
			String note = "";
			int status = 200;
			if ("POST".equals(r.method)) {
				status = 400;
				if (!r.p("oldPassword", "").equals(s(p, "password"))) {
					note = "The old password is wrong";
				} else if (r.p("newPassword") == null) {
					note = "Enter the new password";
				} else {
					p.addProperty("password", r.p("newPassword"));
					p.remove("mustChangePassword");
					note = "Password changed";
					status = 200;
				}
			}
			return form(status, "Change password", note, s.paths.get("modify"), "personID", s(p, "pID"),
					new String[] {"oldPassword", "Old password", ""}, new String[] {"newPassword", "New password", ""});
		});
		// the address page of Settings
		s.on("my_address_path", r -> {
			JsonObject me = me(s, r);
			String note = "";
			if ("POST".equals(r.method) && r.params.containsKey("addr")) {
				me.addProperty("addr", r.params.get("addr").trim());
				note = "Saved";
			}
			return form(200, "My address", note, s.paths.get("my_address_path"), "access_token", r.token(),
					new String[] {"addr", "Address", s(me, "addr")});
		});
		// the change-phone page of the account binding: the new mobile number, which the accounts list then shows
		s.on("url_goToChangePhone", r -> {
			JsonObject me = me(s, r);
			String note = "";
			int status = 200;
			if ("POST".equals(r.method)) {
				if (r.p("mobile") == null) {
					note = "Enter the new number";
					status = 400;
				} else {
					me.addProperty("mobile", r.p("mobile").trim());
					note = "Saved";
				}
			}
			return form(status, "Change phone", note, s.paths.get("url_goToChangePhone"), "access_token", r.token(),
					new String[] {"mobile", "Mobile number", s(me, "mobile")});
		});
		// the registration page of the login page's register links: a new account, in no community yet
		EsnServer.Handler register = r -> {
			String note = "";
			int status = 200;
			if ("POST".equals(r.method)) {
				status = 400;
				if (r.p("account") == null || r.p("pName") == null || r.p("newPassword") == null) {
					note = "Enter the account, your name and a password";
				} else if (Auth.findAccount(s, r.p("account"), null) != null) {
					note = "This account is taken";
				} else {
					s.store.add("persons", obj("pID", s.store.newId("p"), "account", r.p("account"), "pName", r.p("pName"),
							"password", r.p("newPassword"), "mobile", r.p("mobile"), "communities", new JsonArray()));
					note = "Registered: log in with the account";
					status = 200;
				}
			}
			return form(status, "Register", note, r.path, "customID", r.p("customID", ""), new String[] {"account", "Account", ""},
					new String[] {"pName", "Name", ""}, new String[] {"mobile", "Mobile number", ""}, new String[] {"newPassword", "Password", ""});
		};
		s.on("register", register);
		s.onPath("/register/register.html", register);
		// the login page's forgotten password (its two links): the account's own mobile number lets a new password be set
		EsnServer.Handler forget = r -> {
			String note = "";
			int status = 200;
			if ("POST".equals(r.method)) {
				JsonObject p = Auth.findAccount(s, r.p("account"), null);
				status = 400;
				if (p == null || r.p("mobile") == null || !r.p("mobile").equals(s(p, "mobile"))) {
					note = "The account and mobile number do not match";
				} else if (r.p("newPassword") == null) {
					note = "Enter the new password";
				} else {
					p.addProperty("password", r.p("newPassword"));
					note = "Password changed";
					status = 200;
				}
			}
			return form(status, "Forgotten password", note, r.path, "appName", r.p("appName", ""), new String[] {"account", "Account", ""},
					new String[] {"mobile", "Mobile number", ""}, new String[] {"newPassword", "New password", ""});
		};
		s.on("ForgetPasswordURL_DJ", forget);
		s.onPath("/html/forgetPassword.html", forget);
		s.on("get_all_badgeperson", r -> badges(s, r));
		s.on("get_one_badgeperson", r -> badges(s, r));
	}

	/** The base info the edit page edits as text (sex is a choice). */
	private static final String[] EDITED = {"pName", "birth", "phone", "email", "web", "addr", "desc"};
	private static final String[] LABELS = {"Name", "Birthday", "Phone", "Email", "Website", "Address", "About me"};

	/** The edit form of the person's base info; it posts back to its own path with the caller's token. */
	private static String editPage(EsnServer s, Req r, JsonObject me, String note) {
		StringBuilder b = new StringBuilder();
		if (!note.isEmpty()) {
			b.append("<p>").append(esc(note)).append("</p>");
		}
		b.append("<form method=\"post\" action=\"").append(esc(s.paths.get("goToModifyPersonBaseInfo"))).append("\">")
				.append("<input type=\"hidden\" name=\"access_token\" value=\"").append(esc(r.token())).append("\">")
				.append("<input type=\"hidden\" name=\"companyID\" value=\"").append(esc(cid(s, r))).append("\">");
		for (int i = 0; i < EDITED.length; i++) {
			String f = EDITED[i], v = esc(s(me, f) == null ? "" : s(me, f));
			b.append("<p><label>").append(LABELS[i]).append(" ");
			b.append("desc".equals(f) ? "<textarea name=\"desc\">" + v + "</textarea>"
					: "<input name=\"" + f + "\" value=\"" + v + "\">");
			b.append("</label></p>");
		}
		int sex = n(me, "sex", 0);
		b.append("<p><label>Sex <select name=\"sex\">");
		String[] sexes = {"-", "Male", "Female"};
		for (int i = 0; i < sexes.length; i++) {
			b.append("<option value=\"").append(i).append(i == sex ? "\" selected>" : "\">").append(sexes[i]).append("</option>");
		}
		return b.append("</select></label></p><button type=\"submit\">Save</button></form>").toString();
	}

	/** A page with a form that posts back to its own path: one hidden field, then the fields to fill ({name, label, value}). */
	private static EsnServer.Reply form(int status, String title, String note, String action, String hidden, String value, String[]... fields) {
		StringBuilder b = new StringBuilder();
		if (!note.isEmpty()) {
			b.append("<p>").append(esc(note)).append("</p>");
		}
		b.append("<form method=\"post\" action=\"").append(esc(action)).append("\">")
				.append("<input type=\"hidden\" name=\"").append(hidden).append("\" value=\"").append(esc(value)).append("\">");
		for (String[] f : fields) {
			b.append("<p><label>").append(f[1]).append(" <input").append(f[0].endsWith("Password") ? " type=\"password\"" : "")
					.append(" name=\"").append(f[0]).append("\" value=\"").append(esc(f[2])).append("\"></label></p>");
		}
		return html(status, title, b.append("<button type=\"submit\">Save</button></form>").toString());
	}


	/** The person the request names (personID), else the signed-in one. */
	static JsonObject target(EsnServer s, Req r) {
		JsonObject me = me(s, r);
		String id = r.p("personID", r.p("userID"));
		if (id == null) {
			return me;
		}
		JsonObject p = person(s, id);
		if (p == null) {
			throw ApiError.notFound("person " + id);
		}
		return p;
	}

	private static String existing(EsnServer s, String pID) {
		if (person(s, pID) == null) {
			throw ApiError.notFound("person " + pID);
		}
		return pID;
	}

	static boolean matches(JsonObject p, String term) {
		for (String f : new String[] {"pName", "py", "jm", "account", "mobile", "dep", "pos"}) {
			String v = s(p, f);
			if (v != null && v.toLowerCase().contains(term)) {
				return true;
			}
		}
		return false;
	}

	private static List<JsonObject> listOf(EsnServer s, JsonObject me, String field) {
		List<JsonObject> out = new ArrayList<>();
		for (com.google.gson.JsonElement id : arr(me, field)) {
			JsonObject p = person(s, id.getAsString());
			if (p != null) {
				out.add(contact(p));
			}
		}
		return out;
	}

	/** MPersonDynam. */
	private static JsonObject dynam(EsnServer s, JsonObject me, JsonObject p, String cID) {
		int score = Signs.score(s, s(p, "pID"), cID);
		return obj("feeds", Feeds.countBy(s, s(p, "pID"), cID), "filledCol", 1, "level", String.valueOf(1 + score / 100),
				"score", score, "nextScore", (score / 100 + 1) * 100, "isFriend", has(me, "friends", s(p, "pID")) ? 1 : 0);
	}

	/**
	 * MobileMainPage of the "me" page: the community's header style (personalCard, default STANDARD),
	 * then its "me" menus as one list, a gap after each group (menus with "gapAfter").
	 */
	private static JsonObject personalSource(EsnServer s, String cID) {
		JsonObject c = Communities.community(s, cID);
		JsonArray rows = new JsonArray();
		String card = s(c, "personalCard");
		rows.add(obj("portalRowType", "PERSONAL_SPACE_CARD_" + (card == null ? "STANDARD" : card)));
		JsonArray list = new JsonArray();
		for (JsonElement e : Communities.menus(s, cID, "me")) {
			JsonObject m = e.getAsJsonObject();
			list.add(obj("uniqueCode", s(m, "code"), "show_title", s(m, "mName"), "ico", s(m, "icon"), "companyMenuID", s(m, "mID")));
			if (m.has("gapAfter")) {
				JsonObject row = new JsonObject();
				row.addProperty("portalRowType", "PORTALROWTYPE_APPLAY_LIST");
				row.add("applyElementList", list);
				rows.add(row);
				rows.add(obj("portalRowType", "PORTALROWTYPE_SPACE"));
				list = new JsonArray();
			}
		}
		if (list.size() > 0) {
			JsonObject row = new JsonObject();
			row.addProperty("portalRowType", "PORTALROWTYPE_APPLAY_LIST");
			row.add("applyElementList", list);
			rows.add(row);
		}
		JsonObject out = new JsonObject();
		out.add("portalRowList", rows);
		return out;
	}

	/** MReturnData<List<MBadgePerson>> of the person's badges in the data. */
	private static Object badges(EsnServer s, Req r) {
		JsonObject p = target(s, r);
		JsonArray out = new JsonArray();
		for (JsonObject b : s.store.where("badges", "personID", s(p, "pID"))) {
			out.add(b);
		}
		return ok(out);
	}
}
