// Small replacement for Parse's crash reporting, which left the Parse SDK at 1.10: enable installs,
// once per process, an uncaught-exception handler that logs the crash with its stack trace and
// then hands it on to the handler that was there before. Nothing is sent anywhere.
package com.parse;

import android.content.Context;
import android.util.Log;

public final class ParseCrashReporting {

    private static boolean enabled = false;

    public static synchronized void enable(Context context) {
        if (enabled) {
            return;
        }
        enabled = true;
        final String app = context.getPackageName();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                Log.e("ParseCrashReporting", app + " crashed in thread " + thread.getName(), error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
