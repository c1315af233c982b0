package campuslinks;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.view.MainView;

/**
 * Opens a campus link's target.
 */
public class CampusLinkActions {

	/**
	 * A web link opens its address in a browser, from the main view's activity; a no-op link does
	 * nothing.
	 */
	public static void openCampusLink(@NonNull MainView mainView, @NonNull CampusLink campusLink) {
		if (campusLink.isNoop())
			return;
		mainView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campusLink.url)));
	}
}
