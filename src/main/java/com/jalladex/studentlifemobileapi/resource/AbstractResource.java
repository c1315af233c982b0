package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the API resources. Resources are plain objects with public fields named as the JSON
 * keys; {@link #fromJSON} fills them by reflection.
 */
public abstract class AbstractResource {

	/**
	 * Fills a new {@code type} from {@code json}: public non-static, non-transient, non-final fields
	 * of type int, long, boolean, String, List (element type from the generic signature) or another
	 * resource class. Missing or null keys leave the field at its default.
	 */
	@NonNull
	public static <T> T fromJSON(@NonNull JSONObject json, @NonNull Class<T> type) throws JSONException {
		T object;
		try {
			object = type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new JSONException("Cannot create " + type.getName() + ": " + e);
		}
		for (Field field : type.getFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || Modifier.isFinal(modifiers))
				continue;
			Object value = json.opt(field.getName());
			if (value == null || value == JSONObject.NULL)
				continue;
			try {
				field.set(object, convert(value, field.getGenericType()));
			} catch (IllegalAccessException | RuntimeException e) {
				throw new JSONException("Bad value for " + type.getSimpleName() + "." + field.getName() + ": " + e);
			}
		}
		return object;
	}

	/** Parses every object of {@code array} as a {@code type}. */
	@NonNull
	public static <T> List<T> listFromJSON(@NonNull JSONArray array, @NonNull Class<T> type) throws JSONException {
		List<T> list = new ArrayList<>(array.length());
		for (int i = 0; i < array.length(); i++)
			list.add(fromJSON(array.getJSONObject(i), type));
		return list;
	}

	@Nullable
	private static Object convert(@NonNull Object value, @NonNull Type type) throws JSONException {
		if (value == JSONObject.NULL)
			return null;
		if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == List.class) {
			if (!(value instanceof JSONArray))
				throw new JSONException("Not an array: " + value);
			JSONArray array = (JSONArray) value;
			Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
			List<Object> list = new ArrayList<>(array.length());
			for (int i = 0; i < array.length(); i++)
				list.add(convert(array.get(i), elementType));
			return list;
		}
		if (!(type instanceof Class))
			throw new JSONException("Unsupported field type " + type);
		Class<?> c = (Class<?>) type;
		if (c == String.class)
			return value.toString();
		if (c == int.class || c == Integer.class)
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
		if (c == long.class || c == Long.class)
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
		if (c == boolean.class || c == Boolean.class)
			return value instanceof Boolean ? value : Boolean.valueOf(value.toString().trim());
		if (value instanceof JSONObject)
			return fromJSON((JSONObject) value, c);
		throw new JSONException("Not an object for " + c.getSimpleName() + ": " + value);
	}
}
