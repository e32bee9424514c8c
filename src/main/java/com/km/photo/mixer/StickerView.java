/*
 * Composes one editable page: a base bitmap fitted to the view, an optional texture and frame
 * stretched over it, slot buttons placed from EffectsConfig positions, movable stickers, shapes
 * and text art, and freehand brush strokes with undo and redo. All items share one images list,
 * and its order is the drawing order. In freehand mode, touches go to the current brush. Otherwise
 * a press on an enabled button goes to the button listener, and other touches go to a TouchHandler
 * that calls back findHitObject, pushTransform, transformItem, bringToFront and notifyTap. Call
 * setPageInfo before the first draw with a bitmap, and set both listeners before the first touch.
 */
package com.km.photo.mixer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brush.BrushA;
import com.km.drawonphotolib.brush.BrushB;
import com.km.drawonphotolib.brush.BrushC;
import com.km.drawonphotolib.brush.BrushD;
import com.km.drawonphotolib.brush.BrushE;
import com.km.drawonphotolib.brush.BrushF;
import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.brush.BrushH;
import com.km.drawonphotolib.brush.BrushI;
import com.km.drawonphotolib.brush.BrushJ;
import com.km.drawonphotolib.brush.BrushK;
import com.km.drawonphotolib.brush.BrushL;
import com.km.drawonphotolib.brush.BrushM;
import com.km.drawonphotolib.brush.BrushN;
import com.km.drawonphotolib.brush.BrushO;
import com.km.drawonphotolib.brush.BrushP;
import com.km.drawonphotolib.brush.BrushQ;
import com.km.drawonphotolib.brush.BrushR;
import com.km.drawonphotolib.brush.BrushS;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.photo.mixer.textart.TextArtItem;
import com.today.tour.photo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StickerView
        extends View
        implements TouchHandler.TouchListener {
    private Context context;
    public Paint paint;
    public Path path;
    public ArrayList<Brush> paths;
    private Bitmap bitmap;
    private Bitmap frame;
    private Bitmap texture;
    /**
     * Holds StickerItem, ShapeItem and TextArtItem objects together. Later entries are drawn over
     * earlier ones of the same group and are tested first for hits, and bringToFront moves an item
     * to the end.
     */
    private ArrayList<Object> images = new ArrayList();
    private TouchHandler touchHandler = new TouchHandler(this);
    private TouchHandler.TouchState touchState = new TouchHandler.TouchState();
    private boolean showTouchGuides = true;
    /**
     * With the value 1, pushTransform reports one uniform scale and allows rotation.
     */
    private int touchFlags = 1;
    private Paint guidePaint = new Paint();
    /**
     * Not used as a true rectangle: onDraw stores the vertical margin in both top and bottom, and
     * the horizontal margin in both left and right.
     */
    public RectF imageRect = new RectF();
    public ArrayList<ButtonItem> buttons = new ArrayList();
    /**
     * Becomes true on the first draw with a bitmap and stays true, so later setPageInfo calls do
     * not rebuild the buttons.
     */
    private boolean buttonsCreated = false;
    private OnTapListener tapListener;
    private OnButtonClickListener buttonListener;
    private int frameResId;
    private int slotCount;
    private Bitmap buttonBitmap;
    private Point origin;
    private int drawColor = Color.WHITE;
    private int brushSize = 10;
    private boolean freeHandMode;
    private int brushColor;
    private int brushStyle;
    /**
     * brushAlpha receives the template brush's softness and brushFlow receives its alpha; see
     * setDrawingObject.
     */
    private float brushAlpha;
    private int brushFlow;
    /**
     * Strokes removed by undo. redo restores them newest first, and the list is emptied whenever a
     * new stroke is finished.
     */
    private ArrayList<Brush> undoneStrokes = new ArrayList();
    private List<Brush> strokes = new ArrayList();
    /**
     * Holds the stroke being drawn, or the template brush passed to setDrawingObject. onDraw
     * paints it above the finished strokes.
     */
    private Brush drawingObject;

    /**
     * Chains through the two- and three-argument constructors, so setBackgroundResource and init
     * run once in each, three times in all. Each init call empties the stroke lists again.
     */
    public StickerView(Context paramContext) {
        this(paramContext, null);
        setBackgroundResource(R.drawable.bg_main);
        this.context = paramContext;
        init();

    }

    public StickerView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
        setBackgroundResource(R.drawable.bg_main);
        this.context = paramContext;
        init();
    }

    public StickerView(Context paramContext, AttributeSet paramAttributeSet, int defStyleAttr) {
        super(paramContext, paramAttributeSet, defStyleAttr);
        setBackgroundResource(R.drawable.bg_main);
        this.context = paramContext;

        init();
    }

    /**
     * Draws only while a finger is down, and for at most two pointers. Each pointer gets a circle
     * of radius 40 times its pressure, so a pressure of 0.5 gives radius 20, and two fingers are
     * also joined by a line.
     */
    private void drawGuides(Canvas paramCanvas) {
        if (!this.touchState.isDown()) {
            return;
        }
        this.guidePaint.setColor(Color.GREEN);
        this.guidePaint.setStrokeWidth(1.0F);
        this.guidePaint.setStyle(Paint.Style.STROKE);
        this.guidePaint.setAntiAlias(true);
        float[] xs = this.touchState.getXs();
        float[] ys = this.touchState.getYs();
        float[] pressures = this.touchState.getPressures();
        int count = Math.min(this.touchState.getPointCount(), 2);
        int j = 0;
        while (j < count) {
            float halfRadius = 20.0F * pressures[j];
            paramCanvas.drawCircle(xs[j], ys[j], halfRadius * 2.0F, this.guidePaint);
            j++;
        }
        if (count == 2) {
            this.guidePaint.setStrokeWidth(2.0F);
            paramCanvas.drawLine(xs[0], ys[0], xs[1], ys[1], this.guidePaint);
        }
    }

    /**
     * Always returns 0. The redraw recomputes imageRect for the new bitmap's aspect ratio.
     */
    public int setBitmap(Bitmap paramBitmap) {
        this.bitmap = paramBitmap;
        invalidate();
        return 0;
    }

    // Scales relative factors by the bitmap-sized offset of the view size and moves them into the image rectangle.
    public PointF mapToBitmap(Point origin, float factorX, float factorY) {
        // imageRect holds the margins set in the current draw, because onDraw sets them just
        // before calling this. Called at any other time, it uses the margins from the last draw.
        PointF point = new PointF();
        Bitmap bitmap = getBitmap();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        // Example: with a view width of 300, imageRect.left of 50 and a bitmap 400 wide, areaWidth is 200 and
        // the fraction is 0.5. A factor of 0.8 then gives x = 50 + 0.4 = 50.4. The bitmap must be
        // non-null.
        int areaHeight = (int) (viewHeight - 2.0F * this.imageRect.top);
        int areaWidth = (int) (viewWidth - 2.0F * this.imageRect.left);
        float fractionX = areaWidth * 1.0F / bitmapWidth * 1.0F;
        float offsetX = 1.0F * factorX * fractionX;
        float offsetY = factorY * (areaHeight * 1.0F / bitmapHeight * 1.0F);
        point.x = (this.imageRect.left + offsetX);
        point.y = (this.imageRect.top + offsetY);
        return point;
    }

    @Override
    public Object findHitObject(TouchHandler.TouchState state) {
        float x = state.getX();
        float y = state.getY();
        int i = -1 + this.images.size();
        while (i >= 0) {
            Object item = this.images.get(i);
            if (item instanceof ShapeItem) {
                if (((ShapeItem) item).contains(x, y))
                    return item;
            } else if ((item instanceof TextArtItem) &&
                    ((TextArtItem) item).contains(x, y)) {
                return item;
            }
            i--;
        }
        for (int j = -1 + this.images.size(); j >= 0; j--) {
            Object item = this.images.get(j);
            if ((item instanceof StickerItem) &&
                    ((StickerItem) item).contains(x, y))
                return item;
        }
        return null;
    }

    public void init() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        // Rebuilds paint from the current brushSize and drawColor, and empties path, paths,
        // undoneStrokes and strokes.
        this.paint = new Paint();


        this.paint.setStrokeWidth(this.brushSize);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setColor(this.drawColor);
        this.path = new Path();
        this.paths = new ArrayList();
        this.undoneStrokes = new ArrayList<Brush>();
        this.strokes.clear();
    }

    /**
     * index is zero-based into buttons, while ButtonItem.index and onButtonClick are one-based, so
     * button 1 is disabled with disableButton(0). Before the first draw with a bitmap the list is
     * empty, and get throws IndexOutOfBoundsException.
     */
    public void disableButton(int index) {
        this.buttons.get(index).disabled = true;
    }

    /**
     * These values are read only on the first draw with a bitmap, when the buttons are built.
     */
    public void setPageInfo(int frameResId, Bitmap buttonBitmap, Point origin) {
        this.frameResId = frameResId;
        this.buttonBitmap = buttonBitmap;
        this.origin = origin;
    }

    /**
     * Acts on the most recently added item, so the list must not be empty. With a null rect, only
     * a StickerItem is loaded. With a rect, any item that is not a StickerItem is cast to
     * ShapeItem and must be one.
     */
    public void updateLastItem(Context paramContext, RectF rect) {
        Resources resources = paramContext.getResources();
        int count = this.images.size();
        if (rect == null) {
            if (this.images.get(count - 1) instanceof StickerItem) {
                ((StickerItem) this.images.get(count - 1)).load(resources);
            }
        } else if (this.images.get(count - 1) instanceof StickerItem) {
            ((StickerItem) this.images.get(count - 1)).load(resources, rect);
        } else {
            ((ShapeItem) this.images.get(count - 1)).load(resources, rect);
        }
    }

    /**
     * Loads only when place is true and the last item is a TextArtItem, passing topLeft to it. The
     * list must not be empty.
     */
    public void placeLastTextArt(Context paramContext, boolean place, int[] topLeft) {
        Resources resources = paramContext.getResources();
        int count = this.images.size();
        if (place) {
            if (this.images.get(count - 1) instanceof TextArtItem) {
                TextArtItem textArtItem = (TextArtItem) this.images.get(count - 1);
                textArtItem.load(resources, topLeft);


            }

        }

    }

    /**
     * Appends the item on top without invalidating, so it shows at the next redraw.
     */
    public void addItem(Object paramObject) {
        this.images.add(paramObject);
    }

    @Override
    public void bringToFront(Object paramObject, TouchHandler.TouchState paramTouchState) {
        // The touch state is copied so drawGuides follows the fingers. Removing and re-adding
        // moves the item to the end of images, so it is drawn last in its group and hit-tested
        // first. A null item only updates the guides.
        this.touchState.set(paramTouchState);
        if (paramObject != null) {
            this.images.remove(paramObject);
            this.images.add(paramObject);
        }
        invalidate();
    }

    @Override
    public void pushTransform(Object item, StickerItem.TransformListener transform) {
        float centerX;
        float centerY;
        boolean angleUpdated;
        float scale;
        boolean scaleUpdated;
        float angle;
        float scaleX;
        boolean scaleXYUpdated;
        float scaleY;
        // touchFlags: bit 2 scales x and y separately, bit 1 allows rotation
        if (item instanceof ShapeItem) {
            ShapeItem shape = (ShapeItem) item;
            centerX = shape.getCenterX();
            centerY = shape.getCenterY();
            // scaleUpdated and scaleXYUpdated are always opposites, and scale is the mean of both
            // axes: scaleX 2 and scaleY 1 give 1.5.
            scaleUpdated = (touchFlags & 2) == 0;
            scale = (shape.getScaleX() + shape.getScaleY()) / 2.0F;
            scaleXYUpdated = (touchFlags & 2) != 0;
            scaleX = shape.getScaleX();
            scaleY = shape.getScaleY();
            angleUpdated = (touchFlags & 1) != 0;
            angle = shape.getAngle();

        } else if (item instanceof TextArtItem) {
            TextArtItem textArtItem = (TextArtItem) item;
            centerX = textArtItem.getCenterX();
            centerY = textArtItem.getCenterY();
            scaleUpdated = (touchFlags & 2) == 0;
            scale = (textArtItem.getScaleX() + textArtItem.getScaleY()) / 2.0F;
            scaleXYUpdated = (touchFlags & 2) != 0;
            scaleX = textArtItem.getScaleX();
            scaleY = textArtItem.getScaleY();
            angleUpdated = (touchFlags & 1) != 0;
            angle = textArtItem.getAngle();

        } else {
            // Any item that is neither a ShapeItem nor a TextArtItem is cast to StickerItem.
            StickerItem sticker = (StickerItem) item;
            centerX = sticker.getCenterX();
            centerY = sticker.getCenterY();
            scaleUpdated = (touchFlags & 2) == 0;
            scale = (sticker.getScaleX() + sticker.getScaleY()) / 2.0F;
            scaleXYUpdated = (touchFlags & 2) != 0;
            scaleX = sticker.getScaleX();
            scaleY = sticker.getScaleY();
            angleUpdated = (touchFlags & 1) != 0;
            angle = sticker.getAngle();

        }
        transform.set(centerX, centerY, scaleUpdated, scale, scaleXYUpdated, scaleX, scaleY, angleUpdated, angle);

    }

    @Override
    public boolean transformItem(Object item, StickerItem.TransformListener transform, TouchHandler.TouchState state) {
        // The state is copied so the guides follow the fingers. The view redraws only when the
        // item reports that its transform changed.
        this.touchState.set(state);
        boolean bool;
        if (item instanceof StickerItem) {
            bool = ((StickerItem) item).setTransform(transform);
        } else if (item instanceof TextArtItem) {
            bool = ((TextArtItem) item).setTransform(transform);
        } else {
            bool = ((ShapeItem) item).setTransform(transform);
        }
        if (bool) {
            invalidate();
        }
        return bool;
    }

    public void undo() {
        if (this.strokes.size() > 0) {
            // Moves the newest stroke onto undoneStrokes, and redo moves it back. Nothing happens
            // when there is no stroke.
            this.undoneStrokes.add(this.strokes.remove(-1 + this.strokes.size()));
            invalidate();
        }
    }

    @Override
    public void onDragEnd(TouchHandler.TouchState state) {
    }

    public void removeItem(Object paramObject) {
        this.images.remove(paramObject);
        invalidate();
    }

    @Override
    public void onDragStart(Object item, TouchHandler.TouchState state) {
    }

    public void redo() {
        if (this.undoneStrokes.size() > 0) {
            this.strokes.add(this.undoneStrokes.remove(-1 + this.undoneStrokes.size()));
            invalidate();
        }
    }

    @Override
    public void notifyTap(Object paramObject, TouchHandler.TouchState paramTouchState) {
        // tapListener is called without a null check, so it must be set first.
        this.tapListener.onItemTap(paramObject, paramTouchState);
    }

    /**
     * True once the number of StickerItems reaches slotCount, which is the number of button
     * positions. For example, with 3 buttons, 3 stickers give true and 2 give false. Before
     * buttons exist, slotCount is 0 and this returns false.
     */
    public boolean allSlotsFilled() {
        int stickerCount = 0;
        Iterator iterator = this.images.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (item instanceof StickerItem) {
                stickerCount++;
                if (this.slotCount == stickerCount)
                    return true;
            }
        }
        return false;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Bitmap getFrame() {
        return this.frame;
    }

    public ArrayList<Object> getImages() {
        // Returns the list itself, so changes made by the caller change what is drawn and
        // hit-tested.
        return this.images;
    }

    public Bitmap getTexture() {
        return this.texture;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect=null;
        float f1;
        float f2;

        // With no bitmap, the texture is fitted alone, at full width first and at full height if
        // that is too tall. A 1000x500 texture in a 1080x1920 view gets height 540 and top 690. A
        // 500x1000 texture would need height 2160, so it gets height 1920, width 960 and left 60.
        if ((this.bitmap == null) && (this.texture != null)) {
            f1 = 1.0F * this.texture.getWidth() / (1.0F * this.texture.getHeight());
            f2 = 1.0F * getWidth() / f1;
            float f3 = 1.0F * getWidth();
            this.imageRect.top = ((getHeight() - f2) / 2.0F);
            this.imageRect.bottom = ((getHeight() - f2) / 2.0F);
            this.imageRect.left = 0.0F;
            this.imageRect.right = 0.0F;
            if (f2 > 1.0F * getHeight()) {
                f2 = getHeight();
                f3 = 1.0F * getHeight() * f1;
                this.imageRect.left = ((getWidth() - f3) / 2.0F);
                this.imageRect.right = ((getWidth() - f3) / 2.0F);
                this.imageRect.top = 0.0F;
                this.imageRect.bottom = 0.0F;

            }
            Rect textureRect = new Rect((int) this.imageRect.left, (int) this.imageRect.top, (int) (f3 + this.imageRect.left), (int) (f2 + this.imageRect.top));

            canvas.drawBitmap(this.texture, null, textureRect, null);
        }
        // The second loop starts from j, which stays 0, so it covers the whole list.
        int i = this.images.size();
        int j = 0;

        for (int k = 0; k < i; k++) {
            // A sticker that throws while drawing is logged and skipped, so the other stickers
            // still draw.
            try {
                if ((this.images.get(k) instanceof StickerItem)) {
                    StickerItem localStickerItem = (StickerItem) this.images.get(k);
                    localStickerItem.draw(canvas);
                }
            } catch (Exception e) {
                Log.v("KM", "Error drawing");

            }

        }

        // Stickers and guides are drawn before the bitmap. With a bitmap set, they are painted
        // over inside rect and show only where the bitmap, texture and frame are transparent.
        if (showTouchGuides)
            drawGuides(canvas);

        // Uses the same fit as the texture-only case, but with the bitmap's aspect ratio.
        if (this.bitmap != null) {
            f1 = 1.0F * this.bitmap.getWidth() / (1.0F * this.bitmap.getHeight());
            f2 = 1.0F * getWidth() / f1;
            float f3 = 1.0F * getWidth();
            this.imageRect.top = ((getHeight() - f2) / 2.0F);
            this.imageRect.bottom = ((getHeight() - f2) / 2.0F);
            this.imageRect.left = 0.0F;
            this.imageRect.right = 0.0F;
            if (f2 > 1.0F * getHeight()) {
                f2 = getHeight();
                f3 = 1.0F * getHeight() * f1;
                this.imageRect.left = ((getWidth() - f3) / 2.0F);
                this.imageRect.right = ((getWidth() - f3) / 2.0F);
                this.imageRect.top = 0.0F;
                this.imageRect.bottom = 0.0F;
                Log.e("View", getHeight() + " height : newHeight" + f2);

            }
            rect = new Rect((int) this.imageRect.left, (int) this.imageRect.top, (int) (f3 + this.imageRect.left), (int) (f2 + this.imageRect.top));

            canvas.drawBitmap(this.bitmap, null, rect, null);


            // The texture and then the frame are stretched over the same rect as the bitmap.
            if (this.texture != null)
                canvas.drawBitmap(this.texture, null, rect, null);


            if (this.frame != null) {

                canvas.drawBitmap(this.frame, null, rect, null);
            }


            // The buttons are created once, on the first draw with a bitmap.
            if (!this.buttonsCreated) {
                // setPageInfo must run before the first draw with a bitmap, because origin,
                // frameResId and buttonBitmap are read here.
                float[][] arrayOfFloat = EffectsConfig.getButtonPositions(this.frameResId);
                // Each position gives one button at the point mapToBitmap returns. index is
                // one-based and count is the total, so three positions give buttons 1, 2 and 3,
                // each with count 3.
                this.slotCount = arrayOfFloat.length;
                for (int m = 0; m < arrayOfFloat.length; m++) {
                    float f5 = arrayOfFloat[m][0];
                    float f6 = arrayOfFloat[m][1];
                    PointF localPointF = mapToBitmap(this.origin, f5, f6);
                    ButtonItem localButtonItem = new ButtonItem(this.buttonBitmap, localPointF.x, localPointF.y);
                    localButtonItem.index = (m + 1);
                    localButtonItem.count = arrayOfFloat.length;
                    this.buttons.add(localButtonItem);
                }
                this.buttonsCreated = true;
            }
        }

        // Disabled buttons are neither drawn nor matched in onTouchEvent.
        for (int n = 0; n < this.buttons.size(); n++)
            if (!this.buttons.get(n).disabled)
                this.buttons.get(n).draw(canvas);

        canvas.save();

        // Shapes and text art are clipped to the bitmap's rect. Without a bitmap, rect stays null
        // and nothing is clipped, even when a texture is drawn.
        if (rect != null)
            canvas.clipRect(rect);

        int i1 = j;
        for (int i2 = i1; i2 < i; i2++) {
            if ((this.images.get(i2) instanceof ShapeItem)) {
                ShapeItem localShapeItem = (ShapeItem) this.images.get(i2);
                localShapeItem.draw(canvas);
            } else if ((this.images.get(i2) instanceof TextArtItem)) {
                TextArtItem textArtItem = (TextArtItem) this.images.get(i2);
                textArtItem.draw(canvas);
            }
        }

        canvas.restore();
        // Strokes get the same clip in a fresh save, separate from the items above.
        canvas.save();
        if (rect != null)
            canvas.clipRect(rect);
        for (Brush localBrush : this.strokes) {
            localBrush.draw(canvas);
        }

        if (this.drawingObject != null)
            this.drawingObject.draw(canvas);

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        if (freeHandMode) {

            // getAction is compared without masking. So a second pointer going down or up carries
            // another value, and only the shared invalidate at the end runs for it.
            switch (paramMotionEvent.getAction()) {
                default:
                    break;
                case MotionEvent.ACTION_DOWN:

                    // Each press makes a new brush of the chosen style. Most styles get colour and
                    // size only. BrushH also gets softness, and BrushI, BrushL, BrushF and BrushR
                    // also get flow as alpha. BrushO takes the context, plus flow and a round cap.
                    if (brushStyle == BrushStyles.BRUSH_Q) {
                        drawingObject = new BrushQ();
                    } else if (brushStyle == BrushStyles.BRUSH_N) {
                        drawingObject = new BrushN();
                    } else if (brushStyle == BrushStyles.BRUSH_S) {
                        drawingObject = new BrushS();
                    } else if (brushStyle == BrushStyles.BRUSH_K) {
                        drawingObject = new BrushK();
                    } else if (brushStyle == BrushStyles.BRUSH_P) {
                        drawingObject = new BrushP(getWidth(), getHeight());
                    } else if (brushStyle == BrushStyles.BRUSH_J) {
                        drawingObject = new BrushJ(getWidth(), getHeight());
                    } else if (brushStyle == BrushStyles.BRUSH_H) {
                        drawingObject = new BrushH();
                        drawingObject.setColor(brushColor);
                        drawingObject.setSize((float) brushSize);
                        drawingObject.setSoftness(brushAlpha);
                        drawingObject.onTouch(paramMotionEvent);
                        invalidate();
                        return true;
                    } else if (brushStyle == BrushStyles.BRUSH_A) {
                        drawingObject = new BrushA();
                    } else if (brushStyle == BrushStyles.BRUSH_B) {
                        drawingObject = new BrushB();
                    } else if (brushStyle == BrushStyles.BRUSH_C) {
                        drawingObject = new BrushC();
                    } else if (brushStyle == BrushStyles.BRUSH_D) {
                        drawingObject = new BrushD();
                    } else if (brushStyle == BrushStyles.BRUSH_E) {
                        drawingObject = new BrushE();
                    } else if (brushStyle == BrushStyles.BRUSH_M) {
                        drawingObject = new BrushM();
                    } else {
                        // These brushes also take the flow value.
                        if (brushStyle == BrushStyles.BRUSH_I) {
                            drawingObject = new BrushI();
                        } else if (brushStyle == BrushStyles.BRUSH_L) {
                            drawingObject = new BrushL();
                        } else if (brushStyle == BrushStyles.BRUSH_F) {
                            drawingObject = new BrushF();
                        } else if (brushStyle == BrushStyles.BRUSH_R) {
                            drawingObject = new BrushR();
                        } else {
                            // A style that matches no check makes no new brush, so drawingObject
                            // keeps whatever it already held.
                            if (brushStyle == BrushStyles.BRUSH_O) {

                                drawingObject = new BrushO(context);
                                drawingObject.setColor(brushColor);
                                drawingObject.setSize((float) brushSize);
                                drawingObject.setAlpha(brushFlow);
                                drawingObject.setStrokeCap(Paint.Cap.ROUND);
                                drawingObject.onTouch(paramMotionEvent);
                            }
                            invalidate();
                            return true;
                        }
                        drawingObject.setColor(brushColor);
                        drawingObject.setSize((float) brushSize);
                        drawingObject.setAlpha(brushFlow);
                        drawingObject.onTouch(paramMotionEvent);
                        invalidate();
                        return true;
                    }

                    drawingObject.setColor(brushColor);
                    drawingObject.setSize((float) brushSize);
                    drawingObject.onTouch(paramMotionEvent);
                    invalidate();
                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (drawingObject != null)
                        drawingObject.onTouch(paramMotionEvent);
                    break;
                case MotionEvent.ACTION_UP: {
                    if (drawingObject != null) {
                        // The finished stroke is stored before it gets the up event. drawingObject
                        // is then cleared, so onDraw paints that stroke only from strokes.
                        strokes.add(drawingObject);
                        // A new stroke drops the undone ones, so redo cannot bring them back over it.
                        undoneStrokes.clear();
                        drawingObject.onTouch(paramMotionEvent);
                        drawingObject = null;
                    }
                    break;
                }
            }
            invalidate();
            return true;

        }
        else {
            // Outside freehand mode, a press on an enabled button reports frameResId and the
            // button's one-based index and is consumed, so the TouchHandler never sees that press.
            // buttonListener must be set before this.
            if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                float x = paramMotionEvent.getX();
                float y = paramMotionEvent.getY();
                for (int i = 0; i < this.buttons.size(); i++) {
                    ButtonItem localButtonItem = this.buttons.get(i);
                    if ((localButtonItem != null) && (localButtonItem.contains(x, y)) && (!localButtonItem.disabled)) {
                        Log.e("View", "button 1 clicked");
                        this.buttonListener.onButtonClick(this.frameResId, this.buttons.get(i).index);
                        return true;
                    }
                }
            }
            return this.touchHandler.onTouchEvent(paramMotionEvent);
        }
    }

    public void setBrushSize(int size) {
        this.brushSize = size;
        // New brushes made by later presses also take this size, while finished strokes keep their
        // own.
        this.paint.setStrokeWidth(this.brushSize);
        invalidate();
    }

    public void setDrawColor(int paramInt) {
        this.drawColor = paramInt;
        // Only the view's paint takes this colour. Brush strokes take theirs from brushColor,
        // which only setDrawingObject sets.
        this.paint.setColor(this.drawColor);
        invalidate();
    }

    public void setDrawingObject(Object paramObject) {
        // The argument must be a Brush. It becomes the current drawing object and the template
        // whose colour, size, softness, alpha and style new strokes take.
        this.drawingObject = ((Brush) paramObject);
        this.brushColor = this.drawingObject.getColor();
        this.brushSize = this.drawingObject.getSize();
        this.brushAlpha = this.drawingObject.getSoftness();
        this.brushFlow = this.drawingObject.getAlpha();
        this.brushStyle = this.drawingObject.getStyle();
    }

    public void setFrame(Bitmap frame) {
        // No redraw is requested here, so the frame shows at the next draw.
        this.frame = frame;
    }

    public void setFreHandDrawMode(boolean freeHandMode) {
        this.freeHandMode = freeHandMode;
    }

    public void setOnButtonClickListener(OnButtonClickListener paramOnButtonClickListener) {
        this.buttonListener = paramOnButtonClickListener;
    }

    public void setOnTapListener(OnTapListener paramOnTapListener) {
        this.tapListener = paramOnTapListener;
    }

    public void setTexture(Bitmap texture) {
        // No redraw is requested here, so the texture shows at the next draw.
        this.texture = texture;
    }

    public static abstract interface OnButtonClickListener {
        /**
         * buttonNumber is one-based, matching ButtonItem.index.
         */
        public abstract void onButtonClick(int frameResId, int buttonNumber);
    }

    public static abstract interface OnTapListener {
        public abstract void onItemTap(Object item, TouchHandler.TouchState state);
    }
}
