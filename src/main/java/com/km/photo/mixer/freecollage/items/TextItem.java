/*
 * Renders one line of text into a bitmap cropped to the glyphs and hands it to CollageItem. It
 * keeps the font, text, size and colour so they can be read back later.
 */
package com.km.photo.mixer.freecollage.items;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.File;

/** A line of text drawn in a colour and a font (a font file path), as a photo of the collage. */
public class TextItem extends CollageItem
{
	private final String font;
	private final String text;
	private final float textSize;
	private final int color;

	public TextItem(String font, String text, int textSize, int color, String colorHex, Resources res,
			Context context)
	{
		super(render(font, text, textSize, color), res);
		this.font = font;
		this.text = text;
		this.textSize = textSize;
		this.color = color;
	}

	private static Bitmap render(String font, String text, int textSize, int color)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(color);
		// A null or missing font path leaves the default typeface in place instead of failing.
		if (font != null && new File(font).exists())
		{
			paint.setTypeface(Typeface.createFromFile(font));
		}
		String line = text == null ? "" : text;
		Rect bounds = new Rect();
		paint.getTextBounds(line, 0, line.length(), bounds);
		// Bounds are empty for empty text, and createBitmap throws for a zero width or height,
		// hence the floor of one pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()),
				Bitmap.Config.ARGB_8888);
		// Bounds are measured from the baseline origin with a negative top, so drawing at (-left,
		// -top) puts the glyphs' top left at the bitmap's corner. Bounds (2, -30, 120, 8) give a
		// 118x38 bitmap and a baseline at y 30.
		new Canvas(bitmap).drawText(line, -bounds.left, -bounds.top, paint);
		return bitmap;
	}

	public String getFont()
	{
		return font;
	}

	public String getText()
	{
		return text;
	}

	public float getTextSize()
	{
		return textSize;
	}

	public int getColor()
	{
		return color;
	}
}
