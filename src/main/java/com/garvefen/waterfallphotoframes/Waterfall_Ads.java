/*
 * Static values that several screens share: the exit screen's ad view, the names of the two
 * storage folders, and a helper that reads ints from the MyPref preferences file that the frame
 * store also writes.
 */
package com.garvefen.waterfallphotoframes;

import android.content.Context;
import android.view.View;

public class Waterfall_Ads {
    /**
     * The exit screen's ad view. No ad service runs, so nothing sets it and it stays null.
     */
    public static View exit;
    /**
     * Folders at the external storage root: final pictures, and compositions saved by Add Photo.
     */
    public static String folder_name = "Waterfall Photo Frames";
    public static String folder_name1 = "Waterfall Photo Frames Edits";

    /**
     * The int stored under key in "MyPref", 0 when absent.
     */
    public int sharedPreferenceReturning(Context context, String key) {
        return context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt(key, 0);
    }
}
