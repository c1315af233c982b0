/*
 * Lists the classes returned by the class search. In initComponents it sets the closing header,
 * then runs the search with the manager's middleware config and search parameters through
 * FutureResultTask. The wait view stays visible until the result arrives on the UI thread. The
 * result fills a simple list with one formatted row per class, and the empty text tells a failed
 * search apart from a search with no classes.
 */
package com.jalladex.view.page.enrollment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dub.app.wcuprod.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.AvailableClasses;
import com.jalladex.view.MainView;

import java.util.ArrayList;
import java.util.List;

class AvailableClassListSubPage extends AbstractEnrollmentSubPage {

	AvailableClassListSubPage(@NonNull MainView mainView, @NonNull OpenContext openContext) {
		super(mainView, openContext);
	}

	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.ENROLLMENT_CLASSES;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_class_list;
	}

	@Override
	protected void initComponents(View subPageContentView) {
		super.initComponents(subPageContentView);
		setHeaderClosingPage();
		new FutureResultTask<>(MWAPIEnrollment.callClassSearch(enrollmentManager.middlewareConfig, enrollmentManager.searchParameters), new ResultCallback<List<AvailableClasses>>() {
			@Override
			public void onResult(List<AvailableClasses> result) {
				loadingState.setLoading(false);
				showClasses(result);
			}

			@Override
			public void onBegin() {
				loadingState.setLoading(true);
			}
		}).executeOnExecutor(ThreadPool.getExecutor());
	}

	private void showClasses(List<AvailableClasses> classes) {
		List<String> rows = new ArrayList<>();
		if (classes != null) {
			for (AvailableClasses c : classes) {
				// Each row is the row string resource filled with subject, catalog number,
				// description, days, start time and end time, in that order.
				rows.add(context.getString(R.string.enrollment_class_row, c.Subject, c.CatalogNbr, c.Descr, c.Days, c.StartTime, c.EndTime));
			}
		}
		ListView listView = findViewById(R.id.class_list_listview);
		listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
		TextView emptyText = findViewById(R.id.class_list_empty_textview);
		// A null list means the search failed and gets the failure text; an empty list gets the
		// no-classes text. Either way the rows are empty, so the text is shown.
		emptyText.setText(classes == null ? R.string.enrollment_search_failed : R.string.enrollment_no_classes);
		emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
