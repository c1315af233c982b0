/*
 * Renders a digital ID card: once bound with a DigitalId, it sizes the title and main areas to the
 * screen, fills the header from the main school's data, then shows the holder's name, optional
 * birth date, photo, extra card fields and a refresh footer. applyParams drives these steps in
 * that order. Each step writes into views that initView looked up from the layout, so initView
 * must have run before any binding. The additional-info and refresh containers are cleared before
 * they are refilled, so binding the block again replaces their rows instead of appending to them.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.DigitalId;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.subresource.DigitalIdField;
import com.jalladex.utils.RETimeFormatter;

import accessibility.AccessibilityUtils;

import controller.AppController;

import d6.g_2;

import f6.StringUtils;

import h8.e_2;

import java.util.List;

import o4.ImageSources;

import util.AndroidUtils;

public class UIBDigitalId extends AbstractUIB<UIBDigitalId.Params> {
  
  public static class Params extends AbstractUIBParams<UIBDigitalId> {
    
    /**
     * The ID to show. applyParams stops early while this is null.
     */
    private @Nullable DigitalId digitalId;
    
    public Params(final @NonNull Context context) {
      super(context);
    }
    
    public Params setDigitalId(final @Nullable DigitalId digitalId)                  { this.digitalId = digitalId;                  return this; }
    
  }
  
  public UIBDigitalId(final @NonNull Context context) {super(context);}
  
  private View                    coloredBackgroundView;
  private View                    titlesContainer;
  private TextView                titleTextView;
  private AbstractWebImageView    titleImageView;
  private View                    mainContainer;  
  private TextView                nameTextView;
  private TextView                dobLabelTextView;
  private TextView                dobValueTextView;
  private AbstractWebImageView    pictureImageView;
  private View                    additionalInfoCard;
  private UIBlocksContainer       additionalInfoContainer;
  private UIBlocksContainer       refreshInfoContainer;
  
  @Override protected int  getLayoutResId()               { return R.layout.ui_block_digital_id; }
  
  @Override protected void initView(final @NonNull View v) {
    coloredBackgroundView        = v.findViewById(R.id.ui_block_digital_id_colored_background);
    titlesContainer              = v.findViewById(R.id.ui_block_digital_id_titles_container);
    titleTextView                = v.findViewById(R.id.ui_block_digital_id_title_textview);
    titleImageView               = v.findViewById(R.id.ui_block_digital_id_title_imageview);
    mainContainer                = v.findViewById(R.id.ui_block_digital_id_main_container);
    nameTextView                 = v.findViewById(R.id.ui_block_digital_id_name_textview);
    dobLabelTextView             = v.findViewById(R.id.ui_block_digital_id_dob_label);
    dobValueTextView             = v.findViewById(R.id.ui_block_digital_id_dob_text);
    pictureImageView             = v.findViewById(R.id.ui_block_digital_id_picture_imageview);
    additionalInfoCard           = v.findViewById(R.id.ui_block_digital_id_additional_info_card);
    additionalInfoContainer      = v.findViewById(R.id.ui_block_digital_id_additional_info_container);
    refreshInfoContainer         = v.findViewById(R.id.ui_block_digital_id_refresh_info_container);
  }
  
  @Override
  protected void applyParams(final @NonNull Params params) {
    super.applyParams(params);
    
    // If there is no controller or no digital ID, nothing is bound, and the views keep whatever
    // they showed before.
    final AppController controller = AppController.getInstance(context);
    if (controller == null) {return;}
    
    final DigitalId digitalId = params.digitalId;
    if (digitalId == null) {return;}
    
    // The base layout and school header are applied before the ID-specific content, and each of
    // these steps reads from the controller.
    applyBaseLayout  (controller);
    applySchoolData  (controller);
    applyDigitalId   (controller.getMainActivity(),  digitalId);
  }
  
  @UiThread private void applyBaseLayout(final @NonNull AppController controller) {
    // Both containers get the same width: the smaller of two AndroidUtils measurements taken from
    // the main activity. A container whose layout params are null keeps its width.
    final int minScreenSize = Math.min(AndroidUtils.a0(controller.getMainActivity()), AndroidUtils.Z(controller.getMainActivity()));
    final ViewGroup.LayoutParams titlesContainerLayoutParams = titlesContainer.getLayoutParams();
    if (titlesContainerLayoutParams != null) {
      titlesContainerLayoutParams.width = minScreenSize;
    }
    final ViewGroup.LayoutParams mainContainerLayoutParams = mainContainer.getLayoutParams();
    if (mainContainerLayoutParams != null) {
      mainContainerLayoutParams.width = minScreenSize;
    }
  }
  
  @UiThread private void applySchoolData(final @NonNull AppController controller) {
    coloredBackgroundView.setBackgroundColor(q4.a_2.l(context));
    
    final g_2 mainSchoolState = controller.W().d();
    final AppConfiguration appConfig = mainSchoolState.c();
    final School school =            mainSchoolState.j()  ;
    
    // A missing app configuration gives a null logo URL, which leads to the text title. A missing
    // school gives an empty short name.
    final String logoUrl   = appConfig == null ? null : appConfig.school_name_logo_url;
    final String shortName = school    == null ? ""   : school   .short_name;
    
    // Without a logo, the school's short name is shown as text, and the hidden image view's URL is
    // reset to null.
    if (StringUtils.isEmptyString(logoUrl)) {
      titleTextView .setVisibility(View.VISIBLE);
      titleImageView.setVisibility(View.GONE);
      titleTextView .setText(shortName);
      titleImageView.setBitmapUrl(null);
    } else {
      titleTextView.setVisibility(View.GONE);
      titleImageView.setVisibility(View.VISIBLE);
      // The logo gets the short name as its content description, so screen readers still announce
      // the school.
      AccessibilityUtils.setContentDescription(titleImageView, shortName);
      titleImageView.setBitmapUrl(controller.C().g(logoUrl));
    }
  }

  private void applyDigitalId(final @NonNull MainActivity activity, final @NonNull DigitalId digitalId) {
    nameTextView.setText(digitalId.firstname + " " + digitalId.lastname);
    if (StringUtils.isBlankString(digitalId.birthdate)) {
      dobLabelTextView.setVisibility(View.GONE);
      dobValueTextView.setVisibility(View.GONE);
    } else {
      dobLabelTextView.setVisibility(View.VISIBLE);
      dobValueTextView.setVisibility(View.VISIBLE);
      dobValueTextView.setText(digitalId.birthdate);
    }
    
    // Picture side is the smaller of a third of the smaller screen measurement (integer division,
    // so 1000 gives 333) and 120dp in pixels, rounded to an int. The picture stays square at that
    // size.
    final int pictureSize = Math.round(Math.min(
        Math.min(AndroidUtils.a0(activity), AndroidUtils.Z(activity)) / 3,
        AndroidUtils.dipToPixels(context, 120f))
    );
    final ViewGroup.LayoutParams mainContainerLayoutParams = pictureImageView.getLayoutParams();
    mainContainerLayoutParams.width  = pictureSize;
    mainContainerLayoutParams.height = pictureSize;
    pictureImageView.setImage(new ImageSources.ImageSource(e_2.t_2.h(digitalId)));
    
    applyDigitalIdFields   (activity,  digitalId);
    applyDigitalIdTimestamp(activity,  digitalId);
  }

  private void applyDigitalIdFields(final @NonNull MainActivity activity, final @NonNull DigitalId digitalId) {
    // An ID with no card details hides the whole additional-info card instead of showing an empty
    // one.
    if (digitalId.card_details.isEmpty()) {
      additionalInfoCard.setVisibility(View.GONE);
    } else {
      additionalInfoCard.setVisibility(View.VISIBLE);
      applyDigitalIdFields(activity, digitalId.card_details);
    }
  }

  /**
   * Rebuilds the field list from scratch. Two fields give: 16dp gap, first row, 8dp gap,
   * separator, 8dp gap, second row, then a closing 16dp gap. Titles and values may wrap to any
   * number of lines.
   */
  private void applyDigitalIdFields(final @NonNull MainActivity activity, final @NonNull List<DigitalIdField> fields) {
    additionalInfoContainer.clearContent();
    boolean isFirst = true;
    for (final DigitalIdField field : fields) {
      if (isFirst) {
        additionalInfoContainer.addUIBlockItem(activity, new UIBListEmptySection.Params(activity).setSectionHeightDip(16));
        isFirst = false;
      } else {
        additionalInfoContainer.addUIBlockItem(activity, new UIBListEmptySection.Params(activity).setSectionHeightDip(8));
        additionalInfoContainer.addUIBlockItem(activity, new UIBHorizontalSeparator.Params(activity).setEdgesMarginDip(16));
        additionalInfoContainer.addUIBlockItem(activity, new UIBListEmptySection.Params(activity).setSectionHeightDip(8));
      }
      additionalInfoContainer.addUIBlockItem(activity, new UIBBaseRowItem.Params(activity)
          .setTitle(field.label)
          .setTitleMaxLines(Integer.MAX_VALUE)
          .setTitleTextStyle(o4.e_2.c_2.BOLD)
          .setDescription(field.value)
          .setDescriptionMaxLines(Integer.MAX_VALUE)
      );
    }
    additionalInfoContainer.addUIBlockItem(activity, new UIBListEmptySection.Params(activity).setSectionHeightDip(16));
  }

  private void applyDigitalIdTimestamp(final @NonNull MainActivity activity, final @NonNull DigitalId digitalId) {
    // Clearing first keeps repeated binds from stacking duplicate footers.
    refreshInfoContainer.clearContent();
    // A timestamp of -1 means none, so the last-update row and its leading gap are skipped. The
    // refresh hint and its spacing are added either way.
    if (digitalId.last_updated_at_epoch != -1L) {
      refreshInfoContainer.addUIBlockItem(activity, new UIBListEmptySection.Params(activity).setSectionHeightDip(16));
      refreshInfoContainer.addUIBlockItem(activity, new UIBBaseRowItem.Params(activity)
          .setTitle(R.string.last_update_label)
          .setDescription(RETimeFormatter.dateTimeToString(activity, RETimeFormatter.c_2.c(digitalId.last_updated_at_epoch)))
          .setBackgroundColor(Color.TRANSPARENT)
      );
    }
    refreshInfoContainer.addUIBlockItem(activity, new UIBListEmptySection.Params(activity).setSectionHeightDip(8));
    refreshInfoContainer.addUIBlockItem(activity, new UIBDescription.Params(activity).setTextResId(R.string.digital_id_refresh_hint_text).setTextColor(AndroidUtils.getColor(activity, R.color.gray)).setBackgroundColor(Color.TRANSPARENT));
    refreshInfoContainer.addUIBlockItem(activity, new UIBListEmptySection.Params(activity).setSectionHeightDip(24));
  }
  
}
