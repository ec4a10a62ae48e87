/*
 * ImageView that draws its content clipped to the largest circle that fits its bounds, centred in
 * the view. The three constructors only forward to the superclass, so the view can be created in
 * code or from layout XML.
 */
package com.evrelix.truelocation.callerid.DashBoard.PhoneContacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side: a 200 by 120 view gives radius 60, centred at (100, 60).
        float radius = (float) Math.min(getWidth(), getHeight()) / 2;
        Path path = new Path();
        path.addCircle(getWidth() / 2.0F, getHeight() / 2.0F, radius, Path.Direction.CCW);
        // Clipping before super.onDraw makes the image drawing stay inside the circle.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
