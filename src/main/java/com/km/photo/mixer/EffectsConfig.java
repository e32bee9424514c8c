/*
 * Collects folder paths, intent extra names and resource arrays for the editors, with aliases
 * bound to the same values. FRAMES and FRAME_INFO correspond by index. getFrameInfo finds a
 * frame's index by its drawable id, and getButtonPositions keeps only the centre of each slot it
 * returns.
 */
package com.km.photo.mixer;

import android.graphics.Color;
import android.os.Environment;

import com.today.tour.photo.R;

/**
 * Folders, intent extras and resource lists shared by the editors. Names that the screens use for
 * the same thing hold the same value.
 */
public class EffectsConfig {

	/**
	 * Resolved once, when the class is first loaded; every folder below nests under it and ends in
	 * a slash so that callers can append file names.
	 */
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
	/**
	 * Both aliases name the same extra as EXTRA_LANDSCAPE, so an intent that sets any one of them
	 * is read as the landscape flag.
	 */
	public static final String EXTRA_EDIT_MODE = EXTRA_LANDSCAPE;
	public static final String IS_AUTO_COLACE_PHOTOS = EXTRA_LANDSCAPE;

	/**
	 * EFFECT_ICONS and EFFECT_NAMES match by index, in the order sepia, black-and-white, blue,
	 * green, red.
	 */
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

	/** The shape styles: frame bitmaps whose transparent middle holds the photo slots. */
	public static final int[] FRAMES = { R.drawable.frame_style_1, R.drawable.frame_style_2, R.drawable.frame_style_3,
			R.drawable.frame_style_4 };

	// Per frame of FRAMES, one row per slot: centre x, centre y, width, height in frame-bitmap pixels.
	private static final float[][][] FRAME_INFO = {
			{ { 180, 240, 288, 408 } },
			{ { 138, 180, 204, 288 }, { 342, 180, 204, 288 } },
			{ { 120, 120, 160, 160 }, { 280, 120, 160, 160 }, { 120, 280, 160, 160 }, { 280, 280, 160, 160 } },
			{ { 150, 30 + 440 / 6f, 240, 440 / 3f }, { 150, 250, 240, 440 / 3f }, { 150, 470 - 440 / 6f, 240, 440 / 3f } } };

	/** The slots of a frame (its drawable id): rows of {centre x, centre y, width, height}; none for another id. */
	public static float[][] getFrameInfo(int frameResId) {
		// The lookup goes by position in FRAMES, so FRAME_INFO must list its frames in the same
		// order. For frame_style_4 the three slots, each 440/3 high, are centred at 30+440/6, 250
		// and 470-440/6, so they stack edge to edge from y 30 to y 470.
		for (int i = 0; i < FRAMES.length; i++)
			if (FRAMES[i] == frameResId)
				return FRAME_INFO[i];
		// An unknown id yields an empty array rather than null, so callers' loops run zero times.
		return new float[0][];
	}

	/** Where the slots' "+" buttons go: the slot centres, rows of {x, y} in frame-bitmap pixels. */
	public static float[][] getButtonPositions(int frameResId) {
		float[][] info = getFrameInfo(frameResId);
		// Each pair is a new array, so changes to the result never reach FRAME_INFO.
		float[][] positions = new float[info.length][];
		for (int i = 0; i < info.length; i++)
			positions[i] = new float[] { info[i][0], info[i][1] };
		return positions;
	}
}
