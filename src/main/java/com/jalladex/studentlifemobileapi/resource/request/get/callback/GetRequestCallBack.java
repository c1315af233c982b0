package com.jalladex.studentlifemobileapi.resource.request.get.callback;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.APIClient;
import com.jalladex.utils.tuple.Triple;

import java.util.concurrent.CountDownLatch;

/**
 * Receives the result of a GET request: override {@link #requestResult}, or block on
 * {@link #waitAndGetResult()} from a background thread.
 */
public class GetRequestCallBack<T> implements APIClient.RequestCompletion<T> {
	private final CountDownLatch done = new CountDownLatch(1);
	private volatile T result;
	private volatile int httpCode;
	private volatile String errorMessageKey;

	/** Called on the worker thread when the request finishes; result is null on any failure. */
	protected void requestResult(@Nullable T result) {
	}

	@Override
	public void onRequestCompleted(@Nullable T result, int httpCode, @Nullable String errorMessageKey) {
		this.result = result;
		this.httpCode = httpCode;
		this.errorMessageKey = errorMessageKey;
		try {
			requestResult(result);
		} finally {
			done.countDown();
		}
	}

	/** Blocks until the request finishes: (result, HTTP code, error key). An interrupt gives (null, 0, "interrupted"). */
	public Triple<T, Integer, String> waitAndGetResult() {
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return new Triple<>(null, 0, "interrupted");
		}
		return new Triple<>(result, httpCode, errorMessageKey);
	}
}
