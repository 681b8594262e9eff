// Stands in for the app's company server (not to be had): sign-in (check-in) records with mood and place,
// the person's month history, group sign-in counts and who signed in today; scores for the integral.
package esnserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static esnserver.Api.*;
import static esnserver.Store.n;
import static esnserver.Store.s;

class Signs {

	static void register(EsnServer s) {
		s.on("signin_add", r -> {
			JsonObject me = me(s, r);
			String cID = cid(s, r);
			String today = day(new Date());
			String tag = r.p("tagName", "");
			if (s.store.where("signins", x -> s(me, "pID").equals(s(x, "personID")) && cID.equals(s(x, "communityID"))
					&& today.equals(s(x, "date")) && tag.equals(s(x, "tagName"))).size() > 0) {
				// failType 1: already signed in today; the app still shows the MPersonSign in the message
				return fail(1, sign(s, s(me, "pID"), cID));
			}
			s.store.add("signins", obj("personID", s(me, "pID"), "communityID", cID, "tagName", tag, "date", today,
					"time", now(), "mood", r.p("mood"), "lbs", r.p("lbs")));
			Map<String, Object> out = ok(null);
			out.put("message", sign(s, s(me, "pID"), cID));
			return out;
		});
		s.on("signin_history", r -> {
			JsonObject me = me(s, r);
			String month = r.p("period", day(new Date()).substring(0, 7));
			String tag = r.p("tagName", "");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject x : s.store.where("signins", x -> s(me, "pID").equals(s(x, "personID")) && cid(s, r).equals(s(x, "communityID"))
					&& tag.equals(s(x, "tagName")) && s(x, "date").startsWith(month))) {
				out.add(obj("date", s(x, "date"), "mood", s(x, "mood")));
			}
			return page(out, 1, Math.max(1, out.size()));
		});
		s.on("group_signin_list", r -> {
			JsonObject me = me(s, r);
			String today = day(new Date());
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject g : s.store.where("groups", "cID", cid(s, r))) {
				if (r.p("groupID") != null && !r.p("groupID").equals(s(g, "gID")) || !has(g, "members", s(me, "pID"))) {
					continue;
				}
				int signed = 0;
				for (com.google.gson.JsonElement m : arr(g, "members")) {
					signed += signedOn(s, m.getAsString(), s(g, "cID"), today) != null ? 1 : 0;
				}
				out.add(obj("gID", s(g, "gID"), "gName", s(g, "gName"), "personNum", arr(g, "members").size(), "signNum", signed));
			}
			return page(out, r);
		});
		s.on("person_signin_list", r -> {
			me(s, r);
			String today = day(new Date());
			List<String> ids = new ArrayList<>();
			if (r.p("groupID") != null) {
				for (com.google.gson.JsonElement m : arr(Groups.group(s, r.p("groupID")), "members")) {
					ids.add(m.getAsString());
				}
			} else {
				for (JsonObject p : Communities.personsOf(s, cid(s, r), false)) {
					ids.add(s(p, "pID"));
				}
			}
			List<JsonObject> out = new ArrayList<>();
			for (String id : ids) {
				JsonObject x = signedOn(s, id, cid(s, r), today);
				if (x != null) {
					out.add(obj("personID", id, "personName", name(s, id), "mood", s(x, "mood")));
				}
			}
			return page(out, r);
		});
	}

	private static JsonObject signedOn(EsnServer s, String pID, String cID, String day) {
		for (JsonObject x : s.store.table("signins")) {
			if (pID.equals(s(x, "personID")) && cID.equals(s(x, "communityID")) && day.equals(s(x, "date"))) {
				return x;
			}
		}
		return null;
	}

	/** MPersonSign as text: the streak up to today and the month's rank. */
	private static String sign(EsnServer s, String pID, String cID) {
		return obj("continueDay", continueDays(s, pID, cID), "ranking", ranking(s, pID, cID)).toString();
	}

	/** 1 + the persons of the community with more sign-ins this month. */
	private static int ranking(EsnServer s, String pID, String cID) {
		String month = day(new Date()).substring(0, 7);
		Map<String, Integer> counts = new HashMap<>();
		for (JsonObject x : s.store.table("signins")) {
			if (cID.equals(s(x, "communityID")) && s(x, "date").startsWith(month)) {
				counts.merge(s(x, "personID"), 1, Integer::sum);
			}
		}
		int mine = counts.getOrDefault(pID, 0);
		int rank = 1;
		for (int c : counts.values()) {
			rank += c > mine ? 1 : 0;
		}
		return rank;
	}

	static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	/** Days in a row up to today (or yesterday) with a sign-in. */
	static int continueDays(EsnServer s, String pID, String cID) {
		Calendar c = Calendar.getInstance();
		if (signedOn(s, pID, cID, day(c.getTime())) == null) {
			c.add(Calendar.DATE, -1);
		}
		int days = 0;
		while (signedOn(s, pID, cID, day(c.getTime())) != null) {
			days++;
			c.add(Calendar.DATE, -1);
		}
		return days;
	}

	/** Sign-in score with the community's basic and per-day increase points. */
	static int score(EsnServer s, String pID, String cID) {
		JsonObject c = cID == null ? null : s.store.get("communities", "cID", cID);
		int base = n(c, "signBasicScore", 1);
		int inc = n(c, "signIncreaseScore", 1);
		int score = 0;
		for (JsonObject x : s.store.where("signins", "personID", pID)) {
			if (cID == null || cID.equals(s(x, "communityID"))) {
				score += base;
			}
		}
		return score + Math.max(0, continueDays(s, pID, cID) - 1) * inc;
	}
}
