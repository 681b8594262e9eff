/*
 * Person-ranking row in the plaza list. The adapter draws the whole list of ranked persons as one
 * list row.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import java.util.List;

/**
 * 广场人员排行
 */
public class MRankPersonView implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MRankingPerson> persons; // 人员

	public List<MRankingPerson> getPersons() {
		return persons;
	}

	public void setPersons(List<MRankingPerson> persons) {
		this.persons = persons;
	}
}
