package com.pelvalix;

/**
 * All fields start at -1 or false and change only by direct assignment from outside this class.
 */
public class ReportFlags {
	public static boolean isInitialized = false;
	public static int screenWidthCache = -1;
	public static int screenHeightCache = -1;
	public static int densityCache = -1;
	public static boolean isDebugMode = false;
	public static int retryCount = -1;
	public static boolean isUploadEnabled = false;
}
