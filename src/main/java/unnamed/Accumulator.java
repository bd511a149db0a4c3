package unnamed;

public class Accumulator implements PointDistance {
	final Point5 state = new Point5();
	@Override
	public PointDistance copy() {
		return new Accumulator();
	}
	@Override
	public double valueOf(int x, Point5 y) {
		return state.distance(y);
	}
	@Override
	public double square(double x) {
		return x*x;
	}
	@Override
	public void accumulate(int x, Point5 y) {
		state.update(y);
	}
}
