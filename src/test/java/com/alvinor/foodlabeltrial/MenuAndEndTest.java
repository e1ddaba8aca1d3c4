/*
 * Drives the app through HostActivity from the launcher and checks the scan screen's menu, the
 * screens that menu opens, the final survey and the final screen. Each test first stores a session
 * with registered(...), then calls launch(), and then acts on the live views. The menu helper
 * opens the dialog from the scan screen and clicks one row by its position. Answers come from the
 * server object, and the tests read what the app posted back through server.getReceived. Several
 * tests hold the server's monitor to keep a request pending, then release it and wait for the
 * progress view to settle.
 */
package com.alvinor.foodlabeltrial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.fragments.AboutInstituteFragment;
import com.alvinor.foodlabeltrial.fragments.AboutTrialFragment;
import com.alvinor.foodlabeltrial.fragments.CameraScanFragment;
import com.alvinor.foodlabeltrial.fragments.FinalSurveyFragment;
import com.alvinor.foodlabeltrial.fragments.HistoryFragment;
import com.alvinor.foodlabeltrial.fragments.InstructionPhase1Fragment;
import com.alvinor.foodlabeltrial.fragments.InstructionPhase2Fragment;
import com.alvinor.foodlabeltrial.fragments.ParticipantInformationSheetFragment;
import com.alvinor.foodlabeltrial.fragments.ProfileFragment;
import com.alvinor.foodlabeltrial.fragments.SettingsFragment;
import com.alvinor.foodlabeltrial.fragments.TCFragment;
import com.alvinor.foodlabeltrial.utils.Constants;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu on the scan screen and the screens it opens, the final survey and the final screen,
 * each run from the launcher through HostActivity.
 */
public class MenuAndEndTest extends AppTest {

    /**
     * One day in milliseconds; used to set a phase-two start time a whole number of days in the
     * past.
     */
    private static final long DAY_MS = 86400000L;

    /** Opens the menu from the scan screen's navigation icon and picks an item. */
    private void menu(int item) {
        // The menu button is on the scan screen only, so the helper first waits for that screen;
        // this also lets a preceding back press finish.
        waitForScreen(CameraScanFragment.class);
        host.getActionbar_left_btn().performClick();
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Position and id are both the row index; the array in
        // everyMenuItemOpensItsScreenOrTheEmail maps each index to what it opens.
        menu.getListView().performItemClick(null, item, item);
        idle();
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if the fragment has no view yet.
     */
    private String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Each call consumes the recorded intent, so a second call returns the next intent
        // started, or null.
        return shadowOf(host).getNextStartedActivity();
    }

    /** The intent inside a chooser. */
    private static Intent chosen(Intent chooser) {
        // The email rows start a chooser, so the useful intent is the one wrapped in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void everyMenuItemOpensItsScreenOrTheEmail() {
        registered(8002);
        launch();
        // Indexed by menu row: a null entry marks a row that starts an email chooser instead of a
        // screen (rows 5 and 10).
        Class<?>[] screens = {ProfileFragment.class, AboutTrialFragment.class, HistoryFragment.class,
                InstructionPhase1Fragment.class, SettingsFragment.class, null, AboutInstituteFragment.class,
                InstructionPhase2Fragment.class, ParticipantInformationSheetFragment.class, TCFragment.class, null};
        for (int i = 0; i < screens.length; i++) {
            menu(i);
            if (screens[i] != null) {
                Fragment shown = waitForScreen(screens[i].asSubclass(Fragment.class));
                if (shown instanceof ProfileFragment) // Profile's answer from the server
                    waitFor(() -> !text(shown, R.id.firstName).isEmpty());
                // Returns to the scan screen before the next row; menu() waits for it again.
                host.onBackPressed();
            } else {
                Intent email = chosen(nextStarted());
                assertEquals(Intent.ACTION_SEND, email.getAction());
                // Both email rows address the same feedback constant.
                assertArrayEquals(new String[]{Constants.feedback_email}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
            }
        }
        // After the last row, which only starts an intent, the scan screen must still be showing.
        waitForScreen(CameraScanFragment.class);
    }

    @Test
    public void backFromMenuScreenReturnsToScanAndBackOnScanClosesApp() {
        registered(8002);
        launch();
        menu(1);
        waitForScreen(AboutTrialFragment.class);
        host.onBackPressed();
        waitForScreen(CameraScanFragment.class);
        // Back from a menu screen pops only that screen; the activity stays open, and only a
        // second back on the scan screen finishes it.
        assertFalse(host.isFinishing());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void profileShowsProgressFromPhase2StartAndMemberFromServer() {
        // Phase two started 25 days ago. The expected text is consistent with three whole weeks
        // done out of five: 3 / 5 = 60% done and 5 − 3 = 2 weeks to go.
        registered(8002).setStartTimePhase2(System.currentTimeMillis() - 25 * DAY_MS);
        launch();
        menu(0);
        final ProfileFragment profile = waitForScreen(ProfileFragment.class);
        // 25 days are week 4 of the five week trial.
        assertEquals("Completed 60.0%", text(profile, R.id.current_state_tv));
        assertEquals("Just 2 weeks to go!", text(profile, R.id.weeks_remaining));
        // The name fields fill in only when the server's answer arrives, so the test waits before
        // reading them.
        waitFor(() -> !text(profile, R.id.firstName).isEmpty());
        assertEquals("Ann", text(profile, R.id.firstName));
        assertEquals("Lee", text(profile, R.id.lastName));
        assertEquals("ann@example.com", text(profile, R.id.email));
    }

    @Test
    public void profileWithoutStartTimeShowsAlertAndDefaults() {
        registered(8002);
        launch();
        menu(0);
        ProfileFragment profile = waitForScreen(ProfileFragment.class);
        // With no phase-two start time stored, the screen alerts and shows the zero-progress text
        // with all five weeks still ahead; the spelling is the app's own text.
        assertEquals("Trial is not yes start", message(alert()));
        assertEquals("Completed 0%", text(profile, R.id.current_state_tv));
        assertEquals("Just 5 weeks to go!", text(profile, R.id.weeks_remaining));
        waitFor(() -> !text(profile, R.id.firstName).isEmpty());
    }

    @Test
    public void profileRefusedOrUnreachableHidesProgressAndRefusalShowsError() {
        registered(8002).createLoginSession("ann@example.com", "99"); // a member the server does not know
        launch();
        View progress = host.findViewById(R.id.progress);
        menu(0);
        // First pass: the server refuses the unknown member. The error alert appears and the
        // shared progress view is hidden.
        waitFor(() -> "Error at getting this user".equals(message(alert())));
        assertEquals(View.GONE, progress.getVisibility());

        host.onBackPressed();
        // Second pass: with the server stopped, the request fails, and the progress view, shown
        // while it runs, must still end hidden.
        server.stop();
        menu(0);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void profileLeftBeforeServerAnswersStillHidesProgress() {
        registered(8002);
        launch();
        View progress = host.findViewById(R.id.progress);
        synchronized (server) { // the stand-in answers under its lock: the request waits
            menu(0);
            assertEquals(View.VISIBLE, progress.getVisibility());
            host.onBackPressed();
        }
        // Once the lock is released, the late answer arrives after the profile screen is gone, and
        // the progress view must still be hidden.
        waitFor(() -> progress.getVisibility() == View.GONE);
        waitForScreen(CameraScanFragment.class);
    }

    /** Scans an EAN-13 on the add-to-list scan and waits until the product is in the list. */
    private void scanIntoList(String barcode) throws Exception {
        // The size is read before scanning, so the wait ends on growth and not on a fixed count.
        final int before = listSize();
        scan(barcode);
        waitFor(() -> listSize() > before);
    }

    private int listSize() {
        // Counts the rows stored for the current purchased list in the app's local database.
        return HostActivity.getDatabaseHelperBasic().selectPurchasedListProducts(HostActivity.getPurchasedListId()).size();
    }

    private boolean[] boxes(SettingsFragment settings) {
        // Index order is sound effect, push notification, instruction, matching the ids below.
        boolean[] checked = new boolean[3];
        int[] ids = {R.id.stSoundEffect, R.id.stPushNotification, R.id.stInstruction};
        for (int i = 0; i < 3; i++)
            checked[i] = ((CheckBox) settings.getView().findViewById(ids[i])).isChecked();
        return checked;
    }

    @Test
    public void settingsComeBackAsStoredAndSoundOffSilencesTheScan() throws Exception {
        // The scan beep is a ringtone of the raw resource 0x7f060000; let it play and watch its players.
        Context app = RuntimeEnvironment.getApplication();
        // Builds the URI for the beep from its numeric resource id, so the player shadow can be
        // given media info for exactly this source.
        Uri beep = Uri.parse("android.resource://" + app.getPackageName() + "/2131099648");
        // Gives that source a 200 ms duration so the shadow player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, beep), new ShadowMediaPlayer.MediaInfo(200, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Sets every stream from 0 up to STREAM_NOTIFICATION to a nonzero volume, so the beep is
        // not silenced by a zero volume on whichever stream it uses.
        for (int stream = 0; stream <= AudioManager.STREAM_NOTIFICATION; stream++)
            audio.setStreamVolume(stream, 5, 0);
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of each player the app creates, in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        SessionManager session = registered(8002);
        launch();
        scanIntoList("9312345000012");
        // With sound on, the first player after the scan has started playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        menu(4);
        SettingsFragment settings = waitForScreen(SettingsFragment.class);
        // Stored defaults: sound on, push notifications and instructions off.
        assertArrayEquals(new boolean[]{true, false, false}, boxes(settings));
        // One click toggles each box, so the stored values must flip to off, on, on.
        for (int id : new int[]{R.id.stSoundEffect, R.id.stPushNotification, R.id.stInstruction})
            settings.getView().findViewById(id).performClick();
        host.onBackPressed();
        assertFalse(session.isStSoundEffect());
        assertTrue(session.isStPushNotification() && session.isStInstruction());

        players.clear();
        scanIntoList("9312345000029");
        // With sound off, a player is still created and prepared but never started.
        assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());

        menu(4);
        // Reopening settings reads the flipped values back from the session.
        assertArrayEquals(new boolean[]{false, true, true}, boxes(waitForScreen(SettingsFragment.class)));
    }

    @Test
    public void aboutScreensShowTheirTextAndStartBrowserAndEmail() {
        registered(8002);
        launch();
        menu(1);
        AboutTrialFragment trial = waitForScreen(AboutTrialFragment.class);
        assertEquals("About The Food Label Trial", host.getActionbar_title().getText().toString());
        trial.getView().findViewById(R.id.txt_site_trial).performClick();
        Intent site = nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The about-trial link opens a browser view intent on the trial site.
        assertEquals("http://www.trial.example", site.getDataString());
        host.onBackPressed();

        menu(6);
        AboutInstituteFragment institute = waitForScreen(AboutInstituteFragment.class);
        // The institute name on this screen comes from the app's resources.
        assertEquals("About Example Foundation", text(institute, R.id.tv_about_institute_title));
        institute.getView().findViewById(R.id.lt_visit_institute).performClick();
        site = nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.institute.example", site.getDataString());
        institute.getView().findViewById(R.id.lt_write_email_institute).performClick();
        // The institute email row starts a chooser wrapping a SEND intent to the institute
        // address.
        Intent email = chosen(nextStarted());
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"info@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void finalSurveyChecksRowsThenSendsSurveyAndRemainingListAndEnds() {
        // This stored session launches straight onto the final survey.
        registered(8004);
        launch();
        FinalSurveyFragment survey = waitForScreen(FinalSurveyFragment.class);
        // A product is put into the purchased list before submitting, so the list the app posts at
        // the end is not empty.
        HostActivity.getDatabaseHelperBasic().insertPurchasedProduct(HostActivity.getPurchasedListId(),
                Utils.getCurrentTimestamp(), "9312345000012", "Harvest Morning Traditional Rolled Oats 750g");

        View form = survey.getView();
        ((RadioButton) form.findViewById(R.id.noTehnicalIssues)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.noProblem)).setChecked(true);
        // Only seven of the eight slider rows are set here.
        int[] bars = {R.id.seekBarquestion1, R.id.seekBarquestion2, R.id.seekBarquestion3, R.id.seekBarquestion4,
                R.id.seekBarquestion5, R.id.seekBarquestion6, R.id.seekBarquestion7};
        for (int bar : bars)
            ((SeekBar) form.findViewById(bar)).setProgress(3);
        // The last row is left unanswered.
        form.findViewById(R.id.btnISNext).performClick();
        idle();
        // With one row missing, the app alerts and posts nothing.
        assertEquals("All rows should be filled", message(alert()));
        assertTrue(server.getReceived(Constants.API_STATIC_QUESTIONERS).isEmpty());

        ((SeekBar) form.findViewById(R.id.seekBarquestion8)).setProgress(7);
        form.findViewById(R.id.btnISNext).performClick();
        // The helper waits until the survey post arrives, then uses the first received body.
        JsonNode answers = waitFor(() -> server.getReceived(Constants.API_STATIC_QUESTIONERS).isEmpty() ? null
                : server.getReceived(Constants.API_STATIC_QUESTIONERS).get(0));
        // Final survey answers go as questioner 2 (the initial survey uses 1) under the member id
        // from the session.
        assertEquals(2, answers.get("id_questioner").asInt());
        assertEquals(session().getUserDetails().get(SessionManager.KEY_USERID), answers.get("id_member").asText());
        // Ten answers: the two radio rows plus the eight sliders. Index 9 is the last slider, set
        // to 7 above.
        assertEquals(10, answers.get("answers").size());
        assertEquals("7", answers.get("answers").get(9).get("answer_text").asText());
        assertTrue(answers.get("answers").get(9).get("question_text").asText().contains("(0 \u2013 minimal"));

        String done = RuntimeEnvironment.getApplication().getString(R.string.notifications_complete_final_questionaire);
        // After the post, the app shows the completion message. Its positive button leads to the
        // final screen, and then the list is posted.
        waitFor(() -> done.equals(message(alert())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen(HostActivity.FinalScreenFragment.class);
        JsonNode list = waitFor(() -> server.getReceived(Constants.API_PURCHASED_LISTS).isEmpty() ? null
                : server.getReceived(Constants.API_PURCHASED_LISTS).get(0));
        // The one product inserted above is sent with its barcode.
        assertEquals("9312345000012", list.get("products").get(0).get("product_barcode").asText());
        assertTrue(session().isPastFinalSurvey());

        // Launching again goes straight back to the final screen, because the past-final-survey
        // flag is stored.
        launch();
        waitForScreen(HostActivity.FinalScreenFragment.class);
    }
}
