/*
 * Shows a till-receipt instruction video with playback controls and offers Back and Continue in
 * the shared action bar. onCreateView builds the video view. onResume fills the host activity's
 * action bar, wiring Continue to TillReceiptFragment and Back to the activity's back handling, and
 * hides the tabs. onPause hides and blanks both action-bar texts and removes their listeners, so
 * the next fragment does not inherit this screen's Continue action.
 */
package com.alvinor.foodlabeltrial.fragments;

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

public class InstructionFragment extends Fragment {

    public InstructionFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_instructions,
                container, false);
        initUI(rootView);
        return rootView;
    }

    private void initUI(View rootView) {
        initVideoView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
        ((HostActivity)getActivity()).getTabsLayout().setVisibility(View.GONE);
    }

    /**
     * Undoes what initActionBar set up, leaving the shared texts blank and without listeners until
     * the next fragment sets them.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_left_text().setText("");
        ((HostActivity) getActivity()).getActionbar_right_text().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_right_text().setText("");
        ((HostActivity) getActivity()).getActionbar_left_text()
                .setOnClickListener(null);
        ((HostActivity) getActivity()).getActionbar_right_text()
                .setOnClickListener(null);
    }

    /**
     * Called on every resume because onPause strips the texts and listeners; the background color,
     * title and button visibility are set here as well, since other fragments change them.
     */
    private void initActionBar() {

        ((HostActivity) getActivity()).getActionbar_base_layout()
                .setBackgroundColor(
                        getResources().getColor(R.color.very_dark_cyan));
        ((HostActivity) getActivity()).getActionbar_title().setText("Till Receipt Instruction  ");
        ((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(
                View.GONE);
        ((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(
                View.GONE);

        ((HostActivity) getActivity()).getActionbar_left_text().setVisibility(
                View.VISIBLE);
        ((HostActivity) getActivity()).getActionbar_left_text().setText("Back");
        ((HostActivity) getActivity()).getActionbar_right_text().setVisibility(
                View.VISIBLE);
        ((HostActivity) getActivity()).getActionbar_right_text().setText("Continue");

        ((HostActivity) getActivity()).getActionbar_right_text().setOnClickListener(
                new View.OnClickListener() {

                    // Continue replaces this screen with TillReceiptFragment, passing an empty
                    // key, 0 and false to replaceFragment.
                    @Override
                    public void onClick(View v) {
                        ((HostActivity) getActivity()).replaceFragment(new TillReceiptFragment(), "", 0, false);
                    }
                });

        ((HostActivity) getActivity()).getActionbar_left_text().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
    }

    /**
     * Plays a packaged resource through an android.resource URI built from the app's package name
     * and a fixed numeric resource id. Nothing here calls start, so playback waits for the user to
     * press play on the controller.
     */
    private void initVideoView(View rootView){
        VideoView videoHolder = (VideoView) rootView.findViewById(R.id.videoview);
        MediaController mediaController = new MediaController(getActivity());
        videoHolder.setMediaController(mediaController);
        videoHolder.setVideoURI(Uri.parse("android.resource://" + getActivity().getApplicationContext().getPackageName() + "/2131099649"));
        videoHolder.requestFocus();
    }
}
