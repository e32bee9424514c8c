/*
 * A PointF that adds a selection flag, an index, a radius of 20 and a paint preset to solid blue
 * fill.
 */
package com.km.photo.mixer.filmstrips;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

public class ControlPoint extends PointF
{
    public boolean selected;
    private int radius = 20;
    public int index = 0;
    private Paint paint = new Paint();

    public ControlPoint()
    {
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
    }
}
