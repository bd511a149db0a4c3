package unnamed;

/**
 * Intrinsic parameters of a pinhole camera with lens distortion (Brown model): image size, focal lengths,
 * skew and principal point in pixels, radial coefficients and the two tangential coefficients.
 */
public class Link {

	public int width;

	public int height;

	public double fx;

	public double fy;

	public double skew;

	public double cx;

	public double cy;

	/** Radial coefficients k1, k2, ... */
	public double[] coefficients;

	public double tangential1;

	public double tangential2;

	public Link() {
		this(0);
	}

	/** Sets the pinhole intrinsics and the image size. */
	public void setIntrinsics(double fx, double fy, double skew, double cx, double cy, int width, int height) {
		this.fx = fx;
		this.fy = fy;
		this.skew = skew;
		this.cx = cx;
		this.cy = cy;
		this.width = width;
		this.height = height;
	}

	/** @param numRadial number of radial coefficients */
	public Link(int numRadial) {
		coefficients = new double[numRadial];
	}
}
