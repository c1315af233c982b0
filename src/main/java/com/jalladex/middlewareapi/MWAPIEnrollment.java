/*
 * Each public method builds a path under the config's base URL, URL-encoding its query values, and
 * passes it to call. call runs the request on the shared daemon pool and returns a Future whose
 * get() blocks until the request ends. A request goes out as GET unless it has a body, as class
 * search does with its JSON parameters, which makes it a POST.
 */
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
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.Future;

import static com.jalladex.studentlifemobileapi.APIClient.urlEncode;

/** Calls of the enrollment middleware. Each answers a JSON array; a failed call gives a null list. */
public final class MWAPIEnrollment {

	public static Future<List<Terms>> callTerms(@NonNull MiddlewareConfig config, String institution) {
		// A null institution encodes as empty, giving "terms?institution=".
		return call(config, "terms?institution=" + urlEncode(institution), null, Terms.class);
	}

	public static Future<List<ClassSubjects>> callSubjects(@NonNull MiddlewareConfig config, String institution) {
		return call(config, "subjects?institution=" + urlEncode(institution), null, ClassSubjects.class);
	}

	public static Future<List<InstructionModes>> callInstructionModes(@NonNull MiddlewareConfig config) {
		return call(config, "instruction_modes", null, InstructionModes.class);
	}

	public static Future<List<AcadCareers>> callAcadCareers(@NonNull MiddlewareConfig config, String institution, String termNo) {
		// Each value is encoded on its own: institution "A B" and term "2" give
		// "acad_careers?institution=A+B&termNo=2".
		return call(config, "acad_careers?institution=" + urlEncode(institution) + "&termNo=" + urlEncode(termNo), null, AcadCareers.class);
	}

	public static Future<List<Campuses>> callCampuses(@NonNull MiddlewareConfig config, String institution) {
		return call(config, "campuses?institution=" + urlEncode(institution), null, Campuses.class);
	}

	public static Future<List<AvailableClasses>> callClassSearch(@NonNull MiddlewareConfig config, @NonNull JSONObject searchParameters) {
		// The parameters go as the JSON body, so call sends this one as POST.
		return call(config, "class_search", searchParameters.toString(), AvailableClasses.class);
	}

	private static <T> Future<List<T>> call(@NonNull MiddlewareConfig config, @NonNull String path, @Nullable String body, @NonNull Class<T> type) {
		return ThreadPool.getExecutor().submit(() -> {
			try {
				Pair<Integer, String> response = APIClient.send(body == null ? "GET" : "POST", config.baseUrl + path, body);
				// Only status 200 counts, so a 201 also yields null. The body must be a top-level
				// JSON array, or parsing throws and the catch returns null.
				return response.getFirst() != 200 ? null : AbstractResource.listFromJSON(new JSONArray(response.getSecond()), type);
			} catch (Exception e) {
				// Network, status and parse failures all reach the caller as a null list from
				// get(), not as an ExecutionException.
				return null;
			}
		});
	}
}
