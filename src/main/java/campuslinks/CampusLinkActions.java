/*
 * Opens a campus link's URL in whichever app handles an ACTION_VIEW intent. The intent is started
 * from the main view's context.
 */
package campuslinks;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.view.MainView;

public class CampusLinkActions {

	/**
	 * Callers never pass a no-op link.
	 */
	public static void openCampusLink(@NonNull MainView mainView, @NonNull CampusLink campusLink) {
		mainView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campusLink.url)));
	}
}
