/*
 * Helpers for community pages. A channel image is an ImageSource built from the channel's image
 * URL. A member profile opens as a new MemberProfilePage on the main view's page stack, and
 * nothing opens when the member type is null.
 */
package com.jalladex.view.page.community;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.image.ImageSource;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface.CommunityMemberType;
import com.jalladex.view.MainView;

public class CommunityUtils {

	@NonNull
	public static ImageSource getChannelImage(@NonNull Channel channel) {
		return createChannelImage(channel.image_url);
	}

	@NonNull
	public static ImageSource createChannelImage(@Nullable String image) {
		return new ImageSource(image);
	}

	/**
	 * A member of unknown type has no profile.
	 */
	public static void openMemberPage(@NonNull MainView mainView, @Nullable CommunityMemberType memberType, int memberId) {
		if (memberType == null) return;
		mainView.getPageManager().openPage(new MemberProfilePage(mainView, memberType, memberId));
	}
}
