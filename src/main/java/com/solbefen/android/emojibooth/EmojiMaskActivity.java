/*
 * Screen where the user lines up the current capture under a fixed overlay and then cuts it out
 * with a mask. onCreate builds the views and the optional banner ad. Each onResume calls
 * addMaskOverlay, which shows EmojiState.currentBitmap in camImage and registers a
 * MaskPreDrawListener that puts touch handling on the overlay. nextActivity runs applyMask on the
 * shared bitmap, replaces EmojiState.currentBitmap with the masked crop and hands off to
 * ProEmojiActivity with a masked extra. getDrawableRect is the static helper that maps camImage's
 * displayed image into its parent's coordinates for the mask step.
 */
package com.solbefen.android.emojibooth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zealapps.emojiboothpro.R;

public class EmojiMaskActivity extends BaseActionBarActivity {
    /**
     * Created once by addMaskOverlay and read by MaskPreDrawListener, along with camImage and
     * overlayFrame.
     */
    ImageView maskImage;
    ImageView camImage;
    FrameLayout overlayFrame;
    private com.google.android.gms.ads.AdView adView = null;
    private TextView actionTitle;
    private FrameLayout bgFrame;
    private FrameLayout previewFrame;

    /**
     * Multiplies the drawable's intrinsic size by the image matrix's scale, adds the matrix
     * translation and the view's left and top, and so gives the image's displayed rectangle in the
     * parent's coordinates; it returns null when the view or its drawable is null. Example: a 400
     * by 300 drawable at scale 2 with translation 40, 0, in a view at left 10 and top 20, yields
     * 50, 20, 850, 620.
     */
    public static RectF getDrawableRect(ImageView imageView) {
        RectF bounds = null;

        if (imageView != null && imageView.getDrawable() != null) {
            float[] f = new float[9];
            imageView.getImageMatrix().getValues(f);

            final float scaleX = f[Matrix.MSCALE_X];
            final float scaleY = f[Matrix.MSCALE_Y];

            final Drawable d = imageView.getDrawable();
            final int origW = d.getIntrinsicWidth();
            final int origH = d.getIntrinsicHeight();

            final float actW = origW * scaleX;
            final float actH = origH * scaleY;

            final float translateX = f[Matrix.MTRANS_X] + imageView.getLeft();
            final float translateY = f[Matrix.MTRANS_Y] + imageView.getTop();

            bounds = new RectF(translateX, translateY, translateX + actW, translateY + actH);
        }

        return bounds;
    }

    /**
     * Runs on every onResume; only the first call adds the overlay ImageView to bgFrame. The
     * overlay is centered unscaled, with the current capture shown beneath it.
     */
    private void addMaskOverlay() {

        if (maskImage == null) {
            Bitmap overlayBitmap = BitmapFactory.decodeResource(getResources(), EmojiState.overlayResId);
            maskImage = new ImageView(this);
            maskImage.setImageBitmap(overlayBitmap);
            maskImage.setScaleType(ImageView.ScaleType.CENTER);
            bgFrame.addView(maskImage);
        }
        camImage.setImageBitmap(EmojiState.currentBitmap);

        // A new listener is registered on every resume, and each one removes itself through
        // maskImage's observer on its first pre-draw.
        ViewTreeObserver vto = bgFrame.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnPreDrawListener(new MaskPreDrawListener(this));
        }
        subtitleView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
        setContentView(R.layout.activity_emoji_mask);

        actionTitle = findViewById(R.id.maskActionTitle);
        Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue_Lt.ttf");
        actionTitle.setTypeface(tf1);

        camImage = findViewById(R.id.camImage);
        bgFrame = findViewById(R.id.bgFrame);
        previewFrame = findViewById(R.id.screen_preview);
        overlayFrame = new FrameLayout(this);
        // overlayFrame is added here, before maskImage joins bgFrame in onResume, so the overlay
        // image draws above it.
        bgFrame.addView(overlayFrame);

        // Create the banner ad and load a request.
        if (EmojiState.adsEnabled == 1) {
            adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(EmojiState.adUnitId);

            LinearLayout layout = findViewById(R.id.ad);
            layout.addView(adView);

            com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
            // The test-device id is the uppercased MD5 hex of the device's ANDROID_ID.
            if (EmojiState.adsTestDevice == 1) {
                String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                String deviceId = EmojiState.md5Hex(device).toUpperCase();
                builder.addTestDevice(deviceId);
            }
            adView.loadAd(builder.build());
        }
    }

    /**
     * Decodes the mask and centers it in bgFrame. It draws the capture into a bitmap the size of
     * bgFrame, at camImage's displayed rectangle, then keeps only the pixels under the mask's
     * alpha with DST_IN and crops out the mask's area. Example: a 1080 by 1200 bgFrame and a 600
     * by 600 mask give maskX 240, maskY 300 and a 600 by 600 result. bgFrame must already be laid
     * out, because a zero width or height makes createBitmap throw.
     */
    public Bitmap applyMask(Bitmap capturedFaceBitmap) {
        Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), EmojiState.maskResId);
        int maskX = bgFrame.getWidth() / 2 - maskBitmap.getWidth() / 2;
        int maskY = bgFrame.getHeight() / 2 - maskBitmap.getHeight() / 2;
        Bitmap output = Bitmap.createBitmap(bgFrame.getWidth(), bgFrame.getHeight(), maskBitmap.getConfig());
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(capturedFaceBitmap, new Rect(0, 0, capturedFaceBitmap.getWidth(), capturedFaceBitmap.getHeight()), getDrawableRect(camImage), null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, maskX, maskY, paint);
        return Bitmap.createBitmap(output, maskX, maskY, maskBitmap.getWidth(), maskBitmap.getHeight());
    }

    public void nextActivity(View view) {
        // The mask is applied before the source bitmap is recycled below, because applyMask reads
        // that bitmap.
        Bitmap maskedCapture = applyMask(EmojiState.currentBitmap);
        if (EmojiState.currentBitmap != null) {
            // camImage lets go of the photo first, since this screen may still draw as it leaves.
            camImage.setImageBitmap(null);
            EmojiState.currentBitmap.recycle();
            EmojiState.currentBitmap = null;
        }
        // ProEmojiActivity reads this masked crop from the shared state; the masked extra only has
        // to be present, since ProEmojiActivity checks it with hasExtra.
        EmojiState.currentBitmap = maskedCapture;
        finish();
        Intent proEmojiAct = new Intent(this, ProEmojiActivity.class);
        proEmojiAct.putExtra("masked", true);
        startActivity(proEmojiAct);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_emoji_mask, menu);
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
    protected void onResume() {
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
        super.onResume();
        addMaskOverlay();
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
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
