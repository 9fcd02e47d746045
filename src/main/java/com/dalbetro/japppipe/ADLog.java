package com.dalbetro.japppipe;

import android.util.Log;

/**
 * Logs a message with the class name of its caller before it.
 */
public class ADLog {

    public static void i(Object caller, String tag, String message) {
        Log.i(tag, caller.getClass().getName() + ": " + message);
    }

    public static void e(Object caller, String tag, String message) {
        Log.e(tag, caller.getClass().getName() + ": " + message);
    }
}
