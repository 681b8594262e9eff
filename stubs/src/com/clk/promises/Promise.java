// Stand-in for the com.clk promises' Promise (not served by any registry): a settle-once promise with failure and
// progress handlers; handlers added after it settled run at once, handlers run on the thread that settles it.
package com.clk.promises;

import android.util.Log;

import com.clk.Action;

import java.util.ArrayList;
import java.util.List;

public class Promise {
	static final int PENDING = 0;
	static final int RESOLVED = 1;
	static final int REJECTED = 2;

	int state = PENDING;
	private Exception error;
	private final List<Action.Type1<Exception>> failHandlers = new ArrayList<Action.Type1<Exception>>();
	private final List<Action.Type1<Progress>> progressHandlers = new ArrayList<Action.Type1<Progress>>();

	/**
	 * Resolves with the results of all promises, in list order, once every one has resolved; the
	 * first failure rejects it, and every progress step is passed on. An empty list resolves at once.
	 */
	public static <T> ResultPromise<ArrayList<T>> allNewPromise(List<ResultPromise<T>> promises) {
		final ResultPromise<ArrayList<T>> all = new ResultPromise<ArrayList<T>>();
		final int count = promises.size();
		final List<T> results = new ArrayList<T>(count);
		for (int i = 0; i < count; i++) {
			results.add(null);
		}
		final int[] left = {count};
		if (count == 0) {
			all.resolve(new ArrayList<T>());
			return all;
		}
		for (int i = 0; i < count; i++) {
			final int index = i;
			promises.get(i).then(new Action.Type1<T>() {
				@Override
				public void raise(T result) {
					boolean done;
					synchronized (results) {
						results.set(index, result);
						done = --left[0] == 0;
					}
					if (done) {
						all.resolve(new ArrayList<T>(results));
					}
				}
			}, new Action.Type1<Exception>() {
				@Override
				public void raise(Exception e) {
					all.reject(e);
				}
			}, new Action.Type1<Progress>() {
				@Override
				public void raise(Progress progress) {
					all.notify(progress);
				}
			});
		}
		return all;
	}

	public void reject(Exception e) {
		List<Action.Type1<Exception>> handlers;
		synchronized (this) {
			if (state != PENDING) return;
			state = REJECTED;
			error = e;
			handlers = new ArrayList<Action.Type1<Exception>>(failHandlers);
			failHandlers.clear();
			progressHandlers.clear();
		}
		for (Action.Type1<Exception> handler : handlers) {
			raise(handler, e);
		}
	}

	/**
	 * Passes a progress step to the progress handlers while the promise is pending.
	 */
	public void notify(Progress progress) {
		List<Action.Type1<Progress>> handlers;
		synchronized (this) {
			if (state != PENDING) return;
			handlers = new ArrayList<Action.Type1<Progress>>(progressHandlers);
		}
		for (Action.Type1<Progress> handler : handlers) {
			raise(handler, progress);
		}
	}

	public Promise fail(Action.Type1<Exception> handler) {
		Exception failed = null;
		synchronized (this) {
			if (state == PENDING) {
				failHandlers.add(handler);
			} else if (state == REJECTED) {
				failed = error;
			}
		}
		if (failed != null) {
			raise(handler, failed);
		}
		return this;
	}

	public Promise progress(Action.Type1<Progress> handler) {
		synchronized (this) {
			if (state == PENDING) {
				progressHandlers.add(handler);
			}
		}
		return this;
	}

	/**
	 * A handler that throws does not stop the others.
	 */
	static <A> void raise(Action.Type1<A> handler, A args) {
		try {
			handler.raise(args);
		} catch (Exception e) {
			Log.w("Promise", "handler failed", e);
		}
	}
}
