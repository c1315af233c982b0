/*
 * A top-level post; its comments array is parsed item by item as ChannelComment.
 */
package com.jalladex.studentlifemobileapi.resource;

import java.util.List;

public class ChannelPost extends AbstractChannelPost {
	public List<ChannelComment> comments;

	@Override
	public boolean isTopLevelPost() {
		return true;
	}
}
