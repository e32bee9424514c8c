/*
 * A one-value enum handed to MirrorEffectTask's constructor as its mode argument.
 */
package com.km.photo.mixer.photomirror;

/** How MirrorEffectTask blends the effect picture. */
public enum EffectMode {
	NORMAL
}
