package unnamed;

/**
 * The two operations a sparse product is computed with: plus sums the terms, times makes them
 * (plus-times gives the ordinary product, min-plus shortest paths ...).
 */
public class Semiring {

	public final Monoid plus;

	public final Monoid times;

	public Semiring(Monoid plus, Monoid times) {
		this.plus = plus;
		this.times = times;
	}

	/** An operation and its identity element. */
	public static class Monoid {
		public final double identity;
		public final Operator operator;

		public Monoid(double identity, Operator operator) {
			this.identity = identity;
			this.operator = operator;
		}
	}

	public interface Operator {
		double apply(double a, double b);
	}
}
