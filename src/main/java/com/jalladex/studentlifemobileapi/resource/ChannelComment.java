/*
 * A comment on a post; reports itself as not top-level.
 */
package com.jalladex.studentlifemobileapi.resource;

public class ChannelComment extends AbstractChannelPost {
	@Override
	public boolean isTopLevelPost() {
		return false;
	}
}
