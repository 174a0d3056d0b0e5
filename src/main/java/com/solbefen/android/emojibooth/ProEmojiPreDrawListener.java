package com.solbefen.android.emojibooth;

import android.view.ViewTreeObserver;

class ProEmojiPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ProEmojiActivity activity;

    ProEmojiPreDrawListener(ProEmojiActivity activity) {
        this.activity = activity;
    }

    /**
     * Once layout has sized the frame, the face and the buttons, puts the capture buttons on the
     * face's spots.
     */
    @Override
    public boolean onPreDraw() {
        activity.captureButton.getViewTreeObserver().removeOnPreDrawListener(this);
        activity.captureButton.setX(activity.getFaceX());
        activity.captureButton.setY(activity.getFaceY());
        activity.captureRButton.setX(activity.getRightCaptureX());
        activity.captureRButton.setY(activity.getFaceY());
        return true;
    }
}
