/*
 * Turns each loaded resource into an image row for the paged list, filled by the three abstract
 * getters, and registers that row class as the list's only view type.
 */
package com.jalladex.view.page.list;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.image.ImageSource;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

public abstract class AbstractResourceListSubPage extends AbstractUIBListSubPage {

	public AbstractResourceListSubPage(@NonNull MainView mainView) {
		super(mainView, UIBImageRowItem.Params.class);
	}

	protected abstract ImageSource getItemImage(@NonNull AbstractResource resource);

	protected abstract String getItemTitle(@NonNull AbstractResource resource);

	protected abstract String getItemDescription(@NonNull AbstractResource resource);

	/**
	 * The resource is set as the row's associated object, which is what an item click listener
	 * registered on the list receives.
	 */
	@Override
	protected AbstractUIBParams createItemParams(@NonNull AbstractResource resource) {
		return new UIBImageRowItem.Params(context)
				.setImage(getItemImage(resource))
				.setTitle(getItemTitle(resource))
				.setDescription(getItemDescription(resource))
				.setAssociatedObject(resource);
	}
}
