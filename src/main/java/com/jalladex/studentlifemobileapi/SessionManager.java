/*
 * Sends the auto-response actions through APIClient's package-level request, building their paths
 * and bodies here.
 */
package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

public class SessionManager {
	private final APIClient apiClient;

	public SessionManager(@NonNull APIClient apiClient) {
		this.apiClient = apiClient;
	}

	/** Reports a click on the auto response of a post or comment; the answer is ignored. */
	public void trackAutoResponseClick(long postId) {
		// postId 42 gives the body {"post_id":42}. With a null callback and Object.class, whatever
		// comes back is dropped.
		apiClient.request("POST", "auto_response_clicks", "{\"post_id\":" + postId + "}", Object.class, false, null);
	}

	public void removePostAutoResponse(long postId, PutRequestCallBack<ChannelPost> callBack) {
		// A PUT with no body; a success answer is parsed as the updated post.
		apiClient.request("PUT", "channel_posts/" + postId + "/remove_auto_response", null, ChannelPost.class, false, callBack);
	}

	public void removeCommentAutoResponse(long commentId, PutRequestCallBack<ChannelComment> callBack) {
		// The same as for posts, against the comment path, parsed as a ChannelComment.
		apiClient.request("PUT", "channel_comments/" + commentId + "/remove_auto_response", null, ChannelComment.class, false, callBack);
	}
}
