/*
 * Draws a section title row with a title text, an optional fold-state arrow and an item count.
 * applyParams copies every setting from Params into the three views found by initView. It uses the
 * drawer section title layout. Passing null as the folded state hides the arrow entirely.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dub.app.wcuprod.R;

import n4.RowLayoutUtils;

import o4.ImageSources;

import util.AndroidUtils;

public class UIBFoldableSectionTitle extends AbstractUIB<UIBFoldableSectionTitle.Params> {
  
  public UIBFoldableSectionTitle(final @NonNull Context context) {super(context);}
  
  private ImageView stateIcon;
  private TextView  titleTextView;
  private TextView  countTextView;
  
  @Override protected int  getLayoutResId()               { return R.layout.component_ui_block_drawer_section_title; }
  
  @Override protected void initView(final @NonNull View v) {
    stateIcon     = v.findViewById(R.id.component_ui_block_drawer_section_title_state_icon);
    titleTextView = v.findViewById(R.id.component_ui_block_drawer_section_title_title_text);
    countTextView = v.findViewById(R.id.component_ui_block_drawer_section_title_count_text);
  }
  
  @Override
  protected void applyParams(final @NonNull Params params) {
    super.applyParams(params);
    
    // Both the string resource and the plain text are handed to the shared helper, which picks the
    // text to show.
    AbstractUIB.setTextViewText(titleTextView, params.titleTextResId, params.titleText);
    titleTextView.setAllCaps(params.titleAllCaps);
    // The title's hint is derived from the count, so it changes whenever the count does.
    titleTextView.setHint(RowLayoutUtils.d(context, params.count));
    
    final Boolean foldedState = params.foldedState;
    if (foldedState == null) {
      stateIcon.setVisibility(View.GONE);
    } else {
      // True picks the collapsed icon and false the expanded one. The icon is made visible only
      // after its drawable is set.
      ImageSources.f(context, stateIcon, foldedState ? R.drawable.ic_section_collapsed : R.drawable.ic_section_expanded);
      stateIcon.setVisibility(View.VISIBLE);
    }
    
    // The count view is updated from the same count that produced the hint above.
    AndroidUtils.s1(countTextView, params.count);
  }
  
  public static final class Params extends AbstractUIBParams<UIBFoldableSectionTitle> {
    
    /**
     * Defaults: no title, a count of 0, normal casing and no fold arrow.
     */
    @Nullable @StringRes Integer titleTextResId = null;
    @Nullable String             titleText      = null;
    int                          count          = 0;
    boolean                      titleAllCaps   = false;
    @Nullable Boolean            foldedState    = null;
    
    public Params(final @NonNull Context context) {super(context);}
    
    public Params setTitleTextResId(@StringRes final @Nullable Integer titleTextResId)     { this.titleTextResId = titleTextResId; return this; }
    public Params setTitleText(final @Nullable String titleText)                           { this.titleText      = titleText;      return this; }
    public Params setCount(final int count)                                                { this.count          = count;          return this; }
    public Params setTitleAllCaps(final boolean titleAllCaps)                              { this.titleAllCaps   = titleAllCaps;   return this; }
    
    /**
     * @param foldedState a {@link Boolean} state.<br />
     * Passing <code>null</code> (default) will hide the folding icon.<br />
     * Passing <code>true</code> will show the "folded" arrow.<br />
     * Passing <code>false</code> will show the "expanded" arrow.<br />
     */
    public Params setFoldedState(final @Nullable Boolean foldedState)                      { this.foldedState    = foldedState;    return this; }
    
  }
  
}
