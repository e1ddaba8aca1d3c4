/*
 * Checks which screen HostActivity opens on launch for each stored session state and server
 * answer. A new participant reaches consent after the join check, a registered one reaches the
 * scan screen, and an ineligible one reaches the final screen. Closed recruiting and a join check
 * answered with HTML both leave consent unshown and the join flag unset. It also checks that the
 * splash starts HostActivity exactly once when it is left with Back or recreated.
 */
package com.alvinor.foodlabeltrial;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.activities.SplashActivity;
import com.alvinor.foodlabeltrial.fragments.CameraScanFragment;
import com.alvinor.foodlabeltrial.fragments.ConsentFragment;
import com.alvinor.foodlabeltrial.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start run (README): the launcher's splash hands on to HostActivity, which opens the screen
 * the stored session calls for.
 */
public class StartTest extends AppTest {

    /**
     * Prints the screen shown and its action-bar title, so the run's output records where each
     * launch ended.
     */
    private void printScreen(Fragment fragment) {
        System.out.println("HostActivity shows " + fragment.getClass().getSimpleName()
                + ", action bar title \"" + host.getActionbar_title().getText() + "\"");
    }

    @Test
    public void newParticipantGetsConsentAfterJoinCheck() {
        launch();
        ConsentFragment consent = waitForScreen(ConsentFragment.class);
        printScreen(consent);
        // A successful join check is recorded in the session before consent is shown.
        assertTrue(session().isCheckedJoinPossible());
    }

    @Test
    public void registeredParticipantGetsScan() {
        registered(8002);
        launch();
        CameraScanFragment scan = waitForScreen(CameraScanFragment.class);
        printScreen(scan);
        assertEquals("Add to List", host.getActionbar_title().getText().toString());
        // The tab at index 1 is marked as selected for the scan screen.
        assertTrue(host.getTabsLayout().getChildAt(1).isSelected());
    }

    @Test
    public void ineligibleParticipantGetsFinalScreen() {
        session().setIsEligible(false);
        launch();
        HostActivity.FinalScreenFragment finalScreen = waitForScreen(HostActivity.FinalScreenFragment.class);
        printScreen(finalScreen);
        assertFalse(host.getActionBar().isShowing());
        assertEquals(View.GONE, host.getTabsLayout().getVisibility());
    }

    @Test
    public void closedRecruitingShowsServerMessageAndNoConsent() {
        server.setRecruitingOpen(false);
        launch();
        // Waits until the alert both exists and is showing, since the closed-recruiting answer
        // arrives after launch.
        waitFor(() -> alert() != null && alert().isShowing());
        assertEquals("Recruitment for the trial is closed", message(alert()));
        assertFalse(screen() instanceof ConsentFragment);
        assertFalse(session().isCheckedJoinPossible());
    }

    @Test
    public void splashLeftWithBackOrRecreatedStartsHostOnce() {
        // One splash is left with Back, and a second is recreated as on rotation; across both,
        // only one start of HostActivity is allowed.
        Robolectric.buildActivity(SplashActivity.class).setup().get().onBackPressed();
        final ActivityController<SplashActivity> rotated = Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        waitFor(() -> rotated.get().isFinishing());
        List<String> started = new ArrayList<>();
        // Drains every started-activity intent, so a duplicate start from either splash would be
        // counted.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            started.add(next.getComponent().getClassName());
        assertEquals(1, started.size());
        assertEquals(HostActivity.class.getName(), started.get(0));
    }

    @Test
    public void joinCheckAnsweredWithPageNotJsonIsNoCrashAndNoConsent() throws Exception {
        final AtomicInteger served = new AtomicInteger();
        // Binding to port 0 picks a free port; the server answers every path with the same HTML
        // page and counts the replies.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html><body>Sign in to the network</body></html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            served.incrementAndGet();
        });
        portal.start();
        // Points the app's base URL at this server, so the join check reads HTML instead of JSON.
        Constants.BASE_URL = "http://127.0.0.1:" + portal.getAddress().getPort() + "/labeling/";
        try {
            launch();
            waitFor(() -> served.get() > 0);
            // After the reply is served, the test waits and then runs the looper, so the app has
            // handled the response before the assertions.
            sleep(500);
            idle();
            assertFalse(screen() instanceof ConsentFragment);
            assertFalse(session().isCheckedJoinPossible());
        } finally {
            // A delay of 0 stops the server at once, even when an assertion has failed.
            portal.stop(0);
        }
    }
}
