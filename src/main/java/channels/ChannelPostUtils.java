package channels;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostAutoResponseData;

import controller.AppController;

/**
 * Rules about channel posts and their auto responses.
 */
public class ChannelPostUtils {

	/**
	 * Whether the remove button of an auto response is shown: the API's permission
	 * (can_remove_auto_response) decides, the app adds no rule of its own.
	 */
	public static boolean isAutoResponseRemovalAllowed(boolean canRemoveAutoResponse) {
		return canRemoveAutoResponse;
	}

	/**
	 * A click is reported only for an auto response that is active and whose campus link opens
	 * something.
	 */
	public static boolean shouldTrackAutoResponseClick(@NonNull AppController controller, @NonNull AbstractChannelPost post) {
		ChannelPostAutoResponseData data = post.auto_response_data;
		return data != null && data.is_active && data.campus_link_data != null && !data.campus_link_data.isNoop();
	}
}
