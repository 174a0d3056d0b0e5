package com.solbefen.android.emojibooth;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Puts a custom view in the action bar: titleView shows the screen's title and subtitleView a
 * second line below it. Both are set when onCreate returns.
 */
public class BaseActionBarActivity extends Activity {

    protected TextView titleView;
    protected TextView subtitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        // the action bar's own context gives the text its colours
        Context barContext = actionBar.getThemedContext();
        LinearLayout titleBar = new LinearLayout(barContext);
        titleBar.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(barContext);
        titleView.setText(getTitle());
        titleView.setTextSize(18);
        subtitleView = new TextView(barContext);
        titleBar.addView(titleView);
        titleBar.addView(subtitleView);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(titleBar);
    }
}
