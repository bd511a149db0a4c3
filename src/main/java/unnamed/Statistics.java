/*
 * Computes basic statistics over the filled part of a GrowableDoubleArray.
 */
package unnamed;

public class Statistics {

	public static double percentile (GrowableDoubleArray values, double p) {
		int count = values.size;
		// The rank rounds p*(count-1) to the nearest integer: p 0.5 with 10 values gives 4.5 +
		// 0.5, truncated to rank 5.
		return Selection.select(values.data, (int) (p * (count - 1) + 0.5), count);
	}

	public static double mean (GrowableDoubleArray values) {
		double m = 0;
		for (int i = 0; i < values.size(); ++i) {
			m += values.data[i];
		}

		// An empty array gives 0/0, which is NaN.
		return m / values.size();
	}

	public static double stdDev (GrowableDoubleArray values, double m) {
		return Math.sqrt(variance(values, m));
	}

	public static double variance (GrowableDoubleArray values, double m) {
		double var = 0;
		for (int i = 0; i < values.size(); ++i) {
			double delta = (values.data[i] - m);
			var += delta * delta;
		}

		// Divides by size-1, so a single value gives 0/0, which is NaN.
		return var / (values.size() - 1);
	}
}
