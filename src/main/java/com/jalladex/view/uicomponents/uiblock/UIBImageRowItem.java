/*
 * Shows a row with an image, a title and an optional description, all taken from its params each
 * time they are applied.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.image.ImageSource;
import com.jalladex.androidutils.image.RemoteImageView;

import text.StringUtils;

public class UIBImageRowItem extends AbstractUIB<UIBImageRowItem.Params> {

	private RemoteImageView imageView;
	private TextView titleTextView, descriptionTextView;

	public UIBImageRowItem(@NonNull Context context) {
		super(context);
	}

	public static class Params extends AbstractUIBParams<UIBImageRowItem> {
		/**
		 * A null image is passed on to the image view as it is.
		 */
		@Nullable private ImageSource image;
		/**
		 * By default the image has an outline and is not circular.
		 */
		private boolean hasImageOutline = true, hasCircularImage;
		/**
		 * A null or empty description hides its text view; the title is always set, even when
		 * null.
		 */
		private String title, description;

		public Params(@NonNull Context context) {
			super(context);
		}

		public Params setImage(@Nullable ImageSource _image) {
			image = _image;
			return this;
		}

		public Params setHasImageOutline(boolean _hasImageOutline) {
			hasImageOutline = _hasImageOutline;
			return this;
		}

		public Params setHasCircularImage(boolean _hasCircularImage) {
			hasCircularImage = _hasCircularImage;
			return this;
		}

		public Params setTitle(String _title) {
			title = _title;
			return this;
		}

		public Params setDescription(String _description) {
			description = _description;
			return this;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_image_row_item;
	}

	@Override
	protected void initView(View uibView) {
		imageView = uibView.findViewById(R.id.uib_image_row_item_image);
		titleTextView = uibView.findViewById(R.id.uib_image_row_item_title_textview);
		descriptionTextView = uibView.findViewById(R.id.uib_image_row_item_description_textview);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		imageView.setImage(params.image, params.hasCircularImage);
		// Resource 0 clears the background, which removes the outline.
		imageView.setBackgroundResource(params.hasImageOutline ? R.drawable.image_outline : 0);
		titleTextView.setText(params.title);
		descriptionTextView.setText(params.description);
		// Visibility is set both ways, so a recycled row that had no description shows the next
		// row's description again.
		descriptionTextView.setVisibility(StringUtils.isNullOrEmpty(params.description) ? View.GONE : View.VISIBLE);
	}
}
