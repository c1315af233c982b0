/*
 * Holds enrollment data shared by the enrollment pages. The constructor starts a background
 * request for the app configuration, which later sets the institution and scoping fields. Until
 * that request finishes both stay null, so middleware calls made earlier get a null institution.
 * loadTerms reuses cached terms unless forced, reloads campuses in the background and reports
 * terms through FutureResultTask, selecting the first term when none is selected yet. Academic
 * careers are stored per term number once loadAcadCareers succeeds.
 */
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

public class EnrollmentManager {

	final MiddlewareConfig middlewareConfig;
	/**
	 * Written by the constructor's background request, hence volatile.
	 */
	@Nullable volatile ScopingFields scopingFields;
	@Nullable Terms selectedTerm;
	JSONObject searchParameters;

	private final AppController controller;
	@Nullable private volatile String institution;
	@Nullable private List<Terms> terms;
	/**
	 * A concurrent map because loadAcadCareers fills it from background threads while pages may
	 * read it.
	 */
	private final Map<String, List<AcadCareers>> acadCareersByTermNo = new ConcurrentHashMap<>();
	@Nullable private volatile List<Campuses> campuses;
	/**
	 * Static, so shared by every manager; it is only replaced whole, never changed in place.
	 */
	private static volatile Map<String, Campuses> campusesByDescription = new TreeMap<>();

	public EnrollmentManager(@NonNull AppController controller) {
		this.controller = controller;
		this.middlewareConfig = controller.getMiddlewareConfig();
		controller.runInBackground(() -> {
			GetRequestCallBack<AppConfiguration> callBack = new GetRequestCallBack<>();
			controller.getApiClient().getAppConfiguration(callBack);
			AppConfiguration configuration = callBack.waitAndGetResult().getFirst();
			if (configuration != null) {
				institution = configuration.institution;
				scopingFields = configuration.scoping_fields;
			}
		});
	}

	@Nullable
	String getInstitution() {
		return institution;
	}

	void loadTerms(@NonNull ResultCallback<List<Terms>> callback, boolean forceReload) {
		// Cached terms are wrapped in an already completed future, so both paths go through the
		// same task and callbacks.
		Future<List<Terms>> termsFuture = terms != null && !forceReload ? CompletableFuture.completedFuture(terms) : MWAPIEnrollment.callTerms(middlewareConfig, institution);
		// Campuses load alongside terms and do not delay the terms callback; a failed load keeps
		// the previous campuses and map.
		if (campuses == null || forceReload) {
			Future<List<Campuses>> campusesFuture = MWAPIEnrollment.callCampuses(middlewareConfig, institution);
			controller.runInBackground(() -> {
				List<Campuses> result = waitFor(campusesFuture);
				if (result == null) {
					return;
				}
				Map<String, Campuses> byDescription = new TreeMap<>();
				for (Campuses campus : result) {
					// Campuses without a description are left out of the map; when descriptions
					// repeat, the later campus in the list wins.
					if (!StringUtils.isNullOrEmpty(campus.CampusDescr)) {
						byDescription.put(campus.CampusDescr, campus);
					}
				}
				// The map is published before campuses; both are volatile, so a reader that sees
				// the new campuses list also sees its map.
				campusesByDescription = byDescription;
				campuses = result;
			});
		}
		new AbstractEnrollmentSubPage.FutureResultTask<>(termsFuture, new ResultCallback<List<Terms>>() {
			@Override
			public void onResult(List<Terms> result) {
				// A failed load passes null on and leaves the cached terms and the selected term
				// unchanged.
				if (result != null) {
					terms = result;
					// Only fills an empty selection, so a reload keeps an already selected term.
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

	@NonNull
	List<Terms> getTerms() {
		// Before the first successful load this returns a new empty list each time.
		return terms != null ? terms : new ArrayList<>();
	}

	void loadAcadCareers(@NonNull String termNo) {
		Future<List<AcadCareers>> future = MWAPIEnrollment.callAcadCareers(middlewareConfig, institution, termNo);
		controller.runInBackground(() -> {
			List<AcadCareers> acadCareers = waitFor(future);
			if (acadCareers != null) {
				// Only successful results are stored, so getAcadCareers returns null for a term
				// until its load succeeds.
				acadCareersByTermNo.put(termNo, acadCareers);
			}
		});
	}

	@Nullable
	List<AcadCareers> getAcadCareers(@NonNull String termNo) {
		return acadCareersByTermNo.get(termNo);
	}

	@Nullable
	List<Campuses> getCampuses() {
		return campuses;
	}

	@NonNull
	static Map<String, Campuses> getCampusesByDescription() {
		return campusesByDescription;
	}

	@Nullable
	static <T> T waitFor(@NonNull Future<T> future) {
		try {
			// Blocks until the future completes; any exception, including interruption or
			// cancellation, gives null.
			return future.get();
		} catch (Exception e) {
			return null;
		}
	}
}
