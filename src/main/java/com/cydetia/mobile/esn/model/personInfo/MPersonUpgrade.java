/*
 * Serializable upgrade notice carrying a level, a level name, a ranking and a score difference,
 * all settable; the ints default to 0 and levelNickName defaults to null.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 人员升级信息
 */
public class MPersonUpgrade implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This field has a setter but no getter, so its value cannot be read through this class.
	 */
	private int level; // 等级
	private String levelNickName; // 等级名称
	private int ranking; // 排名
	private int diffScore; // 差距积分

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLevelNickName() {
		return levelNickName;
	}

	public void setLevelNickName(String levelNickName) {
		this.levelNickName = levelNickName;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public int getDiffScore() {
		return diffScore;
	}

	public void setDiffScore(int diffScore) {
		this.diffScore = diffScore;
	}
}
