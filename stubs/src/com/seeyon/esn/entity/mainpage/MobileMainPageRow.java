// Stand-in for the mainpage entity MobileMainPageRow (its library is not served by any registry): one row of the
// personal page: its type (PORTALROWTYPE_APPLAY_LIST, PORTALROWTYPE_SPACE, PORTALROWTYPE_APPLAY_TOOLBAR,
// PERSONAL_SPACE_CARD_*) and its menu elements.
package com.seeyon.esn.entity.mainpage;

import java.util.List;

public class MobileMainPageRow {
	private String portalRowType;
	private List<ApplyElement> applyElementList;

	public String getPortalRowType() {
		return portalRowType;
	}

	public List<ApplyElement> getApplyElementList() {
		return applyElementList;
	}
}
