// Stand-in for the JPush SDK's CustomMessage (not served by any registry): a pass-through (custom) message.
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Only title, message and extra exist here; the SDK's class also has fields such as messageId and
 * contentType.
 */
public class CustomMessage implements Serializable {
	public String title;
	public String message;
	/** JSON object text with the message's extra key/values. */
	public String extra;

	@Override
	public String toString() {
		return "CustomMessage{title='" + title + "', message='" + message + "', extra='" + extra + "'}";
	}
}
