/*
 * A single-method callback that carries one drawable resource id.
 */
package com.km.photo.mixer.freecollage.bean;

/** Called with the drawable id of the option that the user picked. */
public interface OnItemSelectedListener {
	void onItemSelected(int id);
}
