// Stand-in for the JPush SDK's JPushMessage (not served by any registry): the result of an alias/tag operation.
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Holds no tags or mobile number, unlike the SDK's JPushMessage.
 */
public class JPushMessage implements Serializable {
	private String alias;
	private int sequence;
	private int errorCode;

	public JPushMessage(String alias, int sequence, int errorCode) {
		this.alias = alias;
		this.sequence = sequence;
		this.errorCode = errorCode;
	}

	public String getAlias() {
		return alias;
	}

	public int getSequence() {
		return sequence;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		return "JPushMessage{alias='" + alias + "', sequence=" + sequence + ", errorCode=" + errorCode + "}";
	}
}
