/*
 * At process start, enables Parse crash reporting and then initializes Parse with an application
 * ID and client key.
 */
package com.solbefen.android.emojibooth;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseCrashReporting;

public class EmojiBoothApplication extends Application {

    @Override
    public void onCreate() {
        ParseCrashReporting.enable(this);
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
    }
}
