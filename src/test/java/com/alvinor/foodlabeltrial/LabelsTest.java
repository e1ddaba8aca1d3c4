/*
 * Drives the app's label phase end to end: each test writes the participant's session with the
 * base class's registered() or with randomised() before launch(), feeds barcodes to the scan
 * screen's camera through scan(), then polls the main looper with waitFor() until a screen, alert,
 * database row or server request appears. Local helpers read what the screens show. rows() builds
 * each list row from the adapter, text() joins a row's visible text, and label() names the label
 * kind from the row's tag. leaveAndReturn() replays the lifecycle of going home and coming back,
 * which several tests use to check that nothing is shown or fetched twice.
 */
package com.alvinor.foodlabeltrial;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.adapter.row.DigtBigRow;
import com.alvinor.foodlabeltrial.adapter.row.HsrBigRow;
import com.alvinor.foodlabeltrial.adapter.row.NiBigRow;
import com.alvinor.foodlabeltrial.adapter.row.TllBigRow;
import com.alvinor.foodlabeltrial.adapter.row.WlBigRow;
import com.alvinor.foodlabeltrial.fragments.CameraScanFragment;
import com.alvinor.foodlabeltrial.fragments.ChoiceDetailsFragment;
import com.alvinor.foodlabeltrial.fragments.ScannedLabelDetailsFragment;
import com.alvinor.foodlabeltrial.fragments.sendnew.CameraSendNewFragment;
import com.alvinor.foodlabeltrial.fragments.sendnew.InstructionSendNewFragment;
import com.alvinor.foodlabeltrial.fragments.sendnew.InstructionSendNewInitialFragment;
import com.alvinor.foodlabeltrial.models.Image;
import com.alvinor.foodlabeltrial.models.ScannedLabelItem;
import com.alvinor.foodlabeltrial.net.RegisterClient;
import com.alvinor.foodlabeltrial.net.ResponseHandler;
import com.alvinor.foodlabeltrial.net.httpresponse.ProfileRequestResponse;
import com.alvinor.foodlabeltrial.utils.Constants;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 18 to 22 (the label phase): randomisation, scanning for a label, label details, choice
 * details and new products, run from the launcher against the trial API stand-in.
 */
public class LabelsTest extends AppTest {

    /**
     * A barcode whose scanned label is stored with CEREALS.get(0) as its name; its details list
     * ends up with seven rows.
     */
    private static final String OATS = "9312345000012";
    /**
     * A barcode that opens the help dialog; the scan is still stored, with the barcode itself as
     * the product name.
     */
    private static final String UNKNOWN = "9300000000002";
    /**
     * Order matters: index 0 is the OATS product and indexes 1 to 4 are the alternatives its
     * details list must offer. tappingAnAlternativeOpensItsLabel looks up an energy value by a
     * name's index in this list.
     */
    private static final List<String> CEREALS = Arrays.asList("Harvest Morning Traditional Rolled Oats 750g",
            "Harvest Morning Wholegrain Wheat Biscuits 575g", "Sunfield Honey Nut Crunch 500g",
            "Sunfield Choc Puffs 375g", "Sunfield Fruit & Nut Toasted Muesli 750g");

    /**
     * The group decides which label kind the details screen draws: 1 to 5 give the TLL, DIG, HSR,
     * WL and NI rows checked in labelDetailsShowTheGroupsLabelAndOtherChoices. Setting the
     * randomisation date as well lets launch() go straight to label scanning.
     */
    private SessionManager randomised(int group) {
        SessionManager session = registered(Constants.PHASE_POST_RANDOMISATION);
        session.setIdRandomizedGroup(group);
        session.setDateRandomized(Utils.getCurrentTimestamp());
        return session;
    }

    /** Waits for a showing alert other than the one given. */
    private AlertDialog waitForAlert(final AlertDialog previous) {
        // The latest alert stays the same object after it is dismissed until another is built, so
        // comparing by identity with previous stops a loop from reading an old alert again. The
        // lambda gives null until a newer one is showing.
        return waitFor(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            return alert != null && alert != previous && alert.isShowing() ? alert : null;
        });
    }

    /** The rows of a label screen's list, as its adapter makes them for the list, once it holds count rows. */
    private List<View> rows(Fragment screen, int count) {
        final ListView list = (ListView) screen.getView().findViewById(R.id.list);
        // waitFor treats Boolean.FALSE as not ready, so this boolean works as a poll. The count
        // grows only when the alternatives arrive from a background lookup.
        waitFor(() -> list.getAdapter().getCount() == count);
        idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++)
            rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    /** The participant leaves the app with home and comes back. */
    private void leaveAndReturn() {
        // Pause, stop, start, resume is the order the platform uses for home and back. The resume
        // is what makes screens fetch again, and in firstListOnServerRandomisesOnNextResume what
        // applies randomisation.
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(host);
        instrumentation.callActivityOnStop(host);
        instrumentation.callActivityOnStart(host);
        instrumentation.callActivityOnResume(host);
        idle();
    }

    /** All the text a row shows. */
    private static String text(View view) {
        // Walks children depth first and joins their text with no separator; for a row holding
        // TextViews "A" and "B" it gives "AB". A leaf that is not a TextView adds nothing. That is
        // why names are matched with startsWith.
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text.append(text(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }

    /** The type of a label row and one of the product's values it shows. */
    private static String label(View row) {
        // Tag classes are checked in order and the last case casts to the NI tag, so a row with
        // any other tag throws ClassCastException. Reflection reads the first entry of the label
        // view's value array; for OATS in group 1 this gives "TLL 624kJ".
        Object tag = row.getTag();
        if (tag instanceof TllBigRow.TllLabelsTag)
            return "TLL " + ReflectionHelpers.<String[]>getField(((TllBigRow.TllLabelsTag) tag).trafficLight, "weightItem")[0];
        if (tag instanceof DigtBigRow.DigtLabelsTag)
            return "DIG " + ReflectionHelpers.<String[]>getField(((DigtBigRow.DigtLabelsTag) tag).dig, "weightItem")[0];
        if (tag instanceof HsrBigRow.HsrLabelsTag)
            return "HSR " + ReflectionHelpers.<String[]>getField(((HsrBigRow.HsrLabelsTag) tag).starRating, "valueCell")[0];
        if (tag instanceof WlBigRow.HealthyLabelsTag)
            return "WL " + ((WlBigRow.HealthyLabelsTag) tag).title.getText() + ((WlBigRow.HealthyLabelsTag) tag).hAveEnergyServing.getText();
        return "NI " + ((NiBigRow.HealthyLabelsTag) tag).hAveEnergyServing.getText();
    }

    @Test
    public void firstListOnServerRandomisesOnNextResume() throws Exception {
        SessionManager session = registered(Constants.PHASE_PRE_RANDOMISATION);
        String id = session.getUserDetails().get(SessionManager.KEY_USERID);
        launch();
        waitForScreen(CameraScanFragment.class);
        final AtomicBoolean put = new AtomicBoolean();
        // Records on the server that the second phase has started. The handler's flag is set only
        // on success, and waitFor(put::get) blocks until it is set.
        RegisterClient.getInstance().updateUserSecondPhaseStartDate(host, Utils.getCurrentTimestamp(), id,
                new ResponseHandler<ProfileRequestResponse>() {
                    @Override
                    public void onSuccess(ProfileRequestResponse response) {
                        put.set(true);
                    }
                });
        waitFor(put::get);
        // The purchased list must reach the server exactly once before the checks below.
        host.sendRemainingList();
        waitFor(() -> server.getReceived("api/purchasedLists").size() == 1);
        // nothing changes before HostActivity resumes
        assertEquals(-1, session().getDateRandomized());
        assertEquals(Constants.PHASE_PRE_RANDOMISATION, session().getCurrentPhaseTrial());
        assertEquals("Add to List", host.getActionbar_title().getText().toString());

        // A second launch builds a new HostActivity whose resume applies the randomisation. The
        // group must equal the one the server assigned, and the date must be within 60 of the
        // current timestamp.
        launch();
        waitFor(() -> session().getDateRandomized() != -1);
        assertEquals(server.getMember(id).get("id_randomized_group").asInt(), session().getIdRandomizedGroup());
        assertTrue(Math.abs(Utils.getCurrentTimestamp() - session().getDateRandomized()) < 60);
        assertEquals(Constants.PHASE_POST_RANDOMISATION, session().getCurrentPhaseTrial());
        CameraScanFragment scan = waitForScreen(CameraScanFragment.class);
        assertEquals(CameraScanFragment.SCAN_LABEL, scan.getArguments().getInt(CameraScanFragment.ARG_SCAN_TYPE));
        assertEquals("Scan for Label", host.getActionbar_title().getText().toString());
        assertTrue(host.getTabsLayout().getChildAt(0).isSelected());
    }

    @Test
    public void labelScanRecordsLabelAndOpensDetailsOrHelpDialog() throws Exception {
        randomised(1);
        launch();
        scan(OATS);
        // Seven rows means the alternatives have arrived: the product, its label, the header and
        // four other choices.
        rows(waitForScreen(ScannedLabelDetailsFragment.class), 7); // the alternatives have come
        List<ScannedLabelItem> labels = HostActivity.getDatabaseHelperBasic().selectScannedLabels();
        assertEquals(OATS, labels.get(0).getProduct_barcode());
        assertEquals(CEREALS.get(0), labels.get(0).getProduct_name());

        // Back returns to the scan screen so a second barcode can be shown to the camera.
        host.onBackPressed();
        scan(UNKNOWN);
        AlertDialog help = waitForAlert(null);
        assertTrue(message(help).contains("Would you help us out?"));
        labels = HostActivity.getDatabaseHelperBasic().selectScannedLabels();
        assertEquals(2, labels.size());
        assertEquals(UNKNOWN, labels.get(1).getProduct_barcode());
        assertEquals(UNKNOWN, labels.get(1).getProduct_name());

        // The negative button is Skip. It dismisses the dialog and resumes scanning, so the next
        // frame can be decoded again.
        click(help, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(help.isShowing());
        scan(UNKNOWN); // the scan resumed after Skip
        // The new alert must differ from help; its positive button leads to the new product
        // instructions.
        click(waitForAlert(help), DialogInterface.BUTTON_POSITIVE);
        waitForScreen(InstructionSendNewInitialFragment.class);
    }

    @Test
    public void busyCameraIsNotOpenedAfterTheScanIsLeft() {
        randomised(1);
        launch();
        CameraScanFragment scan = waitForScreen(CameraScanFragment.class);
        // Set before the activity resumes, so the camera fails to open on return and the
        // unavailable alert is shown.
        PhotoCamera.busy = true;
        leaveAndReturn();
        assertEquals("Camera is not available. \n try to reboot device", message(alert()));
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(host); // left within the second
        PhotoCamera.busy = false;
        // Runs tasks due within one second with the camera free again. A camera open delayed on
        // the looper would then succeed, so mCamera must stay null because the scan was paused.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ReflectionHelpers.getField(scan, "mCamera"));
    }

    @Test
    public void labelDetailsShowTheGroupsLabelAndOtherChoices() throws Exception {
        SessionManager session = randomised(1);
        launch();
        String[] expected = {"TLL 624kJ", "DIG 624kJ", "HSR 1560 kJ", "WL HEALTHY CHOICE 624kJ(149kcal)", "NI 624kJ(149kcal)"};
        for (int group = 1; group <= 5; group++) {
            // The session is changed in place without relaunching, and the next scan reads the new
            // group.
            session.setIdRandomizedGroup(group);
            scan(OATS);
            List<View> rows = rows(waitForScreen(ScannedLabelDetailsFragment.class), 7);
            assertEquals(CEREALS.get(0), text(rows.get(0)));
            assertEquals(expected[group - 1], label(rows.get(1)));
            assertEquals("OTHER CHOICES", text(rows.get(2)));
            HashSet<String> choices = new HashSet<>();
            // Rows 3 to 6 are the alternatives. A set is used because their order is not fixed.
            for (View row : rows.subList(3, 7))
                for (String name : CEREALS)
                    if (text(row).startsWith(name))
                        choices.add(name);
            assertEquals(new HashSet<>(CEREALS.subList(1, 5)), choices);
            host.onBackPressed();
        }
    }

    @Test
    public void labelScreensShowTheirRowsOnceAfterLeavingAndReturning() throws Exception {
        randomised(3);
        launch();
        scan(OATS);
        ScannedLabelDetailsFragment details = waitForScreen(ScannedLabelDetailsFragment.class);
        rows(details, 7);
        leaveAndReturn();
        // The progress view hides when the alternatives request made on resume has finished. The
        // count must still be 7, not 14, so the rows were not added a second time.
        waitFor(() -> host.findViewById(R.id.progress).getVisibility() == View.GONE); // the alternatives came again
        assertEquals(7, ((ListView) details.getView().findViewById(R.id.list)).getAdapter().getCount());

        rows(details, 7).get(3).performClick();
        ChoiceDetailsFragment choice = waitForScreen(ChoiceDetailsFragment.class);
        leaveAndReturn();
        // The choice screen keeps its two rows, the name and the label, after leaving and
        // returning.
        assertEquals(2, ((ListView) choice.getView().findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void leavingLabelDetailsBeforeTheAlternativesComeHidesTheProgress() throws Exception {
        randomised(1);
        launch();
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are collected here instead of running, so the test runs each one by hand in
        // the order it was queued.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        scan(OATS);
        tasks.remove(0).run(); // the frame's decode
        waitForScreen(ScannedLabelDetailsFragment.class);
        host.onBackPressed();
        waitForScreen(CameraScanFragment.class);
        // The second queued task is the alternatives lookup. It finishes after its screen has
        // gone, and the progress view must still be hidden.
        tasks.remove(0).run(); // the alternatives lookup ends after the screen has gone
        idle();
        assertEquals(View.GONE, host.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void productAloneInItsFoodGroupShowsNoOtherChoices() throws Exception {
        randomised(1);
        launch();
        SQLiteDatabase db = host.getDatabaseHelperCached().getWritableDatabase();
        // Moves product 1 into a food group code no other product has, so it has no alternatives.
        // The database is closed before the scan reads it.
        db.execSQL("UPDATE base_products SET food_group_code = ? WHERE base_product_id = ?", new Object[]{99999, 1});
        db.close();
        scan(OATS);
        ScannedLabelDetailsFragment details = waitForScreen(ScannedLabelDetailsFragment.class);
        // Three rows remain: the product, its label and the "OTHER CHOICES" header.
        assertEquals("OTHER CHOICES", text(rows(details, 3).get(2)));
        // the list shows the header too, and a tap on a row lays it out without an IllegalStateException
        ListView list = (ListView) details.getView().findViewById(R.id.list);
        // Three laid-out children means the header row is drawn by the list too.
        assertEquals(3, list.getChildCount());
        View product = list.getChildAt(0);
        // A down and an up at the same point, five pixels inside the first row, make a tap; the
        // list must still hold three children after laying itself out again.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, product.getLeft() + 5, product.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, product.getLeft() + 5, product.getTop() + 5, 0));
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void unlabelledProductsGiveTheirAlertAndLeadBack() throws Exception {
        randomised(4);
        launch();
        // Pairs of barcode and the exact message the group 4 label screen must show for it.
        String[][] cases = {
                {"9312345000067", "We are unable to provide a rating for this product"},
                {"9312345000074", "We do not provide Warning Labels for alcohol"},
                {"9312345000081", "We are unable to provide Warning Labels for this product"},
                {"9312345000098", "We are unable to provide Warning Labels for this product"}};
        AlertDialog alert = null;
        for (String[] product : cases) {
            scan(product[0]);
            // alert is passed back in so each case waits for a newly built dialog.
            alert = waitForAlert(alert);
            assertEquals(product[1], message(alert));
            click(alert, DialogInterface.BUTTON_POSITIVE);
            waitForScreen(CameraScanFragment.class);
        }
    }

    @Test
    public void labelAlertShowsOnceAfterLeavingAndReturning() throws Exception {
        randomised(4);
        launch();
        scan("9312345000098"); // a nutrient is missing
        AlertDialog alert = waitForAlert(null);
        leaveAndReturn();
        // The latest alert is still the first one, so returning built no second alert.
        assertEquals(alert, ShadowAlertDialog.getLatestAlertDialog());
        click(alert, DialogInterface.BUTTON_POSITIVE);
        waitForScreen(CameraScanFragment.class);
    }

    @Test
    public void tappingAnAlternativeOpensItsLabel() throws Exception {
        randomised(3);
        launch();
        scan(OATS);
        View choice = rows(waitForScreen(ScannedLabelDetailsFragment.class), 7).get(3);
        choice.performClick();
        List<View> rows = rows(waitForScreen(ChoiceDetailsFragment.class), 2);
        // Indexed in CEREALS order, since text(choice) is exactly one of those names here. Group 3
        // shows the HSR label, for example "HSR 1490 kJ" for index 1.
        String[] energies = {"1560", "1490", "1720", "1620", "1800"};
        assertEquals(text(choice), text(rows.get(0)));
        assertEquals("HSR " + energies[CEREALS.indexOf(text(choice))] + " kJ", label(rows.get(1)));
    }

    @Test
    public void newProductSendsThreePhotosCommentAndBarcode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        SessionManager session = randomised(1);
        launch();
        scan(UNKNOWN);
        click(waitForAlert(null), DialogInterface.BUTTON_POSITIVE);
        waitForScreen(InstructionSendNewInitialFragment.class);
        // The action bar's right text is the Continue button.
        host.getActionbar_right_text().performClick();
        // Titles in the order the three photos are taken.
        String[] titles = {"Brand Information", "Nutrient Information", "Ingridient List"};
        AlertDialog alert = null;
        for (int photo = 1; photo <= 3; photo++) {
            waitForScreen(InstructionSendNewFragment.class);
            // Each photo step opens an alert first, and its positive button opens the camera
            // screen.
            click(alert = waitForAlert(alert), DialogInterface.BUTTON_POSITIVE);
            CameraSendNewFragment camera = waitForScreen(CameraSendNewFragment.class);
            assertEquals(titles[photo - 1], host.getActionbar_title().getText().toString());
            camera.getView().findViewById(R.id.btnCameraShot).performClick();
            // The preview's camera is reached through its mCamera field. The autofocus callback
            // lets the shot go ahead, and PhotoCamera answers takePicture with a JPEG.
            Camera device = ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "mPreview"), "mCamera");
            shadowOf(device).invokeAutoFocusCallback(true, device);
            idle();
            camera.getView().findViewById(R.id.btnCameraUse).performClick();
            idle();
            // Using a photo stores it, so the stored count grows by one each pass.
            assertEquals(photo, HostActivity.getDatabaseHelperBasic().selectAllNewProductImages().size());
        }
        InstructionSendNewFragment comment = waitForScreen(InstructionSendNewFragment.class);
        ((TextView) comment.getView().findViewById(R.id.txtCommentSendNew)).setText("New muesli bar");
        // After the third photo the right button turns from Continue to Send.
        assertEquals("Send", host.getActionbar_right_text().getText().toString());
        host.getActionbar_right_text().performClick();
        // Waits for the first request to the new products endpoint and returns its JSON body.
        JsonNode sent = waitFor(() -> server.getReceived("api/newProducts").isEmpty() ? null : server.getReceived("api/newProducts").get(0));
        assertEquals(session.getUserDetails().get(SessionManager.KEY_USERID), sent.get("user").asText());
        assertEquals("New muesli bar", sent.get("comment").asText());
        assertEquals(UNKNOWN, sent.get("bar_code").asText());
        List<Image> stored = HostActivity.getDatabaseHelperBasic().selectAllNewProductImages();
        assertEquals(3, sent.get("images").size());
        // Each sent image url equals the stored image string at the same index, so order is kept.
        for (int i = 0; i < 3; i++)
            assertEquals(stored.get(i).getImage(), sent.get("images").get(i).get("url").asText());

        // The confirmation alert's positive button returns to label scanning.
        click(waitForAlert(alert), DialogInterface.BUTTON_POSITIVE);
        CameraScanFragment scan = waitForScreen(CameraScanFragment.class);
        assertEquals(CameraScanFragment.SCAN_LABEL, scan.getArguments().getInt(CameraScanFragment.ARG_SCAN_TYPE));
        // the photos stay stored until the next new product starts
        scan(UNKNOWN);
        click(waitForAlert(null), DialogInterface.BUTTON_POSITIVE);
        waitForScreen(InstructionSendNewInitialFragment.class);
        // Starting another new product clears the stored photos; the selection then gives null,
        // not an empty list.
        assertNull(HostActivity.getDatabaseHelperBasic().selectAllNewProductImages());
    }

    @Test
    public void newProductInstructionsShowOnceOnComingBack() throws Exception {
        randomised(1);
        launch();
        scan(UNKNOWN);
        click(waitForAlert(null), DialogInterface.BUTTON_POSITIVE);
        waitForScreen(InstructionSendNewInitialFragment.class);
        host.getActionbar_right_text().performClick(); // "Continue"
        waitForScreen(InstructionSendNewFragment.class);
        host.onBackPressed();
        String text = ((TextView) waitForScreen(InstructionSendNewInitialFragment.class).getView()
                .findViewById(R.id.txtInstructionSendNew)).getText().toString();
        // Equal first and last positions mean the phrase is not there twice, so the instructions
        // were not appended again on coming back.
        assertEquals(text.indexOf("We just need 3 photos"), text.lastIndexOf("We just need 3 photos"));
    }
}
