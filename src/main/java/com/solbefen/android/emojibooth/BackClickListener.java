package com.solbefen.android.emojibooth;

import android.view.View;

/**
 * A tap on the title goes back, as the back key does.
 */
class BackClickListener implements View.OnClickListener {

    final ProEmojiActivity activity;

    BackClickListener(ProEmojiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
