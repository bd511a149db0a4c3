/*
 * Wraps another Path2 and mirrors y before delegating, so y 0 maps to height - 1.
 */
package unnamed;

public class FlippedCanvas implements Path2 {
	Path2 delegate;
	int flipHeight;

	public FlippedCanvas (Path2 base, int height) {
		this.delegate = base;
		this.flipHeight = height - 1;
	}


	@Override
	public void compute (double x, double y, DoublePoint2D point) {
		delegate.compute(x, flipHeight - y, point);
	}

	@Override
	public FlippedCanvas copy () {
		// Passes flipHeight + 1 because the constructor subtracts one again.
		return new FlippedCanvas(delegate.copy(), flipHeight + 1);
	}
}
