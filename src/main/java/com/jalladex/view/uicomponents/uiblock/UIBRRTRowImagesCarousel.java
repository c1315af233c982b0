/*
 * Builds a swipeable pager of row images. Each page is a thumbnail under a ripple frame that opens
 * the full-size image fullscreen. applyParams takes the image carousel content out of the row.
 * applyParamsWithContent then needs an app context, clears the pager, and either hides the
 * container or applies the row padding as margins and adds one page per image.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.listeners.AnalyticsClickListener;
import com.jalladex.androidutils.view.listeners.ClickCallback;
import com.jalladex.androidutils.view.uicomponents.RERippleFrameLayout;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImagesCarouselContent;
import com.jalladex.view.PageNavigator;
import com.jalladex.view.page.generic.FullscreenImagePage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

import e5.ReadyAppContext;

import f6.StringUtils;

import k5.ClickEvent;

import o4.DisplayUtils;

import p4.AccessibilityUtils;

public class UIBRRTRowImagesCarousel extends AbstractUIB<UIBRRTRowImagesCarousel.Params> {
	
	/**
	 * Container whose margins carry the row padding and whose visibility shows or hides the whole
	 * carousel.
	 */
	private View mainContainer;
	private REViewPagerWrapper viewPager;
	
	public UIBRRTRowImagesCarousel(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_rrt_row_images_carousel;
	}
	
	@Override
	protected void initView(View view) {
		mainContainer = view.findViewById(R.id.ui_block_rrt_row_images_carousel_container);
		viewPager = view.findViewById(R.id.ui_block_rrt_row_images_carousel_images);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		RRTRow rowData = params.imagesCarouselRowData; 
		RRTRowImagesCarouselContent rowImagesCarouselData = rowData != null && rowData.content instanceof RRTRowImagesCarouselContent ? (RRTRowImagesCarouselContent) rowData.content : null;
		
		applyParamsWithContent(rowData, rowImagesCarouselData);
	}
	
	private void applyParamsWithContent(@Nullable RRTRow rowData, @Nullable RRTRowImagesCarouselContent rowImagesCarouselData) {
		
		ReadyAppContext appContext = ReadyAppContext.from(context);
		// Without an app context the method returns before clearing, so earlier pages and
		// visibility stay as they were. The context is needed by the click listeners built below.
		if (appContext == null) {
			return;
		}
		
		viewPager.clearPages();
		
		if (rowData == null || rowImagesCarouselData == null) {
			mainContainer.setVisibility(View.GONE);
		} else {
			// Requires the container's layout params to be MarginLayoutParams; the cast fails
			// otherwise. The margins are only pushed back by setLayoutParams after the pages are
			// added.
			ViewGroup.MarginLayoutParams mainContainerLp = (ViewGroup.MarginLayoutParams) mainContainer.getLayoutParams();
			mainContainerLp.topMargin = Math.round(DisplayUtils.dpToPx(context, rowData.padding_top));
			mainContainerLp.leftMargin = Math.round(DisplayUtils.dpToPx(context, rowData.padding_left));
			mainContainerLp.bottomMargin = Math.round(DisplayUtils.dpToPx(context, rowData.padding_bottom));
			mainContainerLp.rightMargin = Math.round(DisplayUtils.dpToPx(context, rowData.padding_right));
			
			// Pages follow the order of the image list. An empty list leaves the container visible
			// with no pages.
			for (RRTRowImageContent imageContent : rowImagesCarouselData.images) {
				
				final String imageFullUrl = imageContent.image_url;
				String image_thumb_url = imageContent.image_thumb_url;
				
				// Each page stacks the image underneath and a full-size ripple frame on top, so
				// the frame receives the taps and carries the description.
				FrameLayout imageContainer = new FrameLayout(context);
				
				AbstractWebImageView<ImageView> webImageView = new WebImageView(context);
				// The page shows the thumbnail URL, while a tap opens the full image URL.
				webImageView.setBitmapUrl(image_thumb_url);
				webImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageContainer.addView(webImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				
				RERippleFrameLayout imageFrame = new RERippleFrameLayout(context);
				
				// A blank alt text falls back to the generic image string. The result is used both
				// for accessibility and for the fullscreen page.
				final String imageDescriptionString = StringUtils.isBlankString(imageContent.alt_text) ? context.getString(R.string.image) : imageContent.alt_text;
				
				imageFrame.setOnClickListener(new AnalyticsClickListener(ClickEvent.IMAGE_FULLSCREEN_CLICK) {
					@Override public void onClickImpl(View view, @NonNull ClickCallback callback) {
						// Uses the app context captured when the page was built and opens the full
						// URL without further checks.
						PageNavigator pageNavigator = appContext.getNavigator();
						pageNavigator.openPage(new FullscreenImagePage(pageNavigator, imageFullUrl, imageDescriptionString));
						
						callback.consume();
					}
				});
				AccessibilityUtils.setDescription(imageFrame, imageDescriptionString);
				
				imageContainer.addView(imageFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				
				viewPager.addPage(imageContainer);
				
			}
			
			mainContainer.setLayoutParams(mainContainerLp);
			mainContainer.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Holds only the row; the carousel content is extracted from it at apply time.
	 */
	public static class Params extends AbstractUIBParams<UIBRRTRowImagesCarousel> {
		
		@Nullable private RRTRow imagesCarouselRowData;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setImagesCarouselRowData(@Nullable RRTRow imagesCarouselRowData) {
			this.imagesCarouselRowData = imagesCarouselRowData;
			return this;
		}
	}
	
}
