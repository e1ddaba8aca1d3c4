/*
 * Shows a registration survey that collects a birth date, six multiple-choice answers and seven
 * slider answers, checks them, and posts them to the server as one JSON payload. initUI binds the
 * views and listeners, and both the on-screen Next button and the action bar's right button call
 * checkValuesAndPost. That method validates the date and then calls prepareValues, which appends
 * answers to the shared answersList and stops with an alert at the first missing one. On a
 * successful post, the session is marked past the first survey and a phase-2 start time is stored
 * and sent to the server. When that second call succeeds, the host starts its service, the back
 * stack is cleared and the finish screen is shown. Slider labels are the answer source, and a
 * background touch listener hides the keyboard.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.net.ApiClient;
import com.alvinor.foodlabeltrial.net.RegisterClient;
import com.alvinor.foodlabeltrial.net.ResponseHandler;
import com.alvinor.foodlabeltrial.net.httpresponse.ProfileRequestResponse;
import com.alvinor.foodlabeltrial.utils.JsonBuilderBasic;
import com.alvinor.foodlabeltrial.utils.JsonParser;
import com.alvinor.foodlabeltrial.utils.Log;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.alvinor.foodlabeltrial.utils.ui.CustomButton;
import com.alvinor.foodlabeltrial.utils.ui.CustomEditText;
import com.alvinor.foodlabeltrial.utils.ui.CustomTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * @purpose - Show Initial Survey Screen
 */
public class InitialSurveyFragment extends Fragment {

	/**
	 * Log tag used by every log call in this fragment.
	 */
	private static String TAG = "com.alvinor.foodswitch.fragments.InitialSurveyFragment";

	/**
	 * Day and year are typed as text, and the month comes from txtSpinnerISMonth; the three are
	 * joined into a "dd/MMM/yyyy" string.
	 */
	private CustomEditText editISDayOfBirth, editISYearOfBirth;
	/**
	 * These labels mirror slider positions, and prepareValues reads its answers from the labels
	 * rather than from the sliders; a label still reading "-" is treated as unanswered.
	 */
	private CustomTextView txtSeekBarISKnowNutrition, txtSeekBarISHealthyDiet, txtSeekBarISInterest, txtSeekBarISLabels,
			txtSeekBarISManyPeople, txtSeekBarISPeople18, txtSeekBarISPeopleShop, txtSpinnerISMonth;
	private CustomButton btnISNext;
	/**
	 * The three household sliders are kept as fields because the change listener cross-checks
	 * their positions against each other.
	 */
	private SeekBar howManyPeopleSeekbar, people18Seekbar, peopleShopSeekbar;
	/**
	 * prepareValues maps the checked button id of each group to a fixed answer string.
	 */
	private RadioGroup isGender, isEthnicity, hasUsedFoodswitch, isEmplStatus, isQualification,
			isCombinedAnnualincome;
	/**
	 * The root survey layout; its touch listener clears focus from the birth-date fields.
	 */
	private LinearLayout layout_initial_survey;
	//===================================================================================
	private SessionManager sessionManager;
	/**
	 * Builds the JSON objects and arrays for the payload; it is created in onCreateView, before
	 * anything can call checkValuesAndPost.
	 */
	private JsonBuilderBasic jsonBuilderBasic;
	/**
	 * Shared client used only to report the phase-2 start time after the survey is accepted.
	 */
	private RegisterClient registerClient = RegisterClient.getInstance();
	//===================================================================================
	private static final String PARAM_ID_MEMBER = "id_member";
	private static final String PARAM_DATE = "date";
	private static final String PARAM_ANSWERS = "answers";
	//===================================================================================
	private static final String PARAM_QUESTION_TEXT = "question_text", PARAM_ANSWER_TEXT = "answer_text";


	//===================================================================================
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_initial_survey, container, false);
		
        // Both helpers must be set before initUI wires up the buttons that lead to
        // checkValuesAndPost.
        jsonBuilderBasic = new JsonBuilderBasic();
        // The cast requires the hosting activity to be a HostActivity; the same cast is repeated
        // throughout the fragment.
        sessionManager = ((HostActivity)getActivity()).getUserSessionManager();
        
        initUI(rootView);
        return rootView;
    }
	
	@Override
    public void onResume() {
    	// The tab bar, tracker and action bar belong to the host activity, so they are reset on
    	// every resume, not just when the view is created.
    	super.onResume();
    	
    	((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);
    	((HostActivity) getActivity()).notifyTracker(InitialSurveyFragment.class.getSimpleName());
    	// Rebinds the shared action bar's title, colour and right-button listener to this screen.
    	initActionBarLayout();
    }
	//===================================================================================
	private void initUI(View rootView) {
		// layout initial survey
		layout_initial_survey = (LinearLayout) rootView.findViewById(R.id.layout_initial_survey);
		// Lets a tap on empty background remove focus from the day and year fields.
		layout_initial_survey.setOnTouchListener(onTouchListener);
		
		// TextView For SeekBar Ratio
		txtSeekBarISHealthyDiet = (CustomTextView) rootView.findViewById(R.id.txtSeekBarISHealthyDiet);
		txtSeekBarISInterest = (CustomTextView) rootView.findViewById(R.id.txtSeekBarISInterest);
		txtSeekBarISKnowNutrition = (CustomTextView) rootView.findViewById(R.id.txtSeekBarISKnowNutrition);
		txtSeekBarISLabels = (CustomTextView) rootView.findViewById(R.id.txtSeekBarISLabels);
		// The household-size label is looked up under the id txtSpinerQuestion6.
		txtSeekBarISManyPeople = (CustomTextView) rootView.findViewById(R.id.txtSpinerQuestion6);
		txtSeekBarISPeople18 = (CustomTextView) rootView.findViewById(R.id.txtSeekBarISPeople18);
		txtSeekBarISPeopleShop = (CustomTextView) rootView.findViewById(R.id.txtSeekBarISPeopleShop);
		
		// Button for next action
		btnISNext = (CustomButton) rootView.findViewById(R.id.btnISNext);

		editISDayOfBirth = (CustomEditText) rootView.findViewById(R.id.editISDayOfBirth);
		editISYearOfBirth = (CustomEditText) rootView.findViewById(R.id.editISYearOfBirth);
		// This label's text, not the spinner position, is what goes into the birth-date string.
		txtSpinnerISMonth = (CustomTextView) rootView.findViewById(R.id.txtSpinerISMonth);

		// Radio groups
		isGender = (RadioGroup) rootView.findViewById(R.id.isGender);
		isEthnicity = (RadioGroup) rootView.findViewById(R.id.isEthnicity);
		isEmplStatus = (RadioGroup) rootView.findViewById(R.id.isEmplStatus);
		isQualification = (RadioGroup) rootView.findViewById(R.id.isQualification);
		isCombinedAnnualincome = (RadioGroup) rootView.findViewById(R.id.isCombinedAnnualincome);
		hasUsedFoodswitch = (RadioGroup) rootView.findViewById(R.id.hasUsedFoodswitch);
		
		// Seekbar
		((SeekBar) rootView.findViewById(R.id.seekBarISHealthyDiet)).setOnSeekBarChangeListener(onSeekBarChangeListener);
		((SeekBar) rootView.findViewById(R.id.seekBarISInterest)).setOnSeekBarChangeListener(onSeekBarChangeListener);
		((SeekBar) rootView.findViewById(R.id.seekBarISKnowNutrition)).setOnSeekBarChangeListener(onSeekBarChangeListener);
		((SeekBar) rootView.findViewById(R.id.seekBarISLabels)).setOnSeekBarChangeListener(onSeekBarChangeListener);
		
		// The household-size slider also drives clamping of the under-18 and shopping sliders.
		howManyPeopleSeekbar = (SeekBar) rootView.findViewById(R.id.seekBarISManyPeople);
		howManyPeopleSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		
		people18Seekbar = (SeekBar) rootView.findViewById(R.id.seekBarISPeople18);
		people18Seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		
		peopleShopSeekbar = (SeekBar) rootView.findViewById(R.id.seekBarISPeopleShop);
		peopleShopSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);

		// Spinner month
		final Spinner spinnerISMonth = (Spinner) rootView.findViewById(R.id.spinerISMonth);
		// Twelve month abbreviations followed by a "-" placeholder at index 12. The abbreviations
		// match the "MMM" field that isValidDate parses with Locale.ENGLISH.
		final List<String> listData = new ArrayList<String>();
		listData.add("Jan");
		listData.add("Feb");
		listData.add("Mar");
		listData.add("Apr");
		listData.add("May");
		listData.add("Jun");
		listData.add("Jul");
		listData.add("Aug");
		listData.add("Sep");
		listData.add("Oct");
		listData.add("Nov");
		listData.add("Dec");
		listData.add("-");

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.cd_spinner_item, listData) {

			// To hide Last Item of Array
			public int getCount() {
				// Reports 12 items, so the dropdown lists only the months while "-" still exists
				// at index 12 of listData.
				return super.getCount() - 1;
			}
		};
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerISMonth.setAdapter(dataAdapter);
		// Passes getCount(), which is 12 and is the index of the hidden "-" entry, without
		// animation. If the label still reads "-" on submit, isValidDate fails to parse it and the
		// date alert is shown.
		spinnerISMonth.setSelection(dataAdapter.getCount(), false);

		spinnerISMonth
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes listData directly; for example, position 1 writes
						// "Feb" into the label.
						txtSpinnerISMonth.setText(listData.get(position));
					}

					// When the selection is cleared, the label falls back to "Jun".
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// If there is no selection
						txtSpinnerISMonth.setText("Jun");
					}
				});

		LinearLayout llSpinnerISMonth = (LinearLayout) rootView
				.findViewById(R.id.llSpinnerISMonth);
		// Makes the whole month row open the spinner's dropdown, not just the spinner itself.
		llSpinnerISMonth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spinnerISMonth.performClick();
			}
		});

		// Triggers the same submission path as the action bar's right button.
		btnISNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkValuesAndPost();
			}
		});
	}
	//===================================================================================
	/**
	 * @purpose 		- Handle components of ActionBar Layout
	 */
	private void initActionBarLayout() {
		// Title name
		((HostActivity) getActivity()).getActionbar_title().setText(getResources().getString(R.string.is_title) );

		// ActionBar Color
		((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(
				getResources().getColor(R.color.registration_phase_action_bar_color));

		// Right Button
		((HostActivity) getActivity()).getActionbar_right_btn().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						checkValuesAndPost();
					}
				});
	}
	//===================================================================================
	private boolean isValidDate(String date) {
		// Logs the composed date string before parsing it.
		Log.i(TAG, date);
		
		boolean toReturn = false;
		Calendar calendar = Calendar.getInstance();
		// Matches the string built in checkValuesAndPost, such as "7/Mar/1985". When parsing, the
		// letter count in "dd" does not force two digits, so "7" is accepted.
		SimpleDateFormat curFormatter = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);
		
		// Reject dates that don't exist, e.g. a day past the end of the month
		curFormatter.setLenient(false);

		try {
			// With leniency off, a string like "30/Feb/1990" or one with "-" as the month throws
			// ParseException, so the method returns false.
			Date dateObj = curFormatter.parse(date);

			// The date must be strictly earlier than the current moment for the method to return
			// true.
			if (dateObj.before(calendar.getTime())) {
				toReturn = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// Any other parsing failure also leaves the result false.
			e.printStackTrace();
		}
		
		// The result is true only for a real calendar date that is already in the past.
		return toReturn;
	}
	//===================================================================================
	private void checkValuesAndPost() {

		// The list is cleared first so that a repeated tap does not append the answers a second
		// time; a failed prepareValues can leave a partial list, which this also discards.
		answersList.clear();
		// day and year of birth must be numbers
		if (editISDayOfBirth.getText().toString() != null && editISYearOfBirth.getText().toString() != null &&
				Utils.isInteger(editISDayOfBirth.getText().toString() ) && Utils.isInteger(editISYearOfBirth.getText().toString() )) {
			// Spaces are stripped from each part; for example, day "7", label "Mar" and year
			// "1985" become "7/Mar/1985".
			String date = editISDayOfBirth.getText().toString().replace(" ", "") + "/" + txtSpinnerISMonth.getText().toString().replace(" ", "") + "/" + editISYearOfBirth.getText().toString().replace(" ", "");
			//=================
			// check date is between correct limits
			String year = editISYearOfBirth.getText().toString().replace(" ", "");
			Log.e(TAG, "::checkValuesAndPost: yearrrr:     " + year);
			// Parsed only after Utils.isInteger has accepted the year text.
			int yearSelected = Integer.valueOf(year);

			// Years outside 1920 to 2020 inclusive are rejected with the date alert before the age
			// check runs.
			if (yearSelected < 1920 || yearSelected > 2020) {
				Utils.showAlertNoButtons(getActivity(), "Eronate Date", "Choose another birth day");
				return;
			}
			else if (yearSelected > Utils.getCurrentYear() - 18) {
				Utils.showAlertNoButtons(getActivity(), "Erorr", "Only persons who have turned 18 years old can participate");
				return;
			}
			//=================
			if (isValidDate(date) ) {
				// The payload carries the member id from the session, a submission timestamp, a
				// questionnaire id and the answers array.
				JSONObject basejsonObject = new JSONObject();
				jsonBuilderBasic.putValue(basejsonObject, PARAM_ID_MEMBER, sessionManager.getUserDetails().get("userid") );
				jsonBuilderBasic.putValue(basejsonObject, PARAM_DATE, String.valueOf(Utils.getCurrentTimestamp() ) );
				// The questionnaire id is fixed at 1 for this survey.
				jsonBuilderBasic.putValue(basejsonObject, "id_questioner", 1);

				if (date == null) {
					date = "";
				}

				// The birth-date answer is always first in the answers array, ahead of the entries
				// added by prepareValues.
				genObjectAndAddToList("Date of Birth", date);
				// prepareValues shows its own alert when an answer is missing, so nothing more is
				// done here on false.
				if (prepareValues() ) {					
					// Converts the accumulated list into the "answers" JSON array.
					jsonBuilderBasic.putValue(basejsonObject, PARAM_ANSWERS, jsonBuilderBasic.genJSONArray(answersList) );
					//===========
					StringEntity entity = null;
					try {
						Log.d(TAG, "entity - " + basejsonObject.toString());
						// The request body is the payload serialised as a string.
						entity = new StringEntity(basejsonObject.toString() );
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					// Posts to api/staticQuestioners; the handler below runs later, after the
					// request completes.
					ApiClient.postJSON(getActivity(), Utils.getCompleteURL("api/staticQuestioners"), entity,
							new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error, String content) {
							// Clears the list so the next attempt rebuilds it from scratch, then
							// shows the server's content together with the error.
							answersList.clear();
							Utils.showAlertNoButtons(getActivity(), "Server error", content + error.toString());
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							// Logs the raw response body.
							Log.i(TAG, content);
							Log.i("TAG" , "::onSuccess:");
							//=================
							if (content != null) {
								// hide keyboard
								try {
									// Wrapped in try because getCurrentFocus() can return null
									// when no view has focus; a failure here does not stop the
									// rest of the success handling.
									InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
											Context.INPUT_METHOD_SERVICE);
									inputMethodManager.hideSoftInputFromWindow(
											getActivity().getCurrentFocus().getWindowToken(), 
											0);
								}
								catch (Exception e) {
									e.printStackTrace();
								}
								//=================
								JsonParser jsonParser = new JsonParser(content);
								// if successfully sent to server
								if (jsonParser.isSuccessResponse() ) {
									// Marks the initial survey as done in the session before the
									// phase-2 call is made.
									sessionManager.setIsPastFirstSurvey(true);
									//====================================================
									long timeStartPreRandomisation = System.currentTimeMillis();
									// Milliseconds are stored locally, while seconds are sent to
									// the server by integer division; for example, 1,234,567 ms is
									// sent as 1,234.
									sessionManager.setStartTimePhase2(timeStartPreRandomisation);
									registerClient.updateUserSecondPhaseStartDate(getActivity(), timeStartPreRandomisation / 1000L,
											sessionManager.getUserDetails().get("userid"), new ResponseHandler<ProfileRequestResponse>() {

										@Override
										public void onSuccess(ProfileRequestResponse response) {
											// A null response and an unsuccessful one both show
											// the same phase-2 error alert.
											if (response != null) {
												if (response.getSuccess() ) {
													((HostActivity) getActivity()).startService();
													// pop all fragments on stack and replace with Finish Screen
													try {
														// Passing null with POP_BACK_STACK_INCLUSIVE pops
														// every back-stack entry, so the user cannot
														// navigate back into the registration screens.
														getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
													}
													catch (Exception e) {
														e.printStackTrace();
													}
													//=================
													((HostActivity) getActivity()).setActiveTab(0);
													((HostActivity)getActivity()).replaceFragment(new FinishRegistrationFragment(), "", 0, false);
												}
												else {
													Utils.showAlertNoButtons(getActivity(), "Error ", "Error update time phase 2");
												}
											}
											else {
												Utils.showAlertNoButtons(getActivity(), "Error ", "Error update time phase 2");
											}
										}

										// This branch only logs; no alert is shown, and the
										// session flag set above stays true.
										@Override
										public void onFailure(Throwable error, String content) {
											//====================================================
											Log.d(TAG, "ON FAILURE" + error.toString() );
											// The response content is logged only when present.
											if (content != null) {
												Log.d(TAG, "ON FAILURE" + content.toString() );
											}
										}
									});
								}
								else {
									// The server rejected the survey, so the answers are discarded
									// and the user is told the survey was not sent.
									answersList.clear();
									Utils.showAlertNoButtons(getActivity(), "Error", "Can't sent initial survey to server");
								}
							}
						}
					});
				}
			} 
			else {
				// Reached when the date does not parse or is not in the past.
				Utils.showAlertNoButtons(getActivity(), "Eronate Date", "Choose another birth day");
			}
		} 
		else {
			// Reached when the day or the year is not an integer.
			Utils.showAlertNoButtons(getActivity(), "Eronate Date", "Choose another birth day");
		}
	}
	//===================================================================================
	private	List<JSONObject> answersList = new ArrayList<JSONObject>();
	//===================================================================================
	private void genObjectAndAddToList(String question, String answer) {
		// Each answer becomes an object holding the question text and the answer text, appended to
		// the shared answersList in call order.
		JSONObject genJsonObject = new JSONObject();
		jsonBuilderBasic.putValue(genJsonObject, PARAM_QUESTION_TEXT, question);
		jsonBuilderBasic.putValue(genJsonObject, PARAM_ANSWER_TEXT, answer);
		answersList.add(genJsonObject);
	}
	//===================================================================================
	/**
	 * @purpose 		- Collect values from radio groups and check weither user's choices are correct
	 * 
	 * @return 			- boolean, true if all required radio groups options have been selected
	 */
	private boolean prepareValues() {
		
		// Stays false on every early return; it becomes true only once all thirteen checks pass.
		boolean toReturn = false;
		String temp;
		
		// Gender
		temp = "";
		// With nothing checked, getCheckedRadioButtonId returns -1, no case matches and temp stays
		// empty, which triggers the alert below.
		switch (isGender.getCheckedRadioButtonId() ) {
		case R.id.isGenderMale:
			temp = "Male";
			break;
		case R.id.isGenderFemale:
			temp = "Female";
			break;
		}
		if (!temp.equalsIgnoreCase("") ) {
			genObjectAndAddToList("Your gender", temp);
		}
		else {
			showErrorAlert();
			// Checks stop at the first missing answer, so later groups are not examined and
			// earlier answers remain in answersList until the next submission clears it.
			return toReturn;
		}
		
		// Ethnicity
		temp = "";
		switch (isEthnicity.getCheckedRadioButtonId() ) {
		case R.id.isEthAboriginal:
			temp = "Aboriginal or Torres Strait Islander";
			break;
		case R.id.isEthNeither:
			temp = "Neither Abriginal or Torres Strait Islander";
			break;
		case R.id.isEthNotDisclose:
			temp = "Would rather not disclose";
			break;
		}
		if (!temp.equalsIgnoreCase("") ) {
			genObjectAndAddToList("Your main ethnicity", temp);
		}
		else {
			showErrorAlert();
			return toReturn;
		}
		
		// hasUsedFoodswitch
		temp = "";
		// Same pattern as above: an unchecked group leaves temp empty and stops with the alert.
		switch (hasUsedFoodswitch.getCheckedRadioButtonId() ) {
		case R.id.hasUsedFoodswitchYes:
			temp = "Yes";
			break;
		case R.id.hasUsedFoodswitchNo:
			temp = "No";
			break;
		}
		if (!temp.equalsIgnoreCase("") ) {
			genObjectAndAddToList("Have you ever used the FoodSwitch app", temp);
		}
		else {
			showErrorAlert();
			return toReturn;
		}
		
		// Employment status
		temp = "";
		switch (isEmplStatus.getCheckedRadioButtonId() ) {
		case R.id.isEmplFull:
			temp = "Full Time";
			break;
		case R.id.isEmplPart:
			temp = "Part Time";
			break;
		case R.id.isEmplSearching:
			temp = "Searching for work";
			break;
		case R.id.isEmplRetired:
			temp = "Retired";
			break;
		case R.id.isEmplUnpaid:
			temp = "Unpaid carer responsibilties";
			break;
		case R.id.isEmplHome:
			temp = "Home duties";
			break;
		case R.id.isEmplOther:
			temp = "Other";
			break;
		}
		if (!temp.equalsIgnoreCase("") ) {
			genObjectAndAddToList("Employment status", temp);
		}
		else {
			showErrorAlert();
			return toReturn;
		}
		
		// Your highest qualification
		temp = "";
		// The answer text is fixed per button id, so the server receives a label string rather
		// than an index.
		switch (isQualification.getCheckedRadioButtonId() ) {
		case R.id.isQualPost:
			temp = "Post graduate";
			break;
		case R.id.isQualTert:
			temp = "Tertiary";
			break;
		case R.id.isQualSecond:
			temp = "Secondary";
			break;
		case R.id.isQualPrimary:
			temp = "Primary education";
			break;
		case R.id.isQualNoneAbove:
			temp = "None of the above";
			break;
		}
		if (!temp.equalsIgnoreCase("") ) {
			genObjectAndAddToList("Your highest qualifications", temp);
		}
		else {
			showErrorAlert();
			return toReturn;
		}
		
		// Combined annual income
		temp = "";
		// "Decline to answer" counts as a valid answer; only having no button checked is rejected.
		switch (isCombinedAnnualincome.getCheckedRadioButtonId() ) {
		case R.id.isCAI20:
			temp = "$20,000 or less";
			break;
		case R.id.isCAI2050:
			temp = "$20,000 - $50,000";
			break;
		case R.id.isCAI50100:
			temp = "$50,000 - $100,000";
			break;
		case R.id.isCAI100150:
			temp = "$100,000 - $150,000";
			break;
		case R.id.isCAI150:
			temp = "$150,000 or more";
			break;
		case R.id.isCAIDecline:
			temp = "Decline to answer";
			break;
		}
		if (!temp.equalsIgnoreCase("") ) {
			genObjectAndAddToList("The combined annual income of all adults in your household before tax", temp);
		}
		else {
			showErrorAlert();
			return toReturn;
		}

		
		
		
		// =============================================================================================================
        // ================================================ Seekbars ===================================================
		// How many people in household
		temp = txtSeekBarISManyPeople.getText().toString();
		// "-" is treated as untouched, because onProgressChanged replaces it with a number as soon
		// as the slider moves.
		if (!temp.equalsIgnoreCase("-") ) {
			// The label's display text is sent as is, so the answer can be "20+".
			genObjectAndAddToList("How many people are there in your household", temp);
		}
		else {
			showErrorAlert();
			return toReturn;
		}
		
		// How many of these people are under the age of 18 years ?
		temp = txtSeekBarISPeople18.getText().toString();
		// A value of "0" is accepted here, since only "-" is rejected.
		if (!temp.equalsIgnoreCase("-") ) {
			genObjectAndAddToList("How many of these people are under the age of 18 years", temp);
		}
		else {
			showErrorAlert();
			return toReturn;
		}

		// How many of the people in your household do you usually shop for ?
		temp = txtSeekBarISPeopleShop.getText().toString();
		if (!temp.equalsIgnoreCase("-") ) {
			genObjectAndAddToList("How many of the people in your household do you usually shop for", temp);
		}
		else {
			showErrorAlert();
			return toReturn;
		}

		// Please describe your current knowledge about nutrition
		temp = txtSeekBarISKnowNutrition.getText().toString();
		// The four rating sliders below send the raw progress number shown in their labels.
		if (!temp.equalsIgnoreCase("-") ) {
			genObjectAndAddToList("Please describe your current knowledge about nutrition", temp);
		}
		else {
			showErrorAlert();
			return toReturn;
		}

		// How healthy do you think your current diet is?
		temp = txtSeekBarISHealthyDiet.getText().toString();
		if (!temp.equalsIgnoreCase("-") ) {
			genObjectAndAddToList("How healthy do you think your current diet is", temp);
		}
		else {
			showErrorAlert();
			return toReturn;
		}

		// How interested are you in 'healthy eating'
		temp = txtSeekBarISInterest.getText().toString();
		if (!temp.equalsIgnoreCase("-") ) {
			genObjectAndAddToList("How interested are you in 'healthy eating'", temp);
		}
		else {
			showErrorAlert();
			return toReturn;
		}

		// How often do you usually use nutrition labels shown on the back of the food package when shopping?
		temp = txtSeekBarISLabels.getText().toString();
		if (!temp.equalsIgnoreCase("-") ) {
			genObjectAndAddToList("How often do you usually use nutrition labels shown on the back of the food package when shopping", temp);
		}
		else {
			showErrorAlert();
			return toReturn;
		}

		// All list is correct
		toReturn = true;
		
		return toReturn;
	}
	//===================================================================================
	/**
	 * @purpose 		- Show alert if any field for required answer is missing
	 */
	private void showErrorAlert() {
		// Show missing information
		Utils.showAlertNoButtons(getActivity(), "Fields missing data", "Please complete all required fields");
	}
	//===================================================================================
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		// Start and end of a drag are ignored; labels update on every progress change instead.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}
		
		// Mirrors slider positions into their labels and keeps the under-18 and shopping counts
		// within the household size.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			String currentProgress;
			
			switch (seekBar.getId()) {
			
			// =================================================================================
			// Statements Section : SeekBar
			case R.id.seekBarISHealthyDiet:
				// Rating sliders show their raw progress value.
				txtSeekBarISHealthyDiet.setText(Integer.toString(progress) );
				break;
				
			case R.id.seekBarISInterest:
				txtSeekBarISInterest.setText(Integer.toString(progress) );
				break;				
				
			case R.id.seekBarISKnowNutrition:
				txtSeekBarISKnowNutrition.setText(Integer.toString(progress) );
				break;	
				
			case R.id.seekBarISLabels:
				txtSeekBarISLabels.setText(Integer.toString(progress) );
				break;				
				
			case R.id.seekBarISManyPeople:
				// if 18 min people > than amount of people, then adjust them
				if (people18Seekbar.getProgress() > progress) {
					people18Seekbar.setProgress(progress);
				}
				// if amount of people who shop >=  amount of people, then adjust them
				if (peopleShopSeekbar.getProgress() >= progress) {
					peopleShopSeekbar.setProgress(progress);
				}
				
				// if last progress, then show 20+
				if (progress + 1 == 21) {
					currentProgress = "20+";
				}
				else {
					currentProgress = String.valueOf(progress + 1);
				}
				
				txtSeekBarISManyPeople.setText(currentProgress);
				break;
				
			case R.id.seekBarISPeople18:
				// if min 18 people than total amount of people, then do not change it
				if (progress > howManyPeopleSeekbar.getProgress() ) {
					seekBar.setProgress(howManyPeopleSeekbar.getProgress() );
				}
				else {
					// if last progress, then show 20+
					if (progress == 21) {
						currentProgress = "20+";
					}
					else {
						currentProgress = String.valueOf(progress);
					}
					
					txtSeekBarISPeople18.setText(currentProgress);
				}
				break;
				
			case R.id.seekBarISPeopleShop:
				// if shopping people > total amount of people, then do not change it
				if (progress > howManyPeopleSeekbar.getProgress() ) {
					seekBar.setProgress(howManyPeopleSeekbar.getProgress() );
				}
				else {
					// if last progress, then show 20+
					if (progress + 1 == 21) {
						currentProgress = "20+";
					}
					else {
						currentProgress = String.valueOf(progress + 1);
					}
					
					txtSeekBarISPeopleShop.setText(currentProgress);
				}
				break;
				
			default:
				break;
			}
		}
	};
	//===================================================================================
	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the initial press is handled; moves and releases are ignored.
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
				//====================================================================================================
				// Day of Birth
				if (editISDayOfBirth.isFocused()) {
					Rect outRect = new Rect();
					
					// Gets the focused field's on-screen bounds for comparison with the touch's
					// raw coordinates.
					editISDayOfBirth.getGlobalVisibleRect(outRect);	
					//If the touch occurs outside of the child edittext
					if(!outRect.contains((int)event.getRawX(), (int)event.getRawY()))	{
						editISDayOfBirth.clearFocus();
						
						InputMethodManager imm  =  (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
				
				//====================================================================================================
				// Year of Birth
				if (editISYearOfBirth.isFocused()) {
					// The year field gets the same treatment as the day field.
					Rect outRect = new Rect();

					editISYearOfBirth.getGlobalVisibleRect(outRect);	
					//If the touch occurs outside of the child edittext
					if(!outRect.contains((int)event.getRawX(), (int)event.getRawY()))	{
						editISYearOfBirth.clearFocus();
						
						InputMethodManager imm  =  (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
			
			// Returning false leaves the touch unconsumed, so it is still delivered as usual.
			return false;
		}
	};
}
