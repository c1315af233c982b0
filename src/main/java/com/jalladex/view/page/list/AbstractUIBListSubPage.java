/*
 * Each refresh bumps loadId, clears the loaded items and asks for page 1; the scroll listener
 * requests later pages. loadItems runs on a background thread, and its listener hops back to the
 * UI thread. There it drops the result if loadId has moved on, adds items whose ids it has not
 * seen, and rebuilds rows for the RowsAdapter, with section titles if a section adapter exists.
 * Typing in the search field triggers a refresh, and a tap passes the row's params or its
 * associated object to whichever listener is set.
 */
package com.jalladex.view.page.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.listeners.ActionHandle;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.paging.PageLoadListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.section.SectionAdapter;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIB;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A paged, searchable list of UI block rows. Pages are loaded off the UI thread, the next one when
 * the list is scrolled to its end; a search starts again from the first page.
 */
public abstract class AbstractUIBListSubPage extends AbstractSubPage {

	public static final int COUNT_PER_PAGE = 20;

	/**
	 * Row params classes, in the order that gives their adapter view type; a class missing from
	 * this list uses type 0.
	 */
	private final List<Class<? extends AbstractUIBParams>> rowTypes;
	private final List<AbstractUIBParams> items = new ArrayList<>();
	/**
	 * Ids already added since the last refresh, so a resource that shows up again on a later page
	 * is skipped.
	 */
	private final Set<Integer> itemIds = new HashSet<>();
	/**
	 * Backing list of RowsAdapter: items as they are, or items with section titles from the
	 * section adapter.
	 */
	private final List<AbstractUIBParams> rows = new ArrayList<>();
	@Nullable private SectionAdapter<AbstractUIBParams> sectionAdapter;
	@Nullable private ItemClickListener<Object> itemClickListener;
	@Nullable private ItemClickListener<AbstractUIBParams> paramsClickListener;
	private EditText searchEditText;
	private TextView emptyTextView;
	private RowsAdapter adapter;
	private String searchQuery = "";
	/**
	 * loadId counts refreshes; a load that finishes under an older id is discarded.
	 */
	private int loadedPageCount, loadId;
	private boolean isLoading, hasMorePages;

	@SafeVarargs
	public AbstractUIBListSubPage(@NonNull MainView mainView, Class<? extends AbstractUIBParams>... rowTypes) {
		super(mainView);
		this.rowTypes = Arrays.asList(rowTypes);
	}

	/** Loads one page (1-based), on a background thread. */
	protected abstract void loadItems(int pageNumber, int countPerPage, @NonNull String searchQuery, @NonNull PageLoadListener listener);

	protected abstract int getItemId(@NonNull AbstractResource resource);

	protected abstract AbstractUIBParams createItemParams(@NonNull AbstractResource resource);

	/** Null for a list without sections. */
	@Nullable
	protected SectionAdapter<AbstractUIBParams> createAdapter() {
		return null;
	}

	protected boolean isSearchEnabled() {
		return true;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_list;
	}

	@Override
	public void initComponents(View interfaceView) {
		ListView listView = interfaceView.findViewById(R.id.subpage_list_listview);
		emptyTextView = interfaceView.findViewById(R.id.subpage_list_empty_textview);
		searchEditText = interfaceView.findViewById(R.id.subpage_list_search_edittext);
		sectionAdapter = createAdapter();
		adapter = new RowsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> onRowClicked(rows.get(position)));
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads the next page once the last row is on screen: with 20 rows, first visible
				// 12 and 8 visible, 12 + 8 >= 20 fires. isLoading keeps a second request from
				// starting while one is pending.
				if (firstVisibleItem + visibleItemCount >= totalItemCount && hasMorePages && !isLoading) loadPage(loadedPageCount + 1);
			}
		});
		setSearchButtonVisible(isSearchEnabled());
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit restarts from page 1, and the loadId bump drops the results of
				// searches typed earlier.
				searchQuery = s.toString().trim();
				refreshUI();
			}
		});
	}

	protected void setSearchButtonVisible(boolean visible) {
		searchEditText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@SuppressWarnings("unchecked")
	public <T> void setOnItemClickListener(@Nullable ItemClickListener<T> listener) {
		itemClickListener = (ItemClickListener<Object>) listener;
	}

	public void setOnParamsClickListener(@Nullable ItemClickListener<AbstractUIBParams> listener) {
		paramsClickListener = listener;
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}

	@Override
	protected void refreshUIImpl(@NonNull Runnable altRunOnSuccess) {
		// Bumping loadId before clearing makes any page still in flight for the previous query get
		// thrown away instead of mixing into the new list.
		loadId++;
		items.clear();
		itemIds.clear();
		loadedPageCount = 0;
		loadPage(1);
		// Runs right after page 1 is requested, not after it arrives.
		altRunOnSuccess.run();
	}

	private void loadPage(final int pageNumber) {
		final int pageLoadId = loadId;
		// With search disabled the query is always empty, whatever the field holds.
		final String query = isSearchEnabled() ? searchQuery : "";
		isLoading = true;
		// Shown with isLoading already true, so the empty message stays hidden while the page
		// loads.
		showRows();
		setWaitViewVisible(true);
		controller.runInBackground(() -> loadItems(pageNumber, COUNT_PER_PAGE, query, new PageLoadListener() {
			@Override
			public void onResultLoaded(@Nullable ResourcesListResource<? extends AbstractResource> result) {
				// A null result counts as an empty page, which also ends paging.
				onItemsLoaded(result == null ? new ArrayList<AbstractResource>() : result.resourcesList);
			}

			@Override
			public void onItemsLoaded(@NonNull List<? extends AbstractResource> newItems) {
				controller.getMainActivity().runOnUiThread(() -> {
					// All list state is changed here on the UI thread; a result from before the
					// latest refresh is ignored.
					if (pageLoadId != loadId) return;
					for (AbstractResource item : newItems) {
						if (itemIds.add(getItemId(item))) items.add(createItemParams(item));
					}
					loadedPageCount = pageNumber;
					// A page shorter than COUNT_PER_PAGE is taken as the last: 13 items stop
					// paging, while exactly 20 allow another request, which may return none.
					hasMorePages = newItems.size() >= COUNT_PER_PAGE;
					isLoading = false;
					setWaitViewVisible(false);
					showRows();
				});
			}
		}));
	}

	private void showRows() {
		rows.clear();
		rows.addAll(sectionAdapter == null ? items : sectionAdapter.createRows(items));
		adapter.notifyDataSetChanged();
		// The empty message appears only when nothing was loaded and no load is pending.
		emptyTextView.setVisibility(items.isEmpty() && !isLoading ? View.VISIBLE : View.GONE);
	}

	private void onRowClicked(@NonNull AbstractUIBParams row) {
		// A params listener takes precedence; the item listener gets the associated object, which
		// can be null.
		ActionHandle actionHandle = () -> {};
		if (paramsClickListener != null) paramsClickListener.onItemClicked(row, actionHandle);
		else if (itemClickListener != null) itemClickListener.onItemClicked(AbstractUIBParams.getAssociatedObject(row), actionHandle);
	}

	private class RowsAdapter extends ArrayAdapter<AbstractUIBParams> {
		RowsAdapter() {
			super(context, 0, rows);
		}

		@Override
		public int getViewTypeCount() {
			// At least one type, so a list built with no row classes still works.
			return Math.max(1, rowTypes.size());
		}

		@Override
		public int getItemViewType(int position) {
			return Math.max(0, rowTypes.indexOf(rows.get(position).getClass()));
		}

		@Override
		public boolean isEnabled(int position) {
			// Section title rows can't be tapped.
			return !(rows.get(position) instanceof UIBListSectionTitle.Params);
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AbstractUIBParams row = rows.get(position);
			// A recycled view is reused only when it is the block class enclosing this row's
			// params class; otherwise a new block is built reflectively.
			AbstractUIB uib = convertView != null && convertView.getClass() == row.getClass().getEnclosingClass() ? (AbstractUIB) convertView : row.createUIB(context);
			uib.setParams(row);
			return uib;
		}
	}
}
