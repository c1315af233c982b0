/*
 * Lays out a card inside an image row item and sizes the card container to fit an ancestor view.
 * The width is the ancestor's measured width minus its padding and the card's layout margins,
 * capped at 500dp and, optionally, at a fixed pixel width. It is recomputed in applyParams,
 * whenever the inflated view changes size, and when that view is attached to a window. The Params
 * margins are applied as container padding, reduced by the 2dp shadow padding. Clicks go to the
 * container when accessibility is enabled and to a separate click view otherwise.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.dub.app.wcuprod.R;

import accessibility.AccessibilityUtils;

import util.AndroidUtils;

public abstract class AbstractUIBHorizontalCard<P extends AbstractUIBHorizontalCard.Params> extends AbstractUIBImageRowItem<P> {
	
	public static final int CARD_DISPLAY_MAX_WIDTH_DIP = 500;
	public static final int CARD_SHADOW_PADDING_DIP    = 2;

	/**
	 * Both are computed once from the construction context's density; at density 3, 2dp becomes
	 * 6px and 500dp becomes 1500px.
	 */
	private final float cardShadowPaddingPixels;
	private final int   cardContainerMaxWidthPixels;
	
	private View cardContainer, cardClickView;
	
	public AbstractUIBHorizontalCard(@NonNull Context context) {
		super(context);
		
		cardShadowPaddingPixels         = AndroidUtils.dipToPixels(context, CARD_SHADOW_PADDING_DIP   );
		cardContainerMaxWidthPixels     = Math.round(AndroidUtils.dipToPixels(context, CARD_DISPLAY_MAX_WIDTH_DIP  ));
	}
	
	@Nullable
	private View getRelevantSizeParentView() {
		// A null result makes the width computation return false, so the card keeps its current
		// width.
		return AndroidUtils.findParentViewOfClass(getInflatedView(), false, HorizontalScrollView.class, View.class);
	}
	
	private int sanitizePadding(float paddingPixelsToSanitize) {
		return sanitizePaddingForCards(paddingPixelsToSanitize, cardShadowPaddingPixels);
	}
	
	/**
	 * Subtracts the shadow padding, rounds, and clamps at zero. With 32px requested and a 4px
	 * shadow the padding is 28px, while 3px requested gives -1 and becomes 0.
	 */
	public static int sanitizePaddingForCards(float paddingPixelsToSanitize, float cardShadowPaddingPixels) {
		return Math.max(0,
				Math.round(
						paddingPixelsToSanitize - cardShadowPaddingPixels));
	}
	
	@UiThread
	private void updateCardContainerWidth() {
		// The cast requires the layout to place cardContainer directly inside a FrameLayout.
		FrameLayout.LayoutParams cardLayoutParams = (FrameLayout.LayoutParams) cardContainer.getLayoutParams();
		
		boolean hasOldLayoutParamsChanged = updateCardContainerWidth(cardLayoutParams, params);
		// Skipping setLayoutParams when the width is unchanged avoids requesting a new layout pass
		// each time the size observer or the attach listener fires.
		if (!hasOldLayoutParamsChanged)
			return; //nothing to update, we are done
		
		cardContainer.setLayoutParams(cardLayoutParams);
	}
	
	//=== This method will return true if the layout params were set, false if unchanged. It doesn't actually apply the result of this computation.
	private boolean updateCardContainerWidth(@NonNull ViewGroup.MarginLayoutParams newLPToUpdate, @Nullable P _params) {
		View relevantSizeParentView = getRelevantSizeParentView();

		if (relevantSizeParentView == null || _params == null)
			return false;
		
		// Example: a 1080px ancestor with 16px padding on each side and no margins gives 1048px,
		// which stays under a 1500px cap; a fixed width of 600px then lowers it to 600px. The
		// margins subtracted here are the layout margins, not the Params margins, which become
		// padding.
		int newWidthPixels = Math.min(relevantSizeParentView.getMeasuredWidth() - relevantSizeParentView.getPaddingLeft() - relevantSizeParentView.getPaddingRight() - newLPToUpdate.leftMargin - newLPToUpdate.rightMargin,
				cardContainerMaxWidthPixels);

		//if there's a fixed width, also cap the width with it
		if (_params.cardFixedWidthPixels != null)
			newWidthPixels = Math.min(
					Math.min(
							_params.cardFixedWidthPixels,
							cardContainerMaxWidthPixels),
					newWidthPixels);
		
		if (newLPToUpdate.width == newWidthPixels)
			return false;

		newLPToUpdate.width = newWidthPixels;
		return true;
	}
	
	@Override
	protected void applyParams(@NonNull P _params) {
		super.applyParams(_params);
		
		FrameLayout.LayoutParams cardLayoutParams = (FrameLayout.LayoutParams) cardContainer.getLayoutParams();
		// Positions the card within its FrameLayout parent; Params defaults this to
		// Gravity.CENTER.
		cardLayoutParams.gravity = _params.cardGravity;
		
		cardContainer.setPadding(
				sanitizePadding(_params.cardLeftMarginPixels  ),
				sanitizePadding(_params.cardTopMarginPixels   ),
				sanitizePadding(_params.cardRightMarginPixels ),
				sanitizePadding(_params.cardBottomMarginPixels)
				);
		
		// The return value is ignored because setLayoutParams below always runs, which also
		// applies the gravity change.
		updateCardContainerWidth(cardLayoutParams, _params);
		
		cardContainer.setLayoutParams(cardLayoutParams);
	}
	
	@Override
	protected int getThumbImageUIBVResId() {
		return R.id.component_ui_block_list_item_image_thumb_image;
	}


	@Override
	protected int getBaseRowItemUIBVResId() {
		return R.id.component_ui_block_list_item_image_base;
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.ui_block_horizontal_card;
	}
	
	@Override
	@NonNull
	View getOnClickListenerTargetView() {
		// Only one of the two views receives the click listener: the whole container while
		// accessibility is enabled, the dedicated click view otherwise.
		return AccessibilityUtils.isAccessibilityEnabled() ? cardContainer: cardClickView;
	}
	
	@Override
	protected void initView(View uibView) {
		super.initView(uibView);
		
		cardContainer                   = uibView.findViewById(R.id.ui_block_horizontal_card_container     );
		cardClickView                   = uibView.findViewById(R.id.ui_block_horizontal_card_click_view   );
		
		//update the width whenever the view size change or it's attached to a new parent
		new com.jalladex.androidutils.view.uicomponents.ViewSizeObserver(uibView) {
			
			@Override
			protected void viewSizeChanged(int newWidthPixels, int newHeightPixels) {
				updateCardContainerWidth();
			}
		};
		
		uibView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

			@Override
			public void onViewAttachedToWindow(View v) {
				updateCardContainerWidth();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				//nothing to do
			}
		});
	}
	
	/**
	 * Margins are stored in pixels, converted with the params' context when each setter runs. The
	 * constructor applies defaults of 16dp horizontally and 8dp vertically, which callers can
	 * override afterwards.
	 */
	public abstract static class Params<B extends AbstractUIBHorizontalCard> extends AbstractUIBImageRowItem.Params<B> {
		
		private static final int DEFAULT_LEFT_MARGIN_DIP   = 16;
		private static final int DEFAULT_RIGHT_MARGIN_DIP  = 16;
		private static final int DEFAULT_TOP_MARGIN_DIP    = 8 ;
		private static final int DEFAULT_BOTTOM_MARGIN_DIP = 8 ;

		int                 cardGravity          = Gravity.CENTER;
		int                 cardLeftMarginPixels , cardRightMarginPixels, cardTopMarginPixels, cardBottomMarginPixels;
		/**
		 * Null means no fixed width, so only the ancestor width and the 500dp cap apply.
		 */
		@Nullable Integer   cardFixedWidthPixels;
		
		public Params(@NonNull Context context) {
			super(context);
			setCardLeftMarginDip  (DEFAULT_LEFT_MARGIN_DIP  );
			setCardRightMarginDip (DEFAULT_RIGHT_MARGIN_DIP );
			setCardTopMarginDip   (DEFAULT_TOP_MARGIN_DIP   );
			setCardBottomMarginDip(DEFAULT_BOTTOM_MARGIN_DIP);
		}
		
		public Params<B> setCardFixedWidthPixels(@Nullable Integer _cardFixedWidthPixels) {
			this.cardFixedWidthPixels = _cardFixedWidthPixels;
			return this;
		}
		
		public Params<B> setCardGravity(int _cardGravity) {
			this.cardGravity = _cardGravity;
			return this;
		}
		
		public Params<B> setCardLeftMarginDip(@Nullable int leftMarginDip) {
			cardLeftMarginPixels = Math.round(AndroidUtils.dipToPixels(context, leftMarginDip));
			return this;
		}
		
		public Params<B> setCardRightMarginDip(@Nullable int rightMarginDip) {
			cardRightMarginPixels = Math.round(AndroidUtils.dipToPixels(context, rightMarginDip));
			return this;
		}
		
		public Params<B> setCardTopMarginDip(@Nullable int topMarginDip) {
			cardTopMarginPixels = Math.round(AndroidUtils.dipToPixels(context, topMarginDip));
			return this;
		}
		
		public Params<B> setCardBottomMarginDip(@Nullable int bottomMarginDip) {
			cardBottomMarginPixels = Math.round(AndroidUtils.dipToPixels(context, bottomMarginDip));
			return this;
		}
	}
}
