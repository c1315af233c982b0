package com.jalladex.studentlifemobileapi.resource;

/** An invitation of the signed-in user, or the user's request to join a private channel. */
public class ChannelMembershipRequest extends AbstractResource {
	public static final String TYPE_INVITATION = "invitation";

	public int id;
	public int channel_id;
	public String channel_name;
	public String channel_description;
	public String channel_image;
	/**
	 * Compare with TYPE_INVITATION; any other value is the user's own join request.
	 */
	public String type;
}
