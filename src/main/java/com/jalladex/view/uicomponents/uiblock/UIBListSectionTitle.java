/*
 * A single line of text used as a section title row; UIBSectionAdapter builds its params, and the
 * list page makes these rows unclickable.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dub.app.wcuprod.R;

public class UIBListSectionTitle extends AbstractUIB<UIBListSectionTitle.Params> {

	private TextView titleTextView;

	public UIBListSectionTitle(@NonNull Context context) {
		super(context);
	}

	public static class Params extends AbstractUIBParams<UIBListSectionTitle> {
		/**
		 * Set with setTitle and shown as it is; a null title leaves the text empty.
		 */
		private String title;

		public Params(@NonNull Context context) {
			super(context);
		}

		public Params setTitle(String _title) {
			title = _title;
			return this;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_list_section_title;
	}

	@Override
	protected void initView(View uibView) {
		titleTextView = uibView.findViewById(R.id.uib_list_section_title_textview);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		titleTextView.setText(params.title);
	}
}
