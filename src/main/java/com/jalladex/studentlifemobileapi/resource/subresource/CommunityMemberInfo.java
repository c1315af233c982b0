package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

/** A community member's public profile. */
public class CommunityMemberInfo extends AbstractResource {
	public String name;
	public String image_url;
}
