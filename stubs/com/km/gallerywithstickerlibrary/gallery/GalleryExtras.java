// Stand-in for the maker's gallery library (com.km.gallerywithstickerlibrary): extra keys for its
// picker activities. Each meaning has one key value, shared with GalleryConstants and GalleryConfig.
package com.km.gallerywithstickerlibrary.gallery;

public class GalleryExtras {
	public static final String title = "title";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_LIMIT_MESSAGE = "title";
	public static final String DONE_BTN_IMG = "done_button";
	public static final String EXTRA_DONE_BUTTON = "done_button";
	public static final String EXTRA_MULTIPLE_SELECTION = "multi_select";
	public static final String EXTRA_MULTI_SELECT = "multi_select";
	public static final String EXTRA_LIMIT_ENABLED = "limit_enabled";
	public static final String SHOW_MENU_BUTTONS = "show_menu_buttons";
	public static final String MAX_SELECT_LIMIT = "max_select";
	public static final String EXTRA_MAX_SELECTION = "max_select";
	public static final String EXTRA_MAX_COUNT = "max_select";
	public static final String MIN_SELECT_LIMIT = "min_select";
	public static final String FROM_CAMERA = "show_camera";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String frominstafilter = "from_insta_filter";
	public static final String HAS_EFFECTS = "has_effects";
}
