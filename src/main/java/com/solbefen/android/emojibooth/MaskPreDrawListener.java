/*
 * Runs once before the next draw: it removes itself through maskImage's observer, installs an
 * ImageTouchListener on maskImage with the activity's overlayFrame and camImage, and then lets the
 * draw go ahead.
 */
package com.solbefen.android.emojibooth;

import android.view.ViewTreeObserver;

class MaskPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final EmojiMaskActivity activity;

    MaskPreDrawListener(EmojiMaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        activity.maskImage.getViewTreeObserver().removeOnPreDrawListener(this);
        activity.maskImage.setOnTouchListener(
                new ImageTouchListener(activity.overlayFrame, activity.camImage, ImageTouchListener.NONE, 0, 0, 1.0F));
        return true;
    }
}
