/*
 * Renders a row's rich text as one styled, clickable TextView. textContentToSpannable joins every
 * child span's text into a single string, then walks the children again with a running offset to
 * attach size, style, underline, colour, background and link spans to each range. applyParams sets
 * that text, then applies the row's gravity and turns its padding into margins. Link ranges call
 * handleCampusLinkClick, which records the analytics itself, so the text view's own link analytics
 * are switched off in initView.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContentSpan;

import e5.ReadyAppContext;

import h6.LinkClickCallback;
import h6.LinkClickListener;
import h6.LinkTarget;

import n4.RowLayoutUtils;

import o4.DisplayUtils;

import q4.ColorUtils;

import q6.LinkAnalytics;

import r4.LinkRouter;

public class UIBRRTRowText extends AbstractUIB<UIBRRTRowText.Params> {
	
	private RETextView textView;
	
	public UIBRRTRowText(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_rrt_row_text;
	}
	
	/**
	 * Click listeners for this block attach to the text view rather than the block's root view.
	 */
	@Override @NonNull
	View getOnClickListenerTargetView() {
		return textView;
	}
	
	@Override
	protected void initView(View view) {
		textView = view.findViewById(R.id.ui_block_rrt_row_text_textview);
		// Without LinkMovementMethod the ClickableSpan ranges would not receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setHandleLinkClickAnalytics(false); //link click analytics are handled in handleCampusLinkClick
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// When the row has no text content the spannable is null, and setText(null) shows empty
		// text.
		textView.setText(textContentToSpannable(context, params.textContent, params.linkClickAnalyticsExtraInt));
		
		applyTextAlign(params.textContent);
		applyTextPadding(params.textContent);
	}
	
	/**
	 * The row is passed through as is, including null, and RowLayoutUtils decides the gravity.
	 */
	private void applyTextAlign(@Nullable RRTRow rowData) {
		textView.setGravity(RowLayoutUtils.getGravity(rowData));
	}
	
	/**
	 * A null row, or layout params without margins, leaves the current margins untouched.
	 */
	private void applyTextPadding(@Nullable RRTRow rowData) {
		if (rowData == null) {
			return;
		}
		
		ViewGroup.LayoutParams lp = textView.getLayoutParams();
		if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
		
		mlp.topMargin    = Math.round(DisplayUtils.dpToPx(context, rowData.padding_top));
		mlp.leftMargin   = Math.round(DisplayUtils.dpToPx(context, rowData.padding_left));
		mlp.bottomMargin = Math.round(DisplayUtils.dpToPx(context, rowData.padding_bottom));
		mlp.rightMargin  = Math.round(DisplayUtils.dpToPx(context, rowData.padding_right));
		
		// Margins are changed in place, and setting the params back makes the view lay out again
		// with them.
		textView.setLayoutParams(mlp);
	}
	
	@Nullable
	private static Spanned textContentToSpannable(@NonNull Context context, @Nullable RRTRow rowData, @Nullable final Long linkClickAnalyticsExtraInt) {
		
		// Only text content is rendered; any other content type yields null.
		RRTRowTextContent textContent = rowData != null && rowData.content instanceof RRTRowTextContent ? (RRTRowTextContent) rowData.content : null;
		
		if (textContent == null) {
			return null;
		}
		
		// The first pass builds the full string so the second pass can index into it. For children
		// "Hi " and "there", the ranges become [0,3) and [3,8).
		StringBuilder sb = new StringBuilder();
		for (RRTRowTextContentSpan rowTextSpan : textContent.children) {
			sb.append(rowTextSpan.text);
		}
		
		SpannableString textContentSpannable = new SpannableString(sb.toString());
		
		int fromIdx = 0;
		for (RRTRowTextContentSpan rowTextSpan : textContent.children) {
			// Ranges are contiguous and follow the child order, so each child's styling covers
			// exactly its own text.
			int toIdx = fromIdx + rowTextSpan.text.length();
			
			applyTextSize(context, textContentSpannable, fromIdx, toIdx, rowTextSpan);
			applyBoldItalicIfNeeded(textContentSpannable, fromIdx, toIdx, rowTextSpan);
			applyUnderlineToSpanIfNeeded(textContentSpannable, fromIdx, toIdx, rowTextSpan);
			applyTextColorIfNeeded(textContentSpannable, fromIdx, toIdx, rowTextSpan);
			applyBackgroundColorIfNeeded(textContentSpannable, fromIdx, toIdx, rowTextSpan);
			// Link ranges skip the bold, italic, underline and colour steps above, so the link
			// colour and underline are their only styling. Text size still applies to them.
			applyHyperlinkIfNeeded(context, textContentSpannable, fromIdx, toIdx, rowTextSpan, linkClickAnalyticsExtraInt);
			
			fromIdx = toIdx;
		}
		
		return textContentSpannable;
	}
	
	private static void applyTextSize(@NonNull Context context, @NonNull SpannableString target, int fromIdx, int toIdx, @NonNull RRTRowTextContentSpan rowTextSpan) {
		
		// The size is clamped twice: first the integer sp value to 8..40, then the pixel value to
		// the dip equivalents. At density 2 and font scale 1.5, a text_size of 50 becomes 40sp =
		// 120px, which is cut to 40dip = 80px, so font scaling cannot push text past 40dp.
		final float TEXT_SIZE_MIN_SP = 8;
		final float TEXT_SIZE_MAX_SP = 40;
		
		int textSizeSp = rowTextSpan.text_size;
		
		if (textSizeSp < TEXT_SIZE_MIN_SP) {
			textSizeSp = (int) TEXT_SIZE_MIN_SP;
		}
		if (textSizeSp > TEXT_SIZE_MAX_SP) {
			textSizeSp = (int) TEXT_SIZE_MAX_SP;
		}
		
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		
		float textSizeMinPx   = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_MIN_SP, displayMetrics);
		float textSizeMaxPx   = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_MAX_SP, displayMetrics);
		
		float apiTextSizePx   = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,  textSizeSp,       displayMetrics);
		
		if (apiTextSizePx < textSizeMinPx) {
			apiTextSizePx = textSizeMinPx;
		}
		if (apiTextSizePx > textSizeMaxPx) {
			apiTextSizePx = textSizeMaxPx;
		}
		
		int textSizePx = Math.round(apiTextSizePx);
		
		target.setSpan(new AbsoluteSizeSpan(textSizePx), fromIdx, toIdx, Spanned.SPAN_COMPOSING);
	}
	
	private static void applyBoldItalicIfNeeded(@NonNull SpannableString target, int fromIdx, int toIdx, @NonNull RRTRowTextContentSpan rowTextSpan) {
		if (rowTextSpan.link_data != null) { // do nothing for links; they are styled when the link is applied
			return;
		}
		
		// Bold and italic combine into BOLD_ITALIC. With neither flag set, no style span is added.
		Integer styleNeeded = null;
		if (rowTextSpan.is_bold && rowTextSpan.is_italic) {
			styleNeeded = Typeface.BOLD_ITALIC;
		} else if (rowTextSpan.is_bold) {
			styleNeeded = Typeface.BOLD;
		} else if (rowTextSpan.is_italic) {
			styleNeeded = Typeface.ITALIC;
		}
		
		if (styleNeeded != null) {
			target.setSpan(new StyleSpan(styleNeeded), fromIdx, toIdx, Spanned.SPAN_COMPOSING);
		}
	}
	
	private static void applyUnderlineToSpanIfNeeded(@NonNull SpannableString target, int fromIdx, int toIdx, @NonNull RRTRowTextContentSpan rowTextSpan) {
		if (rowTextSpan.link_data != null) { // do nothing for links; they are styled when the link is applied
			return;
		}
		
		if (rowTextSpan.is_underlined) {
			target.setSpan(new UnderlineSpan(), fromIdx, toIdx, Spanned.SPAN_COMPOSING);
		}
	}
	
	private static void applyTextColorIfNeeded(@NonNull SpannableString target, int fromIdx, int toIdx, @NonNull RRTRowTextContentSpan rowTextSpan) {
		if (rowTextSpan.link_data != null) { // do nothing for links; they are styled when the link is applied
			return;
		}
		
		String colorString = rowTextSpan.text_color;
		// When parseColor returns null, the fixed default colour below is used, so every non-link
		// range gets an explicit foreground colour.
		Integer colorValue = DisplayUtils.parseColor(colorString);
		
		if (colorValue == null) { // when no span color set => will use the default text color: #333333
			colorValue = DisplayUtils.parseColorOrDefault("#333333", Color.BLACK);
		}
		
		target.setSpan(new ForegroundColorSpan(colorValue), fromIdx, toIdx, Spanned.SPAN_COMPOSING);
	}
	
	private static void applyBackgroundColorIfNeeded(@NonNull SpannableString target, int fromIdx, int toIdx, @NonNull RRTRowTextContentSpan rowTextSpan) {
		if (rowTextSpan.link_data != null) { // do nothing for links; they are styled when the link is applied
			return;
		}
		
		String colorString = rowTextSpan.background_color;
		Integer colorValue = DisplayUtils.parseColor(colorString);
		
		if (colorValue == null) { // when no span color set => not appending any spans
			return;
		}
		
		target.setSpan(new BackgroundColorSpan(colorValue), fromIdx, toIdx, Spanned.SPAN_COMPOSING);
	}
	
	private static void applyHyperlinkIfNeeded(@NonNull Context context, @NonNull SpannableString target, int fromIdx, int toIdx, @NonNull RRTRowTextContentSpan rowTextSpan, @Nullable final Long linkClickAnalyticsExtraInt) {
		final CampusLink campusLink = rowTextSpan.link_data;
		
		if (campusLink == null) {
			return;
		}
		
		// The link colour comes from ColorUtils for the context. Links are always coloured and
		// underlined, and made clickable over the same range.
		int linkColor = ColorUtils.getLinkColor(context);
		target.setSpan(new ForegroundColorSpan(linkColor), fromIdx, toIdx, Spanned.SPAN_COMPOSING);
		
		target.setSpan(new UnderlineSpan(), fromIdx, toIdx, Spanned.SPAN_COMPOSING); // always underline links
		
		target.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				// Span clicks pass no callback, only the analytics value captured when the text
				// was built.
				handleCampusLinkClick(context, campusLink, null, linkClickAnalyticsExtraInt);
			}
		}, fromIdx, toIdx, Spanned.SPAN_COMPOSING);
	}
	
	/**
	 * Public entry point for opening a campus link. It does nothing without an app context.
	 * Otherwise it records the click with LinkAnalytics before LinkRouter opens the raw URL, with
	 * a listener carrying the optional callback and analytics value.
	 */
	public static void handleCampusLinkClick(@NonNull Context context, @NonNull CampusLink campusLink, @Nullable final LinkClickCallback linkClickCallback, @Nullable final Long linkClickAnalyticsExtraInt) {
		
		ReadyAppContext appContext = ReadyAppContext.from(context);
		if (appContext == null) {
			return;
		}
		
		LinkTarget linkTarget = LinkRouter.createLinkTarget(appContext.getBlockCreator());
		
		LinkAnalytics.recordLinkClick(appContext.getNavigator(), campusLink);
		
		LinkRouter.openLink(appContext.getNavigator().getHost(), linkTarget, campusLink.getRawLinkURL(), new LinkClickListener(linkClickCallback, linkClickAnalyticsExtraInt));
	}
	
	
	/**
	 * Stores the whole row rather than just its text content, because the gravity and padding are
	 * read from the row itself.
	 */
	public static class Params extends AbstractUIBParams<UIBRRTRowText> {
		
		@Nullable private RRTRow textContent;
		
		@Nullable private Long linkClickAnalyticsExtraInt;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setLinkClickAnalyticsExtraInt(@Nullable Long linkClickAnalyticsExtraInt) {
			this.linkClickAnalyticsExtraInt = linkClickAnalyticsExtraInt;
			return this;
		}
		
		public Params setTextContent(@Nullable RRTRow textContent) {
			this.textContent = textContent;
			return this;
		}
		
	}
	
}
