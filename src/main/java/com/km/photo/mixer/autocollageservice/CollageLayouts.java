/*
 * Holds fixed sets of photo positions for 3-, 4- and 5-photo collages and turns them into pixel
 * positions for a given canvas size. A caller picks a variant with randomLayoutIndex, then passes
 * the same photo count and that index to getLayoutPoints, which looks up the array and scales it
 * through scalePoints.
 */
package com.km.photo.mixer.autocollageservice;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Photo positions for collages of 3, 4 and 5 photos on a 480x800 reference screen
 */
public class CollageLayouts
{
	/**
	 * Each row is one photo's {x, y} in reference pixels, and getLayoutPoints returns the
	 * positions in row order.
	 */
	private static final float[][] layout3A = new float[][] { { 149, 127 }, { 240, 400 }, { 306, 648 } };

	private static final float[][] layout3B = new float[][] { { 149, 648 }, { 240, 400 }, { 306, 127 } };

	private static final float[][] layout3C = new float[][] { { 240, 127 }, { 240, 400 }, { 240, 648 } };

	private static final float[][] layout3D = new float[][] { { 240, 127 }, { 140, 400 }, { 240, 648 } };

	private static final float[][] layout3E = new float[][] { { 240, 127 }, { 306, 400 }, { 240, 648 } };

	private static final float[][] layout4A = new float[][] { { 130, 70 }, { 366, 301 }, { 164, 487 }, { 329, 631 } };

	private static final float[][] layout4B = new float[][] { { 229, 127 }, { 233, 273 }, { 224, 488 }, { 233, 654 } };

	private static final float[][] layout4C = new float[][] { { 326, 139 }, { 140, 294 }, { 300, 494 }, { 155, 642 } };

	private static final float[][] layout4D = new float[][] { { 335, 122 }, { 335, 290 }, { 170, 499 }, { 170, 650 } };

	private static final float[][] layout4E = new float[][] { { 110, 130 }, { 178, 324 }, { 263, 502 }, { 326, 653 } };

	private static final float[][] layout4F = new float[][] { { 326, 130 }, { 263, 324 }, { 178, 502 }, { 110, 653 } };

	private static final float[][] layout5 = new float[][] { { 140, 145 }, { 318, 145 }, { 240, 400 }, { 140, 625 }, { 318, 625 } };

	/**
	 * The length of each group is the range randomLayoutIndex draws from, so adding a layout array
	 * here makes it selectable.
	 */
	private static final float[][][] layouts3 = { layout3A, layout3B, layout3C, layout3D, layout3E };

	private static final float[][][] layouts4 = { layout4A, layout4B, layout4C, layout4D, layout4E, layout4F };

	private static final float[][][] layouts5 = { layout5 };

	/**
	 * Returns -1 for any count other than 3, 4 or 5, so callers must check the result before
	 * passing it to getLayoutPoints.
	 */
	public static int randomLayoutIndex(int num)
	{
		switch (num)
		{
			case 3:
				// nextInt(n) returns 0 to n-1, so for three photos the index is 0 to 4.
				return new Random().nextInt(layouts3.length);
			case 4:
				return new Random().nextInt(layouts4.length);
			case 5:
				return new Random().nextInt(layouts5.length);
			default:
				return -1;
		}
	}

	public static List<Point> getLayoutPoints(float width, float height, int num, int index)
	{
		switch (num)
		{
			case 3:
				return scalePoints(width, height, layouts3[index]);
			case 4:
				return scalePoints(width, height, layouts4[index]);
			case 5:
				return scalePoints(width, height, layouts5[index]);
			default:
				return null;
		}
	}

	private static List<Point> scalePoints(float width, float height, float[][] layoutPoints)
	{
		List<Point> points = new ArrayList<Point>();
		float referenceWidth = 480;
		float referenceHeight = 800;
		// The axes scale independently, so positions stretch with the aspect ratio: for a 720x1280
		// canvas the factors are 1.5 and 1.6, and {149, 127} becomes (223, 203) after the int
		// casts truncate.
		float widthFactor = width / referenceWidth;
		float heightFactor = height / referenceHeight;
		for (int i = 0; i < layoutPoints.length; i++)
		{
			points.add(new Point((int)(layoutPoints[i][0] * widthFactor), (int)(layoutPoints[i][1] * heightFactor)));
		}
		return points;
	}
}
