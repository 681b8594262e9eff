// Stands in for the card reader behind the app's company server (a business-card recognition service, not
// rebuilt): it reads no card; get_card_info answers the MReturnData envelope the callers parse, with the
// card's fields empty.
package esnserver;

import static esnserver.Api.*;

class Cards {

	static void register(EsnServer s) {
		s.on("get_card_info", r -> {
			me(s, r);
			return ok(obj("pName", "", "company", "", "dep", "", "pos", "", "phone", "", "mobile", "", "email", "", "web", "", "addr", ""));
		});
	}
}
