/*
 * Base class for enrollment pages opened with an Intent. It gives them the shared
 * EnrollmentManager, a header whose back button hides the keyboard and closes the page, and
 * Activity-like helpers that look up views inside the page view. It also keeps a loading flag tied
 * to the wait view. FutureResultTask calls onBegin on the calling thread, waits for a Future on an
 * executor and posts the result to the main looper.
 */
package com.jalladex.view.page.enrollment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.listeners.ClickCallback;
import com.jalladex.androidutils.view.listeners.TrackedClickListener;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import analytics.UIAction;

abstract class AbstractEnrollmentSubPage extends AbstractSubPage {

	/**
	 * Carries the Intent the page was opened with; getIntent returns it.
	 */
	static class OpenContext {
		final Intent intent;

		OpenContext(@NonNull Intent intent) {
			this.intent = intent;
		}
	}

	protected final EnrollmentManager enrollmentManager;
	protected final LoadingState loadingState = new LoadingState();
	private final OpenContext openContext;

	AbstractEnrollmentSubPage(@NonNull MainView mainView, @NonNull OpenContext openContext) {
		super(mainView);
		this.openContext = openContext;
		this.enrollmentManager = controller.getEnrollmentManager();
	}

	/**
	 * Looks up views in the page view, so it must be called from initComponents or later.
	 */
	void setHeader(String headerTitle, View.OnClickListener backButtonClick) {
		((TextView)findViewById(R.id.header_title_id)).setText(headerTitle);
		findViewById(R.id.action_header_navigation_id).setOnClickListener(backButtonClick);
	}

	void setHeaderClosingPage() {
		// The header title is the banner title extra of the opening intent.
		setHeader(getIntent().getStringExtra("com.readyeducation.banner_title"), new TrackedClickListener(UIAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ClickCallback callback) {
				// The keyboard is hidden first, while the page view still has its window token;
				// closeSubPage only posts the removal.
				hideKeyboard();
				closeSubPage();
				callback.done();
			}
		});
	}

	@NonNull
	Intent getIntent() {
		return openContext.intent;
	}

	<T extends View> T findViewById(int id) {
		return getView().findViewById(id);
	}

	String getString(int resId) {
		return context.getString(resId);
	}

	LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(context);
	}

	void hideKeyboard() {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	class LoadingState {
		private boolean loading;

		/**
		 * Also shows or hides the wait view; setWaitViewVisible posts that change to the UI
		 * thread.
		 */
		void setLoading(boolean loading) {
			this.loading = loading;
			setWaitViewVisible(loading);
		}

		boolean isLoading() {
			return loading;
		}
	}

	/** Hands the future's result (null on failure) to the callback on the UI thread. */
	static class FutureResultTask<T> {
		private final Future<T> future;
		private final ResultCallback<T> callback;

		FutureResultTask(@NonNull Future<T> future, @NonNull ResultCallback<T> callback) {
			this.future = future;
			this.callback = callback;
		}

		void executeOnExecutor(@NonNull Executor executor) {
			// onBegin runs synchronously on the thread that calls executeOnExecutor, before any
			// waiting starts.
			callback.onBegin();
			Handler uiHandler = new Handler(Looper.getMainLooper());
			executor.execute(() -> {
				// Blocks an executor thread until the future completes; waitFor turns any failure
				// into null, which onResult then receives.
				T result = EnrollmentManager.waitFor(future);
				uiHandler.post(() -> callback.onResult(result));
			});
		}
	}
}
