/*
 * One entry of a channel's members page; member_info is parsed from its nested object.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.CommunityMemberInfo;

/** member_type is a {@link CommunityMemberInterface.CommunityMemberType} code. */
public class ChannelMember extends AbstractResource {
	public int member_id;
	public int member_type;
	public CommunityMemberInfo member_info;
}
