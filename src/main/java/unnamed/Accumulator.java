package unnamed;

/**
 * Measures a point's distance from a running DoublePoint2D state that accumulate updates; copy
 * returns a new Accumulator whose state starts fresh instead of carrying the current one.
 */
public class Accumulator implements PointDistance {
	final DoublePoint2D state = new DoublePoint2D();
	@Override
	public PointDistance copy() {
		return new Accumulator();
	}
	@Override
	public double valueOf(int x, DoublePoint2D y) {
		return state.distance(y);
	}
	@Override
	public double square(double x) {
		return x*x;
	}
	@Override
	public void accumulate(int x, DoublePoint2D y) {
		state.update(y);
	}
}
