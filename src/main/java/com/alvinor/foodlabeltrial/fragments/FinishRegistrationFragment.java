/*
 * Ends the registration flow with two choices: leave the app for the home screen, or carry on into
 * the study. The "later" listener passes a thank-you message to Utils.showAlertNoButtons and then,
 * 1500 ms later, starts the launcher home intent. The shopping listener first clears the whole
 * back stack and then reads the session flags to pick the next screen. When getDateRandomized
 * returns -1 it goes to the phase 1 screens, otherwise to the phase 2 screens. The first visit to
 * each phase shows its instruction fragment once and sets a flag, so later visits go straight to
 * CameraScanFragment. sessionManager is set in onCreateView, before either listener can fire.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.alvinor.foodlabeltrial.utils.ui.CustomButton;

public class FinishRegistrationFragment extends Fragment {

    private CustomButton btnFnShopping, btnFnLater;
    private SessionManager sessionManager;

    public FinishRegistrationFragment() {
        super();
    }
    private View.OnClickListener laterOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.showAlertNoButtons(getActivity(), "FOOD LABEL TRIAL", "Thank you for your participation.\n Just open the app when you are ready do do your first shop.\n Good Luck! ");
            // The 1500 ms delay leaves the alert on screen for that long before the home screen
            // covers the app; FLAG_ACTIVITY_NEW_TASK lets the home intent start as its own task
            // from this context.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }, 1500);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack
            // entry, so Back from the next screen does not return to this registration step.
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (sessionManager.getDateRandomized() == -1) {
                if (sessionManager.isInstructionShown()) {
                    ((HostActivity) getActivity()).setActiveTab(1);
                    ((HostActivity) getActivity()).replaceFragment(new CameraScanFragment(), "scan_type", CameraScanFragment.SCAN_ADD_TO_LIST, true);
                } else {
                    // The flag is set before the instruction screen opens, so the next tap on
                    // shopping skips it even if the instruction was left early.
                    sessionManager.setIsInstructionShown(true);
                    ((HostActivity) getActivity()).setActiveTab(0);
                    ((HostActivity) getActivity()).replaceFragment(new InstructionPhase1Fragment(), "", 0, false);
                }
            } else {
                // Same one-time rule as phase 1, with its own flag; phase 2 scans with SCAN_LABEL
                // on tab 0 instead of SCAN_ADD_TO_LIST on tab 1.
                if (sessionManager.isInstruction2Shown()) {
                    ((HostActivity) getActivity()).setActiveTab(0);
                    ((HostActivity) getActivity()).replaceFragment(new CameraScanFragment(), "scan_type", CameraScanFragment.SCAN_LABEL, true);
                } else {
                    sessionManager.setIsInstruction2Shown(true);
                    ((HostActivity) getActivity()).setActiveTab(0);
                    ((HostActivity) getActivity()).replaceFragment(new InstructionPhase2Fragment(), "", 0, false);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_finish_registration,
                container, false);
        // Fetched from the host activity here because both click listeners read it, and a tap can
        // only come after this view is shown.
        sessionManager = ((HostActivity) getActivity()).getUserSessionManager();
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);
    }

    private void initUI(View rootView) {
        ((HostActivity) getActivity()).getSupportActionBar().hide();
        btnFnShopping = (CustomButton) rootView.findViewById(R.id.btnFnShopping);
        btnFnLater = (CustomButton) rootView.findViewById(R.id.btnFnLater);
        btnFnLater.setOnClickListener(laterOnClickListener);
        btnFnShopping.setOnClickListener(onClickListener);
    }

}
