package unnamed;

/**
 * The mappings that remove a {@link Link} camera's lens distortion, the inverse of {@link LinkClip}'s.
 */
public class Mappings {
	private final Link camera;

	private Mappings(Link camera) {
		this.camera = camera;
	}

	public static Mappings of(Link camera) {
		return new Mappings(camera);
	}

	/**
	 * The mapping from a distorted point to the undistorted one: a pixel or, if not {@code pixelIn}, normalized
	 * coordinates in; a pixel or, if not {@code pixelOut}, normalized coordinates out.
	 */
	public Path2 create(boolean pixelIn, boolean pixelOut) {
		return new Undistort(camera, pixelIn, pixelOut);
	}

	private static class Undistort implements Path2 {
		final Link camera;
		final boolean pixelIn;
		final boolean pixelOut;
		final Transformer removal = new Transformer();

		Undistort(Link c, boolean pixelIn, boolean pixelOut) {
			this.camera = c;
			this.pixelIn = pixelIn;
			this.pixelOut = pixelOut;
			removal.setTransform(c.fx, c.fy, c.skew, c.cx, c.cy).setTranslation(c.coefficients, c.tangential1, c.tangential2);
		}

		@Override
		public void compute(double x, double y, DoublePoint2D out) {
			Link c = camera;
			if (pixelIn)
				removal.transform(x, y, out);
			else
				RadialDistortion.undistort(x, y, c.coefficients == null ? new double[0] : c.coefficients, c.tangential1, c.tangential2, out, 1e-12);
			if (pixelOut)
				out.set(c.fx * out.x + c.skew * out.y + c.cx, c.fy * out.y + c.cy);
		}

		@Override
		public Path2 copy() {
			return new Undistort(camera, pixelIn, pixelOut);
		}
	}
}
