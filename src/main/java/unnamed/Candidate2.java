package unnamed;

/**
 * A pair of associated 2D points: a point in one view and the same feature's point in the other.
 */
public class Candidate2 {

	public DoublePoint2D p1 = new DoublePoint2D();

	public DoublePoint2D p2 = new DoublePoint2D();

	/** Copies the other pair's points into this one. */
	public void set(Candidate2 other) {
		p1.setTo(other.p1);
		p2.setTo(other.p2);
	}
}
