/*
 * A single-method callback that carries one drawable resource id.
 */
package com.km.photo.mixer.freecollage.bean;

/** Told when a clip-art drawable is picked, to add it to the canvas as a sticker. */
public interface OnClipartSelectedListener
{
	void onClipartSelected(int clipartResourceId);
}
