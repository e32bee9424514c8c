package com.km.photo.mixer.photomirror;

/** Another kind of item over the mirror: the screen only tests for it (nothing makes one). */
public class LayerItem {
}
