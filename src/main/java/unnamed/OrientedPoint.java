package unnamed;

/**
 * A 2D point with the orientation of the edge through it (a line angle, -pi/2 to pi/2).
 */
public class OrientedPoint extends FloatPoint2D {

	public float angle;
}
