/*
 * A channel as the API answers it. membership_data is parsed by AbstractResource.fromJSON from a
 * nested object into its own resource type.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.ChannelMembershipData;

public class Channel extends AbstractResource {
	public int id;
	public String name;
	public String description;
	public String image_url;
	public boolean member_approval_required;
	/** The signed-in user's place in the channel. */
	public ChannelMembershipData membership_data;
}
