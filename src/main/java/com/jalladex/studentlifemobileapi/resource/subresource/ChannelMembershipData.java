package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

/** The signed-in user's membership of a channel. */
public class ChannelMembershipData extends AbstractResource {
	public static final int ROLE_NOT_MEMBER = -1;
	public static final int ROLE_MEMBER = 0;
	public static final int ROLE_ADMIN = 1;

	/** -1 not a member, 0 member, 1 admin. */
	public int role_type = ROLE_NOT_MEMBER;
	/** The pending invitation or request for this channel, 0 when none. */
	public int pending_membership_request_id;
	public ChannelPermissionData permission_data;
}
