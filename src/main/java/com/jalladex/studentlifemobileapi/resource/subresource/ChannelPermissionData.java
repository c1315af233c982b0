/*
 * Permission flags of a channel membership; WallPresenter reads can_remove_auto_response when
 * building wall rows.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

public class ChannelPermissionData extends AbstractResource {
	public boolean can_list_user_member;
	public boolean can_list_non_user_member;
	public boolean can_remove_auto_response;
}
