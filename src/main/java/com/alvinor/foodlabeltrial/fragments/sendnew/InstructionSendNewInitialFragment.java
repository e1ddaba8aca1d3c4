/*
 * Shows the first instruction screen of the send-new-product flow: it inflates its layout, fills
 * the instruction text with the three photos it asks for, and takes over the host activity's
 * shared action bar. Every navigation and action bar call casts getActivity() to HostActivity, so
 * the fragment must be hosted there. The action bar is set up when the view is built and again in
 * onResume, where the tabs are also hidden, so it is restored whenever the screen returns to the
 * front. The back arrow clears the whole back stack and goes back to the label scan on tab 0. The
 * Continue text opens InstructionSendNewFragment at phase 0.
 */
package com.alvinor.foodlabeltrial.fragments.sendnew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.fragments.CameraScanFragment;
import com.alvinor.foodlabeltrial.utils.ui.CustomEditText;
import com.alvinor.foodlabeltrial.utils.ui.CustomTextView;

public class InstructionSendNewInitialFragment extends Fragment {
	private static String TAG = "com.alvinor.foodswitch.fragments.sendnew.InstructionSendNewInitialFragment";
	private StringBuilder builder = new StringBuilder();
	private View.OnClickListener leftButtonOnClick;
	private View.OnClickListener rightButtonOnClick;
	/**
	 * Static, so one value is shared by every instance and outlives each screen;
	 * rightButtonOnClick passes it to goToInstructionSendNew when Continue is tapped.
	 */
	public static int phase = 0;
	CustomEditText txtCommentSendNew;
	CustomTextView txtInstructionSendNew;

	public InstructionSendNewInitialFragment() {
		// Both listeners are built once in the constructor, so initActionBarLayout attaches the
		// same instances on each call. They only call getActivity() when clicked, which happens
		// after the fragment is attached.
		leftButtonOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back stack
				// entry, so the scan screen replaces the whole flow instead of being stacked on
				// top of it.
				getActivity().getSupportFragmentManager().popBackStack(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				((HostActivity) getActivity()).setActiveTab(0);
				((HostActivity) getActivity()).replaceFragment(
						new CameraScanFragment(), "scan_type", CameraScanFragment.SCAN_LABEL, true);

			}
		};

		rightButtonOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToInstructionSendNew(phase);
			}

		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_instruction_add_new,
				container, false);

		initUI(rootView);

		return rootView;
	}

	private void initUI(View rootView) {
		// Emptied first, since the view is created again when the screen comes back.
		builder.setLength(0);
		builder.append("\nThe process is simple. We just need 3 photos:");
		builder.append("\n\n");
		builder.append("1. The front of the package with the brand information.");
		builder.append("\n2. The Nutrition Information Panel. This is the small table usually on the back of the packaging.");
		builder.append("\n3. The list of Ingredients. This is usually on the side of the packaging");
		builder.append("\n\n");
		builder.append("Please make sure the photo/s are in focus and all information is captured. You can also add a comment if you wish.");
		builder.append("\n\n");
		builder.append("Thank you. We appreciate your help.");
		builder.append("\nThank You");

		// These casts need the layout fragment_instruction_add_new to hold views of these custom
		// types under these ids.
		txtCommentSendNew = (CustomEditText) rootView
				.findViewById(R.id.txtCommentSendNew);

		txtInstructionSendNew = (CustomTextView) rootView
				.findViewById(R.id.txtInstructionSendNew);

		txtInstructionSendNew.setText(builder.toString());

		((HostActivity) getActivity()).getSupportActionBar().show();
		// The action bar belongs to the host, so it is configured here as soon as the view exists,
		// not only on resume.
		initActionBarLayout();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		((HostActivity) getActivity()).getTabsLayout()
				.setVisibility(View.GONE);

		((HostActivity) getActivity()).getSupportActionBar().show();

		// Run again on each resume because the title, colour, buttons and listeners live on the
		// host activity's action bar, which stays with the host while this screen is covered.
		initActionBarLayout();
	}

	/**
	 * The left text is set visible and then GONE, so its final state is hidden, and the back
	 * action sits on the left image button. The right image button is hidden and the right text,
	 * showing Continue, is the only forward control.
	 */
	private void initActionBarLayout() {

		((HostActivity) getActivity()).getActionbar_title().setText(
				"Instructions");

		((HostActivity) getActivity()).getActionbar_base_layout()
				.setBackgroundColor(
						getResources().getColor(R.color.very_dark_cyan));

		((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(
				View.VISIBLE);
		((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(
				View.GONE);
		((HostActivity) getActivity()).getActionbar_left_text().setVisibility(
				View.VISIBLE);
		((HostActivity) getActivity()).getActionbar_right_text()
				.setVisibility(View.VISIBLE);

		((HostActivity) getActivity()).getActionbar_left_text().setVisibility(
				View.GONE);

		((HostActivity) getActivity())
				.getActionbar_left_btn()
				.setImageDrawable(
						getResources().getDrawable(R.drawable.back_arrow));
		((HostActivity) getActivity()).getActionbar_left_btn()
				.setOnClickListener(new View.OnClickListener() {

					// Does the same as leftButtonOnClick: clears the back stack, selects tab 0 and
					// opens the label scan.
					@Override
					public void onClick(View v) {
						getActivity().getSupportFragmentManager().popBackStack(null,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						((HostActivity) getActivity()).setActiveTab(0);
						((HostActivity) getActivity()).replaceFragment(
								new CameraScanFragment(), "scan_type", CameraScanFragment.SCAN_LABEL, true);
					}
				});
		((HostActivity) getActivity()).getActionbar_right_text().setText(
				"Continue");
		((HostActivity) getActivity()).getActionbar_left_text()
				.setOnClickListener(leftButtonOnClick);
		((HostActivity) getActivity()).getActionbar_right_text()
				.setOnClickListener(rightButtonOnClick);
	}
	
	/**
	 * Sets InstructionSendNewFragment.phase to 0 before the new fragment is created, so the next
	 * screen starts at its first phase. replaceFragment is called with an empty tag, 0 and false.
	 */
	private void goToInstructionSendNew(int phase) {
		InstructionSendNewFragment.phase = 0;
		((HostActivity) getActivity()).replaceFragment(
				new InstructionSendNewFragment(), "", 0, false);
	}

}
