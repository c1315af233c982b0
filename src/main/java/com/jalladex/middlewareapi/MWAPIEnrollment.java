package com.jalladex.middlewareapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.resource.AcadCareers;
import com.jalladex.middlewareapi.resource.AvailableClasses;
import com.jalladex.middlewareapi.resource.Campuses;
import com.jalladex.middlewareapi.resource.ClassSubjects;
import com.jalladex.middlewareapi.resource.InstructionModes;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.studentlifemobileapi.APIClient;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.tuple.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import static com.jalladex.studentlifemobileapi.APIClient.urlEncode;

/** Calls of the enrollment middleware. Each answers a JSON array; a failed call gives a null list. */
public final class MWAPIEnrollment {
	private MWAPIEnrollment() {
	}

	public static Future<List<Terms>> callTerms(@NonNull MiddlewareConfig config, String institution) {
		return call(config, "GET", "terms?institution=" + urlEncode(institution), null, Terms.class);
	}

	public static Future<List<ClassSubjects>> callSubjects(@NonNull MiddlewareConfig config, String institution) {
		return call(config, "GET", "subjects?institution=" + urlEncode(institution), null, ClassSubjects.class);
	}

	public static Future<List<InstructionModes>> callInstructionModes(@NonNull MiddlewareConfig config) {
		return call(config, "GET", "instruction_modes", null, InstructionModes.class);
	}

	public static Future<List<AcadCareers>> callAcadCareers(@NonNull MiddlewareConfig config, String institution, String termNo) {
		return call(config, "GET", "acad_careers?institution=" + urlEncode(institution) + "&termNo=" + urlEncode(termNo), null, AcadCareers.class);
	}

	public static Future<List<Campuses>> callCampuses(@NonNull MiddlewareConfig config, String institution) {
		return call(config, "GET", "campuses?institution=" + urlEncode(institution), null, Campuses.class);
	}

	/** Posts {@code searchParameters} as given: {"searchparameters":{...}}. */
	public static Future<List<AvailableClasses>> callClassSearch(@NonNull MiddlewareConfig config, @NonNull JSONObject searchParameters) {
		return call(config, "POST", "class_search", searchParameters.toString(), AvailableClasses.class);
	}

	private static <T> Future<List<T>> call(@NonNull final MiddlewareConfig config, @NonNull final String method, @NonNull final String path,
			@Nullable final String body, @NonNull final Class<T> type) {
		return ThreadPool.getExecutor().submit(new Callable<List<T>>() {
			@Override
			public List<T> call() {
				try {
					Pair<Integer, String> response = APIClient.send(method, config.baseUrl + path, body);
					if (response.getFirst() != 200)
						return null;
					return AbstractResource.listFromJSON(new JSONArray(response.getSecond()), type);
				} catch (IOException | JSONException | RuntimeException e) {
					return null;
				}
			}
		});
	}
}
