package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.ChannelMembershipData;

/** A community channel; membership_data describes the signed-in user's place in it. */
public class Channel extends AbstractResource {
	public int id;
	public String name;
	public String description;
	public String image_url;
	public boolean member_approval_required;
	public ChannelMembershipData membership_data;
}
