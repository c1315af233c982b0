package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

import org.json.JSONException;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Client of the student-life API. Every call runs on a background thread, parses the JSON answer
 * into the resource and completes the callback there: on failure the result is null, with the HTTP
 * code and the error key of the body's "error" field (code 0 and "network_error" when the server
 * could not be reached).
 */
public class APIClient {
	public static final String ERROR_NETWORK = "network_error";
	public static final String ERROR_HTTP = "http_error";
	public static final String ERROR_INVALID_RESPONSE = "invalid_response";

	/** What the client calls when a request finishes; implemented by the request callbacks. */
	public interface RequestCompletion<T> {
		void onRequestCompleted(@Nullable T result, int httpCode, @Nullable String errorMessageKey);
	}

	/** Turns a successful answer's JSON into the result. */
	public interface ResponseParser<T> {
		T parse(@NonNull JSONObject json) throws JSONException;
	}

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(@NonNull Runnable r) {
			Thread thread = new Thread(r, "api-client");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final String baseUrl;

	/** @param baseUrl the API root, e.g. "http://127.0.0.1:8080/api/" (a missing final '/' is added) */
	public APIClient(@NonNull String baseUrl) {
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
	}

	//================================================================
	// Channels
	//================================================================

	public void getChannel(int channelId, GetRequestCallBack<Channel> callBack) {
		request("GET", "channels/" + channelId, null, parserFor(Channel.class), callBack);
	}

	public void getChannels(int page, int count, @Nullable String search, GetRequestCallBack<ResourcesListResource<Channel>> callBack) {
		request("GET", "channels" + pageQuery(page, count, search), null, listParserFor(Channel.class), callBack);
	}

	public void getChannelMembers(int channelId, int page, int count, @Nullable String search, GetRequestCallBack<ResourcesListResource<ChannelMember>> callBack) {
		request("GET", "channels/" + channelId + "/members" + pageQuery(page, count, search), null, listParserFor(ChannelMember.class), callBack);
	}

	public void getChannelMembershipRequest(int requestId, GetRequestCallBack<ChannelMembershipRequest> callBack) {
		request("GET", "channel_membership_requests/" + requestId, null, parserFor(ChannelMembershipRequest.class), callBack);
	}

	/** The signed-in user's pending invitations. */
	public void getChannelInvitations(GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>> callBack) {
		request("GET", "channel_invitations", null, listParserFor(ChannelMembershipRequest.class), callBack);
	}

	/** Joins a public channel, or asks to join a private one; gives the updated channel. */
	public void joinChannel(int channelId, PutRequestCallBack<Channel> callBack) {
		request("PUT", "channels/" + channelId + "/join", null, parserFor(Channel.class), callBack);
	}

	public void leaveChannel(int channelId, PutRequestCallBack<Channel> callBack) {
		request("PUT", "channels/" + channelId + "/leave", null, parserFor(Channel.class), callBack);
	}

	/** Accepts an invitation: the user becomes a member and the request is gone. */
	public void acceptChannelMembershipRequest(int requestId, PutRequestCallBack<ChannelMembershipRequest> callBack) {
		request("PUT", "channel_membership_requests/" + requestId + "/accept", null, parserFor(ChannelMembershipRequest.class), callBack);
	}

	/** Declines an invitation or cancels the user's own request. */
	public void deleteChannelMembershipRequest(int requestId, PutRequestCallBack<ChannelMembershipRequest> callBack) {
		request("DELETE", "channel_membership_requests/" + requestId, null, parserFor(ChannelMembershipRequest.class), callBack);
	}

	/** A page of the channel's posts, newest first, each with its comments. */
	public void getChannelPosts(int channelId, int page, int count, GetRequestCallBack<ResourcesListResource<ChannelPost>> callBack) {
		request("GET", "channels/" + channelId + "/posts" + pageQuery(page, count, null), null, listParserFor(ChannelPost.class), callBack);
	}

	//================================================================
	// Members, configuration
	//================================================================

	public void getMemberProfile(int memberType, int memberId, GetRequestCallBack<CommunityMemberInfo> callBack) {
		request("GET", "members/" + memberType + "/" + memberId, null, parserFor(CommunityMemberInfo.class), callBack);
	}

	public void getAppConfiguration(GetRequestCallBack<AppConfiguration> callBack) {
		request("GET", "app_configuration", null, parserFor(AppConfiguration.class), callBack);
	}

	//================================================================
	// Request plumbing
	//================================================================

	/**
	 * Sends {@code method} {@code path} (relative to the base URL) with an optional JSON body on the
	 * background executor and completes {@code callBack} (if any) with the parsed answer.
	 */
	public <T> void request(@NonNull final String method, @NonNull final String path, @Nullable final JSONObject body,
			@NonNull final ResponseParser<T> parser, @Nullable final RequestCompletion<T> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				T result = null;
				int code;
				String error = null;
				try {
					Pair<Integer, String> response = send(method, baseUrl + path, body == null ? null : body.toString());
					code = response.getFirst();
					JSONObject json = parseObject(response.getSecond());
					if (code < 200 || code >= 300) {
						error = json != null ? json.optString("error", ERROR_HTTP) : ERROR_HTTP;
					} else if (json == null) {
						error = ERROR_INVALID_RESPONSE;
					} else {
						try {
							result = parser.parse(json);
						} catch (JSONException | RuntimeException e) {
							error = ERROR_INVALID_RESPONSE;
						}
					}
				} catch (IOException | RuntimeException e) {
					code = 0;
					error = ERROR_NETWORK;
				}
				if (callBack != null)
					callBack.onRequestCompleted(result, code, error);
			}
		});
	}

	@NonNull
	public static <T> ResponseParser<T> parserFor(@NonNull final Class<T> type) {
		return new ResponseParser<T>() {
			@Override
			public T parse(@NonNull JSONObject json) throws JSONException {
				return AbstractResource.fromJSON(json, type);
			}
		};
	}

	@NonNull
	public static <T> ResponseParser<ResourcesListResource<T>> listParserFor(@NonNull final Class<T> itemType) {
		return new ResponseParser<ResourcesListResource<T>>() {
			@Override
			public ResourcesListResource<T> parse(@NonNull JSONObject json) throws JSONException {
				return ResourcesListResource.fromJSONList(json, itemType);
			}
		};
	}

	/** One blocking HTTP exchange: (status code, body text, "" when none). */
	@NonNull
	public static Pair<Integer, String> send(@NonNull String method, @NonNull String url, @Nullable String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Accept", "application/json");
			if (body == null && ("POST".equals(method) || "PUT".equals(method)))
				body = "";
			if (body != null) {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(bytes.length);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(bytes);
				}
			}
			int code = connection.getResponseCode();
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null)
				return new Pair<>(code, "");
			try (InputStream stream = in) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = stream.read(buffer)) != -1; )
					bytes.write(buffer, 0, n);
				return new Pair<>(code, new String(bytes.toByteArray(), StandardCharsets.UTF_8));
			}
		} finally {
			connection.disconnect();
		}
	}

	@NonNull
	public static String urlEncode(@Nullable String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Nullable
	private static JSONObject parseObject(@NonNull String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	@NonNull
	private static String pageQuery(int page, int count, @Nullable String search) {
		String query = "?page=" + page + "&count=" + count;
		return search == null || search.isEmpty() ? query : query + "&search=" + urlEncode(search);
	}
}
