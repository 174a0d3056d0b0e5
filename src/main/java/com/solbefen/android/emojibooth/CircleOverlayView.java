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
        float cctr_X = canvas.getWidth() / 5;
        float cctr_Y = canvas.getHeight() / 5;
        float radius = Math.max(cctr_X, cctr_Y); // a fifth of the larger canvas side

        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.WHITE);
        Path path = new Path();
        circlePaint.setStrokeWidth(2);
        // A fifth times 2.5 is the canvas center. For 1000x600 this gives (500, 300) with radius
        // 200. Integer division happens before the float conversion.
        path.addCircle((float) (cctr_X * 2.5), (float) (cctr_Y * 2.5), radius, Path.Direction.CCW);
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        canvas.drawPath(path, circlePaint);
    }


}
