/*
 * Shows one channel: its wall for members, or a details block for non-members. Each refresh shows
 * the wait view and, on a background thread, fetches the channel, plus the user's pending
 * membership request when the details block needs one, blocking on each; any failure closes the
 * page with the HTTP error code. The loaded channel is stored and then bound on the UI thread,
 * where membership decides which view is visible, whether the info button shows and whether the
 * wall loads. The info button opens ChannelInfoPage, which refreshes this page if it finds the
 * user is not a member.
 */
package com.jalladex.view.page.community.channel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.listeners.ActionHandle;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.Triple;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.community.wall.WallIdProvider;
import com.jalladex.view.page.community.wall.presenter.WallPresenter;
import com.jalladex.view.uicomponents.uiblock.UIBCommunityChannelDetails;
import com.jalladex.view.uicomponents.uiblock.UIBVCommunityChannelDetails;

public class ChannelPage extends AbstractSubPage implements WallIdProvider {

	private final int channelId;
	/**
	 * Set only after a fully successful load; while it is null the info button opens nothing.
	 */
	private @Nullable Channel channel;
	
	/**
	 * Created in initComponents over the wall content view, with this page as its wall id
	 * provider.
	 */
	private WallPresenter wallPresenter;
	private UIBVCommunityChannelDetails channelDetailsView;
	private View wallContentView;

	public ChannelPage(@NonNull MainView mainView, int channelId) {
		super(mainView);
		this.channelId = channelId;
	}

	@UiThread
	private void bindChannel(@NonNull Channel channel, @Nullable ChannelMembershipRequest pendingMembershipObject) {
		setTitleComponentText(channel.name);
		// A role_type of -1 means the user is not a member, the same test ChannelInfoPage uses.
		boolean isMember = channel.membership_data.role_type != -1;
		if (isMember) {
			channelDetailsView.setVisibility(View.GONE);
			// The wall gets the channel id before refreshing, so the refresh loads this channel's
			// wall.
			wallPresenter.setChannelId(channel.id);
			wallContentView.setVisibility(View.VISIBLE);
			// Right padding of 48 dip is set only when the info button is shown, and reset to 0
			// otherwise.
			setTitleViewPaddingRightDipRun(48);
			wallPresenter.refreshWall();
		} else {
			setTitleViewPaddingRightDipRun(0);
			// The pending membership request is passed along with the channel. Action buttons hide
			// while a community operation is pending, and the loading callback shows the wait view
			// or reloads this page.
			channelDetailsView.setParams(new UIBCommunityChannelDetails.Params(controller.getMainActivity())
					.setChannel(channel)
					.setChannelMembershipRequest(pendingMembershipObject)
					.setDisplayBottomActionButtons(controller.getModel().getCommunityModel().getPendingOperation() == null)
					.setLoadingCallback(new ResultCallback<Boolean>() {
						@Override
						public void result(@NonNull Boolean isLoading){
							if (Boolean.TRUE.equals(isLoading)) setWaitViewVisible(true);
							else refreshUI();
					}}));
			channelDetailsView.setVisibility(View.VISIBLE);
			wallContentView.setVisibility(View.GONE);
		}
		setInfoButtonVisible(isMember);
		// Both branches end here, hiding the wait view shown in refreshUIImpl.
		setWaitViewVisible(false);
	}
	
	private void loadChannel(@NonNull final Runnable altRunOnSuccess) {
		GetRequestCallBack<Channel> channelDetailsRequest = new GetRequestCallBack<>();
		controller.getApiClient().getChannel(channelId, channelDetailsRequest);
		
		// Blocks this background thread until the response arrives.
		Triple<Channel, Integer, String> result = channelDetailsRequest.waitAndGetResult();
		Channel channel = result.getFirst();
		if (channel == null) {
			closeSubPageWithHttpErrorCode(result.getSecond());
			return;
		}
		
		ChannelMembershipRequest pendingMembershipObject = null;
		// The details block decides whether it needs the request object; the request's id comes
		// from the channel's membership data.
		if (UIBCommunityChannelDetails.requiresPendingMembershipObject(channel)) {
			GetRequestCallBack<ChannelMembershipRequest> pendingMembershipObjectRequest = new GetRequestCallBack<>();
			controller.getApiClient().getChannelMembershipRequest(channel.membership_data.pending_membership_request_id, pendingMembershipObjectRequest);
			Triple<ChannelMembershipRequest, Integer, String> result2 = pendingMembershipObjectRequest.waitAndGetResult();
			// A failed second request also closes the page, so the channel is not shown without
			// the request object it needs.
			if (result2.getFirst() == null) {
				closeSubPageWithHttpErrorCode(result2.getSecond());
				return;
			}
			pendingMembershipObject = result2.getFirst();
		}
		
		// Stored before binding so the info button can use the channel once the view updates.
		this.channel = channel;
		final ChannelMembershipRequest pendingMembershipObjectF = pendingMembershipObject;
		controller.getMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				bindChannel(channel, pendingMembershipObjectF);
			}});
		
		// Runs on the background thread after the bind is posted, so it may run before bindChannel
		// does; any failure above returns before reaching it.
		altRunOnSuccess.run();
	}

	//================================================================
	// Components init + UI refresh
	//================================================================
	
	@Override
	protected void initComponents(View interfaceView) {
		channelDetailsView = interfaceView.findViewById(R.id.subpage_channel_info_uibv);
		wallContentView = interfaceView.findViewById(R.id.subpage_channel_wall_content);
		wallPresenter = new WallPresenter(controller, mainView, this, wallContentView);
		wallPresenter.setTopOffsetDip(48);

		// Placeholder title and a hidden info button until bindChannel sets the channel name and
		// membership.
		setTitleComponentText(R.string.loading);
		setInfoButtonVisible(false);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_channel;
	}
	
	@Override
	protected void refreshUIImpl(@NonNull Runnable altRunOnSuccess) {
		setWaitViewVisible(true);
		controller.runInBackground(new Runnable() {
			public void run() {
				loadChannel(altRunOnSuccess);
			}
		});
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		// Clears any pending selection in the community model each time this page is shown.
		controller.getModel().getCommunityModel().setPendingSelection(null);
		refreshUI();
	}
	
	@Nullable
	@Override
	public Integer getWallId() {
		// Gives no wall id; the presenter gets the channel through setChannelId in bindChannel
		// instead.
		return null;
	}

	//================================================================
	// Button actions
	//================================================================
	
	@Override @NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.COMMUNITY_CHANNEL;
	}
	
	@Override
	protected void actionInfoButton(@NonNull ActionHandle actionHandle) {
		// Does nothing until a channel has loaded, but the handle is finished either way.
		if (channel != null) {
			// The anonymous subclass reloads this page when the info page finds the user is not a
			// member, switching it to the non-member details.
			openPage(new ChannelInfoPage(mainView, channelId) {
				@Override
				protected void onNotMember() {
					ChannelPage.this.refreshUI();
				}
			});
		}
		actionHandle.finish();
	}
	
}
