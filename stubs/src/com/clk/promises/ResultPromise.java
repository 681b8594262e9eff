// Stand-in for the com.clk promises' ResultPromise (not served by any registry): a Promise that resolves once with a
// value of type T for its then handlers.
package com.clk.promises;

import com.clk.Action;

import java.util.ArrayList;
import java.util.List;

public class ResultPromise<T> extends Promise {
	private T result;
	private final List<Action.Type1<T>> doneHandlers = new ArrayList<Action.Type1<T>>();

	/**
	 * Settles the promise; later resolve or reject calls are ignored.
	 */
	public void resolve(T value) {
		List<Action.Type1<T>> handlers;
		synchronized (this) {
			if (state != PENDING) return;
			state = RESOLVED;
			result = value;
			handlers = new ArrayList<Action.Type1<T>>(doneHandlers);
			doneHandlers.clear();
		}
		for (Action.Type1<T> handler : handlers) {
			raise(handler, value);
		}
	}

	public ResultPromise<T> then(Action.Type1<T> done) {
		boolean resolved;
		synchronized (this) {
			resolved = state == RESOLVED;
			if (state == PENDING) {
				doneHandlers.add(done);
			}
		}
		if (resolved) {
			raise(done, result);
		}
		return this;
	}

	public ResultPromise<T> then(Action.Type1<T> done, Action.Type1<Exception> failed, Action.Type1<Progress> progress) {
		progress(progress);
		fail(failed);
		return then(done);
	}

	@Override
	public ResultPromise<T> fail(Action.Type1<Exception> handler) {
		super.fail(handler);
		return this;
	}

	@Override
	public ResultPromise<T> progress(Action.Type1<Progress> handler) {
		super.progress(handler);
		return this;
	}
}
