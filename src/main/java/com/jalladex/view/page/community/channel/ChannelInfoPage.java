/*
 * Shows a channel's details with a short preview of its members. Each refresh shows the wait view
 * and then works on a background thread. It fetches the channel and, if the user's permissions
 * allow listing members, the first few members, blocking on each request in turn. The result is
 * bound to the details block on the UI thread. Any failed request closes the page with the HTTP
 * error code, and a channel the user does not belong to closes the page and calls onNotMember. The
 * details block reports its loading state back through a callback that either shows the wait view
 * or starts a new refresh.
 */
package com.jalladex.view.page.community.channel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPermissionData;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.Triple;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBCommunityChannelDetails;
import com.jalladex.view.uicomponents.uiblock.UIBVCommunityChannelDetails;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfoPage extends AbstractSubPage {

	/**
	 * Id of the channel to show; fixed for the page's life and sent with every channel request.
	 */
	private final int channelId;
	/**
	 * Found in initComponents; showDetails writes to it, so initComponents must have run before
	 * any load finishes.
	 */
	private UIBVCommunityChannelDetails channelDetailsView;

	public ChannelInfoPage(@NonNull MainView mainView, int channelId) {
		super(mainView);
		this.channelId = channelId;
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		// Loads as soon as the page is shown, so the channel is fetched again each time the page
		// is added.
		refreshUI();
	}

	@Override @NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CHANNEL_INFO;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_channel_info;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.channel_info;
	}
	
	//=======================================================================
	// Components init + UI refresh
	//=======================================================================

	@Override
	public void initComponents(View interfaceView) {
		channelDetailsView = interfaceView.findViewById(R.id.subpage_channel_info_channel_details_uibv);
	}

	@Override
	protected void refreshUIImpl(@NonNull Runnable altRunOnSuccess) {
		// The wait view stays on until loadDetails binds the details or the page closes.
		setWaitViewVisible(true);
		controller.runInBackground(new Runnable() {
			public void run() {
				// Runs off the UI thread because loadDetails blocks on network results through
				// waitAndGetResult.
				loadDetails();
				altRunOnSuccess.run();
			}
		});
	}
	
	//=======================================================================
	// Private methods
	//=======================================================================
	
	private void loadDetails() {
		final Channel channel = requestChannel();
		if (channel == null) return;
		
		// Null when the user may list neither kind of member; waitForMembers turns that into an
		// empty list so the details still show.
		GetRequestCallBack<ResourcesListResource<ChannelMember>> membersRequest = startMembersRequest(channel);
		final List<ChannelMember> members = waitForMembers(membersRequest);
		if (members == null) return; //Closing the sub page already happened in waitForMembers()
		
		// View changes are posted to the UI thread because loadDetails runs in the background.
		controller.getMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				showDetails(channel, members);
			}
		});
		setWaitViewVisible(false);
	}
	
	private void showDetails(@NonNull Channel channel, @NonNull List<ChannelMember> members) {
		// Bottom action buttons are hidden while the community model has a pending operation. The
		// loading callback shows the wait view when the block starts loading (true) and reloads
		// this page when it ends (false).
		channelDetailsView.setParams(new UIBCommunityChannelDetails.Params(controller.getMainActivity())
				.setChannel(channel)
				.setChannelMembers(members)
				.setDisplayBottomActionButtons(controller.getModel().getCommunityModel().getPendingOperation() == null)
				.setLoadingCallback(new ResultCallback<Boolean>() {
					@Override
					public void result(@NonNull Boolean isLoading){
						if (Boolean.TRUE.equals(isLoading)) setWaitViewVisible(true);
						else refreshUI();
				}}));
	}
	
	//=======================================================================

	@Nullable
	private Channel requestChannel() {
		GetRequestCallBack<Channel> channelRequest = new GetRequestCallBack<>();
		controller.getApiClient().getChannel(channelId, channelRequest);
		
		// Blocks until the request completes; the triple holds the resource, which is null on
		// failure, and the HTTP code used for the error close.
		Triple<Channel, Integer, String> result = channelRequest.waitAndGetResult();
		Channel channel = result.getFirst();
		
		// On failure the page closes and the null channel falls through to the return, so
		// loadDetails stops. A role_type of -1 marks a non-member.
		if (channel == null) closeSubPageWithHttpErrorCode(result.getSecond());
		else if (channel.membership_data.role_type == -1) {
			//The user is not a member of this channel
			closeSubPageAsAutomaticAction();
			onNotMember();
			return null;
		}
		
		return channel;
	}
	
	/**
	 * ChannelPage's anonymous subclass uses this to refresh the channel page, which then shows the
	 * non-member details.
	 */
	void onNotMember() {
		//Called after this page closed itself because the user is not a member; subclasses may override
	}
	
	//=======================================================================

	@Nullable
	private GetRequestCallBack<ResourcesListResource<ChannelMember>> startMembersRequest(Channel channel) {
		ChannelPermissionData perms = channel.membership_data.permission_data;
		// The request is skipped only when both listing permissions are false; either one alone is
		// enough to fetch.
		if (perms.can_list_user_member == false && perms.can_list_non_user_member == false) {
			return null;
		}
		
		GetRequestCallBack<ResourcesListResource<ChannelMember>> request = new GetRequestCallBack<>();
		// Asks only for page 1 with 4 members: the preview shows 3, and a 4th makes it show "see all",
		// since the full list lives in ChannelMembersPage.
		controller.getApiClient().getChannelMembers(channel.id, 1, 4, null, request);
		return request;
	}
	
	@Nullable
	private List<ChannelMember> waitForMembers(@Nullable GetRequestCallBack<ResourcesListResource<ChannelMember>> membersRequest) {
		// No request was started, so an empty list is returned instead of null, which would make
		// loadDetails stop.
		if (membersRequest == null) return new ArrayList<>();
		
		Triple<ResourcesListResource<ChannelMember>, Integer, String> result = membersRequest.waitAndGetResult();
		// A null list resource means the request failed; the page closes here, and null tells the
		// caller to stop.
		if (result.getFirst() == null) {
			closeSubPageWithHttpErrorCode(result.getSecond());
			return null;
		}
		return result.getFirst().resourcesList;
	}
	
}
