/*
 * A static list shared between screens; it is null until some code assigns it.
 */
package com.km.photo.mixer.freecollage.bean;

import java.util.List;

/**
 * The frames of the category that was opened last, in the order of its sorted frame pictures.
 */
public class FrameCache {
	public static List<FrameItem> frames;
}
