package com.jalladex.studentlifemobileapi.resource;

import java.util.List;

/** A top-level post of a channel, with its comments. */
public class ChannelPost extends AbstractChannelPost {
	public List<ChannelComment> comments;

	@Override
	public boolean isTopLevelPost() {
		return true;
	}
}
