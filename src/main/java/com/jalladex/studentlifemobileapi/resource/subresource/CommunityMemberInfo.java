/*
 * Name and image URL of a community member, shown by MemberProfilePage.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

public class CommunityMemberInfo extends AbstractResource {
	public String name;
	public String image_url;
}
