package com.jalladex.studentlifemobileapi.resource;

/** A comment on the channel post {@link #post_id}. */
public class ChannelComment extends AbstractChannelPost {
	public long post_id;

	@Override
	public boolean isTopLevelPost() {
		return false;
	}
}
