package unnamed;

/**
 * Constants of the float ellipse code.
 */
public class GeometryConstants {

	/** An ellipse's angle is kept within this of zero (pi/2): its orientation repeats every pi. */
	public static final float ANGLE_EPSILON = (float) (Math.PI / 2);

	/** Convergence tolerance of the iterative ellipse methods. */
	public static final float TOLERANCE = 1e-5f;
}
