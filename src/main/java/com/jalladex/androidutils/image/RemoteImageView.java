/*
 * Shows a mutated placeholder at once, shaped as an oval or a rectangle. It then downloads and
 * decodes the URL's bytes on the shared ThreadPool, and posts the bitmap back to the UI thread.
 * The bitmap is shown only if the view still wants that URL.
 */
package com.jalladex.androidutils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.middlewareapi.ThreadPool;

import java.io.InputStream;
import java.net.URL;

/**
 * An image view that loads its image from a URL, and shows a plain placeholder while it loads or
 * when it can't.
 */
public class RemoteImageView extends ImageView {

	/**
	 * The URL last asked for; written and compared on the UI thread, it lets an older, slower
	 * download be dropped.
	 */
	@Nullable private String url;

	public RemoteImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(@Nullable ImageSource source, boolean circular) {
		final String newUrl = source == null ? null : source.url;
		url = newUrl;
		// mutate() gives this view its own drawable state, so changing the shape here leaves other
		// users of the placeholder resource unchanged.
		GradientDrawable placeholder = (GradientDrawable) getContext().getDrawable(R.drawable.image_placeholder).mutate();
		placeholder.setShape(circular ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
		setImageDrawable(placeholder);
		if (newUrl == null) return;
		ThreadPool.getExecutor().execute(() -> {
			Bitmap bitmap = null;
			try (InputStream in = new URL(newUrl).openStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				// The placeholder stays.
			}
			final Bitmap loaded = bitmap;
			// decodeStream gives null for bytes it can't decode, which leaves the placeholder as a
			// failed download does.
			if (loaded != null) post(() -> {
				// Skips a stale result: after setImage(a) then setImage(b), a's late bitmap finds
				// url equal to b and is dropped.
				if (newUrl.equals(url)) setImageBitmap(loaded);
			});
		});
	}
}
