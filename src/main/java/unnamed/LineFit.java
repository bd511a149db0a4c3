package unnamed;

/**
 * A line in polar (normal) form: the points p with p.x cos(b) + p.y sin(b) = a, so a is the line's
 * distance from the origin and b the angle of its normal.
 */
public class LineFit {

	/** Distance of the line from the origin */
	public float a;

	/** Angle of the line's normal, in radians */
	public float b;
}
