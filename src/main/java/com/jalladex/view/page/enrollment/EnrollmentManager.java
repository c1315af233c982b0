package com.jalladex.view.page.enrollment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.MiddlewareConfig;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.AcadCareers;
import com.jalladex.middlewareapi.resource.Campuses;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ScopingFields;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import controller.AppController;
import text.StringUtils;

/**
 * The enrollment search's shared state: the app configuration (institution and scoping fields),
 * the middleware's terms, academic careers and campuses, the selected term and the last search.
 */
public class EnrollmentManager {

	final MiddlewareConfig middlewareConfig;
	@Nullable volatile ScopingFields scopingFields;
	@Nullable Terms selectedTerm;
	/** The last search's request body: {"searchparameters": {...}}. */
	JSONObject searchParameters;

	private final AppController controller;
	@Nullable private volatile String institution;
	@Nullable private List<Terms> terms;
	private final Map<String, List<AcadCareers>> acadCareersByTermNo = new ConcurrentHashMap<>();
	@Nullable private volatile List<Campuses> campuses;
	private static volatile Map<String, Campuses> campusesByDescription = new TreeMap<>();

	/**
	 * Starts loading the app configuration in the background.
	 */
	public EnrollmentManager(@NonNull AppController controller) {
		this.controller = controller;
		this.middlewareConfig = controller.getMiddlewareConfig();
		controller.runInBackground(new Runnable() {
			@Override
			public void run() {
				GetRequestCallBack<AppConfiguration> callBack = new GetRequestCallBack<>();
				controller.getApiClient().getAppConfiguration(callBack);
				AppConfiguration configuration = callBack.waitAndGetResult().getFirst();
				if (configuration != null) {
					institution = configuration.institution;
					scopingFields = configuration.scoping_fields;
				}
			}
		});
	}

	@Nullable
	String getInstitution() {
		return institution;
	}

	/**
	 * Loads the terms (from memory unless forceReload) and, the first time, the campuses; the first
	 * term becomes the selected one when none is. Called on the UI thread.
	 */
	void loadTerms(@NonNull final ResultCallback<List<Terms>> callback, boolean forceReload) {
		Future<List<Terms>> termsFuture = terms != null && !forceReload ? CompletableFuture.completedFuture(terms) : MWAPIEnrollment.callTerms(middlewareConfig, institution);
		if (campuses == null || forceReload) {
			final Future<List<Campuses>> campusesFuture = MWAPIEnrollment.callCampuses(middlewareConfig, institution);
			controller.runInBackground(new Runnable() {
				@Override
				public void run() {
					onCampusesLoaded(waitFor(campusesFuture));
				}
			});
		}
		new AbstractEnrollmentSubPage.FutureResultTask<>(termsFuture, new ResultCallback<List<Terms>>() {
			@Override
			public void onResult(List<Terms> result) {
				if (result != null) {
					terms = result;
					if (selectedTerm == null && !result.isEmpty()) {
						selectedTerm = result.get(0);
					}
				}
				callback.onResult(result);
			}

			@Override
			public void onBegin() {
				callback.onBegin();
			}
		}).executeOnExecutor(ThreadPool.getExecutor());
	}

	/**
	 * The loaded terms; empty until they are loaded.
	 */
	@NonNull
	List<Terms> getTerms() {
		return terms != null ? terms : new ArrayList<Terms>();
	}

	/**
	 * Loads a term's academic careers in the background, for getAcadCareers.
	 */
	void loadAcadCareers(@NonNull final String termNo) {
		final Future<List<AcadCareers>> future = MWAPIEnrollment.callAcadCareers(middlewareConfig, institution, termNo);
		controller.runInBackground(new Runnable() {
			@Override
			public void run() {
				List<AcadCareers> acadCareers = waitFor(future);
				if (acadCareers != null) {
					acadCareersByTermNo.put(termNo, acadCareers);
				}
			}
		});
	}

	/**
	 * A term's academic careers; null until loaded.
	 */
	@Nullable
	List<AcadCareers> getAcadCareers(@NonNull String termNo) {
		return acadCareersByTermNo.get(termNo);
	}

	/**
	 * The campuses; null until loaded.
	 */
	@Nullable
	List<Campuses> getCampuses() {
		return campuses;
	}

	/**
	 * The loaded campuses by description, sorted; empty until loaded.
	 */
	@NonNull
	static Map<String, Campuses> getCampusesByDescription() {
		return campusesByDescription;
	}

	private void onCampusesLoaded(@Nullable List<Campuses> result) {
		if (result == null) {
			return;
		}
		Map<String, Campuses> byDescription = new TreeMap<>();
		for (Campuses campus : result) {
			if (!StringUtils.isNullOrEmpty(campus.CampusDescr)) {
				byDescription.put(campus.CampusDescr, campus);
			}
		}
		campusesByDescription = byDescription;
		campuses = result;
	}

	@Nullable
	private static <T> T waitFor(@NonNull Future<T> future) {
		try {
			return future.get();
		} catch (Exception e) {
			return null;
		}
	}
}
