// Stand-in for the maker's text-art library (com.km.textartlib): extra keys for TextArtLibActivity.
// Each meaning has one key value, shared with TextArtConstants and TextArtLibConfig.
package com.km.textartlib;

public class TextArtExtras {
	public static final String EXTRA_SHOW_HINT = "hide_title";
	public static final String EXTRA_BLACK_TILES = "hide_title";
	public static final String EXTRA_BACK_BUTTON = "back_button";
	public static final String EXTRA_DONE_BUTTON = "done_button";
	public static final String EXTRA_TAB_BACKGROUND = "tab_background";
	public static final String EXTRA_TAB_HIGHLIGHT = "tab_background";
	public static final String EXTRA_TAB_SELECTED_BACKGROUND = "tab_selected_background";
	public static final String EXTRA_TAB_SELECTED = "tab_selected_background";
	public static final String EXTRA_FULL_SCREEN = "full_screen";
	public static final String EXTRA_USE_DEFAULT_THEME = "full_screen";
	public static final String EXTRA_TEXTURE = "texture";
	public static final String EXTRA_TEXTURE_ID = "texture";
	public static final String EXTRA_USE_TEXTURE = "use_texture";
	public static final String EXTRA_TEXTURE_FROM_FILE = "use_texture";
	public static final String EXTRA_SEEKBAR_THUMB = "seekbar_thumb";
	public static final String EXTRA_SEEKBAR_BACKGROUND = "seekbar_background";
	public static final String EXTRA_BACKGROUND = "main_background";
	public static final String EXTRA_MAIN_BACKGROUND = "main_background";
	public static final String EXTRA_FONT_SIZE_BACKGROUND = "font_size_background";
	public static final String EXTRA_INPUT_FIELD_BACKGROUND = "input_background";
}
