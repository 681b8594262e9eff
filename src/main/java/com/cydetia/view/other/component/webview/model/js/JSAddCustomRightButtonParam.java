/*
 * Plain holder for an int hide flag and an untyped button list, filled in through the no-argument
 * constructor and the setters.
 */
package com.cydetia.view.other.component.webview.model.js;

import java.util.List;

public  class JSAddCustomRightButtonParam {
	
	private int isHide;
	private List<?> buttons;
	public JSAddCustomRightButtonParam() { }
	
	public int getIsHide() {
		return isHide;
	}

	public List<?> getButtons() {
		return buttons;
	}

	public void setIsHide(int isHide) {
		this.isHide = isHide;
	}

	public void setButtons(List<?> buttons) {
		this.buttons = buttons;
	}
}
