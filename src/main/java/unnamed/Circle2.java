package unnamed;

/**
 * Circle in 2D in double precision: its center and radius (the float one is {@link Circle}).
 */
public class Circle2 {

	public DoublePoint2D center = new DoublePoint2D();

	public double radius;
}
