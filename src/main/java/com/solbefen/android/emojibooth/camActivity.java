/*
 * Runs a camera preview under the chosen guide and turns the shutter's JPEG into
 * EmojiState.currentBitmap. It copies the overlay and mask ids from the intent into EmojiState,
 * opens EmojiMaskActivity and finishes. The camera needs permission, a live surface and no camera
 * already open; openCamera checks all three. So it is called from each event that may complete
 * them: the permission result, resume and surface creation, in whatever order they come. onPause
 * releases the camera and clears the field, so the next resume can open it again.
 */
package com.solbefen.android.emojibooth;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zealapps.emojiboothpro.R;

import java.io.IOException;

/**
 * The camera screen: a preview with the face guide over it. The shutter's photo becomes
 * EmojiState.currentBitmap, and EmojiMaskActivity opens with the overlay and mask ids that
 * ProEmojiActivity.goCapture passed.
 */
public class camActivity extends BaseActionBarActivity implements SurfaceHolder.Callback, Camera.PictureCallback {

    private Camera camera = null;
    private SurfaceHolder surfaceHolder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam);

        CircleOverlayView guide = new CircleOverlayView(this);
        // Without the extra, the guide falls back to EmojiState's current overlay id.
        guide.setImageResource(getIntent().getIntExtra("overlayResId", EmojiState.overlayResId));
        guide.setScaleType(ImageView.ScaleType.CENTER);
        ((FrameLayout) findViewById(R.id.camFrame)).addView(guide, 1);

        ((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
        // The result handler ignores the request code and the results, since openCamera checks the
        // permission itself.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    private void openCamera() {
        if (camera != null || surfaceHolder == null
                || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        openCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // The camera may never have opened, for example while permission is still missing or no
        // surface exists.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    public void takePicture(View view) {
        // A shutter tap before the camera opens does nothing.
        if (camera != null) {
            camera.takePicture(null, null, this);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        EmojiState.currentBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        EmojiState.overlayResId = getIntent().getIntExtra("overlayResId", EmojiState.overlayResId);
        EmojiState.maskResId = getIntent().getIntExtra("maskResId", EmojiState.maskResId);
        startActivity(new Intent(this, EmojiMaskActivity.class));
        // Finishing takes the camera screen off the back stack, so back from the mask screen skips
        // it.
        finish();
    }
}
