package com.jalladex.studentlifemobileapi;

import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.MiddlewareConfig;
import com.jalladex.middlewareapi.resource.AvailableClasses;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.stubs.ApiStandIn;
import com.jalladex.utils.tuple.Triple;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The API and middleware clients against the stand-in servers. */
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
		GetRequestCallBack<Channel> channelRequest = new GetRequestCallBack<>();
		client.getChannel(6, channelRequest);
		Channel channel = channelRequest.waitAndGetResult().getFirst();
		assertEquals("Honors College", channel.name);
		assertTrue(channel.member_approval_required);
		assertEquals(-1, channel.membership_data.role_type);
		assertEquals(601, channel.membership_data.pending_membership_request_id);
		assertFalse(channel.membership_data.permission_data.can_list_user_member);

		GetRequestCallBack<ResourcesListResource<ChannelPost>> postsRequest = new GetRequestCallBack<>();
		client.getChannelPosts(1, 1, 20, postsRequest);
		ChannelPost post = postsRequest.waitAndGetResult().getFirst().resourcesList.get(1);
		assertEquals(1001, post.id);
		assertEquals("noop", post.comments.get(1).auto_response_data.campus_link_data.link_type);
		assertTrue(post.comments.get(1).auto_response_data.campus_link_data.isNoop());
	}

	@Test
	public void channelListPagesAndSearches() {
		assertEquals(20, channels(1, null).size());
		assertEquals(5, channels(2, null).size());
		List<Channel> clubs = channels(1, "CLUB");
		assertEquals(3, clubs.size());
		for (Channel club : clubs)
			assertTrue(club.name.contains("Club"));
	}

	@Test
	public void unknownChannelGivesNullAnd404() {
		GetRequestCallBack<Channel> request = new GetRequestCallBack<>();
		client.getChannel(999, request);
		Triple<Channel, Integer, String> result = request.waitAndGetResult();
		assertNull(result.getFirst());
		assertEquals(404, (int) result.getSecond());
		assertEquals("not_found", result.getThird());
	}

	@Test
	public void classSearchParses() throws Exception {
		JSONObject body = new JSONObject().put("searchparameters", new JSONObject().put("termNo", "2251").put("subject", "MATH"));
		MiddlewareConfig config = new MiddlewareConfig("http://127.0.0.1:" + standIn.getPort() + "/mw/");
		List<AvailableClasses> classes = MWAPIEnrollment.callClassSearch(config, body).get(30, TimeUnit.SECONDS);
		assertEquals(2, classes.size());
		assertEquals("College Algebra", classes.get(0).Descr);
		assertEquals("MoWe", classes.get(0).Days);
	}

	private List<Channel> channels(int page, String search) {
		GetRequestCallBack<ResourcesListResource<Channel>> request = new GetRequestCallBack<>();
		client.getChannels(page, 20, search, request);
		return request.waitAndGetResult().getFirst().resourcesList;
	}
}
