/*
 * A drawing surface holding a list of collage, sticker and overlay items. It either lets
 * TouchController move, scale and rotate those items or, in free-hand mode, records brush strokes.
 * onDraw paints collage and sticker items over an optional texture, then overlays, finished
 * strokes, the stroke in progress and touch guides. Hit-testing runs from the end of the list, and
 * selecting an item moves it to that end. Finished strokes live in strokes with a separate redo
 * list, and undo and redo shift entries between the two.
 */
package com.km.photo.mixer.freecollage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brush.BrushP;
import com.km.drawonphotolib.brush.BrushJ;
import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.brush.BrushL;
import com.km.drawonphotolib.brush.BrushB;
import com.km.drawonphotolib.brush.BrushS;
import com.km.drawonphotolib.brush.BrushF;
import com.km.drawonphotolib.brush.BrushO;
import com.km.drawonphotolib.brush.BrushH;
import com.km.drawonphotolib.brush.BrushM;
import com.km.drawonphotolib.brush.BrushE;
import com.km.drawonphotolib.brush.BrushA;
import com.km.drawonphotolib.brush.BrushR;
import com.km.drawonphotolib.brush.BrushD;
import com.km.drawonphotolib.brush.BrushK;
import com.km.drawonphotolib.brush.BrushN;
import com.km.drawonphotolib.brush.BrushI;
import com.km.drawonphotolib.brush.BrushQ;
import com.km.drawonphotolib.brush.BrushC;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.photo.mixer.freecollage.items.CollageItem;
import com.km.photo.mixer.freecollage.core.BitmapItem;
import com.km.photo.mixer.freecollage.core.OverlayItem;
import com.km.photo.mixer.freecollage.items.StickerItem;
import com.km.photo.mixer.freecollage.core.TouchController;
import com.km.photo.mixer.freecollage.core.TouchController.PointInfo;

import java.util.ArrayList;
import java.util.List;

public class StickerViewFreeCollage extends View implements TouchController.Host
{
	public interface OnTapListener
	{
		void onTap(Object item, PointInfo evt);
	}

	private Context context;
	/**
	 * Holds CollageItem, StickerItem and OverlayItem entries; methods here cast entries to these
	 * types (and to BitmapItem), so other kinds fail those casts.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	private OnTapListener tapListener;
	private TouchController touchHandler = new TouchController(this);
	private PointInfo touchState = new PointInfo();
	private boolean showGuides = true;
	/**
	 * Bit flags read in getPosition: bit 1 allows rotation, and bit 2 switches from a uniform
	 * scale to separate X and Y scales. The value 1 gives rotation with uniform scaling.
	 */
	private int anchorMode = 1;
	private Paint guidePaint = new Paint();
	/**
	 * When true, onTouchEvent feeds touches to the current brush instead of TouchController.
	 */
	private boolean freeHandEnabled;
	public Paint brushPaint;
	public Path drawPath;
	public ArrayList<Brush> brushes;
	private ArrayList<Brush> redoBrushes;
	private Bitmap bitmap;
	private Bitmap texture;
	public RectF frameBounds = new RectF();
	private Bitmap frame;
	private int brushColor;
	private int brushStyle;
	private int brushOpacity;
	private float brushSpacing;
	/**
	 * The stroke being drawn between ACTION_DOWN and ACTION_UP; onDraw paints it after the
	 * finished strokes.
	 */
	private Brush drawingObject;

	public StickerViewFreeCollage(Context context)
	{
		// Chains to the three-argument constructor, which does all setup.
		this(context, null);
		this.context = context;
	}

	public StickerViewFreeCollage(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		this.context = context;

	}

	public StickerViewFreeCollage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		this.context = context;

		brushPaint = new Paint();
		// Field initializers run before this body even though brushSize and drawColor are declared
		// further down, so the paint starts at width 10 and white.
		brushPaint.setStrokeWidth(brushSize);
		brushPaint.setAntiAlias(true);
		brushPaint.setDither(true);
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setStrokeJoin(Paint.Join.ROUND);
		brushPaint.setStrokeCap(Paint.Cap.ROUND);
	    brushPaint.setColor(this.drawColor);
		drawPath = new Path();
		brushes = new ArrayList<Brush>();
		redoBrushes = new ArrayList<Brush>();
		// strokes is already created by its field initializer, so this clear finds it empty.
		strokes.clear();
	}

	private void drawGuides(Canvas canvas)
	{
		
		if (touchState.isDown())
		{
			guidePaint.setColor(Color.GREEN);
			guidePaint.setStrokeWidth(1f);
			guidePaint.setStyle(Paint.Style.STROKE);
			guidePaint.setAntiAlias(true);

			float[] px = touchState.getXs();
			float[] py = touchState.getYs();
			float[] radius = touchState.getRadii();
			// At most two touch points get circles, with the radius scaled by 40; a reported
			// radius of 0.5 draws a 20-pixel circle.
			int len = Math.min(touchState.getPointCount(), 2);

			for (int i = 0; i < len; i++)
			{
				canvas.drawCircle(px[i], py[i], radius[i] * 20.0f * 2,
						guidePaint);
			}

			// With two fingers down, a line joins them.
			if (len == 2)
			{
				guidePaint.setStrokeWidth(2);
				canvas.drawLine(px[0], py[0], px[1], py[1], guidePaint);
			}
		}
	}

	@Override
	public Object getObjectAt(PointInfo evt)
	{
		float x = evt.getX();
		float y = evt.getY();

		// overlays and stickers are hit-tested before collage items
		for (int i = items.size() - 1; i >= 0; i--)
		{
			Object item = items.get(i);

			if (item instanceof OverlayItem)
			{
				if (((OverlayItem)item).contains(x, y))
				{
					return item;
				}
			} else if (item instanceof StickerItem)
			{
				if (((StickerItem)item).contains(x, y))
				{
					return item;
				}
			}
		}

		// Each pass runs from the end of the list, so within a group the most recently added or
		// selected item wins. Null means nothing contains the point.
		for (int i = items.size() - 1; i >= 0; i--)
		{
			Object item = items.get(i);
			if (item instanceof CollageItem)
			{
				if (((CollageItem)item).contains(x, y))
					return item;
			}
		}

		return null;
	}

	public void resetItems()
	{
		// Calls unload on every item but leaves the list itself unchanged.
		int nCount = items.size();

		for (int i = 0; i < nCount; i++)
		{
			if (items.get(i) instanceof CollageItem)
			{
				((CollageItem)items.get(i)).unload();
			} else if (items.get(i) instanceof StickerItem)
			{
				((StickerItem)items.get(i)).unload();
			} else if (items.get(i) instanceof OverlayItem)
			{
				((OverlayItem)items.get(i)).unload();
			}

		}
	}

	/**
	 * Works on the last item only, so the list must be non-empty. With a null rect, a last item
	 * that is not a CollageItem is left alone. With a rect, any last item that is not a
	 * CollageItem is loaded as an OverlayItem.
	 */
	public void updateBounds(Context context, RectF rect)
	{
		Resources res = context.getResources();

		int nSize = items.size();
		if (rect == null)
		{
			if (items.get(nSize - 1) instanceof CollageItem)
				((CollageItem)items.get(nSize - 1)).load(res);
		} else
		{
			if (items.get(nSize - 1) instanceof CollageItem)
				((CollageItem)items.get(nSize - 1)).load(res, rect);
			else
				((OverlayItem)items.get(nSize - 1)).load(res, rect);
		}
	}

	/**
	 * position is passed unchanged to StickerItem.placeAt. With lastItem true, the final entry is
	 * placed only if it is a StickerItem, and an empty list then throws from get(-1).
	 */
	public void placeSticker(Context context, boolean lastItem, int[] position)
	{
		Resources res = context.getResources();

		int nSize = items.size();

		if (!lastItem)
		{

			// The selected entry, or else the last one, is placed when it is a
			// StickerItem; a selected or last entry of another kind is not moved.
			for (int i = 0; i < items.size(); i++)
			{
				if (items.get(i) instanceof StickerItem)
				{
					if (((StickerItem)items.get(i)).isSelected()
							|| items.size() == i + 1)
					{
						((StickerItem)items.get(i)).placeAt(res, position);
						break;
					}
				} else
				{
					// Non-sticker entries are read as BitmapItem for their selection flag. A
					// selected one, or one at the end, stops the search, so no later sticker is
					// placed. For example, items [selected collage, sticker] place nothing.
					if (((BitmapItem)items.get(i)).isSelected()
							|| items.size() == i + 1)
					{
						break;
					}
				}
			}

		} else if (items.get(nSize - 1) instanceof StickerItem)
		{
			((StickerItem)items.get(nSize - 1)).placeAt(res,
					position);
		}
	}

	public void unloadItem(CollageItem item)
	{
		item.unload();
	}

	public void addItem(Object item)
	{
		items.add(item);
	}

	@Override
	public void selectObject(Object item, PointInfo evt)
	{
		touchState.set(evt);

		if (item != null)
		{
			// Removing and re-adding moves the item to the end, so it draws over earlier items of
			// its group and wins later hit tests.
			items.remove(item);
			items.add(item);
		}

		invalidate();
	}

	@Override
	public void getPosition(Object item, CollageItem.Transform position)
	{
		float cx;
		float cy;
		boolean updateScale;
		float scale;
		boolean updateScaleXY;
		float scaleX;
		float scaleY;
		boolean updateAngle;
		float angle;

		if (item instanceof OverlayItem)
		{

			cx = ((OverlayItem)item).getCenterX();
			cy = ((OverlayItem)item).getCenterY();

			// With anchorMode 1, updateScale and updateAngle are true and updateScaleXY is false.
			// Scales of 2 and 4 then report a uniform scale of 3.
			updateScale = (anchorMode & 2) == 0;
			scale = (((OverlayItem)item).getScaleX() + ((OverlayItem)item).getScaleY()) / 2.0f;

			updateScaleXY = (anchorMode & 2) != 0;
			scaleX = ((OverlayItem)item).getScaleX();

			scaleY = ((OverlayItem)item).getScaleY();

			updateAngle = (anchorMode & 1) != 0;
			angle = ((OverlayItem)item).getAngle();
		} else if (item instanceof StickerItem)
		{

			cx = ((StickerItem)item).getCenterX();
			cy = ((StickerItem)item).getCenterY();

			updateScale = (anchorMode & 2) == 0;
			scale = (((StickerItem)item).getScaleX() + ((StickerItem)item).getScaleY()) / 2.0f;

			updateScaleXY = (anchorMode & 2) != 0;
			scaleX = ((StickerItem)item).getScaleX();

			scaleY = ((StickerItem)item).getScaleY();

			updateAngle = (anchorMode & 1) != 0;
			angle = ((StickerItem)item).getAngle();
		} else
		{

			// Any item that is neither an overlay nor a sticker is read as a CollageItem.
			cx = ((CollageItem)item).getCenterX();
			cy = ((CollageItem)item).getCenterY();

			updateScale = (anchorMode & 2) == 0;
			scale = (((CollageItem)item).getScaleX() + ((CollageItem)item).getScaleY()) / 2.0f;

			updateScaleXY = (anchorMode & 2) != 0;
			scaleX = ((CollageItem)item).getScaleX();

			scaleY = ((CollageItem)item).getScaleY();

			updateAngle = (anchorMode & 1) != 0;
			angle = ((CollageItem)item).getAngle();
		}

		position.set(cx, cy, updateScale, scale, updateScaleXY, scaleX, scaleY, updateAngle, angle);
	}

	@Override
	public boolean setPosition(Object item, CollageItem.Transform position,
			PointInfo evt)
	{
		// Stored so drawGuides shows the current touch points.
		touchState.set(evt);

		boolean changed;

		if (item instanceof StickerItem)
		{
			changed = ((StickerItem)item).setTransform(position);
		} else if (item instanceof CollageItem)
		{
			changed = ((CollageItem)item).setTransform(position);
		} else
		{
			changed = ((OverlayItem)item).setTransform(position);
		}

		// Redraws only when the item reports its transform changed; the result goes back to
		// TouchController.
		if (changed)
			invalidate();

		return changed;
	}

	public void removeItem(Object item)
	{
		items.remove(item);
		invalidate();
	}

	@Override
	public void onObjectTapped(Object item, PointInfo evt)
	{
		// setOnTapListener must be called first, or a tap throws NullPointerException.
		tapListener.onTap(item, evt);
	}

	/**
	 * Returns true as soon as a collage or sticker item is found; a list with only overlays, or an
	 * empty one, gives false.
	 */
	public boolean hasShapes()
	{
		for (Object item : items)
		{
			if (item instanceof CollageItem)
			{
				return true;
			}

			if (item instanceof StickerItem)
			{
				return true;
			}
		}

		return false;
	}

	public void undo()
	{
		// Undo and redo move the last stroke between the two lists; a new stroke empties the redo
		// list.
		if (strokes.size() > 0)
		{
			// Takes the newest stroke, so repeated calls remove strokes in reverse drawing order;
			// an empty list does nothing.
			redoBrushes.add(strokes
					.remove(strokes.size() - 1));
			invalidate();
		}
	}

	public void redo()
	{
		if (redoBrushes.size() > 0)
		{
			// Puts the most recently undone stroke back on the end of strokes.
			strokes.add(redoBrushes
					.remove(redoBrushes.size() - 1));
			invalidate();
		}
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public Bitmap getFrame()
	{
		return frame;
	}

	public ArrayList<Object> getImages()
	{
		// Returns the live list, so a caller's changes alter what is drawn and hit-tested.
		return items;
	}

	public Bitmap getTexture()
	{
		return texture;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The texture is drawn only when no bitmap is set, and it is stretched over the whole
		// view. frameBounds is derived from the texture's aspect ratio: an 800x400 texture gives
		// factor 2, and on a 1080x1920 view the height is 540, so top becomes (1920-540)/2 = 690.
		if (this.bitmap == null && this.texture != null)
		{
			float factor = this.texture.getWidth() * 1.0f
					/ this.texture.getHeight() * 1.0f;
			float height = getWidth() * 1.0f / factor;

			this.frameBounds.top = (getHeight() - height) / 2.0f;
			this.frameBounds.bottom = (getHeight() - height) / 2.0f;

			// Reached when the texture, fitted to the view width, is taller than the view; a
			// 400x800 texture on a 1080x1920 view gives a height of 2160.
			if (height > getHeight() * 1.0f)
			{
				this.frameBounds.left = 0;
				this.frameBounds.right = getWidth();

				this.frameBounds.top = 0;
				this.frameBounds.bottom = 0;
			}
			Rect dest = new Rect(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(this.texture, null, dest, null);

		}
		// Draw loaded images.
 
		int nCount = items.size();
		for (int i = 0; i < nCount; i++)
		{
			// A failing item only logs, so one bad item does not stop the others from drawing.
			try
			{
				if (items.get(i) instanceof CollageItem)
				{
					((CollageItem)items.get(i)).draw(canvas);
				} else if (items.get(i) instanceof StickerItem)
				{
					((StickerItem)items.get(i)).draw(canvas);
				}
			} catch (Exception e)
			{
			    Log.v("KM","Error drawing");
			}
		}

		// A second pass keeps overlays above every collage item and sticker, whatever their list
		// order.
		for (int i = 0; i < nCount; i++)
		{
			if (items.get(i) instanceof OverlayItem)
			{
				((OverlayItem)items.get(i)).draw(canvas);
			}

		}

		// Finished strokes and then the live stroke paint above all items, and guides are drawn
		// last.
		for (Brush stroke : strokes)
		{
			stroke.draw(canvas); 
		}
		if (drawingObject != null)
		{
			drawingObject.draw(canvas);
		}

		if (showGuides)
			drawGuides(canvas);

	}

	public boolean dirty = false;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// In free-hand mode every touch is consumed here and TouchController receives none, so
		// items cannot be moved while drawing.
		if (freeHandEnabled)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
			{

				// ACTION_DOWN builds a new brush for brushStyle; two styles also receive the view
				// size. Most styles get color and size after this chain. One branch adds softness
				// and one group adds opacity, each returning early.
				if (brushStyle == BrushStyles.BRUSH_Q) drawingObject = new BrushQ();
				else if (brushStyle == BrushStyles.BRUSH_N) drawingObject = new BrushN();
				else if (brushStyle == BrushStyles.BRUSH_S) drawingObject = new BrushS();
				else if (brushStyle == BrushStyles.BRUSH_K) drawingObject = new BrushK();
				else if (brushStyle == BrushStyles.BRUSH_P) drawingObject = new BrushP(getWidth(),getHeight());
				else if (brushStyle == BrushStyles.BRUSH_J) drawingObject = new BrushJ(getWidth(),getHeight());
				else if (brushStyle == BrushStyles.BRUSH_H)
				{
					drawingObject = new BrushH();
					drawingObject.setColor(this.brushColor);
					drawingObject.setSize(this.brushSize);
					drawingObject.setSoftness(this.brushSpacing);
					drawingObject.onTouch(event);
					invalidate();
					return true;
				}
				else if (brushStyle == BrushStyles.BRUSH_A) drawingObject = new BrushA();
				else if (brushStyle == BrushStyles.BRUSH_B) drawingObject = new BrushB();
				else if (brushStyle == BrushStyles.BRUSH_C) drawingObject = new BrushC();
				else if (brushStyle == BrushStyles.BRUSH_D) drawingObject = new BrushD();
				else if (brushStyle == BrushStyles.BRUSH_E) drawingObject = new BrushE();
				else if (brushStyle == BrushStyles.BRUSH_M) drawingObject = new BrushM();
				else
				{
					// these styles also take the opacity
					if (brushStyle == BrushStyles.BRUSH_I) drawingObject = new BrushI();
					else if (brushStyle == BrushStyles.BRUSH_L) drawingObject = new BrushL();
					else if (brushStyle == BrushStyles.BRUSH_F) drawingObject = new BrushF();
					else if (brushStyle == BrushStyles.BRUSH_R) drawingObject = new BrushR();
					else
					{
						// Only this style is built with the Context and given a round stroke cap;
						// a style matching no branch creates nothing here.
						if (brushStyle == BrushStyles.BRUSH_O)
						{
							drawingObject = new BrushO(context);
							drawingObject.setColor(this.brushColor);
							drawingObject.setSize(this.brushSize);
							drawingObject.setAlpha(this.brushOpacity);
							drawingObject.setStrokeCap(Paint.Cap.ROUND);
							drawingObject.onTouch(event);
						}
						invalidate();
						return true;
					}
					drawingObject.setColor(this.brushColor);
					drawingObject.setSize(this.brushSize);
					drawingObject.setAlpha(this.brushOpacity);
					drawingObject.onTouch(event);
					invalidate();
					return true;
				}

				this.drawingObject.setColor(this.brushColor);
				this.drawingObject.setSize(this.brushSize);
				this.drawingObject.onTouch(event);

			}
				break;

			case MotionEvent.ACTION_MOVE:
			{
				if (this.drawingObject != null)
				{
					this.drawingObject.onTouch(event);
				}
			}
				break;

			case MotionEvent.ACTION_UP:
			{
				if (this.drawingObject != null)
				{

					// The brush is stored before its final onTouch, so the UP event still reaches
					// it.
					this.strokes.add(this.drawingObject);
					// A new stroke drops the undone ones, so redo cannot bring them back over it.
					this.redoBrushes.clear();
					this.drawingObject.onTouch(event);
					// Cleared so onDraw stops treating it as the live stroke and MOVE events are
					// ignored until the next DOWN.
					this.drawingObject = null;
				}
			}
				break;
			}
			invalidate();
			return true;

		}
		// Outside free-hand mode, TouchController interprets the gesture and calls back through
		// the Host methods above.
		return touchHandler.onTouchEvent(event);
	}

	private int drawColor = Color.WHITE;
	private int brushSize = 10;

	public void setBrushSize(int brushSize)
	{
		// ACTION_DOWN reads brushSize, so the next stroke started uses the new size.
		this.brushSize = brushSize;
		brushPaint.setStrokeWidth(this.brushSize);
		invalidate();
	}

	public void setDrawColor(int drawColor)
	{
		this.drawColor = drawColor;
		brushPaint.setColor(this.drawColor);
		invalidate();
	}

	public void setDrawingObject(Object object)
	{
		// Copies the brush's style, color, size, softness and opacity into the fields ACTION_DOWN
		// reads, so the next stroke uses them. The argument must be a Brush or the cast throws.
		drawingObject = (Brush) object;

		this.brushColor = drawingObject.getColor();
		this.brushSize = drawingObject.getSize();
		this.brushSpacing = drawingObject.getSoftness();
		this.brushOpacity = drawingObject.getAlpha();
		this.brushStyle = drawingObject.getStyle();

	}

	public void setFrame(Bitmap frame)
	{
		this.frame = frame;
	}

	public void setFreHandDrawMode(boolean freeHandMode)
	{
		this.freeHandEnabled = freeHandMode;
	}

	/**
	 * onDraw paints these in list order, and undo and redo work on the end of the list. The list
	 * is public, so outside code can change it too.
	 */
	public List<Brush> strokes = new ArrayList<Brush>();

	public void setOnTapListener(OnTapListener listener)
	{
		tapListener = listener;
	}

	public void setTexture(Bitmap texture)
	{
		this.texture = texture;
	}

	boolean locked = false;
}
