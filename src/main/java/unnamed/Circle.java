package unnamed;

/**
 * Circle in 2D: its center and radius.
 */
public class Circle {

	public FloatPoint2D center = new FloatPoint2D();

	public float radius;
}
