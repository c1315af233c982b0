package com.jalladex.middlewareapi;

import androidx.annotation.NonNull;

/** Where the enrollment middleware is. */
public class MiddlewareConfig {
	/** The middleware root, e.g. "http://127.0.0.1:8080/mw/", always ending with '/'. */
	public final String baseUrl;

	public MiddlewareConfig(@NonNull String baseUrl) {
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
	}
}
