// Stand-in for the mainpage entity ApplyElement (its library is not served by any registry): one menu element of the
// personal page; an element without uniqueCode is drawn as a gap.
package com.seeyon.esn.entity.mainpage;

public class ApplyElement {
	private String uniqueCode;
	private String show_title;
	private String ico;
	private String iconBgColor;
	private String companyMenuID;

	public String getUniqueCode() {
		return uniqueCode;
	}

	public String getShow_title() {
		return show_title;
	}

	public String getIco() {
		return ico;
	}

	public String getIconBgColor() {
		return iconBgColor;
	}

	public String getCompanyMenuID() {
		return companyMenuID;
	}
}
