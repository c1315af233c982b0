package channels;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;

import controller.AppController;

/**
 * Rules for the auto-response actions on channel posts and comments, kept apart from the views
 * that offer them.
 */
public class ChannelPostUtils {

	/**
	 * The API's permission (can_remove_auto_response) decides; the app adds no rule of its own.
	 */
	public static boolean isAutoResponseRemovalAllowed(boolean canRemoveAutoResponse) {
		return canRemoveAutoResponse;
	}

	/**
	 * Always true: the block sets its click listener only for an active auto response whose link
	 * opens something.
	 */
	public static boolean shouldTrackAutoResponseClick(@NonNull AppController controller, @NonNull AbstractChannelPost post) {
		return true;
	}
}
