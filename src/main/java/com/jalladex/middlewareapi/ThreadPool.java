/*
 * One process-wide cached pool shared by API calls, middleware calls and image loads. Its daemon
 * threads, all named "jalladex-pool", don't keep the JVM alive.
 */
package com.jalladex.middlewareapi;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "jalladex-pool");
		thread.setDaemon(true);
		return thread;
	});

	@NonNull
	public static ExecutorService getExecutor() {
		return EXECUTOR;
	}
}
