/*
 * Shows the study consent form during registration. It has four checkboxes, links to the
 * participant information sheet and the terms, and two submit controls: the on-screen button and
 * the action bar's right button, which run the same check. Submitting needs the privacy and terms
 * boxes ticked. When they are, all four choices are stored in the session manager as ints,
 * together with a signed flag and a consent time in seconds, the back stack is cleared, and the
 * eligibility check replaces the container. Otherwise an error dialog is shown and nothing is
 * stored.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.alvinor.foodlabeltrial.utils.ui.CustomButton;

public class ConsentFragment extends Fragment {
    /**
     * Only the privacy and terms boxes gate submission. The other two are saved whatever their
     * state.
     */
    CheckBox chbPrivacy, chbReceiveResults, chbContact, chbConsentTermsConditions;
    CustomButton btnConsentSubmit;


    private SessionManager sessionManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_consent, container, false);
        sessionManager = ((HostActivity) getActivity()).getUserSessionManager();


        initUI(rootView);


        return rootView;
    }

    private void initUI(View rootView) {

        chbPrivacy = (CheckBox) rootView.findViewById(R.id.chb_consent_privacy);
        chbContact = (CheckBox) rootView.findViewById(R.id.chb_consent_contact);
        chbReceiveResults = (CheckBox) rootView.findViewById(R.id.chb_consent_receive_results);
        chbConsentTermsConditions = (CheckBox) rootView.findViewById(R.id.chb_consent_agree_terms_conditions);

        btnConsentSubmit = (CustomButton) rootView.findViewById(R.id.btnConsentSubmit);

        rootView.findViewById(R.id.consent_btn_participant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HostActivity) getActivity()).replaceFragment(new ParticipantInformationSheetFragment(), "", 0, false);

            }
        });

        rootView.findViewById(R.id.terms_conditions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HostActivity) getActivity()).replaceFragment(new TCFragment(), "", 0, false);

            }
        });

        // Does the same as the action bar's right button, so either control submits the form.
        btnConsentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndReplaceFragmentToContactDetails();
            }
        });


        ((HostActivity) getActivity()).getSupportActionBar().show();
        // Called from initUI, so the bar is set up when the view is created rather than on each
        // resume.
        initActionBarLayout();
    }

    private void initActionBarLayout() {
        ((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(
                getResources().getColor(R.color.registration_phase_action_bar_color));
        ((HostActivity) getActivity()).getActionbar_title().setText(getResources().getString(R.string.consent_title));
        ((HostActivity) getActivity()).getActionbar_left_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.VISIBLE);
        ((HostActivity) getActivity()).getActionbar_right_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndReplaceFragmentToContactDetails();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        ((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);
        ((HostActivity) getActivity()).notifyTracker(ConsentFragment.class.getSimpleName());
    }

    private void checkAndReplaceFragmentToContactDetails() {
        // Both required boxes must be ticked. With either one unticked, the else branch shows the
        // error and nothing is saved or replaced.
        if (chbPrivacy.isChecked() && chbConsentTermsConditions.isChecked()) {


            // getCurrentFocus returns null when no view has focus, which would throw here. The
            // catch keeps that from stopping the submission.
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {

                sessionManager.setIsSignedConsent(true);
                // Booleans are stored as ints through Utils.booleanToInt, so all four consent
                // values share one form.
                sessionManager.setConsentPrivacy(Utils.booleanToInt(chbPrivacy.isChecked()));
                sessionManager.setConsentReceiveResults(Utils.booleanToInt(chbReceiveResults.isChecked()));
                sessionManager.setConsentContact(Utils.booleanToInt(chbContact.isChecked()));
                sessionManager.setConsentTermsConditions(Utils.booleanToInt(chbConsentTermsConditions.isChecked()));
                // Seconds since the epoch: milliseconds divided by 1000 with integer division, so
                // 12345 ms becomes 12.
                sessionManager.setConsentDate(String.valueOf(System.currentTimeMillis() / 1000));
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry. The
                // eligibility screen is then pushed as the only entry.
                getActivity().getSupportFragmentManager().popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);

            } catch (Exception e) {
                e.printStackTrace();
            }


            // This sits outside the try above, so the eligibility screen opens even if saving the
            // consent threw.
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction().replace(R.id.container, new EligibilityCheckFragment())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(null).commit();

        } else {
            Utils.showAlertNoButtons(getActivity(), "ERROR", "You must consent to take part in the \nStudy and agree to the Terms & Conditons.");
        }
    }
}
