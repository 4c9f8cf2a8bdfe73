/*
 * Holds process-wide mutable flags and counters as public statics; the int counters start at -1
 * and the booleans at false.
 */
package com.pelvalix;

public class ReportFlags {
	public static boolean isInitialized = false;
	public static int studyTaskCount = -1;
	public static int testTaskCount = -1;
	public static int messageCount = -1;
	public static boolean isDebugMode = false;
	public static int currentTaskId = -1;
	public static boolean returnedFromNoteDetail = false;
}
