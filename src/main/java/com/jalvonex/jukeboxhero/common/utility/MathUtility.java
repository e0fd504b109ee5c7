package com.jalvonex.jukeboxhero.common.utility;

import java.util.Random;

public class MathUtility {
	/**
	 * Method gets random integral in specific range [minValue, maxValue)
	 * 
	 * @param minValue
	 *            lower bound of range (inclusive)
	 * @param maxValue
	 *            higher bound of range (exclusive), greater than minValue
	 * @return random number in range [minValue, maxValue), or 0 if maxValue
	 *         is not positive or minValue is negative
	 */
	public static int randomInt(int minValue, int maxValue) {
		// Random.nextInt throws when maxValue <= minValue, e.g. randomInt(3, 3).
		if (maxValue <= 0 || minValue < 0)
			return 0;
		Random rand = new Random();
		return rand.nextInt((maxValue - minValue)) + minValue;
	}
	
	/**
	 * Rounds half up rather than cutting. For example, round(2.46, 1) gives 24.6, then 25, then
	 * 2.5. A null input throws on unboxing.
	 */
	public static double round(Double input, int y) {
          double temp = input * Math.pow(10, y);
          long tempL = Math.round(temp);
          return tempL/Math.pow(10,y);
	}
	
	public static double convertMile2Feet(double number) {
		double result;
		// 1 mile = 5280 feet
		result = number*5280;
		
		return result;
	}
	
	public static double convertFeet2Mile(double number) {
		double result;
		// 0.000189393939 is 1/5280.
		result = number * 0.000189393939;
		return result;
	}
}
