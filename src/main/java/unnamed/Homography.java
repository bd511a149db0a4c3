package unnamed;

/**
 * A homography: the 3x3 matrix that maps one plane's points, in homogeneous coordinates, onto another's.
 */
public class Homography extends DoubleDenseMatrix {

	/** The identity homography. */
	public Homography() {
		super(3, 3);
		set(0, 0, 1);
		set(1, 1, 1);
		set(2, 2, 1);
	}
}
