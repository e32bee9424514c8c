package com.km.photo.mixer;

import android.graphics.Color;
import android.os.Environment;

import com.today.tour.photo.R;

/**
 * Folders, intent extras and resource lists shared by the editors. Names that the screens use for
 * the same thing hold the same value.
 */
public class EffectsConfig {

	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoMixer/";

	/** Where the finished creations are saved. */
	public static final String SAVE_FOLDER = ROOT;
	public static final String COLLAGE_FOLDER = SAVE_FOLDER;

	/** Working files; the editors delete it on exit. */
	public static final String TEMP_FOLDER = ROOT + ".temp/";
	public static final String TEMP_DIR = TEMP_FOLDER;

	/** The images written by EffectsActivity; callers append a time stamp and ".jpeg". */
	public static final String CACHE_FOLDER = TEMP_FOLDER + "edited/";
	public static final String OUTPUT_DIR = CACHE_FOLDER;
	public static final String EDITED_IMAGES_FOLDER = CACHE_FOLDER;
	public static final String EDITED_IMAGE_PREFIX = CACHE_FOLDER;

	public static final String STICKER_FOLDER = ROOT + ".stickers/";

	/** Boolean extra of EffectsActivity: true shows it in landscape. */
	public static final String EXTRA_LANDSCAPE = "isLandscape";
	public static final String EXTRA_EDIT_MODE = EXTRA_LANDSCAPE;
	public static final String IS_AUTO_COLACE_PHOTOS = EXTRA_LANDSCAPE;

	public static final int[] EFFECT_ICONS = { R.drawable.selector_effect_sepia, R.drawable.selector_effect_blackwhite,
			R.drawable.selector_effect_blue, R.drawable.selector_effect_green, R.drawable.selector_effect_red };

	public static final int[] EFFECT_NAMES = { R.string.effect_sepia, R.string.effect_blackwhite, R.string.effect_blue,
			R.string.effect_green, R.string.effect_red };

	public static final int[] TEXTURES = { R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3,
			R.drawable.texture_4, R.drawable.texture_5, R.drawable.texture_6, R.drawable.texture_7, R.drawable.texture_8,
			R.drawable.texture_9, R.drawable.texture_10, R.drawable.texture_11, R.drawable.texture_12 };
	public static final int[] textures = TEXTURES;

	public static final int[] TEXT_COLORS = { Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
			Color.CYAN, Color.MAGENTA };
}
