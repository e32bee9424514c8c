package com.km.photo.mixer.filmstrips;

import android.os.Environment;

/** Folders of the film strip screen and its border style (111 strip, 222 plain border, 333 none). */
public class StorageConfig {
	public static String imageFolderPath = Environment.getExternalStorageDirectory().getPath() + "/PhotoMixer/FilmStrip";
	public static String tempFolderPath = imageFolderPath + "/.temp";
	public static int borderStyle = 111;
}
