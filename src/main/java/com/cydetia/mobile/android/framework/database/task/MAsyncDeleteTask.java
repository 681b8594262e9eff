/*
 * Runs a content-provider delete through AsyncQueryHandler and passes the deleted row count to an
 * optional DataCallbackHandler. Each delete call stamps a new token and starts the operation.
 * onDeleteComplete reports only a completion whose token equals the latest stamp, so the result of
 * an earlier call is dropped once a newer one has started.
 */
package com.cydetia.mobile.android.framework.database.task;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.net.Uri;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

import java.util.Date;

/**
 * 数据删除异步任务
 */
public class MAsyncDeleteTask extends AsyncQueryHandler {
	private int token;
	protected DataCallbackHandler<Void, Void, Integer> handler; // 数据回调接口

	public MAsyncDeleteTask(ContentResolver cr) {
		super(cr);
	}

	public MAsyncDeleteTask(ContentResolver cr, DataCallbackHandler<Void, Void, Integer> handler) {
		super(cr);
		this.handler = handler;
	}

	public void delete(Uri uri, String where, String[] selectionArgs) {
		// Casting the millisecond time to int keeps only its low 32 bits, so the token can be
		// negative, and two calls in the same millisecond share a token.
		token = (int) new Date().getTime();
		super.startDelete(token, null, uri, where, selectionArgs);
	}

	/**
	 * 删除操作完成后执行
	 * @see android.content.AsyncQueryHandler#onDeleteComplete(int, java.lang.Object, int)
	 */
    @Override  
    protected void onDeleteComplete(int token, Object cookie, int result) {  
        if (this.token == token) { // 匹配token标示
        	if(handler != null) {
    			handler.onSuccess(result);
        	}
        }
    } 
}
