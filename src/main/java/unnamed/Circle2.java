package unnamed;

/**
 * Circle in 2D in double precision: its center and radius (the float one is {@link Circle}).
 */
public class Circle2 {

	public Point5 center = new Point5();

	public double radius;
}
