package com.jalladex.studentlifemobileapi.resource;

/**
 * A pending membership of the signed-in user: type {@link #TYPE_INVITATION} (someone invited the
 * user) or {@link #TYPE_REQUEST} (the user asked to join a private channel).
 */
public class ChannelMembershipRequest extends AbstractResource {
	public static final String TYPE_INVITATION = "invitation";
	public static final String TYPE_REQUEST = "request";

	public int id;
	public int channel_id;
	public String channel_name;
	public String channel_description;
	public String channel_image;
	public String type;
}
