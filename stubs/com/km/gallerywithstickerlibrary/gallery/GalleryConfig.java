// Stand-in for the maker's gallery library (com.km.gallerywithstickerlibrary): extra keys for its
// picker activities. Each meaning has one key value, shared with GalleryConstants and GalleryExtras.
package com.km.gallerywithstickerlibrary.gallery;

public class GalleryConfig {
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MULTI_SELECT = "multi_select";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SHOW_STICKERS = "show_stickers";
}
