/*
 * A one-value enum handed to MirrorEffectTask's constructor as its direction argument.
 */
package com.km.photo.mixer.photomirror;

/** Side from which MirrorEffectTask lays the effect picture. */
public enum Direction {
	LEFT
}
