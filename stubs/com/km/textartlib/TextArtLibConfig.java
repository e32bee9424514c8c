// Stand-in for the maker's text-art library (com.km.textartlib): extra keys for TextArtLibActivity.
// Each meaning has one key value, shared with TextArtConstants and TextArtExtras.
package com.km.textartlib;

public class TextArtLibConfig {
	public static final String EXTRA_KEY_IS_PREMIUM = "hide_title";
	public static final String EXTRA_KEY_BACK_ICON = "back_button";
	public static final String EXTRA_KEY_DONE_ICON = "done_button";
	public static final String EXTRA_KEY_TAB_BG = "tab_background";
	public static final String EXTRA_KEY_TAB_SELECTED_BG = "tab_selected_background";
	public static final String EXTRA_KEY_SHOW_ADS = "full_screen";
	public static final String EXTRA_KEY_TEXT_COLOR = "texture";
	public static final String EXTRA_KEY_SHOW_STYLES = "use_texture";
	public static final String EXTRA_KEY_SEEKBAR_THUMB = "seekbar_thumb";
	public static final String EXTRA_KEY_SEEKBAR_BG = "seekbar_background";
	public static final String EXTRA_KEY_MAIN_BG = "main_background";
	public static final String EXTRA_KEY_FONT_SIZE_BG = "font_size_background";
	public static final String EXTRA_KEY_INPUT_FIELD_BG = "input_background";
}
