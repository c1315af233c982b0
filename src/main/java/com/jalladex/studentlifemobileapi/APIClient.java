/*
 * Each endpoint method names an HTTP method, a path under baseUrl and the resource class, then
 * hands them to request. request runs send on the shared pool, parses the JSON object answer and
 * calls the callback on that pool thread. send is a static blocking exchange also used by the
 * middleware calls. urlEncode and pageQuery build the query strings.
 */
package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.CommunityMemberInfo;
import com.jalladex.utils.tuple.Pair;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Client of the student-life API. Calls run on a background thread; on failure the callback gets a null
 * result, the HTTP code and the body's "error" key (code 0 and "network_error" when unreachable).
 */
public class APIClient {
	/**
	 * Joined to each path by plain concatenation, so "channels/5" relies on the trailing slash the
	 * constructor asks for.
	 */
	private final String baseUrl;

	/** @param baseUrl the API root, ending with '/' */
	public APIClient(@NonNull String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void getChannel(int channelId, GetRequestCallBack<Channel> callBack) {
		request("GET", "channels/" + channelId, null, Channel.class, false, callBack);
	}

	public void getChannels(int page, int count, @Nullable String search, GetRequestCallBack<ResourcesListResource<Channel>> callBack) {
		// Page 2, count 20, search "a b" give "channels?page=2&count=20&search=a+b"; list=true
		// parses the answer as a ResourcesListResource of Channel.
		request("GET", "channels" + pageQuery(page, count, search), null, Channel.class, true, callBack);
	}

	public void getChannelMembers(int channelId, int page, int count, @Nullable String search, GetRequestCallBack<ResourcesListResource<ChannelMember>> callBack) {
		// The channel id goes in the path and the paging query follows it.
		request("GET", "channels/" + channelId + "/members" + pageQuery(page, count, search), null, ChannelMember.class, true, callBack);
	}

	public void getChannelMembershipRequest(int requestId, GetRequestCallBack<ChannelMembershipRequest> callBack) {
		request("GET", "channel_membership_requests/" + requestId, null, ChannelMembershipRequest.class, false, callBack);
	}

	public void getChannelInvitations(GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>> callBack) {
		// No paging query: the whole invitation list comes in one answer.
		request("GET", "channel_invitations", null, ChannelMembershipRequest.class, true, callBack);
	}

	/** Joins a public channel, or asks to join a private one. */
	public void joinChannel(int channelId, PutRequestCallBack<Channel> callBack) {
		// A PUT with no body; send still writes an empty body of length 0.
		request("PUT", "channels/" + channelId + "/join", null, Channel.class, false, callBack);
	}

	public void leaveChannel(int channelId, PutRequestCallBack<Channel> callBack) {
		request("PUT", "channels/" + channelId + "/leave", null, Channel.class, false, callBack);
	}

	public void acceptChannelMembershipRequest(int requestId, PutRequestCallBack<ChannelMembershipRequest> callBack) {
		request("PUT", "channel_membership_requests/" + requestId + "/accept", null, ChannelMembershipRequest.class, false, callBack);
	}

	/** Declines an invitation or cancels the user's own request. */
	public void deleteChannelMembershipRequest(int requestId, PutRequestCallBack<ChannelMembershipRequest> callBack) {
		// DELETE carries no body, because send writes one only for POST and PUT.
		request("DELETE", "channel_membership_requests/" + requestId, null, ChannelMembershipRequest.class, false, callBack);
	}

	/** Newest first, each with its comments. */
	public void getChannelPosts(int channelId, int page, int count, GetRequestCallBack<ResourcesListResource<ChannelPost>> callBack) {
		request("GET", "channels/" + channelId + "/posts" + pageQuery(page, count, null), null, ChannelPost.class, true, callBack);
	}

	public void getMemberProfile(int memberType, int memberId, GetRequestCallBack<CommunityMemberInfo> callBack) {
		// memberType is the code of CommunityMemberType.getCode(), 1 for a user and 2 for a
		// non-user.
		request("GET", "members/" + memberType + "/" + memberId, null, CommunityMemberInfo.class, false, callBack);
	}

	public void getAppConfiguration(GetRequestCallBack<AppConfiguration> callBack) {
		request("GET", "app_configuration", null, AppConfiguration.class, false, callBack);
	}

	/** A successful answer is parsed as a {@code type}, or with {@code list} as a page of them. */
	<T> void request(@NonNull String method, @NonNull String path, @Nullable String body, @NonNull Class<?> type, boolean list, @Nullable GetRequestCallBack<T> callBack) {
		// The caller returns at once. Any callback runs on the pool thread, so UI work in it must
		// be posted to the main thread.
		ThreadPool.getExecutor().execute(() -> {
			// Defaults for a failure before any answer arrives: null result, code 0 and
			// "network_error". Each later step overwrites them as it gets further.
			T result = null;
			int code = 0;
			String error = "network_error";
			try {
				Pair<Integer, String> response = send(method, baseUrl + path, body);
				code = response.getFirst();
				// Any 2xx counts as success here, unlike the middleware call, which needs exactly
				// 200.
				boolean ok = code >= 200 && code < 300;
				// Set before parsing, so a body that isn't a JSON object leaves "invalid_response"
				// for a 2xx, or "http_error" for anything else.
				error = ok ? "invalid_response" : "http_error";
				// Error answers must be JSON objects too: a 404 with an HTML body reports code 404
				// and "http_error".
				JSONObject json = new JSONObject(response.getSecond());
				// An "error" key in the body wins when present: a 403 with {"error":"x"} reports
				// 403 and "x".
				if (!ok)
					error = json.optString("error", error);
				else {
					// Unchecked cast: the callback's T must match type, or a page of type when
					// list is set. A parse exception leaves result null and error
					// "invalid_response".
					result = (T) (list ? ResourcesListResource.fromJSONList(json, type) : AbstractResource.fromJSON(json, type));
					// A null error is what marks success to the callback.
					error = null;
				}
			} catch (Exception e) {
				// error says what failed
			}
			// A null callback makes the call fire-and-forget, as the auto-response click report
			// is.
			if (callBack != null)
				callBack.onRequestCompleted(result, code, error);
		});
	}

	/** One blocking HTTP exchange (a body only for POST and PUT): (status code, body text). */
	@NonNull
	public static Pair<Integer, String> send(@NonNull String method, @NonNull String url, @Nullable String body) throws IOException {
		// openConnection only prepares the request; nothing is sent until the output stream or the
		// response code is asked for.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			// A 15 s connect timeout and a 30 s read timeout; exceeding either throws an
			// IOException to the caller.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Accept", "application/json");
			if ("POST".equals(method) || "PUT".equals(method)) {
				// A null body goes out as empty with length 0.
				byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
				connection.setDoOutput(true);
				// Fixed-length streaming must be set before getOutputStream, and the length must
				// equal the bytes written.
				connection.setFixedLengthStreamingMode(bytes.length);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(bytes);
				}
			}
			// Blocks until the status line arrives.
			int code = connection.getResponseCode();
			// For 4xx and 5xx, getInputStream would throw, so the error stream is read instead. It
			// may be null, which gives an empty body.
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// A null stream skips the loop, returning (code, "").
			for (int n; in != null && (n = in.read(buffer)) != -1; )
				bytes.write(buffer, 0, n);
			// Decoded as UTF-8 whatever charset the server declares.
			return new Pair<>(code, bytes.toString("UTF-8"));
		} finally {
			// Runs on every exit, including timeouts and write failures.
			connection.disconnect();
		}
	}

	@NonNull
	public static String urlEncode(@Nullable String value) {
		try {
			// null becomes "", so a query value is never the text "null".
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not reached.
			throw new IllegalStateException(e);
		}
	}

	@NonNull
	private static String pageQuery(int page, int count, @Nullable String search) {
		// page and count always appear; search is added only when non-empty.
		String query = "?page=" + page + "&count=" + count;
		return search == null || search.isEmpty() ? query : query + "&search=" + urlEncode(search);
	}
}
