/*
 * Shows the splash layout, records a screen view with the app's analytics tracker, then runs a
 * background task that waits two seconds and opens the cached database before starting
 * HostActivity and finishing itself. The database helper is created in onCreate before the task
 * starts, because the task's worker thread uses it.
 */
package com.alvinor.foodlabeltrial.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.application.FoodLabelTrialApp;
import com.alvinor.foodlabeltrial.database.DatabaseHelperCached;
import com.alvinor.foodlabeltrial.utils.Log;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SplashActivity extends Activity {

    private static final String TAG = "com.alvinor.foodswitch.activities.SplashActivity";

    DatabaseHelperCached databaseHelperCached;
    private Task task;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_splash);

        notifyTracker();

        databaseHelperCached = new DatabaseHelperCached(this);
        task = new Task();
        task.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash destroyed before its pause ends (Back, or made again on rotation) starts nothing.
        task.cancel(false);
    }

    /**
     * Runs the wait and the database open off the main thread. onPostExecute runs back on the main
     * thread, and only if the task was not cancelled, so the cancel in onDestroy is what stops the
     * hand-off.
     */
    private class Task extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.e(TAG, "::onPostExecute:");
            // A splash left with Back hands on to nothing.
            if (isFinishing())
                return;
            Intent mainIntent = new Intent(SplashActivity.this, HostActivity.class);
            SplashActivity.this.startActivity(mainIntent);
            SplashActivity.this.finish();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.e(TAG, "::doInBackground:");
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // An interrupted sleep only prints the trace; the database is still opened and the
                // hand-off still happens.
                e.printStackTrace();
            }
            Log.e(TAG, "::doInBackground:");

            databaseHelperCached.openDB();
            return true;
        }
    }


    /**
     * Sends one app-view hit named after this class, using the app tracker kept by the application
     * object.
     */
    private void notifyTracker(){
        Tracker t = ((FoodLabelTrialApp) getApplication()).getTracker(
                FoodLabelTrialApp.TrackerName.APP_TRACKER);
        t.setScreenName(SplashActivity.class.getSimpleName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }

}
