package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user's actions that go beyond reading: auto-response clicks and removals. */
public class SessionManager {
	private final APIClient apiClient;

	public SessionManager(@NonNull APIClient apiClient) {
		this.apiClient = apiClient;
	}

	@NonNull
	public APIClient getApiClient() {
		return apiClient;
	}

	/** Reports a click on the auto response of a post or comment; the answer is ignored. */
	public void trackAutoResponseClick(long postId) {
		JSONObject body = new JSONObject();
		try {
			body.put("post_id", postId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		apiClient.request("POST", "auto_response_clicks", body, new APIClient.ResponseParser<JSONObject>() {
			@Override
			public JSONObject parse(@NonNull JSONObject json) {
				return json;
			}
		}, null);
	}

	/** Deactivates a post's auto response; gives the updated post. */
	public void removePostAutoResponse(long postId, PutRequestCallBack<ChannelPost> callBack) {
		apiClient.request("PUT", "channel_posts/" + postId + "/remove_auto_response", null, APIClient.parserFor(ChannelPost.class), callBack);
	}

	/** Deactivates a comment's auto response; gives the updated comment. */
	public void removeCommentAutoResponse(long commentId, PutRequestCallBack<ChannelComment> callBack) {
		apiClient.request("PUT", "channel_comments/" + commentId + "/remove_auto_response", null, APIClient.parserFor(ChannelComment.class), callBack);
	}
}
