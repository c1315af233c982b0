/*
 * Inflates a medium row and fills its title and subtitle from RowParams, returning a holder with
 * the row and its two text views.
 */
package rows;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;

import text.StringUtils;
import util.AndroidUtils;

public class RowViewFactory {

	public enum RowType {
		MEDIUM_ROW
	}

	public static class RowViewHolder {
		public final View rootView;
		public final TextView titleTextView, subtitleTextView;

		RowViewHolder(@NonNull View rootView) {
			this.rootView = rootView;
			titleTextView = rootView.findViewById(R.id.row_medium_title_textview);
			subtitleTextView = rootView.findViewById(R.id.row_medium_subtitle_textview);
		}
	}

	/**
	 * Callers pass no convertView.
	 */
	@NonNull
	public static RowViewHolder createRowView(@NonNull Activity activity, @Nullable View convertView, @Nullable ViewGroup parent, @NonNull RowParams params) {
		// attachToRoot is false: the parent only supplies layout params, and the caller must add
		// the returned view.
		RowViewHolder holder = new RowViewHolder(AndroidUtils.getLayoutInflater(activity).inflate(R.layout.row_medium, parent, false));
		holder.titleTextView.setText(params.title);
		holder.subtitleTextView.setText(params.subtitle);
		// A null or empty subtitle hides its view, so the title stands alone.
		holder.subtitleTextView.setVisibility(StringUtils.isNullOrEmpty(params.subtitle) ? View.GONE : View.VISIBLE);
		return holder;
	}
}
