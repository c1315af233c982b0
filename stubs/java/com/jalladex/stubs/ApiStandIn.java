/*
 * Stand-in for the app's servers: the student-life API and the enrollment middleware. Those servers
 * are not part of this project; this small loopback HTTP server answers the same calls from the
 * JSON data in stubs/data, for the tests and the start command.
 */
package com.jalladex.stubs;

import com.sun.net.httpserver.*;

import org.json.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.*;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

/** "signed_in_member_id" is the signed-in user, "membership_requests" are that user's; changes live in memory until {@link #stop()}. */
public final class ApiStandIn {
	private final HttpServer server;
	private final JSONObject community = readJson("community");
	private final JSONObject middleware = readJson("middleware");
	private final JSONObject appConfiguration = readJson("app_configuration");
	private final int me = community.getInt("signed_in_member_id");
	private final JSONArray requests = community.getJSONArray("membership_requests");
	private final JSONArray postsAndComments = new JSONArray();
	private final Map<Long, Integer> clicks = new HashMap<>();
	private int nextRequestId = objects(requests).stream().mapToInt(request -> request.optInt("id") + 1).max().orElse(1);

	private static final class HttpError extends RuntimeException {
		final int code;

		HttpError(int code) {
			this.code = code;
		}
	}

	private ApiStandIn(int port) throws IOException, JSONException {
		for (JSONObject post : objects(community.getJSONArray("posts"))) {
			postsAndComments.put(post);
			for (JSONObject comment : objects(post.getJSONArray("comments")))
				postsAndComments.put(comment.put("channel_id", post.getLong("channel_id")));
		}
		for (JSONObject item : objects(postsAndComments))
			item.put("author", member(item.getInt("author_type"), item.getInt("author_id")));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Loads fresh data and listens on 127.0.0.1:port (0 = a free port). */
	public static ApiStandIn start(int port) throws IOException, JSONException {
		return new ApiStandIn(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized int getClickCount(long postId) {
		return clicks.getOrDefault(postId, 0);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException, JSONException {
		System.out.println("API stand-in: http://127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getPort() + "/api/ and /mw/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String body = null;
		try {
			// Route "GET api/channels/#/members": the path's numbers go to ids.
			List<Long> ids = new ArrayList<>();
			String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
			for (int i = 0; i < path.length; i++)
				if (path[i].matches("-?\\d+")) {
					ids.add(Long.parseLong(path[i]));
					path[i] = "#";
				}
			Map<String, String> query = new HashMap<>();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
				String[] keyAndValue = pair.split("=", 2);
				query.put(keyAndValue[0], URLDecoder.decode(keyAndValue.length > 1 ? keyAndValue[1] : "", UTF_8));
			}
			synchronized (this) {
				body = answer(exchange.getRequestMethod() + " " + String.join("/", path), ids, query, new String(exchange.getRequestBody().readAllBytes(), UTF_8)).toString();
			}
		} catch (HttpError e) {
			code = e.code;
		} catch (NumberFormatException | DateTimeException | JSONException e) {
			code = 400;
		} catch (RuntimeException e) {
			code = 500;
		}
		if (code != 200)
			body = "{\"error\":\"" + (code == 400 ? "bad_request" : code == 403 ? "forbidden" : code == 404 ? "not_found" : "server_error") + "\"}";
		byte[] bytes = body.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Object answer(String route, List<Long> ids, Map<String, String> query, String body) throws JSONException {
		JSONObject channel = route.contains("channels/#") ? channel(ids.get(0)) : null;
		switch (route) {
		case "GET api/channels":
			return page(objects(community.optJSONArray("channels")).stream().map(this::channelOut), query, out -> out.optString("name"));
		case "GET api/channels/#":
			return channelOut(channel);
		case "GET api/channels/#/members":
			failIf(roleOf(channel) < 0, 403);
			return page(objects(channel.optJSONArray("members")).stream().map(member -> new JSONObject(Map.of("member_id", member.optInt("member_id"),
					"member_type", member.optInt("member_type"), "member_info", member(member.optInt("member_type"), member.optInt("member_id"))))),
					query, out -> out.optJSONObject("member_info").optString("name"));
		case "GET api/channels/#/posts":
			failIf(channel.optBoolean("member_approval_required") && roleOf(channel) < 0, 403);
			return page(objects(community.optJSONArray("posts")).stream().filter(post -> post.optLong("channel_id") == ids.get(0))
					.sorted((a, b) -> Long.compare(b.optLong("id"), a.optLong("id"))), query, post -> post.optString("message"));
		case "PUT api/channels/#/join": {
			JSONObject pending = pending(channel);
			boolean approval = channel.optBoolean("member_approval_required");
			failIf(roleOf(channel) >= 0 || approval && pending != null, 400);
			if (approval)
				requests.put(new JSONObject(Map.of("id", nextRequestId++, "channel_id", ids.get(0), "type", "request")));
			else
				join(channel, pending);
			return channelOut(channel);
		}
		case "PUT api/channels/#/leave":
			failIf(roleOf(channel) < 0, 400);
			remove(channel.optJSONArray("members"), this::isMe);
			return channelOut(channel);
		case "GET api/channel_invitations":
			return new JSONObject(Map.of("resourcesList", objects(requests).stream().filter(request -> "invitation".equals(request.optString("type"))).map(this::requestOut).toList()));
		case "GET api/channel_membership_requests/#":
			return requestOut(request(ids.get(0)));
		case "PUT api/channel_membership_requests/#/accept", "DELETE api/channel_membership_requests/#": {
			JSONObject request = request(ids.get(0));
			JSONObject out = requestOut(request);
			if (route.startsWith("PUT")) {
				failIf(!"invitation".equals(request.optString("type")), 400);
				JSONObject invitedTo = channel(request.optLong("channel_id"));
				if (roleOf(invitedTo) < 0)
					join(invitedTo, null);
			}
			remove(requests, request::equals);
			return out;
		}
		case "GET api/members/#/#":
			return member(ids.get(0), ids.get(1));
		case "GET api/app_configuration":
			return appConfiguration;
		case "POST api/auto_response_clicks": {
			long postId = new JSONObject(body).optLong("post_id", -1);
			find(postsAndComments, item -> item.optLong("id") == postId && item.has("auto_response_data"), true);
			clicks.merge(postId, 1, Integer::sum);
			return new JSONObject(Map.of("post_id", postId, "clicks", clicks.get(postId)));
		}
		case "PUT api/channel_posts/#/remove_auto_response", "PUT api/channel_comments/#/remove_auto_response": {
			JSONObject item = find(postsAndComments, post -> post.optLong("id") == ids.get(0) && post.has("comments") == route.contains("posts"), true);
			failIf(roleOf(channel(item.optLong("channel_id"))) != 1, 403);
			JSONObject autoResponse = item.optJSONObject("auto_response_data");
			failIf(autoResponse == null || !autoResponse.optBoolean("is_active"), 400);
			autoResponse.put("is_active", false);
			return item;
		}
		case "GET mw/terms", "GET mw/subjects", "GET mw/campuses", "GET mw/instruction_modes":
			if (!route.endsWith("modes"))
				checkInstitution(query.get("institution"));
			return middleware.optJSONArray(route.substring(7));
		case "GET mw/acad_careers":
			checkInstitution(query.get("institution"));
			return found(middleware.optJSONObject("acad_careers").optJSONArray(required(query.get("termNo"))));
		case "POST mw/class_search": {
			JSONObject parameters = required(new JSONObject(body).optJSONObject("searchparameters"));
			if (parameters.has("institution"))
				checkInstitution(parameters.optString("institution"));
			return new JSONArray(objects(middleware.optJSONArray("classes")).stream().filter(course -> matches(course, parameters)).toList());
		}
		default:
			throw new HttpError(404);
		}
	}

	private static void failIf(boolean condition, int code) {
		if (condition)
			throw new HttpError(code);
	}

	private static JSONObject find(JSONArray array, Predicate<JSONObject> test, boolean required) {
		JSONObject found = objects(array).stream().filter(test).findFirst().orElse(null);
		return required ? found(found) : found;
	}

	private static <T> T found(T value) {
		failIf(value == null, 404);
		return value;
	}

	private static void remove(JSONArray array, Predicate<JSONObject> test) {
		for (int i = array.length() - 1; i >= 0; i--)
			if (test.test(array.optJSONObject(i)))
				array.remove(i);
	}

	private JSONObject channel(long id) {
		return find(community.optJSONArray("channels"), channel -> channel.optLong("id") == id, true);
	}

	private JSONObject member(long type, long id) {
		return find(community.optJSONArray("members"), member -> member.optInt("type") == type && member.optInt("id") == id, true);
	}

	private JSONObject request(long id) {
		return find(requests, request -> request.optLong("id") == id, true);
	}

	private JSONObject pending(JSONObject channel) {
		return find(requests, request -> request.optLong("channel_id") == channel.optLong("id"), false);
	}

	private boolean isMe(JSONObject member) {
		return member.optInt("member_type") == 1 && member.optInt("member_id") == me;
	}

	/** The signed-in user's role_type in the channel: -1 not a member, 0 member, 1 admin. */
	private int roleOf(JSONObject channel) {
		JSONObject member = find(channel.optJSONArray("members"), this::isMe, false);
		return member == null ? -1 : member.optInt("role_type");
	}

	private void join(JSONObject channel, JSONObject pending) throws JSONException {
		remove(requests, request -> request == pending);
		channel.put("members", new JSONArray(objects(channel.optJSONArray("members"))).put(new JSONObject(Map.of("member_id", me, "member_type", 1))));
	}

	private JSONObject channelOut(JSONObject channel) {
		int role = roleOf(channel);
		JSONObject pending = pending(channel);
		return new JSONObject(Map.of("id", channel.optInt("id"), "name", channel.optString("name"), "description", channel.optString("description"),
				"member_approval_required", channel.optBoolean("member_approval_required"), "membership_data", Map.of("role_type", role,
						"pending_membership_request_id", pending == null ? 0 : pending.optInt("id"), "permission_data",
						Map.of("can_list_user_member", role >= 0, "can_list_non_user_member", role >= 0, "can_remove_auto_response", role == 1))));
	}

	private JSONObject requestOut(JSONObject request) {
		JSONObject channel = channel(request.optLong("channel_id"));
		return new JSONObject(Map.of("id", request.optInt("id"), "channel_id", request.optInt("channel_id"), "type", request.optString("type"),
				"channel_name", channel.optString("name"), "channel_description", channel.optString("description")));
	}

	private void checkInstitution(String institution) {
		failIf(!required(institution).equalsIgnoreCase(middleware.optString("institution")), 404);
	}

	private static <T> T required(T value) {
		failIf(value == null || value.equals(""), 400);
		return value;
	}

	/** Parameters naming a class field ("A|B" for either) match it, days set to "Y" are class days. */
	private static boolean matches(JSONObject course, JSONObject parameters) {
		for (int i = 0; i < parameters.length(); i++) {
			String key = parameters.names().optString(i);
			String value = parameters.optString(key);
			String field = Character.toUpperCase(key.charAt(0)) + key.substring(1);
			String actual = course.optString(field);
			if (key.endsWith("day") ? value.equalsIgnoreCase("Y") && !course.optString("Days").contains(field.substring(0, 2))
					: key.equals("startTime") ? minutes(actual) < minutes(value)
					: key.equals("endTime") ? minutes(actual) > minutes(value)
					: course.has(field) && !value.isEmpty() && Stream.of(value.split("\\|")).noneMatch(alternative -> alternative.trim().equalsIgnoreCase(actual)))
				return false;
		}
		return true;
	}

	private static int minutes(String time) {
		return LocalTime.parse(time.trim(), DateTimeFormatter.ofPattern("h:mm a", Locale.US)).toSecondOfDay() / 60;
	}

	private static JSONObject page(Stream<JSONObject> items, Map<String, String> query, Function<JSONObject, String> name) {
		String search = query.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
		int page = Integer.parseInt(query.getOrDefault("page", "1")), count = Integer.parseInt(query.getOrDefault("count", "20"));
		failIf(page < 1 || count < 1, 400);
		return new JSONObject(Map.of("resourcesList", items.filter(item -> name.apply(item).toLowerCase(Locale.ROOT).contains(search))
				.skip((long) (page - 1) * count).limit(count).toList()));
	}

	private static List<JSONObject> objects(JSONArray array) {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++)
			list.add(array.optJSONObject(i));
		return list;
	}

	private static JSONObject readJson(String name) throws IOException, JSONException {
		return new JSONObject(Files.readString(Path.of("stubs/data", name + ".json")));
	}
}
