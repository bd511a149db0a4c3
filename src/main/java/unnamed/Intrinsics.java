package unnamed;

/**
 * Intrinsic parameters of a pinhole camera without lens distortion: focal lengths, skew and
 * principal point in pixels.
 */
public class Intrinsics {

	public double fx;

	public double fy;

	public double skew;

	public double cx;

	public double cy;
}
