package unnamed;

/**
 * Removes the lens distortion of a pinhole camera with the Brown model (radial coefficients k1, k2, ... and
 * tangential t1, t2, as {@link LinkClip} applies them) from a pixel, giving undistorted normalized image
 * coordinates in double precision.
 */
public class Transformer {
	private double fx = 1, fy = 1, skew, cx, cy;
	private double[] radial = new double[0];
	private double t1, t2;

	/** Sets the intrinsic matrix: focal lengths, skew and principal point. */
	public Transformer setTransform(double fx, double fy, double skew, double cx, double cy) {
		this.fx = fx;
		this.fy = fy;
		this.skew = skew;
		this.cx = cx;
		this.cy = cy;
		return this;
	}

	/** Sets the distortion: radial coefficients (none if null) and the two tangential ones. */
	public Transformer setTranslation(double[] radial, double t1, double t2) {
		this.radial = radial == null ? new double[0] : radial.clone();
		this.t1 = t1;
		this.t2 = t2;
		return this;
	}

	/** Writes the undistorted normalized coordinates of pixel (x, y) into {@code out}. */
	public void transform(double x, double y, DoublePoint2D out) {
		double ny = (y - cy) / fy;
		double nx = (x - cx - skew * ny) / fx;
		RadialDistortion.undistort(nx, ny, radial, t1, t2, out, 1e-12);
	}
}
