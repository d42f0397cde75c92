package app.util;

public abstract class ProgressionUtil {

	/**
	 * Returns (x - y) modulo f, always in the range [0, f).
	 */
	private static final int moduloDistance(final int x, final int y, final int f) {
		// Reducing each operand first keeps the subtraction from overflowing; for x=7, y=2, f=5 it
		// gives floorMod(2-2, 5)=0.
		return floorMod(floorMod(x, f) - floorMod(y, f), f);
	}

	/**
	 * 
	 * @param a progression start
	 * @param b progression inclusive end
	 * @param r progression step
	 * @return the last value reached from a with step r that does not pass b
	 */
	public static final int progressionLast(final int a, final int b, final int r) {
		if (r > 0) {
			// With a=1, b=10, r=4 the distance is 1, so the result is 9, the last of 1, 5, 9.
			if (a < b) return b - moduloDistance(b, a, r);
		}
		else if (r < 0) {
			// With a=10, b=3, r=-3 the distance is 1, so the result is 4, the last of 10, 7, 4 not
			// below b.
			if (a > b) return b + moduloDistance(a, b, -r);
		}
		else throw new IllegalArgumentException("Step is zero.");
		// When the progression is empty or a single point (a on or past b), b itself is returned.
		return b;
	}
	
	/**
	 * Remainder of x / y that is never negative for a positive y.
	 */
	private static final int floorMod(int x, int y) {
		int r = x % y;
		if (r < 0) r += y;
		return r;
	}
	
}
