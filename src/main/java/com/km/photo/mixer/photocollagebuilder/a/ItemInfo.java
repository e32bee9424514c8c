/*
 * A key and value pair of strings, both null until set.
 */
package com.km.photo.mixer.photocollagebuilder.a;

public class ItemInfo
{
  public String key;
  public String value;
}
