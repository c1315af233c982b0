package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostAutoResponseData;
import com.jalladex.studentlifemobileapi.resource.subresource.CommunityMemberInfo;

/** A post or a comment on a channel's wall. */
public abstract class AbstractChannelPost extends WallPost {
	public long id;
	public String message;
	public CommunityMemberInfo author;
	public String created_at;
	public ChannelPostAutoResponseData auto_response_data;

	/** True for a post, false for a comment on a post. */
	public abstract boolean isTopLevelPost();
}
