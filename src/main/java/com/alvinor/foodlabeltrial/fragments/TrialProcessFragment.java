/*
 * Shows a seek bar whose current value is mirrored as text, and wires the action bar's right
 * button to open the application-message screen. initUI sets up the action bar first, then looks
 * up the views and attaches the seek bar listener.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.utils.ui.CustomTextView;

public class TrialProcessFragment extends Fragment {

    CustomTextView txtSeekBarTP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_trial_process, container, false);

        initUI(rootView);


        return rootView;
    }

    private void initUI(View rootView) {
        initActionBarLayout();

        txtSeekBarTP = (CustomTextView)rootView.findViewById(R.id.txtSeekBarTP);

        SeekBar seekBarTrialProcess = (SeekBar)rootView.findViewById(R.id.seekBarTrialProces);

        seekBarTrialProcess.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Runs for user drags and programmatic changes alike, since fromUser is not
                // checked; the label shows the raw progress, so 42 becomes "42".
                txtSeekBarTP.setText(Integer.toString(progress));
            }
        });
    }

    private void initActionBarLayout() {
        ((HostActivity)getActivity()).getActionbar_title().setText(getResources().getString(R.string.tp_title));
        ((HostActivity)getActivity()).getActionbar_right_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the container with ApplMessageFragment and adds the step to the back
                // stack so Back returns here.
                getActivity().getSupportFragmentManager().
                        beginTransaction().replace(R.id.container, new ApplMessageFragment()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
            }
        });
    }
}
