package com.jalladex.studentlifemobileapi.resource.request.edit.put.callback;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.APIClient;

import java.util.concurrent.CountDownLatch;

/** Receives the result of a request that changes something on the server. */
public abstract class PutRequestCallBack<T> implements APIClient.RequestCompletion<T> {
	private final CountDownLatch done = new CountDownLatch(1);

	/** Called on the worker thread when the request finishes; putResult is null on any failure. */
	protected abstract void requestResult(@Nullable T putResult, int httpCode, String errorMessageKey);

	@Override
	public void onRequestCompleted(@Nullable T result, int httpCode, @Nullable String errorMessageKey) {
		try {
			requestResult(result, httpCode, errorMessageKey);
		} finally {
			done.countDown();
		}
	}

	/** Blocks until the request finished and {@link #requestResult} returned (or the thread is interrupted). */
	public void waitForRequestCompletion() {
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
