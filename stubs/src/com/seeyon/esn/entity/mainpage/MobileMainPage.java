// Stand-in for the mainpage entity MobileMainPage that PersonFragment imports (its library is not served by any
// registry): the personal page's layout as the server sends it (JSON, read with Gson).
package com.seeyon.esn.entity.mainpage;

import java.util.List;

public class MobileMainPage {
	private List<MobileMainPageRow> portalRowList;

	public List<MobileMainPageRow> getPortalRowList() {
		return portalRowList;
	}
}
