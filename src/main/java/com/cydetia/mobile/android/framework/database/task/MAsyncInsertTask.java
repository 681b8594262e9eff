/*
 * Runs a content-provider insert through AsyncQueryHandler and notifies an optional
 * DataCallbackHandler when it finishes. Each insert call stamps a new token, and onInsertComplete
 * reacts only to the latest one. onSuccess receives null, so the Uri of the inserted row is not
 * passed to the callback.
 */
package com.cydetia.mobile.android.framework.database.task;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

import java.util.Date;

/**
 * 数据插入异步任务
 */
public class MAsyncInsertTask extends AsyncQueryHandler {
	private int token;
	protected DataCallbackHandler<Void, Void, Void> handler; // 数据回调接口

	public MAsyncInsertTask(ContentResolver cr) {
		super(cr);
	}

	public MAsyncInsertTask(ContentResolver cr, DataCallbackHandler<Void, Void, Void> handler) {
		super(cr);
		this.handler = handler;
	}

	public void insert(Uri uri, ContentValues values) {
		// Tokens are low 32 bits of the current milliseconds, so two inserts in one millisecond
		// cannot be told apart.
		token = (int) new Date().getTime();
		super.startInsert(token, null, uri, values);
	}

	/**
	 * 插入操作完成后执行
	 * @see android.content.AsyncQueryHandler#onInsertComplete(int, java.lang.Object, android.net.Uri)
	 */
	@Override
	protected void onInsertComplete(int token, Object cookie, Uri uri) {
        if (this.token == token) { // 匹配token标示
        	if(handler != null) {
    			handler.onSuccess(null);
        	}
        }
	}
}
