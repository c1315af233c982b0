/*
 * Wraps one scoping field definition for the search form, keeping its visual type and an adapter
 * field that stays null until set. listFrom turns scoping fields into these in definition order.
 * Null scoping fields give null, while null field definitions give an empty list.
 */
package com.jalladex.view.page.enrollment;

import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.ScopingFields;

import java.util.ArrayList;
import java.util.List;

class SearchField {

	final ScopingFields.FieldDefinition definition;
	final int visualType;
	ArrayAdapter<String> adapter;

	SearchField(@NonNull ScopingFields.FieldDefinition definition) {
		this.definition = definition;
		this.visualType = definition.visual_type;
	}

	@Nullable
	static List<SearchField> listFrom(@Nullable ScopingFields scopingFields) {
		if (scopingFields == null) {
			return null;
		}
		List<SearchField> fields = new ArrayList<>();
		if (scopingFields.fields != null) {
			for (ScopingFields.FieldDefinition definition : scopingFields.fields) {
				fields.add(new SearchField(definition));
			}
		}
		return fields;
	}
}
