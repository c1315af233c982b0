package com.jalladex.view.page.community.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.AppTestSupport;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.paging.PageLoadListener;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.page.AbstractSubPage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The invitations page with the stand-in's two invitations (602 Student Government, 603 Volunteer
 * Network).
 */
public class ChannelInvitationsPageTest extends AppTestSupport {

	AbstractSubPage top() {
		return mainView.getPageManager().getTopPage();
	}

	ChannelInvitationsPage openInvitations() {
		ChannelInvitationsPage page = new ChannelInvitationsPage(mainView);
		mainView.getPageManager().openPage(page);
		return page;
	}

	void declineOnServer(int... requestIds) {
		for (int id : requestIds) {
			PutRequestCallBack<ChannelMembershipRequest> callBack = new PutRequestCallBack<ChannelMembershipRequest>() {
				@Override
				protected void requestResult(@Nullable ChannelMembershipRequest putResult, int httpCode, String errorMessageKey) {
				}
			};
			controller.getApiClient().deleteChannelMembershipRequest(id, callBack);
			callBack.waitForRequestCompletion();
		}
	}

	@Test
	public void listsOpensAcceptsAndLeavesTheStackWhenTheLastIsDeclined() {
		openInvitations();
		waitUntil(() -> texts(mainView).containsAll(List.of("Student Government", "Volunteer Network")));
		click("Student Government");
		waitUntil(() -> texts(mainView).containsAll(List.of("Accept", "Decline")));
		click("Accept");
		waitUntil(() -> top().getView().findViewById(R.id.subpage_channel_wall_content).getVisibility() == View.VISIBLE);
		activity.onBackPressed();
		waitUntil(() -> texts(mainView).contains("Volunteer Network") && !texts(mainView).contains("Student Government"));
		click("Volunteer Network");
		click("Decline");
		waitUntil(() -> texts(mainView).contains("Join"));
		activity.onBackPressed();
		assertTrue(top() instanceof FindChannelPage);
	}

	@Test
	public void closesAtOnceWhenEmptyOnTopAndIsRemovedWhenLower() {
		ChannelInvitationsPage lower = openInvitations();
		waitUntil(() -> texts(mainView).contains("Volunteer Network"));
		mainView.getPageManager().openPage(new ChannelPage(mainView, 1));
		declineOnServer(602, 603);
		controller.runInBackground(() -> controller.getModel().getCommunityModel().reloadChannelInvitations());
		waitUntil(() -> lower.getView().getParent() == null);
		assertTrue(top() instanceof ChannelPage);
		activity.onBackPressed();
		openInvitations();
		waitUntil(() -> top() instanceof FindChannelPage);
	}

	@Test
	public void pagingSliceGivesEachInvitationOnce() {
		ChannelInvitationsPage page = new ChannelInvitationsPage(mainView);
		assertEquals(List.of(602, 603), ids(page, 1, 20));
		assertEquals(List.of(), ids(page, 2, 20));
		assertEquals(List.of(602), ids(page, 1, 1));
		assertEquals(List.of(603), ids(page, 2, 1));
		assertEquals(List.of(), ids(page, 3, 1));
	}

	List<Integer> ids(ChannelInvitationsPage page, int pageNumber, int countPerPage) {
		List<Integer> ids = new ArrayList<>();
		page.loadItems(pageNumber, countPerPage, "", new PageLoadListener() {
			@Override
			public void onItemsLoaded(@NonNull List<? extends AbstractResource> items) {
				for (AbstractResource item : items) ids.add(((ChannelMembershipRequest) item).id);
			}

			@Override
			public void onResultLoaded(@Nullable ResourcesListResource<? extends AbstractResource> result) {
			}
		});
		return ids;
	}
}
