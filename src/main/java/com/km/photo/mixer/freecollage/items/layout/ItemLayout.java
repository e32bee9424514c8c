package com.km.photo.mixer.freecollage.items.layout;

import com.km.photo.mixer.StickerItem;

/**
 * The place of a collage item (centre, scales, angle), kept to be given back to a new item.
 */
public class ItemLayout extends StickerItem.TransformListener {
}
