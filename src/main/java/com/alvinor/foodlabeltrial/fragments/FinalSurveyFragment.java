/*
 * Shows the end-of-study questionnaire inside a HostActivity, turns its answers into one JSON body
 * and posts it to the api/staticQuestioners endpoint. initUI looks up the views, shows or hides
 * the follow-up option panels from two yes/no radio groups, and copies each of eight seek bars
 * into a text label through one shared listener. Either the Next button or the action bar's Send
 * text runs checkValuesAndPost. That method clears answersList, lets prepareValues validate and
 * fill it in a fixed order, and only then sends the request. A success response marks the final
 * survey as done in the session and hands navigation back to the activity.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.net.ApiClient;
import com.alvinor.foodlabeltrial.utils.JsonBuilderBasic;
import com.alvinor.foodlabeltrial.utils.JsonParser;
import com.alvinor.foodlabeltrial.utils.Log;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.alvinor.foodlabeltrial.utils.ui.CustomButton;
import com.alvinor.foodlabeltrial.utils.ui.CustomEditText;
import com.alvinor.foodlabeltrial.utils.ui.CustomTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Fragment holding the final questionnaire. It must be attached to a HostActivity, since several
 * methods cast getActivity() to that type and call its action bar, session and navigation helpers.
 */
public class FinalSurveyFragment extends Fragment {
    private static String TAG = "com.alvinor.foodswitch.fragments.InitialSurveyFragment";
    private CustomButton btnISNext;
    private SessionManager sessionManager;
    private JsonBuilderBasic jsonBuilderBasic;

    /**
     * Follow-up panels that are visible only while the matching "yes" answer is selected; the
     * radio group listeners in initUI set their visibility.
     */
    private LinearLayout yesTechnicalIssueLayout, problemLayout;
    private RadioGroup isTechnicalIssue, isProblem;
    /**
     * Technical issue choices. Each checked one adds its own phrase to the answer text in
     * prepareValues, so several issues can be reported together.
     */
    private RadioButton technicalIssueOption1, technicalIssueOption2, technicalIssueOption3,
            technicalIssueOption4, technicalIssueOption5, technicalIssueOption6, technicalIssueOption7,
            technicalIssueOption8, technicalIssueOption9;

    private RadioButton problemOption1, problemOption2, problemOption3, problemOption4;

    /**
     * Labels that show the current value of each seek bar. prepareValues reads the answers from
     * these labels, not from the seek bars themselves.
     */
    private CustomTextView txtSeekBarQuestion1, txtSeekBarQuestion2, txtSeekBarQuestion3,
            txtSeekBarQuestion4, txtSeekBarQuestion5, txtSeekBarQuestion6, txtSeekBarQuestion7,
            txtSeekBarQuestion8;

    /**
     * Free-text boxes for the "Other" choices; their text is appended only when the matching
     * option is checked.
     */
    private CustomEditText problemOption4EditText;
    private CustomEditText issueOption8EditText;

    /**
     * Keys of the request body and of each answer object sent to the server.
     */
    private final String PARAM_ID_MEMBER = "id_member";
    private final String PARAM_DATE = "date";
    private final String PARAM_ANSWERS = "answers";
    private final String PARAM_QUESTION_TEXT = "question_text";
    private final String PARAM_ANSWER_TEXT = "answer_text";

    /**
     * Answers for one submission, in question order. The list is rebuilt on each send attempt and
     * cleared again when the request fails.
     */
    List<JSONObject> answersList = new ArrayList<JSONObject>();

    // fragment onCreateView()

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_final_survey, container, false);
        // The helper and session are set here before initUI, because the listeners set up there
        // use both when the user presses Send.
        jsonBuilderBasic = new JsonBuilderBasic();
        // The cast needs the host to be a HostActivity; the session supplies the member id put
        // into each request.
        sessionManager = ((HostActivity) getActivity()).getUserSessionManager();
        initUI(rootView);
        return rootView;
    }

    // initialization

    private void initUI(View rootView) {
        // The action bar is set up first; this also wires the Send text to the same submit path as
        // the Next button.
        initActionBarLayout();

        yesTechnicalIssueLayout = (LinearLayout) rootView.findViewById(R.id.yesTehnicalIssueLayout);
        problemLayout = (LinearLayout) rootView.findViewById(R.id.problemLayout);

        txtSeekBarQuestion1 = (CustomTextView) rootView.findViewById(R.id.txtSpinerQuestion1);
        txtSeekBarQuestion2 = (CustomTextView) rootView.findViewById(R.id.txtSpinerQuestion2);
        txtSeekBarQuestion3 = (CustomTextView) rootView.findViewById(R.id.txtSpinerQuestion3);
        txtSeekBarQuestion4 = (CustomTextView) rootView.findViewById(R.id.txtSpinerQuestion4);
        txtSeekBarQuestion5 = (CustomTextView) rootView.findViewById(R.id.txtSpinerQuestion5);
        txtSeekBarQuestion6 = (CustomTextView) rootView.findViewById(R.id.txtSpinerQuestion6);
        txtSeekBarQuestion7 = (CustomTextView) rootView.findViewById(R.id.txtSpinerQuestion7);
        txtSeekBarQuestion8 = (CustomTextView) rootView.findViewById(R.id.txtSpinerQuestion8);

        btnISNext = (CustomButton) rootView.findViewById(R.id.btnISNext);

        problemOption4EditText = (CustomEditText) rootView.findViewById(R.id.problemOption4EditText);
        issueOption8EditText = (CustomEditText) rootView.findViewById(R.id.issueOption8EditText);

        isTechnicalIssue = (RadioGroup) rootView.findViewById(R.id.isTehnicalIssue);
        isProblem = (RadioGroup) rootView.findViewById(R.id.isProblem);

        technicalIssueOption1 = (RadioButton) rootView.findViewById(R.id.tehnicalIssueOption1);
        technicalIssueOption2 = (RadioButton) rootView.findViewById(R.id.tehnicalIssueOption2);
        technicalIssueOption3 = (RadioButton) rootView.findViewById(R.id.tehnicalIssueOption3);
        technicalIssueOption4 = (RadioButton) rootView.findViewById(R.id.tehnicalIssueOption4);
        technicalIssueOption5 = (RadioButton) rootView.findViewById(R.id.tehnicalIssueOption5);
        technicalIssueOption6 = (RadioButton) rootView.findViewById(R.id.tehnicalIssueOption6);
        technicalIssueOption7 = (RadioButton) rootView.findViewById(R.id.tehnicalIssueOption7);
        technicalIssueOption8 = (RadioButton) rootView.findViewById(R.id.tehnicalIssueOption8);
        technicalIssueOption9 = (RadioButton) rootView.findViewById(R.id.tehnicalIssueOption9);

        problemOption1 = (RadioButton) rootView.findViewById(R.id.problemOption1);
        problemOption2 = (RadioButton) rootView.findViewById(R.id.problemOption2);
        problemOption3 = (RadioButton) rootView.findViewById(R.id.problemOption3);
        problemOption4 = (RadioButton) rootView.findViewById(R.id.problemOption4);


        // Shows the technical issue options for the "yes" answer and hides them for "no"; any
        // other id leaves visibility unchanged. Options ticked before hiding stay ticked, but they
        // are read only while "yes" is selected.
        isTechnicalIssue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.yes:
                        yesTechnicalIssueLayout.setVisibility(View.VISIBLE);
                        break;

                    case R.id.noTehnicalIssues:
                        yesTechnicalIssueLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Same show/hide rule for the other-problems panel.
        isProblem.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.yesProblem:
                        problemLayout.setVisibility(View.VISIBLE);
                        break;

                    case R.id.noProblem:
                        problemLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // The seek bars are kept only as locals; their values survive in the labels that the
        // shared listener writes.
        SeekBar seekBarquestion1 = (SeekBar) rootView.findViewById(R.id.seekBarquestion1);
        SeekBar seekBarquestion2 = (SeekBar) rootView.findViewById(R.id.seekBarquestion2);
        SeekBar seekBarquestion3 = (SeekBar) rootView.findViewById(R.id.seekBarquestion3);
        SeekBar seekBarquestion4 = (SeekBar) rootView.findViewById(R.id.seekBarquestion4);
        SeekBar seekBarquestion5 = (SeekBar) rootView.findViewById(R.id.seekBarquestion5);
        SeekBar seekBarquestion6 = (SeekBar) rootView.findViewById(R.id.seekBarquestion6);
        SeekBar seekBarquestion7 = (SeekBar) rootView.findViewById(R.id.seekBarquestion7);
        SeekBar seekBarquestion8 = (SeekBar) rootView.findViewById(R.id.seekBarquestion8);


        // One listener serves all eight bars and tells them apart by view id in onProgressChanged.
        seekBarquestion1.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarquestion2.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarquestion3.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarquestion4.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarquestion5.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarquestion6.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarquestion7.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarquestion8.setOnSeekBarChangeListener(onSeekBarChangeListener);


        // The Next button and the action bar's Send text both run the same validate-and-post step.
        btnISNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValuesAndPost();
            }
        });

    }

    /**
     * Configures the shared action bar for this screen: it shows the bar, hides the left controls
     * and the right button, sets the title and background colour, and turns the right text into a
     * Send action.
     */
    private void initActionBarLayout() {
        ((HostActivity) getActivity()).getSupportActionBar().show();
        ((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_title().setText(
                getResources().getString(R.string.fs_title));
        ((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(
                getResources().getColor(R.color.very_dark_cyan));
        ((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_right_text().setText("Send");
        ((HostActivity) getActivity()).getActionbar_right_text().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkValuesAndPost();
                    }
                });
    }

    /**
     * Builds the request body, fills the answers through prepareValues and posts only when every
     * row passes. When a check fails, prepareValues has already shown an alert and nothing is
     * sent.
     */
    private void checkValuesAndPost() {
        // Clears answers left from an earlier press, so pressing Send twice does not send each
        // answer twice.
        answersList.clear();
        JSONObject basejsonObject = new JSONObject();
        // The member id comes from the session's user details map under "userid".
        jsonBuilderBasic.putValue(basejsonObject, PARAM_ID_MEMBER,
                sessionManager.getUserDetails().get("userid"));
        jsonBuilderBasic.putValue(basejsonObject, "date",
                String.valueOf(Utils.getCurrentTimestamp()));
        // Fixed questionnaire id sent with every submission from this screen.
        jsonBuilderBasic.putValue(basejsonObject, "id_questioner", 2);
        if (prepareValues()) {
            // Answers are added only after all rows pass. This gives a body like {"id_member":…,
            // "date":…, "id_questioner":2, "answers":[{"question_text":…, "answer_text":…}, …]}
            // with ten answers in question order.
            jsonBuilderBasic.putValue(basejsonObject, PARAM_ANSWERS, jsonBuilderBasic
                    .genJSONArray(answersList));
            StringEntity entity = null;
            try {
                // Serialises the body as UTF-8, so the curly quotes and dashes in the question
                // texts arrive intact.
                entity = new StringEntity(basejsonObject.toString(), "UTF-8");
                Log.d(TAG, "entity - " + basejsonObject.toString());
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
            // Asynchronous POST; the handler below runs later, after this method has returned.
            ApiClient.postJSON(getActivity(),
                    Utils.getCompleteURL("api/staticQuestioners"),
                    entity, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(Throwable error, String content) {
                    // Empties the list so a retry starts from a clean state.
                    answersList.clear();
                    // Null content means no response body came back, and the message reports it as
                    // a connection problem; otherwise the server's text is shown as it is.
                    Utils.showAlertNoButtons(getActivity(), "Server error", content == null ?
                            "Check internet connection" : content);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    Log.i(TAG, content);
                    Log.i("TAG", "::onSuccess:");
                    try {
                        // Hides the soft keyboard that the free-text boxes may have opened.
                        // getCurrentFocus() can return null, and the catch stops that from
                        // aborting the rest of the success handling.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Whether the submission is accepted is decided by the parsed response body,
                    // not by the HTTP status code.
                    JsonParser jsonParser = new JsonParser(content);
                    if (jsonParser.isSuccessResponse()) {
                        Utils.showAlertOk(getActivity(), "FOOD LABEL TRIAL", getResources().
                                        getString(R.string.notifications_complete_final_questionaire),
                                new DialogInterface.OnClickListener() {
                                    // Runs when the user confirms the dialog. The session flag is
                                    // set first, then the host's sendRemainingList and
                                    // redirectToFinalScreen run in that order.
                                    public void onClick(DialogInterface dialog, int which) {
                                        sessionManager.setIsPastFinalSurvey(true);
                                        ((HostActivity) getActivity()).sendRemainingList();
                                        ((HostActivity) getActivity()).redirectToFinalScreen();
                                    }
                                });
                    } else {
                        // The server rejected the answers, so they are dropped and an error dialog
                        // is shown, leaving the user on this form to try again.
                        answersList.clear();
                        Utils.showAlertNoButtons(getActivity(), "Error",
                                "Can't sent initial survey to server");
                    }
                }
            });
        }
    }

    /**
     * Each time the screen returns, hides the host's tabs and passes this class's simple name to
     * notifyTracker.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);
        ((HostActivity) getActivity()).notifyTracker(FinalSurveyFragment.class.getSimpleName());
    }

    /**
     * Wraps one question and its answer text in a JSON object and appends it to answersList, so
     * the order of calls sets the order of answers.
     */
    private void genObjectAndAddToList(String question, String answer) {
        JSONObject genJsonObject = new JSONObject();
        jsonBuilderBasic.putValue(genJsonObject, PARAM_QUESTION_TEXT, question);
        jsonBuilderBasic.putValue(genJsonObject, PARAM_ANSWER_TEXT, answer);
        answersList.add(genJsonObject);
    }

    /**
     * Validates the form row by row and fills answersList. It shows an alert and returns false at
     * the first empty row, and returns true once all ten answers are added. A list left partly
     * filled by a false return is cleared on the next send.
     */
    private boolean prepareValues() {
        // An empty temp after a switch means no button in that group is checked, and the check
        // below treats that as an unanswered row.
        String temp = "";
        switch (isTechnicalIssue.getCheckedRadioButtonId()) {
            case R.id.noTehnicalIssues:
                temp = "No";
                break;

            // "Yes" starts the answer and each checked option adds " ,<phrase>". For example,
            // options 1 and 8 with "crash" typed give "Yes  ,The app was difficult to use ,Other:
            // crash". With no option ticked the answer is just "Yes ", which still passes.
            case R.id.yes:

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Yes ");


                if (technicalIssueOption1.isChecked())
                    stringBuilder.append(" ,The app was difficult to use");
                if (technicalIssueOption2.isChecked())
                    stringBuilder.append(" ,App was not displaying nutrition labels");
                if (technicalIssueOption3.isChecked())
                    stringBuilder.append(" ,Tutorials not working");
                if (technicalIssueOption4.isChecked())
                    stringBuilder.append(" ,Barcode scanning function not working properly");
                if (technicalIssueOption5.isChecked())
                    stringBuilder.append(" ,Till receipt photo function not working properly");
                if (technicalIssueOption6.isChecked())
                    stringBuilder.append(" ,Bought items list function not working properly");
                // Option 9 is appended before options 7 and 8, so its phrase comes earlier in the
                // answer text.
                if (technicalIssueOption9.isChecked())
                    stringBuilder.append(" ,Sending list or photos taking too long");
                if (technicalIssueOption7.isChecked())
                    stringBuilder.append(" ,Technical support team non-responsive");
                if (technicalIssueOption8.isChecked())
                    stringBuilder.append(" ,Other: ").append(issueOption8EditText.getText().
                            toString());


                temp = stringBuilder.toString();

                break;

            default:
                break;
        }

        if (!temp.equalsIgnoreCase("")) {
            genObjectAndAddToList(" Did you have any technical issues with the app? ", temp);
            // Reset here because the next switch's default branch leaves temp untouched; without
            // this, the earlier answer would pass the empty check for the problems row.
            temp = "";
        } else {
            Utils.showAlertNoButtons(getActivity(), "Alert", "All rows should be filled");
            return false;
        }

        switch (isProblem.getCheckedRadioButtonId()) {
            case R.id.noProblem:
                temp = "No";
                break;

            case R.id.yesProblem: {
                StringBuilder stringBuilder = new StringBuilder();
                // Each checked option adds " ," plus its phrase after "Yes, ", so option 2 alone
                // gives "Yes,  , Too many reminder messages".
                stringBuilder.append("Yes, ");

                if (problemOption1.isChecked()) {
                    stringBuilder.append(" ,");
                    stringBuilder.append(" It was too time consuming");
                }
                if (problemOption2.isChecked()) {
                    stringBuilder.append(" ,");
                    stringBuilder.append(" Too many reminder messages");
                }
                if (problemOption3.isChecked()) {
                    stringBuilder.append(" ,");
                    stringBuilder.append(" Labels were missing for a lot of products");
                }
                if (problemOption4.isChecked()) {
                    stringBuilder.append(" , Other: ").
                            append(problemOption4EditText.getText().toString());
                }

                temp = stringBuilder.toString();
                break;
            }

            default:
                break;
        }

        if (!temp.equalsIgnoreCase("")) {
            genObjectAndAddToList("Did you have any other problems using the app?", temp);
        } else {
            Utils.showAlertNoButtons(getActivity(), "Alert", "All rows should be filled");
            return false;
        }

        // Slider answers are the label texts written by onSeekBarChangeListener. An empty label or
        // "-" counts as unanswered and stops the check here.
        temp = txtSeekBarQuestion1.getText().toString();
        if (!temp.equalsIgnoreCase("") && !temp.equalsIgnoreCase("-"))
            genObjectAndAddToList("About how many times during the study did you do " +
                    "a large grocery shop (purchased more than 15 items at one shop)?", temp);
        else {
            Utils.showAlertNoButtons(getActivity(), "Alert", "All rows should be filled");
            return false;
        }

        // The label already holds a percentage in steps of 5, written by the listener.
        temp = txtSeekBarQuestion2.getText().toString();
        if (!temp.equalsIgnoreCase("") && !temp.equalsIgnoreCase("-"))
            genObjectAndAddToList("About what percentage of the till receipts from your" +
                    " big grocery shops over the last 5weeks did you mail to us?", temp);
        else {
            Utils.showAlertNoButtons(getActivity(), "Alert", "All rows should be filled");
            return false;
        }

        // Same step-of-5 percentage as question 2.
        temp = txtSeekBarQuestion3.getText().toString();
        if (!temp.equalsIgnoreCase("") && !temp.equalsIgnoreCase("-"))
            genObjectAndAddToList("About what percentage of the packaged foods" +
                    " you bought over the last 5 weeks did you scan to your " +
                    "\u201cpurchased\u201d list?", temp);
        else {
            Utils.showAlertNoButtons(getActivity(), "Alert", "All rows should be filled");
            return false;
        }


        temp = txtSeekBarQuestion4.getText().toString();
        if (!temp.equalsIgnoreCase("") && !temp.equalsIgnoreCase("-"))
            genObjectAndAddToList("How useful did you find the nutrition labels shown in " +
                    "the app?", temp);
        else {
            Utils.showAlertNoButtons(getActivity(), "Alert", "All rows should be filled");
            return false;
        }

        temp = txtSeekBarQuestion5.getText().toString();
        if (!temp.equalsIgnoreCase("") && !temp.equalsIgnoreCase("-"))
            genObjectAndAddToList("How easy to understand were the labels shown in the app?", temp);
        else {
            Utils.showAlertNoButtons(getActivity(), "Alert", "All rows should be filled");
            return false;
        }

        temp = txtSeekBarQuestion6.getText().toString();
        if (!temp.equalsIgnoreCase("") && !temp.equalsIgnoreCase("-"))
            genObjectAndAddToList("How useful would it be to have those labels printed" +
                    " on every food package?", temp);
        else {
            Utils.showAlertNoButtons(getActivity(), "Alert", "All rows should be filled");
            return false;
        }

        temp = txtSeekBarQuestion7.getText().toString();
        if (!temp.equalsIgnoreCase("") && !temp.equalsIgnoreCase("-"))
            genObjectAndAddToList("How often did the study labels cause you to buy a different food?", temp);
        else {
            Utils.showAlertNoButtons(getActivity(), "Alert", "All rows should be filled");
            return false;
        }

        // Last row; reaching the return below means all ten answers are in answersList.
        temp = txtSeekBarQuestion8.getText().toString();
        if (!temp.equalsIgnoreCase("") && !temp.equalsIgnoreCase("-"))
            genObjectAndAddToList("Please describe your current knowledge about nutrition after " +
                    "using the smartphone app (0 \u2013 minimal nutrition knowledge; 10 \u2013 very good nutrition knowledge)", temp);
        else {
            Utils.showAlertNoButtons(getActivity(), "Alert", "All rows should be filled");
            return false;
        }


        return true;
    }


    /**
     * Shared by all eight seek bars. It writes each new progress value into the matching label,
     * and prepareValues later sends that text.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //display the current progress of SeekBar
            switch (seekBar.getId()) {
                case R.id.seekBarquestion1:
                    // Values above 20 are shown as "20+", so 25 becomes "20+" and 7 stays "7".
                    txtSeekBarQuestion1.setText(progress > 20 ? "20+" : String.valueOf(progress));
                    break;
                case R.id.seekBarquestion2:
                    // Each step counts as 5 percent, so progress 12 shows "60".
                    txtSeekBarQuestion2.setText(Integer.toString(progress*5));
                    break;
                case R.id.seekBarquestion3:
                    txtSeekBarQuestion3.setText(Integer.toString(progress*5));
                    break;
                // Bars 4 to 8 show their progress unchanged.
                case R.id.seekBarquestion4:
                    txtSeekBarQuestion4.setText(Integer.toString(progress));
                    break;
                case R.id.seekBarquestion5:
                    txtSeekBarQuestion5.setText(Integer.toString(progress));
                    break;
                case R.id.seekBarquestion6:
                    txtSeekBarQuestion6.setText(Integer.toString(progress));
                    break;
                case R.id.seekBarquestion7:
                    txtSeekBarQuestion7.setText(Integer.toString(progress));
                    break;
                case R.id.seekBarquestion8:
                    txtSeekBarQuestion8.setText(Integer.toString(progress));
                    break;
            }
        }

        // Touch start and stop need no handling, because the labels update through
        // onProgressChanged alone.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

}
