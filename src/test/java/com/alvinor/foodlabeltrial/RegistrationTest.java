/*
 * Runs the registration flow from the launcher through HostActivity and checks each screen against
 * the server object: consent and its two linked pages, the eligibility check, contact details, the
 * initial survey, the finish screen, and the tutorial and instruction screens. Helpers act on
 * views of whichever fragment screen() returns, and after each click they run the main looper with
 * idle(). Stored-session helpers set the SessionManager flags that decide which screen the launch
 * opens, so each test can start part way through the flow. Results are checked in three places:
 * the bodies the app posted (server.getReceived, server.getMember), the values stored in the
 * session, and the alerts the app shows.
 */
package com.alvinor.foodlabeltrial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.fragments.CameraScanFragment;
import com.alvinor.foodlabeltrial.fragments.ConsentFragment;
import com.alvinor.foodlabeltrial.fragments.ContactDetailsFragment;
import com.alvinor.foodlabeltrial.fragments.EligibilityCheckFragment;
import com.alvinor.foodlabeltrial.fragments.FinishRegistrationFragment;
import com.alvinor.foodlabeltrial.fragments.InitialSurveyFragment;
import com.alvinor.foodlabeltrial.fragments.InstructionPhase1Fragment;
import com.alvinor.foodlabeltrial.fragments.InstructionPhase2Fragment;
import com.alvinor.foodlabeltrial.fragments.ParticipantInformationSheetFragment;
import com.alvinor.foodlabeltrial.fragments.TCFragment;
import com.alvinor.foodlabeltrial.fragments.TutorialFragment;
import com.alvinor.foodlabeltrial.services.NotificationsService;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration (JOBS.md 4 to 11), run from the launcher through HostActivity against the trial
 * API stand-in: consent, its two pages, the eligibility check, contact details, the initial
 * survey, the finish screen, and the instruction and tutorial screens.
 */
public class RegistrationTest extends AppTest {

    /**
     * Robolectric's spinner shadow calls onItemSelected on every setSelection, even of the item
     * already selected; ContactDetailsFragment's listener selects its own item again, which would
     * never end. This switch gives the framework's own behaviour: a call only on a change.
     */
    @Before
    public void frameworkSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        // The property is cleared after each test, so code that runs later in the same JVM sees
        // Robolectric's default spinner behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // ---- acting on the screens ----

    private View view(int id) {
        // Looks up views in the current fragment's view; fails if screen() has no view yet.
        return screen().getView().findViewById(id);
    }

    private void click(View v) {
        // performClick returns false when no click listener is set, so this assertion also proves
        // the view is wired.
        assertTrue(v.performClick());
        idle();
    }

    private void click(int id) {
        click(view(id));
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void check(int... ids) {
        for (int id : ids)
            ((CompoundButton) view(id)).setChecked(true);
    }

    private void select(int spinnerId, int position) {
        ((Spinner) view(spinnerId)).setSelection(position);
        // Moves the main looper clock forward 100 ms so the selection callback posted by the
        // spinner runs before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void seek(int id, int progress) {
        ((SeekBar) view(id)).setProgress(progress);
    }

    private String alertMessage() {
        AlertDialog alert = alert();
        // Null when no alert has been shown since the last reset.
        return alert == null ? null : message(alert);
    }

    /** Clicks the view and gives the message of the alert that the click shows (null if none). */
    private String alertOnClick(int id) {
        // The reset drops earlier alerts, so a null result means this click showed none.
        ShadowAlertDialog.reset();
        click(id);
        return alertMessage();
    }

    private boolean tabSelected(int tab) {
        return host.getTabsLayout().getChildAt(tab).isSelected();
    }

    private int scanType(Fragment scan) {
        return scan.getArguments().getInt(CameraScanFragment.ARG_SCAN_TYPE);
    }

    private String asset(String name) throws Exception {
        // The \A delimiter makes the whole stream one token, so next() returns the full file text.
        return new Scanner(host.getAssets().open(name), "UTF-8").useDelimiter("\\A").next();
    }

    // ---- stored sessions and shared steps ----

    /** Past consent: the start opens the eligibility check. */
    private void consented() {
        SessionManager session = session();
        // These two flags are enough for the launch to skip consent and open the eligibility
        // check.
        session.setIsCheckedJoinPossible(true);
        session.setIsSignedConsent(true);
    }

    /** Registered through contact details: the start opens the initial survey. */
    private String registeredBeforeSurvey() {
        consented();
        // The member is created on the server first, so the stored login id matches a real member.
        String id = registerOnServer("ann@example.com");
        session().createLoginSession("ann@example.com", id);
        session().setIsCompleteRegistration(true);
        return id;
    }

    private void answerEligibility(int availableAnswer) {
        // Answers every eligibility row. Only the availability answer varies, so one argument
        // selects the qualifying or the disqualifying path.
        check(R.id.rbAbleYes, R.id.rb18Yes, R.id.rbMainYes, R.id.rbShopYes, availableAnswer, R.id.rbUsedNo);
        click(R.id.btnAppNext);
    }

    private void fillContactDetails(String email) {
        type(R.id.cdFirstName, "Bea");
        type(R.id.cdLastName, "Nguyễn");
        type(R.id.cdStreetNumber, "12");
        type(R.id.cdStreetName, "King Street");
        type(R.id.cdSuburb, "Newtown");
        // Spinner position 1 is the state the contact test expects to be posted as New South
        // Wales.
        select(R.id.spinerCDState, 1);
        type(R.id.cdPostCode, "2042");
        type(R.id.cdEmailAdress, email);
        type(R.id.cdMobilePhone, "0412000111");
        // Ticks the two how-found boxes that the contact test expects to be posted as [2,4].
        check(R.id.cdCheckWordMouth, R.id.cdCheckRadio);
    }

    private void birth(String day, int month, String year) {
        type(R.id.editISDayOfBirth, day);
        // Month positions start at 0, so 1 is February; 29 February 1980 exists because 1980 is a
        // leap year.
        select(R.id.spinerISMonth, month);
        type(R.id.editISYearOfBirth, year);
    }

    private void answerSurvey() {
        // Fills the required radio answers; the sliders below supply the rest of the survey.
        check(R.id.isGenderFemale, R.id.isEthNeither, R.id.hasUsedFoodswitchNo, R.id.isEmplPart,
                R.id.isQualTert, R.id.isCAI50100);
        seek(R.id.seekBarISManyPeople, 3);
        seek(R.id.seekBarISPeople18, 1);
        seek(R.id.seekBarISPeopleShop, 2);
        seek(R.id.seekBarISKnowNutrition, 6);
        seek(R.id.seekBarISHealthyDiet, 7);
        seek(R.id.seekBarISInterest, 8);
        seek(R.id.seekBarISLabels, 4);
    }

    /** Completes the initial survey from the launcher and waits for the finish screen. */
    private FinishRegistrationFragment surveyToFinish() {
        registeredBeforeSurvey();
        launch();
        waitForScreen(InitialSurveyFragment.class);
        // A valid adult birth date, so the survey passes its checks and moves on.
        birth("29", 1, "1980");
        answerSurvey();
        click(R.id.btnISNext);
        return waitForScreen(FinishRegistrationFragment.class);
    }

    // ---- 4, 5, 6: consent and its pages ----

    @Test
    public void consentNeedsPrivacyAndTermsThenStoresValuesAndOpensEligibility() {
        launch();
        waitForScreen(ConsentFragment.class);
        // Only privacy is ticked, so submitting must be refused without storing consent.
        check(R.id.chb_consent_privacy);
        assertEquals("You must consent to take part in the \nStudy and agree to the Terms & Conditons.",
                alertOnClick(R.id.btnConsentSubmit));
        assertTrue(screen() instanceof ConsentFragment);
        assertFalse(session().isSignedConsent());

        check(R.id.chb_consent_agree_terms_conditions, R.id.chb_consent_contact);
        // Submits with the action bar's right button instead of the form button.
        click(host.getActionbar_right_btn());
        waitForScreen(EligibilityCheckFragment.class);
        SessionManager session = session();
        assertTrue(session.isSignedConsent());
        assertEquals(1, session.getConsentPrivacy());
        assertEquals(1, session.getConsentTermsConditions());
        assertEquals(1, session.getConsentContact());
        // The receive-results box was never ticked, so it is stored as 0, while each ticked box is
        // stored as 1.
        assertEquals(0, session.getConsentReceiveResults());
        assertNotNull(session.getConsentDate());
    }

    @Test
    public void consentLinksOpenInformationStatementAndTermsPages() throws Exception {
        launch();
        waitForScreen(ConsentFragment.class);
        click(R.id.consent_btn_participant);
        waitForScreen(ParticipantInformationSheetFragment.class);
        // The information sheet is a bundled asset loaded into the WebView; the asset itself is
        // also checked for its heading.
        assertEquals("file:///android_asset/participant_inf_sheet.htm",
                shadowOf((WebView) view(R.id.web_view)).getLastLoadedUrl());
        assertTrue(asset("participant_inf_sheet.htm").contains("<h1>Participant Information Statement</h1>"));

        // The action bar's left button returns from the page to consent.
        click(host.getActionbar_left_btn());
        waitForScreen(ConsentFragment.class);
        click(R.id.terms_conditions);
        waitForScreen(TCFragment.class);
        assertEquals("Terms & Conditions", host.getActionbar_title().getText().toString());
        assertEquals("file:///android_asset/tc.htm", shadowOf((WebView) view(R.id.web_view)).getLastLoadedUrl());
        assertTrue(asset("tc.htm").contains("<h1>Terms &amp; Conditions</h1>"));
    }

    // ---- 7: eligibility ----

    @Test
    public void eligibilityNeedsEveryAnswerAndAllQualifyingOpensContactDetails() {
        consented();
        launch();
        waitForScreen(EligibilityCheckFragment.class);
        // The last row is left unanswered, so the check is refused and the screen stays.
        check(R.id.rbAbleYes, R.id.rb18Yes, R.id.rbMainYes, R.id.rbShopYes, R.id.rbAvailableYes);
        assertEquals("All checkboxes should be filled", alertOnClick(R.id.btnAppNext));
        assertTrue(screen() instanceof EligibilityCheckFragment);

        answerEligibility(R.id.rbAvailableYes);
        waitForScreen(ContactDetailsFragment.class);
        // Qualifying answers post nothing to the failed-eligibility endpoint.
        assertTrue(server.getReceived("api/failedEligibility").isEmpty());
    }

    @Test
    public void disqualifyingAnswerPostsAnswersAndEndsOnFinalScreen() {
        consented();
        launch();
        waitForScreen(EligibilityCheckFragment.class);
        answerEligibility(R.id.rbAvailableNo);
        // Waits until the failed-eligibility post arrives, then checks its first body.
        List<JsonNode> posted = waitFor(() -> {
            List<JsonNode> received = server.getReceived("api/failedEligibility");
            return received.isEmpty() ? null : received;
        });
        JsonNode answers = posted.get(0).get("answers");
        assertEquals(6, answers.size());
        // Index 4 is the availability question, answered No, which is the disqualifying answer.
        assertEquals(host.getString(R.string.app_fourth_question), answers.get(4).get("question_text").asText());
        assertEquals("No", answers.get(4).get("answer_text").asText());

        AlertDialog thanks = alert();
        assertEquals("THANK YOU", shadowOf(thanks).getTitle().toString());
        // The negative button of the thank-you dialog leads to the final screen and leaves the
        // user marked not eligible.
        thanks.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForScreen(HostActivity.FinalScreenFragment.class);
        assertFalse(session().isEligible());

        // Launching again stays on the final screen.
        launch();
        waitForScreen(HostActivity.FinalScreenFragment.class);
    }

    @Test
    public void disqualifiedUserWhoLeftBeforeThePostFailedStaysOnFinalScreen() throws Exception {
        consented();
        launch();
        waitForScreen(EligibilityCheckFragment.class);
        // The thread is built before taking the lock, and it runs server.stop once started.
        Thread stop = new Thread(server::stop);
        synchronized (server) { // the stand-in answers under its lock: the post waits
            answerEligibility(R.id.rbAvailableNo);
            alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitForScreen(HostActivity.FinalScreenFragment.class);
            stop.start(); // drops the waiting post, which then fails
            // Holds the lock until the stop thread is waiting, so releasing it lets the stop and
            // the failure of the pending post happen.
            while (stop.getState() != Thread.State.WAITING)
                sleep(10);
        }
        stop.join();
        // Gives the failed post's callback time to run; it must not move the app off the final
        // screen.
        sleep(200);
        assertTrue(screen() instanceof HostActivity.FinalScreenFragment);
    }

    // ---- 8: contact details ----

    @Test
    public void contactDetailsRegisterMemberStartSessionAndOpenSurvey() {
        consented();
        // The consent values stored here are expected to reach the server with the member, as
        // consent_privacy 1.
        session().setConsentPrivacy(1);
        session().setConsentTermsConditions(1);
        launch();
        waitForScreen(EligibilityCheckFragment.class);
        answerEligibility(R.id.rbAvailableYes);
        waitForScreen(ContactDetailsFragment.class);
        fillContactDetails("bea@example.com");
        click(R.id.btnECNext);
        waitForScreen(InitialSurveyFragment.class);

        // The first member on the server gets id 1.
        JsonNode member = server.getMember("1");
        assertEquals("bea@example.com", member.get("email").asText());
        assertEquals("Nguyễn", member.get("last_name").asText());
        assertEquals("New South Wales", member.get("state").asText());
        assertEquals("Newtown", member.get("city").asText());
        assertEquals("1", member.get("consent_privacy").asText());
        // The two ticked how-found boxes are sent as a JSON array.
        assertEquals("[2,4]", member.get("how_found").toString());
        SessionManager session = session();
        assertTrue(session.isLoggedIn());
        // A successful registration also logs the user in with the new id and email.
        assertEquals("1", session.getUserDetails().get(SessionManager.KEY_USERID));
        assertEquals("bea@example.com", session.getUserDetails().get(SessionManager.KEY_EMAIL));
    }

    @Test
    public void contactDetailsRefuseMissingFieldBadEmailAndTakenEmail() {
        // A member with this email exists before the form is sent, so the last attempt must be
        // refused by the server.
        registerOnServer("ann@example.com");
        consented();
        launch();
        waitForScreen(EligibilityCheckFragment.class);
        answerEligibility(R.id.rbAvailableYes);
        waitForScreen(ContactDetailsFragment.class);
        String refused = "Please complete all required fields and provide valid email";

        fillContactDetails("bea@example.com");
        // An empty required field is refused on the device.
        type(R.id.cdSuburb, "");
        assertEquals(refused, alertOnClick(R.id.btnECNext));
        type(R.id.cdSuburb, "Newtown");
        // An email without @ is refused with the same message.
        type(R.id.cdEmailAdress, "bea.example.com");
        assertEquals(refused, alertOnClick(R.id.btnECNext));
        // Waits and runs the looper so that any request that was sent would have been handled; no
        // second member may exist.
        sleep(200);
        idle();
        assertNull(server.getMember("2"));

        type(R.id.cdEmailAdress, "ann@example.com");
        alertOnClick(R.id.btnECNext);
        // The server's refusal text, shown once its answer arrives; the screen stays and no login
        // is stored.
        assertEquals("The email has already been taken.\n", waitFor(this::alertMessage));
        assertNull(server.getMember("2"));
        assertTrue(screen() instanceof ContactDetailsFragment);
        assertFalse(session().isLoggedIn());
    }

    // ---- 9: initial survey ----

    @Test
    public void initialSurveyReachesServerSetsPhaseTwoStartAndStartsReminders() {
        String id = registeredBeforeSurvey();
        launch();
        waitForScreen(InitialSurveyFragment.class);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        birth("29", 1, "1980");
        answerSurvey();
        click(R.id.btnISNext);
        waitForScreen(FinishRegistrationFragment.class);

        JsonNode survey = server.getReceived("api/staticQuestioners").get(0);
        // The initial survey goes as questioner 1 with fourteen answers; the birth date comes
        // first in day/month-abbreviation/year form.
        assertEquals(1, survey.get("id_questioner").asInt());
        assertEquals(id, survey.get("id_member").asText());
        JsonNode answers = survey.get("answers");
        assertEquals(14, answers.size());
        assertEquals("Date of Birth", answers.get(0).get("question_text").asText());
        assertEquals("29/Feb/1980", answers.get(0).get("answer_text").asText());
        assertEquals("4", answers.get(7).get("answer_text").asText());
        assertEquals("3", answers.get(9).get("answer_text").asText());
        long start = session().getStartTimePhase2();
        // The server keeps the phase-two start in seconds, while the session keeps it in
        // milliseconds.
        assertEquals(start / 1000L, server.getMember(id).get("second_phase_start_date").asLong());
        assertTrue(session().isPastFirstSurvey());
        assertTrue(tabSelected(0));

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationsService.class.getName(), service.getComponent().getClassName());
        // Runs the started reminder service once by hand; afterwards the stored trial phase is
        // 8002.
        Robolectric.buildService(NotificationsService.class, service).create().startCommand(0, 1);
        assertEquals(8002, session().getCurrentPhaseTrial());
    }

    @Test
    public void initialSurveyRefusesUnder18OutOfRangeNonExistentDateAndUnanswered() {
        registeredBeforeSurvey();
        launch();
        waitForScreen(InitialSurveyFragment.class);
        // Seventeen years before the current year makes the person under 18.
        birth("10", 4, String.valueOf(Utils.getCurrentYear() - 17));
        assertEquals("Only persons who have turned 18 years old can participate", alertOnClick(R.id.btnISNext));
        // A birth year of 1919 is refused as out of range.
        birth("10", 4, "1919");
        assertEquals("Choose another birth day", alertOnClick(R.id.btnISNext));
        // 31 February does not exist and is refused.
        birth("31", 1, "1980");
        assertEquals("Choose another birth day", alertOnClick(R.id.btnISNext));
        // 30 April is a valid date, so the refusal now comes from the unanswered questions.
        birth("30", 3, "1980");
        assertEquals("Please complete all required fields", alertOnClick(R.id.btnISNext));
        // Nothing may have been posted after any of these refusals.
        sleep(200);
        idle();
        assertTrue(server.getReceived("api/staticQuestioners").isEmpty());
        assertTrue(screen() instanceof InitialSurveyFragment);
    }

    // ---- 10: finish registration ----

    @Test
    public void finishLaterThanksAndGoesHomeStartShoppingOpensPhaseOneInstructions() {
        surveyToFinish();
        // The message text is the app's own; the finish-later button alerts and then goes home.
        assertEquals("Thank you for your participation.\n Just open the app when you are ready do do your first shop.\n Good Luck! ",
                alertOnClick(R.id.btnFnLater));
        // The home intent is started only after the looper clock moves 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent home = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        click(R.id.btnFnShopping);
        waitForScreen(InstructionPhase1Fragment.class);
        // The first start of shopping shows the phase-one instructions and stores that they were
        // shown.
        assertTrue(session().isInstructionShown());
    }

    @Test
    public void finishStartShoppingAfterInstructionsOpensAddToListScan() {
        // With instructions already shown, start shopping skips them.
        session().setIsInstructionShown(true);
        surveyToFinish();
        click(R.id.btnFnShopping);
        CameraScanFragment scan = waitForScreen(CameraScanFragment.class);
        // Opens the scan in add-to-list mode with tab 1 selected.
        assertEquals(CameraScanFragment.SCAN_ADD_TO_LIST, scanType(scan));
        assertTrue(tabSelected(1));
    }

    // ---- 11: tutorial and instructions ----

    @Test
    public void tutorialLeadsToPhaseOneInstructionsWhoseContinueOpensAddToListScan() {
        registeredBeforeSurvey();
        // Registered and past the first survey: the launch opens the tutorial and stores that it
        // was shown.
        session().setIsPastFirstSurvey(true);
        launch();
        waitForScreen(TutorialFragment.class);
        assertTrue(session().isTutorialShown());
        click(R.id.btnECNext);
        waitForScreen(InstructionPhase1Fragment.class);
        assertEquals("Continue", host.getActionbar_right_text().getText().toString());
        // The action bar text reads Continue and leads to the add-to-list scan.
        click(host.getActionbar_right_text());
        CameraScanFragment scan = waitForScreen(CameraScanFragment.class);
        assertEquals(CameraScanFragment.SCAN_ADD_TO_LIST, scanType(scan));
        assertTrue(tabSelected(1));
    }

    @Test
    public void phaseTwoInstructionsFromMenuContinueToLabelScan() {
        registered(8002);
        launch();
        waitForScreen(CameraScanFragment.class);
        click(host.getActionbar_left_btn());
        // Menu row 7 opens the phase-two instructions.
        shadowOf(alert()).clickOnItem(7);
        idle();
        waitForScreen(InstructionPhase2Fragment.class);
        assertEquals("Instruction Phase 2", host.getActionbar_title().getText().toString());
        // Continue from the phase-two instructions opens the label scan with tab 0 selected.
        click(host.getActionbar_right_text());
        CameraScanFragment scan = waitForScreen(CameraScanFragment.class);
        assertEquals(CameraScanFragment.SCAN_LABEL, scanType(scan));
        assertTrue(tabSelected(0));
    }
}
