/*
 * Stand-in for the small "numeric" helper library the code imports (not served by a registry):
 * the largest and smallest element of an array, written from its callers (SectionFieldMax/Min
 * function operands). Each throws IllegalArgumentException on an empty array.
 */
package numeric;

public final class NumberArrays {

	private NumberArrays() {
	}

	public static double maxDouble(double[] values) {
		checkNotEmpty(values.length);
		double max = values[0];
		for (double value : values) {
			max = Math.max(max, value);
		}
		return max;
	}

	public static double minDouble(double[] values) {
		checkNotEmpty(values.length);
		double min = values[0];
		for (double value : values) {
			min = Math.min(min, value);
		}
		return min;
	}

	public static long maxLong(long[] values) {
		checkNotEmpty(values.length);
		long max = values[0];
		for (long value : values) {
			max = Math.max(max, value);
		}
		return max;
	}

	public static long minLong(long[] values) {
		checkNotEmpty(values.length);
		long min = values[0];
		for (long value : values) {
			min = Math.min(min, value);
		}
		return min;
	}

	private static void checkNotEmpty(int length) {
		if (length == 0) {
			throw new IllegalArgumentException("empty array");
		}
	}
}
