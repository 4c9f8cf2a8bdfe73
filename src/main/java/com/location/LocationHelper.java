/*
 * Coordinates are held as static mutable strings that any code may read or overwrite.
 */
package com.location;

/**
 * 最近一次定位的经纬度，未定位时为 "0"
 */
public class LocationHelper {
    public static String longitude = "0";
    public static String latitude = "0";
}
