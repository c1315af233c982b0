/*
 * Shows a titled list capped at three rows, plus a see-all button that appears only when items
 * were dropped. The constructors inflate the component layout into this vertical LinearLayout and
 * look up its views. setItems then rebuilds the row container from a copy of the caller's list: it
 * trims from the front until an item reports shouldSkip, trims from the back, and puts a 1dp
 * separator above each kept row. The title, see-all text and see-all click handler are set
 * separately through their setters.
 */
package com.jalladex.view.uicomponents;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.listeners.TrackedClickListener;

import java.util.ArrayList;
import java.util.List;

import rows.RowParams;
import rows.RowViewFactory;
import util.AndroidUtils;
import util.FontUtils;
import views.ViewStyleUtils;

public class CappedListView extends LinearLayout {
	
	private TextView     titleTextView, 
	                     seeAllButtonTextView;
	private LinearLayout mainContainer;
	private View         seeAllButtonContainer;

	public CappedListView(Context context) {
		super(context);
		initView();
	}
	
	public CappedListView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/**
	 * Both constructors run this before anything else, since setItems and the setters dereference
	 * the views found here; the inflated layout must contain all four IDs or those later calls
	 * fail.
	 */
	private void initView() {
		setOrientation(VERTICAL);
		AndroidUtils.getLayoutInflater(this.getContext()).inflate(R.layout.component_capped_listview, this);
		
		titleTextView                = findViewById(R.id.component_capped_listview_title_textview                     );
		mainContainer                = findViewById(R.id.component_capped_listview_main_container                     );
		seeAllButtonContainer        = findViewById(R.id.component_capped_listview_see_all_button_container          );
		seeAllButtonTextView         = findViewById(R.id.component_capped_listview_see_all_button                     );
	}
	
	public static class ListItem {
		final String  title;
		final String  subtitle;
		private final TrackedClickListener clickListener;
		
		public ListItem(@Nullable String _title, @Nullable String _subtitle, @Nullable TrackedClickListener _clickListener) {
			title         = _title;
			subtitle      = _subtitle;
			clickListener = _clickListener;
		}
		
		/**
		 * Subclasses can override this. setItems stops trimming from the front once the current
		 * first item returns true, so the base value of false lets leading items be dropped.
		 */
		protected boolean shouldSkip() {
			return false;
		}
	}
	
	public void setItems(Activity activity, List<? extends ListItem> items) {
		mainContainer.removeAllViews();
		
		// Copied so the removals below never change the caller's list.
		List<ListItem> itemsList = new ArrayList<>(items);

		//remove leading items while more than 3 remain, stopping at the first item that reports shouldSkip()
		boolean hasRemoved = false;
		// Example with items A to E where only B returns true: A is removed, B stops the front
		// trimming with four left, and the loop below drops E, leaving B, C, D. With no skipping
		// item, the last three are kept.
		for (int i = 0; i < itemsList.size(); i++) {
			while (itemsList.size() > 3 && !itemsList.get(0).shouldSkip()) {
				itemsList.remove(0);
				hasRemoved = true;
			}
		}
		//removing final items if needed to have a max of 3 items
		while (itemsList.size() > 3) {
			itemsList.remove(itemsList.size() - 1);
			hasRemoved = true;
		}
		
		int count = 0;
		for (ListItem item : itemsList) {
			// Every row, the first included, gets a separator above it, so the list starts with a
			// line.
			View separator = AndroidUtils.getLayoutInflater(getContext()).inflate(R.layout.component_simple_line_separator_full_1_dp, null);
			mainContainer.addView(separator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)AndroidUtils.dipToPixels(getContext(), 1)));

	        RowViewFactory.RowViewHolder row = RowViewFactory.createRowView(activity, null, mainContainer,
						new RowParams()
								.setType(RowViewFactory.RowType.MEDIUM_ROW)
								.setTitle(item.title)
								.setSubtitle(item.subtitle)
			);

	        // These calls override the factory's styling: the default typeface, a 16sp dark gray
	        // title and a 14sp gray subtitle.
	        row.titleTextView.setTypeface(FontUtils.getDefaultTypeface(getContext()));
			row.titleTextView.setTextColor(AndroidUtils.getColor(getContext(), R.color.dark_gray3));
			row.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			row.subtitleTextView.setTypeface(FontUtils.getDefaultTypeface(getContext()));
			row.subtitleTextView.setTextColor(AndroidUtils.getColor(getContext(), R.color.gray));
			row.subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			ViewStyleUtils.applyClickableBackground(row.rootView, true, null, null);
			row.rootView.setOnClickListener(item.clickListener);
			// Rows get a fixed height of 48dp whatever their text length.
			mainContainer.addView(row.rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)AndroidUtils.dipToPixels(getContext(), 48)));

	        if (++count >= 3)
	        	break;
		}
		
		// Shown exactly when either trimming step dropped an item, so a list of three or fewer
		// hides it.
		seeAllButtonContainer.setVisibility(hasRemoved ? View.VISIBLE : View.GONE);
	}
	
	public void setSeeAllButtonOnClickListener(View.OnClickListener onClickListener) {
		seeAllButtonTextView.setOnClickListener(onClickListener);
	}
	
	public void setSeeAllButtonText(int resID) {
		seeAllButtonTextView.setText(resID);
	}
	
	public void setTitle(int resID) {
		titleTextView.setText(resID);
	}
}
