package com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.paging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;

import java.util.List;

/**
 * Receives one page of a paged list, from any thread. A null result means the load failed.
 */
public interface PageLoadListener {
	/**
	 * Calls may come off the UI thread, so implementers post view changes to it.
	 */
	void onItemsLoaded(@NonNull List<? extends AbstractResource> items);

	void onResultLoaded(@Nullable ResourcesListResource<? extends AbstractResource> result);
}
