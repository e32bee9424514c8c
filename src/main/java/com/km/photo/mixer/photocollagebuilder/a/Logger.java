/*
 * Writes an error-level log entry tagged with the class's simple name.
 */
package com.km.photo.mixer.photocollagebuilder.a;

import android.util.Log;

public class Logger
{
  public static void log(Class<?> source, String message)
  {
    String simpleName = source.getSimpleName();
    // A null message is dropped without logging anything.
    if ((simpleName == null) || (message == null)) {
      return;
    }
    Log.e(simpleName, message);
  }
}
