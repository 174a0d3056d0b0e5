package com.solbefen.android.emojibooth;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Moves the photo under the overlay: one finger drags it, two fingers pinch-zoom it about their
 * midpoint. The photo's image matrix carries the change, so EmojiMaskActivity.getDrawableRect
 * reports what the user sees.
 */
class ImageTouchListener implements View.OnTouchListener {

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    final ImageView image;
    int mode;
    float lastX;
    float lastY;
    float lastSpacing;
    Matrix matrix = null;

    /**
     * mode is the gesture in progress, lastX and lastY the last finger position and lastSpacing
     * the last distance between two fingers. frame, the layer above the photo, needs no change:
     * the photo redraws itself when its matrix changes.
     */
    ImageTouchListener(FrameLayout frame, ImageView image, int mode, int lastX, int lastY, float lastSpacing) {
        this.image = image;
        this.mode = mode;
        this.lastX = lastX;
        this.lastY = lastY;
        this.lastSpacing = lastSpacing;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (matrix == null) {
            // start from the matrix that is shown, so the photo does not jump
            matrix = new Matrix(image.getImageMatrix());
            image.setScaleType(ImageView.ScaleType.MATRIX);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(event);
                mode = lastSpacing > 0 ? ZOOM : NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (mode == ZOOM) {
                    float spacing = spacing(event);
                    float scale = spacing / lastSpacing;
                    matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpacing = spacing;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        image.setImageMatrix(matrix);
        return true;
    }
}
