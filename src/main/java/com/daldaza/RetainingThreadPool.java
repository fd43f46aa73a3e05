package com.daldaza;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The request threads of the HTTP clients, as loopj's own cached pool. loopj 1.4.4 reaches a
 * response handler only through a weak reference once its request has ended, so a handler nothing
 * else holds could be collected before the main thread runs its callbacks. Each request, and with
 * it its handler, is kept until the main looper has run the messages the request posted.
 */
public class RetainingThreadPool extends ThreadPoolExecutor {
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public RetainingThreadPool() {
		super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(final Runnable request, T value) {
		return new FutureTask<T>(request, value) {
			@Override
			protected void done() {
				// Queued behind the request's own messages, so it runs after their callbacks.
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						request.hashCode();
					}
				});
			}
		};
	}
}
