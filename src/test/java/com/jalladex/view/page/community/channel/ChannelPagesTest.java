package com.jalladex.view.page.community.channel;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.dub.app.wcuprod.R;
import com.jalladex.AppTestSupport;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.paging.PageLoadListener;
import com.jalladex.studentlifemobileapi.resource.*;
import com.jalladex.studentlifemobileapi.resource.subresource.*;
import com.jalladex.view.page.community.MemberProfilePage;
import com.jalladex.view.uicomponents.uiblock.*;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

/** On the stand-in's data; the invitations are 602 Student Government and 603 Volunteer Network. */
public class ChannelPagesTest extends AppTestSupport {

	/**
	 * Takes the first text of each row the top page's list adapter builds, section headers
	 * included, so headers count in the sizes waited for. The top page must contain
	 * R.id.subpage_list_listview.
	 */
	List<String> rows() {
		ListView list = top().getView().findViewById(R.id.subpage_list_listview);
		var rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(texts(list.getAdapter().getView(i, null, list)).get(0));
		return rows;
	}

	void search(String query) {
		((EditText) top().getView().findViewById(R.id.subpage_list_search_edittext)).setText(query);
	}

	@Test
	public void findChannelShowsBothSectionsSearchesAndPages() {
		// 22 rows are 20 channels plus two section headers. The next page adds 5 channels, 3 of
		// them public, which moves the Private channels header from row 14 to row 17 (27 rows).
		waitUntil(() -> rows().size() == 22);
		assertEquals(List.of("Public channels", "Robotics Club"), rows().subList(0, 2));
		assertEquals(List.of("Private channels", "Computer Science Majors"), rows().subList(14, 16));
		ListView list = top().getView().findViewById(R.id.subpage_list_listview);
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the list out, which reaches its end
		waitUntil(() -> rows().size() == 27);
		assertEquals(List.of("Women in Engineering", "Private channels"), rows().subList(16, 18));
		search("club");
		waitUntil(() -> rows().equals(List.of("Public channels", "Robotics Club", "Photography Club", "Running Club")));
		click("Photography Club");
		assertTrue(top() instanceof ChannelPage);
	}

	@Test
	public void channelClosesOnAnErrorAndANonMemberJoinsAndSeesTheWall() {
		open(new ChannelPage(mainView, 999));
		waitUntil(() -> top() instanceof FindChannelPage);
		assertEquals("The request failed (error 404).", ShadowToast.getTextOfLatestToast());
		open(new ChannelPage(mainView, 4));
		// The user has not joined channel 4, so the page shows its description and Join, but no
		// Members section.
		waitUntil(() -> texts(mainView).containsAll(List.of("Hiking Group", "Weekend hikes around the region.", "Join")));
		assertFalse(texts(mainView).contains("Members"));
		click("Join");
		waitForText("Saturday hike: meet at the north parking lot.");
		// Once joined, the wall post shows, the info block is gone and an Info entry is offered.
		assertEquals(View.GONE, top().getView().findViewById(R.id.subpage_channel_info_uibv).getVisibility());
		assertTrue(texts(mainView).contains("Info"));
	}

	@Test
	public void channelInfoPreviewsThreeMembersOpensTheMembersAndProfilesAndClosesOnLeaving() {
		// The signed-in user administers Robotics Club, so its info page lists members and offers
		// Leave.
		open(new ChannelPage(mainView, 1));
		click("Info");
		waitForText("See all");
		assertTrue(top() instanceof ChannelInfoPage);
		List<String> shown = texts(mainView);
		assertEquals(List.of("Channel info", "Robotics Club", "Build and program robots with fellow students.", "Members",
				"Jordan Lee", "Priya Shah", "Sam Carter", "See all", "Leave"), shown.subList(shown.indexOf("Channel info"), shown.size()));
		click("Priya Shah");
		waitUntil(() -> top() instanceof MemberProfilePage && texts(mainView).contains("Priya Shah"));
		activity.onBackPressed();
		click("See all");
		waitUntil(() -> rows().size() == 7);
		search("car");
		waitUntil(() -> rows().equals(List.of("Sam Carter", "Career Services")));
		click("Career Services");
		waitUntil(() -> top() instanceof MemberProfilePage && texts(mainView).contains("Career Services"));
		// Two backs close the profile and the members page. Leave then returns to the channel,
		// which offers Join again.
		activity.onBackPressed();
		activity.onBackPressed();
		click("Leave");
		waitUntil(() -> top() instanceof ChannelPage && texts(mainView).contains("Join"));
	}

	/** What the loading callback was told, each with the pending operation at that moment. */
	final List<String> loading = new Vector<>();
	UIBCommunityChannelDetails details;

	/** The texts after the channel's name: its actions. */
	List<String> actions(int roleType, boolean isPrivate, String pendingType, boolean displayActions) {
		// Builds channel 6 with the given role (-1 not a member, 0 member, 1 admin), privacy and
		// pending request type, renders its details block, and returns the texts after the name. A
		// pending request always gets id 601.
		var channel = new Channel();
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
	public void membershipActionsFitTheStateAndAFailedOneShowsTheErrorAndEndsLoading() {
		// Members and admins see Leave whatever the privacy. A non-member sees Join on a public
		// channel. On a private channel the type of the pending request decides: Cancel request,
		// Accept and Decline, or Request to join. With bottom actions off, no button shows.
		assertEquals(List.of("Leave"), actions(0, false, null, true));
		assertEquals(List.of("Leave"), actions(1, true, null, true));
		assertEquals(List.of("Join"), actions(-1, false, null, true));
		assertEquals(List.of("Cancel request"), actions(-1, true, "request", true));
		assertEquals(List.of("Accept", "Decline"), actions(-1, true, "invitation", true));
		assertEquals(List.of(), actions(-1, true, "invitation", false));
		assertEquals(List.of("Request to join"), actions(-1, true, null, true));
		findText(details, "Request to join").performClick();
		waitUntil(() -> loading.size() == 2);
		assertEquals(List.of("true REQUEST_TO_JOIN", "false null"), loading);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The request failed (error 400).", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invitationsPageEachOnceOpenAcceptAndDeclineAndCloseWhenNoneRemain() {
		var invitations = open(new ChannelInvitationsPage(mainView));
		waitUntil(() -> texts(mainView).containsAll(List.of("Student Government", "Volunteer Network")));
		assertEquals(List.of(602, 603), ids(invitations, 1, 20));
		assertEquals(List.of(), ids(invitations, 2, 20));
		assertEquals(List.of(602), ids(invitations, 1, 1));
		assertEquals(List.of(603), ids(invitations, 2, 1));
		assertEquals(List.of(), ids(invitations, 3, 1));
		click("Student Government");
		waitUntil(() -> texts(mainView).containsAll(List.of("Accept", "Decline")));
		click("Accept");
		// Accepting makes the user a member, so the channel's wall content becomes visible.
		waitUntil(() -> top().getView().findViewById(R.id.subpage_channel_wall_content).getVisibility() == View.VISIBLE);
		activity.onBackPressed();
		waitUntil(() -> texts(mainView).contains("Volunteer Network") && !texts(mainView).contains("Student Government"));
		click("Volunteer Network");
		click("Decline");
		// Declining removes the last invitation, and the channel then offers Join. Back leads to
		// Find a channel because the emptied invitations page has closed.
		waitForText("Join");
		activity.onBackPressed();
		assertTrue(top() instanceof FindChannelPage);
		open(new ChannelInvitationsPage(mainView));
		// With no invitations left, a newly opened invitations page closes at once.
		waitUntil(() -> top() instanceof FindChannelPage);
	}

	List<Integer> ids(ChannelInvitationsPage page, int pageNumber, int countPerPage) {
		var ids = new ArrayList<Integer>();
		page.loadItems(pageNumber, countPerPage, "", new PageLoadListener() {
			@Override
			public void onItemsLoaded(List<? extends AbstractResource> items) {
				for (AbstractResource item : items) ids.add(((ChannelMembershipRequest) item).id);
			}

			@Override
			public void onResultLoaded(ResourcesListResource<? extends AbstractResource> result) {
			}
		});
		return ids;
	}

	UIBChannelPostAutoResponse block(String title) {
		View view = waitForText(title);
		while (!(view instanceof UIBChannelPostAutoResponse)) view = (View) view.getParent();
		return (UIBChannelPostAutoResponse) view;
	}

	void remove(UIBChannelPostAutoResponse block, int dialogButton) {
		block.findViewById(R.id.uib_auto_response_remove_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.auto_response_remove_confirmation_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(dialogButton).performClick();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** On the wall of Robotics Club, which the signed-in user administers. */
	@Test
	public void wallShowsAutoResponsesThatOpenTheirLinkAndCanBeRemovedOnlyOnceAndOnlyWhenConfirmed() {
		var page = open(new ChannelPage(mainView, 1));
		UIBChannelPostAutoResponse web = block("Workshop schedule");
		assertTrue(texts(web).contains("All maker-space workshops this term."));
		assertTrue(texts(mainView).containsAll(List.of("Jordan Lee", "Where can I find the workshop schedule?", "Sam Carter", "Who runs the Friday session?", "Ask at the front desk")));
		UIBChannelPostAutoResponse noop = block("Ask at the front desk");
		assertEquals(View.GONE, noop.findViewById(R.id.uib_auto_response_chevron_icon).getVisibility());
		assertFalse(noop.findViewById(R.id.uib_auto_response_bg_clickable_button).isEnabled());

		web.findViewById(R.id.uib_auto_response_bg_clickable_button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.example.edu/makerspace", intent.getDataString());
		waitUntil(() -> standIn.getClickCount(1001) == 1);

		remove(web, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		remove(web, DialogInterface.BUTTON_POSITIVE);
		assertNull(ShadowToast.getTextOfLatestToast());
		remove(web, DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.request_error, 400), ShadowToast.getTextOfLatestToast());
		// The block stays on the wall until the page refreshes; after that the post remains
		// without its auto-response.
		page.refreshUI();
		waitUntil(() -> findText(mainView, "Workshop schedule") == null);
		assertTrue(texts(mainView).containsAll(List.of("Where can I find the workshop schedule?", "Ask at the front desk")));

		// A member without the removal permission gets no remove button.
		open(new ChannelPage(mainView, 2));
		assertEquals(View.GONE, block("Book a study room").findViewById(R.id.uib_auto_response_remove_button).getVisibility());

		// A block is visible only for an active auto-response that has a campus link. A plain
		// WallPost with no auto-response data stays hidden.
		var post = new ChannelPost();
		post.auto_response_data = new ChannelPostAutoResponseData();
		post.auto_response_data.is_active = true;
		assertFalse(shown(post)); // no link
		post.auto_response_data.campus_link_data = new CampusLink();
		assertTrue(shown(post));
		post.auto_response_data.is_active = false;
		assertFalse(shown(post));
		assertFalse(shown(new WallPost() {}));
	}

	boolean shown(WallPost post) {
		var params = new UIBChannelPostAutoResponse.Params(activity).setAutoResponseInfo(post, true, true);
		UIBChannelPostAutoResponse block = params.createUIB(activity);
		block.setParams(params);
		return block.getVisibility() == View.VISIBLE;
	}
}
