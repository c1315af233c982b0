package com.jalladex.studentlifemobileapi;

import com.jalladex.studentlifemobileapi.resource.*;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.stubs.ApiStandIn;

import org.junit.*;

import static org.junit.Assert.*;

/** Paging, search and the middleware are tested by the pages. */
public class APIClientTest {
	private ApiStandIn standIn;
	private APIClient client;

	@Before
	public void setUp() throws Exception {
		standIn = ApiStandIn.start(0);
		client = new APIClient("http://127.0.0.1:" + standIn.getPort() + "/api/");
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	@Test
	public void channelAndPostsParseWithNestedResources() {
		var channelRequest = new GetRequestCallBack<Channel>();
		client.getChannel(6, channelRequest);
		// getFirst is the parsed resource, getSecond the HTTP status and getThird the error code.
		Channel channel = channelRequest.waitAndGetResult().getFirst();
		assertEquals("Honors College", channel.name);
		// Channel 6 is private and the user is not a member (-1) but has pending request 601, so
		// member listing is not permitted.
		assertTrue(channel.member_approval_required);
		assertEquals(-1, channel.membership_data.role_type);
		assertEquals(601, channel.membership_data.pending_membership_request_id);
		assertFalse(channel.membership_data.permission_data.can_list_user_member);

		var postsRequest = new GetRequestCallBack<ResourcesListResource<ChannelPost>>();
		client.getChannelPosts(1, 1, 20, postsRequest);
		ChannelPost post = postsRequest.waitAndGetResult().getFirst().resourcesList.get(1);
		assertEquals(1001, post.id);
		// These fields are nested three levels deep inside the second comment.
		assertEquals("noop", post.comments.get(1).auto_response_data.campus_link_data.link_type);
		assertTrue(post.comments.get(1).auto_response_data.campus_link_data.isNoop());
	}

	@Test
	public void unknownChannelGivesNullAnd404() {
		var request = new GetRequestCallBack<Channel>();
		client.getChannel(999, request);
		var result = request.waitAndGetResult();
		assertNull(result.getFirst());
		// The cast picks assertEquals(long, long) instead of the Object overload.
		assertEquals(404, (int) result.getSecond());
		assertEquals("not_found", result.getThird());
	}
}
