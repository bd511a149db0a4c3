/*
 * Holds an array of sample values with a lower and an upper bound. The copy constructor clones the
 * other array and assign copies element by element, so the caller's array is never kept. A null
 * array becomes an empty one, while the no-argument constructor leaves values null.
 */
package unnamed;

public class Sample3 {
	public double[] values;
	public double lower, upper;

	public Sample3 () {
	}

	public Sample3 (int numSamples) {
		values = new double[numSamples];
	}

	public Sample3 (Sample3 other) {
		values = other.values.clone();
		lower = other.lower;
		upper = other.upper;
	}

	public Sample3 (@Nullable double[] values, double lower,
		double upper) {
		assign(values, lower, upper);
	}

	public double getLower () {
		return lower;
	}

	public double getUpper () {
		return upper;
	}

	public void setLower (double lower) {
		this.lower = lower;
	}

	public void setUpper (double upper) {
		this.upper = upper;
	}

	public void assign (@Nullable double[] values, double lower,
		double upper) {
		if (values == null) {
			this.values = new double[0];
		} else {
			this.values = new double[values.length];
			for (int i = 0; i < values.length; i++) {
				this.values[i] = values[i];
			}
		}
		this.lower = lower;
		this.upper = upper;
	}
}
