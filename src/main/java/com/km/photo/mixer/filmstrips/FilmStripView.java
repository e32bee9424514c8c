/*
 * Draws a background bitmap centred in the view, then the stickers, then the text and shape items,
 * then an optional frame outline and touch guides. A touch that starts inside frameRect is shifted
 * by the scroll offset and passed to the TouchTracker, which calls back findItemAt, bindItemState,
 * dispatchItemTouch and updateTouchPoint to move the item under the finger. A touch that starts
 * outside goes to a GestureDetector that scrolls along one axis, chosen by the static currentMode
 * (21 vertical, 22 horizontal). setFrameRect and setScrollDimension have to be called before
 * touches arrive, since handleTouch and onScroll read those fields.
 */
package com.km.photo.mixer.filmstrips;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.km.photo.mixer.filmstrips.ShapeItem.ItemBounds;
import com.km.photo.mixer.filmstrips.TouchTracker.TouchPoint;
import com.km.photo.mixer.model.Layer;
import com.today.tour.photo.R;

import java.util.ArrayList;

public class FilmStripView extends View implements TouchTracker.TouchListener {

	public Paint framePaint;
	/**
	 * Gets one Layer per non-ImageSticker passed to addSticker, each with a 50x50 thumbnail.
	 */
	private ArrayList<Layer> layers = new ArrayList<Layer>();
	/**
	 * Owned by this view: setBitmap and onDetachedFromWindow recycle it.
	 */
	private Bitmap bitmap;
	/**
	 * Drawn before shapeItems and hit-tested after them, so shapeItems always sit on top.
	 */
	private ArrayList<Object> stickers = new ArrayList<Object>();
	private ArrayList<Object> shapeItems = new ArrayList<Object>();
	private TouchTracker touchTracker = new TouchTracker(this);
	/**
	 * Copy of the latest tracker state, read only by drawGuides.
	 */
	private TouchPoint touchPoint = new TouchPoint();
	public boolean needsRedraw;
	/**
	 * While true, onDraw skips the guides so they stay out of getSavedBitmap output.
	 */
	public boolean isSaving;
	private boolean showGuides = true;
	/**
	 * Exclusive upper bound for the scroll offset on the active axis.
	 */
	private Point scrollLimit;
	private boolean editMode;
	private GestureDetector gestureDetector;
	/**
	 * Bit value 2 selects separate X/Y scaling in bindItemState instead of one uniform scale. Bit
	 * value 1 is passed to ItemBounds.set as its eighth argument.
	 */
	private int alignFlags = 1;
	/**
	 * STATE_DRAG when the gesture began inside frameRect, STATE_GESTURE when outside, -1 once an
	 * outside gesture ends.
	 */
	private int touchState;
	private Paint guidePaint = new Paint();
	private Rect viewport = new Rect();
	private Rect frameRect;
	private ImageSticker selectedSticker;
	/**
	 * Static, so one value is shared by every instance; it picks both the scroll axis and which
	 * scroll offset is added to touch coordinates.
	 */
	public static byte currentMode = 21;
	/**
	 * Both are decoded again by every init call, replacing the previous static values; they are
	 * not read in this class.
	 */
	public static Bitmap sourceBitmap;
	public static Bitmap rotatedBitmap;
	private int STATE_GESTURE = 38;
	private int STATE_DRAG = 39;

	GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onScroll(android.view.MotionEvent e1,
				android.view.MotionEvent e2, float distanceX, float distanceY) {
			// Scrolls only if the new offset stays strictly between 0 and the limit. Example:
			// scrollX 100, distanceX 30, limit 500 gives 130, so scrollBy(30). With scrollX 10 and
			// distanceX -15 the result is -5 and the step is dropped. The int cast truncates, so
			// 2.7 moves 2 px.
			if (currentMode == 22) {
				if (getScrollX() + distanceX < scrollLimit.x
						&& getScrollX() + distanceX > 0) {
					scrollBy((int) (distanceX), 0);
				}
			} else if (currentMode == 21) {
				if (getScrollY() + distanceY < scrollLimit.y
						&& getScrollY() + distanceY > 0) {
					scrollBy(0, (int) (distanceY));
				}
			}
			return true;
		}
	};

	public FilmStripView(Context context) {
		this(context, null);
		init();
	}

	public FilmStripView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public FilmStripView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Routing is fixed at ACTION_DOWN by where the finger lands. MOVE and UP follow the stored
	 * touchState.
	 */
	private boolean handleTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (frameRect.contains((int) ev.getX(), (int) ev.getY())) {
				touchState = STATE_DRAG;
				if (currentMode == 21) {
					// The canvas is drawn scrolled, so adding the scroll offset turns view
					// coordinates into content coordinates for the tracker.
					ev.offsetLocation(0, getScrollY());
				} else if (currentMode == 22) {
					ev.offsetLocation(getScrollX(), 0);
				}
			} else {
				// Outside the frame the event is consumed here and never reaches the tracker.
				touchState = STATE_GESTURE;
				gestureDetector.onTouchEvent(ev);
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == STATE_DRAG) {
				if (currentMode == 21) {
					ev.offsetLocation(0, getScrollY());
				} else if (currentMode == 22) {
					ev.offsetLocation(getScrollX(), 0);
				}
			} else {
				if (touchState == STATE_GESTURE) {
					gestureDetector.onTouchEvent(ev);
				}
				invalidate();
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (touchState == STATE_DRAG) {
				if (currentMode == 21) {
					ev.offsetLocation(0, getScrollY());
				} else if (currentMode == 22) {
					ev.offsetLocation(getScrollX(), 0);
				}
			} else {
				if (touchState == STATE_GESTURE) {
					gestureDetector.onTouchEvent(ev);
				}
				// Resets the state so a later MOVE without a DOWN is neither dragged nor scrolled.
				touchState = -1;
				invalidate();
				return true;
			}
			break;
		// Other actions, such as secondary pointer down/up (getAction keeps the pointer index
		// bits) and cancel, are not forwarded; the view only redraws.
		default:
			invalidate();
			return true;
		}
		// touches inside the frame go to the tracker, shifted by the scroll offset
		return touchTracker.onTouchEvent(ev);
	}

	private void drawGuides(Canvas canvas) {
		// Each circle's radius is pressure * 40, so pressure 0.5 draws a 20 px circle; at most two
		// pointers are shown, joined by a line.
		if (touchPoint.isDown()) {
			guidePaint.setColor(Color.GREEN);
			guidePaint.setStrokeWidth(1.0f);
			guidePaint.setStyle(Paint.Style.STROKE);
			guidePaint.setAntiAlias(true);
			float[] xArray = touchPoint.getXs();
			float[] yArray = touchPoint.getYs();
			float[] pressures = touchPoint.getPressures();
			int count = Math.min(touchPoint.getPointerCount(), 2);
			for (int index = 0; index < count; ++index) {
				canvas.drawCircle(xArray[index], yArray[index],
						pressures[index] * 20 * 2, guidePaint);
			}
			if (count == 2) {
				guidePaint.setStrokeWidth(2.0f);
				canvas.drawLine(xArray[0], yArray[0], xArray[1], yArray[1],
						guidePaint);
			}
		}
	}

	private void initPaint() {
		framePaint = new Paint();
		framePaint.setStrokeWidth(10.0f);
		framePaint.setAntiAlias(true);
		framePaint.setDither(true);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public ArrayList<Object> getImages() {
		return stickers;
	}

	public ArrayList<Layer> getLayers() {
		return layers;
	}

	public int getLayersCount() {
		return layers.size();
	}

	/**
	 * Renders the whole view, then crops a rectangle the size of the background bitmap at the same
	 * centred spot onDraw uses. Example: view 1080x1920 with a 1000x1000 bitmap crops from (40,
	 * 460). Needs bitmap non-null; set isSaving first to keep guides out.
	 */
	public Bitmap getSavedBitmap() {
		Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		this.draw(c);
		return Bitmap
				.createBitmap(b, getWidth() / 2 - bitmap.getWidth() / 2,
						getHeight() / 2 - bitmap.getHeight() / 2,
						bitmap.getWidth(), bitmap.getHeight());
	}

	@Deprecated
	public int getStickersCount() {
		return stickers.size();
	}

	private void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
		}
		initPaint();

		sourceBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.filmstrip_square);
		Matrix matrix = new Matrix();
		matrix.postRotate(90f);
		rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
				sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

		setHorizontalScrollBarEnabled(true);
		setVerticalScrollBarEnabled(false);
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		setmIsEditMode(true);
	}

	/**
	 * Searches from the last item to the first, so the most recently added, drawn on top, wins.
	 * shapeItems are checked before stickers; in stickers only ImageSticker entries are tested.
	 */
	@Override
	public Object findItemAt(TouchPoint touchPoint) {
		int i;
		Object item = null;
		float x = touchPoint.getX();
		float y = touchPoint.getY();
		for (i = shapeItems.size() - 1; i >= 0; --i) {
			if (shapeItems.get(i) instanceof TextItem) {
				item = shapeItems.get(i);
				if (((TextItem) item).containsPoint(x, y))
					return item;
			} else if (shapeItems.get(i) instanceof ShapeItem) {
				item = shapeItems.get(i);
				if (((ShapeItem) item).contains(x, y))
					return item;
			}
		}

		for (i = stickers.size() - 1; i >= 0; --i) {
			if (stickers.get(i) instanceof ImageSticker) {
				item = stickers.get(i);
				if (((ImageSticker) item).contains(x, y)) {
					return item;
				}
			}
		}

		return null;
	}

	public void removeImageStickers() {
		int i;
		// Walks backwards so removing an element does not shift entries still to be visited.
		for (i = stickers.size() - 1; i > -1; --i) {
			if (stickers.get(i) instanceof ImageSticker) {
				stickers.remove(stickers.get(i));
			}
		}
	}

	/**
	 * Picks a cover scale: fill the frame width, and if the height then falls short, fill the
	 * height instead. Example: frame 400x300, bitmap 800x400 gives 0.5, height 200 < 300, so 0.75.
	 * stickers must not be empty.
	 */
	public void fitLastImage(Context context, float frameWidth, float frameHeight,
			RectF frameRect) {
		Resources res = context.getResources();
		if (stickers.get(stickers.size() - 1) instanceof ImageSticker) {
			RectF destinationFrame = ((ImageSticker) stickers
					.get(stickers.size() - 1)).getFrameRect();
			float scale = destinationFrame.width()
					/ ((ImageSticker) stickers.get(stickers.size() - 1))
							.getBitmap().getWidth();
			if (((ImageSticker) stickers.get(stickers.size() - 1)).getBitmap()
					.getHeight()
					* scale < destinationFrame.height()) {
				scale = destinationFrame.height()
						/ ((ImageSticker) stickers.get(stickers.size() - 1))
								.getBitmap().getHeight();
			}
			((ImageSticker) stickers.get(stickers.size() - 1)).load(res,
					frameWidth, frameHeight, scale);
		}
	}

	public void layoutLayer(Context context, boolean lastImage, int[] topLeft) {

		Resources res = context.getResources();
		int m;
		int i;
		if (!lastImage) {
			m = 0;
			// The size check means only the last element can match. Example: three items with
			// index 2 fixed loads index 1; a single fixed item loads itself.
			while (m < shapeItems.size()) {
				if (shapeItems.get(m) instanceof ShapeItem
						&& ((ShapeItem) shapeItems.get(m)).isFixed()
						&& shapeItems.size() == m + 1) {
					i = m != 0 ? m - 1 : m;
					((ShapeItem) shapeItems.get(i)).load(res, topLeft[0], topLeft[1],
							1f);
					break;
				}
				m++;
			}
		} else {
			i = shapeItems.size() - 1;
			if (shapeItems.get(i) instanceof ShapeItem)
				((ShapeItem) shapeItems.get(i)).load(res, topLeft[0], topLeft[1], 1f);
		}
	}

	/**
	 * ImageSticker goes to the end. Other items are inserted before the first fixed ShapeItem, or
	 * before the last element if none earlier is fixed; on an empty list p stays 0. Each existing
	 * element is cast to ShapeItem.
	 */
	public void addSticker(Object sticker) {
		if (sticker instanceof ImageSticker) {
			stickers.add(sticker);
		} else {
			Layer l = new Layer();
			int p = 0;
			for (int count = 0; count < stickers.size(); count++) {
				if (((ShapeItem) stickers.get(count)).isFixed()
						|| stickers.size() == count + 1) {
					p = count;
					break;
				}
			}
			stickers.add(p, sticker);
			if (stickers.size() == 0)
				stickers.add(sticker);
			// Index is computed before adding: first layer 0, second 0, third 1.
			l.setIndex(getLayers().size() != 0 ? getLayers().size() - 1 : 0);
			l.setThumbnail(Bitmap.createScaledBitmap(
					((ShapeItem) sticker).getBitmap(), 50, 50, true));
			getLayers().add(l);
		}
	}

	public void addTextSticker(Object item) {
		// Appended last, so it is drawn above and hit-tested before earlier text and shape items.
		shapeItems.add(item);
	}

	@Override
	public void updateTouchPoint(Object item, TouchPoint touchPoint) {
		this.touchPoint.set(touchPoint);
		invalidate();
	}

	/**
	 * Nothing to do on drag or release; positions are applied in dispatchItemTouch.
	 */
	@Override
	public void onItemDrag(Object item, TouchPoint touchPoint) {
	}

	@Override
	public void onItemRelease(Object item, TouchPoint touchPoint) {
	}

	/**
	 * Gives the tracker the item's current position, scales and angle. The uniform scale is the
	 * mean of both axes, so scaleX 1.2 and scaleY 0.8 give 1.0.
	 */
	@Override
	public void bindItemState(Object item, ItemBounds bounds) {
		if (!(item instanceof TextItem)) {
			if (item instanceof ShapeItem) {
				float x = ((ShapeItem) item).getPosX();
				float y = ((ShapeItem) item).getPosY();
				boolean updateScale = (alignFlags & 2) == 0;
				float scale = (((ShapeItem) item).getScaleX() + ((ShapeItem) item)
						.getScaleY()) / 2;
				boolean updateScaleXY = (alignFlags & 2) != 0;
				bounds.set(x, y, updateScale, scale, updateScaleXY, ((ShapeItem) item)
						.getScaleX(), ((ShapeItem) item).getScaleY(),
						(alignFlags & 1) != 0,
						((ShapeItem) item).getAngle());
			} else if (item instanceof ImageSticker) {
				float x = ((ImageSticker) item).getPosX();
				float y = ((ImageSticker) item).getPosY();
				boolean updateScale = (alignFlags & 2) == 0;
				float scale = (((ImageSticker) item).getScaleX() + ((ImageSticker) item)
						.getScaleY()) / 2;
				boolean updateScaleXY = (alignFlags & 2) != 0;
				bounds.set(x, y, updateScale, scale, updateScaleXY, ((ImageSticker) item)
						.getScaleX(), ((ImageSticker) item).getScaleY(),
						(alignFlags & 1) != 0,
						((ImageSticker) item).getAngle());
			}
		} else {
			float x = ((TextItem) item).getPosX();
			float y = ((TextItem) item).getPosY();
			boolean updateScale = (alignFlags & 2) == 0;
			float scale = (((TextItem) item).getScaleX() + ((TextItem) item)
					.getScaleY()) / 2;
			boolean updateScaleXY = (alignFlags & 2) != 0;
			bounds.set(x, y, updateScale, scale, updateScaleXY,
					((TextItem) item).getScaleX(),
					((TextItem) item).getScaleY(),
					(alignFlags & 1) != 0,
					((TextItem) item).getAngle());
		}
	}

	/**
	 * Applies the tracker's new bounds through the item's placeFromConfig and returns its result;
	 * an ImageSticker also becomes selectedSticker.
	 */
	@Override
	public boolean dispatchItemTouch(Object item,
			ItemBounds bounds, TouchPoint touchPoint) {
		boolean b = false;
		this.touchPoint.set(touchPoint);
		if (item instanceof TextItem) {
			b = ((TextItem) item).placeFromConfig(bounds);
		} else if (item instanceof ShapeItem) {
			b = ((ShapeItem) item).placeFromConfig(bounds);
		} else if (item instanceof ImageSticker) {
			this.selectedSticker = (ImageSticker) item;
			b = this.selectedSticker.placeFromConfig(bounds);
		}
		invalidate();
		return b;
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Scrollbar metrics: extent is the padded viewport, offset is clamped at 0, and the range is a
	 * fixed 4500 px on both axes.
	 */
	@Override
	protected int computeHorizontalScrollExtent() {
		return viewport.width();
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return Math.max(0, getScrollX());
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return 4500;
	}

	@Override
	protected int computeVerticalScrollExtent() {
		return viewport.height();
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return Math.max(0, getScrollY());
	}

	@Override
	protected int computeVerticalScrollRange() {
		return 4500;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Only the first sticker is unloaded. Afterwards stickers is a new empty list, so the view
		// can be attached and drawn again.
		if (stickers.size() > 0)
		{
			((ImageSticker)stickers.get(0)).unload();
			stickers.clear();
			stickers = new ArrayList<Object>();
		}
		// The background is recycled here, so setBitmap is needed before it is drawn again.
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (bitmap != null) {
			// Centring uses integer division: a 1000 px wide bitmap in a 1081 px view starts at
			// 540 - 500 = 40.
			canvas.drawBitmap(bitmap,
					getWidth() / 2 - bitmap.getWidth() / 2, getHeight() / 2
							- bitmap.getHeight() / 2, null);
		}
		// stickers must hold only ShapeItem (ImageSticker among them), and shapeItems only TextItem
		// or ShapeItem, or these casts throw.
		for (int index = 0; index < stickers.size(); index++) {
			((ShapeItem) stickers.get(index)).draw(canvas);
		}
		// Drawn in list order, so later items cover earlier ones, matching the reverse search in
		// findItemAt.
		int index = 0;
		while (true) {
			if (index >= shapeItems.size())
				break;
			if (!(shapeItems.get(index) instanceof TextItem)) {
				((ShapeItem) shapeItems.get(index)).draw(canvas);
			} else {
				((TextItem) shapeItems.get(index)).draw(canvas);
			}
			++index;
		}
		// The frame outline appears only when borderStyle is 222.
		if (StorageConfig.borderStyle == 222)
			canvas.drawRect(frameRect, framePaint);
		if (showGuides && !isSaving)
			drawGuides(canvas);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw,
			int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// viewport is the area inside the padding and feeds the scroll extent methods.
		viewport.set(getPaddingLeft(), getPaddingTop(), getWidth()
				- getPaddingRight(), getHeight() - getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Outside edit mode every touch only scrolls. Returning true keeps this view receiving the
		// rest of the gesture.
		if (isEditMode())
			handleTouch(ev);
		else
			gestureDetector.onTouchEvent(ev);

		return true;
	}

	public void scrollToOrigin() {
		scrollTo(0, 0);
	}

	/**
	 * The previous bitmap is recycled, so callers must not keep using it after passing a new one.
	 */
	public void setBitmap(Bitmap paramBitmap) {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
		bitmap = paramBitmap;
		invalidate();
	}

	public void setLayers(ArrayList<Layer> layers) {
		// Keeps the caller's list itself, so addSticker appends to that same list.
		this.layers = layers;
	}

	/**
	 * Must be set before any scroll gesture, since onScroll reads its x and y.
	 */
	public void setScrollDimension(Point limit) {
		this.scrollLimit = limit;
	}

	public void setmIsEditMode(boolean paramboolean) {
		editMode = !editMode;
	}

	/**
	 * Read by every ACTION_DOWN in edit mode and outlined in onDraw when borderStyle is 222.
	 */
	public void setFrameRect(Rect frameRect) {
		this.frameRect = frameRect;
	}

	public void setCurrentMode(byte mode) {
		// Writes the static field, so the change affects every FilmStripView.
		currentMode = mode;
	}

}
