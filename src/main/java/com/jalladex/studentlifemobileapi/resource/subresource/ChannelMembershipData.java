package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

/**
 * A freshly built object reads as not a member, since role_type starts at -1.
 */
public class ChannelMembershipData extends AbstractResource {
	/** -1 not a member, 0 member, 1 admin. */
	public int role_type = -1;
	/** The pending invitation or request for this channel, 0 when none. */
	public int pending_membership_request_id;
	/**
	 * Read by WallPresenter to decide whether auto responses can be removed.
	 */
	public ChannelPermissionData permission_data;
}
