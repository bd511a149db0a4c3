package unnamed;

/**
 * When an iterative solver stops: after maxIterations, or when the cost changes by less than the absolute
 * tolerance, or by less than the relative tolerance times the cost.
 */
public class Tolerance implements Validatable2 {

	public double absolute;

	public double relative;

	public int maxIterations;

	public Tolerance(double absolute, double relative, int maxIterations) {
		this.absolute = absolute;
		this.relative = relative;
		this.maxIterations = maxIterations;
	}

	public Tolerance copyFrom(Tolerance other) {
		this.absolute = other.absolute;
		this.relative = other.relative;
		this.maxIterations = other.maxIterations;
		return this;
	}

	@Override
	public void checkValidity() {
		Assertions.check(absolute >= 0, "absolute tolerance must not be negative");
		Assertions.check(relative >= 0, "relative tolerance must not be negative");
		Assertions.check(maxIterations >= 0, "maxIterations must not be negative");
	}
}
