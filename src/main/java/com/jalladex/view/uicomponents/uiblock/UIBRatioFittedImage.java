/*
 * Shows one web image inside a frame that keeps a configured display ratio, with alignment,
 * margins and an accessibility description taken from the nested Params builder. Params holds a
 * pair of image sources: the first is loaded into the view, and the second is used when the block
 * is clicked. applyParams sets the ratio and description on the container, loads the image, and
 * then rewrites the existing FrameLayout layout params for gravity and margins. If no click
 * listener was supplied, it installs a tracked one that passes the second source to the app
 * controller.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.DisplayRatioFittedFrameLayout;
import com.jalladex.androidutils.view.listeners.ClickCallback;
import com.jalladex.androidutils.view.listeners.TrackedClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.page.generic.f_2;

import accessibility.AccessibilityUtils;

import analytics.UIAction;

import controller.AppController;

import f6.StringUtils;

import o4.ImageSources.ImageSource;

import util.AndroidUtils;

public class UIBRatioFittedImage extends AbstractUIB<UIBRatioFittedImage.Params> {

	private WebImageView imageView;
	private DisplayRatioFittedFrameLayout imageViewContainer;

	public UIBRatioFittedImage(@NonNull Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_squared_image;
	}

	@Override
	protected void initView(View containerView) {
		imageViewContainer = containerView.findViewById(R.id.ui_block_squared_image_imageview_container);
		imageView          = containerView.findViewById(R.id.ui_block_squared_image_imageview);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);

		// images is null only when setImages was never called or got two nulls; in that case
		// setImage receives null.
		ImageSource displayedImage = params.images == null ? null : params.images.getFirst(); //Image displayed in the block

		imageViewContainer.setDisplayRatio(params.displayRatio);

		// A null or blank description falls back to the generic image string, and the click
		// handler below reuses this same text.
		String fullImageAccessibilityCD = StringUtils.isBlankString(params.accessibilityCD) ? context.getString(R.string.image) : params.accessibilityCD;
		AccessibilityUtils.setContentDescription(imageViewContainer, fullImageAccessibilityCD);

		imageView.setImage(displayedImage);
		applyImageAlignment(params);
		applyImagePadding  (params);

		ImageSource fullScreenUrlImage = params.images == null ? null : params.images.getSecond(); //Image opened full-screen on click

		// A listener already set in params takes precedence; otherwise a listener is installed
		// only when the second source's a is non-empty.
		if (params.onClickListener == null && fullScreenUrlImage != null && !StringUtils.isEmptyString(fullScreenUrlImage.a)) {
			setOnClickListener(new TrackedClickListener(UIAction.IMAGE_FULLSCREEN_CLICK) {
				@Override
				public void onClickImpl(View v, @NonNull ClickCallback onActionEndCallback) {
					AppController app = AppController.getInstance(UIBRatioFittedImage.this.context);
					// getInstance may return null, in which case the click opens nothing but still
					// reports completion.
					if (app != null) {
						app.V().o(new f_2(app.V(), fullScreenUrlImage.a, fullImageAccessibilityCD));
					}

					// done() is reached on every path, so the tracked click action is always
					// closed.
					onActionEndCallback.done();
				}
			});	
		}
	}

	private void applyImageAlignment(@NonNull Params params) {
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		// Gravity exists only on FrameLayout params; under any other parent type the alignment is
		// skipped without error.
		if (!(layoutParams instanceof FrameLayout.LayoutParams)) { return; }
		((FrameLayout.LayoutParams)layoutParams).gravity = params.imageAlignment;
		imageView.setLayoutParams(layoutParams);
	}

	private void applyImagePadding(@NonNull Params params) {
		// The padding values are applied as margins on the container, so the whole ratio-fitted
		// frame is inset rather than the image inside it.
		ViewGroup.LayoutParams layoutParams = imageViewContainer.getLayoutParams();
		if (!(layoutParams instanceof FrameLayout.LayoutParams)) { return; }

		FrameLayout.LayoutParams frameLedLayoutParams = (FrameLayout.LayoutParams)layoutParams;
		frameLedLayoutParams.leftMargin   = params.paddingLeftPixels;
		frameLedLayoutParams.topMargin    = params.paddingTopPixels;
		frameLedLayoutParams.rightMargin  = params.paddingRightPixels;
		frameLedLayoutParams.bottomMargin = params.paddingBottomPixels;

		imageViewContainer.setLayoutParams(frameLedLayoutParams);
	}


	public static class Params extends AbstractUIBParams<UIBRatioFittedImage> {
		@Nullable
		private Pair<ImageSource,ImageSource> images; //First is displayed, second is sent to full-screen on click

		/**
		 * Defaults are centered with zero margins, so a builder with only images set still lays
		 * out.
		 */
		private int imageAlignment       = Gravity.CENTER;
		private int paddingLeftPixels    = 0;
		private int paddingTopPixels     = 0;
		private int paddingRightPixels   = 0;
		private int paddingBottomPixels  = 0;
		@Nullable
		private Double displayRatio;
		@Nullable
		private String accessibilityCD;

		public Params(@NonNull Context context) {
			super(context);
		}

		/**
		 * A missing side is filled from the other: setImages(x, null) gives Pair(x, x), so a click
		 * uses the displayed image; setImages(null, y) displays y.
		 */
		public Params setImages(@Nullable ImageSource image, @Nullable ImageSource fullScreenUrlImage) {
			if (image == null && fullScreenUrlImage == null) {
				this.images = null;
			} else {
				if (image == null) {
					image = fullScreenUrlImage;
				}
				if (fullScreenUrlImage == null) {
					fullScreenUrlImage = image;
				}
				this.images = new Pair<>(image, fullScreenUrlImage);
			}

			return this;
		}

		//Gravity
		public Params setImageAlignment(int imageAlignment) {
			this.imageAlignment = imageAlignment;
			return this;
		}

		//Padding Dip
		public Params setImagePaddingLeftDip(int dip) {
			// The conversion uses the Params context at the time of the call, and Math.round turns
			// the result into whole pixels, e.g. 10.5 becomes 11.
			this.paddingLeftPixels = Math.round(AndroidUtils.dipToPixels(context, dip));
			return this;
		}
		public Params setImagePaddingRightDip(int dip) {
			this.paddingRightPixels = Math.round(AndroidUtils.dipToPixels(context, dip));
			return this;
		}
		public Params setImagePaddingTopDip(int dip) {
			this.paddingTopPixels = Math.round(AndroidUtils.dipToPixels(context, dip));
			return this;
		}
		public Params setImagePaddingBottomDip(int dip) {
			this.paddingBottomPixels = Math.round(AndroidUtils.dipToPixels(context, dip));
			return this;
		}

		public Params setDisplayRatio(@Nullable Double displayRatio) {
			this.displayRatio = displayRatio;
			return this;
		}
		/**
		 * A null or blank value here makes applyParams use the generic image string instead.
		 */
		public Params setAccessibilityCD(@Nullable String accessibilityCD) {
			this.accessibilityCD = accessibilityCD;
			return this;
		}
	}
}
