package com.jalladex.view.uicomponents.uiblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dub.app.wcuprod.R;
import com.jalladex.AppTestSupport;
import com.jalladex.studentlifemobileapi.APIClient;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostAutoResponseData;
import com.jalladex.view.page.community.channel.ChannelPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Auto responses on the wall of Robotics Club (channel 1, which the signed-in user administers).
 */
public class ChannelPostAutoResponseTest extends AppTestSupport {

	private ChannelPage openChannel(int channelId) {
		ChannelPage page = new ChannelPage(mainView, channelId);
		mainView.getPageManager().openPage(page);
		return page;
	}

	/** The shown block whose title is the given one. */
	private UIBChannelPostAutoResponse block(String title) {
		waitUntil(() -> findText(mainView, title) != null);
		View view = findText(mainView, title);
		while (!(view instanceof UIBChannelPostAutoResponse)) view = (View) view.getParent();
		return (UIBChannelPostAutoResponse) view;
	}

	/** Taps the block's remove button and answers the confirmation with the given button. */
	private void remove(UIBChannelPostAutoResponse block, int dialogButton) {
		block.findViewById(R.id.uib_auto_response_remove_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.auto_response_remove_confirmation_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(dialogButton).performClick();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void wallShowsAutoResponsesThatOpenTheirLinkAndCanBeRemoved() {
		ChannelPage page = openChannel(1);
		UIBChannelPostAutoResponse web = block("Workshop schedule");
		assertTrue(texts(web).contains("All maker-space workshops this term."));
		assertTrue(texts(mainView).containsAll(List.of("Jordan Lee", "Where can I find the workshop schedule?", "Sam Carter", "Who runs the Friday session?", "Ask at the front desk")));

		web.findViewById(R.id.uib_auto_response_bg_clickable_button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.example.edu/makerspace", intent.getDataString());
		waitUntil(() -> standIn.getClickCount(1001) == 1);

		remove(web, DialogInterface.BUTTON_POSITIVE);
		page.refreshUI();
		waitUntil(() -> findText(mainView, "Workshop schedule") == null);
		assertTrue(texts(mainView).containsAll(List.of("Where can I find the workshop schedule?", "Ask at the front desk")));
	}

	@Test
	public void cancelKeepsTheAutoResponseAFailedRemovalShowsTheErrorAndHiddenBlocks() throws Exception {
		openChannel(1);
		UIBChannelPostAutoResponse web = block("Workshop schedule");
		remove(web, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// Still active on the server: removing it there succeeds, so the app's own removal now fails.
		assertEquals(200, (int) APIClient.send("PUT", "http://127.0.0.1:" + standIn.getPort() + "/api/channel_posts/1001/remove_auto_response", null).getFirst());
		remove(web, DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.request_error, 400), ShadowToast.getTextOfLatestToast());

		UIBChannelPostAutoResponse noop = block("Ask at the front desk");
		assertEquals(View.GONE, noop.findViewById(R.id.uib_auto_response_chevron_icon).getVisibility());
		assertFalse(noop.findViewById(R.id.uib_auto_response_bg_clickable_button).isEnabled());
		// A member without the removal permission gets no remove button.
		openChannel(2);
		UIBChannelPostAutoResponse memberBlock = block("Book a study room");
		assertNotSame(web, memberBlock);
		assertEquals(View.GONE, memberBlock.findViewById(R.id.uib_auto_response_remove_button).getVisibility());

		CampusLink link = new CampusLink();
		link.link_type = CampusLink.LINK_TYPE_WEB;
		link.url = "https://www.example.edu";
		assertTrue(shown(post(true, link)));
		assertFalse(shown(post(false, link)));
		assertFalse(shown(post(true, null)));
		assertFalse(shown(new WallPost() {}));
	}

	private static ChannelPost post(boolean active, CampusLink link) {
		ChannelPost post = new ChannelPost();
		post.auto_response_data = new ChannelPostAutoResponseData();
		post.auto_response_data.is_active = active;
		post.auto_response_data.campus_link_data = link;
		return post;
	}

	private boolean shown(WallPost post) {
		UIBChannelPostAutoResponse.Params params = new UIBChannelPostAutoResponse.Params(activity).setAutoResponseInfo(post, true, true);
		UIBChannelPostAutoResponse block = params.createUIB(activity);
		block.setParams(params);
		return block.getVisibility() == View.VISIBLE;
	}
}
