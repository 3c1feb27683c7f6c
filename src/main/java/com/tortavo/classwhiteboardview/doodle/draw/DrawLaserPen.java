/*
 * Draws the laser pen as two filled circles, the halo first so the solid dot covers its centre.
 */
package com.tortavo.classwhiteboardview.doodle.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tortavo.classwhiteboardview.doodle.module.PointInfo;

/**
 * 激光笔: a red dot with a light halo at the point (view pixels).
 */
public class DrawLaserPen {
    /**
     * One Paint is shared by all calls; style and colour are set on every call before use, so
     * nothing carries over between drawings.
     */
    private static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static void drawLaserPen(Context context, Canvas canvas, PointInfo point) {
        // Radius is 6 dp in pixels: at density 2 the dot's radius is 12 px and the halo's 24 px.
        float radius = 6 * context.getResources().getDisplayMetrics().density;
        PAINT.setStyle(Paint.Style.FILL);
        PAINT.setColor(Color.argb(90, 255, 60, 60));
        canvas.drawCircle((float) point.x, (float) point.y, radius * 2, PAINT);
        PAINT.setColor(Color.RED);
        canvas.drawCircle((float) point.x, (float) point.y, radius, PAINT);
    }
}
