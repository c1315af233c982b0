/*
 * Construction sets the shared instance first, then builds the API client, the session manager on
 * top of it, the middleware config, the model, the main view and the enrollment manager, in that
 * order. Background work goes to one cached thread pool. The loading-task and error helpers post
 * their UI parts to the main activity's UI thread.
 */
package controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.middlewareapi.MiddlewareConfig;
import com.jalladex.model.AppModel;
import com.jalladex.studentlifemobileapi.APIClient;
import com.jalladex.studentlifemobileapi.SessionManager;
import com.jalladex.view.MainView;
import com.jalladex.view.page.enrollment.EnrollmentManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's controller: holds the main activity and view, the API clients and the model, and runs
 * work off the UI thread.
 */
public class AppController {

	/**
	 * Set by the most recent constructor call and returned by getInstance; null before any
	 * controller exists.
	 */
	@Nullable private static AppController instance;

	private final MainActivity mainActivity;
	private final APIClient apiClient;
	private final SessionManager sessionManager;
	private final MiddlewareConfig middlewareConfig;
	private final AppModel model;
	private final MainView mainView;
	private final EnrollmentManager enrollmentManager;
	/**
	 * Creates threads as needed and reuses idle ones; tasks run concurrently, with no ordering
	 * between them.
	 */
	private final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

	public AppController(@NonNull MainActivity activity) {
		// Set before the rest is built, so code run during construction that calls getInstance
		// gets this controller.
		instance = this;
		mainActivity = activity;
		apiClient = new APIClient(getSetting(R.string.student_life_api_url));
		sessionManager = new SessionManager(apiClient);
		middlewareConfig = new MiddlewareConfig(getSetting(R.string.middleware_api_url));
		model = new AppModel(this);
		mainView = new MainView(activity);
		enrollmentManager = new EnrollmentManager(this);
	}

	/**
	 * A server address: the string resource, unless a system property of the resource's name sets
	 * it.
	 */
	@NonNull
	private String getSetting(int resId) {
		// For example, a system property named student_life_api_url replaces that resource's
		// value; without one the resource string is used.
		return System.getProperty(mainActivity.getResources().getResourceEntryName(resId), mainActivity.getString(resId));
	}

	@Nullable
	public static AppController getInstance(@Nullable Context context) {
		return instance;
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public MainView getMainView() {
		return mainView;
	}

	public APIClient getApiClient() {
		return apiClient;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	public MiddlewareConfig getMiddlewareConfig() {
		return middlewareConfig;
	}

	public EnrollmentManager getEnrollmentManager() {
		return enrollmentManager;
	}

	public AppModel getModel() {
		return model;
	}

	public void runInBackground(@NonNull Runnable runnable) {
		backgroundExecutor.execute(runnable);
	}

	public static class LoadingTask {
		/**
		 * Shown unless setMessage changes it.
		 */
		private int messageResId = R.string.loading;
		private Runnable task;

		public LoadingTask setMessage(int resId) {
			messageResId = resId;
			return this;
		}

		public LoadingTask setTask(@NonNull Runnable runnable) {
			task = runnable;
			return this;
		}
	}

	public void runLoadingTask(@NonNull final LoadingTask loadingTask) {
		mainActivity.runOnUiThread(() -> {
			// Indeterminate and not cancelable, so the dialog stays until the task ends.
			final ProgressDialog dialog = ProgressDialog.show(mainActivity, null, mainActivity.getString(loadingTask.messageResId), true, false);
			runInBackground(() -> {
				try {
					loadingTask.task.run();
				} finally {
					mainActivity.runOnUiThread(dialog::dismiss);
				}
			});
		});
	}

	public void showRequestError(final int httpCode) {
		// Posted to the UI thread, so background callbacks can call this directly.
		mainActivity.runOnUiThread(() -> Toast.makeText(mainActivity, mainActivity.getString(R.string.request_error, httpCode), Toast.LENGTH_LONG).show());
	}
}
