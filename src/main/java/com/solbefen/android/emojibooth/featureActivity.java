/*
 * Shows EmojiState.overlayBitmap as the whole screen; it is read once in onCreate, so it must be
 * stored before this screen starts.
 */
package com.solbefen.android.emojibooth;

import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the finished picture, the snapshot that ProEmojiActivity.nextActivity stored.
 */
public class featureActivity extends BaseActionBarActivity {

    ImageView pictureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictureView = new ImageView(this);
        pictureView.setImageBitmap(EmojiState.overlayBitmap);
        setContentView(pictureView);
    }
}
