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
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A page of the enrollment screens: opened with an intent that carries its parameters, with its own
 * header in its layout, and a loading state shown by the page's wait view.
 */
abstract class AbstractEnrollmentSubPage extends AbstractSubPage {

	/**
	 * What a page is opened with.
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
	 * Sets the header's title and what its back button does.
	 */
	void setHeader(String headerTitle, View.OnClickListener backButtonClick) {
		((TextView)findViewById(R.id.header_title_id)).setText(headerTitle);
		findViewById(R.id.action_header_navigation_id).setOnClickListener(backButtonClick);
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
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
	}

	/**
	 * Whether the page waits for a load; shown by the wait view.
	 */
	class LoadingState {
		private boolean loading;

		void setLoading(boolean loading) {
			this.loading = loading;
			setWaitViewVisible(loading);
		}

		boolean isLoading() {
			return loading;
		}
	}

	/**
	 * Waits for a future off the UI thread and hands its result (null on failure) to the callback on
	 * the UI thread; the callback's onBegin runs when the task is started.
	 */
	static class FutureResultTask<T> {
		private final Future<T> future;
		private final ResultCallback<T> callback;

		FutureResultTask(@NonNull Future<T> future, @NonNull ResultCallback<T> callback) {
			this.future = future;
			this.callback = callback;
		}

		/**
		 * Called on the UI thread.
		 */
		void executeOnExecutor(@NonNull Executor executor) {
			callback.onBegin();
			final Handler uiHandler = new Handler(Looper.getMainLooper());
			executor.execute(new Runnable() {
				@Override
				public void run() {
					T result;
					try {
						result = future.get();
					} catch (Exception e) {
						result = null;
					}
					final T finalResult = result;
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(finalResult);
						}
					});
				}
			});
		}
	}
}
