/*
 * Turns a requested radius into an odd window width for kernel filters.
 */
package unnamed;

public abstract class KernelWindow<T extends Copyable<T> , G extends Point2D> extends Filter2<T, G> {

	// radius of window
	protected int halfWidth;
	// width of window
	protected int width;

	@Override
	public void setRadius(double radius) {
		// The radius is rounded, then halved with integer division. Radius 5 gives 5/2 = 2, so the
		// width is 5. Radius 1 gives 0, which is clamped to 1, so the width is 3.
		halfWidth = (int)(radius+0.5)/2;
		if( halfWidth <= 0 )
			halfWidth = 1;
		width = halfWidth *2+1;
	}
}
