// Stand-in for the (old) Weibo SDK's IWeiboShareAPI (not served by any registry): share through the Weibo app.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();

	boolean registerApp();

	boolean sendRequest(SendMultiMessageToWeiboRequest request);
}
