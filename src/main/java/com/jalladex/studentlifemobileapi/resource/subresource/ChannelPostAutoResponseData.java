/*
 * A channel post's auto response data: an active flag and the campus link it carries.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;

public class ChannelPostAutoResponseData extends AbstractResource {
	public boolean is_active;
	public CampusLink campus_link_data;
}
