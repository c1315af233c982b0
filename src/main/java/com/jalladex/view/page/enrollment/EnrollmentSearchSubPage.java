/*
 * Builds and runs a class search form for enrollment. It loads terms, subjects and, when needed,
 * instruction modes, turns each scoping field into a filter row, and on search packs the chosen
 * values into a JSON request before opening the class list page. Loading runs as a chain:
 * initComponents starts the subject fetch and the term load, and the term callback fills the term
 * map and hands off to loadSubjectsForTerms. That result goes to onSubjectsLoaded, which either
 * fetches instruction modes or calls refreshUI directly, and refreshUIRun then builds the rows.
 * Each row keeps its SearchField as the view tag, and the lookup maps turn the text that spinners
 * show into the codes that resolveValue and readFilterValue send. Choices on the college and term
 * rows refill the campus and academic career rows, and a nested dialog fragment writes picked
 * times onto the start and end buttons.
 */
package com.jalladex.view.page.enrollment;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalladex.controller.service.analytics.AnalyticsContext;
import analytics.UIAction;
import com.dub.app.wcuprod.R;
import com.jalladex.androidutils.view.listeners.ClickCallback;
import com.jalladex.androidutils.view.listeners.AnalyticsOnItemSelectedListener;
import com.jalladex.androidutils.view.listeners.TrackedClickListener;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.androidutils.view.uicomponents.SpinnerWithTextViewAttributes;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.AcadCareers;
import com.jalladex.middlewareapi.resource.Campuses;
import com.jalladex.middlewareapi.resource.ClassSubjects;
import com.jalladex.middlewareapi.resource.InstructionModes;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.studentlifemobileapi.resource.subresource.ScopingFields;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import text.StringUtils;
import theme.ThemeColors;
import tracking.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EnrollmentSearchSubPage extends AbstractEnrollmentSubPage implements RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Entries of the form "CODE - Description", handed as a JSON array to the searchable list
	 * page. A description whose stored value holds several codes yields one entry per code, e.g.
	 * "MATH~~MTH" for Mathematics gives "MATH - Mathematics" and "MTH - Mathematics".
	 */
	private final List<String> searchableItems = new ArrayList<>();

	/**
	 * Keys are the term descriptions shown on radio buttons and spinners, values the TermNo. As a
	 * TreeMap it keeps one entry per description, so a later term with the same description
	 * replaces the earlier one.
	 */
	private Map<String, String> termNoByDescription; //this map uses raw TermNo and TermDescr!
	/**
	 * Filled by onSubjectsLoaded with one entry per description. When several subjects share a
	 * description their codes are joined with "~~", and a value may also hold "|"-separated codes,
	 * which the subject paths split apart.
	 */
	private Map<String, String> subjectsByDescription; //this map uses raw SubjectDescr and Subject!
	/**
	 * Cache built on first use by getCampusesByCollege; it stays null until the manager returns a
	 * campus list.
	 */
	private Map<String, List<Campuses>> campusesByCollege;

	/**
	 * Set in initComponents from the scoping fields; when true, loadSubjectsForTerms asks the
	 * manager to load the careers of every term.
	 */
	private boolean hasAcadCareerField;
	/**
	 * When true, onSubjectsLoaded fetches instruction modes before refreshing; otherwise
	 * instructionModes stays empty and that spinner holds only the none entry.
	 */
	private boolean hasInstructionModeField;
	private List<InstructionModes> instructionModes;
	/**
	 * Built from the manager's scoping fields. Null means refreshUIRun builds no rows and the
	 * search button does nothing, because filterRowViews then stays null.
	 */
	private List<SearchField> filterFields;

	/**
	 * One row view per filter field, in filterFields order, each tagged with its SearchField;
	 * replaced on every refreshUIRun.
	 */
	private View[] filterRowViews;
    /**
     * The searchable subject button tapped last; viewDisplayed writes the returned selection onto
     * it.
     */
    private View clickedSearchView;
	private LayoutInflater inflater;
	private LinearLayout searchContainer;
	private ScrollView mainScrollPanel;

	/**
	 * Localized none and all labels, set in initComponents. Spinners offer them as extra entries,
	 * and performSearch drops any field whose value equals them.
	 */
	private static String noneValue;
	private static String allValue;
	/**
	 * A character class matching a literal pipe. String.split takes a regex, and a bare "|"
	 * matches the empty string, which would split between every character.
	 */
	private final String valueSeparator = "[|]"; //regex splitting the subject codes

	/**
	 * True when the intent's enroll extra is "SW" in any letter case; performSearch then passes
	 * "SWS" to the class list page instead of "A".
	 */
	private boolean isSwsEnroll;
	
	EnrollmentSearchSubPage(@NonNull MainView mainView, @NonNull AbstractEnrollmentSubPage.OpenContext openContext) {
		super(mainView, openContext);
	}

	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.ENROLLMENT_SEARCH;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_search;
	}

	@Override
	void setHeader(String headerTitle, View.OnClickListener backButtonClick) {
		((TextView)findViewById(R.id.header_title_id)).setText(headerTitle);
		findViewById(R.id.action_header_navigation_id).setOnClickListener(backButtonClick);
	}

	/**
	 * Maps the checked radio button's trimmed label back to a TermNo and makes the matching term
	 * the manager's selected term. A label not found in termNoByDescription leaves the selection
	 * unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = group.findViewById(checkedId);
		if (rb.getText() == null) {
			return;
		}
        String termDescr = rb.getText().toString().trim();
        String termNo = termNoByDescription.get(termDescr);
        if (termNo != null) {
        	List<Terms> terms = enrollmentManager.getTerms();
        	for (Terms term : terms) {
        		if (termNo.equals(term.TermNo)) {
        			enrollmentManager.selectedTerm = term;
        			break;
        		}
        	}
        }
	}
    
    /**
     * Wires the page once. It starts the subject request, reads the intent extras, and hooks up
     * the header, search, time and day buttons; the filter rows themselves are built later by
     * refreshUIRun.
     */
    @Override
	protected void initComponents(View subPageContentView) {
		super.initComponents(subPageContentView);
		
		// The maps are recreated here, so each initComponents starts from empty lookups before any
		// loader callback writes into them.
		termNoByDescription = new TreeMap<>();
		subjectsByDescription = new TreeMap<>();
		instructionModes = new ArrayList<>();
		
		// The subject future is created before terms are requested and is only awaited in
		// loadSubjectsForTerms, so both requests can run at the same time.
		Future<List<ClassSubjects>> subjectsFuture = MWAPIEnrollment.callSubjects(enrollmentManager.middlewareConfig, enrollmentManager.getInstitution());
		enrollmentManager.loadTerms(new ResultCallback<List<Terms>>() {
			@Override
			public void onResult(List<Terms> terms) {
				if (terms != null) {
					for (Terms term : terms) {
						String termDescr = term.TermDescr;
						termNoByDescription.put(termDescr, term.TermNo);
					}
				}
				// Loading is cleared here and set again by the subject task's onBegin. When terms
				// is null the chain stops here and never reaches refreshUI.
				loadingState.setLoading(false);
				if (terms != null) {
					loadSubjectsForTerms(terms, subjectsFuture);
				}
			}
			@Override
			public void onBegin() {
				loadingState.setLoading(true);
			}
		}, false);
		
		
    	// hasAcadCareerField and hasInstructionModeField are derived from these definitions and
    	// decide which extra data the loaders fetch.
    	filterFields = SearchField.listFrom(enrollmentManager.scopingFields);
		if (filterFields != null) {
			for (SearchField schf : filterFields) {
				if ("acadCareer".equals(schf.definition.key)) {
					hasAcadCareerField = true;
					
				} else if ("instructionMode".equals(schf.definition.key)) {
					hasInstructionModeField = true;
				}
			}

		}

		// The caller may supply the header title; without one the default enrollment title is
		// used.
		String pageTitle = getIntent().getStringExtra("com.readyeducation.banner_title");
		if(pageTitle == null) {
			pageTitle = getString(R.string.enrollment_title);
		}

        String enroll = getIntent().getStringExtra("com.readyeducation.class.enroll");
		isSwsEnroll = (enroll != null && enroll.equalsIgnoreCase("SW")); //sws enroll
		
		// In Android, setOnClickListener marks a view clickable even when the listener is null.
		// Taps on this layout are therefore consumed instead of reaching views beneath it.
		findViewById(R.id.top_main_layout).setOnClickListener(null);

		// These statics must be set before any row is built or a search runs, since
		// populateSpinner, resolveValue and performSearch compare against them.
		noneValue = getString(R.string.none);
		allValue = getString(R.string.all);

		setHeader(pageTitle, new TrackedClickListener(UIAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ClickCallback feedbackHook) {
            	closeSubPage();
                feedbackHook.done();
            }
        });


		inflater = getLayoutInflater();
		searchContainer = findViewById(R.id.search_container_id);

		findViewById(R.id.enrollment_button2_id).setOnClickListener(new TrackedClickListener(UIAction.ENROLLMENT_PERFORM_CLASS_SEARCH_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ClickCallback feedbackHook) {
				// Taps while data loads are ignored. With no rows built yet the tap does nothing
				// and the feedback hook is not called.
				if (loadingState.isLoading()) {
					return;
				}
				if (filterRowViews != null) {
					feedbackHook.done();
					performSearch(filterRowViews);
				}
			}
		});

		((TextView)findViewById(R.id.enrollment_button2_id)).setText(getString(R.string.enrollment_search));
		findViewById(R.id.enrollment_button2_id).setEnabled(true);

		// The time buttons may be absent from the layout, so each is wired only if found. The
		// picker writes the chosen time as the button's text, and performSearch reads that text.
		Button startTime = findViewById(R.id.starttime_search);
		if (startTime != null) {
			startTime.setOnClickListener(new TrackedClickListener(UIAction.DATE_SELECTION_TIME_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ClickCallback feedbackHook) {
					showStartTimePicker();
					feedbackHook.done();
				}
			});
		}
		Button endTime = findViewById(R.id.endtime_search);
		if (endTime != null) {
			endTime.setOnClickListener(new TrackedClickListener(UIAction.DATE_SELECTION_TIME_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ClickCallback feedbackHook) {
					showEndTimePicker();
					feedbackHook.done();
				}
			});
		}
		
		View headerResetButton = findViewById(R.id.header_reset_button);
		headerResetButton.setOnClickListener(new TrackedClickListener(UIAction.ENROLLMENT_SEARCH_RESET_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ClickCallback feedbackHook) {
				hideKeyboard();
				// Every row is removed because createFilterRow appends to searchContainer;
				// clearing first keeps refreshUI from stacking a second set. The day and time
				// sections are then hidden, and refreshUIRun shows them again only when the
				// scoping fields allow.
				if (searchContainer != null) {
					searchContainer.removeAllViews(); //this drops contained views, and calls onDetachedFromWindow on them
				}
				clearDaySelection();
				Button startTime = findViewById(R.id.starttime_search);
				Button endTime = findViewById(R.id.endtime_search);
				startTime.setText("");
				endTime.setText("");
				findViewById(R.id.starttime_search).setEnabled(true);
				findViewById(R.id.endtime_search).setEnabled(true);
				findViewById(R.id.search_days_container).setVisibility(View.GONE);
				findViewById(R.id.search_time_container_id).setVisibility(View.GONE);
				findViewById(R.id.search_action_container_id).setVisibility(View.GONE);
				refreshUI();
				feedbackHook.done();
            }
		});
		headerResetButton.setVisibility(View.VISIBLE);
		
		mainScrollPanel = findViewById(R.id.mainScrollPanel);
		
		// Tints the day strip with the theme colour. Children tagged "vrule" are dividers; every
		// REButton child becomes a day toggle whose selected state performSearch reads.
		LinearLayout daysContainer	= findViewById(R.id.search_days_container);
		final int accentColor = ThemeColors.getMainColor(controller.getMainActivity());
		
		DrawableCompat.setTint(daysContainer.getBackground(), accentColor);
		int daysCount = daysContainer.getChildCount();
		for (int i = 0; i < daysCount; i++) {
			View child = daysContainer.getChildAt(i);
			
			Object tag = child.getTag();
			if ("vrule".equals(tag)) {
				DrawableCompat.setTint(child.getBackground(), accentColor);
				
			} else if (child instanceof REButton) {
				((REButton)child).setTextColor(accentColor);
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleDayButton((REButton)v);
					}
				});
			}
		}
	}
	
	
    /**
     * Turns off each selected day button through toggleDayButton, so text colour and style return
     * to the unselected look by the same code a user tap runs.
     */
    private void clearDaySelection() {
        LinearLayout daysContainer = findViewById(R.id.search_days_container);
        int count = daysContainer.getChildCount();
        for (int i = 0; i < count; i++) {
	    	View child = daysContainer.getChildAt(i);
	    	if (child instanceof REButton && child.isSelected()) {
	    		toggleDayButton((REButton)child);
	    	}
	    }
    }
	
	/**
	 * Flips the button's selected flag and swaps its colours: selected shows white text on an
	 * accent background, unselected shows accent text on white. The selected flag is the only day
	 * state performSearch reads.
	 */
	private void toggleDayButton(@NonNull REButton button) {
		final int accentColor = ThemeColors.getMainColor(controller.getMainActivity());
		if (button.isSelected()) {
			button.setSelected(false);
			button.setTextColor(accentColor);
			RERippleTouchFeedbackView.Attrs attrs = new RERippleTouchFeedbackView.Attrs(controller.getMainActivity(), null, 14);
			attrs.backgroundColor = ContextCompat.getColor(context, R.color.white);
			button.setREStyle(attrs);
			
		} else {
			button.setSelected(true);
			button.setTextColor(ContextCompat.getColor(context, R.color.white));
			RERippleTouchFeedbackView.Attrs attrs = new RERippleTouchFeedbackView.Attrs(controller.getMainActivity(), null, 13);
			attrs.backgroundColor = accentColor;
			button.setREStyle(attrs);
		}
	}

	/**
	 * Rebuilds one row per filter field, shows the section with the action button, and scrolls to
	 * the top. It then checks the selected term's row and fills searchableItems if that list is
	 * still empty.
	 */
	@Override
	protected void refreshUIRun() {
		if (filterFields == null) {
			return;
		}
    	List<View> createdFilterRowViews = new ArrayList<>(filterFields.size());
    	for (SearchField schf : filterFields) {
	    	View retour = createFilterRow(inflater, searchContainer, schf, schf.definition.displayString, schf.visualType);
    		createdFilterRowViews.add(retour);
    	}
    	
    	filterRowViews = createdFilterRowViews.toArray(new View[] {});

		ScopingFields limits = enrollmentManager.scopingFields;
		// The day and time sections are shown only when full time range search is enabled;
		// otherwise they keep their current visibility.
		if (limits.enablefulltimerangesearch) {
			findViewById(R.id.search_days_container).setVisibility(View.VISIBLE);
			findViewById(R.id.search_time_container_id).setVisibility(View.VISIBLE);
		}
    	findViewById(R.id.search_action_container_id).setVisibility(View.VISIBLE);
    	findViewById(R.id.search_time_container_id).setOnClickListener(null);
    	findViewById(R.id.search_action_container_id).setOnClickListener(null);
    
    	if (mainScrollPanel != null) {
    		mainScrollPanel.smoothScrollTo(0, 0);
    	}
    	
    	List<Terms> terms = enrollmentManager.getTerms();
    	
    	//handle the TermNo selection
		for (View row : filterRowViews) {
			if (row == null) {
				continue;
			}
			SearchField filter = (SearchField)row.getTag();
			
			if ("termNo".equals(filter.definition.key)) {
				// Finds the position of the selected term in the manager's list, using 0 when no
				// term is selected or it is not in the list. E.g. terms [A, B, C] with B selected
				// gives 1.
				int termIndex = 0;
				boolean termFound = false;

				for (Terms term : terms) {
					String termNo = term.TermNo;

                    if (enrollmentManager.selectedTerm != null &&  enrollmentManager.selectedTerm.TermNo.equals(termNo)) {
						termFound = true;
						break;
					}
					termIndex++;
				}
				if (!termFound) {
					termIndex = 0;
				}

		    	RadioGroup group = row.findViewById(R.id.search_radio_group);
		    	if (group != null) {
                    // Looks up the radio button whose view id equals that index; when there is
                    // none, the same index is applied to the row's spinner instead.
                    RadioButton rb = group .findViewById(termIndex);
					if (rb != null) {
						rb.setChecked(true);
					}
					else {
						Spinner s = row.findViewById(R.id.search_request_spinner);
						if (s != null) {
							s.setSelection(termIndex);
						}
					}
					row.invalidate();
				}
			}
		}
		
		if (subjectsByDescription.isEmpty() && !terms.isEmpty()) {
	    	for (Terms term : terms) {
	    		String termDescr = term.TermDescr;
	    		termNoByDescription.put(termDescr, term.TermNo);
	    	}
	    }	

		// Fills the list only when it is empty. A searchable subject row built above by
		// createFilterRow has already filled it, so this pass serves layouts without that row.
		if (searchableItems.isEmpty() && !subjectsByDescription.isEmpty()) {
	    	for (String subjectDescr: subjectsByDescription.keySet()) {
	    		String subjectCode = subjectsByDescription.get(subjectDescr); //can contains separator '~~' or '|'
	    		if (subjectCode == null) {
	    			continue;
	    		}
    			// "|" is tested before "~~", so a value holding both is split only on "|"; e.g.
    			// "A|B~~C" gives the entries "A" and "B~~C".
    			if (subjectCode.contains("|")) {
    				for (String code: subjectCode.split(valueSeparator)) {
    					searchableItems.add(code + " - " + subjectDescr);
    				}
    				
    			} else if (subjectCode.contains("~~")) {
    				for (String code: subjectCode.split("~~")) {
    					searchableItems.add(code + " - " + subjectDescr);
    				}
    				
    			} else {
    				searchableItems.add(subjectCode + " - " + subjectDescr);
    			}
	    	}
	    }
	}
    
	/**
	 * Applies the choice returned by the searchable list page. The newSelection extra is removed
	 * once it is read, so a later display does not apply it again. The text and the keyed tag go
	 * on the tapped button itself, since View.findViewById returns the view when its own id
	 * matches.
	 */
	@Override
	public void viewDisplayed(boolean isFirstDisplay) {
		super.viewDisplayed(isFirstDisplay);
		
		if (getIntent().hasExtra("newSelection")) {
			hideKeyboard();
		
	    	if (clickedSearchView == null) {
		        return;
		    }
		    String newSelection = getIntent().getStringExtra("newSelection");
		    if (newSelection == null) {
		        return;
		    }
		    getIntent().removeExtra("newSelection");
		    ((Button)clickedSearchView.findViewById(R.id.searchable_spinner)).setText(newSelection);
		    clickedSearchView.findViewById(R.id.searchable_spinner).setTag(R.id.searchable_spinner, newSelection);
	    }
	}
	
	private View createFilterRow(@SuppressWarnings("hiding") LayoutInflater inflater,
			@SuppressWarnings("hiding") LinearLayout parentLayout, SearchField schf, String displayLabel, int visual_type) {
		
		
		// Inflated without a parent and added at the end of parentLayout below, so rows appear in
		// filterFields order.
		View retour = inflater.inflate(R.layout.component_enrollment_search_edit, null);
		
		retour.setOnClickListener(null);
		
		TextView filterRequestText = retour.findViewById(R.id.search_request_text);
		filterRequestText.setVisibility(View.VISIBLE);
		filterRequestText.setText(displayLabel == null ? "" : displayLabel);

		// visual_type decides which control of the inflated layout is shown: 1 an edit text, 3 a
		// spinner or searchable button, 5 a checkbox. Any other value leaves only the label
		// visible.
		switch (visual_type) {
		case 1: //text
                EditText edit = retour.findViewById(R.id.search_request_edittext);
                edit.setVisibility(View.VISIBLE);
			    edit.setHint("");
			    break;

		case 3: //spinner, with values from API
		    // A searchable subject field gets a button that opens a list page instead of a
		    // spinner; searchableItems is rebuilt here without duplicates.
		    if (schf.definition.searchablefield && "subject".equals(schf.definition.key)) {
			   	searchableItems.clear();
			   	for (String subjectDescr: subjectsByDescription.keySet()) {
				    	String subjectCode = subjectsByDescription.get(subjectDescr); //can contains separator '~~' or '|'
			    	if (subjectCode == null) {
			    		continue;
			    	}
			    	if (subjectCode.contains("|")) { //need to add all entries
			    		for (String code: subjectCode.split(valueSeparator)) {
			    			String searchItem = code + " - " + subjectDescr;
			    			if (!searchableItems.contains(searchItem)) {
			    				searchableItems.add(searchItem);
			    			}
			    		}
			    			
			    	} else if (subjectCode.contains("~~")) {
			    		for (String code: subjectCode.split("~~")) {
			    			String searchItem = code + " - " + subjectDescr;
			    			if (!searchableItems.contains(searchItem)) {
			    				searchableItems.add(searchItem);
			    			}
			    		}
			    			
			    	} else {
			    		String anItem = subjectCode + " - " + subjectDescr;
			    		if (!searchableItems.contains(anItem)) {
				    		searchableItems.add(anItem);
				    	}
			    	}
			    }
			    Button searchableSpinner = retour.findViewById(R.id.searchable_spinner);
			    searchableSpinner.setOnClickListener(new TrackedClickListener(UIAction.ROW_SELECTION) {
					@Override
					public void onClickImpl(View v, @NonNull ClickCallback feedbackHook) {
					   	if (loadingState.isLoading()) {
					   		return;
					   	}
			    		clickedSearchView = v;
					    // The key tag set below identifies the matching row, whose display label
					    // becomes the list page's banner title. The keyed tag holds any earlier
					    // choice, which is passed on so the list can preselect it.
					    String searchFilterKey = (String)v.getTag(); //field's "key", set as the view's tag

					    String bannerTitle = null;
					    for(View row : filterRowViews) {
					    	if (row == null) {
					    		continue;
					    	}
					    	SearchField filter = (SearchField)row.getTag();
		    	    		if (searchFilterKey.equals(filter.definition.key)) {
					    		bannerTitle = filter.definition.displayString;
					    		break;
                            }
					    }

                        String selectedValue = null;
					    Object actualValue = v.getTag(R.id.searchable_spinner);
					    if (actualValue != null) {
					    	selectedValue = (String)actualValue;
					    }

						Intent startIntent = new Intent(getIntent());
						// The extras go on a copy, so they do not stay on this page's own intent.
						startIntent.putExtra("com.readyeducation.searchablelist", new JSONArray(searchableItems).toString());

						if (!StringUtils.isNullOrEmpty(bannerTitle)) {
							startIntent.putExtra("com.readyeducation.banner_title", bannerTitle);
						}
						if (!StringUtils.isNullOrEmpty(selectedValue)) {
							startIntent.putExtra("com.readyeducation.selectedvalue", selectedValue);
						}

						openPage(new SearchableListSubPage(controller.getMainView(), new AbstractEnrollmentSubPage.OpenContext(startIntent), getIntent()));
						feedbackHook.done();
					}
				});
				// The default tag holds the field key and the keyed tag R.id.searchable_spinner
				// holds the chosen text, so the two never overwrite each other.
				searchableSpinner.setTag(schf.definition.key); //assigned "key" for the search fields's variable
				searchableSpinner.setVisibility(View.VISIBLE);
				retour.findViewById(R.id.searchable_spinner_border).setVisibility(View.VISIBLE);

			} else {
				SpinnerWithTextViewAttributes spinner = retour.findViewById(R.id.search_request_spinner);
			    spinner.setVisibility(View.VISIBLE);
			    retour.findViewById(R.id.search_request_spinner_border).setVisibility(View.VISIBLE);

				// Only keys in multiValueKeys get data. Any other key gets an empty adapter, and
				// readFilterValue then returns the definition's own value.
				if (isMultiValueKey(schf.definition.key)) {
					schf.definition.isInitialized = false; //distinguishes the initial selection from user selections
					populateSpinner(schf, spinner);

					spinner.setOnItemSelectedListener(new AnalyticsOnItemSelectedListener(UIAction.ROW_SELECTION) {
						@Override
						protected void onItemSelectedImpl(AdapterView<?> parent, View view, int position, long id, @NonNull ClickCallback feedbackHook) {
							onFilterItemSelected(parent, position);
							// The first callback is the spinner's initial selection. It still runs
							// onFilterItemSelected so dependent rows fill, but it is not reported
							// to analytics.
							if (schf.definition.isInitialized) {
								feedbackHook.report(position);
							}
							schf.definition.isInitialized = true;
						}
					});
					// onFilterItemSelected reads this tag to learn which key changed.
					spinner.setTag(schf.definition.key); //for user's selected keys!
				}
				else {
					ArrayAdapter<String> spinner_adapter = new ArrayAdapter<>(context,
							R.layout.component_enrollment_spinner_item, new String[] {});
					spinner_adapter.setDropDownViewResource(R.layout.component_enrollment_spinner_item_text);
					spinner.setAdapter(spinner_adapter);
				}
			}
			break;
			
		case 5: //check box
    		CheckBox filterCheckbox = retour.findViewById(R.id.search_request_checkbox);
			filterCheckbox.setVisibility(View.VISIBLE);
    		filterCheckbox.setTag(schf.definition.key);
    		break;
    	}
		
		// performSearch, refreshUIRun and onFilterItemSelected cast each row's tag back to
		// SearchField.
		retour.setTag(schf); //for user's selected field variables
		parentLayout.addView(retour, parentLayout.getChildCount());
		return retour;
	}
	
	/**
	 * Turns a spinner's display text into the code sent for its key. None and all pass through
	 * unchanged and are dropped later by performSearch; unknown text or keys yield null, so the
	 * field is left out.
	 */
	private String resolveValue(SearchField schf, String selectedValue) {
		String searchValue = selectedValue;

		//shouldn't need to lowercase the searched value

    	if (noneValue.equals(searchValue)) {
    		return searchValue;
    	}
    	else if (allValue.equals(searchValue)) {
    		return searchValue;
    	}
    	
		if ("subject".equals(schf.definition.key)) {
			// The subject spinner shows descriptions, so the description is looked up to get its
			// stored code string; e.g. Mathematics stored as "MATH~~MTH" is sent as "MATH|MTH".
			searchValue = subjectsByDescription.get(searchValue);
			if (searchValue != null) searchValue = searchValue.replace("~~", "|"); //codes sharing the description are sent as alternatives
			
		} else if ("instructionMode".equals(schf.definition.key)) {
			for (InstructionModes instmod : instructionModes) {
				if (searchValue.equals(instmod.Descr)) {
					return instmod.Mode;
				}
			}
			return null;
			
		} else if ("acadCareer".equals(schf.definition.key)) {
			// Careers are held per term, so without a selected term the value cannot be resolved.
			Terms term = enrollmentManager.selectedTerm;
			if (term == null) {
				return null;
			}
			List<AcadCareers> acadCareers = enrollmentManager.getAcadCareers(term.TermNo);
			if (acadCareers == null) {
				return null;
			}
			for (AcadCareers acc : acadCareers) {
				if (searchValue.equals(acc.Descr)) {
					return acc.Code;
				}
			}
			return null;
			
		} else if ("termNo".equals(schf.definition.key)) { //the map uses raw TermNo and TermDescr!
			searchValue = termNoByDescription.get(searchValue);
			
		} else if ("college".equals(schf.definition.key)) {
			Map<String, List<Campuses>> campusesByCollege = getCampusesByCollege();
			if (campusesByCollege.isEmpty()) {
				return null;
			}
			List<Campuses> campuses = campusesByCollege.get(searchValue);
	    	if (campuses == null) {
	    		return null;
	    	} else {
	    		// Returns the first non-empty DistrictCode among the college's campuses; if all
	    		// are empty, the last campus's value is returned as it is.
	    		String districtCode = null;
	    		for (Campuses campus : campuses) {
	    			districtCode = campus.DistrictCode;
	    			if (!StringUtils.isNullOrEmpty(districtCode)) {
	    				break;
	    			}
	    		}
	    		return districtCode;
	    	}
			
		} else if ("campus".equals(schf.definition.key)) { //searched value is a campus description
			// Campus text is resolved through the manager's description-keyed map, which covers
			// every college.
			Map<String, Campuses> allCampuses = EnrollmentManager.getCampusesByDescription();
			if (allCampuses.isEmpty()) {
				return null;
			}
			Campuses campus = allCampuses.get(searchValue);
			if (campus == null) {
				return null;
			}
			searchValue = campus.Campus;
		} else {
			return null;
		}

		return searchValue;
	}
	
	/**
	 * Reads a row's current value by its visual type. Text rows give the raw text and checkbox
	 * rows give "true" or "false", which performSearch converts for boolean fields.
	 */
	private String readFilterValue(SearchField schf, View row) {

		switch (schf.visualType) {
		
	    case 1: { // text
	   		EditText edit = row.findViewById(R.id.search_request_edittext);
	        return edit.getText().toString();
		}
		
	    case 3: { //spinners
	    	if (schf.definition.searchablefield && "subject".equals(schf.definition.key)) {
		   		Button searchableSpinner = row.findViewById(R.id.searchable_spinner);
				String selectedString = searchableSpinner.getText().toString();
				String selectedSubject = null;
				// The button text has the form "CODE - Description"; e.g. "MTH - Mathematics"
				// splits into "MTH" and "Mathematics", and the description keys the lookup. Before
				// any choice the text has no separator, so the whole text is looked up and an
				// unmatched text yields null.
				int index = selectedString.indexOf(" - ");
				if (index > -1) {
    				selectedSubject = selectedString.substring(0, index);
    				selectedString = selectedString.substring(index + 3);
    			}
				String subjectString = subjectsByDescription.get(selectedString.trim()); //the map uses raw SubjectDescr and Subject!
				// For a "~~" entry, the code equal to the selected one wins.
				// Without a "~~" the whole stored string is returned, "|" included.
				if (!StringUtils.isNullOrEmpty(subjectString) && subjectString.indexOf("~~") > -1 && !StringUtils.isNullOrEmpty(selectedSubject)) { //several codes share this description: pick the one matching the selection
					// E.g. a stored "MATH~~MTH" with "MTH" selected returns "MTH"; if no part
					// matches, the joined string is returned.
					String[] subjectCodes = subjectString.split("~~");
					for (String cd : subjectCodes) {
						if (selectedSubject.equals(cd)) {
							return cd;
						}
					}
				}
				return subjectString;

	    	} else { //standard spinner

				Spinner spinner = row.findViewById(R.id.search_request_spinner);
				if (spinner == null) {
					return "";
				}
				// A preset value in the definition, or a key outside multiValueKeys, takes
				// priority over the spinner; e.g. a campus field with a preset value sends that
				// value whatever the spinner shows.
				if (!isMultiValueKey(schf.definition.key) || !StringUtils.isNullOrEmpty(schf.definition.value)) {
					return schf.definition.value; //default
				}
				return (spinner.getSelectedItem() != null) ? resolveValue(schf, spinner.getSelectedItem().toString()) : null;
			}
		}
		
		case 5: {//check box
    		CheckBox filterCheckbox = row.findViewById(R.id.search_request_checkbox);
			return filterCheckbox.isChecked() ? "true" : "false";
		}
		
		default:
			break;
		}
		return "";
	}

	
	/**
	 * Keeps dependent rows in step. A college choice refills the campus row, and a term choice
	 * updates the selected term and refills the academic career row; other keys do nothing here.
	 */
	private void onFilterItemSelected(AdapterView<?> parentView, int position) {
		 
        String selectedItem = parentView.getItemAtPosition(position).toString();
	    Object tag = parentView.getTag();
	    
	    if ("college".equals(tag) && filterRowViews != null) {
	    	// An empty, none or all choice clears the campus list, which stays empty until a
	    	// specific college is picked.
	    	if (StringUtils.isNullOrEmpty(selectedItem) || selectedItem.equalsIgnoreCase(noneValue) || selectedItem.equalsIgnoreCase(allValue)) {
	    		//then remove campuses value!
	    		for (View row : filterRowViews) {
					if (row == null) {
						continue;
					}
					SearchField filter = (SearchField) row.getTag();
					
					//first, find the campus row
					if ("campus".equals(filter.definition.key)) {
						filter.adapter.clear();
						break;
					}
				}
	    		return;
	    	}
	    	
	    	for (View row : filterRowViews) {
				if (row == null) {
					continue;
				}
				SearchField filter = (SearchField) row.getTag();
				
				//first, find the campus row
				if (!"campus".equals(filter.definition.key)) {
					continue;
				}
				filter.adapter.clear();

				Map<String, List<Campuses>> campusesByCollege = getCampusesByCollege();
				if (campusesByCollege.isEmpty()) {
					break;
				}
				
				List<Campuses> campuses = campusesByCollege.get(selectedItem);

				if (campuses != null && !campuses.isEmpty()) {
					// All is added only when there are two or more campuses; e.g. a college with
					// one campus shows just that campus.
					if (campuses.size() > 1) {
						filter.adapter.add(allValue);
					}
					for (Campuses campus : campuses) {
						filter.adapter.add(campus.CampusDescr);
					}
				}
				break;
			} //END OF ALL ROW LOOP
	    	
	    } else if (tag != null && tag.toString().equals("termNo")) {
	    	if (filterRowViews == null || StringUtils.isNullOrEmpty(selectedItem)) {
	    		return;
	    	}
			// The spinner shows descriptions, so the TermNo comes from the map; a description not
			// found leaves the selected term as it was before the career row is refilled.
			String termNo = termNoByDescription.get(selectedItem);
			
			if (!StringUtils.isNullOrEmpty(termNo)) {
	            List<Terms> terms = enrollmentManager.getTerms();
	        	for(int i = 0; i < terms.size(); i++ ) {
	            	Terms term = terms.get(i);
	            	if (term.TermNo.equalsIgnoreCase(termNo)) {
	                	enrollmentManager.selectedTerm = term;
                        break;
	            	}
	            }
			}
			
	    	for (View row : filterRowViews) {
				if (row == null) {
					continue;
				}
				SearchField filter = (SearchField) row.getTag();
				
				//first, find the acadCareer row
				if (!"acadCareer".equals(filter.definition.key)) {
					continue;
				}
				filter.adapter.clear();

				// Careers are fetched for the TermNo of whichever term is now selected.
				List<AcadCareers> acadCareers = enrollmentManager.getAcadCareers(enrollmentManager.selectedTerm.TermNo);

				if (acadCareers != null && !acadCareers.isEmpty()) {
					if (acadCareers.size() > 1) {
						filter.adapter.add(allValue);
					}
					for (AcadCareers cc : acadCareers) {
						filter.adapter.add(cc.Descr);
					}
				}
				break;
			} //END OF ALL ROW LOOP
	    }
	}

    /**
     * Case-insensitive check against multiValueKeys; a null or empty key is never multi-value. The
     * loop does not stop at a match, which does not change the result.
     */
    private static boolean isMultiValueKey(String key) {
	   	if (StringUtils.isNullOrEmpty(key)) {
	   		return false;
	   	}
	   	boolean isMultiValue = false;
	   	for (String value : multiValueKeys) {
	   		if (key.equalsIgnoreCase(value)) {
	   			isMultiValue = true;
	   		}
	   	}
    	return isMultiValue;
    }
	
	/**
	 * Keys whose spinners get their entries from loaded data in populateSpinner and whose
	 * selection resolveValue turns into a code.
	 */
	private static final String[] multiValueKeys = {"termNo", "college", "campus", "subject", "instructionMode", "acadCareer"};

	/**
	 * Groups the manager's campuses by college description and caches the result. A null list
	 * returns a fresh empty map without caching it, so a later call tries again. Campuses with no
	 * college are left out, and the TreeMap orders colleges in String order, which is the order
	 * the college spinner shows.
	 */
	@NonNull
	private Map<String, List<Campuses>> getCampusesByCollege() {

		if (campusesByCollege != null) {
			return campusesByCollege;
		}

		List<Campuses> campuses = enrollmentManager.getCampuses();

		if (campuses == null) {
			return new TreeMap<>();
		}

		campusesByCollege = new TreeMap<>();

		for (Campuses campus : campuses) {
			String collegeDescr = campus.CollegeDescr;

			if (StringUtils.isNullOrEmpty(collegeDescr)) {
				continue;
			}

			if (!campusesByCollege.containsKey(collegeDescr)) {
				campusesByCollege.put(collegeDescr, new ArrayList<Campuses>());
			}

			List<Campuses> campusesList = campusesByCollege.get(collegeDescr);

			if (campusesList != null) {
				campusesList.add(campus);
			}
		}

		return campusesByCollege;
	}

	/**
	 * Fills the filter's adapter with its values and attaches it to the spinner
	 * 
	 * @param filter the search field
	 * @param spinner the spinner to populate, may be null
	 */
	private void populateSpinner(SearchField filter, Spinner spinner) {
		// The adapter is kept on the SearchField so onFilterItemSelected can later clear and
		// refill the campus and career rows.
		if (spinner != null) {
			filter.adapter = new ArrayAdapter<>(context, R.layout.component_enrollment_spinner_item);
			filter.adapter.setDropDownViewResource(R.layout.component_enrollment_spinner_item_text);
			spinner.setAdapter(filter.adapter);
		}

		if ("subject".equals(filter.definition.key)) {
			if (spinner != null) {
				spinner.setPrompt(getString(R.string.select) + " " + filter.definition.displayString);
			}
			filter.adapter.add(noneValue);

			for (String subjectDescr: subjectsByDescription.keySet()) {
				filter.adapter.add(subjectDescr);
			}
		}
		else if ("acadCareer".equals(filter.definition.key)) {
			// Without a selected term the career spinner stays empty until a term choice refills
			// it.
			if (enrollmentManager.selectedTerm == null) {
				return;
			}
			if (spinner != null) {
				spinner.setPrompt(getString(R.string.select) + " " + filter.definition.displayString);
			}
			List<AcadCareers> acadCareers = enrollmentManager.getAcadCareers(enrollmentManager.selectedTerm.TermNo);

			if (acadCareers != null) {
				if (acadCareers.size() > 1) {
					filter.adapter.add(allValue);
				}
				for (AcadCareers cc : acadCareers) {
					filter.adapter.add(cc.Descr);
				}
			}
		}
		else if ("instructionMode".equals(filter.definition.key)) {
			if (spinner != null) {
				spinner.setPrompt(getString(R.string.select) + " " + filter.definition.displayString);
			}
			filter.adapter.add(noneValue);

			for (InstructionModes instmod : instructionModes) {
				filter.adapter.add(instmod.Descr);
			}
		}
		else if ("termNo".equals(filter.definition.key) && enrollmentManager.selectedTerm != null) {
			int saved = 0;
            List<Terms> terms = enrollmentManager.getTerms();
			int termIndex = 0;
        	for(Terms term : terms) {
        		String termNo = term.TermNo;
        		if (!StringUtils.isNullOrEmpty(termNo) && termNo.equalsIgnoreCase(enrollmentManager.selectedTerm.TermNo)) {
        			saved = termIndex;
            		break;
        		}
				termIndex++;
	        }
			for(Terms term : terms) {
	        	filter.adapter.add(term.TermDescr);
	        }

			if (spinner == null) {
				return;
			}

			spinner.setPrompt(getString(R.string.select) + " " + filter.definition.displayString);
            spinner.setSelection(saved);
			return;
		}
		else if ("college".equals(filter.definition.key)) {
			if (spinner != null) {
				spinner.setPrompt(getString(R.string.select) + " " + filter.definition.displayString);
			}
			Map<String, List<Campuses>> campuses = getCampusesByCollege();
			if (campuses.isEmpty()) {
				return;
			}
			if (campuses.size() > 1) {
				filter.adapter.add(allValue);
			}
			for (String campus : campuses.keySet()) {
				filter.adapter.add(campus);
			}
			if (spinner == null) {
				return;
			}
			// Index 0 is all when there are two or more colleges, otherwise the only college.
			spinner.setSelection(0);
		}
		else if ("campus".equals(filter.definition.key)) {
			if (spinner != null) {
				spinner.setPrompt(getString(R.string.select) + " " + filter.definition.displayString);
			}
			Map<String, List<Campuses>> campusesByCollege = getCampusesByCollege();

			// With one college, its campuses are listed directly, with none first when there are
			// two or more. Otherwise every campus in the manager's description map is listed, with
			// all first when there are two or more.
			if (campusesByCollege.size() == 1) {
				for (List<Campuses> campusesList : campusesByCollege.values()) {
					if (campusesList.size() > 1) { //we add the "none" entry only if there are 2+ campuses
						filter.adapter.add(noneValue);
					}
					for (Campuses cc : campusesList) {
						filter.adapter.add(cc.CampusDescr);
					}
				}
			}
			else {
				Map<String, Campuses> allCampuses = EnrollmentManager.getCampusesByDescription();
				if (allCampuses.isEmpty()) {
					return;
				}
				if (allCampuses.size() > 1) { //we add "All" only if there are 2+ campuses
					filter.adapter.add(allValue);
				}
				for (Campuses campus : allCampuses.values()) {
					filter.adapter.add(campus.CampusDescr);
				}
			}
		}
	}

	/**
	 * The fragment is added under a tag and committed allowing state loss, so opening it after the
	 * activity saved its state does not throw.
	 */
	private void showStartTimePicker() {
		FragmentTransaction fragmentTransaction = controller.getMainActivity().getSupportFragmentManager().beginTransaction();
		DialogFragment dialogFragment = TimePickerFragment.newInstance(R.id.starttime_search);
		fragmentTransaction.add(dialogFragment, "StartTimePicker");
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	private void showEndTimePicker() {
		FragmentTransaction fragmentTransaction = controller.getMainActivity().getSupportFragmentManager().beginTransaction();
		DialogFragment dialogFragment = TimePickerFragment.newInstance(R.id.endtime_search);
		fragmentTransaction.add(dialogFragment, "EndTimePicker");
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Dialog fragment that opens a time picker and writes the picked time as "hh:mm AM" or "hh:mm
	 * PM" onto the button whose id it gets in its arguments.
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		private int viewId;

		// creates the fragment with the target view id as argument
		static TimePickerFragment newInstance(int viewId) {
			TimePickerFragment fragment = new TimePickerFragment();
			Bundle args = new Bundle();
			args.putInt("viewId", viewId);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Calendars keyed by target view id, one set per fragment instance; onTimeSet updates only
		 * a calendar that onCreateDialog stored.
		 */
		private final SparseArray<Calendar> calendarsByViewId = new SparseArray<>(2);

		@NonNull
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Without arguments the dialog opens at the current time but viewId stays 0, so
			// onTimeSet finds no calendar and writes nothing.
			Bundle args = getArguments();
			Calendar c;
			if (args != null) {
				viewId = args.getInt("viewId");
				c = calendarsByViewId.get(viewId);

				if (c == null) {
					c = Calendar.getInstance();
					calendarsByViewId.put(viewId, c);
				}
			} else {
				c = Calendar.getInstance();
			}

			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			// The dialog's 24-hour mode follows RETimeFormatter for the activity, while the button
			// text is always 12-hour with AM or PM.
			return new TimePickerDialog(getActivity(), this, hour, minute, RETimeFormatter.is24HourFormat(getActivity()));
		}
		
		/**
		 * Pads 0 to 9 with a leading zero, e.g. 7 gives "07"; 10 and above are returned unchanged.
		 */
		private String padTwoDigits(int number) {
			if (number >= 10) {
				return String.valueOf(number);
			}
			return "0" + number;
		}
		
		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			view.setCurrentHour(hour);
			view.setCurrentMinute(minute);

			Calendar c = calendarsByViewId.get(viewId);

			if (c == null) {
				return;
			}
	        c.set(Calendar.HOUR_OF_DAY, hour);
	        c.set(Calendar.MINUTE, minute);

			String half = "AM";
			if (c.get(Calendar.AM_PM) == Calendar.PM) {
				half = "PM";
			}

			// Calendar.HOUR runs from 0 to 11, so 0 is shown as 12; e.g. 00:30 gives "12:30 AM"
			// and 13:05 gives "01:05 PM".
			String hourString = String.valueOf(c.get(Calendar.HOUR));
	        if (c.get(Calendar.HOUR) == 0) {
				hourString = "12";
	        }

			Activity activity = getActivity();
	        if (activity != null) {
				Button button = activity.findViewById(viewId);
				if (button != null) {
					button.setText(padTwoDigits(Integer.parseInt(hourString)) + ":" + padTwoDigits(c.get(Calendar.MINUTE)) + " " + half);
				}
			}
		}
	}

	/**
	 * Collects every row's value into a flat JSON object and stores it under "searchparameters" on
	 * the manager. It then updates the selected term and opens the class list page with title,
	 * term and enroll-type extras.
	 */
	private void performSearch(View[] filterRows) {
        JSONObject parameters = new JSONObject();

        String termString = null;
		String userSelectedCareer = null;
	    try {
			String institution = enrollmentManager.getInstitution();
	    	if (!StringUtils.isNullOrEmpty(institution)) {
	    		parameters.put("institution", institution);
	    	}
	    	
	    	Terms term = enrollmentManager.selectedTerm;
	    	if (term != null) {
	    		userSelectedCareer = term.AcadCareer; //default
	    	}

			boolean addAcadCareer = true; //no param in fields, then use the default or selected one
	        //process fields from result
	        for (View row : filterRows) {
				if (row == null) {
					continue;
				}
				SearchField filter = (SearchField) row.getTag();

				// An empty value, or one equal to none or all, is left out, so a spinner set to
				// none sends no constraint for its key.
				String fieldValue = readFilterValue(filter, row);
				if ("termNo".equals(filter.definition.key)) {
					termString = fieldValue; //save for the activity-param
				}
				if ("acadCareer".equals(filter.definition.key)) { //found acadCareer among the fields
	                addAcadCareer = false;
				}
				if (!StringUtils.isNullOrEmpty(fieldValue) && !fieldValue.equalsIgnoreCase(noneValue) && !fieldValue.equals(allValue)) {
					if (filter.definition.is_boolean) {
						fieldValue = fieldValue.equalsIgnoreCase("true") ? "Y" : "F";
					}
					parameters.put(filter.definition.key, fieldValue);
				}
	        }
	    	
	       	if (addAcadCareer) { //no param passed, then add it from default or selected Career
			   	if (!StringUtils.isNullOrEmpty(userSelectedCareer)) { //value found
		   			parameters.put("acadCareer", userSelectedCareer);
		   		}
	       	}

			// Each selected day toggle adds its day name with "Y"; unselected days are left out.
			if (findViewById(R.id.search_days_mon).isSelected()) {
				parameters.put("monday", "Y");
			}

			if (findViewById(R.id.search_days_tue).isSelected()) {
				parameters.put("tuesday", "Y");
			}

			if (findViewById(R.id.search_days_wed).isSelected()) {
				parameters.put("wednesday", "Y");
			}

			if (findViewById(R.id.search_days_thu).isSelected()) {
				parameters.put("thursday", "Y");
			}

			if (findViewById(R.id.search_days_fri).isSelected()) {
				parameters.put("friday", "Y");
			}

			if (findViewById(R.id.search_days_sat).isSelected()) {
				parameters.put("saturday", "Y");
			}

			if (findViewById(R.id.search_days_sun).isSelected()) {
				parameters.put("sunday", "Y");
			}
	        
	        Button startTime = findViewById(R.id.starttime_search);
	    	// Times are sent as they appear on the buttons, e.g. "09:30 AM"; an empty or disabled
	    	// button sends no time.
	    	if (startTime != null && startTime.isEnabled()) {
	    		String timeString = startTime.getText().toString();
	    		if (!StringUtils.isNullOrEmpty(timeString)) {
	    			parameters.put("startTime", timeString.trim());
	    		}
	    	}
	    	
	    	Button endTime = findViewById(R.id.endtime_search);
	    	if (endTime != null && endTime.isEnabled()) {
	    		String timeString = endTime.getText().toString();
	    		if (!StringUtils.isNullOrEmpty(timeString)) {
	    			parameters.put("endTime", timeString.trim());
	    		}
	    	}

			parameters.put("classType", "Y");

	    } catch (JSONException e) {
			e.printStackTrace();
		}

		// A fresh object replaces the earlier one, so parameters from a previous search never
		// carry over.
		enrollmentManager.searchParameters = new JSONObject();
	    try {
			enrollmentManager.searchParameters.put("searchparameters", parameters);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	    
	    Log.e(" Search Criteria == ", enrollmentManager.searchParameters.toString());
	    
		String selectedTermNo = termString;
		String nextTitle = getString(R.string.enrollment_add_course);

	    // A term row value is a TermNo and reselects that term. Without one, the termNo extra
	    // falls back to the selected term's TermDescr.
	    if (!StringUtils.isNullOrEmpty(termString)) {
        	List<Terms> terms = enrollmentManager.getTerms();
	    	for (Terms term : terms) {
              if (termString.equals(term.TermNo)) {
	            	enrollmentManager.selectedTerm = term;
	            	break;
	           	}
	    	}
	    } else { //select the saved(default or from the search) TERM!
		   	if (enrollmentManager.selectedTerm != null) {
	    		selectedTermNo =  enrollmentManager.selectedTerm.TermDescr;
	    	}
	    }
	    
	    Log.e(" DoSearch -- ", " title = " + nextTitle);
		Intent intent = new Intent();
		// The class list page gets "SWS" for an SW enrollment and "A" otherwise.
		intent.putExtra("com.readyeducation.class.enroll", (isSwsEnroll ? "SWS" : "A"));
		intent.putExtra("com.readyeducation.banner_title", nextTitle);
		if (!StringUtils.isNullOrEmpty(selectedTermNo)) {
			intent.putExtra("com.readyeducation.class.termNo", selectedTermNo);
		}

		hideKeyboard();

		AnalyticsContext contextWhereRequestStarted = getAnalyticsCurrentContext();
		
		openPage(new AvailableClassListSubPage(controller.getMainView(), new AbstractEnrollmentSubPage.OpenContext(intent)));
		
		AnalyticsTracker.trackEvent(controller.getMainActivity(), contextWhereRequestStarted, UIAction.AUTOMATIC_PAGE_OPEN, AnalyticsContext.ENROLLMENT_CLASSES, null);
	}


	/**
	 * Merges loaded subjects into subjectsByDescription, skipping entries with an empty code or
	 * description; e.g. MATH and then MTH, both described as Mathematics, end up as "MATH~~MTH".
	 * It then either fetches instruction modes, whose callback refreshes, or refreshes directly.
	 */
	private void onSubjectsLoaded(@Nullable List<ClassSubjects> subjects) {
		if (subjects == null) {
			return;
		}
		
		for (ClassSubjects subj : subjects) {
			String description = subj.SubjectDescr;
			String code = subj.Subject;
			if (StringUtils.isNullOrEmpty(code) || StringUtils.isNullOrEmpty(description)) {
				continue;
			}
			//If the description is already present on subjectsByDescription, then creates a synthetic "code"
			if (subjectsByDescription.containsKey(description)) {
				String realCode = subjectsByDescription.get(description);
				if (!StringUtils.isNullOrEmpty(realCode)) {
					code = realCode + "~~" + code;
				}
			}
			//one entry per description: codes sharing a description are joined
			subjectsByDescription.put(description, code);
		}
		
		if (hasInstructionModeField) {
			Future<List<InstructionModes>> instrModeFuture = MWAPIEnrollment.callInstructionModes(enrollmentManager.middlewareConfig);

			new AbstractEnrollmentSubPage.FutureResultTask<>(instrModeFuture, new ResultCallback<List<InstructionModes>>() {
				@Override
				public void onResult(List<InstructionModes> result) {
					onInstructionModesLoaded(result);
				}
				@Override
				public void onBegin() {
					loadingState.setLoading(true);
				}
			}).executeOnExecutor(ThreadPool.getExecutor());
		} else {
			refreshUI();
		}
	}

	/**
	 * Asks the manager to load careers for every term when a career field exists. It then waits
	 * for the subject future on the shared thread pool and passes the result to onSubjectsLoaded.
	 */
	private void loadSubjectsForTerms(@NonNull List<Terms> terms, Future<List<ClassSubjects>> subjectsFuture) {
		if (hasAcadCareerField)  {
			for (Terms term : terms) {
				enrollmentManager.loadAcadCareers(term.TermNo);
			}
		}

		AbstractEnrollmentSubPage.FutureResultTask<List<ClassSubjects>> task = new AbstractEnrollmentSubPage.FutureResultTask<>(subjectsFuture, new ResultCallback<List<ClassSubjects>>() {
			@Override public void onResult(List<ClassSubjects> result) {
				onSubjectsLoaded(result);
				// Loading is cleared only after onSubjectsLoaded has filled the subject map.
				loadingState.setLoading(false);
			}
			
			@Override public void onBegin() {
				loadingState.setLoading(true);
			}
		});
		
		task.executeOnExecutor(ThreadPool.getExecutor());
	}
	
	/**
	 * A null result becomes an empty list so populateSpinner can still iterate over it; loading is
	 * then cleared and the rows are rebuilt with the modes.
	 */
	private void onInstructionModesLoaded(@Nullable List<InstructionModes> result) {
		instructionModes = result != null ? result : new ArrayList<>();
		loadingState.setLoading(false);
		refreshUI();
	}
}
