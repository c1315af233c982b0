package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What a UI block shows, plus an object of the caller's, such as the resource a row stands for. The
 * block is the class that encloses its params class.
 */
public abstract class AbstractUIBParams<U extends AbstractUIB> {

	protected final Context context;
	@Nullable private Object associatedObject;

	public AbstractUIBParams(@NonNull Context context) {
		this.context = context;
	}

	public AbstractUIBParams<U> setAssociatedObject(@Nullable Object object) {
		associatedObject = object;
		return this;
	}

	@Nullable
	public static Object getAssociatedObject(@Nullable AbstractUIBParams params) {
		// Null-safe, giving null for null params.
		return params == null ? null : params.associatedObject;
	}

	@SuppressWarnings("unchecked")
	@NonNull
	public U createUIB(@NonNull Context context) {
		try {
			// The params class must be nested in its block class, and the block needs a public
			// constructor taking a Context. A reflection failure becomes an IllegalStateException.
			return (U) getClass().getEnclosingClass().getConstructor(Context.class).newInstance(context);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
