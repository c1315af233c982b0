package com.jalladex.androidutils.image;

import androidx.annotation.Nullable;

/**
 * Where an image comes from: its URL, if any.
 */
public class ImageSource {

	@Nullable public final String url;

	public ImageSource(@Nullable String url) {
		this.url = url;
	}
}
