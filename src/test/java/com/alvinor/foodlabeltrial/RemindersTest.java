package com.alvinor.foodlabeltrial;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.fragments.InitialSurveyFragment;
import com.alvinor.foodlabeltrial.services.CopyOfNotificationsService;
import com.alvinor.foodlabeltrial.services.NotificationsService;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminder service (NotificationsService) as HostActivity starts it, with the clock moved on.
 * Utils.getCurrentTimestamp() reads the real clock, so stored times are set relative to it.
 */
public class RemindersTest extends AppTest {

    private static final long DAY = 86400L;

    private final List<ServiceController<?>> services = new ArrayList<>();

    /** Destroys the services a test ran, as the system does, so their timers end with the test. */
    @After
    public void destroyServices() {
        for (ServiceController<?> service : services)
            service.destroy();
    }

    /** Launches the app, checks HostActivity asked for the service, and runs it as the system would. */
    private ServiceController<NotificationsService> launchWithService() {
        launch();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationsService.class.getName(), started.getComponent().getClassName());
        return started(Robolectric.buildService(NotificationsService.class));
    }

    private <T extends ServiceController<?>> T started(T service) {
        services.add(service);
        service.create().startCommand(0, 1);
        return service;
    }

    /** Titles and texts of the posted notifications, oldest first. */
    private List<String> posted() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<String> all = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications())
            all.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        return all;
    }

    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Moves the clock on; the timers tick (and broadcast) every second, which Robolectric echoes to stderr. */
    private void days(double days) {
        PrintStream err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds((long) (days * DAY)));
        } finally {
            System.setErr(err);
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        }
    }

    @Test
    public void registrationReminderAfterFirstIntervalThenPhase2OnceRegistered() {
        SessionManager session = session();
        session.setIsCheckedJoinPossible(true);
        session.setIsSignedConsent(true);
        session.createLoginSession("ann@example.com", registerOnServer("ann@example.com"));
        session.setIsCompleteRegistration(true);
        ServiceController<NotificationsService> service = launchWithService();
        waitForScreen(InitialSurveyFragment.class);

        // A start while the reminder counts down leaves it to run.
        days(1);
        service.startCommand(0, 2);
        days(0.9);
        assertEquals(0, posted().size());
        days(0.2);
        assertEquals(1, posted().size());
        assertEquals("REMINDER: " + text(R.string.notif_txt_complete_registration), posted().get(0));
        assertEquals(8001, session.getCurrentPhaseTrial());

        // The initial survey done, the app starts the service again.
        session.setIsPastFirstSurvey(true);
        service.startCommand(0, 3);
        assertEquals(8002, session.getCurrentPhaseTrial());
    }

    @Test
    public void phase2PostsItsTwoReminders() {
        registered(8002);
        launchWithService();

        days(3.1);
        assertEquals(1, posted().size());
        assertEquals(text(R.string.notifications_reminder) + ": " + text(R.string.notif_txt_pre_rand_day_plus_3), posted().get(0));
        days(2);
        assertEquals(2, posted().size());
        assertEquals(text(R.string.notifications_important_reminder) + ": " + text(R.string.notif_txt_pre_rand_day_plus_5), posted().get(1));
        days(5);
        assertEquals(2, posted().size());
    }

    @Test
    public void phase2RestartKeepsItsReminders() {
        registered(8002);
        ServiceController<NotificationsService> service = launchWithService();

        // A start while the 3-day reminder counts down leaves it to run.
        days(1);
        service.startCommand(0, 2);
        days(2.1);
        assertEquals(1, posted().size());
        assertEquals(text(R.string.notifications_reminder) + ": " + text(R.string.notif_txt_pre_rand_day_plus_3), posted().get(0));

        // The system kills the service and starts it again: the reminder due next is scheduled.
        service.destroy();
        services.remove(service);
        started(Robolectric.buildService(NotificationsService.class));
        days(2.1);
        assertEquals(2, posted().size());
        assertEquals(text(R.string.notifications_important_reminder) + ": " + text(R.string.notif_txt_pre_rand_day_plus_5), posted().get(1));
    }

    @Test
    public void day26WarnsAndDay28PostsTrialFinishedAndMovesTo8004() {
        SessionManager session = registered(8003);
        session.setIdRandomizedGroup(1);
        session.setDateRandomized(Utils.getCurrentTimestamp() - 26 * DAY + 60);
        launchWithService();

        // Day 26 comes a minute later, day 28 two days after it.
        assertEquals(0, posted().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, posted().size());
        assertEquals(text(R.string.notifications_trial_ending_soon) + ": " + text(R.string.notifications_trial_ending_soon_content), posted().get(0));
        assertEquals(8003, session.getCurrentPhaseTrial());
        days(2);
        assertEquals(2, posted().size());
        assertEquals(text(R.string.notifications_congratulations) + ": " + text(R.string.notifications_trial_finished), posted().get(1));
        assertEquals(8004, session.getCurrentPhaseTrial());
        assertEquals(Utils.getCurrentTimestamp(), session.getDateTrialCompleted(), 5);
    }

    @Test
    public void ineligibleParticipantGetsNoReminders() {
        SessionManager session = registered(8002);
        session.setIsEligible(false);
        launch();
        waitForScreen(HostActivity.FinalScreenFragment.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        started(Robolectric.buildService(NotificationsService.class));
        days(10);
        assertEquals(0, posted().size());
    }

    @Test
    public void olderServicePostsNoBlankReminderAfterPhase2Reminders() {
        SessionManager session = registered(8002);
        session.setTimerCounter(-10);
        started(Robolectric.buildService(CopyOfNotificationsService.class));
        days(1);
        assertEquals(0, posted().size());
    }
}
