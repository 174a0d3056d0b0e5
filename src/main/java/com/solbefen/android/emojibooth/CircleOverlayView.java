/*
 * An ImageView that, after drawing its image, strokes a thin white circle over it, centered on the
 * canvas, with a radius of one fifth of the larger side.
 */
package com.solbefen.android.emojibooth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

public class CircleOverlayView extends ImageView {

    private Paint circlePaint;

    public CircleOverlayView(Context context) {
        super(context);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division runs before the float conversion, so a 1080 by 1920 canvas gives 216
        // and 384, a radius of 384 and a center of 540, 960.
        float fifthWidth = canvas.getWidth() / 5;
        float fifthHeight = canvas.getHeight() / 5;
        float radius = Math.max(fifthWidth, fifthHeight); // a fifth of the larger canvas side

        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.WHITE);
        Path path = new Path();
        circlePaint.setStrokeWidth(2);
        path.addCircle((float) (fifthWidth * 2.5), (float) (fifthHeight * 2.5), radius, Path.Direction.CCW);
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        canvas.drawPath(path, circlePaint);
    }


}
