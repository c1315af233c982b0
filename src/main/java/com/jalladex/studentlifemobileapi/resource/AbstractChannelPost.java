/*
 * Fields shared by posts and comments, filled from JSON by field name. isTopLevelPost is true for
 * ChannelPost and false for ChannelComment.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostAutoResponseData;
import com.jalladex.studentlifemobileapi.resource.subresource.CommunityMemberInfo;

public abstract class AbstractChannelPost extends WallPost {
	public long id;
	public String message;
	public CommunityMemberInfo author;
	public ChannelPostAutoResponseData auto_response_data;

	public abstract boolean isTopLevelPost();
}
