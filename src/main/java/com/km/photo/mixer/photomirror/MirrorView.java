/*
 * The source picture is rebuilt into mirrored whenever it or the mirror type changes. onDraw fits
 * mirrored into imageRect and draws the frame, strokes and stickers over it in view coordinates.
 * getFinalBitmap replays those overlays through a scale and shift so they land on the full-size
 * picture. In freehand mode touches go to the brush; otherwise, with mirror mode off, they go to
 * the tap detector and the sticker tracker, and in mirror mode they are consumed unused.
 */
package com.km.photo.mixer.photomirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brush.Brush;
import com.km.photo.mixer.filmstrips.ShapeItem;
import com.km.photo.mixer.filmstrips.TouchTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows the picture mirrored (two-way or four-way), the 3D frame (the texture cut to the mask, or
 * the bare mask) over it, the freehand strokes and the stickers. In freehand mode a touch draws a
 * stroke with the chosen brush, kept as a recording when the finger lifts (a brush holds one
 * stroke); out of mirror mode a touch moves, scales and turns a sticker, and a tap or long press
 * on one is reported.
 */
public class MirrorView extends View implements TouchTracker.TouchListener, TouchController.Listener {

	public interface OnTapListener {
		void onTap(Object value, TouchController.TapType type);
	}

	/**
	 * The unmirrored source. mirrored is built from it and is the same bitmap when no mirror type
	 * is set.
	 */
	private Bitmap image;
	private Bitmap mirrored;
	private Bitmap mask;
	private Bitmap texture;
	/**
	 * At most one mirror type is set at a time, because each setter clears the other before
	 * rebuilding.
	 */
	private TwoMirrorEffect.Type twoMirrorType = TwoMirrorEffect.Type.LEFT_MIRROR;
	private FourMirrorEffect.Type fourMirrorType;
	private boolean freeHandMode;
	private boolean mirrorMode = true;
	private Brush brush;
	private boolean stroking;
	/**
	 * Finished strokes as recordings in view coordinates. undone holds strokes taken off by undo,
	 * newest last, and any new stroke empties it.
	 */
	private final List<Picture> strokes = new ArrayList<Picture>();
	private final List<Picture> undone = new ArrayList<Picture>();
	// stickers may be added from a background task while the view draws
	private final List<ShapeItem> items = new CopyOnWriteArrayList<ShapeItem>();
	private final TouchTracker tracker = new TouchTracker(this);
	private final TouchController tapController;
	private OnTapListener onTapListener;
	private final RectF imageRect = new RectF();
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public MirrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tapController = new TouchController(context, this);
		// a recorded stroke (Picture) replays on a hardware canvas only from API 23
		if (Build.VERSION.SDK_INT < 23)
			setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setImage(Bitmap image) {
		this.image = image;
		updateMirror();
	}

	public Bitmap getImage() {
		return image;
	}

	public void setTwoMirrorType(TwoMirrorEffect.Type type) {
		twoMirrorType = type;
		fourMirrorType = null;
		updateMirror();
	}

	public void setFourMirrorType(FourMirrorEffect.Type type) {
		fourMirrorType = type;
		twoMirrorType = null;
		updateMirror();
	}

	/**
	 * Runs at once on the calling thread. The four-way type is checked before the two-way type.
	 */
	private void updateMirror() {
		if (image == null)
			return;
		if (fourMirrorType != null)
			mirrored = FourMirrorEffect.apply(image, fourMirrorType);
		else if (twoMirrorType != null)
			mirrored = TwoMirrorEffect.apply(image, twoMirrorType);
		else
			mirrored = image;
		invalidate();
	}

	public void setMaskBitmap(Bitmap mask) {
		this.mask = mask;
		invalidate();
	}

	public Bitmap getMaskBitmap() {
		return mask;
	}

	public void setTexture(Bitmap texture) {
		// Asks for no redraw; the new texture shows at the next invalidate.
		this.texture = texture;
	}

	public void setFreHandDrawMode(boolean freeHandMode) {
		this.freeHandMode = freeHandMode;
	}

	public void setMirrorMode(boolean mirrorMode) {
		this.mirrorMode = mirrorMode;
	}

	/** The brush that draws the next strokes. */
	public void setDrawingObject(Object brush) {
		// Anything other than a Brush throws here. Later size and colour calls change this brush.
		this.brush = (Brush) brush;
	}

	public void setBrushSize(int size) {
		if (brush != null)
			brush.setSize(size);
	}

	public void setDrawColor(int color) {
		if (brush != null)
			brush.setColor(color);
	}

	public void undo() {
		if (!strokes.isEmpty())
			undone.add(strokes.remove(strokes.size() - 1));
		invalidate();
	}

	public void redo() {
		if (!undone.isEmpty())
			strokes.add(undone.remove(undone.size() - 1));
		invalidate();
	}

	public void addImage(ShapeItem item) {
		items.add(item);
	}

	/** Puts the last added item (or the first) with its top-left corner at xy. */
	public void placeImage(Context context, boolean lastImage, int[] xy) {
		// With no items nothing happens; lastImage false picks the first item added.
		if (!items.isEmpty())
			items.get(lastImage ? items.size() - 1 : 0).load(context.getResources(), xy[0], xy[1], 1f);
	}

	public void removeObject(Object item) {
		items.remove(item);
		invalidate();
	}

	public void setOnTapListener(OnTapListener listener) {
		onTapListener = listener;
	}

	/** The picture as shown, at the size of the picture itself; null with no picture. */
	public Bitmap getFinalBitmap() {
		if (mirrored == null)
			return null;
		Bitmap result = Bitmap.createBitmap(mirrored.getWidth(), mirrored.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(mirrored, 0, 0, null);
		updateImageRect();
		// Overlays live in view coordinates, so view space is mapped onto the bitmap. With a
		// 1000x1000 view and a 500x250 picture, imageRect is (0, 250, 1000, 750), the scale is 0.5
		// and the shift -250, so view point (500, 500) lands on the picture's centre (250, 125).
		canvas.scale(mirrored.getWidth() / imageRect.width(), mirrored.getHeight() / imageRect.height());
		canvas.translate(-imageRect.left, -imageRect.top);
		drawOverlays(canvas);
		return result;
	}

	/** The picture fitted into the view and centred. */
	private void updateImageRect() {
		float scale = Math.min((float) getWidth() / mirrored.getWidth(), (float) getHeight() / mirrored.getHeight());
		// An unmeasured view would give scale 0 and an empty rectangle, so scale 1 is used instead
		// and imageRect is centred on the origin.
		if (getWidth() == 0 || getHeight() == 0)
			scale = 1f;
		float w = mirrored.getWidth() * scale;
		float h = mirrored.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
	}

	private void drawOverlays(Canvas canvas) {
		// A texture, when set, replaces the bare mask, and either one is stretched to the
		// picture's rectangle.
		Bitmap frame = texture != null ? texture : mask;
		if (frame != null)
			canvas.drawBitmap(frame, null, imageRect, bitmapPaint);
		for (Picture p : strokes)
			canvas.drawPicture(p);
		if (stroking)
			brush.draw(canvas);
		// Stickers are drawn last so they sit above frame and strokes. List order is drawing
		// order, so the last added is on top.
		for (ShapeItem item : items)
			item.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mirrored == null)
			return;
		updateImageRect();
		canvas.drawBitmap(mirrored, null, imageRect, bitmapPaint);
		drawOverlays(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (freeHandMode && brush != null) {
			brush.onTouch(ev);
			// Every action other than a lift or a cancel, including extra finger presses, keeps
			// the stroke open and drawn live.
			stroking = ev.getActionMasked() != MotionEvent.ACTION_UP && ev.getActionMasked() != MotionEvent.ACTION_CANCEL;
			if (!stroking) {
				Picture done = new Picture();
				// The brush draws its whole stroke into a view-sized recording. The recording
				// still replays after the brush begins its next stroke.
				brush.draw(done.beginRecording(getWidth(), getHeight()));
				done.endRecording();
				strokes.add(done);
				undone.clear();
			}
		} else if (!mirrorMode) {
			// Both get every event: the controller reports taps and long presses, and the tracker
			// moves, scales and turns a sticker.
			tapController.onTouchEvent(ev);
			tracker.onTouchEvent(ev);
		}
		invalidate();
		return true;
	}

	@Override
	public void onTap(float x, float y, TouchController.TapType type) {
		// The value passed is the sticker under the point, or null for a tap on empty space.
		if (onTapListener != null)
			onTapListener.onTap(findItemAt(x, y), type);
	}

	private Object findItemAt(float x, float y) {
		// The search runs from the end because the last item is drawn on top, so where stickers
		// overlap the visible one wins.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).contains(x, y))
				return items.get(i);
		}
		return null;
	}

	@Override
	public Object findItemAt(TouchTracker.TouchPoint point) {
		return findItemAt(point.getX(), point.getY());
	}

	@Override
	public void updateTouchPoint(Object item, TouchTracker.TouchPoint point) {
	}

	@Override
	public void onItemDrag(Object item, TouchTracker.TouchPoint point) {
	}

	@Override
	public void onItemRelease(Object item, TouchTracker.TouchPoint point) {
	}

	@Override
	public void bindItemState(Object item, ShapeItem.ItemBounds bounds) {
		ShapeItem s = (ShapeItem) item;
		// Gives the tracker the sticker's position, the mean of its two scales (scales 1 and 2
		// give 1.5), both scales and its angle.
		bounds.set(s.getPosX(), s.getPosY(), true, (s.getScaleX() + s.getScaleY()) / 2, false, s.getScaleX(), s.getScaleY(), true, s.getAngle());
	}

	@Override
	public boolean dispatchItemTouch(Object item, ShapeItem.ItemBounds bounds, TouchTracker.TouchPoint point) {
		invalidate();
		return ((ShapeItem) item).placeFromConfig(bounds);
	}
}
