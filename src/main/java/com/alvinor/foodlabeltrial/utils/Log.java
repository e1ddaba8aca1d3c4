/*
 * Wraps android.util.Log with the same method names so all app logging can be switched on or off
 * in one place; each method forwards its tag and message only when LOGGING is true.
 */
package com.alvinor.foodlabeltrial.utils;

public class Log {

    /**
     * Private and false, with nothing in this class setting it, so as written every call here does
     * nothing.
     */
    private static boolean LOGGING = false;

    public static void v(String T, String message) {
        if (LOGGING)
            android.util.Log.v(T, message);
    }

    public static void d(String T, String message) {
        if (LOGGING)
            android.util.Log.d(T, message);
    }

    public static void i(String T, String message) {
        if (LOGGING)
            android.util.Log.i(T, message);
    }

    public static void w(String T, String message) {
        if (LOGGING)
            android.util.Log.w(T, message);
    }

    public static void e(String T, String message) {
        if (LOGGING)
            android.util.Log.e(T, message);
    }

    public static void e(String T, String message, Exception mException) {
        if (LOGGING)
            android.util.Log.e(T, message, mException);
    }

    public static void wtf(String T, String message) {
        if (LOGGING)
            android.util.Log.wtf(T, message);
    }
}
