package com.jalladex.studentlifemobileapi.resource.request.get.callback;

import androidx.annotation.Nullable;

import com.jalladex.utils.tuple.Triple;

import java.util.concurrent.CountDownLatch;

/** Override {@link #requestResult}, or block on {@link #waitAndGetResult()} from a background thread. */
public class GetRequestCallBack<T> {
	/**
	 * Opens once. Later calls to onRequestCompleted overwrite the result but wake no one new.
	 */
	private final CountDownLatch done = new CountDownLatch(1);
	private Triple<T, Integer, String> result;

	/** Called on the worker thread when the request finishes; result is null on any failure. */
	protected void requestResult(@Nullable T result) {
	}

	/**
	 * The default passes on to the one-argument form, so a subclass may override either one.
	 */
	protected void requestResult(@Nullable T result, int httpCode, String errorMessageKey) {
		requestResult(result);
	}

	public void onRequestCompleted(@Nullable T result, int httpCode, @Nullable String errorMessageKey) {
		// Stored before countDown, which makes it visible to the thread returning from await.
		this.result = new Triple<>(result, httpCode, errorMessageKey);
		try {
			requestResult(result, httpCode, errorMessageKey);
		} finally {
			// In finally so that a throwing handler can't leave a waiting thread blocked for good.
			done.countDown();
		}
	}

	/** Blocks until the request finishes: (result, HTTP code, error key). An interrupt gives (null, 0, "interrupted"). */
	public Triple<T, Integer, String> waitAndGetResult() {
		try {
			done.await();
			return result;
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
			return new Triple<>(null, 0, "interrupted");
		}
	}
}
