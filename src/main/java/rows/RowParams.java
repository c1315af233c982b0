/*
 * Holds the title and subtitle for a medium row.
 */
package rows;

import androidx.annotation.Nullable;

public class RowParams {

	/**
	 * Package-private so RowViewFactory reads them directly.
	 */
	@Nullable String title, subtitle;

	/**
	 * MEDIUM_ROW is the only type.
	 */
	public RowParams setType(RowViewFactory.RowType _type) {
		return this;
	}

	public RowParams setTitle(@Nullable String _title) {
		title = _title;
		return this;
	}

	public RowParams setSubtitle(@Nullable String _subtitle) {
		subtitle = _subtitle;
		return this;
	}
}
