/*
 * Presents the phase 2 instruction video and leads on to label scanning. Both the layout's next
 * button and the action-bar Continue text carry nextClickListener, which switches to tab 0 and
 * opens CameraScanFragment with scan_type SCAN_LABEL. onResume shows the action bar with Back and
 * Continue texts, reports the screen name to the host's tracker and hides the tabs. onPause hides
 * the action bar and blanks and detaches both texts.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.utils.ui.CustomButton;

public class InstructionPhase2Fragment extends Fragment{

    /**
     * Declared as Button but assigned a CustomButton from the layout, which the compiler accepts
     * only because CustomButton is a Button subtype.
     */
    private Button btnNext;

	public InstructionPhase2Fragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_phase2_instruction,
				container, false);
		initUI(rootView);
		return rootView;
	}

	private View.OnClickListener nextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((HostActivity) getActivity()).setActiveTab(0);
			((HostActivity) getActivity()).replaceFragment(
					new CameraScanFragment(), "scan_type",
					CameraScanFragment.SCAN_LABEL, true);
		}
	};

	private void initUI(View rootView) {
        btnNext = (CustomButton) rootView.findViewById(R.id.btnECNext);
        // Unlike phase 1, the code does not hide this button, so the user has it as well as the
        // action-bar Continue text to move on.
        btnNext.setOnClickListener(nextClickListener);
		initVideoView(rootView);
	}

	@Override
	public void onResume() {
		super.onResume();
		initActionBar();
        ((HostActivity) getActivity()).notifyTracker(InstructionPhase2Fragment.class.getSimpleName());
		((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);
	}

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
	 * Starts with show() because onPause on the instruction screens hides the action bar. Back
	 * uses the left text here, while the left image button is hidden.
	 */
	private void initActionBar() {
		((HostActivity) getActivity()).getSupportActionBar().show();
		((HostActivity) getActivity()).getActionbar_base_layout()
				.setBackgroundColor(
						getResources().getColor(R.color.very_dark_cyan));
		((HostActivity) getActivity()).getActionbar_title().setText(
				"Instruction Phase 2");
		((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(
				View.GONE);
		((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(
				View.GONE);

		((HostActivity) getActivity()).getActionbar_left_text().setVisibility(
				View.VISIBLE);
		((HostActivity) getActivity()).getActionbar_left_text().setText("Back");

		((HostActivity) getActivity()).getActionbar_right_text().setVisibility(
				View.VISIBLE);
		((HostActivity) getActivity()).getActionbar_right_text().setText(
				"Continue");

        ((HostActivity) getActivity()).getActionbar_right_text().setOnClickListener(
                nextClickListener);

		((HostActivity) getActivity()).getActionbar_left_text()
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
        // The controller is made visible before it is attached; the prepared listener below then
        // keeps it shown for 1000000 ms, about 16.7 minutes.
        mediaController.setVisibility(View.VISIBLE);
        videoHolder.setMediaController(mediaController);
        // Uses a different fixed resource id from the phase 1 video, built into an
        // android.resource URI with the package name.
        videoHolder.setVideoURI(Uri.parse("android.resource://" + getActivity().getApplicationContext().getPackageName() +
                "/2131099650"));
        videoHolder.requestFocus();
        // Seeks to 2 ms before the media is prepared; playback is never started here, so it waits
        // for the controller.
        videoHolder.seekTo(2);
        videoHolder.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaController.show(1000000);
            }
        });
    }
}
