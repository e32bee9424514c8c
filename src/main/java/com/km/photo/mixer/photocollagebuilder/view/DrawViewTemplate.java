/*
 * Draws a collage template and routes its touches: a background bitmap, sticker and text-art
 * items, tiles placed at template rects, free-hand brush strokes and multi-touch guides. In
 * free-hand mode touches build brush strokes. Otherwise a tap on a visible tile goes to the button
 * listener, and the rest goes to TouchHandler, which calls back findItemAt, moveItemToTop,
 * reportItemBounds and applyTransform and forwards events to the DrawCallback. Tiles are built
 * inside onDraw from the rect list once a background exists. Finished and undone strokes form two
 * stacks for undo and redo.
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

import com.km.drawonphotolib.brush.BrushF;
import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.brush.BrushE;
import com.km.drawonphotolib.brush.BrushD;
import com.km.drawonphotolib.brush.BrushN;
import com.km.drawonphotolib.brush.BrushS;
import com.km.drawonphotolib.brush.BrushK;
import com.km.drawonphotolib.brush.BrushI;
import com.km.drawonphotolib.brush.BrushC;
import com.km.drawonphotolib.brush.BrushJ;
import com.km.drawonphotolib.brush.BrushA;
import com.km.drawonphotolib.brush.BrushB;
import com.km.drawonphotolib.brush.BrushR;
import com.km.drawonphotolib.brush.BrushM;
import com.km.drawonphotolib.brush.BrushH;
import com.km.drawonphotolib.brush.BrushQ;
import com.km.drawonphotolib.brush.BrushP;
import com.km.drawonphotolib.brush.BrushO;
import com.km.drawonphotolib.brush.BrushL;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.photo.mixer.StickerItem;
import com.km.photo.mixer.StickerItem.TransformListener;
import com.km.photo.mixer.TouchHandler;
import com.km.photo.mixer.TouchHandler.TouchListener;
import com.km.photo.mixer.TouchHandler.TouchState;
import com.km.photo.mixer.photocollagebuilder.a.ImageItem;
import com.km.photo.mixer.textart.TextArtItem;

import java.util.ArrayList;
import java.util.List;

public class DrawViewTemplate extends View implements TouchListener {

	public interface DrawCallback {
		public void onBackgroundTouch(TouchState touchState);

		public void onItemMoved(Object item, TouchState touchState);

		public void onItemSelected(Object item, TouchState touchState);
	}

	public interface OnButtonClickListener {
		void onButtonClick(int position);
	}

	/**
	 * Stickers and text art in drawing order; the last entry is on top, and updateTopItem and
	 * updateTopTextArt act on it.
	 */
	private ArrayList<Object> images = new ArrayList<Object>();
	private Bitmap addIconBitmap;
	private Point addIconPosition;
	private DrawCallback drawCallback;

	private TouchHandler touchHelper = new TouchHandler(this);

	private TouchState touchState = new TouchState();
	private boolean showGuides = true;
	/**
	 * Bit 1 constrains rotation; bit 2 switches between constraining position and constraining
	 * span. With the value 1, position and angle are constrained and span is not.
	 */
	private int alignFlags = 1;

	private Paint guidePaint = new Paint();

	public RectF visibleRect = new RectF();
	Context context;
	/**
	 * Tiles keep list order, and the index passed to OnButtonClickListener is the index in this
	 * list.
	 */
	public ArrayList<ImageItem> tiles = new ArrayList<ImageItem>();
	/**
	 * Stays true until tiles are built; setting it true again adds another set to tiles on the
	 * next draw without clearing the old ones.
	 */
	public boolean needsLayout = true;
	private Bitmap backgroundBitmap;
	private OnButtonClickListener buttonClickListener;
	private boolean freeHandDrawMode;
	private Brush currentStroke;
	private int drawingColor;
	private int strokeColor = Color.WHITE;
	private int strokeWidth = 10;
	private int brushAlpha;
	private int brushStyle;
	private float brushSoftness;
	private Paint strokePaint;

	/**
	 * Strokes popped by undo, newest last; redo pushes them back, and a finished new stroke clears
	 * them.
	 */
	private ArrayList<Brush> undoneStrokes = new ArrayList<Brush>();
	private List<Brush> strokes = new ArrayList<Brush>();

	/**
	 * Each constructor delegates down the chain and also calls init, so init can run up to three
	 * times; each run just rebuilds the stroke paint and empties both stroke lists.
	 */
	public DrawViewTemplate(Context context) {
		this(context, null);
		this.context = context;
		init();
	}

	public DrawViewTemplate(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		init();
	}

	public DrawViewTemplate(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Draws only during multi-touch: a circle around each of the first two pointers with radius
	 * pointer radius times 40, and a 2px line joining them when there are two. A pointer radius of
	 * 0.5 gives a 20px circle.
	 */
	private void drawGuides(Canvas canvas) {
		if (!touchState.isMultiTouch())
			return;

		guidePaint.setColor(Color.GREEN);
		guidePaint.setStrokeWidth(1f);
		guidePaint.setStyle(Paint.Style.STROKE);
		guidePaint.setAntiAlias(true);

		float[] xs = touchState.getXs();
		float[] ys = touchState.getYs();
		float[] rr = touchState.getRadii();
		int n = Math.min(touchState.getPointerCount(), 2);
		float dist = 20f;
		for (int i = 0; i < n; i++) {
			canvas.drawCircle(xs[i], ys[i], rr[i] * 2 * dist, guidePaint);
		}

		if (n == 2) {
			guidePaint.setStrokeWidth(2f);
			canvas.drawLine(xs[0], ys[0], xs[1], ys[1], guidePaint);
		}
	}

	private ArrayList<RectF> mRectTemplatesShapeList = new ArrayList<RectF>();

	// One row per template rect: center x, center y, width, height.
	private float[][] getArrayForLayout() {
		float left, top, width, height;

		// An empty rect list yields a zero-row array.
		float[][] array = new float[mRectTemplatesShapeList.size()][4];
		Log.v("test", "mRectTemplatesShapeList.size(): " + mRectTemplatesShapeList.size());

		for (int index = 0; index < mRectTemplatesShapeList.size(); index++) {
			left = (float) mRectTemplatesShapeList.get(index).centerX();
			top = (float) mRectTemplatesShapeList.get(index).centerY();
			width = (float) mRectTemplatesShapeList.get(index).width();
			height = (float) mRectTemplatesShapeList.get(index).height();
			array[index][0] = left;
			array[index][1] = top;
			array[index][2] = width;
			array[index][3] = height;
		}
		return array;

	}

	/**
	 * Always returns 0; the new bitmap is used on the redraw this requests.
	 */
	public int setSourceBitmap(Bitmap b) {

		backgroundBitmap = b;
		invalidate();
		return 0;
	}

	@Override
	public Object findItemAt(TouchState touchState) {
		float x = touchState.getX();
		float y = touchState.getY();
		int n = images.size();

		for (int i = n - 1; i >= 0; i--) {
			Object item = images.get(i);
			if (item instanceof TextArtItem) {
				if (((TextArtItem) item).contains(x, y)) {
					return item;
				}
			}
		}

		for (int i = n - 1; i >= 0; i--) {
			Object item = images.get(i);
			if (item instanceof StickerItem) {
				if (((StickerItem) item).contains(x, y)) {
					return item;
				}
			}
		}

		return null;
	}

	public void init() {

		// From API 11 on, the view renders into a software layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		strokePaint = new Paint();
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setColor(strokeColor);
		undoneStrokes = new ArrayList<Brush>();
		strokes.clear();

	}

	/**
	 * Removing shifts later tiles down one index, so positions given to the listener change after
	 * this call.
	 */
	public void removeTile(int position) {
		tiles.remove(position);

	}

	/**
	 * Requires a non-empty images list. Only a StickerItem on top is loaded: by its own load when
	 * rect is null, otherwise with the rect; other items are left alone.
	 */
	public void updateTopItem(Context context, RectF rect) {
		Resources resources = context.getResources();
		int n = images.size();

		if (rect == null) {
			if (images.get(n - 1) instanceof StickerItem) {
				((StickerItem) images.get(n - 1)).load(resources);
			}
		} else {
			if (images.get(n - 1) instanceof StickerItem) {
				((StickerItem) images.get(n - 1)).load(resources, rect);
			}
		}
	}

	/**
	 * Requires a non-empty `images`. It only places the last item, at `topLeft`, when it is text
	 * art and `place` is true.
	 */
	public void updateTopTextArt(Context context, boolean place, int[] topLeft) {
		Resources resources = context.getResources();
		int n = images.size();

		if (place) {
			if (images.get(n - 1) instanceof TextArtItem) {
				((TextArtItem) images.get(n - 1)).load(resources, topLeft);
			}
		}

	}

	public void setAddIcon(Bitmap bitmap, Point offset) {
		addIconBitmap = bitmap;
		addIconPosition = offset;
	}

	/**
	 * The callback is stored only when masking is true; otherwise any earlier callback stays. The
	 * three touch forwarders call it without a null check, so one must be set before TouchHandler
	 * reports events.
	 */
	public void setDrawCallback(DrawCallback drawCallback, boolean masking) {
		if (masking) {
			this.drawCallback = drawCallback;
		}
	}

	public void addImage(final Object obj) {
		images.add(obj);
	}

	@Override
	public void moveItemToTop(final Object obj, final TouchState touchState) {
		// Copies the touch state so drawGuides reflects the latest pointers. Re-adding the item
		// puts it last, so it draws after its peers and findItemAt meets it first; a null item
		// only triggers a redraw.
		this.touchState.copyFrom(touchState);

		if (obj != null) {
			images.remove(obj);
			images.add(obj);
		}

		invalidate();
	}

	@Override
	public void reportItemBounds(final Object obj, final TransformListener listener) {
		float x, y, scale, xSpan, ySpan, angle;
		boolean constraintXY, constraintSpan, constraintAngle;

		// Both kinds report center, axis scales and angle with the same alignFlags constraints;
		// any object that is not TextArtItem is cast to StickerItem.
		if (obj instanceof TextArtItem) {
			final TextArtItem item = (TextArtItem) obj;

			x = item.getCenterX();
			y = item.getCenterY();
			constraintXY = (alignFlags & 2) == 0;
			// Scale is the mean of the horizontal and vertical scales: 2 and 1 give 1.5.
			scale = (item.getScaleX() + item.getScaleY()) / 2f;
			constraintSpan = (alignFlags & 2) != 0;
			xSpan = item.getScaleX();
			ySpan = item.getScaleY();
			constraintAngle = (alignFlags & 1) != 0;
			angle = item.getAngle();
		} else {
			final StickerItem item = (StickerItem) obj;

			x = item.getCenterX();
			y = item.getCenterY();
			constraintXY = (alignFlags & 2) == 0;
			scale = (item.getScaleX() + item.getScaleY()) / 2f;
			constraintSpan = (alignFlags & 2) != 0;
			xSpan = item.getScaleX();
			ySpan = item.getScaleY();
			constraintAngle = (alignFlags & 1) != 0;
			angle = item.getAngle();
		}

		listener.onTransform(x, y, constraintXY, scale, constraintSpan, xSpan,
				ySpan, constraintAngle, angle);
	}

	@Override
	public boolean applyTransform(Object obj, TransformListener listener, TouchState touchState) {
		// Returns true only when a sticker or text-art item accepts the transform, and only then
		// redraws; other objects return false.
		boolean updated = false;

		this.touchState.copyFrom(touchState);
		if (obj instanceof StickerItem) {
			StickerItem item = (StickerItem) obj;
			updated = item.setTransform(listener);
		} else if (obj instanceof TextArtItem) {
			TextArtItem item = (TextArtItem) obj;
			updated = item.setTransform(listener);
		}
		if (updated) {
			invalidate();
		}

		return updated;
	}

	/**
	 * Moves the newest finished stroke onto the redo stack; an empty history does nothing.
	 */
	public void undo() {
		if (strokes.size() > 0) {
			undoneStrokes.add(strokes.remove(strokes.size() - 1));
			invalidate();
		}
	}

	// A locked tile is no longer drawn and ignores taps.
	public void lockTile(int position) {
		tiles.get(position).hidden = true;
	}

	@Override
	public void onBackgroundTouch(TouchState ts) {
		drawCallback.onBackgroundTouch(ts);
	}

	public void removeImage(Object obj) {
		images.remove(obj);
		invalidate();
	}

	@Override
	public void onItemMoved(Object obj, TouchState ts) {
		drawCallback.onItemMoved(obj, ts);
	}

	/**
	 * Moves the most recently undone stroke back onto strokes; an empty redo stack does nothing.
	 */
	public void redo() {
		if (undoneStrokes.size() > 0) {
			strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
			invalidate();
		}
	}

	@Override
	public void onItemSelected(Object obj, TouchState ts) {
		drawCallback.onItemSelected(obj, ts);
	}

	public Bitmap getBitmap() {
		return backgroundBitmap;
	}

	public ArrayList<Object> getImages() {
		return images;
	}

	/**
	 * Rebuilt on each draw that has a background; null until the first such draw.
	 */
	public Rect clipRect = null;
	/**
	 * When true, tiles are neither built nor drawn.
	 */
	public boolean tilesHidden = false;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int n = images.size();

		// Everything from here to the final restore is clipped to a rect as wide as the view and
		// as tall as that width divided by the bitmap's aspect ratio. For a 400x800 bitmap in a
		// 1080-wide view the ratio is 0.5 and the rect runs from 0,0 to 1080,2160.
		if (backgroundBitmap != null) {

			float backgroundBitMapAspectRatio = backgroundBitmap.getWidth() * 1.0f
					/ backgroundBitmap.getHeight() * 1.0f;

			float heightForBackgroundBitMap = getWidth() * 1.0f / backgroundBitMapAspectRatio;

			float widthForBackgroundBitMap = getWidth();

			// visibleRect covers the whole view whatever the bitmap's shape.
			visibleRect.top = 0;

			visibleRect.bottom = getHeight();
			visibleRect.left = 0;
			visibleRect.right = getWidth();

			clipRect = new Rect(
					(int) visibleRect.left,
					(int) visibleRect.top,
					(int) (widthForBackgroundBitMap + visibleRect.left),
					(int) (visibleRect.top + heightForBackgroundBitMap));

			canvas.save();
			canvas.clipRect(clipRect);

			// Stickers draw before the background, so the bitmap covers them wherever it is
			// opaque. A sticker that throws while drawing is skipped and the rest still draw.
			for (int i = 0; i < n; i++) {
				try {
					if (images.get(i) instanceof StickerItem) {
						((StickerItem) images.get(i)).draw(canvas);
					}
				} catch (Exception e) {

				}
			}

			canvas.drawBitmap(backgroundBitmap, null, clipRect, null);

			if (!tilesHidden && needsLayout) {
				// Tiles are created once, on the first draw after the template rects are known.
				if (mRectTemplatesShapeList != null && mRectTemplatesShapeList.size() > 0) {
					float left, top, width, height;

					float sx, bsx;
					// Each tile gets its rect's center coordinates and a number from 1, with
					// tileCount holding the total; three rects give tiles 1, 2 and 3 of 3.
					float[][] array = getArrayForLayout();
					sx = clipRect.width();

					bsx = backgroundBitmap.getWidth();
					for (int i = 0; i < array.length; i++) {

						left = (float) array[i][0];
						top = (float) array[i][1];
						width = (float) array[i][2];
						height = (float) array[i][3];
						ImageItem item = new ImageItem(addIconBitmap, left, top);
						item.tileNumber = i + 1;
						item.tileCount = array.length;
						tiles.add(item);

					}
					// Cleared only once tiles exist, so an empty rect list is retried on later
					// draws.
					needsLayout = false;
				}
			}

		}

		// Built tiles draw even without a background. Only tiles whose `hidden` is false are
		// drawn.
		if (!tilesHidden) {
			if (mRectTemplatesShapeList != null && mRectTemplatesShapeList.size() > 0) {

				for (int i = 0; i < tiles.size(); i++) {

					if (!tiles.get(i).hidden) {
						tiles.get(i).draw(canvas);
					}
				}
			}

		}

		// Text art draws after tiles, then finished strokes, the stroke in progress and the
		// guides, so each layer covers the one before.
		for (int i = 0; i < n; i++) {
			if (images.get(i) instanceof TextArtItem) {
				((TextArtItem) images.get(i)).draw(canvas);
			}
		}

		for (Brush drawingPath : strokes) {
			drawingPath.draw(canvas);
		}

		if (currentStroke != null) {
			currentStroke.draw(canvas);
		}

		if (showGuides) {
			drawGuides(canvas);
		}

		// Matches the save made only when a background exists.
		if (backgroundBitmap != null)
			canvas.restore();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (freeHandDrawMode) {
			// Events other than down, move and up still redraw and are consumed.
			switch (event.getAction()) {
				// A down starts a new brush of the chosen style. Most styles take color and size;
				// BrushP and BrushJ also get the view size, BrushH softness, the I, L, F and R
				// styles alpha, and BrushO the context, alpha and a round cap. Each one receives
				// the down event to start its path.
				case MotionEvent.ACTION_DOWN:
					if (brushStyle == BrushStyles.BRUSH_Q) {
						currentStroke = new BrushQ();
					} else if (brushStyle == BrushStyles.BRUSH_N) {
						currentStroke = new BrushN();
					} else if (brushStyle == BrushStyles.BRUSH_S) {
						currentStroke = new BrushS();
					} else if (brushStyle == BrushStyles.BRUSH_K) {
						currentStroke = new BrushK();
					} else if (brushStyle == BrushStyles.BRUSH_P) {
						currentStroke = new BrushP(getWidth(), getHeight());
					} else if (brushStyle == BrushStyles.BRUSH_J) {
						currentStroke = new BrushJ(getWidth(), getHeight());
					} else if (brushStyle == BrushStyles.BRUSH_H) {
						currentStroke = new BrushH();
						currentStroke.setColor(drawingColor);
						currentStroke.setSize(strokeWidth);
						currentStroke.setSoftness(brushSoftness);
						currentStroke.onTouch(event);
						break;
					} else if (brushStyle == BrushStyles.BRUSH_A) {
						currentStroke = new BrushA();
					} else if (brushStyle == BrushStyles.BRUSH_B) {
						currentStroke = new BrushB();
					} else if (brushStyle == BrushStyles.BRUSH_C) {
						currentStroke = new BrushC();
					} else if (brushStyle == BrushStyles.BRUSH_D) {
						currentStroke = new BrushD();
					} else if (brushStyle == BrushStyles.BRUSH_E) {
						currentStroke = new BrushE();
					} else if (brushStyle == BrushStyles.BRUSH_M) {
						currentStroke = new BrushM();
					} else {
						// These styles also take the brush alpha.
						if (brushStyle == BrushStyles.BRUSH_I) {
							currentStroke = new BrushI();
						} else if (brushStyle == BrushStyles.BRUSH_L) {
							currentStroke = new BrushL();
						} else if (brushStyle == BrushStyles.BRUSH_F) {
							currentStroke = new BrushF();
						} else if (brushStyle == BrushStyles.BRUSH_R) {
							currentStroke = new BrushR();
						} else {
							if (brushStyle == BrushStyles.BRUSH_O) {
								currentStroke = new BrushO(context);
								currentStroke.setColor(drawingColor);
								currentStroke.setSize(strokeWidth);
								currentStroke.setAlpha(brushAlpha);
								currentStroke.setStrokeCap(Paint.Cap.ROUND);
								currentStroke.onTouch(event);
							}
							break;
						}
						currentStroke.setColor(drawingColor);
						currentStroke.setSize(strokeWidth);
						currentStroke.setAlpha(brushAlpha);
						currentStroke.onTouch(event);
						break;
					}
					currentStroke.setColor(drawingColor);
					currentStroke.setSize(strokeWidth);
					currentStroke.onTouch(event);
					break;
				case MotionEvent.ACTION_MOVE:
					if (currentStroke != null) {
						currentStroke.onTouch(event);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (currentStroke != null) {
						// The stroke joins the history before it receives the up event, and the
						// slot is then cleared for the next down.
						strokes.add(currentStroke);
						// A new stroke drops the undone ones, so redo cannot bring them back over it.
						undoneStrokes.clear();
						currentStroke.onTouch(event);
						currentStroke = null;
					}
					break;
			}
			invalidate();
			return true;
		} else {
			// A down on a visible tile calls buttonClickListener, which must be set, with the
			// tile's index and consumes the event; otherwise the event goes to touchHelper.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				float ex = event.getX();
				float ey = event.getY();
				// The first tile in list order that contains the point wins. Only tiles with
				// `hidden` false take the tap.
				for (int i = 0; i < tiles.size(); i++) {
					ImageItem tile = tiles.get(i);
					if (tile != null && tile.contains(ex, ey)) {
						if (!tile.hidden) {
							buttonClickListener.onButtonClick(i);
							return true;
						}
					}
				}

			}
			return touchHelper.handleTouch(event);
		}
	}

	/**
	 * The given brush becomes the stroke in progress and is drawn until the next down replaces it;
	 * its color, size, softness, alpha and style become the settings for every new stroke.
	 */
	public void setDrawingObject(Object brush) {
		currentStroke = (Brush) brush;
		drawingColor = currentStroke.getColor();
		strokeWidth = currentStroke.getSize();
		brushSoftness = currentStroke.getSoftness();
		brushAlpha = currentStroke.getAlpha();
		brushStyle = currentStroke.getStyle();
	}

	public void setFreHandDrawMode(boolean mode) {
		freeHandDrawMode = mode;
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {

		buttonClickListener = listener;

	}

	/**
	 * Stores the list itself; tiles come from it on the next draw only while needsLayout is true.
	 */
	public void setRectTemplatesShapeList(ArrayList<RectF> arrayList) {
		mRectTemplatesShapeList = arrayList;
	}

}
