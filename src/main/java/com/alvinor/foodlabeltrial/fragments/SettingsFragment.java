/*
 * Binds three checkboxes to flags stored in the session manager. Each resume copies the stored
 * values into the boxes and each pause writes the boxes back, so changes are saved when the screen
 * leaves the foreground, not on each tap. The action bar is set up once when the view is created,
 * and its back arrow calls the activity's onBackPressed. The host's tabs are hidden while this
 * screen is resumed.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.utils.SessionManager;

public class SettingsFragment extends Fragment {
	private SessionManager sessionManager;

	private CheckBox stSoundEffect, stPushNotification, stInstruction;

	public SettingsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		sessionManager = ((HostActivity) getActivity()).getUserSessionManager();
		initUI(rootView);
		return rootView;
	}

	private void initUI(View rootView) {
		stSoundEffect = (CheckBox) rootView.findViewById(R.id.stSoundEffect);
		stPushNotification = (CheckBox) rootView.findViewById(R.id.stPushNotification);
		stInstruction = (CheckBox) rootView.findViewById(R.id.stInstruction);

		((HostActivity) getActivity()).getSupportActionBar().show();
		initActionBarLayout();
	}

	private void initActionBarLayout() {
		((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.very_dark_cyan));
		((HostActivity) getActivity()).getActionbar_title().setText("Settings");
		((HostActivity) getActivity()).getActionbar_left_btn().setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
		((HostActivity) getActivity()).getActionbar_left_btn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
		((HostActivity) getActivity()).getActionbar_right_text().setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);

		// Loading in onResume rather than onCreateView keeps the boxes in step with values changed
		// while this fragment was not in the foreground.
		stSoundEffect.setChecked(sessionManager.isStSoundEffect());
		stInstruction.setChecked(sessionManager.isStInstruction());
		stPushNotification.setChecked(sessionManager.isStPushNotification());
	}

	@Override
	public void onPause() {
		super.onPause();

		// sessionManager is set in onCreateView, so these writes depend on that method having run
		// first.
		sessionManager.setIsStSoundEffect(stSoundEffect.isChecked());
		sessionManager.setIsStInstruction(stInstruction.isChecked());
		sessionManager.setIsStPushNotification(stPushNotification.isChecked());
	}
}
