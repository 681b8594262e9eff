// Stand-in for the (old) Weibo SDK's SendMultiMessageToWeiboRequest (not served by any registry): one share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
	public String transaction;
	public WeiboMultiMessage multiMessage;
}
