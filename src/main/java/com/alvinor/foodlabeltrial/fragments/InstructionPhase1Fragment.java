/*
 * Presents the phase 1 instruction video and leads on to the add-to-list scan. The Continue text
 * in the host action bar carries nextClickListener, which switches to tab 1 and opens
 * CameraScanFragment with scan_type SCAN_ADD_TO_LIST. The layout's own next button gets the same
 * listener but is hidden. onResume shows the action bar, reports the screen name to the host's
 * tracker and hides the tabs. onPause hides the action bar again and clears the texts and
 * listeners that were set.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.utils.ui.CustomButton;

public class InstructionPhase1Fragment extends Fragment{

	private CustomButton btnNext;

	public InstructionPhase1Fragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_phase1_instruction,
				container, false);
		initUI(rootView);
		return rootView;
	}

	/**
	 * Shared by the hidden layout button and the action-bar Continue text, so both lead to the
	 * same scan screen.
	 */
	private View.OnClickListener nextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((HostActivity) getActivity()).setActiveTab(1);
			((HostActivity) getActivity()).replaceFragment(
					new CameraScanFragment(), "scan_type",
					CameraScanFragment.SCAN_ADD_TO_LIST, true);
		}
	};

	private void initUI(View rootView) {
		btnNext = (CustomButton) rootView.findViewById(R.id.btnECNext);
        // Hidden, so the action-bar Continue text is the only visible way forward; the listener is
        // still attached below.
        btnNext.setVisibility(View.GONE);
		btnNext.setOnClickListener(nextClickListener);
		initVideoView(rootView);
	}

	@Override
	public void onResume() {
		super.onResume();
		initActionBar();
        ((HostActivity) getActivity()).notifyTracker(InstructionPhase1Fragment.class.getSimpleName());
		((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);
	}

	/**
	 * Besides clearing the texts, this hides the whole support action bar, so any following screen
	 * that needs it must show it again; initActionBar here begins with show() for that reason.
	 */
	@Override
	public void onPause() {
		super.onPause();
		((HostActivity) getActivity()).getSupportActionBar().hide();
		((HostActivity) getActivity()).getActionbar_left_text().setVisibility(
				View.GONE);
		((HostActivity) getActivity()).getActionbar_left_text().setText("");
		((HostActivity) getActivity()).getActionbar_right_text().setVisibility(
				View.GONE);
		((HostActivity) getActivity()).getActionbar_right_text().setText("");
		((HostActivity) getActivity()).getActionbar_left_text()
				.setOnClickListener(null);
		((HostActivity) getActivity()).getActionbar_right_text()
				.setOnClickListener(null);
	}

	/**
	 * Back on this screen is the left image button with a back-arrow drawable, not the left text
	 * used by the other instruction screens, which is hidden here.
	 */
	private void initActionBar() {
		((HostActivity) getActivity()).getSupportActionBar().show();
		((HostActivity) getActivity()).getActionbar_base_layout()
				.setBackgroundColor(
						getResources().getColor(R.color.very_dark_cyan));
		((HostActivity) getActivity()).getActionbar_title().setText(
				"Instruction Phase 1");
		((HostActivity) getActivity()).getActionbar_left_text().setVisibility(
				View.GONE);
		((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(
				View.GONE);

		((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(
				View.VISIBLE);
		((HostActivity) getActivity()).getActionbar_right_text().setVisibility(
				View.VISIBLE);
		((HostActivity) getActivity()).getActionbar_right_text().setText(
				"Continue");
        ((HostActivity) getActivity()).getActionbar_right_text().setOnClickListener(
                nextClickListener);
		((HostActivity) getActivity()).getActionbar_left_btn().setImageDrawable(
				getResources().getDrawable(R.drawable.back_arrow));
		((HostActivity) getActivity()).getActionbar_left_btn()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().onBackPressed();
					}
				});
	}

	private void initVideoView(View rootView){
		VideoView videoHolder = (VideoView) rootView.findViewById(R.id.videoview);
		MediaController mediaController = new MediaController(getActivity());
		videoHolder.setMediaController(mediaController);
		videoHolder.setVideoURI(Uri.parse("android.resource://" + getActivity().getApplicationContext().getPackageName() +
				"/2131099649"));
		videoHolder.requestFocus();
		// Seeks to 1 ms before the media is prepared; nothing here starts playback, so the user
		// starts it from the controller.
		videoHolder.seekTo(1);
		videoHolder.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// show(1000000) keeps the controller visible for 1000000 ms, about 16.7 minutes,
				// once the media is prepared, instead of hiding it after a short timeout.
				mediaController.show(1000000);
			}
		});
	}
}
