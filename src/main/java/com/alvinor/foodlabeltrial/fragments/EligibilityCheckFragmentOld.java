/*
 * Sets up a screen with a month picker and an action bar arrow that moves on to the trial process
 * screen. The spinner holds twelve short month names, and each selection is copied into a separate
 * text view. A tap anywhere on the wrapper layout opens the spinner's dropdown. The action bar
 * title is set here, and the right button replaces the container's content with
 * TrialProcessFragment on the back stack.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.utils.ui.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class EligibilityCheckFragmentOld extends Fragment
{

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_eliibility_check_old, container, false);

		initUI(rootView);
		return rootView;
	}

	private void initUI (final View rootView)
	{
		initActionBarLayout();

		final Spinner spinnerECMonth = (Spinner) rootView.findViewById(R.id.spinerECMonth);
		final List<String> listData = new ArrayList<>();
		listData.add("Jan");
		listData.add("Feb");
		listData.add("Mar");
		listData.add("Apr");
		listData.add("May");
		listData.add("Jun");
		listData.add("Jul");
		listData.add("Aug");
		listData.add("Sept");
		listData.add("Oct");
		listData.add("Nov");
		listData.add("Dec");
		final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.cd_spinner_item, listData);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerECMonth.setAdapter(dataAdapter);
		// Starts on index 0, "Jan". Passing false turns off the selection animation.
		spinnerECMonth.setSelection(0, false);
		spinnerECMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// Copies the chosen month into the visible text view. position indexes
			// listData.
			@Override
			public void onItemSelected (AdapterView<?> parent, View view, int position, long id)
			{
				((CustomTextView) rootView.findViewById(R.id.txtSpinerEcMonth)).setText(listData.get(position));
			}

			@Override
			public void onNothingSelected (AdapterView<?> parent)
			{
				((CustomTextView) rootView.findViewById(R.id.txtSpinerEcMonth)).setText("Jun");
			}
		});

		LinearLayout llSpinnerEcMonth = (LinearLayout) rootView.findViewById(R.id.llSpinnerEcMonth);
		llSpinnerEcMonth.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				// Forwards the tap to the spinner so the whole row opens the month list.
				spinnerECMonth.performClick();
			}
		});
	}

	private void initActionBarLayout ()
	{
		((HostActivity) getActivity()).getActionbar_title().setText(getResources().getString(R.string.ec_title));
		((HostActivity) getActivity()).getActionbar_right_btn().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				// addToBackStack(null) lets the back button return to this screen after the
				// replace.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new TrialProcessFragment()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();

			}
		});
	}
}
