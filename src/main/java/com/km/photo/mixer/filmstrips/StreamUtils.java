/*
 * A static helper that closes a stream, accepting null and swallowing IOException, so cleanup code
 * needs no check or try block of its own.
 */
package com.km.photo.mixer.filmstrips;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

	/** Closes the stream, if any, and ignores a failure to close it. */
	public static void closeQuietly(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			// nothing left to do with a stream that will not close
		}
	}
}
