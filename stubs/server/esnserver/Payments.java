// Stands in for the pay service of the app's company server (a billing service, not rebuilt): it records
// each order the app checks and answers unpaid. Only a test's own call (marking the order's row "paid"
// through EsnServer.table("payments")) makes it answer paid; no request of the app can.
package esnserver;

import com.google.gson.JsonObject;

import static esnserver.Api.*;

class Payments {

	static void register(EsnServer s) {
		s.on("payment_check", r -> {
			JsonObject me = me(s, r);
			JsonObject order = s.store.get("payments", "orderID", r.p("orderID"));
			if (order == null) {
				order = s.store.add("payments", obj("orderID", r.p("orderID"), "communityID", cid(s, r), "personID", Store.s(me, "pID"),
						"subject", r.p("subject"), "desc", r.p("desc"), "merchantId", r.p("merchantId"), "orderAmount", r.p("orderAmount"),
						"paymentType", r.p("paymentType"), "paid", false, "time", now()));
			}
			return answer(order);
		});
		s.on("payment_confirm", r -> {
			me(s, r);
			return answer(s.store.get("payments", "orderID", r.p("orderID")));
		});
	}

	/** MReturnData of the order's state: success and content "paid" once a test marked it paid, else unpaid. */
	private static Object answer(JsonObject order) {
		return order != null && order.get("paid").getAsBoolean() ? ok("paid") : fail(0, "unpaid");
	}
}
