/*
 * Shows the participant's trial progress and profile details. onCreateView takes the session
 * manager and the phase-2 start time from the host activity and shows the host's progress
 * indicator. initUI then turns the elapsed time into a week number, a seek bar position, a
 * percentage and a weeks-remaining message, and styles the shared action bar. Each onResume asks
 * the server for the current user through RegisterClient and fills in the name and email fields
 * from the answer; the progress indicator is hidden whether the call fails or succeeds.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.net.RegisterClient;
import com.alvinor.foodlabeltrial.net.ResponseHandler;
import com.alvinor.foodlabeltrial.net.httpresponse.ProfileRequestResponse;
import com.alvinor.foodlabeltrial.utils.Constants;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.alvinor.foodlabeltrial.utils.ui.CustomSeekBar;
import com.alvinor.foodlabeltrial.utils.ui.CustomTextView;

import java.util.concurrent.TimeUnit;

public class ProfileFragment  extends Fragment {
    private static final String TAG = "com.alvinor.foodswitch.fragments.ProfileFragment";
    private CustomTextView weeks_remaining;
    private CustomTextView current_state_tv;
    private CustomTextView firstName,lastName;
    private CustomTextView email;
    private CustomSeekBar progressSeekBar;
    private SessionManager sessionManager;
    private RegisterClient registerClient;
    /**
     * Zero or less means no phase-2 start has been recorded, and initUI then shows the not-started
     * defaults instead of computing progress.
     */
    private long startTrialTime = 0;
    public ProfileFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        final View rootView = inflater.inflate(
                R.layout.layout_progress, container, false);
        registerClient = RegisterClient.getInstance();
        sessionManager = ((HostActivity)getActivity()).getUserSessionManager();
        // Read once, when the view is created, so a start time recorded later shows only after the
        // view is rebuilt.
        startTrialTime = sessionManager.getStartTimePhase2();
        ((HostActivity)getActivity()).showProgress();
        initUI(rootView);
        return rootView;
    }

    private void initUI(View rootView) {
        firstName = (CustomTextView) rootView.findViewById(R.id.firstName);
        lastName = (CustomTextView) rootView.findViewById(R.id.lastName);
        weeks_remaining = (CustomTextView) rootView.findViewById(R.id.weeks_remaining);
        email = (CustomTextView) rootView.findViewById(R.id.email);
        current_state_tv = (CustomTextView) rootView.findViewById(R.id.current_state_tv);
        progressSeekBar = (CustomSeekBar) rootView.findViewById(R.id.progressSeekBar);
        if(startTrialTime > 0){

            // Milliseconds elapsed since the phase-2 start; every value shown below derives from
            // this number.
            long currentWeekInMilliseconds = (System.currentTimeMillis() - startTrialTime);
            Log.i(TAG,"::initUI: currentWeekInMilliseconds "+currentWeekInMilliseconds);
            long days = 0;
            // time unit selector: 5550 = days, 5551 = hours, 5552 = minutes
            switch (Constants.TYPE_DAY){
                // The switch is on the TYPE_DAY constant itself, so this case is the one taken and
                // elapsed time is counted in whole days.
                case Constants.TYPE_DAY:
                    days = TimeUnit.MILLISECONDS.toDays(currentWeekInMilliseconds);
                    break;
                case Constants.TYPE_HOUR:
                    days = TimeUnit.MILLISECONDS.toHours(currentWeekInMilliseconds);
                    break;
                case Constants.TYPE_MINUTE:
                    days = TimeUnit.MILLISECONDS.toMinutes(currentWeekInMilliseconds);
                    break;
            }
            Log.i(TAG,"::initUI:days"+days);
            // Rounds up to a 1-based trial week: 10 days gives ceil(1.43) = 2, exactly 7 days
            // gives 1, and 0 days gives 0.
            double weeks = Math.ceil((days*1.0)/7*1.0);
            Log.i(TAG,"::initUI: weeks "+weeks);

            // Zero-based week for the seek bar, capped at 5. Weeks 2 gives 1, weeks 7 or more
            // gives 5, and weeks 0 gives -1, which the next line turns into 0.
            int currentWeek = (int) (weeks>6.0?5.0:weeks-1.0);
            progressSeekBar.setCurrentPosition(currentWeek==-1?0:currentWeek);
            // Each full week past the first counts as 20%. Weeks 2 prints "Completed 20.0%" and
            // weeks 6 prints "Completed 100.0%". Weeks above 6 print the integer 100, and weeks 0
            // or 1 print the string "0".
            current_state_tv.setText("Completed "+(weeks>6.0?100:(weeks>1.0? (weeks-1)*20.0:"0"))+"%");
            // Week 6 or later is treated as the last week, and week 5 is the only case that uses
            // the singular wording.
            if(weeks>=6.0){
                weeks_remaining.setText("Final week");
            }else  if(weeks==5.0){
                weeks_remaining.setText("Just "+1+" week to go!");
            }else {
                // Week 2 gives 5-1 = 4 weeks, week 4 gives 2. Week 0 or 1 gives 5.
                weeks_remaining.setText("Just "+(int)(5.0-(weeks>1.0? (weeks-1):0))+" weeks to go!");
            }



        }else {
            // Used when no start time is stored. The fields get the same values that the computed
            // branch gives for weeks 0: position 0, "0" percent and five weeks to go.
            Utils.showAlertNoButtons(getActivity(),"Alert","Trial is not yes start");
            weeks_remaining.setText("Just "+5+" weeks to go!");
            progressSeekBar.setCurrentPosition(0);
            current_state_tv.setText("Completed "+"0"+"%");
        }
        // Runs after either branch, so the action bar is set whether or not the trial has started.
        initActionBarLayout();
    }

    private void initActionBarLayout(){
        ((HostActivity)getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.very_dark_cyan));
        ((HostActivity)getActivity()).getActionbar_title().setText("Progress");

        ((HostActivity)getActivity()).getActionbar_left_btn().setImageDrawable(
                getResources().getDrawable(R.drawable.back_arrow));

        ((HostActivity)getActivity()).getActionbar_left_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        ((HostActivity)getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
        ((HostActivity)getActivity()).getActionbar_right_text().setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        ((HostActivity)getActivity()).getTabsLayout().setVisibility(View.GONE);

        ((HostActivity) getActivity()).notifyTracker(ProfileFragment.class.getSimpleName());
        // The request is made again on every resume, using the "userid" entry of the session
        // details. Its answer may come after the user has left this screen, so the handlers use
        // the host taken here.
        final HostActivity hostActivity = (HostActivity) getActivity();
        registerClient.getInfoCurrentUser(getActivity(), sessionManager.getUserDetails().get("userid"), new ResponseHandler<ProfileRequestResponse>(){

            @Override
            public void onFailure(Throwable error, String content) {
                Log.d(TAG, "ON FAILURE" + error.toString());
                if (content != null)
                    Log.d(TAG, "ON FAILURE" + content.toString());
                // ResponseHandlerAdapter has shown the connection alert.
                hostActivity.hideProgress();
            }

            @Override
            public void onSuccess(ProfileRequestResponse response){
                Log.i(TAG,"::onSuccess:"+response);
                hostActivity.hideProgress();
                // A null response or one without success shows an error and leaves the fields as
                // they were.
                if(response!=null) {
                    // A successful response is expected to carry data with a member record, since
                    // getData() and getMembers() are used without a null check.
                    if (response.getSuccess()) {
                        String userFirstName = response.getData().getMembers().getFirst_name();
                        String userLastName = response.getData().getMembers().getLast_name();
                        String userEmail = response.getData().getMembers().getEmail();
                        // A missing name or email is shown as empty text.
                        firstName.setText(userFirstName==null?"":userFirstName);
                        lastName.setText(userLastName==null?"":userLastName);
                        email.setText(userEmail==null?"":userEmail);
                    }else{
                        Utils.showAlertNoButtons(hostActivity,"Error ","Error at getting this user");
                    }
                }else{
                    Utils.showAlertNoButtons(hostActivity,"Error ","Error at getting this user");
                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
