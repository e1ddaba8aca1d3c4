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

import java.util.List;

/**
 * Bound and started service that drives the trial reminders: one CountDownTimer per trial phase
 * (8001 to 8004), plus the day-26 and day-28 timers after randomisation. All durations handed to
 * the timers are in seconds.
 */
public class NotificationsService extends Service {

	private static final String TAG = "service.test.NotificationsService";

	public static final String NOTIFICATION_DATA = "NOTIFICATION_DATA";

	/**
	 * Cycles from 1 to 200 in sendNotification, so notifications get distinct ids and don't
	 * replace each other until the counter wraps.
	 */
	public static int NOTIFICATION_ID = 1;

	/**
	 * Static so the inner timer classes read the same session state the service created in
	 * onCreate.
	 */
	private static SessionManager sessionManager;
	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;

	private final IBinder mBinder = new NotificationsServiceBinder();

	private CountDownTimer timer26Days;
	private CountDownTimer timer28Days;
	/**
	 * Static and shared across phases, so only one phase reminder runs at a time. Phases 8001 and
	 * 8002 leave a reminder that is still counting down; the others cancel it and build a new one.
	 * It is cleared when the reminder fires and when the service is destroyed.
	 */
	public static NotificationsTimerService notificationsTimerService;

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
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "::onStartCommand:");
		// The day-26/28 timers are rebuilt on every start in phase 8003, because
		// startNotification26_28Day cancels the old pair first.
		if (sessionManager.getCurrentPhaseTrial() == Constants.PHASE_POST_RANDOMISATION) {
			if (sessionManager.isEligible()) {
				startNotification26_28Day();
			}
		}
		runNextTimer();
		// The system recreates the service after killing it. The intent is never read, so a
		// restart with a null intent is harmless.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != notificationsTimerService) {
			notificationsTimerService.cancel();
			notificationsTimerService = null;
		}
		if (timer26Days != null && timer28Days != null) {
			timer26Days.cancel();
			timer28Days.cancel();
		}
	}

	/**
	 * Starts the reminder timer for the current trial phase.
	 */
	private void runNextTimer() {

		if (sessionManager.isEligible()) {
			switch (sessionManager.getCurrentPhaseTrial()) {
			case Constants.PHASE_PRE_TRIAL:
				if (sessionManager.isSignedConsent() && sessionManager.isEligible() && sessionManager.isCompleteRegistration()
						&& sessionManager.isPastFirstSurvey()) {
					// registration is complete, move on to the next phase; its reminder is over
					if (null != notificationsTimerService) {
						notificationsTimerService.cancel();
						notificationsTimerService = null;
					}
					sessionManager.setCurrentPhaseTrial(Constants.PHASE_PRE_RANDOMISATION);
					// Recurses once so the phase 2 timer is scheduled right away for the new
					// phase.
					runNextTimer();
				} else {
					// remind after the number of days at the current position
					if (Constants.PHASE_1_TIMER_MULTIPLIER.length > sessionManager.getPhase1TimerMultPos()) {
						// A reminder still counting down is left to run, not restarted at full length.
						if (null != notificationsTimerService) {
							break;
						}

						// Days times 86400 gives seconds. For example, a multiplier of 2 gives
						// 172800.
						long timeRemains = Constants.PHASE_1_TIMER_MULTIPLIER[sessionManager
								.getPhase1TimerMultPos()]
								* Constants.DAY;

						notificationsTimerService = new NotificationsTimerService(
								timeRemains, 1000);

						notificationsTimerService
								.setTitle("REMINDER");
						notificationsTimerService
								.setMessage(getResources()
										.getString(
												R.string.notif_txt_complete_registration));
						notificationsTimerService.start();
					}
				}
				break;
			case Constants.PHASE_PRE_RANDOMISATION: // phase 2

				Log.i(TAG, "::runNextTimer:phase pre randomisation");
			    if(sessionManager.getNrSentProducts()<=15){ //no reminders once more than 15 products were sent
				// A reminder still counting down is left to run, not restarted at full length.
				if (null != notificationsTimerService) {
					break;
				}
				
				long timeRemains;
				String title;
			    String description;
				// The counter runs 1 to 2 to -10, moved on in onFinish when its reminder has fired, so
				// a restart schedules the same one again. Any value other than 1 or 2 schedules
				// nothing, so phase 2 sends at most these two reminders.
				switch (sessionManager.getTimerCounter()) {
				case 1: // first pre randomisation timer for PHASE 2
			       // 3 days in seconds.
			       timeRemains = 259200L;
				   title = "REMINDER";
				   description = getResources().getString(R.string.notif_txt_pre_rand_day_plus_3);
				   notificationsTimerService = new NotificationsTimerService(timeRemains, 1000); 
				   notificationsTimerService.setTitle(title);
				   notificationsTimerService.setMessage(description);
				   notificationsTimerService.start();
				    break;
				case 2: // second pre randomisation timer for PHASE 2
					sessionManager.setIsSentShopListInPhase2(true);
				    // 2 days in seconds.
				    timeRemains = 172800L;
				    title = "IMPORTANT REMINDER";
				    description = getResources().getString(R.string.notif_txt_pre_rand_day_plus_5);
				    notificationsTimerService = new NotificationsTimerService(timeRemains, 1000); 
				    notificationsTimerService.setTitle(title);
				    notificationsTimerService.setMessage(description);
				    notificationsTimerService.start();
					break;
				}
			    }
				break;
			case Constants.PHASE_POST_RANDOMISATION:
				//comparing current date and date last send products
				if (null != notificationsTimerService) {
					notificationsTimerService.cancel();
					notificationsTimerService = null;
				}
				long currentTime = Utils.getCurrentTimestamp();
				long timeRemains = 0; // time to end timer
				// PHASE_POST_RAND_TIMER_SUM holds cumulative day offsets from the last sent list.
				// The first offset not yet reached wins. For example, with {3, 7} and 5 days
				// elapsed, i = 1 and 7*86400 - 5*86400 = 172800 seconds remain.
				for (int i=0; i< Constants.PHASE_POST_RAND_TIMER_SUM.length;i++) {
				if (currentTime - sessionManager.getDateLastSentList() < Constants.PHASE_POST_RAND_TIMER_SUM[i]*Constants.DAY) 
				{
					timeRemains = Constants.PHASE_POST_RAND_TIMER_SUM[i]*Constants.DAY  - (currentTime - sessionManager.getDateLastSentList());
					// Stored so onFinish picks the matching title and content and knows whether
					// this is the first reminder (position 0).
					sessionManager.setPhase3TimerMultPos(i);
					break;
				}
				} 
			
				Log.i(TAG, "::runNextTimer: timeRemains " +timeRemains);
				// Elapsed time is past every offset, so no timer is created.
				if (timeRemains == 0) {
					// no reminder left to schedule
				} else {
					// else pass it to create new timer
					notificationsTimerService = new NotificationsTimerService(
							timeRemains, 1000); 
					notificationsTimerService
					           .setTitle(getResources()
					        		   .getString(
										Constants.PHASE_POST_RAND_NOTIFICATION_TITLE[sessionManager
												.getPhase3TimerMultPos()]));
					notificationsTimerService
					           .setMessage(getResources()
										.getString(
												Constants.PHASE_POST_RAND_NOTIFICATION_CONTENT[sessionManager
												.getPhase3TimerMultPos()]));
					notificationsTimerService.start();

				}
				break;

			case Constants.PHASE_POST_TRIAL:
				// Reminders after the trial stop once the final survey is done.
				if(!sessionManager.isPastFinalSurvey()){
					long dateTrialCompleted = sessionManager.getDateTrialCompleted();
					currentTime = Utils.getCurrentTimestamp();
					if (null != notificationsTimerService) {
						notificationsTimerService.cancel();
						notificationsTimerService = null;
					}
					timeRemains = 0; // time to end timer
					// Same cumulative-offset search as phase 8003, measured from the trial
					// completion date.
					for (int i = 0; i < Constants.PHASE_POST_TRIAL_TIMER_SUM.length; i++) {
						if (currentTime - dateTrialCompleted < Constants.PHASE_POST_TRIAL_TIMER_SUM[i]*Constants.DAY) 
						{
							timeRemains = Constants.PHASE_POST_TRIAL_TIMER_SUM[i]*Constants.DAY
									- (currentTime - dateTrialCompleted);
							Log.e(TAG, "timeRemainsToSend : " + timeRemains);
							break;
						}	
					}
					if (timeRemains == 0) {
						// no reminder left to schedule
						
					} else {
						// else pass it to create new timer
						notificationsTimerService = new NotificationsTimerService(timeRemains, 1000);
					
						notificationsTimerService.setTitle(getResources().getString(R.string.notifications_important_reminder));
						notificationsTimerService.setMessage(getResources().getString(R.string.notifications_trial_finished));
						notificationsTimerService.start();

					}
				}
				break;
			default: // if no phase was triggered
				Log.wtf(TAG, "::runNextTimer:eronate current phase");
				break;
			}
		}
	}

	private void sendNotification(String title, String msg) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Request code 0 with FLAG_UPDATE_CURRENT: all notifications share one PendingIntent that
		// opens HostActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, HostActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setAutoCancel(true)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setDefaults( Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS
	        	        | Notification.DEFAULT_VIBRATE).setContentText(msg);

		mBuilder.setContentIntent(contentIntent);

		if (NOTIFICATION_ID == 200) {
			NOTIFICATION_ID = 0;
		}

		NOTIFICATION_ID++;

		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	public class NotificationsServiceBinder extends Binder {
		NotificationsService getService() {
			return NotificationsService.this;
		}
	}

	public class NotificationsTimerService extends CountDownTimer {

		private String message = "";

		private String title = "";

		private NotificationsTimerService(long millisInFuture, long countDownInterval) {

			// Converts seconds to the milliseconds CountDownTimer expects.
			super(millisInFuture * 1000, countDownInterval);
			
			Log.i(TAG, "::CountDownTimerService:" + millisInFuture);
			

		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		private String getMessage() {
			return message;
		}

		@Override
		public void onTick(long millisUntilFinished) {

			Log.e(TAG, "::onTick: "
					+ sessionManager.getCurrentPhaseTrial() + " millisUntilFinished: "
					+ millisUntilFinished);

			// Broadcasts once per tick, every second for the whole countdown.
			broadcastIntent("::onTick: "
					+ sessionManager.getCurrentPhaseTrial() + " millisUntilFinished: "
					+ millisUntilFinished);

		}

		@Override
		public void onFinish() {
			Log.e(TAG, "::onFinish: DONE");
			// Phases 8002 and 8003 have their own send conditions below.
			if (sessionManager.getCurrentPhaseTrial() != Constants.PHASE_POST_RANDOMISATION && sessionManager.getCurrentPhaseTrial() != Constants.PHASE_PRE_RANDOMISATION) {
				sendNotification(getTitle(), getMessage());
			}
			
			if(sessionManager.getCurrentPhaseTrial() == Constants.PHASE_PRE_TRIAL){
				// Advanced before runNextTimer so the next phase 1 reminder uses the next
				// multiplier.
				sessionManager.setPhase1TimerMultPos(
						sessionManager.getPhase1TimerMultPos() + 1);
			}
			Log.i(TAG, "::onFinish:"+sessionManager.getNrSentProducts());
			if((sessionManager.getCurrentPhaseTrial() == Constants.PHASE_PRE_RANDOMISATION)&&
					(sessionManager.getNrSentProducts() <= 15)) {
			    sendNotification(getTitle(), getMessage());}
			if (sessionManager.getCurrentPhaseTrial() == Constants.PHASE_PRE_RANDOMISATION) {
				sessionManager.setTimerCounter(sessionManager.getTimerCounter() == 1 ? 2 : -10);
			}

			if (sessionManager.getCurrentPhaseTrial() == Constants.PHASE_POST_RANDOMISATION) {

				// if list have items send notification
				if (sessionManager.getPhase3TimerMultPos() == 0) {
					
					int idPurchasedList = HostActivity.getPurchasedListId();
					List<PurchasedProductItem> productItems = HostActivity
							.getDatabaseHelperBasic()
							.selectPurchasedListProducts(idPurchasedList);
					if (productItems.size() > 0) {
						sendNotification(getTitle(), getMessage());
					}					
				} else {
					sendNotification(getTitle(), getMessage());
				}
			}
			// Chains the next reminder. In phase 8001 this can also move the trial to phase 8002.
			notificationsTimerService = null;
			runNextTimer();
		}

	}

	public void startNotification26_28Day() {
		// Seconds since randomisation. If this is already past day 28, the delay is negative, and
		// CountDownTimer calls onFinish immediately; past day 26 the warning is not started again.
		long timePastFromRandomisation = Utils.getCurrentTimestamp() - sessionManager.getDateRandomized();
		
		// Both timers are cancelled only when both exist.
		if(timer26Days != null && timer28Days != null){
			timer26Days.cancel();
			timer28Days.cancel();
			timer26Days = null;
			timer28Days = null;
		}
		// 2419200 seconds = 28 days after randomisation.
		timer28Days = new CountDownTimer((2419200L - timePastFromRandomisation) * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				Log.i(TAG, "::onTick countdown 28: " + millisUntilFinished);
			}

			@Override
			public void onFinish() {
				//trial is over, mark it as completed
				Log.d(TAG, "::runNextTimer:nothing sent in 28 days");
				sendNotification(getResources().getString(R.string.notifications_congratulations),getResources().getString(R.string.notifications_trial_finished));
				// Phase and completion date must be set before runNextTimer, so the 8004 branch
				// measures from this moment.
				sessionManager.setCurrentPhaseTrial(Constants.PHASE_POST_TRIAL);
				sessionManager.setDateTrialCompleted(Utils.getCurrentTimestamp());
				if (null != notificationsTimerService){
					notificationsTimerService.cancel();
				}
				runNextTimer();
				
			}
		};
		timer28Days.start();
		
		// 2246400 seconds = 26 days, two days before the 28-day timer.
		timer26Days = new CountDownTimer((2246400L - timePastFromRandomisation)*1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				Log.i(TAG, "::onTick countdown 26: " + millisUntilFinished);
			}

			@Override
			public void onFinish() {
				//warn two days before the trial ends
				sendNotification( getResources().getString(R.string.notifications_trial_ending_soon),
						         getResources().getString(R.string.notifications_trial_ending_soon_content));
			}
		};
		if (timePastFromRandomisation < 2246400L) {
			timer26Days.start();
		}
	}
	public void broadcastIntent(String message) {
		Intent intent = new Intent();
		intent.putExtra("msg", message);
		intent.setAction("com.alvinor.foodswitch.RECEIVER_INTENT");
		sendBroadcast(intent);
	}
}
