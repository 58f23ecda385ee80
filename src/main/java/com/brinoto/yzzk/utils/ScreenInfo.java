package com.brinoto.yzzk.utils;

/**
 * The screen's size in pixels, filled in when the app starts.
 */
public class ScreenInfo {
    public static int width;
    public static int height;
}
