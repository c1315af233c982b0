/*
 * Shows a channel's image, name and description, a capped list of members that opens their
 * profiles, and optionally a row of membership buttons. getMembershipActions picks the buttons
 * from the user's role and any pending request. A tap runs the matching API call on a background
 * thread, marks the action as the community model's pending operation, and reports start and end
 * through the loading callback. Everything is rebuilt from the params on each applyParams, so a
 * block can be reused with new params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.image.RemoteImageView;
import com.jalladex.androidutils.view.listeners.ClickCallback;
import com.jalladex.androidutils.view.listeners.TrackedClickListener;
import com.jalladex.model.CommunityModel;
import com.jalladex.studentlifemobileapi.APIClient;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.community.CommunityUtils;
import com.jalladex.view.page.community.channel.ChannelMembersPage;
import com.jalladex.view.uicomponents.CappedListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import analytics.UIAction;
import controller.AppController;

public class UIBCommunityChannelDetails extends AbstractUIB<UIBCommunityChannelDetails.Params> {

	/**
	 * The name is the community model's pending operation while the action runs.
	 */
	enum MembershipAction {
		JOIN(R.string.join), REQUEST_TO_JOIN(R.string.request_to_join), CANCEL_REQUEST(R.string.cancel_request),
		ACCEPT(R.string.accept), DECLINE(R.string.decline), LEAVE(R.string.leave);

		/**
		 * String shown on the action's button.
		 */
		final int textResId;

		MembershipAction(int textResId) {
			this.textResId = textResId;
		}
	}

	private RemoteImageView imageView;
	private TextView nameTextView, descriptionTextView;
	private CappedListView membersListView;
	private LinearLayout actionsContainer;

	public UIBCommunityChannelDetails(@NonNull Context context) {
		super(context);
	}

	public static class Params extends AbstractUIBParams<UIBCommunityChannelDetails> {
		private Channel channel;
		/**
		 * Null or empty hides the members list.
		 */
		@Nullable private List<ChannelMember> channelMembers;
		/**
		 * Tells an invitation apart from the user's own request, and its id is used by accept,
		 * decline and cancel.
		 */
		@Nullable private ChannelMembershipRequest channelMembershipRequest;
		/**
		 * When false, no membership buttons are added.
		 */
		private boolean displayBottomActionButtons;
		private ResultCallback<Boolean> loadingCallback;

		public Params(@NonNull Context context) {
			super(context);
		}

		public Params setChannel(@NonNull Channel _channel) {
			channel = _channel;
			return this;
		}

		public Params setChannelMembers(@Nullable List<ChannelMember> _channelMembers) {
			channelMembers = _channelMembers;
			return this;
		}

		public Params setChannelMembershipRequest(@Nullable ChannelMembershipRequest _channelMembershipRequest) {
			channelMembershipRequest = _channelMembershipRequest;
			return this;
		}

		public Params setDisplayBottomActionButtons(boolean _displayBottomActionButtons) {
			displayBottomActionButtons = _displayBottomActionButtons;
			return this;
		}

		/**
		 * Told true when an action starts and false once it has ended, from any thread.
		 */
		public Params setLoadingCallback(@NonNull ResultCallback<Boolean> _loadingCallback) {
			loadingCallback = _loadingCallback;
			return this;
		}
	}

	/**
	 * A nonzero id means a request is pending; getMembershipActions then needs the request object,
	 * since with null it offers joining again.
	 */
	public static boolean requiresPendingMembershipObject(@NonNull Channel channel) {
		return channel.membership_data.pending_membership_request_id != 0;
	}

	@NonNull
	static List<MembershipAction> getMembershipActions(@NonNull Channel channel, @Nullable ChannelMembershipRequest pending) {
		// Any role other than -1 means the user is already a member, so the only action is to
		// leave.
		if (channel.membership_data.role_type != -1) return Arrays.asList(MembershipAction.LEAVE);
		// Not a member and nothing pending: join directly, or send a request when the channel
		// requires approval.
		if (pending == null) return Arrays.asList(channel.member_approval_required ? MembershipAction.REQUEST_TO_JOIN : MembershipAction.JOIN);
		// An invitation gives two buttons, accept and decline; any other pending request can only
		// be cancelled.
		if (ChannelMembershipRequest.TYPE_INVITATION.equals(pending.type)) return Arrays.asList(MembershipAction.ACCEPT, MembershipAction.DECLINE);
		return Arrays.asList(MembershipAction.CANCEL_REQUEST);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_community_channel_details;
	}

	@Override
	protected void initView(View uibView) {
		imageView = uibView.findViewById(R.id.uib_community_channel_details_image);
		nameTextView = uibView.findViewById(R.id.uib_community_channel_details_name_textview);
		descriptionTextView = uibView.findViewById(R.id.uib_community_channel_details_description_textview);
		membersListView = uibView.findViewById(R.id.uib_community_channel_details_members_listview);
		actionsContainer = uibView.findViewById(R.id.uib_community_channel_details_actions_container);
		membersListView.setTitle(R.string.members);
		membersListView.setSeeAllButtonText(R.string.see_all);
	}

	@Override
	protected void applyParams(@NonNull final Params params) {
		final AppController controller = AppController.getInstance(context);
		final MainView mainView = controller.getMainView();
		final Channel channel = params.channel;
		imageView.setImage(CommunityUtils.getChannelImage(channel), false);
		nameTextView.setText(channel.name);
		descriptionTextView.setText(channel.description);

		List<CappedListView.ListItem> memberItems = new ArrayList<>();
		if (params.channelMembers != null) {
			for (final ChannelMember member : params.channelMembers) {
				memberItems.add(new CappedListView.ListItem(member.member_info.name, null, new TrackedClickListener(UIAction.ROW_SELECTION) {
					@Override
					public void onClickImpl(View v, @NonNull ClickCallback callback) {
						ChannelMembersPage.openMemberProfile(mainView, member);
						callback.done();
					}
				}));
			}
		}
		membersListView.setItems(controller.getMainActivity(), memberItems);
		// See all opens the full member page for this channel id, whatever the capped list holds.
		membersListView.setSeeAllButtonOnClickListener(v -> mainView.getPageManager().openPage(new ChannelMembersPage(mainView, channel.id)));
		membersListView.setVisibility(memberItems.isEmpty() ? View.GONE : View.VISIBLE);

		// Cleared before the early return so a reused block keeps no buttons from earlier params.
		actionsContainer.removeAllViews();
		if (!params.displayBottomActionButtons) return;
		for (final MembershipAction action : getMembershipActions(channel, params.channelMembershipRequest)) {
			Button button = new Button(context);
			button.setText(action.textResId);
			button.setOnClickListener(v -> runAction(controller, action, params));
			// Zero width with weight 1 splits the row evenly: two buttons each get half.
			actionsContainer.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/**
	 * Answering an invitation reloads the model's invitations, which tells its listeners; a failed
	 * request shows its error.
	 */
	private void runAction(@NonNull final AppController controller, @NonNull final MembershipAction action, @NonNull final Params params) {
		final CommunityModel communityModel = controller.getModel().getCommunityModel();
		// The enum constant's name is the stored value, so renaming a constant changes what the
		// model sees.
		communityModel.setPendingOperation(action.name());
		// Called on the UI thread here, and called with false later from the background thread.
		params.loadingCallback.result(true);
		controller.runInBackground(() -> {
			APIClient api = controller.getApiClient();
			PutRequestCallBack callBack = new PutRequestCallBack() {
				@Override
				protected void requestResult(@Nullable Object putResult, int httpCode, String errorMessageKey) {
					// Only a null result shows an error, as a toast with the HTTP code.
					if (putResult == null) controller.showRequestError(httpCode);
				}
			};
			switch (action) {
				case JOIN:
				// Joining and requesting to join make the same API call.
				case REQUEST_TO_JOIN:
					api.joinChannel(params.channel.id, callBack);
					break;
				case LEAVE:
					api.leaveChannel(params.channel.id, callBack);
					break;
				case ACCEPT:
					api.acceptChannelMembershipRequest(params.channelMembershipRequest.id, callBack);
					break;
				default: // DECLINE, CANCEL_REQUEST
					api.deleteChannelMembershipRequest(params.channelMembershipRequest.id, callBack);
			}
			// Blocks this background thread until the response arrives, so the steps below run
			// after the request has finished.
			callBack.waitForRequestCompletion();
			// The pending operation is cleared and loading ends whether the request succeeded or
			// failed, after any invitation reload.
			if (action == MembershipAction.ACCEPT || action == MembershipAction.DECLINE) communityModel.reloadChannelInvitations();
			communityModel.setPendingOperation(null);
			params.loadingCallback.result(false);
		});
	}
}
