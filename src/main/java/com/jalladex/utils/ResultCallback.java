/*
 * Single-method callback that receives a non-null result of type T.
 */
package com.jalladex.utils;

import androidx.annotation.NonNull;

public interface ResultCallback<T> {
	void result(@NonNull T result);
}
