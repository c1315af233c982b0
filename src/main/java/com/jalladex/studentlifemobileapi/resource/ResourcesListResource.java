/*
 * One page of resources. fromJSONList reads the answer object's "resourcesList" array into items
 * of the given class.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ResourcesListResource<T> extends AbstractResource {
	/**
	 * Starts empty, so an answer without the key yields zero items rather than null.
	 */
	public List<T> resourcesList = new ArrayList<>();

	@NonNull
	public static <T> ResourcesListResource<T> fromJSONList(@NonNull JSONObject json, @NonNull Class<T> itemType) throws Exception {
		ResourcesListResource<T> result = new ResourcesListResource<>();
		JSONArray array = json.optJSONArray("resourcesList");
		// optJSONArray gives null when the key is missing or isn't an array, so {} keeps the empty
		// list.
		if (array != null)
			result.resourcesList = listFromJSON(array, itemType);
		return result;
	}
}
