package com.jalladex.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.view.page.AbstractSubPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The page stack of the main view. Every call runs on the UI thread.
 */
@UiThread
public class PageNavigator {

	private final MainView mainView;
	private final List<AbstractSubPage> pages = new ArrayList<>();

	PageNavigator(@NonNull MainView mainView) {
		this.mainView = mainView;
	}

	public void openPage(@NonNull AbstractSubPage page) {
		// Read before adding, because the new page gets a back button only when a page lies under
		// it.
		AbstractSubPage previousTop = getTopPage();
		View pageView = page.createView(previousTop != null);
		pages.add(page);
		mainView.addView(pageView);
		// Pages below the top stay attached but GONE, so they keep their views and state.
		if (previousTop != null) previousTop.getView().setVisibility(View.GONE);
		page.viewAdded();
		page.viewDisplayed(true);
	}

	@Nullable
	public AbstractSubPage getTopPage() {
		return pages.isEmpty() ? null : pages.get(pages.size() - 1);
	}

	/**
	 * Removes a page wherever it is in the stack; the page under a removed top page is shown again.
	 */
	public void removePage(@NonNull AbstractSubPage page) {
		// Must be taken before removal, since afterwards the next page down is the top.
		boolean wasTop = page == getTopPage();
		if (!pages.remove(page)) return;
		mainView.removeView(page.getView());
		page.viewRemoved();
		AbstractSubPage top = getTopPage();
		if (wasTop && top != null) {
			top.getView().setVisibility(View.VISIBLE);
			top.viewDisplayed(false);
		}
	}

	/**
	 * Closes the top page unless it is the last one; returns false when nothing was closed.
	 */
	public boolean closeTopPage() {
		// The bottom page is never closed this way, so the stack always keeps at least one page.
		if (pages.size() < 2) return false;
		removePage(getTopPage());
		return true;
	}
}
