package com.alvinor.foodlabeltrial;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.activities.SplashActivity;
import com.alvinor.foodlabeltrial.stub.TrialApiServer;
import com.alvinor.foodlabeltrial.utils.Constants;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a participant does: the trial API stand-in on 127.0.0.1, then the launcher
 * (SplashActivity) and the HostActivity it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected TrialApiServer server;
    protected HostActivity host;

    @Before
    public void startServer() throws Exception {
        server = TrialApiServer.start(0);
        Constants.BASE_URL = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** A participant registered on the server, past consent, the initial survey and the tutorial. */
    protected SessionManager registered(int phase) {
        SessionManager session = session();
        session.setIsCheckedJoidPossible(true);
        session.setIsSignedConsent(true);
        session.createLoginSession("ann@example.com", registerOnServer("ann@example.com"));
        session.setIsPastFirstSurvey(true);
        session.setIsTutorialShown(true);
        session.setIsInstructionShown(true);
        session.setCurrentPhaseTrial(phase);
        return session;
    }

    /** Registers a member with the server as the contact details screen does; returns its id. */
    protected String registerOnServer(String email) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Utils.getCompleteURL(Constants.API_MEMBERS)).openConnection();
            String key = Utils.getRandomString();
            connection.setRequestProperty("X_TGI_LABELING_AU_KEY", key);
            connection.setRequestProperty("X_TGI_LABELING_AU_HASH", Utils.md5(key + "HASH_SALT_PLACEHOLDER"));
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            connection.getOutputStream().write(("{\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"email\":\"" + email
                    + "\",\"street_number\":\"1\",\"phone\":\"0412345678\"}").getBytes("UTF-8"));
            JSONObject body = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            return body.getJSONObject("data").getJSONObject("members").getString("id_member");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the app from the launcher and returns the HostActivity the splash hands on to. */
    protected HostActivity launch() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitFor(new Supplier<Intent>() {
            public Intent get() {
                return shadowOf(splash).getNextStartedActivity();
            }
        });
        host = Robolectric.buildActivity(HostActivity.class, next).setup().get();
        idle();
        return host;
    }

    /** Runs the main looper until the supplier gives a value (async-http and AsyncTask run on real threads). */
    protected <T> T waitFor(Supplier<T> supplier) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T value = supplier.get();
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            sleep(50);
        }
        throw new AssertionError("timed out");
    }

    protected void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The fragment shown in HostActivity's container. */
    protected Fragment screen() {
        idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until the container shows a fragment of that class. */
    protected <T extends Fragment> T waitForScreen(final Class<T> type) {
        return type.cast(waitFor(new Supplier<Fragment>() {
            public Fragment get() {
                Fragment f = screen();
                return type.isInstance(f) ? f : null;
            }
        }));
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
