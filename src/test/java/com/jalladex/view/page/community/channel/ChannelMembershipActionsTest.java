package com.jalladex.view.page.community.channel;

import static org.junit.Assert.assertEquals;

import com.jalladex.AppTestSupport;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelMembershipData;
import com.jalladex.view.uicomponents.uiblock.UIBCommunityChannelDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Vector;

/**
 * Which membership actions the channel details offer for each state of the signed-in user.
 */
public class ChannelMembershipActionsTest extends AppTestSupport {

	/** What the loading callback was told, each with the pending operation at that moment. */
	final List<String> loading = new Vector<>();
	UIBCommunityChannelDetails details;

	/** The texts after the channel's name: its actions. */
	List<String> actions(int roleType, boolean isPrivate, String pendingType, boolean displayActions) {
		Channel channel = new Channel();
		channel.id = 6;
		channel.name = "Honors College";
		channel.member_approval_required = isPrivate;
		channel.membership_data = new ChannelMembershipData();
		channel.membership_data.role_type = roleType;
		ChannelMembershipRequest pending = null;
		if (pendingType != null) {
			pending = new ChannelMembershipRequest();
			pending.type = pendingType;
			channel.membership_data.pending_membership_request_id = 601;
		}
		assertEquals(pending != null, UIBCommunityChannelDetails.requiresPendingMembershipObject(channel));
		details = new UIBCommunityChannelDetails(activity);
		details.setParams(new UIBCommunityChannelDetails.Params(activity).setChannel(channel).setChannelMembershipRequest(pending)
				.setDisplayBottomActionButtons(displayActions).setLoadingCallback(isLoading -> loading.add(isLoading + " " + controller.getModel().getCommunityModel().getPendingOperation())));
		List<String> texts = texts(details);
		return texts.subList(texts.indexOf("Honors College") + 1, texts.size());
	}

	@Test
	public void actionsFitTheMembershipState() {
		assertEquals(List.of("Leave"), actions(0, false, null, true));
		assertEquals(List.of("Leave"), actions(1, true, null, true));
		assertEquals(List.of("Join"), actions(-1, false, null, true));
		assertEquals(List.of("Request to join"), actions(-1, true, null, true));
		assertEquals(List.of("Cancel request"), actions(-1, true, "request", true));
		assertEquals(List.of("Accept", "Decline"), actions(-1, true, "invitation", true));
		assertEquals(List.of(), actions(-1, true, "invitation", false));
	}

	@Test
	public void failedActionShowsTheErrorAndEndsLoading() {
		actions(-1, true, null, true);
		findText(details, "Request to join").performClick();
		waitUntil(() -> loading.size() == 2);
		assertEquals(List.of("true REQUEST_TO_JOIN", "false null"), loading);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The request failed (error 400).", ShadowToast.getTextOfLatestToast());
	}
}
