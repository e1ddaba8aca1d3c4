/*
 * Schedules local reminder notifications for a multi-phase trial, driven by the phase and progress
 * values kept in SessionManager. onStartCommand calls runNextTimer, which, depending on the phase,
 * sends a notification at once, starts a single shared countdown, or does both. When that
 * countdown finishes it may notify, moves the stored counters on, and calls runNextTimer again, so
 * reminders reschedule themselves until a branch starts nothing. In the post-randomisation phase,
 * two further countdowns measured from the randomisation date warn near day 26 and then switch the
 * phase to post-trial on day 28. Every tick broadcasts the remaining time, and notifications open
 * HostActivity.
 */
package com.alvinor.foodlabeltrial.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.models.PurchasedProductItem;
import com.alvinor.foodlabeltrial.utils.Constants;
import com.alvinor.foodlabeltrial.utils.SessionManager;
import com.alvinor.foodlabeltrial.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CopyOfNotificationsService extends Service {

    public static final String NOTIFICATION_DATA = "NOTIFICATION_DATA";
    private static final String TAG = "service.test.NotificationsService";
    /**
     * Static so that every service instance sees the same timer, and only one countdown runs.
     * Phases 8001 and 8002 leave a reminder that is still counting down; the others cancel and
     * clear it before creating a new one. It is cleared when the reminder fires and when the
     * service is destroyed.
     */
    public static NotificationsTimerService notificationsTimerService;
    /**
     * Static and assigned in onCreate, then read by runNextTimer, the day timers and every
     * NotificationsTimerService, so onCreate must have run before any of them.
     */
    private static SessionManager sessionManager;
    /**
     * Static and shared by all instances; sendNotification moves it through 1 to 200 so each new
     * notification gets its own id until the count wraps.
     */
    public static int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    /**
     * Returned from onBind so that bound clients can reach this instance through
     * NotificationsServiceBinder.getService.
     */
    private final IBinder mBinder = new NotificationsServiceBinder();
    private NotificationManager mNotificationManager;

    /**
     * Per-instance timers set only by startNotification26_28Day, which always assigns both
     * together; unlike the shared reminder timer they are not static.
     */
    private CountDownTimer timer26Days;
    private CountDownTimer timer28Days;


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sessionManager = new SessionManager(this);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.e(TAG, "::onStartCommand:");
        // The day-26 and day-28 timers are rebuilt only in the post-randomisation phase, and
        // before runNextTimer, so each start command recomputes them from the stored randomisation
        // date.
        if (sessionManager.getCurrentPhaseTrial() == Constants.PHASE_POST_RANDOMISATION) {
            startNotification26_28Day();
        }
        runNextTimer();

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and rebuilds the timers from the stored state.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationsTimerService != null) {
            notificationsTimerService.cancel();
            notificationsTimerService = null;
        }
        // Both day timers are cancelled only when both exist, which matches
        // startNotification26_28Day always creating them as a pair.
        if (timer26Days != null && timer28Days != null) {
            timer26Days.cancel();
            timer28Days.cancel();
        }
    }

    /**
     * Chooses the next reminder from the stored phase and does nothing while the user is not
     * eligible. Each branch either leaves a running countdown alone, or cancels it and may start a
     * new NotificationsTimerService whose onFinish calls back here. The loop therefore keeps going
     * until a branch schedules nothing.
     */
    private void runNextTimer() {
        if (sessionManager.isEligible()) {
            switch (sessionManager.getCurrentPhaseTrial()) {
                case Constants.PHASE_PRE_TRIAL:
                    // Consent, eligibility, registration and the first survey must all hold; if
                    // any one is missing, the user stays in this phase and keeps getting periodic
                    // reminders.
                    if (sessionManager.isSignedConsent() && sessionManager.isEligible() && sessionManager.isCompleteRegistration() && sessionManager.isPastFirstSurvey()) {
                        // Moves straight to phase 8002 and recurses, so its timer starts in this
                        // same call; the registration reminder is over.
                        if (notificationsTimerService != null) {
                            notificationsTimerService.cancel();
                            notificationsTimerService = null;
                        }
                        sessionManager.setCurrentPhaseTrial(Constants.PHASE_PRE_RANDOMISATION);
                        runNextTimer();
                    } else {
                        String finishDay = "Wed May 20 2015";


                        try {
                            // The day and month names are parsed with Locale.ENGLISH so the
                            // pattern matches whatever the device locale is; a ParseException
                            // skips scheduling for this call.
                            Date date = new SimpleDateFormat("EEE MMM dd yyyy", Locale.ENGLISH).parse(finishDay);
                            long endTime = date.getTime();

                            if (System.currentTimeMillis() >= endTime) {
                                if (notificationsTimerService != null) {
                                    notificationsTimerService.cancel();
                                    notificationsTimerService = null;
                                }

                                // Clearing eligibility makes every later runNextTimer call stop at
                                // its first check, so this notification is the last one this
                                // method produces.
                                sessionManager.setIsEligible(false);
                                sendNotification("REMINDER", "Trial time is ended !!!");
                            } else if (Constants.PHASE_1_TIMER_MULTIPLIER.length > sessionManager.getPhase1TimerMultPos()) {
                                // A reminder still counting down is left to run, not restarted
                                // at full length.
                                if (notificationsTimerService != null) {
                                    break;
                                }

                                // The entry at the stored position sets this reminder's length in
                                // DAY units, and onFinish advances the position. Successive
                                // reminders therefore use successive entries, and once the
                                // position reaches the array length no reminder is started.
                                long timeRemains = Constants.PHASE_1_TIMER_MULTIPLIER[sessionManager.getPhase1TimerMultPos()] * Constants.DAY;

                                notificationsTimerService = new NotificationsTimerService(timeRemains, 1000L);

                                notificationsTimerService.setTitle("REMINDER");
                                notificationsTimerService.setMessage(getResources().getString(R.string.notifications_reminder_not_complete_consent_registration_questionaire));
                                notificationsTimerService.start();
                            }
                        } catch (final ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case Constants.PHASE_PRE_RANDOMISATION:
                    Log.i(TAG, "::runNextTimer:phase pre randomisation");
                    // Reminders here run only while at most 15 products have been sent; above
                    // that, this phase schedules nothing.
                    if (sessionManager.getNrSentProducts() <= 15) {

                        // A reminder still counting down is left to run, not restarted at full
                        // length.
                        if (notificationsTimerService != null) {
                            break;
                        }


                        // Overwritten by every case that goes on to start a timer, so this
                        // starting value is never used for one.
                        long timeRemains = 1000;

                        String title = "";
                        String description = "";

                        // Counter 1 waits 3 days and counter 2 waits 2 days; onFinish moves the
                        // counter on (1, 2, -10) once its reminder has fired. Any other value
                        // schedules nothing.
                        switch (sessionManager.getTimerCounter()) {
                            case 1:
                                // Treated as seconds, because the timer constructor multiplies it
                                // by 1000, giving 259200000 ms.
                                timeRemains = 259200L;//72 hours 259200

                                title = "REMINDER";
                                description = "The Food Labeling Trial needs your help. You now have 4 days left to record and send 15 items that you have purchased to move to the next phase.";
                                break;
                            case 2:
                                // Recorded when the second reminder is scheduled, not when it
                                // fires.
                                sessionManager.setIsSentShopListInPhase2(true);
                                timeRemains = 172800L;//48 hours 172800

                                title = "IMPORTANT REMINDER";
                                description = "The Food Labeling Trial needs your help. You now have 2 days left to record and send 15 items that you have purchased to move to the next phase.If you have an issue with our app or the trial, please call us:\n\n02 5550 0100";
                                break;
                            default:
                                // This return leaves runNextTimer itself, not just the inner
                                // switch, so no timer is created for this counter value.
                                return;
                        }

                        notificationsTimerService = new NotificationsTimerService(timeRemains, 1000L);
                        notificationsTimerService.setTitle(title);
                        notificationsTimerService.setMessage(description);

                        notificationsTimerService.start();
                    }
                    break;
                case Constants.PHASE_POST_RANDOMISATION:
                    // Unlike the earlier phases, any running countdown is always cancelled, so
                    // each call restarts it from the newly computed remainder.
                    if (notificationsTimerService != null) {
                        notificationsTimerService.cancel();
                        notificationsTimerService = null;
                    }
                    long currentTime = Utils.getCurrentTimestamp();

                    Log.e(TAG, "::runNextTimer:" + sessionManager.getDateRandomized());
                    Log.e(TAG, "::runNextTimer:2419200");

                    long timeRemains = 0;
                    // Finds the first cumulative threshold that the time since the last sent list
                    // has not yet reached, and stores its index. timeRemains is the gap to that
                    // threshold. Example: with sums of 3, 6 and 9 days and 4 days elapsed, the
                    // index is 1 and 2 days remain.
                    for (int i = 0; i < Constants.PHASE_POST_RAND_TIMER_SUM.length; i++) {
                        Log.e(TAG, ":: Constants.PHASE_POST_RAND_TIMER_SUM[i]: " + Constants.PHASE_POST_RAND_TIMER_SUM[i]);
                        Log.d(TAG, "::runNextTimer currentTime : " + (currentTime - sessionManager.getDateLastSentList()));
                        Log.d(TAG, "::runNextTimer: current " + Constants.PHASE_POST_RAND_TIMER_MULTIPLIER[i] * Constants.DAY);

                        if (currentTime - sessionManager.getDateLastSentList() < Constants.PHASE_POST_RAND_TIMER_SUM[i] * Constants.DAY) {
                            timeRemains = Constants.PHASE_POST_RAND_TIMER_SUM[i] * Constants.DAY - (currentTime - sessionManager.getDateLastSentList());
                            sessionManager.setPhase3TimerMultPos(i);
                            break;
                        }
                    }

                    Log.i(TAG, "::runNextTimer: timeRemains " + timeRemains);
                    // Once the elapsed time is past every threshold, timeRemains stays 0. No
                    // notification is sent and no timer is started, so this phase stays quiet
                    // until runNextTimer is called again from onStartCommand or the day-28 timer.
                    if (timeRemains == 0) {
                        Log.i(TAG, "::runNextTimer:check if past");
                    } else {

                        // The checks run from the longest gap down, so only the highest band
                        // reached sends. A gap above 345600 but below 518400 matches no branch and
                        // sends nothing.
                        if (currentTime - sessionManager.getDateLastSentList() >= 2073600) {  // nothing sent for at least 24 days
                            Log.d(TAG, "::runNextTimer:nothing sent in 24 days");
                            sendNotification(getResources().getString(R.string.notifications_important_reminder),
                                    getResources().getString(R.string.notifications_nothing_sent_important_reminder_content));
                        } else if (currentTime - sessionManager.getDateLastSentList() >= 1555200) {  // nothing sent for at least 18 days
                            Log.d(TAG, "::runNextTimer:nothing sent in 18 days");
                            sendNotification(getResources().getString(R.string.notifications_important_reminder),
                                    getResources().getString(R.string.notifications_nothing_sent_important_reminder_content));
                        } else if (currentTime - sessionManager.getDateLastSentList() >= 1036800) {   // nothing sent for at least 12 days
                            Log.d(TAG, "::runNextTimer:nothing sent in 12 days");
                            sendNotification(getResources().getString(R.string.notifications_important_reminder),
                                    getResources().getString(R.string.notifications_nothing_sent_important_reminder_content));
                        } else if (currentTime - sessionManager.getDateLastSentList() >= 777600) {   // nothing sent for at least 9 days
                            Log.d(TAG, "::runNextTimer:nothing sent in 9 days");
                            sendNotification(getResources().getString(R.string.notifications_reminder),
                                    getResources().getString(R.string.notifications_scanned_but_not_recorded_shop_6_days));
                        } else if (currentTime - sessionManager.getDateLastSentList() >= 518400) {   // nothing sent for at least 6 days
                            Log.d(TAG, "::runNextTimer:nothing sent in 6 days");
                            sendNotification(getResources().getString(R.string.notifications_reminder),
                                    getResources().getString(R.string.notifications_scanned_but_not_recorded_shop_6_days));
                        } else if (currentTime - sessionManager.getDateLastSentList() <= 345600) {   // last list sent within 4 days: remind if scanned items are not yet sent

                            Log.d(TAG, "::runNextTimer:nothing sent in 4 days");

                            // Reads the current purchased list through HostActivity's static
                            // accessors; the reminder is sent only when that list holds at least
                            // one item.
                            final int idPurchasedList = HostActivity.getPurchasedListId();
                            final List<PurchasedProductItem> purchasedList = HostActivity.getDatabaseHelperBasic().selectPurchasedListProducts(idPurchasedList);

                            if (purchasedList.size() > 0) {
                                sendNotification(getResources().getString(R.string.notifications_reminder), getResources().getString(R.string.notifications_scanned_but_not_recorded_send_4_days));
                            }
                        }

                        Log.e(TAG, "::runNextTimer difference is:" + (currentTime - sessionManager.getDateLastSentList()));

                        // The position was just set by the loop above; if it lies beyond the
                        // multiplier array, the timer falls back to a single DAY.
                        if (Constants.PHASE_POST_RAND_TIMER_MULTIPLIER.length > sessionManager.getPhase3TimerMultPos()) {
                            notificationsTimerService = new NotificationsTimerService(timeRemains, 1000L);

                            // While the phase stays post-randomisation, onFinish sends nothing, so
                            // the empty texts are never shown and the timer only triggers the next
                            // runNextTimer call.
                            notificationsTimerService.setTitle("");
                            notificationsTimerService.setMessage("");
                            notificationsTimerService.start();
                        } else {
                            //every day
                            notificationsTimerService = new NotificationsTimerService(Constants.DAY, 1000L);

                            notificationsTimerService.setTitle("");
                            notificationsTimerService.setMessage("");
                            notificationsTimerService.start();
                        }
                    }
                    break;
                case Constants.PHASE_POST_TRIAL:
                    // Post-trial reminders stop for good once the final survey is complete.
                    if (!sessionManager.isPastFinalSurvey()) {


                        long timeCompleted = sessionManager.getDateTrialCompleted();
                        currentTime = Utils.getCurrentTimestamp();

                        if (notificationsTimerService != null) {
                            notificationsTimerService.cancel();
                            notificationsTimerService = null;
                        }

                        // All five bands send the same message, and each rerun within the 31-day
                        // window checks again. Example: completed 7 days ago, the 6-day band sends
                        // and a 259200-second timer starts; at day 10 the rerun is still in the
                        // 6-day band and sends again. Under 6 days nothing is sent, but the timer
                        // still restarts.
                        if (currentTime - timeCompleted <= 31 * Constants.DAY) {

                            if ((currentTime - timeCompleted >= 30 * Constants.DAY)) {
                                sendNotification(getResources().getString(R.string.notifications_important_reminder),
                                        getResources().getString(R.string.notifications_trial_finished));

                            } else if ((currentTime - timeCompleted >= 24 * Constants.DAY)) {
                                sendNotification(getResources().getString(R.string.notifications_important_reminder),
                                        getResources().getString(R.string.notifications_trial_finished));

                            } else if ((currentTime - timeCompleted >= 18 * Constants.DAY)) {
                                sendNotification(getResources().getString(R.string.notifications_important_reminder),
                                        getResources().getString(R.string.notifications_trial_finished));

                            } else if ((currentTime - timeCompleted >= 12 * Constants.DAY)) {
                                sendNotification(getResources().getString(R.string.notifications_important_reminder),
                                        getResources().getString(R.string.notifications_trial_finished));

                            } else if ((currentTime - timeCompleted >= 6 * Constants.DAY)) {
                                sendNotification(getResources().getString(R.string.notifications_important_reminder),
                                        getResources().getString(R.string.notifications_trial_finished));
                            }

                            // Restarted on every call inside the window; beyond 31 days nothing is
                            // scheduled, so the loop ends.
                            notificationsTimerService = new NotificationsTimerService(259200L, 1000L);

                            notificationsTimerService.setTitle("");
                            notificationsTimerService.setMessage("");
                            notificationsTimerService.start();
                        }
                    }
                    break;
                default:
                    Log.wtf(TAG, "::runNextTimer:eronate current phase");
                    break;
            }
        }
    }

    private void sendNotification(final String title, final String msg) {
        // Fetched again on every send, not cached from onCreate.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent, and tapping any of them opens HostActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, HostActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(title).setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setContentText(msg);


        mBuilder.setContentIntent(contentIntent);
        // Example: after id 200 has been used, the next send resets the counter to 0 and then
        // increments it to 1, so ids stay within 1 to 200 and the 201st notification replaces the
        // first if it is still shown.
        if (NOTIFICATION_ID == 200) {
            NOTIFICATION_ID = 0;
        }
        NOTIFICATION_ID = NOTIFICATION_ID + 1;

        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    public void startNotification26_28Day() {
        // Seconds since randomisation. The 28-day timer runs for what is left of 2419200 seconds:
        // randomised 10 days ago (864000) leaves 1555200 seconds, 18 days. Past day 26 the
        // warning is not started again.
        long dateRandomizedInSeconds = Utils.getCurrentTimestamp() - sessionManager.getDateRandomized();

        // The old pair is cancelled before new timers are made, so repeated start commands do not
        // stack countdowns.
        if (timer26Days != null && timer28Days != null) {
            timer26Days.cancel();
            timer28Days.cancel();
            timer26Days = null;
            timer28Days = null;
        }

        // Started at once; the remaining seconds are turned into milliseconds for CountDownTimer.
        timer28Days = new CountDownTimer(1000L * (2419200 - dateRandomizedInSeconds), 1000) { // 28 days

            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "::onTick countdown 28: " + millisUntilFinished);
            }

            public void onFinish() {

                Log.d(TAG, "::runNextTimer:nothing sent in 28 days");
                sendNotification(getResources().getString(R.string.notifications_thank_you),
                        getResources().getString(R.string.notifications_trial_finished));

                // Switching to post-trial and recording the completion time gives runNextTimer's
                // post-trial branch the start of its 31-day window. That branch also clears the
                // shared timer that is only cancelled here.
                sessionManager.setCurrentPhaseTrial(Constants.PHASE_POST_TRIAL);
                sessionManager.setDateTrialCompleted(Utils.getCurrentTimestamp());
                if (notificationsTimerService != null) {
                    notificationsTimerService.cancel();
                }
                runNextTimer();
            }
        }.start();

        // 26 days
        timer26Days = new CountDownTimer(1000L * ((2246400 - dateRandomizedInSeconds)), 1000) {

            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "::onTick countdown 26: " + millisUntilFinished);
            }

            public void onFinish() {
                sendNotification(getResources().getString(R.string.notifications_trial_ending_soon),
                        getResources().getString(R.string.notifications_trial_ending_soon_content));

            }
        };
        // Always created but started only while fewer than 2246400 seconds have passed, so a
        // restart after day 26 does not repeat the warning.
        if (dateRandomizedInSeconds < 2246400) {
            timer26Days.start();
        }
    }

    /**
     * Called from every tick of the shared timer, about once per second; receivers registered for
     * this action get the text in the msg extra.
     */
    public void broadcastIntent(String message) {
        Intent intent = new Intent();
        intent.putExtra("msg", message);
        intent.setAction("com.alvinor.foodswitch.RECEIVER_INTENT");
        sendBroadcast(intent);
    }


    public class NotificationsServiceBinder extends Binder {
        /**
         * Package-private, so only classes in this package can get the service from the binder.
         */
        CopyOfNotificationsService getService() {
            return CopyOfNotificationsService.this;
        }
    }

    /**
     * A non-static inner class, so it calls the outer service's sendNotification and
     * broadcastIntent directly; its constructor is private, so only this service creates
     * instances.
     */
    public class NotificationsTimerService extends CountDownTimer {
        private String title = "";
        private String message = "";

        private NotificationsTimerService(final long millisInFuture, final long countDownInterval) {
            // The first argument is scaled by 1000, so callers pass seconds: 172800 becomes
            // 172800000 ms. The interval is passed through unchanged, and every caller uses 1000
            // ms.
            super(millisInFuture * 1000L, countDownInterval);
            Log.i(TAG, "::CountDownTimerService:" + millisInFuture);
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setMessage(final String message) {
            this.message = message;
        }

        private String getMessage() {
            return message;
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            Log.e(TAG, "::onTick: " + sessionManager.getCurrentPhaseTrial() + " millisUntilFinished: " + millisUntilFinished);
            broadcastIntent("::onTick: " + sessionManager.getCurrentPhaseTrial() + " millisUntilFinished: " + millisUntilFinished);
        }

        /**
         * Phases 8002, 8003 and 8004 skip this first send. Phase 8001 sends, then advances the
         * multiplier position so the following timer uses the next interval; phase 8002 moves its
         * reminder counter on. runNextTimer is always called afterwards to reschedule.
         */
        @Override
        public void onFinish() {
            Log.e(TAG, "::onFinish: DONE");

            if (sessionManager.getCurrentPhaseTrial() != Constants.PHASE_POST_RANDOMISATION
                    && sessionManager.getCurrentPhaseTrial() != Constants.PHASE_POST_TRIAL
                    && sessionManager.getCurrentPhaseTrial() != Constants.PHASE_PRE_RANDOMISATION) {
                sendNotification(getTitle(), getMessage());
            }

            if (sessionManager.getCurrentPhaseTrial() == Constants.PHASE_PRE_TRIAL) {
                sessionManager.setPhase1TimerMultPos(sessionManager.getPhase1TimerMultPos() + 1);
            }

            Log.i(TAG, "::onFinish:fja;ldjf;alfjd;aljf;l " + sessionManager.getNrSentProducts());

            // Uses the title and message set when the timer was created, so the text matches the
            // counter value that scheduled it.
            if (sessionManager.getCurrentPhaseTrial() == Constants.PHASE_PRE_RANDOMISATION && sessionManager.getNrSentProducts() <= 15) {
                sendNotification(getTitle(), getMessage());
            }
            if (sessionManager.getCurrentPhaseTrial() == Constants.PHASE_PRE_RANDOMISATION) {
                // Any counter other than 1 becomes -10; for example 2 becomes -10, which
                // runNextTimer's default case turns into no further timer.
                sessionManager.setTimerCounter(sessionManager.getTimerCounter() == 1 ? 2 : -10);
            }

            // Must be cleared before runNextTimer, because the pre-trial and pre-randomisation
            // branches break out while a timer is still referenced and would start nothing.
            notificationsTimerService = null;
            runNextTimer();
        }
    }
}
