/*
 * Turns the static screen height, width and density into layout sizes, mostly by dividing by a
 * fixed count and by density and truncating to int. Every method reads the fields when called;
 * only unitSize is computed ahead of time.
 */
package com.pelvalix;

/**
 * Derived sizes depend on screenHeight, screenWidth and density, which this class never sets. For
 * example, height 1080 and density 3 give scaledUnit35 = 1080/35/3 ≈ 10.3, truncated to 10.
 */
public class ScreenMetrics {

	public static float screenWidth;
	public static float screenHeight;
	public static float density;
	public static float unitSize;
	static {
		// Runs once when the class loads, so unitSize keeps the values present then and does not
		// follow later changes to screenHeight or density.
		unitSize = ScreenMetrics.screenHeight / 45 / ScreenMetrics.density;
	}

	public static int scaledUnit35() {
		return (int) (screenHeight / 35 / density);
	}

	public static int scaledUnit20() {
		return (int) (screenHeight / 20 / density);
	}

	public static int scaledUnit55() {
		return (int) (screenHeight / 55 / density);
	}

	/**
	 * Equals 1.0 when the screen width is 1200.
	 */
	public static float widthRatio() {
		return screenWidth / 1200;
	}

	public static float heightDiv60() {
		return screenHeight / 60;
	}

	public static float doubleDensity() {
		return density * 2;
	}

	public static int scaledUnit40() {
		return (int) (screenHeight / 40 / density);
	}

	public static int scaledUnit38() {
		return (int) (screenHeight / 38 / density);
	}

	public static int scaledUnit45() {
		return (int) (screenHeight / 45 / density);
	}

	public static int widthUnit35() {
		return (int) (screenWidth / 35 / density);
	}

	public static int fontUnit35() {
		return (int) (screenHeight / 35 / density);
	}

	public static int scaledUnit50() {
		return (int) (screenHeight / 50 / density);
	}

	public static int scaledUnit65() {
		return (int) (screenHeight / 65 / density);
	}

	public static int heightDiv15() {
		// The cast applies to screenHeight before the division, so this is integer division:
		// 1000.9 becomes 1000, and 1000 / 15 gives 66.
		return (int) screenHeight / 15;
	}

	public static int iconUnit55() {
		return (int) (screenHeight / 55 / density);
	}

	public static float screenWidthPx() {
		return screenWidth;
	}

	public static float densityPx() {
		return density;
	}

	public static float scaledUnit40Float() {
		return screenHeight / 40 / density;
	}

	public static int widthDiv10() {
		// Integer division as in heightDiv15: width 1080 gives 108.
		return (int) screenWidth / 10;
	}

	public static int scaledUnit50Float() {
		// Returns int height / 50 with no density factor: height 1000 gives 20.
		return (int) (screenHeight / 50);
	}

}
