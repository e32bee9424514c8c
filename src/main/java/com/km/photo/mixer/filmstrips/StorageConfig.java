/*
 * Static settings shared by the film strip screen: folders taken from EffectsConfig, and the
 * border style that StickerImage reads when drawing.
 */
package com.km.photo.mixer.filmstrips;

import com.km.photo.mixer.EffectsConfig;

/** Folders of the film strip screen and its border style (111 strip, 222 plain border, 333 none). */
public class StorageConfig {
	public static String imageFolderPath = EffectsConfig.SAVE_FOLDER;
	public static String tempFolderPath = EffectsConfig.TEMP_DIR;
	public static int borderStyle = 111;
}
