package unnamed;

/**
 * A pair of associated 2D points: a point in one view and the same feature's point in the other.
 */
public class Candidate2 {

	public Point5 p1 = new Point5();

	public Point5 p2 = new Point5();

	public Candidate2() {
	}

	public Candidate2(double x1, double y1, double x2, double y2) {
		p1.set(x1, y1);
		p2.set(x2, y2);
	}
}
