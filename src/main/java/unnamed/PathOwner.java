package unnamed;

import boofcv.alg.geo.selfcalib.SelfCalibrationEssentialGuessAndCheck;
import boofcv.struct.geo.AssociatedPair;
import org.ddogleg.struct.DogArray;
import org.ejml.data.DMatrixRMaj;

import java.util.List;

/**
 * Self-calibration of two views by guess and check: focal lengths are tried over a range relative to the image
 * size, each pair turned into an essential matrix and scored by the points it puts in front of both views; the
 * best gives the focal lengths and the homography that takes the projective cameras to metric ones. The search
 * is BoofCV's served algorithm; the matrices and pairs are copied to and from it.
 */
public class PathOwner {

	/** The image's length in pixels (the larger of width and height), the scale of the focal lengths tried */
	public int size;

	/** The 4x4 homography that takes the projective scene to a metric one */
	public final DoubleDenseMatrix order = new DoubleDenseMatrix(4, 4);

	/** The focal lengths found for the first and the second view */
	public double firstFocal, secondFocal;

	private final SelfCalibrationEssentialGuessAndCheck alg = new SelfCalibrationEssentialGuessAndCheck();
	private final DogArray<AssociatedPair> pairs = new DogArray<>(AssociatedPair::new);

	/**
	 * @param F21 the fundamental matrix from the first view to the second
	 * @param P2 the second view's projective camera matrix (the first's is [I | 0])
	 * @param observations the points of both views, pixels relative to the principal point
	 * @return false if no focal lengths fit
	 */
	public boolean estimate(DoubleDenseMatrix F21, DoubleDenseMatrix P2, List<Candidate2> observations) {
		alg.imageLengthPixels = size;
		pairs.reset();
		for (Candidate2 c : observations)
			pairs.grow().setTo(c.p1.x, c.p1.y, c.p2.x, c.p2.y);
		if (!alg.process(Decomposition.toBoof(F21), Decomposition.toBoof(P2), pairs.toList()))
			return false;
		Decomposition.fromBoof(alg.rectifyingHomography, order);
		firstFocal = alg.focalLengthA;
		secondFocal = alg.focalLengthB;
		return true;
	}
}
