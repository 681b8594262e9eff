/*
 * Runs a content-provider update through AsyncQueryHandler and passes the updated row count to an
 * optional DataCallbackHandler. Each update call overwrites the token with one taken from the
 * current time. A completion is forwarded only if its token matches that latest value, so results
 * of superseded updates are ignored.
 */
package com.cydetia.mobile.android.framework.database.task;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

import java.util.Date;

/**
 * 数据更新异步任务
 */
public class MAsyncUpdateTask extends AsyncQueryHandler {
	private int token;
	protected DataCallbackHandler<Void, Void, Integer> handler; // 数据回调接口

	public MAsyncUpdateTask(ContentResolver cr) {
		super(cr);
	}
	
	public MAsyncUpdateTask(ContentResolver cr, DataCallbackHandler<Void, Void, Integer> handler) {
		super(cr);
		this.handler = handler;
	}
	
	public void update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		// The int cast keeps the low 32 bits of the millisecond clock, and calls within the same
		// millisecond get equal tokens.
		token = (int) new Date().getTime();
		super.startUpdate(token, null, uri, values, where, selectionArgs);
	}
	
	/**
	 * 更新操作完成后执行
	 * @see android.content.AsyncQueryHandler#onUpdateComplete(int, java.lang.Object, int)
	 */
	@Override
	protected void onUpdateComplete(int token, Object cookie, int result) {
        if (this.token == token) { // 匹配token标示
        	if(handler != null) {
    			handler.onSuccess(result);
        	}
        }
	} 
}
