/*
 * Shows the instruction screen and, when its next button is pressed, sends the user onward
 * depending on whether the phase-1 instructions were already shown. The session manager is fetched
 * from the host in onCreateView, then read and updated in the click handler.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.ui.CustomButton;

public class TutorialFragment extends Fragment {
    CustomButton btnECNext;
    SessionManager sessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phase2_instruction, container, false);
        sessionManager = ((HostActivity) getActivity()).getUserSessionManager();
        initUI(rootView);

        return rootView;
    }

    private void initUI(View rootView) {
        btnECNext = (CustomButton) rootView.findViewById(R.id.btnECNext);
        btnECNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the whole back stack first so the next screen starts with an empty history.
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Returning users go straight to scanning on tab 1 in add-to-list mode; first-time
                // users see the phase-1 instruction on tab 0.
                if (sessionManager.isInstructionShown()) {
                    ((HostActivity) getActivity()).setActiveTab(1);
                    ((HostActivity) getActivity()).replaceFragment(new CameraScanFragment(), "scan_type", CameraScanFragment.SCAN_ADD_TO_LIST, true);
                } else {
                    // show first phase camera( instruction )
                    ((HostActivity) getActivity()).setActiveTab(0);
                    ((HostActivity) getActivity()).replaceFragment(new InstructionPhase1Fragment(), "", 0, false);
                    // Set after navigating so later presses of this button skip the phase-1
                    // instruction.
                    sessionManager.setIsInstructionShown(true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Hides the host's tabs while this screen is visible.
        super.onResume();
        ((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
