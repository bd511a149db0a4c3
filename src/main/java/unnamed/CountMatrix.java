/*
 * Tallies counts in a square row-major grid, then turns each row into probabilities by dividing by
 * that row's total, which is also stored.
 */
package unnamed;

import java.util.Arrays;

public class CountMatrix {
	int[] counts;

	int size;

	public CountMatrix(int size) {
		counts = new int[size * size];

		this.size = size;
	}

	public ProbabilityMatrix toProbabilityMatrix() {
		ProbabilityMatrix probabilities = new ProbabilityMatrix(size);

		for (int a = 0; a < size; a++) {
			int total = 0;

			for (int b = 0; b < size; b++) {
				total += get(a, b);
			}

			probabilities.totals[a] = total;

			for (int b = 0; b < size; b++) {
				// A row whose counts sum to zero gives NaN for every entry, since 0 / 0.0 is NaN.
				double p = get(a, b) / (double) total;
				probabilities.matrix.set(a, b, p);
			}
		}

		return probabilities;
	}

	public int get(int a, int b) {
		return counts[a * size + b];
	}

	public void increment(int a, int b) {
		counts[a * size + b]++;
	}

	public void reset() {
		Arrays.fill(counts, 0);
	}
}
