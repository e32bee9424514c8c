/*
 * Stores collage settings in the app's private SharedPreferences file, which is named after the
 * app_name string resource. It keeps string lists as one comma-joined value, a last-notification
 * timestamp, and per-key index and texture ints saved under the key plus an "index" or "texture"
 * suffix. Every write calls commit, which saves before returning. isExpired works on a timestamp
 * such as the one getLastNotificationTime returns.
 */
package com.km.photo.mixer.autocollageservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.today.tour.photo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CollagePrefs
{
	public static ArrayList<String> loadStringList(Context context, String key)
	{
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		ArrayList<String> stringArray = null;
		// Returns null, not an empty list, when the key was never saved.
		String string = prefs.getString(key, null);
		if (string != null)
		{
			// StringTokenizer skips empty tokens, so a stored "a,,b" loads as [a, b], and an
			// element that contains a comma comes back split in two.
			StringTokenizer st = new StringTokenizer(string, ",");
			stringArray = new ArrayList<String>();
			while (st.hasMoreTokens())
			{
				stringArray.add(st.nextToken());
			}
		}
		return stringArray;
	}

	public static boolean isExpired(long time)
	{
		long currentTime = System.currentTimeMillis();
		//comparing now with last notification
		long diff = currentTime - time;
		//6 days expiry period (milliseconds)
		long expiryTime = 1000 * 60 * 60 * 24 * 6;
		// Six days is 518,400,000 ms, which fits in an int before widening. With the default -1
		// from getLastNotificationTime the difference is the current time plus one, so a time that
		// was never set counts as expired.
		return diff > expiryTime;
	}

	public static void saveStringList(Context context, String key, List<String> list)
	{
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The list must hold at least one element, because get(0) is read before the loop; a
		// one-element list is stored with no comma.
		String string = list.get(0);
		for (int i = 1; i < list.size(); i++)
		{
			string += "," + list.get(i);
		}
		editor.putString(key, string);
		editor.commit();
	}

	public static long getLastNotificationTime(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// A result of -1 means no time has been stored yet.
		return prefs.getLong("lastnotification", -1);
	}

	public static void setLastNotificationTime(Context context, long time)
	{
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("lastnotification", time);
		editor.commit();
	}

	public static void saveIndex(Context context, String key, int index)
	{
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key + "index", index);
		editor.commit();
	}

	public static int getIndex(Context context, String key)
	{
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		return prefs.getInt(key + "index", -1);
	}

	public static void saveTexture(Context context, String key, int textureId)
	{
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key + "texture", textureId);
		editor.commit();
	}

	public static int getTexture(Context context, String key)
	{
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		return prefs.getInt(key + "texture", -1);
	}
}
