package com.alvinor.foodlabeltrial;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.fragments.CameraScanFragment;
import com.alvinor.foodlabeltrial.fragments.ConsentFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start run (README): the launcher's splash hands on to HostActivity, which opens the screen
 * the stored session calls for.
 */
public class StartTest extends AppTest {

    private void printScreen(Fragment fragment) {
        System.out.println("HostActivity shows " + fragment.getClass().getSimpleName()
                + ", action bar title \"" + host.getActionbar_title().getText() + "\"");
    }

    @Test
    public void newParticipantGetsConsentAfterJoinCheck() {
        launch();
        ConsentFragment consent = waitForScreen(ConsentFragment.class);
        printScreen(consent);
        assertTrue(session().isCheckedJoinPossible());
    }

    @Test
    public void registeredParticipantGetsScan() {
        registered(8002);
        launch();
        CameraScanFragment scan = waitForScreen(CameraScanFragment.class);
        printScreen(scan);
        assertEquals("Add to List", host.getActionbar_title().getText().toString());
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
        waitFor(() -> alert() != null && alert().isShowing());
        assertEquals("Recruitment for the trial is closed", message(alert()));
        assertFalse(screen() instanceof ConsentFragment);
        assertFalse(session().isCheckedJoinPossible());
    }
}
