package com.alvinor.foodlabeltrial;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.activities.SplashActivity;
import com.alvinor.foodlabeltrial.fragments.CameraScanFragment;
import com.alvinor.foodlabeltrial.stub.TrialApiServer;
import com.alvinor.foodlabeltrial.utils.Constants;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a participant does: the trial API stand-in on 127.0.0.1, then the launcher
 * (SplashActivity) and the HostActivity it starts, on a device with a back camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.PhotoCamera.class)
public abstract class AppTest {

    /** The camera hands its picture callback a JPEG, as a device's does (ShadowCamera hands an empty byte[]). */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /** While set, Camera.open() fails as it does when another app holds the camera. */
        static boolean busy;

        @RealObject
        Camera camera;

        @Implementation
        protected static Camera open() {
            if (busy)
                throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(jpeg(), camera);
        }
    }

    protected static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    protected TrialApiServer server;
    protected HostActivity host;

    @Before
    public void startServer() throws Exception {
        server = TrialApiServer.start(0);
        Constants.BASE_URL = server.getBaseUrl();

        // The scan beep (raw resource 2131099648) plays as on a device, and there is a back camera.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://com.alvinor.foodlabeltrial/2131099648")), new ShadowMediaPlayer.MediaInfo(100, 0));
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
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
        session.setIsCheckedJoinPossible(true);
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
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        host = Robolectric.buildActivity(HostActivity.class, next).setup().get();
        idle();
        return host;
    }

    /** Runs the main looper until the supplier gives a value (async-http and AsyncTask run on real threads). */
    protected <T> T waitFor(Supplier<T> supplier) {
        for (int i = 0; i < 400; i++) {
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
        return type.cast(waitFor(() -> type.isInstance(screen()) ? screen() : null));
    }

    /** Shows the scan screen's camera a preview frame (a Y800 grey plane) with the code drawn in its middle. */
    protected void showCode(Writer writer, String text, BarcodeFormat format) throws Exception {
        final CameraScanFragment scan = waitForScreen(CameraScanFragment.class);
        Camera camera = waitFor(() -> ReflectionHelpers.<Camera>getField(scan, "mCamera"));
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = writer.encode(text, format, size.width * 3 / 4, size.height / 2);
        byte[] plane = new byte[size.width * size.height];
        Arrays.fill(plane, (byte) 255);
        int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y))
                    plane[(top + y) * size.width + left + x] = 0;
        shadowOf(camera).invokePreviewCallback(plane);
    }

    protected void scan(String ean13) throws Exception {
        showCode(new EAN13Writer(), ean13, BarcodeFormat.EAN_13);
    }

    protected AlertDialog alert() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog alert) {
        return String.valueOf(shadowOf(alert).getMessage());
    }

    protected void click(AlertDialog alert, int button) {
        alert.getButton(button).performClick();
        idle();
    }
}
