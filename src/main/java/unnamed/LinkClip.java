package unnamed;

/**
 * The lens model of a {@link Link} camera: radial coefficients k1, k2, ... and tangential t1, t2
 * distort a normalized point (x, y), r^2 = x^2 + y^2, into
 * x (1 + k1 r^2 + k2 r^4 + ...) + 2 t1 x y + t2 (r^2 + 2 x^2) and
 * y (1 + k1 r^2 + k2 r^4 + ...) + t1 (r^2 + 2 y^2) + 2 t2 x y.
 */
public class LinkClip implements Clip {

	private final Link camera;

	public LinkClip(Link camera) {
		this.camera = camera;
	}

	@Override
	public Path2 createTransform(boolean pixelIn, boolean pixelOut) {
		return new Distort(camera, pixelIn, pixelOut);
	}

	@Override
	public Path2 createForward(boolean pixelIn, boolean pixelOut) {
		return Mappings.of(camera).create(pixelIn, pixelOut);
	}

	private static class Distort implements Path2 {
		final Link camera;
		final boolean pixelIn;
		final boolean pixelOut;

		Distort(Link camera, boolean pixelIn, boolean pixelOut) {
			this.camera = camera;
			this.pixelIn = pixelIn;
			this.pixelOut = pixelOut;
		}

		@Override
		public void compute(double x, double y, DoublePoint2D out) {
			Link c = camera;
			if (pixelIn) {
				y = (y - c.cy) / c.fy;
				x = (x - c.cx - c.skew * y) / c.fx;
			}
			double r2 = x * x + y * y;
			double radial = 0;
			double r2i = r2;
			for (double k : c.coefficients) {
				radial += k * r2i;
				r2i *= r2;
			}
			double dx = x * radial + 2 * c.tangential1 * x * y + c.tangential2 * (r2 + 2 * x * x);
			double dy = y * radial + c.tangential1 * (r2 + 2 * y * y) + 2 * c.tangential2 * x * y;
			double xd = x + dx;
			double yd = y + dy;
			if (pixelOut) {
				out.x = c.fx * xd + c.skew * yd + c.cx;
				out.y = c.fy * yd + c.cy;
			} else {
				out.x = xd;
				out.y = yd;
			}
		}

		@Override
		public Path2 copy() {
			return new Distort(camera, pixelIn, pixelOut);
		}
	}
}
