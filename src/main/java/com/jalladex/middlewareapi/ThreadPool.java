package com.jalladex.middlewareapi;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** The one shared pool the middleware calls and their result tasks run on. */
public final class ThreadPool {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(@NonNull Runnable r) {
			Thread thread = new Thread(r, "middleware");
			thread.setDaemon(true);
			return thread;
		}
	});

	private ThreadPool() {
	}

	@NonNull
	public static ExecutorService getExecutor() {
		return EXECUTOR;
	}
}
