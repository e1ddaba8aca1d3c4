/*
 * Runs a six-question eligibility screen built from radio groups. The Next button and the action
 * bar's right arrow both call checkEligibility, which checks the groups in a fixed order. An
 * unanswered group stops the check with an alert. A "No" on any of the first five groups posts the
 * answers given so far to the server and shows a thank-you dialog that leads to the host's final
 * screen. When every group is answered with no disqualifying "No", the host swaps in the contact
 * details screen. The answers built for the post are kept in answersList, which prepareValues
 * fills through genObjectAndAddToList.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.net.ApiClient;
import com.alvinor.foodlabeltrial.utils.JsonBuilderBasic;
import com.alvinor.foodlabeltrial.utils.Log;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.alvinor.foodlabeltrial.utils.ui.CustomButton;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class EligibilityCheckFragment extends Fragment
{
	private static final String TAG = "com.alvinor.foodswitch.fragments.EligibilityCheckFragment";
	private RadioGroup rgAbleReadUnderstand;
	private RadioGroup rgOver18Years;
	private RadioGroup rgMainShopper;
	private RadioGroup rgShopInSupermarket;
	private RadioGroup rgAvailableFor5weeks;
	private RadioGroup rgEverUsedFoodswitch;
	CustomButton btnAppNext;

	private final String PARAM_DATE = "date";
	private final String PARAM_QUESTION_TEXT = "question_text";
	private final String PARAM_ANSWER_TEXT = "answer_text";
	private final String PARAM_ANSWERS = "answers";
	private SessionManager sessionManager;

	/**
	 * Holds one JSON object per answered question for the ineligibility post. Entries are appended
	 * on each post and the list is emptied only in the post's failure callback.
	 */
	List<JSONObject> answersList = new ArrayList<>();

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_eligibility_check, container, false);
		sessionManager = ((HostActivity) getActivity()).getUserSessionManager();

		initUI(rootView);
		return rootView;
	}

	private void initUI (View rootView)
	{
		rgAbleReadUnderstand = (RadioGroup) rootView.findViewById(R.id.rgAbleReadUnderstand);
		rgOver18Years = (RadioGroup) rootView.findViewById(R.id.rgOver18Years);
		rgMainShopper = (RadioGroup) rootView.findViewById(R.id.rgMainShopper);
		rgShopInSupermarket = (RadioGroup) rootView.findViewById(R.id.rgShopInSupermarket);
		rgAvailableFor5weeks = (RadioGroup) rootView.findViewById(R.id.rgAvailableFor5weeks);
		rgEverUsedFoodswitch = (RadioGroup) rootView.findViewById(R.id.rgEverUsedFoodswitch);

		btnAppNext = (CustomButton) rootView.findViewById(R.id.btnAppNext);

		btnAppNext.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick (View v)
			{
				checkEligibility();
			}
		});

		((HostActivity) getActivity()).getSupportActionBar().show();
		// Runs after the support action bar is shown, so the title, colour and buttons are set on
		// a visible bar.
		initActionBarLayout();
	}

	@Override
	public void onResume ()
	{
		// Runs on every resume, not just the first. Each time it hides the host's tab strip and
		// reports this screen's class name to the host's tracker.
		super.onResume();
		((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);
		((HostActivity) getActivity()).notifyTracker(EligibilityCheckFragment.class.getSimpleName());
	}

	@Override
	public void onPause ()
	{
		super.onPause();
	}

	/**
	 * Sets the shared action bar for this screen: fixed title and colour, with all four side
	 * controls hidden. Arrow icons and click handlers are still attached: left goes back, right
	 * runs the same check as the Next button.
	 */
	private void initActionBarLayout ()
	{
		((HostActivity) getActivity()).getActionbar_title().setText("Eligibility Check");
		((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.registration_phase_action_bar_color));

		((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(View.GONE);
		((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.GONE);
		((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
		((HostActivity) getActivity()).getActionbar_right_text().setVisibility(View.GONE);

		((HostActivity) getActivity()).getActionbar_left_btn().setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
		((HostActivity) getActivity()).getActionbar_right_btn().setImageDrawable(getResources().getDrawable(R.drawable.next_arrow));
		((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(View.GONE);

		((HostActivity) getActivity()).getActionbar_left_btn().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				getActivity().onBackPressed();
			}
		});
		((HostActivity) getActivity()).getActionbar_right_btn().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				checkEligibility();
			}
		});
	}

	private void checkEligibility ()
	{
		// Order matters: the first group that is blank or answered "No" decides the outcome. For
		// example, first question "No" and second blank shows the ineligible dialog, not the
		// missing-answer alert. A "Yes" matches no case and falls through to the next group. -1 is
		// what RadioGroup returns when nothing is checked.
		switch(rgAbleReadUnderstand.getCheckedRadioButtonId())
		{
			case R.id.rbAbleNo:
				showIneligibleMessage();
				return;

			case -1:
				Utils.showAlertNoButtons(getActivity(), "Alert", "All checkboxes should be filled");
				return;
		}

		switch(rgOver18Years.getCheckedRadioButtonId())
		{
			case R.id.rb18No:
				showIneligibleMessage();
				return;

			case -1:
				Utils.showAlertNoButtons(getActivity(), "Alert", "All checkboxes should be filled");
				return;
		}

		switch(rgMainShopper.getCheckedRadioButtonId())
		{
			case R.id.rbMainNo:
				showIneligibleMessage();
				return;
			case -1:
				Utils.showAlertNoButtons(getActivity(), "Alert", "All checkboxes should be filled");
				return;
		}

		switch(rgShopInSupermarket.getCheckedRadioButtonId())
		{
			case R.id.rbShopNo:
				showIneligibleMessage();
				return;
			case -1:
				Utils.showAlertNoButtons(getActivity(), "Alert", "All checkboxes should be filled");
				return;
		}

		switch(rgAvailableFor5weeks.getCheckedRadioButtonId())
		{
			case R.id.rbAvailableNo:
				showIneligibleMessage();
				return;
			case -1:
				Utils.showAlertNoButtons(getActivity(), "Alert", "All checkboxes should be filled");
				return;
		}

		// The last question has no disqualifying answer. It only has to be answered, and either
		// choice passes.
		switch(rgEverUsedFoodswitch.getCheckedRadioButtonId())
		{
			case -1:
				Utils.showAlertNoButtons(getActivity(), "Alert", "All checkboxes should be filled");
				return;
		}

		((HostActivity) getActivity()).replaceFragment(new ContactDetailsFragment(), "", 0, false);
	}

	private void showIneligibleMessage ()
	{
		// The post is asynchronous, so the dialog appears at once without waiting for the server.
		// The answers are gathered from the radio groups as they stand when this is called.
		postIneligibleAnswers();
		Utils.showAlert2Buttons(getActivity(),
				"THANK YOU",
				"We appreciate your interest in our trial. Unfortunately we do not have a place in the trial at this time. For simple health and nutrition information about each product you are buying, we suggest you download the FoodSwitch App.",
				"GET FOODSWITCH",
				"LATER",
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick (DialogInterface dialog, int which)
					{
						try
						{
							// Opens the store listing through a generic VIEW intent. Any
							// exception, such as no app being able to handle the link, is printed
							// and ignored. The redirect below then runs either way.
							Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.bupa.foodswitch"));
							startActivity(viewIntent);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						((HostActivity) getActivity()).redirectToFinalScreen();
					}
				},
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick (DialogInterface dialog, int which)
					{
						((HostActivity) getActivity()).redirectToFinalScreen();
					}
				});
	}

	private void postIneligibleAnswers()
	{
		JsonBuilderBasic jsonBuilderBasic = new JsonBuilderBasic();
		JSONObject basejsonObject = new JSONObject();
		// The body is an object with the current timestamp as a string under "date" and the answer
		// array under "answers".
		jsonBuilderBasic.putValue(basejsonObject, PARAM_DATE, String.valueOf(Utils.getCurrentTimestamp()));
		prepareValues(jsonBuilderBasic);
		// genJSONArray is called only after prepareValues has appended this round's answers.
		jsonBuilderBasic.putValue(basejsonObject, PARAM_ANSWERS, jsonBuilderBasic.genJSONArray(answersList));

		StringEntity entity = null;
		try
		{
			Log.d(TAG, "entity - " + basejsonObject.toString());
			// If this constructor throws, entity stays null and nothing is sent.
			entity = new StringEntity(basejsonObject.toString());
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		if (entity != null)
		{
			ApiClient.postJSON(getActivity(), Utils.getCompleteURL("api/failedEligibility"), entity, new AsyncHttpResponseHandler()
			{
				@Override
				public void onFailure (Throwable error, String content)
				{
					// Emptying the list on failure means a later attempt starts from an empty list
					// and does not resend these entries.
					answersList.clear();
					// The user may have left for the final screen already, detaching this fragment.
					if (getActivity() != null)
						Utils.showAlertNoButtons(getActivity(), "Server error", content);
				}

				@Override
				public void onSuccess (int statusCode, String content)
				{
					Log.i(TAG, content);
					Log.i("TAG", "::onSuccess:");
				}

			});
		}
	}

	private void prepareValues(JsonBuilderBasic jsonBuilderBasic)
	{
		// Builds a question-and-answer entry for each group that has a Yes or No checked. Blank
		// groups leave temp empty and are skipped. Because checkEligibility stops at the first
		// "No", later groups may be blank. For example, first group Yes, second No, rest blank
		// gives two entries. Question text comes from string resources, so the posted wording
		// follows the app's locale resources.
		String temp = "";

		switch(rgAbleReadUnderstand.getCheckedRadioButtonId())
		{
			case R.id.rbAbleYes:
				temp = "Yes";
				break;
			case R.id.rbAbleNo:
				temp = "No";
				break;
		}

		if( ! temp.equalsIgnoreCase("") )
		{
			genObjectAndAddToList(jsonBuilderBasic, getResources().getString(R.string.ec_first_question), temp);
		}

		temp = "";
		switch(rgOver18Years.getCheckedRadioButtonId())
		{
			case R.id.rb18Yes:
				temp = "Yes";
				break;
			case R.id.rb18No:
				temp = "No";
				break;
		}

		if( ! temp.equalsIgnoreCase("") )
		{
			genObjectAndAddToList(jsonBuilderBasic, getResources().getString(R.string.app_first_question), temp);
		}

		temp = "";
		switch(rgMainShopper.getCheckedRadioButtonId())
		{
			case R.id.rbMainYes:
				temp = "Yes";
				break;
			case R.id.rbMainNo:
				temp = "No";
				break;
		}

		if( ! temp.equalsIgnoreCase("") )
		{
			genObjectAndAddToList(jsonBuilderBasic, getResources().getString(R.string.app_second_question), temp);
		}

		temp = "";
		switch(rgShopInSupermarket.getCheckedRadioButtonId())
		{
			case R.id.rbShopYes:
				temp = "Yes";
				break;
			case R.id.rbShopNo:
				temp = "No";
				break;
		}

		if( ! temp.equalsIgnoreCase("") )
		{
			genObjectAndAddToList(jsonBuilderBasic, getResources().getString(R.string.app_third_question), temp);
		}

		temp = "";
		switch(rgAvailableFor5weeks.getCheckedRadioButtonId())
		{
			case R.id.rbAvailableYes:
				temp = "Yes";
				break;
			case R.id.rbAvailableNo:
				temp = "No";
				break;
		}

		if( ! temp.equalsIgnoreCase("") )
		{
			genObjectAndAddToList(jsonBuilderBasic, getResources().getString(R.string.app_fourth_question), temp);
		}

		temp = "";
		switch(rgEverUsedFoodswitch.getCheckedRadioButtonId())
		{
			case R.id.rbUsedYes:
				temp = "Yes";
				break;
			case R.id.rbUsedNo:
				temp = "No";
				break;
		}

		if( ! temp.equalsIgnoreCase("") )
		{
			genObjectAndAddToList(jsonBuilderBasic, getResources().getString(R.string.ec_third_question), temp);
		}
	}

	/**
	 * Wraps one question text and its answer under the question_text and answer_text keys, then
	 * appends the pair to answersList.
	 */
	private void genObjectAndAddToList(JsonBuilderBasic jsonBuilderBasic, String question, String answer)
	{
		JSONObject genJsonObject = new JSONObject();
		jsonBuilderBasic.putValue(genJsonObject, PARAM_QUESTION_TEXT, question);
		jsonBuilderBasic.putValue(genJsonObject, PARAM_ANSWER_TEXT, answer);
		answersList.add(genJsonObject);
	}
}
