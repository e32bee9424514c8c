/*
 * A named list of ItemInfo entries; both fields start out null.
 */
package com.km.photo.mixer.photocollagebuilder.a;

import java.util.ArrayList;

public class ItemGroup
{
    public ArrayList<ItemInfo> items;
    public String name;
}
