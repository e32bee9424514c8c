/*
 * Orders image paths by how confident Android's FaceDetector is that each one holds a face, lowest
 * first. sortByFaceConfidence decodes each file, in full when fitsInMemory estimates there is
 * room, otherwise through BitmapLoader with a third of the screen width and height. It then runs
 * detection for one face and records a FaceScore, and collectSortedPaths sorts the accumulated
 * scores. The faces list lives in the instance and is never cleared, so a second call on the same
 * sorter also returns the paths from earlier calls.
 */
package com.km.photo.mixer.autocollageservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;
import android.os.Debug;
import android.view.WindowManager;

import com.km.photo.mixer.util.BitmapLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FaceSorter
{
	private ArrayList<FaceScore> faces;

	private Context context;

	private Bitmap bitmap;

	private int screenWidth;

	private int screenHeight;

	private final int maxFaces = 1;

	private int bitmapWidth = 200;

	private int bitmapHeight = 200;

	public FaceSorter(Context context)
	{
		this.context = context;
		faces = new ArrayList<FaceScore>();
		WindowManager manager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = manager.getDefaultDisplay().getWidth();
		screenHeight = manager.getDefaultDisplay().getHeight();
	}

	private ArrayList<String> collectSortedPaths()
	{
		// Float.compare sorts ascending and Collections.sort is stable, so images with no detected
		// face (confidence 0) come first, in their input order.
		Collections.sort(faces, new Comparator<FaceScore>() {
		    @Override
		    public int compare(FaceScore left, FaceScore right) {
		    	return Float.compare(left.getConfidence(), right.getConfidence());
		    }
		});
		ArrayList<String> sortedPaths = new ArrayList<String>();
		for (int i = 0; i < faces.size(); i++)
		{
			sortedPaths.add(faces.get(i).getPath());
		}
		return sortedPaths;
	}

	private boolean fitsInMemory(String filePath)
	{
	    long sizeOfBitmap = -1;
	    long maxMemory = Runtime.getRuntime().maxMemory();
	    long nativeUsedMemory = Debug.getNativeHeapAllocatedSize();
	    long usedMemory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
	    // Estimates free space as the heap limit minus both the Java heap in use and the native
	    // heap allocated.
	    long availableMemory = maxMemory - usedMemory - nativeUsedMemory;
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filePath, options);
	    // 4 bytes a pixel for the ARGB_8888 decode plus 2 for its RGB_565 copy, which coexist.
	    sizeOfBitmap = (long) options.outHeight * options.outWidth * 6;
	    // A 4000x3000 photo gives an estimate of 72,000,000 bytes; an estimate equal to the
	    // available memory counts as not fitting.
	    if (!(sizeOfBitmap < availableMemory))
	    {
	        return false;
	    }
	    else
	    {
	        return true;
	    }
	}

	public ArrayList<String> sortByFaceConfidence(List<String> paths)
	{
		for(int i = 0; i < paths.size(); i++)
		{
			// Null paths, and files that do not decode, are skipped and do not appear in the result.
			if(paths.get(i) != null)
			{
				FaceScore score = new FaceScore();
				if(fitsInMemory(paths.get(i)))
				{
					Bitmap raw = BitmapFactory.decodeFile(paths.get(i));
					if (raw == null)
					{
						continue;
					}
					// FaceDetector works only on RGB_565 bitmaps, so the full decode is copied and
					// the original freed.
					bitmap = raw.copy(Bitmap.Config.RGB_565, true);
					raw.recycle();
				}
				else
				{
					bitmap = BitmapLoader.loadBitmap(context, screenWidth / 3, screenHeight / 3, true, null, paths.get(i));
				}
		        bitmapWidth = bitmap.getWidth();
		        bitmapHeight = bitmap.getHeight();
				FaceDetector.Face[] detectedFaces = new FaceDetector.Face[maxFaces];
				// The detector is built for this bitmap's exact size, so a new one is made for
				// each image, and with maxFaces at 1 the score is that single face's confidence.
				FaceDetector detector = new FaceDetector(bitmapWidth, bitmapHeight,
			                maxFaces);
				int length = detector.findFaces(bitmap, detectedFaces);
				float confidence = 0;
				if(length > 0)
				{
					confidence = detectedFaces[0].confidence();
					score.setPath(paths.get(i));
				}
				else
				{
					score.setPath(paths.get(i));
				}
				score.setConfidence(confidence);
				faces.add(score);
			}
		}
		return collectSortedPaths();
	}
}
