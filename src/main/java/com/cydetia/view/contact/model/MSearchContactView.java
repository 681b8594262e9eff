/*
 * A contact person extended with the search term that matched, so a result row carries its query
 * along with the person.
 */
package com.cydetia.view.contact.model;

import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

/**
 * 通讯录搜索结果：通讯录人员及搜索词
 */
public class MSearchContactView extends MContactPerson {

	private static final long serialVersionUID = 1L;

	private String term; // 搜索词

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}
}
