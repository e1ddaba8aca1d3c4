/*
 * Drives the shopping flow end to end: scanning barcodes into the current purchased list, viewing
 * and deleting from that list, adding till-receipt photos from the gallery or the camera, sending
 * the list with a comment to the server, and browsing sent lists in history. The helpers seed the
 * database directly through HostActivity's DatabaseHelperBasic and its current purchased-list id.
 * The tests then drive the UI by clicking action-bar, dialog and row views, and wait on the main
 * looper for the expected fragment or alert. Assertions check what the screens show, what the
 * database holds afterwards, and the request bodies the server received.
 */
package com.alvinor.foodlabeltrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.database.DatabaseHelperBasic;
import com.alvinor.foodlabeltrial.fragments.CameraScanFragment;
import com.alvinor.foodlabeltrial.fragments.CommentFragment;
import com.alvinor.foodlabeltrial.fragments.HistoryFragment;
import com.alvinor.foodlabeltrial.fragments.InstructionFragment;
import com.alvinor.foodlabeltrial.fragments.ListProductsItemFragment;
import com.alvinor.foodlabeltrial.fragments.ReceiptImageFragment;
import com.alvinor.foodlabeltrial.fragments.SendListFragment;
import com.alvinor.foodlabeltrial.fragments.TillReceiptFragment;
import com.alvinor.foodlabeltrial.models.PurchasedListImageItem;
import com.alvinor.foodlabeltrial.models.PurchasedProductItem;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 12 to 17: scanning into the purchased list, the list itself, till receipts, comment and
 * send, and history, each run from the launcher with the camera shadow and the API stand-in.
 */
public class ShoppingTest extends AppTest {

    /**
     * The scan test expects OATS to be stored under OATS_NAME, and UNKNOWN to be stored with its
     * own barcode as its name.
     */
    static final String OATS = "9312345000012", OATS_NAME = "Harvest Morning Traditional Rolled Oats 750g";
    static final String UNKNOWN = "9300000000019";

    // ---- helpers ----

    private DatabaseHelperBasic db() {
        // Read through HostActivity's static getter, so every test launches the app before seeding
        // or reading rows through it.
        return HostActivity.getDatabaseHelperBasic();
    }

    /**
     * Stores a registered session at the given trial phase, launches, and returns the scan screen
     * that such a session opens on.
     */
    private CameraScanFragment launchScan(int phase) {
        registered(phase);
        launch();
        return waitForScreen(CameraScanFragment.class);
    }

    /**
     * Names come back in the order selectPurchasedListProducts returns them, which the tests
     * compare against insertion order.
     */
    private List<String> productNames(int listId) {
        List<String> names = new ArrayList<>();
        for (PurchasedProductItem p : db().selectPurchasedListProducts(listId))
            names.add(p.getProduct_name());
        return names;
    }

    private List<PurchasedListImageItem> images(int listId) {
        return new ArrayList<>(db().selectPurchasedListImages(listId));
    }

    /** Adds these products (barcode, name pairs) and maybe a receipt image to the current list; returns its id. */
    private int fillList(boolean withImage, String... products) {
        // Rows go into the list HostActivity currently tracks, so the purchased-list tab, the
        // comment screen and send all see them.
        int id = HostActivity.getPurchasedListId();
        // The products come in barcode, name pairs, so i steps by two; for example (OATS,
        // OATS_NAME, UNKNOWN, "") inserts two rows, the second with an empty name.
        for (int i = 0; i < products.length; i += 2)
            db().insertPurchasedProduct(id, Utils.getCurrentTimestamp(), products[i], products[i + 1]);
        // The image is the Base64 of the test JPEG under the name "image_1", which the receipt
        // screen later shows as its title.
        if (withImage)
            db().insertPurchaseListImage(id, Base64.encodeToString(jpeg(), Base64.DEFAULT), "image_1");
        return id;
    }

    private ListView openPurchasedList() {
        // The third tab, at index 2, opens the purchased list; the ListView is then looked up
        // inside the SendListFragment once it is showing.
        host.getTabsLayout().getChildAt(2).performClick();
        return (ListView) waitForScreen(SendListFragment.class).getView().findViewById(R.id.plProductList);
    }

    /** Each row's name, separators marked with "|". */
    private static List<String> rows(ListView list) {
        // A view type of 1 marks a section header; for example, two products and one image read
        // "|Products", name, name, "|Receipt", image label.
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add((adapter.getItemViewType(i) == 1 ? "|" : "") + adapter.getItem(i));
        return rows;
    }

    private static View row(ListView list, int position) {
        // Builds the row straight from the adapter with no recycled view, so its buttons carry the
        // adapter's listeners for that position.
        return list.getAdapter().getView(position, null, list);
    }

    private void clickOption(int optionId) {
        // The option is clicked in the latest dialog, and the looper is then run so that the mode
        // or screen it opens is in place before the caller asserts.
        host.getActionbar_right_text().performClick(); // "More"
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
        idle();
    }

    private static String text(Object chars) {
        // Keeps null as null, so an assertion on absent text fails on the value instead of
        // throwing.
        return chars == null ? null : chars.toString();
    }

    private void idleFor(long millis) {
        // Unlike idle(), this moves the looper clock forward, so delayed tasks due within millis
        // also run.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Comment's "Send"; returns the first alert that follows it. */
    private AlertDialog send() {
        // The alert showing before the click is remembered, so the wait ignores it and returns
        // only a dialog created by this send; while the latest alert is still that one, the lambda
        // returns null.
        final Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        host.getActionbar_right_text().performClick();
        return waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != before ? latest : null;
        });
    }

    private CommentFragment openComment() {
        // Opens the comment screen directly, skipping the list and receipt steps; tests that use
        // it seed the list themselves first.
        host.replaceFragment(new CommentFragment(), "", 0, false);
        return waitForScreen(CommentFragment.class);
    }

    // ---- 12: scan and add to list ----

    @Test
    public void scannedProductsGoIntoListAndFinishOpensTillReceiptInstructions() throws Exception {
        launchScan(8002);
        // The id is taken before scanning so that later checks read the list the scans go into.
        int id = HostActivity.getPurchasedListId();

        scan(OATS);
        // The product is added after the scan is handled, so the test waits for the database row
        // instead of asserting at once.
        waitFor(() -> productNames(id).size() == 1);
        assertEquals("Item added to your purchased list", message(alert()));
        idleFor(2000); // the preview resumes
        scan(UNKNOWN);
        waitFor(() -> productNames(id).size() == 2);
        // The known barcode is stored under its looked-up name, and the unknown one under the
        // barcode itself.
        assertEquals(Arrays.asList(OATS_NAME, UNKNOWN), productNames(id));

        host.getActionbar_right_text().performClick(); // "Finish"
        waitForScreen(InstructionFragment.class);
        host.getActionbar_right_text().performClick(); // "Continue"
        waitForScreen(TillReceiptFragment.class);
    }

    @Test
    public void codeNotAllDigitsAsksForRescanAndAddsNothing() throws Exception {
        launchScan(8002);
        // The camera is shown a Code 128 image of a code with letters and a hyphen, which the app
        // answers with a request to scan again.
        showCode(new Code128Writer(), "ABC-123", BarcodeFormat.CODE_128);
        waitFor(() -> alert() != null);
        assertEquals("Please scan the barcode one more time", message(alert()));
        assertTrue(productNames(HostActivity.getPurchasedListId()).isEmpty());
    }

    // ---- 13, 14: the purchased list and the receipt image ----

    @Test
    public void purchasedListShowsProductsAndReceiptAndOpensTheImage() {
        launchScan(8002);
        fillList(true, OATS, OATS_NAME, UNKNOWN, ""); // a product with no name shows its barcode
        ListView list = openPurchasedList();
        // The image row is labelled by its position, counted from 1, not by its stored name.
        assertEquals(Arrays.asList("|Products", OATS_NAME, UNKNOWN, "|Receipt", "Till Recipt Image 1"), rows(list));

        // Position 4 is the image row: two headers and two products come before it.
        row(list, 4).findViewById(R.id.item_layout).performClick();
        ReceiptImageFragment image = waitForScreen(ReceiptImageFragment.class);
        assertEquals("image_1", text(((TextView) image.getView().findViewById(R.id.tv_title)).getText()));
        ImageView view = (ImageView) image.getView().findViewById(R.id.imgv_receipt_image);
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void deleteModeRemovesProductAndImageFromDatabase() {
        launchScan(8002);
        int id = fillList(true, OATS, OATS_NAME, UNKNOWN, UNKNOWN);
        ListView list = openPurchasedList();
        // In delete mode the right action-bar text changes to "Done", and each row shows a delete
        // button.
        clickOption(R.id.btn_delete_from_list);
        assertEquals("Done", text(host.getActionbar_right_text().getText()));

        // Deleting position 1 shifts the rows up, so the image row moves from position 4 to
        // position 3 and the next click removes it.
        row(list, 1).findViewById(R.id.btnDeleteProduct).performClick();
        row(list, 3).findViewById(R.id.btnDeleteProduct).performClick();
        assertEquals(Arrays.asList(UNKNOWN), productNames(id));
        assertTrue(images(id).isEmpty());
        assertEquals(Arrays.asList("|Products", UNKNOWN, "|Receipt"), rows(list));

        // on resume the list is rebuilt from the database, separators only where they belong
        fillList(true, OATS, OATS_NAME);
        // A pause and resume of the host rebuilds the list; the newly added OATS follows UNKNOWN
        // in insertion order.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(host);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(host);
        idle();
        assertEquals(Arrays.asList("|Products", UNKNOWN, OATS_NAME, "|Receipt", "Till Recipt Image 1"), rows(list));
    }

    @Test
    public void sendingWithoutReceiptImageOffersOne() {
        launchScan(8002);
        // The list has no receipt image, so send first asks for one.
        fillList(false, OATS, OATS_NAME);
        openPurchasedList();
        clickOption(R.id.btn_send_purchased_list);
        assertEquals("Till receipt", text(shadowOf(alert()).getTitle()));
        click(alert(), DialogInterface.BUTTON_POSITIVE); // "Add photo"
        waitForScreen(TillReceiptFragment.class);

        host.getActionbar_right_text().performClick(); // "Skip" with no images
        assertEquals("Till receipt", text(shadowOf(alert()).getTitle()));
        click(alert(), DialogInterface.BUTTON_NEGATIVE); // "Send without"
        waitForScreen(CommentFragment.class);

        // With no products given, this adds only an image to the same list, so the next send goes
        // straight to the comment screen.
        fillList(true);
        openPurchasedList();
        clickOption(R.id.btn_send_purchased_list);
        waitForScreen(CommentFragment.class);
    }

    // ---- 15: till receipt ----

    @Test
    public void tillReceiptStoresGalleryAndCameraPhotosAndWarnsOnceOfEmptyList() throws Exception {
        launchScan(8002);
        int id = HostActivity.getPurchasedListId();
        // The test reaches the receipt screen the way a shopper does, through Finish and the
        // instructions, with the list still empty.
        host.getActionbar_right_text().performClick(); // "Finish"
        waitForScreen(InstructionFragment.class);
        host.getActionbar_right_text().performClick(); // "Continue"
        TillReceiptFragment till = waitForScreen(TillReceiptFragment.class);
        View view = till.getView();

        // gallery
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        // A real JPEG is written to the cache dir so that the Uri returned from the picker can be
        // opened.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg());
        }
        // The receipt screen opens with a dialog that offers the gallery or the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_from_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The picker's result is delivered directly as RESULT_OK with the file's Uri, and the
        // looper then gets time to load the image.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleFor(500);
        view.findViewById(R.id.btn_use).performClick();
        // Because the list has no products, using the photo first warns before anything is stored.
        assertEquals("NO PURCHASED LIST", text(shadowOf(alert()).getTitle()));
        click(alert(), DialogInterface.BUTTON_POSITIVE); // "Send"
        assertEquals(1, images(id).size());
        click(alert(), DialogInterface.BUTTON_NEGATIVE); // another photo: "Yes"

        // camera
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_btn_take_photo).performClick();
        view.findViewById(R.id.btn_take_photo).performClick();
        // The fragment's camera is read from its mCamera field so that the test can fire the
        // autofocus callback as the device would.
        Camera camera = ReflectionHelpers.<Camera>getField(till, "mCamera");
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        idle();
        view.findViewById(R.id.btn_use).performClick(); // no second warning
        assertEquals("Photo of Till Receipt added...", text(shadowOf(alert()).getTitle()));
        click(alert(), DialogInterface.BUTTON_POSITIVE); // "No"
        waitForScreen(CommentFragment.class);

        // Both the gallery image and the camera image must decode back into bitmaps from their
        // stored Base64.
        List<PurchasedListImageItem> stored = images(id);
        assertEquals(2, stored.size());
        for (PurchasedListImageItem image : stored)
            assertNotNull(Utils.base64ToBitmap(image.getImage_url()));
    }

    @Test
    public void galleryImageThatCannotBeOpenedIsNotStoredAsTheEarlierPhoto() throws Exception {
        launchScan(8002);
        // The list has a product here, so no empty-list warning comes between the steps.
        int id = fillList(false, OATS, OATS_NAME);
        host.replaceFragment(new TillReceiptFragment(), "", 0, false);
        TillReceiptFragment till = waitForScreen(TillReceiptFragment.class);
        View view = till.getView();
        // A camera photo is stored first, so that a later failed gallery pick could reuse it.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_btn_take_photo).performClick();
        view.findViewById(R.id.btn_take_photo).performClick();
        Camera camera = ReflectionHelpers.<Camera>getField(till, "mCamera");
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        idle();
        view.findViewById(R.id.btn_use).performClick();
        click(alert(), DialogInterface.BUTTON_NEGATIVE); // another photo: "Yes"

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_from_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The file is never created, so the picked Uri points at nothing that can be opened.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        idleFor(500);
        view.findViewById(R.id.btn_use).performClick();
        // The upload is refused and the count stays at one: the earlier camera photo is not stored
        // a second time.
        assertEquals("Can't upload this image", message(alert()));
        assertEquals(1, images(id).size());
    }

    @Test
    public void tillReceiptOpensOneOfTwoBackCameras() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Adds camera 1 as a second back-facing camera, so the receipt screen has two back cameras
        // to choose from.
        ShadowCamera.addCameraInfo(1, info);
        launchScan(8002);
        host.replaceFragment(new TillReceiptFragment(), "", 0, false);
        waitForScreen(TillReceiptFragment.class);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId()); // camera 1 was never opened and left held
    }

    // ---- 16: comment and send ----

    @Test
    public void sendPostsListWithCommentAndStartsNewList() {
        launchScan(8002);
        int id = fillList(true, OATS, OATS_NAME);
        // A scanned label row is stored so that the send can be checked to include it under
        // "labels".
        db().insertScannedLabel(0, UNKNOWN, Utils.getCurrentTimestamp(), UNKNOWN, "");
        openPurchasedList();
        clickOption(R.id.btn_send_purchased_list);
        CommentFragment comment = waitForScreen(CommentFragment.class);
        ((EditText) comment.getView().findViewById(R.id.comment)).setText("Bought at the corner café");
        AlertDialog thanks = send();

        // The first body posted to api/purchasedLists carries the comment, the member id, the
        // products, the images and the labels.
        JsonNode body = server.getReceived("api/purchasedLists").get(0);
        assertEquals("Bought at the corner café", body.get("comment").asText());
        assertEquals(session().getUserDetails().get("userid"), body.get("id_member").asText());
        assertEquals(OATS, body.get("products").get(0).get("product_barcode").asText());
        assertEquals(OATS_NAME, body.get("products").get(0).get("product_name").asText());
        // The image is sent as the same Base64 string that the database holds.
        assertEquals(images(id).get(0).getImage_url(), body.get("images").get(0).get("image_url").asText());
        assertEquals(UNKNOWN, body.get("labels").get(0).get("product_barcode").asText());

        // After a successful send the scanned labels are cleared and a new purchased list replaces
        // the one sent.
        assertTrue(db().selectScannedLabels().isEmpty());
        assertNotEquals(id, HostActivity.getPurchasedListId());
        // The first send carries one product, so the total stays small and the "less than 15"
        // message is shown.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notif_sent_less15_total_less15), message(thanks));
        click(thanks, DialogInterface.BUTTON_POSITIVE);
        waitForScreen(CameraScanFragment.class);
    }

    @Test
    public void phase2MessageFollowsThresholdsOf15() {
        launchScan(8002);
        String less = RuntimeEnvironment.getApplication().getString(R.string.notif_sent_less15_total_less15);
        String more = RuntimeEnvironment.getApplication().getString(R.string.notif_sent_less15_total_more15);
        // products in the list -> message, the total of sent products growing 2, 15, 30, 46
        Object[][] cases = {{2, less}, {13, less}, {15, more}, {16, more}};
        for (Object[] c : cases) {
            // Only the first product of each list also adds an image, so every list has exactly
            // one receipt and its send goes straight through.
            for (int i = 0; i < (Integer) c[0]; i++)
                fillList(i == 0, OATS, OATS_NAME);
            openComment();
            // Each send starts a new list, so the next case fills an empty one.
            assertEquals(c[1], message(send()));
        }
        assertEquals(46, session().getNrSentProducts());
    }

    @Test
    public void phase3SendStoresDateAndOpensScan() {
        launchScan(8003);
        fillList(true, OATS, OATS_NAME);
        openComment();
        // The time is taken before the send, so the stored date must be at least this value.
        long before = Utils.getCurrentTimestamp();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notifications_phase3_list_sent), message(send()));
        assertTrue(session().getDateLastSentList() >= before);
        waitForScreen(CameraScanFragment.class);
        // After a phase-3 send the scan screen opens again in its "Add to List" mode.
        assertEquals("Add to List", text(host.getActionbar_title().getText()));
    }

    @Test
    public void serverDownGivesConnectionErrorAndNothingMarkedSent() {
        launchScan(8002);
        int id = fillList(true, OATS, OATS_NAME);
        db().insertScannedLabel(0, UNKNOWN, Utils.getCurrentTimestamp(), UNKNOWN, "");
        openComment();
        // With the server stopped, the post fails and the app must keep the list as it was.
        server.stop();
        AlertDialog error = send();
        assertEquals("Connection Error", message(error));
        // The list id and the stored label are unchanged, so nothing was marked as sent.
        assertEquals(id, HostActivity.getPurchasedListId());
        assertEquals(1, db().selectScannedLabels().size());
        click(error, DialogInterface.BUTTON_POSITIVE);
        // After the error is dismissed, the Send action is clickable again so the user can retry.
        assertTrue(host.getActionbar_right_text().isClickable()); // Send again
    }

    @Test
    public void sendAnsweredAfterLeavingCommentStillMarksListSentAndThanks() {
        launchScan(8002);
        int id = fillList(true, OATS, OATS_NAME);
        openComment();
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        synchronized (server) { // the stand-in answers under its lock: the send waits
            // Both the click and the Back press happen while the server is held, so the answer
            // arrives only after the comment screen has been left.
            host.getActionbar_right_text().performClick();
            host.onBackPressed();
        }
        AlertDialog thanks = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before ? ShadowAlertDialog.getLatestAlertDialog() : null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notif_sent_less15_total_less15), message(thanks));
        assertNotEquals(id, HostActivity.getPurchasedListId());
        // The progress indicator is hidden even though the screen that showed it has gone.
        assertEquals(View.GONE, host.findViewById(R.id.progress).getVisibility());
        click(thanks, DialogInterface.BUTTON_POSITIVE);
        waitForScreen(CameraScanFragment.class);
    }

    // ---- 17: history ----

    @Test
    public void historyShowsSentListWithCountAndDateAndItsItems() {
        launchScan(8002);
        int id = fillList(true, OATS, OATS_NAME, UNKNOWN, UNKNOWN);
        // The creation date is read before the update, since history shows the list by this date.
        long created = db().selectPurchasedList().getDate_created_list();
        // Updates the current list in the database so that it appears in history as a sent list.
        db().updatePurchasedList();

        host.getActionbar_left_btn().performClick(); // the menu
        // Item 2 of the menu dialog opens the history screen.
        shadowOf(alert()).clickOnItem(2);
        ListView history = (ListView) waitForScreen(HistoryFragment.class).getView().findViewById(R.id.listViewHistory);
        View row = row(history, 0);
        assertEquals(1, history.getAdapter().getCount());
        // The count shows the list's two products; the receipt image is not counted.
        assertEquals("2", text(((TextView) row.findViewById(R.id.listHistoryItemCount)).getText()));
        assertEquals(Utils.getDate(created), text(((TextView) row.findViewById(R.id.listHistoryItemDate)).getText()));

        // Clicking the row opens that list's items, titled with the list id.
        history.performItemClick(row, 0, 0);
        Fragment items = waitForScreen(ListProductsItemFragment.class);
        assertEquals(String.valueOf(id), text(host.getActionbar_title().getText()));
        assertEquals(Arrays.asList("|Products", OATS_NAME, UNKNOWN, "|Receipt", "Till Recipt Image 1"),
                rows((ListView) items.getView().findViewById(R.id.plProductList)));
    }
}
