package com.km.photo.mixer.autocollageservice;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.km.drawonphotolib.brush.Brush;
import com.km.photo.mixer.freecollage.items.CollageItem;
import com.km.photo.mixer.freecollage.items.CollageItem2;
import com.km.photo.mixer.freecollage.items.StickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders the collage off screen into its own ARGB_8888 bitmap. Results are read back through
 * getCanvasBitmap.
 */
public class CollageView
{
	// Reference to GUI context
	private Context context;

	// Drawing canvas
	private Canvas canvas;

	// Canvas bitmap
	private Bitmap canvasBitmap;

	// Canvas background
	private Bitmap background;

	/**
	 * Interface mode
	 */
	private int mode = 1;

	private Paint paint = new Paint();

	/**
	 * List of all added items
	 */
	private ArrayList<Object> items = new ArrayList<Object>();

	/**
	 * The list of all drawable features
	 */
	public ArrayList<Brush> shapes;

	private ArrayList<Brush> shapeBuffer;

	/**
	 * Drawable area
	 */
	public RectF imageRect = new RectF();

	/**
	 * Currently active action
	 */
	private Brush anActiveShape;

	/**
	 * Stroke paint for drawing on canvas
	 */
	public Paint strokePaint;

	/**
	 * Stroke path that will be used for drawing on canvas
	 */
	public Path strokePath;

	/**
	 * Currently selected color for drawing
	 */
	private int strokeColor = 0xFFFFFFFF;

	/**
	 * Current pen width
	 */
	private int strokeWidth = 10;

	/**
	 * A list of drawable features that have been added as graphics objects
	 */
	public List<Brush> overlays = new ArrayList<Brush>();

	boolean selected = false;

	/**
	 * Dirty flag
	 */
	public boolean dirty = false;

	/**
	 * Constructor of CollageView interface. Initializes drawing objects and
	 * canvas bitmap
	 * 
	 * @param context
	 *            GUI context
	 * @param canvasWidth
	 *            Width of the canvas bitmap
	 * @param canvasHeight
	 *            Height of the canvas bitmap
	 */
	public CollageView(Context context, int canvasWidth, int canvasHeight)
	{
		this.context = context;
		canvasBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
		// This canvas is bound to canvasBitmap, so each redraw writes into the bitmap that
		// getCanvasBitmap returns.
		canvas = new Canvas(canvasBitmap);
		initPaint();
	}

	/**
	 * Initialize paint for drawing on canvas
	 */
	private void initPaint()
	{
		strokePaint = new Paint();
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);

		strokePaint.setColor(strokeColor);
		strokePath = new Path();
		shapes = new ArrayList<Brush>();
		shapeBuffer = new ArrayList<Brush>();
		overlays.clear();
	}

	public void redraw()
	{
		if (canvas != null)
		{
			this.draw(canvas);
		}
	}

	/**
	 * position is passed to StickerItem.placeAt together with the app resources; an item that is no
	 * StickerItem is left as it is. When lastItem is true, items must not be empty, because len - 1
	 * is read directly.
	 */
	public void applyToSelectedItem(Context context, boolean lastItem, int[] position)
	{
		Resources r = context.getResources();
		int len = items.size();
		if (!lastItem)
		{
			// Applies to the item before the first selected one (or the last item)
			for (int i = 0; i < items.size(); i++)
			{
				if (items.get(i) instanceof StickerItem)
				{
					if (((StickerItem)items.get(i)).isSelected() || items.size() == i + 1)
					{
						if (items.get(i != 0 ? i - 1 : i) instanceof StickerItem)
						{
							((StickerItem)items.get(i != 0 ? i - 1 : i)).placeAt(r, position);
						}
						break;
					}
				}
				else
				{
					if (((CollageItem2)items.get(i)).isSelected() || items.size() == i + 1)
					{
						if (items.get(i != 0 ? i - 1 : i) instanceof StickerItem)
						{
							((StickerItem)items.get(i != 0 ? i - 1 : i)).placeAt(r, position);
						}
						break;
					}
				}
			}
		}
		else
		{
			if (items.get(len - 1) instanceof StickerItem)
			{
				((StickerItem)items.get(len - 1)).placeAt(r, position);
			}
		}
	}

	public void setBackground(Bitmap bitmap)
	{
		this.background = bitmap;
	}

	/**
	 * Drawing order sets the stacking: background, then every CollageItem, then CollageItem2 and
	 * StickerItem in list order, then overlays, and finally the active shape on top.
	 */
	protected void draw(Canvas canvas)
	{
		if (background != null)
		{
			float bitmapRatio = (background.getWidth() * 1.0f / background.getHeight()) * 1.0f;
			// This is the height the background would have at full canvas width. Example: a
			// 1000x500 background on a 720-wide canvas has ratio 2.0, giving 360.
			float canvasRatio = (canvas.getWidth() * 1.0f / bitmapRatio);
			imageRect.top = (canvas.getHeight() - canvasRatio) / 2;
			imageRect.bottom = (canvas.getHeight() - canvasRatio) / 2;
			if (canvasRatio > canvas.getHeight() * 1.0f)
			{
				imageRect.left = 0;
				imageRect.right = canvas.getWidth();
				imageRect.top = 0;
				imageRect.bottom = 0;
			}
			Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
			// A null source rect draws the whole background stretched to the full canvas, so its
			// aspect ratio is not kept.
			canvas.drawBitmap(background, null, rect, null);
		}
		int len = items.size();
		for (int i = 0; i < len; i++)
		{
			// A failing CollageItem is logged and skipped so the remaining items still draw.
			try
			{
				if (items.get(i) instanceof CollageItem)
				{
					((CollageItem)items.get(i)).draw(canvas);
				}
			}
			catch (Exception e)
			{
				Log.v("KM", "Error drawing");
			}
		}
		// This is a second pass, so CollageItem2 and StickerItem always cover every CollageItem,
		// whatever their list positions.
		for (int i = 0; i < len; i++)
		{
			if (items.get(i) instanceof CollageItem2)
			{
				((CollageItem2)items.get(i)).draw(canvas);
			}
			else if (items.get(i) instanceof StickerItem)
			{
				((StickerItem)items.get(i)).draw(canvas);
			}
		}
		for (Brush shape : overlays)
		{
			shape.draw(canvas);
		}
		if (anActiveShape != null)
		{
			anActiveShape.draw(canvas);
		}
	}

	public void applyEdits(CollageItem item)
	{
		item.unload();
	}

	/**
	 * Any object is accepted, but draw only renders CollageItem, CollageItem2 and StickerItem.
	 */
	public void addItem(Object item)
	{
		items.add(item);
	}

	public Bitmap getCanvasBitmap()
	{
		return canvasBitmap;
	}

	public void removeItem(Object collageItem)
	{
		items.remove(collageItem);
		redraw();
	}

	public ArrayList<Object> getItems()
	{
		return items;
	}

	/**
	 * Recycles sticker bitmaps, the canvas bitmap and the background set through setBackground.
	 * None of these bitmaps may be used after this call.
	 */
	public void release()
	{
		if (items != null)
		{
			for (int i = 0; i < items.size(); i++)
			{
				if (items.get(i) instanceof StickerItem)
				{
					((StickerItem)items.get(i)).getBitmap().recycle();
				}
			}
		}
		items.clear();
		if (canvasBitmap != null && !canvasBitmap.isRecycled())
		{
			canvasBitmap.recycle();
		}
		if (background != null)
		{
			background.recycle();
			background = null;
		}
	}
}
