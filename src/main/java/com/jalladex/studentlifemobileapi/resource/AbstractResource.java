package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** Base of the API resources: plain objects whose public fields are named as the JSON keys. */
public abstract class AbstractResource {

	/**
	 * A new {@code type} whose public non-static, non-transient fields (int, long, boolean, String,
	 * resource, List of resources) are filled from {@code json}; missing or null keys leave the default.
	 */
	@NonNull
	public static <T> T fromJSON(@NonNull JSONObject json, @NonNull Class<T> type) throws Exception {
		// Needs a no-argument constructor; a resource without one fails here.
		T object = type.getDeclaredConstructor().newInstance();
		// getFields includes inherited public fields, so a subclass also fills the fields of its
		// base classes.
		for (Field field : type.getFields())
			if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !json.isNull(field.getName()))
				field.set(object, convert(json.get(field.getName()), field.getGenericType()));
		return object;
	}

	@NonNull
	public static <T> List<T> listFromJSON(@NonNull JSONArray array, @NonNull Class<T> type) throws Exception {
		List<T> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++)
			list.add(fromJSON(array.getJSONObject(i), type));
		return list;
	}

	private static Object convert(@NonNull Object value, @NonNull Type type) throws Exception {
		if (type instanceof ParameterizedType)
			return listFromJSON((JSONArray) value, (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0]);
		if (type == int.class)
			return ((Number) value).intValue();
		if (type == long.class)
			return ((Number) value).longValue();
		if (type == String.class)
			return value.toString();
		// boolean and other types take the JSON value as it is; a JSON object becomes a nested
		// resource of the field's class.
		return value instanceof JSONObject ? fromJSON((JSONObject) value, (Class<?>) type) : value;
	}
}
