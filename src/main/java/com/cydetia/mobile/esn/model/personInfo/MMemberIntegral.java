/*
 * Read-only serializable score summary made of an int level plus funds, growth and activity scores
 * held as Double.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 成员积分
 */
public class MMemberIntegral implements Serializable {

	private static final long serialVersionUID = 1L;

	private int level; // 等级
	/**
	 * The Double scores may be null, whereas level, a primitive, defaults to 0.
	 */
	private Double fundsScore; // 资金积分
	private Double growScore; // 成长积分
	private Double joinActivityScore; // 参与活动积分

	public int getLevel() {
		return level;
	}

	public Double getFundsScore() {
		return fundsScore;
	}

	public Double getGrowScore() {
		return growScore;
	}

	public Double getJoinActivityScore() {
		return joinActivityScore;
	}
}
