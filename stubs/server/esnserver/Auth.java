// Stands in for the app's company server (not to be had): start path and sign-in: basic synch (hosts and
// enter type), OAuth tokens (password, refresh), the current person, SMS-code and WeChat sign-in, update check.
package esnserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static esnserver.Api.*;
import static esnserver.Store.n;
import static esnserver.Store.s;

/**
 * Answers the sign-in, token, account-binding and update-check requests by registering handlers on
 * the given EsnServer, all backed by tables in s.store (persons, tokens, vcodes, qrcodes,
 * releases, settings). SMS sign-in takes three calls in order: reg_vcode_send stores a six-digit
 * code valid for five minutes, reg_vcode exchanges it for a one-time vcodePassword, and the token
 * handler accepts that password once, under the username "<mobile>_vCode". The token handler
 * accepts only POST and issues random UUID access and refresh tokens into the tokens table. A
 * refresh deletes the old token row before the new one is issued, so each refresh token works
 * once. The upgrade handler picks the newest matching release, using compare on the dotted version
 * numbers.
 */
class Auth {

	private static final Random RANDOM = new Random();

	static void register(EsnServer s) {
		s.onPath(EsnServer.SYNCH_BASIC, r -> basic(s));
		s.onPath(EsnServer.OAUTH_TOKEN, r -> token(s, r));
		s.onPath(EsnServer.OAUTH_OPENID, r -> {
			JsonObject me = me(s, r);
			return obj("openID", s(me, "pID") + "@" + r.p("clientID", "app"), "cydetia_rand", UUID.randomUUID().toString(),
					"cydetia_signature", Integer.toHexString((s(me, "pID") + r.token()).hashCode()),
					"cydetia_timestamp", String.valueOf(System.currentTimeMillis()));
		});
		s.onPath(EsnServer.UPGRADE, r -> upgrade(s, r));
		s.on("person_current", r -> card(me(s, r)));
		s.on("reg_vcode_send", r -> {
			String mobile = r.p("mobile");
			if (mobile == null || s.store.get("persons", "mobile", mobile) == null) {
				return fail(1, "no account with this mobile number");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.store.removeWhere("vcodes", v -> mobile.equals(s(v, "mobile")));
			s.store.add("vcodes", obj("mobile", mobile, "vcode", code, "expiresAt", System.currentTimeMillis() + 5 * 60000L));
			// no SMS gateway here: the code goes to the server's console
			System.out.println("SMS code for " + mobile + ": " + code);
			return ok(true);
		});
		s.on("reg_vcode", r -> {
			JsonObject v = s.store.get("vcodes", "mobile", r.p("mobile"));
			if (v == null || !s(v, "vcode").equals(r.p("vcode")) || v.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
				return fail(2, "wrong or expired code");
			}
			s.store.remove("vcodes", v);
			JsonObject p = s.store.get("persons", "mobile", r.p("mobile"));
			// a one-time password for "<mobile>_vCode"
			String once = UUID.randomUUID().toString().replace("-", "");
			p.addProperty("vcodePassword", once);
			return ok(once);
		});
		s.on("reg_wechat", r -> {
			JsonObject p = s.store.get("persons", "wechatCode", r.p("code"));
			if (p == null) {
				return fail(1, "this WeChat account is bound to no person");
			}
			Map<String, Object> m = ok(obj("username", s(p, "account"), "password", s(p, "password")));
			return m;
		});
		s.on("wechat_bind", r -> {
			JsonObject me = me(s, r);
			me.addProperty("wechatCode", r.p("code"));
			me.addProperty("wechatName", "wx_" + r.p("code"));
			return ok(null);
		});
		s.on("wechat_unbind", r -> {
			JsonObject me = me(s, r);
			me.remove("wechatCode");
			me.remove("wechatName");
			return ok(null);
		});
		s.on("isUpdate_password", r -> {
			JsonObject me = me(s, r);
			boolean must = me.has("mustChangePassword") && me.get("mustChangePassword").getAsBoolean();
			return obj("changePassword", must ? "1" : "0", "forceChange", must ? "1" : "0",
					"contentUrl", s.url() + s.paths.get("modify") + "?personID=" + s(me, "pID"));
		});
		// a scanned text the server issued (table qrcodes: content -> MCommand), e.g. a login code
		s.on("qrcode_processqrcode", r -> {
			String text = new String(java.util.Base64.getMimeDecoder().decode(r.p("content", "")), java.nio.charset.StandardCharsets.UTF_8);
			JsonObject q = s.store.get("qrcodes", "content", text);
			if (q == null) {
				return fail(1, "not a code of this server");
			}
			return ok(q.get("command"));
		});
		s.on("person_device", r -> {
			JsonObject p = findAccount(s, r.p("username"), r.p("tenantId"));
			boolean ok = p != null && r.p("password", "").equals(s(p, "password"));
			return obj("result", ok, "deviceID", r.p("deviceID"), "deviceType", r.p("deviceType"));
		});
	}

	/** MBasicTransInfo: every host is this server. */
	private static JsonObject basic(EsnServer s) {
		JsonObject set = settings(s);
		String base = s.url();
		return obj("tokenHost", base, "authHost", base, "tokenHostExp", base, "authHostExp", base,
				"webHost", base, "webHostExp", base, "mobileHost", base, "mobileHostExp", base,
				"upgradeHost", base + EsnServer.UPGRADE, "versionHost", base + EsnServer.UPGRADE, "logHost", base + EsnServer.LOG_UPLOAD,
				"imHost", base, "payHost", base, "webShort", base + EsnServer.SHORT,
				"communityCategory", s(set, "communityCategory"), "enterType", n(set, "enterType", 0),
				"communityID", s(set, "enterCommunityID"), "visitShowType", n(set, "visitShowType", 0),
				"time", System.currentTimeMillis(), "accountIsolationID", s(set, "accountIsolationID"),
				"drarenorIamVersion", 1, "deployOnPublicCloud", false, "richTextShowOrgMenu", false, "encryptSwitch", false);
	}

	static JsonObject settings(EsnServer s) {
		return s.store.all("settings").isEmpty() ? new JsonObject() : s.store.all("settings").get(0);
	}

	/** A person by account, mobile or e-mail (and tenant for sub-accounts). */
	static JsonObject findAccount(EsnServer s, String user, String tenantId) {
		if (user == null) {
			return null;
		}
		for (JsonObject p : s.store.table("persons")) {
			if (user.equals(s(p, "account")) || user.equals(s(p, "mobile")) || user.equals(s(p, "email"))) {
				if (tenantId == null || tenantId.equals(s(p, "tenantId"))) {
					return p;
				}
			}
		}
		return null;
	}

	/** AccessToken {access_token, refresh_token, expires_in, personID, iamCode}. */
	private static Object token(EsnServer s, Req r) {
		if (!"POST".equals(r.method)) {
			throw new ApiError(405, 4005, "token requests are POSTed"); // as OAuth 2 asks, so no password stands in a URL
		}
		String grant = r.p("grant_type", "password");
		JsonObject p;
		if ("refresh_token".equals(grant)) {
			if (r.p("refresh_token") == null) {
				throw ApiError.bad("refresh_token missing"); // none was ever kept: a bad request, not a dropped login
			}
			JsonObject old = s.store.get("tokens", "refresh_token", r.p("refresh_token"));
			if (old == null) {
				throw ApiError.unauthorized();
			}
			s.store.remove("tokens", old);
			p = Api.person(s, s(old, "personID"));
		} else {
			String user = r.p("username");
			String pass = r.p("password", "");
			if (user != null && user.endsWith("_vCode")) {
				p = s.store.get("persons", "mobile", user.substring(0, user.length() - 6));
				if (p == null || !pass.equals(s(p, "vcodePassword"))) {
					throw new ApiError(400, 9000, "wrong account or password");
				}
				p.remove("vcodePassword");
			} else {
				p = findAccount(s, user, r.p("tenantId"));
				if (p == null || !pass.equals(s(p, "password"))) {
					throw new ApiError(400, 9000, "wrong account or password");
				}
			}
		}
		if (p == null) {
			throw ApiError.unauthorized();
		}
		long seconds = n(settings(s), "tokenSeconds", 7200);
		JsonObject t = obj("access_token", UUID.randomUUID().toString(), "refresh_token", UUID.randomUUID().toString(),
				"personID", s(p, "pID"), "expiresAt", System.currentTimeMillis() + seconds * 1000);
		s.store.add("tokens", t);
		return obj("access_token", s(t, "access_token"), "refresh_token", s(t, "refresh_token"), "expires_in", seconds,
				"personID", s(p, "pID"), "iamCode", 0);
	}

	/** {"errorCode":0,"content":UpdateBean} from the newest release of the app code in the data. */
	private static Object upgrade(EsnServer s, Req r) {
		String app = r.p("app");
		JsonObject newest = null;
		for (JsonObject v : s.store.table("releases")) {
			if (app == null || s(v, "app") == null || app.equals(s(v, "app"))) {
				if (newest == null || compare(s(v, "version"), s(newest, "version")) > 0) {
					newest = v;
				}
			}
		}
		JsonObject content = new JsonObject();
		if (newest != null) {
			boolean newer = compare(s(newest, "version"), r.p("cVersion", "0")) > 0;
			content = obj("isUpdate", newer, "isForce", newer && newest.has("isForce") && newest.get("isForce").getAsBoolean(),
					"version", s(newest, "version"), "content", s(newest, "content"),
					"url", s(newest, "fileID") == null ? null
							: s.url() + s.paths.get("file_download") + "?fileID=" + s(newest, "fileID"),
					"noticeStartTime", s(newest, "noticeStartTime"), "noticeEndTime", s(newest, "noticeEndTime"));
		} else {
			content.addProperty("isUpdate", false);
		}
		return obj("errorCode", 0, "content", content);
	}

	/** Compares dotted version numbers ("1.10.2" > "1.9"). */
	static int compare(String a, String b) {
		String[] x = (a == null ? "0" : a).split("[^0-9]+");
		String[] y = (b == null ? "0" : b).split("[^0-9]+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (u != v) {
				return Long.compare(u, v);
			}
		}
		return 0;
	}
}
