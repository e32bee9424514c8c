// Stand-in for the maker's gallery library (com.km.gallerywithstickerlibrary): extra keys for its
// picker activities. Each meaning has one key value, shared with GalleryExtras and GalleryConfig.
package com.km.gallerywithstickerlibrary.gallery;

public class GalleryConstants {
	public static final String TITLE = "title";
	public static final String EXTRA_TITLE = "title";
	public static final String DONE_BUTTON_DRAWABLE = "done_button";
	public static final String IS_MULTI_SELECTION = "multi_select";
	public static final String EXTRA_MULTI_SELECT = "multi_select";
	public static final String EXTRA_MULTIPLE_SELECTION = "multi_select";
	public static final String MAX_SELECTION = "max_select";
	public static final String SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String SHOW_STICKERS = "show_stickers";
	public static final String EXTRA_SHOW_STICKERS = "show_stickers";
	public static final String SHOW_TEXTURES = "show_textures";
	public static final String EXTRA_SHOW_ONLINE = "show_online";
}
