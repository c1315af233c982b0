/*
 * Shows a single row image through a ratio-fitted image block and opens the full-size image when
 * the block is tapped. Params.setImageRowData derives the thumbnail and full image sources, the
 * display ratio and the alt text from the row's image content. applyParams passes these to the
 * inner block, together with the row's alignment and padding (0 when there is no row), and
 * installs a click listener. When content exists, setImageRowData overwrites the ratio and alt
 * text, so explicit setDisplayRatio or setAltText calls only take effect if made after it.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.listeners.AnalyticsClickListener;
import com.jalladex.androidutils.view.listeners.ClickCallback;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;
import com.jalladex.view.PageNavigator;
import com.jalladex.view.page.generic.FullscreenImagePage;

import e5.ReadyAppContext;

import f6.StringUtils;

import k5.ClickEvent;

import n4.RowLayoutUtils;

import o4.ImageSources;

public class UIBRRTRowImage extends AbstractUIB<UIBRRTRowImage.Params> {
	
	/**
	 * Inner image block found in initView. It receives a freshly built params object on every
	 * apply.
	 */
	private UIBVRatioFittedImage squaredImage;
	
	public UIBRRTRowImage(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_rrt_row_image;
	}
	
	@Override
	protected void initView(View view) {
		squaredImage = view.findViewById(R.id.ui_block_rrt_row_image_squaredimage);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		RRTRow rowData = params.imageRowData; 
		
		UIBRatioFittedImage.Params roundedImageParams = new UIBRatioFittedImage.Params(context);
		
		// The same alt text serves as the accessibility description and as the description handed
		// to the fullscreen page.
		String imageContentDescription = params.altText;
		
		roundedImageParams
				.setImages(params.thumbImageData, params.fullImageData)
				.setDisplayRatio(params.displayRatio)
				.setAccessibilityCD(imageContentDescription)
				.setImageAlignment(RowLayoutUtils.getGravity(rowData))
				.setImagePaddingTopDip(rowData == null ? 0 : rowData.padding_top)
				.setImagePaddingLeftDip(rowData == null ? 0 : rowData.padding_left)
				.setImagePaddingBottomDip(rowData == null ? 0 : rowData.padding_bottom)
				.setImagePaddingRightDip(rowData == null ? 0 : rowData.padding_right);
		
		squaredImage.setParams(roundedImageParams);
		
		// A new listener replaces the previous one on every apply and captures this apply's params
		// and description.
		setOnClickListener(new AnalyticsClickListener(ClickEvent.IMAGE_FULLSCREEN_CLICK) {
			@Override public void onClickImpl(View view, @NonNull ClickCallback callback) {
				// The click does nothing, and is not consumed, unless there is a full image with a
				// non-empty URL and an app context. callback.consume is reached only after the
				// page is opened.
				if (params.fullImageData == null) {
					return;
				}
				
				String fullImageUrl = params.fullImageData.url;
				
				if (StringUtils.isEmptyString(fullImageUrl)) {
					return;
				}
				
				ReadyAppContext appContext = ReadyAppContext.from(UIBRRTRowImage.this.context);
				if (appContext == null) {
					return;
				}
				
				PageNavigator pageNavigator = appContext.getNavigator();
				pageNavigator.openPage(new FullscreenImagePage(pageNavigator, fullImageUrl, imageContentDescription));
				
				callback.consume();
			}
		});
	}
	
	
	public static class Params extends AbstractUIBParams<UIBRRTRowImage> {
		
		/**
		 * Both sources are set together by setImageRowData and are null when the row has no image
		 * content.
		 */
		private ImageSources.ImageSource thumbImageData;
		private ImageSources.ImageSource fullImageData;
		
		@Nullable private String altText;
		
		@Nullable private Double displayRatio;
		
		@Nullable private RRTRow imageRowData;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setAltText(@Nullable String altText) {
			this.altText = altText;
			return this;
		}
		
		public Params setDisplayRatio(Double displayRatio) {
			this.displayRatio = displayRatio;
			return this;
		}
		
		public Params setImageRowData(@Nullable RRTRow imageRowData) {
			this.imageRowData = imageRowData;
			
			// The row must carry image content; any other content type is treated as absent.
			RRTRowImageContent rowImageData = imageRowData != null && imageRowData.content instanceof RRTRowImageContent ? (RRTRowImageContent) imageRowData.content : null;
			
			// Without image content only the image sources are cleared. The display ratio and alt
			// text keep whatever was set before.
			if (rowImageData == null) {
				this.thumbImageData = null;
				this.fullImageData = null;
			} else {
				this.thumbImageData = new ImageSources.ImageSource(rowImageData.image_thumb_url);
				this.fullImageData = new ImageSources.ImageSource(rowImageData.image_url);
				
				// Overwrites any ratio or alt text set earlier on this params object.
				this.setDisplayRatio(rowImageData.getAspectRatio());
				this.setAltText(rowImageData.alt_text);
			}
			
			return this;
		}
	}
	
}
