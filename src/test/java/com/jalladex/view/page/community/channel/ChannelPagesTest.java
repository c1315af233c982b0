package com.jalladex.view.page.community.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dub.app.wcuprod.R;
import com.jalladex.AppTestSupport;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.community.MemberProfilePage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Find a channel, a channel's page, its info and members, as the app opens them.
 */
public class ChannelPagesTest extends AppTestSupport {

	AbstractSubPage top() {
		return mainView.getPageManager().getTopPage();
	}

	/** The first text of each row of the top page's list: section titles, channel or member names. */
	List<String> rows() {
		ListView list = top().getView().findViewById(R.id.subpage_list_listview);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(texts(list.getAdapter().getView(i, null, list)).get(0));
		return rows;
	}

	void open(AbstractSubPage page) {
		mainView.getPageManager().openPage(page);
	}

	@Test
	public void findChannelShowsBothSectionsSearchesAndPages() {
		waitUntil(() -> rows().size() == 22);
		assertEquals(List.of("Public channels", "Robotics Club"), rows().subList(0, 2));
		assertEquals(List.of("Private channels", "Computer Science Majors"), rows().subList(14, 16));
		ListView list = top().getView().findViewById(R.id.subpage_list_listview);
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the list out, which reaches its end
		waitUntil(() -> rows().size() == 27);
		assertEquals(List.of("Women in Engineering", "Private channels"), rows().subList(16, 18));
		((EditText) top().getView().findViewById(R.id.subpage_list_search_edittext)).setText("club");
		waitUntil(() -> rows().equals(List.of("Public channels", "Robotics Club", "Photography Club", "Running Club")));
		click("Photography Club");
		assertTrue(top() instanceof ChannelPage);
	}

	@Test
	public void nonMemberJoinsAPublicChannelAndSeesItsWall() {
		open(new ChannelPage(mainView, 4));
		waitUntil(() -> texts(mainView).containsAll(List.of("Hiking Group", "Weekend hikes around the region.", "Join")));
		assertFalse(texts(mainView).contains("Members"));
		click("Join");
		waitUntil(() -> texts(mainView).contains("Saturday hike: meet at the north parking lot."));
		assertEquals(View.GONE, top().getView().findViewById(R.id.subpage_channel_info_uibv).getVisibility());
		assertTrue(texts(mainView).contains("Info"));
	}

	@Test
	public void privateChannelRequestIsCancelledAndMadeAgain() {
		open(new ChannelPage(mainView, 6));
		click("Cancel request");
		click("Request to join");
		waitUntil(() -> texts(mainView).contains("Cancel request"));
	}

	@Test
	public void unknownChannelClosesWithTheError() {
		open(new ChannelPage(mainView, 999));
		waitUntil(() -> top() instanceof FindChannelPage);
		assertEquals("The request failed (error 404).", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void channelInfoPreviewsThreeMembersAndOpensTheFullListAndProfiles() {
		open(new ChannelPage(mainView, 1));
		click("Info");
		waitUntil(() -> texts(mainView).contains("See all"));
		assertTrue(top() instanceof ChannelInfoPage);
		List<String> shown = texts(mainView);
		assertEquals(List.of("Channel info", "Robotics Club", "Build and program robots with fellow students.", "Members",
				"Jordan Lee", "Priya Shah", "Sam Carter", "See all", "Leave"), shown.subList(shown.indexOf("Channel info"), shown.size()));
		click("See all");
		assertTrue(top() instanceof ChannelMembersPage);
		activity.onBackPressed();
		click("Priya Shah");
		waitUntil(() -> top() instanceof MemberProfilePage && texts(mainView).contains("Priya Shah"));
	}

	@Test
	public void leavingFromTheInfoPageClosesItAndTheChannelOffersJoin() {
		open(new ChannelPage(mainView, 2));
		click("Info");
		click("Leave");
		waitUntil(() -> top() instanceof ChannelPage && texts(mainView).contains("Join"));
	}

	@Test
	public void membersPageSearchesAndOpensAProfile() {
		open(new ChannelMembersPage(mainView, 1));
		waitUntil(() -> rows().size() == 7);
		((EditText) top().getView().findViewById(R.id.subpage_list_search_edittext)).setText("car");
		waitUntil(() -> rows().equals(List.of("Sam Carter", "Career Services")));
		click("Career Services");
		waitUntil(() -> top() instanceof MemberProfilePage && texts(mainView).contains("Career Services"));
	}
}
