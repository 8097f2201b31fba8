/*
 * Holds three public static String fields that any code can read or reassign at run time.
 */
package com.dradera.mp3cutter;

public class constant_value
{
    public static String bnr_fb = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String int_fb = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String native_fb = "YOUR_FB_NATIVE_PLACEMENT_ID";
}
