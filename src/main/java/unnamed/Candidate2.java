package unnamed;

/**
 * A pair of associated 2D points: a point in one view and the same feature's point in the other.
 */
public class Candidate2 {

	public Point5 p1 = new Point5();

	public Point5 p2 = new Point5();

	/** Copies the other pair's points into this one. */
	public void set(Candidate2 other) {
		p1.setTo(other.p1);
		p2.setTo(other.p2);
	}
}
