/*
 * Shows a campus service as an emergency contact: an image row with its logo, name and
 * description, plus an optional call button. applyParams hides everything when no service is set.
 * It shows the call button only when the service has a non-blank phone number. The button's click
 * listener, label and accessibility text are all built from that number.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.listeners.ClickCallback;
import com.jalladex.androidutils.view.listeners.TrackedClickListener;
import com.jalladex.studentlifemobileapi.resource.CampusService;

import accessibility.AccessibilityUtils;

import analytics.UIAction;

import controller.AppController;

import f6.StringUtils;

import h6.a_2;

import o4.ImageSources;
import o4.e_2;

public class UIBEmergencyContact extends AbstractUIB<UIBEmergencyContact.Params> {
  
  public UIBEmergencyContact(final @NonNull Context context) {super(context);}
  
  private UIBVImageRowItem imageRowItem;
  private View             callButtonContainer;
  private TextView         callButton;
  
  @Override protected int  getLayoutResId()               { return R.layout.component_ui_block_emergency_contact; }
  
  @Override protected void initView(final @NonNull View v) {
    imageRowItem        = v.findViewById(R.id.ui_block_emergency_contact_uibv_imagerowitem);
    callButtonContainer = v.findViewById(R.id.ui_block_emergency_contact_call_container);
    callButton          = v.findViewById(R.id.ui_block_emergency_contact_call_button);
  }
  
  @Override
  protected void applyParams(final @NonNull Params params) {
    super.applyParams(params);
    
    final CampusService campusService = params.campusService;
    
    // Without a service both the row and the call area are hidden, so a rebind to null clears an
    // earlier contact.
    if (campusService == null) {
      imageRowItem.setVisibility(View.GONE);
      callButtonContainer.setVisibility(View.GONE);
    } else {
      imageRowItem.setParams(new UIBImageRowItem.Params(context)
        .setImage(new ImageSources.ImageSource(campusService.logo_url))
        .setImageGravity(Gravity.TOP)
        .setTargetImageDimensionDip(48)
        .setImageMarginLeftDip  (16)
        .setImageMarginRightDip (16)
        .setImageMarginTopDip   (12)
        .setImageMarginBottomDip(12)
        .setTitle(campusService.name)
        .setTitleTextSizeSP(16)
        .setTitleTextStyle(e_2.c_2.BOLD)
        .setTitleMaxLines(Integer.MAX_VALUE)
        .setDescription(campusService.description)
        .setDescriptionTextSizeSP(14)
        .setDescriptionMaxLines(Integer.MAX_VALUE)
        .setDescriptionTextLinksClickable(true)
        .setDescriptionLinkClickActionParams(new a_2(campusService.id))
      );
      imageRowItem.setVisibility(View.VISIBLE);
      
      // A blank phone number hides the call button rather than leaving it wired to an earlier
      // number.
      if (StringUtils.isBlankString(campusService.phone)) {
        callButtonContainer.setVisibility(View.GONE);
      } else {
        applyPhoneNumberToCallButton(campusService.id, campusService.phone);
        callButtonContainer.setVisibility(View.VISIBLE);
      }
    }
  }
  
  private void applyPhoneNumberToCallButton(final long campusServiceId, final @NonNull String phoneNumber) {
    // Without a controller this returns before the listener, text or accessibility label is set.
    final AppController controller = AppController.getInstance(context);
    if (controller == null) {return;}
    
    // On click, the number goes to the controller and the service id is reported with the tracked
    // click event.
    callButton.setOnClickListener(new TrackedClickListener(UIAction.CALL_EMERGENCY_CONTACT_BUTTON) { @Override public void onClickImpl(final View view, final @NonNull ClickCallback clickInfo) {
      controller.O0(phoneNumber);
      clickInfo.report(campusServiceId);
    }});
    // The label is the call_caps string followed by a space and the raw number.
    callButton.setText(controller.getMainActivity().getString(R.string.call_caps) + " " + phoneNumber);
    setCallButtonAccessibilityText(controller.getMainActivity(), phoneNumber, callButton);
  }

  private static void setCallButtonAccessibilityText(final @NonNull Context context, final @NonNull String phonenumber, final @Nullable View view) {
    //For accesibility, we need to separate the phonenumber digits, to have them spoken by Talkback like individual numbers.
    if (view != null && AccessibilityUtils.isAccessibilityEnabled()) {
      // For "555" the loop builds "5 5 5 " and then appends ", ", giving "5 5 5 , " for the
      // action_call_x string. When accessibility is off or the view is null, the content
      // description is left unchanged.
      final StringBuilder sb = new StringBuilder();
      
      for (int i = 0; i < phonenumber.length(); i++) {
        sb.append(phonenumber.substring(i, i + 1)).append(" ");
      }
      sb.append(", ");
      
      AccessibilityUtils.setContentDescription(view, context.getString(R.string.action_call_x, sb.toString()));
    }
  }
  
  public final static class Params extends AbstractUIBParams<UIBEmergencyContact> {

    /**
     * Package-private so applyParams can read it directly.
     */
    @Nullable CampusService campusService;
    
    public Params(final @NonNull Context context) {
      super(context);
    }
    
    public Params setCampusService(final @Nullable CampusService campusService)               { this.campusService = campusService; return this; }

  }
  
}
