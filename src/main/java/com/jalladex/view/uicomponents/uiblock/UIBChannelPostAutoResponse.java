/*
 * Shows a channel post's active auto response as a block with its campus link's name and
 * description, opening the link on tap and offering a remove action. Params accepts only channel
 * posts and records whether removal is permitted and whether a top separator shows. applyParams
 * hides the whole block when the post, active auto-response data or campus link is missing.
 * Removal goes through a confirmation dialog, then a loading task that starts a removal request
 * for either the post or the comment and waits for it. Any status other than 200 shows an error.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.listeners.ClickCallback;
import com.jalladex.androidutils.view.listeners.TrackedClickListener;
import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostAutoResponseData;

import java.net.HttpURLConnection;

import accessibility.AccessibilityUtils;

import analytics.UIAction;

import campuslinks.CampusLinkActions;

import channels.ChannelPostUtils;

import controller.AppController;

import text.StringUtils;

import util.AndroidUtils;

public class UIBChannelPostAutoResponse extends AbstractUIB<UIBChannelPostAutoResponse.Params> {

	private View topSeparator, bgView, bgClickableButton, chevronIcon, removeButton;
	private TextView titleTextView, messageTextView;

	public UIBChannelPostAutoResponse(@NonNull Context context) {
		super(context);
	}

	public static final class Params extends AbstractUIBParams<UIBChannelPostAutoResponse> {

		@Nullable private AbstractChannelPost channelPost;
		private boolean canRemoveAutoResponse;
		private boolean hasTopSeparator;

		public Params(@NonNull Context context) {
			super(context);
		}

		/**
		 * Anything that is not an AbstractChannelPost, null included, resets all three fields so
		 * that applyParams hides the block. The caller's removal flag is also filtered through
		 * ChannelPostUtils.isAutoResponseRemovalAllowed.
		 */
		public Params setAutoResponseInfo(@Nullable WallPost _wallPost, boolean _canRemoveAutoResponse, boolean _hasTopSeparator) {
			if (_wallPost instanceof AbstractChannelPost) {
				channelPost = (AbstractChannelPost) _wallPost;
				canRemoveAutoResponse = ChannelPostUtils.isAutoResponseRemovalAllowed(_canRemoveAutoResponse);
				hasTopSeparator = _hasTopSeparator;
			} else {
				channelPost = null;
				canRemoveAutoResponse = false;
				hasTopSeparator = false;
			}
			return this;
		}
	}

	@Override
	protected void initView(View uibView) {
		topSeparator = uibView.findViewById(R.id.uib_auto_response_top_separator);
		titleTextView = uibView.findViewById(R.id.uib_auto_response_title_textview);
		messageTextView = uibView.findViewById(R.id.uib_auto_response_message_textview);
		chevronIcon = uibView.findViewById(R.id.uib_auto_response_chevron_icon);
		
		// The child views are excluded from accessibility so that the single content description
		// set in applyParams, on either the background or the button, is what gets read.
		AccessibilityUtils.setImportantForAccessibility(topSeparator, AccessibilityUtils.Importance.NO);
		AccessibilityUtils.setImportantForAccessibility(titleTextView, AccessibilityUtils.Importance.NO);
		AccessibilityUtils.setImportantForAccessibility(messageTextView, AccessibilityUtils.Importance.NO);
		AccessibilityUtils.setImportantForAccessibility(chevronIcon, AccessibilityUtils.Importance.NO);

		bgView = uibView.findViewById(R.id.uib_auto_response_bg_view);
		// Made focusable so it can take accessibility focus in the no-op case, where it carries
		// the description.
		bgView.setFocusable(true);
		bgClickableButton = uibView.findViewById(R.id.uib_auto_response_bg_clickable_button);
		removeButton = uibView.findViewById(R.id.uib_auto_response_remove_button);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_community_channel_post_auto_response;
	}

	@Override
	protected void applyParams(@NonNull Params _params) {
		super.applyParams(_params);
		
		AbstractChannelPost channelPost = _params.channelPost;
		
		if (channelPost == null) {
			setVisible(false);
			return;
		}
		
		ChannelPostAutoResponseData autoResponseData = channelPost.auto_response_data;
		
		// An auto response that exists but is inactive is hidden the same way as a missing one.
		if (autoResponseData == null || !autoResponseData.is_active) {
			setVisible(false);
			return;
		}
		
		CampusLink campusLink = autoResponseData.campus_link_data;

		if (campusLink == null ) {
			setVisible(false);
			return;
		}
		
		setVisible(true);
		
		// Captured into locals so the listeners below keep the values from this apply call.
		long channelPostId = channelPost.id;
		boolean isTopLevelPost = channelPost.isTopLevelPost();
		
		String title = campusLink.name;
		String message = campusLink.description;
		boolean isNoop = campusLink.isNoop();
		
		titleTextView.setText(title);
		
		if (StringUtils.isNullOrEmpty(message)) {
			messageTextView.setVisibility(View.GONE);
		} else {
			messageTextView.setVisibility(View.VISIBLE);
			messageTextView.setText(message);
		}
		
		// A no-op link shows no chevron, disables the button and gets no click listener, and the
		// accessibility description moves to the background view.
		chevronIcon.setVisibility(isNoop ? View.GONE : View.VISIBLE);
		
		bgClickableButton.setEnabled(!isNoop);
		
		//We set the accessibility data
		String accessibilityDescription = context.getString(R.string.auto_response_x_accessibility_description, StringUtils.isNullOrEmpty(message) ? title : title + ". " + message);
		
		View accessibilityTargetView;
		if (isNoop) {
			AccessibilityUtils.setImportantForAccessibility(bgView           , AccessibilityUtils.Importance.YES);
			AccessibilityUtils.setImportantForAccessibility(bgClickableButton, AccessibilityUtils.Importance.NO );
			accessibilityTargetView = bgView;
		} else {
			AccessibilityUtils.setImportantForAccessibility(bgView           , AccessibilityUtils.Importance.NO );
			AccessibilityUtils.setImportantForAccessibility(bgClickableButton, AccessibilityUtils.Importance.YES);
			accessibilityTargetView = bgClickableButton;
		}
		AccessibilityUtils.setContentDescription(accessibilityTargetView, accessibilityDescription);
		
		//We set the click listener
		bgClickableButton.setOnClickListener(isNoop ? null : 
			new TrackedClickListener(UIAction.AUTO_RESPONSE_CLICK) {
				
				@Override
				public void onClickImpl(View v, @NonNull ClickCallback callback) {
					final AppController controller = AppController.getInstance(UIBChannelPostAutoResponse.this.context);
					// With no controller the click does nothing, and no click is reported.
					if (controller == null)
						return;
					
					CampusLinkActions.openCampusLink(controller.getMainView(), campusLink);
					// The link opens on every click, but the session manager records the click
					// only when ChannelPostUtils allows it.
					if (ChannelPostUtils.shouldTrackAutoResponseClick(controller, channelPost))
						controller.getSessionManager().trackAutoResponseClick(channelPost.id);
					
					callback.report(channelPostId);
				}
			}
		);
		
		// The button and its listener follow the same flag, so a hidden button also has no
		// listener.
		removeButton.setVisibility(_params.canRemoveAutoResponse ? View.VISIBLE : View.GONE);
		int padding = Math.round(AndroidUtils.dipToPixels(context, 8));
		int tbPadding = Math.round(AndroidUtils.dipToPixels(context, 12));
		removeButton.setPadding(padding, tbPadding, padding, tbPadding);
		removeButton.setOnClickListener(_params.canRemoveAutoResponse ? 
				new TrackedClickListener(UIAction.REMOVE_AUTO_RESPONSE) {
					@Override
					public void onClickImpl(View v, @NonNull ClickCallback callback) {
						handleRemoveAutoResponseAction(channelPostId, isTopLevelPost);
						callback.report(channelPostId);
					}
				} :
				null);
		topSeparator.setVisibility(_params.hasTopSeparator ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Both arguments arrive boxed from the listener. A null argument or a missing controller skips
	 * the dialog, and only the positive action goes on to remove anything.
	 */
	private void handleRemoveAutoResponseAction(@Nullable Long _channelPostId, @Nullable Boolean _isTopLevelPost) {
		final AppController controller = AppController.getInstance(context);
		if (controller == null || _channelPostId == null || _isTopLevelPost == null)
			return;
		
		AndroidUtils.showDialog(new AndroidUtils.DialogParams(controller.getMainActivity())
				.setMessage(R.string.auto_response_remove_confirmation_message)
				.setPositiveAction(new Runnable() {
					public void run() {
						handleRemoveAutoResponseActionConfirmed(controller, _channelPostId, _isTopLevelPost);
					}
				})
				.setPositiveText(R.string.remove)
				.setPositiveUIAction(UIAction.REMOVE_BUTTON)
				.setNegativeText(R.string.cancel)
		);
	}
	
	/**
	 * The task blocks on waitForRequestCompletion, so it keeps running until the removal request
	 * has finished and its callback has handled the result.
	 */
	private static void handleRemoveAutoResponseActionConfirmed(@NonNull final AppController _controller, final long _channelPostId, final boolean _isTopLevelPost) {
		_controller.runLoadingTask(new AppController.LoadingTask()
				.setMessage(R.string.loading)
				.setTask(new Runnable() {
					@Override
					public void run() {
						final PutRequestCallBack<? extends AbstractChannelPost> putRequestCallBack = startRemoveAutoResponse(_controller, _channelPostId, _isTopLevelPost);
						
						putRequestCallBack.waitForRequestCompletion();
					}
				}
			));
	}
	
	/**
	 * Top-level posts and comments use separate session manager calls and result types, chosen by
	 * the flag captured when the block was bound.
	 */
	private static PutRequestCallBack<? extends AbstractChannelPost> startRemoveAutoResponse(@NonNull AppController controller, final long _channelPostId, boolean _isTopLevelPost) {
		if (_isTopLevelPost)
			return startRemoveAutoResponseForPost(controller, _channelPostId);
		else
			return startRemoveAutoResponseForComment(controller, _channelPostId);
	}
	
	private static PutRequestCallBack<ChannelComment> startRemoveAutoResponseForComment(@NonNull final AppController _controller, final long _channelPostId) {
		PutRequestCallBack<ChannelComment> putRequestCallBack = new PutRequestCallBack<ChannelComment>() {
			
			@Override
			protected void requestResult(@Nullable ChannelComment putResult, int httpErrorCode, String errorMessageKey) {
				// Any status other than HTTP 200, other 2xx codes included, is shown as a request
				// error; a successful result is not used here.
				if (httpErrorCode != HttpURLConnection.HTTP_OK) {
					_controller.showRequestError(httpErrorCode);
				}
			}
		};
		_controller.getSessionManager().removeCommentAutoResponse(_channelPostId, putRequestCallBack);
		return putRequestCallBack;
	}
	
	private static PutRequestCallBack<ChannelPost> startRemoveAutoResponseForPost(@NonNull final AppController _controller, final long _channelPostId) {
		PutRequestCallBack<ChannelPost> putRequestCallBack = new PutRequestCallBack<ChannelPost>() {

			@Override
			protected void requestResult(@Nullable ChannelPost putResult, int httpErrorCode, String errorMessageKey) {
				// Same handling as the comment path: anything but HTTP 200 is reported through
				// showRequestError, and the returned post is ignored.
				if (httpErrorCode != HttpURLConnection.HTTP_OK) {
					_controller.showRequestError(httpErrorCode);
				}
			}
		};
		_controller.getSessionManager().removePostAutoResponse(_channelPostId, putRequestCallBack);
		return putRequestCallBack;
	}
}
