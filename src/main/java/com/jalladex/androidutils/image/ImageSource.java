/*
 * Immutable holder of an image URL; a null URL means nothing to load.
 */
package com.jalladex.androidutils.image;

import androidx.annotation.Nullable;

public class ImageSource {

	@Nullable public final String url;

	public ImageSource(@Nullable String url) {
		this.url = url;
	}
}
