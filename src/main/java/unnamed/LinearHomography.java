package unnamed;

import boofcv.alg.geo.h.HomographyDirectLinearTransform;
import boofcv.struct.geo.AssociatedPair;
import org.ddogleg.struct.DogArray;
import org.ejml.data.DMatrixRMaj;

import java.util.List;

/**
 * The homography that maps the first point of each pair onto the second, by the direct linear transform from four
 * or more pairs (points normalized first if asked): BoofCV's served algorithm, the pairs and the 3x3 result copied
 * to and from it.
 */
public class LinearHomography implements ValueMapper {

	private final HomographyDirectLinearTransform alg;
	private final DogArray<AssociatedPair> pairs = new DogArray<>(AssociatedPair::new);
	private final DMatrixRMaj found = new DMatrixRMaj(3, 3);

	public LinearHomography(boolean normalize) {
		alg = new HomographyDirectLinearTransform(normalize);
	}

	@Override
	public int getMinimumPoints() {
		return 4;
	}

	@Override
	public boolean generate(List<Candidate2> sample, DoubleDenseMatrix output) {
		pairs.reset();
		for (Candidate2 c : sample)
			pairs.grow().setTo(c.p1.x, c.p1.y, c.p2.x, c.p2.y);
		if (!alg.process(pairs.toList(), found))
			return false;
		output.reshape(3, 3);
		System.arraycopy(found.data, 0, output.data, 0, 9);
		return true;
	}
}
