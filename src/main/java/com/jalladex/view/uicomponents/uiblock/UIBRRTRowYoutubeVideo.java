/*
 * Renders a rich-text row whose content is a YouTube video by handing the row's video id,
 * alignment and per-side padding to an embedded player block. initView looks up the player view
 * from the layout. applyParams then configures that player from the row supplied through the
 * nested Params builder.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dub.app.wcuprod.R;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowAbstractContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowYoutubeVideoContent;

import n4.RowLayoutUtils;

public class UIBRRTRowYoutubeVideo extends AbstractUIB<UIBRRTRowYoutubeVideo.Params> {
	
	private UIBVYoutubePlayer videoPlayerUIBV;
	
	public UIBRRTRowYoutubeVideo(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_rrt_row_youtube_video;
	}
	
	@Override
	protected void initView(View containerView) {
		videoPlayerUIBV = containerView.findViewById(R.id.ui_block_rrt_row_youtube_video_player);
	}

	@Override
	protected void applyParams(@NonNull UIBRRTRowYoutubeVideo.Params params) {
		super.applyParams(params);
		
		RRTRow videoRRTRow = params.videoRRTRow;
		// A missing row or content of another type returns before setParams is called, so the
		// player keeps whatever parameters it was last given.
		if (videoRRTRow == null) { return; }
	
		RRTRowAbstractContent rrtRowContent = videoRRTRow.content;
		if (!(rrtRowContent instanceof RRTRowYoutubeVideoContent)) { return; }
		RRTRowYoutubeVideoContent rrtRowYoutubeVideoContent = (RRTRowYoutubeVideoContent)rrtRowContent;
		
		// Alignment comes from RowLayoutUtils.getGravity on the same row, and the four padding
		// values are passed on unchanged as dip values.
		videoPlayerUIBV.setParams(new UIBYoutubePlayer.Params(context)
				.setVideoId(rrtRowYoutubeVideoContent.video_id)
				.setVideoAlignment(RowLayoutUtils.getGravity(videoRRTRow))
				.setPaddingTopDip(videoRRTRow.padding_top)
				.setPaddingLeftDip(videoRRTRow.padding_left)
				.setPaddingBottomDip(videoRRTRow.padding_bottom)
				.setPaddingRightDip(videoRRTRow.padding_right)
		);
	}


	
	/**
	 * Builder carrying the single row that applyParams reads; the row stays null until
	 * setVideoRRTRow is called.
	 */
	public static class Params extends AbstractUIBParams<UIBRRTRowYoutubeVideo> {
		@Nullable
		private RRTRow videoRRTRow;
		
		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
		public Params(@NonNull Context context) {
			super(context);
		}

		/**
		 * Stores the row as given, null included, and returns this builder so calls can be
		 * chained.
		 */
		public Params setVideoRRTRow(RRTRow videoRRTRow) {
			this.videoRRTRow = videoRRTRow;
			return this;
		}
	}
}
