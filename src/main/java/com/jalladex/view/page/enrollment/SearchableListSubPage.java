/*
 * Shows a single-choice list of strings read from a JSON array in the opening intent, filters it
 * as the user types, and closes once a row is tapped, after putting the tapped string on the
 * result intent as "newSelection". The full list lives in items; the adapter holds only the rows
 * matching the current filter. showItems rebuilds those rows and checks the previously selected
 * value again each time.
 */
package com.jalladex.view.page.enrollment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.dub.app.wcuprod.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.view.MainView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class SearchableListSubPage extends AbstractEnrollmentSubPage {

	/**
	 * Every parsed string, in JSON order; it is never filtered, so clearing the filter brings
	 * every row back.
	 */
	private final List<String> items = new ArrayList<>();
	private ArrayAdapter<String> adapter;
	private ListView listView;
	private final Intent resultIntent;

	SearchableListSubPage(@NonNull MainView mainView, @NonNull OpenContext openContext, @NonNull Intent resultIntent) {
		super(mainView, openContext);
		this.resultIntent = resultIntent;
	}

	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.ENROLLMENT_SEARCHABLE_LIST;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_searchable_list;
	}

	@Override
	protected void initComponents(View subPageContentView) {
		super.initComponents(subPageContentView);
		setHeaderClosingPage();
		try {
			// If the text does not parse, nothing is added; if an element fails partway through,
			// the elements before it stay.
			JSONArray array = new JSONArray(getIntent().getStringExtra("com.readyeducation.searchablelist"));
			for (int i = 0; i < array.length(); i++) {
				items.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
		listView = findViewById(R.id.searchable_list_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// Reads the clicked row from the filtered adapter, so the position matches what is on
			// screen.
			resultIntent.putExtra("newSelection", adapter.getItem(position));
			hideKeyboard();
			closeSubPage();
		});
		EditText filter = findViewById(R.id.searchable_list_filter);
		filter.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showItems(s.toString());
			}
		});
		// An empty query matches every item, since every string contains "".
		showItems("");
	}

	private void showItems(@NonNull String filter) {
		// Matching ignores case and surrounding spaces: " Bio " becomes "bio" and matches
		// "Biology".
		String query = filter.trim().toLowerCase(Locale.getDefault());
		adapter.clear();
		for (String item : items) {
			if (item.toLowerCase(Locale.getDefault()).contains(query)) {
				adapter.add(item);
			}
		}
		// Positions shift with each filter, so the old check is cleared and the selected value is
		// looked up again; getPosition gives -1 when that value is filtered out or absent, and
		// then nothing is checked.
		listView.clearChoices();
		int selected = adapter.getPosition(getIntent().getStringExtra("com.readyeducation.selectedvalue"));
		if (selected >= 0) {
			listView.setItemChecked(selected, true);
		}
	}
}
