package com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.section;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups a list's items by section, each section led by its title row, in the order in which the
 * sections first appear.
 */
public abstract class SectionAdapter<T> {

	@NonNull
	public abstract String getSectionKey(@Nullable T item);

	@NonNull
	protected abstract String getSectionTitle(@NonNull String key);

	@NonNull
	protected abstract T createSectionTitleItem(@NonNull String title);

	@NonNull
	public List<T> createRows(@NonNull List<T> items) {
		// LinkedHashMap keeps sections in order of first appearance, and items keep their list
		// order within a section.
		Map<String, List<T>> sections = new LinkedHashMap<>();
		for (T item : items) {
			String key = getSectionKey(item);
			if (!sections.containsKey(key)) sections.put(key, new ArrayList<>());
			sections.get(key).add(item);
		}
		List<T> rows = new ArrayList<>();
		for (Map.Entry<String, List<T>> section : sections.entrySet()) {
			// Example: keys A, B, A give title A, item 1, item 3, title B, item 2. An empty list
			// gives no rows.
			rows.add(createSectionTitleItem(getSectionTitle(section.getKey())));
			rows.addAll(section.getValue());
		}
		return rows;
	}
}
