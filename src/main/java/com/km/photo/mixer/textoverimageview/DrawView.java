/*
 * photoRect is kept in step with the photo and view sizes, and every cell is measured from it:
 * getCellBounds turns frame cell rectangles into view pixels for drawing and hit-testing the add
 * buttons. onDraw paints the texture, the photo, a layer of in-frame text stickers masked by the
 * cell shapes, the add buttons, the free stickers and the strokes. In free-hand mode touches
 * record strokes. Otherwise they detect double taps on stickers, clicks on add buttons, and drags
 * or two-finger scaling of the selected sticker.
 */
package com.km.photo.mixer.textoverimageview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.km.drawonphotolib.brush.Brush;
import com.km.photo.mixer.freecollage.bean.FrameItem;
import com.km.photo.mixer.graphics.ImageSticker;
import com.km.photo.mixer.graphics.touch.TouchPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The canvas of the frame editors: a tiled texture, the frame photo fitted in the middle, the
 * user's photos in the frame cells (seen through the cell shapes), an add button on each empty
 * cell, free stickers that move and scale, and free-hand strokes with undo and redo.
 */
public class DrawView extends View {
	public interface OnTapListener {
		void onDoubleTap(Object object, TouchPoint touchPoint);
	}

	public interface OnButtonClickListener {
		/** A cell's add button was tapped; index counts the cells from 1. */
		void onFrameIndexSelected(int type, int index);
	}

	/** Where the frame photo is drawn, in view pixels. */
	public RectF photoRect = new RectF();
	/** The margins around photoRect: left, top, right and bottom. */
	public RectF drawingBounds = new RectF();
	/** Set while the canvas is captured for saving: no borders and no add buttons are drawn. */
	public boolean hideBorders;

	private Bitmap photo;
	private Bitmap texture;
	private Bitmap shapes;
	private Bitmap addButton;
	private FrameItem frame;
	/**
	 * One flag per cell of the current frame. The array is empty until setFrame, so no button is
	 * drawn or hit before a frame is set.
	 */
	private boolean[] buttonShown = new boolean[0];
	/**
	 * Callers read and change this list through getImages, and a copy-on-write list lets onDraw
	 * iterate while images are added or removed.
	 */
	private final List<Object> images = new CopyOnWriteArrayList<>();
	private final List<Stroke> strokes = new ArrayList<>();
	private final List<Stroke> undone = new ArrayList<>();
	private Stroke stroke;
	private boolean freeHand;
	private int brushSize = 15;
	private int brushAlpha = 255;
	private int drawColor = Color.WHITE;
	private OnTapListener tapListener;
	private OnButtonClickListener buttonListener;
	private ImageSticker selected;
	/**
	 * Index of the add button under the finger at the press, or -1.
	 */
	private int pressedButton = -1;
	private float lastX;
	private float lastY;
	/**
	 * 0 means no second finger yet, so dragging is allowed. A positive value is the previous
	 * finger distance used for scaling. -1 means a finger has lifted, so nothing moves until the
	 * next press.
	 */
	private float lastSpan;
	/**
	 * Time of the last lift, or -1 when no lift may start a double tap.
	 */
	private long lastUpTime = -1;
	private float lastUpX;
	private float lastUpY;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	/**
	 * DST_IN keeps what is already on the layer only where the shapes bitmap is opaque, weighted
	 * by its alpha, which cuts the in-frame stickers to the cell shapes.
	 */
	private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	private static class Stroke {
		final Path path = new Path();
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public DrawView(Context context) {
		this(context, null);
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void setOnTapListener(OnTapListener listener) {
		tapListener = listener;
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		buttonListener = listener;
	}

	/** The frame photo. */
	public void setPhoto(Bitmap photo) {
		this.photo = photo;
		layoutPhoto();
	}

	public Bitmap getBitmap() {
		return photo;
	}

	public void setTexture(Bitmap texture) {
		this.texture = texture;
	}

	/** The cell shapes drawn by FrameRenderer (photo-sized) and the frame whose cells they are. */
	public void setFrame(Bitmap shapes, FrameItem frame) {
		this.shapes = shapes;
		this.frame = frame;
		// frame must not be null. The flags are rebuilt, all shown, only when the cell count
		// changes, so a frame with as many cells keeps the hidden buttons hidden.
		if (buttonShown.length != frame.getCells().size()) {
			buttonShown = new boolean[frame.getCells().size()];
			Arrays.fill(buttonShown, true);
		}
	}

	/** The picture of the add button shown on each empty cell. */
	public void setAddButton(int layer, Bitmap button, Point screenSize) {
		addButton = button;
		invalidate();
	}

	/** Cell index (from 0) in view pixels; null when there is no such cell or no photo yet. */
	public RectF getCellBounds(int index) {
		if (frame == null || photoRect.isEmpty() || index < 0 || index >= frame.getCells().size()) {
			return null;
		}
		// One scale, taken from the widths, serves both axes. A frame 1000 wide in a 500-wide
		// photoRect at (20, 100) turns cell (100, 200, 400, 600) into (70, 200, 220, 400).
		float scale = photoRect.width() / frame.getWidth();
		Rect cell = frame.getCellRects().get(index);
		return new RectF(photoRect.left + cell.left * scale, photoRect.top + cell.top * scale,
				photoRect.left + cell.right * scale, photoRect.top + cell.bottom * scale);
	}

	public void showAddButton(int index) {
		// index must be below the cell count of the last frame or the array access throws. The
		// change shows at the next redraw.
		buttonShown[index] = true;
	}

	public void hideAddButton(int index) {
		buttonShown[index] = false;
	}

	public void refreshCells() {
		// postInvalidate may be called from a thread other than the UI thread.
		postInvalidate();
	}

	public void addImage(Object image) {
		images.add(image);
	}

	public void removeImage(Object image) {
		images.remove(image);
		if (selected == image) {
			selected = null;
		}
	}

	public List<Object> getImages() {
		return images;
	}

	/** Puts the last image into the rectangle, or, when it is null, in the middle of the view. */
	public void fitLastImage(Context context, RectF bound) {
		// Throws when no image has been added, and the last one added must be an ImageSticker.
		ImageSticker image = (ImageSticker) images.get(images.size() - 1);
		if (bound == null) {
			Bitmap bitmap = image.getBitmap();
			if (bitmap == null) {
				return;
			}
			// With no bound the image spans half the view's width at its own proportions, centred.
			// An 800x1200 view and a 400x200 bitmap give (200, 500, 600, 700).
			float w = getWidth() / 4f;
			float h = w * bitmap.getHeight() / bitmap.getWidth();
			bound = new RectF(getWidth() / 2f - w, getHeight() / 2f - h, getWidth() / 2f + w, getHeight() / 2f + h);
		}
		image.setRect(bound);
	}

	/** Puts the last image at its own size with its top left corner at xy; select: it becomes the one moved. */
	public void positionLastImage(Activity activity, boolean select, int[] xy) {
		ImageSticker image = (ImageSticker) images.get(images.size() - 1);
		image.setRect(new RectF(xy[0], xy[1], xy[0] + image.getBitmap().getWidth(), xy[1] + image.getBitmap().getHeight()));
		if (select) {
			// The selected image is drawn with its outline until a later press selects another one
			// or none.
			selected = image;
		}
	}

	public void setFreHandDrawMode(boolean freeHand) {
		this.freeHand = freeHand;
	}

	public void setBrushSize(int size) {
		brushSize = size;
	}

	public void setDrawColor(int color) {
		drawColor = color;
	}

	/** The brush picked for free-hand drawing: its colour, size and alpha are used for the next strokes. */
	public void setDrawingObject(Object drawingObject) {
		Brush brush = (Brush) drawingObject;
		// The values are copied once. Later setDrawColor or setBrushSize calls override them, and
		// strokes already drawn keep their own paint.
		drawColor = brush.getColor();
		brushSize = brush.getSize();
		brushAlpha = brush.getAlpha();
	}

	public void undo() {
		// A redraw is requested only when a stroke actually moves between the two stacks.
		if (!strokes.isEmpty()) {
			undone.add(strokes.remove(strokes.size() - 1));
			invalidate();
		}
	}

	public void redo() {
		if (!undone.isEmpty()) {
			strokes.add(undone.remove(undone.size() - 1));
			invalidate();
		}
	}

	public void release() {
		// The photo, the frame and the add-button picture stay; only images, strokes, texture and
		// shapes are dropped.
		images.clear();
		strokes.clear();
		undone.clear();
		texture = null;
		shapes = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// layoutPhoto gives up while the view has no size, so it runs again here once the size is
		// known.
		layoutPhoto();
	}

	/** Fits the photo in the middle of the view. */
	private void layoutPhoto() {
		if (photo == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Example: a 1080x1920 view and a 1000x1000 photo give scale 1.08, left 0 and top 420, so
		// photoRect is (0, 420, 1080, 1500).
		float scale = Math.min((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
		float left = (getWidth() - photo.getWidth() * scale) / 2;
		float top = (getHeight() - photo.getHeight() * scale) / 2;
		photoRect.set(left, top, getWidth() - left, getHeight() - top);
		// Centring makes the right margin equal the left and the bottom equal the top, so two
		// values fill all four.
		drawingBounds.set(left, top, left, top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (texture != null) {
			// The texture is drawn once, at its own size, from the top left, under everything
			// else.
			canvas.drawBitmap(texture, 0, 0, paint);
		}
		if (photo != null && !photo.isRecycled()) {
			canvas.drawBitmap(photo, null, photoRect, paint);
		}
		// Each photo in a cell shows through its own cell's shape only.
		int layer = canvas.saveLayer(new RectF(0, 0, getWidth(), getHeight()), null);
		for (Object image : images) {
			// Only text stickers marked as in a frame go on the layer. Each is clipped to its cell
			// rectangle moved by photoRect's top left, so it cannot spill into a neighbouring
			// cell.
			if (image instanceof TextSticker && ((TextSticker) image).isInFrame()) {
				canvas.save();
				RectF cell = new RectF(((TextSticker) image).getCellRect());
				cell.offset(photoRect.left, photoRect.top);
				canvas.clipRect(cell);
				((TextSticker) image).draw(canvas, false);
				canvas.restore();
			}
		}
		if (shapes != null) {
			// The mask is applied after all in-frame stickers, cutting them all in one pass.
			canvas.drawBitmap(shapes, null, photoRect, maskPaint);
		}
		// Composites the masked layer over the photo; everything after this is drawn unmasked.
		canvas.restoreToCount(layer);
		// hideBorders also hides the add buttons, so a captured picture shows neither.
		if (addButton != null && !hideBorders) {
			for (int i = 0; i < buttonShown.length; i++) {
				RectF cell = getCellBounds(i);
				if (buttonShown[i] && cell != null) {
					canvas.drawBitmap(addButton, cell.centerX() - addButton.getWidth() / 2f,
							cell.centerY() - addButton.getHeight() / 2f, paint);
				}
			}
		}
		for (Object image : images) {
			// The remaining images are drawn above the buttons, later ones on top, and only the
			// selected one gets an outline.
			if (!(image instanceof TextSticker && ((TextSticker) image).isInFrame())) {
				((ImageSticker) image).draw(canvas, !hideBorders && image == selected);
			}
		}
		// Strokes come last, above every sticker, with the stroke in progress after the finished
		// ones.
		for (Stroke s : strokes) {
			canvas.drawPath(s.path, s.paint);
		}
		if (stroke != null) {
			canvas.drawPath(stroke.path, stroke.paint);
		}
	}

	/** The index (from 0) of the shown add button under the point, or -1. */
	private int findButtonAt(float x, float y) {
		if (addButton == null) {
			return -1;
		}
		for (int i = 0; i < buttonShown.length; i++) {
			RectF cell = getCellBounds(i);
			// A button is hit within half its size of the cell centre: a 96x96 button centred at
			// (300, 400) answers for x from 252 to 348.
			if (buttonShown[i] && cell != null && Math.abs(x - cell.centerX()) <= addButton.getWidth() / 2f
					&& Math.abs(y - cell.centerY()) <= addButton.getHeight() / 2f) {
				return i;
			}
		}
		return -1;
	}

	/** The top image under the point, or null. */
	private ImageSticker findImageAt(float x, float y, boolean movableOnly) {
		for (int i = images.size() - 1; i >= 0; i--) {
			ImageSticker image = (ImageSticker) images.get(i);
			// movableOnly skips images that report themselves not movable, so those can still be
			// double tapped but not grabbed.
			if (image.contains(x, y) && (image.isMovable() || !movableOnly)) {
				return image;
			}
		}
		return null;
	}

	private static float span(MotionEvent event) {
		// Uses only the first two pointers, however many fingers are down.
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first pointer's position is used for strokes, drags and taps.
		float x = event.getX();
		float y = event.getY();
		if (freeHand) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				stroke = new Stroke();
				stroke.paint.setStyle(Paint.Style.STROKE);
				stroke.paint.setStrokeCap(Paint.Cap.ROUND);
				stroke.paint.setStrokeJoin(Paint.Join.ROUND);
				stroke.paint.setColor(drawColor);
				// setColor also sets the alpha from the colour, so the brush alpha must be applied
				// after it.
				stroke.paint.setAlpha(brushAlpha);
				stroke.paint.setStrokeWidth(brushSize);
				stroke.path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				// stroke is null after a lift or when the gesture began before free-hand mode was
				// on.
				if (stroke != null) {
					stroke.path.lineTo(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (stroke != null) {
					stroke.path.lineTo(x, y);
					strokes.add(stroke);
					// A new stroke empties the redo stack.
					undone.clear();
					stroke = null;
				}
				break;
			}
			invalidate();
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A press is the second tap of a double tap when it comes within the system double-tap
			// timeout and slop distance of the last lift.
			if (lastUpTime >= 0 && event.getEventTime() - lastUpTime <= ViewConfiguration.getDoubleTapTimeout()
					&& Math.hypot(x - lastUpX, y - lastUpY) <= ViewConfiguration.get(getContext()).getScaledDoubleTapSlop()) {
				ImageSticker image = findImageAt(x, y, false);
				if (image != null && tapListener != null) {
					// Resetting the lift time keeps a third quick tap from counting as another
					// double tap. Returning early leaves the selection and the last position
					// unchanged.
					lastUpTime = -1;
					tapListener.onDoubleTap(image, new TouchPoint(x, y));
					return true;
				}
			}
			pressedButton = findButtonAt(x, y);
			// A press on an add button selects no sticker, so the button wins over a sticker
			// beneath it.
			selected = pressedButton == -1 ? findImageAt(x, y, true) : null;
			lastSpan = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts scaling; a third does not reset the distance.
			if (event.getPointerCount() == 2) {
				lastSpan = span(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (selected != null) {
				if (event.getPointerCount() > 1 && lastSpan > 0) {
					float span = span(event);
					// The size follows the ratio of finger distances between events: fingers
					// moving from 200 to 250 pixels apart scale by 1.25.
					selected.scaleBy(span / lastSpan);
					lastSpan = span;
				} else if (event.getPointerCount() == 1 && lastSpan == 0) {
					// The sticker moves by the first pointer's change since the previous event.
					selected.moveBy(x - lastX, y - lastY);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// After any finger lifts, neither scaling nor dragging runs until the next press, so
			// the finger left on screen does not move the sticker.
			lastSpan = -1;
			break;
		case MotionEvent.ACTION_UP:
			// A click fires only when the lift is over the same button as the press. The listener
			// counts cells from 1 and always gets type 0.
			if (pressedButton != -1 && pressedButton == findButtonAt(x, y) && buttonListener != null) {
				buttonListener.onFrameIndexSelected(0, pressedButton + 1);
			}
			pressedButton = -1;
			lastUpTime = event.getEventTime();
			lastUpX = x;
			lastUpY = y;
			break;
		}
		// Updated on every event, so each drag step is measured from the previous event.
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}
}
