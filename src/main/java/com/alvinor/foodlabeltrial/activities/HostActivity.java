/*
 * Hosts every screen of the trial app in one container and decides which screen a participant
 * sees. On a fresh start openFirstScreen reads the stored session flags in a fixed order
 * (eligibility, consent, login, first survey, trial phase, tutorial, randomisation) and opens the
 * matching fragment. After that, the tabs, the quick action dialog and the fragments move between
 * screens through replaceFragment, which puts each screen on the back stack. Each resume asks the
 * server whether a waiting participant has been randomised. The activity also builds the unsent
 * purchased list into JSON and posts it, and hands its database helpers, session and action bar
 * views to other code through getters.
 */
package com.alvinor.foodlabeltrial.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.application.FoodLabelTrialApp;
import com.alvinor.foodlabeltrial.database.DatabaseHelperBasic;
import com.alvinor.foodlabeltrial.database.DatabaseHelperCached;
import com.alvinor.foodlabeltrial.fragments.AboutInstituteFragment;
import com.alvinor.foodlabeltrial.fragments.AboutTrialFragment;
import com.alvinor.foodlabeltrial.fragments.CameraScanFragment;
import com.alvinor.foodlabeltrial.fragments.CommentFragment;
import com.alvinor.foodlabeltrial.fragments.ConsentFragment;
import com.alvinor.foodlabeltrial.fragments.EligibilityCheckFragment;
import com.alvinor.foodlabeltrial.fragments.FinalSurveyFragment;
import com.alvinor.foodlabeltrial.fragments.HistoryFragment;
import com.alvinor.foodlabeltrial.fragments.InitialSurveyFragment;
import com.alvinor.foodlabeltrial.fragments.InstructionPhase1Fragment;
import com.alvinor.foodlabeltrial.fragments.InstructionPhase2Fragment;
import com.alvinor.foodlabeltrial.fragments.ParticipantInformationSheetFragment;
import com.alvinor.foodlabeltrial.fragments.ProfileFragment;
import com.alvinor.foodlabeltrial.fragments.SendListFragment;
import com.alvinor.foodlabeltrial.fragments.SettingsFragment;
import com.alvinor.foodlabeltrial.fragments.TCFragment;
import com.alvinor.foodlabeltrial.fragments.TillReceiptFragment;
import com.alvinor.foodlabeltrial.fragments.TutorialFragment;
import com.alvinor.foodlabeltrial.models.PurchasedListImageItem;
import com.alvinor.foodlabeltrial.models.PurchasedListItem;
import com.alvinor.foodlabeltrial.models.PurchasedProductItem;
import com.alvinor.foodlabeltrial.models.ScannedLabelItem;
import com.alvinor.foodlabeltrial.models.User;
import com.alvinor.foodlabeltrial.net.ApiClient;
import com.alvinor.foodlabeltrial.net.InsertProductsClient;
import com.alvinor.foodlabeltrial.net.RegisterClient;
import com.alvinor.foodlabeltrial.net.ResponseHandler;
import com.alvinor.foodlabeltrial.net.ResponseHandlerAdapter;
import com.alvinor.foodlabeltrial.net.httpresponse.ProfileRequestResponse;
import com.alvinor.foodlabeltrial.services.NotificationsService;
import com.alvinor.foodlabeltrial.utils.Constants;
import com.alvinor.foodlabeltrial.utils.JsonBuilder;
import com.alvinor.foodlabeltrial.utils.JsonParser;
import com.alvinor.foodlabeltrial.utils.Log;
import com.alvinor.foodlabeltrial.utils.MenuConst;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.UnsupportedCharsetException;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * The one activity every screen runs in: the custom action bar, the three tabs, the progress view
 * and the fragment container. It opens the first screen that the stored session calls for.
 */
public class HostActivity extends FragmentActivity {

    private static final String TAG = "com.alvinor.foodswitch.activities.HostActivity";

    /**
     * Static so that getPurchasedListId and getDatabaseHelperBasic work without an activity
     * reference; it is set in onCreate, so both need an activity to have been created first, and
     * each new activity replaces it.
     */
    private static DatabaseHelperBasic databaseHelperBasic;
    private DatabaseHelperCached databaseHelperCached;
    private SessionManager sessionManager;

    private View actionbar_base_layout;
    private TextView actionbar_title;
    private ImageButton actionbar_left_btn;
    private ImageButton actionbar_right_btn;
    private TextView actionbar_left_text;
    private TextView actionbar_right_text;

    private LinearLayout tabsLayout;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);

        // The client and its connection alert are set up before openFirstScreen, which may already
        // call the server during this start.
        ApiClient.init();
        ResponseHandlerAdapter.initConnectionAlertDialog(this);

        // Built on the application context because the helper sits in a static field that outlives
        // this activity.
        databaseHelperBasic = new DatabaseHelperBasic(getApplicationContext());
        databaseHelperCached = new DatabaseHelperCached(this);
        sessionManager = new SessionManager(this);

        // Runs before any screen opens, so the action bar getters below return filled views from
        // the start.
        initActionBar();
        tabsLayout = (LinearLayout) findViewById(R.id.tabs_layout);
        progress = findViewById(R.id.progress);
        // Each child of the tab bar opens the tab of its own index; the index is copied into a
        // final local so each listener keeps the value of its own pass rather than the loop
        // variable.
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            final int tab = i;
            tabsLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTab(tab);
                }
            });
        }

        // After a restart from saved state the fragment manager brings back its own screens, so
        // opening the first screen again would stack a second copy.
        if (savedInstanceState == null)
            openFirstScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the app, so a randomisation made on the server while the app was
        // away is picked up at the next resume.
        checkRandomisation();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // Inflated with no parent; its size comes from the MATCH_PARENT layout params passed to
        // setCustomView.
        View customView = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));

        actionbar_base_layout = customView.findViewById(R.id.actionbar_base_layout);
        actionbar_title = (TextView) customView.findViewById(R.id.actionbar_title);
        actionbar_left_btn = (ImageButton) customView.findViewById(R.id.actionbar_left_btn);
        actionbar_right_btn = (ImageButton) customView.findViewById(R.id.actionbar_right_btn);
        actionbar_left_text = (TextView) customView.findViewById(R.id.actionbar_left_text);
        actionbar_right_text = (TextView) customView.findViewById(R.id.actionbar_right_text);
    }

    /**
     * Opens the screen the stored session calls for, in the order of the registration and trial
     * phases.
     */
    private void openFirstScreen() {
        // Eligibility is checked first: once it is false no other flag matters and only the final
        // screen is shown.
        if (!sessionManager.isEligible()) {
            redirectToFinalScreen();
            return;
        }
        // Reminders start for any logged-in participant, whichever screen opens next.
        if (sessionManager.isLoggedIn())
            startService();

        // The branches follow the registration order, so only the first step not yet done opens;
        // for example a participant who is logged in but has not done the first survey gets
        // InitialSurveyFragment even when the tutorial flag is unset.
        if (!sessionManager.isSignedConsent()) {
            if (sessionManager.isCheckedJoinPossible())
                replaceFragment(new ConsentFragment(), "", 0, false);
            else
                checkJoinIsPossible();
        } else if (!sessionManager.isLoggedIn()) {
            replaceFragment(new EligibilityCheckFragment(), "", 0, false);
        } else if (!sessionManager.isPastFirstSurvey()) {
            replaceFragment(new InitialSurveyFragment(), "", 0, false);
        } else if (sessionManager.getCurrentPhaseTrial() == Constants.PHASE_POST_TRIAL) {
            if (sessionManager.isPastFinalSurvey())
                redirectToFinalScreen();
            else
                replaceFragment(new FinalSurveyFragment(), "", 0, false);
        } else if (!sessionManager.isTutorialShown()) {
            // The flag is saved before the tutorial opens, so it is shown once even if the app
            // closes during it.
            sessionManager.setIsTutorialShown(true);
            replaceFragment(new TutorialFragment(), "", 0, false);
        } else if (sessionManager.getDateRandomized() != -1) {
            openTab(0);
        } else {
            openTab(1);
        }
    }

    private void checkJoinIsPossible() {
        RegisterClient.getInstance().getJoinIsPossible(this, true, new ResponseHandler<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Only a Boolean true under "success" opens consent; a missing key or any other
                // value shows the server's message and leaves the check unset, so the next start
                // asks again.
                Map<?, ?> response = (Map<?, ?>) result;
                if (Boolean.TRUE.equals(response.get("success"))) {
                    sessionManager.setIsCheckedJoinPossible(true);
                    replaceFragment(new ConsentFragment(), "", 0, false);
                } else {
                    Utils.showAlertNoButtons(HostActivity.this, "FOOD LABEL TRIAL", String.valueOf(response.get("message")));
                }
            }
        });
    }

    /**
     * While a registered participant is not yet randomised, asks the server whether it has
     * randomised the member; if so the group is stored, phase 8003 begins and the label scan opens.
     */
    private void checkRandomisation() {
        // There is nothing to ask for a participant who has left, is not registered, has not
        // finished the first survey, or already has a randomisation date.
        if (!sessionManager.isEligible() || !sessionManager.isLoggedIn() || !sessionManager.isPastFirstSurvey()
                || sessionManager.getDateRandomized() != -1)
            return;

        RegisterClient.getInstance().getInfoCurrentUser(this, sessionManager.getUserDetails().get(SessionManager.KEY_USERID),
                new ResponseHandler<ProfileRequestResponse>() {
                    @Override
                    public void onSuccess(ProfileRequestResponse response) {
                        // A failed or empty answer is ignored; the question is asked again on the
                        // next resume.
                        if (response == null || !response.getSuccess())
                            return;
                        User member = response.getData().getMembers();
                        // String.valueOf turns a null flag into "null", which does not match, so
                        // only a flag of exactly "1" counts as randomised.
                        if ("1".equals(String.valueOf(member.getIs_randomized()))) {
                            // The group id arrives as text and is stored as an int, so it must be
                            // a decimal number here.
                            sessionManager.setIdRandomizedGroup(Integer.parseInt(String.valueOf(member.getId_randomized_group())));
                            // The stored date is the device time of this check in seconds, not a
                            // date from the server; once set, it also stops later checks at the
                            // guard above.
                            sessionManager.setDateRandomized(Utils.getCurrentTimestamp());
                            sessionManager.setIsRandomisationChecked(true);
                            // The phase changes before the reminder service is started again and
                            // the label scan tab opens.
                            sessionManager.setCurrentPhaseTrial(Constants.PHASE_POST_RANDOMISATION);
                            startService();
                            openTab(0);
                        }
                    }
                });
    }

    /**
     * Opens the screen of a tab: 0 scan for label, 1 scan and add to list, 2 purchased list.
     */
    private void openTab(int tab) {
        // The tab is highlighted before its screen opens, whichever code asked for it.
        setActiveTab(tab);
        // The scan tabs pass their scan type as an argument; any index other than 0 or 1 opens the
        // purchased list.
        if (tab == 0)
            replaceFragment(new CameraScanFragment(), CameraScanFragment.ARG_SCAN_TYPE, CameraScanFragment.SCAN_LABEL, true);
        else if (tab == 1)
            replaceFragment(new CameraScanFragment(), CameraScanFragment.ARG_SCAN_TYPE, CameraScanFragment.SCAN_ADD_TO_LIST, true);
        else
            replaceFragment(new SendListFragment(), "", 0, false);
    }

    /**
     * Selects the child at the given index and clears the rest; an index outside the bar clears
     * all of them.
     */
    public void setActiveTab(int tab) {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            tabsLayout.getChildAt(i).setSelected(i == tab);
        }
    }

    /**
     * Every screen replaces the one in the single container and is pushed on the back stack, so
     * Back returns to the screen before; key and value are used only when withArgs is true, which
     * sets a Bundle holding that single int.
     */
    public void replaceFragment(Fragment fragment, String key, int value, boolean withArgs) {
        if (withArgs) {
            Bundle args = new Bundle();
            args.putInt(key, value);
            fragment.setArguments(args);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Back returns to the screen before; on the only screen in the stack it closes the app.
     */
    @Override
    public void onBackPressed() {
        // With one entry or none, Back finishes the activity instead of popping, so the container
        // is never left empty.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1)
            finish();
        else
            super.onBackPressed();
    }

    public void showQuickActionDialog() {
        // The labels and screens arrays are matched by index: the position of the chosen label
        // picks the screen at the same position.
        final String[] items = {MenuConst.PROFILE, MenuConst.ABOUT_TRIAL, MenuConst.HISTORY,
                MenuConst.INSTRUCTION_PHASE1, MenuConst.SETTINGS, MenuConst.SEND_US,
                MenuConst.ABOUT_INSTITUTE, MenuConst.INSTRUCTION_PHASE2, MenuConst.PART_INF_STAT,
                MenuConst.TERM_COND, MenuConst.TECHNICAL_SUPPORT};
        // A null screen, here at the SEND_US and TECHNICAL_SUPPORT positions, sends an email
        // instead; every other entry is a new fragment made each time the dialog is shown.
        final Fragment[] screens = {new ProfileFragment(), new AboutTrialFragment(), new HistoryFragment(),
                new InstructionPhase1Fragment(), new SettingsFragment(), null,
                new AboutInstituteFragment(), new InstructionPhase2Fragment(),
                new ParticipantInformationSheetFragment(), new TCFragment(), null};

        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (screens[which] != null) {
                    replaceFragment(screens[which], "", 0, false);
                } else {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that send email; the
                    // subject and the chooser title are the chosen menu text.
                    email.setType("message/rfc822");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{Constants.feedback_email});
                    email.putExtra(Intent.EXTRA_SUBJECT, items[which]);
                    startActivity(Intent.createChooser(email, items[which]));
                }
            }
        }).show();
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Reports a screen view under the given name through the app's single tracker.
     */
    public void notifyTracker(String screenName) {
        Tracker t = ((FoodLabelTrialApp) getApplication()).getTracker(
                FoodLabelTrialApp.TrackerName.APP_TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public void startService() {
        // Starts NotificationsService; calling this while the service already runs does not start
        // a second one.
        startService(new Intent(this, NotificationsService.class));
    }

    /**
     * The id of the unsent purchased list; a new list is made when there is none.
     */
    public static int getPurchasedListId() {
        // The first call makes a new list when none is unsent, then reads it back to get the id
        // the database gave it.
        PurchasedListItem purchasedList = databaseHelperBasic.selectPurchasedList();
        if (purchasedList == null) {
            databaseHelperBasic.insertPurchasedList(0, Utils.getCurrentTimestamp(), 0, 0);
            purchasedList = databaseHelperBasic.selectPurchasedList();
        }
        return purchasedList.getId_purchased_list();
    }

    public void showDialogNoImages() {
        // Add photo opens the till receipt screen and Send without goes straight to the comment
        // screen; the dialog cannot be cancelled, so one of the two is chosen.
        Utils.showAlert2Buttons(this, "Till receipt", "Your purchased list has no photo of the till receipt. Would you like to add one?",
                "Add photo", "Send without",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        replaceFragment(new TillReceiptFragment(), "", 0, false);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        replaceFragment(new CommentFragment(), "", 0, false);
                    }
                });
    }

    /**
     * Sends the unsent purchased list as CommentFragment's Send does, with no comment and no
     * dialog.
     */
    public void sendRemainingList() {
        String userId = sessionManager.getUserDetails().get(SessionManager.KEY_USERID);
        // May create an empty list when none is unsent, so the request below can carry no images
        // and no products.
        int idPurchasedList = getPurchasedListId();
        List<PurchasedListImageItem> images = databaseHelperBasic.selectPurchasedListImages(idPurchasedList);
        List<PurchasedProductItem> purchasedProducts = databaseHelperBasic.selectPurchasedListProducts(idPurchasedList);
        // Labels are read in full rather than by list, so every stored scanned label is sent with
        // this list.
        List<ScannedLabelItem> scannedLabelItems = databaseHelperBasic.selectScannedLabels();

        JsonBuilder jsonBuilder = new JsonBuilder(userId);
        jsonBuilder.setDate_sent(String.valueOf(Utils.getCurrentTimestamp()));
        // The list is read again just for its creation date; it exists, since getPurchasedListId
        // above made it if needed.
        jsonBuilder.setDate_created_list(String.valueOf(databaseHelperBasic.selectPurchasedList().getDate_created_list()));
        // A null list adds nothing to its section of the JSON.
        if (images != null)
            for (PurchasedListImageItem image : images)
                jsonBuilder.addImages(image.getImage_url());
        if (purchasedProducts != null)
            for (PurchasedProductItem purchasedProduct : purchasedProducts)
                jsonBuilder.addProduct(Integer.toString(purchasedProduct.getDate_scanned()), purchasedProduct.getProduct_barcode(), purchasedProduct.getProduct_name());
        if (scannedLabelItems != null)
            for (ScannedLabelItem scannedLabelItem : scannedLabelItems)
                jsonBuilder.addLabels(Long.valueOf(userId), Integer.toString(scannedLabelItem.getDate_scanned()),
                        scannedLabelItem.getProduct_barcode(), scannedLabelItem.getProduct_name());

        try {
            // The JSON goes as a UTF-8 body to the purchased lists path under the base URL.
            InsertProductsClient.getInstance().postProductsList(this, Utils.getCompleteURL(Constants.API_PURCHASED_LISTS),
                    new StringEntity(jsonBuilder.toString(), "UTF-8"), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            // Local records change only on a success answer: labels are deleted
                            // and the list updated, while a failed or refused send leaves them for
                            // a later try.
                            if (new JsonParser(response).isSuccessResponse()) {
                                databaseHelperBasic.deleteAllScannedLabels();
                                databaseHelperBasic.updatePurchasedList();
                            }
                        }
                    });
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }

    /**
     * The participant leaves the trial: no more reminders, and a thank-you screen in place of every
     * other screen.
     */
    public void redirectToFinalScreen() {
        Log.i(TAG, "::redirectToFinalScreen:");
        // Stored so that every later start goes straight here from openFirstScreen and
        // checkRandomisation stops asking the server.
        sessionManager.setIsEligible(false);
        // Every screen is popped so Back cannot reach them; the final screen is not added to the
        // back stack, so Back on it finds no entry and finishes the activity.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getActionBar().hide();
        tabsLayout.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new FinalScreenFragment())
                .commit();
    }

    /**
     * Public and static so the fragment manager can recreate it with its no-argument constructor
     * after a restart.
     */
    public static class FinalScreenFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_final_screen, container, false);
        }
    }

    /**
     * Null until the first HostActivity has been created.
     */
    public static DatabaseHelperBasic getDatabaseHelperBasic() {
        return databaseHelperBasic;
    }

    public DatabaseHelperCached getDatabaseHelperCached() {
        return databaseHelperCached;
    }

    public SessionManager getUserSessionManager() {
        return sessionManager;
    }

    /**
     * Returns the platform action bar, the one initActionBar filled with the custom view.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public View getActionbar_base_layout() {
        return actionbar_base_layout;
    }

    public TextView getActionbar_title() {
        return actionbar_title;
    }

    public ImageButton getActionbar_left_btn() {
        return actionbar_left_btn;
    }

    public ImageButton getActionbar_right_btn() {
        return actionbar_right_btn;
    }

    public TextView getActionbar_left_text() {
        return actionbar_left_text;
    }

    public TextView getActionbar_right_text() {
        return actionbar_right_text;
    }

    public LinearLayout getTabsLayout() {
        return tabsLayout;
    }
}
