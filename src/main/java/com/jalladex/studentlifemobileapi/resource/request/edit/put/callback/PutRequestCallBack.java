package com.jalladex.studentlifemobileapi.resource.request.edit.put.callback;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

/** For a request that changes something on the server; putResult is null on any failure. */
public abstract class PutRequestCallBack<T> extends GetRequestCallBack<T> {

	/**
	 * Abstract here, so every subclass must handle the HTTP code and error key itself.
	 */
	@Override
	protected abstract void requestResult(@Nullable T putResult, int httpCode, String errorMessageKey);

	/**
	 * Blocks until the request is done and drops the result, so call it from a background thread.
	 */
	public void waitForRequestCompletion() {
		waitAndGetResult();
	}
}
