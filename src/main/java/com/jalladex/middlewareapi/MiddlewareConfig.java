package com.jalladex.middlewareapi;

import androidx.annotation.NonNull;

public class MiddlewareConfig {
	/** The middleware root, ending with '/'. */
	public final String baseUrl;

	public MiddlewareConfig(@NonNull String baseUrl) {
		// Paths are appended directly, so the trailing slash must be kept.
		this.baseUrl = baseUrl;
	}
}
