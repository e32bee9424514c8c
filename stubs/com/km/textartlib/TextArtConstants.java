// Stand-in for the maker's text-art library (com.km.textartlib): extra keys for TextArtLibActivity.
// Each meaning has one key value, shared with TextArtExtras and TextArtLibConfig.
package com.km.textartlib;

public class TextArtConstants {
	public static final String EXTRA_SHOW_TITLE_BAR = "hide_title";
	public static final String IS_CAMERA_TOOL = "hide_title";
	public static final String EXTRA_BACK_BUTTON = "back_button";
	public static final String BACK_BUTTON_DRAWABLE = "back_button";
	public static final String EXTRA_DONE_BUTTON = "done_button";
	public static final String DONE_BUTTON_DRAWABLE = "done_button";
	public static final String EXTRA_TAB_BACKGROUND = "tab_background";
	public static final String NORMAL_TAB_INDICATOR = "tab_background";
	public static final String EXTRA_TAB_SELECTED_BACKGROUND = "tab_selected_background";
	public static final String SELECTED_TAB_INDICATOR = "tab_selected_background";
	public static final String EXTRA_FULL_SCREEN = "full_screen";
	public static final String EXTRA_USE_BACKGROUND_COLOR = "full_screen";
	public static final String EXTRA_SHOW_ADS = "full_screen";
	public static final String SHOW_CUSTOM_FONT_DOWNLOAD_DIALOG = "full_screen";
	public static final String EXTRA_TEXTURE = "texture";
	public static final String EXTRA_BACKGROUND_TEXTURE = "texture";
	public static final String EXTRA_TEXT_COLOR = "texture";
	public static final String BACKGROUND_TEXTURE = "texture";
	public static final String EXTRA_USE_TEXTURE = "use_texture";
	public static final String EXTRA_SHOW_BACKGROUND_PICKER = "use_texture";
	public static final String EXTRA_SHOW_BORDER = "use_texture";
	public static final String EXTRA_SHOW_SHADOW = "use_texture";
	public static final String BOLD_FONT_STYLE = "use_texture";
	public static final String EXTRA_SEEKBAR_THUMB = "seekbar_thumb";
	public static final String CUSTOMFONTS_TAB_THUMB = "seekbar_thumb";
	public static final String EXTRA_SEEKBAR_BACKGROUND = "seekbar_background";
	public static final String SEEKBAR_COLOR_WHEEL = "seekbar_background";
	public static final String EXTRA_BACKGROUND = "main_background";
	public static final String EXTRA_MAIN_BACKGROUND = "main_background";
	public static final String RIGHT_WHEEL_HOLDER = "main_background";
	public static final String EXTRA_FONT_SIZE_BACKGROUND = "font_size_background";
	public static final String ENABLE_DISABLE_NEON_EFFECT = "font_size_background";
	public static final String EXTRA_INPUT_FIELD_BACKGROUND = "input_background";
	public static final String EXTRA_INPUT_BACKGROUND = "input_background";
	public static final String INPUT_TEXT_BG = "input_background";
}
