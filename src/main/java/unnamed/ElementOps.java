package unnamed;

/**
 * The two operations a float sparse product is computed with (the float twin of {@link Semiring}): plus sums the
 * terms, times makes them (plus-times gives the ordinary product, min-plus shortest paths ...).
 */
public class ElementOps {

	public final Monoid plus;

	public final Monoid times;

	public ElementOps(Monoid plus, Monoid times) {
		this.plus = plus;
		this.times = times;
	}

	/** An operation and its identity element. */
	public static class Monoid {
		public final float identity;
		public final Operator operator;

		public Monoid(float identity, Operator operator) {
			this.identity = identity;
			this.operator = operator;
		}
	}

	public interface Operator {
		float apply(float a, float b);
	}
}
