package com.pelvalix;

/**
 * Derived sizes depend on screenWidth, screenHeight and density, which this class never sets. For
 * example, width 1080 and density 3 give scaledUnit35 = 1080/35/3 ≈ 10.3, truncated to 10.
 */
public class ScreenMetrics {

	public static float screenHeight;
	public static float screenWidth;
	public static float density;
	public static float unitSize;
	static {
		unitSize = ScreenMetrics.screenWidth / 45 / ScreenMetrics.density;
	}

	public static int scaledUnit35() {
		return (int) (screenWidth / 35 / density);
	}

	public static int scaledUnit20() {
		return (int) (screenWidth / 20 / density);
	}

	public static int scaledUnit55() {
		return (int) (screenWidth / 55 / density);
	}

	/**
	 * Equals 1.0 when the screen height is 1200.
	 */
	public static float heightRatio() {
		return screenHeight / 1200;
	}

	public static float widthDiv60() {
		return screenWidth / 60;
	}

	public static float doubleDensity() {
		return density * 2;
	}

	public static int scaledUnit40() {
		return (int) (screenWidth / 40 / density);
	}

	public static int scaledUnit38() {
		return (int) (screenWidth / 38 / density);
	}

	public static int scaledUnit45() {
		return (int) (screenWidth / 45 / density);
	}

	public static int heightUnit35() {
		return (int) (screenHeight / 35 / density);
	}

	public static int fontUnit35() {
		return (int) (screenWidth / 35 / density);
	}

	public static int scaledUnit50() {
		return (int) (screenWidth / 50 / density);
	}

	public static int scaledUnit65() {
		return (int) (screenWidth / 65 / density);
	}

	public static int widthDiv15() {
		// The cast applies before the division, so this is integer division: 1080 gives 72.
		return (int) screenWidth / 15;
	}

	public static int iconUnit55() {
		return (int) (screenWidth / 55 / density);
	}

	public static float screenHeightPx() {
		return screenHeight;
	}

	public static float densityPx() {
		return density;
	}

	public static float scaledUnit40Float() {
		return screenWidth / 40 / density;
	}

	public static int heightDiv10() {
		return (int) screenHeight / 10;
	}

	public static int scaledUnit50Float() {
		// Not divided by density, despite the name; 1080 gives 21.
		return (int) (screenWidth / 50);
	}

}
