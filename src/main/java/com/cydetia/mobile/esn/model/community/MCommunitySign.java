/*
 * Serializable holder for three sign-in integer settings, which default to a basic score of 1, an
 * increase of 1 and 3 days for new instances. It only stores the values and computes no scores,
 * and its setters accept null.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

public class MCommunitySign implements Serializable {

	private static final long serialVersionUID = -8733183098631432074L;
	
	private Integer signBasicScore = 1;//签到基础分值
	private Integer signIncreaseScore = 1;//签到增长分值
	private Integer signContinueDay = 3;//签到持续天数
	
	public Integer getSignBasicScore() {
		return signBasicScore;
	}
	public void setSignBasicScore(Integer signBasicScore) {
		this.signBasicScore = signBasicScore;
	}
	public Integer getSignIncreaseScore() {
		return signIncreaseScore;
	}
	public void setSignIncreaseScore(Integer signIncreaseScore) {
		this.signIncreaseScore = signIncreaseScore;
	}
	public Integer getSignContinueDay() {
		return signContinueDay;
	}
	public void setSignContinueDay(Integer signContinueDay) {
		this.signContinueDay = signContinueDay;
	}
}
