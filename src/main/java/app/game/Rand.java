/*
 * Random integer helpers over one shared Random, plus a fixed-point ratio scaler.
 */
package app.game;

import java.util.Random;

/**
 * Random number and fixed point ratio helpers.
 *
 */
public class Rand {

	static final Random random = new Random();

	
	
	public static final int scaleRatio(int start, int end, int pixel) {

		// Computes start*256/end, times pixel, over 256: start 1, end 2, pixel 100 gives 128 then
		// 50.
		return (((((start << 8) << 8) / (end << 8))) * (pixel << 8)) >> 8 >> 8;

	}
	
	public static final int nextMod(int mod) {
	
		return random.nextInt() % mod;
		
	}
	
	public static final int nextRange(int upper, int lower) {
	
		// Java % keeps the dividend's sign, so with upper 10 and lower 4 a value of 3 yields 7,
		// while -3 yields -7.
		int value = random.nextInt() % (upper - lower);
				
		if (value > 0) {
	
			return value + lower;
	
		}
		
		else {
			
			return value - lower;
			
		}
	
	}
	
	// this function returns 0 through value-1
	public static final int nextNonNegative(int value) {

		if (value == 1) {

			return 0;

		}

		return Math.abs(random.nextInt() % value);

	}
	
	public static final byte nextByte(int value) {

		return (byte) Math.abs(nextMod(value));

		
	}
	
}
