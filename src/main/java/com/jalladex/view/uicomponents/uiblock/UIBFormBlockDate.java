/*
 * Provides a form block where the user picks a single date, or clears it, and submits it as a Unix
 * timestamp in seconds. The current choice lives in currentlySelectedDate. That field is written
 * only through setSelectedDate, which also updates the button text, shows or hides the clear
 * button, and reports whether input is empty. When the form asks for a response,
 * getValidatedUserFormBlockResponseData turns the chosen day into noon of that day in the zone
 * from StringUtils.L(). With no date chosen, the response carries only the block id.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.listeners.ClickCallback;
import com.jalladex.androidutils.view.listeners.TrackedClickListener;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.utils.RETimeFormatter;

import analytics.UIAction;

import controller.AppController;

import f6.StringUtils;
import f6.a_2;

import java.util.Calendar;
import java.util.GregorianCalendar;

import util.AndroidUtils;

public class UIBFormBlockDate extends AbstractUIBFormBlock<UIBFormBlockDate.Params> {
  
  private REButton selectDateButton;
  private View     clearDateButton;
  
  /**
   * Null means no date chosen. The picker's starting date, the button text and the submitted value
   * all read this field.
   */
  @Nullable private RETimeFormatter.c_2 currentlySelectedDate = null;
  
  public UIBFormBlockDate(final @NonNull Context context) {super(context);}
  
  @Override protected int  getSubLayoutResId()               { return R.layout.ui_block_form_block_date; }
  
  @Override protected void initSubView(final @NonNull View v) {
    selectDateButton = v.findViewById(R.id.ui_block_form_block_date_select_date_button);
    clearDateButton  = v.findViewById(R.id.ui_block_form_block_date_clear_date_button);
    
    // The select date button
    selectDateButton.setOnClickListener(new TrackedClickListener(UIAction.DATE_SELECTION_DAY_BUTTON) { @Override public void onClickImpl(final View v, final @NonNull ClickCallback clickInfo) {
      final AppController controller = AppController.getInstance(context);
      if (controller == null) {return;}
      
      // With no date chosen, the picker gets a null initial date.
      final GregorianCalendar initialDate = (currentlySelectedDate == null)? null : currentlySelectedDate.g();
      
      AndroidUtils.W0(controller.getMainActivity(), initialDate, new DatePickerDialog.OnDateSetListener() { @Override public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        setSelectedDate(RETimeFormatter.c_2.f(year, monthOfYear, dayOfMonth));
      }});
      clickInfo.done();
    }});
    
    // The "clear date" button
    clearDateButton.setOnClickListener(new TrackedClickListener(UIAction.DATE_SELECTION_CLEAR_BUTTON) { @Override public void onClickImpl(final View v, final @NonNull ClickCallback clickInfo) {
      setSelectedDate(null);
      clickInfo.done();
    }});
    
    // Starts in the empty state: the button shows the select_date prompt, the clear button is
    // hidden, and empty input is reported.
    setSelectedDate(null);
  }

  @Override protected void applyFormBlockImpl(final @NonNull AppController controller, final @NonNull FormBlock formBlock) {
    // Nothing to do
  }
  
  private void setSelectedDate(final @Nullable RETimeFormatter.c_2 newDate) {
    this.currentlySelectedDate = newDate;
    
    final String buttonText;
    if (newDate == null) {
      buttonText = context.getString(R.string.select_date);
      clearDateButton.setVisibility(View.GONE);
    } else {
      buttonText = RETimeFormatter.calendarDayHeaderToString(context, newDate);
      clearDateButton.setVisibility(View.VISIBLE);
    }
    
    selectDateButton.setText(buttonText);
    // Passes true when the selection is empty, so listeners learn about every change, including a
    // clear.
    fireUserInputState(newDate == null);
  }
  
  @Override
  void getValidatedUserFormBlockResponseData(final @NonNull FormBlock formBlock, final @NonNull a_2<FormBlockResponse> userFormBlockResponseDataListener) {
    if (currentlySelectedDate == null) {
      // An unanswered date block still yields a response, holding only the block id.
      userFormBlockResponseDataListener.result(new FormBlockResponse(formBlock.id));
      return;
    }
    
    final GregorianCalendar cal = currentlySelectedDate.g();
    final int year  = cal.get(Calendar.YEAR);
    final int month = cal.get(Calendar.MONTH);
    final int day   = cal.get(Calendar.DAY_OF_MONTH);
    
    // Clearing resets the time and any other fields, so only the year, month and day copied above
    // survive. Minutes, seconds and milliseconds end up zero.
    cal.clear();
    cal.setTimeZone(StringUtils.L());
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month);
    cal.set(Calendar.DAY_OF_MONTH, day);
    // Pinning the time to 12:00 leaves twelve hours on either side before the instant falls on
    // another calendar day.
    cal.set(Calendar.HOUR_OF_DAY, 12);
    // Milliseconds are divided down to whole seconds, so 1700000000123 becomes "1700000000".
    final String dateAsString = Long.toString(cal.getTimeInMillis() / 1000);// Back to seconds
    
    userFormBlockResponseDataListener.result(new FormBlockResponse(formBlock, dateAsString));
  }
  
  public static final class Params extends AbstractUIBFormBlock.Params<UIBFormBlockDate> {
    public Params(final @NonNull Context context) {super(context);}
  }
  
}
