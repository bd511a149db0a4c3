package unnamed;

/**
 * Intrinsic parameters of a camera under the unified omnidirectional model: pinhole intrinsics, lens distortion,
 * and the mirror offset along the optical axis (zero for a pinhole camera).
 */
public class CameraParams {

	/** Focal lengths in pixels, skew, and the principal point */
	public double fx, fy, skew, cx, cy;

	/** Radial distortion coefficients, lowest order first */
	public double[] k1 = new double[0];

	/** Tangential distortion coefficients */
	public double k2, k3;

	/** Offset of the projection centre from the sphere's centre */
	public double mirrorOffset;
}
