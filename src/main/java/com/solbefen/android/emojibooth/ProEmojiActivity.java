/*
 * Screen that shows the chosen emoji face centered in bgFrame, places the capture buttons on it,
 * and can show the masked capture from EmojiMaskActivity. onCreate picks faceBitmap from either a
 * copy of the saved overlay snapshot or the face resource, and sets up the optional ad. Each
 * onResume runs setupPreview, which adds the face view, handles the masked case and registers a
 * ProEmojiPreDrawListener. goCapture opens the camera screen with overlay and mask ids chosen by
 * pro mode. nextActivity snapshots bgFrame into EmojiState.overlayBitmap, either as a first
 * pro-mode pass or before moving on to featureActivity.
 */
package com.solbefen.android.emojibooth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zealapps.emojiboothpro.R;

public class ProEmojiActivity extends BaseActionBarActivity {

    FrameLayout overlayFrame;
    Button captureButton;
    Button captureRButton;
    ImageView clippedFace;
    ImageView overlayImage = null;
    private Bitmap faceBitmap = null;
    private com.google.android.gms.ads.AdView adView = null;
    private TextView actionTitle;
    private FrameLayout bgFrame;

    /**
     * Returns the left edge that centers captureButton on the point at the xOffsets fraction for
     * selectedIndex across the centered face; both halvings are integer divisions. Example: a
     * 1080-wide bgFrame, a 500-wide face, an offset of 0.39 and a 100-wide button give 290 plus
     * 195 minus 50, so 435.
     */
    final float getFaceX() {
        float faceX = (bgFrame.getWidth() / 2) - (faceBitmap.getWidth() / 2);
        float xScaler = faceBitmap.getWidth();
        float faceXOffset = faceX + (xScaler * EmojiState.xOffsets.get(EmojiState.selectedIndex));
        float captureX = faceXOffset - (captureButton.getWidth() / 2);
        return captureX;
    }

    /**
     * Renders the layout and its children into a new ARGB_8888 bitmap at the layout's current
     * size, drawing the background first when one is set.
     */
    private Bitmap snapshotLayout(FrameLayout layout) {
        Bitmap resultBitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Drawable background = layout.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        layout.draw(canvas);
        return resultBitmap;
    }

    /**
     * Works like getFaceX, but the fraction comes from scaleFactors and the button is
     * captureRButton. With the same 1080 and 500 sizes, 0.66 and a 100-wide button give 290 plus
     * 330 minus 50, so 570.
     */
    final float getRightCaptureX() {
        float faceX = (bgFrame.getWidth() / 2) - (faceBitmap.getWidth() / 2);
        float xScaler = faceBitmap.getWidth();
        float faceXOffset = faceX + (xScaler * EmojiState.scaleFactors.get(EmojiState.selectedIndex));
        float captureX = faceXOffset - (captureRButton.getWidth() / 2);
        return captureX;
    }

    /**
     * Vertical counterpart of getFaceX, using yOffsets and captureButton's height. A 1200-high
     * bgFrame, a 500-high face, an offset of 0.50 and a 100-high button give 350 plus 250 minus
     * 50, so 550.
     */
    final float getFaceY() {
        float faceY = (bgFrame.getHeight() / 2) - (faceBitmap.getHeight() / 2);
        float yScaler = faceBitmap.getHeight();
        float faceYOffset = faceY + (yScaler * EmojiState.yOffsets.get(EmojiState.selectedIndex));
        float captureY = faceYOffset - (captureButton.getHeight() / 2);
        return captureY;
    }

    private void setupPreview() {

        // overlayImage survives across resumes: it is created once and added to bgFrame only while
        // it has no parent, so repeated onResume calls don't stack views.
        if (overlayImage == null) {
            overlayImage = new ImageView(this);
        }
        overlayImage.setImageBitmap(faceBitmap);
        overlayImage.setScaleType(ImageView.ScaleType.CENTER);
        if (overlayImage.getParent() == null) {
            bgFrame.addView(overlayImage);
        }

        if (getIntent().hasExtra("masked")) {
            actionTitle.setVisibility(View.VISIBLE);
            clippedFace.setImageBitmap(EmojiState.currentBitmap);
            clippedFace.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The clipped view is scaled by the ratio of the face resource's size to the masked
            // bitmap's size; for example, a 400 by 400 face over a 600 by 600 crop gives 0.667 on
            // each axis.
            Bitmap faceBM = BitmapFactory.decodeResource(getResources(), EmojiState.faceResId);
            float targetResX = faceBM.getWidth();
            float clippedFaceX = EmojiState.currentBitmap.getWidth() * 1.00f;
            float targetResY = faceBM.getHeight();
            float clippedFaceY = EmojiState.currentBitmap.getHeight() * 1.00f;
            float scaleX = targetResX / clippedFaceX;
            float scaleY = targetResY / clippedFaceY;
            clippedFace.setScaleX(scaleX);
            clippedFace.setScaleY(scaleY);
            captureRButton.setVisibility(View.INVISIBLE);
            captureButton.setVisibility(View.INVISIBLE);
        }

        ViewTreeObserver vto = bgFrame.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnPreDrawListener(new ProEmojiPreDrawListener(this));
        }
        // Outside the masked flow, once an overlay has been applied, only the right capture button
        // is shown.
        if (!getIntent().hasExtra("masked")) {
            if (EmojiState.overlayApplied) {
                captureRButton.setVisibility(View.VISIBLE);
                captureButton.setVisibility(View.INVISIBLE);
            }
        }

        titleView.setOnClickListener(new BackClickListener(this));
        subtitleView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
        setContentView(R.layout.activity_pro_emoji);

        actionTitle = findViewById(R.id.proActionTitle);
        Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue_Lt.ttf");
        actionTitle.setTypeface(tf1);
        actionTitle.setVisibility(View.INVISIBLE);

        clippedFace = findViewById(R.id.clippedFace);
        captureButton = findViewById(R.id.capture);
        captureRButton = findViewById(R.id.captureR);

        bgFrame = findViewById(R.id.bg);
        overlayFrame = new FrameLayout(this);
        // Index 0 places overlayFrame beneath bgFrame's existing children from the layout.
        bgFrame.addView(overlayFrame, 0);

        if (EmojiState.proMode && getIntent().hasExtra("masked")) {
            // The copy is a separate immutable bitmap, so recycling overlayBitmap in nextActivity
            // leaves faceBitmap intact.
            if (EmojiState.overlayApplied) {
                // continue from the snapshot saved in nextActivity
                faceBitmap = EmojiState.overlayBitmap.copy(EmojiState.overlayBitmap.getConfig(), false);
            } else {
                faceBitmap = BitmapFactory.decodeResource(getResources(), EmojiState.faceResId);
            }
        } else {
            faceBitmap = BitmapFactory.decodeResource(getResources(), EmojiState.faceResId);
        }

        // Create the banner ad and load a request.
        if (EmojiState.adsEnabled == 1) {
            adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(EmojiState.adUnitId);

            LinearLayout layout = findViewById(R.id.ad);
            layout.addView(adView);

            com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
            if (EmojiState.adsTestDevice == 1) {
                String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                String deviceId = EmojiState.md5Hex(device).toUpperCase();
                builder.addTestDevice(deviceId);
            }
            adView.loadAd(builder.build());
        }
    }


    /**
     * In pro mode the first press only snapshots bgFrame and swaps to the right capture button;
     * later presses, and any press outside pro mode, take the snapshot and open featureActivity.
     * The previous snapshot is recycled before each replacement.
     */
    public void nextActivity(View view) {
        if (EmojiState.proMode && !EmojiState.overlayApplied) {
            if (EmojiState.overlayBitmap != null) {
                EmojiState.overlayBitmap.recycle();
                EmojiState.overlayBitmap = null;
            }
            EmojiState.overlayBitmap = snapshotLayout(bgFrame);
            EmojiState.overlayApplied = true;
            captureButton.setVisibility(View.INVISIBLE);
            captureRButton.setVisibility(View.VISIBLE);
        } else {
            if (EmojiState.overlayBitmap != null) {
                EmojiState.overlayBitmap.recycle();
                EmojiState.overlayBitmap = null;
            }
            EmojiState.overlayBitmap = snapshotLayout(bgFrame);
            Intent featureAct = new Intent(this, featureActivity.class);
            startActivity(featureAct);
        }

    }

    public void goCapture(View view) {

        Intent camAct = new Intent(this, camActivity.class);
        // After an overlay has been applied in pro mode, the camera gets the pro resource ids
        // instead of the standard ones.
        if (EmojiState.proMode && EmojiState.overlayApplied) {
            camAct.putExtra("overlayResId", EmojiState.overlayResIdPro);
            camAct.putExtra("maskResId", EmojiState.maskResIdPro);
        } else {
            camAct.putExtra("overlayResId", EmojiState.overlayResId);
            camAct.putExtra("maskResId", EmojiState.maskResId);
        }
        // With finishOnCapture set, this screen is not kept behind the camera.
        if (EmojiState.finishOnCapture) {
            finish();
        }
        startActivityForResult(camAct, 111);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pro_emoji, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing overlayApplied means a later ProEmojiActivity decodes the plain face resource
        // and shows the standard capture button.
        EmojiState.overlayApplied = false;
    }

    @Override
    protected void onResume() {
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
        super.onResume();
        setupPreview();

        if (adView != null) {
            adView.resume();
        }

    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
