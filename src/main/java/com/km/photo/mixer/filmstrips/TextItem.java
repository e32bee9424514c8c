/*
 * Holds one piece of text placed, scaled and rotated on a canvas, with an axis-aligned box (left,
 * top, right, bottom) that both drawing and hit-testing read. placeFromConfig picks uniform or
 * per-axis scale and passes it to placeIfVisible. That method sets the box and text size only if
 * the result stays near the canvas whose size the most recent draw recorded. draw then rotates
 * about the box centre and paints the text with its baseline on the box bottom.
 */
package com.km.photo.mixer.filmstrips;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextItem {
    public String text;
    private int width;
    public int color;

    private float posX;
    private float posY;
    private float scaleX;
    private float scaleY;
    private float angle;
    private float left;
    private float right;
    private float top;
    private float bottom;
    private int canvasWidth;
    private int canvasHeight;
    private int flags;
    private Paint paint = new Paint();

    private int height;
    private float textSize;

    public float getPosX() {
        return posX;
    }

    public void draw(Canvas canvas) {
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        canvas.save();
        // The pivot uses the box as it stood before the right edge is re-measured on the next
        // line.
        float translateX = (right + left) / 2;
        float translateY = (bottom + top) / 2;
        getPaint().setColor(this.color);
        right = left + getPaint().measureText(text);
        canvas.translate(translateX, translateY);
        // angle is kept in radians, but Canvas.rotate takes degrees; for example an angle of π/2
        // becomes 90.
        canvas.rotate(angle * 180 / (float) Math.PI);
        canvas.translate(-translateX, -translateY);
        canvas.drawText(this.text, this.left, this.bottom, getPaint());
        canvas.restore();
    }

    /**
     * Checks the unrotated box only, with inclusive edges.
     */
    public boolean containsPoint(float x, float y) {
        return (x >= this.left) && (x <= this.right) && (y >= this.top) && (y <= this.bottom);
    }

    // Applies the placement only if the item would stay at least 100px inside the canvas it was
    // last drawn on.
    private boolean placeIfVisible(float x, float y, float scaleX, float scaleY, float angle) {
        // width/2 is integer division, so a width of 101 gives 50 before scaling.
        float halfMeasuredWidth = scaleX * (this.width / 2);
        float halfMeasuredHeight = scaleY * (this.height / 2);
        float l = x - halfMeasuredWidth;
        float t = y - halfMeasuredHeight;
        float b = y + halfMeasuredHeight;
        // Example: on a 1080-wide canvas, a left edge of 1000 exceeds 980, so the placement is
        // refused and every field keeps its old value.
        if (l > canvasWidth - 100 || x+ halfMeasuredWidth < 100 || t > canvasHeight - 100 || b < 100) {
            return false;
        }
        this.posX = x;
        this.posY = y;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.angle = angle;
        this.left = l;
        this.top = t;
        Paint paint = getPaint();
        // This fallback applies only to the text size; the stored scaleX stays zero.
        if (scaleX == 0.0f) {
            scaleX = scaleY == 0.0f ? 1.0f : scaleY;
        }
        paint.setTextSize(this.textSize * scaleX);
        this.right = this.left + getPaint().measureText(text);
        this.bottom = b;
        return true;

    }

    public boolean placeFromConfig(ShapeItem.ItemBounds shapeBounds) {
        // Bit value 2 in flags selects the bounds' separate X and Y scales; otherwise the single
        // scale is used on both axes.
        return placeIfVisible(shapeBounds.getX(), shapeBounds.getY(), (this.flags & 2) != 0 ? shapeBounds.getScaleX() : shapeBounds.getScale(), (this.flags & 2) != 0 ? shapeBounds.getScaleY() : shapeBounds.getScale(), shapeBounds.getAngle());
    }

    public float getPosY() {
        return this.posY;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getAngle() {
        return this.angle;
    }

    public Paint getPaint() {
        return this.paint;
    }

}
