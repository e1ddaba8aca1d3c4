/*
 * Collects a user's name, address, state, post code, email, phone and how they heard of the study,
 * checks the fields and posts a registration, then moves on to the initial survey. onCreateView
 * inflates the layout, takes the shared RegisterClient and the host activity's SessionManager, and
 * wires the views in initUI; onResume hides the tabs and sets up the shared action bar. The Next
 * button and the action bar's right button both lead to checkAndRegister, which validates, builds
 * a User from the fields plus consent values held in the SessionManager, and sends it
 * asynchronously. The state picker is a Spinner whose last entry, "State", acts as a hint; the
 * chosen name is copied into txtSpinnerSplash and a visible label, and txtSpinnerSplash's text is
 * what gets sent as the state.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.models.User;
import com.alvinor.foodlabeltrial.net.RegisterClient;
import com.alvinor.foodlabeltrial.net.httpresponse.ErrorResponse;
import com.alvinor.foodlabeltrial.utils.Log;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.alvinor.foodlabeltrial.utils.ui.CustomButton;
import com.alvinor.foodlabeltrial.utils.ui.CustomCheckBox;
import com.alvinor.foodlabeltrial.utils.ui.CustomEditText;
import com.alvinor.foodlabeltrial.utils.ui.CustomTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetailsFragment extends Fragment {

    /**
     * Log tag used by checkIsValidValue and by the response handlers in checkAndRegister.
     */
    private static String TAG = "com.alvinor.foodswitch.fragments.ContactDetailsFragment";
    private CustomEditText cdFirstName, cdLastName, cdStreetNumber, cdStreetName, cdSuburb, cdPostCode, cdEmailAddress, cdMobilePhone;

    private CustomCheckBox cdCheckMarket, cdCheckWordMouth, cdCheckEmailInvitation, cdCheckRadio, cdCheckNewspaper,
            cdCheckInternet, cdCheckOther;

    /**
     * Filled in initUI with exactly seven boxes; checkAndRegister calls isChecked on every slot,
     * so each slot must be assigned before the Next button can be pressed.
     */
    private CustomCheckBox[] checkBoxes = new CustomCheckBox[7];

    private CustomButton btnECNext;

    private SessionManager sessionManager;

    private RegisterClient registerClient;

    private Spinner spinnerCDState;
    private CustomEditText txtSpinnerSplash;
    private CustomTextView tv_spinner_selected_value;

    /**
     * Shared by every registration attempt of this fragment; it is configured once in onCreateView
     * and only used to parse error bodies in onFailure.
     */
    ObjectMapper mapper = new ObjectMapper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Lets readValue skip fields that ErrorResponse does not declare; without it, any extra
        // key in the server's error JSON would raise an IOException and only the generic "Error"
        // alert would appear.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        View rootView = inflater.inflate(R.layout.fragment_contact_detail, container, false);

        registerClient = RegisterClient.getInstance();
        // Assumes the fragment is hosted by HostActivity; sessionManager must be set here because
        // checkAndRegister reads the consent values from it.
        sessionManager = ((HostActivity) getActivity()).getUserSessionManager();

        initUI(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        // Runs on each return to the foreground, so the tabs are hidden and the action bar is
        // reset again, not only when the view is first created.
        super.onResume();
        ((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);
        ((HostActivity) getActivity()).notifyTracker(ContactDetailsFragment.class.getSimpleName());

        initActionBarLayout();
    }


    /**
     * Binds every view, links the visible state label, the hidden spinner and txtSpinnerSplash,
     * fills checkBoxes in its fixed order, and routes the Next button to checkAndRegister.
     */
    private void initUI(final View rootView) {

        cdFirstName = (CustomEditText) rootView.findViewById(R.id.cdFirstName);
        cdLastName = (CustomEditText) rootView.findViewById(R.id.cdLastName);
        cdStreetNumber = (CustomEditText) rootView.findViewById(R.id.cdStreetNumber);
        cdStreetName = (CustomEditText) rootView.findViewById(R.id.cdStreetName);
        cdSuburb = (CustomEditText) rootView.findViewById(R.id.cdSuburb);
        txtSpinnerSplash = (CustomEditText) rootView.findViewById(R.id.txtSpinnerSplash);
        tv_spinner_selected_value = (CustomTextView) rootView.findViewById(R.id.tv_spinner_selected_value);
        // Tapping the label opens the hidden spinner's dropdown. spinnerCDState is assigned before
        // any tap can occur.
        tv_spinner_selected_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerCDState.performClick();
            }
        });
        spinnerCDState = (Spinner) rootView.findViewById(R.id.spinerCDState);
        cdPostCode = (CustomEditText) rootView.findViewById(R.id.cdPostCode);
        cdEmailAddress = (CustomEditText) rootView.findViewById(R.id.cdEmailAdress);
        cdMobilePhone = (CustomEditText) rootView.findViewById(R.id.cdMobilePhone);

        cdCheckMarket = (CustomCheckBox) rootView.findViewById(R.id.cdCheckMarket);
        cdCheckWordMouth = (CustomCheckBox) rootView.findViewById(R.id.cdCheckWordMouth);
        cdCheckEmailInvitation = (CustomCheckBox) rootView.findViewById(R.id.cdCheckEmailInvitation);
        cdCheckRadio = (CustomCheckBox) rootView.findViewById(R.id.cdCheckRadio);
        cdCheckNewspaper = (CustomCheckBox) rootView.findViewById(R.id.cdCheckNewspaper);
        cdCheckInternet = (CustomCheckBox) rootView.findViewById(R.id.cdCheckInternet);
        cdCheckOther = (CustomCheckBox) rootView.findViewById(R.id.cdCheckOther);

        btnECNext = (CustomButton) rootView.findViewById(R.id.btnECNext);


        // Keeps the visible label equal to txtSpinnerSplash whenever that text changes, including
        // the change made by the spinner's item listener below.
        txtSpinnerSplash.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {

                tv_spinner_selected_value.setText(txtSpinnerSplash.getText().toString());
            }
        });


        // This order fixes the numeric how-found codes built in checkAndRegister, so reordering
        // these lines changes what the server receives.
        checkBoxes[0] = cdCheckMarket;
        checkBoxes[1] = cdCheckWordMouth;
        checkBoxes[2] = cdCheckEmailInvitation;
        checkBoxes[3] = cdCheckRadio;
        checkBoxes[4] = cdCheckNewspaper;
        checkBoxes[5] = cdCheckInternet;
        checkBoxes[6] = cdCheckOther;

        btnECNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndRegister();
            }
        });

        // Spinner Drop down elements
        final ArrayList<String> listData = new ArrayList<>();
        // Positions in this list are the spinner positions used by onItemSelected; the last entry
        // must stay "State", because getCount hides it and setSelection below uses it as the
        // initial hint.
        listData.add("Australian Capital Territory");
        listData.add("New South Wales");
        listData.add("Victoria");
        listData.add("Queensland");
        listData.add("South Australia");
        listData.add("Western Australia");
        listData.add("Tasmania");
        listData.add("Northern Territory");
        listData.add("Jervis Bay Territory");
        listData.add("State");
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, listData) {
            @Override
            public int getCount() {
                return (super.getCount() - 1); // you dont display last item. It is used as hint.
            }
        };
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinnerCDState.setAdapter(dataAdapter);
        // getCount returns 10 - 1 = 9, and position 9 is "State", so the spinner starts on the
        // hidden hint instead of a real state.
        spinnerCDState.setSelection(dataAdapter.getCount());
        spinnerCDState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The initial setSelection(9) also reaches this callback; skipping "State" keeps
                // txtSpinnerSplash empty until a real state is picked, so checkAndRegister rejects
                // the form when no state was chosen.
                if (!spinnerCDState.getSelectedItem().toString().equalsIgnoreCase("State")) {

                    Log.i("TAG", "on ItemSelected " + position);
                    Log.i("TAG", "on Item value  " + listData.get(position));
                    tv_spinner_selected_value.setText(listData.get(position));
                    txtSpinnerSplash.setText(listData.get(position));
                    spinnerCDState.setSelection(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Puts the hint text back on the label; checkIsValidValue treats "State" as no
                // selection.
                tv_spinner_selected_value.setText("State");
            }
        });

        // The whole splash row also opens the dropdown, like the label above, since the spinner
        // itself is not the tappable element.
        LinearLayout spinnerSplash = (LinearLayout) rootView.findViewById(R.id.spinnerSplash);
        spinnerSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerCDState.performClick();
            }
        });
    }

    /**
     * Sets the title and colour of the host's shared action bar and hides both side buttons and
     * both side texts; the right button is still bound to checkAndRegister.
     */
    private void initActionBarLayout() {
        ((HostActivity) getActivity()).getActionbar_title().setText(getResources().getString(R.string.cd_title));

        ((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.registration_phase_action_bar_color));

        ((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(View.GONE);

        ((HostActivity) getActivity()).getActionbar_right_text().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.GONE);

        ((HostActivity) getActivity()).getActionbar_right_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndRegister();
            }
        });
    }

    /**
     * Text views are valid unless they show the hint "State" (any letter case); edit texts are
     * valid when not empty; any other object returns false. Edit text is checked untrimmed, so "
     * " passes here although trimmed values are sent.
     */
    private boolean checkIsValidValue(Object object) {
        boolean valid = false;

        if (object instanceof CustomTextView) {
            if (((CustomTextView) object).getText().toString().equalsIgnoreCase("State")) {
                Log.i(TAG, ((CustomTextView) object).getText().toString());
                valid = false;
            } else {
                valid = true;
            }

        } else if (object instanceof CustomEditText) {


            String value = ((CustomEditText) object).getText().toString();

            if (value == null || value.equals("")) {

                valid = false;
            } else {
                Log.i(TAG, ((CustomEditText) object).getText().toString());
                valid = true;
            }
        }

        return valid;
    }

    private void checkAndRegister() {

        // All ten field checks and the email format check must pass; one failure skips the request
        // and shows the "Fields missing data" alert at the end. The email is trimmed before the
        // format check, matching the value sent.
        if (checkIsValidValue(cdFirstName) && checkIsValidValue(cdLastName) && checkIsValidValue(cdStreetNumber)
                && checkIsValidValue(cdStreetName) && checkIsValidValue(cdSuburb) && checkIsValidValue(tv_spinner_selected_value) && checkIsValidValue(txtSpinnerSplash)
                && checkIsValidValue(cdPostCode) && checkIsValidValue(cdEmailAddress) && checkIsValidValue(cdMobilePhone) && Utils.isEmailValid(cdEmailAddress.getText().toString().trim())) {
            // Every text value is trimmed before it is stored on the User.
            User user = new User();
            user.setFirst_name(cdFirstName.getText().toString().trim());
            user.setLast_name(cdLastName.getText().toString().trim());

            user.setStreet_number(cdStreetNumber.getText().toString().trim());
            user.setStreet_name(cdStreetName.getText().toString().trim());
            user.setSuburb(cdSuburb.getText().toString().trim());
            // The state is sent as its full name from txtSpinnerSplash, e.g. "Victoria", not as a
            // spinner position.
            user.setId_state(txtSpinnerSplash.getText().toString().trim());
            user.setPostCode(cdPostCode.getText().toString().trim());
            user.setEmail(cdEmailAddress.getText().toString().trim());
            user.setPhone(cdMobilePhone.getText().toString().trim());

            // Fields this form does not collect get fixed string values; the registration date is
            // the current time in epoch milliseconds, as a string.
            user.setBirth_date("0");
            user.setStatus("1");
            user.setDate_registered(String.valueOf(System.currentTimeMillis()));
            user.setId_randomized_group("0");
            user.setIs_randomized("0");
            // Consent values are read from the SessionManager and sent as strings; the consent
            // date is passed as the SessionManager returns it.
            user.setConsent_privacy(String.valueOf(sessionManager.getConsentPrivacy()));
            user.setConsent_contact(String.valueOf(sessionManager.getConsentContact()));
            user.setConsent_terms_conditions(String.valueOf(sessionManager.getConsentTermsConditions()));
            user.setConsent_receive_results(String.valueOf(sessionManager.getConsentReceiveResults()));
            user.setConsent_date(sessionManager.getConsentDate());

            List<Integer> selectedOptionsList = new ArrayList<>();
            for (int i = 0; i < checkBoxes.length; i++) {
                if (checkBoxes[i].isChecked()) {
                    // Codes are 1-based positions in checkBoxes, so their meaning depends on the
                    // order set in initUI. Radio (index 3) is sent as 4, and Other (index 6) as 7.
                    selectedOptionsList.add(i + 1);

                }
            }

            // how_found is set only when at least one box is checked; with Market and Internet
            // checked the list is [1, 6], and with none checked the field is left unset on the
            // User.
            if (selectedOptionsList.size() > 0) {
                user.setHow_found(selectedOptionsList);
            }
            // The request is asynchronous; this method returns at once and the result is handled
            // only in the callbacks below.
            registerClient.registerUser(getActivity(), user, new AsyncHttpResponseHandler() {


                @Override
                public void onFailure(Throwable error, String response) {

                    // With no response body, the alert shows the Throwable's string instead of
                    // server messages.
                    if (response != null) {
                        Log.e(TAG, "ON FAILURE" + response.toString());

                        try {
                            // Only the first message for email, street number and phone is shown,
                            // each followed by a newline; e.g. email ["taken"] and phone
                            // ["invalid"] give "taken\ninvalid\n". Messages for other fields are
                            // not shown.
                            ErrorResponse errorResponse = mapper.readValue(response, ErrorResponse.class);
                            System.out.println(errorResponse.toString());
                            StringBuilder builder = new StringBuilder();
                            if (errorResponse.getMessage().getEmail() != null && errorResponse.getMessage().getEmail().size() > 0) {
                                builder.append(errorResponse.getMessage().getEmail().get(0));
                                builder.append("\n");
                            }
                            if (errorResponse.getMessage().getStreet_number() != null && errorResponse.getMessage().getStreet_number().size() > 0) {
                                builder.append(errorResponse.getMessage().getStreet_number().get(0));
                                builder.append("\n");
                            }

                            if (errorResponse.getMessage().getPhone() != null && errorResponse.getMessage().getPhone().size() > 0) {
                                builder.append(errorResponse.getMessage().getPhone().get(0));
                                builder.append("\n");
                            }

                            Utils.showAlertNoButtons(getActivity(), "Error", builder.toString());

                        } catch (IOException e) {
                            e.printStackTrace();
                            // Reached when the body cannot be parsed as an ErrorResponse, so a
                            // generic alert replaces the field messages.
                            Utils.showAlertNoButtons(getActivity(), "Alert", "Error");
                        }
                    } else {
                        Utils.showAlertNoButtons(getActivity(), "Alert", error.toString());
                    }
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    Log.e(TAG, "on Succes" + response.toString());
                    try {
                        // Expects {"success": true, "data": {"members": {"id_member": ...,
                        // "email": ...}}}; a missing key or invalid JSON raises JSONException,
                        // which is only printed, so the user sees no alert in that case.
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("success")) {
                            JSONObject membersJsonObject = jsonObject.getJSONObject("data").getJSONObject("members");
                            String idMember = membersJsonObject.getString("id_member");
                            String emailMember = membersJsonObject.getString("email");
                            if (idMember != null && emailMember != null) {
                                // The login session and the completed-registration flag are stored
                                // before navigating, so the next screen finds the member already
                                // recorded.
                                sessionManager.createLoginSession(emailMember, idMember);
                                sessionManager.setIsCompleteRegistration(true);
                                Log.i("TAG", "::onSuccess:");
                                try {
                                    // Hiding the keyboard is wrapped in try because
                                    // getCurrentFocus can return null; any failure is printed and
                                    // navigation still goes ahead.
                                    InputMethodManager inputMethodManager = (InputMethodManager)
                                            getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Clears the whole back stack first, so Back from the survey
                                // cannot return to the registration screens; the survey is then
                                // shown in R.id.container and added to the back stack.
                                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container, new InitialSurveyFragment()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
                            } else {
                                Utils.showAlertNoButtons(getActivity(), "Error", "Server error try register again");
                            }
                        } else {
                            // A response with success false gets only a generic alert; no server
                            // detail is shown.
                            Utils.showAlertNoButtons(getActivity(), "Error", "Error");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            });
        } else {
            Utils.showAlertNoButtons(getActivity(), "Fields missing data", "Please complete all required fields and provide valid email");
        }

    }

    public static final String ARG_CONSENT_ARRAY = "consent_array";
    /**
     * Static array of three ints, zero-initialised and shared by all instances of this class.
     */
    public final static int[] CONSENT_ARRAY = new int[3];


}
