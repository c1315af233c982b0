/*
 * Stand-in for the app's servers: the student-life API and the enrollment middleware. Those servers
 * are not part of this project; this small loopback HTTP server answers the same calls from the
 * JSON data in stubs/data, for the tests and the start command.
 */
package com.jalladex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP server on 127.0.0.1 serving the student-life API under /api/ and the enrollment
 * middleware under /mw/. Data: stubs/data (or the folder in system property "stubs.data"):
 * community.json (members, channels with their members, membership requests, posts with comments),
 * app_configuration.json and middleware.json. The member "signed_in_member_id" of community.json is
 * the signed-in user; membership and permissions are computed for that user. Changes (membership,
 * auto-response removals, clicks) live in memory until {@link #stop()}.
 */
public final class ApiStandIn {
	private static final String[] DAYS = {"monday", "Mo", "tuesday", "Tu", "wednesday", "We", "thursday", "Th", "friday", "Fr", "saturday", "Sa", "sunday", "Su"};

	private final HttpServer server;
	private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
		Thread thread = new Thread(r, "api-stand-in");
		thread.setDaemon(true);
		return thread;
	});
	private final JSONObject community;
	private final JSONObject appConfiguration;
	private final JSONObject middleware;
	private final int me;
	private final Map<Long, Integer> clicks = new HashMap<>();
	private int nextRequestId = 1;

	/** An answer other than 200: its code and error key. */
	private static final class HttpError extends RuntimeException {
		final int code;

		HttpError(int code, String key) {
			super(key);
			this.code = code;
		}
	}

	private ApiStandIn(File dataDir, int port) throws IOException, JSONException {
		community = readJson(new File(dataDir, "community.json"));
		appConfiguration = readJson(new File(dataDir, "app_configuration.json"));
		middleware = readJson(new File(dataDir, "middleware.json"));
		me = community.getInt("signed_in_member_id");
		for (JSONObject request : objects(community.getJSONArray("membership_requests")))
			nextRequestId = Math.max(nextRequestId, request.getInt("id") + 1);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	/** Loads fresh data and listens on 127.0.0.1:port (0 = a free port). */
	public static ApiStandIn start(int port) throws IOException, JSONException {
		return new ApiStandIn(new File(System.getProperty("stubs.data", "stubs/data")), port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** How many auto-response clicks the post or comment got. */
	public synchronized int getClickCount(long postId) {
		return clicks.getOrDefault(postId, 0);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Runs the stand-in on the port given (default 0) until the process is ended. */
	public static void main(String[] args) throws IOException, JSONException {
		ApiStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("API stand-in: http://127.0.0.1:" + standIn.getPort() + "/api/ and http://127.0.0.1:" + standIn.getPort() + "/mw/");
	}

	//================================================================
	// HTTP
	//================================================================

	private void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String body;
		try {
			List<String> path = new ArrayList<>();
			for (String segment : exchange.getRequestURI().getPath().split("/"))
				if (!segment.isEmpty())
					path.add(segment);
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			String text = readAll(exchange.getRequestBody());
			String method = exchange.getRequestMethod();
			if (path.isEmpty())
				throw new HttpError(404, "not_found");
			List<String> rest = path.subList(1, path.size());
			synchronized (this) {
				switch (path.get(0)) {
				case "api": body = api(method, rest, query, text).toString(); break;
				case "mw": body = middleware(method, rest, query, text).toString(); break;
				default: throw new HttpError(404, "not_found");
				}
			}
		} catch (HttpError e) {
			code = e.code;
			body = error(e.getMessage());
		} catch (NumberFormatException e) {
			code = 400;
			body = error("bad_request");
		} catch (JSONException | RuntimeException e) {
			code = 500;
			body = error("server_error");
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String error(String key) {
		return "{\"error\":" + JSONObject.quote(key) + "}";
	}

	/** "GET channels/#/members" style route, the numbers of the path going to {@code ids}. */
	private static String route(String method, List<String> path, List<Long> ids) {
		StringBuilder route = new StringBuilder(method).append(' ');
		for (int i = 0; i < path.size(); i++) {
			String segment = path.get(i);
			boolean number = segment.matches("-?\\d+");
			if (number)
				ids.add(Long.parseLong(segment));
			route.append(i > 0 ? "/" : "").append(number ? "#" : segment);
		}
		return route.toString();
	}

	//================================================================
	// Student-life API
	//================================================================

	private Object api(String method, List<String> path, Map<String, String> query, String body) throws JSONException {
		List<Long> ids = new ArrayList<>();
		switch (route(method, path, ids)) {
		case "GET channels": {
			String search = lower(query.get("search"));
			List<Object> found = new ArrayList<>();
			for (JSONObject channel : objects(community.getJSONArray("channels")))
				if (search.isEmpty() || lower(channel.optString("name")).contains(search))
					found.add(channelOut(channel));
			return page(found, query);
		}
		case "GET channels/#":
			return channelOut(channel(ids.get(0)));
		case "GET channels/#/members": {
			JSONObject channel = channel(ids.get(0));
			if (roleOf(channel) < 0)
				throw new HttpError(403, "forbidden");
			String search = lower(query.get("search"));
			List<Object> found = new ArrayList<>();
			for (JSONObject member : objects(channel.getJSONArray("members"))) {
				JSONObject info = memberInfo(member.getInt("member_type"), member.getInt("member_id"));
				if (search.isEmpty() || lower(info.optString("name")).contains(search))
					found.add(new JSONObject().put("member_id", member.getInt("member_id"))
							.put("member_type", member.getInt("member_type")).put("member_info", info));
			}
			return page(found, query);
		}
		case "GET channels/#/posts": {
			JSONObject channel = channel(ids.get(0));
			if (channel.optBoolean("member_approval_required") && roleOf(channel) < 0)
				throw new HttpError(403, "forbidden");
			List<JSONObject> posts = new ArrayList<>();
			for (JSONObject post : objects(community.getJSONArray("posts")))
				if (post.getLong("channel_id") == channel.getLong("id"))
					posts.add(post);
			posts.sort((a, b) -> b.optString("created_at").compareTo(a.optString("created_at")));
			List<Object> out = new ArrayList<>();
			for (JSONObject post : posts)
				out.add(postOut(post));
			return page(out, query);
		}
		case "PUT channels/#/join": {
			JSONObject channel = channel(ids.get(0));
			if (roleOf(channel) >= 0)
				throw new HttpError(400, "already_member");
			JSONObject pending = pendingRequest(channel);
			if (channel.optBoolean("member_approval_required")) {
				if (pending != null)
					throw new HttpError(400, "request_pending");
				community.getJSONArray("membership_requests").put(new JSONObject().put("id", nextRequestId++)
						.put("channel_id", channel.getInt("id")).put("member_id", me).put("type", "request"));
			} else {
				if (pending != null)
					removeRequest(pending);
				addMember(channel);
			}
			return channelOut(channel);
		}
		case "PUT channels/#/leave": {
			JSONObject channel = channel(ids.get(0));
			JSONArray members = channel.getJSONArray("members");
			for (int i = 0; i < members.length(); i++)
				if (isMe(members.getJSONObject(i))) {
					members.remove(i);
					return channelOut(channel);
				}
			throw new HttpError(400, "not_member");
		}
		case "GET channel_invitations": {
			List<Object> out = new ArrayList<>();
			for (JSONObject request : objects(community.getJSONArray("membership_requests")))
				if (request.getInt("member_id") == me && "invitation".equals(request.getString("type")))
					out.add(requestOut(request));
			return new JSONObject().put("resourcesList", new JSONArray(out));
		}
		case "GET channel_membership_requests/#":
			return requestOut(myRequest(ids.get(0)));
		case "PUT channel_membership_requests/#/accept": {
			JSONObject request = myRequest(ids.get(0));
			if (!"invitation".equals(request.getString("type")))
				throw new HttpError(400, "not_an_invitation");
			JSONObject out = requestOut(request);
			JSONObject channel = channel(request.getLong("channel_id"));
			if (roleOf(channel) < 0)
				addMember(channel);
			removeRequest(request);
			return out;
		}
		case "DELETE channel_membership_requests/#": {
			JSONObject request = myRequest(ids.get(0));
			JSONObject out = requestOut(request);
			removeRequest(request);
			return out;
		}
		case "GET members/#/#":
			return memberInfo(ids.get(0), ids.get(1));
		case "GET app_configuration":
			return appConfiguration;
		case "POST auto_response_clicks": {
			long postId = parseBody(body).optLong("post_id", -1);
			JSONObject post = findPost(postId, true);
			if (post == null)
				post = findPost(postId, false);
			if (post == null || !post.has("auto_response_data"))
				throw new HttpError(404, "not_found");
			clicks.merge(postId, 1, Integer::sum);
			return new JSONObject().put("post_id", postId).put("clicks", clicks.get(postId));
		}
		case "PUT channel_posts/#/remove_auto_response":
		case "PUT channel_comments/#/remove_auto_response": {
			boolean topLevel = path.get(0).equals("channel_posts");
			JSONObject post = findPost(ids.get(0), topLevel);
			if (post == null)
				throw new HttpError(404, "not_found");
			JSONObject parent = topLevel ? post : findParent(post.getLong("id"));
			if (roleOf(channel(parent.getLong("channel_id"))) != 1)
				throw new HttpError(403, "forbidden");
			JSONObject autoResponse = post.optJSONObject("auto_response_data");
			if (autoResponse == null || !autoResponse.optBoolean("is_active"))
				throw new HttpError(400, "no_active_auto_response");
			autoResponse.put("is_active", false);
			return topLevel ? postOut(post) : commentOut(post, parent.getLong("id"));
		}
		default:
			throw new HttpError(404, "not_found");
		}
	}

	private JSONObject channel(long id) throws JSONException {
		for (JSONObject channel : objects(community.getJSONArray("channels")))
			if (channel.getLong("id") == id)
				return channel;
		throw new HttpError(404, "not_found");
	}

	private boolean isMe(JSONObject member) throws JSONException {
		return member.getInt("member_type") == 1 && member.getInt("member_id") == me;
	}

	/** The signed-in user's role_type in the channel: -1 not a member, 0 member, 1 admin. */
	private int roleOf(JSONObject channel) throws JSONException {
		for (JSONObject member : objects(channel.getJSONArray("members")))
			if (isMe(member))
				return member.getInt("role_type");
		return -1;
	}

	private void addMember(JSONObject channel) throws JSONException {
		channel.getJSONArray("members").put(new JSONObject().put("member_id", me).put("member_type", 1).put("role_type", 0));
	}

	private JSONObject pendingRequest(JSONObject channel) throws JSONException {
		for (JSONObject request : objects(community.getJSONArray("membership_requests")))
			if (request.getInt("member_id") == me && request.getLong("channel_id") == channel.getLong("id"))
				return request;
		return null;
	}

	private JSONObject myRequest(long id) throws JSONException {
		for (JSONObject request : objects(community.getJSONArray("membership_requests")))
			if (request.getLong("id") == id && request.getInt("member_id") == me)
				return request;
		throw new HttpError(404, "not_found");
	}

	private void removeRequest(JSONObject request) throws JSONException {
		JSONArray requests = community.getJSONArray("membership_requests");
		for (int i = 0; i < requests.length(); i++)
			if (requests.getJSONObject(i) == request)
				requests.remove(i);
	}

	private JSONObject memberInfo(long type, long id) throws JSONException {
		for (JSONObject member : objects(community.getJSONArray("members")))
			if (member.getInt("type") == type && member.getInt("id") == id)
				return new JSONObject().put("name", member.getString("name")).putOpt("image_url", member.opt("image_url"));
		throw new HttpError(404, "not_found");
	}

	/** A post (topLevel) or comment with that id, or null. */
	private JSONObject findPost(long id, boolean topLevel) throws JSONException {
		for (JSONObject post : objects(community.getJSONArray("posts"))) {
			if (topLevel && post.getLong("id") == id)
				return post;
			if (!topLevel)
				for (JSONObject comment : objects(post.optJSONArray("comments")))
					if (comment.getLong("id") == id)
						return comment;
		}
		return null;
	}

	private JSONObject findParent(long commentId) throws JSONException {
		for (JSONObject post : objects(community.getJSONArray("posts")))
			for (JSONObject comment : objects(post.optJSONArray("comments")))
				if (comment.getLong("id") == commentId)
					return post;
		throw new HttpError(404, "not_found");
	}

	private JSONObject channelOut(JSONObject channel) throws JSONException {
		int role = roleOf(channel);
		JSONObject pending = pendingRequest(channel);
		JSONObject permissions = new JSONObject().put("can_list_user_member", role >= 0)
				.put("can_list_non_user_member", role >= 0).put("can_remove_auto_response", role == 1);
		JSONObject membership = new JSONObject().put("role_type", role)
				.put("pending_membership_request_id", pending == null ? 0 : pending.getInt("id")).put("permission_data", permissions);
		return copy(channel, "id", "name", "description", "image_url", "member_approval_required").put("membership_data", membership);
	}

	private JSONObject requestOut(JSONObject request) throws JSONException {
		JSONObject channel = channel(request.getLong("channel_id"));
		return copy(request, "id", "channel_id", "type").put("channel_name", channel.optString("name"))
				.put("channel_description", channel.optString("description")).putOpt("channel_image", channel.opt("image_url"));
	}

	private JSONObject postOut(JSONObject post) throws JSONException {
		JSONArray comments = new JSONArray();
		for (JSONObject comment : objects(post.optJSONArray("comments")))
			comments.put(commentOut(comment, post.getLong("id")));
		return copy(post, "id", "message", "created_at", "auto_response_data")
				.put("author", memberInfo(post.getInt("author_type"), post.getInt("author_id"))).put("comments", comments);
	}

	private JSONObject commentOut(JSONObject comment, long postId) throws JSONException {
		return copy(comment, "id", "message", "created_at", "auto_response_data").put("post_id", postId)
				.put("author", memberInfo(comment.getInt("author_type"), comment.getInt("author_id")));
	}

	//================================================================
	// Enrollment middleware
	//================================================================

	private Object middleware(String method, List<String> path, Map<String, String> query, String body) throws JSONException {
		switch (route(method, path, new ArrayList<>())) {
		case "GET terms": checkInstitution(query.get("institution")); return middleware.getJSONArray("terms");
		case "GET subjects": checkInstitution(query.get("institution")); return middleware.getJSONArray("subjects");
		case "GET campuses": checkInstitution(query.get("institution")); return middleware.getJSONArray("campuses");
		case "GET instruction_modes": return middleware.getJSONArray("instruction_modes");
		case "GET acad_careers": {
			checkInstitution(query.get("institution"));
			String termNo = query.get("termNo");
			if (termNo == null || termNo.isEmpty())
				throw new HttpError(400, "missing_term");
			JSONArray careers = middleware.getJSONObject("acad_careers").optJSONArray(termNo);
			if (careers == null)
				throw new HttpError(404, "not_found");
			return careers;
		}
		case "POST class_search": {
			JSONObject parameters = parseBody(body).optJSONObject("searchparameters");
			if (parameters == null)
				throw new HttpError(400, "missing_searchparameters");
			if (parameters.has("institution"))
				checkInstitution(parameters.optString("institution"));
			int from = parameters.has("startTime") ? minutes(parameters.optString("startTime")) : -1;
			int to = parameters.has("endTime") ? minutes(parameters.optString("endTime")) : -1;
			JSONArray found = new JSONArray();
			for (JSONObject course : objects(middleware.getJSONArray("classes")))
				if (matches(course, parameters, from, to))
					found.put(course);
			return found;
		}
		default:
			throw new HttpError(404, "not_found");
		}
	}

	private void checkInstitution(String institution) throws JSONException {
		if (institution == null || institution.isEmpty())
			throw new HttpError(400, "missing_institution");
		if (!institution.equalsIgnoreCase(middleware.getString("institution")))
			throw new HttpError(404, "not_found");
	}

	/**
	 * Every parameter naming a class field (termNo, subject, catalogNbr, acadCareer, instructionMode,
	 * campus; "A|B" for either) must match; days set to "Y" must be class days; the class must start
	 * at or after {@code from} and end at or before {@code to} (minutes, -1 = no bound).
	 */
	private static boolean matches(JSONObject course, JSONObject parameters, int from, int to) throws JSONException {
		for (java.util.Iterator<String> keys = parameters.keys(); keys.hasNext(); ) {
			String key = keys.next();
			String field = Character.toUpperCase(key.charAt(0)) + key.substring(1);
			String value = parameters.optString(key);
			if (!course.has(field) || key.equals("startTime") || key.equals("endTime") || value.isEmpty())
				continue;
			boolean any = false;
			for (String alternative : value.split("\\|"))
				any |= alternative.trim().equalsIgnoreCase(course.optString(field));
			if (!any)
				return false;
		}
		String days = course.optString("Days");
		for (int i = 0; i < DAYS.length; i += 2)
			if ("Y".equalsIgnoreCase(parameters.optString(DAYS[i])) && !days.contains(DAYS[i + 1]))
				return false;
		if (from >= 0 && (!course.has("StartTime") || minutes(course.getString("StartTime")) < from))
			return false;
		return to < 0 || course.has("EndTime") && minutes(course.getString("EndTime")) <= to;
	}

	/** "hh:mm AM" as minutes after midnight; 400 when malformed. */
	private static int minutes(String time) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,2}):(\\d{2})\\s*([AaPp][Mm])").matcher(time.trim());
		int hour = m.matches() ? Integer.parseInt(m.group(1)) : -1;
		if (hour < 1 || hour > 12 || Integer.parseInt(m.group(2)) > 59)
			throw new HttpError(400, "bad_time");
		return (hour % 12 + (m.group(3).equalsIgnoreCase("PM") ? 12 : 0)) * 60 + Integer.parseInt(m.group(2));
	}

	//================================================================
	// Helpers
	//================================================================

	/** {"resourcesList": [...]} with the page (1-based) of count items asked for (default 1 and 20). */
	private static JSONObject page(List<Object> items, Map<String, String> query) throws JSONException {
		int page = Integer.parseInt(query.getOrDefault("page", "1"));
		int count = Integer.parseInt(query.getOrDefault("count", "20"));
		if (page < 1 || count < 1)
			throw new HttpError(400, "bad_paging");
		long start = (long) (page - 1) * count;
		List<Object> slice = start >= items.size() ? Collections.emptyList()
				: items.subList((int) start, (int) Math.min(items.size(), start + count));
		return new JSONObject().put("resourcesList", new JSONArray(slice));
	}

	private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys)
			to.putOpt(key, from.opt(key));
		return to;
	}

	private static List<JSONObject> objects(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++)
			list.add(array.getJSONObject(i));
		return list;
	}

	private static String lower(String text) {
		return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
	}

	private static JSONObject parseBody(String body) {
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			throw new HttpError(400, "bad_json");
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0)
					query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		return query;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toString(StandardCharsets.UTF_8);
	}

	private static JSONObject readJson(File file) throws IOException {
		try {
			return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException("Bad JSON in " + file + ": " + e.getMessage(), e);
		}
	}
}
