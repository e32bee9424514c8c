/*
 * Builds a collage on screen. A background bitmap is letterboxed in the center of the view.
 * Stickers are drawn beneath it inside its clip, so they show only through its transparent areas.
 * Placed photos, text art and freehand brush strokes are drawn above it. Touches go one of two
 * ways depending on the freehand flag. In freehand mode they build brush strokes that feed an
 * undo/redo pair of lists. Otherwise, a touch-down first hit-tests the placed photos and reports a
 * click. Everything else goes to a TouchHandler, which calls back findTargetAt, selectObject,
 * notifyGeometry and updateItem to pick and transform stickers and text art. Callers must set both
 * the DrawListener and the OnButtonClickListener before touches arrive, because the callbacks use
 * them without a null check.
 */
package com.km.photo.mixer.photocollagebuilder.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.brush.BrushA;
import com.km.drawonphotolib.brush.BrushB;
import com.km.drawonphotolib.brush.BrushC;
import com.km.drawonphotolib.brush.BrushD;
import com.km.drawonphotolib.brush.BrushE;
import com.km.drawonphotolib.brush.BrushF;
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
import com.km.photo.mixer.StickerItem;
import com.km.photo.mixer.TouchHandler;
import com.km.photo.mixer.photocollagebuilder.a.ImageItem;
import com.km.photo.mixer.photocollagebuilder.c.ShadowRenderer;
import com.km.photo.mixer.textart.TextArtItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the TouchHandler's listener. The handler asks this view for the item under a finger,
 * reads that item's geometry and then pushes new transforms back into it.
 */
public class DrawView extends View implements TouchHandler.TouchListener {

    /**
     * Holds StickerItem and TextArtItem entries. List order is drawing order: the last entry is
     * drawn on top and is checked first when hit-testing.
     */
    private ArrayList<Object> images = new ArrayList<Object>();

    private TouchHandler touchHandler = new TouchHandler(this);
    /**
     * A copy of the handler's latest touch state, refreshed in selectObject and updateItem;
     * drawTouchIndicator reads it.
     */
    private TouchHandler.TouchState touchState = new TouchHandler.TouchState();

    private boolean showTouchIndicator = true;
    /**
     * Bit 1 turns on the angle flag passed in notifyGeometry. Bit 2 decides which of the two
     * centering flags is set. With the value 1, the first centering flag and the angle flag are
     * true.
     */
    private int gravityFlags = 1;

    private Paint indicatorPaint = new Paint();
    /**
     * In onDraw this holds margins, not edges. Top and bottom both get the vertical letterbox gap,
     * and left and right both get the horizontal one.
     */
    public RectF gapRect = new RectF();
    public ArrayList<ImageItem> photoItems = new ArrayList<ImageItem>();
    /**
     * When true, the next onDraw with a bitmap and a stamp turns the stamp into a photo item, then
     * sets this to false. setStamp does not set it back.
     */
    public boolean stampPending = true;

    private DrawListener drawListener;

    private Paint paint;
    Context context;
    private int defaultColor = Color.WHITE;
    private int strokeSize = 10;
    // List to store redo operations
    private ArrayList<Brush> redoStack = new ArrayList<Brush>();
    // List to store undo operations
    private List<Brush> undoStack = new ArrayList<Brush>();
    // Freehand drawing mode is on/off
    private boolean freeHandDrawMode;
    // Currently active brush style
    private int brushStyle;
    // Drawing Object / brush.
    private Brush drawingObject;
    // Drawing color that will be used when next drawing object is selected
    private int color;
    // Layer transparency (opacity)
    private int opacity;
    // Softness of the drawing edges
    private float softness;
    public boolean photosHidden = false;
    /**
     * Null until a bitmap has been drawn. After that it is the on-screen rectangle of the bitmap
     * from the latest draw.
     */
    public Rect drawRect = null;
    private Bitmap bitmap;
    /**
     * The chained constructors each call initPaint, so with this constructor it runs three times.
     * Each run rebuilds the paint and empties both stroke lists, so the resulting state is the
     * same.
     */
    public DrawView(Context context) {
        this(context, null);
        this.context = context;
        initPaint();
    }

    public DrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initPaint();
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    /**
     * Draws feedback only while a finger is down, for at most two pointers. Each circle's radius
     * is the pressure times 40; a pressure of 0.5 gives a 20-pixel circle. With two pointers, a
     * line joins them.
     */
    private void drawTouchIndicator(Canvas canvas) {
        if (touchState.isDown()) {

            this.indicatorPaint.setColor(Color.GREEN);
            this.indicatorPaint.setStrokeWidth(1f);
            this.indicatorPaint.setStyle(Paint.Style.STROKE);
            this.indicatorPaint.setAntiAlias(true);

            float x[] = this.touchState.getXs();
            float y[] = this.touchState.getYs();
            float r[] = this.touchState.getPressures();

            int ptrCount = Math.min(this.touchState.getPointCount(), 2);

            for (int i = 0; i < ptrCount; i++) {
                canvas.drawCircle(x[i], y[i], r[i] * 20f * 2, this.indicatorPaint);
            }

            if (ptrCount == 2) {
                this.indicatorPaint.setStrokeWidth(2);
                canvas.drawLine(x[0], y[0], x[1], y[1], this.indicatorPaint);
            }

        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Always returns 0. The invalidate call schedules a redraw with the new background.
     */
    public int setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
        return 0;
    }

    /**
     * Text art wins over stickers: a text item anywhere in the list is found before any sticker,
     * even a sticker drawn above it. Within each type, the search goes from the top of the drawing
     * order down.
     */
    @Override
    public Object findTargetAt(TouchHandler.TouchState touchState) {

        float x = touchState.getX();
        float y = touchState.getY();

        for (int i = images.size() - 1; i >= 0; i--) {
            Object entry = images.get(i);
            if (entry instanceof TextArtItem) {
                if (((TextArtItem) entry).contains(x, y)) {
                    return entry;
                }
            }
        }

        for (int i = images.size() - 1; i >= 0; i--) {
            Object entry = images.get(i);
            if (entry instanceof StickerItem) {
                if (((StickerItem) entry).contains(x, y)) {
                    return entry;
                }
            }
        }

        return null;
    }

    public void initPaint() {
        // Puts this view on a software layer from Honeycomb on, so its drawing goes through a
        // software canvas rather than the hardware pipeline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        paint = new Paint();
        paint.setStrokeWidth(strokeSize);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(defaultColor);

        redoStack = new ArrayList<Brush>();
        undoStack.clear();

    }

    /**
     * pos is the same index that OnButtonClickListener.onButtonClick reports.
     */
    public void removePhoto(int pos) {
        photoItems.remove(pos);
    }

    /**
     * Works on the last entry, the top of the drawing order, and only if it is a sticker. With a
     * null rect the sticker loads from resources alone, otherwise into the given rectangle. The
     * images list must not be empty, or get(size - 1) throws.
     */
    public void updateTopItem(Context ctx, RectF rect) {
        Resources resources = ctx.getResources();
        if (rect == null) {
            if (images.get(images.size() - 1) instanceof StickerItem)
                ((StickerItem) images.get(images.size() - 1)).load(resources);
        } else {
            if (images.get(images.size() - 1) instanceof StickerItem)
                ((StickerItem) images.get(images.size() - 1)).load(resources, rect);
        }
    }

    /**
     * Loads the top text art item at topLeft only when place is true; otherwise nothing happens.
     * The images list must not be empty.
     */
    public void updateTopTextArt(Context ctx, boolean place, int[] topLeft) {
        Resources resources = ctx.getResources();
        if (place) {
            if (images.get(images.size() - 1) instanceof TextArtItem) {
                ((TextArtItem) images.get(images.size() - 1)).load(resources, topLeft);
            }
        }
    }

    /**
     * Only stores the stamp. onDraw turns it into a photo item later, and only while stampPending
     * is true.
     */
    public void setStamp(Bitmap b, Point pt) {
        stampBitmap = b;
        stampPt = pt;
    }

    /**
     * Fits the bitmap to the full view width and anchors it at the top-left corner, unlike onDraw,
     * which centers it. For a bitmap of 800 by 600 in a view 1080 wide, r is about 1.333 and the
     * height is 810. gapRect is set to the whole view.
     */
    public void drawPhotoFrame(Canvas canvas) {
        if (bitmap != null) {
            float r = (bitmap.getWidth() * 1f / bitmap.getHeight() * 1f);
            float height = (getWidth() * 1f / r);
            float width = getWidth();
            gapRect.top = 0;
            gapRect.bottom = getHeight();

            gapRect.left = 0;
            gapRect.right = getWidth();

            drawRect = new Rect((int) gapRect.left, (int) gapRect.top, (int) (gapRect.left + width), (int) (gapRect.top + height));

            canvas.save();
            canvas.clipRect(drawRect);
            canvas.drawBitmap(bitmap, null, drawRect, null);
            canvas.restore();
        }
    }

    /**
     * When add is false, the call is ignored and any earlier listener stays in place.
     */
    public void setDrawListener(DrawListener aListener, boolean add) {
        if (add) {
            drawListener = aListener;
        }
    }

    /**
     * Add the image to this multi-touch image view.
     */
    public void addImage(Object entry) {
        // Appending puts the new entry on top, so it is drawn last and found first by
        // findTargetAt.
        images.add(entry);
    }

    @Override
    public void selectObject(Object entry, TouchHandler.TouchState touchState) {
        // Moving the entry to the end both raises it in the drawing order and makes it the first
        // candidate for later hit tests.
        this.touchState.set(touchState);
        if (entry != null) {
            // move the selected item to the top of the drawing order
            images.remove(entry);
            images.add(entry);
        }
        invalidate();
    }

    /**
     * Reports the item's current geometry to the handler: its center, the mean of its two scales
     * (1.0 and 2.0 give 1.5), both scales and its angle, plus the three flags from gravityFlags.
     * Any entry that is not text art is cast to StickerItem.
     */
    @Override
    public void notifyGeometry(Object entry, StickerItem.TransformListener trListener) {

        float x = 0;
        float y = 0;
        boolean xCentered = false;
        float scale = 0;
        boolean yCentered = false;
        float scaleX = 0;
        float scaleY = 0;
        boolean angleSnap = false;
        float angle = 0;

        if (entry instanceof TextArtItem) {
            TextArtItem tai = (TextArtItem) entry;
            x = tai.getCenterX();
            y = tai.getCenterY();
            xCentered = ((gravityFlags & 2) == 0);
            scale = (tai.getScaleX() + tai.getScaleY()) / 2.0f;

            yCentered = ((gravityFlags & 2) != 0);
            scaleX = tai.getScaleX();
            scaleY = tai.getScaleY();
            angleSnap = ((gravityFlags & 1) != 0);
            angle = tai.getAngle();
        } else {
            StickerItem ie = (StickerItem) entry;

            x = ie.getCenterX();
            y = ie.getCenterY();
            xCentered = ((gravityFlags & 2) == 0);
            scale = (ie.getScaleX() + ie.getScaleY()) / 2.0f;

            yCentered = ((gravityFlags & 2) != 0);
            scaleX = ie.getScaleX();
            scaleY = ie.getScaleY();
            angleSnap = ((gravityFlags & 1) != 0);
            angle = ie.getAngle();
        }

        trListener.set(x, y, xCentered, scale, yCentered, scaleX, scaleY, angleSnap, angle);
    }

    /**
     * Applies the handler's transform to a sticker or text item. Entries of other types return
     * false. The view only redraws when the item reports a change.
     */
    @Override
    public boolean updateItem(Object entry, StickerItem.TransformListener trListener, TouchHandler.TouchState touchState) {
        this.touchState.set(touchState);
        boolean res = false;
        if (entry instanceof StickerItem) {
            res = ((StickerItem) entry).setTransform(trListener);
        } else if (entry instanceof TextArtItem) {
            res = ((TextArtItem) entry).setTransform(trListener);
        }
        if (res) {
            invalidate();
        }
        return res;
    }

    /**
     * Moves the newest stroke from the drawn list to the redo list. onDraw draws only undoStack,
     * so the stroke disappears. redo moves it back the same way.
     */
    public void undo() {
        if (undoStack.size() > 0) {
            redoStack.add(undoStack.remove(undoStack.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (redoStack.size() > 0) {
            undoStack.add(redoStack.remove(redoStack.size() - 1));
            invalidate();
        }
    }

    @Override
    public void notifyTouchDown(TouchHandler.TouchState touchState) {
        // Both this and the two notify methods below call drawListener without a null check.
        drawListener.onTouchDown(touchState);
    }

    public void removeImage(Object entry) {
        images.remove(entry);
        invalidate();
    }

    @Override
    public void notifyItemSelected(Object entry, TouchHandler.TouchState touchState) {
        drawListener.onItemSelected(entry, touchState);
    }

    @Override
    public void notifyItemMoved(Object entry, TouchHandler.TouchState touchState) {
        drawListener.onItemMoved(entry, touchState);
    }

    public ArrayList<Object> getImages() {
        return images;
    }

    /**
     * Receives the touch events that the TouchHandler reports through this view, when not in
     * freehand mode.
     */
    public interface DrawListener {

        public void onTouchDown(TouchHandler.TouchState touchState);

        public void onItemMoved(Object entry, TouchHandler.TouchState touchState);

        public void onItemSelected(Object entry, TouchHandler.TouchState touchState);

    }

    private Bitmap stampBitmap;

    private Point stampPt;

    /**
     * Draws in this order: stickers, the bitmap over them, photo items, text art, finished
     * strokes, the stroke in progress, then the touch indicator. When a bitmap exists, all of
     * these are clipped to drawRect.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = images.size();

        if (bitmap != null) {

            // Fits the bitmap inside the view. For a view of 1080 by 1920 and a bitmap of 800 by
            // 600, height = 1080 / 1.333 = 810, which fits, so the vertical gap is (1920 - 810) /
            // 2 = 555.
            float r = (bitmap.getWidth() * 1f / bitmap.getHeight() * 1f);
            float height = (getWidth() * 1f / r);
            float width = getWidth();
            gapRect.top = (getHeight() - height) / 2;
            gapRect.bottom = (getHeight() - height) / 2;

            // Too tall for the view, so the fit is by height instead. A bitmap of 600 by 1200 (r =
            // 0.5) in a view of 1080 by 1920 becomes 960 by 1920, with a gap of 60 on each side.
            if (height > getHeight() * 1f) {
                height = getHeight();
                width = (getHeight() * 1f) * r;
                gapRect.left = (getWidth() - width) / 2;
                gapRect.right = (getWidth() - width) / 2;
                gapRect.top = 0;
                gapRect.bottom = 0;
            }

            drawRect = new Rect((int) gapRect.left, (int) gapRect.top, (int) (gapRect.left + width), (int) (gapRect.top + height));
            // Recenters the rectangle on the canvas, so only the size from the lines above
            // matters, not gapRect.left or gapRect.top.
            drawRect.offsetTo((canvas.getWidth() - drawRect.width()) / 2, (canvas.getHeight() - drawRect.height()) / 2);
            Log.e("Gap Rect Value", "" + gapRect);

            canvas.save();
            canvas.clipRect(drawRect);

            // Stickers come before the bitmap, so the bitmap covers them except where it is
            // transparent. count was taken before any drawing begins.
            for (int i = 0; i < count; i++) {
                try {
                    if (images.get(i) instanceof StickerItem) {
                        ((StickerItem) images.get(i)).draw(canvas);
                    }
                } catch (Exception e) {
                    // a sticker that fails to draw is skipped
                }
            }
            canvas.drawBitmap(bitmap, null, drawRect, null);

            if (!photosHidden) {
                if (stampPending && stampBitmap != null) {
                    // Maps the stamp point from bitmap space to the screen. With a bitmap 1000
                    // wide shown 500 wide, ratio is 0.5. A stamp x of 400 with
                    // ShadowRenderer.scale 2 gives 400 / 2 * 0.5 = 100 pixels from drawRect.left.
                    float ratio = drawRect.width() / (float) bitmap.getWidth();
                    ImageItem item = new ImageItem(stampBitmap, drawRect.left + stampPt.x / ShadowRenderer.scale * ratio, drawRect.top + stampPt.y / ShadowRenderer.scale * ratio);
                    photoItems.add(item);
                    stampPending = false;
                }
            }
        }
        // photosHidden hides every photo item at once, on top of each item's own hidden flag. It
        // also stops the stamp from being turned into an item.
        if (!photosHidden) {
            for (int i = 0; i < photoItems.size(); i++) {
                // Only items whose hidden flag is false are drawn. The touch test in onTouchEvent
                // uses the same rule.
                if (!photoItems.get(i).hidden) {
                    photoItems.get(i).draw(canvas);
                }
            }
        }

        for (int i = 0; i < count; i++) {
            if (images.get(i) instanceof TextArtItem) {
                ((TextArtItem) images.get(i)).draw(canvas);
            }
        }

        // Finished strokes are replayed oldest first, so newer strokes paint over older ones.
        for (Iterator<Brush> iterator = undoStack.iterator(); iterator.hasNext(); ) {
            Brush dObj = iterator.next();
            dObj.draw(canvas);
        }

        if (drawingObject != null) {
            drawingObject.draw(canvas);
        }

        if (showTouchIndicator) {
            drawTouchIndicator(canvas);
        }

        // Matches the save made only in the bitmap branch, so that save and restore stay paired.
        if (bitmap != null)
            canvas.restore();
    }

    public void setOnButtonClickListener(OnButtonClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (freeHandDrawMode) {

            // getAction is not masked, so events from a second pointer match no case here. They
            // only cause a redraw.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Builds a fresh brush for the current style. Styles H, O and the I, L, F, R
                    // group get their own setup and break out early. All other known styles fall
                    // through to the color-and-size setup below. An unknown style leaves
                    // drawingObject unchanged.
                    if (brushStyle == BrushStyles.BRUSH_Q) {
                        drawingObject = new BrushQ();
                    } else if (brushStyle == BrushStyles.BRUSH_N) {
                        drawingObject = new BrushN();
                    } else if (brushStyle == BrushStyles.BRUSH_S) {
                        drawingObject = new BrushS();
                    } else if (brushStyle == BrushStyles.BRUSH_K) {
                        drawingObject = new BrushK();
                    } else if (brushStyle == BrushStyles.BRUSH_P) {
                        // P and J are the only brushes given the view's size when they are
                        // created.
                        drawingObject = new BrushP(getWidth(), getHeight());
                    } else if (brushStyle == BrushStyles.BRUSH_J) {
                        drawingObject = new BrushJ(getWidth(), getHeight());
                    } else if (brushStyle == BrushStyles.BRUSH_H) {
                        // H takes softness instead of opacity.
                        drawingObject = new BrushH();
                        drawingObject.setColor(color);
                        drawingObject.setSize(strokeSize);
                        drawingObject.setSoftness(softness);
                        drawingObject.onTouch(event);
                        break;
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
                        if (brushStyle == BrushStyles.BRUSH_I) {
                            drawingObject = new BrushI();
                        } else if (brushStyle == BrushStyles.BRUSH_L) {
                            drawingObject = new BrushL();
                        } else if (brushStyle == BrushStyles.BRUSH_F) {
                            drawingObject = new BrushF();
                        } else if (brushStyle == BrushStyles.BRUSH_R) {
                            drawingObject = new BrushR();
                        } else {
                            // O is built with the context and also takes opacity and a round
                            // stroke cap. If the style is not O, nothing is created.
                            if (brushStyle == BrushStyles.BRUSH_O) {
                                drawingObject = new BrushO(context);
                                drawingObject.setColor(color);
                                drawingObject.setSize(strokeSize);
                                drawingObject.setAlpha(opacity);
                                drawingObject.setStrokeCap(Paint.Cap.ROUND);
                                drawingObject.onTouch(event);
                            }
                            break;
                        }
                        // these brushes also take the layer opacity
                        drawingObject.setColor(color);
                        drawingObject.setSize(strokeSize);
                        drawingObject.setAlpha(opacity);
                        drawingObject.onTouch(event);
                        break;
                    }
                    // Shared setup for Q, N, S, K, P, J, A, B, C, D, E and M: color and size only.
                    drawingObject.setColor(color);
                    drawingObject.setSize(strokeSize);
                    drawingObject.onTouch(event);

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Skipped when no stroke is in progress, for example after an unknown style on
                    // touch-down.
                    if (drawingObject != null) {
                        drawingObject.onTouch(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (drawingObject != null) {
                        // The brush joins the drawn list before it sees the up event. It is the
                        // same object either way, so its final point still shows.
                        undoStack.add(drawingObject);
                        // A new stroke drops the undone ones, so redo cannot bring them back over it.
                        redoStack.clear();
                        drawingObject.onTouch(event);
                        drawingObject = null;
                    }
                    break;
            }
            invalidate();
            return true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();

                // Only a touch-down is checked, in list order, and the first visible item
                // containing the point wins. A hit consumes the event, so the TouchHandler never
                // sees it.
                for (int i = 0; i < photoItems.size(); i++) {
                    ImageItem item = photoItems.get(i);
                    if (item != null) {
                        if (item.contains(x, y) && !item.hidden) {
                            buttonListener.onButtonClick(i);
                            return true;
                        }
                    }
                }
            }
            return touchHandler.onTouchEvent(event);
        }
    }


    /**
     * Makes the given brush the current drawing object and takes over its
     * color, stroke size, softness, opacity and brush style.
     *
     * @param drawingObject
     *            the brush to draw with
     */
    public void setDrawingObject(Object drawingObject) {
        // Anything that is not a Brush throws here. The copied settings are used for every stroke
        // started later. The passed brush is also drawn as the stroke in progress until the next
        // touch-down replaces it.
        this.drawingObject = (Brush) drawingObject;
        color = this.drawingObject.getColor();
        strokeSize = this.drawingObject.getSize();
        softness = this.drawingObject.getSoftness();
        opacity = this.drawingObject.getAlpha();
        brushStyle = this.drawingObject.getStyle();

    }

    /**
     * Switches onTouchEvent between building brush strokes and moving items or clicking photos.
     */
    public void setFreHandDrawMode(boolean freehandip) {
        this.freeHandDrawMode = freehandip;
    }

    /**
     * pos is the index of the touched item in photoItems.
     */
    public interface OnButtonClickListener {
        public void onButtonClick(int pos);
    }

    private OnButtonClickListener buttonListener;

}
