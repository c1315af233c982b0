/*
 * Renders a row's carousel of cards as horizontal pager pages. applyParams takes the carousel
 * content out of the row, and applyParamsWithContent clears the pager and rebuilds it with one
 * card block per entry. Each card's width comes from the container's measured width, so a size
 * observer set up in initView runs applyParams again once the container has a real, non-zero size.
 * Left and right row padding become offsets on the first and last pages, while top and bottom
 * padding go on the container. Every padding value first passes through sanitizePadding with the
 * 2dp shadow allowance.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.uicomponents.ViewSizeObserver;
import com.jalladex.androidutils.view.uicomponents.pager.REHorizontalPagerScrollView;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardsCarouselContent;

import e5.ReadyAppContext;

import o4.DisplayUtils;

public class UIBRRTRowCardsCarousel extends AbstractUIB<UIBRRTRowCardsCarousel.Params> {
	
	/**
	 * Gap between neighbouring cards, converted to pixels on each apply. It is subtracted twice
	 * from the card width and added after every card except the last.
	 */
	private final static int CARDS_HORIZONTAL_SPACING_DIP = 16;
	
	private REHorizontalPagerScrollView cardsContainer;
	
	/**
	 * 2dp converted to pixels once in the constructor and passed to sanitizePadding as the shadow
	 * allowance for every row padding value.
	 */
	private final float cardShadowPaddingPixels;
	
	/**
	 * Creates every card block added to the pager, using the app context's block creator.
	 */
	@NonNull private final UIBlockRecycler uiBlockRecycler = new UIBlockRecycler();
	
	public UIBRRTRowCardsCarousel(@NonNull Context context) {
		super(context);
		
		cardShadowPaddingPixels = DisplayUtils.dpToPx(context, 2);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_rrt_row_cards_carousel;
	}
	
	@Override
	protected void initView(View view) {
		cardsContainer =  view.findViewById(R.id.ui_block_rrt_row_cards_carousel_cards_container);
		
		// getMeasuredWidth is zero until the container has been measured, so the widths computed
		// by an early apply are not final. This observer rebuilds the cards when a real size
		// arrives.
		new ViewSizeObserver(cardsContainer) {
			@Override
			protected void viewSizeChanged(int w, int h) {
				if (w != 0 && h != 0 && params != null) { // layout size changed, re-apply params to recompute the card widths and spacing
					applyParams(params);
				}
			}
		};
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		RRTRow rowData             = params.cardsCarouselRowData; 
		// The row must carry carousel content. Any other content type becomes null, which hides
		// the container.
		RRTRowCardsCarouselContent cardsCarouselData = rowData != null && rowData.content instanceof RRTRowCardsCarouselContent ? (RRTRowCardsCarouselContent) rowData.content : null;
		
		applyParamsWithContent(params, rowData, cardsCarouselData);
	}
	
	private void applyParamsWithContent(@NonNull Params params, @Nullable RRTRow rowData, @Nullable RRTRowCardsCarouselContent cardsCarouselContent) {
		// Pages are cleared before anything else, so a repeated apply (for example from the size
		// observer) does not stack duplicate cards, and a hidden container keeps no stale pages.
		cardsContainer.clearPages();
		
		ReadyAppContext appContext = ReadyAppContext.from(context);
		
		if (rowData == null || cardsCarouselContent == null || appContext == null) {
			cardsContainer.setVisibility(View.GONE);
			return;
		} 
		
		final int CARD_MAX_WIDTH_DIP      = 500;
		int cardWidthMaxPx                = Math.round(DisplayUtils.dpToPx(context, CARD_MAX_WIDTH_DIP));
		int cardHorizontalSpacingPx       = Math.round(DisplayUtils.dpToPx(context, CARDS_HORIZONTAL_SPACING_DIP));
		
		int cardsContainerPaddingLeftPx   = sanitizePadding(DisplayUtils.dpToPx(context, rowData.padding_left));
		int cardsContainerPaddingRightPx  = sanitizePadding(DisplayUtils.dpToPx(context, rowData.padding_right));
		
		int cardWidthPx                   = Math.round(cardsContainer.getMeasuredWidth() - cardsContainerPaddingLeftPx - cardHorizontalSpacingPx - cardHorizontalSpacingPx); //calculate width of the card to be as big as we can with consideration for spaces  
		// Side spacing is only positive when the available width exceeds the maximum card width.
		// At density 2, with measured width 2000, left padding 0 and spacing 32: cardWidth =
		// 2000-0-32-32 = 1936 and the max is 1000, so side = (1936-1000)/2 = 468 and each card is
		// drawn 1000 wide.
		int cardSideSpacingPx             = Math.max(0, (cardWidthPx-cardWidthMaxPx)/2);
		
		int cardIdx = 0;
		int cardsNb = cardsCarouselContent.cards.size();
		for (RRTRowCardContent cardData : cardsCarouselContent.cards) {
			// These flags decide which page gets the row's left padding and which gets its right
			// padding.
			boolean isFirstCardInContainer = cardIdx == 0;
			boolean isLastCardInContainer  = cardIdx == cardsNb - 1;
			
			// The card's own margins are all zeroed, so spacing comes only from the two ints
			// passed after the view. The first card gets side spacing plus left padding before it.
			// The last card gets side spacing plus right padding after it, and each other card
			// gets side spacing plus the card gap after it.
			cardsContainer.addPage(uiBlockRecycler.createUIBlock(appContext.getBlockCreator(),
					new UIBRRTRowCard.Params(context)
						.setCardRowContent(null, cardData)
						.setLinkClickAnalyticsExtraInt(params.linkClickAnalyticsExtraInt)
						.setCardTopMarginDip(0)
						.setCardLeftMarginDip(0)
						.setCardBottomMarginDip(0)
						.setCardRightMarginDip(0)
						.setCardFixedWidthPixels(Math.min(cardWidthPx, cardWidthMaxPx))).getInflatedView(),
						isFirstCardInContainer ? cardSideSpacingPx+cardsContainerPaddingLeftPx : 0,
						isLastCardInContainer ? cardSideSpacingPx+cardsContainerPaddingRightPx : cardSideSpacingPx+cardHorizontalSpacingPx); // cardHorizontalSpacingPx to have spacing between cards when scrolling
			
			cardIdx++;
		}
		
		cardsContainer.setPadding(0, sanitizePadding(DisplayUtils.dpToPx(context, rowData.padding_top)), 0, sanitizePadding(DisplayUtils.dpToPx(context, rowData.padding_bottom))); //cardsContainer padding top/bottom adds space above and below the cards
		
		cardsContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Converts a pixel padding to an int through the shared card sanitizer, supplying this block's
	 * shadow allowance.
	 */
	private int sanitizePadding(float paddingPixels) {
		return AbstractUIBHorizontalCard.sanitizePaddingForCards(paddingPixels, cardShadowPaddingPixels);
	}
	
	
	/**
	 * Holds the row to render and an optional analytics value, which is forwarded unchanged to
	 * every card's params.
	 */
	public static class Params extends AbstractUIBParams<UIBRRTRowCardsCarousel> {
		
		@Nullable private RRTRow cardsCarouselRowData;
		
		@Nullable private Long linkClickAnalyticsExtraInt;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setCardsCarouselRowData(@Nullable RRTRow cardsCarouselRowData) {
			this.cardsCarouselRowData = cardsCarouselRowData;
			return this;
		}
		
		public Params setLinkClickAnalyticsExtraInt(@Nullable Long linkClickAnalyticsExtraInt) {
			this.linkClickAnalyticsExtraInt = linkClickAnalyticsExtraInt;
			return this;
		}
		
	}
	
}
