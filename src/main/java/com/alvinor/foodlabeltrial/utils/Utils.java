package com.alvinor.foodlabeltrial.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.util.Base64;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Utils {

    private static String TAG = "com.alvinor.foodswitch.utils.Utils";

    /**
     * Seconds since the epoch, the unit of Constants.DAY and of every date the app stores.
     */
    public static long getCurrentTimestamp() {
        return System.currentTimeMillis() / 1000L;
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String getCompleteURL(String path) {
        return Constants.BASE_URL + path;
    }

    public static String getRandomString() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Lower-case hex of the MD5 digest of the UTF-8 bytes, or "" if MD5 is unavailable.
     */
    public static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            Log.e(TAG, "::md5:", e);
            return "";
        }
    }

    /**
     * The only dialog that can be dismissed with Back or a touch outside, since it has no button.
     */
    public static void showAlertNoButtons(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .show();
    }

    /**
     * A null listener just closes the dialog.
     */
    public static void showAlertOk(Context context, String title, String message,
                                   DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", okListener)
                .show();
    }

    public static void showAlertOkCancel(Context context, String title, String message,
                                         DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener) {
        showAlert2Buttons(context, title, message, "OK", "Cancel", okListener, cancelListener);
    }

    /**
     * The first text and listener make the positive button, the second the negative one.
     */
    public static void showAlert2Buttons(Context context, String title, String message,
                                         String positiveText, String negativeText,
                                         DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    public static void showAlertYesSkip(Context context, String message,
                                        DialogInterface.OnClickListener yesListener,
                                        DialogInterface.OnClickListener skipListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", yesListener)
                .setNegativeButton("Skip", skipListener)
                .show();
    }

    /**
     * Returns the value, or a new instance of the class (which needs a public no-argument
     * constructor) when the value is null.
     */
    public static Object checkIsNull(Object value, Class<?> clazz) {
        if (value != null) {
            return value;
        }
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "::checkIsNull:", e);
            return null;
        }
    }

    public static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    public static boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Formats a time in seconds since the epoch as day/month/year.
     */
    public static String getDate(Long seconds) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date(seconds * 1000L));
    }

    /**
     * Base64 of the bitmap compressed as JPEG, the form stored in the database and sent.
     */
    public static String bitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap base64ToBitmap(String encoded) {
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Plays the camera shutter click unless the phone is set to silent or vibrate.
     */
    public static void shootSound(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
        }
    }
}
