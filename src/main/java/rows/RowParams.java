package rows;

import androidx.annotation.Nullable;

/**
 * What a row built by RowViewFactory shows.
 */
public class RowParams {

	RowViewFactory.RowType type = RowViewFactory.RowType.MEDIUM_ROW;
	@Nullable String title, subtitle;

	public RowParams setType(RowViewFactory.RowType _type) {
		type = _type;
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
