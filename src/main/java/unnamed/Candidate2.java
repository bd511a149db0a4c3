package unnamed;

/**
 * A pair of associated 2D points: a point in one view and the same feature's point in the other.
 */
public class Candidate2 {

	public Point5 p1 = new Point5();

	public Point5 p2 = new Point5();
}
