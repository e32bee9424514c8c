/*
 * Holds the fixed search presets, one pair of parallel arrays per category: display and search
 * names, and the grid icons at the same indexes. FlickrActivity picks a pair by category code,
 * builds the icon grid from it, and maps a tapped position back to the name at that index. Each
 * names array must stay the same length as its icons array, since one index addresses both; all
 * shown pairs match, with nine entries each except the season pair, which has eight.
 */
package com.km.photo.mixer.flickr;

import com.today.tour.photo.R;

public class FlickrCategories {

    /**
     * selectCategory prefixes these with "Animal ", so "Lion" becomes "Animal Lion".
     */
    public static String[] animalNames = {"Tiger", "Kangaroo", "Penguin", "Lion", "Panda", "Horse", "Bear", "Monkey", "Zebra"};
    public static int[] animalIcons = new int[]{
            R.drawable.ic_tiger,
            R.drawable.ic_kangaroo,
            R.drawable.ic_penguin,
            R.drawable.ic_lion,
            R.drawable.ic_panda,
            R.drawable.ic_horse,
            R.drawable.ic_bear,
            R.drawable.ic_monkey,
            R.drawable.ic_zebra
    };
    /**
     * The beach, waterfall and forest grids show one repeated icon, so only the names tell their
     * entries apart.
     */
    public static String[] beachNames = {"Sunset", "Tropical", "Wallpaper", "Night", "Maya Bay", "Waikiki", "Surfer Paradise", "Miami", "Goa"};
    public static int[] beachIcons = new int[]{R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon};
    public static String[] forestNames = {"Rainforest", "Night Forest", "Fall Forest", "Forest Waterfall", "Forest Animals", "Island Forest", "Amazon Rainforest", "Sequoia National Forest", "Daintree Rainforest"};
    public static int[] forestIcons = new int[]{R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon};
    /**
     * selectCategory appends " Waterfall", so "Niagara" becomes "Niagara Waterfall".
     */
    public static String[] waterfallNames = {"Niagara", "Yosemite", "Victoria", "Angel", "Jog", "BridalVeil", "Horseshoe", "Shivanasamudra", "Rainbow"};
    public static int[] waterfallIcons = new int[]{R.drawable.waterfall_icon, R.drawable.waterfall_icon, R.drawable.waterfall_icon, R.drawable.waterfall_icon, R.drawable.waterfall_icon, R.drawable.waterfall_icon, R.drawable.waterfall_icon, R.drawable.waterfall_icon, R.drawable.waterfall_icon};
    /**
     * Season names are sent as they stand, with no prefix or suffix.
     */
    public static String[] seasonNames = {"Spring Season", "Flowers", "Fall Season", " Beautiful Nature", "Waterfalls", "Beach", "Forest", "Mountains"};
    public static int[] seasonIcons = new int[]{R.drawable.ic_spring, R.drawable.ic_flowers, R.drawable.ic_fall, R.drawable.ic_beautifulnature, R.drawable.ic_waterfalls, R.drawable.ic_beach, R.drawable.ic_forest, R.drawable.ic_mountains};
}
