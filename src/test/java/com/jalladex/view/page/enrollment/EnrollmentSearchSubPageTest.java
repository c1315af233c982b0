/*
 * Fills the class-search form through its tagged spinners, the searchable subject list, the day
 * toggles and the start-time picker. It then presses search and reads back the JSON the manager
 * stored in searchParameters. Each test waits for the manager's scopingFields first, since the
 * form is built from them.
 */
package com.jalladex.view.page.enrollment;

import static org.junit.Assert.*;

import android.app.TimePickerDialog;
import android.content.*;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.DialogFragment;

import com.dub.app.wcuprod.R;
import com.jalladex.AppTestSupport;
import com.jalladex.stubs.ApiStandIn;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

public class EnrollmentSearchSubPageTest extends AppTestSupport {

	private EnrollmentManager manager;
	private EnrollmentSearchSubPage page;

	@Test
	public void searchesClassesByTermSubjectDayAndTimeThenResets() throws Exception {
		openSearch();
		pick("termNo", "Spring 2025");
		pickSubject("MTH - Mathematics");
		View monday = page.findViewById(R.id.search_days_mon);
		monday.performClick();
		Button startTime = page.findViewById(R.id.starttime_search);
		startTime.performClick();
		waitUntil(() -> picker() != null);
		picker().updateTime(12, 30);
		picker().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		JSONObject parameters = search();
		assertEquals("2251 MTH Y 12:30 PM", parameters.get("termNo") + " " + parameters.get("subject") + " " + parameters.get("monday") + " " + parameters.get("startTime"));
		View classes = top().getView().findViewById(R.id.class_list_listview);
		waitUntil(() -> !texts(classes).isEmpty());
		assertEquals(List.of("MTH 110 - Statistics\nMoWeFr 01:00 PM - 01:50 PM"), texts(classes));

		mainView.getPageManager().closeTopPage();
		page.findViewById(R.id.header_reset_button).performClick();
		waitUntil(() -> mainView.findViewWithTag("subject") != null);
		// Reset clears both the subject and the start-time text and deselects Monday.
		assertEquals("", ((TextView) mainView.findViewWithTag("subject")).getText().toString() + startTime.getText());
		assertFalse(monday.isSelected());

		// MATH and MTH share a description; each sends its own code.
		pick("termNo", "Fall 2024");
		pickSubject("MATH - Mathematics");
		assertEquals("MATH", search().get("subject"));
		// In Fall 2024 no MATH class matches, so the results page shows its empty message.
		waitForText("No classes match this search.");
	}

	@Test
	public void searchParametersLeaveOutNoneAndAllAndSendBooleansAsYOrF() throws Exception {
		openSearch();
		waitUntil(() -> manager.getAcadCareers("2251") != null);
		pick("termNo", "Spring 2025");
		// Fields left at None or All are not sent; openOnly goes as F and classType as Y.
		assertEquals("{\"institution\":\"WCU01\",\"termNo\":\"2251\",\"openOnly\":\"F\",\"classType\":\"Y\"}", search().toString());
		mainView.getPageManager().closeTopPage();
		pick("acadCareer", "Graduate");
		pick("instructionMode", "Online");
		mainView.findViewWithTag("openOnly").performClick();
		JSONObject parameters = search();
		// Graduate is sent as its code GRAD and Online as OL; ticking openOnly turns it into Y.
		assertEquals("GRAD OL Y", parameters.get("acadCareer") + " " + parameters.get("instructionMode") + " " + parameters.get("openOnly"));
	}

	@Test
	public void withoutACareerRowTheSelectedTermsCareerIsSent() throws Exception {
		manager = controller.getEnrollmentManager();
		waitUntil(() -> manager.scopingFields != null);
		// Without an acadCareer field the form has no career row. The search then sends Fall
		// 2025's own career, GRAD.
		manager.scopingFields.fields.removeIf(field -> "acadCareer".equals(field.key));
		openSearch();
		pick("termNo", "Fall 2025");
		assertEquals("GRAD", search().get("acadCareer"));
	}

	@Test
	public void aFailedInstructionModeRequestLeavesOnlyNoneToPick() throws Exception {
		Field data = ApiStandIn.class.getDeclaredField("middleware");
		data.setAccessible(true);
		((JSONObject) data.get(standIn)).remove("instruction_modes");
		openSearch();
		assertEquals(1, ((Spinner) mainView.findViewWithTag("instructionMode")).getCount());
	}

	private void openSearch() {
		manager = controller.getEnrollmentManager();
		waitUntil(() -> manager.scopingFields != null);
		page = new EnrollmentSearchSubPage(mainView, new AbstractEnrollmentSubPage.OpenContext(new Intent()));
		open(page);
		waitForText("Fall 2024");
	}

	@SuppressWarnings("unchecked")
	private void pick(String key, String item) {
		Spinner spinner = mainView.findViewWithTag(key);
		// Selects the item by its position in the adapter, then waits until the spinner shows it.
		spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
		waitUntil(() -> findText(spinner, item) != null);
	}

	private void pickSubject(String item) {
		mainView.findViewWithTag("subject").performClick();
		View list = top().getView();
		((EditText) list.findViewById(R.id.searchable_list_filter)).setText("math");
		// Both subjects share a description, so the click must pick between the two codes.
		waitUntil(() -> texts(list.findViewById(R.id.searchable_list_listview)).equals(List.of("MATH - Mathematics", "MTH - Mathematics")));
		click(item);
		assertEquals(item, ((TextView) mainView.findViewWithTag("subject")).getText().toString());
	}

	private TimePickerDialog picker() {
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("StartTimePicker");
		return fragment == null ? null : (TimePickerDialog) fragment.getDialog();
	}

	private JSONObject search() throws Exception {
		page.findViewById(R.id.enrollment_button2_id).performClick();
		return manager.searchParameters.getJSONObject("searchparameters");
	}
}
